/*
 * Collects a card phone number and a six-character password for a recharge, then asks
 * LoginPwdActivity for confirmation before posting the recharge. sureClick reads paynum, payphone
 * and paymoney from the launching intent and saves paymoney to preferences. When every field is
 * filled and the password has six characters, it starts LoginPwdActivity with request code 2000. A
 * result of 2001 triggers getRecharge, which reads the amount and payment id back from preferences
 * and posts them. The handler reports the reply by toast and opens RechargeResultsActivity on
 * success.
 */
package com.alvizo.adt.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.alvizo.adt.utils.RequestUtilsNodial;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class RechargeNextActivity extends BaseActivity {

	@ViewInject(R.id.ll_back_abouttuotuo)
	LinearLayout llBack;
	@ViewInject(R.id.et_paycardpassword)
	EditText et_paycardpassword;
	@ViewInject(R.id.et_payphone)
	EditText et_payphone;
	@ViewInject(R.id.btn_sure)
	Button btn;
	@ViewInject(R.id.title_tv)
	TextView titleTv;

	/**
	 * Loaded from preferences in getRecharge; only bankId goes into the request, as paymentId.
	 */
	String bankId;
	String cardNum;
	String phone;
	/**
	 * Success here is an "error" value of "0"; any other value shows the server's "message".
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				String result = msg.getData().getString("result");
				try {
					String error = JsonDealTool.getOnedata(result, "error");
					if ("0".equals(error)) {
						Toast.makeText(getApplicationContext(), "充值成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), RechargeResultsActivity.class);
						startActivity(intent);
					} else {
						String message = JsonDealTool.getOnedata(result, "message");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 201:
				Toast.makeText(getApplicationContext(), "充值失败", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * The amount and payment id come from preferences, not from fields. paymoney is written by
	 * sureClick, but "bankId" is never written in this class and must already be stored.
	 */
	public void getRecharge() throws UnsupportedEncodingException {
		String vercode = GetVercode.getVerCode(getApplicationContext());
		String paymoney = Preference.GetPreference(getApplicationContext(), "paymoney");
		bankId = Preference.GetPreference(getApplicationContext(), "bankId");
		cardNum = Preference.GetPreference(getApplicationContext(), "cardNum");
		phone = Preference.GetPreference(getApplicationContext(), "phone");
		String url = "https://api.shop.example/customer/api/v1/accounts/customer/recharge";
		params = new RequestParams();
		params.addHeader("Authorization", "customerToken " + application.authToken + " "
				+ vercode + " 1");
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("paymentId", new StringBody(bankId));// 充值编号id
		entity.addPart("money", new StringBody(paymoney));// 充值金额
		params.setBodyEntity(entity);
		// No loading dialog is attached and the application context is passed; onActivityResult
		// calls finish() right after this returns.
		RequestUtilsNodial thread = new RequestUtilsNodial(getApplicationContext(), handler, 200,
				201);
		thread.doPost(url, params, (RequestUtilsNodial.IOAuthCallBack) iOAuthCallBack);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recharge_next);
		ViewUtils.inject(this);
		titleTv.setText("充值");
	}

	@OnClick(R.id.ll_back_abouttuotuo)
	public void llBack(View v) {

		finish();

	}

	@OnClick(R.id.btn_sure)
	public void sureClick(View v) {
		Intent intent1 = getIntent();
		String paynum = intent1.getStringExtra("paynum");
		String payphone = intent1.getStringExtra("payphone");
		String paymoney = intent1.getStringExtra("paymoney");
		// Written before validation, so it is saved even when the form is rejected; getRecharge
		// reads it back under this key.
		Preference.SetPreference(getApplicationContext(), "paymoney", paymoney);// 充值费用
		String paycardphone = et_payphone.getText().toString();
		String paycardpassword = et_paycardpassword.getText().toString();

		// "".equals on a null extra is false, so a missing extra passes this check; only empty
		// strings are rejected.
		if ("".equals(paynum) || "".equals(payphone) || "".equals(paymoney) || "".equals(paycardphone)
				|| "".equals(paycardpassword) ) {
			Toast.makeText(getApplicationContext(), "请将信息填写完整再提交", Toast.LENGTH_SHORT).show();
		} else {
			// Only the character count is checked: "12345" is rejected and "123456" passes, with
			// no check for digits.
			if (paycardpassword.length() == 6) {// 如果密码是6位则正常，否则提示出错
				 Intent intent = new Intent();
				 intent.putExtra("sign","recharge");
				 intent.setClass(this, LoginPwdActivity.class);
				 // Request code 2000 links this launch to onActivityResult; the typed password is
				 // used only for the length check above.
				 startActivityForResult(intent, 2000);
			} else {
				Toast.makeText(getApplicationContext(), "请输入6位密码", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2001 from request 2000 sends the recharge; any other result leaves the
		// screen open and sends nothing.
		if (requestCode == 2000 && resultCode == 2001) {
			 try {
				 getRecharge();
				 finish();
			 } catch (UnsupportedEncodingException e) {
			 e.printStackTrace();
			 }
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name here must match the one passed to onPageStart in onResume.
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
