/*
 * Fetches the signed-in customer's withdrawal records and shows them in a list. onCreate inflates
 * the layout, injects the annotated views and calls getData, which posts an authorized request
 * through RequestUtils. The reply comes back to handler as message 200 or 201, the two codes given
 * to RequestUtils. A 200 reply with an empty error field goes to doJsonAnalysis, which turns the
 * items into GainMoneyRecordInfo objects in list and binds them through a new GainMoneyAdapter.
 */
package com.alvizo.adt.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.adapter.GainMoneyAdapter;
import com.alvizo.adt.pojo.GainMoneyRecordInfo;
import com.alvizo.adt.utils.GetVercode;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.LoadDialogDao;
import com.alvizo.adt.utils.RequestUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;

public class GainMoneyRecordActivity extends BaseActivity {
	@ViewInject(R.id.title_tv)
	TextView titleTv;
	@ViewInject(R.id.list_gainmoney)
	ListView lv;
	@ViewInject(R.id.ll_back_abouttuotuo)
	LinearLayout llBack;
	GainMoneyAdapter adapter;
	/**
	 * Filled only by doJsonAnalysis and handed to the adapter; entries are appended, so each
	 * parsed reply adds to what is already there.
	 */
	private ArrayList<GainMoneyRecordInfo> list = new ArrayList<GainMoneyRecordInfo>();
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.what is one of the two codes passed to RequestUtils in getData; 200 carries the
			// response body in the "result" bundle entry.
			switch (msg.what) {
			case 200:
				String result = msg.getData().getString("result");
				Log.i("info", result);
				try {
					String error = JsonDealTool.getOnedata(result, "error");
					// An empty error field marks success; any other value shows the server's
					// message field as a toast and builds no list.
					if ("".equals(error)) {
						doJsonAnalysis(result);
					} else {
						String message = JsonDealTool.getOnedata(result,
								"message");
						Log.i("info", message);
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 201:
				Toast.makeText(getApplicationContext(), "获取提现记录失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gainmoneyrecord);
		ViewUtils.inject(this);
		dialg = new LoadDialogDao(this, "加载中...");
		titleTv.setText("提现记录");
		try {
			getData();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void getData() throws UnsupportedEncodingException {
		String vercode = GetVercode.getVerCode(getApplicationContext());
		String url = "https://api.roadside.example/customer/api/v1/accounts/customer/listWithdrawRecord";
		params = new RequestParams();
		// The header value is "customerToken", the session token, the app version code and a
		// trailing 1, separated by spaces.
		params.addHeader("Authorization", "customerToken " + application.authToken + " " + vercode + " 1");
		baseThread = new RequestUtils(this, handler, dialg,
				200, 201);
		baseThread.doPost(url, params, iOAuthCallBack);
	}

	public void doJsonAnalysis(String result) throws JSONException {
		String count = JsonDealTool.getOnedata(result, "count");
		String page = JsonDealTool.getOnedata(result, "page");
		String pageSize = JsonDealTool.getOnedata(result, "pageSize");
		String pageNum = JsonDealTool.getOnedata(result, "pageNum");
		String[] infoList = null;
		// A count of "0" only shows a toast, but the adapter below is still set, so the list view
		// is bound to the empty list.
		if ("0".equals(count)) {
			Toast.makeText(getApplicationContext(), "您还没有尝试过提现",
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				infoList = JsonDealTool.getArray(JsonDealTool.getOnedata(
						result, "items"));
			} catch (JSONException e) {
				infoList = new String[] { JsonDealTool.getOnedata(result,
						"items") };
			}
			for (int j = 0; j < infoList.length; j++) {
				String infoStr = infoList[j];
				GainMoneyRecordInfo gainMoneyRecordInfo = JsonDealTool.json2Bean(infoStr,
						GainMoneyRecordInfo.class);
				list.add(gainMoneyRecordInfo);
			}
		}
		adapter = new GainMoneyAdapter(list, this);
		lv.setAdapter(adapter);
	}

	@OnClick(R.id.ll_back_abouttuotuo)
	public void back(View v) {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page end and page start use the same page name so the analytics calls pair up; onPause
		// also tells the push manager the activity stopped.
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this); // 统计时长
	}
}
