// Stand-in for Samsung Health's HealthDeviceManager: hands out the store's local device entry.
package com.samsung.android.sdk.healthdata;

public class HealthDeviceManager {
	private final HealthDataStore store;

	public HealthDeviceManager(HealthDataStore store) {
		this.store = store;
	}

	public HealthDevice getLocalDevice() {
		return store.localDevice;
	}
}
