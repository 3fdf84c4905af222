/*
 * Shows a newly found device and lets the user pick which of its device users to bind. It looks up
 * the record by the intent's deviceId and the stored family id, then fills in the name, picture
 * and formatted serial and lists the device users in a grid. Tapping a user, or the OK button when
 * the checks pass, marks the record pending sync, stamps the update time, stores it locally and
 * asks the network service to save it. The screen then opens the next one and finishes. A
 * "REQUEST_SAVEDEVICEINFO" response clears the pending flag, and a handler hides the tip four
 * seconds after each resume.
 */
package com.velrotro.lifesense.activity.DeviceAdmin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.BaseActivity;
import com.velrotro.lifesense.activity.MainPageActivity;
import com.velrotro.lifesense.activity.setting.SportGoalActivity;
import com.velrotro.lifesense.adapter.BindUserAdapter;
import com.velrotro.lifesense.sdk.database.dao.LDeviceInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LDeviceUserInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LDeviceInfo;
import com.velrotro.lifesense.sdk.database.vo.LDeviceUserInfo;
import com.velrotro.lifesense.sdk.network.event.Event;
import com.velrotro.lifesense.sdk.network.event.EventListener;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.network.event.NetEvent;
import com.velrotro.lifesense.sdk.network.model.ResponseObject;
import com.velrotro.lifesense.sdk.util.DialogUtil;
import com.velrotro.lifesense.sdk.util.ProductInfo;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.utils.DeviceFilter;

public class NewDeviceBindActivity extends BaseActivity implements EventListener {

	private static String TAG = NewDeviceBindActivity.class.getSimpleName();

