/*
 * Follows one recharge from the balance screen through the bank-card form and the password gate to
 * the results screen and back to the wallet, handing each started Intent to the next activity
 * built. The wallet is opened first and waited on until it shows the card's last digits, and the
 * recharge screen then shows the same digits. The last part checks that leaving the results screen
 * before its countdown ends starts no wallet screen.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alvizo.adt.AppTest;
import com.alvizo.adt.R;

public class RechargeActivityTest extends AppTest {

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void rechargeThroughTheGateGrowsTheBalance() throws Exception {
		login(DRIVER);
		WalletActivity w = Robolectric.buildActivity(WalletActivity.class).setup().get();
		waitFor(() -> "尾号3445/修改".equals(text(w, R.id.pay_tv1)));
		BalanceActivity b = Robolectric.buildActivity(BalanceActivity.class).setup().get();
		b.findViewById(R.id.chongzhi).performClick();
		RechargeActivity r = Robolectric.buildActivity(RechargeActivity.class, shadowOf(b).getNextStartedActivity()).setup().get();
		assertEquals("充值银行卡：尾号3445", text(r, R.id.tv_recharge_card));
		((EditText) r.findViewById(R.id.et_recharge_money)).setText("100");
		r.findViewById(R.id.btn_recharge_next).performClick();
		Intent next = shadowOf(r).getNextStartedActivity();
		// The next screen receives the card tail, phone number and amount as strings.
		assertEquals("3445", next.getStringExtra("paynum"));
		assertEquals(DRIVER, next.getStringExtra("payphone"));
		assertEquals("100", next.getStringExtra("paymoney"));

		RechargeNextActivity n = Robolectric.buildActivity(RechargeNextActivity.class, next).setup().get();
		n.findViewById(R.id.btn_sure).performClick();
		// An empty form is rejected first, then a five-digit card password; six digits go on to
		// the gate.
		assertEquals("请将信息填写完整再提交", ShadowToast.getTextOfLatestToast());
		((EditText) n.findViewById(R.id.et_payphone)).setText(DRIVER);
		((EditText) n.findViewById(R.id.et_paycardpassword)).setText("88888");
		n.findViewById(R.id.btn_sure).performClick();
		assertEquals("请输入6位密码", ShadowToast.getTextOfLatestToast());
		((EditText) n.findViewById(R.id.et_paycardpassword)).setText("888888");
		n.findViewById(R.id.btn_sure).performClick();
		// The gate is requested with code 2000 and sign "recharge". Its own result code and Intent
		// are passed back through receiveResult, standing in for the platform's result delivery.
		IntentForResult forGate = shadowOf(n).getNextStartedActivityForResult();
		assertEquals(2000, forGate.requestCode);
		assertEquals("recharge", forGate.intent.getStringExtra("sign"));

		LoginPwdActivity g = Robolectric.buildActivity(LoginPwdActivity.class, forGate.intent).setup().get();
		((EditText) g.findViewById(R.id.et_pwd3)).setText("123456");
		g.findViewById(R.id.bt_confirm2).performClick();
		waitFor(() -> g.isFinishing());
		shadowOf(n).receiveResult(forGate.intent, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
		waitFor(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
		Intent results = shadowOf(n).getNextStartedActivity();
		assertEquals(RechargeResultsActivity.class.getName(), results.getComponent().getClassName());

		// 倒计时后回到钱包，余额多了 100
		RechargeResultsActivity res = Robolectric.buildActivity(RechargeResultsActivity.class, results).setup().get();
		// The countdown text reaching one second marks the point where the wallet has been
		// started.
		waitFor(() -> " 1秒后自动跳转至我的钱包".equals(text(res, R.id.tv_time)));
		Intent back = shadowOf(res).getNextStartedActivity();
		assertEquals(WalletActivity.class.getName(), back.getComponent().getClassName());
		// The wallet is started with FLAG_ACTIVITY_CLEAR_TOP, so an existing wallet instance is
		// brought forward with the screens above it cleared.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		WalletActivity w2 = Robolectric.buildActivity(WalletActivity.class, back).setup().get();
		// The balance reads 600.00 after the 100 recharge.
		waitFor(() -> "600.00元".equals(text(w2, R.id.remain_money_tv)));

		// 倒计时没完就返回，不再跳到钱包
		RechargeResultsActivity left = Robolectric.buildActivity(RechargeResultsActivity.class, results).setup().pause().stop().destroy().get();
		// This screen is destroyed right after setup. Queued starts are cleared first, so an
		// Intent seen after the five-second wait and looper idle could only come from the
		// countdown.
		shadowOf(left).clearNextStartedActivities();
		Thread.sleep(5000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(left).getNextStartedActivity());
	}
}
