/*
 * Relays a fired reminder alarm to ReminderAlertActivity: the received intent's action string,
 * which the alert screen splits on commas, goes on as the "text" extra, with the comment and
 * notification key copied across.
 */
package com.velrotro.lifesense.sdk.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReminderAlarmReceiver extends BroadcastReceiver {
	public static final String ACTION_REMINDER_ALERT = "com.velrotro.lifesense.REMINDER_ALERT";

	@Override
	public void onReceive(Context c, Intent i) {
		Intent intent = new Intent();
		intent.setAction(ACTION_REMINDER_ALERT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("text", i.getAction());
		intent.putExtra("comment", i.getStringExtra("comment"));
		intent.putExtra("noti_key", i.getIntExtra("noti_key", 1));
		c.startActivity(intent);
	}
}
