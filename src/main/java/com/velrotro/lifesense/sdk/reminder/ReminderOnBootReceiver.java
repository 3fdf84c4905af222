package com.velrotro.lifesense.sdk.reminder;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;

/**
 * Alarms do not survive a reboot: on BOOT_COMPLETED the switched-on reminders stored by
 * ReminderDBHelper are issued again. The receiver is declared disabled and is enabled once the
 * first reminder is saved.
 */
public class ReminderOnBootReceiver extends BroadcastReceiver {

	public static void enableReminderSetter(Context context) {
		context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, ReminderOnBootReceiver.class),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
			return;
		ReminderDBHelper dbh = new ReminderDBHelper(context);
		Cursor c = dbh.query(ReminderDBHelper.COL_ON + " = ?", new String[] { "1" }, null);
		while (c.moveToNext()) {
			ReminderSetter.issueAlarm(context, c.getInt(c.getColumnIndex(ReminderDBHelper.COL_REPEAT)),
					c.getString(c.getColumnIndex(ReminderDBHelper.COL_BELONG2)), c.getInt(c.getColumnIndex(ReminderDBHelper.COL_TIME)),
					c.getString(c.getColumnIndex(ReminderDBHelper.COL_COMMENT)), false);
		}
		c.close();
		dbh.close();
	}
}
