/*
 * Holds one device record as plain private fields behind get/set pairs, with no checks or derived
 * values, and nests its user slots as a list of DeviceUser objects. Numeric fields start at 0 and
 * object fields at null until a setter runs, so a reader can't tell an unset int from a stored
 * zero.
 */
package com.velrotro.lifesense.sdk.network.model;

import java.util.List;

/**
 * A device bound to a family, with its user slots.
 */
public class Device {
	private String id;
	private String sn;
	private String productTypeCode;
	private String modelNum;
	private String deviceName;
	private String softwareVersion;
	private String hardwareVersion;
	private String picture;
	/**
	 * Stored as a bare int code; this class defines no values for it and accepts any number.
	 */
	private int connectionMethod;
	/**
	 * An int here, while FamilyAccount and MemberToA3 keep their password as a String.
	 */
	private int password;
	/**
	 * Nothing in this class checks this limit against the size of deviceUsers.
	 */
	private int maxUserQuantity;
	private String unit;
	private String description;
	private int deleted;
	/**
	 * A String here, while WeightDatas keeps a long under the same name, so copying a value
	 * between them needs a conversion.
	 */
	private String updateTime;
	/**
	 * Null until setDeviceUsers runs; the getter returns the stored list itself, so edits made
	 * through it change this device.
	 */
	private List<DeviceUser> deviceUsers;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getProductTypeCode() {
		return productTypeCode;
	}

	public void setProductTypeCode(String productTypeCode) {
		this.productTypeCode = productTypeCode;
	}

	public String getModelNum() {
		return modelNum;
	}

	public void setModelNum(String modelNum) {
		this.modelNum = modelNum;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public int getConnectionMethod() {
		return connectionMethod;
	}

	public void setConnectionMethod(int connectionMethod) {
		this.connectionMethod = connectionMethod;
	}

	public int getPassword() {
		return password;
	}

	public void setPassword(int password) {
		this.password = password;
	}

	public int getMaxUserQuantity() {
		return maxUserQuantity;
	}

	public void setMaxUserQuantity(int maxUserQuantity) {
		this.maxUserQuantity = maxUserQuantity;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public List<DeviceUser> getDeviceUsers() {
		return deviceUsers;
	}

	public void setDeviceUsers(List<DeviceUser> deviceUsers) {
		this.deviceUsers = deviceUsers;
	}
}
