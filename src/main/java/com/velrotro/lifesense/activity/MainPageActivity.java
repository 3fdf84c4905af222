/*
 * Hosts the main screen: a sliding menu with LeftFamillyFragment in the left panel and
 * MainPageFragement in the center. onCreate initialises the SDK, sizes the menu, starts the BLE
 * service and registers for the event asking to turn Bluetooth on. The static editFlag decides
 * whether initFragment builds the fragments; MainEditActivity sets it back to true. onResume
 * starts the network background service when it is not running and puts BLE in read mode, which
 * onPause sets inactive. The application's main page flag records the shown panel and drives back
 * handling.
 */
package com.velrotro.lifesense.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.stabxtom.thomson.R;
import com.umeng.analytics.MobclickAgent;
import com.velrotro.lifesense.activity.setting.SettingActivity;
import com.velrotro.lifesense.control.MyApplication;
import com.velrotro.lifesense.fragment.LeftFamillyFragment;
import com.velrotro.lifesense.fragment.MainPageFragement;
import com.velrotro.lifesense.sdk.ble.BleConnectUtil;
import com.velrotro.lifesense.sdk.enums.HardwareVersion;
import com.velrotro.lifesense.sdk.network.NetworkBackgroundService;
import com.velrotro.lifesense.sdk.network.event.Event;
import com.velrotro.lifesense.sdk.network.event.EventListener;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.util.DialogUtil;
import com.velrotro.lifesense.sdk.util.NetworkUtil;
import com.velrotro.lifesense.utils.SDKInitUtil;
import com.velrotro.lifesense.view.SlidingMenu;
import com.velrotro.lifesense.view.SlidingView;

import java.util.List;

