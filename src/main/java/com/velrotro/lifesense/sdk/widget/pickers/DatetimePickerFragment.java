/*
 * Holds a date and time set through init and builds a DatetimePickerDialog from them when the
 * framework asks for the dialog. The listener and values must be set before the fragment is shown.
 */
package com.velrotro.lifesense.sdk.widget.pickers;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.velrotro.lifesense.sdk.R;

public class DatetimePickerFragment extends DialogFragment {

	private DatetimePickerDialog.OnDatetimeSetListener onDatetimeSetListener;
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;

	public DatetimePickerFragment() {
	}

	/**
	 * month is expected 1-based, since the dialog subtracts one before seeding its DatePicker.
	 */
	public void init(DatetimePickerDialog.OnDatetimeSetListener onDatetimeSetListener, int year, int month, int day,
			int hour, int minute) {
		this.onDatetimeSetListener = onDatetimeSetListener;
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new DatetimePickerDialog(getActivity(), R.style.DialogHoloLightNoBg, onDatetimeSetListener, year, month,
				day, hour, minute);
	}

}
