/*
 * Holds the locally stored family account as plain fields with getters and setters and no checks.
 * It carries the same username, password, weightUnit, bpUnit, heightUnit, username2, uid,
 * accessToken and loginType fields as the network Account, with familyId in place of Account's id.
 * Strings here default to "", whereas Account's start as null.
 */
package com.velrotro.lifesense.sdk.database.vo;

/**
 * Family account row: login names, units and sync flag.
 */
public class LFamilyInfo {

	private String familyId = "";
	private String username = "";
	private String password = "";
	/**
	 * The unit fields are free-form strings; nothing here limits them to a known set.
	 */
	private String weightUnit = "";
	private String bpUnit = "";
	private String heightUnit = "";
	/**
	 * pendingSync defaults to 0 and has no range check.
	 */
	private int pendingSync;
	private String username2 = "";
	private String uid = "";
	private String accessToken = "";
	/**
	 * loginType is a bare int that defaults to 0, and its values are decided by callers.
	 */
	private int loginType;

	public String getFamilyId() {
		return familyId;
	}

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getWeightUnit() {
		return weightUnit;
	}

	public void setWeightUnit(String weightUnit) {
		this.weightUnit = weightUnit;
	}

	public String getBpUnit() {
		return bpUnit;
	}

	public void setBpUnit(String bpUnit) {
		this.bpUnit = bpUnit;
	}

	public String getHeightUnit() {
		return heightUnit;
	}

	public void setHeightUnit(String heightUnit) {
		this.heightUnit = heightUnit;
	}

	public int getPendingSync() {
		return pendingSync;
	}

	public void setPendingSync(int pendingSync) {
		this.pendingSync = pendingSync;
	}

	public String getUsername2() {
		return username2;
	}

	public void setUsername2(String username2) {
		this.username2 = username2;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

}
