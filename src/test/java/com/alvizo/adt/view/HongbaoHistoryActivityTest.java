/*
 * Checks that the opened red packet history lists one packet for the driver, with its amount and
 * time formatted in the row the adapter builds.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvizo.adt.AppTest;
import com.alvizo.adt.R;

public class HongbaoHistoryActivityTest extends AppTest {

	@Test
	public void listsTheOpenedRedPackets() throws Exception {
		login(DRIVER);
		HongbaoHistoryActivity a = Robolectric.buildActivity(HongbaoHistoryActivity.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.list_hongbaohistory);
		// Exactly one row is expected, matching the single opened packet and 2.50 total shown on
		// the summary screen.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("红包 2.50元", ((TextView) row.findViewById(R.id.tv_hongbao_money)).getText().toString());
		assertEquals("2016-05-10 08:05:00", ((TextView) row.findViewById(R.id.tv_hongbao_time)).getText().toString());
	}
}
