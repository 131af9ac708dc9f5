/*
 * Opens the balance screen for a certified driver and for a new one. It checks the credit line,
 * the screens the buttons start, and the checks that run before a withdrawal or recharge.
 * balance() waits for the shown amount before any button is pressed, since that amount appears
 * only once the reply has been applied.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Application;
import android.widget.TextView;

import com.alvizo.adt.AppTest;
import com.alvizo.adt.R;
import com.alvizo.adt.service.Preference;

public class BalanceActivityTest extends AppTest {

	private BalanceActivity balance(String shown) throws Exception {
		BalanceActivity a = Robolectric.buildActivity(BalanceActivity.class).setup().get();
		waitFor(() -> shown.equals(((TextView) a.findViewById(R.id.remainmoney)).getText().toString()));
		return a;
	}

	private String opens(BalanceActivity a, int id) {
		a.findViewById(id).performClick();
		// Takes the next started activity off the queue, so each call in a row sees the screen its
		// own click started.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void balanceShowsCreditAndOpensWithdrawRecordsAndRecharge() throws Exception {
		login(DRIVER);
		BalanceActivity a = balance("500.00元");
		assertEquals("信用额度:2000.00元", ((TextView) a.findViewById(R.id.tv_limit)).getText().toString());
		assertEquals(GainMoneyActivity.class.getName(), opens(a, R.id.tixian));
		assertEquals(GainMoneyRecordActivity.class.getName(), opens(a, R.id.rel_tixian_record));
		assertEquals(RechargeActivity.class.getName(), opens(a, R.id.chongzhi));
	}

	@Test
	public void withdrawNeedsCertificationMoneyAndACard() throws Exception {
		login(NEW_DRIVER);
		BalanceActivity a = balance("0.00元");
		a.findViewById(R.id.tixian).performClick();
		// The new driver is not certified yet, so both buttons stop at a toast.
		assertEquals("请在认证通过后再提现", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.chongzhi).performClick();
		assertEquals("请在认证通过后再充值", ShadowToast.getTextOfLatestToast());
		// Setting the status in preferences is enough for the next click to pass the certification
		// check; the click then stops at the zero balance.
		Preference.SetPreference(context(), "certificationStatus", "2");
		a.findViewById(R.id.tixian).performClick();
		assertEquals("账户余额不足，不能提现", ShadowToast.getTextOfLatestToast());

		Preference.SetPreference(context(), "authToken", ""); // 退出登录后换个账号
		login(DRIVER);
		Preference.SetPreference(context(), "error", "-1"); // 钱包里查到没有绑卡
		// The second account's balance of 500.00 passes the money check, so the missing card
		// becomes the reason the withdrawal is stopped.
		BalanceActivity b = balance("500.00元");
		b.findViewById(R.id.tixian).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有绑定银行卡，请先去绑定银行卡再提现", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Application app = RuntimeEnvironment.getApplication();
		// The start is checked on the application's queue and only peeked while polling, so the
		// intent is not taken off the queue.
		waitFor(() -> AddBankCard1Activity.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName()));
	}
}
