/*
 * Guide screen without a title bar whose only action starts LoginActivity and finishes itself.
 */
package com.alvizo.adt.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.alvizo.adt.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 功能:第一次打开应用时的引导页
 * 登录界面已把启动次数记下，这里只需回到登录界面
 */
public class GuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_guide);
		// Injection binds the start button's click handler and must follow setContentView.
		ViewUtils.inject(this);
	}

	/**
	 * 立即体验，进入登录界面
	 */
	@OnClick(R.id.btn_guide_start)
	public void start(View v) {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
		// Finishing here means pressing back from the login screen does not show the guide again.
		finish();
	}
}
