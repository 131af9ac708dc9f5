/*
 * Tests the pay-method screen, fed the Intent that the product pay screen starts after an order.
 * order places the order and returns that Intent. payWith taps confirm, checks that the gate was
 * requested with sign "payselect", and answers it with code 1001 and a password, as the gate does.
 * One test pays with a wallet coupon and follows the success screen back to the wallet balance;
 * the other covers setting a pay password first, a wrong password and a balance that is too small.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvizo.adt.AppTest;
import com.alvizo.adt.R;
import com.alvizo.adt.service.Preference;

public class PaySelectActivityTest extends AppTest {

	/** 商品的支付页（PayActivity）下单，得到它打开支付页的 Intent */
	private Intent order(String skuId, String categoryId, String price, String money) throws Exception {
		// The type extra is empty here, and money is the amount typed, which may differ from
		// price.
		Intent in = new Intent(context(), PayActivity.class).putExtra("id", skuId).putExtra("type", "")
				.putExtra("categoryId", categoryId).putExtra("price", price);
		final PayActivity p = Robolectric.buildActivity(PayActivity.class, in).setup().get();
		((EditText) p.findViewById(R.id.et_money1)).setText(money);
		p.findViewById(R.id.confirm).performClick();
		waitFor(() -> p.isFinishing());
		// The Intent started by PayActivity is the one the tests build PaySelectActivity from.
		return shadowOf(p).getNextStartedActivity();
	}

	/** 点确认支付，输入支付密码（LoginPwdActivity 返回 1001 和密码） */
	private void payWith(PaySelectActivity a, String password) {
		a.findViewById(R.id.btn_pay_sure).performClick();
		Intent pwd = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(LoginPwdActivity.class.getName() + " payselect", pwd.getComponent().getClassName() + " " + pwd.getStringExtra("sign"));
		shadowOf(a).receiveResult(pwd, 1001, new Intent().putExtra("password", password));
	}

	@Test
	public void payWithACouponFromTheWallet() throws Exception {
		login(DRIVER);
		ActivityController<PaySelectActivity> c = Robolectric.buildActivity(PaySelectActivity.class, order("403", "5", "50.00", "50")).setup();
		final PaySelectActivity a = c.get();
		TextView money = (TextView) a.findViewById(R.id.tv_pay_money);
		// Before a coupon is chosen, the paid amount equals the order amount: 50 and 50.00.
		assertEquals("订单金额：50元，实付：50.00元", money.getText().toString());

		a.findViewById(R.id.rel_pay_quan).performClick();
		Intent quan = shadowOf(a).getNextStartedActivity();
		assertEquals("403/5", quan.getStringExtra("skuId") + "/" + quan.getStringExtra("categoryId"));
		QuanActivity q = Robolectric.buildActivity(QuanActivity.class, quan).setup().get();
		final ListView list = (ListView) q.findViewById(R.id.list_quan);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// Tapping the only coupon and cycling the pay screen through stop and restart is how the
		// choice reaches it here. The paid amount drops from 50.00 to 40.00, matching the 10-yuan
		// discount shown.
		list.performItemClick(null, 0, 0);
		c.pause().stop().restart().resume();
		assertEquals("订单金额：50元，实付：40.00元", money.getText().toString());
		assertEquals("抵扣10元 使用码1", ((TextView) a.findViewById(R.id.tv_pay_quan)).getText().toString());

		payWith(a, "123456");
		waitFor(() -> a.isFinishing());
		Intent done = shadowOf(a).getNextStartedActivity();
		assertEquals(PayoffSuccessActivity.class.getName(), done.getComponent().getClassName());
		final PayoffSuccessActivity s = Robolectric.buildActivity(PayoffSuccessActivity.class, done).setup().get();
		while (shadowOf(s).getNextStartedActivity() != null) ; // 前面打开过的界面
		// The success screen starts the wallet later, so the test waits until that Intent is
		// queued.
		waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
		Intent wallet = shadowOf(s).getNextStartedActivity();
		assertEquals(WalletActivity.class.getName(), wallet.getComponent().getClassName());
		final WalletActivity w = Robolectric.buildActivity(WalletActivity.class, wallet).setup().get();
		// The wallet shows 460.00 after the 40.00 payment.
		waitFor(() -> "460.00元".equals(((TextView) w.findViewById(R.id.remain_money_tv)).getText().toString()));
	}

	@Test
	public void payPasswordFirstWrongPasswordAndTooSmallABalance() throws Exception {
		login(DRIVER);
		// With "hasPayPassword" false, confirm first opens pay-password setup. Result code 4001 is
		// taken as done, and the gate is requested next.
		Preference.SetPreference(context(), "hasPayPassword", "false");
		PaySelectActivity a = Robolectric.buildActivity(PaySelectActivity.class, order("408", "9", "35.00", "600")).setup().get();
		a.findViewById(R.id.btn_pay_sure).performClick();
		Intent set = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(PaySetPwdActivity.class.getName(), set.getComponent().getClassName());
		shadowOf(a).receiveResult(set, 4001, null);
		Intent pwd = shadowOf(a).getNextStartedActivityForResult().intent;
		// The server rejects 654321, and the screen stays open for a second attempt.
		shadowOf(a).receiveResult(pwd, 1001, new Intent().putExtra("password", "654321"));
		waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		Preference.SetPreference(context(), "hasPayPassword", "true");
		// The order amount of 600 is more than the balance, so a correct password still ends in
		// the top-up toast.
		payWith(a, "123456");
		waitFor(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
	}
}
