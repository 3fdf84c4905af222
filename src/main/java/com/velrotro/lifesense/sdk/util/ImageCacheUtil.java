package com.velrotro.lifesense.sdk.util;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Process-wide bitmap hand-over by key (a screen renders a share image, the share screen takes it).
 */
public class ImageCacheUtil {
	private static final HashMap<String, Bitmap> CACHE = new HashMap<String, Bitmap>();

	public static synchronized void put(String key, Bitmap bitmap) {
		CACHE.put(key, bitmap);
	}

	public static synchronized Bitmap get(String key) {
		return CACHE.get(key);
	}

	public static synchronized void remove(String key) {
		CACHE.remove(key);
	}
}
