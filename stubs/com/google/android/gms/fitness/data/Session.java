// Stand-in for Google Fit's Session: a named activity over a time span.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public class Session {
	private String name, description, identifier, activity;
	private long startMillis, endMillis;

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getActivity() {
		return activity;
	}

	public long getStartTime(TimeUnit unit) {
		return unit.convert(startMillis, TimeUnit.MILLISECONDS);
	}

	public long getEndTime(TimeUnit unit) {
		return unit.convert(endMillis, TimeUnit.MILLISECONDS);
	}

	public static class Builder {
		private final Session s = new Session();

		public Builder setName(String name) {
			s.name = name;
			return this;
		}

		public Builder setDescription(String description) {
			s.description = description;
			return this;
		}

		public Builder setIdentifier(String identifier) {
			s.identifier = identifier;
			return this;
		}

		public Builder setActivity(String activity) {
			s.activity = activity;
			return this;
		}

		public Builder setStartTime(long time, TimeUnit unit) {
			s.startMillis = unit.toMillis(time);
			return this;
		}

		public Builder setEndTime(long time, TimeUnit unit) {
			s.endMillis = unit.toMillis(time);
			return this;
		}

		/**
		 * Returns the session unchecked; Google Fit's build rejects a missing start time or an end
		 * before the start.
		 */
		public Session build() {
			return s;
		}
	}
}
