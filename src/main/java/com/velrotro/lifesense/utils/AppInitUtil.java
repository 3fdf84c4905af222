/*
 * Performs the app's one-time startup wiring, then reacts to a few later events through a Handler.
 * getInstance keeps one instance, which holds the Context it was first given. creatInit runs a
 * fixed sequence: it configures the provisioning client from manifest meta-data, switches to the
 * non-China URL settings, installs the crash handler, opens the database, registers with WeChat
 * and creates the WebView that loads news pages. It then copies the product table into the SDK,
 * starts Bluetooth and subscribes to relogin responses. Messages posted to handler open the device
 * dialog or the password dialog, or load a news page.
 */
package com.velrotro.lifesense.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velrotro.lifesense.activity.DeviceDialogActivity;
import com.velrotro.lifesense.activity.ModifyPswDialogActivity;
import com.velrotro.lifesense.control.Lifesense_CrashHandler;
import com.velrotro.lifesense.sdk.ble.BleConnectUtil;
import com.velrotro.lifesense.sdk.database.dao.DaoCenter;
import com.velrotro.lifesense.sdk.database.vo.LHealthNews;
import com.velrotro.lifesense.sdk.network.NConstants;
import com.velrotro.lifesense.sdk.network.event.Event;
import com.velrotro.lifesense.sdk.network.event.EventListener;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.network.event.NetEvent;
import com.velrotro.lifesense.sdk.util.BaseUrlContents;
import com.velrotro.lifesense.sdk.util.DeviceFilterSDK;
import com.velrotro.lifesense.sdk.util.DeviceHolder;
import com.velrotro.lifesense.sdk.util.MetadataUtil;
import com.velrotro.lifesense.sdk.util.SConstants;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.xtremeprog.provision.ProvisionClient;
import com.xtremeprog.sdk.ble.BleService;
import com.xtremeprog.sdk.ble.IBle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AppInitUtil {

	Context context;
	DaoCenter dao;// 数据库操作类;
	static AppInitUtil appInitUtil;

	DeviceHolder deviceHolder;

	ArrayList<LHealthNews> newsList = new ArrayList<LHealthNews>();

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so every
	 * message runs on that thread. The lint warning is suppressed because the anonymous subclass
	 * keeps a reference to the outer instance.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			super.dispatchMessage(msg);
			switch (msg.what) {

			// Opens DeviceDialogActivity with whatever value deleteDeviceType holds at that
			// moment.
			case MSG_DEVICE_FLAG:
				showDeviceDialog(deleteDeviceType);
				break;

			// Posted by reloginListener when a relogin answer carries response code 402.
			case PSW_MODIFY:
				Intent intent = new Intent();
				intent.setClass(context, ModifyPswDialogActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;
			case MSG_DOWNLOAD_NEWS:
				// An empty newsList, or a curNewsPosition past its end, throws here. The exception
				// is swallowed, so the message then loads nothing.
				try {
					loadNews(newsList.get(curNewsPosition));
				} catch (Exception e) {
				}
				break;

			default:
				break;
			}

		}

	};

	private AppInitUtil(Context context) {
		this.context = context;
	}

	/**
	 * Lazily creates the single instance. The Context passed on the first call is stored for good,
	 * and the argument of any later call is ignored.
	 */
	public static AppInitUtil getInstance(Context context) {
		if (appInitUtil == null)
			appInitUtil = new AppInitUtil(context);
		return appInitUtil;

	}

	public void creatInit() {
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// The provisioning client is keyed by the PROVISION_APPKEY meta-data entry. If the
			// package lookup fails, only an error is logged and startup continues.
			ProvisionClient.getInstance(appInfo.metaData
					.getString("PROVISION_APPKEY"));
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("", "provision init error");
		}

		// Both the shared flag and the URL helper are set to the non-China configuration before
		// Bluetooth and event registration start below.
		SConstants.isChn = false;
		BaseUrlContents.setChn(false);

		Lifesense_CrashHandler crashHandler = Lifesense_CrashHandler
				.getInstance();
		crashHandler.init(context);

		deviceHolder = DeviceHolder.getInstance();
		dao = DaoCenter.getInstance();
		dao.initDaoCenter(context);
		dao.open();

		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(SConstants.WECHAT_APP_ID);
		// The WebView has to exist before any MSG_DOWNLOAD_NEWS message is handled, because
		// loadNews calls it directly.
		mWebView = new WebView(context);
		initUIdataToSdk();

		initBle();
		EventManager.getInstance(context).regeditResponse(reloginListener, NConstants.REQUEST_RELOGIN);
	}

	/** 会话超时后的自动登录被拒(密码已在别处修改)时，要求用户重新登录 */
	private EventListener reloginListener = new EventListener() {
		// A response code of 402 on a relogin request opens the password-change dialog. Other
		// codes do nothing, and the listener returns false in every case.
		public boolean onEventExcuse(Event event) {
			if (((NetEvent) event).getResponseObject().getResponseCode() == 402)
				handler.sendEmptyMessage(PSW_MODIFY);
			return false;
		}
	};

	private void initUIdataToSdk() {
		DeviceFilterSDK.setPRODUCT_INFOS(DeviceFilter.getPRODUCT_INFOS());
	}

	/**
	 * Publishes the app key read from manifest meta-data, then registers the Bluetooth service
	 * receiver. After that it asks the BLE interface to reconnect to the stored device address; a
	 * null IBle skips the reconnect.
	 */
	public void initBle() {
		String gizAppKey = MetadataUtil.getGizWitsAppKey(context);
		NConstants.setGizAppKey(gizAppKey);
		context.registerReceiver(
				BleConnectUtil.getInstance(context).getmBleReceiver(),
				BleService.getIntentFilter());
		IBle mBle = BleConnectUtil.getInstance(context).getIBle();
		if (mBle != null) {
			mBle.requestConnect(BleConnectUtil.getInstance(context)
					.getmDeviceAddress());
		}
	}

	private void showDeviceDialog(int typeCode) {
		Intent intent = new Intent();
		intent.setClass(context, DeviceDialogActivity.class);
		intent.putExtra("typeCode", typeCode);
		// FLAG_ACTIVITY_NEW_TASK is needed because the stored context need not be an Activity, and
		// starting an activity from a non-Activity Context requires a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}

	public final int MINUTES_MEMBERINFO_20_UPDATE = 999;
	public final int MINUTES_MEMBERINFO_20_UPLOAD = 998;
	private final int CONUTION_INIT_DATA = 787;
	private final int START_UPDATE_UPLOAD_THREAD = 777;
	private final int START_UPLOAD = 1;
	private final int START_UPDATE = 0;
	private final int PSW_MODIFY = 211;
	private final int IS_HTTP_RUN = 997;
	private final int START_UPDAT_NEWS = 627;
	private final int MSG_DOWNLOAD_NEWS = 881;

	private List<Activity> activityList = new LinkedList<Activity>();

	private final int MSG_DEVICE_FLAG = 9;

	int deleteDeviceType;

	/**
	 * Queues IS_HTTP_RUN on handler after a delay of 5000 ms, that is 5 seconds.
	 */
	public void lowMemory() {
		handler.sendEmptyMessageDelayed(IS_HTTP_RUN, 5000);
	}

	WebView mWebView;

	/**
	 * Index into newsList that the MSG_DOWNLOAD_NEWS branch reads; it starts at the first item.
	 */
	int curNewsPosition = 0;

	private void loadNews(LHealthNews curNews) {
		mWebView.loadUrl(curNews.getNewsUrl());

	}

	SharePreUtil sharePreUtil;

}
