/*
 * Shows a DatePickerDialog, starting on today's date when no year was given, and can restrict the
 * chosen date to a band of ages counted in 365-day years. init stores the start date and the age
 * bounds and turns the bounds into two fixed calendars measured back from the time of the call.
 * onCreateDialog attaches a change listener only when both bounds are positive. That listener
 * snaps any date outside the band back to the nearer boundary calendar.
 */
package com.velrotro.lifesense.sdk.widget.pickers;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.velrotro.lifesense.sdk.R;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment {

	/**
	 * A year of 0 marks "no start date", and onCreateDialog then uses today.
	 */
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;
	private DatePickerDialog.OnDateSetListener onDateSet;
	/**
	 * Bounds are in whole years; a 0 in either one turns clamping off.
	 */
	private int minValue = 0;
	private int maxValue = 0;
	Calendar minCal = Calendar.getInstance();
	Calendar maxCal = Calendar.getInstance();
	Calendar now = Calendar.getInstance();

	public DatePickerFragment() {
	}

	public void init(DatePickerDialog.OnDateSetListener mDateSetListener, int year, int month, int day) {
		// Passes zero bounds, so this overload never clamps.
		init(mDateSetListener, year, month, day, 0, 0);
	}

	public void init(DatePickerDialog.OnDateSetListener mDateSetListener, int year, int month, int day,
			int minValue, int maxValue) {
		this.onDateSet = mDateSetListener;
		this.mYear = year;
		this.mMonth = month;
		this.mDay = day;
		this.minValue = minValue;
		this.maxValue = maxValue;
		now.setTime(new Date());
		// minCal is the most recent allowed date and maxCal the oldest: with minValue 18, minCal
		// lies 18 × 365 days before the init call.
		minCal.setTimeInMillis(now.getTimeInMillis() - getYearMillis(minValue));
		maxCal.setTimeInMillis(now.getTimeInMillis() - getYearMillis(maxValue));
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (mYear == 0) {
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
		}
		// The month is passed through unchanged, so callers use Calendar's 0-based months.
		DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DialogHoloLightNoBg,
				onDateSet, mYear, mMonth, mDay);
		if (minValue > 0 && maxValue > 0) {
			// Calling init again with the same date is how the listener gets attached to the
			// picker.
			datePickerDialog.getDatePicker().init(mYear, mMonth, mDay, dateChangedListener);
		}
		return datePickerDialog;
	}

	DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {

		@Override
		public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
			Calendar newCal = Calendar.getInstance();
			newCal.set(year, monthOfYear, dayOfMonth);
			Calendar nowCal = Calendar.getInstance();
			nowCal.setTime(new Date());
			// Example with bounds 18 and 80: a date 10 years back gives distance 10 < 18, so the
			// picker jumps to minCal; a future date gives a negative distance and is also clamped
			// to minCal.
			if (getAgeDistance(nowCal.getTimeInMillis(), newCal.getTimeInMillis()) < minValue) {
				// Passing this keeps the same listener attached after the reset.
				datePicker.init(minCal.get(Calendar.YEAR), minCal.get(Calendar.MONTH), minCal.get(Calendar.DAY_OF_MONTH),
						this);
			} else if (getAgeDistance(nowCal.getTimeInMillis(), newCal.getTimeInMillis()) > maxValue) {
				datePicker.init(maxCal.get(Calendar.YEAR), maxCal.get(Calendar.MONTH), maxCal.get(Calendar.DAY_OF_MONTH),
						this);
			}
		}
	};

	private int getAgeDistance(long time1, long time2) {
		// The cast truncates toward zero, so 17.9 years counts as 17 and is still below a minimum
		// of 18.
		return (int) ((time1 - time2) / (1000d * 60 * 60 * 24 * 365));
	}

	private static long getYearMillis(int age) {
		// The long literal keeps the product in long arithmetic; one 365-day year is
		// 31,536,000,000 ms, which would overflow int.
		return 1000l * 60 * 60 * 24 * 365 * age;
	}
}
