/*
 * Broadcast receiver that ignores the intent's action and extras and, for every broadcast
 * delivered, calls exit on the AppUtil instance for the given context.
 */
package com.velrotro.lifesense.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrotro.lifesense.sdk.util.AppUtil;

public class LanguageReceiver extends BroadcastReceiver {

	/* 关闭所有的activity */
	@Override
	public void onReceive(Context context, Intent intent) {
		AppUtil.getInstance(context).exit();
	}

}
