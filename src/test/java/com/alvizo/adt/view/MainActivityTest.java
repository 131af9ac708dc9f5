package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.alvizo.adt.AppTest;
import com.alvizo.adt.R;
import com.alvizo.adt.service.BaiduMapService;
import com.alvizo.adt.service.ManagerService;
import com.alvizo.adt.service.Preference;
import com.tencent.android.tpush.XGPushManager;

public class MainActivityTest extends AppTest {

	@Test
	public void homeLoadsTheAccountAndStartsTheServices() throws Exception {
		login(DRIVER);
		BaiduMapService.baiduMapFlag = false;
		ManagerService.flag = false;
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final TextView renzheng = (TextView) main.findViewById(R.id.tv_renzheng);
		waitFor(() -> "认证信息(已通过)".equals(renzheng.getText().toString()));
		waitFor(() -> "王建国".equals(((TextView) main.findViewById(R.id.tv_username)).getText().toString()));
		assertEquals("customer_" + DRIVER, XGPushManager.account);

		List<String> started = new ArrayList<String>();
		Intent service;
		while ((service = shadowOf(main).getNextStartedService()) != null) {
			started.add(service.getComponent().getClassName());
		}
		assertTrue(started.contains(ManagerService.class.getName()));
		assertTrue(started.contains(BaiduMapService.class.getName()));

		// 定位服务把设备的位置写进两处存储
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(116.397);
		here.setLatitude(39.908);
		LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Robolectric.buildService(BaiduMapService.class).create();
		assertEquals("116.397", Preference.GetPreference(context(), "Longitude"));
		assertEquals("39.908", context().getSharedPreferences("baiduMap", Context.MODE_PRIVATE).getString("Latitude", ""));
	}
}
