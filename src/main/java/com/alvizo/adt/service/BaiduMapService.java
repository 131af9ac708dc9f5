/*
 * Keeps the device's latest longitude and latitude as strings in two stores: the shared Preference
 * file, which ManagerService reads for uploads, and a separate "baiduMap" SharedPreferences file.
 * onCreate seeds the values from the last known fix, trying GPS before network and stopping at the
 * first non-null result. It then registers one listener for both providers, and that listener
 * saves every later fix on the main looper. The static running flag is set in onCreate and
 * onStartCommand and cleared in onDestroy, and AlarmReceiver uses it to decide whether to restart
 * the service.
 */
package com.alvizo.adt.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

/**
 * 定位服务:保存手机最新的经纬度(Longitude/Latitude),
 * 同时写入Preference和SharedPreferences"baiduMap"
 */
public class BaiduMapService extends Service {

	// 定位服务是否在运行
	public static boolean running = false;
	// 定位间隔(毫秒)
	private static final long MIN_TIME = 60 * 1000;

	private LocationManager locationManager;

	/**
	 * One listener instance serves both provider registrations, so the single removeUpdates call
	 * in onDestroy detaches both.
	 */
	private LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			saveLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return;
		}
		String[] providers = { LocationManager.GPS_PROVIDER,
				LocationManager.NETWORK_PROVIDER };
		// 先取最近一次的位置,GPS优先
		for (String provider : providers) {
			try {
				// Throws for a provider without permission or without hardware; the catch moves on
				// to the next provider.
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null) {
					saveLocation(last);
					break;
				}
			} catch (Exception e) {
				// 没有权限或没有该定位方式
			}
		}
		// 监听位置变化
		for (String provider : providers) {
			try {
				// Minimum time is 60 s and minimum distance is 0, so only time limits updates. A
				// failure for one provider does not stop the other from registering.
				locationManager.requestLocationUpdates(provider, MIN_TIME, 0,
						listener, Looper.getMainLooper());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		running = true;
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	// 保存经纬度
	private void saveLocation(Location location) {
		String longitude = String.valueOf(location.getLongitude());
		String latitude = String.valueOf(location.getLatitude());
		Preference.SetPreference(getApplicationContext(), "Longitude", longitude);
		Preference.SetPreference(getApplicationContext(), "Latitude", latitude);
		SharedPreferences sp = getSharedPreferences("baiduMap", MODE_PRIVATE);
		sp.edit().putString("Longitude", longitude)
				.putString("Latitude", latitude).commit();
	}

	@Override
	public void onDestroy() {
		if (locationManager != null) {
			try {
				locationManager.removeUpdates(listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		running = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
