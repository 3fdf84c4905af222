/*
 * Lets the signed-in account change its password. When the old-password box loses focus, a login
 * request checks it against the server. Save runs local checks in checkData, puts the MD5 of the
 * new password into the cached family record and sends an account update. A 5-second timer only
 * closes the loading dialog. Replies come in through onEventExcuse and are routed by type to the
 * doAfter methods, which post codes to handler; on success, handler writes the record to the
 * database and the new hash to preferences. checkPswFlag and updatingFlag tie replies to requests
 * this screen made.
 */
package com.velrotro.lifesense.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.velrotro.lifesense.sdk.util.SharePreUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ModifyPasswordActivity1  extends BaseActivity implements EventListener {
	EditText etPsw;// 输入原始密码
	EditText etNewPsw;// 新密码录入框
	EditText etConfirmPsw;// 确认密码录入框
	Button btnSave;// 保存按钮
	String newPsw;// 新密码
	SharePreUtil sharePreUtil;// 首选项
	DialogUtil dialogUtil;// 对话框
	LFamilyInfoDao familyInfoDao;
	LFamilyInfo curFamilyInfo;
	/**
	 * Set when a login is sent only to verify the old password; doAfterReLogin reacts to a 402
	 * only while it is set, then clears it.
	 */
	boolean checkPswFlag = false;
	/**
	 * True from sending the account update until its reply; doAfterUpload treats an upload 200 as
	 * success only while it is set.
	 */
	boolean updatingFlag = false;
	/**
	 * Message codes read by handler; each picks one dialog or action.
	 */
	private final int MSG_INPUT_PSW = 0;// 提示输入密码
	private final int MSG_INPUT_CORRECT_PSW = 1;// 输入正确密码
	private final int MSG_PSW_DONOT_MATCH = 2;// 密码不匹配
	private final int MSG_UPLOAD_SUCCESS = 3;// 成功上传用户信息
	private final int MSG_NEW_OLD_SAME = 4;// 新老密码一致
	private final int MSG_INPUT_NEW_PSW = 5;// 提示输入新密码
	private final int MSG_BACK = 7;// 按返回键
	private final int MSG_CHECK_PSW_FAILD = 8;
	TimerTask overTimeTask = null;
	Timer overTimer = null;
	/**
	 * 5000 ms after sending the update, overTimeToDo closes the loading dialog even if no reply
	 * came; the request itself is left running.
	 */
	private final int OVER_TIME = 5 * 1000;
	private final int MSG_UPDATE_FAILD = 9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCenterView(R.layout.activity_modity_psw);
		setTopText(R.string.title_modify_password);
		setRightButton(View.INVISIBLE);
		findViews();
		sharePreUtil = new SharePreUtil(this);
		dialogUtil = DialogUtil.instance();
		familyInfoDao = LFamilyInfoDao.getInstance();
		sharePreUtil = new SharePreUtil(this);
		// 网络侦听注册
		String[] types = {"REQUEST_UPLOADDATA",
				"REQUEST_LOGIN","REQUEST_UPDATEFAMILYACCOUNT"
				};
		// Registers for these three request types so their replies reach onEventExcuse.
		EventManager.getInstance(this).regeditResponse(this, types);
	}

	protected void updateFaild() {
		dialogUtil.showDialogSingleBtn(this, R.string.io_error, R.string.dialog_ok);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume so modifyProcess edits the stored record of the current family
		// id.
		curFamilyInfo = familyInfoDao.findLLFamilyInfoById(sharePreUtil.getFamilyId());
	}

	// 获取各个视图
	private void findViews() {
		etPsw = (EditText) findViewById(R.id.et_psw);
		etNewPsw = (EditText) findViewById(R.id.et_new_psw);
		etConfirmPsw = (EditText) findViewById(R.id.et_confirm_new_psw);
		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
		etPsw.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean isFocous) {
				// Runs only when focus leaves the box; an empty box is still hashed and sent.
				if (!(isFocous)) {
					String md5Psw = new MD5Util().getMD5ofStr(etPsw.getText().toString());
					String userName = sharePreUtil.getUserName().toLowerCase();
					// The user name is lowercased and the typed text is MD5-hashed; the reply is
					// handled in doAfterReLogin.
					networkService.login(userName, md5Psw, sharePreUtil.getMobildId(userName));
					checkPswFlag = true;
				}
			}
		});
		etNewPsw.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean isFocous) {
				if (!(isFocous)) {
					String tmpPsw = etNewPsw.getText().toString();
					// Allowed range is 6 to 16 characters inclusive: 5 shows the error, 16 passes.
					// This is only a warning; checkData checks the length again on save.
					if ((tmpPsw.length() < 6) || (tmpPsw.length() > 16)) {
						dialogUtil.showDialogSingleBtn(ModifyPasswordActivity1.this,
								R.string.password_length_error, R.string.confirm);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_save:
			modifyProcess();
			break;
		}
	}

	/**
	 * 修改密码流程 1，检查数据的有效性 2，上传到服务器端 3，修改本地数据
	 */
	private void modifyProcess() {
		if (checkData()) {
			// 更新本地
			curFamilyInfo.setPassword(new MD5Util().getMD5ofStr(newPsw));
			curFamilyInfo.setPendingSync(1);
			dialogUtil.showLoadingDialog(this);
			updatingFlag = true;
			networkService.updateAccount(curFamilyInfo);
			// Started after the request, replacing any earlier timer.
			startOverTimer(OVER_TIME);
		}
	}

	// //////////////////////////数据更新开始/////////////////////////////
	/**
	 * 参数验证，输入符合要求时返回true
	 */
	private boolean checkData() {
		// Checks run in a fixed order: old password empty, old hash differs from the stored one,
		// new password empty, confirmation differs, new hash equals the old one, length. The first
		// failure reports and false is returned. Inputs are trimmed, so "abc123 " counts as 6
		// characters.
		boolean z = false;
		String uiPsw = etPsw.getText().toString().trim();
		if ((uiPsw == null) || uiPsw.equals("")) {
			Message msg = new Message();
			msg.what = MSG_INPUT_PSW;
			handler.sendMessage(msg);
		} else {
			// Compares against the record read fresh from the database, not against curFamilyInfo.
			String psw = familyInfoDao.findLLFamilyInfoById(sharePreUtil.getFamilyId()).getPassword();
			newPsw = etNewPsw.getText().toString().trim();
			if (!new MD5Util().getMD5ofStr(uiPsw).equals(psw)) {
				Message msg = new Message();
				msg.what = MSG_INPUT_CORRECT_PSW;
				handler.sendMessage(msg);
			} else if ((newPsw == null) || newPsw.equals("")) {
				Message msg = new Message();
				msg.what = MSG_INPUT_NEW_PSW;
				handler.sendMessage(msg);
			} else {
				String confirmPsw = etConfirmPsw.getText().toString().trim();
				if (!(newPsw.equals(confirmPsw))) {
					Message msg = new Message();
					msg.what = MSG_PSW_DONOT_MATCH;
					handler.sendMessage(msg);
				} else {
					if (new MD5Util().getMD5ofStr(newPsw).equals(psw)) {
						Message msg = new Message();
						msg.what = MSG_NEW_OLD_SAME;
						handler.sendMessage(msg);
					} else {
						if ((newPsw.length() >= 6)
								&& (newPsw.length() <= 16)) {
							z = true;
						} else {
							// Unlike the other failures, this dialog is shown directly instead of
							// through handler.
							dialogUtil.showDialogSingleBtn(this, R.string.password_length_error, R.string.confirm);
						}
					}
				}
			}
		}
		return z;
	}

	// //////////////////////////数据更新结束/////////////////////////////

	private void doAfterUpdateAccount(ResponseObject responseObject) {
		// Cleared before the code is checked, so a later REQUEST_UPLOADDATA 200 cannot post a
		// second success.
		updatingFlag = false;
		// Any code other than 200, such as 500, shows the io_error dialog.
		if (responseObject.getResponseCode()==200) {
			Message msg = new Message();
			msg.what = MSG_UPLOAD_SUCCESS;
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = MSG_UPDATE_FAILD;
			handler.sendMessage(msg);
		}
	}

	private void doAfterReLogin(ResponseObject responseObject) {
		int responseCode = responseObject.getResponseCode();
		// While verifying, only code 402 shows the error dialog; other codes are ignored, and the
		// flag is cleared after any reply. Login replies outside a check do nothing.
		if (checkPswFlag) {
			switch (responseCode) {
			case 402:// 密码不正确
				Message msg = new Message();
				msg.what = MSG_CHECK_PSW_FAILD;
				handler.sendMessage(msg);
				break;
			}
			checkPswFlag = false;
		} else {
			switch (responseCode) {
			default:
				break;
			}
		}

	}

	private void doAfterUpload(ResponseObject responseObject) {
		int responseCode = responseObject.getResponseCode();
		switch (responseCode) {
		case 200:
			if (!updatingFlag) {
				break;
			}
			Message msg = new Message();
			msg.what = MSG_UPLOAD_SUCCESS;
			handler.sendMessage(msg);
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopOverTimer();
	}

	private void startOverTimer(int time) {
		// Cancels any pending timer first so that only one timeout is ever scheduled.
		stopOverTimer();
		overTimer = new Timer();
		overTimeTask = new TimerTask() {
			@Override
			public void run() {
				overTimeToDo();
			}
		};
		overTimer.schedule(overTimeTask, time);
	}

	private void stopOverTimer() {
		if (overTimer != null) {
			overTimer.cancel();
			overTimer = null;
		}
		if (overTimeTask != null) {
			overTimeTask.cancel();
			overTimeTask = null;
		}
	}

	/**
	 * Runs on the Timer thread, not the main thread.
	 */
	private void overTimeToDo() {
		DialogUtil.dismissDialog();
	}

	@Override
	public void onBackPressed() {
		// With the old-password box empty, the screen goes straight to AmountActivity; otherwise a
		// dialog asks whether to save.
		if (etPsw.getText().toString().trim().equals("")) {
			Intent intent = new Intent();
			intent.setClass(this, AmountActivity.class);
			finish();
			startActivity(intent);
		} else {
			Message msg = new Message();
			msg.what = MSG_BACK;
			handler.sendMessage(msg);
		}
	}

	// 显示密码错误对话框
	private void showPswErrorDialog() {
		DialogUtil.dismissDialog();
		Button btn = dialogUtil.showDialogSingleBtn(this, R.string.input_correct_psw, R.string.confirm);
		// Clears the old password and takes focus back, so the next focus loss verifies again.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				etPsw.setText("");
				etPsw.requestFocus();
				DialogUtil.dismissDialog();
			}
		});
	}
	/**
	 * Receives codes from checkData and from the network callbacks and shows the matching dialog
	 * or completes the save.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_INPUT_PSW:// 提示输入密码
				dialogUtil.showDialogSingleBtn(ModifyPasswordActivity1.this,
						R.string.password_null, R.string.confirm);
				break;
			case MSG_INPUT_CORRECT_PSW:// 提示输入正确的密码
				dialogUtil.showDialogSingleBtn(ModifyPasswordActivity1.this,
						R.string.input_correct_psw, R.string.confirm);
				break;
			case MSG_PSW_DONOT_MATCH:// 新密码与确认密码不匹配
				dialogUtil.showDialogSingleBtn(ModifyPasswordActivity1.this,
						R.string.psw_not_match, R.string.confirm);
				break;
			case MSG_NEW_OLD_SAME:// 新密码和老密码相同
				dialogUtil.showDialogSingleBtn(ModifyPasswordActivity1.this,
						R.string.new_old_not_same, R.string.confirm);
				break;
			case MSG_UPLOAD_SUCCESS:// 成功上传服务器参数
				// Stops the timeout, closes the loading dialog, persists the record changed in
				// modifyProcess, then stores the hash of the new-password box text, read and
				// trimmed again.
				stopOverTimer();
				DialogUtil.dismissDialog();
				familyInfoDao.update(curFamilyInfo);
				// 本地化新密码
				sharePreUtil.putPsw(new MD5Util()
						.getMD5ofStr(etNewPsw.getText().toString().trim()));
				Button btn = dialogUtil
						.showDialogSingleBtn(ModifyPasswordActivity1.this,
								R.string.psw_mod_success, R.string.confirm);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						DialogUtil.dismissDialog();
						finish();
					}
				});
				break;
			case MSG_INPUT_NEW_PSW:// 提示请输入新密码
				dialogUtil.showDialogSingleBtn(ModifyPasswordActivity1.this,
						R.string.text_modify_pwd_tip1, R.string.confirm);
				break;
			case MSG_BACK:// 点击了返回按钮
				final List<Button> btns = DialogUtil
						.showDialogTwoBtn(ModifyPasswordActivity1.this,
								R.string.tips_save, R.string.cancel,
								R.string.dialog_ok);
				// The first button leaves for AmountActivity without saving; the second runs the
				// full save flow.
				btns.get(0).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(ModifyPasswordActivity1.this,
								AmountActivity.class);
						startActivity(intent);
						finish();
					}
				});

				btns.get(1).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						modifyProcess();
					}
				});
				break;
			case MSG_CHECK_PSW_FAILD:
				showPswErrorDialog();
				break;
			case MSG_UPDATE_FAILD:
				updateFaild();
				break;
			}
		};
	};
	@Override
	public boolean onEventExcuse(Event event) {
		switch (event.getType()) {
		case "REQUEST_UPLOADDATA":
			ResponseObject responseObject = ((NetEvent) event).getResponseObject();
			// 上传数据后的操作
			doAfterUpload(responseObject);
			break;
		case "REQUEST_LOGIN":
			responseObject = ((NetEvent) event).getResponseObject();
			// 登录后的操作
			doAfterReLogin(responseObject);
			break;
		case "REQUEST_UPDATEFAMILYACCOUNT":
			responseObject = ((NetEvent) event).getResponseObject();
			// 重新设置密码
			doAfterUpdateAccount(responseObject);
			break;
		}
		// Returns false for every event type.
		return false;
	}

}
