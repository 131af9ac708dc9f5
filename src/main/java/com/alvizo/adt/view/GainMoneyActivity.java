/*
 * Shows a withdrawal screen: onStart fetches the account balance, and the user then types an
 * amount to withdraw. A TextWatcher copies the text into money and limits which keys can be typed.
 * The withdraw button checks the amount against the balance, then opens LoginPwdActivity to get a
 * password, using request code 3000. A result code of 3001 supplies the password, and gainMoney
 * posts money and password as a multipart body. The replies come back to one handler: 200/201 for
 * the balance request and 302/303 for the withdrawal.
 */
package com.alvizo.adt.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * 我要提现
 */
public class GainMoneyActivity extends BaseActivity {
	
	/**
	 * These views are bound by ViewUtils.inject in onCreate.
	 */
	@ViewInject(R.id.bt_tixian)Button bt_tixian;
	@ViewInject(R.id.ll_back_abouttuotuo)LinearLayout llBack;
	@ViewInject(R.id.et_money)EditText et_money;
	@ViewInject(R.id.title_tv) TextView titleTv;

	/**
	 * Mirrors the field's text on every change, via textWatcher; gainMoney sends this value.
	 */
	String money;
	/**
	 * Filled only from the password screen's result, in onActivityResult.
	 */
	String passwordStr;
	String balance = "0"; // 余额未取到时按0元计
	/**
	 * Dismissed in onDestroy so the dialog's window does not outlive the activity.
	 */
	Dialog alertDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		setContentView(R.layout.activity_gainmoney);
		ViewUtils.inject(this);
		dialg = new LoadDialogDao(this, "加载中...");
		
