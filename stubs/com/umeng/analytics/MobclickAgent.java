// Stand-in for Umeng analytics' MobclickAgent: nothing is sent; it only tracks which screen is open.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	private static String resumed;

	public static void onResume(Context context) {
		resumed = context.getClass().getName();
	}

	public static void onPause(Context context) {
		if (context.getClass().getName().equals(resumed))
			resumed = null;
	}

	public static String getResumedPage() {
		return resumed;
	}
}
