/*
 * Holds one list row: a type, a date text, a count, a holder for each record kind, and the isDate
 * flag. Setting one holder does not clear the others or change type, so callers must keep type,
 * isDate and the filled holder consistent. Holders left unset are null, while recordDate starts as
 * "".
 */
package com.velrotro.lifesense.sdk.database.vo;

/**
 * One row of a record list: a day header (isDate) or one record of the given type.
 */
public class LUnionInfo {

	private int type;
	private String recordDate = "";
	/**
	 * count is an int that defaults to 0; nothing here computes it from the holders.
	 */
	private int count;
	private LWeightInfo weightInfo;
	private LBloodPressureInfo bloodPressureInfo;
	private LSportInfo sportInfo;
	private LHeightInfo heightInfo;
	private LBmiInfo bmiInfo;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public LWeightInfo getWeightInfo() {
		return weightInfo;
	}

	public void setWeightInfo(LWeightInfo weightInfo) {
		this.weightInfo = weightInfo;
	}

	public LBloodPressureInfo getBloodPressureInfo() {
		return bloodPressureInfo;
	}

	public void setBloodPressureInfo(LBloodPressureInfo bloodPressureInfo) {
		this.bloodPressureInfo = bloodPressureInfo;
	}

	public LSportInfo getSportInfo() {
		return sportInfo;
	}

	public void setSportInfo(LSportInfo sportInfo) {
		this.sportInfo = sportInfo;
	}

	public LHeightInfo getHeightInfo() {
		return heightInfo;
	}

	public void setHeightInfo(LHeightInfo heightInfo) {
		this.heightInfo = heightInfo;
	}

	public LBmiInfo getBmiInfo() {
		return bmiInfo;
	}

	public void setBmiInfo(LBmiInfo bmiInfo) {
		this.bmiInfo = bmiInfo;
	}

	/**
	 * isDate defaults to false, so a row counts as a record row until setIsDate(true) is called.
	 * The getter is named isDate and the setter setIsDate.
	 */
	private boolean isDate;

	public boolean isDate() {
		return isDate;
	}

	public void setIsDate(boolean isDate) {
		this.isDate = isDate;
	}

}
