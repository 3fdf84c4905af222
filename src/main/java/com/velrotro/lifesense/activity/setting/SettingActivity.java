/*
 * Shows the settings screen: a grid of the current family's devices, links to the unit, account
 * and about pages, and a logout flow. Heavy setup is not done in onCreate; it posts messages to a
 * main-thread handler, which runs init, reloads the grid, or finishes logout. onResume reloads the
 * grid on every later visit, and device add or delete events from EventManager also trigger a
 * reload. Logout goes from the confirm dialog, through the network service and preferences, to a
 * handler message that clears the login data, opens the login screen and closes the app's other
 * screens.
 */
package com.velrotro.lifesense.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.stabxtom.thomson.R;
import com.umeng.analytics.MobclickAgent;
import com.velrotro.lifesense.activity.DeviceAdmin.BindUserActivity;
import com.velrotro.lifesense.activity.DeviceAdmin.SelectDeviceActivity;
import com.velrotro.lifesense.activity.LoginActivity;
import com.velrotro.lifesense.activity.MainPageActivity;
import com.velrotro.lifesense.adapter.DeviceAdapter;
import com.velrotro.lifesense.control.MyApplication;
import com.velrotro.lifesense.sdk.database.dao.LDeviceInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LDeviceInfo;
import com.velrotro.lifesense.sdk.enums.HardwareVersion;
import com.velrotro.lifesense.sdk.network.NetworkBackgroundService;
import com.velrotro.lifesense.sdk.network.NetworkServiceManager;
import com.velrotro.lifesense.sdk.network.event.Event;
import com.velrotro.lifesense.sdk.network.event.EventListener;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.network.impl.A2NetworkService;
import com.velrotro.lifesense.sdk.util.AppUtil;
import com.velrotro.lifesense.sdk.util.DialogUtil;
import com.velrotro.lifesense.sdk.util.SharePreUtil;

import java.util.List;
import java.util.Locale;

public class SettingActivity extends Activity implements OnClickListener,EventListener {
	
	List<Button> btnsList;
	LDeviceInfoDao deviceDao;
	GridView gvDevice;
	LinearLayout lyAbout,lyAccount,lyUnit,lyDevices,lyNoDevice;
	TextView tvAbout,tvBuyDevice,tvManageAccount,tvUnit;
	ImageView ivAddDevice;
	Button btnLogout,btnAddDevice;
	DialogUtil dialogUtil;
	//gv宽高
	int width;
	
	/**
	 * Device rows for the current family, filled by initData; the grid click listener indexes into
	 * this list by position.
	 */
	List<LDeviceInfo> devices = null;
	String familyId;
	MyApplication mApp;
	DialogUtil mDialogUtil;
	
	private final int MSG_LOGOUT_SUCCESS = 2;
	private final int FLAG_UPDATE_UI = 3;
	private final int FLAG_INIT = 4;

	DeviceAdapter mAdapter;
	A2NetworkService networkService;

	SharePreUtil shareUtil;
	/**
	 * Every UI change runs on this handler. What 1 opens a dialog offering to add a device,
	 * MSG_LOGOUT_SUCCESS ends the session, FLAG_UPDATE_UI reloads the device grid, and FLAG_INIT
	 * runs the first-time setup.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(!DialogUtil.getIsShowing()){
			    	List<Button> btnsList = DialogUtil.showDialogTwoBtn(SettingActivity.this,
		    				R.string.add_device_now, R.string.cancel, R.string.dialog_ok);
					btnsList.get(0).setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							DialogUtil.dismissDialog();
							
						}
					});
					btnsList.get(1).setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							DialogUtil.dismissDialog();
							Intent intent = new Intent();
				        	intent.setClass(SettingActivity.this, SelectDeviceActivity.class);
				        	startActivity(intent);			
						}					
					});
			    }
				break;	
			
			case MSG_LOGOUT_SUCCESS:
				// This runs after the logout button handler has stopped the background service and
				// logged out. Clearing the saved login comes before LoginActivity starts, so the
				// login screen never sees the old family id.
				DialogUtil.dismissDialog();
				clearLoginInfo();
				//销毁所有的项目页面
				MyApplication myApp = (MyApplication) getApplication();
				Intent loginIntent = new Intent(SettingActivity.this,LoginActivity.class);
				startActivity(loginIntent);
				MainPageActivity.editFlag = true;
				MainPageActivity.mainPageActivity.finish();
				AppUtil.getInstance(SettingActivity.this).exit();
				SettingActivity.this.finish();
				break;
			case FLAG_UPDATE_UI:
				initData();
				break;
			case FLAG_INIT:
				init();
				break;
			default:
				break;
			}
		};
	};
    /**
     * 清除登录信息
     */
    private void clearLoginInfo(){
    	// An empty family id marks the session as logged out. A saved user name is cleared only
    	// when it starts with the "_baidu_" prefix; any other name is kept.
    	shareUtil.putFamilyId("");
    	if(shareUtil.getUserName().startsWith("_baidu_")){
    		shareUtil.putUserName("");
    	}
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
    	networkService = (A2NetworkService)NetworkServiceManager.getService(HardwareVersion.A2,getBaseContext());	
		shareUtil = new SharePreUtil(this);
		// This must come before setContentView, which runs later inside init when FLAG_INIT is
		// handled.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mApp = (MyApplication) this.getApplication();	
    	language = Locale.getDefault().getLanguage();
		// init is posted rather than called, so layout inflation and the first data load run on a
		// later pass of the main loop, after onCreate has returned.
		Message msg = new Message();
		msg.what=FLAG_INIT;
		handler.sendMessage(msg);
    	// Both event types lead to onEventExcuse, which asks the handler for a grid reload.
    	String[] str = {"UI_TYPE__DELETE_DEVICE", "UI_TYPE__ADD_DEVICE"};
    	EventManager.getInstance(this).regeditResponse(this, str);
	}

