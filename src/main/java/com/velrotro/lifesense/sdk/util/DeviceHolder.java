/*
 * Holds one device and its list of device users in a lazily created shared instance. update moves
 * all of them to a given family.
 */
package com.velrotro.lifesense.sdk.util;

import com.velrotro.lifesense.sdk.database.vo.LDeviceInfo;
import com.velrotro.lifesense.sdk.database.vo.LDeviceUserInfo;

import java.util.List;

public class DeviceHolder {
	
	private static DeviceHolder deviceHolder = null;
	LDeviceInfo lDeviceInfo = null;
	List<LDeviceUserInfo> lDeviceUserInfos = null;
	public static DeviceHolder getInstance() {
		if (deviceHolder == null)
			deviceHolder = new DeviceHolder();
		return deviceHolder;
	}
	public LDeviceInfo getlDeviceInfo() {
		return lDeviceInfo;
	}
	public void setlDeviceInfo(LDeviceInfo lDeviceInfo) {
		this.lDeviceInfo = lDeviceInfo;
	}
	public List<LDeviceUserInfo> getlDeviceUserInfos() {
		return lDeviceUserInfos;
	}
	public void setlDeviceUserInfos(List<LDeviceUserInfo> lDeviceUserInfos) {
		this.lDeviceUserInfos = lDeviceUserInfos;
	}
	
	/**
	 * The device keeps its identity and only gets the new family, the current epoch milliseconds
	 * as a string and pendingSync 1. Each device user also gets a fresh UUID as its id and has its
	 * memberId set to the empty string. The timestamp is read separately per user, so the values
	 * can differ slightly. A null or empty user list is skipped.
	 */
	public void update(String familyId){
		if(lDeviceInfo!=null){
			lDeviceInfo.setUpateTime(System.currentTimeMillis()+"");
			lDeviceInfo.setFamilyId(familyId);
			lDeviceInfo.setPendingSync(1);
		}
		if(lDeviceUserInfos!=null&&lDeviceUserInfos.size()>0){
			for(LDeviceUserInfo deviceUser : lDeviceUserInfos){
				deviceUser.setUpateTime(System.currentTimeMillis()+"");
				deviceUser.setFamilyId(familyId);
				deviceUser.setMemberId("");
				deviceUser.setDeviceUserId(UUIDGenerator.getUUID());
				deviceUser.setPendingSync(1);
			}
		}
	}
}
