/*
 * Lets the user change the wallet payment password by entering the current password, a new one and
 * a confirmation. The confirm click checks that the two new entries match. It then posts the
 * current and new passwords as multipart fields to the account's update endpoint through
 * RequestUtils, which reports back to the handler with what codes 200 or 201. On success the
 * handler stores a hash of the new password in preferences and closes the screen. Otherwise it
 * shows the server's message or a failure note.
 */
package com.alvizo.adt.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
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

public class ResetPassWordActivity extends BaseActivity{
	@ViewInject(R.id.btn_ok)private Button btn_ok;
	@ViewInject(R.id.ll_back_abouttuotuo) private LinearLayout ll_back;	
	@ViewInject(R.id.et_pwd4)EditText et_pwd4;
	@ViewInject(R.id.et_pwd5)EditText et_pwd5;
	@ViewInject(R.id.et_pwd6)EditText et_pwd6;
	@ViewInject(R.id.title_tv)TextView titleTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pass_word);
		ViewUtils.inject(ResetPassWordActivity.this);
		titleTv.setText("修改钱包密码");
		// Kept in the inherited dialg field so it can be passed to each RequestUtils built in
		// OKClick.
		dialg = new LoadDialogDao(ResetPassWordActivity.this, "加载中...");
	}
	@OnClick(R.id.ll_back_abouttuotuo)
	public void backClick(View v){
		finish();
	}
	@OnClick(R.id.btn_ok)
	public void OKClick(View v) throws UnsupportedEncodingException{
		String vercode = GetVercode.getVerCode(getApplicationContext());
		String realpwd = et_pwd4.getText().toString();
		String pwd1 = et_pwd5.getText().toString();
		String pwd2 = et_pwd6.getText().toString();
		// Only the new entry and its confirmation are compared. Two empty fields are equal, so an
		// empty new password is still sent to the server.
		if(pwd1.equals(pwd2)){
			// The account id stored under "id" becomes a path segment of the request URL.
			String pk = Preference.GetPreference(getApplicationContext(), "id");
			String url = "https://app.service.example/customer/api/v1/accounts/customer/"+pk+"/updatePayPassword";
			params = new RequestParams();
			// The header is made of customerToken, the inherited application's auth token, the
			// GetVercode value and a trailing 1, separated by spaces.
			params.addHeader("Authorization", "customerToken "+application.authToken +" "+vercode+" 1");
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("payPassword1", new StringBody(realpwd));
			entity.addPart("payPasswordUpdate", new StringBody(pwd1));
			params.setBodyEntity(entity);
			// 200 and 201 become the what codes of the success and failure messages that the
			// handler below switches on.
			baseThread = new RequestUtils(ResetPassWordActivity.this,handler,dialg,200,201);
			baseThread.doPost(url,params, iOAuthCallBack);
		}else{
			Toast.makeText(getApplicationContext(), "两次输入密码不一致", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override  
	protected void onPause() {  
		super.onPause();  
		MobclickAgent.onPageEnd("SplashScreen");   //统计页面  
		MobclickAgent.onPause(this);   
		XGPushManager.onActivityStoped(this);
	}  
	@Override  
	protected void onResume() {  
		super.onResume();  
		MobclickAgent.onPageStart("SplashScreen"); //统计页面  
		MobclickAgent.onResume(this);  
	} 
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:		
				String result = msg.getData().getString("result");
				try {
					String error = JsonDealTool.getOnedata(result, "error");
					// A string "0" in the error field is the only success case; any other value
					// shows the reply's message field.
					if("0".equals(error)){
						Toast.makeText(getApplicationContext(), "修改密码成功！！！", Toast.LENGTH_SHORT).show();
						// The hash is taken from the new-password field as it reads when the reply
						// arrives.
						Preference.SetPreference(getApplicationContext(), "pwd", CustomUtils.hashPassword(et_pwd5.getText().toString()));
						finish();
					}else{
						String message = JsonDealTool.getOnedata(result, "message");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			case 201:
				Toast.makeText(getApplicationContext(), "修改密码失败！！！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed with no action; other items fall back to the base
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
