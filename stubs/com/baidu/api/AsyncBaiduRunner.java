// Stand-in for the Baidu SDK's AsyncBaiduRunner: runs an open-API call on a background thread.
// Only passport/users/getLoggedInUser is known; it answers {"uid","uname"} of the authorised user.
package com.baidu.api;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class AsyncBaiduRunner {
	private final Baidu baidu;

	public AsyncBaiduRunner(Baidu baidu) {
		this.baidu = baidu;
	}

	public void request(final String url, Bundle params, String method, final RequestListener listener) {
		new Thread() {
			public void run() {
				if (baidu.getAccessToken() == null) {
					listener.onBaiduException(new BaiduException("not authorized"));
				} else if (!url.endsWith("/passport/users/getLoggedInUser")) {
					listener.onIOException(new IOException("unsupported call " + url));
				} else {
					try {
						JSONObject json = new JSONObject();
						json.put("uid", baidu.getUid());
						json.put("uname", baidu.getUname());
						listener.onComplete(json.toString());
					} catch (JSONException e) {
						listener.onBaiduException(new BaiduException(e.getMessage()));
					}
				}
			}
		}.start();
	}

	public interface RequestListener {
		void onComplete(String response);

		void onIOException(IOException e);

		void onBaiduException(BaiduException e);
	}
}
