// Stand-in for the outside Bluetooth LE library (com.xtremeprog.sdk.ble): the app's copy of one
// GATT characteristic. Values are kept and typed as by android.bluetooth.BluetoothGattCharacteristic,
// which it wraps (formats FORMAT_UINT8..FORMAT_FLOAT, little-endian), and 0x13 (UINT24) by itself.
package com.xtremeprog.sdk.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

public class BleGattCharacteristic {
	private final BluetoothGattCharacteristic mGatt;

	public BleGattCharacteristic(UUID uuid) {
		mGatt = new BluetoothGattCharacteristic(uuid, 0, 0);
	}

	public UUID getUuid() {
		return mGatt.getUuid();
	}

	public byte[] getValue() {
		return mGatt.getValue();
	}

	public boolean setValue(byte[] value) {
		return mGatt.setValue(value);
	}

	public boolean setValue(int value, int formatType, int offset) {
		return mGatt.setValue(value, formatType, offset);
	}

	public boolean setValue(int mantissa, int exponent, int formatType, int offset) {
		return mGatt.setValue(mantissa, exponent, formatType, offset);
	}

	public Integer getIntValue(int formatType, int offset) {
		if (formatType == 0x13) { // UINT24, which Android's characteristic does not know
			byte[] v = mGatt.getValue();
			return (v[offset] & 0xFF) | (v[offset + 1] & 0xFF) << 8 | (v[offset + 2] & 0xFF) << 16;
		}
		return mGatt.getIntValue(formatType, offset);
	}

	public Float getFloatValue(int formatType, int offset) {
		return mGatt.getFloatValue(formatType, offset);
	}

	public String getStringValue(int offset) {
		return mGatt.getStringValue(offset);
	}
}
