/*
 * Checks the withdrawal records screen. For a driver with one completed withdrawal, the row built
 * by the adapter must show its time, amount and status. A new driver gets a toast and an empty
 * list.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvizo.adt.AppTest;
import com.alvizo.adt.R;

public class GainMoneyRecordActivityTest extends AppTest {

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void recordsShowTimeAmountAndStatus() throws Exception {
		login(DRIVER);
		GainMoneyRecordActivity r = Robolectric.buildActivity(GainMoneyRecordActivity.class).setup().get();
		ListView list = (ListView) r.findViewById(R.id.list_gainmoney);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// getView with a null convertView inflates the row straight from the adapter, so its
		// fields can be read without laying out the list.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("2016-05-15 16:00:00", text(row, R.id.tv_gaintime2));
		assertEquals("200.00元", text(row, R.id.tv_gainmoney));
		assertEquals("提现(提现成功)", text(row, R.id.tv_tixian));
	}

	@Test
	public void noRecordsSaySo() throws Exception {
		login(NEW_DRIVER);
		GainMoneyRecordActivity r = Robolectric.buildActivity(GainMoneyRecordActivity.class).setup().get();
		waitFor(() -> "您还没有尝试过提现".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((ListView) r.findViewById(R.id.list_gainmoney)).getAdapter().getCount());
	}
}
