/*
 * Shows a payment-success screen that counts down and then opens WalletActivity. A Timer ticks
 * once a second on a background thread and posts each step to the UI thread to update the
 * countdown text. At the end of the count the timer cancels itself; onDestroy also cancels it, so
 * leaving early stops the jump.
 */
package com.alvizo.adt.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class PayoffSuccessActivity extends BaseActivity {

	@ViewInject(R.id.title_tv)
	TextView titleTv;

	@ViewInject(R.id.title_iv)
	ImageView titleIv;

	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	/**
	 * Starts at 5 and is decremented before display, so the ticks show 4, 3, 2, 1. The jump
	 * happens on the fourth tick, about four seconds in.
	 */
	private int time = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payoffsuccess);
		ViewUtils.inject(this); // 注入view和事件
		titleTv.setText("支付成功");
		titleIv.setVisibility(View.GONE);

		// timer and task are field initializers, which run before onCreate, so both exist here.
		timer.schedule(task, 1000, 1000); // timeTask
	}

	Timer timer = new Timer();
	TimerTask task = new TimerTask() {
		@Override
		public void run() {

			runOnUiThread(new Runnable() { // UI thread
				@Override
				public void run() {
					time--;
					tv_time.setText(" " + time + "秒后自动跳转至我的钱包");
					if (time < 2) {
						timer.cancel();
						// 转入钱包主页
						Intent intent = new Intent(PayoffSuccessActivity.this,
								WalletActivity.class);
						// If a WalletActivity is already in the task, CLEAR_TOP removes the
						// activities above it.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				}
			});

		}
	};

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
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel(); // 离开页面后不再倒计时跳转
	}
}
