/*
 * Holds one pedometer record: the counts and rates of a period, device status values and the same
 * member, device and product fields as the height and weight records, all as get/set pairs with no
 * validation. Ints start at 0 and doubles at 0.0, so a record never filled reads as zero activity.
 */
package com.velrotro.lifesense.sdk.network.model;

/**
 * One pedometer record.
 */
public class WalkingMeasurementNoSleepData {
	private String id;
	private String memberId;
	private String deviceId;
	private String deviceSn;
	/**
	 * Steps are an int while distance, calories, exerciseTime and met are doubles, so only the
	 * latter keep fractional values.
	 */
	private int steps;
	private double distance;
	private double calories;
	private double exerciseTime;
	private double met;
	/**
	 * Stored as given; no range is checked.
	 */
	private int batteryLevel;
	/**
	 * sleepStatus, exerciseIntensityLevel and dataType are bare int codes whose values this class
	 * doesn't define.
	 */
	private int sleepStatus;
	private int exerciseIntensityLevel;
	private int dataType;
	/**
	 * Kept on each record rather than on the member, so every record carries its own copy of the
	 * goal value.
	 */
	private int dailyWalkingGoal;
	private String memo;
	private int deleted;
	/**
	 * A String, where WeightDatas uses a long.
	 */
	private String updateTime;
	private String measurement_date;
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

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public double getCalories() {
		return calories;
	}

	public void setCalories(double calories) {
		this.calories = calories;
	}

	public double getExerciseTime() {
		return exerciseTime;
	}

	public void setExerciseTime(double exerciseTime) {
		this.exerciseTime = exerciseTime;
	}

	public double getMet() {
		return met;
	}

	public void setMet(double met) {
		this.met = met;
	}

	public int getBatteryLevel() {
		return batteryLevel;
	}

	public void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	public int getSleepStatus() {
		return sleepStatus;
	}

	public void setSleepStatus(int sleepStatus) {
		this.sleepStatus = sleepStatus;
	}

	public int getExerciseIntensityLevel() {
		return exerciseIntensityLevel;
	}

	public void setExerciseIntensityLevel(int exerciseIntensityLevel) {
		this.exerciseIntensityLevel = exerciseIntensityLevel;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getDailyWalkingGoal() {
		return dailyWalkingGoal;
	}

	public void setDailyWalkingGoal(int dailyWalkingGoal) {
		this.dailyWalkingGoal = dailyWalkingGoal;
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
