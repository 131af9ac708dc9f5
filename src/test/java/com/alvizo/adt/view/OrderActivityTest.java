/*
 * Tests the order screen's unpaid and completed lists, which live in the fragment with id
 * fragmentorder. list fetches a ListView from that fragment's view, and BreakdownActivityTest.rows
 * reads the rows behind it. unpaidOrder places a 35.00 car-wash order through the product pay
 * screen, which leaves the driver one unpaid order. Lists and rows arrive asynchronously, so tests
 * wait on both, then drive paging with synthetic scroll callbacks.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvizo.adt.AppTest;
import com.alvizo.adt.R;
import com.alvizo.adt.utils.MyTopListView;

public class OrderActivityTest extends AppTest {

	/** 洗车（35元）在商品支付页下单，留下一笔未支付的服务订单 */
	private void unpaidOrder() throws Exception {
		// The extras stand in for what the product page passes: sku id, type label, category id
		// and unit price. The typed amount of 35 equals the price.
		Intent in = new Intent(context(), PayActivity.class).putExtra("id", "408").putExtra("type", "洗车")
				.putExtra("categoryId", "9").putExtra("price", "35.00");
		final PayActivity p = Robolectric.buildActivity(PayActivity.class, in).setup().get();
		((EditText) p.findViewById(R.id.et_money1)).setText("35");
		p.findViewById(R.id.confirm).performClick();
		waitFor(() -> p.isFinishing());
	}

	private ListView list(OrderActivity o, int id) {
		View v = o.getSupportFragmentManager().findFragmentById(R.id.fragmentorder).getView();
		// Returns null while the fragment has no view yet, so callers can poll it.
		return v == null ? null : (ListView) v.findViewById(id);
	}

	@Test
	public void unpaidOrderPaidMovesToCompleted() throws Exception {
		login(DRIVER);
		unpaidOrder();
		final OrderActivity o = Robolectric.buildActivity(OrderActivity.class).setup().get();
		waitFor(() -> list(o, R.id.list_order) != null && BreakdownActivityTest.rows(list(o, R.id.list_order)) != null);
		ListView lv = list(o, R.id.list_order);
		assertEquals(1, BreakdownActivityTest.rows(lv).getCount());
		BreakdownActivityTest.rows(lv).getView(0, null, lv).findViewById(R.id.rel_orderpay).performClick();
		Intent pay = shadowOf(o).getNextStartedActivity();
		// Tapping the row's pay area opens payment carrying the order's sku, category and amount,
		// joined here for a single comparison.
		assertEquals("408 9 35.00", pay.getStringExtra("skuId") + " " + pay.getStringExtra("categoryId") + " " + pay.getStringExtra("money"));

		final PaySelectActivity a = Robolectric.buildActivity(PaySelectActivity.class, pay).setup().get();
		a.findViewById(R.id.btn_pay_sure).performClick();
		// The password gate is not built; its reply (code 1001 and the password) is handed
		// straight to the pay screen.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 1001, new Intent().putExtra("password", "123456"));
		waitFor(() -> a.isFinishing());

		final OrderActivity o2 = Robolectric.buildActivity(OrderActivity.class).setup().get();
		// Once the order is paid the unpaid list is empty, and the screen reports that with a
		// toast.
		waitFor(() -> "您没有未支付订单".equals(ShadowToast.getTextOfLatestToast()));
		o2.findViewById(R.id.complete_rbtn).performClick();
		waitFor(() -> list(o2, R.id.list_complete) != null && BreakdownActivityTest.rows(list(o2, R.id.list_complete)) != null);
		lv = list(o2, R.id.list_complete);
		// The order just paid is the first of two completed rows, showing 35.00 and account
		// payment.
		assertEquals(2, BreakdownActivityTest.rows(lv).getCount());
		View row = BreakdownActivityTest.rows(lv).getView(0, null, lv);
		assertEquals("订单金额:35.00 支付类型:账号支付", ((TextView) row.findViewById(R.id.tv_orderprice_complete)).getText() + " "
				+ ((TextView) row.findViewById(R.id.tv_pay_type)).getText());
	}

	@Test
	public void loadMoreHidesTheFooter() throws Exception {
		login(DRIVER);
		// Seven unpaid orders with pages of six means the first load holds 6 rows.
		for (int i = 0; i < 7; i++) unpaidOrder();
		final OrderActivity o = Robolectric.buildActivity(OrderActivity.class).setup().get();
		waitFor(() -> list(o, R.id.list_order) != null && BreakdownActivityTest.rows(list(o, R.id.list_order)) != null);
		final MyTopListView lv = (MyTopListView) list(o, R.id.list_order);
		assertEquals(6, BreakdownActivityTest.rows(lv).getCount());
		// First item 0 with 8 of 8 visible counts the refresh header, 6 rows and the footer, which
		// is the bottom. The idle state then starts load-more: the moreView footer shows until the
		// seventh row arrives, then hides.
		lv.onScroll(lv, 0, 8, 8);
		lv.onScrollStateChanged(lv, 0);
		Fragment f = o.getSupportFragmentManager().findFragmentById(R.id.fragmentorder);
		final View footer = ReflectionHelpers.getField(f, "moreView");
		assertEquals(View.VISIBLE, footer.getVisibility());
		waitFor(() -> BreakdownActivityTest.rows(lv).getCount() == 7);
		assertEquals(View.GONE, footer.getVisibility());
	}

	/** 拉到底（刷新头和底部栏都可见）后停下 */
	private static void toBottom(MyTopListView lv) {
		// With no rows, 2 of 2 visible means only the refresh header and the footer are present,
		// which is the bottom.
		lv.onScroll(lv, 0, 2, 2);
		lv.onScrollStateChanged(lv, 0);
	}

	/** 第一页回复到达前拉到底（握住服务器替身的锁，它的回复要等锁放开） */
	@Test
	public void scrollingUnpaidOrdersBeforeTheFirstPageWaitsForIt() throws Exception {
		login(DRIVER);
		// The screen is built and scrolled inside the block, so the scroll comes before any reply.
		// Once the lock is released the first page still loads and reports no unpaid orders.
		synchronized (server) {
			OrderActivity o = Robolectric.buildActivity(OrderActivity.class).setup().get();
			toBottom((MyTopListView) list(o, R.id.list_order));
		}
		waitFor(() -> "您没有未支付订单".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void tappingTheFooterOfUnpaidOrdersOpensNothing() throws Exception {
		login(DRIVER);
		final OrderActivity o = Robolectric.buildActivity(OrderActivity.class).setup().get();
		waitFor(() -> list(o, R.id.list_order) != null && BreakdownActivityTest.rows(list(o, R.id.list_order)) != null);
		while (shadowOf(o).getNextStartedActivity() != null) continue; // 取走登录后启动的首页
		// No order was placed, so the list has no unpaid rows, and position 1 sits after the
		// header. Tapping it starts nothing and keeps the screen open.
		list(o, R.id.list_order).performItemClick(null, 1, 1);
		assertNull(shadowOf(o).getNextStartedActivity());
		assertFalse(o.isFinishing());
	}

	@Test
	public void scrollingCompletedOrdersBeforeTheFirstPageWaitsForIt() throws Exception {
		login(DRIVER);
		final OrderActivity o = Robolectric.buildActivity(OrderActivity.class).setup().get();
		o.findViewById(R.id.complete_rbtn).performClick();
		// Running the tab switch now makes the completed list's view exist before it is scrolled.
		o.getSupportFragmentManager().executePendingTransactions();
		toBottom((MyTopListView) list(o, R.id.list_complete));
		// After the early scroll, the completed list must end up with exactly one row.
		waitFor(() -> BreakdownActivityTest.rows(list(o, R.id.list_complete)) != null
				&& BreakdownActivityTest.rows(list(o, R.id.list_complete)).getCount() == 1);
	}
}
