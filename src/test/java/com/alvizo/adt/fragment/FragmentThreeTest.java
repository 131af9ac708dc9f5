/*
 * Opens the completed-orders tab of the freight hub and checks three things a completed order can
 * lead to. These are its detail screen with the settlement figures, deletion through a confirm
 * dialog, and opening the order when its poster is missing. completed() logs in, switches to the
 * tab and waits for the history list, which each test then uses.
 */
package com.alvizo.adt.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alvizo.adt.R;
import com.alvizo.adt.view.FreightActivity;
import com.alvizo.adt.view.FreightTest;
import com.alvizo.adt.view.HistoryOrderActivity;
import com.alvizo.adt.view.JiesuanActivity;

public class FragmentThreeTest extends FreightTest {

	private ListView completed() throws Exception {
		login(DRIVER);
		final FreightActivity freight = hub().get();
		// The history list exists only after this tab is selected, so the wait below also checks
		// that the view is there.
		freight.findViewById(R.id.hisorder_rbtn).performClick();
		// The count comes from the header-wrapping adapter and includes its extra entries, so a
		// value above 2 is taken to mean an order row has arrived.
		waitFor(() -> freight.findViewById(R.id.list_history) != null
				&& ((ListView) freight.findViewById(R.id.list_history)).getAdapter() != null
				&& ((ListView) freight.findViewById(R.id.list_history)).getAdapter().getCount() > 2);
		return (ListView) freight.findViewById(R.id.list_history);
	}

	@Test
	public void aCompletedOrderOpensItsDetailAndSettlement() throws Exception {
		ListView lv = completed();
		// Position 1 is the first order, because position 0 is the list header.
		lv.performItemClick(null, 1, 1);
		HistoryOrderActivity history = Robolectric.buildActivity(HistoryOrderActivity.class,
				started((FreightActivity) lv.getContext())).setup().get();
		assertEquals("发布日期:2016-05-20 10:00:00", text(history, R.id.tv_createdate));
		history.findViewById(R.id.bt_jiesuan).performClick();

		final JiesuanActivity settle = Robolectric.buildActivity(JiesuanActivity.class, started(history)).setup().get();
		waitFor(() -> "订单号:DD20160520001".equals(text(settle, R.id.tv_allorder)));
		assertEquals("付款方:李明(平顶山宏远煤场)", text(settle, R.id.payer));
		assertEquals("线上支付:300.00元", text(settle, R.id.tv_onlinepay));
		assertEquals("支付金额:2880.00元", text(settle, R.id.tv_pay));
		// The cash figure is the amount paid minus the online part: 2880.00 - 300.00 = 2580.0,
		// shown here with one decimal.
		assertEquals("现金支付:2580.0元", text(settle, R.id.tv_realpayy));
	}

	@Test
	public void aCompletedOrderCanBeDeleted() throws Exception {
		ListView lv = completed();
		final ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// A fresh row view is built for the first order and its delete button is clicked directly,
		// without the row being on screen.
		rows.getView(0, null, lv).findViewById(R.id.pay).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除此订单吗", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除订单成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The count is read from the adapter captured before deletion, so zero shows the order was
		// removed from the list the screen displays.
		assertEquals(0, rows.getCount());
	}

	/** 服务器数据里没有发布者的已完成订单 */
	@Test
	public void aCompletedOrderWithoutItsPosterOpens() throws Exception {
		ListView lv = completed();
		// The first order's poster field is cleared by reflection, as if the server had sent no
		// poster.
		ReflectionHelpers.setField(lv.getItemAtPosition(1), "promulgator", null);
		lv.performItemClick(null, 1, 1);
		Intent history = started((FreightActivity) lv.getContext());
		assertEquals(HistoryOrderActivity.class.getName(), history.getComponent().getClassName());
		// The missing poster becomes an empty realName extra in the intent that opens the detail
		// screen.
		assertEquals("", history.getStringExtra("realName"));
	}
}
