/*
 * Gates the four android.util.Log levels behind the public, mutable DEBUG flag; clearing it
 * silences every call.
 */
package com.velrotro.lifesense.sdk.util;

import android.util.Log;

/**
 * App log: forwards to android.util.Log while DEBUG is on.
 */
public class RLog {
	public static boolean DEBUG = true;

	public static void d(String tag, String msg) {
		// String.valueOf writes a null message as "null" rather than passing null on to Log.
		if (DEBUG) Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (DEBUG) Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		if (DEBUG) Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (DEBUG) Log.e(tag, String.valueOf(msg));
	}
}
