/*
 * Handles phone-number login with an SMS verification code, plus app start-up routing. onCreate
 * starts the navigation engine and counts launches in preferences. It sends first-time users to
 * the guide and users with a saved token straight to the main screen, and uploads any saved crash
 * log. The two click handlers check the phone number and network, then send requests through
 * RequestUtils. Replies come back to one Handler as numeric message codes: 300/301 for login,
 * 302/303 for the code request and 600 for the log upload. The login reply fills the application
 * object and preferences that later launches read.
 */
package com.alvizo.adt.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.alvizo.adt.R;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.utils.CrashHandler;
import com.alvizo.adt.utils.CustomUtils;
import com.alvizo.adt.utils.DatabaseHelper;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.LoadDialogDao;
import com.alvizo.adt.utils.RequestUtils;
import com.alvizo.adt.utils.RequestUtilsNodial;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录
 *
 */
public class LoginActivity extends BaseActivity{
	/**
	 * These views are bound by ViewUtils.inject in onCreate, so they stay null until that call has
	 * run.
	 */
	@ViewInject(R.id.et_phone)
	private EditText phone;
	@ViewInject(R.id.bt_login)
	private Button login;
	@ViewInject(R.id.bt_code)
	private Button code;
	@ViewInject(R.id.et_msg)
	private EditText codeEt;
	@ViewInject(R.id.ll_back_abouttuotuo)
	private LinearLayout back;
	@ViewInject(R.id.title_tv)
	TextView titleTv;
	/** 点击同意协议  */
	@ViewInject(R.id.lin_agreement)
	private LinearLayout lin_agreement;
	/**
	 * The same Application instance, cast once in onCreate; the login reply stores the token and
	 * user fields on it.
	 */
	MyApplication tuotuo;
	/**
	 * Countdown that locks the code button after a code is sent; it is started only from handler
	 * case 302.
	 */
	private TimeCount time;
	private SQLiteDatabase	database=null;
	/**
	 * Holds the launch counter under the key "count".
	 */
	SharedPreferences preferences; 
	@ViewInject(R.id.title_iv)
	ImageView titleIv;
	
	/**
	 * Returns the external storage root only while the state is MEDIA_MOUNTED, otherwise null; the
	 * result is passed to the navigation engine as its directory.
	 */
	private String getSdcardDir(){
    	if(Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)){
    		return Environment.getExternalStorageDirectory().toString();
    	} else{
    		return null;
    	}
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		this.titleTv.setText("用户登录");
		titleIv.setVisibility(View.GONE);
		// Shown and dismissed by RequestUtils while a request runs; the log upload uses
		// RequestUtilsNodial and does not show it.
		dialg = new LoadDialogDao(this, "加载中...");
		
