package com.dratatec.onpointmecha;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.TimeZone;

import testsupport.Game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** The alarm lands at the hour of the day given, whether it is now morning or afternoon. */
	@Test
	public void dateTimeAlarmTakesTheHourOfTheDay() {
		MainActivity activity = Game.launch().get();
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		for (int localHour : new int[]{3, 15}) {
			int offset = Math.floorMod(localHour - utcHour + 12, 24) - 12;
			TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));

			NotificationController.getInstance().startServiceAlarm("Title", "Content", "2030-5-20 09:30:15", false);

			ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarms.getNextScheduledAlarm().getTriggerAtMs());
			assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
			assertEquals(30, at.get(Calendar.MINUTE));
			assertEquals(20, at.get(Calendar.DAY_OF_MONTH));
		}
	}
}
