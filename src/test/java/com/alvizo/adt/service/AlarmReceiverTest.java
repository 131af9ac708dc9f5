/*
 * Sets the static running flags of two services in opposite ways and delivers an empty intent to
 * AlarmReceiver, then swaps the flags and delivers it again. Each time, only the service marked as
 * not running may be started. Reading a started service removes it from the queue, so each half
 * sees only its own starts.
 */
package com.alvizo.adt.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.app.Application;
import android.content.Intent;

import com.alvizo.adt.AppTest;

public class AlarmReceiverTest extends AppTest {

	@Test
	public void alarmRestartsOnlyTheServicesThatAreNotRunning() {
		Application app = (Application) context();
		BaiduMapService.running = true;
		ManagerService.running = false;
		new AlarmReceiver().onReceive(app, new Intent());
		assertEquals(ManagerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// A null next start shows the service marked as running was left alone.
		assertNull(shadowOf(app).getNextStartedService());

		BaiduMapService.running = false;
		ManagerService.running = true;
		new AlarmReceiver().onReceive(app, new Intent());
		assertEquals(BaiduMapService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());
	}
}
