/*
 * Holds one height reading with its member, the device that took it and that device's product
 * type, model number and picture, as plain get/set pairs with no validation. Its fields match
 * WalkingMeasurementNoSleepData's apart from the measured values.
 */
package com.velrotro.lifesense.sdk.network.model;

/**
 * One height measurement.
 */
public class HeightMeasurementData {
	private String id;
	private String memberId;
	private String deviceId;
	private String deviceSn;
	/**
	 * A double with no unit stored alongside it; 0.0 when unset, which can't be told apart from a
	 * measured zero.
	 */
	private double height;
	private String memo;
	private int deleted;
	/**
	 * Kept as a String, unlike the long updateTime in WeightDatas.
	 */
	private String updateTime;
	private String measurement_date;
	/**
	 * Named productTypeId here but productTypeCode in Device, so moving values between the two
	 * needs that name change.
	 */
	private String productTypeId;
	private String modelNum;
	private String picture;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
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

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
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

	public String getMeasurement_date() {
		return measurement_date;
	}

	public void setMeasurement_date(String measurement_date) {
		this.measurement_date = measurement_date;
	}

	public String getProductTypeId() {
		return productTypeId;
	}

	public void setProductTypeId(String productTypeId) {
		this.productTypeId = productTypeId;
	}

	public String getModelNum() {
		return modelNum;
	}

	public void setModelNum(String modelNum) {
		this.modelNum = modelNum;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}
