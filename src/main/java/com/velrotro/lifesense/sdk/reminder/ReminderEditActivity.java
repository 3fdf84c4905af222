/*
 * Lets the user build one reminder and save it. Four rows open pickers for repeat type, weekday or
 * day of month, and time. Each picker callback writes both the shown label and the last* field
 * that reopens that picker at its previous choice. On save the labels are read back: the time text
 * becomes an hhmm integer, the repeat type becomes a code, and the title extra becomes belong_to.
 * The row is then inserted, the alarm is issued through ReminderSetter and the boot receiver is
 * enabled, before the activity finishes with result 1.
 */
package com.velrotro.lifesense.sdk.reminder;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velrotro.lifesense.sdk.R;
import com.velrotro.lifesense.sdk.util.DateUtil;
import com.velrotro.lifesense.sdk.widget.pickers.AttrPickerDialog;
import com.velrotro.lifesense.sdk.widget.pickers.AttrPickerFragment;
import com.velrotro.lifesense.sdk.widget.pickers.TimePickerFragment;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@SuppressLint("NewApi")
public class ReminderEditActivity extends FragmentActivity implements View.OnClickListener {
	LinearLayout mLnrEvery, mLnrOn, mLnrTime, mLnrCmmt;
	TextView mTvEvery, mTvOn, mTvTime;
	EditText mEtComment;
	String topBarTitle;
	/**
	 * getWeekdays is indexed by Calendar day constants, from 1 for Sunday to 7 for Saturday, with
	 * slot 0 empty; the names follow the default locale.
	 */
	String[] weekdays = DateFormatSymbols.getInstance().getWeekdays();
	String sun = weekdays[1];
	String mon = weekdays[2];
	String tue = weekdays[3];
	String wed = weekdays[4];
	String thu = weekdays[5];
	String fri = weekdays[6];
	String sat = weekdays[7];
	/**
	 * lastSel1 is the repeat picker's choice (0 day, 1 week, 2 month). lastSel2 and lastStr2 are
	 * the weekday picker's index and label, and lastSel3 is the day of month, starting at 1.
	 */
	int lastSel1;
	int lastSel2 = 0;
	String lastStr2 = "";
	int lastSel3 = 1;
	/**
	 * These stay outside clock range until the first time pick and are passed unchanged to
	 * TimePickerFragment.init.
	 */
	int lastSetHour = 25;
	int lastSetMin = 61;

