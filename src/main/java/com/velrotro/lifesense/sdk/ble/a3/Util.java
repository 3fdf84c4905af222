package com.velrotro.lifesense.sdk.ble.a3;

/**
 * Value conversions for the A3 protocol.
 */
public class Util {

	/**
	 * A string of binary digits as a base-ten number: "10" gives 2, "1111100" gives 124, "" gives 0.
	 */
	public static int byteToTen(String bits) {
		int n = 0;
		for (int i = 0; i < bits.length(); i++) {
			n = n * 2 + (bits.charAt(i) == '1' ? 1 : 0);
		}
		return n;
	}

	/**
	 * The IEEE-11073 16-bit SFLOAT at index, little-endian: a signed 12-bit mantissa and a signed
	 * 4-bit base-10 exponent. Example: 0x06 0xF0 is 6 x 10^-1 = 0.6.
	 */
	public static double byteToSfloat(byte[] value, int index) {
		int raw = (value[index] & 0xFF) | ((value[index + 1] & 0xFF) << 8);
		int mantissa = raw & 0x0FFF;
		if (mantissa >= 0x0800) {
			mantissa -= 0x1000;
		}
		int exponent = raw >> 12;
		if (exponent >= 0x8) {
			exponent -= 0x10;
		}
		return mantissa * Math.pow(10, exponent);
	}
}
