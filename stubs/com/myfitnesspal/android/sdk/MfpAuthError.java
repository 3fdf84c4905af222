// Stand-in for the MyFitnessPal SDK's MfpAuthError: an authorisation refused by the service.
package com.myfitnesspal.android.sdk;

public class MfpAuthError extends Exception {
	public MfpAuthError(String message) {
		super(message);
	}
}