		//百度导航
		BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(), mListener,null);
		BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(), mListener,new LBSAuthManagerListener() {
            
            // Logs the key check result: status 0 is reported as success, and any other value is
            // logged together with msg.
            @Override
            public void onAuthResult(int status, String msg) {
                String str = null;
                if (0 == status) {
                    str = "key校验成功";
                } else {
                    str = "key校验失败"+ msg;
                }
                Log.v("KEY_STATUS", str);
            }
        });
		
		tuotuo = (MyApplication) getApplication();
	
		// 60000 ms in total with a 1000 ms tick gives about sixty onTick calls before onFinish.
		time = new TimeCount(60000,1000);
		preferences = getSharedPreferences("count", MODE_WORLD_READABLE);  
		int count = preferences.getInt("count", 0);  
		// A missing counter reads as 0, so only a launch with no stored count goes to the guide.
		if(count==0){
			 Intent intent = new Intent();
			 intent.setClass(getApplicationContext(), GuideActivity.class);
			 startActivity(intent);
			 finish();
		}
		SharedPreferences.Editor editor = preferences.edit();
		// The counter is raised on every create, including the one that opened the guide, so the
		// next launch reads 1 and skips it.
		count++;
		editor.putInt("count", count);
		editor.commit();
		
        // 判断是否为第二次(或以上)登陆应用，直接接转到主菜单
		String token = Preference.GetPreference(getApplicationContext(), "authToken");
		// The token is written by handler case 300 after a successful login, so any non-empty
		// stored token counts as already logged in.
		if (!"".equals(token)) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		//app崩溃错误日志
		File file = new File("/sdcard/err.txt");
		// If the crash file has any text, it is uploaded; handler case 600 empties the file once
		// the server answers with value "success".
		String errormessage = CrashHandler.txt2String(file);
		//判断是否需要上传日志
		if (!"".equals(errormessage)) {
			// 日志上传
			try {
				logRepost();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Runs on every create; see databaseAllUser for why repeats are harmless.
		this.databaseAllUser();
	}	
	
	/**
	 * Field initializers run when the activity is constructed, before onCreate, so this listener
	 * is already set when it is handed to initEngine even though it is declared lower down.
	 */
	private BNaviEngineManager.NaviEngineInitListener mListener = new BNaviEngineManager.NaviEngineInitListener() {
		
		@Override
		public void engineInitSuccess() {
			mIsEngineInitSuccess = true;
	
		}
		
		@Override
		public void engineInitStart() {
			
		}
		
		@Override
		public void engineInitFail() {
	
			
		}
	};
		
    /**
     * Set only by engineInitSuccess; start and failure leave it false.
     */
    private boolean mIsEngineInitSuccess = false;

	@OnClick(R.id.bt_code)
	public void clickMethod(View v){
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); //获取系统的连接服务
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo(); //获取网络的连接情况
		String tel =this. phone.getText().toString().trim();
		// Eleven digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more; "13812345678" passes,
		// while "12812345678" and any ten-digit number fail.
		String reTel ="[1][34578]\\d{9}";
		if ("".equals(tel)) {
			Toast.makeText(getApplicationContext(), "请填写手机号", Toast.LENGTH_SHORT).show();
			return;
		} else if (!tel.matches(reTel)) {
			Toast.makeText(getApplicationContext(), "请正确填写手机号", Toast.LENGTH_SHORT).show();
			return;
		} else{
			// 判断网络是否连接
			if (activeNetInfo != null && activeNetInfo.isAvailable()) {
				String url = "https://app.freight-service.example/customer/api/v1/accounts/customer/verificationCode?cellphone=" + tel;
				// The reply arrives on handler as 302, and a request failure arrives as 303.
				baseThread = new RequestUtils(LoginActivity.this, handler, dialg, 302, 303);
				baseThread.doGet(url, iOAuthCallBack);
			} else {
				Toast.makeText(getApplicationContext(), "请检查您的网络连接", Toast.LENGTH_SHORT).show();
				return;
			}
		}
	}
		
	/**
	 * Runs on the main thread. It receives replies from RequestUtils and RequestUtilsNodial, which
	 * put the body under the "result" key.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			//登录
			case 300:
				String result = msg.getData().getString("result");
				try {
					String error = JsonDealTool.getOnedata(result, "error");
					// Here login success means an empty "error" field, while the code reply in
					// case 302 counts "0" as success.
					if ("".equals(error)) {
						String token = JsonDealTool.getOnedata(result, "token");
						application.authToken = token;
						String createDate = JsonDealTool.getOnedata(result,
								"createDate");
						tuotuo.setAuthToken(token);
						String customer = JsonDealTool.getOnedata(result,
								"customer");
						String id = JsonDealTool.getOnedata(customer, "id");
						String cellphone = JsonDealTool.getOnedata(customer,"cellphone");
						String certificationStatus = JsonDealTool.getOnedata(customer, "certificationStatus");
						String hasPayPassword=JsonDealTool.getOnedata(customer, "hasPayPassword");
						tuotuo.setUserid(id);
						tuotuo.setCellphone(cellphone);
						tuotuo.setCertificationStatus(certificationStatus);
						
						// Masks the middle digits: 13812345678 becomes "138" + "****" + "5678" =
						// 138****5678.
						String pre=cellphone.substring(0, 3);//获取字符串前三位
						String tail=cellphone.substring(cellphone.length()-4, cellphone.length());//获取后四位
						String maskedPhone= pre+"****"+tail;

						Preference.SetPreference(getApplicationContext(), "phonexing", maskedPhone);
						// Storing the token here is what lets the next onCreate skip this screen
						// and open MainActivity.
						Preference.SetPreference(getApplicationContext(),
								"authToken", token);
						Preference.SetPreference(getApplicationContext(), "id",
								id);
						Preference.SetPreference(getApplicationContext(), "phone",
								cellphone);
						Preference.SetPreference(getApplicationContext(),
								"certificationStatus", certificationStatus);
						// 钱包支付密码
						Preference.SetPreference(getApplicationContext(),"hasPayPassword", hasPayPassword);

						Intent intent = new Intent();
						intent.setClass(LoginActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					} else {
						String message = JsonDealTool.getOnedata(result,
								"message");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// 登录异常
			case 301:
				Toast.makeText(getApplicationContext(), "登录失败！请检查您的网络连接",
						Toast.LENGTH_SHORT).show();
				break;
				
			//获取验证码
			case 302:
				String result1 = msg.getData().getString("result");
				try {
					String error = JsonDealTool.getOnedata(result1, "error");
					if (error.equals("0")) {
						Toast.makeText(getApplicationContext(), "获取验证码成功，请注意查收", Toast.LENGTH_SHORT).show();
						// The countdown starts only after the server confirms the code was sent,
						// so a failed request leaves the button clickable.
						time.start();
						codeEt.requestFocus();
					} else {
						String message = JsonDealTool.getOnedata(result1, "message");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			//获取验证码异常
			case 303:
				Toast.makeText(getApplicationContext(), "获取验证码失败！请检查您的网络", Toast.LENGTH_SHORT).show();
				break;
				
				//提交日志到服务器
			case 600:
				JSONObject json;
				try {
					// Case 600 is the reply to logRepost. Writing an empty byte array through a
					// new FileOutputStream truncates the crash file, so the same log is not sent
					// again next launch.
					json = new JSONObject(msg.getData().getString("result"));
					if ("success".equals(json.get("value"))) {
						File file = new File("/sdcard/err.txt");
						// 覆盖原来的日志
						FileOutputStream fos = new FileOutputStream(file);
						fos.write("".getBytes());
						fos.flush();
						fos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
		
	/**
	 * Opens the "all_user" database and runs a plain CREATE TABLE for users (id, cellphone,
	 * realName). Because the SQL has no IF NOT EXISTS, the catch is what lets repeat calls pass.
	 */
	public void databaseAllUser() {
		//数据库:总表
		DatabaseHelper dbHelper = new DatabaseHelper(LoginActivity.this,"all_user");
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		//创建表的sql语句
		String createSql = "create table users(id int,cellphone varchar(20),realName varchar(20))";
		try {
			db.execSQL(createSql);
		} catch (SQLiteException e) {
			// 表已存在时忽略
		}
	}
	
	@OnClick(R.id.bt_login)
	public void clickLogin(View v) throws UnsupportedEncodingException{
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); //获取系统的连接服务
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo(); //获取网络的连接情况
		String reTel ="[1][34578]\\d{9}";
		String verificationCode = this.codeEt.getText().toString();
		
		String tel = this.phone.getText().toString();
		// The raw number is saved before any check, so even rejected input ends up under
		// "phonenum".
		Preference.SetPreference(getApplicationContext(), "phonenum", tel);
		if ("".equals(verificationCode) || "".equals(tel)) {
			Toast.makeText(getApplicationContext(), "请将信息填写完整", Toast.LENGTH_SHORT).show();
			return;
		} else{
			if (!tel.matches(reTel)) {
				Toast.makeText(getApplicationContext(), "请正确填写手机号", Toast.LENGTH_SHORT).show();
				return;
			} else{
				if (activeNetInfo != null && activeNetInfo.isAvailable()) {
					String url = "https://app.freight-service.example/customer/api/v1/accounts/customer/login";
					params = new RequestParams();
					MultipartEntity entity = new MultipartEntity();
					entity.addPart("cellphone",new StringBody(tel));
					entity.addPart("verificationCode",new StringBody(verificationCode));
					params.setBodyEntity(entity);
					// The reply arrives as 300; a failed request arrives as 301 and shows the
					// network toast.
					baseThread = new RequestUtils(LoginActivity.this, handler, dialg, 300, 301);
					baseThread.doPost(url, params, iOAuthCallBack);
				} else {
					Toast.makeText(getApplicationContext(), "请检查您的网络连接", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
	}
	
	/**
	 * Drives the code button: while counting it is unclickable and shows the seconds left, and
	 * when the count ends it becomes clickable again with the retry label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			code.setText("重新验证");
			code.setBackgroundResource(R.drawable.code1);
			code.setClickable(true);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			code.setClickable(false);
			code.setBackgroundResource(R.drawable.code2);
			// Integer division drops the fraction, so 59400 ms left shows 59.
			code.setText("请等待" + millisUntilFinished / 1000 + "秒");
		}
	}
	
	/**
	 * Sends the crash text with context (the stored phone, the current time, the manufacturer and
	 * model, the OS release and the app version) as multipart fields. The call is not blocked by
	 * the loading dialog, and the reply is routed to handler as 600.
	 */
	public void logRepost() throws UnsupportedEncodingException {
		String cellphone = Preference.GetPreference(getApplicationContext(), "phone");// 手机号
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
		String date = df.format(new Date());// 发生时间
		String phoneType = android.os.Build.MANUFACTURER+" "+android.os.Build.MODEL;// 手机型号
		String systemVersion = android.os.Build.VERSION.RELEASE;// 系统版本号
		String appVersion = CustomUtils.getVersion(getApplicationContext());// app版本号
		// 错误信息
		File file = new File("/sdcard/err.txt");
		String errorMessage = CrashHandler.txt2String(file);
		String url = "https://app.freight-service.example/customer/api/v1/log/customer/logReport";
		params = new RequestParams();
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("cellphone",new StringBody(cellphone));
		entity.addPart("date",new StringBody(date));
		entity.addPart("phoneType",new StringBody(phoneType));
		entity.addPart("systemVersion",new StringBody(systemVersion));
		entity.addPart("appVersion",new StringBody(appVersion));
		entity.addPart("errorMessage",new StringBody(errorMessage));
		params.setBodyEntity(entity);
		RequestUtilsNodial thread = new RequestUtilsNodial(getApplicationContext(),handler, 600, 601);
		// The shared callback is cast to the RequestUtilsNodial callback type that this request
		// class expects.
		thread.doPost(url, params, (RequestUtilsNodial.IOAuthCallBack) iOAuthCallBack);
	}
	@OnClick(R.id.lin_agreement)
	public void agreeClick(View v){
		Intent intent = new Intent();
		intent.setClass(this,AboutTuotuo.class);
		startActivity(intent);
		
	}

		@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page and session started in onResume under the same page name, and
		// tells the push library the activity has stopped.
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