		et_money.addTextChangedListener(textWatcher);
		titleTv.setText("提现");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so the balance is fetched again after returning from the password
		// screen.
		getMoney();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(alertDialog != null){
			alertDialog.dismiss();
		}
	}	
	 
	Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 200:
					String result = msg.getData().getString("result");
					try {
						String error = JsonDealTool.getOnedata(result, "error");
						if("".equals(error)){
							// Replaces the "0" default; tixianClick uses this value as the upper
							// limit.
							balance = JsonDealTool.getOnedata(result, "balance");
							JsonDealTool.getOnedata(result, "credit");
							et_money.setHint("当前余额" + balance + "元");
						}else{
							String message = JsonDealTool.getOnedata(result, "message");
							Toast.makeText(GainMoneyActivity.this, message, Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					break;
				case 201:
					Toast.makeText(GainMoneyActivity.this, "请检查您的网络连接", Toast.LENGTH_SHORT).show();
					break;
				case 302:
					String withdrawResult = msg.getData().getString("result");
					try {
						String withdrawError = JsonDealTool.getOnedata(withdrawResult, "error");
						// Success for a withdrawal is an "error" value of "0", unlike the balance
						// reply, where success is an empty "error".
						if("0".equals(withdrawError)){
							alertDialog = new AlertDialog.Builder(GainMoneyActivity.this)
							.setTitle("提示")
							.setMessage("您的提现申请已成功提交！审核通过后提现金额将在24小时内转入您绑定的银行账户")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
			                     @Override 
			                     public void onClick(DialogInterface dialog, int which) { 
			                    	 // Tapping the confirm button closes the screen.
			                    	 finish();
			                     }
							}
							).create();
							alertDialog.show();
						}else{
							String withdrawMessage = JsonDealTool.getOnedata(withdrawResult, "message");
							Toast.makeText(GainMoneyActivity.this, withdrawMessage, Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 303:
					Toast.makeText(GainMoneyActivity.this, "提现失败", Toast.LENGTH_SHORT).show();
					break;
				}
			};
		};

	
	public void getMoney() {
		String vercode = GetVercode.getVerCode(getApplicationContext());
		String url = "https://app.company.example/customer/api/v1/cargos/customer/getBalance";
		params = new RequestParams();
		params.addHeader("Authorization","customerToken " + application.authToken +" "+vercode+" "+1);

		// dialg is shown as a loading indicator. Codes 200 and 201 match the balance cases in
		// handler.
		baseThread = new RequestUtils(this, handler, dialg, 200, 201); // 初始化线程，及handler初始化
		baseThread.doPost(url, params, iOAuthCallBack);
	}
	
	/**
	 * 返回键
	 * @param v
	 */
	@OnClick(R.id.ll_back_abouttuotuo)
	public void back(View v){
		finish();
	}

	/**
	 * 提现
	 * @param v
	 * @throws UnsupportedEncodingException 
	 */
	@OnClick(R.id.bt_tixian)
	public void tixianClick(View v) throws UnsupportedEncodingException{
		// An "error" value of "-1", stored by another screen, means no bank card is bound, and it
		// blocks the withdrawal.
		String error = Preference.GetPreference(getApplicationContext(), "error");
		Double.valueOf(Double.parseDouble(balance));
		
		String moneyText = et_money.getText().toString();
		// The checks run in order: bank card, empty field, number format, zero, then range. For
		// example, "0.5" passes the first four but is below 1, and "12" fails against a balance of
		// "10.5" because it is larger.
		if("-1".equals(error)){
			Toast.makeText(getApplicationContext(), "请绑定银行卡后再提现", Toast.LENGTH_SHORT).show();
		}else if("".equals(et_money.getText().toString())){
			Toast.makeText(getApplicationContext(), "请输入金额", Toast.LENGTH_SHORT).show();
		}else if(!isNumeric(moneyText)){
			Toast.makeText(getApplicationContext(), "请正确输入提现金额", Toast.LENGTH_SHORT).show();
		}else if("0".equals(et_money.getText().toString()) || "0.0".equals(et_money.getText().toString()) || "0.".equals(et_money.getText().toString())){
			Toast.makeText(getApplicationContext(), "提现金额不能为0元", Toast.LENGTH_SHORT).show();
		}else if(Double.parseDouble(money) > Double.parseDouble(balance) || Double.parseDouble(money)<1 || "".equals(money)){
			Toast.makeText(getApplicationContext(), "提现金额不能大于账户余额或小于1元", Toast.LENGTH_SHORT).show();
		}
		else{
			// 先验证密码，结果在onActivityResult中处理
			Intent intent = new Intent();
			intent.putExtra("sign", "gainmoney");
			intent.setClass(this, LoginPwdActivity.class);
			// The request code 3000 must match the check in onActivityResult.
			startActivityForResult(intent,3000);
		}
	}
	
	 public void gainMoney() throws UnsupportedEncodingException {
		String vercode = GetVercode.getVerCode(getApplicationContext());
		String url = "https://app.company.example/customer/api/v1/accounts/customer/withdrawRecord";

		params = new RequestParams();
		params.addHeader("Authorization","customerToken " + application.authToken +" "+vercode+" "+1);
		MultipartEntity entity = new MultipartEntity();
		// Each StringBody becomes one text part of the multipart body.
		entity.addPart("money", new StringBody(money));
		entity.addPart("password", new StringBody(passwordStr));
		params.setBodyEntity(entity);
		baseThread = new RequestUtils(this, handler, dialg, 302, 303); // 初始化线程，及handler初始化
		baseThread.doPost(url, params, iOAuthCallBack);
	 }
	 
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 3001 leads to a request. Any other result, including the user backing
		// out, sends nothing.
		if(requestCode == 3000 && resultCode == 3001){
			passwordStr = data.getExtras().getString("password");
			try {
				gainMoney();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	 
	 public static boolean isNumeric(String str){    
		 // The pattern accepts an optional sign followed by digits with an optional fraction, or a
		 // point with digits after it. So "12", "+3", "12.50" and ".5" match, while "12." and
		 // "1.2.3" do not. The last alternative also matches an empty string, but tixianClick
		 // rejects an empty field before calling this.
		 Pattern pattern = Pattern.compile("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");    
		 Matcher isNum = pattern.matcher(str);    
		 if( !isNum.matches() ){    
			 return false;    
		 }    
		 return true;    
	 }
	 
	 // 输入首个字符后才允许输入小数点
	 private TextWatcher textWatcher = new TextWatcher() {
		 
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// While the field is empty only digits can be typed, so the text cannot start with
				// "."; once it holds at least one character, "." is also allowed. For example, on
				// an empty field "." is blocked, but after "5" it gives "5.".
				String digits = "1234567890";
				String digitsAndPoint = "1234567890.";
				
				money = et_money.getText().toString();

				if (money.length() >= 1) {
					et_money.setKeyListener(DigitsKeyListener.getInstance(digitsAndPoint));
				} else {
					et_money.setKeyListener(DigitsKeyListener.getInstance(digits));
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
	 
	 @Override
		protected void onPause() {
			super.onPause();
			// This page name is paired with the onPageStart call in onResume.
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
