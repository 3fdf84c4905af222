/*
 * Holds one weight measurement record: readings such as bmi, muscle, bone, pbf and bodyWater, the
 * device, member and family identifiers it belongs to, and the deleted and pendingSync flags that
 * LifesenseData requires. Values go in through setters and come out through getters, and no state
 * is shared beyond the object's own fields. Two setters do more than assign: setPbf clamps its
 * input, and setWeight also fills weight_pound. As a result, the order in which weight and
 * weight_pound are set decides which pound value survives.
 */
package com.velrotro.lifesense.sdk.database.vo;

import com.velrotro.lifesense.sdk.util.UnitConverUtil;

public class LWeightInfo implements com.velrotro.lifesense.sdk.database.vo.LifesenseData{

    private double bmi;
    private double muscle;
    private double bone;
    /**
     * String fields start as the empty string, so getters return "" rather than null until a
     * setter stores something else, including null.
     */
    private String dataDate = "";
    private String comment = "";
    private String createDate = "";
    private int deleted;
    private String deviceId = "";
    private String deviceSn = "";
    private String familyId = "";
    private String memberId = "";
    /**
     * After setPbf runs this holds 0, NaN, or a value from 5 through 80; the zero default stays
     * until the setter is called.
     */
    private double pbf;
    private int pendingSync;
    private double resistance_1;
    private double resistance_2;
    private String unit = "";
    private String updateTime = "";
    private String weightId = "";
    private double weight;
    /**
     * Derived from weight by setWeight; a direct setWeight_pound call replaces it until the next
     * setWeight.
     */
    private double weight_pound;
    private String productTypeId = "";
    private String modelNum = "";
    private String picture = "";
    private double bodyWater;
    private int userNo;
    private double basalMeta = 0;
    private double bodyFat = 0;
    private double visceralFatLevel = 0;
    private int battery = 0;

    public void setMuscle(double muscle){
        this.muscle = muscle;
    }

    public double getMuscle(){
        return muscle;
    }

    public void setBodyWater(double bodyWater){
        this.bodyWater = bodyWater;
    }

    public double getBodyWater(){
        return bodyWater;
    }

    public void setBone(double bone){
        this.bone = bone;
    }

    public double getBone(){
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

    /**
     * Clamps pbf in two passes: inputs strictly between 0 and 5 become 5, inputs above 80 become
     * 80, and anything else is kept, then a final check turns negatives into 0. Traced: 3.2 gives
     * 5, 85 gives 80, 22.5 stays 22.5 and -1 gives 0. Exactly 0 stays 0 because the first test
     * needs pbf > 0. NaN fails every comparison and is stored unchanged.
     */
    public void setPbf(double pbf) {
        if(pbf > 0 && pbf<5){
            this.pbf = 5;
        } else if(pbf >80){
            this.pbf = 80;
        } else {
            this.pbf = pbf;
        }

        // Runs after the branches so that a negative input, which none of them catches, still ends
        // as 0.
        this.pbf = (this.pbf < 0) ? 0 : this.pbf;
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

    /**
     * Stores the given weight and at once overwrites weight_pound with UnitConverUtil.kg2lb of it,
     * so a value passed to setWeight_pound earlier is lost.
     */
    public void setWeight(double weight) {
        this.weight = weight;
        setWeight_pound(UnitConverUtil.kg2lb(weight));
    }

    public double getWeight_pound() {
        return weight_pound;
    }

    /**
     * Plain assignment with no check against weight, so it can leave the two fields out of step
     * until setWeight is called again.
     */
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

    /**
     * Prints the dates, flags, identifiers, bmi, pbf, both resistances, unit, weight, weight_pound
     * and userNo; muscle, bone, bodyWater, productTypeId, modelNum, picture, basalMeta, bodyFat,
     * visceralFatLevel and battery do not appear in the output.
     */
    @Override
    public String toString() {
        return "LWeightInfo [bmi=" + bmi + ", dataDate=" + dataDate
                + ", comment=" + comment + ", createDate=" + createDate
                + ", deleted=" + deleted + ", deviceId=" + deviceId
                + ", deviceSn=" + deviceSn + ", familyId=" + familyId
                + ", memberId=" + memberId + ", pbf=" + pbf
                + ", pendingSync=" + pendingSync + ", resistance_1="
                + resistance_1 + ", resistance_2=" + resistance_2 + ", unit="
                + unit + ", updateTime=" + updateTime + ", weightId="
                + weightId + ", weight=" + weight + ", weight_pound="
                + weight_pound + ", userNo=" + userNo + "]";
    }

}
