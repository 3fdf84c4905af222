/*
 * Pedometer alarm stored in the LAlarmInfo table through BaseDao, where only the first eight
 * fields are columns. initFieldsForBLE turns alarmTime and repeatType into the hour, minute and
 * day mask, so it must run before those three are read.
 */
package com.velrotro.lifesense.sdk.database.vo;

import com.velrotro.lifesense.sdk.database.dao.InjectFilter;

/**
 * Pedometer alarm. alarmTime is "HH:mm"; repeatType 0 is every day, 41..47 one weekday (Monday..Sunday).
 * days, hour and minute are not columns: initFieldsForBLE fills them for the device.
 */
public class LAlarmInfo {

	private String alarmId = "";
	private String alarmTime = "";
	private String alarmType = "";
	private String comment = "";
	private String familyId = "";
	private String memberId = "";
	private int onOff;
	private int repeatType;
	/**
	 * Stays "00000000" (no day) until initFieldsForBLE runs; a record built by a query also starts
	 * from this value.
	 */
	@InjectFilter(type = InjectFilter.FilterType.All)
	private String days = "00000000";
	@InjectFilter(type = InjectFilter.FilterType.All)
	private int hour;
	@InjectFilter(type = InjectFilter.FilterType.All)
	private int minute;

	public String getAlarmId() {
		return alarmId;
	}

	public void setAlarmId(String alarmId) {
		this.alarmId = alarmId;
	}

	public String getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}

	public String getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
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

	public int getOnOff() {
		return onOff;
	}

	public void setOnOff(int onOff) {
		this.onOff = onOff;
	}

	public int getRepeatType() {
		return repeatType;
	}

	public void setRepeatType(int repeatType) {
		this.repeatType = repeatType;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	/**
	 * Sets hour and minute from alarmTime, and days as an 8-bit string, bit 0 (rightmost) Monday
	 * to bit 6 Sunday.
	 */
	public void initFieldsForBLE() {
		if (alarmTime != null && alarmTime.contains(":")) {
			// Example: " 7:05" gives hour 7 and minute 5. A time without a colon leaves hour and
			// minute as they were, and a part that is not an integer throws NumberFormatException.
			String[] hm = alarmTime.trim().split(":");
			hour = Integer.parseInt(hm[0].trim());
			minute = Integer.parseInt(hm[1].trim());
		}
		// repeatType 43 gives 1 << 2 = 4, Wednesday; 0 and any value outside 41..47 give 0x7F, all
		// seven days.
		int bits = (repeatType > 40 && repeatType <= 47) ? 1 << (repeatType - 41) : 0x7F;
		String s = Integer.toBinaryString(bits);
		// Left-pads to eight digits: 4 becomes "00000100" and 0x7F becomes "01111111", so the
		// leftmost digit is always 0.
		days = "00000000".substring(s.length()) + s;
	}

}
