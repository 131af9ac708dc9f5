package com.alvizo.adt.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 获取当前应用的版本号
 */
public class GetVercode {

	/**
	 * 版本号(versionCode),取不到时返回"1"
	 */
	public static String getVerCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return String.valueOf(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "1";
		}
	}
}
