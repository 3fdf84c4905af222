package com.velrotro.lifesense.sdk.database.vo;

import com.velrotro.lifesense.sdk.database.dao.InjectFilter;

/**
 * Row of the old alarminfo table; alarmId is the row id that insert assigns.
 */
public class LAlarmInfoOld {

	@InjectFilter(type = InjectFilter.FilterType.Insert)
	private String alarmId = "";
	private String familyId = "";

	public String getAlarmId() {
		return alarmId;
	}

	public void setAlarmId(String alarmId) {
		this.alarmId = alarmId;
	}

	public String getFamilyId() {
		return familyId;
	}

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

}
