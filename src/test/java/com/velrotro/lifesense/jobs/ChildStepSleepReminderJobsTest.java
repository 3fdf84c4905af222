/*
 * Drives the app's child BMI, step, sleep, reminder and pedometer alarm screens end to end under
 * Robolectric, against the server and helpers that TestSupport provides. Each test creates an
 * account, stores records on the server from "another phone" or straight through the DAOs, logs
 * in, and clicks through from the main page to a detail screen, checking the texts shown and the
 * rows stored. The helpers build sport and BMI records and format dates relative to today.
 * withCards changes shared state: the member's stored card flags and the static
 * MainPageActivity.editFlag, which the next main page reads.
 */
package com.velrotro.lifesense.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.TestSupport;
import com.velrotro.lifesense.activity.MainPageActivity;
import com.velrotro.lifesense.activity.datadetail.AddDataActivity;
import com.velrotro.lifesense.activity.datadetail.ChildBmiActivity;
import com.velrotro.lifesense.activity.datadetail.ChildBmiListActivity;
import com.velrotro.lifesense.activity.datadetail.SportActivity;
import com.velrotro.lifesense.activity.datadetail.SportListActivity;
import com.velrotro.lifesense.activity.datadetail.WaistLineActivity;
import com.velrotro.lifesense.activity.setting.SportGoalActivity;
import com.velrotro.lifesense.sdk.database.dao.LSportInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LAlarmInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LDeviceInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LDeviceUserInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LAlarmInfo;
import com.velrotro.lifesense.sdk.database.vo.LDeviceInfo;
import com.velrotro.lifesense.sdk.database.vo.LDeviceUserInfo;
import com.velrotro.lifesense.sdk.sleep.PedometerAlarmEdit;
import com.velrotro.lifesense.sdk.sleep.PedometerAlarmMain;
import com.velrotro.lifesense.sdk.database.vo.LSportInfo;
import com.velrotro.lifesense.sdk.reminder.ReminderAlarmReceiver;
import com.velrotro.lifesense.sdk.reminder.ReminderAlertActivity;
import com.velrotro.lifesense.sdk.reminder.ReminderDBHelper;
import com.velrotro.lifesense.sdk.reminder.ReminderEditActivity;
import com.velrotro.lifesense.sdk.reminder.ReminderOnBootReceiver;
import com.velrotro.lifesense.sdk.sleep.SleepGoalActivity;
import com.velrotro.lifesense.sdk.sleep.SleepTrackerActivity;
import com.velrotro.lifesense.sdk.sleep.SleepTrackerItemView;
import com.velrotro.lifesense.sdk.standards.ChildBmiCaculate;
import com.velrotro.lifesense.sdk.standards.ChildHightCaculate;
import com.velrotro.lifesense.sdk.standards.StandardsManager;
import com.velrotro.lifesense.sdk.util.FormatUtil;
import com.velrotro.lifesense.sdk.util.UnitConverUtil;
import com.velrotro.lifesense.sdk.database.dao.LBmiInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.network.model.BmiDatas;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.sdk.util.UUIDGenerator;

