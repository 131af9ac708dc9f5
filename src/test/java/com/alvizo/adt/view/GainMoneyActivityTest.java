/*
 * Tests withdrawal. withdraw types an amount, taps the button and returns the latest toast.
 * confirmText returns the newest alert's message, or an empty string. The main case checks the
 * amount rules against a balance of 500.00, passes the password screen by hand and then finds the
 * pending entry in the records. The second case shows that a failed balance fetch blocks every
 * amount.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvizo.adt.AppTest;
import com.alvizo.adt.R;

public class GainMoneyActivityTest extends AppTest {

	/**
	 * The toast is read right after the click, so only messages shown during the click itself are
	 * returned here.
	 */
	private String withdraw(GainMoneyActivity a, String money) {
		((EditText) a.findViewById(R.id.et_money)).setText(money);
		a.findViewById(R.id.bt_tixian).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private String confirmText() {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// An empty string when there is no dialog or no message means polling never meets null.
		return d == null || shadowOf(d).getMessage() == null ? "" : shadowOf(d).getMessage().toString();
	}

	@Test
	public void withdrawalGoesThroughTheGateAndIsUnderReview() throws Exception {
		login(DRIVER);
		GainMoneyActivity a = Robolectric.buildActivity(GainMoneyActivity.class).setup().get();
		waitFor(() -> "当前余额500.00元".equals(String.valueOf(((EditText) a.findViewById(R.id.et_money)).getHint())));
		// Checks run in this order: empty, unparsable, zero, then the range from 1 to the balance;
		// 600 is above 500.00 and 0.5 is below 1, and both give the same message.
		assertEquals("请输入金额", withdraw(a, ""));
		assertEquals("请正确输入提现金额", withdraw(a, "1.2.3"));
		assertEquals("提现金额不能为0元", withdraw(a, "0"));
		assertEquals("提现金额不能大于账户余额或小于1元", withdraw(a, "600"));
		assertEquals("提现金额不能大于账户余额或小于1元", withdraw(a, "0.5"));

		withdraw(a, "100");
		// The gate screen is built from the captured intent, and its result is handed back through
		// receiveResult because Robolectric does not pass results between activities by itself.
		IntentForResult forGate = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(3000, forGate.requestCode);
		assertEquals("gainmoney", forGate.intent.getStringExtra("sign"));
		LoginPwdActivity g = Robolectric.buildActivity(LoginPwdActivity.class, forGate.intent).setup().get();
		((EditText) g.findViewById(R.id.et_pwd3)).setText("123456");
		g.findViewById(R.id.bt_confirm2).performClick();
		waitFor(() -> g.isFinishing());
		shadowOf(a).receiveResult(forGate.intent, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
		waitFor(() -> confirmText().startsWith("您的提现申请已成功提交！"));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> a.isFinishing());

		// 提现记录里多了一笔审核中的
		GainMoneyRecordActivity r = Robolectric.buildActivity(GainMoneyRecordActivity.class).setup().get();
		ListView list = (ListView) r.findViewById(R.id.list_gainmoney);
		// Two rows are now present: the earlier completed withdrawal and the new one at position
		// 0.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("提现(审核中)", ((TextView) row.findViewById(R.id.tv_tixian)).getText().toString());
		assertEquals("100.00元", ((TextView) row.findViewById(R.id.tv_gainmoney)).getText().toString());
	}

	@Test
	public void withdrawingWithoutABalanceIsRefused() throws Exception {
		login(DRIVER);
		server.stop(); // 余额取不到
		GainMoneyActivity a = Robolectric.buildActivity(GainMoneyActivity.class).setup().get();
		waitFor(() -> "请检查您的网络连接".equals(ShadowToast.getTextOfLatestToast()));
		// With no balance loaded, even 100 falls outside the allowed range.
		assertEquals("提现金额不能大于账户余额或小于1元", withdraw(a, "100"));
	}
}
