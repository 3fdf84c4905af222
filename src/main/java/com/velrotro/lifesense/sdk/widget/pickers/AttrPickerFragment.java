/*
 * Wraps an AttrPickerDialog in a support DialogFragment so the dialog is built from values stored
 * in fields. A caller sets the values through one of the init overloads and optionally calls
 * setShowTitle. The fragment reads them back when the framework asks it to build the dialog, so
 * they must be set before the fragment is shown.
 */
package com.velrotro.lifesense.sdk.widget.pickers;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class AttrPickerFragment extends DialogFragment {
	private AttrPickerDialog.OnAttrSetListener onAttrSetListener;
	private int decimal;
	private AttrPickerDialog.AttrType mAttrType;
	private int integer;
	private int minValue;
	private int maxValue;
	private boolean showTitle = true;

	public AttrPickerFragment() {
	}

	/**
	 * Leaves minValue and maxValue untouched, so they stay 0 unless an earlier six-argument call
	 * set them, and the dialog receives them as they are.
	 */
	public void init(AttrPickerDialog.AttrType attrType, AttrPickerDialog.OnAttrSetListener AttrChangedListener,
			int integer, int decimal) {
		this.mAttrType = attrType;
		this.onAttrSetListener = AttrChangedListener;
		this.integer = integer;
		this.decimal = decimal;
	}

	public void init(AttrPickerDialog.AttrType attrType, AttrPickerDialog.OnAttrSetListener AttrChangedListener,
			int integer, int decimal, int minValue, int maxValue) {
		this.mAttrType = attrType;
		this.onAttrSetListener = AttrChangedListener;
		this.integer = integer;
		this.decimal = decimal;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle has to run here, before onCreateDialog builds the dialog, or the no-title style
		// would not reach it.
		if (!showTitle) {
			setStyle(AttrPickerFragment.STYLE_NO_TITLE, 0);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Hands every stored field to the dialog, including the listener, which may still be null
		// if init was never called.
		return new AttrPickerDialog(getActivity(), mAttrType, onAttrSetListener, integer, decimal, minValue, maxValue);
	}

}
