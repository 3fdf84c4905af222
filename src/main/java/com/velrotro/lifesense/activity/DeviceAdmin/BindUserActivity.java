/*
 * Shows the details of one stored device for the current family and lets the user edit its
 * description, open the binding screen for one of its users, or delete it. The device id arrives
 * as an intent extra. onCreate loads the device record, binds the views and registers for four
 * event types. onResume then fills every label from that record through updateUI. Description
 * edits are written to the local database with a pending-sync flag and are also sent to the server
 * when leaving through back or a user tile; a 200 save reply clears the flag. Server replies
 * arrive in onEventExcuse, which either acts directly or posts to the handler for deletion and
 * user-list refresh.
 */
package com.velrotro.lifesense.activity.DeviceAdmin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.BaseActivity;
import com.velrotro.lifesense.activity.setting.SettingActivity;
import com.velrotro.lifesense.adapter.BindUserAdapter;
import com.velrotro.lifesense.adapter.BloodListAdapter;
import com.velrotro.lifesense.sdk.database.dao.LBloodPressureInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LDeviceInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LDeviceUserInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LFamilyInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LSportInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LWeightInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LDeviceInfo;
import com.velrotro.lifesense.sdk.database.vo.LDeviceUserInfo;
import com.velrotro.lifesense.sdk.database.vo.LFamilyInfo;
import com.velrotro.lifesense.sdk.network.event.Event;
import com.velrotro.lifesense.sdk.network.event.EventListener;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.network.event.NetEvent;
import com.velrotro.lifesense.sdk.network.model.ResponseObject;
import com.velrotro.lifesense.sdk.util.DateUtil;
import com.velrotro.lifesense.sdk.util.DialogUtil;
import com.velrotro.lifesense.sdk.util.NLog;
import com.velrotro.lifesense.sdk.util.ProductInfo;
import com.velrotro.lifesense.sdk.util.RLog;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.sdk.util.UnitConverUtil;
import com.velrotro.lifesense.utils.DeviceFilter;

import java.util.List;

/**
 * 设备用户
 */
public class BindUserActivity extends BaseActivity implements EventListener {
	String deviceStr = "";
	String deviceId = "";
	/**
	 * Null when the deviceId extra is empty; onResume and the description focus handler skip their
	 * work in that case.
	 */
	LDeviceInfo deviceInfo = null;
	String desciption = "";
	String unit = "";
	String sn = "";
	String modelNum = "";
	String picture = "";
	int useTime = 0;
	/**
	 * Copied from deviceInfo by updateUI; commType picks the connection icon and deviceType and
	 * useTime keep the record's values.
	 */
	int commType = 0;
	int deviceType = 0;

	LDeviceInfoDao deviceInfoDao;
	LDeviceUserInfoDao deviceUserInfoDao;

	ImageView ivDevice, ivComm;
	TextView tvDeviceName, tvDeviceSn, tvDesc, tvUnit, tvUseTime;
	TextView tvBattery, tvRecentUse, tvComm;
	GridView mGridView;
	BindUserAdapter adapter;
	LinearLayout lyGv;

	Button btnDeleteDevice;
	EditText etDeviceDesc;

	int width;
	/**
	 * Numeric product type code of the loaded device, set by getDevice; 4 is treated as an
	 * activity tracker (no unit row, tiles not clickable), and it stays 0 when no device is
	 * loaded.
	 */
	int productType;

	private DialogUtil dialogUtil;

