/*
 * Changes the signed-in account's username after checking the current password and that the new
 * name is free. A save tap checks connectivity and the email format, then logs in with the stored
 * username and the MD5 of the typed password. Each network reply arrives in onEventExcuse, which
 * routes it to a doAfter method that posts a message to the handler. The chain runs login, then
 * existUsername, then updateAccount; on success, updateAccoutLocal clears the pending-sync flag,
 * saves the record and stores the new name in preferences. The userName field carries the new name
 * across these asynchronous steps.
 */
package com.velrotro.lifesense.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.BaseActivity;
import com.velrotro.lifesense.sdk.database.dao.LFamilyInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LFamilyInfo;
import com.velrotro.lifesense.sdk.network.event.Event;
import com.velrotro.lifesense.sdk.network.event.EventListener;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.network.event.NetEvent;
import com.velrotro.lifesense.sdk.network.model.ResponseObject;
import com.velrotro.lifesense.sdk.util.DialogUtil;
import com.velrotro.lifesense.sdk.util.MD5Util;
import com.velrotro.lifesense.sdk.util.NetworkUtil;
import com.velrotro.lifesense.sdk.util.RLog;
import com.velrotro.lifesense.sdk.util.SharePreUtil;

public class ModifyAccountActivity extends BaseActivity implements EventListener {

	EditText etNewAccount, etPsw;
	Button btnSave;
	SharePreUtil sharePreUtil;
	LFamilyInfoDao familyInfoDao;
	DialogUtil dialogUtil;
	LFamilyInfo curFamilyInfo;
	String userName;
	private final int MSG_NAME_EXIST = 0;// 用户已经被注册,请尝试其他用户名
	private final int MSG_NOT_EXIST = 1;
	private final int MSG_UPLOAD_SUCCESS = 3;
	private final int SHOW_PSW_ERROR_DIALOG = 123;// 密码错误

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCenterView(R.layout.activity_modify_account);
		setTopText(R.string.text_account_edit);
		findViews();
		familyInfoDao = LFamilyInfoDao.getInstance();
		sharePreUtil = new SharePreUtil(this);
		dialogUtil = DialogUtil.instance();
		setRightButton(View.INVISIBLE);

