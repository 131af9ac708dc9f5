/*
 * Checks a repair shop's price list and the order form it opens. It covers the extras each row
 * passes, how the total is filled in and checked before submit, and the confirm shown when no
 * rating is given. priceList() opens merchant 301's list and waits for its two rows; orderForm()
 * taps the first row and builds the form from the intent that tap started.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alvizo.adt.AppTest;
import com.alvizo.adt.R;
import com.alvizo.adt.adapter.BreakdownNextAdapter;
import com.alvizo.adt.pojo.BreakdownNextInfo;

public class BreakdownNextActivityTest extends AppTest {

	/** 汽修商家 301 的价目表，两项都已显示 */
	private BreakdownNextActivity priceList() throws Exception {
		login(DRIVER);
		Intent in = new Intent(context(), BreakdownNextActivity.class).putExtra("merchantId", "301")
				.putExtra("categoryId", "11").putExtra("distance", "12.5").putExtra("truckName", "重型货车");
		BreakdownNextActivity n = Robolectric.buildActivity(BreakdownNextActivity.class, in).setup().get();
		final ListView lv = (ListView) n.findViewById(R.id.list_breakdown_next);
		waitFor(() -> BreakdownActivityTest.rows(lv) != null && BreakdownActivityTest.rows(lv).getCount() == 2);
		return n;
	}

	/** 汽修商家的价目表（BreakdownActivity 点选商家时带的值），点第一项进下单 */
	private GreaseActivity orderForm() throws Exception {
		BreakdownNextActivity n = priceList();
		final ListView lv = (ListView) n.findViewById(R.id.list_breakdown_next);
		BreakdownActivityTest.rows(lv).getView(0, null, lv).findViewById(R.id.rel_berakdown_info).performClick();
		Intent grease = shadowOf(n).getNextStartedActivity();
		// The five extras are joined with spaces, so a single assertion compares all of them.
		assertEquals("401 1200.00 1100.00 80.00 10.0", grease.getStringExtra("id") + " " + grease.getStringExtra("realPrice") + " "
				+ grease.getStringExtra("fuPrice") + " " + grease.getStringExtra("servicePrice") + " " + grease.getStringExtra("helpPrice"));
		// The form is built from the very intent the row started, so it sees exactly those extras.
		return Robolectric.buildActivity(GreaseActivity.class, grease).setup().get();
	}

	@Test
	public void priceListThenRateAndOrder() throws Exception {
		final GreaseActivity g = orderForm();
		g.findViewById(R.id.pj_price).performClick();
		// The pj_price choice fills the total as realPrice + servicePrice + helpPrice: 1200.00 +
		// 80.00 + 10.0 = 1290.0.
		assertEquals("1290.0", ((EditText) g.findViewById(R.id.et_msg)).getText().toString());
		((RatingBar) g.findViewById(R.id.app_ratingbar)).setRating(4);
		((CheckBox) g.findViewById(R.id.chk_01)).setChecked(true);
		// With a rating given, submit goes straight through without the no-rating confirm seen in
		// orderFormRules.
		g.findViewById(R.id.bt_submit).performClick();
		waitFor(() -> g.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderFormRules() throws Exception {
		GreaseActivity g = orderForm();
		EditText total = (EditText) g.findViewById(R.id.et_msg);
		g.findViewById(R.id.bt_submit).performClick();
		// Submitting before a price is chosen is refused first.
		assertEquals("请选择配件价格", ShadowToast.getTextOfLatestToast());
		g.findViewById(R.id.pj_price).performClick();
		total.setText("");
		g.findViewById(R.id.bt_submit).performClick();
		// Choosing a price fills the total, so the total is cleared here to reach the empty check.
		assertEquals("合计金额不能为空", ShadowToast.getTextOfLatestToast());
		g.findViewById(R.id.fc).performClick();
		total.setText("1000");
		g.findViewById(R.id.bt_submit).performClick();
		// After choosing fc the price is fuPrice, 1100.00, so a total of 1000 falls below it and
		// is refused by a dialog instead of a toast.
		assertEquals("合计金额小于配件价格", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// 不评价时先确认
		total.setText("1190");
		// 1190 = 1100.00 + 80.00 + 10.0, so the amount checks pass and only the missing rating
		// stops the submit.
		g.findViewById(R.id.bt_submit).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定不再对商家进行评价?", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aTotalThatIsNoNumberIsRefused() throws Exception {
		GreaseActivity g = orderForm();
		// 数字键盘能输入单独一个小数点：原厂价、副厂价两种都提示，不崩溃
		for (int price : new int[] { R.id.pj_price, R.id.fc }) {
			g.findViewById(price).performClick();
			((EditText) g.findViewById(R.id.et_msg)).setText(".");
			g.findViewById(R.id.bt_submit).performClick();
			// A lone "." is not a number, so the form must refuse it with a toast for either
			// price.
			assertEquals("请正确输入金额", ShadowToast.getTextOfLatestToast());
		}
	}

	/** 行画的次序和位置不同（如往回滑时先画下面一行）：点哪行带哪行的救援费 */
	@Test
	public void eachRowCarriesItsOwnHelpPrice() throws Exception {
		BreakdownNextActivity n = priceList();
		final ListView lv = (ListView) n.findViewById(R.id.list_breakdown_next);
		ArrayList<BreakdownNextInfo> prices = new ArrayList<BreakdownNextInfo>();
		prices.add((BreakdownNextInfo) BreakdownActivityTest.rows(lv).getItem(0));
		prices.add((BreakdownNextInfo) BreakdownActivityTest.rows(lv).getItem(1));
		// A fresh adapter over the same two items lets the test choose the order in which the rows
		// are built.
		BreakdownNextAdapter rows = new BreakdownNextAdapter(prices, n, "12.5", "301", "");
		// Row 1 is built first, as happens when scrolling back up.
		View lower = rows.getView(1, null, lv);
		rows.getView(0, null, lv).findViewById(R.id.rel_berakdown_info).performClick();
		assertEquals("10.0", shadowOf(n).getNextStartedActivity().getStringExtra("helpPrice"));
		lower.findViewById(R.id.rel_berakdown_info).performClick();
		// The earlier view still carries its own item's help price, 28.0, not the 10.0 of the row
		// built after it.
		assertEquals("28.0", shadowOf(n).getNextStartedActivity().getStringExtra("helpPrice"));
	}
}
