// Stand-in for Google Play services' Status (result of a Google Fit call).
package com.google.android.gms.common.api;

public class Status {
	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;

	private final int code;
	private final String message;

	public Status(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public Status getStatus() {
		return this;
	}

	public boolean isSuccess() {
		return code == SUCCESS;
	}

	public int getStatusCode() {
		return code;
	}

	public String getStatusMessage() {
		return message;
	}
}
