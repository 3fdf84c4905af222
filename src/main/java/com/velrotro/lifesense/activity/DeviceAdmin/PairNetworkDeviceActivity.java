/*
 * Waits for the server to confirm that a network device has paired, then saves the device and
 * opens the next binding screen. The device comes from the shared DeviceHolder. onResume starts a
 * 60-second timeout and the first status poll. Each poll error, and each answer that is not a
 * confirmed pairing, schedules the next poll through onEventExcuse, so polling goes on until the
 * server answers "true". On confirmation the timeout is stopped and the device is saved with the
 * stored family id, and the save response picks the next screen.
 */
package com.velrotro.lifesense.activity.DeviceAdmin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.BaseActivity;
import com.velrotro.lifesense.activity.setting.SettingActivity;
import com.velrotro.lifesense.sdk.database.dao.LDeviceInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LDeviceUserInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LDeviceInfo;
import com.velrotro.lifesense.sdk.database.vo.LDeviceUserInfo;
import com.velrotro.lifesense.sdk.network.NConstants;
import com.velrotro.lifesense.sdk.network.event.Event;
import com.velrotro.lifesense.sdk.network.event.EventListener;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.network.event.NetEvent;
import com.velrotro.lifesense.sdk.network.model.ResponseObject;
import com.velrotro.lifesense.sdk.util.DeviceHolder;
import com.velrotro.lifesense.sdk.util.DialogUtil;
import com.velrotro.lifesense.sdk.util.ProductInfo;
import com.velrotro.lifesense.sdk.util.RLog;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.utils.DeviceFilter;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 网络设备配对等待界面
 *
 */
