// Stand-in for the Baidu SDK's BaiduDialogError: an error shown by the login dialog.
package com.baidu.api;

public class BaiduDialogError extends Throwable {
	public BaiduDialogError(String message) {
		super(message);
	}
}
