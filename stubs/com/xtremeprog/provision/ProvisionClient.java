// Stand-in for the outside provisioning client (com.xtremeprog.provision): keeps the app key it is
// started with; there is no provisioning server here.
package com.xtremeprog.provision;

public class ProvisionClient {
	private static ProvisionClient sInstance;
	private final String mAppKey;

	private ProvisionClient(String appKey) {
		mAppKey = appKey;
	}

	public static synchronized ProvisionClient getInstance(String appKey) {
		if (sInstance == null) {
			sInstance = new ProvisionClient(appKey);
		}
		return sInstance;
	}
}
