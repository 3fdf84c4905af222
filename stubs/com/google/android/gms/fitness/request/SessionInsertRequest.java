// Stand-in for Google Fit's SessionInsertRequest: a session with the data sets recorded in it.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Session;

import java.util.ArrayList;
import java.util.List;

public class SessionInsertRequest {
	private Session session;
	private final List<DataSet> dataSets = new ArrayList<DataSet>();

	public Session getSession() {
		return session;
	}

	public List<DataSet> getDataSets() {
		return dataSets;
	}

	public static class Builder {
		private final SessionInsertRequest r = new SessionInsertRequest();

		public Builder setSession(Session session) {
			r.session = session;
			return this;
		}

		public Builder addDataSet(DataSet dataSet) {
			if (dataSet == null)
				throw new IllegalArgumentException("Must specify a valid data set");
			r.dataSets.add(dataSet);
			return this;
		}

		/**
		 * Checks only that a session is set; Google Fit's builder also rejects a session with no
		 * end time.
		 */
		public SessionInsertRequest build() {
			if (r.session == null)
				throw new IllegalStateException("Must specify a valid session");
			return r;
		}
	}
}