	/**
	 * Message codes for the handler; event replies are turned into these so the database and
	 * screen work runs on the thread that created the handler.
	 */
	private final int DELETE_DEVICE_SUCCESS = 0;
	private final int FROM_DEVICE = 1;
	private final int UPDATE_DEVICE = 3;
	private final int SHOW_ACTIVITY_TIP = 4;

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DELETE_DEVICE_SUCCESS: // 删除设备成功
				// Local rows are removed only after the server confirmed the deletion: device-user
				// links first, then the device itself, then Settings opens and this screen closes.
				DialogUtil.dismissDialog();
				deviceUserInfoDao.deleteDeviceUserInfoByDeviceIdAndFamilyId(
						deviceInfo.getDeviceId(), deviceInfo.getFamilyId());
				deviceInfoDao.delete(deviceInfo);
				Intent intent = new Intent();
				intent.setClass(BindUserActivity.this, SettingActivity.class);
				startActivity(intent);
				finish();
				break;
			case UPDATE_DEVICE:
				NLog.net("handler update device");
				// Re-reads the users bound to this device for the current family and rebuilds the
				// grid only when at least one exists, so an empty result leaves the existing grid
				// in place.
				List<LDeviceUserInfo> users = deviceUserInfoDao
						.findLDeviceUserInfoByDeviceIdAndFamilyId(deviceInfo.getDeviceId(),
								(new SharePreUtil(BindUserActivity.this))
										.getFamilyId());
				if (users != null && users.size() > 0) {
					initGridView();
				}
				break;
			case SHOW_ACTIVITY_TIP:
				showActivityDialog();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The DAOs are fetched before getDevice, which needs deviceInfoDao.
		deviceInfoDao = LDeviceInfoDao.getInstance();
		deviceUserInfoDao = LDeviceUserInfoDao.getInstance();
		setCenterView(R.layout.activity_device_detail);

		setTopText(R.string.device_detail);
		setRightButton(View.INVISIBLE);

		// getDevice must run before findViews because findViews reads productType to decide
		// whether to hide the unit row.
		getDevice();
		findViews();

		dialogUtil = DialogUtil.instance();

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The screen width is kept for the grid adapter that updateUI later builds through
		// initGridView.
		width = metric.widthPixels; // 屏幕宽度（像素）

