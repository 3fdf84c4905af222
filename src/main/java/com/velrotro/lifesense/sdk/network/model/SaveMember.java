/*
 * Carries the member fields sent when a member profile is saved, shaped like Member but with
 * is-prefixed accessors for its boolean flags and an int weekly walking goal. It has no
 * pictureUrl, weight goal, goal expiry or sleep target fields. Each field has one getter and one
 * setter that return or store the value unchanged, with no validation or cross-field logic.
 * Defaults match Member: empty strings, enable flags true, enableSleepItem 1, numbers 0.
 */
package com.velrotro.lifesense.sdk.network.model;

public class SaveMember {

	/**
	 * Empty-string defaults mean unset text fields read as "" rather than null; no setter rejects
	 * null.
	 */
	private String pictureBytes = "";
	private String id = "";
	private String expectedDateOfChildbirth = "";
	private boolean enableWeightItem = true;
	private boolean enableBloodPressureItem = true;
	private boolean enableBodyFatItem = true;
	private boolean enablePedometerItem = true;
	/**
	 * Unlike the other enable flags, this one has no initializer, so it starts false.
	 */
	private boolean enableWeeklyWalkingGoal;
	private boolean enableChildWeightItem = true;
	private boolean enableHeightItem = true;
	private boolean enableBmiItem = true;
	/**
	 * Kept as an int starting at 1, unlike the boolean item flags around it.
	 */
	private int enableSleepItem = 1;
	private String updateTime = "";
	private double waist;
	private double weight;
	private String gendar = "";
	private int pregnanayFlag;
	private double height;
	private String picture = "";
	private String name = "";
	/**
	 * Defaults to 0; the class gives no meaning to other values.
	 */
	private int deleted;
	private String familyAccountId = "";
	/**
	 * An int here, where Member uses a long for the same goal; whatever is stored is returned
	 * unchanged.
	 */
	private int weeklyWalkingGoal;
	private String birth_date = "";
	public String getPictureBytes() {
		return pictureBytes;
	}
	public void setPictureBytes(String pictureBytes) {
		this.pictureBytes = pictureBytes;
	}
	public double getWaist() {
		return waist;
	}
	public void setWaist(double waist) {
		this.waist = waist;
	}
	public boolean isEnableBloodPressureItem() {
		return enableBloodPressureItem;
	}
	public void setEnableBloodPressureItem(boolean enableBloodPressureItem) {
		this.enableBloodPressureItem = enableBloodPressureItem;
	}
	public String getExpectedDateOfChildbirth() {
		return expectedDateOfChildbirth;
	}
	public void setExpectedDateOfChildbirth(String expectedDateOfChildbirth) {
		this.expectedDateOfChildbirth = expectedDateOfChildbirth;
	}
	/**
	 * This getter sits apart from its setter further down; both only read and write
	 * enableWeightItem.
	 */
	public boolean isEnableWeightItem() {
		return enableWeightItem;
	}
	public int getEnableSleepItem() {
		return enableSleepItem;
	}
	public void setEnableSleepItem(int enableSleepItem) {
		this.enableSleepItem = enableSleepItem;
	}
	public void setEnableWeightItem(boolean enableWeightItem) {
		this.enableWeightItem = enableWeightItem;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public boolean isEnableHeightItem() {
		return enableHeightItem;
	}
	public void setEnableHeightItem(boolean enableHeightItem) {
		this.enableHeightItem = enableHeightItem;
	}
	public boolean isEnableBodyFatItem() {
		return enableBodyFatItem;
	}
	public void setEnableBodyFatItem(boolean enableBodyFatItem) {
		this.enableBodyFatItem = enableBodyFatItem;
	}
	public double getWeight() {
		return weight;
	}
	public void setWeight(double weight) {
		this.weight = weight;
	}
	public String getGendar() {
		return gendar;
	}
	public void setGendar(String gendar) {
		this.gendar = gendar;
	}
	public int getPregnanayFlag() {
		return pregnanayFlag;
	}
	public void setPregnanayFlag(int pregnanayFlag) {
		this.pregnanayFlag = pregnanayFlag;
	}
	public double getHeight() {
		return height;
	}
	public void setHeight(double height) {
		this.height = height;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the enablePedometerItem
	 */
	public boolean isEnablePedometerItem() {
		return enablePedometerItem;
	}
	/**
	 * @param enablePedometerItem the enablePedometerItem to set
	 */
	public void setEnablePedometerItem(boolean enablePedometerItem) {
		this.enablePedometerItem = enablePedometerItem;
	}
	public int getDeleted() {
		return deleted;
	}
	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}
	public String getFamilyAccountId() {
		return familyAccountId;
	}
	public void setFamilyAccountId(String familyAccountId) {
		this.familyAccountId = familyAccountId;
	}
	public String getBirth_date() {
		return birth_date;
	}
	public void setBirth_date(String birth_date) {
		this.birth_date = birth_date;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return the enableChildWeightItem
	 */
	public boolean isEnableChildWeightItem() {
		return enableChildWeightItem;
	}
	/**
	 * @param enableChildWeightItem the enableChildWeightItem to set
	 */
	public void setEnableChildWeightItem(boolean enableChildWeightItem) {
		this.enableChildWeightItem = enableChildWeightItem;
	}
	/**
	 * @return the enableBmiItem
	 */
	public boolean isEnableBmiItem() {
		return enableBmiItem;
	}
	/**
	 * @param enableBmiItem the enableBmiItem to set
	 */
	public void setEnableBmiItem(boolean enableBmiItem) {
		this.enableBmiItem = enableBmiItem;
	}
	/**
		 * @return the weeklyWalkingGoal
		 */
		public int getWeeklyWalkingGoal() {
			return weeklyWalkingGoal;
		}
		/**
		 * @param weeklyWalkingGoal the weeklyWalkingGoal to set
		 */
		public void setWeeklyWalkingGoal(int weeklyWalkingGoal) {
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

}
