/*
 * Holds both blood-pressure readings, which HalfCircleView.reset passes together to
 * BloodpressCaculate.
 */
package com.velrotro.lifesense.sdk.widget.halfcricleview;

public class BloodPressArgs {
	double systolic;
	double diastolic;
	public BloodPressArgs(double systolic, double diastolic) {
		super();
		this.systolic = systolic;
		this.diastolic = diastolic;
	}
	
}
