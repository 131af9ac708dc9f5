/*
 * Covers the repair-shop list and the two paged lists it leads to, the price list and the merchant
 * list. It tests loading by location and truck type, star ratings, calling a shop, and keeping or
 * reloading the list around the price list. It also tests paging by six with pull-to-refresh, and
 * what a bottom scroll or a footer tap does when there is nothing to load. All three lists are
 * header-wrapped MyTopListViews, so rows() unwraps them and list positions start after the header.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvizo.adt.AppTest;
import com.alvizo.adt.R;
import com.alvizo.adt.pojo.OilItem;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.utils.MyTopListView;

public class BreakdownActivityTest extends AppTest {

	static BaseAdapter rows(ListView lv) {
		// This helper is package-visible so the price-list tests can reuse it; it returns null
		// until the first reply has set an adapter.
		return lv.getAdapter() == null ? null : (BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** MainActivity 的汽修入口 */
	private ActivityController<BreakdownActivity> open() {
		Intent in = new Intent(context(), BreakdownActivity.class).putExtra("cateId", "11")
				.putExtra("name", "汽修服务").putExtra("description", "汽修服务");
		return Robolectric.buildActivity(BreakdownActivity.class, in).setup();
	}

	@Test
	public void repairShopsNearByTruckTypeAndCall() throws Exception {
		login(DRIVER);
		// A position is stored in the map preferences before the screen opens, so the first load
		// already finds one.
		context().getSharedPreferences("baiduMap", Context.MODE_PRIVATE).edit()
				.putString("Longitude", "113.62").putString("Latitude", "34.75").commit();
		ActivityController<BreakdownActivity> c = open();
		final BreakdownActivity a = c.get();
		final ListView lv = (ListView) a.findViewById(R.id.list_breakdown);
		waitFor(() -> rows(lv) != null && rows(lv).getCount() == 6);
		TextView name = (TextView) rows(lv).getView(0, null, lv).findViewById(R.id.tv_breakdownname1);
		assertEquals("顺达汽修", name.getText().toString());
		assertEquals("6", ((TextView) rows(lv).getView(0, null, lv).findViewById(R.id.tv_breakdown_distance)).getText().toString());
		// The first shop's fourth star is lit, so that shop is rated at least four.
		assertEquals(R.drawable.starsmally, shadowOf(rows(lv).getView(0, null, lv).findViewById(R.id.iv_star4).getBackground()).getCreatedFromResId());

		// 选车型：轻型货车只有路路通救援
		a.findViewById(R.id.rel_selecttype).performClick();
		Intent type = shadowOf(a).getNextStartedActivity();
		assertEquals(MotorcycleTypeActivity.class.getName(), type.getComponent().getClassName());
		MotorcycleTypeActivity m = Robolectric.buildActivity(MotorcycleTypeActivity.class, type).setup().get();
		ListView types = (ListView) m.findViewById(R.id.list_motorcycle);
		// Position 2 in the type list is the type whose name the screen shows after returning.
		types.performItemClick(null, 2, 2);
		assertTrue(m.isFinishing());
		// The list is reloaded for the new type when the screen comes back to the front, and this
		// lifecycle sequence imitates that return.
		c.pause().stop().restart().resume();
		waitFor(() -> rows(lv).getCount() == 1);
		assertEquals("轻型货车", ((TextView) a.findViewById(R.id.tv_select_type)).getText().toString());

		// 打电话：确认后拨号
		rows(lv).getView(0, null, lv).findViewById(R.id.iv_call).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the call both finishes the screen and starts the dial intent.
		waitFor(() -> a.isFinishing());
		Intent call = shadowOf(a).getNextStartedActivity();
		// ACTION_CALL dials straight away, without opening the dialer first.
		assertEquals(Intent.ACTION_CALL + " tel:13600000302", call.getAction() + " " + call.getData());
	}

	@Test
	public void listKeptAfterThePriceListButReloadedAfterBack() throws Exception {
		login(DRIVER);
		ActivityController<BreakdownActivity> c = open();
		final BreakdownActivity a = c.get();
		final ListView lv = (ListView) a.findViewById(R.id.list_breakdown);
		waitFor(() -> rows(lv) != null && rows(lv).getCount() == 6);
		// Position 1 is the first shop, right after the header.
		lv.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("301", next.getStringExtra("merchantId"));
		BreakdownNextActivity n = Robolectric.buildActivity(BreakdownNextActivity.class, next).setup().get();
		n.findViewById(R.id.ll_back_abouttuotuo).performClick();
		// Leaving the price list by its back button leaves this flag set for the shop list.
		assertEquals("1", Preference.GetPreference(context(), "breakdown"));
		c.pause().stop().restart().resume();
		// The count is read at once with no wait, so the rows must already be there when the
		// screen returns.
		assertEquals(6, rows(lv).getCount());
		// 硬件返回键离开汽修，下次进来重新加载
		c.pause().stop().destroy();
		// A new instance created after destroy starts empty and must load the first page again.
		final ListView lv2 = (ListView) open().get().findViewById(R.id.list_breakdown);
		waitFor(() -> rows(lv2) != null && rows(lv2).getCount() == 6);
	}

	/** 四星商家的行复用给三星商家：第四颗星不再亮 */
	@Test
	public void aRecycledRowShowsOnlyTheStarsOfItsShop() throws Exception {
		login(DRIVER);
		final ListView lv = (ListView) open().get().findViewById(R.id.list_breakdown);
		waitFor(() -> rows(lv) != null && rows(lv).getCount() == 6);
		// Finds the first shop rated 3.0; the search has no upper bound, so the first page must
		// contain such a shop.
		int three = 0;
		while (!"3.0".equals(((OilItem) rows(lv).getItem(three)).getMerchantStart())) three++;
		// The row built for position 0, whose fourth star is lit, is passed back as the recycled
		// view for the three-star shop.
		View row = rows(lv).getView(three, rows(lv).getView(0, null, lv), lv);
		assertEquals(R.drawable.starsmally, shadowOf(row.findViewById(R.id.iv_star3).getBackground()).getCreatedFromResId());
		// A null background shows that the fourth star carried over from the earlier shop was
		// cleared.
		assertNull(row.findViewById(R.id.iv_star4).getBackground());
	}

	/** 滑到底部（底部栏露出）后停下 */
	private void scrollEnd(MyTopListView lv) throws Exception {
		// Selecting the last item scrolls the real list down until the footer shows; the idle
		// state that starts a load is sent only after that.
		lv.setSelection(lv.getCount() - 1);
		waitFor(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void shopsPricesAndMerchantsPageBySixWithRefresh() throws Exception {
		login(DRIVER);
		Intent prices = new Intent(context(), BreakdownNextActivity.class).putExtra("merchantId", "302")
				.putExtra("categoryId", "11").putExtra("distance", "17.5").putExtra("truckName", "");
		Intent merchants = new Intent(context(), ShopActivity.class).putExtra("cateId", "11")
				.putExtra("name", "维修救援").putExtra("description", "维修救援");
		MyTopListView[] lists = { (MyTopListView) open().get().findViewById(R.id.list_breakdown),
				(MyTopListView) Robolectric.buildActivity(BreakdownNextActivity.class, prices).setup().get().findViewById(R.id.list_breakdown_next),
				(MyTopListView) Robolectric.buildActivity(ShopActivity.class, merchants).setup().get().findViewById(R.id.list_shop) };
		for (final MyTopListView lv : lists) {
			waitFor(() -> rows(lv) != null && rows(lv).getCount() == 6);
			// 滑到底加载第二页，再到底没有新数据
			scrollEnd(lv);
			waitFor(() -> rows(lv).getCount() == 7);
			// Toasts are cleared first, so the latest toast can only come from the second bottom
			// scroll.
			ShadowToast.reset();
			scrollEnd(lv);
			assertEquals("无新数据", ShadowToast.getTextOfLatestToast());
			// 一路往下拉：列表先滚回顶部，再拉出刷新头，松开刷新回到第一页
			lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 0, 0));
			// Ten moves of 300 px each, from y 300 to 3000, first scroll the list back to the top
			// and then pull the header out.
			for (int y = 300; y <= 3000; y += 300)
				lv.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 50, y, 0));
			lv.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 50, 3000, 0));
			// The refresh replaces the seven rows with a first page of six.
			waitFor(() -> rows(lv).getCount() == 6);
		}
	}

	/** 打开三个分页列表，等第一页的结果（一个提示）出来后滑到底停下 */
	private void scrollAfterFirstPage(int toasts) throws Exception {
		// These intents carry fewer extras than the ones the shop list sends, and that is enough
		// for the first request.
		Intent prices = new Intent(context(), BreakdownNextActivity.class).putExtra("merchantId", "302").putExtra("truckName", "");
		Intent merchants = new Intent(context(), ShopActivity.class).putExtra("cateId", "11");
		MyTopListView[] lists = { (MyTopListView) open().get().findViewById(R.id.list_breakdown),
				(MyTopListView) Robolectric.buildActivity(BreakdownNextActivity.class, prices).setup().get().findViewById(R.id.list_breakdown_next),
				(MyTopListView) Robolectric.buildActivity(ShopActivity.class, merchants).setup().get().findViewById(R.id.list_shop) };
		// The toast count adds up across calls at one toast per screen per call, so it reaches 3
		// after the first call and 6 after the second.
		waitFor(() -> ShadowToast.shownToastCount() == toasts);
		for (MyTopListView lv : lists) {
			// Two visible of two total are just the header and footer with no rows, so this is a
			// bottom scroll on an empty list.
			lv.onScroll(lv, 0, 2, 2);
			lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
		// An unchanged count shows that none of the three bottom scrolls started a request that
		// ended in a toast.
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void scrollingAfterAFailedFirstPageLoadsNothing() throws Exception {
		// 服务器不在：第一页请求失败，还没有列表
		server.stop();
		// With the server stopped, each of the three first requests fails and shows one toast.
		scrollAfterFirstPage(3);
		// 服务器回来了，但没有登录：第一页是错误回复，列表为空、没有页码
		startServer();
		// The server is back but no one is logged in, so each first page is an error reply and
		// adds three more toasts.
		scrollAfterFirstPage(6);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingTheFooterOpensNothing() throws Exception {
		login(DRIVER);
		Intent merchants = new Intent(context(), ShopActivity.class).putExtra("cateId", "11");
		BreakdownActivity a = open().get();
		MyTopListView[] lists = { (MyTopListView) a.findViewById(R.id.list_breakdown),
				(MyTopListView) Robolectric.buildActivity(ShopActivity.class, merchants).setup().get().findViewById(R.id.list_shop) };
		// The starts made during setup are cleared, so only a footer tap could put one on the
		// queue.
		shadowOf(a).clearNextStartedActivities();
		for (final MyTopListView lv : lists) {
			waitFor(() -> rows(lv) != null && rows(lv).getCount() == 6);
			// 最后一行是底部栏（正在加载...）
			lv.performItemClick(null, lv.getCount() - 1, 0);
		}
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
