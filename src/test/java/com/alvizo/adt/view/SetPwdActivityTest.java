/*
 * Covers setting a pay password for a driver who has none, from SetPwdActivity and from
 * PaySetPwdActivity opened with sign "payselect". Each path checks the local mismatch rule, the
 * stored hasPayPassword flag, and that the pwd preference does not contain the typed digits. enter
 * fills two fields by id and clicks the given button, since the two screens use different ids.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alvizo.adt.AppTest;
import com.alvizo.adt.R;
import com.alvizo.adt.service.Preference;

public class SetPwdActivityTest extends AppTest {

	private void enter(Activity a, int id1, String p1, int id2, String p2, int button) {
		((EditText) a.findViewById(id1)).setText(p1);
		((EditText) a.findViewById(id2)).setText(p2);
		a.findViewById(button).performClick();
	}

	@Test
	public void newDriverSetsThePayPasswordAndGoesToTheGate() throws Exception {
		login(NEW_DRIVER);
		SetPwdActivity a = Robolectric.buildActivity(SetPwdActivity.class).setup().get();
		enter(a, R.id.et_pwd1, "123456", R.id.et_pwd2, "654321", R.id.bt_confirm1);
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		enter(a, R.id.et_pwd1, "12345", R.id.et_pwd2, "12345", R.id.bt_confirm1);
		// Five matching digits are still refused with the six-digit prompt.
		assertEquals("请输入6位数字密码", ShadowToast.getTextOfLatestToast());

		enter(a, R.id.et_pwd1, "246810", R.id.et_pwd2, "246810", R.id.bt_confirm1);
		waitFor(() -> a.isFinishing());
		assertEquals("设置密码成功！！！", ShadowToast.getTextOfLatestToast());
		assertEquals("true", Preference.GetPreference(context(), "hasPayPassword"));
		assertTrue(!Preference.GetPreference(context(), "pwd").contains("246810")); // 本地不存明文
		// On success the screen finishes and hands over to LoginPwdActivity with sign "main", the
		// gate that leads to WalletActivity.
		Intent gate = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginPwdActivity.class.getName(), gate.getComponent().getClassName());
		assertEquals("main", gate.getStringExtra("sign"));

		// 钱包密码就是刚设置的
		LoginPwdActivity pwd = Robolectric.buildActivity(LoginPwdActivity.class, gate).setup().get();
		((EditText) pwd.findViewById(R.id.et_pwd3)).setText("246810");
		pwd.findViewById(R.id.bt_confirm2).performClick();
		waitFor(() -> pwd.isFinishing());
		assertEquals(WalletActivity.class.getName(), shadowOf(pwd).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void paySetPwdAnswersItsCallerWith4001() throws Exception {
		login(DRIVER);
		PaySetPwdActivity a = Robolectric.buildActivity(PaySetPwdActivity.class, new Intent().putExtra("sign", "payselect")).setup().get();
		enter(a, R.id.et_pwd3, "111111", R.id.et_pwd4, "111111", R.id.bt_confirm2);
		// DRIVER already has a pay password; the refusal arrives asynchronously and the screen
		// stays open.
		waitFor(() -> "您已设置过支付密码".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!a.isFinishing());

		Preference.SetPreference(context(), "authToken", ""); // 退出登录后换个账号
		login(NEW_DRIVER);
		PaySetPwdActivity b = Robolectric.buildActivity(PaySetPwdActivity.class, new Intent().putExtra("sign", "payselect")).setup().get();
		enter(b, R.id.et_pwd3, "111111", R.id.et_pwd4, "222222", R.id.bt_confirm2);
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		enter(b, R.id.et_pwd3, "111111", R.id.et_pwd4, "111111", R.id.bt_confirm2);
		waitFor(() -> b.isFinishing());
		// 4001 is the result code the "payselect" caller receives on success.
		assertEquals(4001, shadowOf(b).getResultCode());
		assertEquals("true", Preference.GetPreference(context(), "hasPayPassword"));
		assertTrue(!Preference.GetPreference(context(), "pwd").contains("111111"));
	}
}
