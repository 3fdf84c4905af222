package com.velrotro.lifesense.control;

import com.velrotro.lifesense.listener.ShowLeftFragCallback;

/**
 * Lets the main page ask the left family list to reload: the list registers itself, callback()
 * reaches it.
 */
public class LeftFragRespond {
	private static LeftFragRespond instance;
	private ShowLeftFragCallback callback;

	public static synchronized LeftFragRespond getInstance() {
		if (instance == null)
			instance = new LeftFragRespond();
		return instance;
	}

	public void setCallback(ShowLeftFragCallback callback) {
		this.callback = callback;
	}

	public void callback() {
		if (callback != null)
			callback.updateLeftFrag();
	}
}
