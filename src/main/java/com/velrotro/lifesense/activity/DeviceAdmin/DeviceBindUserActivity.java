/*
 * Lets the user choose which family member a device user record is bound to, by listing the
 * family's members and saving the choice. getData reads the intent extras each time the screen
 * resumes. It loads the device user and the device from the local DAOs, or, in the pedometer flow
 * flagged by isActivity, from the shared DeviceHolder, and then builds the adapter. In the other
 * flow a click clears or replaces the binding, updates both records and posts BACK_FLAG to
 * handler, which picks the next screen from the from extra. In the pedometer flow a click adds the
 * records, saves the device through networkService and moves on to SportGoalActivity.
 */
package com.velrotro.lifesense.activity.DeviceAdmin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.BaseActivity;
import com.velrotro.lifesense.activity.setting.SettingActivity;
import com.velrotro.lifesense.activity.setting.SportGoalActivity;
import com.velrotro.lifesense.adapter.BindDeviceUserAdapter;
import com.velrotro.lifesense.sdk.database.dao.LDeviceInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LDeviceUserInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LDeviceInfo;
import com.velrotro.lifesense.sdk.database.vo.LDeviceUserInfo;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.network.event.Event;
import com.velrotro.lifesense.sdk.network.event.EventListener;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.util.DeviceHolder;
import com.velrotro.lifesense.sdk.util.SharePreUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceBindUserActivity extends BaseActivity implements EventListener{
	
	/**
	 * The what code that handler acts on, posted both after a binding change and on back; it is
	 * the handler's only case.
	 */
	private final int BACK_FLAG = 0x00000000;
	String familyId,deviceUserId,deviceId;
	ListView userListView;
	SharePreUtil sharePreUtil;
	BindDeviceUserAdapter adapter;
	LDeviceInfoDao deviceDao;
	LDeviceUserInfo userInfo; // for device bind
	boolean isActivity;
	/**
	 * Read from the intent with a default of 1; on back, 0 leads to NewDeviceBindActivity and any
	 * other value to BindUserActivity, and it is also stored as the device user's client id.
	 */
	int from;
	/**
	 * After getData runs this refers to the same object as userInfo, so setting the member id on
	 * one sets it on the other.
	 */
	LDeviceUserInfo tmpUser;
	LDeviceInfo mDevice;
	DeviceHolder deviceHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deviceHolder = DeviceHolder.getInstance();
		setCenterView(R.layout.activity_bind_device_user);
		init();
		setTopText(R.string.title_bind_user);
		setRightButton(View.INVISIBLE);
		// Registers for device-deletion events so that onEventExcuse can check whether the bound
		// device still exists.
		EventManager.getInstance(this).regeditResponse(this, "UI_TYPE__DELETE_DEVICE");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The records and the list are rebuilt from current data every time the screen returns to
		// the foreground, not once in onCreate.
		getData();
	}

	private void init(){
		sharePreUtil=new SharePreUtil(this);
		userListView=(ListView) findViewById(R.id.lv_user);
		deviceDao= LDeviceInfoDao.getInstance();
	}
	
	/**get the members not yet bound to a pedometer device**/
	private List<LMemberInfo> pedometerUserFilter(List<LMemberInfo> tmpMember){
		// Collects the member ids bound to each device id found for curFamilyId; duplicates in
		// memberIds do no harm because it is only used with contains.
		List<String> pedometerIds=LDeviceInfoDao.getInstance().findDeviceIdsByFamilyIdAndProductType(curFamilyId);
		List<String> memberIds=new ArrayList<String>();
		if(pedometerIds!=null&&pedometerIds.size()>0){
			for(String tmpId:pedometerIds) {
				memberIds.addAll(LDeviceUserInfoDao.getInstance().getBindedMemberIdByDeviceId(tmpId,curFamilyId));
			}
			if(memberIds!=null&&memberIds.size()>0){
				// Removes bound members in place, so the caller's list itself changes; for
				// example, members A, B and C with B bound leave A and C. Every branch returns
				// that same list object.
				for(Iterator<LMemberInfo> it=tmpMember.iterator();it.hasNext();){
					if(memberIds.contains(it.next().getMemberId())){
						it.remove();
					}
				}
			}else{
				return tmpMember;
			}
		}else{
			return tmpMember;
		}
		return tmpMember;
	}

	private void getData(){
		
		familyId=sharePreUtil.getFamilyId();
		// deviceUserId selects the record, and isActivity false means the non-pedometer flow.
		deviceUserId=getIntent().getStringExtra("deviceUserId");
		deviceId=getIntent().getStringExtra("deviceId");
		from = getIntent().getIntExtra("from", 1);
		isActivity=getIntent().getBooleanExtra("isActivity", false);
		if(!isActivity) {// other device
			// A record must exist for deviceUserId, because its device id is read on the next
			// line.
			userInfo= LDeviceUserInfoDao.getInstance().findLDeviceUserInfoByDeviceUserId(deviceUserId);
			mDevice = LDeviceInfoDao.getInstance().findLDeviceInfoByDeviceIdAndFamily(userInfo.getDeviceId(), sharePreUtil.getFamilyId());
		} else { // pedometer
			// The holder is filled by InputSnActivity after the server lookup, and only its first
			// device user is used; with no list in the holder, the records are read from the
			// database as in the other flow.
			if(deviceHolder.getlDeviceUserInfos() != null) {
				userInfo = deviceHolder.getlDeviceUserInfos().get(0);
				mDevice = deviceHolder.getlDeviceInfo();
			} else {
				userInfo = LDeviceUserInfoDao.getInstance().findLDeviceUserInfoByDeviceUserId(deviceUserId);
				mDevice = LDeviceInfoDao.getInstance().findLDeviceInfoByDeviceIdAndFamily(userInfo.getDeviceId(), sharePreUtil.getFamilyId());
			}

		}
		List<LMemberInfo> memberInfos=LMemberInfoDao.getInstance().findLMemberInfosByFamilyId(familyId);
		tmpUser=new LDeviceUserInfo();
		List<LMemberInfo> tmpMembers=new ArrayList<LMemberInfo>();
		tmpUser=userInfo;
		if(!isActivity){//other device
			tmpMembers.addAll(memberInfos);
		}else{//pedomteter
			// The pedometer flow hides members who are already bound, while other devices list
			// every member of the family.
			tmpMembers.addAll(pedometerUserFilter(memberInfos));
		}
		userListView.setVisibility(View.VISIBLE);
		adapter=new BindDeviceUserAdapter(this, tmpUser, tmpMembers,userListView,isActivity,sharePreUtil.getFamilyId());
		userListView.setAdapter(adapter);
		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				LMemberInfo curMember=(LMemberInfo) adapter.getItem(position);
				String clickMemberId=curMember.getMemberId();
				String curUserMemberId=adapter.getCurUserMemberId();
				if(!isActivity){//other
					userInfo.setClientId(from);
					// Clicking the member who is already bound clears the binding with an empty
					// member id, and clicking anyone else rebinds to that member. Both paths set
					// pendingSync 1 and a current-millis update time on the device user and the
					// device, write them with update, and post BACK_FLAG to leave the screen.
					if(clickMemberId.equals(curUserMemberId)){
							tmpUser.setMemberId("");
							userInfo.setMemberId("");
							userInfo.setPendingSync(1);
							userInfo.setUpateTime(String.valueOf(System.currentTimeMillis()));
							adapter.setCurUserMemberId("");	
							mDevice.setUpateTime(String.valueOf(System.currentTimeMillis()));
							mDevice.setPendingSync(1);
							LDeviceUserInfoDao.getInstance().update(userInfo);
							deviceDao.update(mDevice);		
							deviceId=mDevice.getDeviceId();
							adapter.notifyDataSetChanged();
							Message msg = new Message();
							msg.what = BACK_FLAG;
							handler.sendMessage(msg);
					}else{
						adapter.setCurUserMemberId(clickMemberId);
						tmpUser.setMemberId(clickMemberId);
						userInfo.setMemberId(clickMemberId);
						userInfo.setPendingSync(1);
						userInfo.setUpateTime(String.valueOf(System.currentTimeMillis()));
						mDevice.setUpateTime(String.valueOf(System.currentTimeMillis()));
						mDevice.setPendingSync(1);
						LDeviceUserInfoDao.getInstance().update(userInfo);
						deviceDao.update(mDevice);
						adapter.notifyDataSetChanged();
						Message msg = new Message();
						msg.what = BACK_FLAG;
						handler.sendMessage(msg);
					}
				}else{///activity
					// The pedometer flow writes the records with add instead of update and also
					// sends the device to networkService.saveDevice with the device's own family
					// id before passing the chosen member on.
					adapter.setCurUserMemberId(clickMemberId);
					tmpUser.setMemberId(clickMemberId);
					userInfo.setMemberId(clickMemberId);
					userInfo.setPendingSync(1);
					userInfo.setUpateTime(String.valueOf(System.currentTimeMillis()));
					mDevice.setUpateTime(String.valueOf(System.currentTimeMillis()));
					mDevice.setPendingSync(1);
					adapter.notifyDataSetChanged();
					LDeviceUserInfoDao.getInstance().add(userInfo);
					deviceDao.add(mDevice);
					networkService.saveDevice(mDevice, mDevice.getFamilyId());
					Intent intent = new Intent();
					intent.putExtra("memberId", clickMemberId);
					intent.setClass(DeviceBindUserActivity.this, SportGoalActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
		// Hides the list when the adapter has no rows, for example in the pedometer flow when
		// every member is already bound.
		if(adapter.getCount()>0){
			userListView.setVisibility(View.VISIBLE);
		}else{
			userListView.setVisibility(View.INVISIBLE);
		}
		
	}
	
	/**
	 * Back is routed through the handler so that it shares the navigation used after a binding
	 * change; super is not called, so only the handler finishes the screen.
	 */
	@Override
	public void onBackPressed() {
		Message msg = new Message();
		msg.what = BACK_FLAG;
		handler.sendMessage(msg);
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case BACK_FLAG:
					Intent intent = new Intent();
					// Passes the device id, with isShown true, to the screen that opens next.
					intent.putExtra("deviceId", userInfo.getDeviceId());
					intent.putExtra("isShown", true);
					if(!isActivity){
						if (from == 0){
							intent.setClass(DeviceBindUserActivity.this, NewDeviceBindActivity.class);
						} else {
							intent.setClass(DeviceBindUserActivity.this, BindUserActivity.class);
						}
						startActivity(intent);
						finish();
					} else {
						// The pedometer flow just closes this screen.
						finish();
					}
					break;
				
			}
		}
	};
	
	/**
	 * Re-reads the device for the current family and opens SettingActivity if it is gone; this
	 * screen itself is not finished here.
	 */
	private void checkDeviceDelete(){
		String deviceId = mDevice.getDeviceId();
		LDeviceInfo tmpDevice =     deviceDao. findLDeviceInfoByDeviceIdAndFamily(deviceId, sharePreUtil.getFamilyId());
		if(tmpDevice==null){
			Intent intent = new Intent();
			intent.setClass(this, SettingActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	public boolean onEventExcuse(Event event) {
		
		if(event.getType() == "UI_TYPE__DELETE_DEVICE"){
			checkDeviceDelete();
		}
		
		// Returns false for every event.
		return false;
	}
}
