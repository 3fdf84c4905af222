/*
 * Pairs one LDeviceInfo with a list of LDeviceUserInfo entries, each held as set and returned as
 * is.
 */
package com.velrotro.lifesense.sdk.network.model;

import com.velrotro.lifesense.sdk.database.vo.LDeviceInfo;
import com.velrotro.lifesense.sdk.database.vo.LDeviceUserInfo;

import java.util.List;

public class GetDeviceInfoObj {
	private LDeviceInfo device;
	/**
	 * Null until setlDeviceUserInfos is called; the setter keeps the caller's list reference, so
	 * later changes to that list show through the getter.
	 */
	private List<LDeviceUserInfo> lDeviceUserInfos;
	
	public LDeviceInfo getDevice() {
		return device;
	}

	public void setDevice(LDeviceInfo device) {
		this.device = device;
	}

	public List<LDeviceUserInfo> getlDeviceUserInfos() {
		return lDeviceUserInfos;
	}

	public void setlDeviceUserInfos(List<LDeviceUserInfo> lDeviceUserInfos) {
		this.lDeviceUserInfos = lDeviceUserInfos;
	}
}
