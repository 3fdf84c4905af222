// Stand-in for the WeChat SDK's WXAPIFactory: the API it makes keeps every sent request, which a test
// reads back with getSentRequests() (and getRegisteredAppId()); clear() forgets them.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	private static final List<SendMessageToWX.Req> sent = new ArrayList<SendMessageToWX.Req>();
	private static String registeredAppId;

	public static IWXAPI createWXAPI(Context context, final String appId) {
		return new IWXAPI() {
			private String registered = appId;

			public boolean registerApp(String id) {
				registered = id;
				registeredAppId = id;
				return id != null;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				if (registered == null || req == null || req.message == null)
					return false;
				synchronized (sent) {
					sent.add(req);
				}
				return true;
			}
		};
	}

	public static List<SendMessageToWX.Req> getSentRequests() {
		synchronized (sent) {
			return new ArrayList<SendMessageToWX.Req>(sent);
		}
	}

	public static String getRegisteredAppId() {
		return registeredAppId;
	}

	public static void clear() {
		synchronized (sent) {
			sent.clear();
		}
	}
}
