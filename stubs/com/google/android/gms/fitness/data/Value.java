// Stand-in for Google Fit's Value: one field's value inside a data point.
package com.google.android.gms.fitness.data;

public class Value {
	private final int format;
	private boolean set;
	private float value;

	Value(int format) {
		this.format = format;
	}

	public void setInt(int v) {
		if (format != Field.FORMAT_INT32)
			throw new IllegalStateException("Value is not in int format");
		value = v;
		set = true;
	}

	public void setFloat(float v) {
		if (format != Field.FORMAT_FLOAT)
			throw new IllegalStateException("Value is not in float format");
		value = v;
		set = true;
	}

	/**
	 * Unchecked cast; Google Fit's asInt and asFloat throw IllegalStateException on a value of the
	 * other format.
	 */
	public int asInt() {
		return (int) value;
	}

	public float asFloat() {
		return value;
	}

	public boolean isSet() {
		return set;
	}

	public String toString() {
		return !set ? "unset" : format == Field.FORMAT_INT32 ? String.valueOf(asInt()) : String.valueOf(value);
	}
}
