/*
 * Wraps a ProgressDialog that outside touches cannot dismiss, with show and hide that tolerate a
 * finishing or missing window.
 */
package com.alvizo.adt.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载对话框
 */
public class LoadDialogDao {

	private Context context;
	private ProgressDialog dialog;

	public LoadDialogDao(Context context, String message) {
		this.context = context;
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 显示对话框(界面已关闭时不显示)
	 */
	public void show() {
		// Showing a dialog on a finishing Activity can throw a window error, so the call is
		// skipped instead.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		try {
			// The isShowing check makes repeated show calls harmless.
			if (!dialog.isShowing()) {
				dialog.show();
			}
		} catch (Exception e) {
			// 窗口不可用时(如非Activity的Context)不显示
		}
	}

	/**
	 * 关闭对话框
	 */
	public void hide() {
		if (dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				// 界面已销毁时忽略
			}
		}
	}
}
