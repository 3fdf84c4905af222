/*
 * Pairs gender with a bfp value for FatMassCaculate's needle angle.
 */
package com.velrotro.lifesense.sdk.widget.halfcricleview;

public class FatMassArgs {
	int gender;
	double bfp;

	public FatMassArgs(int gender, double bfp) {
		super();
		this.gender = gender;
		this.bfp = bfp;
	}
	
}
