package com.velrotro.lifesense.sdk.standards.entity;

import java.util.Arrays;

/**
 * What a half-dial shows: each band's angle (summing to 180), the band colours, the needle's angle
 * and the colour of the band it points into.
 */
public class AngleObj {
	private float[] angleFloats;
	private int[] colors;
	private int color;
	private float arrowAngle;

	public float[] getAngleFloats() {
		return angleFloats;
	}

	public void setAngleFloats(float[] angleFloats) {
		this.angleFloats = angleFloats;
	}

	public int[] getColors() {
		return colors;
	}

	public void setColors(int[] colors) {
		this.colors = colors;
	}

	/** The colour set, or else that of the band the needle points into. */
	public int getColor() {
		if (color != 0)
			return color;
		int band = 0;
		for (float end = angleFloats[0]; arrowAngle > end && band < colors.length - 1;)
			end += angleFloats[++band];
		return colors[band];
	}

	public void setColor(int color) {
		this.color = color;
	}

	public float getArrowAngle() {
		return arrowAngle;
	}

	public void setArrowAngle(float arrowAngle) {
		this.arrowAngle = arrowAngle;
	}

	@Override
	public String toString() {
		return "AngleObj[angles=" + Arrays.toString(angleFloats) + ", colors=" + Arrays.toString(colors) + ", color=" + color + ", arrow=" + arrowAngle + "]";
	}
}
