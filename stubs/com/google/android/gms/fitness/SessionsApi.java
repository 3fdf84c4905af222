// Stand-in for Google Fit's SessionsApi: keeps inserted sessions in memory (getInserted/clear for tests).
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.SessionInsertRequest;

import java.util.ArrayList;
import java.util.List;

public class SessionsApi {
	private static final List<SessionInsertRequest> inserted = new ArrayList<SessionInsertRequest>();

	public PendingResult<Status> insertSession(GoogleApiClient client, SessionInsertRequest request) {
		Status st = HistoryApi.check(client);
		if (st == null) {
			synchronized (inserted) {
				inserted.add(request);
			}
			st = new Status(Status.SUCCESS, "session inserted");
		}
		return new PendingResult<Status>(st);
	}

	/** Test side: the inserted requests (session plus its data sets), oldest first. */
	public static List<SessionInsertRequest> getInserted() {
		synchronized (inserted) {
			return new ArrayList<SessionInsertRequest>(inserted);
		}
	}

	public static void clear() {
		synchronized (inserted) {
			inserted.clear();
		}
	}
}
