// Stand-in for Google Fit's DataSource: who writes a data type (app package, name, raw/derived).
package com.google.android.gms.fitness.data;

import android.content.Context;

public class DataSource {
	public static final int TYPE_RAW = 0;

	private String appPackageName, name;
	private DataType dataType;
	private int type;

	public String getAppPackageName() {
		return appPackageName;
	}

	public String getName() {
		return name;
	}

	public DataType getDataType() {
		return dataType;
	}

	public int getType() {
		return type;
	}

	public static class Builder {
		private final DataSource ds = new DataSource();

		public Builder setAppPackageName(Context context) {
			ds.appPackageName = context.getPackageName();
			return this;
		}

		public Builder setDataType(DataType dataType) {
			ds.dataType = dataType;
			return this;
		}

		public Builder setName(String name) {
			ds.name = name;
			return this;
		}

		public Builder setType(int type) {
			ds.type = type;
			return this;
		}

		/**
		 * Checks only the data type, so a type never set stays 0 (TYPE_RAW); Google Fit's builder
		 * also insists on setType.
		 */
		public DataSource build() {
			if (ds.dataType == null)
				throw new IllegalStateException("Must set data type");
			return ds;
		}
	}
}
