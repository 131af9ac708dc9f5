/*
 * Lets the user enter a payment amount for an item, then creates a service order on the server.
 * The item's id, type text, category and unit price arrive as intent extras. confirmClick
 * validates the amount and calls createServiceOrder, which posts skuId and total through
 * CommonUtils.doRequest. The reply comes back to createOrderHandler; on success it forwards the
 * new order's id and prepay id to PaySelectActivity and closes this screen. A text watcher on the
 * amount field controls which keys can be typed, so the empty field cannot take a decimal point.
 */
package com.alvizo.adt.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.utils.CommonUtils;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.RequestInfo;
import com.alvizo.adt.utils.UrlConstants;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.multipart.content.ContentBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class PayActivity extends BaseActivity {

	@ViewInject(R.id.title_tv)
	TextView titleTv;

	@ViewInject(R.id.ll_back_abouttuotuo)
	LinearLayout llBack;

	@ViewInject(R.id.et_type)
	EditText et_type;

	@ViewInject(R.id.et_money1)
	EditText et_money1;

	/**
	 * money is rewritten by the text watcher on each edit. price is the unit-price string from the
	 * intent and is parsed again on each confirm.
	 */
	String money, price;

	@ViewInject(R.id.cancel)
	RelativeLayout cancel;

	String skuId;
	@ViewInject(R.id.confirm)
	RelativeLayout confirm;
	
	String categoryId;

	public final static String CREATE_ORDER_ERROR_INFO = "订单创建失败！！！";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay);
		ViewUtils.inject(this); // 注入view和事件
		this.titleTv.setText("支付");
		Intent intent = this.getIntent();
		skuId = intent.getStringExtra("id");
		String type = intent.getStringExtra("type");
		this.categoryId = intent.getStringExtra("categoryId");
		this.price = intent.getStringExtra("price");
		this.et_type.setText(type);
		this.et_money1.addTextChangedListener(textWatcher);
	}

	@OnClick(R.id.cancel)
	public void cancelClick(View v) {

		this.et_money1.setText("");
		this.finish();
	}

	/**
	 * Checks run in order: non-empty, isNumeric, not a literal zero spelling, then amount at least
	 * the unit price; only the last case sends the order. For example, with price "10", "12.5"
	 * passes and "8" shows the unit-price toast.
	 */
	@OnClick(R.id.confirm)
	public void confirmClick(View v) throws UnsupportedEncodingException {
		String money = this.et_money1.getText().toString();
		if (!"".equals(money)) {
			if(isNumeric(money)){
				if("0".equals(money) || "0.0".equals(money) || "0.".equals(money)){
					Toast.makeText(getApplicationContext(), "支付金额不能为0元", Toast.LENGTH_SHORT).show();
				}else{
					try{
						Double amount = Double.valueOf(money);
						// A price extra that does not parse also lands in the catch below and
						// shows the same amount message.
						Double price = Double.valueOf(this.price);
						if (amount >= price) {
							createServiceOrder();
						} else {
							Toast.makeText(getApplicationContext(), "支付金额不能小于单价",
									Toast.LENGTH_SHORT).show();
						}
					}catch(NumberFormatException e){
						Toast.makeText(getApplicationContext(), "请正确输入金额",
								Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				Toast.makeText(getApplicationContext(), "请正确输入金额",
						Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(getApplicationContext(), "请输入金额",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Receives the doRequest outcome. what 201 means the request failed and no order exists;
	 * otherwise the JSON reply is in the message bundle under "result".
	 */
	Handler createOrderHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 201) { // 请求失败,订单没有创建
				Toast.makeText(getApplicationContext(), CommonUtils.REQUEST_ERROR, Toast.LENGTH_SHORT).show();
				return;
			}
			Bundle b = msg.getData();
			String result = b.getString("result");
			System.out.println("result===" + result);
			try {
				String error = JsonDealTool.getOnedata(result, "error");
				// An empty error value is treated as success here.
				if ("".equals(error)) {
					String id = JsonDealTool.getOnedata(result, "id");
					String prePayId = JsonDealTool.getOnedata(result,
							"prePayId");
					Intent intent = new Intent();
					intent.putExtra("orderId", id);
					intent.putExtra("skuId", skuId);
					intent.putExtra("categoryId", categoryId);
					// The amount is read from the field again at reply time, not taken from the
					// value that was sent.
					intent.putExtra("money", et_money1.getText().toString());
					// The prepay id is forwarded under the "app_id" key.
					intent.putExtra("app_id", prePayId);
					intent.setClass(PayActivity.this, PaySelectActivity.class);
					PayActivity.this.startActivity(intent);
					PayActivity.this.finish();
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

	/**
	 * Swaps the key listener on every edit. An empty field accepts digits only, so the amount
	 * cannot start with a point, while a non-empty field also accepts ".".
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 有内容后才允许输入小数点
			String digits = "1234567890";
			String digitsAndPoint = "1234567890.";

			money = et_money1.getText().toString();
			if (money.length() >= 1) {
				et_money1.setKeyListener(DigitsKeyListener.getInstance(digitsAndPoint));
			} else {
				et_money1.setKeyListener(DigitsKeyListener.getInstance(digits));
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Sends skuId and the current field text as multipart string parts. StringBody's encoding can
	 * throw, hence the throws clause; createOrderHandler receives the outcome.
	 */
	protected void createServiceOrder() throws UnsupportedEncodingException {
		Map<String, ContentBody> params = new HashMap<String, ContentBody>();
		params.put("skuId", new StringBody(skuId));
		params.put("total", new StringBody(et_money1.getText().toString()));
		CommonUtils.doRequest(new RequestInfo(
				UrlConstants.URL_CREATE_SERVICE_ORDER, PayActivity.this,
				params, createOrderHandler));
	}

	@OnClick(R.id.ll_back_abouttuotuo)
	public void back(View v) {
		this.finish();
	}

	/**
	 * Accepts an optional sign followed by digits with an optional fraction, or a bare fraction.
	 * For example, "12.5", "-3" and ".5" match, while "5." does not. The empty string also
	 * matches, which is why confirmClick tests for it first.
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
	}
}
