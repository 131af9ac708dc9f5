/*
 * Tests the cargo filter. filter opens FreightActivity through FreightTest's hub(), follows its
 * filter button into SelectTwoActivity, ticks the rows whose county matches each argument,
 * confirms, and brings the hub back to the foreground. The hub controller is kept in a field so
 * the tests can then wait on its total label and read its list.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.alvizo.adt.pojo.AddressSelectInfo;

public class SelectTwoActivityTest extends FreightTest {

	private ActivityController<FreightActivity> hub;

	private String total() {
		return ((TextView) hub.get().findViewById(R.id.tv_allorder)).getText().toString();
	}

	/** 从货源页的筛选按钮打开筛选页，选出发地（和目的地）后确定，回到货源页 */
	private void filter(String... counties) throws Exception {
		login(DRIVER);
		hub = hub();
		// Seven orders before any filter; the filtered counts are compared with this.
		waitFor(() -> "共计:7单".equals(total()));
		hub.get().findViewById(R.id.select).performClick();
		Intent next = shadowOf(hub.get()).getNextStartedActivity();
		assertEquals(SelectTwoActivity.class.getName(), next.getComponent().getClassName());
		final SelectTwoActivity select = Robolectric.buildActivity(SelectTwoActivity.class, next).setup().get();
		final ListView lv = (ListView) select.findViewById(R.id.list_select_address);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		for (String county : counties) {
			// Every row whose county equals the name is clicked, so a name with no matching row
			// clicks nothing.
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				if (county.equals(((AddressSelectInfo) lv.getAdapter().getItem(i)).getCounty())) {
					lv.performItemClick(null, i, i);
				}
			}
		}
		select.findViewById(R.id.btn_select_sure).performClick();
		assertEquals(true, select.isFinishing());
		// The filter screen was built separately, so the hub is stepped by hand through the
		// lifecycle it would go through when the screen above it closes.
		hub.pause().stop().restart().start().resume();
	}

	@Test
	public void filtersCargoByTheChosenStartPlace() throws Exception {
		filter("金水区");
		waitFor(() -> "共计:2单".equals(total()));
		ListView lv = (ListView) hub.get().findViewById(R.id.list_supply);
		// getView(1, ...) renders the second filtered order, whose start address lies in the
		// chosen district.
		TextView from = (TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.text_from);
		assertEquals("出发地:河南省郑州市金水区经三路9号", from.getText().toString());
	}

	@Test
	public void aFilterWithoutCargoSaysSo() throws Exception {
		filter("卫东区", "金水区");
		waitFor(() -> "该筛选条件没有货源".equals(ShadowToast.getTextOfLatestToast()) && "共计:0单".equals(total()));
	}
}
