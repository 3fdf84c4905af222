package com.velrotro.lifesense.sdk.widget.halfcricleview;

/**
 * HalfCircleView passes gender, water and fatmess to WaterCaculate.getAngle in that order.
 */
public class WaterArgs {
	int gender;
	double water;
	double fatmess;
	
	public WaterArgs(int gender, double water, double fatmess) {
		super();
		this.gender = gender;
		this.water = water;
		this.fatmess = fatmess;
	}
	
}