	private void init(){
		mDialogUtil = DialogUtil.instance();
		setContentView(R.layout.activity_devices_manager);
		
		initUI();
		deviceDao = LDeviceInfoDao.getInstance();
		//获取整个屏幕的宽高等信息
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		mApp = (MyApplication)this.getApplication();
		// isFirst turns false only here. Until then onResume skips initData, because views and
		// deviceDao do not exist yet.
		initData();
		isFirst = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        MobclickAgent.onResume(this);
        // On first launch onResume usually runs before the posted FLAG_INIT message, so isFirst
        // stops initData from using views that are still null.
        if(!isFirst){
	        initData();
        }
	}
	
	@Override
	public void onBackPressed() {
		MainPageActivity.editFlag = true;
		Intent intent = new Intent();
		intent.setClass(this, MainPageActivity.class);
		startActivity(intent);
		this.finish();
	}
	
	private void initData() {
		Log.w("", "-initData-");
		familyId = shareUtil.getFamilyId();
		Log.w("", "----setting familyId-----"+familyId);
		// The family id is read again from preferences on each call, so after logout, or a switch
		// to another family, the grid shows the new family's devices.
		devices = deviceDao.findLDeviceInfoByfamilyId(familyId);
		// The -1 default sends a null list down the same "no devices" branch as an empty one.
		int size = -1;
		if(devices!=null){
			size = devices.size();
		}
		if(size>0){//存在设备
			mAdapter = new DeviceAdapter(this,devices,width);
			gvDevice.setAdapter(mAdapter);
			lyNoDevice.setVisibility(View.GONE);
			lyDevices.setVisibility(View.VISIBLE);	
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)gvDevice.getLayoutParams();
			// Rows are rounded up at three devices per row. The grid gets a fixed height of
			// width/3.4 per row. For example, a width of 1080 with 4 devices gives 2 rows and
			// (1080/3.4)*2 = 635 px.
			int row = size/3;
			if(size%3!=0){
				row++;
			}
			layoutParams.height = (int) ((width/3.4)*row);
			gvDevice.setLayoutParams(layoutParams);
			gvDevice.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
					// If the position is out of range, the id stays empty and the lookup below
					// returns nothing, so no screen opens.
					String deviceId = "";
					try {
						deviceId = devices.get(position).getDeviceId();
					} catch (Exception e) {	}
					// The device is looked up again by id and the current family, and
					// BindUserActivity opens only if that device still exists.
					LDeviceInfo device = deviceDao.findLDeviceInfoByDeviceIdAndFamily(deviceId, shareUtil.getFamilyId());
					if(device!=null){
						Intent intent = new Intent();
						intent.putExtra("deviceId", deviceId);
						intent.setClass(SettingActivity.this, BindUserActivity.class);
						startActivity(intent);			
					}
					
				}
			});
		}else{
			lyDevices.setVisibility(View.GONE);
			lyNoDevice.setVisibility(View.VISIBLE);
		}
	}
	boolean isFirst = true;
	private void initUI() {
		lyNoDevice = (LinearLayout)findViewById(R.id.ly_nodevice);
		lyDevices = (LinearLayout)findViewById(R.id.ly_devices);
		gvDevice = (GridView) findViewById(R.id.gv_devices);
		ivAddDevice = (ImageView)findViewById(R.id.iv_adddevice);
		tvBuyDevice = (TextView)findViewById(R.id.tv_buydevice);
		
		tvUnit = (TextView)findViewById(R.id.manage_account_tv);
		tvManageAccount = (TextView)findViewById(R.id.about_tv);
		tvAbout = (TextView)findViewById(R.id.logout_tv);
		btnLogout = (Button)findViewById(R.id.btn_logout);
		btnAddDevice = (Button)findViewById(R.id.btn_add_device);
		lyUnit = (LinearLayout)findViewById(R.id.manage_account_layout);
		lyAccount = (LinearLayout)findViewById(R.id.about_layout);
		// For login type 1 the account row is hidden, so its click handler can never fire.
		if(shareUtil.getLoginType()==1){
			lyAccount.setVisibility(View.GONE);
		}
		lyAbout = (LinearLayout)findViewById(R.id.logout_layout);
		
		ivAddDevice.setOnClickListener(this);
		tvBuyDevice.setOnClickListener(this);
		btnLogout.setOnClickListener(this);
		btnAddDevice.setOnClickListener(this);
		lyUnit.setOnClickListener(this);
		lyAccount.setOnClickListener(this);
		lyAbout.setOnClickListener(this);
	}

	public void backClick(View v){
		MainPageActivity.editFlag = true;
		Intent intent = new Intent();
		intent.setClass(this, MainPageActivity.class);
		startActivity(intent);
		this.finish();
	}
	private String language;
	@Override
	public void onClick(View v) {
		// The view ids do not match the pages they open: manage_account_layout opens UnitActivity,
		// about_layout opens AmountActivity, and logout_layout opens AboutActivity.
		switch (v.getId()) {
		case R.id.btn_add_device:
		case R.id.iv_adddevice:
			Intent intent = new Intent();
			intent.setClass(this, SelectDeviceActivity.class);
			startActivity(intent);
			break;
		case R.id.manage_account_layout:
			intent = new Intent(SettingActivity.this,UnitActivity.class);
			startActivity(intent);
			break;
		case R.id.about_layout:
			intent = new Intent(SettingActivity.this,AmountActivity.class);
			startActivity(intent);
			break;
		case R.id.logout_layout:
			intent = new Intent(SettingActivity.this,AboutActivity.class);			
			startActivity(intent);		
			break;
		case R.id.btn_logout:
			showExitDialog();		
			break;
		default:
			break;
		}
	}

    public void showExitDialog() {
    	// Any open dialog is closed first, so the two returned buttons belong to this logout
    	// prompt. Button 0 is cancel and button 1 confirms.
    	DialogUtil.dismissDialog();
    	List<Button> btnsList = DialogUtil.showDialogTwoBtn(SettingActivity.this,
				R.string.logout_tips, R.string.cancel, R.string.yes);
    	Button btn0 = btnsList.get(0);
    	Button btn1 = btnsList.get(1);
    	btn0.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				DialogUtil.dismissDialog();
			}
    	});
    	btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 //注销服务
				SettingActivity.this.getApplicationContext().stopService(new Intent().setClass(SettingActivity.this,
	                        NetworkBackgroundService.class));
				networkService.logout();
				shareUtil.putIsAutoLogin(false);
				DialogUtil.dismissDialog();
				// The rest of the teardown runs through the handler as MSG_LOGOUT_SUCCESS.
				Message msg = new Message();
				msg.what = MSG_LOGOUT_SUCCESS;
				handler.sendMessage(msg);
			}
    	});    			
    }

	@Override
	protected void onPause() {
		super.onPause();
        MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearCache();
	}

	/**
	 * Drops the cached lists when the activity is destroyed, and swallows any exception so that
	 * onDestroy always completes.
	 */
	private void clearCache() {
		try{
			if(btnsList!=null){
				btnsList.clear();
				btnsList = null;
			}
			if(devices!=null){
				devices.clear();
				devices = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	@Subscribe
	public boolean onEventExcuse(Event event) {
		// Reloads the grid only for the two event types registered in onCreate. Posting to the
		// handler moves the work onto the main thread.
		if(event.type == "UI_TYPE__DELETE_DEVICE"||
				event.type == "UI_TYPE__ADD_DEVICE"){
			Message msg = new Message();
			msg.what=FLAG_UPDATE_UI;
			handler.sendMessage(msg);
		}
		return false;
	}
}
