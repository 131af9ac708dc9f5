/*
 * Tests collecting red packets. The unopened list opens HongbaoInfoActivity with the packet id.
 * Opening the packet shows its amount and counts down before the screen finishes, and a second
 * open is refused with a dialog. The wallet then shows a single payment. A new driver gets
 * empty-list toasts on both lists, and leaving a push-opened packet during the countdown must
 * start no other screen.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alvizo.adt.AppTest;
import com.alvizo.adt.R;

public class HongbaoGetActivityTest extends AppTest {

	@Test
	public void openingAnUnopenedRedPacketPaysItIntoTheWalletOnce() throws Exception {
		login(DRIVER);
		final HongbaoGetActivity get = Robolectric.buildActivity(HongbaoGetActivity.class).setup().get();
		final ListView lv = (ListView) get.findViewById(R.id.lv_hongbao);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		lv.performItemClick(null, 0, 0);
		Intent next = shadowOf(get).getNextStartedActivity();
		assertEquals(HongbaoInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("701", next.getStringExtra("hongbaoId"));

		final HongbaoInfoActivity info = Robolectric.buildActivity(HongbaoInfoActivity.class, next).setup().get();
		info.findViewById(R.id.imgv_get).performClick();
		waitFor(() -> "5.00元".equals(((TextView) info.findViewById(R.id.tv_getvalue)).getText().toString()));
		// After 1.1 s of simulated main-looper time the label shows 3 s left; another 4 s runs
		// past the end of the countdown, which finishes the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("自动跳转至红包 3s", ((TextView) info.findViewById(R.id.btn_check)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		waitFor(() -> info.isFinishing());

		// 再领一次：-1009
		final HongbaoInfoActivity again = Robolectric.buildActivity(HongbaoInfoActivity.class, next).setup().get();
		again.findViewById(R.id.imgv_get).performClick();
		// 加载框也是 AlertDialog：等到最新的对话框是提示
		waitFor(() -> "您已领取过该红包，不可重复领取。".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		AlertDialog taken = ShadowAlertDialog.getLatestAlertDialog();
		taken.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> again.isFinishing());

		final WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
		// 500.00 plus the 5.00 opened once gives 505.00, so the refused second open paid nothing.
		waitFor(() -> "505.00元".equals(((TextView) wallet.findViewById(R.id.remain_money_tv)).getText().toString()));
	}

	@Test
	public void aNewDriverHasNoRedPackets() throws Exception {
		login(NEW_DRIVER);
		Robolectric.buildActivity(HongbaoGetActivity.class).setup();
		waitFor(() -> "您没有未领取红包".equals(ShadowToast.getTextOfLatestToast()));
		Robolectric.buildActivity(HongbaoHistoryActivity.class).setup();
		waitFor(() -> "您没有已领取红包".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void leavingDuringTheCountdownOpensNoRedPacketList() throws Exception {
		login(DRIVER);
		// 推送打开的红包（type "2"）：倒计时结束本会进红包列表
		Intent push = new Intent(context(), HongbaoInfoActivity.class).putExtra("hongbaoId", "701").putExtra("type", "2");
		ActivityController<HongbaoInfoActivity> c = Robolectric.buildActivity(HongbaoInfoActivity.class, push).setup();
		final HongbaoInfoActivity info = c.get();
		info.findViewById(R.id.imgv_get).performClick();
		waitFor(() -> "5.00元".equals(((TextView) info.findViewById(R.id.tv_getvalue)).getText().toString()));
		// Starts from setup and opening are cleared, so any start seen later could only come from
		// the countdown.
		shadowOf(info).clearNextStartedActivities();
		info.findViewById(R.id.ll_back_abouttuotuo).performClick();
		// The activity is destroyed before 6 s of main-looper time runs, so a countdown still
		// pending would fire during that time; no start may appear.
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(shadowOf(info).getNextStartedActivity());
	}
}
