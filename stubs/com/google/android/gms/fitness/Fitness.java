// Stand-in for Google Fit's Fitness entry point: the History and Sessions APIs of the stand-in store.
package com.google.android.gms.fitness;

public class Fitness {
	public static final HistoryApi HistoryApi = new HistoryApi();
	public static final SessionsApi SessionsApi = new SessionsApi();
}
