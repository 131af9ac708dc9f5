/*
 * Shows the red packets the customer has already opened. onCreate fetches the "opened" list once,
 * and the reply arrives on the handler as message 200 or 201. On success, doJsonAnalysis turns
 * each entry of "items" into a HongbaoGettedInfo and binds a new HongbaoHistoryAdapter. An error
 * reply or a network failure only shows a toast.
 */
package com.alvizo.adt.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.adapter.HongbaoHistoryAdapter;
import com.alvizo.adt.pojo.HongbaoGettedInfo;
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

import java.util.ArrayList;

import org.json.JSONException;

public class HongbaoHistoryActivity extends BaseActivity {
	
	@ViewInject(R.id.ll_back_abouttuotuo) LinearLayout llBack;
	@ViewInject(R.id.title_tv) TextView titleTv;
	@ViewInject(R.id.list_hongbaohistory) ListView lv;
	
	/**
	 * This list is created once and only appended to, never cleared. Because getData runs only
	 * from onCreate, each instance loads it a single time.
	 */
	private ArrayList<HongbaoGettedInfo> list = new ArrayList<HongbaoGettedInfo>();
	HongbaoHistoryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_hongbaohistory);
		ViewUtils.inject(this);
		// The dialog is created before getData runs below, because the request is handed this
		// dialog.
		dialg = new LoadDialogDao(this, "加载中...");
		
		titleTv.setText("历史红包");
		
		// The data loads only on creation, so returning to this screen does not refresh it.
		getData();
	}
	
	/**
	 * 获取红包数据
	 */
	public void getData() {
		//vercode
		String vercode=GetVercode.getVerCode(getApplicationContext());
		//路径
		String url = "https://app.redbag-service.example/customer/api/v1/reward/redBags/opened";

		// 参数
		params = new RequestParams();
		// The header has the same format as on the other red-packet screens: "customerToken",
		// token, vercode, 1.
		params.addHeader("Authorization", "customerToken "+application.authToken + " "+vercode + " " + 1);
		
		// The handler below handles codes 200 and 201: a reply, or a network failure.
		baseThread = new RequestUtils(HongbaoHistoryActivity.this, handler, dialg, 200, 201);
		// No RequestConfig is passed here, unlike the unopened-list request.
		baseThread.doGet(url, params, iOAuthCallBack);
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 200: // 成功
					Bundle data = msg.getData();
					String result = data.getString("result");
					try {
						// An empty "error" marks success. Otherwise the server's "message" is
						// toasted, and JSON errors are only printed.
						String error = JsonDealTool.getOnedata(result, "error");
						if("".equals(error)){
							//解析
							doJsonAnalysis(result);
						}else{
							String message = JsonDealTool.getOnedata(result, "message");
							Toast.makeText(HongbaoHistoryActivity.this, message, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				break;
				case 201:
					Toast.makeText(HongbaoHistoryActivity.this, "请检查您的网络连接", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 解析
	 * @param result
	 */
	public void doJsonAnalysis(String result) throws JSONException {
		String sumCount = JsonDealTool.getOnedata(result, "count");
		JsonDealTool.getOnedata(result, "page");
		JsonDealTool.getOnedata(result, "pageNum");
		
		// For a count of "0", a toast is shown and then an adapter over the still-empty list is
		// bound.
		if("0".equals(sumCount)){
			Toast.makeText(getApplicationContext(), "您没有已领取红包", Toast.LENGTH_SHORT).show();
		}else{
			String[] infoArray;
			try {
				// If "items" is not accepted as an array, its raw value is used as the only entry.
				infoArray = JsonDealTool.getArray(JsonDealTool.getOnedata(result, "items"));
			} catch (JSONException e) {
				// 当list中只有一条数据的时候
				infoArray = new String[1];
				infoArray[0] = JsonDealTool.getOnedata(result, "items");
			}

			for (int j = 0; j < infoArray.length; j++) {
				String info = infoArray[j];// list中的每一条数据
				
				// 解析红包信息
				HongbaoGettedInfo newInfo = JsonDealTool.json2Bean(info, HongbaoGettedInfo.class);
				// Entries are appended to the list created with the field, so its order follows
				// the order in "items".
				list.add(newInfo);
			}
		}
		adapter = new HongbaoHistoryAdapter(list, this);
		lv.setAdapter(adapter);
	}
	
	/**
	 * 返回按钮
	 * 
	 * @param v
	 */
	@OnClick(R.id.ll_back_abouttuotuo)
	public void back(View v) {
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	    // Umeng page tracking pairs this onPageEnd with the onPageStart in onResume.
	    MobclickAgent.onPageEnd("SplashScreen");//此处为页面的名字
	    MobclickAgent.onPause(this);  //友盟统计
	    XGPushManager.onActivityStoped(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");//此处为页面的名字
		MobclickAgent.onResume(this); //友盟统计
	}
}
