// Stand-in for the MyFitnessPal SDK's logging helper Ln.
package com.myfitnesspal.shared.utils;

import android.util.Log;

public class Ln {
	public static int d(String message) {
		return Log.d("MyFitnessPal", message);
	}
}
