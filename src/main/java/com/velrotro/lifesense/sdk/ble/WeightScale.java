/*
 * Handles a BLE weight scale. It ignores broadcast intents for other addresses, decodes
 * notifications on the weight characteristic into WeightScaleData (weight, unit, adjusted time and
 * up to two impedances) for the listener, and sets the state to DATA_READ. Any other intent is
 * passed on to Device.processBroadcast. The two constructors differ only in whether the GATT
 * service is passed in or looked up by address.
 */
package com.velrotro.lifesense.sdk.ble;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.velrotro.lifesense.sdk.util.DateUtil;
import com.xtremeprog.sdk.ble.BleGattCharacteristic;
import com.xtremeprog.sdk.ble.BleGattService;
import com.xtremeprog.sdk.ble.IBle;

import java.util.TimeZone;
import java.util.UUID;

public class WeightScale extends Device {
	/**
	 * Unit of weight measurement
	 */
	public enum WeightUnit {
		/**
		 * Kilogram
		 */
		KG, 
		/**
		 * Pound
		 */
		LB, 
		/**
		 * Stone
		 */
		ST
	}

	private static final String TAG = WeightScale.class.getSimpleName();

	public WeightScale(String name, String address, String familyId, IBle iBle,
			BleGattService deviceSerivce) {

		super(name, address, familyId, iBle);

		setDeviceSerivce(deviceSerivce);
		setDeviceCharacteristic(CHARACTER_WEIGHT_SCALE);
		setDeviceType(DeviceType.WEIGHTSCALE);
	}

	public WeightScale(String name, String address, String familyId, IBle iBle) {

		super(name, address, familyId, iBle);

		setDeviceSerivce(iBle.getService(address, SERVICE_WEIGHT_SCALE));
		setDeviceCharacteristic(CHARACTER_WEIGHT_SCALE);
		setDeviceType(DeviceType.WEIGHTSCALE);
	}

	@Override
	public boolean processBroadcast(Intent intent) {
		Bundle bundle = intent.getExtras();
		String address = bundle.getString("ADDRESS");

		if (!getAddress().equals(address)) {
			return false;
		}

		String action = intent.getAction();
		if ("com.xtremeprog.sdk.ble.characteristic_changed".equals(action)) {
			String uuidStr = bundle.getString("UUID");
			UUID uuid = UUID.fromString(uuidStr);
			Log.d(TAG, "BLE_CHARACTERISTIC_CHANGED " + uuid.toString());

			byte[] value = bundle.getByteArray("VALUE");
			if (CHARACTER_WEIGHT_SCALE.equals(uuid)) {
				BleGattCharacteristic characteristic = getDeviceSerivce()
						.getCharacteristic(uuid);
				characteristic.setValue(value);
				WeightUnit unit = null;
				// Bits 5-6 of the flag byte choose the unit. The value 3 matches no case and
				// leaves unit null. For flags 0x26, the bits give 1, so the unit is LB.
				switch ((value[0] & 0x60) >> 5) { // bit5-bit6
				case 0: // kg
					unit = WeightUnit.KG;
					break;
				case 1: // lb
					unit = WeightUnit.LB;
					break;
				case 2: // st
					unit = WeightUnit.ST;
					break;
				}
				// The fields follow one another, tracked by a running offset: weight at 1, time at
				// 5, then each impedance that is present. If only the second impedance flag is
				// set, impedance2 is read at offset 9.
				int offset = 1;
				float weight = characteristic.getFloatValue(52, offset);
				offset += 4;
				int time = characteristic.getIntValue(20, offset);
				// Subtracts the default zone's offset, reported in milliseconds and cut to
				// seconds, to convert the device time.
				time = time - (int)DateUtil.getTimeDifference(TimeZone.getDefault()) / 1000;
				offset += 4;

				// An impedance missing from the record is reported as 0.0.
				float impedance1 = 0.0f;
				float impedance2 = 0.0f;
				if ((value[0] & 0x2) != 0) {
					impedance1 = characteristic.getFloatValue(52, offset);
					offset += 4;
				}
				if ((value[0] & 0x4) != 0) {
					impedance2 = characteristic.getFloatValue(52, offset);
					offset += 4;
				}	
				
				if (getDeviceListener() != null) {
					getDeviceListener().onRead(getAddress(),
							new WeightScaleData(weight, unit, time, impedance1, impedance2));
					Log.i("emmm", "impedance1: " + impedance1);
					Log.i("emmm", "impedance2: " + impedance2);
				}
				// Set whether or not a listener received the data.
				setState(State.DATA_READ);
				return true;
			}
		}
		return super.processBroadcast(intent);
	}


	/**
	 * One decoded weight reading, created for each notification and handed to the listener. second
	 * is the time after the zone adjustment.
	 */
	public class WeightScaleData {
		/**
		 * Weight
		 */
		public float weight;
		/**
		 * Unit of weight measurement
		 */
		public WeightUnit unit;
		/**
		 * Timestamp of the recording
		 */
		public int second;
		/**
		 * First impedance value
		 */
		public float impedance1;
		/**
		 * Second impedance value
		 */
		public float impedance2;
		
		public WeightScaleData(float weight, WeightUnit unit, int second,
				float impedance1, float impedance2) {
			super();
			this.weight = weight;
			this.unit = unit;
			this.second = second;
			this.impedance1 = impedance1;
			this.impedance2 = impedance2;
		}
	}
}
