/*
 * Reports the outcome of a QQ share with a short Toast for success, error or cancel, using the
 * context given at construction.
 */
package com.alvizo.adt.utils;

import android.content.Context;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ分享结果回调
 */
public class BaseUIListener implements IUiListener {

	private Context mContext;

	public BaseUIListener(Context context) {
		mContext = context;
	}

	@Override
	public void onComplete(Object response) {
		Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(UiError e) {
		Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel() {
		Toast.makeText(mContext, "取消分享", Toast.LENGTH_SHORT).show();
	}
}