public class PairNetworkDeviceActivity extends BaseActivity implements
		EventListener {
	public static final String TAG = "PairNetworkDeviceActivity";

	private boolean FLAG_PAIR_SUCESS = true;
	/**
	 * Message codes for the handler; TIMEOUT is sent by the 60-second timer task.
	 */
	private final int TIMEOUT = 0;
	private final int PAIR_SUCCESS = 1;
	private final int SET_SUCCESS_TEXT = 101;
	private DialogUtil dialogUtil;
	/**
	 * Timer and task for the pairing timeout; startTimer60 replaces both and stopTimer60 clears
	 * them.
	 */
	Timer timer60 = null;
	TimerTask timerTask60 = null;
	Timer timer1 = null;
	TimerTask timerTask1 = null;

	DeviceHolder deviceHolder;
	/**
	 * device is re-read from the holder when pairing is confirmed and when the save succeeds;
	 * cDevice is read once in onCreate to fill the header.
	 */
	LDeviceInfo device;
	LDeviceInfo cDevice;
	String deviceSn;
	ArrayList<LDeviceUserInfo> deviceUserInfos;
	LDeviceInfoDao lDeviceInfoDao;
	LDeviceUserInfoDao lDeviceUserInfoDao;
	ProgressBar progressBar;

	private ImageView deviceIv;
	private ImageView pressDeviceIv;
	private TextView deviceNameTv;
	private TextView deviceSNTv;
	private TextView tv_success;
	ProgressBar pbLoading;

	/**
	 * Created on the main thread, so work posted here from the timer thread or by postDelayed runs
	 * where views may be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIMEOUT:
				// The timeout only shows the dialog; polling is not stopped here, and the dialog's
				// OK button leaves for the settings screen.
				showTimeOutDialog();
				return;
			case PAIR_SUCCESS:
				if (FLAG_PAIR_SUCESS) {
					FLAG_PAIR_SUCESS = false;
					Intent intentSuccess = new Intent();
					intentSuccess.putExtra("deviceId", device.getDeviceId());
					RLog.w("extra-device", "1:" + device.getDeviceId());
					intentSuccess.setClass(PairNetworkDeviceActivity.this,
							NewDeviceBindActivity.class);
					startActivity(intentSuccess);
					finish();
				}
				break;
			case SET_SUCCESS_TEXT:
				tv_success.setText(getString(R.string.device_pair_success));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dialogUtil = new DialogUtil();

		// The device chosen on the previous screen is read from the DeviceHolder singleton; its
		// serial feeds both the header and every status poll.
		deviceHolder = DeviceHolder.getInstance();
		cDevice = deviceHolder.getlDeviceInfo();
		deviceSn = cDevice.getSn();
		lDeviceInfoDao = LDeviceInfoDao.getInstance();
		lDeviceUserInfoDao = LDeviceUserInfoDao.getInstance();

		// initUI1 reads deviceSn and cDevice, so it must run after they are set.
		initUI1();

		String requestType1 = "REQUEST_CHECKDEVICEPAIR";
		String requestType2 = "REQUEST_CHECKDEVICEPAIR";
		String requestType3 = "REQUEST_SAVEDEVICEINFO";
		// Subscribes this activity to the pair-check responses and to the save response and its
		// error type, all handled in onEventExcuse.
		EventManager.getInstance(this).regeditResponse(this, requestType1,
				requestType2, requestType3, NConstants.getErrorRequestType(requestType3));
	}

	private void showTimeOutDialog() {
		Button btnOK = dialogUtil.showDialogSingleBtn(
				PairNetworkDeviceActivity.this, R.string.pair_time_out,
				R.string.dialog_ok);
		// Confirming the timeout abandons pairing: the dialog is closed and the settings screen
		// replaces this one.
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.dismissDialog();
				Intent intent = new Intent();
				intent.setClass(PairNetworkDeviceActivity.this,
						SettingActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	private void initUI1() {
		setCenterView(R.layout.activity_pair_wifi);

		super.setTopText(R.string.device_pair_wifi_title);
		super.setRightButton(View.GONE);

		deviceIv = (ImageView) findViewById(R.id.iv_device);
		pressDeviceIv = (ImageView) findViewById(R.id.press_dv_iv);
		deviceNameTv = (TextView) findViewById(R.id.device_name);
		deviceSNTv = (TextView) findViewById(R.id.device_sn);
		tv_success = (TextView) findViewById(R.id.tv_success);

		pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
		// A custom animation drawable is shown in place of the default spinner.
		pbLoading.setIndeterminateDrawable(getResources().getDrawable(
				R.anim.pair_loading_anim));
		pbLoading.setIndeterminate(false);
		pbLoading.setPadding(0, 0, 0, 0);

		// Groups the serial for display, e.g. "ABCD1234EFGH5678" becomes "SN:ABCD-1234-EFGH-5678";
		// the serial needs at least 12 characters, otherwise substring throws.
		String tmpSn = "SN:" + deviceSn.substring(0, 4) + "-"
				+ deviceSn.substring(4, 8) + "-" + deviceSn.substring(8, 12)
				+ "-" + deviceSn.substring(12);
		deviceSNTv.setText(tmpSn);
		setDeviceImage(cDevice.getProductTypeCode(), cDevice.getModelNum(),
				cDevice.getPicture());

	}

	@Override
	protected void initUI() {
		super.initUI();

	}

	/**
	 * 设置产品图片及其NAME
	 * 
	 * @param type
	 * @param modelNum
	 * @param pic
	 */
	private void setDeviceImage(String type, String modelNum, String pic) {

		String pType = "";
		String picture = pic;
		// type must be a numeric string or parseInt throws; codes 1, 2, 4 and 8 pick a product
		// name, and any other leaves the name empty.
		switch (Integer.parseInt(type)) {
		case 1:
			pType = getString(R.string.str_device_weight);
			break;
		case 2:
			pType = getString(R.string.str_device_fat);
			break;
		case 4:
			pType = getString(R.string.str_device_activity);
			break;
		case 8:
			pType = getString(R.string.str_device_blood);
			break;
		default:
			break;
		}

		// A null picture is treated as empty so contains can be called; then no pairing image
		// matches and the layout's own image stays.
		if (picture == null) {
			picture = "";
		}
		// Order matters: "1014" is tested before the plain "101", so a picture containing "1014"
		// gets the ls802 image, not the ls202 one.
		if (picture.contains("102")) {
			pressDeviceIv.setImageResource(R.drawable.ls101_pairing);
		} else if (picture.contains("103")) {
			pressDeviceIv.setImageResource(R.drawable.ls101_pairing);
		} else if (picture.contains("106")) {
			pressDeviceIv.setImageResource(R.drawable.ls101_pairing);
		} else if (picture.contains("202")) {
			pressDeviceIv.setImageResource(R.drawable.ls202_pairing);
		} else if (picture.contains("203")) {
			pressDeviceIv.setImageResource(R.drawable.ls203_pairing);
		} else if (picture.contains("1251")) {
			pressDeviceIv.setImageResource(R.drawable.ls101_pairing);
		} else if (picture.contains("1255")) {
			pressDeviceIv.setImageResource(R.drawable.ls101_pairing);
		} else if (picture.contains("1256")) {
			pressDeviceIv.setImageResource(R.drawable.ls101_pairing);
		} else if (picture.contains("1257")) {
			pressDeviceIv.setImageResource(R.drawable.ls101_pairing);
		} else if (picture.contains("1014")) {
			pressDeviceIv.setImageResource(R.drawable.ls802_pairing);
		} else if (picture.contains("810")) {
			pressDeviceIv.setImageResource(R.drawable.ls802_pairing);
		} else if (picture.contains("802")) {
			pressDeviceIv.setImageResource(R.drawable.ls802_pairing);
		} else if (picture.contains("805")) {
			pressDeviceIv.setImageResource(R.drawable.ls805_pairing);
		} else if (picture.contains("101")) {
			pressDeviceIv.setImageResource(R.drawable.ls202_pairing);
		}

		// The device icon comes from DeviceFilter's lookup on the same picture string; with no
		// match, the layout's image is kept.
		ProductInfo pi = DeviceFilter.getProductInfo(picture);
		if (pi != null)
			deviceIv.setImageResource(pi.getDrawable());

		// E.g. type "1" and model "M1" give the weight name followed by "(M1)"; an unknown type
		// gives just "(M1)".
		deviceNameTv.setText(new StringBuilder(pType).append("(")
				.append(modelNum).append(")").toString());	
	}

	@Override
	protected void initListener() {
		super.initListener();
	}

	private final Runnable checkParingTask = new Runnable() {
		@Override
		public void run() {
			// Asks the server for the pairing status of this serial; the answer arrives in
			// onEventExcuse.
			networkService.checkDevicePairingStatus(deviceSn);
		}
	};

	/**
	 * Each status request is sent one second later through the handler, so the polling loop in
	 * onEventExcuse runs at about one request per second until success or the timeout, without
	 * holding the UI thread. A poll still waiting is replaced, so resumes add no second loop.
	 */
	private void checkParing() {
		handler.removeCallbacks(checkParingTask);
		handler.postDelayed(checkParingTask, 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each resume restarts the full 60 seconds, because onPause cancels the timeout, and sends
		// one new poll.
		startTimer60();
		checkParing();
	}

	private void startTimer60() {
		// Cancelling first keeps at most one pending timeout when resumes repeat.
		stopTimer60();
		timer60 = new Timer();
		timerTask60 = new TimerTask() {
			@Override
			public void run() {
				// The task runs on the timer's own thread, so it only hands TIMEOUT to the
				// handler.
				Message msg = new Message();
				msg.what = TIMEOUT;
				handler.sendMessage(msg);
			}
		};
		// Fires once, 60000 ms after scheduling.
		timer60.schedule(timerTask60, 60000);
	}

	private void stopTimer60() {
		// Both the timer and its task are cancelled and set to null, so a second call, or a call
		// before any start, does nothing.
		if (timer60 != null) {
			timer60.cancel();
			timer60 = null;
		}
		if (timerTask60 != null) {
			timerTask60.cancel();
			timerTask60 = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a poll still waiting so no request goes out once the activity is gone; this is the
		// only place the pending poll is removed.
		handler.removeCallbacks(checkParingTask);
	}

	public void onBackPressed() {
		super.onBackPressed();
		// The timeout is stopped so its dialog cannot appear after leaving; the device selection
		// screen then replaces this one.
		stopTimer60();

		Intent intent = new Intent();
		intent.setClass(this, SelectDeviceActivity.class);
		startActivity(intent);

		finish();
	}

	protected void onPause() {
		super.onPause();
		// 停止计时器60
		stopTimer60();
	}

	/**
	 * 网络接口等待
	 */
	@Override
	public boolean onEventExcuse(Event event) {
		// A failed status request is retried through the same one-second poll.
		if (event.getType().equals(NConstants
				.getErrorRequestType("REQUEST_CHECKDEVICEPAIR"))) {
			checkParing();
		}
		if (event.getType() == "REQUEST_CHECKDEVICEPAIR") {
			ResponseObject responseObject = ((NetEvent) event)
					.getResponseObject();
			// Pairing counts as done only with response code 200 and an arg1 of "true" after
			// trimming; anything else polls again.
			if (responseObject.getResponseCode() == 200
					&& responseObject.getArg1().trim().equals("true")) {
				// The timeout is stopped before saving, so the timeout dialog cannot appear while
				// the save request is pending; a failed save shows the pairing error instead.
				stopTimer60();

				// The device is saved under the family id kept in shared preferences.
				SharePreUtil sharePreUtil = new SharePreUtil(this);
				String tmpFamilyId = sharePreUtil.getFamilyId();
				// Re-read from the holder so the object saved is the one the holder holds now.
				device = deviceHolder.getlDeviceInfo();
				networkService.saveDevice(device, tmpFamilyId);
			} else {
				checkParing();
			}
		} else if (event.getType() == "REQUEST_SAVEDEVICEINFO") {
			ResponseObject responseObject = ((NetEvent) event)
					.getResponseObject();
			switch (responseObject.getResponseCode()) {
			case 200:
				device = deviceHolder.getlDeviceInfo();
				// Type 4 goes to user binding with the first device user's id, so the holder's
				// user list must have at least one entry; other types are stored locally and go to
				// NewDeviceBindActivity.
				if (Integer.parseInt(device.getProductTypeCode()) == 4) { // 此产品为手环
					Intent intent = new Intent();
					intent.putExtra("deviceUserId", deviceHolder
							.getlDeviceUserInfos().get(0).getDeviceUserId());
					intent.putExtra("isActivity", true);
					intent.setClass(this, DeviceBindUserActivity.class);
					startActivity(intent);
					finish();
				} else {
					deviceUserInfos = (ArrayList<LDeviceUserInfo>) deviceHolder
							.getlDeviceUserInfos();
					if (device != null) {
						// Before the bind screen opens, the device, with its deleted flag set to
						// 0, and every device user from the holder are written to the local
						// database.
						device.setDeleted(0);
						lDeviceInfoDao.add(device);
					}

					for (LDeviceUserInfo deviceUser : deviceUserInfos) {
						lDeviceUserInfoDao.add(deviceUser);
					}
					Intent intent = new Intent();
					intent.putExtra("deviceId", device.getDeviceId());
					intent.setClass(this, NewDeviceBindActivity.class);
					startActivity(intent);
					finish();
				}
				break;
			default:
				// The timeout was stopped before saving, so a refused save is reported here.
				dialogUtil.showDialogSingleBtn(this, R.string.err_pairing, R.string.dialog_ok);
				break;
			}

		} else if (event.getType().equals(NConstants
				.getErrorRequestType("REQUEST_SAVEDEVICEINFO"))) {
			// A save that failed at the request level shows the same pairing error dialog as a
			// refused one.
			dialogUtil.showDialogSingleBtn(this, R.string.err_pairing, R.string.dialog_ok);
		}
		return false;
	}

}
