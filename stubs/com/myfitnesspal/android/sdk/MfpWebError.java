// Stand-in for the MyFitnessPal SDK's MfpWebError: the authorisation page failed to load.
package com.myfitnesspal.android.sdk;

public class MfpWebError extends Exception {
	public MfpWebError(String message) {
		super(message);
	}
}
