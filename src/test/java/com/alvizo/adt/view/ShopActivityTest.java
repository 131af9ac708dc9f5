/*
 * Follows the shop flow from a category list to a merchant, its product, the pay screen and the
 * payment choice, passing each started intent into the next activity and checking the extras
 * handed over at every step. The second test covers a category that only shows a coming-soon
 * dialog and the pay screen's amount checks; the third covers the coupon button on a merchant row.
 * open() starts ShopActivity with a category id and a fixed name and description.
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
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alvizo.adt.AppTest;
import com.alvizo.adt.R;
import com.alvizo.adt.utils.CommonUtils;

public class ShopActivityTest extends AppTest {

	private ShopActivity open(String cateId) {
		Intent in = new Intent(context(), ShopActivity.class).putExtra("cateId", cateId)
				.putExtra("name", "住宿餐饮").putExtra("description", "住宿餐饮");
		return Robolectric.buildActivity(ShopActivity.class, in).setup().get();
	}

	@Test
	public void merchantsProductsAndPay() throws Exception {
		login(DRIVER);
		ShopActivity s = open("13");
		final ListView lv = (ListView) s.findViewById(R.id.list_shop);
		// rows(lv) holds one merchant; the click below reaches it at list position 1, while the
		// coupon test uses index 0 of rows(lv) for the same row.
		waitFor(() -> BreakdownActivityTest.rows(lv) != null && BreakdownActivityTest.rows(lv).getCount() == 1);
		lv.performItemClick(null, 1, 1);
		Intent info = shadowOf(s).getNextStartedActivity();
		assertEquals("304/13", info.getStringExtra("merchantId") + "/" + info.getStringExtra("categoryId"));

		ShopInformationActivity si = Robolectric.buildActivity(ShopInformationActivity.class, info).setup().get();
		final ExpandableListView ex = (ExpandableListView) si.findViewById(R.id.explist);
		waitFor(() -> ex.getExpandableListAdapter() != null && ex.getExpandableListAdapter().getGroupCount() == 1);
		ExpandableListAdapter a = ex.getExpandableListAdapter();
		// The pay button is in the child view, so the child is built straight from the adapter and
		// its rel_pay clicked.
		a.getChildView(0, 0, false, null, ex).findViewById(R.id.rel_pay).performClick();
		Intent pay = shadowOf(si).getNextStartedActivity();
		// Joined into one string so one assertion covers all four extras; the price arrives as the
		// text 68.00.
		assertEquals("409 住宿 13 68.00", pay.getStringExtra("id") + " " + pay.getStringExtra("type") + " "
				+ pay.getStringExtra("categoryId") + " " + pay.getStringExtra("price"));

		final PayActivity p = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		((EditText) p.findViewById(R.id.et_money1)).setText("68");
		p.findViewById(R.id.confirm).performClick();
		waitFor(() -> p.isFinishing());
		Intent select = shadowOf(p).getNextStartedActivity();
		assertEquals(PaySelectActivity.class.getName(), select.getComponent().getClassName());
		// money keeps the typed text 68 rather than the product's 68.00, and skuId is the product
		// id 409.
		assertEquals("409 13 68", select.getStringExtra("skuId") + " " + select.getStringExtra("categoryId") + " " + select.getStringExtra("money"));
		assertTrue(!"".equals(select.getStringExtra("orderId")));
	}

	@Test
	public void comingSoonCategoriesAndPayAmountRules() throws Exception {
		login(DRIVER);
		final ShopActivity s = open("1");
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("敬请期待", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> s.isFinishing());

		Intent pay = new Intent(context(), PayActivity.class).putExtra("id", "408").putExtra("type", "洗车")
				.putExtra("categoryId", "9").putExtra("price", "35.00");
		PayActivity p = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		EditText money = (EditText) p.findViewById(R.id.et_money1);
		// Each pair is an amount and the toast it should raise; the price is 35.00, so 30 is below
		// the unit price while 35 later passes these checks.
		String[][] cases = { { "", "请输入金额" }, { "3..5", "请正确输入金额" }, { "0", "支付金额不能为0元" }, { "30", "支付金额不能小于单价" } };
		for (String[] c : cases) {
			money.setText(c[0]);
			p.findViewById(R.id.confirm).performClick();
			// The amount is the assertion message, naming the failing case.
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
		}
		// With the server stopped the order request fails; the screen is expected to show
		// REQUEST_ERROR and stay open.
		server.stop(); // 下单请求失败，不去支付
		money.setText("35");
		p.findViewById(R.id.confirm).performClick();
		waitFor(() -> CommonUtils.REQUEST_ERROR.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!p.isFinishing());
	}

	@Test
	public void couponButtonOpensTheUsableVouchers() throws Exception {
		login(DRIVER);
		ShopActivity s = open("13");
		final ListView lv = (ListView) s.findViewById(R.id.list_shop);
		waitFor(() -> BreakdownActivityTest.rows(lv) != null && BreakdownActivityTest.rows(lv).getCount() == 1);
		BreakdownActivityTest.rows(lv).getView(0, null, lv).findViewById(R.id.iv_quan).performClick();
		Intent quan = shadowOf(s).getNextStartedActivity();
		// The concatenation shows skuId is an empty string here, since a null extra would print as
		// null/13.
		assertEquals("/13", quan.getStringExtra("skuId") + "/" + quan.getStringExtra("categoryId"));
		QuanActivity q = Robolectric.buildActivity(QuanActivity.class, quan).setup().get();
		final ListView list = (ListView) q.findViewById(R.id.list_quan);
		// The voucher list opened from the coupon button is expected to hold two entries.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
	}
}
