// Stand-in for the Baidu SDK's BaiduDialog: only its listener for the login outcome is used.
package com.baidu.api;

import android.os.Bundle;

public class BaiduDialog {
	public interface BaiduDialogListener {
		void onComplete(Bundle values);

		void onBaiduException(BaiduException e);

		void onError(BaiduDialogError e);

		void onCancel();
	}
}
