/*
 * Describes one family member's profile: identity and account link, birth date, picture data, body
 * measures, which measurement items are on, weight and walking goals, and update and deleted
 * markers. Every field is read or written through its own accessor, and no method checks a value
 * or derives one from another field. Most enable flags are booleans that default to true, while
 * enableSleepItem is an int defaulting to 1.
 */
package com.velrotro.lifesense.sdk.network.model;

public class Member {
	/**
	 * String fields default to empty strings, so a fresh Member returns "" from their getters; the
	 * setters store null without complaint.
	 */
	private String id = "";
	private String name = "";
	private String familyAccountId = "";
	private String gendar = "";
	private String birth_date = "";
	private String picture = "";
	private String pictureUrl = "";
	private String pictureBytes = "";
	private double height;
	private double weight;
	/**
	 * Stored as given; the class gives no meaning to its values, and it defaults to 0.
	 */
	private int pregnanayFlag;
	private double waist;
	private boolean enableWeightItem = true;
	private boolean enableBodyFatItem = true;
	private boolean enableBloodPressureItem = true;
	/**
	 * An int flag rather than a boolean like its neighbours; it starts at 1 and passes through its
	 * getter and setter unchanged.
	 */
	private int enableSleepItem = 1;
	private boolean enablePedometerItem = true;
	private boolean enableChildWeightItem = true;
	private boolean enableHeightItem = true;
	private boolean enableBmiItem = true;
	private String expectedDateOfChildbirth = "";
	private String updateTime = "";
	private boolean enableWeightGoal = false;
	/**
	 * These two have preset non-empty string defaults, so a new Member already carries weight goal
	 * and expiry text while enableWeightGoal stays false.
	 */
	private String weightGoal = "90";
	private String expireDateOfWeightGoals = "2013-10-11";
	/**
	 * Defaults to 0; no range is enforced.
	 */
	private int sleepTarget;
	private int deleted;
	/**
	 * A long here, while SaveMember keeps its weekly walking goal as an int.
	 */
	private long weeklyWalkingGoal;
	
	
	
	
	private boolean enableWeeklyWalkingGoal;
	
