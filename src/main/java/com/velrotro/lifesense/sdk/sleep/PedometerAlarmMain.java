/*
 * An activity that lists the current member's pedometer alarms and lets the user switch them on or
 * off, delete them and add new ones. The list is rebuilt from LAlarmInfoDao on every resume and
 * after each delete. Any change sets a pending-alarm token in shared preferences and shows a toast
 * saying it takes effect at the next connection. The BLE service is started in onCreate, put into
 * READ mode on resume and set to INACTIVE on pause.
 */
package com.velrotro.lifesense.sdk.sleep;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrotro.lifesense.sdk.R;
import com.velrotro.lifesense.sdk.ble.BleConnectUtil;
import com.velrotro.lifesense.sdk.ble.BleConnectUtil.BleMode;
import com.velrotro.lifesense.sdk.database.dao.LAlarmInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LDeviceUserInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LAlarmInfo;
import com.velrotro.lifesense.sdk.enums.AlarmType;
import com.velrotro.lifesense.sdk.util.SharePreUtil;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

public class PedometerAlarmMain extends FragmentActivity {

	Button btn_right;
	ListView mList;
	TextView mTvNoAlarms;
	CheckBox mBtnEdit;
	/**
	 * Holds one delete button per inflated row; refreshList clears it and getView refills it, so
	 * editMode only reaches the rows of the current adapter.
	 */
	List<Button> mDeleteBtns = new ArrayList<Button>();

	private class CustomAdapter extends ArrayAdapter<Object> {

		Context ctx;

		public CustomAdapter(Context context, int textViewResourceId,
				List<Object> objects) {
			super(context, textViewResourceId, objects);
			ctx = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null)
				view = LayoutInflater.from(ctx).inflate(
						R.layout.reminder_layout_list_item, null, false);
			final LAlarmInfo ala = (LAlarmInfo) getItem(position);
			TextView timeTv = (TextView) view.findViewById(R.id.left_elem);
			TextView repeatTv = (TextView) view.findViewById(R.id.middle_elem);
			TextView commentTv = (TextView) view
					.findViewById(R.id.middle_elem_comment);
			CheckBox ckOnOff = (CheckBox) view.findViewById(R.id.right_elem);
			Button deleteBtn = (Button) view.findViewById(R.id.right_elem2);
			// A row is inflated only when no recycled view is given, and only then is its delete
			// button added to this list.
			// editMode then shows or hides all the collected buttons.
			if (convertView == null)
				mDeleteBtns.add(deleteBtn);

