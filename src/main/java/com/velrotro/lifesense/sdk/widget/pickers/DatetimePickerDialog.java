/*
 * Shows an alert dialog whose inflated layout holds a DatePicker and a TimePicker, both seeded
 * from the constructor arguments. The dialog acts as its own listener for the OK button and, on a
 * positive click, reads both pickers and passes the values to OnDatetimeSetListener.
 */
package com.velrotro.lifesense.sdk.widget.pickers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.velrotro.lifesense.sdk.R;

public class DatetimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	private OnDatetimeSetListener onDatetimeSetListener;
	private DatePicker dp_date;
	private TimePicker tp_time;

	/**
	 * This constructor sets no layout, pickers or listener, so the null check in onClick skips the
	 * callback.
	 */
	protected DatetimePickerDialog(Context context) {
		super(context);
	}

	protected DatetimePickerDialog(Context context, int theme, OnDatetimeSetListener onDatetimeSetListener, int year,
			int monthOfYear, int dayOfMonth, int hour, int minute) {
		super(context, theme);
		Context localContext = getContext();
		// -1 is DialogInterface.BUTTON_POSITIVE, and passing this sends the click to onClick
		// below.
		setButton(-1, localContext.getText(android.R.string.ok), this);
		setIcon(0);
		LayoutInflater inflater = (LayoutInflater) localContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pickers_datetime_picker_dialog, null);
		setView(view);
		dp_date = (DatePicker) view.findViewById(R.id.dp_date);
		// monthOfYear is taken as 1-based: 3 becomes DatePicker index 2, March.
		dp_date.init(year, monthOfYear - 1, dayOfMonth, null);

		tp_time = (TimePicker) view.findViewById(R.id.tp_time);
		tp_time.setCurrentHour(hour);
		tp_time.setCurrentMinute(minute);
		this.onDatetimeSetListener = onDatetimeSetListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE && onDatetimeSetListener != null) {
			// Values are read at click time, so edits the user made in either picker are what gets
			// reported.
			onDatetimeSetListener.onDateSet(dp_date.getYear(), dp_date.getMonth(), dp_date.getDayOfMonth(),
					tp_time.getCurrentHour(), tp_time.getCurrentMinute());
		}
	}

	public static interface OnDatetimeSetListener {

		void onDateSet(int year, int monthOfYear, int dayOfMonth, int hour, int minute);
	}
}
