/*
 * Shows the "x" and "y" extras as longitude and latitude text, or a no-location message when
 * either is missing or empty.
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
 * 功能:显示地址所在的位置（x 经度，y 纬度）
 * 地图由一个显示坐标的文本代替
 */
public class MapActivity extends BaseActivity {

	@ViewInject(R.id.title_tv)
	TextView titleTv;
	@ViewInject(R.id.tv_map_point)
	TextView pointTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_map);
		ViewUtils.inject(this);
		titleTv.setText("地图");
		Bundle extras = getIntent().getExtras();
		// Extras are read as Object, so String and number values both work once joined into the
		// text.
		Object x = extras == null ? null : extras.get("x");
		Object y = extras == null ? null : extras.get("y");
		// Only a String "" counts as empty here; a numeric 0 is shown as a coordinate.
		if (x == null || y == null || "".equals(x) || "".equals(y)) {
			pointTv.setText("没有该地址的位置信息");
		} else {
			pointTv.setText("经度：" + x + "\n纬度：" + y);
		}
	}

	@OnClick(R.id.ll_back_abouttuotuo)
	public void back(View v) {
		finish();
	}
}
