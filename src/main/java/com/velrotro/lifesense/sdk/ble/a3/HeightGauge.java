/*
 * Turns height-gauge characteristic notifications for one device address into HeightGaugeData for
 * the device listener, then marks the state DATA_READ. Broadcasts for other addresses are refused,
 * and anything it does not handle goes to Device.processBroadcast.
 */
package com.velrotro.lifesense.sdk.ble.a3;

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
	public enum HeightUnit {METER, INCH};
	
	public HeightGauge(String name, String address, String familyId, UUID service, IBle ble) {
		super(name, address, familyId, service, ble);
		setDeviceCharacteristic(CHARACTER_HEIGHT_GAUGE);
		setDeviceType(DeviceType.HEIGHTGAUGE);
	}

	@Override
	public boolean processBroadcast(Intent intent) {
		Bundle extras = intent.getExtras();
		
		if (!getAddress().equals(extras.getString("ADDRESS"))) return false;
		
		String action = intent.getAction();
		if ("com.xtremeprog.sdk.ble.characteristic_changed".equals(action)) {
			UUID uuid = UUID.fromString(extras.getString("UUID"));
			Log.d(TAG, "BLE_CHARACTERISTIC_CHANGED " + uuid.toString());
			byte[] value =	extras.getByteArray("VALUE");
			if(CHARACTER_HEIGHT_GAUGE.equals(uuid)) {
				BleGattCharacteristic character = getDeviceSerivce().getCharacteristic(uuid);
				character.setValue(value);
				// The payload is a flags byte, a FLOAT height at offsets 1 to 4 and a UINT32 at
				// offset 5. Bit 0 of the flags picks the unit, so a flags byte of 0x01 gives INCH
				// and 0x00 gives METER.
				HeightUnit unit = (value[0] & 0x1) == 0 ? HeightUnit.METER : HeightUnit.INCH;
				// 52 = FLOAT, 20 = UINT32
				float height = character.getFloatValue(52, 1);
				// The UINT32 is shifted by the default time zone's difference from DateUtil,
				// divided by 1000, before being passed on as the seconds value.
				int trueOffset = character.getIntValue(20, 5) - (int) DateUtil.getTimeDifference(TimeZone.getDefault()) / 1000;
				
				if (getDeviceListener() != null) getDeviceListener().onRead(getAddress(), new HeightGaugeData(height, unit, trueOffset));
				Log.d(TAG, "" + height + unit + " " + trueOffset);
				setState(State.DATA_READ);
				return true;
			} 
		}
		return super.processBroadcast(intent);
	}
	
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
}
