package com.velrotro.lifesense.control;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.velrotro.lifesense.sdk.util.AppUtil;
import com.velrotro.lifesense.utils.AppInitUtil;

/**
 * The manifest's application class. onCreate runs the app's start-up (AppInitUtil). It also builds
 * the Google Fit client and the Samsung Health store for GoogleBaseFragmentActivity; canUseSamsung
 * is true while a store is connected. The main-page flag tells which part of the main page shows
 * (0 left menu, 1 centre), as MainPageActivity sets it.
 */
public class MyApplication extends Application {
	private static final String TAG = "MyApplication";
	public static boolean canUseSamsung = false;

	private int mainPageFlag = 1;

	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(AppUtil.getInstance(this));
		AppInitUtil.getInstance(this).creatInit();
	}

	public int getMainPageFlag() {
		return mainPageFlag;
	}

	public void setMainPageFlag(int mainPageFlag) {
		this.mainPageFlag = mainPageFlag;
	}

	/** A connected Google Fit client for the activity. */
	public static GoogleApiClient buildFitnessClient(Activity activity) {
		GoogleApiClient client = new GoogleApiClient.Builder(activity).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
			@Override
			public void onConnected(Bundle connectionHint) {
				Log.i("google fitness", "Connected");
			}

			@Override
			public void onConnectionSuspended(int cause) {
				Log.i("google fitness", "Connection suspended: " + cause);
			}
		}).build();
		client.connect();
		return client;
	}

	/** Connects to Samsung Health; canUseSamsung follows the connection. */
	public static HealthDataStore initSamsung(Activity activity) {
		HealthDataStore store = new HealthDataStore(activity, new HealthDataStore.ConnectionListener() {
			@Override
			public void onConnected() {
				canUseSamsung = true;
				Log.d(TAG, "Samsung Health connected");
			}

			@Override
			public void onDisconnected() {
				canUseSamsung = false;
				Log.d(TAG, "Samsung Health disconnected");
			}
		});
		store.connectService();
		return store;
	}
}
