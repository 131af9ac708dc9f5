/*
 * Walks through the settings screen and the feedback and about screens for a logged-in driver.
 * next clicks a row and returns the class name of the activity it started, which the first test
 * compares with the expected screen for each row. Logout is checked by its effects: cleared
 * preferences, two services stopped in order, and LoginActivity started.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alvizo.adt.AppTest;
import com.alvizo.adt.R;
import com.alvizo.adt.service.BaiduMapService;
import com.alvizo.adt.service.ManagerService;
import com.alvizo.adt.service.Preference;

public class ShezhiActivityTest extends AppTest {

	private String next(ShezhiActivity set, int id) {
		set.findViewById(id).performClick();
		// Each call consumes one recorded intent, so the rows are checked in click order.
		return shadowOf(set).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void settingsOpenTheirScreensAndLogOut() throws Exception {
		login(DRIVER);
		ShezhiActivity set = Robolectric.buildActivity(ShezhiActivity.class).setup().get();
		assertEquals("当前版本号1.0", ((TextView) set.findViewById(R.id.tv_update)).getText().toString());
		assertEquals(ResetPassWordActivity.class.getName(), next(set, R.id.rl_changepwd));
		assertEquals(YijianfankuiActivity.class.getName(), next(set, R.id.rl_yijianfankui));
		assertEquals(AboutTuotuo.class.getName(), next(set, R.id.rl_guanyutuotuo));

		set.findViewById(R.id.rl_jianchagengxin).performClick();
		// The update check answers asynchronously, so the toast is polled.
		waitFor(() -> "当前已是最新版".equals(ShadowToast.getTextOfLatestToast()));

		set.findViewById(R.id.btn_tuichu).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出账号吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the confirm click queued on the main looper before its effects are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", Preference.GetPreference(context(), "authToken"));
		// Both the auth token and the id preference read back as empty strings.
		assertEquals("", Preference.GetPreference(context(), "id"));
		ShadowApplication app = shadowOf(MyApplication.getInstance());
		// Stopped services come back in the order they were stopped, so ManagerService is expected
		// to stop before BaiduMapService.
		assertEquals(ManagerService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		assertEquals(BaiduMapService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		Intent next = shadowOf(set).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void feedbackIsSentUnlessEmpty() throws Exception {
		login(DRIVER);
		final YijianfankuiActivity idea = Robolectric.buildActivity(YijianfankuiActivity.class).setup().get();
		idea.findViewById(R.id.btn_yijian_submit).performClick();
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
		// An empty submission only shows the toast and keeps the screen open.
		assertFalse(idea.isFinishing());
		((EditText) idea.findViewById(R.id.et_yijian)).setText("希望增加夜间货源");
		idea.findViewById(R.id.btn_yijian_submit).performClick();
		waitFor(() -> idea.isFinishing());
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());

		AboutTuotuo about = Robolectric.buildActivity(AboutTuotuo.class).setup().get();
		assertFalse(((TextView) about.findViewById(R.id.tv_about)).getText().toString().isEmpty());
		about.findViewById(R.id.ll_back_abouttuotuo).performClick();
		// The back row on the about screen finishes it directly, with no dialog.
		assertEquals(true, about.isFinishing());
	}
}
