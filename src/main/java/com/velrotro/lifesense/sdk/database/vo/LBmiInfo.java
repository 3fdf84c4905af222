/*
 * Holds one BMI record as plain fields, each with a getter and a setter, and nothing here computes
 * or checks a value. bmi, weight, height, weight_pound and height_ft change only through their own
 * setters and never update one another. String fields start as "" and numbers as 0, so a fresh
 * record returns empty text rather than null until a setter stores something else. Like
 * LHeightInfo and LSportInfo, it implements LifesenseData and carries productTypeId, modelNum and
 * picture.
 */
package com.velrotro.lifesense.sdk.database.vo;

/**
 * BMI record made from a weight and a height reading.
 */
public class LBmiInfo implements com.velrotro.lifesense.sdk.database.vo.LifesenseData {

	/**
	 * The setters store whatever argument they get, null included. A null replaces the "" default,
	 * and the matching getter then returns null.
	 */
	private String bmiId = "";
	/**
	 * bmi is stored as given. setWeight and setHeight never recompute it, so a caller that changes
	 * either one must also set bmi if the values are to agree.
	 */
	private double bmi;
	private double weight;
	private double height;
	/**
	 * weight_pound and height_ft sit beside weight and height as separate values. The class does
	 * no unit conversion, so each pair stays in step only if the caller sets both.
	 */
	private double weight_pound;
	private double height_ft;
	/**
	 * Nothing here ties these ids to stored readings; they are plain strings that the caller sets.
	 */
	private String weightId = "";
	private String heightId = "";
	private String comment = "";
	private String clientId = "";
	private String createDate = "";
	/**
	 * deleted and pendingSync are ints that start at 0, and no check limits their range.
	 */
	private int deleted;
	private String deviceId = "";
	private String deviceSn = "";
	private String devicePicture = "";
	private String familyId = "";
	private String memberId = "";
	private int pendingSync;
	private String updateTime = "";
	private String productTypeId = "";
	private String modelNum = "";
	private String picture = "";

	public String getBmiId() {
		return bmiId;
	}

	public void setBmiId(String bmiId) {
		this.bmiId = bmiId;
	}

	public double getBmi() {
		return bmi;
	}

	public void setBmi(double bmi) {
		this.bmi = bmi;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public double getWeight_pound() {
		return weight_pound;
	}

	public void setWeight_pound(double weight_pound) {
		this.weight_pound = weight_pound;
	}

	public double getHeight_ft() {
		return height_ft;
	}

	public void setHeight_ft(double height_ft) {
		this.height_ft = height_ft;
	}

	public String getWeightId() {
		return weightId;
	}

	public void setWeightId(String weightId) {
		this.weightId = weightId;
	}

	public String getHeightId() {
		return heightId;
	}

	public void setHeightId(String heightId) {
		this.heightId = heightId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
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

	public String getDevicePicture() {
		return devicePicture;
	}

	public void setDevicePicture(String devicePicture) {
		this.devicePicture = devicePicture;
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

	public int getPendingSync() {
		return pendingSync;
	}

	public void setPendingSync(int pendingSync) {
		this.pendingSync = pendingSync;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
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
