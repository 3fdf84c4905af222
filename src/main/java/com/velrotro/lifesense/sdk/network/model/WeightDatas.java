/*
 * Holds one weight reading with its body-composition values, its member and device, and product
 * fields, as get/set pairs with no validation. The last four fields are tagged with GsonFilter
 * under version "taylor", setting them apart from the untagged fields for that annotation's
 * handling. Primitive fields start at 0 or 0.0 until set.
 */
package com.velrotro.lifesense.sdk.network.model;

import com.velrotro.lifesense.sdk.util.gsonfilter.GsonFilter;

/**
 * One weight measurement.
 */
public class WeightDatas {
	private String id;
	private String memberId;
	private String deviceId;
	private String deviceSn;
	private double weight;
	/**
	 * Stored, not derived: setting weight doesn't change it, so the two can disagree unless the
	 * caller sets both.
	 */
	private double bmi;
	/**
	 * pbf, resistance, muscle, bodyWater, bone and calories are plain doubles, 0.0 when unset.
	 */
	private double pbf;
	private double resistance;
	private double muscle;
	private double bodyWater;
	private double bone;
	private double calories;
	private String memo;
	private int deleted;
	/**
	 * A long, unlike the String updateTime of the other record classes, so values can't be copied
	 * across without conversion.
	 */
	private long updateTime;
	private String measurement_date;
	/**
	 * Tagged like the three fields after it, while measurement_date above is not tagged.
	 */
	@GsonFilter(version = { "taylor" })
	private String date;
	@GsonFilter(version = { "taylor" })
	private String productTypeId;
	@GsonFilter(version = { "taylor" })
	private String modelNum;
	@GsonFilter(version = { "taylor" })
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

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getBmi() {
		return bmi;
	}

	public void setBmi(double bmi) {
		this.bmi = bmi;
	}

	public double getPbf() {
		return pbf;
	}

	public void setPbf(double pbf) {
		this.pbf = pbf;
	}

	public double getResistance() {
		return resistance;
	}

	public void setResistance(double resistance) {
		this.resistance = resistance;
	}

	public double getMuscle() {
		return muscle;
	}

	public void setMuscle(double muscle) {
		this.muscle = muscle;
	}

	public double getBodyWater() {
		return bodyWater;
	}

	public void setBodyWater(double bodyWater) {
		this.bodyWater = bodyWater;
	}

	public double getBone() {
		return bone;
	}

	public void setBone(double bone) {
		this.bone = bone;
	}

	public double getCalories() {
		return calories;
	}

	public void setCalories(double calories) {
		this.calories = calories;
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

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getMeasurement_date() {
		return measurement_date;
	}

	public void setMeasurement_date(String measurement_date) {
		this.measurement_date = measurement_date;
	}

	public void setDate(String date) {
		this.date = date;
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
