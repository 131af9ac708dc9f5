/*
 * Checks the six-character wallet login password and returns the outcome to whichever screen
 * opened this one. The caller names itself through the "sign" intent extra. confirm posts the
 * password with an Authorization header built from the token and version code. The handler reads
 * the reply and, on success, either opens the wallet or sets a result code (with the password for
 * some callers) and finishes. Other buttons open password reset or place a call to customer
 * service, depending on the SIM state.
 */
package com.alvizo.adt.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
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

import org.json.JSONException;

/**
 * 登陆钱包密码
 *
 */
public class LoginPwdActivity extends BaseActivity{
	@ViewInject(R.id.ll_back_abouttuotuo)
	LinearLayout llBack;
	@ViewInject(R.id.login_pwd_tv)
	TextView pwd;
	@ViewInject(R.id.et_pwd3)
	EditText et_pwd3;
	@ViewInject(R.id.bt_confirm2)
	Button bt_confirm2;
	/**忘记密码  */
	@ViewInject(R.id.reset_pwd)
	LinearLayout reset_pwd;
	@ViewInject(R.id.title_tv)
	TextView titleTv;
	/**
	 * Read once in onCreate; the handler compares it with "main", "payselect", "recharge" and
	 * "gainmoney" to pick what success does.
	 */
	String sign;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//没title
		setContentView(R.layout.activity_login_pwd);
		ViewUtils.inject(this);
		this.titleTv.setText("登录钱包密码");
		dialg = new LoadDialogDao(this, "加载中...");
		sign = getIntent().getStringExtra("sign");
	}

	/**
	 * 返回
	 * @param v
	 */
	@OnClick(R.id.ll_back_abouttuotuo)
	public void back(View v){
		finish();
	}
	
	/**
	 * 提交钱包登录密码
	 * @throws UnsupportedEncodingException 
	 */
	@OnClick(R.id.bt_confirm2)
	public void confirm(View v) throws UnsupportedEncodingException{
		String pwd3=et_pwd3.getText().toString();
		// Only the length is checked: six characters are sent, and five or seven show the toast.
		if(pwd3.length()==6){
			String vercode = GetVercode.getVerCode(getApplicationContext());
			String pk = Preference.GetPreference(getApplicationContext(), "id");
			String url = "https://app.freight-service.example/customer/api/v1/accounts/customer/"+pk+"/walletLoginPassword";
			params = new RequestParams();
			// The header value is four parts joined by spaces: the word customerToken, the token
			// from the application object, the app version code and the literal 1.
			params.addHeader("Authorization", "customerToken"+" "+application.authToken+" "+vercode+" "+"1");
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("password",
					new StringBody(pwd3));

			params.setBodyEntity(entity);
			// The reply arrives on handler as 200; a request failure arrives as 201.
			baseThread = new RequestUtils(LoginPwdActivity.this, handler, dialg, 200, 201);
			baseThread.doPost(url, params, iOAuthCallBack);
			
		}else{
			Toast.makeText(getApplicationContext(), "请输入6位数字密码", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 忘记登录密码
	 * @param v
	 */
	@OnClick(R.id.reset_pwd)
	private void resetPwdClick(View v) {
		Intent intent = new Intent(this,ResetPassWordActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 联系客服
	 * @param v
	 */
	@OnClick(R.id.ll_forget_pwd2)
	public void callServiceClick(View v) {
		// Acts on the SIM state: no SIM shows a dialog with the number to dial, and a ready SIM
		// asks for confirmation before an ACTION_CALL intent dials it. The lock states and the
		// unknown state only show a toast.
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		 switch (tm.getSimState()) { 
		 case TelephonyManager.SIM_STATE_UNKNOWN: 
			 Toast.makeText(getApplicationContext(), "暂时无法获取SIM卡状态", Toast.LENGTH_SHORT).show(); 
		 break; 
		 case TelephonyManager.SIM_STATE_ABSENT: 
			 Dialog simDialog = new AlertDialog.Builder(this)
				 	.setTitle("提示")
					.setMessage("您当前手机没有SIM卡，请使用其他手机拨打客服电话：4001234567")
					.setPositiveButton("确定", null)
					.create();
				simDialog.show();
		 break; 
		case TelephonyManager.SIM_STATE_PIN_REQUIRED: 
			Toast.makeText(getApplicationContext(), "需要PIN解锁", Toast.LENGTH_SHORT).show(); 
		 break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED: 
			Toast.makeText(getApplicationContext(), "需要PUK解锁", Toast.LENGTH_SHORT).show(); 
			 break; 
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED: 
			Toast.makeText(getApplicationContext(), "需要NetworkPIN解锁", Toast.LENGTH_SHORT).show(); 
		 break; 
		case TelephonyManager.SIM_STATE_READY: 
			Dialog callDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您将与客服通话").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String num = "4001234567";//此处为要拨打的电话号码
					Intent actionCall = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + num));
					startActivity(actionCall);
				}
			}).setNegativeButton("取消", null).create();   
			callDialog.show();
		 break; 
		 default: 
		 break; 
		 }
	}
	
	/**
	 * Case 200 carries the server body under "result"; a "0" in its "error" field means the
	 * password was accepted.
	 */
	Handler	handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			//密码成功
			case 200:
			String result = msg.getData().getString("result");
			System.out.println("resuuuu----"+result);
			try {
				String error = JsonDealTool.getOnedata(result, "error");
				if ("0".equals(error)) {
					// Each caller gets a different outcome: "main" stores loginpwd=1 and opens
					// WalletActivity, "payselect" returns 1001 with the password, "recharge"
					// returns 2001 with no data and "gainmoney" returns 3001 with the password.
					// Any other sign, including null, leaves the screen open.
					if("main".equals(sign)){
						Preference.SetPreference(getApplicationContext(), "loginpwd", "1");
						Intent i = new Intent();
						i.setClass(LoginPwdActivity.this, WalletActivity.class);
						startActivity(i);
						finish();
					}else if("payselect".equals(sign)){
						Intent i = new Intent();
						// The password is read from the field again at reply time, so the caller
						// gets whatever the field holds at that moment.
						i.putExtra("password", et_pwd3.getText().toString());
						setResult(1001, i);
						finish();
					}else if("recharge".equals(sign)){
						setResult(2001);
						finish();
					}else if("gainmoney".equals(sign)){
						Intent i = new Intent();
						i.putExtra("password", et_pwd3.getText().toString());
						setResult(3001, i);
						finish();
					}
					
				} else {
					// 返回信息出现错误，获取错误信息
					String message = JsonDealTool.getOnedata(result, "message");
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
				break;
			case 201:
				Toast.makeText(getApplicationContext(), "登录密码失败", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}

		}

	};
	
	@Override
	protected void onPause() {
		super.onPause();
		// Closes the analytics page and session opened in onResume, and reports the stop to the
		// push library.
		MobclickAgent.onPageEnd("SplashScreen");
	    MobclickAgent.onPause(this);
	    XGPushManager.onActivityStoped(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//umeng需要调用的两个方法
		MobclickAgent.onPageStart("SplashScreen"); //统计页面
		MobclickAgent.onResume(this);
	}
}
