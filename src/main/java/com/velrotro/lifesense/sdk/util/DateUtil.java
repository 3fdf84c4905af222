package com.velrotro.lifesense.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers. Records keep local time as "yyyy-MM-dd HH:mm:ss" (default time zone). String
 * inputs are read by their leading "yyyy-MM-dd" (a time part may follow); range ends come back as
 * "yyyy-MM-dd 00:00:00" for first days and "yyyy-MM-dd 23:59:59" for last days, so they can be
 * used directly in "between ? and ?" queries. Weeks run Monday to Sunday.
 */
public class DateUtil {
	public static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";
	private static final String YMD = "yyyy-MM-dd";
	private static final int FIRST_DAY_OF_WEEK = Calendar.MONDAY;

	private static SimpleDateFormat fmt(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US);
	}

	/** Midnight of the day that a "yyyy-MM-dd..." string names, or null when it does not parse. */
	private static Calendar day(String date) {
		if (date == null || date.trim().length() < 8)
			return null;
		String s = date.trim();
		if (s.length() > 10)
			s = s.substring(0, 10);
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(fmt(YMD).parse(s));
			return c;
		} catch (ParseException e) {
			return null;
		}
	}

	private static String start(Calendar c) {
		return fmt(YMD).format(c.getTime()) + " 00:00:00";
	}

	private static String end(Calendar c) {
		return fmt(YMD).format(c.getTime()) + " 23:59:59";
	}

	private static void toDayStart(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	/** Moves c back to the first day of its week. */
	private static void toWeekStart(Calendar c) {
		int back = (c.get(Calendar.DAY_OF_WEEK) - FIRST_DAY_OF_WEEK + 7) % 7;
		c.add(Calendar.DATE, -back);
	}

	public static boolean isWeekStartAtSunday() {
		return FIRST_DAY_OF_WEEK == Calendar.SUNDAY;
	}

	// ---- formatting / parsing ----

	public static String formatDate(long millis) {
		return fmt(YMDHMS).format(new Date(millis));
	}

	public static String formatDateType(Date date) {
		return fmt(YMDHMS).format(date);
	}

	public static String date2String(Date date) {
		return fmt(YMDHMS).format(date);
	}

	public static String date2String(Date date, String pattern) {
		return fmt(pattern).format(date);
	}

	/** A "yyyy-MM-dd HH:mm:ss" string as a Date, or null. */
	public static Date stirng2Date(String s) {
		try {
			return fmt(YMDHMS).parse(s);
		} catch (Exception e) {
			return null;
		}
	}

	public static Calendar dateString2Calendar(String s, String pattern) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(fmt(pattern).parse(s));
			return c;
		} catch (ParseException e) {
			return null;
		}
	}

	/** The day of a "yyyy-MM-dd..." string in the given pattern; the input when it does not parse. */
	public static String dayFormat(String date, String pattern) {
		Calendar c = day(date);
		return c == null ? date : fmt(pattern).format(c.getTime());
	}

	/** " HH:mm:ss" (the time part of a record date) as "HH:mm". */
	public static String progressTimeFormat(String time) {
		String t = time == null ? "" : time.trim();
		String[] p = t.split(":");
		if (p.length < 2)
			return t;
		return UnitConverUtil.fillZero(p[0].trim()) + ":" + UnitConverUtil.fillZero(p[1].trim());
	}

	/** A record day "yyyy-MM-dd..." as "dd/MM/yyyy". */
	public static String progressDayFormat3(String date) {
		return dayFormat(date, "dd/MM/yyyy");
	}

	/** The calendar's date in the device's date format, or in datePattern when one is given. */
	public static String dateStrOutputer(Context ctx, Calendar cal, String datePattern, String timePattern) {
		return output(ctx, cal.getTime(), datePattern, timePattern);
	}

	/**
	 * Re-formats dateString (in srcPattern): the date in dstDatePattern or, when that is empty, the
	 * device's date format; then, when dstTimePattern is not empty, a space and the time in it.
	 */
	public static String dateStrOutputerV2(Context ctx, String srcPattern, String dateString, String dstDatePattern, String dstTimePattern) {
		try {
			return output(ctx, fmt(srcPattern).parse(dateString), dstDatePattern, dstTimePattern);
		} catch (ParseException e) {
			return dateString;
		}
	}

	private static String output(Context ctx, Date d, String datePattern, String timePattern) {
		String s = TextUtils.isEmpty(datePattern) ? android.text.format.DateFormat.getDateFormat(ctx).format(d) : fmt(datePattern).format(d);
		if (!TextUtils.isEmpty(timePattern))
			s = s + " " + fmt(timePattern).format(d);
		return s;
	}

	/** "H:m" (24 h) as "hh:mm AM/PM" in the locale's am/pm words. */
	public static String parseTime24to12(String time, Locale locale) {
		try {
			return new SimpleDateFormat("hh:mm a", locale).format(new SimpleDateFormat("H:m", locale).parse(time));
		} catch (ParseException e) {
			return time;
		}
	}

	public static String parseTime24to12(String time) {
		return parseTime24to12(time, Locale.getDefault());
	}

	/** "hh:mm AM/PM" as "HH:mm". */
	public static String parseTime12to24(String time, Locale locale) {
		try {
			return new SimpleDateFormat("HH:mm", locale).format(new SimpleDateFormat("hh:mm a", locale).parse(time.trim()));
		} catch (ParseException e) {
			return time;
		}
	}

	public static String parseTime12to24(String time) {
		return parseTime12to24(time, Locale.getDefault());
	}

	/** Wall-clock time with milliseconds, for timing logs. */
	public static String testTime() {
		return fmt("HH:mm:ss.SSS").format(new Date());
	}

	/** Offset of the zone from UTC now, in ms (daylight saving included). */
	public static long getTimeDifference(TimeZone tz) {
		return tz.getOffset(System.currentTimeMillis());
	}

	// ---- comparisons ----

	/** True when date string a lies before b; unparsable strings compare as text. */
	public static boolean isEarly(String a, String b) {
		Date da = stirng2Date(a), db = stirng2Date(b);
		if (da == null || db == null)
			return a.compareTo(b) < 0;
		return da.before(db);
	}

	public static boolean isSameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	public static boolean isToday(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return isSameDay(c, Calendar.getInstance());
	}

	public static boolean inSameWeek(Calendar a, Calendar b) {
		return isSameDay(getFirstDayOfWeekV2(a), getFirstDayOfWeekV2(b));
	}

	/** 1 for Monday up to 7 for Sunday. */
	public static int getDayIndexInWeek(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int d = c.get(Calendar.DAY_OF_WEEK);
		return d == Calendar.SUNDAY ? 7 : d - 1;
	}

	/** Whole months from birthDay to dataTime; a month counts once its day of month is reached. */
	public static int caculateMonthAge(String birthDay, String dataTime) {
		Calendar b = day(birthDay), d = day(dataTime);
		if (b == null || d == null || d.before(b))
			return 0;
		int months = (d.get(Calendar.YEAR) - b.get(Calendar.YEAR)) * 12 + d.get(Calendar.MONTH) - b.get(Calendar.MONTH);
		if (d.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH))
			months--;
		return months;
	}

	// ---- periods ----

	public static String getFirstDayOfWeek(String date) {
		Calendar c = day(date);
		toWeekStart(c);
		return start(c);
	}

	public static String getLastDayOfWeek(String date) {
		Calendar c = day(date);
		toWeekStart(c);
		c.add(Calendar.DATE, 6);
		return end(c);
	}

	public static Date getFirstDayOfWeek4Date(String date) {
		return stirng2Date(getFirstDayOfWeek(date));
	}

	public static Date getLastDayOfWeek4Date(String date) {
		return stirng2Date(getLastDayOfWeek(date));
	}

	/** A new calendar at 00:00:00 on the first day of cal's week. */
	public static Calendar getFirstDayOfWeekV2(Calendar cal) {
		Calendar c = (Calendar) cal.clone();
		toDayStart(c);
		toWeekStart(c);
		return c;
	}

	/** A new calendar at 23:59:59 on the last day of cal's week. */
	public static Calendar getLastDayOfWeekV2(Calendar cal) {
		Calendar c = getFirstDayOfWeekV2(cal);
		c.add(Calendar.DATE, 6);
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		return c;
	}

	public static String getFirstDayOfMonth(String date) {
		Calendar c = day(date);
		c.set(Calendar.DATE, 1);
		return start(c);
	}

	public static String getLastDayOfMonth(String date) {
		Calendar c = day(date);
		c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
		return end(c);
	}

	public static String getFirstDayOfYear(String date) {
		Calendar c = day(date);
		c.set(Calendar.DAY_OF_YEAR, 1);
		return start(c);
	}

	public static String getLastDayOfYear(String date) {
		Calendar c = day(date);
		c.set(Calendar.DAY_OF_YEAR, c.getActualMaximum(Calendar.DAY_OF_YEAR));
		return end(c);
	}

	public static int getDayCountInMonth(String date) {
		return day(date).getActualMaximum(Calendar.DATE);
	}

	public static int getDayCountInYear(String date) {
		return day(date).getActualMaximum(Calendar.DAY_OF_YEAR);
	}

	/** Days of the month after the given day (0 on the last day). */
	public static int getDayInMonthLeft(String date) {
		Calendar c = day(date);
		return c.getActualMaximum(Calendar.DATE) - c.get(Calendar.DATE);
	}

	/** Days of the year after the given day (0 on 31 December). */
	public static int getDayInYearLeft(String date) {
		Calendar c = day(date);
		return c.getActualMaximum(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR);
	}

	// ---- stepping (left = true goes back) ----

	private static String step(String date, int field, int amount, boolean back) {
		Date d = stirng2Date(date);
		Calendar c = Calendar.getInstance();
		if (d != null)
			c.setTime(d);
		else
			c = day(date);
		c.add(field, back ? -amount : amount);
		return fmt(YMDHMS).format(c.getTime());
	}

	public static String getPreOrNextDate(String date, boolean back) {
		return step(date, Calendar.DATE, 1, back);
	}

	public static String getPreOrNextWeekend(String date, boolean back) {
		return step(date, Calendar.DATE, 7, back);
	}

	public static String getPreOrNextMonth(String date, boolean back) {
		return step(date, Calendar.MONTH, 1, back);
	}

	public static String getPreOrNextYear(String date, boolean back) {
		return step(date, Calendar.YEAR, 1, back);
	}
}
