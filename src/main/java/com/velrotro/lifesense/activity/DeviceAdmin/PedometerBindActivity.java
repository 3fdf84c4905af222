/*
 * Lists the current family's members who have no device bound yet, and pairs the Bluetooth device
 * passed in the starting intent for the member the user taps. A tap shows a pairing dialog, starts
 * a 15-second timeout and asks BleConnectUtil to connect in pair mode with that member set as the
 * pedometer user. The result arrives as a BLE_PAIRED_EVENT, which is received only between
 * onResume and onPause. If the device's serials have the expected lengths and it is not yet stored
 * for the family, it is marked paired and the sport-goal screen opens; any other result shows a
 * failure toast.
 */
package com.velrotro.lifesense.activity.DeviceAdmin;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.BaseActivity;
import com.velrotro.lifesense.activity.setting.SportGoalActivity;
import com.velrotro.lifesense.sdk.ble.BleConnectUtil;
import com.velrotro.lifesense.sdk.ble.Device;
import com.velrotro.lifesense.sdk.database.dao.LDeviceInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LDeviceUserInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LDeviceInfo;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.network.event.Event;
import com.velrotro.lifesense.sdk.network.event.EventListener;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.util.DialogUtil;
import com.velrotro.lifesense.sdk.util.HeadIconUtil;
import com.velrotro.lifesense.sdk.util.SharePreUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户与计步器绑定操作界面：显示未绑定计步器的成员列表，选择一个进行绑定，
 * 绑定完成进入设置运动目标界面
 * 
 */
