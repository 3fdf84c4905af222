/*
 * Sorts a child into one of four age and sex groups, and separately counts the child's age in
 * 30-day months. Both static methods parse a birth-date string and subtract it from the current
 * clock. The constants carry no state of their own.
 */
package com.velrotro.lifesense.sdk.standards.entity;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public enum ChildType {
	Boy0_24Month,Girl0_24Month,Boy2_18year,Girl2_18year;
	
	/**
	 * 2 × 365 days in milliseconds, 63,072,000,000; leap days are not counted. The long literal
	 * keeps the product from overflowing int.
	 */
	private final static long timeType2y = 2L * 365 * 24 * 3600 * 1000;
	private final static long timeType18y = 18L * 365 * 24 * 3600 * 1000;

	public static int getChildMonth(String sinceDate) {
		int result = 0;
		SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date curDate = new Date();// 当前时间

		Date birthDate = new Date();

		// Full date-time text is tried first, then a bare date. If both fail, birthDate keeps the
		// instant it was created, so the age is about zero and the result is 0.
		try {
			birthDate = dft.parse(sinceDate);
		} catch (ParseException e) {
			try {
				birthDate = new SimpleDateFormat("yyyy-MM-dd").parse(sinceDate);
			} catch (ParseException e2) {
				e2.printStackTrace();
			}
		}

		Log.w("-angle-", "curDate:" + curDate + ",birthDate:" + sinceDate);
		long time = curDate.getTime() - birthDate.getTime();
		Log.w("-angle-", "time:" + time);
		// A month is fixed at 30 days, so a child born 95 days ago gives 95 / 30 = 3 after
		// truncation.
		long month = 1000l * 60l * 60l * 24l * 30l;
		result = (int) (time / month);
		return result;
	}

	public static ChildType getChildType(String sinceDate, int sex) {
		ChildType childType;
		SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");

		Date curDate = new Date();// 当前时间

		Date birthDate = new Date();

		// On a parse failure birthDate stays at the current time, so the child falls into the
		// under-two group.
		try {
			birthDate = dft.parse(sinceDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		long time = curDate.getTime() - birthDate.getTime();
		Log.w("", "-type- time：" + time);
		// Only sex 1 selects a boy type, and any other value selects a girl type. An age under 730
		// days counts as the 0–24 month group.
		if (sex == 1) {
			if (time < timeType2y)
				childType = Boy0_24Month;
			else
				childType = Boy2_18year;
		} else {
			if (time < timeType2y)
				childType = Girl0_24Month;
			else
				childType = Girl2_18year;
		}
		return childType;
	}
}
