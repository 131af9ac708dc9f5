/*
 * Opens a pushed cargo order with the device placed by locate, taps its map icon, and checks that
 * the map screen shows the destination's longitude and latitude; locate, pushed, started and text
 * come from FreightTest.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;

import com.alvizo.adt.R;

public class MapActivityTest extends FreightTest {

	@Test
	public void showsThePointOfAFetchedCargosDestination() throws Exception {
		login(DRIVER);
		locate(112.39, 34.66);
		SupplyOrderActivity supply = pushed("101");
		supply.findViewById(R.id.iv_map2).performClick();
		Intent map = started(supply);
		MapActivity a = Robolectric.buildActivity(MapActivity.class, map).setup().get();
		assertEquals("经度：113.68\n纬度：34.79", text(a, R.id.tv_map_point));
	}
}
