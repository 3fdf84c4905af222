/*
 * Shows a ringing alert dialog over the lock screen when a reminder fires. onCreate reads the
 * text, comment and notification key extras, formats the comma-separated text into a message,
 * plays the default alarm tone for up to fifteen seconds and posts a status notification under the
 * same key. Both buttons stop the tone and close the screen, but only the left one also removes
 * that notification, so the right one leaves it in the tray.
 */
package com.velrotro.lifesense.sdk.reminder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.velrotro.lifesense.sdk.R;
import com.velrotro.lifesense.sdk.util.DateUtil;
import com.velrotro.lifesense.sdk.util.UnitConverUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ReminderAlertActivity extends Activity {
	/**
	 * Seconds the alarm tone plays before the delayed stop; it is multiplied by 1000 for
	 * postDelayed.
	 */
	final int RING_DURATION = 15;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touches outside the dialog-sized window do not close it, so the tone stops only through
		// the buttons or the timer.
		setFinishOnTouchOutside(false);
		// requestFeature() must be called before adding content
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.reminder_layout_alarm_went_off_dialog);
		Window wind = this.getWindow();
		// These flags let the alert appear over the keyguard and wake the screen when the alarm
		// fires while the device is locked.
		wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		wind.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The window is 80% of the screen width, so a 1080 px screen gives 864 px; the height
		// wraps the content.
		int screenWidth = (int) (metrics.widthPixels * 0.80);
		wind.setLayout(screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);
		String text = getIntent().getStringExtra("text");
		String cmmt = getIntent().getStringExtra("comment");
		// The default key 1 matches the receiver's default, so the notification posted and
		// cancelled here still pair up when the extra is missing.
		final int notiId = getIntent().getIntExtra("noti_key", 1);

		TextView tv = (TextView) findViewById(R.id.rmdr_awo_tv);

		// the time field is stored as an integer like 830 or 1430
		String time = text.split(",")[2];
		// Three characters means a one-digit hour, so 905 becomes 9:05; any other length is read
		// as two hour digits then two minute digits after zero-padding to four, so 2115 becomes
		// 21:15 and 5 becomes 00:05.
		if (time.length() == 3) {
			String h = time.substring(0, 1);
			String m = time.substring(1, 3);
			time = new StringBuilder().append(h).append(":").append(m).toString();
		} else {
			while (time.length() < 4) time = "0" + time;
			String h = time.substring(0, 2);
			String m = time.substring(2, 4);
			time = new StringBuilder().append(h).append(":").append(m).toString();
		}
		// The message puts field 1 of the text, the 12-hour form of that time and the comment on
		// separate lines.
		String txtShow = new StringBuilder(String.valueOf(text.split(",")[1])).append(" measurement reminder ").append("\n").append(DateUtil.parseTime24to12(time, Locale.ENGLISH)).append("\n").append(cmmt).toString();
		tv.setText(txtShow);
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		final Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
		r.play();
		// The handler posts to this thread's looper and stops the tone after 15 × 1000 = 15000 ms
		// if no button has done so first.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				r.stop();
			}
		}, RING_DURATION * 1000);

		Button okbtn = (Button) findViewById(R.id.rmdr_awo_btn_l);
		Button laterbtn = (Button) findViewById(R.id.rmdr_awo_btn_r);

		View.OnClickListener ocl = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				r.stop();
				if (v.getId() == R.id.rmdr_awo_btn_l) {
					cancelNoti(notiId);
				}
				finish();
			}
		};

		okbtn.setOnClickListener(ocl);
		laterbtn.setOnClickListener(ocl);
		// Posted under notiId so that cancelNoti in the left button's handler removes this same
		// notification.
		fireNoti(text.split(",")[1], cmmt, notiId);

	}

	@SuppressWarnings({ "unused", "deprecation" })
	private String adjustDateStringFixSystem(String dateString, String timeFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm");
		try {
			sdf.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
			return dateString;
		}
		if (timeFormat == null || !timeFormat.equals("12")) {
			return DateUtil.dateStrOutputerV2(this, "yyyy-MM-dd hh:mm", dateString, "", "HH:mm");
		} else {
			String[] time = DateUtil.dateStrOutputerV2(this, "yyyy-MM-dd hh:mm", dateString, "", "HH:mm").split(" ");
			try {
				dateString = new StringBuilder(String.valueOf(time[0])).append(" ").append(UnitConverUtil.coverTime12Hour(time[1], "AM", "PM")).toString();
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
			return dateString;
		}
	}

	private void fireNoti(String title, String text, int id) {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.reminder_drawable_notification_icon).setContentTitle(title).setContentText(text);
		nm.notify(id, builder.getNotification());
	}

	private void cancelNoti(int id) {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(id);
	}

}
