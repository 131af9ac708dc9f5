/*
 * Lazy singleton that reads device IDs for two SIM slots through TelephonyManager and keeps them
 * until the next read. setCTelephoneInfo must be called before the getters; until then they return
 * null.
 */
package com.alvizo.adt.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 手机卡信息(支持双卡):读取两个卡槽的IMEI
 */
public class CTelephoneInfo {

	private static CTelephoneInfo instance;
	private Context context;
	private String imeiSIM1;
	private String imeiSIM2;

	private CTelephoneInfo(Context context) {
		// Keeps the application context when there is one, so the singleton does not hold on to an
		// Activity.
		this.context = context.getApplicationContext() != null ? context
				.getApplicationContext() : context;
	}

	public static synchronized CTelephoneInfo getInstance(Context context) {
		if (instance == null) {
			// Only the first caller's context is ever used.
			instance = new CTelephoneInfo(context);
		}
		return instance;
	}

	/**
	 * 读取卡槽1、卡槽2的IMEI,取不到时为null
	 */
	@SuppressWarnings("deprecation")
	public void setCTelephoneInfo() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		imeiSIM1 = null;
		imeiSIM2 = null;
		if (tm == null) {
			return;
		}
		try {
			imeiSIM1 = tm.getDeviceId(0);
			imeiSIM2 = tm.getDeviceId(1);
		} catch (Exception e) {
			// 没有权限或设备不支持
			try {
				// Reached when either per-slot call throws. Only slot 1 is refilled from the
				// single-ID call, and slot 2 stays as it was.
				imeiSIM1 = tm.getDeviceId();
			} catch (Exception e1) {
				imeiSIM1 = null;
			}
		}
	}

	public String getImeiSIM1() {
		return imeiSIM1;
	}

	public String getImeiSIM2() {
		return imeiSIM2;
	}
}