public class PedometerBindActivity extends BaseActivity implements
		EventListener {

	private static final String TAG = "PedometerBindActivity";

	private ListView userListView;
	private List<LMemberInfo> members;
	private LMemberInfo lMemberInfo;
	private BluetoothDevice device;
	DialogUtil dialogUtil;
	/**
	 * Handler message codes; MSG_OFF_TIME is posted by the pairing timer.
	 */
	private final int MSG_PAIRING_DIALOG = 0x1F;
	private final int MSG_OFF_TIME = 0x34;
	/**
	 * Pairing timeout in milliseconds, i.e. 15 seconds.
	 */
	private final int OFF_TIME = 15000;
	private Timer otTimer = null;
	private TimerTask otTimerTask = null;

	/**
	 * Created on the main thread, so messages from the timer thread are handled there.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PAIRING_DIALOG:
				DialogUtil.dismissDialog();
				dialogUtil.showDialogPairingBlue(PedometerBindActivity.this);
				break;
			case MSG_OFF_TIME:
				// The timeout replaces whatever dialog is showing with a notice whose button only
				// closes it, so the member list stays for another tap.
				DialogUtil.dismissDialog();
				Button btnOK = dialogUtil.showDialogSingleBtn(
						PedometerBindActivity.this, R.string.pair_time_out,
						R.string.device_sn_sure);
				btnOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtil.dismissDialog();
					}
				});
				break;
			default:
				return;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dialogUtil = new DialogUtil();
		Bundle bundle = getIntent().getExtras();
		sharePreUtil = new SharePreUtil(this);
		// The family id is read before init, because the member filter in init uses curFamilyId.
		curFamilyId = sharePreUtil.getFamilyId();
		if (bundle != null) {
			// The device to pair comes from the intent; pair uses its address.
			device = bundle.getParcelable("bluetoothdevice");
		}
		setCenterView(R.layout.activity_bind_device_user);
		init();
		setTopText(R.string.title_bind_user);
		setRightButton(View.INVISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Scanning stops and BLE enters pair mode; onPause sets the mode inactive and unregisters,
		// so pairing events are handled only while resumed.
		BleConnectUtil.getInstance(this).stopBleScan();
		BleConnectUtil.getInstance(this).setBleMode(
				BleConnectUtil.BleMode.PAIR);

		EventManager.getInstance(PedometerBindActivity.this).regeditResponse(
				this, "BLE_PAIRED_EVENT");
	}

	@Override
	protected void onPause() {
		super.onPause();
		BleConnectUtil.getInstance(this).setBleMode(
				BleConnectUtil.BleMode.INACTIVE);
		EventManager.getInstance(this).unRegeditResponse(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A timeout still pending when the screen closes must not show its notice on it.
		stopOtTimer();
		// Cancelling the timer cannot recall a message it already posted, so that message is
		// dropped too.
		mHandler.removeMessages(MSG_OFF_TIME);
	}

	private void init() {
		sharePreUtil = new SharePreUtil(this);
		userListView = (ListView) findViewById(R.id.lv_user);
		members = new ArrayList<LMemberInfo>();
		// Members of the stored family, minus those already bound, fill the list; the adapter
		// shares this members list, so click positions index it directly.
		List<LMemberInfo> tmpMembers = LMemberInfoDao.getInstance()
				.findLMemberInfosByFamilyId(sharePreUtil.getFamilyId());
		members.addAll(pedometerUserFilter(tmpMembers));
		PedometerAdapter mAdapter = new PedometerAdapter(
				PedometerBindActivity.this, members, userListView);
		userListView.setAdapter(mAdapter);
		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen member is kept for pair and for the intent sent after a successful
				// pairing.
				lMemberInfo = members.get(position);
				pair();
			}
		});
	}

	/** 过滤，过滤出已绑定计步器的用户 */
	private List<LMemberInfo> pedometerUserFilter(List<LMemberInfo> tmpMember) {

		// Device ids of the family; with none, every member is returned unchanged.
		List<String> pedometerIds = LDeviceInfoDao.getInstance()
				.findDeviceIdsByFamilyIdAndProductType(curFamilyId);

		List<String> memberIds = new ArrayList<String>();
		if (pedometerIds == null || pedometerIds.size() <= 0) {
			return tmpMember;
		} else {
			// Collects every member id bound to any of these devices; e.g. members A, B and C with
			// B bound leave A and C.
			for (String tmpId : pedometerIds) {
				memberIds.addAll(LDeviceUserInfoDao.getInstance()
						.getBindedMemberIdByDeviceId(tmpId, curFamilyId));
			}

			ArrayList<LMemberInfo> members_has_pedometer = new ArrayList<LMemberInfo>();
			if (memberIds != null && memberIds.size() > 0) {
				for (LMemberInfo member : tmpMember) {
					if (memberIds.contains(member.getMemberId())) {
						members_has_pedometer.add(member);
					}
				}
			}
			// Removes in place: the list passed in is changed and returned, not copied.
			tmpMember.removeAll(members_has_pedometer);
			return tmpMember;
		}
	}

	/**
	 * 蓝牙配对
	 */
	private void pair() {
		// Dialog first, then the timeout, then the connect request, so the 15 seconds cover the
		// whole connection attempt.
		dialogUtil.showDialogPairingBlue(PedometerBindActivity.this);
		startOtTimer();
		BleConnectUtil.getInstance(PedometerBindActivity.this)
				.setPedometerUser(lMemberInfo);
		BleConnectUtil.getInstance(PedometerBindActivity.this).setBleMode(
				BleConnectUtil.BleMode.PAIR);
		// Connects to the address of the intent's device; the outcome arrives as BLE_PAIRED_EVENT.
		BleConnectUtil.getInstance(PedometerBindActivity.this).getIBle()
				.requestConnect(device.getAddress());
	}

	/** 停止配对倒计时器 */
	private void stopOtTimer() {
		if (otTimer != null) {
			otTimer.cancel();
			otTimer = null;
		}
		if (otTimerTask != null) {
			otTimerTask.cancel();
			otTimerTask = null;
		}
	}

	/** 开启配对计时器 */
	private void startOtTimer() {
		// Any earlier timeout is cancelled, so a repeated tap restarts the 15 seconds rather than
		// adding a second timer.
		stopOtTimer();
		otTimer = new Timer();
		otTimerTask = new TimerTask() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = MSG_OFF_TIME;
				mHandler.sendMessage(msg);
			}
		};
		otTimer.schedule(otTimerTask, OFF_TIME);
	}

	private void showMessage(int resId) {
		Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onEventExcuse(Event event) {
		if (event.getType().equals("BLE_PAIRED_EVENT")) {
			final Device device = BleConnectUtil.getInstance(this)
					.getBleDevice();
			// A paired device is accepted only if, after trimming, its serial string has 12
			// characters and its serial number 16; the serial string also serves as the device id
			// for the lookup.
			if (device != null && device.getSerialString().trim().length() == 12
					&& device.getSerialNumber().trim().length() == 16) {
				stopOtTimer();
				String deviceId = device.getSerialString();
				LDeviceInfo lDevice = LDeviceInfoDao.getInstance()
						.findLDeviceInfoByDeviceIdAndFamily(deviceId,
								sharePreUtil.getFamilyId());
				// No stored record for this device in the family means it is new: it is marked
				// paired, and the chosen member's id goes to the sport-goal screen with paring set
				// to true.
				if (lDevice == null) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Dialog and toast are posted with runOnUiThread so they run on the
							// main thread whichever thread delivered the event.
							DialogUtil.dismissDialog();
							showMessage(R.string.matching_success);
						}
					});
					BleConnectUtil.getInstance(PedometerBindActivity.this)
							.devicePaired(device);
					Intent intent = new Intent();
					intent.putExtra("memberId", lMemberInfo.getMemberId());
					intent.putExtra("paring", true);
					intent.setClass(this, SportGoalActivity.class);
					startActivity(intent);
					finish();
				} else {
					// A device already stored for the family counts as a failed match; the timeout
					// stops and the dialog closes, leaving the list for another choice.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							stopOtTimer();
							showMessage(R.string.matching_failure);
							DialogUtil.dismissDialog();
						}
					});

				}
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						stopOtTimer();
						showMessage(R.string.matching_failure);
						DialogUtil.dismissDialog();
					}
				});
			}
		}
		return false;
	}

	/**
	 * 用户列表适配器
	 * 
	 */
	class PedometerAdapter extends BaseAdapter {
		Context ctx;
		LayoutInflater layoutInflater;
		List<LMemberInfo> memberList;
		ListView listview;

		public PedometerAdapter(Context context, List<LMemberInfo> memberInfos,
				ListView listview) {
			this.listview = listview;
			this.ctx = context;
			this.memberList = memberInfos;
			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return memberList.size();
		}

		@Override
		public Object getItem(int position) {
			return memberList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are reused: a row is inflated only when convertView is null, and its ViewHolder is
		 * kept in the tag so later reuses skip findViewById.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.item_bind_user1, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			LMemberInfo tmpMember = memberList.get(position);
			viewHolder.tvBind.setText(tmpMember.getName());
			// The member's head image is loaded into the image view of the row being shown, which
			// may be a reused row.
			HeadIconUtil.loadHeadImage(ctx, viewHolder.ivBind, tmpMember);
			return convertView;
		}

		class ViewHolder {

			CheckBox cbBind;
			ImageView ivBind;
			public Bitmap iconBp;
			TextView tvBind;
			ImageView ivSelected;

			public ViewHolder(View v) {
				cbBind = (CheckBox) v.findViewById(R.id.cb_bind_user);
				ivBind = (ImageView) v.findViewById(R.id.iv_bind_user);
				tvBind = (TextView) v.findViewById(R.id.tv_bind_user);
				ivSelected = (ImageView) v.findViewById(R.id.iv_selected);
			}
		}

	}
}
