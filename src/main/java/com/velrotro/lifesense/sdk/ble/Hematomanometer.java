/*
 * Decodes blood-pressure notifications into a HematomanometerData and hands it to the device
 * listener. processBroadcast rejects broadcasts for other addresses, parses characteristic changes
 * on the blood-pressure characteristic, and passes everything else to Device.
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

public class Hematomanometer extends Device {

	private static final String TAG = Hematomanometer.class.getSimpleName();

	public enum BloodPressureUnit {
		MMHG, KPA
	}

	/**
	 * Holds the decoded values as read; userID is stored one above the device's slot, so slot 0
	 * becomes 1 and UNKNOWN_USER 255 becomes 256.
	 */
	public class HematomanometerData {
		public static final int UNKNOWN_USER = 255;

		public float SBP;
		public float DBP;
		public BloodPressureUnit unit;
		public float pulse;
		public int second;
		public int userID;

		public HematomanometerData(float sBP, float dBP, BloodPressureUnit unit, float pulse,
				int second, int userID) {
			super();
			SBP = sBP;
			DBP = dBP;
			this.unit = unit;
			this.pulse = pulse;
			this.second = second;
			this.userID = userID + 1;
		}
	}

	public Hematomanometer(String deviceName, String address, String familyId,IBle iface) {
		super(deviceName, address, familyId,iface);

		// Service and characteristic must be set here, because processBroadcast reads the
		// characteristic from this service.
		setDeviceSerivce(iface.getService(address, SERVICE_HEMATOMANOMETER));
		setDeviceCharacteristic(CHARACTER_HEMATOMANOMETER);
		
		setDeviceType(DeviceType.HEMATOMANOMETER);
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

			if (Device.CHARACTER_HEMATOMANOMETER.equals(uuid)) {
				BleGattCharacteristic cha = getDeviceSerivce()
						.getCharacteristic(uuid);
				cha.setValue(value);

				BloodPressureUnit unit;

				// In the flags byte, bit 0 selects mmHg or kPa and bit 3 says a user slot follows.
				if ((value[0] & 1) == 0)
					unit = BloodPressureUnit.MMHG;
				else
					unit = BloodPressureUnit.KPA;

				// 50: 16位浮点格式
				float SBP = cha.getFloatValue(50, 1);
				// The layout read here: systolic at offset 1, diastolic at 3, timestamp at 7,
				// pulse at 11 and user slot at 13.
				float DBP = cha.getFloatValue(50, 3);
				// 20: 32位无符号整数格式
				int second = cha.getIntValue(20, 7);
				
				// Shifted by the default time zone's offset, returned in milliseconds and reduced
				// to seconds.
				second = second -(int)DateUtil.getTimeDifference(TimeZone.getDefault())/1000;
				
				float pulse = cha.getFloatValue(50, 11);
				// Without the user flag the reading carries UNKNOWN_USER.
				int user = HematomanometerData.UNKNOWN_USER;
				if ((value[0] & 8) != 0) {
					// 17: 8位无符号整数格式
					user = cha.getIntValue(17, 13);
				}

				if (getDeviceListener()!=null) {					
					getDeviceListener().onRead(getAddress(), new HematomanometerData(SBP,
							DBP, unit, pulse, second, user));
				}
				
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
