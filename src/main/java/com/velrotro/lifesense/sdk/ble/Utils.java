package com.velrotro.lifesense.sdk.ble;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Date;

/**
 * Helpers for the BLE devices: advertisement names, the 4-byte password kept as an int, and the
 * device clock, which counts seconds from 2010-01-01 00:00 local time (see Device.writeUTC).
 */
public class Utils {

	/**
	 * The local name in the advertisement data (AD type 0x09 complete or 0x08 shortened), or null.
	 */
	public static String getAdvertisementDataLocalName(byte[] scanRecord) {
		if (scanRecord == null) {
			return null;
		}
		int i = 0;
		while (i + 1 < scanRecord.length) {
			int len = scanRecord[i] & 0xFF;
			if (len == 0 || i + 1 + len > scanRecord.length) {
				break;
			}
			int type = scanRecord[i + 1] & 0xFF;
			if (type == 0x09 || type == 0x08) {
				return new String(scanRecord, i + 2, len - 1, Charset.forName("UTF-8"));
			}
			i += len + 1;
		}
		return null;
	}

	/**
	 * The model key of a local name: the 5 characters after the pair-mode flag, so "1102B0" and
	 * "0102B0A1B2C3D4" both give "102B0". Shorter names are returned as they are.
	 */
	public static String getBroadcastName(String name) {
		if (name == null || name.length() < 6) {
			return name;
		}
		return name.substring(1, 6);
	}

	public static int byteArrayToInt(byte[] b) {
		return ByteBuffer.wrap(b).getInt();
	}

	public static byte[] intToByteArray(int value) {
		return ByteBuffer.allocate(4).putInt(value).array();
	}

	public static long getLocalTime() {
		return System.currentTimeMillis();
	}

	/**
	 * The date of a device time in seconds since 2010-01-01 00:00 local time.
	 */
	@SuppressWarnings("deprecation")
	public static Date getDate(int second) {
		return new Date(new Date(110, 0, 1).getTime() + second * 1000L);
	}

	/**
	 * Each byte as its unsigned value (0..255) narrowed back to a byte, in a new array.
	 */
	public static byte[] unsignedByteArray(byte[] b) {
		byte[] out = new byte[b.length];
		for (int i = 0; i < b.length; i++) {
			out[i] = (byte) (b[i] & 0xFF);
		}
		return out;
	}
}
