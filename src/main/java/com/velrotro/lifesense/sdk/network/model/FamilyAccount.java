/*
 * Collects account fields for sending and exposes setters only, so nothing in this class reads
 * them back; a caller fills the fields it needs and the rest stay null, or 0 for loginType.
 */
package com.velrotro.lifesense.sdk.network.model;

/**
 * Account fields sent by updateAccount.
 */
public class FamilyAccount {
	private String id;
	private String username;
	private String password;
	private String updateTime;
	private String weightUnit;
	private String bpUnit;
	private String heightUnit;
	private String username2;
	private String uid;
	private String accessToken;
	/**
	 * The only primitive field, so an unset login type reads as 0 rather than null.
	 */
	private int loginType;

	public void setId(String id) {
		this.id = id;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setWeightUnit(String weightUnit) {
		this.weightUnit = weightUnit;
	}

	public void setBpUnit(String bpUnit) {
		this.bpUnit = bpUnit;
	}

	public void setHeightUnit(String heightUnit) {
		this.heightUnit = heightUnit;
	}

	public void setUsername2(String username2) {
		this.username2 = username2;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
}
