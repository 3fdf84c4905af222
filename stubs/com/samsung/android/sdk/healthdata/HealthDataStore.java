// Stand-in for Samsung Health's HealthDataStore: the connection to the (in-memory) health store.
// connectService() reports success to the listener; the store owns this phone's local device entry.
package com.samsung.android.sdk.healthdata;

import android.content.Context;

import java.util.UUID;

public class HealthDataStore {
	private final Context context;
	private final ConnectionListener listener;
	private boolean connected;
	final HealthDevice localDevice;

	public HealthDataStore(Context context, ConnectionListener listener) {
		this.context = context;
		this.listener = listener;
		localDevice = new HealthDevice(UUID.randomUUID().toString(), android.os.Build.MODEL);
	}

	public void connectService() {
		connected = true;
		if (listener != null)
			listener.onConnected();
	}

	public void disconnectService() {
		connected = false;
		if (listener != null)
			listener.onDisconnected();
	}

	public boolean isConnected() {
		return connected;
	}

	public Context getContext() {
		return context;
	}

	public interface ConnectionListener {
		void onConnected();

		void onDisconnected();
	}
}
