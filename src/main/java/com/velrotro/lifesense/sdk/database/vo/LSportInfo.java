/*
 * Holds one pedometer record as plain fields, each with a getter and a setter, and nothing
 * computes, converts or validates values. String fields default to "" and numeric fields to 0, so
 * a record with only steps set reports zero calories, distance and exercise time. It implements
 * LifesenseData like LBmiInfo and LHeightInfo. It keeps clientId as a String, as LBmiInfo does,
 * rather than the int used in LDeviceInfo.
 */
package com.velrotro.lifesense.sdk.database.vo;

/**
 * Pedometer record (steps, calories, distance, sleep status).
 */
public class LSportInfo implements com.velrotro.lifesense.sdk.database.vo.LifesenseData {

	/**
	 * calories and distance are doubles set by the caller. Neither is derived from steps here, so
	 * changing steps leaves them as they were.
	 */
	private double calories;
	private String clientId = "";
	private String createDate = "";
	private int deleted;
	private String deviceId = "";
	private String deviceSn = "";
	private double distance;
	/**
	 * batteryLevel, sleepStatus and exerciseIntensityLevel are bare ints, with no range check and
	 * no named constants in this class.
	 */
	private int batteryLevel;
	private int sleepStatus;
	private int exerciseIntensityLevel;
	private String familyId = "";
	private String memberId = "";
	private String memo = "";
	private int pendingSync;
	private String sportId = "";
	/**
	 * steps is an int, so it cannot hold a count above Integer.MAX_VALUE. Values are stored
	 * without checks, negative ones included.
	 */
	private int steps;
	private String updateTime = "";
	/**
	 * userNo defaults to 0 until it is set.
	 */
	private int userNo;
	/**
	 * exerciseTime and met are doubles stored as given; nothing here links them to calories.
	 */
	private double exerciseTime;
	private double met;
	/**
	 * dataType is an int with no constants here, and its values are assigned by callers.
	 */
	private int dataType;
	/**
	 * The goal is stored on each record, so two records can carry different goals; nothing here
	 * keeps them equal.
	 */
	private int dailyWalkingGoal;
	private String productTypeId = "";
	private String modelNum = "";
	private String picture = "";

	public double getCalories() {
		return calories;
	}

	public void setCalories(double calories) {
		this.calories = calories;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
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

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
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

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getPendingSync() {
		return pendingSync;
	}

	public void setPendingSync(int pendingSync) {
		this.pendingSync = pendingSync;
	}

	public String getSportId() {
		return sportId;
	}

	public void setSportId(String sportId) {
		this.sportId = sportId;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getUserNo() {
		return userNo;
	}

	public void setUserNo(int userNo) {
		this.userNo = userNo;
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
