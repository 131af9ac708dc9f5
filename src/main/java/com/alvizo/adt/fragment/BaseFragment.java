/*
 * Base for framework fragments that gives each instance the application singleton and a new
 * RequestParams in onCreate. The callback, dialog and request fields start as null and are left
 * for subclasses to assign. The stop and destroy hooks only call through to the superclass.
 */
package com.alvizo.adt.fragment;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;

import com.alvizo.adt.utils.LoadDialogDao;
import com.alvizo.adt.utils.RequestUtils;
import com.alvizo.adt.view.MyApplication;
import com.lidroid.xutils.http.RequestParams;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class BaseFragment extends Fragment {

	/**
	 * Stays null here; subclasses assign it before passing it to a request if they need a
	 * callback.
	 */
	public RequestUtils.IOAuthCallBack ioAuthCallBack = null;

	/** 网络访问参数 */
	public RequestParams params = null;

	/** dialog */
	public LoadDialogDao dialg = null;

	/** 网络请求 */
	public RequestUtils request = null;

	/** 全局 */
	protected MyApplication application;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = MyApplication.getInstance();
		// A new, empty params object is made per fragment creation, so headers added by one
		// instance are not shared with another.
		params = new RequestParams();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
