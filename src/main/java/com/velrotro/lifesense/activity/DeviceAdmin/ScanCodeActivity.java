/*
 * Turns a scanned barcode into a device serial number and starts adding that device to the current
 * family. handleDecode first runs checkSn against the local device table, then, if a network is
 * up, asks A2NetworkService for the device and posts a loading dialog plus a 60-second timeout to
 * the local handler. The server's answers come back through onEventExcuse: a get-info reply fills
 * the shared DeviceHolder and either opens the pairing screen or requests a save, and a save reply
 * opens one of two bind screens. Every dialog turns enableDecode off, and its button re-enables
 * scanning by sending restart_preview to the capture handler.
 */
package com.velrotro.lifesense.activity.DeviceAdmin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;

import com.google.zxing.Result;
import com.stabxtom.thomson.R;
import com.umeng.analytics.MobclickAgent;
import com.velrotro.lifesense.sdk.database.dao.LDeviceInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LDeviceUserInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LDeviceInfo;
import com.velrotro.lifesense.sdk.database.vo.LDeviceUserInfo;
import com.velrotro.lifesense.sdk.enums.HardwareVersion;
import com.velrotro.lifesense.sdk.network.NetworkServiceManager;
import com.velrotro.lifesense.sdk.network.event.Event;
import com.velrotro.lifesense.sdk.network.event.EventListener;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.network.event.NetEvent;
import com.velrotro.lifesense.sdk.network.impl.A2NetworkService;
import com.velrotro.lifesense.sdk.network.model.GetDeviceInfoObj;
import com.velrotro.lifesense.sdk.network.model.ResponseObject;
import com.velrotro.lifesense.sdk.util.DeviceHolder;
import com.velrotro.lifesense.sdk.util.DialogUtil;
import com.velrotro.lifesense.sdk.util.NetworkUtil;
import com.velrotro.lifesense.sdk.util.RLog;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.sdk.widget.zxing.activity.CaptureBaseActivity;
import com.velrotro.lifesense.sdk.widget.zxing.view.ViewfinderView;

