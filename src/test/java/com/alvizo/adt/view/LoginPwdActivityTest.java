/*
 * Exercises the password gate screen under Robolectric. gate builds the screen with a "sign" extra
 * naming the caller, and confirm types a password and taps the confirm button. One test checks the
 * length toast, the wrong-password toast, the jump to the wallet with the "loginpwd" preference
 * set, and the reset link. The other checks the result code and password extra that each caller
 * sign gets back.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;

import com.alvizo.adt.AppTest;
import com.alvizo.adt.R;
import com.alvizo.adt.service.Preference;

public class LoginPwdActivityTest extends AppTest {

	/**
	 * The sign extra picks where a correct password leads: "main" opens the wallet, and the other
	 * signs used below finish the gate with a result instead.
	 */
	private LoginPwdActivity gate(String sign) {
		return Robolectric.buildActivity(LoginPwdActivity.class, new Intent().putExtra("sign", sign)).setup().get();
	}

	private void confirm(LoginPwdActivity a, String pwd) {
		((EditText) a.findViewById(R.id.et_pwd3)).setText(pwd);
		a.findViewById(R.id.bt_confirm2).performClick();
	}

	@Test
	public void rightPasswordOpensTheWallet() throws Exception {
		login(DRIVER);
		LoginPwdActivity a = gate("main");
		// Five digits fail the six-digit check with no request, so the toast is asserted at once;
		// six wrong digits need the server's reply, hence waitFor.
		confirm(a, "12345");
		assertEquals("请输入6位数字密码", ShadowToast.getTextOfLatestToast());
		confirm(a, "000000");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

		confirm(a, "123456");
		waitFor(() -> a.isFinishing());
		assertEquals(WalletActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1", Preference.GetPreference(context(), "loginpwd"));

		LoginPwdActivity b = gate("main");
		b.findViewById(R.id.reset_pwd).performClick();
		assertEquals(ResetPassWordActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void callersWaitingForTheGateGetTheirResult() throws Exception {
		login(DRIVER);
		String[] signs = { "recharge", "gainmoney", "payselect" };
		// These are parallel arrays read at the same index: recharge expects code 2001 and no
		// result Intent, while gainmoney (3001) and payselect (1001) both get the typed password
		// back.
		int[] codes = { 2001, 3001, 1001 };
		String[] passwords = { null, "123456", "123456" };
		for (int i = 0; i < signs.length; i++) {
			LoginPwdActivity a = gate(signs[i]);
			confirm(a, "123456");
			waitFor(() -> a.isFinishing());
			assertEquals(codes[i], shadowOf(a).getResultCode());
			Intent data = shadowOf(a).getResultIntent();
			assertEquals(passwords[i], data == null ? null : data.getStringExtra("password"));
		}
	}
}
