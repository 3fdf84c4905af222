/*
 * Holds one height reading as plain fields with getters and setters and no computed values. String
 * fields default to "" and numbers to 0. It implements LifesenseData like LBmiInfo and LSportInfo,
 * and shares their deviceId, deviceSn, familyId, memberId, productTypeId, modelNum and picture
 * fields.
 */
package com.velrotro.lifesense.sdk.database.vo;

/**
 * Height reading.
 */
public class LHeightInfo implements com.velrotro.lifesense.sdk.database.vo.LifesenseData {

	private String familyId = "";
	private String heightId = "";
	private String createDate = "";
	private String memberId = "";
	private String deviceId = "";
	private String deviceSn = "";
	/**
	 * height and height_ft are stored independently. setHeight does not update height_ft, so
	 * callers have to set both to keep them in step.
	 */
	private double height;
	private double height_ft;
	/**
	 * deleted and pendingSync are ints that default to 0, with no range check.
	 */
	private int deleted;
	private String updateTime = "";
	private String memo = "";
	private int pendingSync;
	/**
	 * userNo is a plain int, so a reading where it was never set has userNo 0.
	 */
	private int userNo;
	/**
	 * bmi is stored as given and is not derived from height here, because the class holds no
	 * weight to compute it from.
	 */
	private double bmi;
	/**
	 * extra and memo are free text; this class imposes no format on them.
	 */
	private String extra = "";
	private String productTypeId = "";
	private String modelNum = "";
	private String picture = "";

	public String getFamilyId() {
		return familyId;
	}

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

	public String getHeightId() {
		return heightId;
	}

	public void setHeightId(String heightId) {
		this.heightId = heightId;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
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

	public double getHeight_ft() {
		return height_ft;
	}

	public void setHeight_ft(double height_ft) {
		this.height_ft = height_ft;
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

	public int getUserNo() {
		return userNo;
	}

	public void setUserNo(int userNo) {
		this.userNo = userNo;
	}

	public double getBmi() {
		return bmi;
	}

	public void setBmi(double bmi) {
		this.bmi = bmi;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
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
