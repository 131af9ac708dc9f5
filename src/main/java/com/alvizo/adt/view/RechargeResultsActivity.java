/*
 * Shows a recharge result screen with a countdown that opens the wallet screen by itself. onCreate
 * schedules a TimerTask to run once per second after a one-second delay. Each tick moves to the UI
 * thread, lowers the shared counter and updates the label until navigation fires. The confirm
 * button and onDestroy both stop the countdown, and the pause and resume hooks report page
 * analytics.
 */
package com.alvizo.adt.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class RechargeResultsActivity extends BaseActivity{

	@ViewInject(R.id.title_iv)ImageView titleIv;
	@ViewInject(R.id.title_tv)TextView titleTv;
	@ViewInject(R.id.btn_sure)Button btn;
	@ViewInject(R.id.tv_time)private TextView tv_time;
	/**
	 * Seconds counter that the ticks lower; each change runs on the UI thread.
	 */
	private int time = 5;
	Timer timer=new Timer();

	TimerTask task = new TimerTask() {  
        @Override  
        public void run() {  
            runOnUiThread(new Runnable() {      
                @Override  
                public void run() {  
                    //UI operations   
                	time--;
                	tv_time.setText(" "+time+"秒后自动跳转至我的钱包");
                	// Starting from 5, the ticks set 4, 3, 2 and 1. The fourth tick, about four
                	// seconds in, reaches 1 and navigates.
                	if(time<2){
                		timer.cancel();
                		Intent intent = new Intent(RechargeResultsActivity.this, WalletActivity.class);
        				// CLEAR_TOP reuses a wallet screen already in the back stack and drops the
        				// screens above it.
        				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        				startActivity(intent);
                	}
                }  
            });  
        }  
    }; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recharge_results);
		ViewUtils.inject(RechargeResultsActivity.this);
		timer.schedule(task, 1000, 1000);
		titleIv.setVisibility(View.GONE);
		titleTv.setText("充值结果");
	}
	@OnClick(R.id.btn_sure)
	public void sureClick(View v){
		finish();
		// Cancelling the task stops a later tick from opening the wallet after this screen has
		// closed.
		task.cancel();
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
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel(); // 离开页面后不再倒计时跳转
	}
}
