/*
 * Decodes height-gauge notifications into a HeightGaugeData and hands it to the device listener.
 * processBroadcast rejects broadcasts for other addresses, handles characteristic changes on the
 * height characteristic itself, and passes everything else to Device.
 */
package com.velrotro.lifesense.sdk.ble;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.velrotro.lifesense.sdk.util.DateUtil;
import com.xtremeprog.sdk.ble.BleGattCharacteristic;
import com.xtremeprog.sdk.ble.IBle;

import java.util.TimeZone;
import java.util.UUID;

public class HeightGauge extends Device {
	
	private static final String TAG = HeightGauge.class.getSimpleName();

	public enum HeightUnit { 
		METER,
		INCH
	}

	/**
	 * Height in the unit flagged by the device, with the reading time in seconds already shifted
	 * by the local time-zone offset.
	 */
	public class HeightGaugeData {
		public float height;
		public HeightUnit unit;
		public int second;

		public HeightGaugeData(float height, HeightUnit unit, int second) {
			this.height = height;
			this.unit = unit;
			this.second = second;
		}
	}


	
	public HeightGauge(String deviceName, String address, String familyId,IBle iface) {
		super(deviceName, address,familyId, iface);
		
		// Service and characteristic must be set here, because processBroadcast reads the
		// characteristic from this service.
		setDeviceSerivce(iface.getService(address, SERVICE_HEIGHT_GAUGE));
		setDeviceCharacteristic(CHARACTER_HEIGHT_GAUGE);
		setDeviceType(DeviceType.HEIGHTGAUGE);
	}

	@Override
	public boolean processBroadcast(Intent intent) {
		Bundle b = intent.getExtras();
		
		// Extras are assumed present; returning false lets another device handle a broadcast meant
		// for a different address.
		if (getAddress().equals(b.getString("ADDRESS")) == false)
			return false;

		String action = intent.getAction();

		if ("com.xtremeprog.sdk.ble.characteristic_changed".equals(action)) {
			UUID uuid = UUID.fromString(b.getString("UUID"));
			Log.d(TAG, "BLE_CHARACTERISTIC_CHANGED " + uuid.toString());
			byte[] value = b.getByteArray("VALUE");

			if (Device.CHARACTER_HEIGHT_GAUGE.equals(uuid)) {
				BleGattCharacteristic   cha = getDeviceSerivce()
						.getCharacteristic(uuid);
				// The raw bytes are loaded into the characteristic so its typed getters can parse
				// them.
				cha.setValue(value);
				
				HeightUnit unit;

				// Bit 0 of the flags byte selects metres or inches.
				if ((value[0] & 1) == 0)
					unit = HeightUnit.METER;
				else
					unit = HeightUnit.INCH;

				// 52: 32位浮点格式
				float height = cha.getFloatValue(52, 1);
				// 20: 32位无符号整数格式
				int second = cha.getIntValue(20, 5);
				
				// The timestamp from offset 5 is shifted by the default time zone's offset,
				// returned in milliseconds and reduced to seconds.
				second = second -(int)DateUtil.getTimeDifference(TimeZone.getDefault())/1000;
				if(getDeviceListener()!=null){
					getDeviceListener().onRead(getAddress(), new HeightGaugeData(height, unit, second));
				}
				Log.d(TAG, "" + height + unit + " " + second);
				// State moves to DATA_READ after the listener, if any, has been called.
				setState(State.DATA_READ);
				return true;
			} else {
				return super.processBroadcast(intent);
			}
		}
		return super.processBroadcast(intent);
	}
}
