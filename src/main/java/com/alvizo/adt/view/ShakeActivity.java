/*
 * Runs a shake-to-win screen. A ShakeListener detects shakes. Each shake vibrates, stops the
 * listener and requests a shake result from the server. The response's "element" becomes a list of
 * ShakeInfo entries: the first value selects the outcome (1 image, 2 joke, 3 red packet, 9 or 10
 * daily limit reached) and the second value carries its payload. For a red packet, tapping
 * imgv_get opens it by id with result codes 302/303. On success the amount is shown and a
 * five-second TimeCount starts; it jumps to HongbaoActivity unless the user checks or shakes again
 * first. The listener is started in onResume, after a failed request and by "shake again", and
 * stopped in onPause, onStop and after each shake.
 */
package com.alvizo.adt.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.pojo.ShakeInfo;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.utils.GetVercode;
import com.alvizo.adt.utils.ImgDealTool;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.LoadDialogDao;
import com.alvizo.adt.utils.RequestUtils;
import com.alvizo.adt.utils.RequestUtilsNodial;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Both SensorEventListener callbacks are empty; shake detection goes through ShakeListener
 * instead.
 */
public class ShakeActivity extends BaseActivity implements SensorEventListener {
	@ViewInject(R.id.title_tv)
	TextView titleTv;
	@ViewInject(R.id.rel_shake_again)
	RelativeLayout rel_shake_again;
	@ViewInject(R.id.iv_shake_jpg)
	ImageView iv_shake_jpg;
	@ViewInject(R.id.rel_joke)
	RelativeLayout rel_joke;
	@ViewInject(R.id.tv_joke)
	TextView tv_joke;
	
	/**
	 * Shared by the intro, already-received and daily-limit dialogs. The limit dialogs dismiss
	 * through this field, so it must point at the dialog most recently shown.
	 */
	Dialog alertDialog;
	
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	@ViewInject(R.id.imgv_get)
	ImageView imgvGet;
	@ViewInject(R.id.btn_check)
	Button btnCheck;
	@ViewInject(R.id.tv_getvalue)
	TextView tv_getvalue;
	@ViewInject(R.id.shake_again)
	Button shake_again;
	//普通摇一摇时布局
	@ViewInject(R.id.iv_shake_bg)
	ImageView iv_shake_bg;
	@ViewInject(R.id.rel_shake)
	RelativeLayout rel_shake;
	@ViewInject(R.id.tv_shake_info)
	TextView tv_shake_info;
	@ViewInject(R.id.rel_shake_info)
	RelativeLayout rel_shake_info;

	@ViewInject(R.id.rel_shake_hongbao)
	RelativeLayout rel_shake_hongbao;
	@ViewInject(R.id.textView1)
	TextView textView1;
	
	//关闭摇到红包
	@ViewInject(R.id.rl_redpackage_close)
	RelativeLayout rlClose;
	
	/**
	 * 网络返回数据，对数据进行基础类型转换后的存储集合
	 */
	private ArrayList<ShakeInfo> list = new ArrayList<ShakeInfo>();
	/**
	 * Countdown before the automatic jump to the red packet list. onCreate builds it as 5000 ms
	 * total with 1000 ms ticks. onFinish opens HongbaoActivity and closes this screen.
	 */
	class TimeCount extends CountDownTimer {      
		public TimeCount(long millisInFuture, long countDownInterval) {       
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔        
		}      
		@Override     
		public void onFinish() {//计时完毕时触发   
			Intent intent = new Intent();
			intent.setClass(ShakeActivity.this, HongbaoActivity.class);
			startActivity(intent);
			finish();
		}      
		@SuppressLint("ResourceAsColor")
		@Override    
		public void onTick(long millisUntilFinished){//计时过程显示
			// Integer division truncates, so 4999 ms remaining shows "4s".
			btnCheck.setText("自动跳转至红包 "+millisUntilFinished / 1000+"s");
		}
	}
	private SensorManager mSensorManager = null;
	private Vibrator mVibrator = null;
	ShakeListener mShakeListener = null;
	
