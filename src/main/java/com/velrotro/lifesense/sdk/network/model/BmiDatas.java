/*
 * Holds one body-mass-index record for transfer: an id, the measurement and update times as
 * strings, the weight and height values with their own record ids, the member and family account
 * it belongs to, and a deleted marker. Each field is read and written through a plain getter and
 * setter pair.
 */
package com.velrotro.lifesense.sdk.network.model;

public class BmiDatas  {
	/**
	 * String fields start as empty strings, so their getters return "" rather than null until a
	 * setter stores something else; no setter checks for null.
	 */
	private String id = "";

	private String measurement_date = "";
 
	private String weightDataId = "";
	
	private double weight;
	
	private double height;

	/**
	 * Stored as given and never computed here: after setWeight(70) and setHeight(1.75), getBmi()
	 * still returns 0.0 until setBmi is called.
	 */
	private double bmi;
 
	
	private String updateTime = "";
	
	private String heightDataId = "";
	
	private String memberId = "";
	
	/**
	 * Defaults to 0; the class gives no meaning to other values.
	 */
	private int deleted;
	
	private String familyAccountId = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMeasurement_date() {
		return measurement_date;
	}
	public void setMeasurement_date(String measurement_date) {
		this.measurement_date = measurement_date;
	}

	
	public String getWeightDataId() {
		return weightDataId;
	}

	public void setWeightDataId(String weightDataId) {
		this.weightDataId = weightDataId;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public double getBmi() {
		return bmi;
	}

	public void setBmi(double bmi) {
		this.bmi = bmi;
	}
	

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getHeightDataId() {
		return heightDataId;
	}

	public void setHeightDataId(String heightDataId) {
		this.heightDataId = heightDataId;
	}
 
	 

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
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

}