	/**
	 * Resource labels that are compared with mTvEvery's text to tell which repeat type is shown.
	 */
	String day, week, month;
	// db fields
	public static String COL_ID = ReminderDBHelper.COL_ID;
	public static String COL_ON = ReminderDBHelper.COL_ON;
	public static String COL_TIME = ReminderDBHelper.COL_TIME;
	public static String COL_REPEAT = ReminderDBHelper.COL_REPEAT;
	public static String COL_BELONG2 = ReminderDBHelper.COL_BELONG2;
	public static String COL_COMMENT = ReminderDBHelper.COL_COMMENT;
	public static String COL_FAMILYID = ReminderDBHelper.COL_FAMILYID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		day = getResources().getString(R.string.reminder_string_repeat_type_day);
		week = getResources().getString(R.string.reminder_string_repeat_type_week);
		month = getResources().getString(R.string.reminder_string_repeat_type_month);
		topBarTitle = getIntent().getStringExtra("activity_title");
		initUI();
	}

	protected void initUI() {
		setContentView(R.layout.reminder_layout_edit_activity);
		((TextView) findViewById(R.id.tv_center)).setText(topBarTitle);
		Button lbtn = ((Button) findViewById(R.id.bt_left));
		lbtn.setBackgroundResource(R.drawable.topbar_drawable_btn_back);
		lbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReminderEditActivity.this.onBackPressed();
			}
		});
		Button rbtn = ((Button) findViewById(R.id.bt_right));
		rbtn.setBackgroundResource(R.drawable.topbar_drawable_btn_save);
		rbtn.setVisibility(View.VISIBLE);
		rbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentValues cv = new ContentValues();
				// Rows saved here are always switched on and always get family_id 1.
				cv.put(COL_ON, 1);
				cv.put(COL_TIME, getTime());
				cv.put(COL_REPEAT, getRepeat());
				cv.put(COL_BELONG2, getBelong());
				cv.put(COL_COMMENT, getComment());
				cv.put(COL_FAMILYID, 1);
				ReminderDBHelper dbh = new ReminderDBHelper(ReminderEditActivity.this);
				dbh.insertData(cv);
				dbh.close();
				// getRepeat and getTime read the views again; they return the values just
				// inserted, since nothing changes in between.
				ReminderSetter.issueAlarm(ReminderEditActivity.this, getRepeat(), getBelong(), getTime(), getComment(), false);
				// ---enable the ReminderOnBootReceiver---
				ReminderOnBootReceiver.enableReminderSetter(ReminderEditActivity.this);
				setResult(1);
				ReminderEditActivity.this.finish();
			}
		});
		mLnrEvery = (LinearLayout) findViewById(R.id.rmdr_edit_linear_every);
		mLnrOn = (LinearLayout) findViewById(R.id.rmdr_edit_linear_on);
		mLnrTime = (LinearLayout) findViewById(R.id.rmdr_edit_linear_time);
		mLnrCmmt = (LinearLayout) findViewById(R.id.rmdr_edit_linear_comment);
		mTvEvery = (TextView) findViewById(R.id.rmdr_edit_tv_every);
		mTvOn = (TextView) findViewById(R.id.rmdr_edit_tv_on);
		mTvTime = (TextView) findViewById(R.id.rmdr_edit_tv_time);
		mEtComment = (EditText) findViewById(R.id.rmdr_edit_et);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		// The time row starts at the current time, so saving without picking a time stores the
		// current hour and minute.
		String curTimeIn24 = sdf.format(Calendar.getInstance().getTime());
		mTvTime.setText(DateUtil.parseTime24to12(curTimeIn24, Locale.ENGLISH));
		mLnrEvery.setOnClickListener(this);
		mLnrOn.setOnClickListener(this);
		mLnrTime.setOnClickListener(this);
		mLnrCmmt.setOnClickListener(this);
		// Clicks on the root reach onClick only to clear the comment box's focus.
		findViewById(R.id.rmdr_edit_root).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rmdr_edit_linear_every) {
			showSelectRepeatTypePicker();
		} else if (v.getId() == R.id.rmdr_edit_linear_on) {
			// The On row opens a picker only for weekly or monthly repeats; with a daily repeat it
			// does nothing.
			if (this.mTvEvery.getText().toString().equals(week)) {
				showSelectWeekDayPicker();
			} else if (this.mTvEvery.getText().toString().equals(month)) {
				showSelectDatePicker();
			}
		} else if (v.getId() == R.id.rmdr_edit_linear_time) {
			showTimePicker();
		}
		mEtComment.clearFocus();
	}

	/**
	 * Reads the shown 12-hour text back as 24-hour and packs it: an afternoon 2:30 becomes 14:30,
	 * then 14 × 100 + 30 = 1430.
	 */
	private int getTime() {
		String time = mTvTime.getText().toString();
		time = DateUtil.parseTime12to24(time, Locale.ENGLISH);
		int h = Integer.parseInt(time.split(":")[0]);
		int m = Integer.parseInt(time.split(":")[1]);
		return h * 100 + m;
	}

	// monthly: day of month; weekly: weekday index offset by 41; otherwise 0
	private int getRepeat() {
		// Monthly with lastSel3 15 gives 15, weekly with lastSel2 3 gives 44, and daily gives 0.
		return this.mTvEvery.getText().toString().equals(month) ? lastSel3 : (this.mTvEvery.getText().toString().equals(week) ? lastSel2 + 41 : 0);
	}

	private String getBelong() {
		return topBarTitle;
	}

	private String getComment() {
		return mEtComment == null ? "" : mEtComment.getText().toString();
	}

	private void showSelectRepeatTypePicker() {
		AttrPickerDialog.OnAttrSetListener lis = new AttrPickerDialog.OnAttrSetListener() {
			@Override
			public void onAttrSet(AttrPickerDialog.AttrType attr_type, int leftInt, int rightInt, String leftStr, String rightStr) {
				// Case 1 shows the last chosen weekday, or Monday's name (weekdays[2]) before any
				// choice. Case 2 shows the last day of month, and case 0 hides the row.
				switch (rightInt) {
				case 0:
					mLnrOn.setVisibility(View.GONE);
					break;
				case 1:
					mLnrOn.setVisibility(View.VISIBLE);
					String s = lastStr2.equals("") ? mon : lastStr2;
					mTvOn.setText(s);
					break;
				case 2:
					mLnrOn.setVisibility(View.VISIBLE);
					mTvOn.setText("" + lastSel3);
					break;
				default:
					break;
				}
				// This label must match day, week or month exactly, because getRepeat and onClick
				// compare against those strings.
				mTvEvery.setText(rightStr);
				lastSel1 = rightInt;
			}
		};
		AttrPickerFragment rtp = new AttrPickerFragment();
		// The last argument preselects the previous choice, so the picker reopens where the user
		// left it.
		rtp.init(AttrPickerDialog.AttrType.ReminderSelectRepeatType, lis, 0, lastSel1);
		rtp.show(getSupportFragmentManager(), "");
	}

	private void showSelectWeekDayPicker() {
		AttrPickerDialog.OnAttrSetListener lis = new AttrPickerDialog.OnAttrSetListener() {
			@Override
			public void onAttrSet(AttrPickerDialog.AttrType attr_type, int leftInt, int rightInt, String leftStr, String rightStr) {
				mTvOn.setText(rightStr);
				lastSel2 = rightInt;
				lastStr2 = rightStr;
			}
		};
		AttrPickerFragment rtp = new AttrPickerFragment();
		rtp.init(AttrPickerDialog.AttrType.ReminderSelectWeekday, lis, 0, lastSel2);
		rtp.show(getSupportFragmentManager(), "");
	}

	private void showSelectDatePicker() {
		AttrPickerDialog.OnAttrSetListener lis = new AttrPickerDialog.OnAttrSetListener() {
			@Override
			public void onAttrSet(AttrPickerDialog.AttrType attr_type, int leftInt, int rightInt, String leftStr, String rightStr) {
				mTvOn.setText("" + rightInt);
				lastSel3 = rightInt;
			}
		};
		AttrPickerFragment rtp = new AttrPickerFragment();
		rtp.init(AttrPickerDialog.AttrType.ReminderSelectDate, lis, 0, lastSel3);
		rtp.show(getSupportFragmentManager(), "");
	}

	private void showTimePicker() {
		TimePickerDialog.OnTimeSetListener lis = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker tp, int h, int m) {
				lastSetHour = h;
				lastSetMin = m;
				// There is no zero padding, so 9 and 5 give 9:5 before the conversion to 12-hour
				// text.
				String time = new StringBuilder().append(h).append(":").append(m).toString();
				ReminderEditActivity.this.mTvTime.setText(DateUtil.parseTime24to12(time, Locale.ENGLISH));
			}
		};
		TimePickerFragment tpf = new TimePickerFragment();
		tpf.init(lis, lastSetHour, lastSetMin);
		tpf.show(getSupportFragmentManager(), "");
	}
}
