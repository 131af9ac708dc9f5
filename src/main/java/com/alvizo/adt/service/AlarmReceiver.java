/*
 * On each broadcast, checks the static running flags of the location service and the upload
 * service, and starts whichever reports that it is not running.
 */
package com.alvizo.adt.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 定时广播:检查定位服务和位置上传服务,没有运行的重新启动
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (BaiduMapService.running == false) {
			context.startService(new Intent(context, BaiduMapService.class));
		}
		if (ManagerService.running == false) {
			context.startService(new Intent(context, ManagerService.class));
		}
	}
}
