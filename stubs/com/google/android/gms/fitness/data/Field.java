// Stand-in for Google Fit's Field: a named value slot of a data point, integer or float.
package com.google.android.gms.fitness.data;

/**
 * Only five of Google Fit's fields and two of its formats are defined here, with the same names
 * and format codes.
 */
public class Field {
	public static final int FORMAT_INT32 = 1;
	public static final int FORMAT_FLOAT = 2;

	public static final Field FIELD_STEPS = new Field("steps", FORMAT_INT32);
	public static final Field FIELD_DISTANCE = new Field("distance", FORMAT_FLOAT);
	public static final Field FIELD_CALORIES = new Field("calories", FORMAT_FLOAT);
	public static final Field FIELD_BPM = new Field("bpm", FORMAT_FLOAT);
	public static final Field FIELD_WEIGHT = new Field("weight", FORMAT_FLOAT);

	private final String name;
	private final int format;

	private Field(String name, int format) {
		this.name = name;
		this.format = format;
	}

	public String getName() {
		return name;
	}

	public int getFormat() {
		return format;
	}

	public String toString() {
		return name;
	}
}
