/*
 * Builds full request URLs from a hardware version, an operation key and parameters. At class load
 * it registers one URL object per version and collects their UrlBind fields into per-version maps
 * from operation to path. getUrl fills a path's placeholders, and getFullUrl prepends the server
 * base. Failures are logged, not thrown, so callers get null or a partial URL.
 */
package com.velrotro.lifesense.sdk.network.url;

import android.os.Build;

import com.velrotro.lifesense.sdk.enums.HardwareVersion;
import com.velrotro.lifesense.sdk.util.BaseUrlContents;
import com.velrotro.lifesense.sdk.util.RLog;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;

public class NetworkUrlManager {

	private static Map<HardwareVersion, Map<String, String>> urlMap = null;
	private static Map<HardwareVersion, Object> urlClassMap = null;
	static {
		// This block must stay above the one that calls init, because static blocks run in order
		// and init returns early while urlClassMap is still empty.
		urlMap = new HashMap<HardwareVersion, Map<String, String>>();
		urlClassMap = new HashMap<HardwareVersion, Object>();
		urlClassMap.put(HardwareVersion.A2, new A2NetworkUrl());
		urlClassMap.put(HardwareVersion.A3, new A3NetworkUrl());
	}

	// Collects every @UrlBind field of each URL class into operation -> path maps
	private static void init() {
		if (urlClassMap == null || urlClassMap.size() <= 0) {
			return;
		}
		Iterator<HardwareVersion> iter = urlClassMap.keySet().iterator();
		HardwareVersion ver = null;
		Object urlObj = null;
		while (iter.hasNext()) {
			ver = iter.next();
			urlObj = urlClassMap.get(ver);
			Field[] fields = urlObj.getClass().getFields();
			if (fields == null || fields.length <= 0) {
				continue;
			}
			for (Field field : fields) {
				UrlBind urlBind = field.getAnnotation(UrlBind.class);
				if (urlBind != null) {
					Map<String, String> subMap = urlMap.get(ver);
					if (subMap == null) {
						subMap = new HashMap<String, String>();
						urlMap.put(ver, subMap);
					}
					try {
						subMap.put(urlBind.operation(), field.get(urlObj)
								.toString());
					} catch (Exception e) {
						RLog.e("NetworkUrlManager", e.getMessage());
					}
				}
			}
		}
	}

	static {
		init();
	}

	/**
	 * If the mode matches no case, or a getter throws, the base stays empty and only the relative
	 * path is returned.
	 */
	protected static String getFullUrl(String url) {
		String meUrl = "";
		try {
			switch (BaseUrlContents.mode) {
			case DEVELOPMENT:
				if (BaseUrlContents.isChn) {
					meUrl = BaseUrlContents.getUrlDevelopment();
				} else {
					meUrl = BaseUrlContents.getUrlTestEn();
				}
				break;
			case TEST:
				if (BaseUrlContents.isChn) {
					meUrl = BaseUrlContents.getUrlTestCn();
				} else {
					meUrl = BaseUrlContents.getUrlTestEn();
				}
				break;
			case PRODUCTION:
				if (BaseUrlContents.isChn) {
					// Below API 16 (Jelly Bean), the base comes from the getters named Nossl.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						meUrl = BaseUrlContents.getUrlProductionCn();
					} else {
						meUrl = BaseUrlContents.getUrlProductioncnNossl();
					}
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						meUrl = BaseUrlContents.getUrlProductionEn();
					} else {
						meUrl = BaseUrlContents.getUrlProductionenNossl();
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			RLog.e("NetworkUrlManager", e.getMessage());
		}

		return meUrl + url;
	}

	/**
	 * An unknown version or operation leaves url null, so the resulting exception is logged and
	 * null is returned. A null parameter stops the filling and leaves later "*" in place. Too few
	 * parameters make params[i] throw, which returns the partly filled path without a base. Extra
	 * parameters are ignored. For example, A2 "REQUEST_EXISTUSERNAME" with "a b" and "x*" gives
	 * username=a+b&carrier=x%2A before the base is added.
	 */
	public static String getUrl(HardwareVersion ver, String operation,
			String... params) {
		String url = null;
		try {
			url = urlMap.get(ver).get(operation);
			int i = 0;
			// Fill each "*" placeholder with the next parameter, URL-encoded ("*" too, so it is not
			// taken for the next placeholder)
			while (url.indexOf("*") > 0 && params[i] != null) {
				url = url.replaceFirst("\\*", Matcher.quoteReplacement(URLEncoder.encode(params[i++], "UTF-8").replace("*", "%2A")));
			}
			url = getFullUrl(url);
		} catch (Exception e) {
			RLog.e("NetworkUrlManager", e.getMessage());
		}
		return url;
	}
}