import com.google.gson.Gson;
import com.velrotro.lifesense.sdk.widget.pulltorefresh.PullToRefreshScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChildStepSleepReminderJobsTest {

	/**
	 * Runs before every test, because each test creates its accounts and posts its data through
	 * TestSupport.
	 */
	@Before
	public void setUp() {
		TestSupport.server();
	}

	@Test
	public void childBmiChartListAndAddHeight() throws Exception {
		// The birth date eight years back makes the member a child today, so the screens judge the
		// records against child BMI bands.
		String memberId = TestSupport.accountOnServer("kids-bmi@example.org", "secret1", "Mia", 2, yearsAgo(8), 1.27, 26);
		// a family in ft: its records come down from the server with heights in cm, at log-in and at a sync
		TestSupport.otherPhonePost("kids-bmi@example.org", "secret1", "/datacenter/family_account_service/updateAccount", "{\"heightUnit\":\"ft\"}");
		// Uploaded before log-in, so it reaches this phone in the log-in download; its id is kept
		// to check the converted height.
		String older = bmi("kids-bmi@example.org", memberId, daysAgo(20), 15.2, 24.5, 1.27);
		MainPageActivity first = TestSupport.logInToDashboard("kids-bmi@example.org", "secret1");
		// The record was uploaded with height 127 (cm), and the local row must hold the ft value
		// of 1.27 m, within 0.001.
		assertEquals(UnitConverUtil.m2ft(1.27), LBmiInfoDao.getInstance().findLBmiInfoById(older).getHeight_ft(), 0.001);
		// Uploaded after log-in, so only the sync started by the pull-to-refresh below brings it
		// down.
		bmi("kids-bmi@example.org", memberId, daysAgo(3), 16.0, 26.0, 1.275);
		PullToRefreshScrollView ptr = (PullToRefreshScrollView) first.findViewById(R.id.pull_refresh_scrollview);
		ptr.setRefreshing();
		// Both records must be stored locally and the refresh must have ended before the cards are
		// switched on.
		assertTrue(TestSupport.until(() -> LBmiInfoDao.getInstance().getLatest5Bmis(memberId).size() == 2 && !ptr.isRefreshing()));
		// Finishes the first main page and switches the BMI, step and sleep cards on, so the page
		// opened next builds them.
		withCards(first);
		MainPageActivity main = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class));
		TestSupport.settle(200);
		TestSupport.advance(100);

		// Clicking the view tagged CB must start the child BMI chart, which the next started
		// intent opens.
		main.getWindow().getDecorView().findViewWithTag("CB").performClick();
		ChildBmiActivity chart = TestSupport.open(TestSupport.nextStarted());
		// The chart shows the newest record (three days ago, 16.0), not the older 15.2 one.
		assertEquals("16.0", TestSupport.text(chart, R.id.weight_detail_number_tv));
		assertEquals(chart.getString(R.string.weightCategory_normal), TestSupport.text(chart, R.id.weight_detail_level_tv));
		// The expected weight text follows whatever unit the chart uses: 26.0 stays as it is in kg
		// and is converted for lb.
		double kg = "kg".equals(chart.curWeightUnit) ? 26.0 : UnitConverUtil.kg2lb(26.0);
		assertEquals(FormatUtil.decimalsFromat(1, kg) + chart.curWeightUnit, TestSupport.text(chart, R.id.txt_childbmi_weight));
		// Height is shown in ft because the account's height unit was set to ft; 1.275 m is
		// converted and printed with two decimals.
		assertEquals(FormatUtil.decimalsFromat(2, UnitConverUtil.m2ft(1.275)) + "ft", TestSupport.text(chart, R.id.txt_childbmi_height));
		// the BMI number in the colour of the normal band
		assertEquals(ChildBmiCaculate.getinstance().getColors()[1], ((TextView) chart.findViewById(R.id.weight_detail_number_tv)).getCurrentTextColor());

		chart.btn_left2.performClick();
		ChildBmiListActivity list = TestSupport.open(TestSupport.nextStarted());
		ListView rows = (ListView) list.findViewById(R.id.data_list_view);
		assertEquals(4, rows.getAdapter().getCount());
		// The older record must appear in the list text, so the list holds more than the latest
		// reading.
		assertTrue(TestSupport.texts(list.getWindow().getDecorView()).contains("15.2"));

		// The add button is only checked through the intent it starts: AddDataActivity asked for a
		// height entry.
		list.btn_right.performClick();
		Intent add = TestSupport.nextStarted();
		assertEquals(AddDataActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(AddDataActivity.DataType.HEIGHT, add.getSerializableExtra(AddDataActivity.EXTRA_DATA_TYPE));
	}

	/**
	 * getAngle takes birth date, measurement date, sex code (1 boy, 2 girl, as the comments below
	 * use them) and height; a child at the middle of the band must land within 2 degrees of 90.
	 */
	@Test
	public void childHeightDialPlacesAMidBandChildMidDial() {
		// the first reading of a fresh dial: a boy of one at 76.6 cm, halfway between his -2SD and +2SD heights
		assertEquals(90, ChildHightCaculate.getinstance().getAngle(yearsAgo(1), daysAgo(0), 1, 76.6), 2);
		// a girl of eight at 126.6 cm, her median height
		assertEquals(90, ChildHightCaculate.getinstance().getAngle(yearsAgo(8), daysAgo(0), 2, 126.6), 2);
	}

	@Test
	public void fatMassDialForTheLoggedInMember() throws Exception {
		TestSupport.accountOnServer("fat-dial@example.org", "secret1", "Max", 1, yearsAgo(30), 1.75, 70);
		TestSupport.logIn("fat-dial@example.org", "secret1");
		// Only checks that the angle falls strictly inside 0..180 for the logged-in adult member,
		// not an exact value.
		float angle = StandardsManager.getinstance().getFatMassAngle(1, 20, RuntimeEnvironment.getApplication());
		assertTrue(angle > 0 && angle < 180);
	}

	@Test
	public void stepHistoryByPeriodListGoalAndWaist() throws Exception {
		String memberId = TestSupport.accountOnServer("kids-steps@example.org", "secret1", "Noah", 2, yearsAgo(30), 1.27, 26);
		String familyId = logInWithCards("kids-steps@example.org");
		// Today's record; daysAgo sets the time to 09:00.
		steps(memberId, familyId, daysAgo(0), 6000);
		// yearsAgo returns only a date, so a time is appended to match the stored date format.
		steps(memberId, familyId, yearsAgo(1) + " 09:00:00", 3000); // in the previous calendar year
		MainPageActivity main = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class));
		TestSupport.settle(200);
		TestSupport.advance(100);

		main.getWindow().getDecorView().findViewWithTag("P").performClick();
		SportActivity sport = TestSupport.open(TestSupport.nextStarted());
		TestSupport.waitFor(() -> "6000".equals(TestSupport.text(sport, R.id.sport_detail_number)));
		assertEquals("6000", TestSupport.text(sport, R.id.sport_detail_number));
		// The day view shows 6000 of the 10000 goal that sport() sets, which reads as 60%.
		sport.findViewById(R.id.cti_1d).performClick();
		assertEquals("6000", TestSupport.text(sport, R.id.sport_detail_number));
		assertEquals("60%", TestSupport.text(sport, R.id.tv_percentage));
		sport.findViewById(R.id.cti_1y).performClick();
		// The year view shows this year's total, and the left arrow steps back one year to the
		// 3000-step record.
		loaded(); // the year loads behind a loading dialog, which keeps taps off the screen until it is done
		assertEquals("6000", TestSupport.text(sport, R.id.sport_detail_number));
		sport.findViewById(R.id.left_arrow_btn).performClick();
		loaded();
		assertEquals("3000", TestSupport.text(sport, R.id.sport_detail_number));

		// Only the started intent is checked; the goal screen is not opened.
		sport.findViewById(R.id.button2).performClick();
		assertEquals(SportGoalActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
		sport.findViewById(R.id.btn_waistline).performClick();
		WaistLineActivity waist = TestSupport.open(TestSupport.nextStarted());
		waist.findViewById(R.id.rl_waistline).performClick();
		// The waist picker depends on the height unit: with m it has a metre and a centimetre
		// wheel, otherwise inches with one decimal.
		boolean cm = "m".equals(waist.curHeightUnit);
		if (cm) {
			pick(0, 72); // 0 m 72 cm
		} else {
			pick(28, 3); // 28.3 inch
		}
		LMemberInfo stored = LMemberInfoDao.getInstance().findLMemInfoById(memberId);
		// The waist is stored in cm: 28.3 inch × 2.54 = 71.88, so 71.9 within 0.1; pendingSync 1
		// marks the member for upload.
		assertEquals(cm ? 72 : 71.9, stored.getWaist(), 0.1);
		assertEquals(1, stored.getPendingSync());
		assertTrue(TestSupport.texts(waist.getWindow().getDecorView()).contains(cm ? "72 cm" : "28.3 inch"));

		// The list must hold the records of both years.
		sport.btn_left2.performClick();
		SportListActivity list = TestSupport.open(TestSupport.nextStarted());
		String rows = TestSupport.texts(list.getWindow().getDecorView());
		assertTrue(rows.contains("6000") && rows.contains("3000"));
	}

	@Test
	public void sleepNightShownAndGoalSaved() throws Exception {
		String memberId = TestSupport.accountOnServer("kids-sleep@example.org", "secret1", "Ella", 2, yearsAgo(30), 1.27, 26);
		String familyId = logInWithCards("kids-sleep@example.org");
		// The night starts yesterday at 23:04:59.
		Calendar night = Calendar.getInstance();
		night.add(Calendar.DATE, -1);
		night.set(Calendar.HOUR_OF_DAY, 23);
		night.set(Calendar.MINUTE, 4);
		night.set(Calendar.SECOND, 59);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (int i = 0; i <= 90; i++) { // 23:04:59 asleep .. 06:34:59 awake, a record each 5 minutes
			// 90 steps of 5 minutes give 450 minutes, so the screen must show 7 h 30 min; only the
			// first and last records carry the start and end status.
			int status = i == 0 ? 1 : i == 90 ? 3 : 2;
			// Every tenth record (i = 0, 10, ... 90) gets level 2, the rest 0.
			int level = i % 10 == 0 ? 2 : 0;
			LSportInfo s = sport(memberId, familyId, f.format(night.getTime()), 0);
			s.setSleepStatus(status);
			s.setExerciseIntensityLevel(level);
			s.setDeviceSn("PEDO1");
			// Stored straight through the DAO, as a synced pedometer would leave it, with no
			// server involved.
			assertTrue(LSportInfoDao.getInstance().add(s));
			night.add(Calendar.MINUTE, 5);
		}
		MainPageActivity main = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class));
		TestSupport.settle(200);
		TestSupport.advance(100);
		// The sleep card is found by its view class, since it has no tag to search for.
		View card = TestSupport.find(main.getWindow().getDecorView(), SleepTrackerItemView.class);
		card.performClick();
		SleepTrackerActivity sleep = TestSupport.open(TestSupport.nextStarted());
		TestSupport.waitFor(() -> "7".equals(TestSupport.text(sleep, R.id.ast_totalh)));
		assertEquals("7", TestSupport.text(sleep, R.id.ast_totalh));
		assertEquals("30", TestSupport.text(sleep, R.id.ast_totalm));

		sleep.findViewById(R.id.button2).performClick();
		Intent goalIntent = TestSupport.nextStarted();
		SleepGoalActivity goal = TestSupport.open(goalIntent);
		// The goal screen opens at the default 8 hours.
		assertEquals("8", TestSupport.text(goal, R.id.steps));
		View dial = goal.findViewById(R.id.layout);
		// The screen centre stands in as the dial's centre; getWidth()/2 is integer division
		// before it is widened.
		double cx = goal.getWindowManager().getDefaultDisplay().getWidth() / 2, cy = goal.getWindowManager().getDefaultDisplay().getHeight() / 2;
		TestSupport.touchAt(0, dial, MotionEvent.ACTION_DOWN, (float) cx, (float) cy);
		for (int deg = 100; deg <= 110; deg += 5) { // turn the dial clockwise one step past 8
			double r = Math.toRadians(deg);
			// Points on a 40-pixel circle at 100, 105 and 110 degrees: at 100, x = cx − 39.4 and y
			// = cy − 6.9, at 110, x = cx − 37.6 and y = cy − 13.7, so the touch moves up the left
			// side.
			TestSupport.touchAt(0, dial, MotionEvent.ACTION_MOVE, (float) (cx - 40 * Math.sin(r)), (float) (cy + 40 * Math.cos(r)));
		}
		assertEquals("9", TestSupport.text(goal, R.id.steps));
		// Saving stores 9 as the member's sleep goal and finishes the screen.
		goal.findViewById(R.id.bt_right).performClick();
		assertEquals(9, LMemberInfoDao.getInstance().getSleepGoal(memberId));
		assertTrue(goal.isFinishing());
	}

	@Test
	public void reminderSavedScheduledAlertedAndRescheduledAfterBoot() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The title extra appears in the alert text as "Weight measurement reminder".
		ReminderEditActivity edit = TestSupport.open(new Intent(app, ReminderEditActivity.class).putExtra("activity_title", "Weight"));
		edit.findViewById(R.id.rmdr_edit_linear_every).performClick();
		// pick sets only the rightmost wheel when one value is given.
		pick(1); // every week
		edit.findViewById(R.id.rmdr_edit_linear_on).performClick();
		pick(2); // on Wednesday
		edit.findViewById(R.id.rmdr_edit_linear_time).performClick();
		// The condition holds at once; the call only gives the click's time picker the chance to
		// show before getLatestDialog reads it.
		TestSupport.waitFor(() -> true);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 07:45 is stored in the time column as hour × 100 + minute = 745.
		time.updateTime(7, 45);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> true);
		((EditText) edit.findViewById(R.id.rmdr_edit_et)).setText("before breakfast");
		edit.findViewById(R.id.bt_right).performClick();
		assertTrue(edit.isFinishing());

		ReminderDBHelper db = new ReminderDBHelper(app);
		Cursor c = db.query(null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals(745, c.getInt(c.getColumnIndex(ReminderDBHelper.COL_TIME)));
		assertEquals(43, c.getInt(c.getColumnIndex(ReminderDBHelper.COL_REPEAT)));
		c.close();
		db.close();

		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The scheduled alarm must fall on the next Wednesday at 07:45 and repeat every seven
		// days.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		assertNotNull(alarm);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(Calendar.WEDNESDAY, at.get(Calendar.DAY_OF_WEEK));
		assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(45, at.get(Calendar.MINUTE));
		assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

		// the alarm fires
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		// The receiver is called directly with the intent the pending alarm holds, standing for
		// the alarm going off.
		new ReminderAlarmReceiver().onReceive(app, fired);
		Intent alertIntent = TestSupport.nextStarted();
		assertEquals(ReminderAlarmReceiver.ACTION_REMINDER_ALERT, alertIntent.getAction());
		Uri tone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM); // the host has no alarm sound: give it one
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo());
		// The media info added above lets the alert activity play the default alarm sound without
		// failing.
		ReminderAlertActivity alert = Robolectric.buildActivity(ReminderAlertActivity.class, alertIntent).setup().get();
		// The time is shown in 12-hour form with AM.
		assertEquals("Weight measurement reminder \n07:45 AM\nbefore breakfast", TestSupport.text(alert, R.id.rmdr_awo_tv));

		// a reboot clears the alarms; the enabled boot receiver sets them again
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
				.getComponentEnabledSetting(new ComponentName(app, ReminderOnBootReceiver.class)));
		// Cancelling every alarm stands for a reboot clearing them.
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			am.cancel(a.operation);
		}
		assertEquals(0, shadowOf(am).getScheduledAlarms().size());
		// The boot receiver must schedule the stored reminder again at the same trigger time as
		// before.
		new ReminderOnBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(alarm.getTriggerAtMs(), shadowOf(am).getNextScheduledAlarm().getTriggerAtMs());
	}

	@Test
	public void reminderJustAfterMidnightAlerts() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The receiver builds the alert from the action string and the comment extra; the text
		// must read 12:05 AM, not 00:05.
		new ReminderAlarmReceiver().onReceive(app, new Intent("0,Weight,5").putExtra("comment", "late"));
		Uri tone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo());
		ReminderAlertActivity alert = Robolectric.buildActivity(ReminderAlertActivity.class, TestSupport.nextStarted()).setup().get();
		assertEquals("Weight measurement reminder \n12:05 AM\nlate", TestSupport.text(alert, R.id.rmdr_awo_tv));
	}

	@Test
	public void pedometerAlarmsNeedPedometerAndStopAtFour() throws Exception {
		String memberId = TestSupport.accountOnServer("kids-alarm@example.org", "secret1", "Leo", 2, yearsAgo(30), 1.27, 26);
		String familyId = logInWithCards("kids-alarm@example.org");
		MainPageActivity main = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class));
		TestSupport.settle(200);
		TestSupport.advance(100);
		TestSupport.find(main.getWindow().getDecorView(), SleepTrackerItemView.class).performClick();
		SleepTrackerActivity sleep = TestSupport.open(TestSupport.nextStarted());
		sleep.findViewById(R.id.ast_btn_pedometer_alarm).performClick();
		ActivityController<PedometerAlarmMain> screen = Robolectric.buildActivity(PedometerAlarmMain.class,
				TestSupport.nextStarted()).setup();
		PedometerAlarmMain alarms = screen.get();

		// With no pedometer bound, adding shows a toast and starts nothing.
		alarms.findViewById(R.id.bt_right).performClick(); // no pedometer bound yet
		assertEquals(alarms.getString(R.string.pedo_pls_bind), ShadowToast.getTextOfLatestToast());
		assertEquals(null, TestSupport.nextStarted());

		// Pairing is reproduced by a device row and a device-user row linking it to the member and
		// family.
		LDeviceInfo pedo = new LDeviceInfo(); // a pedometer bound to the member, as pairing stores it
		pedo.setDeviceId("PEDO-KIDS-1");
		pedo.setFamilyId(familyId);
		pedo.setProductTypeCode("04");
		assertTrue(LDeviceInfoDao.getInstance().add(pedo));
		LDeviceUserInfo user = new LDeviceUserInfo();
		user.setDeviceId("PEDO-KIDS-1");
		user.setMemberId(memberId);
		user.setFamilyId(familyId);
		assertTrue(LDeviceUserInfoDao.getInstance().add(user));

		// Four alarms are added at 06:30, 07:30, 08:30 and 09:30.
		for (int i = 0; i < 4; i++) {
			assertEquals(View.VISIBLE, alarms.findViewById(R.id.bt_right).getVisibility());
			alarms.findViewById(R.id.bt_right).performClick();
			Intent toEdit = TestSupport.nextStarted();
			// The list screen is paused while the edit screen runs, then gets the OK result and is
			// resumed so it reloads its list.
			screen.pause();
			PedometerAlarmEdit edit = TestSupport.open(toEdit);
			edit.findViewById(R.id.apae_edit_linear_time).performClick();
			TestSupport.waitFor(() -> true);
			TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
			time.updateTime(6 + i, 30);
			time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			TestSupport.waitFor(() -> true);
			edit.findViewById(R.id.bt_right).performClick();
			assertTrue(edit.isFinishing());
			shadowOf(alarms).receiveResult(toEdit, Activity.RESULT_OK, null);
			screen.resume();
		}
		// After the fourth alarm the add button is hidden, which is the limit this test expects.
		assertEquals(View.INVISIBLE, alarms.findViewById(R.id.bt_right).getVisibility());
		assertEquals(4, ((ListView) alarms.findViewById(R.id.apam_listview)).getCount());
		assertEquals(alarms.getString(R.string.pedo_next_connect), ShadowToast.getTextOfLatestToast());
		// The alarms are kept as pending until the pedometer next connects, which the toast above
		// tells the user.
		assertTrue(new SharePreUtil(alarms).hasPendingPedoAlarm(memberId));
		List<LAlarmInfo> forPedometer = LAlarmInfoDao.getInstance().getPedoAlarmListForBLE(memberId);
		assertEquals(4, forPedometer.size());
		List<Integer> hours = new ArrayList<Integer>();
		for (LAlarmInfo a : forPedometer) {
			assertEquals(30, a.getMinute());
			hours.add(a.getHour());
		}
		// Order is not checked; all four hours must be there, each with minute 30.
		assertTrue(hours.containsAll(java.util.Arrays.asList(6, 7, 8, 9)));
	}

	// ---- helpers ----

	/** Waits until the loading dialog shown for a background load is dismissed. */
	private static void loaded() {
		// getLatestDialog must return the loading dialog; the wait ends once it is no longer
		// showing.
		assertTrue(TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
	}

	/** Turns the shown picker's wheels to the values (the last value on the right wheel) and taps OK. */
	private static void pick(int... values) {
		// The condition holds at once; the call lets the picker dialog show before it is read.
		TestSupport.waitFor(() -> true);
		Dialog d = ShadowDialog.getLatestDialog();
		List<NumberPicker> wheels = new ArrayList<NumberPicker>();
		// Collects the dialog's NumberPickers in view order into wheels.
		TestSupport.numberPickers(d.getWindow().getDecorView(), wheels);
		for (int i = 0; i < values.length; i++) {
			// Values are aligned to the rightmost wheels: with three wheels and pick(0, 72), wheel
			// 1 gets 0 and wheel 2 gets 72, and wheel 0 is left alone.
			wheels.get(wheels.size() - values.length + i).setValue(values[i]);
		}
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> true);
	}

	/**
	 * Builds an unsaved sport record with a new id, data type 1 and a daily goal of 10000, which
	 * the percentage checks depend on.
	 */
	private static LSportInfo sport(String memberId, String familyId, String date, int steps) {
		LSportInfo s = new LSportInfo();
		s.setSportId(UUIDGenerator.getUUID());
		s.setMemberId(memberId);
		s.setFamilyId(familyId);
		s.setCreateDate(date);
		s.setSteps(steps);
		s.setDataType(1);
		s.setDailyWalkingGoal(10000);
		return s;
	}

	private static void steps(String memberId, String familyId, String date, int steps) {
		LSportInfo s = sport(memberId, familyId, date, steps);
		// Derived values for 6000 steps: distance 4.2, calories 240, exercise time 60 (integer
		// division).
		s.setDistance(steps * 0.0007);
		s.setCalories(steps * 0.04);
		s.setExerciseTime(steps / 100);
		assertTrue(LSportInfoDao.getInstance().add(s));
	}

	/** Logs in and switches the member's BMI, step and sleep cards on, as the main page's edit screen stores them. */
	private static String logInWithCards(String email) throws Exception {
		return withCards(TestSupport.logIn(email, "secret1"));
	}

	private static String withCards(MainPageActivity main) {
		SharePreUtil sp = new SharePreUtil(main);
		// The member is the one SharePreUtil stores for the logged-in family id.
		LMemberInfo m = LMemberInfoDao.getInstance().findLMemInfoById(sp.getMemberId(sp.getFamilyId()));
		m.setEnableBmiItem(1);
		m.setEnableActivity(1);
		m.setEnableSleepItem(1);
		LMemberInfoDao.getInstance().update(m);
		// Finishes the page passed in, so a new main page must be opened to see the cards.
		main.finish();
		MainPageActivity.editFlag = true; // as the edit screen leaves it, so the next main page builds its cards
		return sp.getFamilyId();
	}

	/** A child BMI record stored on another phone of the family, its height in cm as BmiUtil keeps it. */
	private static String bmi(String email, String memberId, String date, double bmi, double kg, double m) throws Exception {
		BmiDatas b = new BmiDatas();
		b.setId(UUIDGenerator.getUUID());
		b.setMemberId(memberId);
		// The family account id is read from another phone's download for the same account.
		b.setFamilyAccountId(TestSupport.otherPhoneDownload(email, "secret1").getAsJsonObject("familyAccount").get("id").getAsString());
		b.setMeasurement_date(date);
		b.setBmi(bmi);
		b.setWeight(kg);
		// 1.27 m is sent as 127.
		b.setHeight(m * 100);
		b.setUpdateTime(String.valueOf(System.currentTimeMillis()));
		// Sent to the sync upload path as a one-element bmiDatas array.
		TestSupport.otherPhonePost(email, "secret1", "/datacenter/syncdata_service/upload", "{\"bmiDatas\":[" + new Gson().toJson(b) + "]}");
		return b.getId();
	}

	private static String yearsAgo(int years) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, -years);
		// Date only, with no time, so callers that need one append it.
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static String daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -days);
		// The hour is fixed at 09:00, while the minutes and seconds are those of the moment of the
		// call.
		c.set(Calendar.HOUR_OF_DAY, 9);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
	}
}
