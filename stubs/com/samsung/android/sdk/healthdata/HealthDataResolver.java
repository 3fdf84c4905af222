// Stand-in for Samsung Health's HealthDataResolver: inserts records into an in-memory store that a
// test reads back with getInserted(dataType) / clear(). A store that is not connected fails the insert.
package com.samsung.android.sdk.healthdata;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthDataResolver {
	private static final Map<String, List<HealthData>> stored = new HashMap<String, List<HealthData>>();
	private final HealthDataStore store;
	private final Handler handler;

	public HealthDataResolver(HealthDataStore store, Handler handler) {
		this.store = store;
		this.handler = handler;
	}

	/**
	 * Puts records into a static map keyed by data type and shared by every resolver, and the
	 * result is ready at once; Samsung Health stores them through its service.
	 */
	public HealthResultHolder<HealthResultHolder.BaseResult> insert(InsertRequest request) {
		HealthResultHolder.BaseResult result;
		if (store == null || !store.isConnected()) {
			result = new HealthResultHolder.BaseResult(HealthResultHolder.BaseResult.STATUS_FAILED, 0);
		} else {
			synchronized (stored) {
				List<HealthData> list = stored.get(request.dataType);
				if (list == null)
					stored.put(request.dataType, list = new ArrayList<HealthData>());
				list.addAll(request.data);
			}
			result = new HealthResultHolder.BaseResult(HealthResultHolder.BaseResult.STATUS_SUCCESSFUL, request.data.size());
		}
		return new HealthResultHolder<HealthResultHolder.BaseResult>(result, handler);
	}

	/** Test side: records inserted under a data type such as "com.samsung.health.weight". */
	public static List<HealthData> getInserted(String dataType) {
		synchronized (stored) {
			List<HealthData> list = stored.get(dataType);
			return list == null ? new ArrayList<HealthData>() : new ArrayList<HealthData>(list);
		}
	}

	public static void clear() {
		synchronized (stored) {
			stored.clear();
		}
	}

	public static class InsertRequest {
		final String dataType;
		final List<HealthData> data = new ArrayList<HealthData>();

		private InsertRequest(String dataType) {
			this.dataType = dataType;
		}

		public void addHealthData(HealthData d) {
			data.add(d);
		}

		public static class Builder {
			private String dataType;

			public Builder setDataType(String type) {
				dataType = type;
				return this;
			}

			public InsertRequest build() {
				if (dataType == null)
					throw new IllegalStateException("data type is not set");
				return new InsertRequest(dataType);
			}
		}
	}
}
