// Stand-in for the Weibo SDK's Weibo client. A test sets the account with setAuthUser(uid, token);
// authorize() then completes with it (or cancels when none is set). share() keeps each post, read back
// with getSharedPosts().
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Weibo {
	private static Weibo instance;
	private static String authUid, authToken;
	private static final List<Post> posts = new ArrayList<Post>();

	private final String appKey, redirectUrl;
	private String uid, accessToken;

	private Weibo(String appKey, String redirectUrl) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
	}

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null)
			instance = new Weibo(appKey, redirectUrl);
		return instance;
	}

	public static void setAuthUser(String uid, String accessToken) {
		authUid = uid;
		authToken = accessToken;
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		if (authToken == null) {
			listener.onCancel();
			return;
		}
		uid = authUid;
		accessToken = authToken;
		Bundle values = new Bundle();
		values.putString("uid", uid);
		values.putString("access_token", accessToken);
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	/** Posts text with an optional picture for the authorised user; false when not authorised. */
	public boolean share(String text, String picPath) {
		if (accessToken == null)
			return false;
		synchronized (posts) {
			posts.add(new Post(uid, text, picPath));
		}
		return true;
	}

	public static List<Post> getSharedPosts() {
		synchronized (posts) {
			return new ArrayList<Post>(posts);
		}
	}

	public static void clear() {
		synchronized (posts) {
			posts.clear();
		}
		authUid = authToken = null;
		if (instance != null)
			instance.uid = instance.accessToken = null;
	}

	public static class Post {
		public final String uid, text, picPath;

		Post(String uid, String text, String picPath) {
			this.uid = uid;
			this.text = text;
			this.picPath = picPath;
		}
	}
}