		String[] types = new String[] {
				"REQUEST_EXISTUSERNAME",
				"REQUEST_UPLOADDATA",
				"REQUEST_LOGIN",
				"REQUEST_UPDATEFAMILYACCOUNT" };
		// Registers for all four reply types this screen handles; onEventExcuse ignores any other
		// type.
		EventManager.getInstance(this).regeditResponse(this, types);
	}
	
	protected void showFaildDialog() {
		DialogUtil.dismissDialog();
		Button btn = dialogUtil.showDialogSingleBtn(this,
				R.string.io_error, R.string.dialog_ok);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.dismissDialog();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the record on each resume, so curFamilyInfo reflects the stored state before a
		// save chain starts.
		curFamilyId = sharePreUtil.getFamilyId();
		curFamilyInfo = LFamilyInfoDao.getInstance().findLLFamilyInfoById(
				curFamilyId);
	}

	private void modifyAccount() {
		// Lowercases again so the name sent matches the lowercased form compared in doAfterLogin.
		userName = userName.toLowerCase();
		curFamilyInfo.setUsername(userName);
		// Marks the record as unsynced (1) before the request; updateAccoutLocal resets it to 0
		// only after a 200 reply.
		curFamilyInfo.setPendingSync(1);
		networkService.updateAccount(curFamilyInfo);
		DialogUtil.dismissDialog();
		dialogUtil.showLoadingDialog(this);
	}

	private final int UPDATE_ACCOUNT_SUCCESS = 9;
	private final int UPDATE_ACCOUNT_FAILD = 11;

	private void updateAccoutLocal() {
		curFamilyInfo.setPendingSync(0);
		familyInfoDao.update(curFamilyInfo);
		// Preferences get the new name only after the server accepts it, so later logins from this
		// screen sign in with it.
		sharePreUtil.putUserName(userName);
		DialogUtil.dismissDialog();
		Button btn = dialogUtil.showDialogSingleBtn(this,
				R.string.modify_account_success, R.string.confirm);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.dismissDialog();
				finish();
			}
		});
	}

	private void findViews() {
		etNewAccount = (EditText) findViewById(R.id.et_new_acctount);
		etPsw = (EditText) findViewById(R.id.et_psw);
		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The loading dialog opens for every click; each early return below dismisses it before
		// showing its own dialog.
		dialogUtil.showLoadingDialog(this);
		switch (v.getId()) {
		case R.id.btn_save:
			/* 判断网络状况 */
			boolean mobileIsAvailable = NetworkUtil.mobileIsAvailable(getApplicationContext());
			boolean wifikIsAvailable = NetworkUtil.wifikIsAvailable(getApplicationContext());
			// Stored in the field because the login and name-check replies need it later.
			userName = etNewAccount.getText().toString().toLowerCase();
			if (!mobileIsAvailable && !wifikIsAvailable) {
				DialogUtil.dismissDialog();
				Button netConnectBtn = dialogUtil.showDialogSingleBtn(this,
						R.string.check_network, R.string.dialog_ok);
				netConnectBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtil.dismissDialog();
					}
				});
				return;
			}
			/* 验证邮箱 */
			if (!Patterns.EMAIL_ADDRESS.matcher(
					etNewAccount.getText()).matches()) {
				DialogUtil.dismissDialog();
				dialogUtil.showDialogSingleBtn(this,
						R.string.Invalid_email_address, R.string.btn_ok);
				return;
			}
			// This local shadows the field: it holds the current stored name used to sign in,
			// while the field keeps the new name.
			String userName = sharePreUtil.getUserName().toLowerCase();
			MD5Util md5Util = new MD5Util();
			String psw = md5Util.getMD5ofStr(etPsw.getText().toString());
			// Login serves only to check the typed password against the current account; its reply
			// continues the chain in doAfterLogin.
			networkService.login(userName, psw,
					sharePreUtil.getMobildId(userName));

			break;

		default:
			break;
		}
	}

	private void doAfterUpdateAccount(ResponseObject responseObject) {
		if (responseObject.getResponseCode() == 200) {
			Message msg = new Message();
			msg.what = UPDATE_ACCOUNT_SUCCESS;
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = UPDATE_ACCOUNT_FAILD;
			handler.sendMessage(msg);
		}
	}

	private void doAfterLogin(ResponseObject responseObject) {
		int responseCode = responseObject.getResponseCode();
		RLog.w("login-code", "" + responseCode);
		switch (responseCode) {
		case 200:
			if (userName != null) {
				userName = userName.toLowerCase();
				// 用户名没有修改
				if (userName.equals(sharePreUtil.getUserName())) {
					Message msg = new Message();
					msg.what = MSG_NAME_EXIST;
					handler.sendMessage(msg);
					return;
				}
				// The next reply arrives as REQUEST_EXISTUSERNAME and is handled by
				// doAfterCheckUserName.
				networkService.existUsername(userName);
				DialogUtil.dismissDialog();
				dialogUtil.showLoadingDialog(this);

			}

			break;
		case 402:// 密码错误
			RLog.w("login-code", "psw error");
			Message msg = new Message();
			msg.what = SHOW_PSW_ERROR_DIALOG;
			handler.sendMessage(msg);
			break;
		default:
			// Any other login code ends the chain with the general failure dialog.
			handler.sendEmptyMessage(UPDATE_ACCOUNT_FAILD);
			break;
		}
	}
	private void showPswErrorDialog() {
		DialogUtil.dismissDialog();
		Button btn = dialogUtil.showDialogSingleBtn(this, R.string.psw_error,
				R.string.dialog_ok);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DialogUtil.dismissDialog();
			}
		});
	}
	
	private void doAfterUploadData(ResponseObject responseObject) {
		int responseCode = responseObject.getResponseCode();
		switch (responseCode) {
		case 200:
			Message msg = new Message();
			msg.what = MSG_UPLOAD_SUCCESS;
			handler.sendMessage(msg);
			break;
		}
	}

	private void doAfterCheckUserName(ResponseObject responseObject) {
		// Only code 421 counts as taken; every other reply code, errors included, is treated as
		// free and goes on to modifyAccount.
		if (responseObject.getResponseCode() == 421) {
			Message msg = new Message();
			msg.what = MSG_NAME_EXIST;
			handler.sendMessage(msg);
		} else {// 用户名没有被注册过——修改账号
			Message msg = new Message();
			msg.what = MSG_NOT_EXIST;
			handler.sendMessage(msg);
		}

	}

	/**
	 * Bound to the thread that builds the activity, so dialogs and DAO writes triggered by network
	 * replies run there. MSG_NAME_EXIST is posted both for an unchanged name and for a taken one.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPLOAD_SUCCESS:
				curFamilyInfo.setPendingSync(0);
				familyInfoDao.update(curFamilyInfo);
				break;
			case MSG_NOT_EXIST:
				modifyAccount();
				break;
			case MSG_NAME_EXIST:
				DialogUtil.dismissDialog();
				Button passwordLengthBtn = dialogUtil.showDialogSingleBtn(
						ModifyAccountActivity.this,
						R.string.user_is_exist,
						R.string.confirm);
				passwordLengthBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clears the entered name so a different one must be typed before saving
						// again.
						etNewAccount.setText("");
						DialogUtil.dismissDialog();
					}
				});
				break;
			case SHOW_PSW_ERROR_DIALOG:// 密码错误
				showPswErrorDialog();
				break;
				
			case UPDATE_ACCOUNT_SUCCESS:// 修改家庭成功
				updateAccoutLocal();
				break;
				
			case UPDATE_ACCOUNT_FAILD:// 修改家庭失败
				showFaildDialog();
				break;
			
			}
		};
	};

	@Override
	public boolean onEventExcuse(Event event) {
		String type = event.getType();
		switch (type) {
		case "REQUEST_UPLOADDATA":
			ResponseObject responseObject = ((NetEvent) event)
					.getResponseObject();
			doAfterUploadData(responseObject);
			break;
		case "REQUEST_LOGIN":
			responseObject = ((NetEvent) event).getResponseObject();
			doAfterLogin(responseObject);
			break;
		case "REQUEST_EXISTUSERNAME":
			responseObject = ((NetEvent) event).getResponseObject();
			doAfterCheckUserName(responseObject);
			break;
			
		case "REQUEST_UPDATEFAMILYACCOUNT":
			responseObject = ((NetEvent) event).getResponseObject();
			doAfterUpdateAccount(responseObject);
			break;
		}
		return false;
	}

}
