/*
 * Maps the short dashboard tags to the views that display them. getView builds a MainItemView of
 * the matching item type for the weight, fat-mass, blood, child weight, child height and child BMI
 * tags. Pedometer and sleep-tracker views are separate classes with their own factory methods.
 */
package com.velrotro.lifesense.utils;

import android.content.Context;

import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.sleep.SleepTrackerItemView;
import com.velrotro.lifesense.view.MainItemView;
import com.velrotro.lifesense.view.PedometerItemView;

public class ItemViewFactory {

	public static final String WEIGHT_TAG = "W";
	public static final String FATMASS_TAG = "F";
	public static final String BLOOD_TAG = "B";
	public static final String PEDOMETER_TAG = "P";
	public static final String CHILDWEIGHT_TAG = "CW";
	public static final String CHILDHEIGHT_TAG = "CH";
	public static final String CHILDBMI_TAG = "CB";
	public static final String SLEEPTRACKER_TAG = "ST";

	/**
	 * Returns null for P, ST and any unknown tag, so callers must send those tags to the dedicated
	 * methods or skip them. A null viewTag throws NullPointerException, because equals is called
	 * on it.
	 */
	public static MainItemView getView(String viewTag, Context context,
			LMemberInfo memberInfo) {

		if (viewTag.equals(WEIGHT_TAG)) {
			return new MainItemView(context, MainItemView.ItemType.weight, null, memberInfo);
		} else if (viewTag.equals(FATMASS_TAG)) {

			return new MainItemView(context, MainItemView.ItemType.fatmass, null, memberInfo);

		} else if (viewTag.equals(BLOOD_TAG)) {

			return new MainItemView(context, MainItemView.ItemType.blood, null, memberInfo);

		} else if (viewTag.equals(CHILDWEIGHT_TAG)) {

			return new MainItemView(context, MainItemView.ItemType.childWeight, null,
					memberInfo);

		} else if (viewTag.equals(CHILDHEIGHT_TAG)) {

			// The child height tag CH maps to ItemType.height, and CB below maps to ItemType.bmi.
			return new MainItemView(context, MainItemView.ItemType.height, null, memberInfo);

		} else if (viewTag.equals(CHILDBMI_TAG)) {

			return new MainItemView(context, MainItemView.ItemType.bmi, null, memberInfo);

		}
		return null;
	}

	public static PedometerItemView getPedometerItemView(Context context) {
		return new PedometerItemView(context);
	}

	public static SleepTrackerItemView getSleepTrackerItemView(Context context) {
		return new SleepTrackerItemView(context);
	}

}
