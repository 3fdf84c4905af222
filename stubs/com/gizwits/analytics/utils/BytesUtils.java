// Stand-in for the Gizwits analytics SDK's byte helper (com.gizwits.analytics.utils.BytesUtils):
// bytes to hex text.
package com.gizwits.analytics.utils;

public class BytesUtils {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String bytesToHexString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
		}
		return sb.toString();
	}
}
