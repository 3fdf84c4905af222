/*
 * Decodes blood-pressure characteristic notifications for one device address into
 * HematomanometerData, hands them to the device listener, then marks the state DATA_READ. Other
 * addresses are refused, and unhandled broadcasts fall through to Device.processBroadcast.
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

public class Hematomanometer extends Device {
    private static final String TAG = Hematomanometer.class.getSimpleName();
    public enum BloodPressureUnit {MMHG, KPA}
    
    public Hematomanometer(String name, String address, String familyId, UUID service, IBle ble) {
        super(name, address, familyId, service, ble);
        setDeviceCharacteristic(CHARACTER_HEMATOMANOMETER);
        setDeviceType(DeviceType.HEMATOMANOMETER);
        // This compares UUID references, so the A3 settings apply only when the caller passes the
        // SERVICE_HEMATOMANOMETER_A3 constant itself, as DeviceFactory does.
        if (service == SERVICE_HEMATOMANOMETER_A3) {
            setSoftwareVersion("A3");
            setMaxUser(2);
        }
    }
    
    @Override
    public boolean processBroadcast(Intent intent) {
        Bundle extras = intent.getExtras();
        
        if (!getAddress().equals(extras.getString("ADDRESS"))) return false;
        
        String action = intent.getAction();
        if ("com.xtremeprog.sdk.ble.characteristic_changed".equals(action)) {
            UUID uuid = UUID.fromString(extras.getString("UUID"));
            Log.d(TAG, "BLE_CHARACTERISTIC_CHANGED " + uuid.toString());
            byte[] value =  extras.getByteArray("VALUE");
            if(CHARACTER_HEMATOMANOMETER.equals(uuid)) {
                BleGattCharacteristic character = getDeviceSerivce().getCharacteristic(uuid);
                character.setValue(value);
                BloodPressureUnit unit = (value[0] & 0x1) == 0 ? BloodPressureUnit.MMHG : BloodPressureUnit.KPA;
                // 50 = SFLOAT, 20 = UINT32, 17 = UINT8
                float SBP = character.getFloatValue(50, 1);
                float DBP = character.getFloatValue(50, 3);
                // As in the other devices, the UINT32 is offset by the default time zone's
                // difference from DateUtil, divided by 1000.
                int trueOffset = character.getIntValue(20, 7) - (int) DateUtil.getTimeDifference(TimeZone.getDefault()) / 1000;
                float pulse = character.getFloatValue(50, 11);
                // Without the user flag the ID stays 0xFF, the same value as UNKNOWN_USER.
                int userID = 0xFF;
                if((value[0] & 0x08) != 0)
                    userID = character.getIntValue(17, 13);
                
                if (getDeviceListener() != null) getDeviceListener().onRead(getAddress(), new HematomanometerData(SBP, DBP, unit, pulse, trueOffset, userID));
                setState(State.DATA_READ);
                return true;
            } 
        }
        
        return super.processBroadcast(intent);
    }
    
    public class HematomanometerData {
        
        public final static int UNKNOWN_USER = 0xFF;
        
        public float SBP;
        public float DBP;
        public BloodPressureUnit unit;
        public float pulse;
        public int second;
        public int userID;
        
        public HematomanometerData(float SBP, float DBP, BloodPressureUnit unit, float pulse, int second, int userID) {
            this.SBP = SBP;
            this.DBP = DBP;
            this.unit = unit;
            this.pulse = pulse;
            this.second = second;
            // The stored ID is one more than the one passed in, so a device user 0 becomes 1, while
            // the 0xFF default stays UNKNOWN_USER.
            this.userID = userID == UNKNOWN_USER ? UNKNOWN_USER : userID + 1;
        }
    }
    
  
}
