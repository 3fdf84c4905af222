// Stand-in for Samsung Health's HealthResultHolder: the pending result of a store call, delivered to
// the listener on the main looper.
package com.samsung.android.sdk.healthdata;

import android.os.Handler;
import android.os.Looper;

/**
 * Offers only setResultListener; Samsung Health's holder also has await() and cancel().
 */
public class HealthResultHolder<T extends HealthResultHolder.BaseResult> {
	private final T result;
	private final Handler handler;

	HealthResultHolder(T result, Handler handler) {
		this.result = result;
		this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
	}

	public void setResultListener(final ResultListener<T> listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onResult(result);
			}
		});
	}

	public interface ResultListener<T extends BaseResult> {
		void onResult(T result);
	}

	public static class BaseResult {
		public static final int STATUS_SUCCESSFUL = 1;
		public static final int STATUS_FAILED = 4;

		private final int status, count;

		public BaseResult(int status, int count) {
			this.status = status;
			this.count = count;
		}

		public int getStatus() {
			return status;
		}

		public int getCount() {
			return count;
		}
	}
}
