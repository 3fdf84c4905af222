/*
 * Holds one member's login, profile, body measures, weight goal and sharing switches as plain
 * get/set pairs with no logic between them. Setters keep no field consistent with another:
 * changing a unit string converts no stored measure, and the goal value, its expiry and its enable
 * flag change independently. Primitive fields default to 0, 0.0 or false, so an unset value reads
 * the same as a stored one.
 */
package com.velrotro.lifesense.sdk.network.model;

/**
 * A3 member: one user account with its own profile.
 */
public class MemberToA3 {
	private String id;
	private String username;
	/**
	 * Held as a String, where Device and DeviceUser keep an int password.
	 */
	private String password;
	private String email;
	/**
	 * The unit fields are free strings; the class checks no allowed set of values.
	 */
	private String bpUnit;
	private String heightUnit;
	private String weightUnit;
	private String carrier;
	private String name;
	private String gendar;
	/**
	 * Kept as a String; nothing here parses it or checks its format.
	 */
	private String birth_date;
	private String picture;
	private String pictureUrl;
	/**
	 * Set only through setPictureBytes, and held as a String rather than a byte array.
	 */
	private String pictureBytes;
	/**
	 * height, weight and waist are 0.0 when unset; no range is enforced, so negative values are
	 * kept as given.
	 */
	private double height;
	private double weight;
	private double waist;
	private double weightGoal;
	/**
	 * A String like birth_date; since nothing here compares dates, enableWeightGoal is not cleared
	 * when this date passes.
	 */
	private String expireDateOfWeightGoals;
	private boolean enableWeightGoal;
	private boolean enableWeightItem;
	private boolean enableBodyFatItem;
	/**
	 * An int code, 0 until set; the class gives its values no meaning.
	 */
	private int activityLevel;
	private boolean enableAthelete;
	/**
	 * The three sharing switches start false and are independent of each other.
	 */
	private boolean enableShareDataToRunkeeper;
	private boolean enableShareDataToLoseit;
	private boolean enableShareDataToMapmyfitness;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBpUnit() {
		return bpUnit;
	}

	public void setBpUnit(String bpUnit) {
		this.bpUnit = bpUnit;
	}

	public String getHeightUnit() {
		return heightUnit;
	}

	public void setHeightUnit(String heightUnit) {
		this.heightUnit = heightUnit;
	}

	public String getWeightUnit() {
		return weightUnit;
	}

	public void setWeightUnit(String weightUnit) {
		this.weightUnit = weightUnit;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public double getWeightGoal() {
		return weightGoal;
	}

	public void setWeightGoal(double weightGoal) {
		this.weightGoal = weightGoal;
	}

	public String getExpireDateOfWeightGoals() {
		return expireDateOfWeightGoals;
	}

	public void setExpireDateOfWeightGoals(String expireDateOfWeightGoals) {
		this.expireDateOfWeightGoals = expireDateOfWeightGoals;
	}

	public boolean isEnableWeightGoal() {
		return enableWeightGoal;
	}

	public void setEnableWeightGoal(boolean enableWeightGoal) {
		this.enableWeightGoal = enableWeightGoal;
	}

	/**
	 * Uses a get prefix while its neighbours use is; both forms count as boolean getters under
	 * JavaBeans naming, so bean-based tools find either.
	 */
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

	public int getActivityLevel() {
		return activityLevel;
	}

	public void setActivityLevel(int activityLevel) {
		this.activityLevel = activityLevel;
	}

	public boolean isEnableAthelete() {
		return enableAthelete;
	}

	public void setEnableAthelete(boolean enableAthelete) {
		this.enableAthelete = enableAthelete;
	}

	public boolean isEnableShareDataToRunkeeper() {
		return enableShareDataToRunkeeper;
	}

	public void setEnableShareDataToRunkeeper(boolean enableShareDataToRunkeeper) {
		this.enableShareDataToRunkeeper = enableShareDataToRunkeeper;
	}

	public boolean isEnableShareDataToLoseit() {
		return enableShareDataToLoseit;
	}

	public void setEnableShareDataToLoseit(boolean enableShareDataToLoseit) {
		this.enableShareDataToLoseit = enableShareDataToLoseit;
	}

	public boolean isEnableShareDataToMapmyfitness() {
		return enableShareDataToMapmyfitness;
	}

	public void setEnableShareDataToMapmyfitness(boolean enableShareDataToMapmyfitness) {
		this.enableShareDataToMapmyfitness = enableShareDataToMapmyfitness;
	}
}
