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
		return color != 0 ? color : colors[Math.min(getBand(), colors.length - 1)];
	}

	/** The band the needle points into, 0 to 3, by the first three bands' summed limits, as the level texts count it. */
	public int getBand() {
		float low = angleFloats[0], middle = low + angleFloats[1], high = middle + angleFloats[2];
		if (arrowAngle < low)
			return 0;
		return arrowAngle < middle ? 1 : arrowAngle < high ? 2 : 3;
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
