/*
 * Describes one numbered user slot on a device through plain get/set pairs: the slot number, the
 * member and family account it is tied to, and deviceId and deviceSn fields that match Device's id
 * and sn by name.
 */
package com.velrotro.lifesense.sdk.network.model;

/**
 * One user slot of a device and the member it is bound to.
 */
public class DeviceUser {
	private String id;
	private String deviceId;
	private String deviceSn;
	private String familyAccountId;
	private String memberId;
	/**
	 * Slot number as an int, 0 when unset; nothing here limits it by Device's maxUserQuantity.
	 */
	private int userNo;
	private String username;
	private int password;
	/**
	 * An int that stays 0 until setDeleted runs.
	 */
	private int deleted;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getFamilyAccountId() {
		return familyAccountId;
	}

	public void setFamilyAccountId(String familyAccountId) {
		this.familyAccountId = familyAccountId;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public int getUserNo() {
		return userNo;
	}

	public void setUserNo(int userNo) {
		this.userNo = userNo;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getPassword() {
		return password;
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}
}
