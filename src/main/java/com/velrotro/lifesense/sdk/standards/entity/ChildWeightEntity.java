/*
 * Holds a color packed from RGB components, an int text value and a poisition. Its accessors use
 * the get_color and get_text names, and poisition relies on Java's default of 0.
 */
package com.velrotro.lifesense.sdk.standards.entity;

import android.graphics.Color;

public class ChildWeightEntity {

	int _color = 0;
	int _text = 0;
	
	int poisition;

	
	
	public ChildWeightEntity(int color_r, int color_g, int color_b, int text){
		this._color = Color.rgb(color_r, color_g, color_b);
		this._text = text;
	}
	
	public int getPoisition() {
		return poisition;
	}
	public void setPoisition(int poisition) {
		this.poisition = poisition;
	}

	public int get_color() {
		return _color;
	}

	public void set_color(int color) {
		this._color = color;
	}

	public int get_text() {
		return _text;
	}

	public void set_text(int text) {
		this._text = text;
	}

	
	
}
