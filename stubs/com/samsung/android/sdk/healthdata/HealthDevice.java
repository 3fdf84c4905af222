// Stand-in for Samsung Health's HealthDevice: a device entry (uuid, name) records are attributed to.
package com.samsung.android.sdk.healthdata;

public class HealthDevice {
	private final String uuid, name;

	HealthDevice(String uuid, String name) {
		this.uuid = uuid;
		this.name = name;
	}

	public String getUuid() {
		return uuid;
	}

	public String getCustomName() {
		return name;
	}
}
