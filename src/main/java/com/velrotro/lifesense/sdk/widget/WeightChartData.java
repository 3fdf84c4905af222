/*
 * Holds one weight-scale record plus what a chart needs from it. getTimeStamp gives the x value,
 * and getYValue gives the y value, choosing a body measurement by the type set with setDataType.
 * Most members are plain storage, but two setters do extra work. setPbf clamps negatives to zero,
 * and setWeight also recomputes the pound value, so call setWeight_pound after setWeight if a
 * separate pound figure must survive.
 */
package com.velrotro.lifesense.sdk.widget;

import com.velrotro.lifesense.sdk.database.dao.LWeightInfoDao;
import com.velrotro.lifesense.sdk.enums.UnitType;
import com.velrotro.lifesense.sdk.util.UnitConverUtil;

public class WeightChartData implements ChartDataCarrier{
	/**
	 * Starts at -1 until setDataType is called, and getYValue treats -1 like any value outside 0
	 * to 5, by returning weight.
	 */
	private int type = -1;
	private double weight;
	private double pbf;
	private double muscle;
	/**
	 * Chart x value returned by getTimeStamp; it is only set through setTimeStamp and is
	 * independent of dataDate and createDate.
	 */
	private double ts;
	private double basalMeta = 0.0;
	private double bodyFat = 0.0;
	private double visceralFatLevel = 0.0;
	private int battery = 0;
	private int userNo;
	private String dataDate = "";
	private String comment = "";
	private String createDate = "";
	private String deviceId = "";
	private String deviceSn = "";
	private String familyId = "";
	private String memberId = "";
	private double resistance_1;
	private double resistance_2;
	private String unit = "";
	private String updateTime = "";
	private String weightId = "";
	/**
	 * Derived from weight by setWeight, so its value depends on which of the two setters ran last.
	 */
	private double weight_pound;
	private String productTypeId = "";
	private String modelNum = "";
	private String picture = "";
	private double bmi;
	private double bone;
	private double bodyWater;
	private int deleted;
	private int pendingSync;
	/**
	 * Stored and returned unchanged; getYValue returns weight as stored, which setWeight treats as
	 * kilograms, whatever this unit says.
	 */
	private UnitType weiUnit;
	private LWeightInfoDao.AvgType avgType;
	
	@Override
	public double getTimeStamp() {
		return ts;
	}

	@Override
	public double getYValue() {
		// Seeding with weight makes the default branch plot weight; for example the initial type
		// -1 or a type of 9 both return weight.
		double y = weight;
		// Mapping: 0 weight, 1 pbf, 2 muscle, 3 bodyWater, 4 bone, 5 basalMeta; bodyFat and
		// visceralFatLevel are never chart values.
		switch (type) {
		case 0:
			y = weight;
			break;
		case 1:
			y = pbf;
			break;
		case 2:
			y = muscle;
			break;
		case 3:
			y = bodyWater;
			break;
		case 4:
			y = bone;
			break;
		case 5:
			y = basalMeta;
			break;
		default:
			break;
		}
		return y;
	}
	
	/**
	 * Choose the series before reading getYValue; the type can be changed later and each call
	 * reads the current one.
	 */
	public void setDataType(int type) {
		this.type = type;
	}
	
	public int getDataType() {
		return this.type;
	}
	
	public void setTimeStamp(double ts) {
		this.ts = ts;
	}

	public void setWeiUnit(UnitType weiUnit) {
		this.weiUnit = weiUnit;
	}
	public UnitType getWeiUnit() {
		return this.weiUnit;
	}
	
	public void setAvgType(LWeightInfoDao.AvgType avgType) {
		this.avgType = avgType;
	}
	
	public LWeightInfoDao.AvgType getAvgType() {
		return this.avgType;
	}
	
	public void setMuscle(double muscle) {
		this.muscle = muscle;
	}


	public double getMuscle() {
		return muscle;
	}


	public void setBodyWater(double bodyWater) {
		this.bodyWater = bodyWater;
	}


	public double getBodyWater() {
		return bodyWater;
	}


	public void setBone(double bone) {
		this.bone = bone;
	}


	public double getBone() {
		return bone;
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


	public double getBmi() {
		return bmi;
	}


	public void setBmi(double bmi) {
		this.bmi = bmi;
	}


	public String getDataDate() {
		return dataDate;
	}


	public void setDataDate(String dataDate) {
		this.dataDate = dataDate;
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


	public double getPbf() {
		return pbf;
	}


	public void setPbf(double pbf) {
		// Negative input is stored as 0.0, so -1.5 becomes 0.0, while 0 and positive values pass
		// through unchanged.
		this.pbf = pbf<0?0.0:pbf;
	}


	public int getPendingSync() {
		return pendingSync;
	}


	public void setPendingSync(int pendingSync) {
		this.pendingSync = pendingSync;
	}


	public double getResistance_1() {
		return resistance_1;
	}


	public void setResistance_1(double resistance_1) {
		this.resistance_1 = resistance_1;
	}


	public double getResistance_2() {
		return resistance_2;
	}


	public void setResistance_2(double resistance_2) {
		this.resistance_2 = resistance_2;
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


	public String getWeightId() {
		return weightId;
	}


	public void setWeightId(String weightId) {
		this.weightId = weightId;
	}


	public double getWeight() {
		return weight;
	}


	public void setWeight(double weight) {
		this.weight = weight;
		// Overwrites any value set earlier through setWeight_pound, for example 70 becomes
		// whatever UnitConverUtil.kg2lb returns for 70.
		setWeight_pound(UnitConverUtil.kg2lb(weight));
	}


	public double getWeight_pound() {
		return weight_pound;
	}


	public void setWeight_pound(double weight_pound) {
		this.weight_pound = weight_pound;
	}


	public int getUserNo() {
		return userNo;
	}


	public void setUserNo(int userNo) {
		this.userNo = userNo;
	}


	public double getBasalMeta() {
		return basalMeta;
	}


	public void setBasalMeta(double basalMeta) {
		this.basalMeta = basalMeta;
	}


	public double getBodyFat() {
		return bodyFat;
	}


	public void setBodyFat(double bodyFat) {
		// Unlike setPbf, no clamping is applied here, so negative values are kept.
		this.bodyFat = bodyFat;
	}


	public double getVisceralFatLevel() {
		return visceralFatLevel;
	}


	public void setVisceralFatLevel(double visceralFatLevel) {
		this.visceralFatLevel = visceralFatLevel;
	}


	public int getBattery() {
		return battery;
	}


	public void setBattery(int battery) {
		this.battery = battery;
	}


	@Override
	public String toString() {
		// Lists only the stored record fields, labelled LWeightInfo; chart fields such as type and
		// ts, and body measures such as muscle and bone, are not included.
		return "LWeightInfo [bmi=" + bmi + ", dataDate=" + dataDate + ", comment=" + comment + ", createDate="
				+ createDate + ", deleted=" + deleted + ", deviceId=" + deviceId + ", deviceSn=" + deviceSn
				+ ", familyId=" + familyId + ", memberId=" + memberId + ", pbf=" + pbf + ", pendingSync=" + pendingSync
				+ ", resistance_1=" + resistance_1 + ", resistance_2=" + resistance_2 + ", unit=" + unit
				+ ", updateTime=" + updateTime + ", weightId=" + weightId + ", weight=" + weight + ", weight_pound="
				+ weight_pound + ", userNo=" + userNo + "]";
	}
	
}
