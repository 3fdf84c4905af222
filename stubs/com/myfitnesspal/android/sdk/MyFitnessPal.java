// Stand-in for the MyFitnessPal SDK client. A test sets the account with
// setAuthUser(userId, accessToken, refreshToken); authorize() then completes with it (or cancels
// when none is set).
package com.myfitnesspal.android.sdk;

import android.app.Activity;
import android.os.Bundle;

public class MyFitnessPal {
	private static String authUserId, authToken, authRefreshToken;

	private final String clientId;
	private String accessToken, refreshToken;

	public MyFitnessPal(String clientId) {
		this.clientId = clientId;
	}

	public static void setAuthUser(String userId, String accessToken, String refreshToken) {
		authUserId = userId;
		authToken = accessToken;
		authRefreshToken = refreshToken;
	}

	public void authorize(Activity activity, int requestCode, Scope scope, ResponseType responseType, MfpAuthListener listener) {
		Bundle values = new Bundle();
		if (authToken == null) {
			listener.onCancel(values);
			return;
		}
		accessToken = authToken;
		refreshToken = authRefreshToken;
		values.putString("access_token", accessToken);
		values.putString("user_id", authUserId);
		values.putString("scope", scope.name().toLowerCase());
		listener.onComplete(values);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}
}
