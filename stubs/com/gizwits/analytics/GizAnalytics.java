// Stand-in for the Gizwits analytics SDK (com.gizwits.analytics.GizAnalytics): no analytics server
// here, so the connection reports it is given are kept in memory (getReports) instead of uploaded.
package com.gizwits.analytics;

import android.content.Context;
import android.os.Build;

import com.gizwits.analytics.db.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GizAnalytics {
	private static GizAnalytics sInstance;
	private static final Map<String, String> BROADCASTS = new HashMap<String, String>();
	private final List<JSONObject> mReports = new ArrayList<JSONObject>();
	private DBHelper mDbHelper;

	public static synchronized GizAnalytics sharedInstance() {
		if (sInstance == null) {
			sInstance = new GizAnalytics();
		}
		return sInstance;
	}

	/** Gives the SDK its context; its device-info cache (DBHelper) lives there. */
	public synchronized void setContext(Context context) {
		mDbHelper = new DBHelper(context.getApplicationContext());
	}

	public synchronized DBHelper getDbHelper() {
		return mDbHelper;
	}

	public JSONObject getPhone() throws JSONException {
		JSONObject phone = new JSONObject();
		phone.put("model", Build.MODEL);
		phone.put("os", "Android");
		phone.put("os_version", Build.VERSION.RELEASE);
		return phone;
	}

	public synchronized void onConnectStatus(JSONObject info) {
		mReports.add(info);
	}

	public synchronized List<JSONObject> getReports() {
		return new ArrayList<JSONObject>(mReports);
	}

	/** The raw advertisement (hex) last recorded for an address, or null. */
	public static synchronized String lookupDeviceBroadcast(String address) {
		return BROADCASTS.get(address);
	}

	public static synchronized void putDeviceBroadcast(String address, String rawHex) {
		BROADCASTS.put(address, rawHex);
	}
}
