package com.velrotro.lifesense.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences store of computed month step targets, keyed by memberId + year + month.
 */
public class MonthWalkingGoalSPU {
	private static final String NAME = "month_walking_goal";
	private final SharedPreferences sp;

	public MonthWalkingGoalSPU(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public int get(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void put(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}
}
