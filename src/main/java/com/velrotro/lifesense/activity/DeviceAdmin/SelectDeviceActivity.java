/*
 * Lets the user choose how to add a device: the Bluetooth option opens Bluetooth pairing, and the
 * Wi-Fi option opens the barcode scanner. initUI fills the view fields that initListener then
 * wires to one shared click listener. Back returns to the settings screen after setting
 * MainPageActivity.editFlag.
 */
package com.velrotro.lifesense.activity.DeviceAdmin;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.BaseActivity;
import com.velrotro.lifesense.activity.MainPageActivity;
import com.velrotro.lifesense.activity.setting.SettingActivity;
import com.velrotro.lifesense.sdk.ble.BleConnectUtil;
import com.xtremeprog.sdk.ble.IBle;

public class SelectDeviceActivity extends BaseActivity {
	private ImageView btDevice;
	private ImageView wifiDevice;

	private IBle mBle;
	private TextView tvSupportBt4;
	private TextView tvBlue;
	/**
	 * Matched in onActivityResult to recognise the system Bluetooth-enable request.
	 */
	private static final int REQUEST_ENABLE_BT = 601;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initUI() {
		super.initUI();
		setCenterView(R.layout.activity_select_devices);
		super.setTopText(R.string.device_choose_mode_title);
		setRightButton(View.GONE);
		btDevice = (ImageView) findViewById(R.id.bt_device);
		wifiDevice = (ImageView) findViewById(R.id.wifi_device);
		tvSupportBt4 = (TextView) findViewById(R.id.tv_not_support_ble);
		tvBlue = (TextView) findViewById(R.id.tv_blue);
		setLeftButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// mBle can be null here, so the click handler checks it before use.
		mBle = BleConnectUtil.getInstance(this).getIBle();
	}

	/**
	 * Swaps the Bluetooth option and its label for the not-supported message.
	 */
	private void hindBlueBtn() {
		btDevice.setVisibility(View.GONE);
		tvSupportBt4.setVisibility(View.VISIBLE);
		tvBlue.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// The static flag is set before SettingActivity starts.
		MainPageActivity.editFlag = true;
		intent.setClass(this, SettingActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void initListener() {
		super.initListener();

		// btDevice and wifiDevice are assigned in initUI, so this must run after initUI.
		btDevice.setOnClickListener(onClickListener);
		wifiDevice.setOnClickListener(onClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
				case R.id.bt_device:
					if (mBle != null && mBle.adapterEnabled()) {
						intent.setClass(SelectDeviceActivity.this, PairBlueDeviceActivity.class);
						startActivity(intent);
						finish();
					} else {
						// If Bluetooth is unavailable or off, the system is asked to turn it on;
						// the user then taps again, because onActivityResult opens no screen.
						Intent enableBtIntent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
					}
					break;
				case R.id.wifi_device:
					intent.setClass(SelectDeviceActivity.this, ScanCodeActivity.class);
					startActivity(intent);
					finish();
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		// A declined Bluetooth enable request is ignored
		if (requestCode != REQUEST_ENABLE_BT || resultCode != RESULT_CANCELED) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
