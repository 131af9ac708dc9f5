/*
 * Changes a logged-in driver's password through ResetPassWordActivity, covering the mismatch,
 * wrong-old-password and success paths, then opens LoginPwdActivity with sign "main" to show that
 * only the new password passes and leads to WalletActivity. change fills the old, new and repeat
 * fields in that order and clicks OK.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;

import com.alvizo.adt.AppTest;
import com.alvizo.adt.R;
import com.alvizo.adt.service.Preference;

public class ResetPassWordActivityTest extends AppTest {

	private void change(ResetPassWordActivity a, String old, String pwd1, String pwd2) {
		((EditText) a.findViewById(R.id.et_pwd4)).setText(old);
		((EditText) a.findViewById(R.id.et_pwd5)).setText(pwd1);
		((EditText) a.findViewById(R.id.et_pwd6)).setText(pwd2);
		a.findViewById(R.id.btn_ok).performClick();
	}

	@Test
	public void changedPasswordOpensTheGate() throws Exception {
		login(DRIVER);
		ResetPassWordActivity a = Robolectric.buildActivity(ResetPassWordActivity.class).setup().get();
		change(a, "123456", "654321", "111111");
		// Read right after the click, unlike the wrong-old-password toast, which arrives
		// asynchronously and needs waitFor.
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		change(a, "000000", "654321", "654321");
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		change(a, "123456", "654321", "654321");
		waitFor(() -> a.isFinishing());
		assertEquals("修改密码成功！！！", ShadowToast.getTextOfLatestToast());
		assertTrue(!Preference.GetPreference(context(), "pwd").contains("654321")); // 本地不存明文

		LoginPwdActivity gate = Robolectric.buildActivity(LoginPwdActivity.class, new Intent().putExtra("sign", "main")).setup().get();
		((EditText) gate.findViewById(R.id.et_pwd3)).setText("123456");
		gate.findViewById(R.id.bt_confirm2).performClick();
		// The gate now refuses the password that was valid before the change.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) gate.findViewById(R.id.et_pwd3)).setText("654321");
		gate.findViewById(R.id.bt_confirm2).performClick();
		waitFor(() -> gate.isFinishing());
		assertEquals(WalletActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
	}
}
