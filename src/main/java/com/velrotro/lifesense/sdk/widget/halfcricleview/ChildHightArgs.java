/*
 * Groups birth date, data time, gender and a value, from which ChildHightCaculate derives bands
 * and needle angle.
 */
package com.velrotro.lifesense.sdk.widget.halfcricleview;

public class ChildHightArgs {
	String birthDay;
	String dataTime;
	int gender;
	double weight;
	public ChildHightArgs(String birthDay,String dataTime,int gender,double weight) {
		this.birthDay=birthDay;
		this.dataTime=dataTime;
		this.gender=gender;
		this.weight=weight;
	}
}
