package com.velrotro.lifesense.sdk.widget.pickers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.velrotro.lifesense.sdk.R;

import java.text.DateFormatSymbols;

/**
 * A dialog with two wheels for one attribute: the whole and the fractional part of a height,
 * weight or waist (m.cm, ft/in, kg.1, lb.1, inch.1), systolic and diastolic pressure (mmHg, or kPa
 * in tenths), the heart rate, or a reminder's repeat type, weekday or day of month. OK reports
 * both wheels' values and texts.
 */
public class AttrPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public enum AttrType {
		HeightMeter, HeightFT, WeightKG, WeightLB, WaistlineMeter, WaistlineINCH, BloodPressuremmHg,
		BloodPressureKPa, BloodPressureBPM, ReminderSelectRepeatType, ReminderSelectWeekday, ReminderSelectDate
	}

	public interface OnAttrSetListener {
		void onAttrSet(AttrType attr_type, int leftInt, int rightInt, String leftStr, String rightStr);
	}

	private final AttrType mAttrType;
	private final OnAttrSetListener mListener;
	private final NumberPicker leftPicker;
	private final NumberPicker rightPicker;
	private String[] leftLabels, rightLabels;
	private boolean leftShown = true, rightShown = true;
	private boolean leftTenths, rightTenths, rightTwoDigits;

	/**
	 * integer and decimal preselect the left and right wheels. A maxValue above minValue replaces
	 * the left wheel's range.
	 */
	public AttrPickerDialog(Context context, AttrType attrType, OnAttrSetListener listener, int integer, int decimal,
			int minValue, int maxValue) {
		super(context);
		mAttrType = attrType;
		mListener = listener;
		Context ctx = getContext();
		leftPicker = new NumberPicker(ctx);
		rightPicker = new NumberPicker(ctx);
		int[] range = new int[4];
		String leftUnit = ".", rightUnit = "";
		int titleRes = 0;
		switch (attrType) {
		case HeightMeter:
			range = new int[] { 0, 3, 0, 99 };
			rightUnit = "m";
			rightTwoDigits = true;
			titleRes = com.stabxtom.thomson.R.string.pickers_dialog_title_height;
			break;
		case HeightFT:
			range = new int[] { 1, 9, 0, 11 };
			leftUnit = "ft";
			rightUnit = "in";
			titleRes = com.stabxtom.thomson.R.string.pickers_dialog_title_height;
			break;
		case WeightKG:
			range = new int[] { 0, 300, 0, 9 };
			rightUnit = "kg";
			titleRes = com.stabxtom.thomson.R.string.pickers_dialog_title_weight;
			break;
		case WeightLB:
			range = new int[] { 0, 661, 0, 9 };
			rightUnit = "lb";
			titleRes = com.stabxtom.thomson.R.string.pickers_dialog_title_weight;
			break;
		case WaistlineMeter:
			range = new int[] { 0, 2, 0, 99 };
			rightUnit = "m";
			rightTwoDigits = true;
			titleRes = com.stabxtom.thomson.R.string.pickers_dialog_title_waistline;
			break;
		case WaistlineINCH:
			range = new int[] { 15, 78, 0, 9 };
			rightUnit = "inch";
			titleRes = com.stabxtom.thomson.R.string.pickers_dialog_title_waistline;
			break;
		case BloodPressuremmHg:
			range = new int[] { 30, 300, 30, 300 };
			leftUnit = "/";
			rightUnit = "mmHg";
			titleRes = com.stabxtom.thomson.R.string.pickers_dialog_title_bloodpressure;
			break;
		case BloodPressureKPa:
			range = new int[] { 40, 400, 40, 400 };
			leftUnit = "/";
			rightUnit = "kPa";
			leftTenths = rightTenths = true;
			titleRes = com.stabxtom.thomson.R.string.pickers_dialog_title_bloodpressure;
			break;
		case BloodPressureBPM:
			range = new int[] { 30, 250, 0, 0 };
			leftUnit = "bpm";
			rightShown = false;
			titleRes = com.stabxtom.thomson.R.string.pickers_dialog_title_bloodpressure_bpm;
			break;
		case ReminderSelectRepeatType:
			leftShown = false;
			leftUnit = "";
			rightLabels = new String[] { ctx.getString(R.string.reminder_string_repeat_type_day),
					ctx.getString(R.string.reminder_string_repeat_type_week),
					ctx.getString(R.string.reminder_string_repeat_type_month) };
			range = new int[] { 0, 0, 0, 2 };
			titleRes = com.stabxtom.thomson.R.string.pickers_dialog_title_reminder_select_repeat_type;
			break;
		case ReminderSelectWeekday:
			leftShown = false;
			leftUnit = "";
			String[] days = DateFormatSymbols.getInstance().getWeekdays();
			// Monday first: index 0 is Monday and 6 is Sunday.
			rightLabels = new String[] { days[2], days[3], days[4], days[5], days[6], days[7], days[1] };
			range = new int[] { 0, 0, 0, 6 };
			titleRes = com.stabxtom.thomson.R.string.pickers_dialog_title_reminder_select_week_day;
			break;
		case ReminderSelectDate:
			leftShown = false;
			leftUnit = "";
			range = new int[] { 0, 0, 1, 31 };
			titleRes = com.stabxtom.thomson.R.string.pickers_dialog_title_reminder_select_date;
			break;
		}
		if (maxValue > minValue) {
			range[0] = minValue;
			range[1] = maxValue;
		}
		initPicker(leftPicker, range[0], range[1], integer, leftLabels, leftTenths, false);
		initPicker(rightPicker, range[2], range[3], decimal, rightLabels, rightTenths, rightTwoDigits);

		LinearLayout layout = new LinearLayout(ctx);
		layout.setGravity(Gravity.CENTER);
		layout.addView(leftPicker);
		layout.addView(unitView(ctx, leftUnit));
		layout.addView(rightPicker);
		layout.addView(unitView(ctx, rightUnit));
		leftPicker.setVisibility(leftShown ? View.VISIBLE : View.GONE);
		rightPicker.setVisibility(rightShown ? View.VISIBLE : View.GONE);
		setView(layout);
		if (titleRes != 0) {
			setTitle(titleRes);
		}
		setIcon(0);
		setButton(DialogInterface.BUTTON_POSITIVE, ctx.getText(android.R.string.ok), this);
		setButton(DialogInterface.BUTTON_NEGATIVE, ctx.getText(android.R.string.cancel), this);
	}

	private TextView unitView(Context ctx, String unit) {
		TextView tv = new TextView(ctx);
		tv.setText(unit);
		tv.setPadding(8, 0, 8, 0);
		return tv;
	}

	private void initPicker(NumberPicker picker, int min, int max, int value, String[] labels, final boolean tenths,
			final boolean twoDigits) {
		picker.setMinValue(min);
		picker.setMaxValue(max);
		if (labels != null) {
			picker.setDisplayedValues(labels);
		} else if (tenths || twoDigits) {
			picker.setFormatter(new NumberPicker.Formatter() {
				@Override
				public String format(int v) {
					return text(v, null, tenths, twoDigits);
				}
			});
		}
		picker.setWrapSelectorWheel(false);
		picker.setValue(Math.max(min, Math.min(max, value)));
	}

	private static String text(int v, String[] labels, boolean tenths, boolean twoDigits) {
		if (labels != null) {
			return labels[v];
		}
		if (tenths) {
			return (v / 10) + "." + (v % 10);
		}
		return twoDigits ? String.format("%02d", v) : String.valueOf(v);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only OK reports a value. With no listener, the dialog just closes.
		if (which == DialogInterface.BUTTON_POSITIVE && mListener != null) {
			int left = leftPicker.getValue();
			int right = rightPicker.getValue();
			String leftStr = leftShown ? text(left, leftLabels, leftTenths, false) : "";
			String rightStr = rightShown ? text(right, rightLabels, rightTenths, rightTwoDigits) : "";
			mListener.onAttrSet(mAttrType, left, right, leftStr, rightStr);
		}
	}
}
