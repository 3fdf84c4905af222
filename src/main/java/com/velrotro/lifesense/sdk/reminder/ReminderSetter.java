package com.velrotro.lifesense.sdk.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Schedules a stored reminder with AlarmManager. The alarm fires ReminderAlarmReceiver with the
 * action "repeat,belong,time" (ReminderAlertActivity splits it on commas), the comment and a
 * notification key. repeat is the edit screen's code: 0 every day, 1-31 that day of every month,
 * 41-47 every Monday..Sunday; time is hhmm (1430 = 14:30). Daily and weekly alarms repeat; a
 * monthly one is set for each of the next twelve months (the boot receiver sets them again).
 */
public class ReminderSetter {
	private static final int MONTHS_AHEAD = 12;

	public static void issueAlarm(Context context, int repeat, String belong, int time, String comment, boolean cancel) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		String action = repeat + "," + belong + "," + time;
		int key = action.hashCode() & 0x7fffff;
		Intent intent = new Intent(context, ReminderAlarmReceiver.class);
		intent.setAction(action);
		intent.putExtra("comment", comment);
		intent.putExtra("noti_key", key);
		int count = repeat >= 1 && repeat <= 31 ? MONTHS_AHEAD : 1;
		Calendar now = Calendar.getInstance();
		for (int k = 0; k < count; k++) {
			PendingIntent pi = PendingIntent.getBroadcast(context, key * 16 + k, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			if (cancel) {
				am.cancel(pi);
				continue;
			}
			Calendar c = (Calendar) now.clone();
			c.set(Calendar.HOUR_OF_DAY, time / 100);
			c.set(Calendar.MINUTE, time % 100);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			if (repeat == 0) {
				if (!c.after(now))
					c.add(Calendar.DATE, 1);
				am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
			} else if (repeat > 40) {
				int weekday = repeat - 40 + 1 == 8 ? Calendar.SUNDAY : repeat - 40 + 1;
				while (c.get(Calendar.DAY_OF_WEEK) != weekday || !c.after(now))
					c.add(Calendar.DATE, 1);
				am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), 7 * AlarmManager.INTERVAL_DAY, pi);
			} else {
				c.set(Calendar.DATE, 1);
				c.add(Calendar.MONTH, k);
				c.set(Calendar.DATE, Math.min(repeat, c.getActualMaximum(Calendar.DATE)));
				if (c.after(now))
					am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
			}
		}
	}
}
