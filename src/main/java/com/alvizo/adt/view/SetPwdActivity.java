/*
 * Lets the user set a payment password. The password is entered twice. The confirm handler checks
 * that both entries match and are six characters long. It then posts the password as a multipart
 * field to the customer's PayPassword endpoint, authorised by the stored token and the app version
 * code. RequestUtils reports back through the handler: code 200 carries the response and 201 means
 * the request failed. On success the activity records the password flag and hash in preferences,
 * opens LoginPwdActivity with sign "main" and closes itself.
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
import com.alvizo.adt.utils.CustomUtils;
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
 * 设置支付密码
 */
public class SetPwdActivity extends BaseActivity {
	/**
	 * Receives request results posted by RequestUtils. For code 200 the body arrives under the
	 * "result" key. An "error" field of "0" counts as success; any other value shows the server's
	 * "message" text. The saved hash is computed from et_pwd1 as it reads when the response
	 * arrives, not when the request was sent.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				String result = msg.getData().getString("result");
				try {
					String error = JsonDealTool.getOnedata(result, "error");
					if ("0".equals(error)) {
						Preference.SetPreference(getApplicationContext(), "hasPayPassword", "true");
						Preference.SetPreference(getApplicationContext(), "pwd", CustomUtils.hashPassword(et_pwd1.getText().toString()));
						Toast.makeText(getApplicationContext(), "设置密码成功！！！", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.putExtra("sign", "main");
						intent.setClass(SetPwdActivity.this, LoginPwdActivity.class);
						startActivity(intent);
						finish();
					} else {
						String message = JsonDealTool.getOnedata(result,"message");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A body that cannot be parsed only prints the stack trace, so the user sees
					// no toast.
					e.printStackTrace();
				}
				break;
			// Request failure code passed to RequestUtils in confirm.
			case 201:
				Toast.makeText(getApplicationContext(), "设置密码失败！！！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	@ViewInject(R.id.et_pwd1)
	EditText et_pwd1;
	@ViewInject(R.id.et_pwd2)
	EditText et_pwd2;
	@ViewInject(R.id.bt_confirm1)
	Button bt_confirm1;
	@ViewInject(R.id.title_tv)
	TextView titleTv;
	@ViewInject(R.id.ll_back_abouttuotuo)
	LinearLayout llBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_pwd);
		// Injection must follow setContentView, because the annotated fields are looked up in the
		// inflated layout and titleTv is used on the next line.
		ViewUtils.inject(this);
		titleTv.setText("设置支付密码");
		// Loading dialog that confirm hands to RequestUtils for the request.
		dialg = new LoadDialogDao(this, "加载中...");
	}
	@OnClick(R.id.ll_back_abouttuotuo)
	public void back(View v){
		finish();
	}
	@OnClick(R.id.bt_confirm1)
	public void confirm(View v) throws UnsupportedEncodingException {
		String vercode = GetVercode.getVerCode(getApplicationContext());
		String pwd1 = et_pwd1.getText().toString();
		String pwd2 = et_pwd2.getText().toString();
		// Equality is checked before length. For example, "12345" typed twice passes this check
		// but fails the length check, while "123456" and "123457" get the mismatch toast.
		if(pwd1.equals(pwd2)){
			if(pwd1.length()==6){
			String token = Preference.GetPreference(getApplicationContext(), "authToken");
			String pk = Preference.GetPreference(getApplicationContext(), "id");
			String url = "https://app.service.example/customer/api/v1/accounts/customer/"+pk+"/PayPassword";
			params = new RequestParams();
			// Header format is "customerToken <token> <versionCode> 1".
			params.addHeader("Authorization", "customerToken " + token + " "+vercode+" 1");
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("payPassword", new StringBody(pwd1));
			params.setBodyEntity(entity);
			// 200 and 201 are the success and failure codes that the handler switches on.
			baseThread = new RequestUtils(this, handler, dialg, 200, 201);
			baseThread.doPost(url, params, iOAuthCallBack);
			}else{
				Toast.makeText(getApplicationContext(), "请输入6位数字密码", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(getApplicationContext(), "两次输入密码不一致", Toast.LENGTH_SHORT).show();
		}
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
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}
}
