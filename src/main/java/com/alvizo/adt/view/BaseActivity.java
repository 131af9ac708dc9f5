/*
 * Base FragmentActivity for every screen. It fetches the MyApplication instance on create and
 * exposes public slots for request parameters, a request runner and a loading dialog, which
 * subclasses fill in.
 */
package com.alvizo.adt.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alvizo.adt.utils.LoadDialogDao;
import com.alvizo.adt.utils.RequestUtils;
import com.alvizo.adt.utils.RequestUtilsNodial;
import com.lidroid.xutils.http.RequestParams;

/**
 * 所有界面的父类
 */
public class BaseActivity extends FragmentActivity {

	/** 网络访问参数 */
	public RequestParams params = null;

	/** 网络请求 */
	public RequestUtils baseThread = null;

	/** dialog */
	public LoadDialogDao dialg = null;

	/** 全局 */
	public MyApplication application;

	// 两个回调都保持 null，子类会把 iOAuthCallBack 强转成 RequestUtilsNodial.IOAuthCallBack
	public RequestUtils.IOAuthCallBack iOAuthCallBack = null;

	public RequestUtilsNodial.IOAuthCallBack ioAuthCallBack = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses must call super.onCreate before using application.
		application = MyApplication.getInstance();
	}

}