		// The update type string ends with a space; the matching case label in onEventExcuse
		// carries the same space, so the two must change together.
		String[] types = {"UI_TYPE__DELETE_DEVICE",
				"UI_TYPE__UPDATE_DEVICE ",
				"REQUEST_DELETEDEVICE",
				"REQUEST_SAVEDEVICEINFO"};
		EventManager.getInstance(this).regeditResponse(this, types);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes each time the screen comes to the front, including right after onCreate.
		if (deviceInfo != null) {
			updateUI();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void getDevice() {
		// The launching intent must supply the deviceId extra; an empty string skips loading and
		// leaves deviceInfo null and productType 0.
		deviceId = getIntent().getStringExtra("deviceId");
		if (!deviceId.equals("")) {
			deviceInfo = deviceInfoDao.findLDeviceInfoByDeviceIdAndFamily(
					deviceId, (new SharePreUtil(this).getFamilyId()));
			// The product type code is stored as text, so a non-numeric value throws
			// NumberFormatException here.
			productType = Integer.parseInt(deviceInfo.getProductTypeCode());
		}
	}

	protected void findViews() {
		super.initUI();
		lyGv = (LinearLayout) findViewById(R.id.ly_gv);
		ivDevice = (ImageView) findViewById(R.id.iv_device);
		tvDeviceName = (TextView) findViewById(R.id.tv_devicename);
		ivComm = (ImageView) findViewById(R.id.iv_comm);
		tvDeviceSn = (TextView) findViewById(R.id.tv_devicesn);
		tvDesc = (TextView) findViewById(R.id.tv_user_desc);
		tvUnit = (TextView) findViewById(R.id.tv_unit);
		tvUseTime = (TextView) findViewById(R.id.tv_use_time);
		tvBattery = (TextView) findViewById(R.id.tv_battery);
		mGridView = (GridView) findViewById(R.id.gv_users);
		tvRecentUse = (TextView) findViewById(R.id.tv_recent_use);
		btnDeleteDevice = (Button) findViewById(R.id.btn_delete_device);
		etDeviceDesc  = (EditText) findViewById(R.id.et_user_desc);
		
		// The activity itself handles the delete click in onClick.
		btnDeleteDevice.setOnClickListener(this);
		etDeviceDesc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Runs both when the field gains focus and when it loses it; saves the text
				// locally with pendingSync 1 and a millisecond timestamp but does not contact the
				// server.
				String descStr = etDeviceDesc.getText().toString();
                RLog.w("device_desc",descStr);
				if (deviceInfo == null) {
					return;
				}
				deviceInfo.setDescription(descStr);
				deviceInfo.setPendingSync(1);
				deviceInfo.setUpateTime(System.currentTimeMillis() + "");
				deviceInfoDao.update(deviceInfo);

			}
		});

		// 活动量设备不显示单位
		if (productType == 4) {
			// Activity trackers (type 4) hide the whole unit row; productType is already set here
			// because getDevice ran first.
			findViewById(R.id.rl_unit).setVisibility(View.GONE);
		}
	}

	private void updateUI() {
		if (deviceInfo != null) {
			// Callers only invoke updateUI with a loaded device, because later lines read
			// deviceInfo without a check.
			modelNum = deviceInfo.getModelNum();
			deviceType = deviceInfo.getType();
			commType = deviceInfo.getConnectionMethod(); // 连接方式
			unit = deviceInfo.getUnit();
			useTime = deviceInfo.getUsetimesOfLast30Days();
			sn = deviceInfo.getSn();
			picture = deviceInfo.getPicture();
		}
		// Connection methods 0 and 1 share the RF icon, 2 shows Wi-Fi, 3 GPRS and 4 Bluetooth;
		// other values keep the layout's default image.
		switch (commType) {
		case 0:
		case 1:
			ivComm.setImageResource(R.drawable.lifesense_device_rf_icon);
			break;
		case 2:
			ivComm.setImageResource(R.drawable.lifesense_device_wifi_icon);
			break;
		case 3:
			ivComm.setImageResource(R.drawable.lifesense_device_gprs_icon);
			break;
		case 4:
            ivComm.setImageResource(R.drawable.lifesense_device_bluetooth);
            break;
		default:
			break;
		}

		// These locals shadow the fields of the same names, so the fields deviceType and useTime
		// keep the values copied above.
		String deviceType = "";
		String useTime = "";
		LFamilyInfo curFamily = LFamilyInfoDao.getInstance()
				.findLLFamilyInfoById(new SharePreUtil(this).getFamilyId());
		// Type codes: 1 weight scale (models A2 and B1 get the smart label), 2 body fat, 4
		// activity tracker, 8 blood pressure. Weight and fat take the family's weight unit and
		// blood pressure its BP unit, replacing the device's own unit.
		int type = Integer.parseInt(deviceInfo.getProductTypeCode());
		switch (type) {
		case 1:
			if ("A2".equals(modelNum) || "B1".equals(modelNum)) {
				deviceType = getString(R.string.str_device_weight_smart);
			} else {
				deviceType = getString(R.string.str_device_weight);
			}
			unit = curFamily.getWeightUnit();
			useTime = LWeightInfoDao.getInstance().getRecentUseDate(
					deviceInfo.getDeviceId(),
					(new SharePreUtil(this)).getFamilyId());
			break;
		case 2:
			deviceType = getString(R.string.str_device_fat);
			unit = curFamily.getWeightUnit();
			useTime = LWeightInfoDao.getInstance().getRecentUseDate(
					deviceInfo.getDeviceId(),
					(new SharePreUtil(this)).getFamilyId());
			break;
		case 4:
			deviceType = getString(R.string.str_device_activity);
			// Activity data is looked up by serial number, while the other types are looked up by
			// device id.
			useTime = LSportInfoDao.getInstance().getRecentUseDate(
					deviceInfo.getSn(),
					(new SharePreUtil(this)).getFamilyId());
			break;
		case 8:
			deviceType = getString(R.string.str_device_blood);
			unit = curFamily.getBpUnit();
			useTime = LBloodPressureInfoDao.getInstance().getRecentUseDate(
					deviceInfo.getDeviceId(),
					(new SharePreUtil(this)).getFamilyId());
			break;
		default:
			break;
		}

		tvDeviceName
				.setText(deviceType + " (" + modelNum + ")");

		// The device image comes from the picture key; an unknown key leaves the image unchanged.
		ProductInfo pi = DeviceFilter.getProductInfo(picture);
		if (pi != null) {
			ivDevice.setImageResource(pi.getDrawable());
		}

		etDeviceDesc.setText(deviceInfo.getDescription());
		// Activity trackers show the step unit text instead of a stored unit.
		if (type == 4) {
			tvUnit.setText(getString(R.string.unit_step));
		} else {
			tvUnit.setText(unit);
		}

		if (useTime != null && !useTime.equals("")) {
			// Drops the last three characters of the recent-use value, then splits it at spaces:
			// the first piece is reformatted as a date and the second is used as the time. A value
			// without a space throws at formattedTime[1]; the catch absorbs it, leaving fTime
			// empty and fDate as already set.
			useTime = useTime.substring(0, useTime.length() - 3);
		} else
			useTime = "";
		String[] formattedTime = useTime.split(" ");
		String fDate = "";
		String fTime = "";
		try {
			fDate = BloodListAdapter.adjustDate(this, formattedTime[0]);
			fTime = formattedTime[1];
		} catch (Exception e) {

		}
		tvUseTime.setText(fDate
				+ " " + fTime);

		// Serial numbers are shown in groups of four, so ABCDEFGHIJKLMN becomes
		// SN:ABCD-EFGH-IJKL-MN; the value must hold at least 12 characters or substring throws.
		String tmpSn = "SN:" + sn.substring(0, 4) + "-" + sn.substring(4, 8)
				+ "-" + sn.substring(8, 12) + "-" + sn.substring(12);
		tvDeviceSn.setText(tmpSn);
		tvDesc.setText("");

		// The user grid is built only when this device has bound users for the current family.
		List<LDeviceUserInfo> users = deviceUserInfoDao
				.findLDeviceUserInfoByDeviceIdAndFamilyId(deviceInfo.getDeviceId(),
						(new SharePreUtil(this)).getFamilyId());
		if (users != null && users.size() > 0) {
			initGridView();
		}

	}
	
	private void initGridView() {

		// A new adapter is made on each call from the device, the screen width and the grid view.
		adapter = new BindUserAdapter(this, deviceInfo, width, mGridView);
		// Blood pressure monitors (type 8) use two columns; other types keep the layout's column
		// count.
		if (Integer.parseInt(deviceInfo.getProductTypeCode()) == 8) {
			mGridView.setNumColumns(2); // 血压 为 2
		}
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
                // Tiles of activity trackers only log; for every other type a tap opens the
                // binding screen for that user.
                if(productType == 4){
                    Log.w("productType","activity");
                }else{
					goToPair(position);
                }
			}
		});
		
	}
	
	private void goToPair(int position) {

		try {
			Intent intent = new Intent();
			// Any exception in this block, including a failed cast of the adapter item, is
			// swallowed and the rest of the block is skipped.
			LDeviceUserInfo duser = (LDeviceUserInfo) adapter.getItem(position);
			RLog.w("bind-device", "bind:" + duser.getDeviceUserId());
			intent.putExtra("deviceUserId",
					duser.getDeviceUserId());
			intent.putExtra("deviceId",
					deviceInfo.getDeviceId());
			// The from extra is the tile position plus one, so the first tile sends 1.
			intent.putExtra("from", position + 1);
			intent.putExtra("isActivity", false);
			intent.setClass(BindUserActivity.this, DeviceBindUserActivity.class);
			// Saves the description, sends saveDevice, opens the bind screen and finishes.
			String descStr = etDeviceDesc.getText().toString();
			deviceInfo.setDescription(descStr);
            deviceInfo.setPendingSync(1);
            deviceInfo.setUpateTime(System.currentTimeMillis() + "");
			deviceInfoDao.update(deviceInfo);

			// The reply to this save request arrives later as REQUEST_SAVEDEVICEINFO in
			// onEventExcuse.
			networkService.saveDevice(deviceInfo, deviceInfo.getFamilyId());
			this.startActivity(intent);
			finish();
		} catch (Exception e) {
			// 出现异常时不作任何事
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_delete_device:// 删除设备
			// The first button of the returned list only dismisses the dialog. The second sends
			// the delete request keyed by serial number and shows a loading dialog while the
			// REQUEST_DELETEDEVICE reply is awaited.
			List<Button> list = DialogUtil.showDialogTwoBtn(this,
					R.string.sure_to_delete_device, R.string.cancel,
					R.string.dialog_ok);
			
			list.get(0).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DialogUtil.dismissDialog();
				}
			});

			list.get(1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					networkService.deleteDevice(deviceInfo.getSn());
					DialogUtil.dismissDialog();

					mDialogUtil.showLoadingDialog(BindUserActivity.this);
				}
			});
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reached only with a 200 reply; clears the pending-sync flag and stores the record so it no
	 * longer counts as unsynced.
	 */
	private void doAfterSaveDevice(ResponseObject responseObject) {
		int responseCode = responseObject.getResponseCode();
		switch (responseCode) {
		case 200:
			deviceInfo.setPendingSync(0);
			deviceInfoDao.update(deviceInfo);
        	break;
		default:
			break;
		}
	}

	 /**
	  * Skips super; back saves the description when a device is loaded, pushes it to the server
	  * and returns to Settings.
	  */
	 @Override
	    public void onBackPressed() {
		 if (deviceInfo != null) {
		 String descStr = etDeviceDesc.getText().toString();
		 deviceInfo.setDescription(descStr);
         deviceInfo.setPendingSync(1);
         deviceInfo.setUpateTime(System.currentTimeMillis() + "");
		 deviceInfoDao.update(deviceInfo);
		 networkService.saveDevice(deviceInfo, deviceInfo.getFamilyId());
		 }
	 
	     // Settings is opened even when no device was loaded.
	     Intent intent = new Intent();
	     intent.setClass(this, SettingActivity.class);
	     startActivity(intent);
	     finish();	
	        
	    }

	/**
	 * Handles UI_TYPE__DELETE_DEVICE: re-reads the device and, if it is no longer stored or the id
	 * is empty, opens Settings. Unlike the other exits, it does not finish this screen.
	 */
	private void checkIfDelete() {
		LDeviceInfo device = null;
		if (!deviceId.equals("")) {
			device = deviceInfoDao.findLDeviceInfoByDeviceIdAndFamily(deviceId,
					(new SharePreUtil(this).getFamilyId()));
		}
		if (device == null) {

			Intent intent = new Intent();
			intent.setClass(BindUserActivity.this, SettingActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Closes any open dialog before showing the activity tip; the first button is given a listener
	 * that dismisses it.
	 */
	private void showActivityDialog(){
		DialogUtil.dismissDialog();
		List<Button> list = DialogUtil.showDialogTwoBtn(this, R.string.dialog_activity_tip, R.string.cancel, R.string.dialog_ok);

		list.get(0).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                DialogUtil.dismissDialog();
            }
        });
	}

	@Override
	public boolean onEventExcuse(Event event) {
		// Successful deletes and user-list updates go through the handler, while save replies,
		// delete failures and delete notices are handled directly here. The method returns false
		// in every case.
		switch (event.type) {
		case "REQUEST_DELETEDEVICE":
			ResponseObject responseObject = ((NetEvent) event)
					.getResponseObject();
			// A 200 reply triggers the local removal in the handler; any other code closes the
			// loading dialog and shows an error.
			if (responseObject.getResponseCode() == 200) {

				handler.sendEmptyMessage(DELETE_DEVICE_SUCCESS);
			} else {
				DialogUtil.dismissDialog();
				dialogUtil.showDialogSingleBtn(this, R.string.error_del_dev,
						R.string.btn_ok);
			}
			break;
		case "UI_TYPE__UPDATE_DEVICE ":
			Message msg = new Message();
			msg.what = UPDATE_DEVICE;
			handler.sendMessage(msg);
			break;
		case "REQUEST_SAVEDEVICEINFO": // 保存设备
			responseObject = ((NetEvent) event).getResponseObject();
			// A non-200 reply leaves pendingSync at 1 and shows an error dialog.
			if (responseObject.getResponseCode() == 200) {
				doAfterSaveDevice(responseObject);
			} else {
					dialogUtil.showDialogSingleBtn(BindUserActivity.this,
                			R.string.err_save_dev,
                			R.string.btn_ok);
			}
			break;
		case "UI_TYPE__DELETE_DEVICE":
			checkIfDelete();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Formats a stored date-time string for display according to the system 12/24-hour setting.
	 * With 12, it formats to date plus HH:mm, splits at the space and converts the time part using
	 * the localized AM and PM strings. A missing or different setting returns the formatted string
	 * unchanged.
	 */
	public String getsystemtime(String createDate) {
		String timeFormat = Settings.System.getString(
				getContentResolver(),
				Settings.System.TIME_12_24);
		String s;

		if (timeFormat != null && timeFormat.length() > 0 && timeFormat.equals("12")) { // 12小时时间
			String[] time = DateUtil.dateStrOutputerV2(this,
					"yyyy-MM-dd hh:mm:ss", createDate, "",
					"HH:mm").split(" ");
			s = time[0] + " "
					+ UnitConverUtil.coverTime12Hour(time[1], getResources().getString(R.string.text_am), getResources().getString(R.string.text_pm));
		} else { // 24小时时间
			s = DateUtil.dateStrOutputerV2(this,
					"yyyy-MM-dd hh:mm:ss", createDate, "",
					"HH:mm");
		}

		return s;
	}


}
