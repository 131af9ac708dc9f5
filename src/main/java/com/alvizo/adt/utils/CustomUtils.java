package com.alvizo.adt.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class CustomUtils {
	/**
	 * 获取版本名
	 * 
	 * @param context
	 *            上下文
	 * @return
	 */
	public static String getVersion(Context context) {
		String result = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			result = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取版本号
	 * 
	 * @param context
	 *            上下文
	 * @return
	 */
	public static int getVersionCode(Context context) {
		int result = 0;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			result = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
}