public class ScanCodeActivity extends CaptureBaseActivity implements SurfaceHolder.Callback,
		EventListener {
	private static final String TAG = "ScanCodeActivity";
	private Button inputSNbtn;
	private Button backBtn;
	DialogUtil dialogUtil;
	/**
	 * what codes for the local handler below; TIME_OUT uses 5, and SN_NO_DEVICE 3 is declared
	 * after it.
	 */
	private final int SHOW_LOADING = 0;
	private final int DISMIS_LOADING = 1;
	private final int DEVICE_EXIST = 2;
	private final int TIME_OUT = 5;
	private final int SN_NO_DEVICE = 3;

	private LDeviceInfoDao lDeviceInfoDao;
	private LDeviceUserInfoDao lDeviceUserInfoDao;
	A2NetworkService networkService;
	/**
	 * Set only by a 200 reply to REQUEST_GETDEVICEINFO, and read by the REQUEST_SAVEDEVICEINFO
	 * branch, so a save reply is expected only after that get reply has filled it.
	 */
	private DeviceHolder holder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inputSNbtn = (Button) findViewById(R.id.device_input);
		backBtn = (Button) findViewById(R.id.bt_left);
		initListener();
		dialogUtil = DialogUtil.instance();
		networkService = (A2NetworkService) NetworkServiceManager.getService(
				HardwareVersion.A2, getBaseContext());
		lDeviceInfoDao = LDeviceInfoDao.getInstance();
		lDeviceUserInfoDao = LDeviceUserInfoDao.getInstance();
		// Subscribes this activity to both request types, whose replies are dispatched in
		// onEventExcuse.
		EventManager.getInstance(this).regeditResponse(this, "REQUEST_GETDEVICEINFO", "REQUEST_SAVEDEVICEINFO");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Drops a pending 60-second timeout so it cannot open a dialog on a destroyed activity.
		handler.removeMessages(TIME_OUT);
		super.onDestroy();
	}

	@Override
	public void handleDecode(Result result, Bitmap barcode) {
		super.handleDecode(result, barcode);
		// trim removes only leading and trailing whitespace; a blank result just resumes the
		// camera preview.
		String resultString = result.getText().trim();
		if (resultString.equals("")) {
			getHandler().sendEmptyMessage(R.id.restart_preview);
		} else {
			// Inner spaces are stripped for the lookup, so "AB 12" is checked as "AB12".
			if (checkSn(resultString.replace(" ", ""))) {
				boolean mobileIsAvailable = NetworkUtil.mobileIsAvailable(getApplicationContext());
				boolean wifikIsAvailable = NetworkUtil.wifikIsAvailable(getApplicationContext());
				if (mobileIsAvailable || wifikIsAvailable) {
					// Inner spaces are removed for the server request, as they were for the
					// local duplicate check above.
					resultString = resultString.replace(" ", "");
					networkService.getDevice(resultString);
					// Closes any open dialog before the loading dialog is posted.
					DialogUtil.dismissDialog();
					Message msg = new Message();
					msg.what = SHOW_LOADING;
					handler.sendMessage(msg);
					// 60秒超时
					Message msg1 = new Message();
					msg1.what = TIME_OUT;
					// The timeout is cancelled on a 426 reply and in onDestroy.
					handler.sendMessageDelayed(msg1, 60000);
				} else {
					// With neither mobile data nor Wi-Fi available, scanning pauses on a dialog
					// until OK is tapped.
					Button btn = dialogUtil.showDialogSingleBtn(this,
							R.string.check_network, R.string.dialog_ok);
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DialogUtil.dismissDialog();
							getHandler().sendEmptyMessage(R.id.restart_preview);
						}
					});
				}
			} else {
				// checkSn has already posted DEVICE_EXIST, and that dialog's button also restarts
				// the preview.
				getHandler().sendEmptyMessage(R.id.restart_preview);
			}
		}
	}

	/**
	 * Returns true when the current family has no local device with this serial; on a match it
	 * posts DEVICE_EXIST and returns false.
	 */
	private boolean checkSn(String snCode) {
		String curFamilyId = new SharePreUtil(this).getFamilyId();
		LDeviceInfo device = LDeviceInfoDao.getInstance()
				.findLDeviceInfoBySnAndFamily(snCode, curFamilyId);
		if (device != null) {
			Message msg = new Message();
			msg.what = DEVICE_EXIST;
			handler.sendMessage(msg);
			return false;
		}
		return true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public ViewfinderView getViewfinderView() {
		return super.getViewfinderView();
	}

	@Override
	public Handler getHandler() {
		return super.getHandler();
	};

	@Override
	public void drawViewfinder() {
		super.drawViewfinder();
	}

	/**
	 * Serialises the screen's dialog and navigation steps on the thread that creates the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_LOADING:
				// Decoding stays off while the loading dialog is shown.
				enableDecode = false;
				dialogUtil.showLoadingDialog(ScanCodeActivity.this, R.string.get_device);
				break;
			// Reached only for a device reported offline: it is shown on the pairing screen
			// without being saved.
			case DISMIS_LOADING:
				DialogUtil.dismissDialog();
				Intent intent = new Intent();
				intent.setClass(ScanCodeActivity.this,
						PairNetworkDeviceActivity.class);
				startActivity(intent);
				finish();
				break;
			case DEVICE_EXIST:
				enableDecode = false;
				DialogUtil.dismissDialog();
				Button btn = dialogUtil.showDialogSingleBtn(
						ScanCodeActivity.this, R.string.device_exist,
						R.string.confirm);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtil.dismissDialog();
						getHandler().sendEmptyMessage(R.id.restart_preview);
					}
				});
				break;
			case SN_NO_DEVICE:
				enableDecode = false;
				DialogUtil.dismissDialog();
				Button btn1 = dialogUtil.showDialogSingleBtn(
						ScanCodeActivity.this, R.string.sn_no_device,
						R.string.confirm);
				btn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtil.dismissDialog();
						getHandler().sendEmptyMessage(R.id.restart_preview);
					}
				});
				break;
			// Unlike the other dialogs, the timeout dialog's OK closes this screen instead of
			// resuming the scan.
			case TIME_OUT:// 超时
				enableDecode = false;
				DialogUtil.dismissDialog();
				showTimeOutDialog();
				break;
			}
		}
	};
	/**
	 * One listener serves both buttons and tells them apart by view id; each branch opens its
	 * screen and finishes this one.
	 */
	private void initListener() {
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built for every click but used only by the bt_left branch.
				Intent leftintent = new Intent();
				switch (v.getId()) {
				case R.id.device_input:
                    Intent intent = new Intent();
                    intent.setClass(ScanCodeActivity.this, InputSnActivity.class);
                    startActivity(intent);
                    finish();
					break;
				case R.id.bt_left:
					leftintent.setClass(ScanCodeActivity.this, SelectDeviceActivity.class);
					RLog.i("", "====SettingActivity===");
					startActivity(leftintent);
					finish();
					break;
				default:
					break;
				}
			}
		};
		inputSNbtn.setOnClickListener(onClickListener);
		backBtn.setOnClickListener(onClickListener);
	}

	@Override
	public boolean onEventExcuse(Event event) {
		if (event.getType() == "REQUEST_GETDEVICEINFO") {
			ResponseObject responseObject = ((NetEvent) event)
					.getResponseObject();
			switch (responseObject.getResponseCode()) {
			// Stores the returned device and its users in the shared DeviceHolder and updates it
			// with the current family id, for use by the next screen or the save step.
			case 200:// 成功返回数据
				SharePreUtil shareUtil = new SharePreUtil(this);
				String familyId = shareUtil.getFamilyId();
				GetDeviceInfoObj deviceObj = (GetDeviceInfoObj) responseObject.getObj();
				holder = DeviceHolder.getInstance();
				holder.setlDeviceInfo(deviceObj.getDevice());
				holder.setlDeviceUserInfos(deviceObj.getlDeviceUserInfos());
				holder.update(familyId);
				// 是否在线配对，true在线，false离线
				String paring = responseObject.getArg1();
				Log.d(TAG, "paring " + paring);
				// Only the exact string "false" counts as offline; any other value, null included,
				// takes the save path.
				if ("false".equals(paring)) { // 设备离线,只显示不保存
					handler.sendEmptyMessage(DISMIS_LOADING);
				} else { // 设备在线，保存设备
					networkService.saveDevice(holder.getlDeviceInfo(), familyId);
				}
				break;
			// 426 means the server has no device with this serial.
			case 426: // SN code not Found
				handler.removeMessages(TIME_OUT);
				handler.sendEmptyMessage(SN_NO_DEVICE);
				break;
			}
		} else if (event.getType() == "REQUEST_SAVEDEVICEINFO") {
			ResponseObject responseObject = ((NetEvent) event)
					.getResponseObject();
			switch (responseObject.getResponseCode()) {
			case 200:// 成功返回数据
				LDeviceInfo device = holder.getlDeviceInfo();
				// The product type code must parse as an integer. For any type other than 4, the
				// device and each of its users are written to the local tables, and
				// NewDeviceBindActivity receives the deviceId. For type 4 nothing is stored
				// locally, and DeviceBindUserActivity receives the first user's id, so that list
				// must not be empty.
				if (Integer.parseInt(device.getProductTypeCode()) != 4) {
					lDeviceInfoDao.add(device);
					for (LDeviceUserInfo deviceUser : holder.getlDeviceUserInfos()) {
						lDeviceUserInfoDao.add(deviceUser);
					}
					Intent intent = new Intent();
					intent.putExtra("deviceId", device.getDeviceId());
					intent.setClass(this, NewDeviceBindActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent();
					intent.putExtra("deviceUserId", holder.getlDeviceUserInfos().get(0).getDeviceUserId());
					intent.putExtra("isActivity", true);
					intent.setClass(this, DeviceBindUserActivity.class);
					startActivity(intent);
					finish();
				}
				break;
			}
		}
		// Returns false on every path.
		return false;
	}

	/**
	 * Replaces whatever dialog is open with the network error dialog; its OK closes this screen.
	 */
	private void showTimeOutDialog() {
		DialogUtil.dismissDialog();
		Button btn = dialogUtil.showDialogSingleBtn(ScanCodeActivity.this,
				R.string.io_error, R.string.dialog_ok);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.dismissDialog();
				finish();
			}
		});
	}
	/**
	 * Back only closes the open dialog and reruns onResume; it never calls super, so the activity
	 * stays open.
	 */
	@Override
	public void onBackPressed() {
		DialogUtil.dismissDialog();
		onResume();
	}

}