	LDeviceInfoDao deviceDao;
	LDeviceUserInfoDao deviceUserInfoDao;
	GridView gvDeviceUser;
	String deviceId;
	LDeviceInfo deviceInfo;
	String modelNum;
	int deviceType;
	int commType;
	String unit;
	int useTime;
	String sn;
	TextView tvDeviceName;
	TextView tvDeviceSn;
	ImageView ivDevice;
	Button btnOk;
	BindUserAdapter adapter;
	int width;
	boolean isShown = false;
	TextView ivTip;
	RelativeLayout rlContent;
	/**
	 * Used both as the handler message code that hides the tip and as the "from" extra passed to
	 * DeviceBindUserActivity.
	 */
	private final int FROM_NEW = 0;
	String picture="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharePreUtil = new SharePreUtil(this);
		setCenterView(R.layout.activity_new_device_bind);
		findViews();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		deviceId = getIntent().getStringExtra("deviceId");
		deviceDao = LDeviceInfoDao.getInstance();
		deviceUserInfoDao = LDeviceUserInfoDao.getInstance();
		// If no record matches, deviceInfo stays null and both updateUI and initGridView do
		// nothing.
		deviceInfo = deviceDao.findLDeviceInfoByDeviceIdAndFamily(deviceId, sharePreUtil.getFamilyId());
		updateUI();
		setLeftButton(R.drawable.selector_back);
		setRightButton(View.INVISIBLE);
		setTopText(R.string.title_bind_user);
		// Registered after the UI is filled; save responses for this event type arrive in
		// onEventExcuse.
		EventManager.getInstance(NewDeviceBindActivity.this).regeditResponse(NewDeviceBindActivity.this, "REQUEST_SAVEDEVICEINFO");
	}

	private void updateUI() {
		if (deviceInfo != null) {
			modelNum = deviceInfo.getModelNum();
			deviceType = deviceInfo.getType();
			commType = deviceInfo.getConnectionMethod();
			unit = deviceInfo.getUnit();
			useTime = deviceInfo.getUsetimesOfLast30Days();
			sn = deviceInfo.getSn();
			picture = deviceInfo.getPicture();
			String deviceType="";
			// The product type code is stored as a string and parsed here. Codes 8, 1, 2 and 4
			// pick a label and background. Any other code leaves the label empty, so the name
			// shows only as "(modelNum)". For example, code 1 with model "A2" gives the
			// smart-weight label.
			int type = Integer.parseInt(deviceInfo.getProductTypeCode());
			switch (type) {
			case 8:
				deviceType = getString(R.string.str_device_blood);
				rlContent.setBackgroundResource(R.drawable.lifesense_unkown_tada_bg4);
				rlContent.setPadding(10, 5, 10, 5);
				break;
			case 1:
				if("A2".equals(modelNum)||"B1".equals(modelNum)){
					deviceType = getString(R.string.str_device_weight_smart);
				}else{
					deviceType = getString(R.string.str_device_weight);
				}
				rlContent.setBackgroundResource(R.drawable.lifesense_unkown_tada_bg1);
				rlContent.setPadding(10, 5, 10, 5);
				break;
			case 2:
				deviceType = getString(R.string.str_device_fat);
				rlContent.setBackgroundResource(R.drawable.lifesense_unkown_tada_bg1);
				rlContent.setPadding(10, 5, 10, 5);
				break;
			case 4:
				deviceType = getString(R.string.str_device_activity);
				rlContent.setBackgroundResource(R.drawable.lifesense_unkown_tada_bg5);
				rlContent.setPadding(10, 5, 10, 5);
				break;
			}
			tvDeviceName.setText(deviceType + "(" + modelNum + ")");
			ProductInfo pi=DeviceFilter.getProductInfo(picture);
			if(pi!=null){
				ivDevice.setImageResource(pi.getDrawable());
			}
			String tmpSn;
			// Splits the serial into groups of four, e.g. "0123456789ABCD" becomes
			// "SN:0123-4567-89AB-CD". A serial shorter than 12 characters makes substring throw.
			tmpSn = "SN:" + sn.substring(0, 4) + "-" + sn.substring(4, 8) + "-" + sn.substring(8, 12) + "-" + sn.substring(12);
			tvDeviceSn.setText(tmpSn);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The tip is shown unless the starting intent passed isShown as true.
		if (!getIntent().getBooleanExtra("isShown", false)) {
			ivTip.setVisibility(View.VISIBLE);
		} 
		initGridView();
		// 几秒后提示消失
		Message msg = new Message();
		msg.what = FROM_NEW;
		// Each resume queues another delayed message, so the tip hides 4000 ms after the latest
		// resume.
		hadnler.sendMessageDelayed(msg, 4000);
	}

	private void initGridView() {
		if (deviceInfo == null) {
			return;
		}
		adapter = new BindUserAdapter(this, deviceInfo, width, gvDeviceUser);
		// Code 8 gets a two-column grid; the other codes keep the column count set in the layout.
		if (Integer.parseInt(deviceInfo.getProductTypeCode()) == 8) {
			gvDeviceUser.setNumColumns(2);
		}
		gvDeviceUser.setAdapter(adapter);
		gvDeviceUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The adapter's items are LDeviceUserInfo objects, and the chosen user's id is
				// what DeviceBindUserActivity receives.
				intent.putExtra("deviceUserId", ((LDeviceUserInfo) adapter.getItem(position)).getDeviceUserId());
				// 标志，这是由什么界面启动的
				intent.putExtra("from", FROM_NEW);
				intent.setClass(NewDeviceBindActivity.this, DeviceBindUserActivity.class);
				// The local record is written with pendingSync 1 before the network save. If no
				// save response arrives, the record stays flagged.
				deviceInfo.setPendingSync(1);
				deviceInfo.setUpateTime(""+System.currentTimeMillis());
				deviceDao.update(deviceInfo);
				networkService.saveDevice(deviceInfo, deviceInfo.getFamilyId());
				startActivity(intent);
				// 跳过去绑定用户页面，然后把当前这个页面杀死
				finish();
			}
		});
	}

	private void findViews() {
		tvDeviceName = (TextView) findViewById(R.id.tv_device_name);
		tvDeviceSn = (TextView) findViewById(R.id.tv_device_sn);
		ivDevice = (ImageView) findViewById(R.id.iv_device);
		gvDeviceUser = (GridView) findViewById(R.id.gv_device_user);
		btnOk = (Button) findViewById(R.id.btn_ok);
		rlContent = (RelativeLayout) findViewById(R.id.rl_title);
		ivTip = (TextView) findViewById(R.id.iv_tip);
		// The OK button is routed to this activity's onClick.
		btnOk.setOnClickListener(this);
	}

	private Handler hadnler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == FROM_NEW) {
				isShown = true;
				ivTip.setVisibility(View.INVISIBLE);
			}
		};
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_ok:
			// Code 4 devices go to SportGoalActivity and need a member bound to the first device
			// user of this device and family.
			if (Integer.parseInt(deviceInfo.getProductTypeCode()) == 4) {
				Intent intent = new Intent();
				intent.putExtra("activity_flag", true);
				intent.putExtra("deviceId", deviceId);
				String memberId = "";
				try {
					// Any exception, such as an empty result list, is swallowed and leaves
					// memberId as "", which leads to the dialog below.
					memberId = deviceUserInfoDao.findLDeviceUserInfoByDeviceIdAndFamilyId(deviceId, new SharePreUtil(NewDeviceBindActivity.this).getFamilyId()).get(0).getMemberId();
				} catch (Exception e) {
				}
				// null, the literal text "null" and the empty string all count as having no bound
				// member. The user is then told to bind one and stays on this screen without any
				// save.
				if (memberId == null || "null".equals(memberId) || "".equals(memberId)) {
					DialogUtil.dismissDialog();
					Button btn = mDialogUtil.showDialogSingleBtn(NewDeviceBindActivity.this, R.string.dialog_bind_user, R.string.dialog_ok);
					btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							DialogUtil.dismissDialog();
						}
					});
					return;
				} else {
					// 修改初始化信息
					deviceInfo.setPendingSync(1);
					deviceInfo.setUpateTime(""+System.currentTimeMillis());
					deviceDao.update(deviceInfo);
					networkService.saveDevice(deviceInfo, deviceInfo.getFamilyId());
					// 需要初始化信息
					intent.putExtra("memberId", memberId);
					intent.setClass(NewDeviceBindActivity.this, SportGoalActivity.class);
					startActivity(intent);
					finish();
				}
			} else {
				deviceInfo.setPendingSync(1);
				deviceInfo.setUpateTime(""+System.currentTimeMillis());
				deviceDao.update(deviceInfo);
				networkService.saveDevice(deviceInfo, deviceInfo.getFamilyId());
				Intent intent = new Intent();
				// The type is passed on as the original string code, not the parsed int.
				intent.putExtra("type", deviceInfo.getProductTypeCode());
				intent.setClass(this, DeviceActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 点击跳转到绑定用户页面
	 * 
	 * @param v
	 */
	public void toDeviceDetail(View v) {
		// Opens BindUserActivity with only the deviceId and finishes. Unlike the other exits, it
		// leaves the pending-sync flag and the network save untouched.
		Intent intent = new Intent();
		intent.putExtra("deviceId", deviceId);
		intent.setClass(NewDeviceBindActivity.this, BindUserActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(this, MainPageActivity.class);
		// The static editFlag is set before MainPageActivity starts, so that activity can read it.
		// Back therefore always returns to the main page rather than the previous screen.
		MainPageActivity.editFlag=true;
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void doAfterSaveDevice(ResponseObject responseObject) {
		// The response content is not inspected. The flag is cleared and stored whenever a save
		// event arrives.
		deviceInfo.setPendingSync(0);
		deviceDao.update(deviceInfo);
	}

	@Override
	public boolean onEventExcuse(Event event) {
		String type = event.getType();
		switch (type) {
		// Event types other than the save response fall through and are ignored.
		case "REQUEST_SAVEDEVICEINFO":
			ResponseObject responseObject = ((NetEvent) event).getResponseObject();
			doAfterSaveDevice(responseObject);
			break;
		}
		// Always returns false, whatever the event type.
		return false;
	}
}
