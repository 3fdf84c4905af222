/*
 * Looks up the GIZWITS_APP_KEY string in the app's own manifest meta-data; no meta-data bundle, no
 * such key or an unknown package all give null.
 */
package com.velrotro.lifesense.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the application's manifest meta-data.
 */
public class MetadataUtil {
	public static String getGizWitsAppKey(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return ai.metaData == null ? null : ai.metaData.getString("GIZWITS_APP_KEY");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
