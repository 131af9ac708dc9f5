/*
 * Opens one red packet and shows the amount won. onCreate reads hongbaoId and type from the
 * Intent. Tapping the packet image sends a GET to that packet's open path, and the handler
 * processes the reply. On success the amount is shown, the image is swapped for the result panel,
 * and a five-second TimeCount starts; its ticks relabel btnCheck and its finish leaves the screen.
 * When leaving through the timer or btnCheck with type "2", HongbaoActivity is opened first.
 * onResume also routes a push-notification click by the "type" in its custom content. onDestroy
 * stops the timer and dismisses any open dialog.
 */
package com.alvizo.adt.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.utils.GetVercode;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.LoadDialogDao;
import com.alvizo.adt.utils.RequestUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class HongbaoInfoActivity extends BaseActivity {

	@ViewInject(R.id.ll_back_abouttuotuo)	LinearLayout llBack;
	@ViewInject(R.id.title_tv) TextView titleTv;
	@ViewInject(R.id.btn_check) Button btnCheck;
	@ViewInject(R.id.imgv_get) ImageView imgvGet;
	@ViewInject(R.id.rl_redpackage_close) RelativeLayout rlClose;
	@ViewInject(R.id.tv_getvalue) TextView tv_getvalue;
	
	String hongbaoId;
	/**
	 * Only "2" changes behaviour: leaving then opens HongbaoActivity. HongbaoGetActivity sends no
	 * type, so it is null there and the screen simply closes.
	 */
	String type;
	/**
	 * The timer is created in onCreate, because the handler, checkClick and onDestroy all use it
	 * without a null check.
	 */
	private TimeCount time;
	
	Dialog alertDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题
		setContentView(R.layout.activity_hongbao_info);
		ViewUtils.inject(this);
		
		titleTv.setText("红包");
		dialg = new LoadDialogDao(this, "加载中...");
		
		// 定时器
		time = new TimeCount(5000, 1000);
		
		Intent intent = getIntent();
		hongbaoId = intent.getStringExtra("hongbaoId");
		type = intent.getStringExtra("type");
	}

	/**
	 * 领取红包
	 */
	@OnClick(R.id.imgv_get)
	public void getHongbaoClick(View view) throws UnsupportedEncodingException {
		//vercode
		String vercode=GetVercode.getVerCode(getApplicationContext());
		//路径
		String url = "https://app.redbag-service.example/customer/api/v1/reward/redBags/" + hongbaoId + "/open";

		// 参数
		params = new RequestParams();
		// The header format matches the list screens: "customerToken", token, vercode, 1.
		params.addHeader("Authorization", "customerToken "+application.authToken + " "+vercode + " " + 1);
		
		baseThread = new RequestUtils(HongbaoInfoActivity.this, handler, dialg, 200, 201);
		// The open call is sent as a GET, and its reply arrives at the handler as code 200, or as
		// 201 on a network failure.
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
					System.out.println("result+++++++++++"+result);
					try {
						String error = JsonDealTool.getOnedata(result, "error");
						if("".equals(error)){
							//解析
							JsonDealTool.getOnedata(result, "id");
							JsonDealTool.getOnedata(result, "dateCreated");
							JsonDealTool.getOnedata(result, "status");
							JsonDealTool.getOnedata(result, "receiveTime");
							JsonDealTool.getOnedata(result, "situation");
							String money = JsonDealTool.getOnedata(result, "money");
							
							// The money string is shown as-is with the yuan sign added; for
							// example, "8.88" becomes "8.88元".
							tv_getvalue.setText(money+"元");
							imgvGet.setVisibility(View.GONE);
							rlClose.setVisibility(View.VISIBLE);
							
							// The countdown starts only after the view swap, so btnCheck shows the
							// countdown only once a packet has been opened.
							time.start();
						}else if("-1009".equals(error)){
							alertDialog = new AlertDialog.Builder(HongbaoInfoActivity.this)
									.setMessage("您已领取过该红包，不可重复领取。")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											finish();
										}
									}).create();
							alertDialog.show();
						}else{
							String message = JsonDealTool.getOnedata(result, "message");
							Toast.makeText(HongbaoInfoActivity.this, message, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				break;
				case 201:
					Toast.makeText(HongbaoInfoActivity.this, "领取红包失败，请检查您的网络连接", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	@OnClick(R.id.btn_check)
	public void checkClick(View view) {
		// Both branches cancel the timer before finishing; otherwise a pending onFinish could
		// still start HongbaoActivity after the user has already left.
		if("2".equals(type)){
			Intent intent = new Intent();
			intent.setClass(HongbaoInfoActivity.this, HongbaoActivity.class);
			startActivity(intent);
		
			time.cancel();
			finish();
		}else{
			time.cancel();
			finish();
		}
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
	    MobclickAgent.onPageEnd("SplashScreen");//此处为页面的名字
	    MobclickAgent.onPause(this);  //友盟统计
	    XGPushManager.onActivityStoped(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onPageStart("SplashScreen");//此处为页面的名字
		MobclickAgent.onResume(this); //友盟统计
		
		// onActivityStarted gives the push click that launched this activity, or null when there
		// was none.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		
		if (click != null) {
			String text = click.getCustomContent();
			
			 if (null != text && text.length() != 0) {
					try {
						JSONObject json = new JSONObject(text);
						// getString throws if a key is missing. The exception is caught and
						// printed, so nothing opens.
						String typeString = json.getString("type");
						if("1".equals(typeString)){
							String cargoId = json.getString("cargoId");
							String releaseType = json.getString("releaseType");
							
							Intent intent = new Intent(HongbaoInfoActivity.this, SupplyOrderActivity.class);
							intent.putExtra("cargoId", cargoId);
							intent.putExtra("type", typeString);
							intent.putExtra("releaseType", releaseType);
							startActivity(intent);
						}else if("2".equals(typeString)){
							// For type "2", a new instance of this screen is opened for that
							// packet with type "2", so it opens HongbaoActivity when it closes.
							String customerHongbaoId = json.getString("customerHongbaoId");
							
							Intent intent = new Intent(HongbaoInfoActivity.this, HongbaoInfoActivity.class);
							intent.putExtra("hongbaoId", customerHongbaoId);
							intent.putExtra("type", typeString);
							startActivity(intent);
						}else{
							Toast.makeText(getApplicationContext(), "打开页面失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}  
		}
	}
	
	 @Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开页面时停止倒计时，不再跳转红包
		time.cancel();
		if(alertDialog!=null){
			alertDialog.dismiss();
		}
	}

	/* 定时器 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() { // 计时完毕时触发
			// This mirrors checkClick, so the timer finishing and the button behave the same way.
			if("2".equals(type)){
				Intent intent = new Intent();
				intent.setClass(HongbaoInfoActivity.this, HongbaoActivity.class);
				startActivity(intent);
			
				finish();
			}else{
				finish();
			}
		}
		
		@SuppressLint("ResourceAsColor")
		@Override
		public void onTick(long millisUntilFinished) { // 计时过程显示
			// Integer division truncates the time left, so 3990 ms remaining shows "3s".
			btnCheck.setText("自动跳转至红包 " + millisUntilFinished / 1000 + "s");
		}
	}
}
