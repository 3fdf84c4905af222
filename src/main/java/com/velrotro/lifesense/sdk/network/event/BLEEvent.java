/*
 * Carries a Bluetooth event's type plus whichever of device, address, typeCode and deviceID the
 * chosen constructor supplies. The fields that constructor does not supply stay null.
 */
package com.velrotro.lifesense.sdk.network.event;

import android.bluetooth.BluetoothDevice;

public class BLEEvent extends Event {
	BluetoothDevice device;
	String address;
	String typeCode;
	String deviceID;

	public BLEEvent(String type) {
		super(type);
	}

	/**
	 * The address is copied from the device only when the device is non-null; passing null leaves
	 * both fields null.
	 */
	public BLEEvent(String type, BluetoothDevice device) {
		super(type);
		this.device = device;
		if (device != null)
			this.address = device.getAddress();
	}

	public BLEEvent(String type, String address) {
		super(type);
		this.address = address;
	}

	public BLEEvent(String type, String typeCode, String deviceID) {
		super(type);
		this.typeCode = typeCode;
		this.deviceID = deviceID;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public String getAddress() {
		return address;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public String getDeviceID() {
		return deviceID;
	}
}
