/*
 * Drives a taken order through the current-order screen. take() accepts a pushed cargo as DRIVER
 * at a fixed position. open() clicks the first under-way row on the freight hub and builds
 * CurrentOrderActivity from the intent that click started. changeStatus and confirm press the
 * status button and answer the dialogs it raises. The tests chain these steps to walk pickup to
 * delivery, to check the share requests read back from IWXAPI.lastRequest and
 * Tencent.lastShareParams, and to call and cancel a designated order.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.alvizo.adt.service.Preference;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

public class CurrentOrderActivityTest extends FreightTest {

	/**
	 * The cargo is accepted from its pushed detail screen, so locate must run before pushed, and
	 * the wait ends only on the accept-success toast.
	 */
	private void take(String cargoId) throws Exception {
		login(DRIVER);
		locate(112.39, 34.66);
		pushed(cargoId).findViewById(R.id.takeorderr).performClick();
		waitFor(() -> "接单成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 货运信息的进行中列表里点第一单 */
	private CurrentOrderActivity open() throws Exception {
		FreightActivity freight = hub().get();
		final ListView lv = (ListView) freight.findViewById(R.id.list_now);
		// The under-way list has a header and a footer, so a count above two means at least one
		// order row, and position 1 is the first order.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
		lv.performItemClick(null, 1, 1);
		// started() takes the intent the row click launched on the hub, so each call to open()
		// builds a fresh screen that shows the server's current status.
		return Robolectric.buildActivity(CurrentOrderActivity.class, started(freight)).setup().get();
	}

	private void confirm(String message) throws Exception {
		// The always-true wait lets queued main-thread work run, so the dialog exists before its
		// message is read.
		waitFor(() -> true);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private void changeStatus(final CurrentOrderActivity order, String confirmation) throws Exception {
		order.findViewById(R.id.rel_tv).performClick();
		if (confirmation != null) confirm(confirmation);
		// After a status change the screen either finishes or shows a further dialog, such as the
		// reward prompt after delivery, so either end state is accepted; resetting the toast keeps
		// the next call from matching this call's message.
		waitFor(() -> "修改状态成功".equals(ShadowToast.getTextOfLatestToast()) && (order.isFinishing()
				|| ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		ShadowToast.reset();
	}

	@Test
	public void walksTheOrderFromPickupToDelivered() throws Exception {
		take("101");
		CurrentOrderActivity order = open();
		assertNotNull(((ImageView) order.findViewById(R.id.iv_code)).getDrawable());
		String created = order.getIntent().getStringExtra("dateCreated");
		// The creation date must look like a year in the 2000s and must differ from one fixed
		// date.
		assertTrue(created.startsWith("20") && !created.equals("2016-06-10"));
		assertEquals("发布日期:" + created, text(order, R.id.tv_create));
		assertEquals("送货", text(order, R.id.tv));
		String pickup = "您确认已经接到货物了吗？点击确认后将无法取消此订单，故意爽约可能会被投诉。";
		// Pickup is confirmed twice with the same message, each time on a newly opened screen;
		// after the second confirmation the button reads as finish delivery.
		changeStatus(order, pickup);
		changeStatus(open(), pickup);

		order = open();
		assertEquals("完成送货", ((TextView) order.findViewById(R.id.rel_tv).findViewById(R.id.tv)).getText().toString());
		Preference.SetPreference(context(), "ShowTag", "1"); // 首页从服务器取得的摇一摇开关
		// The delivery step asks for no confirmation first; with ShowTag set to 1 it raises a
		// reward dialog offering three shakes, and accepting it starts ShakeActivity.
		changeStatus(order, null);
		confirm("恭喜您获得3次摇一摇机会！现在就去摇出千元红包！");
		assertEquals(ShakeActivity.class.getName(), started(order).getComponent().getClassName());
	}

	@Test
	public void sharesToWeChatAndQQ() throws Exception {
		take("101");
		CurrentOrderActivity order = open();
		// The share button opens a popup window whose grid lists the targets: item 0 sends a
		// WeChat webpage request and item 1 a QQ share.
		order.findViewById(R.id.iv_fenxiang).performClick();
		GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.share_gridview);
		grid.performItemClick(null, 0, 0);
		// lastRequest and lastShareParams are static fields read straight off the SDK classes
		// after each pick.
		SendMessageToWX.Req req = (SendMessageToWX.Req) IWXAPI.lastRequest;
		String link = "https://app.cargoshare.example/customer/css/hd.html?cargoId=101";
		assertEquals(link, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals("我刚用妥妥接到从宏远煤场(河南省平顶山市新华区矿工路18号)到郑州热电厂(河南省郑州市金水区东风路9号)"
				+ "的订单，完成订单还能获得红包！快来抢单吧！", req.message.description);

		// The button is tapped again so that a new popup is the latest one before item 1 is
		// picked; both targets must carry the same link.
		order.findViewById(R.id.iv_fenxiang).performClick();
		((GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.share_gridview)).performItemClick(null, 1, 1);
		assertEquals(link, Tencent.lastShareParams.getString("targetUrl"));
	}

	@Test
	public void aDesignatedOrderCanBeCalledAboutAndCancelledButNotShared() throws Exception {
		// Cargo 104 is a designated order: sharing is refused with a toast, but calling and
		// cancelling still work.
		take("104");
		final CurrentOrderActivity order = open();
		order.findViewById(R.id.iv_fenxiang).performClick();
		assertEquals("指定单不可分享!", ShadowToast.getTextOfLatestToast());

		TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
		// With the SIM ready, tapping call raises a confirmation, and accepting it starts
		// ACTION_CALL to the shipper's number for this cargo.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		order.findViewById(R.id.tel).performClick();
		confirm("您将与货主通话");
		Intent call = started(order);
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:13700000104", call.getDataString());

		order.findViewById(R.id.rel_cancel).performClick();
		waitFor(() -> "取消订单成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(order.isFinishing());
	}
}
