/*
 * Serves as the start screen: each time it resumes, it asks the network service for the latest app
 * version and, three seconds later, sends the user to login or to the main page depending on
 * whether a saved family record exists. The version reply arrives through the event listener. When
 * the server version sorts after the installed one, a dialog is posted through the same handler.
 * Showing that dialog sets a flag that stops the timed move and leaves the choice to the dialog's
 * buttons.
 */
package com.velrotro.lifesense;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.android.gms.common.api.GoogleApiClient;
import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.LoginActivity;
import com.velrotro.lifesense.activity.MainPageActivity;
import com.velrotro.lifesense.sdk.database.dao.LFamilyInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LFamilyInfo;
import com.velrotro.lifesense.sdk.enums.HardwareVersion;
import com.velrotro.lifesense.sdk.network.NetworkServiceManager;
import com.velrotro.lifesense.sdk.network.event.Event;
import com.velrotro.lifesense.sdk.network.event.EventListener;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.network.event.NetEvent;
import com.velrotro.lifesense.sdk.network.impl.A2NetworkService;
import com.velrotro.lifesense.sdk.network.model.AndroidVersion;
import com.velrotro.lifesense.sdk.network.model.ResponseObject;
import com.velrotro.lifesense.sdk.util.DialogUtil;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.utils.SDKInitUtil;

import java.util.List;

public class LWelcomeActivity extends FragmentActivity implements
		EventListener {
	Button btnTest;
	A2NetworkService networkService;
	SharePreUtil sharePreUtil;
	/**
	 * Download link copied from the version reply just before the dialog message is posted, so the
	 * handler can pass it to the dialog.
	 */
	String url = "";
	String familyId;
	LMemberInfoDao memberInfoDao;
	private LFamilyInfoDao familyInfoDao;
	DialogUtil dialogUtil = new DialogUtil();
	String name;
	String psw;
	boolean timeOutFlag = true;
	long AUTO_LOGIN_OT = 10 * 1000;
	/**
	 * Set once the update dialog is shown; after that the timed check does nothing and only the
	 * dialog buttons navigate.
	 */
	private boolean mDlgShow = false;
	private final int MSG_CHECK_AUTO_LOGIN = 3;
	private final int MSG_SHOW_NEW_VER_DIALOG = 9;

	private GoogleApiClient mClient = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitUtil.init();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lwelcome);
		sharePreUtil = new SharePreUtil(this);
		networkService = (A2NetworkService) NetworkServiceManager.getService(
				HardwareVersion.A2, getBaseContext());

		memberInfoDao = LMemberInfoDao.getInstance();
		familyInfoDao = LFamilyInfoDao.getInstance();

		// Subscribes to the version response by its type string; onEventExcuse filters on the same
		// string, so both must match.
		EventManager.getInstance(LWelcomeActivity.this).regeditResponse(
				LWelcomeActivity.this, "REQUEST_LATEST_VER");

	}

	private void checkLatestVersion() {
		// Fires the request and returns at once; the reply comes back later through onEventExcuse.
		// Each resume repeats both the request and the delayed check.
		networkService.getLatestAndroidVersion();
		// Decide between login and main page after a short delay
		mHandler.sendEmptyMessageDelayed(MSG_CHECK_AUTO_LOGIN, 3000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.checkLatestVersion();
	}

	/**
	 * Built on the main thread during field initialization, so the delayed check and the dialog
	 * message both run there, one after the other.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_CHECK_AUTO_LOGIN) {
				if (!mDlgShow) {
					if (!isLogged()) {
						goToLogin();
					} else {
						goToMainPage();
					}
				}
			} else if (msg.what == MSG_SHOW_NEW_VER_DIALOG && !isFinishing()) {
				// An answer after the start has moved on finds this screen closed: no dialog.
				showNewVersionDialog(url);
			}

		}

	};

	private void goToLogin() {
		Intent intent = new Intent(LWelcomeActivity.this, LoginActivity.class);

		startActivity(intent);
		finish();
	}

	/**
	 * Counts as logged in only when the family id saved in preferences matches a stored family
	 * record; otherwise the caller sends the user to login.
	 */
	private boolean isLogged() {
		familyId = sharePreUtil.getFamilyId();
		LFamilyInfo familyInfo = familyInfoDao.findLLFamilyInfoById(familyId);
		if (familyInfo != null) {
			return true;
		}
		return false;
	}

	private void goToMainPage() {
		// Both flags are set before the main page starts, and finishing afterwards removes this
		// screen from the back stack.
		sharePreUtil.putIsFirstUnknow(true);
		MainPageActivity.editFlag = true;
		Intent intent = new Intent();
		intent.setClass(LWelcomeActivity.this, MainPageActivity.class);
		startActivity(intent);

		this.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onEventExcuse(Event arg0) {
		String eventType = arg0.getType();
		// The cast treats every event delivered here as a NetEvent; the reply is passed on only
		// for the version type with code 200, and every event returns false.
		ResponseObject responseObject = ((NetEvent) arg0).getResponseObject();
		int responseCode = responseObject.getResponseCode();
		if ("REQUEST_LATEST_VER".equals(eventType)
				&& responseCode == 200) {
			doAfterGetVersion(responseObject);
		}
		return false;
	}

	private void doAfterGetVersion(ResponseObject responseObject) {

		if (responseObject.getResponseCode() == 200) {
			timeOutFlag = false;
			String url = "";
			// Fallback used when the reply carries no version object, or its version is empty or
			// the text null, so the comparison below always has a value.
			String verS = "B001";
			AndroidVersion ver = (AndroidVersion) responseObject.getObj();
			if (ver != null) {
				url = ver.getDownloadUrl();
				verS = ver.getVersion();
			}
			if (verS == null || "".equals(verS) || "null".equals(verS)) {
				verS = "B001";
			}
			// Plain string comparison, character by character: an installed name of 1.0-B003 gives
			// B003, and against a server B005 the result is negative, so the dialog is posted. An
			// installed name without a hyphen gives an empty string, which sorts before any
			// non-empty version.
			if (getAppVersionName(LWelcomeActivity.this).compareTo(verS) < 0) {
				this.url = url;
				mHandler.sendEmptyMessage(MSG_SHOW_NEW_VER_DIALOG);
			}

		}

	}

	private void showNewVersionDialog(final String url) {
		mDlgShow = true;
		DialogUtil.dismissDialog();
		List<Button> btns = DialogUtil.showDialogTwoBtn(
				LWelcomeActivity.this, R.string.new_ver,
				R.string.cancel, R.string.dialog_ok);
		Button dialogBtn1 = btns.get(0);
		// The first button continues exactly as the timed check would; the second opens the link
		// and leaves both the dialog and this screen in place.
		dialogBtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.dismissDialog();
				if (!isLogged()) {
					goToLogin();
				} else {
					goToMainPage();
				}
			}
		});
		Button dialogBtn2 = btns.get(1);
		dialogBtn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");

				Uri content_url = Uri.parse(url);

				intent.setData(content_url);

				startActivity(intent);
			}
		});

	}

	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			if (TextUtils.isEmpty(pi.versionName)) {
				versionName = "";
			} else {
				// Keeps only the part between the first and second hyphen: 2.1-B010 gives B010,
				// and so does 2.1-B010-x. Any lookup failure is printed and leaves the empty
				// string.
				String[] splits = pi.versionName.split("-");
				if (splits.length < 2) {
					versionName = "";
				} else {
					versionName = splits[1];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

}
