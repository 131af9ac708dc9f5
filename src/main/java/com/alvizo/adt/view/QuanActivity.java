/*
 * Lets the user pick one voucher for an order. On creation it reads skuId and categoryId from the
 * launching intent and posts skuId to the vouchers endpoint. The handler passes a successful reply
 * to jsonAnalysis, which fills list and attaches the adapter. A tap stores the chosen voucher's
 * money, coupon number and id in preferences and closes the screen, so the choice is handed back
 * through preferences rather than a result intent.
 */
package com.alvizo.adt.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.adapter.QuanAdapter;
import com.alvizo.adt.pojo.QuanInfo;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.utils.GetVercode;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.LoadDialogDao;
import com.alvizo.adt.utils.RequestUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

//代金券下单时选择的代金券
public class QuanActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.ll_back_abouttuotuo)
	private LinearLayout back;
	@ViewInject(R.id.title_tv)
	TextView titleTv;
	private ListView lv;
	/**
	 * Backs the adapter, and onItemClick indexes into it by the tapped position, so its order must
	 * match the adapter's rows.
	 */
	private List<QuanInfo> list = new ArrayList<QuanInfo>();
	String skuId;
	QuanAdapter adapter;
	String categoryId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_quan);
		ViewUtils.inject(this);
		titleTv.setText("代金券");
		lv = (ListView) findViewById(R.id.list_quan);
		lv.setOnItemClickListener(this);
		// dialg is inherited state and must exist before getQuanInfo runs, because RequestUtils is
		// given it.
		dialg = new LoadDialogDao(this, "加载中...");
		Intent intent = getIntent();
		skuId = intent.getStringExtra("skuId");
		categoryId = intent.getStringExtra("categoryId");
		try {
			getQuanInfo();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives the request outcome under the codes passed to RequestUtils in getQuanInfo: 200
	 * carries the body under "result", and 201 means the request failed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 200:
				String result = msg.getData().getString("result");
				try {
					String error = JsonDealTool.getOnedata(result, "error");
					// An empty "error" field counts as success; any other value shows the server's
					// "message" text instead.
					if ("".equals(error)) {
						jsonAnalysis(result);
					} else {
						String message = JsonDealTool.getOnedata(result,
								"message");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 201:
				Toast.makeText(getApplicationContext(), "获取代金券失败！！！", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Sends skuId as a multipart field. The Authorization header is "customerToken", the token,
	 * the app version code and a trailing 1, separated by spaces. The reply arrives in handler.
	 */
	public void getQuanInfo() throws UnsupportedEncodingException {
		String vercode = GetVercode.getVerCode(getApplicationContext());
		String url = "https://api.shop.example/customer/api/v1/reward/vouchers";
		params = new RequestParams();
		params.addHeader("Authorization", "customerToken " + application.authToken + " "
				+ vercode + " 1");
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("skuId", new StringBody(skuId));
		params.setBodyEntity(entity);
		baseThread = new RequestUtils(this, handler, dialg, 200, 201);
		baseThread.doPost(url, params, iOAuthCallBack);

	}

	/**
	 * Reads count first. If count is "0", it shows a toast and leaves list and the adapter
	 * untouched. Otherwise each item becomes a QuanInfo appended to list, and a new adapter is
	 * built with categoryId.
	 */
	public void jsonAnalysis(String result) throws JSONException {

		String count = JsonDealTool.getOnedata(result, "count");
		String page = JsonDealTool.getOnedata(result, "page");
		String pageNum = JsonDealTool.getOnedata(result, "pageNum");
		if("0".equals(count)){
			Toast.makeText(getApplicationContext(), "没有可使用的代金券", Toast.LENGTH_SHORT).show();
		}else{
			String[] items;
			try {
				 // If "items" is not a JSON array, getArray throws and the raw value is treated as
				 // one element, so a reply with a single object still yields one row.
				 items = JsonDealTool.getArray(JsonDealTool
						.getOnedata(result, "items"));
			} catch (JSONException e) {
				items = new String[] { JsonDealTool.getOnedata(result, "items") };
			}
			for (int j = 0; j < items.length; j++) {
				String infoStr = items[j];
				QuanInfo ItemInfo = JsonDealTool.json2Bean(
						infoStr, QuanInfo.class);
				list.add(ItemInfo);
			}
			adapter = new QuanAdapter(categoryId,list, this);
			lv.setAdapter(adapter);

		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		QuanInfo itemAtPosition = (QuanInfo) parent.getItemAtPosition(position);
		// The values come from list at the tapped position. They are stored under the keys
		// quanMoney, shiyongma and quanId, which any later reader has to use.
		String money = list.get(position).getMoney();
		String shiyongma = list.get(position).getCouponNum();
		String quanId = list.get(position).getId();
		Preference.SetPreference(getApplicationContext(), "quanMoney", money);
		Preference.SetPreference(getApplicationContext(), "shiyongma", shiyongma);
		Preference.SetPreference(getApplicationContext(), "quanId", quanId);
		
		// Closes without setting a result; the selection exists only in the three preference
		// entries.
		finish();
	}

	@OnClick(R.id.ll_back_abouttuotuo)
	public void clickBack(View v) {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name passed to onPageEnd here must match the one passed to onPageStart in
		// onResume.
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}
}
