/*
 * Carries the member profile sent with a sign-up, paired with an Account in SignUpObj. Its item
 * flags are ints rather than booleans, and with no initializers they all start at 0, unlike Member
 * and SaveMember, where they start true. It has no sleep item, weight goal or walking goal fields.
 * Each field has a plain getter and setter with no validation.
 */
package com.velrotro.lifesense.sdk.network.model;

public class SignUpMember {
	/**
	 * Text fields default to empty strings; the setters store null if given it.
	 */
	private String id = "";
	private String name = "";
	private String familyAccountId = "";
	private String gendar = "";
	private String birth_date = "";
	private String picture = "";
	private double height;
	private double weight;
	private int pregnanayFlag;
	private double waist;
	/**
	 * With no initializer, each of these int flags starts at 0 until set; the class gives no
	 * meaning to particular values.
	 */
	private int enableWeightItem;
	private int enableBodyFatItem;
	private int enableBloodPressureItem;
	private int enablePedometerItem;
	private int enableHeightItem;
	/**
	 * Kept as a string beside picture; the class never converts between the two.
	 */
	private String pictureBytes= "";
	private String expectedDateOfChildbirth = "";
	/**
	 * Defaults to 0 and is stored as given.
	 */
	private int deleted;
	private String updateTime = "";
	/**
	 * These two also start at 0, like the flags above.
	 */
	private int enableChildWeightItem;
	private  int enableBmiItem;
	
	/**
	 * @return the enablePedometerItem
	 */
	public int getEnablePedometerItem() {
		return enablePedometerItem;
	}
	/**
	 * @param enablePedometerItem the enablePedometerItem to set
	 */
	public void setEnablePedometerItem(int enablePedometerItem) {
		this.enablePedometerItem = enablePedometerItem;
	}
	/**
	 * @return the enableHeightItem
	 */
	public int getEnableHeightItem() {
		return enableHeightItem;
	}
	/**
	 * @param enableHeightItem the enableHeightItem to set
	 */
	public void setEnableHeightItem(int enableHeightItem) {
		this.enableHeightItem = enableHeightItem;
	}
	public int getEnableBloodPressureItem() {
		return enableBloodPressureItem;
	}
	public void setEnableBloodPressureItem(int enableBloodPressureItem) {
		this.enableBloodPressureItem = enableBloodPressureItem;
	}
	public int getEnableWeightItem() {
		return enableWeightItem;
	}
	public void setEnableWeightItem(int enableWeightItem) {
		this.enableWeightItem = enableWeightItem;
	}
	public int getEnableBodyFatItem() {
		return enableBodyFatItem;
	}
	public void setEnableBodyFatItem(int enableBodyFatItem) {
		this.enableBodyFatItem = enableBodyFatItem;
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
	public int getEnableChildWeightItem() {
		return enableChildWeightItem;
	}
	public void setEnableChildWeightItem(int enableChildWeightItem) {
		this.enableChildWeightItem = enableChildWeightItem;
	}
	public int getEnableBmiItem() {
		return enableBmiItem;
	}
	public void setEnableBmiItem(int enableBmiItem) {
		this.enableBmiItem = enableBmiItem;
	}

}