	/**
	 * @return the enablePedometerItem
	 */
	public boolean getEnablePedometerItem() {
		return enablePedometerItem;
	}
	/**
	 * @param enablePedometerItem the enablePedometerItem to set
	 */
	public void setEnablePedometerItem(boolean enablePedometerItem) {
		this.enablePedometerItem = enablePedometerItem;
	}
	/**
	 * @return the enableHeightItem
	 */
	public boolean setEnableHeightItem() {
		return enableHeightItem;
	}
	/**
	 * @return the sleepTarget
	 */
	public int getSleepTarget() {
		return sleepTarget;
	}
	/**
	 * @param sleepTarget the sleepTarget to set
	 */
	public void setSleepTarget(int sleepTarget) {
		this.sleepTarget = sleepTarget;
	}
	/**
	 * @param enableHeightItem the enableHeightItem to set
	 */
	public void setEnableHeightItem(boolean enableHeightItem) {
		this.enableHeightItem = enableHeightItem;
	}
	/**
	 * @return the enableSleepItem
	 */
	public int getEnableSleepItem() {
		return enableSleepItem;
	}
	/**
	 * @param enableSleepItem the enableSleepItem to set
	 */
	public void setEnableSleepItem(int enableSleepItem) {
		this.enableSleepItem = enableSleepItem;
	}
	/**
	 * Plain accessors with no bounds check, so a zero or negative goal is stored as given.
	 */
	public long getWeeklyWalkingGoal() {
		return weeklyWalkingGoal;
	}
	public void setWeeklyWalkingGoal(long weeklyWalkingGoal) {
		this.weeklyWalkingGoal = weeklyWalkingGoal;
	}
	/**
	 * @return the enableWeeklyWalkingGoal
	 */
	public boolean isEnableWeeklyWalkingGoal() {
		return enableWeeklyWalkingGoal;
	}
	/**
	 * @param enableWeeklyWalkingGoal the enableWeeklyWalkingGoal to set
	 */
	public void setEnableWeeklyWalkingGoal(boolean enableWeeklyWalkingGoal) {
		this.enableWeeklyWalkingGoal = enableWeeklyWalkingGoal;
	}
	public boolean isEnableWeightGoal() {
		return enableWeightGoal;
	}
	public void setEnableWeightGoal(boolean enableWeightGoal) {
		this.enableWeightGoal = enableWeightGoal;
	}
	public String getWeightGoal() {
		return weightGoal;
	}
	public void setWeightGoal(String weightGoal) {
		this.weightGoal = weightGoal;
	}
	public String getExpireDateOfWeightGoals() {
		return expireDateOfWeightGoals;
	}
	public void setExpireDateOfWeightGoals(String expireDateOfWeightGoals) {
		this.expireDateOfWeightGoals = expireDateOfWeightGoals;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFamilyAccountId() {
		return familyAccountId;
	}
	public void setFamilyAccountId(String familyAccountId) {
		this.familyAccountId = familyAccountId;
	}
	public String getGendar() {
		return gendar;
	}
	public void setGendar(String gendar) {
		this.gendar = gendar;
	}
	public String getBirth_date() {
		return birth_date;
	}
	public void setBirth_date(String birth_date) {
		this.birth_date = birth_date;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getPictureUrl() {
		return pictureUrl;
	}
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
	public String getPictureBytes() {
		return pictureBytes;
	}
	public void setPictureBytes(String pictureBytes) {
		this.pictureBytes = pictureBytes;
	}
	public double getHeight() {
		return height;
	}
	public void setHeight(double height) {
		this.height = height;
	}
	public double getWeight() {
		return weight;
	}
	public void setWeight(double weight) {
		this.weight = weight;
	}
	public double getWaist() {
		return waist;
	}
	public void setWaist(double waist) {
		this.waist = waist;
	}
	public int getPregnanayFlag() {
		return pregnanayFlag;
	}
	public void setPregnanayFlag(int pregnanayFlag) {
		this.pregnanayFlag = pregnanayFlag;
	}

	public String getExpectedDateOfChildbirth() {
		return expectedDateOfChildbirth;
	}
	public void setExpectedDateOfChildbirth(String expectedDateOfChildbirth) {
		this.expectedDateOfChildbirth = expectedDateOfChildbirth;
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
	public boolean getEnableBloodPressureItem() {
		return enableBloodPressureItem;
	}
	public void setEnableBloodPressureItem(boolean enableBloodPressureItem) {
		this.enableBloodPressureItem = enableBloodPressureItem;
	}
	public boolean getEnableWeightItem() {
		return enableWeightItem;
	}
	public void setEnableWeightItem(boolean enableWeightItem) {
		this.enableWeightItem = enableWeightItem;
	}
	public boolean getEnableBodyFatItem() {
		return enableBodyFatItem;
	}
	public void setEnableBodyFatItem(boolean enableBodyFatItem) {
		this.enableBodyFatItem = enableBodyFatItem;
	}
	/**
	 * @return the enableBmiItem
	 */
	public boolean setEnableBmiItem() {
		return enableBmiItem;
	}
	/**
	 * @param enableBmiItem the enableBmiItem to set
	 */
	public void setEnableBmiItem(boolean enableBmiItem) {
		this.enableBmiItem = enableBmiItem;
	}
	/**
	 * @return the enableChildWeightItem
	 */
	public boolean setEnableChildWeightItem() {
		return enableChildWeightItem;
	}
	/**
	 * @param enableChildWeightItem the enableChildWeightItem to set
	 */
	public void setEnableChildWeightItem(boolean enableChildWeightItem) {
		this.enableChildWeightItem = enableChildWeightItem;
	}
}
