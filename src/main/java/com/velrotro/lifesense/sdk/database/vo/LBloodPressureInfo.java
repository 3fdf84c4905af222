/*
 * Blood-pressure record that BaseDao maps field by field onto the LBloodPressureInfo table, and
 * all 24 fields are columns. String fields start as empty strings, so an unset one is written as
 * "" rather than NULL, and a NULL column read back leaves "" in place. Numeric fields default to 0
 * the same way. The getters and setters only store and return values.
 */
package com.velrotro.lifesense.sdk.database.vo;

/**
 * Blood-pressure reading.
 */
public class LBloodPressureInfo implements com.velrotro.lifesense.sdk.database.vo.LifesenseData {

	/**
	 * The table's UNIQUE key: inserting a second record with the same id, including two left at
	 * "", makes BaseDao.insert return -1 and store nothing.
	 */
	private String bloodPressureId = "";
	private String clientId = "";
	private String comment = "";
	private String createDate = "";
	private int deleted;
	private String deviceId = "";
	private String deviceSn = "";
	/**
	 * Each pressure and its _kpa value are separate columns; nothing in this class derives one
	 * from the other, so setting one leaves the other unchanged.
	 */
	private double diastolicPressure;
	private double diastolicPressure_kpa;
	private String familyId = "";
	private double heartRate;
	/**
	 * irregularHeartBeat and movementError are ints, not booleans, so BaseDao stores the value as
	 * given rather than mapping it to 1 or 0.
	 */
	private int irregularHeartBeat;
	private String memberId = "";
	private int movementError;
	/**
	 * updateOneData writes every field, this flag included, so an update built from a record that
	 * was not first loaded from the table overwrites each column with the field defaults, such as
	 * 0 here and "" for strings.
	 */
	private int pendingSync;
	private double systolicPressure;
	private double systolicPressure_kpa;
	private int timePeriod;
	private String unit = "";
	/**
	 * updateTime and createDate are kept as text; this class neither parses nor formats them.
	 */
	private String updateTime = "";
	private int userNo;
	private String productTypeId = "";
	private String modelNum = "";
	private String picture = "";

	public String getBloodPressureId() {
		return bloodPressureId;
	}

	public void setBloodPressureId(String bloodPressureId) {
		this.bloodPressureId = bloodPressureId;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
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

	public double getDiastolicPressure() {
		return diastolicPressure;
	}

	public void setDiastolicPressure(double diastolicPressure) {
		this.diastolicPressure = diastolicPressure;
	}

	public double getDiastolicPressure_kpa() {
		return diastolicPressure_kpa;
	}

	public void setDiastolicPressure_kpa(double diastolicPressure_kpa) {
		this.diastolicPressure_kpa = diastolicPressure_kpa;
	}

	public String getFamilyId() {
		return familyId;
	}

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

	public double getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(double heartRate) {
		this.heartRate = heartRate;
	}

	public int getIrregularHeartBeat() {
		return irregularHeartBeat;
	}

	public void setIrregularHeartBeat(int irregularHeartBeat) {
		this.irregularHeartBeat = irregularHeartBeat;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public int getMovementError() {
		return movementError;
	}

	public void setMovementError(int movementError) {
		this.movementError = movementError;
	}

	public int getPendingSync() {
		return pendingSync;
	}

	public void setPendingSync(int pendingSync) {
		this.pendingSync = pendingSync;
	}

	public double getSystolicPressure() {
		return systolicPressure;
	}

	public void setSystolicPressure(double systolicPressure) {
		this.systolicPressure = systolicPressure;
	}

	public double getSystolicPressure_kpa() {
		return systolicPressure_kpa;
	}

	public void setSystolicPressure_kpa(double systolicPressure_kpa) {
		this.systolicPressure_kpa = systolicPressure_kpa;
	}

	public int getTimePeriod() {
		return timePeriod;
	}

	public void setTimePeriod(int timePeriod) {
		this.timePeriod = timePeriod;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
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
