package com.alvizo.adt.view;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.widget.RadioButton;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.alvizo.adt.fragment.FragmentOne;
import com.alvizo.adt.service.Preference;

public class FreightActivityTest extends FreightTest {

	private static String total(FreightActivity a) {
		TextView tv = (TextView) a.findViewById(R.id.tv_allorder);
		return tv == null ? "" : tv.getText().toString();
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
		c.pause().stop().restart().start().resume();
		waitFor(() -> "共计:7单".equals(total(freight)));
		assertTrue(((RadioButton) freight.findViewById(R.id.supply_rbtn)).isChecked());
		assertTrue(freight.getSupportFragmentManager().findFragmentById(R.id.fragmentlinear) instanceof FragmentOne);
	}
}
