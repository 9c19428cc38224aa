/*
 * Tests the background service. A boot broadcast starts PapayaService, whose first task checks in
 * with the test server, schedules an alarm and finishes. The service then stops itself after four
 * idle checks in a row with no active task. An active task restarts that count. updateDelay takes
 * the shortest interval among the tasks. The file also covers the static precedence rule, and a
 * NotifyingService removing its notification on destroy.
 */
package com.jalvedex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalvedex.base.SdkRunner;
import com.jalvedex.checkin.CheckinTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PapayaServiceTest {
	private SdkRunner sdk;
	private Application app;

	@Before
	public void setUp() throws Exception {
		sdk = new SdkRunner();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		sdk.stop();
	}

	@Test
	public void bootStartsServiceThatChecksInThenStopsWhenIdle() throws Exception {
		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(PapayaService.class.getName(), start.getComponent().getClassName());

		ServiceController<PapayaService> controller = Robolectric.buildService(PapayaService.class, start).create().startCommand(0, 1);
		final PapayaService service = controller.get();
		// The service's task list is read directly; its first entry must be the check-in task.
		final PapayaTask checkin = (PapayaTask) service.tasks.get(0);
		assertTrue(checkin instanceof CheckinTask);
		// The server logs are read only after the task is no longer active, that is once the
		// check-in has run.
		assertTrue(SdkRunner.until(() -> !checkin.isActive()));
		assertEquals("/social/checkin?identifier=" + app.getPackageName(), sdk.server.asked.get(0));
		assertEquals(Arrays.asList(app.getPackageName()), sdk.server.checkins);
		assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

		// With only the check-in task, the delay equals its 60000 ms interval.
		service.updateDelay();
		assertEquals(60000L, service.delay);
		// Three idle checks return false and the fourth stops the service, so shutdown needs four
		// idle checks in a row.
		for (int i = 0; i < 3; i++) {
			assertFalse(service.checkIdleShutdown());
		}
		assertTrue(service.checkIdleShutdown());
		assertTrue(shadowOf(service).isStoppedBySelf());

		// A new start command clears the paused flag that markPaused set.
		service.markPaused();
		controller.startCommand(0, 2);
		assertFalse(service.paused);
		controller.destroy();
	}

	@Test
	public void idleCountRestartsWhileATaskIsActive() {
		// The service is built but never created, so the test installs its own task list rather
		// than relying on onCreate.
		PapayaService service = Robolectric.buildService(PapayaService.class).get();
		CheckinTask task = new CheckinTask(app);
		service.tasks = new ArrayList();
		service.tasks.add(task);
		task.suspend();
		service.checkIdleShutdown();
		service.checkIdleShutdown();
		service.checkIdleShutdown();
		// Resuming the task makes the next check false and resets the count: after suspending
		// again, three more checks are false and only the fourth stops, just as from zero.
		task.resume();
		assertFalse(service.checkIdleShutdown());
		task.suspend();
		for (int i = 0; i < 3; i++) {
			assertFalse(service.checkIdleShutdown());
		}
		assertTrue(service.checkIdleShutdown());
		service.updateDelay();
		assertEquals(60000L, service.delay);
		// A second task with a 30000 ms interval next to the check-in's 60000 ms gives a delay of
		// 30000, the shorter of the two.
		service.tasks.add(new PapayaTask() {
			public int getId() { return 2; }
			public long getInterval() { return 30000L; }
			public void execute() {}
		});
		task.resume();
		service.updateDelay();
		assertEquals(30000L, service.delay);
	}

	@Test
	public void precedenceByPriorityThenLaterTimestamp() throws Exception {
		// Priority is compared first: 2 beats 1 even though its timestamp is months earlier.
		assertTrue(PapayaService.takesPrecedence(2, "2012-01-01 00:00:00", 1, "2012-05-01 00:00:00"));
		assertFalse(PapayaService.takesPrecedence(1, "2012-05-01 00:00:00", 2, "2012-01-01 00:00:00"));
		// across months: May 1st is later than January 31st
		assertTrue(PapayaService.takesPrecedence(1, "2012-05-01 00:00:00", 1, "2012-01-31 00:00:00"));
		// With equal priority and equal timestamps neither side wins, so a tie never takes
		// precedence.
		assertFalse(PapayaService.takesPrecedence(1, "2012-01-31 00:00:00", 1, "2012-05-01 00:00:00"));
		assertFalse(PapayaService.takesPrecedence(1, "2012-05-01 00:00:00", 1, "2012-05-01 00:00:00"));
	}

	@Test
	public void notifyingServiceClearsItsNotificationWhenDestroyed() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 1 is posted first so the test can see that destroying the service
		// removes it.
		manager.notify(1, new Notification());
		ServiceController<NotifyingService> controller = Robolectric.buildService(NotifyingService.class).create().startCommand(0, 1);
		NotifyHandler handler = controller.get().handler;
		controller.destroy();
		assertTrue(handler.stopped);
		assertNull(shadowOf(manager).getNotification(1));
	}
}