public class MainPageActivity extends GoogleBaseFragmentActivity implements MainPageFragement.SetMainisRefeshAllListener,
		EventListener {
	/**
	 * When true, the next initFragment creates and commits new fragments and clears it; an
	 * instance created while it is false keeps both fragment fields null, and the null checks
	 * below skip them.
	 */
	public static boolean editFlag = true;
	/**
	 * Request code for the Bluetooth enable intent, checked in onActivityResult.
	 */
	private static final int REQUEST_ENABLE_BT = 0X259;
	MyApplication application;
	SlidingMenu mSlidingMenu;
	FragmentTransaction t;
	/**
	 * Set to the most recently created instance in onCreate.
	 */
	public static MainPageActivity mainPageActivity = null;
	LeftFamillyFragment leftFamillyFragment;
	public MainPageFragement centerFragment;
	/**
	 * Set by the center fragment through setRefreshAll, cleared after the left panel refreshes.
	 */
	public boolean isRefeshAll = true;
	DialogUtil dialogUtil;
	private List<Button> btnsList;

	private final int START_UPDATE_TIMER = 0x0;
	private final int START_UPLOAD_TIMER = 0x1;
	private final int REFLASH_LEFT = 999;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFLASH_LEFT:
				// showLeft posts this message only when leftFamillyFragment exists.
				leftFamillyFragment.refreshData(false);
				isRefeshAll = false;
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SDKInitUtil.init();
		application = (MyApplication) getApplication();
		mainPageActivity = this;

		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_page_activity);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mSlidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
		// Division runs first on integers: 1080 pixels gives 1080 / 5 * 4 = 864, and 1079 gives
		// 215 * 4 = 860.
		mSlidingMenu.setAlignScreenWidth(dm.widthPixels / 5 * 4);

		mSlidingMenu.setLeftView(getLayoutInflater().inflate(R.layout.left_frame, null));
		mSlidingMenu.setCenterView(getLayoutInflater().inflate(R.layout.center_frame, null));
		initFragment();
		dialogUtil = DialogUtil.instance();
		BleConnectUtil mBleConnectUtil = BleConnectUtil.getInstance(this);
		mBleConnectUtil.startBleService();
		// onEventExcuse matches the same event type string.
		EventManager.getInstance(this).regeditResponse(this, "BLEENABLE_BLUETOOTH_ADAPTEREVEN");
		NetworkUtil networkUtil = NetworkUtil.getInstance(this, HardwareVersion.A2);
		networkUtil.finishUndoneInit();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	private void initFragment() {
		if (editFlag) {
			t = getSupportFragmentManager().beginTransaction();
			leftFamillyFragment = new LeftFamillyFragment();
			t.replace(R.id.left_frame, leftFamillyFragment);

			centerFragment = new MainPageFragement();
			t.replace(R.id.center_frame, centerFragment);

			t.commit();
			editFlag = false;
		}
		// The refresh listener is attached only when a center fragment exists.
		if (centerFragment != null) {
			centerFragment.setMainisRefeshAllListener(this);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);

		// Starts NetworkBackgroundService only when NetworkUtil reports it is not running.
		if (!NetworkUtil.isWorked(getApplicationContext())) {
			startService(new Intent(this, NetworkBackgroundService.class));
		}
		// BLE is in READ mode while the screen is in front; onPause switches it to INACTIVE.
		BleConnectUtil.getInstance(this).setBleMode(BleConnectUtil.BleMode.READ);
		BleConnectUtil.getInstance(this).startBleRead();

	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
		BleConnectUtil.getInstance(this).setBleMode(BleConnectUtil.BleMode.INACTIVE);
	}

	public void showLeft() {
		// Flag 0 marks the left panel as shown and 1 the center; onBackPressed reads it.
		application.setMainPageFlag(0);
		mSlidingMenu.showLeftView();
		if (leftFamillyFragment != null) {
			// The left list refreshes 50 ms after the panel opens, through REFLASH_LEFT.
			handler.sendEmptyMessageDelayed(REFLASH_LEFT, 50);
		}
	}

	/**
	 * Opens SettingActivity rather than sliding in a panel.
	 */
	public void showRight() {
		Intent intent = new Intent();
		intent.setClass(this, SettingActivity.class);
		startActivity(intent);
	}

	public void showCenter() {
		application.setMainPageFlag(1);
		mSlidingMenu.showCenterView();
	}

	public void updateCenterData() {
		application.setMainPageFlag(1);
		if (centerFragment != null)
			centerFragment.updateBySwitchItem(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void setOnScrollOpenListener(SlidingView.OnScrollOpenListener onScrollEndListener) {
		mSlidingMenu.setOnScrollOpenListener(onScrollEndListener);
	}

	public void setOnScrollCloseListener(SlidingView.OnScrollCloseListener mOnScrollCloseListener) {
		mSlidingMenu.setOnScrollCloseListener(mOnScrollCloseListener);
	}

	@Override
	public void onBackPressed() {

		// With flag 1 (center shown), back opens the exit dialog; with 0 or 2 it asks the center
		// fragment to show its main fragment, or does nothing if there is none. super is never
		// called, so back does not finish the activity directly.
		if (application.getMainPageFlag() != 0 && application.getMainPageFlag() != 2) {
			showExitDialog();
		} else if (centerFragment != null) {
			centerFragment.showMainFragement();
		}

	}

	public void showExitDialog() {
		btnsList = DialogUtil
				.showDialogTwoBtn(this, R.string.exit_tips, android.R.string.cancel, android.R.string.ok);

		btnsList.get(0).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.dismissDialog();
			}
		});
		btnsList.get(1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DialogUtil.dismissDialog();
				// Stops the background network service that onResume starts, then finishes.
				getApplicationContext().stopService(
						new Intent().setClass(MainPageActivity.this, NetworkBackgroundService.class));
				MainPageActivity.this.finish();
			}
		});
	}

	public void makeToast(String s) {
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void setRefreshAll() {
		isRefeshAll = true;

	}

	@Override
	public boolean onEventExcuse(Event event) {
		// Only the Bluetooth-enable event starts the system request; every event returns false.
		if (event.getType().equals("BLEENABLE_BLUETOOTH_ADAPTEREVEN")) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Example: REQUEST_ENABLE_BT with RESULT_OK goes to super, but with RESULT_CANCELED it
		// stops here; any other request code always goes to super.
		if (requestCode != REQUEST_ENABLE_BT || resultCode != Activity.RESULT_CANCELED) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
