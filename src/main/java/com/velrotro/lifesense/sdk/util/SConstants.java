package com.velrotro.lifesense.sdk.util;

import com.velrotro.lifesense.sdk.R;

/**
 * Keys of the sharing SDKs (placeholders: the stand-ins accept any key) and the share channels.
 */
public class SConstants {
	/** Chinese-server build; AppInitUtil sets it together with BaseUrlContents. */
	public static boolean isChn = false;

	public static final String WECHAT_APP_ID = "wx-placeholder-app-id";
	public static final String WEIBO_APP_KEY = "weibo-placeholder-app-key";
	/** Weibo OAuth redirect address registered for the app key. */
	public static final String WEIBO_URL = "http://localhost/weibo/callback";
	/** Used when the manifest has no TW_API_KEY / TW_API_SECRET meta-data. */
	public static final String TW_APP_KEY = "twitter-placeholder-key";
	public static final String TW_APP_SECRET = "twitter-placeholder-secret";

	/** Share channels shown in the share grid: label and icon. */
	public enum ShareChange {
		FACEBOOK("Facebook", R.drawable.shareicon_fb),
		TWITTER("Twitter", R.drawable.shareicon_tw),
		WECHAT("WeChat", R.drawable.shareicon_wechat),
		WEIBO("Weibo", R.drawable.shareicon_weibo),
		KAKAO("KakaoTalk", R.drawable.shareicon_kakao),
		EMAIL("Email", R.drawable.shareicon_mail);

		public final String name;
		public final int imgId;

		ShareChange(String name, int imgId) {
			this.name = name;
			this.imgId = imgId;
		}
	}
}
