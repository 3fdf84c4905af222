/*
 * Holds the family account in the form exchanged with the server, as plain fields with no
 * defaults, so any String not set is null and loginType is 0. email, carrier, timezone and
 * updateTime have setters but no getters, so within this class they can be written but not read
 * back.
 */
package com.velrotro.lifesense.sdk.network.model;

/**
 * Family account as the server sends and reads it (sign up, upload, download).
 */
public class Account {
	/**
	 * LFamilyInfo has no field named id; it uses familyId instead, so a copy that matches fields
	 * by name will not carry this value between the two.
	 */
	private String id;
	private String username;
	private String password;
	private String email;
	private String carrier;
	private String timezone;
	private String updateTime;
	private String weightUnit;
	private String bpUnit;
	private String heightUnit;
	private String username2;
	private String uid;
	private String accessToken;
	/**
	 * loginType is an int, so unlike the other fields it cannot be null; an Account where it was
	 * never set reports 0.
	 */
	private int loginType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public void setEmail(String email) {
		this.email = email;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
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
