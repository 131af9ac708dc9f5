/*
 * Drives the home screen and the screens it opens, mostly by tapping a view and reading the next
 * started Intent from the activity shadow. home logs a driver in and waits for the certification
 * label to show the server's answer. click taps a view and pops the next started Intent. confirm
 * presses the latest alert dialog's positive button and idles the main looper before popping.
 * getNextStartedActivity consumes Intents in order, so each click is asserted right after it, and
 * a null return means the tap showed a dialog or toast instead of opening a screen.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvizo.adt.AppTest;
import com.alvizo.adt.R;
import com.alvizo.adt.service.BaiduMapService;
import com.alvizo.adt.service.ManagerService;
import com.alvizo.adt.service.Preference;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

public class MainActivityTest extends AppTest {

	@Test
	public void homeLoadsTheAccountAndStartsTheServices() throws Exception {
		login(DRIVER);
		// These static flags are shared across tests, so they are reset before the screen is
		// built; the test then expects both services among the started ones.
		BaiduMapService.running = false;
		ManagerService.running = false;
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final TextView renzheng = (TextView) main.findViewById(R.id.tv_renzheng);
		// The certification label and the user name come from the account request, so both are
		// waited for instead of being read right after setup.
		waitFor(() -> "认证信息(已通过)".equals(renzheng.getText().toString()));
		waitFor(() -> "王建国".equals(((TextView) main.findViewById(R.id.tv_username)).getText().toString()));
		// The push account is the driver's phone number with a "customer_" prefix.
		assertEquals("customer_" + DRIVER, XGPushManager.account);

		List<String> started = new ArrayList<String>();
		Intent service;
		// Drains every started service Intent; only membership is asserted, not order.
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
		// Only create() is run, and the assertions right after it show the planted GPS fix is
		// stored during creation, with each coordinate kept as its decimal string, e.g. 116.397
		// becomes "116.397".
		Robolectric.buildService(BaiduMapService.class).create();
		assertEquals("116.397", Preference.GetPreference(context(), "Longitude"));
		assertEquals("39.908", context().getSharedPreferences("baiduMap", Context.MODE_PRIVATE).getString("Latitude", ""));
	}

	/** 已认证司机登录后打开首页，等账户信息回来 */
	private MainActivity home(String phone, final String renzheng) throws Exception {
		// Each call logs in again with the given phone and waits until the certification label
		// matches the expected text, so callers start from a screen whose account data has
		// arrived.
		login(phone);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> renzheng.equals(((TextView) main.findViewById(R.id.tv_renzheng)).getText().toString()));
		return main;
	}

	/**
	 * Returns null when the tap started no activity, for example when it only showed a dialog or a
	 * toast.
	 */
	private Intent click(MainActivity main, int id) {
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	private Intent confirm(MainActivity main) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs anything queued by the button's handler, so the started
		// activity is recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void tilesOpenTheServicesByCertification() throws Exception {
		MainActivity main = home(DRIVER, "认证信息(已通过)");
		assertEquals(FreightActivity.class.getName(), click(main, R.id.ll_information).getComponent().getClassName());
		// The oil and repair tiles open category lists with fixed cateId extras, "1" and "11".
		Intent shop = click(main, R.id.ll_oil);
		assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("1", shop.getStringExtra("cateId"));
		Intent repair = click(main, R.id.ll_grease);
		assertEquals(BreakdownActivity.class.getName(), repair.getComponent().getClassName());
		assertEquals("11", repair.getStringExtra("cateId"));
		assertEquals(ChatRoomActivity.class.getName(), click(main, R.id.ll_water).getComponent().getClassName());
		assertEquals(ShakeActivity.class.getName(), click(main, R.id.ll_shake).getComponent().getClassName());

		// 加油服务未开放：提示“敬请期待”，确定后关闭
		final ShopActivity opened = Robolectric.buildActivity(ShopActivity.class, shop).setup().get();
		AlertDialog soon = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("敬请期待", shadowOf(soon).getMessage().toString());
		soon.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> opened.isFinishing());

		// Status "1" (under review) makes a tile only show a toast. For "0" and "3" the tap starts
		// nothing directly; it shows a dialog whose confirm leads to certification submission.
		Preference.SetPreference(context(), "certificationStatus", "1");
		click(main, R.id.ll_information);
		assertEquals("您的认证信息正在审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
		for (String status : new String[] { "0", "3" }) {
			Preference.SetPreference(context(), "certificationStatus", status);
			assertEquals(null, click(main, R.id.ll_shake));
			assertEquals(RenzhengtijiaoActivity.class.getName(), confirm(main).getComponent().getClassName());
		}
	}

	@Test
	public void sideMenuTogglesTheTilesAndOpensItsEntries() throws Exception {
		MainActivity main = home(DRIVER, "认证信息(已通过)");
		View information = main.findViewById(R.id.ll_information);
		// toggleMenu is called with a null view. While the menu is open the tiles stop being
		// clickable, and a second toggle restores them. waitFor(() -> true) only lets pending work
		// run before each check.
		main.toggleMenu(null);
		waitFor(() -> true);
		assertFalse(information.isClickable());
		main.toggleMenu(null);
		waitFor(() -> true);
		assertTrue(information.isClickable());

		assertEquals(OrderActivity.class.getName(), click(main, R.id.user_order).getComponent().getClassName());
		// The wallet entry depends on two preferences. Without "loginpwd" it goes through the gate
		// with sign "main". With "loginpwd" set to "1" it opens the wallet directly. With
		// "hasPayPassword" set to "false" it opens pay-password setup first.
		Intent wallet = click(main, R.id.user_wallet);
		assertEquals(LoginPwdActivity.class.getName(), wallet.getComponent().getClassName());
		assertEquals("main", wallet.getStringExtra("sign"));
		Preference.SetPreference(context(), "loginpwd", "1");
		assertEquals(WalletActivity.class.getName(), click(main, R.id.user_wallet).getComponent().getClassName());
		Preference.SetPreference(context(), "hasPayPassword", "false");
		assertEquals(SetPwdActivity.class.getName(), click(main, R.id.user_wallet).getComponent().getClassName());
		assertEquals(SweepActivity.class.getName(), click(main, R.id.user_code).getComponent().getClassName());
		assertEquals(YaoqinghaoyouActivity.class.getName(), click(main, R.id.user_invitation).getComponent().getClassName());
		assertEquals(RenzhengtijiaoActivity.class.getName(), click(main, R.id.user_authentication).getComponent().getClassName());
		assertEquals(NotificationsActivity.class.getName(), click(main, R.id.user_notifications).getComponent().getClassName());
		assertEquals(ShezhiActivity.class.getName(), click(main, R.id.user_setup).getComponent().getClassName());
	}

	@Test
	public void helpDialsCustomerServiceOrShowsTheNumber() throws Exception {
		// With a SIM ready, the help tile only shows a confirm dialog, and the call Intent comes
		// from its positive button. With no SIM, the dialog shows the number and nothing is
		// dialed.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TelephonyManager tm = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		assertEquals(null, click(main, R.id.ll_help));
		assertEquals("您将与客服通话", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Intent call = confirm(main);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());

		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		click(main, R.id.ll_help);
		assertEquals("您当前手机没有SIM卡，请使用其他手机拨打客服电话：4000000000",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void carouselImageOpensItsPage() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ViewPager vp = (ViewPager) main.findViewById(R.id.vp);
		// Carousel images arrive from the server, so the test waits until the pager's first child
		// is an ImageView.
		waitFor(() -> vp.getChildCount() > 0 && vp.getChildAt(0) instanceof ImageView);
		vp.getChildAt(0).performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), page.getComponent().getClassName());
		String title = page.getStringExtra("title");
		// Which banner comes first is not fixed, so the title is checked against both. The page
		// url is derived from it: the new-driver title maps to banner1 and the shake title to
		// banner2.
		assertTrue(title.equals("新司机注册送红包") || title.equals("送货摇一摇，千元红包等你拿"));
		String url = "http://app.cargoshare.example/customer/css/banner" + (title.startsWith("新") ? 1 : 2) + ".html";
		assertEquals(url, page.getStringExtra("url"));

		ImageActivity image = Robolectric.buildActivity(ImageActivity.class, page).setup().get();
		assertEquals(title, ((TextView) image.findViewById(R.id.title_tv)).getText().toString());
		assertEquals(url, shadowOf((WebView) image.findViewById(R.id.wv_image)).getLastLoadedUrl());
	}

	@Test
	public void pushClickOpensTheScreenOfItsType() throws Exception {
		String[] screens = { SupplyOrderActivity.class.getName(), HongbaoInfoActivity.class.getName(),
				JiesuanActivity.class.getName(), BalanceActivity.class.getName(), OrderActivity.class.getName(),
				BalanceActivity.class.getName() };
		// Push types 1 to 6 map to screens[type - 1], and types 4 and 6 both open the balance
		// screen. Only types 1 to 3 have extras checked: type 1 forwards the cargo id and release
		// type, type 2 the coupon id renamed from customerHongbaoId to hongbaoId, and type 3 the
		// order id.
		for (int type = 1; type <= 6; type++) {
			Intent intent = new Intent(context(), MainActivity.class);
			// Every type gets the same JSON with all fields, so the assertions show which fields
			// each type passes on.
			intent.putExtra(XGPushClickedResult.EXTRA_KEY, new XGPushClickedResult("{\"type\":\"" + type
					+ "\",\"cargoId\":\"3\",\"releaseType\":\"0\",\"customerHongbaoId\":\"5\",\"orderId\":\"7\"}"));
			MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[type - 1], next.getComponent().getClassName());
			assertEquals(String.valueOf(type), next.getStringExtra("type"));
			if (type == 1) {
				assertEquals("3", next.getStringExtra("cargoId"));
				assertEquals("0", next.getStringExtra("releaseType"));
			} else if (type == 2) {
				assertEquals("5", next.getStringExtra("hongbaoId"));
			} else if (type == 3) {
				assertEquals("7", next.getStringExtra("orderId"));
			}
		}
	}

	@Test
	public void backTwiceExits() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the exit toast, and a second press, made here with no
		// delay, finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出APP", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void userNameChangesTheNickname() throws Exception {
		MainActivity main = home(DRIVER, "认证信息(已通过)");
		main.findViewById(R.id.tv_username).performClick();
		// Tapping the user name opens the nickname editor for a result, with request code 1.
		org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Change_UserInfoActivity.class.getName(), forResult.intent.getComponent().getClassName());
		assertEquals(1, forResult.requestCode);

		final Change_UserInfoActivity change = Robolectric.buildActivity(Change_UserInfoActivity.class, forResult.intent).setup().get();
		// An empty name is rejected with a toast before anything is sent.
		change.findViewById(R.id.btn_tijiao).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		((EditText) change.findViewById(R.id.et_password)).setText("建国");
		change.findViewById(R.id.btn_tijiao).performClick();
		waitFor(() -> change.isFinishing());
		// On success the editor finishes with result code 2 and the new nickname. Passing that
		// result back to main through receiveResult updates the label without a reload.
		assertEquals(2, shadowOf(change).getResultCode());
		assertEquals("建国", shadowOf(change).getResultIntent().getStringExtra("nickname"));

		shadowOf(main).receiveResult(forResult.intent, 2, shadowOf(change).getResultIntent());
		assertEquals("建国", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());
	}

	@Test
	public void aCarouselOfElevenImagesShowsItsLast() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StringBuilder items = new StringBuilder();
		for (int i = 1; i <= 11; i++) {
			items.append(i > 1 ? "," : "").append("{\"title\":\"活动" + i + "\",\"carouselfigureUrl\":\"http://app.cargoshare.example/customer/img/banner"
					+ i + ".png\",\"activityDetailesUrl\":\"http://app.cargoshare.example/customer/css/banner" + i + ".html\"}");
		}
		// jsonViewPager is fed a page of eleven items directly, with no server request. Setting
		// item 10, the last index, checks that the pager holds all eleven pages.
		main.jsonViewPager("{\"count\":\"11\",\"page\":\"1\",\"pageNum\":\"1\",\"items\":[" + items + "]}");
		ViewPager vp = (ViewPager) main.findViewById(R.id.vp);
		vp.setCurrentItem(10);
		assertEquals(10, vp.getCurrentItem());
	}

	@Test
	public void theCarouselSchedulerEndsWithTheScreen() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// The executor is a private field, so reflection reads it to check that destroying the
		// screen shuts it down.
		Field f = MainActivity.class.getDeclaredField("scheduledExecutorService");
		f.setAccessible(true);
		ExecutorService scroll = (ExecutorService) f.get(c.get());
		Thread.sleep(1500); // 轮播任务 1 秒后开始
		// awaitTermination returns false after five seconds if the executor was not shut down or
		// its task is still running, and that fails the test.
		c.pause().stop().destroy();
		assertTrue(scroll.awaitTermination(5, TimeUnit.SECONDS));
	}
}
