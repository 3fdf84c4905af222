// Stand-in for Samsung Health's HealthData: one record's named values and its source device.
package com.samsung.android.sdk.healthdata;

import java.util.LinkedHashMap;
import java.util.Map;

public class HealthData {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();
	private String sourceDevice;

	public void putLong(String key, long value) {
		values.put(key, value);
	}

	public void putFloat(String key, float value) {
		values.put(key, value);
	}

	public void putInt(String key, int value) {
		values.put(key, value);
	}

	public long getLong(String key) {
		Object v = values.get(key);
		return v == null ? 0 : ((Number) v).longValue();
	}

	public float getFloat(String key) {
		Object v = values.get(key);
		return v == null ? 0 : ((Number) v).floatValue();
	}

	public int getInt(String key) {
		Object v = values.get(key);
		return v == null ? 0 : ((Number) v).intValue();
	}

	public void setSourceDevice(String uuid) {
		sourceDevice = uuid;
	}

	public String getSourceDevice() {
		return sourceDevice;
	}

	public String toString() {
		return values + "@" + sourceDevice;
	}
}
