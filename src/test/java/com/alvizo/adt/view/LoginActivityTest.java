/*
 * Tests the login screen. On first launch it routes through the guide and back. The SMS code
 * button checks the phone number and then counts down. A correct code stores the account in
 * preferences and opens MainActivity, and the agreement link opens the about screen. start()
 * writes a count of 1 before building the activity, and this is what keeps the guide from opening
 * in every test except the first.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.alvizo.adt.AppTest;
import com.alvizo.adt.R;
import com.alvizo.adt.service.Preference;

public class LoginActivityTest extends AppTest {

	private LoginActivity start() {
		// commit writes synchronously, so the value is in place before the activity is created and
		// reads it.
		context().getSharedPreferences("count", Context.MODE_PRIVATE).edit().putInt("count", 1).commit();
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@Test
	public void firstRunOpensGuideWhichLeadsBackToLogin() {
		// Without the count preference this is a first run: the screen starts the guide and
		// finishes itself.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Intent guide = shadowOf(login).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(login.isFinishing());

		GuideActivity g = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		g.findViewById(R.id.btn_guide_start).performClick();
		Intent back = shadowOf(g).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
		// Arriving from the guide, login stays open and starts nothing, so the guide does not
		// loop.
		assertEquals(null, shadowOf(again).getNextStartedActivity());
		assertTrue(!again.isFinishing());
	}

	@Test
	public void smsCodeChecksThePhoneThenCountsDown() throws Exception {
		LoginActivity login = start();
		EditText phone = (EditText) login.findViewById(R.id.et_phone);
		Button code = (Button) login.findViewById(R.id.bt_code);
		code.performClick();
		assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
		// A seven-digit number is rejected as malformed; DRIVER's number then passes and the
		// server records a code.
		phone.setText("1380000");
		code.performClick();
		assertEquals("请正确填写手机号", ShadowToast.getTextOfLatestToast());

		phone.setText(DRIVER);
		code.performClick();
		waitFor(() -> "获取验证码成功，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(server.lastSmsCode(DRIVER));
		// Once the code is sent, the button text turns into a waiting countdown and clicks are
		// disabled.
		assertTrue(code.getText().toString().startsWith("请等待"));
		assertTrue(!code.isClickable());
	}

	@Test
	public void loginStoresTheAccountAndOpensHome() throws Exception {
		LoginActivity login = start();
		((EditText) login.findViewById(R.id.et_phone)).setText(DRIVER);
		login.findViewById(R.id.bt_code).performClick();
		waitFor(() -> server.lastSmsCode(DRIVER) != null);
		EditText msg = (EditText) login.findViewById(R.id.et_msg);
		// The chosen code always differs from the real one, so this first attempt must fail.
		msg.setText("000000".equals(server.lastSmsCode(DRIVER)) ? "111111" : "000000");
		login.findViewById(R.id.bt_login).performClick();
		// A second toast means the failure reply has shown its message after the earlier code-sent
		// toast.
		waitFor(() -> ShadowToast.shownToastCount() > 1);
		assertTrue(!login.isFinishing());

		msg.setText(server.lastSmsCode(DRIVER));
		login.findViewById(R.id.bt_login).performClick();
		waitFor(() -> login.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(!"".equals(Preference.GetPreference(login, "authToken")));
		assertEquals(DRIVER, Preference.GetPreference(login, "phone"));
		assertEquals("2", Preference.GetPreference(login, "certificationStatus"));
		assertEquals("true", Preference.GetPreference(login, "hasPayPassword"));
		assertTrue(!"".equals(Preference.GetPreference(login, "id")));

		// A second launch with the account already stored goes straight to MainActivity.
		LoginActivity again = start();
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void agreementLinkOpensAbout() {
		LoginActivity login = start();
		login.findViewById(R.id.lin_agreement).performClick();
		assertEquals(AboutTuotuo.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
