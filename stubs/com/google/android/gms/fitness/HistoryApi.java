// Stand-in for Google Fit's HistoryApi: an in-memory history a test can read back (getDataSets/clear).
// updateData first drops stored points of the same data type inside the request's interval.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.request.DataUpdateRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HistoryApi {
	private static final List<DataSet> stored = new ArrayList<DataSet>();

	static Status check(GoogleApiClient client) {
		if (client == null || !client.isConnected())
			return new Status(Status.SIGN_IN_REQUIRED, "GoogleApiClient is not connected");
		return null;
	}

	/**
	 * Adds the set to a static in-memory list shared by every caller and returns a result that is
	 * already finished; Google Fit sends the data to its service and completes the result later.
	 */
	public PendingResult<Status> insertData(GoogleApiClient client, DataSet dataSet) {
		Status st = check(client);
		if (st == null) {
			synchronized (stored) {
				stored.add(dataSet);
			}
			st = new Status(Status.SUCCESS, "inserted");
		}
		return new PendingResult<Status>(st);
	}

	public PendingResult<Status> updateData(GoogleApiClient client, DataUpdateRequest request) {
		Status st = check(client);
		if (st == null) {
			long start = request.getStartTime(TimeUnit.MILLISECONDS), end = request.getEndTime(TimeUnit.MILLISECONDS);
			synchronized (stored) {
				for (DataSet ds : stored) {
					if (ds.getDataType() != request.getDataSet().getDataType())
						continue;
					for (Iterator<DataPoint> it = ds.getDataPoints().iterator(); it.hasNext();) {
						DataPoint p = it.next();
						if (p.getStartTime(TimeUnit.MILLISECONDS) >= start && p.getEndTime(TimeUnit.MILLISECONDS) <= end)
							it.remove();
					}
				}
				stored.add(request.getDataSet());
			}
			st = new Status(Status.SUCCESS, "updated");
		}
		return new PendingResult<Status>(st);
	}

	/** Test side: every data set written so far, oldest first. */
	public static List<DataSet> getDataSets() {
		synchronized (stored) {
			return new ArrayList<DataSet>(stored);
		}
	}

	public static void clear() {
		synchronized (stored) {
			stored.clear();
		}
	}
}
