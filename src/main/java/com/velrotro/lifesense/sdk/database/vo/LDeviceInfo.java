/*
 * Holds one bound device as plain fields, each with a getter and a setter, with no validation and
 * no derived values. String fields default to "" and numeric fields to 0. clientId is an int here,
 * while LBmiInfo and LSportInfo keep clientId as a String, so code that moves a value between them
 * has to convert it. Unlike LBmiInfo, LHeightInfo and LSportInfo, this class does not implement
 * LifesenseData.
 */
package com.velrotro.lifesense.sdk.database.vo;

import com.velrotro.lifesense.sdk.database.dao.InjectFilter;

/**
 * Bound device. clientId is the local row id that insert assigns.
 */
public class LDeviceInfo {

	/**
	 * The InjectFilter annotation with FilterType.Insert marks clientId for whatever reads
	 * InjectFilter in the dao package. This class only stores the int and never assigns it itself,
	 * so the value stays 0 until that code or setClientId sets it.
	 */
	@InjectFilter(type = InjectFilter.FilterType.Insert)
	private int clientId;
	private String deviceId = "";
	private String sn = "";
	private String name = "";
	private String familyId = "";
	private String memberId = "";
	/**
	 * This field is named differently from the productTypeId field in LBmiInfo, LHeightInfo and
	 * LSportInfo, so a copy that matches fields by name will not carry it across.
	 */
	private String productTypeCode = "";
	private String modelNum = "";
	private String picture = "";
	/**
	 * softwareVersion, hardwareVersion and firmwareVersion are free text; nothing here parses or
	 * compares them.
	 */
	private String softwareVersion = "";
	private String hardwareVersion = "";
	private String firmwareVersion = "";
	private String manufactureName = "";
	/**
	 * connectionMethod, maxUserQuantity and type are bare ints with no named constants and no
	 * range checks here, so the meaning of each value comes from the code that fills them.
	 */
	private int connectionMethod;
	/**
	 * password is an int here, while LDeviceUserInfo holds its password as a String, so a value
	 * passed between the two needs a conversion.
	 */
	private int password;
	private int maxUserQuantity;
	private String unit = "";
	private String description = "";
	private int type;
	/**
	 * This count is stored as given; the class does not compute it from any dates.
	 */
	private int usetimesOfLast30Days;
	/**
	 * deleted, pendingSync and pendingActivate are int flags that default to 0, and no check
	 * limits them to 0 or 1.
	 */
	private int deleted;
	private int pendingSync;
	private int pendingActivate;
	/**
	 * upateTime is a String with no format check. Its accessors are getUpateTime and setUpateTime,
	 * so any mapping by property name sees it under that spelling.
	 */
	private String upateTime = "";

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

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public String getHardwareVersion() {
		return hardwareVersion;
	}

	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public String getManufactureName() {
		return manufactureName;
	}

	public void setManufactureName(String manufactureName) {
		this.manufactureName = manufactureName;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUsetimesOfLast30Days() {
		return usetimesOfLast30Days;
	}

	public void setUsetimesOfLast30Days(int usetimesOfLast30Days) {
		this.usetimesOfLast30Days = usetimesOfLast30Days;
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

	public int getPendingActivate() {
		return pendingActivate;
	}

	public void setPendingActivate(int pendingActivate) {
		this.pendingActivate = pendingActivate;
	}

	public String getUpateTime() {
		return upateTime;
	}

	public void setUpateTime(String upateTime) {
		this.upateTime = upateTime;
	}

}
