// Stand-in for Google Fit's DataUpdateRequest: a data set that replaces stored data in an interval.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSet;

import java.util.concurrent.TimeUnit;

public class DataUpdateRequest {
	private DataSet dataSet;
	private long startMillis, endMillis;

	public DataSet getDataSet() {
		return dataSet;
	}

	public long getStartTime(TimeUnit unit) {
		return unit.convert(startMillis, TimeUnit.MILLISECONDS);
	}

	public long getEndTime(TimeUnit unit) {
		return unit.convert(endMillis, TimeUnit.MILLISECONDS);
	}

	public static class Builder {
		private final DataUpdateRequest r = new DataUpdateRequest();

		public Builder setDataSet(DataSet dataSet) {
			r.dataSet = dataSet;
			return this;
		}

		public Builder setTimeInterval(long start, long end, TimeUnit unit) {
			r.startMillis = unit.toMillis(start);
			r.endMillis = unit.toMillis(end);
			return this;
		}

		/**
		 * Checks only the data set; Google Fit's builder also rejects an unset interval or points
		 * outside it.
		 */
		public DataUpdateRequest build() {
			if (r.dataSet == null)
				throw new IllegalStateException("Must set the data set");
			return r;
		}
	}
}
