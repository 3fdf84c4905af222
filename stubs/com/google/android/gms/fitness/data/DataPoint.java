// Stand-in for Google Fit's DataPoint: an interval with one value per field of its data type.
package com.google.android.gms.fitness.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DataPoint {
	private final DataSource source;
	private final Map<Field, Value> values = new LinkedHashMap<Field, Value>();
	private long startNanos, endNanos;

	DataPoint(DataSource source) {
		this.source = source;
		for (Field f : source.getDataType().getFields())
			values.put(f, new Value(f.getFormat()));
	}

	public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit unit) {
		startNanos = unit.toNanos(startTime);
		endNanos = unit.toNanos(endTime);
		return this;
	}

	public long getStartTime(TimeUnit unit) {
		return unit.convert(startNanos, TimeUnit.NANOSECONDS);
	}

	public long getEndTime(TimeUnit unit) {
		return unit.convert(endNanos, TimeUnit.NANOSECONDS);
	}

	public Value getValue(Field field) {
		Value v = values.get(field);
		if (v == null)
			throw new IllegalArgumentException(field + " is not a field of " + source.getDataType());
		return v;
	}

	public DataType getDataType() {
		return source.getDataType();
	}

	public DataSource getDataSource() {
		return source;
	}

	public String toString() {
		return getDataType() + values.toString() + "[" + getStartTime(TimeUnit.MILLISECONDS) + ".." + getEndTime(TimeUnit.MILLISECONDS) + "]";
	}
}
