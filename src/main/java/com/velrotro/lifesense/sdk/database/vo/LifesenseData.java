/*
 * Declares the shared getter and setter pairs an implementer must offer: productTypeId, modelNum,
 * picture, createDate, updateTime, deviceId, deviceSn and memberId as strings, plus the deleted
 * and pendingSync ints. LWeightInfo is one implementer.
 */
package com.velrotro.lifesense.sdk.database.vo;

public interface LifesenseData {

    public String getProductTypeId();

    public void setProductTypeId(String productTypeId);

    public String getModelNum();

    public void setModelNum(String modelNum);

    public String getPicture();

    public void setPicture(String picture);

    public String getCreateDate();

    public void setCreateDate(String createDate);

    public int getDeleted();

    public void setDeleted(int deleted);

    public String getDeviceId();

    public void setDeviceId(String deviceId);

    public String getDeviceSn();

    public void setDeviceSn(String deviceSn);

    public String getMemberId();

    public void setMemberId(String memberId);

    public int getPendingSync();

    public void setPendingSync(int pendingSync);

    public String getUpdateTime();

    public void setUpdateTime(String updateTime);
}
