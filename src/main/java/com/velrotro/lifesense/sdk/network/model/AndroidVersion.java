package com.velrotro.lifesense.sdk.network.model;

/**
 * Latest app version the server offers.
 */
public class AndroidVersion {
	private String version;
	private String downloadUrl;

	public String getVersion() {
		return version;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
