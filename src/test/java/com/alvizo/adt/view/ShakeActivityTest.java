/*
 * Exercises the shake screen by feeding accelerometer events through the SensorManager shadow,
 * after priming the server's answer for the next shake with setNextShake. Each shake is followed
 * by waiting for a layout to become visible, and the main looper's fake clock steps through the
 * red-packet countdown. open() has to run before shake(), because it sets the sensors field and
 * makes sure an accelerometer exists for the activity to register on.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alvizo.adt.AppTest;
import com.alvizo.adt.R;

public class ShakeActivityTest extends AppTest {

	/**
	 * Set by open() and reused by shake(); null until open() runs.
	 */
	private SensorManager sensors;

	/** 加速度传感器（摇一摇监听在 onResume 里注册到它上面） */
	private ActivityController<ShakeActivity> open() {
		sensors = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
		// Adds an accelerometer only when none exists, so opening the screen twice in one test
		// does not add a second one.
		if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
		return Robolectric.buildActivity(ShakeActivity.class).setup();
	}

	/** 约 3 g 的一次摇动 */
	private void shake() {
		Sensor acc = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Sends the event to every listener on the shadow SensorManager; 30 on the x axis alone is
		// what these tests use as a shake.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] { 30f, 0f, 0f }).build());
	}

	private boolean shown(ShakeActivity a, int id) {
		// Only VISIBLE counts; INVISIBLE and GONE both give false.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void shakeDrawsARedPacketWhichOpensAndLeadsToRedPackets() throws Exception {
		login(DRIVER);
		final ShakeActivity a = open().get();
		AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("手机摇一摇，惊喜等你拿！\n最大百额红包，拿到你手软！\n赶快摇起来吧！", shadowOf(intro).getMessage());
		intro.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shown(a, R.id.iv_shake_bg));

		// Primes the next answer; with "3" the test then expects the red-packet layout.
		server.setNextShake("3");
		shake();
		waitFor(() -> shown(a, R.id.rel_shake_hongbao));
		a.findViewById(R.id.imgv_get).performClick();
		final TextView value = (TextView) a.findViewById(R.id.tv_getvalue);
		waitFor(() -> value.getText().toString().matches("\\d+\\.\\d\\d元"));
		assertTrue(shown(a, R.id.rl_redpackage_close));
		// After 1.1 s of fake time the check button is expected to show the auto-jump countdown
		// text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(((TextView) a.findViewById(R.id.btn_check)).getText().toString().startsWith("自动跳转至红包 "));
		// Five more seconds, 6.1 s in all, and the red-packet screen has been opened and the shake
		// screen is finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(HongbaoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void pictureAndJokeUseChancesUntilNoneAreLeft() throws Exception {
		login(DRIVER);
		open().pause().stop().destroy();
		// The first open and destroy used up the intro dialog; reset clears the record of it, so a
		// null latest dialog shows the second open displayed none.
		ShadowAlertDialog.reset();
		final ShakeActivity a = open().get();
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // 只在第一次进入时提示

		server.setNextShake("1");
		shake();
		waitFor(() -> shown(a, R.id.iv_shake_jpg));
		assertEquals("很遗憾，没有摇到红包，送您一张美女图片，愿您天天好心情！",
				((TextView) a.findViewById(R.id.tv_shake_info)).getText().toString());
		a.findViewById(R.id.shake_again).performClick();
		server.setNextShake("2");
		shake();
		waitFor(() -> shown(a, R.id.rel_joke));
		assertTrue(((TextView) a.findViewById(R.id.tv_joke)).getText().length() > 0);
		a.findViewById(R.id.shake_again).performClick();
		// No answer is primed for this third shake; the test expects the shake-again layout.
		shake();
		waitFor(() -> shown(a, R.id.rel_shake_again));
		a.findViewById(R.id.shake_again).performClick();

		// 种子司机有 3 次机会，第 4 次摇："9"
		shake();
		// The fourth shake answers with a dialog instead of a layout, so the test waits until one
		// exists.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您今天的摇一摇次数已经用完，完成送货可再摇3次，并有机会获得千元红包！", shadowOf(none).getMessage());
		none.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> a.isFinishing());
	}

	@Test
	public void leavingDuringTheRedPacketCountdownOpensNoRedPackets() throws Exception {
		login(DRIVER);
		ActivityController<ShakeActivity> c = open();
		final ShakeActivity a = c.get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		server.setNextShake("3");
		shake();
		waitFor(() -> shown(a, R.id.rel_shake_hongbao));
		a.findViewById(R.id.imgv_get).performClick();
		waitFor(() -> shown(a, R.id.rl_redpackage_close));
		// 倒计时中按返回离开
		shadowOf(a).clearNextStartedActivities();
		a.findViewById(R.id.ll_back_abouttuotuo).performClick();
		c.pause().stop().destroy();
		// Lets 6 s of fake time pass after destroy, so any countdown step still scheduled would
		// have had time to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
