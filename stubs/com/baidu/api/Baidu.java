// Stand-in for the Baidu open-API client. A test sets the account with setAuthUser(uid, uname, token);
// authorize()/register() then complete with it (or cancel when none is set), and AsyncBaiduRunner's
// getLoggedInUser call answers with that user.
package com.baidu.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Baidu {
	static String authUid, authUname, authToken;

	private final String apiKey;
	private final Context context;
	private String accessToken, uid, uname;

	public Baidu(String apiKey, Context context) {
		this.apiKey = apiKey;
		this.context = context;
	}

	public static void setAuthUser(String uid, String uname, String accessToken) {
		authUid = uid;
		authUname = uname;
		authToken = accessToken;
	}

	public void authorize(Activity activity, boolean isForceLogin, boolean isConfirmLogin, BaiduDialog.BaiduDialogListener listener) {
		if (authToken == null) {
			listener.onCancel();
			return;
		}
		accessToken = authToken;
		uid = authUid;
		uname = authUname;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", "2592000");
		listener.onComplete(values);
	}

	/** Sign-up ends in the same login as authorize. */
	public void register(Activity activity, boolean isForceLogin, boolean isConfirmLogin, BaiduDialog.BaiduDialogListener listener) {
		authorize(activity, isForceLogin, isConfirmLogin, listener);
	}

	public String getAccessToken() {
		return accessToken;
	}

	String getUid() {
		return uid;
	}

	String getUname() {
		return uname;
	}
}
