/*
 * Robolectric tests for NotificationController's alarms: one schedules from a date-time string and
 * reads the trigger time back in local fields, the other schedules with a delay, fires the alarm
 * and inspects the posted notification. Alarms are read through ShadowAlarmManager. The first test
 * changes the default time zone, which is restored after each test.
 */
package com.dratatec.onpointmecha;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Calendar;
import java.util.TimeZone;

import testsupport.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	/**
	 * Captured when the test instance is built, before any test changes it, so restoreZone can put
	 * it back.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** The alarm lands on the month given (1 to 12) and at the hour of the day given, whether it is now morning or afternoon. */
	@Test
	public void dateTimeAlarmTakesTheHourOfTheDay() {
		MainActivity activity = Game.launch().get();
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// One run with the local clock in the morning and one in the afternoon.
		for (int localHour : new int[]{3, 15}) {
			// Picks a whole-hour GMT offset at which the local hour now equals localHour, kept in
			// -12..11; for example UTC hour 20 and localHour 3 give floorMod(-5, 24) = 19, minus
			// 12 = 7, so GMT+7, where 20 + 7 = 27 reads as 3.
			int offset = Math.floorMod(localHour - utcHour + 12, 24) - 12;
			TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));

			// The string gives month 5 without a leading zero; the asserts expect it read as May,
			// although Calendar months count from zero.
			NotificationController.getInstance().startServiceAlarm("Title", "Content", "2030-5-20 09:30:15", false);

			ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
			// getInstance uses the new default zone, so the fields below are local times.
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarms.getNextScheduledAlarm().getTriggerAtMs());
			assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
			assertEquals(30, at.get(Calendar.MINUTE));
			assertEquals(15, at.get(Calendar.SECOND));
			assertEquals(20, at.get(Calendar.DAY_OF_MONTH));
			assertEquals(Calendar.MAY, at.get(Calendar.MONTH));
			assertEquals(2030, at.get(Calendar.YEAR));
		}
	}

	/** The delay form sets an exact wake-up alarm that far ahead; when it fires, the receiver posts the
	 *  notification on the game's channel, with its icon and colour, and lets go of its wake lock. */
	@Test
	public void delayAlarmFiresAndPostsTheNotification() {
		MainActivity activity = Game.launch().get();
		// before and after bracket the call, so the trigger must fall one hour after some moment
		// between them.
		long before = System.currentTimeMillis();
		NotificationController.getInstance().startServiceAlarm("Mecha ready", "Your mecha is repaired", 3600000L, true);
		long after = System.currentTimeMillis();

		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertTrue(alarm.getTriggerAtMs() >= before + 3600000L && alarm.getTriggerAtMs() <= after + 3600000L);

		// Firing sends the alarm's intent; idling the main looper lets the receiver run before the
		// checks.
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is expected under id 0.
		Notification posted = shadowOf(manager).getNotification(0);
		assertEquals("Mecha ready", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your mecha is repaired", posted.extras.getString(Notification.EXTRA_TEXT));
		assertTrue(manager.getNotificationChannel(posted.getChannelId()) != null);
		assertEquals(R.drawable.ic_notification, posted.getSmallIcon().getResId());
		assertEquals(activity.getColor(R.color.colorNotification), posted.color);
		// The receiver must have released its wake lock once posting is done.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
