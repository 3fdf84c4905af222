/*
 * Checks whether a string, after trimming, looks like an email address; null gives false.
 */
package com.velrotro.lifesense.sdk.util;

import java.util.regex.Pattern;

public class RegularUtil {
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s.trim()).matches();
	}
}
