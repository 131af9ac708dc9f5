/*
 * Exercises the cargo detail screen under Robolectric. Each test logs a driver in, usually fixes a
 * location, and opens a cargo either from the hub list or directly by id. It then checks the
 * labels shown and what tapping the take-order button leads to. The cases are a successful take, a
 * driver without certification or under review, a full cargo, a deleted cargo, a missing stored
 * location and a missing phone ID.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alvizo.adt.R;
import com.alvizo.adt.service.Preference;

public class SupplyOrderActivityTest extends FreightTest {

	@Test
	public void takesTheCargoOfARowAndTheHubOpensOnOrdersUnderWay() throws Exception {
		login(DRIVER);
		locate(112.39, 34.66);
		final FreightActivity freight = hub().get();
		final ListView lv = (ListView) freight.findViewById(R.id.list_supply);
		// Waits until the adapter exists and holds more than two rows, so that clicking position 1
		// hits a real row rather than a null or empty adapter.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
		lv.performItemClick(null, 1, 1);
		Intent row = started(freight);
		assertEquals("108", row.getStringExtra("cargoId"));

		// Reuses the intent the hub started, so the detail screen receives the same cargoId extra
		// of 108.
		final SupplyOrderActivity supply = Robolectric.buildActivity(SupplyOrderActivity.class, row).setup().get();
		assertEquals("出发地:洛阳钢铁(河南省洛阳市涧西区长安路3号)", text(supply, R.id.tv_source));
		assertEquals("目的地:河南省郑州市中原区建设路66号", text(supply, R.id.tv_desnity));
		assertEquals("运费:55元/吨", text(supply, R.id.tv_price));
		assertEquals("需要车辆:2辆", text(supply, R.id.tv_trucks));
		assertEquals("距您0.0公里", text(supply, R.id.tv_sdetails));
		// The destination distance is only pinned to 110 to 119 km with any decimals. For example,
		// "距您113.27公里" passes, while "距您120.0公里" and "距您113公里" fail.
		assertTrue(text(supply, R.id.tv_ddetails).matches("距您11\\d\\.\\d+公里"));

		supply.findViewById(R.id.takeorderr).performClick();
		waitFor(() -> "接单成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(supply.isFinishing());

		// Builds a fresh hub after the take to check that it shows one order and opens with the
		// new-order tab selected.
		final FreightActivity again = Robolectric.buildActivity(FreightActivity.class).setup().get();
		waitFor(() -> "共计:1单".equals(text(again, R.id.tv_allorder)));
		assertTrue(((RadioButton) again.findViewById(R.id.neworder_rbtn)).isChecked());
	}

	@Test
	public void takingAsksForCertificationFirst() throws Exception {
		login(NEW_DRIVER);
		locate(112.39, 34.66);
		SupplyOrderActivity supply = pushed("101");
		supply.findViewById(R.id.takeorderr).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您没有填写认证信息，请先认证", shadowOf(dialog).getMessage().toString());
		// Confirming the dialog must start the certification submission screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(RenzhengtijiaoActivity.class.getName(),
				started(supply).getComponent().getClassName());

		// 认证资料提交后审核中
		Preference.SetPreference(context(), "certificationStatus", "1");
		// With the stored status set to "1", a second open and tap shows the review-pending toast
		// instead of the dialog.
		pushed("101").findViewById(R.id.takeorderr).performClick();
		assertEquals("您的认证信息正在审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFullCargoAndADeletedOne() throws Exception {
		login(DRIVER);
		locate(112.39, 34.66);
		SupplyOrderActivity supply = pushed("107");
		supply.findViewById(R.id.takeorderr).performClick();
		waitFor(() -> "接单成功".equals(ShadowToast.getTextOfLatestToast()));
		// After a successful take from a directly opened cargo, the screen starts the hub.
		assertEquals(FreightActivity.class.getName(),
				started(supply).getComponent().getClassName());

		// 货源 107 只要一辆车，别的司机看到已接满
		Preference.RemovePreference(context(), "authToken"); // 退出登录（设置页）
		login(NEW_DRIVER);
		// For the second driver the take button itself is labelled full.
		assertEquals("已接满", text(pushed("107"), R.id.takeorderr));

		final SupplyOrderActivity deleted = pushed("105");
		// A deleted cargo shows its dialog as soon as the screen opens, before any tap.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("该货源已被删除", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> deleted.isFinishing());
	}

	@Test
	public void aPushedCargoOpensBeforeAnyLocationWasStored() throws Exception {
		login(DRIVER);
		Preference.SetPreference(context(), "phoneID", "860000000000001");
		// No locate call here, so no location is stored.
		SupplyOrderActivity supply = pushed("101");
		assertEquals("价格:85元/吨", text(supply, R.id.tv_price));
		// The price label uses the "价格" prefix, and the distance reads "0" with no decimal, unlike
		// the "0.0" shown when a location is stored.
		assertEquals("距您0公里", text(supply, R.id.tv_sdetails));
	}

	@Test
	public void withoutAPhoneIdTheCargoOpensButIsNotTaken() throws Exception {
		login(DRIVER);
		locate(112.39, 34.66);
		Preference.RemovePreference(context(), "phoneID"); // 首页还没写下 phoneID，本机号码也读不到
		SupplyOrderActivity supply = pushed("101");
		assertEquals("价格:85元/吨", text(supply, R.id.tv_price));
		supply.findViewById(R.id.takeorderr).performClick();
		waitFor(() -> true);
		// The toast reports the missing phone ID, and the screen stays open, so the take did not
		// complete.
		assertEquals("phoneID是null", ShadowToast.getTextOfLatestToast());
		assertTrue(!supply.isFinishing());
	}
}
