/*
 * Requests a password-reset email for an entered address and reports the server result in dialogs.
 * onCreate registers the activity for REQUEST_FORGETPASSWORD events. A tap on the send row with a
 * non-empty address calls networkService.forgetPassword, shows a loading dialog and starts a
 * one-shot timeout timer. onEventExcuse stops the timer on response 200 or 424 and posts a handler
 * message, and the timer task posts a timeout message, so each result dialog is shown from
 * handleMessage. onPause cancels any pending timeout.
 */
package com.velrotro.lifesense.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.BaseActivity;
import com.velrotro.lifesense.sdk.network.event.Event;
import com.velrotro.lifesense.sdk.network.event.EventListener;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.network.event.NetEvent;
import com.velrotro.lifesense.sdk.network.model.ResponseObject;
import com.velrotro.lifesense.sdk.util.DialogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPswActivity extends BaseActivity implements EventListener{

	private EditText emailEt;
	private RelativeLayout sendEmailRL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventManager.getInstance(this).regeditResponse(this,
				"REQUEST_FORGETPASSWORD");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initUI() {
		super.initUI();
		setCenterView(R.layout.forget_psw_layout);
		
		emailEt = (EditText)findViewById(R.id.forget_email);
		sendEmailRL= (RelativeLayout)findViewById(R.id.send_email_rl);
		
		setTopText(R.string.forget_password);
		setRightButton(View.INVISIBLE);
	}

	@Override
	protected void initListener() {
		super.initListener();
		sendEmailRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the empty string is rejected here; any other text, spaces included, is sent
				// as is.
				if (!emailEt.getText().toString().equals("")) {
					networkService.forgetPassword(emailEt.getText().toString());
					dialogUtil.showLoadingDialog(ForgetPswActivity.this);
					// Started after the request, so if no 200 or 424 reply arrives within 5000 ms,
					// the timeout dialog replaces the loading one.
					startOverTimer(FORGET_PSW_OVER_TIME);
				}else{
					Button btn = dialogUtil.showDialogSingleBtn(ForgetPswActivity.this,R.string.invalid_email, R.string.confirm);
					btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							DialogUtil.dismissDialog();
						}
					});
				}
				
			}
		});
	}
	
	private final int FORGET_SUCCESS = 0;
	private final int ACCOUNT_EXIST = 3;
	DialogUtil dialogUtil = DialogUtil.instance();
	/**
	 * Created as a field, so it is bound to the thread that builds the activity; the timer thread
	 * and the event callbacks post here for dialog work.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FORGET_SUCCESS:
				Button btn = dialogUtil.showDialogSingleBtn(
						ForgetPswActivity.this,
						R.string.forget_psw,
						R.string.confirm);
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						DialogUtil.dismissDialog();
					}
				});
				break;
			case ACCOUNT_EXIST:
				Button btn3 = dialogUtil.showDialogSingleBtn(
						ForgetPswActivity.this, R.string.psw_account_not_exist,
						R.string.confirm);
				btn3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						DialogUtil.dismissDialog();
					}
				});
				break;
			case MSG_OVER_TIME:
				// The loading dialog is still open on timeout, so it is dismissed before the
				// server error dialog opens.
				DialogUtil.dismissDialog();
				Button btn1 = dialogUtil.showDialogSingleBtn(
						ForgetPswActivity.this, R.string.server_error,
						R.string.dialog_ok);
				btn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						DialogUtil.dismissDialog();
					}
				});
				break;

			default:
				break;
			}
		};
	};
	

	@Override
	public boolean onEventExcuse(Event event) {
		if (event.getType() == "REQUEST_FORGETPASSWORD") {
			ResponseObject responseObject = ((NetEvent) event)
					.getResponseObject();
			// Other response codes do nothing here and leave the loading dialog and timer to the
			// timeout path.
			switch (responseObject.getResponseCode()) {
			case 200:/* 成功 */
				DialogUtil.dismissDialog();
				stopOverTimer();
				Message msg = new Message();
				msg.what = FORGET_SUCCESS;
				handler.sendMessage(msg);
				break;
			case 424:
				DialogUtil.dismissDialog();
				stopOverTimer();
				Message msg1 = new Message();
				msg1.what = ACCOUNT_EXIST;
				handler.sendMessage(msg1);
				break;
			}
		}
		return false;
	}
	
	//超时请求
	private final int MSG_OVER_TIME = 5;
	private final int FORGET_PSW_OVER_TIME = 5000;
	TimerTask overTimeTask = null;
	Timer overTimer = null;

	private void startOverTimer(int time) {
		// Cancels any earlier timer first, so repeated taps leave at most one pending timeout.
		stopOverTimer();
		overTimer = new Timer();
		overTimeTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = MSG_OVER_TIME;
				handler.sendMessage(msg);
			}

		};
		overTimer.schedule(overTimeTask, FORGET_PSW_OVER_TIME);
	}
	
	private void stopOverTimer() {
		// Both are nulled after cancel, so the call does nothing when nothing is pending and can
		// be repeated.
		if (overTimeTask != null) {
			overTimeTask.cancel();
			overTimeTask = null;
		}
		if (overTimer != null) {
			overTimer.cancel();
			overTimer = null;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the timeout when the screen leaves the foreground, so no timeout dialog is raised
		// for a paused activity.
		stopOverTimer();
	}
}
