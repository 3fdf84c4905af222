/*
 * Holds one BMI value that HalfCircleView.reset(BMIArgs) turns into a needle angle.
 */
package com.velrotro.lifesense.sdk.widget.halfcricleview;

public class BMIArgs {
	double bmi;

	public BMIArgs(double bmi) {
		super();
		this.bmi = bmi;
	}
}
