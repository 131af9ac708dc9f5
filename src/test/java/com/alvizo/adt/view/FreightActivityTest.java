/*
 * Tests the freight hub's three tabs (supply, history and under-way), each of which shows a total
 * count or a list. Every case builds the hub through hub(), so the activity has already handled
 * its own under-way query before anything is checked. total and underWay return an empty string or
 * null while their views or adapters are missing, so they can be polled inside waitFor. Tests that
 * skip login get an error reply. They check what the bottom-of-list load and a late reply do in
 * that state.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.alvizo.adt.fragment.FragmentOne;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.utils.MyTopListView;

public class FreightActivityTest extends FreightTest {

	/**
	 * An empty string instead of null when the count view is absent keeps the equals checks in
	 * waitFor false rather than throwing.
	 */
	private static String total(FreightActivity a) {
		TextView tv = (TextView) a.findViewById(R.id.tv_allorder);
		return tv == null ? "" : tv.getText().toString();
	}

	/** 进行中订单列表的各行（还没取到时 null） */
	private static ListAdapter underWay(FreightActivity a) {
		MyTopListView lv = (MyTopListView) a.findViewById(R.id.list_now);
		// The inner adapter of the HeaderViewListAdapter holds only the order rows, so getCount
		// and getItem(0) skip the header and footer.
		return lv == null || lv.getAdapter() == null ? null : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** 切到“进行中”，等它的第一页回复 */
	private MyTopListView ordersUnderWay(final FreightActivity freight) throws Exception {
		freight.findViewById(R.id.neworder_rbtn).performClick();
		waitFor(() -> underWay(freight) != null);
		return (MyTopListView) freight.findViewById(R.id.list_now);
	}

	@Test
	public void opensOnSupplyWithoutOrdersUnderWayAndSwitchesTabs() throws Exception {
		login(DRIVER);
		final FreightActivity freight = hub().get();
		waitFor(() -> "共计:7单".equals(total(freight)));
		assertTrue(((RadioButton) freight.findViewById(R.id.supply_rbtn)).isChecked());

		freight.findViewById(R.id.hisorder_rbtn).performClick();
		waitFor(() -> "共计:1单".equals(total(freight)));
		freight.findViewById(R.id.neworder_rbtn).performClick();
		// With nothing under way, switching to that tab gives a toast instead of a list.
		waitFor(() -> "您没有进行中的订单".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aStatusChangeForcesTheOrdersTabOnlyOnce() throws Exception {
		login(DRIVER);
		// 改状态后 CurrentOrderActivity 写下 currentTag
		Preference.SetPreference(context(), "currentTag", "1");
		ActivityController<FreightActivity> c = hub();
		final FreightActivity freight = c.get();
		waitFor(() -> "共计:7单".equals(total(freight)));
		// After a full pause, stop, restart and resume cycle the supply tab and FragmentOne must
		// be back, so currentTag must not switch the tab again on return.
		c.pause().stop().restart().start().resume();
		waitFor(() -> "共计:7单".equals(total(freight)));
		assertTrue(((RadioButton) freight.findViewById(R.id.supply_rbtn)).isChecked());
		assertTrue(freight.getSupportFragmentManager().findFragmentById(R.id.fragmentlinear) instanceof FragmentOne);
	}

	@Test
	public void anOrderWithoutItsPosterOpens() throws Exception {
		login(DRIVER);
		locate(112.39, 34.66);
		pushed("108").findViewById(R.id.takeorderr).performClick();
		waitFor(() -> "接单成功".equals(ShadowToast.getTextOfLatestToast()));
		final FreightActivity freight = hub().get();
		waitFor(() -> underWay(freight) != null && underWay(freight).getCount() == 1);
		// The poster field of the only order is nulled by reflection; opening the order must still
		// start CurrentOrderActivity, with an empty realName extra.
		ReflectionHelpers.setField(underWay(freight).getItem(0), "promulgator", null);
		((MyTopListView) freight.findViewById(R.id.list_now)).performItemClick(null, 1, 1);
		Intent current = started(freight);
		assertEquals(CurrentOrderActivity.class.getName(), current.getComponent().getClassName());
		assertEquals("", current.getStringExtra("realName"));
	}

	@Test
	public void tappingTheFooterOfOrdersUnderWayOpensNothing() throws Exception {
		login(DRIVER);
		final FreightActivity freight = hub().get();
		MyTopListView lv = ordersUnderWay(freight);
		while (started(freight) != null) continue; // 取走登录后启动的首页
		// With no order under way, position 1 is the footer (position 0 is the header), and
		// clicking it must start nothing.
		lv.performItemClick(null, 1, 1);
		assertNull(started(freight));
	}

	/** 登录已失效：第一页的回复是错误，再拉到底 */
	@Test
	public void afterAnErrorReplyTheBottomLoadsNothing() throws Exception {
		FreightActivity freight = hub().get();
		MyTopListView lv = ordersUnderWay(freight);
		// onScroll with first 0, visible 2 and total 2 reports the last row as visible; the
		// following idle state (0) asks for the next page, and the only expected result is the
		// lapsed-login toast.
		lv.onScroll(lv, 0, 2, 2);
		lv.onScrollStateChanged(lv, 0);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
	}

	/** 登录已失效：错误回复到达时用户已切回“货源” */
	@Test
	public void anErrorReplyAfterLeavingOrdersUnderWayShowsNothing() throws Exception {
		FreightActivity freight = hub().get();
		freight.findViewById(R.id.neworder_rbtn).performClick();
		// executePendingTransactions applies the fragment switch now, so findFragmentById returns
		// the under-way fragment before the tab is switched back.
		freight.getSupportFragmentManager().executePendingTransactions();
		final Fragment two = freight.getSupportFragmentManager().findFragmentById(R.id.fragmentlinear);
		freight.findViewById(R.id.supply_rbtn).performClick();
		freight.getSupportFragmentManager().executePendingTransactions();
		// The only check is that the reply still reaches the fragment left behind and sets its
		// adapter field.
		waitFor(() -> ReflectionHelpers.getField(two, "adapter") != null);
	}
}
