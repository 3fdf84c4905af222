// Stand-in for the Gizwits analytics SDK's GATT name table (com.gizwits.analytics.utils.
// SampleGattAttributes): names of the Bluetooth SIG Device Information service and its
// characteristics, looked up by UUID string.
package com.gizwits.analytics.utils;

import java.util.HashMap;
import java.util.Locale;

public class SampleGattAttributes {
	private static final HashMap<String, String> ATTRIBUTES = new HashMap<String, String>();
	private static final String[][] NAMES = {
			{ "180a", "Device Information" },
			{ "2a23", "System ID" },
			{ "2a24", "Model Number String" },
			{ "2a25", "Serial Number String" },
			{ "2a26", "Firmware Revision String" },
			{ "2a27", "Hardware Revision String" },
			{ "2a28", "Software Revision String" },
			{ "2a29", "Manufacturer Name String" },
			{ "2a2a", "IEEE 11073-20601 Regulatory Certification Data List" },
			{ "2a50", "PnP ID" } };

	static {
		for (String[] n : NAMES) {
			ATTRIBUTES.put("0000" + n[0] + "-0000-1000-8000-00805f9b34fb", n[1]);
		}
	}

	public static String lookup(String uuid, String defaultName) {
		String name = ATTRIBUTES.get(uuid.toLowerCase(Locale.US));
		return name == null ? defaultName : name;
	}
}
