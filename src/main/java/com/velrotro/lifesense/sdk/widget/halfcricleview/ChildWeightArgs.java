/*
 * Groups birth date, data time, gender and weight for ChildWeightCaculate's bands and needle
 * angle.
 */
package com.velrotro.lifesense.sdk.widget.halfcricleview;

public class ChildWeightArgs {
	String birthDay;
	String dataTime;
	int gender;
	double weight;
	public ChildWeightArgs(String birthDay,String dataTime,int gender,double weight) {
		this.birthDay=birthDay;
		this.dataTime=dataTime;
		this.gender=gender;
		this.weight=weight;
	}
}