	/**
	 * Codes 200/201 answer the shake request from getShake, and 302/303 answer the red packet
	 * opening from getHongbaoClick.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				// Cleared first so that indexes 0 and 1 in jsonAnalysis refer to this response
				// only.
				list.clear();
				String shakeResult = msg.getData().getString("result");
				System.out.println("resu---"+shakeResult);
				try {
					String error = JsonDealTool.getOnedata(shakeResult, "error");
					// Unlike the payment password call, success here is an empty "error" field.
					if ("".equals(error)) {
						jsonAnalysis(shakeResult);
					} else {
						String message = JsonDealTool.getOnedata(shakeResult, "message");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 201:
				// Restarting the listener lets the user shake again after a failed request. After
				// a successful response it stays stopped until shake_again is tapped.
				mShakeListener.start();
				Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
				break;
			case 303:
				Toast.makeText(ShakeActivity.this, "领取红包失败，请检查您的网络连接", Toast.LENGTH_SHORT).show();
				break;
			case 302:
				String result=msg.getData().getString("result");
				try {
					String error2 = JsonDealTool.getOnedata(result, "error");
					if("".equals(error2)){
						String id;
							id = JsonDealTool.getOnedata(result, "id");
							String dateCreated = JsonDealTool.getOnedata(result, "dateCreated");
							String status = JsonDealTool.getOnedata(result, "status");
							String receiveTime = JsonDealTool.getOnedata(result, "receiveTime");
							String situation = JsonDealTool.getOnedata(result, "situation");
							String money = JsonDealTool.getOnedata(result, "money");
							// An amount of "5" displays as "5元". imgvGet is hidden so the open
							// button disappears, and the close row appears in its place.
							tv_getvalue.setText(money+"元");
							imgvGet.setVisibility(View.GONE);
							rlClose.setVisibility(View.VISIBLE);
							// Starts the five-second countdown to HongbaoActivity.
							time.start();
					}else if("-1009".equals(error2)){
						// -1009 is the already-received case; confirming closes the screen.
						alertDialog=new AlertDialog.Builder(ShakeActivity.this).setMessage(
								"您已领取过该红包，不可重复领取。")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).create();
						alertDialog.show();
					}
					else {
						String message = JsonDealTool.getOnedata(result,
								"message");
						Toast.makeText(ShakeActivity.this, message,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};
	LoadDialogDao dialg;
	private TimeCount time;
	String hongbaoId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);
		ViewUtils.inject(this);
		titleTv.setText("摇一摇");
		// Must run before displayImage in jsonAnalysis uses the loader.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this.getApplicationContext()));
		options = ImgDealTool.getInterNetImg();
		/**
		 * 震动与加速测试
		 */
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);  
		iv_shake_jpg.setVisibility(View.GONE);
		rel_joke.setVisibility(View.GONE);
		rel_shake_again.setVisibility(View.GONE);
		rel_shake_info.setVisibility(View.GONE);
		rel_shake_hongbao.setVisibility(View.GONE);
		dialg = new LoadDialogDao(this, "加载中...");
		// Five seconds total, updating once per second.
		time = new TimeCount(5000, 1000);
		getShakeCount();
		// Created here but first started in onResume, which the lifecycle runs after onCreate.
		mShakeListener = new ShakeListener(ShakeActivity.this);  
		mShakeListener.setOnShakeListener(new OnShakeListenerImpl());
	}
	/**
	 * Shows the intro dialog only while the "shakeTag" preference is empty, then sets it to "1" so
	 * later visits skip it. The shake background stays hidden until OK is pressed; cancel leaves
	 * it hidden.
	 */
	public void getShakeCount(){
		String tag=Preference.GetPreference(getApplicationContext(),"shakeTag");
		if("".equals(tag)){
			iv_shake_bg.setVisibility(View.GONE);
			alertDialog = new AlertDialog.Builder(ShakeActivity.this).setMessage(
					"手机摇一摇，惊喜等你拿！\n最大百额红包，拿到你手软！\n赶快摇起来吧！")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					iv_shake_bg.setVisibility(View.VISIBLE);
				}
			})
			.setNegativeButton("取消", null).create();
			alertDialog.show();
			Preference.SetPreference(getApplicationContext(), "shakeTag", "1");
		}
		
	}
	/**
	 * Unregisters the sensor listener, hides the shake area and clears textView1. It then sends
	 * the shake request through RequestUtilsNodial, which takes no loading dialog, with result
	 * codes 200/201. The token comes from application.authToken rather than from preferences.
	 */
	public void getShake(){
		mSensorManager.unregisterListener(ShakeActivity.this);
		rel_shake.setVisibility(View.GONE);
		textView1.setText("");
		String vercode = GetVercode.getVerCode(getApplicationContext());
		String url="https://app.service.example/customer/api/v1/reward/shakeashake";
		params=new RequestParams();
		params.addHeader("Authorization", "customerToken "+application.authToken+" "+ vercode + " 1");
		RequestUtilsNodial thread = new RequestUtilsNodial(this, handler, 200, 201);
		thread.doGetParams(url, params, (RequestUtilsNodial.IOAuthCallBack) iOAuthCallBack);
		
	}
	/**
	 * 将请求的结果进行解析
	 * @param result
	 * @throws JSONException
	 */
	public void jsonAnalysis(String result) throws JSONException{
		String[] infoArray;
		// "element" may be an array or a single object. When getArray throws, the single string is
		// wrapped as a one-element array, so either form yields entries for the loop below.
		try {
			 infoArray = JsonDealTool.getArray(JsonDealTool.getOnedata(result, "element"));
		} catch (JSONException e1) {
			 infoArray = new String[1];
			 infoArray[0] =JsonDealTool.getOnedata(result, "element");	
		}
		
		for (int j = 0; j < infoArray.length; j++) {
			String infoStr = infoArray[j];
			ShakeInfo info = JsonDealTool.json2Bean(infoStr, ShakeInfo.class);
			list.add(info);
		}
		// Entry 0 holds the outcome code. For example, "1" makes entry 1 an image URL and "2"
		// makes it joke text. Any other code leaves the screen unchanged.
		if("1".equals(list.get(0).getValue())){
			String url=list.get(1).getValue();
			rel_shake_again.setVisibility(View.VISIBLE);
			iv_shake_jpg.setVisibility(View.VISIBLE);
			imageLoader.displayImage(url,iv_shake_jpg,options);
			rel_shake_info.setVisibility(View.VISIBLE);
			tv_shake_info.setText("很遗憾，没有摇到红包，送您一张美女图片，愿您天天好心情！");
		}else if("2".equals(list.get(0).getValue())){
			rel_shake_again.setVisibility(View.VISIBLE);
			rel_joke.setVisibility(View.VISIBLE);
			tv_joke.setText(list.get(1).getValue());
			rel_shake_info.setVisibility(View.VISIBLE);
			tv_shake_info.setText("很遗憾，没有摇到红包，送您一个笑话，愿您常开心！");
		}else if("3".equals(list.get(0).getValue())){
			rel_shake_again.setVisibility(View.VISIBLE);
			rel_shake_hongbao.setVisibility(View.VISIBLE);
			rlClose.setVisibility(View.GONE);
			imgvGet.setVisibility(View.VISIBLE);
			// Kept for getHongbaoClick, which builds the open request from it.
			hongbaoId=list.get(1).getValue();
		}else if("9".equals(list.get(0).getValue())){
			alertDialog = new AlertDialog.Builder(ShakeActivity.this).setMessage(
					"您今天的摇一摇次数已经用完，完成送货可再摇3次，并有机会获得千元红包！")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					iv_shake_bg.setVisibility(View.VISIBLE);
					alertDialog.dismiss();
					// Unregistered before finishing so no sensor callbacks arrive while closing.
					mSensorManager.unregisterListener(ShakeActivity.this);
					finish();
				}
			}).create();
			alertDialog.show();
		}else if("10".equals(list.get(0).getValue())){
			alertDialog = new AlertDialog.Builder(ShakeActivity.this).setMessage(
					"您今天的摇一摇次数已经用完，明天再来吧！")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					iv_shake_bg.setVisibility(View.VISIBLE);
					alertDialog.dismiss();
					mSensorManager.unregisterListener(ShakeActivity.this);
					finish();
				}
			}).create();
			alertDialog.show();
		}
	}
	@Override
	public void onSensorChanged(SensorEvent arg0) {
	}

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {

	}
	@OnClick(R.id.shake_again)
	public void shakeClick(View v){
		// Restores the shake layout and restarts the listener. Cancelling the countdown drops any
		// pending jump to HongbaoActivity.
		iv_shake_jpg.setVisibility(View.GONE);
		rel_joke.setVisibility(View.GONE);
		rel_shake_again.setVisibility(View.GONE);
		rel_shake.setVisibility(View.VISIBLE);
		rel_shake_info.setVisibility(View.GONE);
		rel_shake_hongbao.setVisibility(View.GONE);
		mShakeListener.start();
		 time.cancel();
	}
	@OnClick(R.id.imgv_get)
	public void getHongbaoClick(View view) throws UnsupportedEncodingException{
		// Opens the red packet stored in hongbaoId by jsonAnalysis. RequestUtils shows the loading
		// dialog and reports back with 302 or 303.
		String vercode = GetVercode.getVerCode(getApplicationContext());
		String url = "https://app.service.example/customer/api/v1/reward/redBags/"+hongbaoId+"/open";
		params = new RequestParams();
		params.addHeader("Authorization", "customerToken " + application.authToken + " "+ vercode + " 1");
		baseThread = new RequestUtils(this, handler, dialg, 302, 303);
		baseThread.doGet(url, params, iOAuthCallBack);
	}
	@OnClick(R.id.btn_check)
	public void checkClick(View view){
		// The countdown is cancelled before finishing so onFinish cannot open a second
		// HongbaoActivity.
		Intent intent=new Intent();
		intent.setClass(ShakeActivity.this, HongbaoActivity.class);
		startActivity(intent);
		time.cancel();
		finish();
	}
	@OnClick(R.id.ll_back_abouttuotuo)
	public void llBack(View v){
		finish();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
		XGPushManager.onActivityStoped(this);
		// 取消监听器  
		mShakeListener.stop(); 
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		// Starting here rather than in onCreate resumes detection after each onPause, which stops
		// it.
		mShakeListener.start();
	}
	@Override
	protected void onStop(){
		super.onStop();
		// Also stopped here, so no shakes are detected while the screen is hidden.
		mShakeListener.stop();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// 离开页面时停止红包倒计时，不再跳转红包
		time.cancel();
	}
	
	/**
	 * 
	 *震动监听接口实现
	 */
	private class OnShakeListenerImpl implements ShakeListener.OnShakeListener {
		/**
		 * Vibrates for 100 ms and sends the request. The listener is then stopped, so further
		 * shakes are ignored until a failed request or shake_again restarts it.
		 */
		public void onShake() {
			mVibrator.vibrate(100);  
			getShake();
			mShakeListener.stop();
		}  
	}
	 
}
