package com.velrotro.lifesense.sdk.widget.pickers;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.velrotro.lifesense.sdk.R;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment {

	TimePickerDialog.OnTimeSetListener listener;
	/**
	 * 25 and 61 are out of range, so until init runs the dialog shows the current time.
	 */
	int hour = 25;
	int min = 61;

	public TimePickerFragment() {
	}

	public void init(TimePickerDialog.OnTimeSetListener listener, int hour, int min) {
		this.listener = listener;
		this.hour = hour;
		this.min = min;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Fall back to the current time when no valid time was set
		int hourToShow;
		int minToShow;
		// Only the upper bounds are checked. The dialog is built in 24-hour mode either way.
		if (hour < 24 && min < 60) {
			hourToShow = hour;
			minToShow = min;
		} else {
			final Calendar c = Calendar.getInstance();
			hourToShow = c.get(Calendar.HOUR_OF_DAY);
			minToShow = c.get(Calendar.MINUTE);
		}
		// Create a new instance of TimePickerDialog and return it
		return new TimePickerDialog(getActivity(), R.style.DialogHoloLightNoBg, listener, hourToShow, minToShow, true);
	}
}
