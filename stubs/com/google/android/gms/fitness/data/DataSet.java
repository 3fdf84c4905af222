// Stand-in for Google Fit's DataSet: the data points of one data source.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

public class DataSet {
	private final DataSource source;
	private final List<DataPoint> points = new ArrayList<DataPoint>();

	private DataSet(DataSource source) {
		this.source = source;
	}

	public static DataSet create(DataSource dataSource) {
		return new DataSet(dataSource);
	}

	public DataPoint createDataPoint() {
		return new DataPoint(source);
	}

	/**
	 * Appends with no check on the point; Google Fit's DataSet.add rejects a point whose data
	 * source differs from the set's.
	 */
	public void add(DataPoint point) {
		points.add(point);
	}

	public List<DataPoint> getDataPoints() {
		return points;
	}

	public DataSource getDataSource() {
		return source;
	}

	public DataType getDataType() {
		return source.getDataType();
	}

	public String toString() {
		return "DataSet" + points;
	}
}