			// This listener saves the on/off value. The separate click listener flags the change
			// for the device, and it fires only on user taps, not on the setChecked call below.
			ckOnOff.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton btn, boolean b) {
					ala.setOnOff(b ? 1 : 0);
					if (!LAlarmInfoDao.getInstance().update(ala)) {
						Toast.makeText(ctx, "update fail", Toast.LENGTH_SHORT).show();
					}
				}
			});
			ckOnOff.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					pedoAlarmChanged();
				}
			});
			deleteBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// The list is refreshed and the change is flagged even when the delete fails.
					if (!LAlarmInfoDao.getInstance().delete(ala.getAlarmId()))
						Toast.makeText(ctx, "delete fail", Toast.LENGTH_SHORT).show();
					refreshUI();
					pedoAlarmChanged();
				}
			});

			if (!TextUtils.isEmpty(ala.getComment())) {
				commentTv.setText(ala.getComment());
				commentTv.setVisibility(View.VISIBLE);
			} else
				commentTv.setVisibility(View.GONE);
			timeTv.setText(ala.getAlarmTime());
			repeatTv.setText(parseRepType(ala.getRepeatType()));
			ckOnOff.setChecked(ala.getOnOff() == 1 ? true : false);
			return view;
		}

		/**
		 * 
		 * @param repCode
		 *            repeat code stored in the alarm
		 * @return 根据repCode显示具体时间(日/周)
		 */
		private String parseRepType(int repCode) {
			String every = ctx.getResources().getString(
					R.string.reminder_string_repeat_type_every);
			String day = ctx.getResources().getString(
					R.string.reminder_string_repeat_type_day);
			String week = ctx.getResources().getString(
					R.string.reminder_string_repeat_type_week);
			String s;
			// Codes above 40 map to a weekday index: 41 gives 2, Monday, and 47 gives 8, which
			// wraps to 1, Sunday. Any code of 40 or less, such as 0, is shown as "every day".
			if (repCode > 40) {
				int i = repCode - 40 + 1;
				if (i == 8)
					i = 1;
				s = new StringBuilder().append(every).append(" ")
						.append(DateFormatSymbols.getInstance().getWeekdays()[i])
						.toString();
			} else
				s = new StringBuilder().append(every).append(" ").append(day)
						.toString();
			return s;
		}
	}

	private void initTopBar() {
		TextView centerBar = (TextView) findViewById(R.id.tv_center);
		centerBar.setText(R.string.button_pedometer_alarm);
		// Left Button
		Button lbtn = (Button) findViewById(R.id.bt_left);
		lbtn.setVisibility(View.VISIBLE);
		lbtn.setBackgroundResource(R.drawable.topbar_drawable_btn_back);
		lbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
			}
		});
		// Right Button
		btn_right = (Button) findViewById(R.id.bt_right);
		btn_right.setVisibility(View.VISIBLE);
		// The add button opens the edit screen only when the current member has a pedometer bound;
		// otherwise a centred toast asks the user to bind one.
		btn_right.setBackgroundResource(R.drawable.topbar_drawable_button_add);
		btn_right.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SharePreUtil sharePreUtil = new SharePreUtil(getBaseContext());
				String memberId = sharePreUtil.getMemberId(sharePreUtil
						.getFamilyId());
				if (LDeviceUserInfoDao.getInstance().checkIfUserHasPedometer(
						memberId)) {
					Intent intent = new Intent(getApplicationContext(),
							PedometerAlarmEdit.class);
					startActivityForResult(intent, 0);
				} else {
					Toast t = Toast.makeText(getApplicationContext(),
							R.string.pedo_pls_bind, Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only a save on the edit screen returns RESULT_OK and flags the change; the list itself
		// reloads in onResume when this activity returns.
		if (resultCode == RESULT_OK) {
			pedoAlarmChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pedometer_alarm_main);
		initTopBar();
		mList = (ListView) findViewById(R.id.apam_listview);
		mTvNoAlarms = (TextView) findViewById(R.id.apam_tv_no_alarms);
		mBtnEdit = (CheckBox) findViewById(R.id.apam_btn_edit);
		// The edit checkbox shows the collected delete buttons when checked and hides them when
		// unchecked.
		mBtnEdit.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton cb, boolean checked) {
				editMode(checked);
			}
		});
		// BleConnectUtil is fetched as a singleton each time; the service is started once here,
		// while the mode changes with the resume and pause lifecycle.
		BleConnectUtil.getInstance(this).startBleService();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshUI();
		BleConnectUtil.getInstance(this).setBleMode(BleMode.READ);
		BleConnectUtil.getInstance(this).startBleRead();
	}

	@Override
	protected void onPause() {
		super.onPause();
		BleConnectUtil.getInstance(this).setBleMode(BleMode.INACTIVE);
	}

	private void refreshUI() {
		refreshList();
		// The add button is shown only while fewer than 4 alarms are listed, so the fourth alarm
		// hides it.
		btn_right.setVisibility(mList.getCount() < 4 ? View.VISIBLE
				: View.INVISIBLE);
		mTvNoAlarms.setVisibility(mList.getCount() ==
				0 ? View.VISIBLE : View.GONE);
		// Unchecking the edit box leaves edit mode through its listener if edit mode was on.
		mBtnEdit.setChecked(false);
	}

	private void refreshList() {
		CustomAdapter ca = new CustomAdapter(getApplicationContext(), 0,
				LAlarmInfoDao.getInstance().getLAlarmInfosByMemberIdAndAlarmType(
						getCurMemberId(), AlarmType.PEDO));
		// The old rows' buttons are cleared before the new adapter is set, because the new adapter
		// inflates its own rows and adds their buttons.
		mDeleteBtns.clear();
		mList.setAdapter(ca);
	}

	private void editMode(boolean b) {
		if (b)
			for (Button button : mDeleteBtns)
				button.setVisibility(View.VISIBLE);
		else
			for (Button button : mDeleteBtns)
				button.setVisibility(View.GONE);
	}

	private void pedoAlarmChanged(){
		setPendingPedoAlarmToken();
		Toast t = Toast.makeText(getApplicationContext(), R.string.pedo_next_connect,
				Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}
	
	private void setPendingPedoAlarmToken() {
		SharePreUtil spu = new SharePreUtil(getApplicationContext());
		String memberId = spu.getMemberId(spu.getFamilyId());
		// The token is keyed by the member id resolved from the stored family id.
		spu.putPendingPedoAlarmToken(memberId, true);
	}
	
	private String getCurMemberId() {
		SharePreUtil sharePreUtil = new SharePreUtil(this);
		return sharePreUtil.getMemberId(sharePreUtil.getFamilyId());
	}
}
