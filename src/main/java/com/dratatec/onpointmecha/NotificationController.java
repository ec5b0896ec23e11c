/*
 * Schedules one local notification as an AlarmManager alarm that broadcasts to
 * NotificationReceiver with title, content and expandable extras. One overload takes a date-time
 * string and the other a delay in milliseconds from now. Both use REQUEST_CODE with
 * FLAG_UPDATE_CURRENT, so each call reuses the same PendingIntent and its alarm replaces the
 * earlier one. MainActivity.onResume cancels that alarm. getInstance returns null until Initialize
 * runs.
 */
package com.dratatec.onpointmecha;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.Calendar;

public class NotificationController
{
	/**
	 * MainActivity.onResume uses the same code to build a matching PendingIntent and cancel this
	 * alarm.
	 */
	public static final int REQUEST_CODE = 1234;

	private static NotificationController Instance;

	/**
	 * Holds the MainActivity passed to Initialize. Only the date-time overload uses it.
	 */
	private Context context;

	public static void Initialize(MainActivity activity)
	{
		Instance = new NotificationController(activity);
	}

	public static NotificationController getInstance()
	{
		return Instance;
	}

	private NotificationController(MainActivity activity)
	{
		this.context = activity;
	}

	/**
	 * dateTime must be "date time" separated by a space, with '-' between date parts (year, month
	 * from 1 to 12, day) and ':' between time parts (hour of the day, minute, second). Missing
	 * parts throw ArrayIndexOutOfBoundsException and non-numbers throw NumberFormatException.
	 */
	public void startServiceAlarm(String title, String content, String dateTime, boolean expandable)
	{
		Log.d("NOTIFTB", "NotificationController - startServiceAlarm");
		Intent myIntent = new Intent(context, NotificationReceiver.class);
		Bundle contents = new Bundle();
		contents.putString("title_notification", title);
		contents.putString("content_notification", content);
		contents.putBoolean("expandable_notification",expandable);
		Calendar calendar = Calendar.getInstance();
		// Because the calendar starts from now, its millisecond field keeps the current
		// milliseconds after the fields below are set.
		calendar.setTimeInMillis(System.currentTimeMillis());
		String[] datetime = dateTime.split(" ");
		String[] date = datetime[0].split("-");
		String[] time = datetime[1].split(":");
		calendar.set(Calendar.YEAR, Integer.parseInt(date[0]));
		// Calendar months count from 0, so "12" sets 11.
		calendar.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
		calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[2]));
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
		calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
		// Example: a time part of 18:30:05 sets hour 18, minute 30 and second 5. A time already
		// passed makes the alarm fire at once.
		calendar.set(Calendar.SECOND, Integer.parseInt(time[2]));
		myIntent.putExtras(contents);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with this request
		// code, so the newest title and content are the ones shown.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// From Android 6.0 the alarm is exact and fires even in Doze. From 4.4 it is exact without
		// the Doze exemption, and earlier versions use set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			Log.d("NOTIFTB", "NotificationController - setExactAndAllowWhileIdle");
			alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			Log.d("NOTIFTB", "NotificationController - setExact");
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		}
		else
		{
			Log.d("NOTIFTB", "NotificationController - set");
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		}

	}

	public void startServiceAlarm(String title, String content, long waktu, boolean expandable)
	{
		Log.d("NOTIFTB", "NotificationController - startServiceAlarm");
		Intent myIntent = new Intent(context, NotificationReceiver.class);
		Bundle contents = new Bundle();
		contents.putString("title_notification", title);
		contents.putString("content_notification", content);
		contents.putBoolean("expandable_notification",expandable);
		myIntent.putExtras(contents);
		// This uses the application context of MainActivity.mainActivity rather than the stored
		// context, so MainActivity.onCreate must have run.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.mainActivity.getApplicationContext(), REQUEST_CODE, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) MainActivity.mainActivity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			Log.d("NOTIFTB", "NotificationController - setExactAndAllowWhileIdle");
			// waktu is a delay added to the wall clock, so 3600000 fires one hour from now.
			alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + waktu, pendingIntent);
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			Log.d("NOTIFTB", "NotificationController - setExact");
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + waktu, pendingIntent);
		}
		else
		{
			Log.d("NOTIFTB", "NotificationController - set");
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + waktu, pendingIntent);
		}

	}

}
