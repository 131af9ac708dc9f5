/*
 * Returns the app's version code from CustomUtils as a string, as sent in request headers.
 */
package com.alvizo.adt.utils;

import android.content.Context;

/**
 * 获取当前应用的版本号
 */
public class GetVercode {

	/**
	 * 版本号(versionCode)
	 */
	public static String getVerCode(Context context) {
		return String.valueOf(CustomUtils.getVersionCode(context));
	}
}
