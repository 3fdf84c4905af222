// Stand-in for Google Play services' PendingResult: the stand-in APIs finish their work at once,
// so await hands back the result already made.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public R await(long time, TimeUnit unit) {
		return result;
	}
}
