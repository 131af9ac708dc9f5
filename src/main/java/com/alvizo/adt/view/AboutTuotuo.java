/*
 * Screen without a title bar that sets its header text to the user-agreement title and closes when
 * the back area is tapped.
 */
package com.alvizo.adt.view;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 功能:用户协议
 */
public class AboutTuotuo extends BaseActivity {

	@ViewInject(R.id.title_tv)
	TextView titleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_about);
		// Injection must follow setContentView so the annotated views and click handler can be
		// found.
		ViewUtils.inject(this);
		titleTv.setText("用户协议");
	}

	@OnClick(R.id.ll_back_abouttuotuo)
	public void back(View v) {
		finish();
	}
}
