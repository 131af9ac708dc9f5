/*
 * Shows a carousel activity page. It reads the "title" and "url" extras, shows the title, and
 * loads the url in an in-app WebView; the back area closes the screen.
 */
package com.alvizo.adt.view;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 功能:首页轮播图的活动详情
 */
public class ImageActivity extends BaseActivity {

	@ViewInject(R.id.title_tv)
	TextView titleTv;
	@ViewInject(R.id.wv_image)
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_image);
		ViewUtils.inject(this);
		String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("url");
		// A missing title shows as empty text rather than "null".
		titleTv.setText(title == null ? "" : title);
		// 在本界面内打开链接
		webView.setWebViewClient(new WebViewClient());
		// With no url, or an empty one, the WebView stays blank.
		if (url != null && !"".equals(url)) {
			webView.loadUrl(url);
		}
	}

	@OnClick(R.id.ll_back_abouttuotuo)
	public void back(View v) {
		finish();
	}
}
