/*
 * Holds one advice entry as plain fields with getters and setters. Strings default to "", and
 * deleted and showLevel default to 0.
 */
package com.velrotro.lifesense.sdk.database.vo;

/**
 * Health advice for a member.
 */
public class LHealthAdvices {

	private String id = "";
	private String memberId = "";
	private String healthAdvice = "";
	private String updateTime = "";
	/**
	 * deleted and showLevel are bare ints with no range check, so an unset showLevel reads 0.
	 */
	private int deleted;
	private int showLevel;
	/**
	 * createDate and updateTime are Strings with no format check, so sorting by them depends on
	 * the format that callers store.
	 */
	private String createDate = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getHealthAdvice() {
		return healthAdvice;
	}

	public void setHealthAdvice(String healthAdvice) {
		this.healthAdvice = healthAdvice;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public int getShowLevel() {
		return showLevel;
	}

	public void setShowLevel(int showLevel) {
		this.showLevel = showLevel;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

}
