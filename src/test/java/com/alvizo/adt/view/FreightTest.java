/*
 * Shared setup for the freight screen tests. locate seeds a GPS fix and a phoneID. pushed opens a
 * cargo detail as if it came from a push or a scan. hub builds the freight hub and waits until it
 * has handled a message. started returns the next activity that a given activity launched. Tests
 * call login first, and call locate before pushed.
 */
package com.alvizo.adt.view;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.alvizo.adt.AppTest;
import com.alvizo.adt.R;
import com.alvizo.adt.service.BaiduMapService;
import com.alvizo.adt.service.Preference;

/** 货运各界面测试共用：设备位置、推送 / 扫码打开的货源详情 */
public abstract class FreightTest extends AppTest {

	/** 定位服务写下设备位置，首页写下 phoneID */
	protected void locate(double lon, double lat) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(lon);
		here.setLatitude(lat);
		// The shadow's last known fix is set before the location service is created, so the
		// service has a position to record.
		shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Robolectric.buildService(BaiduMapService.class).create();
		Preference.SetPreference(context(), "phoneID", "860000000000001");
	}

	/** 推送或扫码打开的货源详情（type "1"），等它取到货源（或弹出新的提示框，加载框不算） */
	protected SupplyOrderActivity pushed(String cargoId) throws Exception {
		// The alert showing before launch is kept so that a dialog raised by this screen can be
		// told apart from an older one.
		final Dialog before = ShadowAlertDialog.getLatestAlertDialog();
		Intent i = new Intent().putExtra("type", "1").putExtra("cargoId", cargoId);
		final SupplyOrderActivity a = Robolectric.buildActivity(SupplyOrderActivity.class, i).setup().get();
		waitFor(() -> text(a, R.id.tv_price).startsWith("价格:") || (ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
		return a;
	}

	/**
	 * 货运信息首页，等它自己查进行中订单的回复（500/501）处理完：那时它才定下页签、换上最终的 fragment，
	 * 之前取到的列表可能随即被换掉
	 */
	protected ActivityController<FreightActivity> hub() throws Exception {
		ActivityController<FreightActivity> c = Robolectric.buildActivity(FreightActivity.class);
		// The activity's own handler is captured before setup and wrapped, so every message still
		// reaches it and the flag records that one has been handled.
		final Handler app = c.get().handler;
		// A one-element array gives the anonymous handler a flag it can set and the lambda can
		// read.
		final boolean[] replied = { false };
		c.get().handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				app.handleMessage(msg);
				replied[0] = true;
			}
		};
		c.setup();
		waitFor(() -> replied[0]);
		return c;
	}

	/** 最后启动的界面（先处理完主线程消息，如对话框按钮的点击） */
	protected Intent started(Activity a) throws Exception {
		waitFor(() -> true);
		return shadowOf(a).getNextStartedActivity();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
