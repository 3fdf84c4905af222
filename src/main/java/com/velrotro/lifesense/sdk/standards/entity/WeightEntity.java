/*
 * Holds a display color packed from RGB components, an int text value, BMI and body-fat values, a
 * half-round angle, an angle array, a maximum weight range and a poisition. The setters store
 * values unchecked except for the angle clamp. setWeightMaxRange returns the entity so calls can
 * be chained.
 */
package com.velrotro.lifesense.sdk.standards.entity;

import android.graphics.Color;

public class WeightEntity {

	private int _color = 0;
	private int _text = 0;
	
	private double _bmi = 0;
	private double _bfp = 0;

	private double _halfroundAngle = 0;
	private double _weightMaxRange = 0;

	int poisition=0;

	/**
	 * Null until setAngles is called, so getAngles can return null.
	 */
	private float[] _angles;

	private  WeightEntity(int color, int text){
		this._color = color;
		this._text = text;
	}
	
	public WeightEntity(int color_r, int color_g, int color_b, int text){
		this._color = Color.rgb(color_r, color_g, color_b);
		this._text = text;
	}
	
	public int getColor() {
		return _color;
	}
	
	public int getText() {
		return _text;
	}
	
	/**
	 * 体质指数
	 * @param bmi
	 */
	public void setBMI(double bmi) {
		this._bmi=bmi;
	}
	
	public double getBMI() {
		return _bmi;
	}
	
	/***
	 * 体脂率
	 * @param bfp
	 */
	public void setBFP(double bfp) {
		this._bfp = bfp;
	}
	
	public double getBFP() {
		return _bfp;
	}
	
	/**
	 * 设置角度，限制在0到180之间
	 * @param halfroundAngle 
	 */
	public void setHalfroundAngle(double halfroundAngle){
		
		// Out-of-range angles are pinned: -5 becomes 0 and 190 becomes 180. NaN fails both tests
		// and is stored unchanged.
		if (halfroundAngle<0) {
			halfroundAngle = 0;
		}else if (halfroundAngle>180) {
			halfroundAngle = 180;
		}
		this._halfroundAngle = halfroundAngle;
	}
	
	public double getHalfroundAngle() {
		return _halfroundAngle;
	}
	
	/**
	 * 设置角度数组
	 * @param angle 
	 */
	public void setAngles(float... angle){
		// Called with separate floats, Java builds a fresh array. Called with an existing array,
		// that same array is kept, so later edits to it show through getAngles.
		this._angles = angle;
	}
	
	public float[] getAngles() {
		return _angles;
	}

	public double getWeightMaxRange() {
		return _weightMaxRange;
	}

	public WeightEntity setWeightMaxRange(double weightMaxRange) {
		this._weightMaxRange = weightMaxRange;
		return this;
	}

	public int getPoisition() {
		return poisition;
	}
	public void setPoisition(int poisition) {
		this.poisition = poisition;
	}
	

}
