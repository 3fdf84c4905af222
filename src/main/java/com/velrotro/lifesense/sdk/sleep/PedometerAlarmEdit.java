/*
 * An activity that builds one pedometer alarm from picker dialogs and saves it. Each picker
 * callback writes its choice into a row's TextView and stores the selection in a field, and that
 * field is passed back into the next opening of the same picker. The save button reads the values
 * back from the views: the displayed 12-hour time is converted to 24-hour form, and the repeat
 * code depends on whether the "on" row is visible. The record goes to LAlarmInfoDao, then the
 * activity returns RESULT_OK and finishes.
 */
package com.velrotro.lifesense.sdk.sleep;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velrotro.lifesense.sdk.R;
import com.velrotro.lifesense.sdk.database.dao.LAlarmInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LAlarmInfo;
import com.velrotro.lifesense.sdk.enums.AlarmType;
import com.velrotro.lifesense.sdk.util.DateUtil;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.sdk.util.UUIDGenerator;
import com.velrotro.lifesense.sdk.widget.pickers.AttrPickerDialog;
import com.velrotro.lifesense.sdk.widget.pickers.AttrPickerDialog.AttrType;
import com.velrotro.lifesense.sdk.widget.pickers.AttrPickerDialog.OnAttrSetListener;
import com.velrotro.lifesense.sdk.widget.pickers.AttrPickerFragment;
import com.velrotro.lifesense.sdk.widget.pickers.TimePickerFragment;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PedometerAlarmEdit extends FragmentActivity implements OnClickListener {

	LinearLayout mLnrEvery, mLnrOn, mLnrTime, mLnrCmmt;
	TextView mTvEvery, mTvOn, mTvTime;
	EditText mEtComment;
	String topBarTitle, day, week, month;

	private void initTopBar() {
		TextView centerBar = (TextView) findViewById(R.id.tv_center);
		centerBar.setText(R.string.button_pedometer_alarm);
		// Left Button
		Button lbtn = (Button) findViewById(R.id.bt_left);
		lbtn.setVisibility(View.VISIBLE);
		lbtn.setBackgroundResource(R.drawable.topbar_drawable_btn_back);
		lbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
			}
		});
		// Right Button
		Button rbtn = (Button) findViewById(R.id.bt_right);
		rbtn.setVisibility(View.VISIBLE);
		rbtn.setBackgroundResource(R.drawable.selector_save);
		// Saving builds a new record from the current view state, so a time that was never picked
		// is saved as the time shown at startup.
		rbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				LAlarmInfoDao.getInstance().updateOrAdd(generateLAlarmInfo());
				setResult(RESULT_OK);
				finish();
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The day, week and month labels are loaded before the views exist, because onClick
		// compares the "every" row's text against week and month to decide which picker to open.
		day = getResources().getString(R.string.reminder_string_repeat_type_day);

		week = getResources().getString(R.string.reminder_string_repeat_type_week);
		month = getResources().getString(R.string.reminder_string_repeat_type_month);
		setContentView(R.layout.activity_pedometer_alarm_edit);
		initTopBar();
		findViews();
	}

	private void findViews() {
		// layout views
		mLnrEvery = (LinearLayout) findViewById(R.id.apae_edit_linear_every);
		mLnrOn = (LinearLayout) findViewById(R.id.apae_edit_linear_on);
		mLnrTime = (LinearLayout) findViewById(R.id.apae_edit_linear_time);
		mLnrCmmt = (LinearLayout) findViewById(R.id.apae_edit_linear_comment);

		// data views
		mTvEvery = (TextView) findViewById(R.id.apae_edit_tv_every);
		mTvOn = (TextView) findViewById(R.id.apae_edit_tv_on);
		mTvTime = (TextView) findViewById(R.id.apae_edit_tv_time);
		mEtComment = (EditText) findViewById(R.id.apae_edit_et);

		// find current time
		SimpleDateFormat h2 = new SimpleDateFormat("HH:mm");
		String timeIn24 = h2.format(Calendar.getInstance().getTime());
		mTvTime.setText(DateUtil.parseTime24to12(timeIn24));

		// register click listeners

		mLnrEvery.setOnClickListener(this);
		mLnrOn.setOnClickListener(this);
		mLnrTime.setOnClickListener(this);
		mLnrCmmt.setOnClickListener(this);
		// A tap on the root goes through onClick to its final clearFocus call, so tapping outside
		// the rows takes focus off the comment field.
		findViewById(R.id.apae_edit_root).setOnClickListener(this);
	}

	/**
	 * These initializers run when the activity is constructed. getWeekdays is indexed by the
	 * Calendar day constants, so index 1 is Sunday through 7 for Saturday, and index 0 is not
	 * used.
	 */
	String[] weekdays = DateFormatSymbols.getInstance().getWeekdays();
	String sun = weekdays[1];
	String mon = weekdays[2];
	String tue = weekdays[3];
	String wed = weekdays[4];
	String thu = weekdays[5];
	String fri = weekdays[6];
	String sat = weekdays[7];

	int lastSel1;// every
	int lastSel2 = 0;// on week day
	String lastStr2 = "";// on week day
	int lastSel3 = 1;// on date
	/**
	 * 25 and 61 lie outside the 0–23 and 0–59 ranges and are passed unchanged to
	 * TimePickerFragment.init until the user sets a time.
	 */
	int lastSetHour = 25;// time
	int lastSetMin = 61;// time

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.apae_edit_linear_every) {
			showSelectRepeatTypePicker();
		}
		if (v.getId() == R.id.apae_edit_linear_on) {
			// The "on" row opens a picker only when the "every" text equals the week or month
			// label; any other repeat type opens nothing.
			if (mTvEvery.getText().toString().equals(week))
				showSelectWeekDayPicker();
			else if (mTvEvery.getText().toString().equals(month))
				showSelectDatePicker();
		}
		if (v.getId() == R.id.apae_edit_linear_time) {
			showTimePicker();
		}
		// clear focus from the comment field
		mEtComment.clearFocus();
	}

	private void showSelectRepeatTypePicker() {
		AttrPickerDialog.OnAttrSetListener lis = new OnAttrSetListener() {
			@Override
			public void onAttrSet(AttrType attr_type, int leftInt, int rightInt, String leftStr,
					String rightStr) {
				// rightInt 0 hides the "on" row. 1 shows the last chosen weekday name, or Monday
				// if none has been chosen yet. 2 shows the last chosen date, which starts at 1.
				switch (rightInt) {
				case 0:
					mLnrOn.setVisibility(View.GONE);
					break;
				case 1: // on next layout show week day or month date
					mLnrOn.setVisibility(View.VISIBLE);
					String s = lastStr2.equals("") ? mon : lastStr2;
					mTvOn.setText(s);
					break;
				case 2: // on next layout show week day or month date
					mLnrOn.setVisibility(View.VISIBLE);
					mTvOn.setText("" + lastSel3);
					break;
				default:
					break;
				}
				mTvEvery.setText(rightStr);
				lastSel1 = rightInt;
			}
		};
		AttrPickerFragment rtp = new AttrPickerFragment();
		// lastSel1 is passed back into init, so the picker receives the previous repeat choice.
		rtp.init(AttrType.ReminderSelectRepeatType, lis, 1, lastSel1);
		rtp.show(getSupportFragmentManager(), "");
	}

	private void showSelectWeekDayPicker() {
		AttrPickerDialog.OnAttrSetListener lis = new OnAttrSetListener() {
			@Override
			public void onAttrSet(AttrType attr_type, int leftInt, int rightInt, String leftStr,
					String rightStr) {
				mTvOn.setText(rightStr);
				// lastSel2 is the picker index that getRepeatCode turns into the stored repeat
				// code.
				lastSel2 = rightInt;
				lastStr2 = rightStr;
			}
		};
		AttrPickerFragment rtp = new AttrPickerFragment();
		rtp.init(AttrType.ReminderSelectWeekday, lis, 0, lastSel2);
		rtp.show(getSupportFragmentManager(), "");
	}

	private void showSelectDatePicker() {
		AttrPickerDialog.OnAttrSetListener lis = new OnAttrSetListener() {
			@Override
			public void onAttrSet(AttrType attr_type, int leftInt, int rightInt, String leftStr,
					String rightStr) {
				mTvOn.setText("" + rightInt);
				lastSel3 = rightInt;
			}
		};
		AttrPickerFragment rtp = new AttrPickerFragment();
		rtp.init(AttrType.ReminderSelectDate, lis, 0, lastSel3);
		rtp.show(getSupportFragmentManager(), "");
	}

	private void showTimePicker() {
		TimePickerDialog.OnTimeSetListener lis = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker tp, int h, int m) {
				lastSetHour = h;
				lastSetMin = m;
				// The parts are not zero-padded, so h=7 and m=5 produce "7:5" for
				// DateUtil.parseTime24to12.
				String time = new StringBuilder().append(h).append(":").append(m).toString();
				mTvTime.setText(DateUtil.parseTime24to12(time));
			}
		};
		TimePickerFragment tpf = new TimePickerFragment();
		tpf.init(lis, lastSetHour, lastSetMin);
		tpf.show(getSupportFragmentManager(), "");
	}

	/**
	 * @return 0 when the "on" row is hidden, otherwise 41 plus the selected
	 *         week day index
	 */
	private int getRepeatCode() {
		// The code depends only on visibility and lastSel2. For example, lastSel2=0 gives 41,
		// which the list screen shows as Monday; a hidden row, the daily case, gives 0.
		if (mLnrOn.getVisibility() == View.VISIBLE)
			return 40 + lastSel2 + 1;
		else
			return 0;
	}

	private String getAlarmTime() {
		// The alarm time is read back from the displayed text rather than from lastSetHour and
		// lastSetMin, so the startup time is saved if no time was picked.
		String timeIn12 = mTvTime.getText().toString();
		return DateUtil.parseTime12to24(timeIn12);
	}

	private String getComment() {
		return mEtComment.getText().toString();
	}

	/**
	 * make a {@code LAlarmInfo} object with fields set to value input by user
	 * 
	 * @return {@code LAlarmInfo} object, for save
	 */
	private LAlarmInfo generateLAlarmInfo() {
		LAlarmInfo ala = new LAlarmInfo();
		ala.setAlarmType(AlarmType.PEDO.getName());
		// A fresh UUID is generated on every save, so updateOrAdd receives a new alarm id each
		// time. setOnOff(1) stores the alarm switched on.
		ala.setAlarmId(UUIDGenerator.getUUID());
		ala.setOnOff(1);
		ala.setAlarmTime(getAlarmTime());
		ala.setRepeatType(getRepeatCode());
		ala.setComment(getComment());
		ala.setMemberId(getCurMemberId());
		return ala;
	}

	private String getCurMemberId() {
		// The member id is looked up through the family id stored in shared preferences.
		SharePreUtil sharePreUtil = new SharePreUtil(this);
		return sharePreUtil.getMemberId(sharePreUtil.getFamilyId());
	}
}
