/*
 * Changes the user's nickname. Tapping submit checks the typed text and posts it with the account
 * id stored in preferences, and the Handler then processes the reply. On success the nickname
 * returned by the server is saved to preferences and passed back to the caller as result code 2
 * with a "nickname" extra, and the screen closes. On an error reply or a request failure, a toast
 * is shown and the screen stays open.
 */
package com.alvizo.adt.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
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
 * 修改昵称
 */
public class Change_UserInfoActivity extends BaseActivity {
	@ViewInject(R.id.title_tv)
	TextView titleTv;
	@ViewInject(R.id.ll_back_abouttuotuo)
	private LinearLayout ll_back;
	@ViewInject(R.id.tv_username)
	private TextView hintTv;//文本提醒
	@ViewInject(R.id.et_password)
	private EditText nicknameEt;//点击输入框
	@ViewInject(R.id.btn_tijiao)
	private Button btn_tijiao;//点击提交按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_user_info);
		ViewUtils.inject(this);
		dialg = new LoadDialogDao(this, "加载中...");
		
	}
	
	 /**
	  * Code 302 carries the response body as the "result" string; code 303 reports a failed
	  * request.
	  */
	 Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 302:
					String result = msg.getData().getString("result");
					try {
						String errors = JsonDealTool.getOnedata(result, "error");
						// An empty "error" field means success; otherwise the server's "message"
						// text is shown and the screen stays open.
						if ("".equals(errors)) {
							jsonAnalysis(result);
							
						} else {
							String message = JsonDealTool.getOnedata(result, "message");
							Toast.makeText(getApplicationContext(), 
									message, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 303:
					Toast.makeText(getApplicationContext(), "修改用户名失败！！！", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		
		@OnClick(R.id.ll_back_abouttuotuo)
		public void backClick(View v){
			finish();
		}
		@OnClick(R.id.btn_tijiao)
		public void submit(View v) throws UnsupportedEncodingException{
			getData();
		}
		public void getData() throws UnsupportedEncodingException {
			String vercode = GetVercode.getVerCode(getApplicationContext());
			// The stored account id "id" is used both in the URL path and as the "pk" body part.
			String pk = Preference.GetPreference(getApplicationContext(),"id");
			String nickname=nicknameEt.getText().toString();//拿到输入框中的文本
			//判断是否为空
			if(!("请输入用户名".equals(nickname))&&!("".equals(nickname))){
				// With an id of 42 this becomes ".../accounts/customer/42/updateUsername".
				String url ="https://app.backend.example/customer/api/v1/accounts/customer/" + pk+"/updateUsername";
				params = new RequestParams();
				params.addHeader("Authorization", "customerToken " + application.authToken + " " + vercode + " 1");
				MultipartEntity entity = new MultipartEntity();
				entity.addPart("pk", new StringBody(pk));	
				entity.addPart("nickName", new StringBody(nickname));	
				params.setBodyEntity(entity);
				// This request shows the loading dialog and reports back with codes 302 and 303.
				baseThread = new RequestUtils(this, handler, dialg,  302, 303);
				baseThread.doPost(url, params, iOAuthCallBack);
			}else{
				Toast.makeText(getApplicationContext(), "请输入用户名", Toast.LENGTH_SHORT).show();
			}
		}
		public void jsonAnalysis(String result) throws JSONException {  
			TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(
				    Context.TELEPHONY_SERVICE);
			mTelephonyMgr.getLine1Number();
			String id = JsonDealTool.getOnedata(result, "id");//ID
			String nickname = JsonDealTool.getOnedata(result, "nickname");//用户名
			String	cellphone= JsonDealTool.getOnedata(result, "cellphone");//电话号码
			String	idCard= JsonDealTool.getOnedata(result, "idCard");//身份证照片
			String	driverCard= JsonDealTool.getOnedata(result, "driverCard");//驾驶证照
			String operationCard = JsonDealTool.getOnedata(result, "operationCard");//操作证
			String realname= JsonDealTool.getOnedata(result, "realName");//真实姓名
			// The saved nickname is the one in the server's reply, not the text typed into the
			// field.
			Preference.SetPreference(getApplicationContext(), "nickname",nickname);
			Intent intent= new Intent();
			intent.putExtra("nickname", nickname);
			// Result code 2 and the "nickname" extra are what the calling screen receives once
			// finish() closes this one.
			setResult(2,intent);
			finish();
		}
		
		@Override
		protected void onPause() {
			super.onPause();
			// The page-end and pause calls match the page-start and resume calls in onResume and
			// use the same page name.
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
