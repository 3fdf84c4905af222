/*
 * Holds a display color packed from RGB components with Color.rgb, an int text value, a level, a
 * sys flag that starts true, and a half-round angle that the setter keeps between 0 and 180.
 */
package com.velrotro.lifesense.sdk.standards.entity;

import android.graphics.Color;

public class BloodPressureEntity {

	private int _color = 0;
	private int _text = 0;
	private boolean _isSys = true;
	
	private int _level=0;
	private double _halfroundAngle = 0;
	
	public BloodPressureEntity( int color_r,int color_g,int color_b,int text){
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
	 * 设置角度，限制在0到180之间
	 * @param halfroundAngle 
	 */
	public void setHalfroundAngle(double halfroundAngle){
		
		// Out-of-range input is pinned rather than rejected: -15 becomes 0 and 200 becomes 180.
		// NaN fails both tests and is stored unchanged.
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
	
	public void setSys(boolean isSys) {
		this._isSys = isSys;
	}
	
	public boolean isSys() {
		return _isSys;
	}
	public void setLevel(int level) {
		_level = level;
	}
	
	public int getLevel() {
		return _level;
	}
	

}
