/*
 * Holds one display band with a color, an int text value and a poisition, each with plain
 * accessors. The public constructor packs 0–255 RGB components into an opaque color int, while
 * setColor stores any int as given.
 */
package com.velrotro.lifesense.sdk.standards.entity;

import android.graphics.Color;

public class ChildBmiEntity {

	int color = 0;
	int text = 0;
	
	int poisition=0;
	
	private  ChildBmiEntity(int color, int text){
		this.color = color;
		this.text = text;
	}
	
	public ChildBmiEntity(int color_r, int color_g, int color_b, int text){
		this.color = Color.rgb(color_r, color_g, color_b);
		this.text = text;
	}

	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public void setPoisition(int poisition) {
		this.poisition = poisition;
	}
	public int getText() {
		return text;
	}
	public void setText(int text) {
		this.text = text;
	}

	public int getPoisition() {
		return poisition;
	}
}
