package com.velrotro.lifesense.sdk.database.vo;

/**
 * Check-in calendar selection of a member.
 */
public class LMainEditDataInfo {

	private String memberId = "";

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

}
