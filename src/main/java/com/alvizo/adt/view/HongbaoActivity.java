/*
 * Shows the user's red-packet summary and links to the claim and history screens. Each onStart
 * sends two requests. getData asks for unopened packets, and its reply goes to handler, which
 * writes the unclaimed count. getRedBagsCount goes through CommonUtils.doRequest, and its reply
 * goes to getRedBagsCountHandler, which fills in the total count and the rounded amount. Because
 * both run in onStart, the figures are fetched again whenever the screen becomes visible,
 * including after returning from a child screen.
 */
package com.alvizo.adt.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.pojo.HongbaoGetInfo;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.utils.CommonUtils;
import com.alvizo.adt.utils.GetVercode;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.LoadDialogDao;
import com.alvizo.adt.utils.RequestInfo;
import com.alvizo.adt.utils.RequestUtils;
import com.alvizo.adt.utils.UrlConstants;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HongbaoActivity extends BaseActivity {

	@ViewInject(R.id.ll_back_abouttuotuo)
	LinearLayout llBack;

	@ViewInject(R.id.title_tv)
	TextView titleTv;

	@ViewInject(R.id.rel_hongbao_history)
	RelativeLayout hongbaoHistory;

	@ViewInject(R.id.tv_hongbao_count)
	TextView tvCount;

	@ViewInject(R.id.rel_hongbao_get)
	RelativeLayout rel_hongbao_get;

	@ViewInject(R.id.linearlayout1)
	LinearLayout mLayout;

	@ViewInject(R.id.scrView1)
	ScrollView sView;

	private List<HongbaoGetInfo> list = new ArrayList<HongbaoGetInfo>();

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 200 and 201 are the codes handed to RequestUtils in getData, the first carrying a
			// "result" string and the second shown as a network-connection message.
			case 200:
				String result = msg.getData().getString("result");
				try {
					String error = JsonDealTool.getOnedata(result, "error");
					// Here an empty error field marks success, unlike the "0" check used in
					// HistoryOrderActivity.
					if ("".equals(error)) {
						String count = JsonDealTool.getOnedata(result, "count");
						tvCount.setText("您有" + count + "个红包未领取");
					} else {
						String message = JsonDealTool.getOnedata(result, "message");
						Toast.makeText(HongbaoActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 201:
				Toast.makeText(HongbaoActivity.this, "请检查您的网络连接", Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};
	
	Handler getRedBagsCountHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 取得后台返回的字符串
			String result = msg.getData().getString("result");
			String error;
			try {
				error = JsonDealTool.getOnedata(result, "error");
				if ("".equals(error)) {
					try {
						JSONObject sonobj = new JSONObject(msg.getData()
								.getString("result"));
						// The element array is read by position: index 0 holds the count and index
						// 1 the amount. With fewer than two entries getJSONObject throws a
						// JSONException, which the outer catch only logs.
						JSONArray element = sonobj.getJSONArray("element");
						JSONObject dataobj_count = element.getJSONObject(0);
						JSONObject dataobj_money = element.getJSONObject(1);
						TextView tv_count = (TextView) findViewById(R.id.red_bag_count);
						TextView tv_money = (TextView) findViewById(R.id.red_bag_money);
						tv_count.setText(dataobj_count.getString("value"));
						String money = dataobj_money.getString("value");
						// Rounds half-up to two decimals, so "3.005" becomes "3.01" and "3"
						// becomes "3.00".
						BigDecimal big = new BigDecimal(money);
						String roundedMoney = String.valueOf(big.setScale(2,
								BigDecimal.ROUND_HALF_UP));
						tv_money.setText(roundedMoney);
					}catch (NullPointerException e) {
						Toast.makeText(getApplicationContext(),
								"网络请求失败，请重新尝试", Toast.LENGTH_SHORT).show();
					}
				} else {
					String message = JsonDealTool.getOnedata(result, "message");
					Toast.makeText(getApplicationContext(), message,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hongbao);
		ViewUtils.inject(this); // 注入view和事件
		titleTv.setText("红包");
		
		// Created in onCreate, which runs before onStart, so the dialog exists by the time getData
		// passes it to RequestUtils.
		dialg = new LoadDialogDao(this, "加载中...");
	}

	
	/**
	 * 获取红包统计信息
	 * @throws UnsupportedEncodingException 
	 */
	protected void getRedBagsCount() throws UnsupportedEncodingException {
		
		// Binds the count URL to getRedBagsCountHandler, so this reply never reaches the first
		// handler.
		RequestInfo requestInfo = new RequestInfo(UrlConstants.URL_GET_REDBAGS_COUNT, this,getRedBagsCountHandler);
		CommonUtils.doRequest(requestInfo);

	}
	

	public void getData() {
		String vercode = GetVercode.getVerCode(getApplicationContext());
		String token = Preference.GetPreference(getApplicationContext(),
				"authToken");
		String url = "https://app.cargoservice.example/customer/api/v1/reward/redBags/notOpen";
		params = new RequestParams();
		// The header value is space-separated: the word customerToken, the stored token, the
		// version code, then 1.
		params.addHeader("Authorization", "customerToken " + token + " "
				+ vercode + " " + 1);
		// params, baseThread, dialg and iOAuthCallBack are not declared in this class, so they
		// come from the superclass and are overwritten on every call.
		baseThread = new RequestUtils(this, handler, dialg,200,201);
		baseThread.doGet(url, params, iOAuthCallBack);
	}
	
	@OnClick(R.id.ll_back_abouttuotuo)
	public void back(View v){
		finish();
	}

	@OnClick(R.id.rel_hongbao_get)
	public void getClick(View v) {
		Intent intent = new Intent();
		intent.setClass(HongbaoActivity.this, HongbaoGetActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.rel_hongbao_history)
	public void historyClick(View v) {
		Intent intent = new Intent();
		intent.setClass(HongbaoActivity.this, HongbaoHistoryActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Mirrors the other screens: ends the analytics page and session and tells the push library
	 * the activity stopped.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
		XGPushManager.onActivityStoped(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		//获取红包列表
		getData();
		
		//獲取紅包統計信息
		try {
			// If encoding fails it is only logged; the request from getData has already been sent.
			getRedBagsCount();
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}
}
