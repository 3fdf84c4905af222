/*
 * Holds one device user slot as plain fields, each with a getter and a setter, and nothing is
 * validated or derived. Strings default to "" and ints to 0, so userNo and clientId read 0 until
 * they are set.
 */
package com.velrotro.lifesense.sdk.database.vo;

/**
 * A member's user slot on a device.
 */
public class LDeviceUserInfo {

	/**
	 * deviceUserId is a String, while clientId below is an int, as it is in LDeviceInfo.
	 */
	private String deviceUserId = "";
	private int clientId;
	private String deviceId = "";
	/**
	 * Both deviceId and deviceSn are kept, and nothing here checks that they name the same device.
	 */
	private String deviceSn = "";
	private String familyId = "";
	private String memberId = "";
	private String username = "";
	private String productTypeCode = "";
	private int deleted;
	private int pendingSync;
	private String upateTime = "";
	/**
	 * password is a String here but an int in LDeviceInfo.
	 */
	private String password = "";
	/**
	 * userNo is a plain int. No range or per-device uniqueness is enforced here, so two slots may
	 * hold the same number.
	 */
	private int userNo;

	public String getDeviceUserId() {
		return deviceUserId;
	}

	public void setDeviceUserId(String deviceUserId) {
		this.deviceUserId = deviceUserId;
	}

	public int getClientId() {
		return clientId;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceSn() {
		return deviceSn;
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

	public String getFamilyId() {
		return familyId;
	}

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getProductTypeCode() {
		return productTypeCode;
	}

	public void setProductTypeCode(String productTypeCode) {
		this.productTypeCode = productTypeCode;
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public int getPendingSync() {
		return pendingSync;
	}

	public void setPendingSync(int pendingSync) {
		this.pendingSync = pendingSync;
	}

	public String getUpateTime() {
		return upateTime;
	}

	public void setUpateTime(String upateTime) {
		this.upateTime = upateTime;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getUserNo() {
		return userNo;
	}

	public void setUserNo(int userNo) {
		this.userNo = userNo;
	}

}
