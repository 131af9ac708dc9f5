/*
 * Static helpers that read, write and remove string values in one private SharedPreferences file
 * named "preference".
 */
package com.alvizo.adt.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置存取:所有键值统一保存在一个SharedPreferences文件中
 */
public class Preference {

	// 配置文件名
	private static final String FILE_NAME = "preference";

	private static SharedPreferences getSp(Context context) {
		// Prefers the application context, so every Activity and Service opens the same file
		// through the same context.
		Context app = context.getApplicationContext();
		return (app != null ? app : context).getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * 读取配置,没有该键时返回""
	 */
	public static String GetPreference(Context context, String key) {
		// Missing keys read as "", so callers test for "" rather than null.
		return getSp(context).getString(key, "");
	}

	/**
	 * 保存配置
	 */
	public static void SetPreference(Context context, String key, String value) {
		// commit writes synchronously, so a read made right afterwards sees the new value.
		getSp(context).edit().putString(key, value).commit();
	}

	/**
	 * 删除配置
	 */
	public static void RemovePreference(Context context, String key) {
		getSp(context).edit().remove(key).commit();
	}
}
