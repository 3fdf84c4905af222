package com.velrotro.lifesense.sdk.network;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.velrotro.lifesense.sdk.util.NetworkUtil;

/**
 * Keeps the account in step with the server while the app runs: finishes an interrupted first
 * download, then every 20 minutes downloads the changes (sync, which is followed by an upload once
 * saved) and uploads what is pending.
 */
public class NetworkBackgroundService extends Service {
	private static final int START_UPDATE = 0;
	private static final int START_UPLOAD = 1;
	private static final long PERIOD = 20 * 60 * 1000;
	private NetworkUtil networkUtil;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			IBaseNetworkService service = NetworkServiceManager.getService(
					NConstants.getVersionForBackgroundService(), getApplicationContext());
			if (service != null && NetworkUtil.checkNetwork(getApplicationContext())) {
				if (msg.what == START_UPDATE)
					service.sync();
				else
					service.upload();
			}
			sendEmptyMessageDelayed(msg.what, PERIOD);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		networkUtil = NetworkUtil.getInstance(getApplicationContext(),
				NConstants.getVersionForBackgroundService());
		if (NConstants.getVersionForBackgroundService() == com.velrotro.lifesense.sdk.enums.HardwareVersion.A2)
			networkUtil.finishUndoneInit();
		handler.sendEmptyMessage(START_UPDATE);
		handler.sendEmptyMessageDelayed(START_UPLOAD, PERIOD / 2);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		networkUtil.unRegisterEventListener();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
