/*
 * Sets the SDK's server addresses, run mode and product settings in one static call. Seven
 * addresses start from built-in defaults and can all be overridden at once by a system property.
 * They are then passed to BaseUrlContents.init, followed by production mode and the NConstants
 * setup.
 */
package com.velrotro.lifesense.utils;

import com.velrotro.lifesense.sdk.network.NConstants;
import com.velrotro.lifesense.sdk.util.BaseUrlContents;

public class SDKInitUtil {

	/**
	 * SDK 端 初始化 方法
	 */

	public static void init() {
		//release server address
		String server_url = "http://app.vendor-portal.example";
		String account_url = "http://app.vendor-portal.example";
		String account_cn_url = "http://app.vendor-portal.example";
		String data_url ="http://app.vendor-portal.example";
		String data_cn_url = "http://stage.sdk-vendor.example";
		String ble_url = "http://hub1.sdk-vendor.example";
		String ble_url_cn = "http://hub2.sdk-vendor.example";
		// -Ddatacenter.base.url=http://host:port points every address at one server (the stand-in)
		String base = System.getProperty("datacenter.base.url");
		// The chained assignment gives all seven variables the same value. Setting the property to
		// one base address therefore makes every argument below that address, the China variants
		// included.
		if (base != null)
			server_url = account_url = account_cn_url = data_url = data_cn_url = ble_url = ble_url_cn = base;

		// The argument order must follow the parameter order of BaseUrlContents.init. All seven
		// are plain Strings, so the compiler would not catch two of them being swapped.
		BaseUrlContents.init(
				server_url, 
				account_url, 
				account_cn_url,
				data_url,
				data_cn_url,
				ble_url,
				ble_url_cn
				);
		BaseUrlContents.mode = BaseUrlContents.Mode.PRODUCTION;
		NConstants.init("Thomson");
		NConstants.setDayDividingScheme(1);
	}

}
