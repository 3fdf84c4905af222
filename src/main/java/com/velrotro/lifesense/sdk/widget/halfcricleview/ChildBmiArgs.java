/*
 * Bundles birth date, data time, gender and a value that ChildBmiCaculate uses for both bands and
 * needle angle.
 */
package com.velrotro.lifesense.sdk.widget.halfcricleview;

public class ChildBmiArgs {
	String birthDay;
	String dataTime;
	int gender;
	double weight;
	public ChildBmiArgs(String birthDay,String dataTime,int gender,double weight) {
		this.birthDay=birthDay;
		this.dataTime=dataTime;
		this.gender=gender;
		this.weight=weight;
	}
	/**
	 * Puts the given number in the weight field, with a fixed birth date, empty data time and
	 * gender 1.
	 */
	public ChildBmiArgs(double bmi) {
		this("1980-01-01", "", 1, bmi);
	}
}
