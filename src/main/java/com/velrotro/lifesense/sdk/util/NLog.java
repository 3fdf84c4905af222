package com.velrotro.lifesense.sdk.util;

/**
 * Network/state log; net() writes under the fixed tag "NET".
 */
public class NLog {
	public static void w(String tag, String msg) {
		RLog.w(tag, msg);
	}

	public static void net(String msg) {
		RLog.i("NET", msg);
	}
}
