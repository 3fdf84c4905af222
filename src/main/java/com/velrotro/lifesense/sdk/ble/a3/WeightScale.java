/*
 * Decodes Bluetooth LE characteristic-change broadcasts for one weight scale and forwards the
 * results to the device listener. processBroadcast drops broadcasts meant for other addresses,
 * then picks a decoder by characteristic UUID: weight measurement, user-information claim, or
 * extra body-composition data. Each decoder loads the bytes into the service's characteristic
 * object so it can use typed getters, then walks a running index guided by flag bits. After user
 * information it calls writeEnd, and after extra data it sets the DATA_READ state. Any other
 * action or characteristic, and any unhandled payload, is passed to Device.
 */
package com.velrotro.lifesense.sdk.ble.a3;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.util.DateUtil;
import com.xtremeprog.sdk.ble.BleGattCharacteristic;
import com.xtremeprog.sdk.ble.IBle;

import java.io.UnsupportedEncodingException;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.commons.codec.binary.Hex;

/**
 * this class defined weight scale device BLE connections
 */
public class WeightScale extends Device {
    /**
     * log tag
     */
    private final static String TAG = WeightScale.class.getSimpleName();
    /**
     * body weight scale data unit
     */
    public enum WeightUnit {
        KG, LB, ST
    }
    /**
     * body weight data encapsulation class
     */
    public static class WeightScaleData {
        public WeightScaleData() {
            super();
        }
        public WeightScaleData(float weight, WeightUnit unit, int second,
                float impedence1, float impedence2) {
            this.weight = weight;
            this.unit = unit;
            this.second = second;
            this.impedance1 = impedence1;
            this.impedance2 = impedence2;
        }
        /**
         * weight, unit, second and both impedances come from the measurement notification; pbf,
         * muscle, boneMass, bodyWater and cal come from the extra-data notification, so each
         * object delivered holds only one of the two groups.
         */
        public float weight;
        public WeightUnit unit;
        public double pbf;
        public double muscle;
        public double boneMass;
        public double bodyWater;
        public double cal;
        public String character;
        public int second;
        public float impedance1;
        public float impedance2;
    }
    
    
    /**
     * weight scale device user information
     */
    LMemberInfo lMemberInfo;

    
    /**
     * Listens on the default CHARACTER_WEIGHT_SCALE characteristic; processBroadcast still matches
     * incoming UUIDs against its own constants.
     */
    public WeightScale(String name, String address, String memberId,
            UUID deviceService, IBle ble) {
        super(name, address, memberId, deviceService, ble,
                Device.DeviceType.WEIGHTSCALE);
        this.setDeviceCharacteristic(Device.CHARACTER_WEIGHT_SCALE);
    }

    /**
     * Same as the default constructor but with a caller-chosen characteristic UUID.
     */
    public WeightScale(String name, String address, String memberId,
            UUID deviceService, IBle ble, UUID character) {
        super(name, address, memberId, deviceService, ble,
                Device.DeviceType.WEIGHTSCALE);
        Log.i("step", "character=" + character);
        this.setDeviceCharacteristic(character);
    }

    @Override
    public boolean processBroadcast(Intent intent) {
        Bundle extras = intent.getExtras();
        // A broadcast for another device returns false unhandled; a missing ADDRESS extra also
        // fails the match, because getString then gives null.
        if(!getAddress().equals(extras.getString("ADDRESS"))) {
            return false;
        } else {
            String action = intent.getAction();
            UUID character;

        
            // Device Characteristic Changed
            if ("com.xtremeprog.sdk.ble.characteristic_changed".equals(action)) {
                character = UUID.fromString(extras.getString("UUID"));
                Log.d(TAG, "BLE_CHARACTERISTIC_CHANGED " + character.toString());
                Log.d(TAG, "CHARACTER_PWD_OR_RANDOM_NUMBER " + CHARACTER_PWD_OR_RANDOM_NUMBER.toString());
                byte[] value = extras.getByteArray("VALUE");

                // Both measurement characteristics share one byte layout and are decoded the same
                // way.
                if(CHARACTER_WEIGHT_SCALE.equals(character) || CHARACTER_WEIGHT_SCALE_TYPE.equals(character)) {
                    Log.d(TAG, "CHARACTER_WEIGHT_SCALE_TAYLOR " + character.toString());
                    BleGattCharacteristic characteristic = 
                        getDeviceSerivce().getCharacteristic(character);
                    // The value is loaded into the characteristic so the typed getters below can
                    // read it at offsets.
                    characteristic.setValue(value);
                    int index = 0;
                    WeightUnit unit = null;
                    // Bits 5 and 6 of the flag byte select the unit, e.g. 0x26 & 0x60 = 0x20, >> 5
                    // = 1, giving LB; a result of 3 leaves unit null.
                    switch((value[index] & 0x60) >> 5) {
                    case 0:
                        unit = WeightUnit.KG;
                        break;
                    case 1:
                        unit = WeightUnit.LB;
                        break;
                    case 2:
                        unit = WeightUnit.ST;
                        break;
                    }
                    index++;
                    // The weight is a 4-byte value at offset 1; 52 is FORMAT_FLOAT in Android's
                    // characteristic format numbering.
                    float weight = characteristic.getFloatValue(52, index);
                    index += 4;
                    // The timestamp is a 4-byte value at offset 5, read with format 20
                    // (FORMAT_UINT32 in the same numbering).
                    int second = characteristic.getIntValue(20, index);
                    index += 4;
                    // The cast binds before the division, so the time-zone difference from
                    // DateUtil is truncated to int, then divided by 1000 and taken from the raw
                    // seconds.
                    second -= (int)DateUtil.getTimeDifference(TimeZone.getDefault()) / 1000;
                    float impedance1 = 0;
                    float impedance2 = 0;
                    // Each impedance is present only if its flag bit is set, and reading it moves
                    // the index. With flags 0x06, impedance1 sits at offset 9 and impedance2 at
                    // 13.
                    if((value[0] & 0x02) != 0) {
                        impedance1 = characteristic.getFloatValue(52, index);
                        index += 4;                            
                    }
                    if((value[0] & 0x04) != 0) {
                        impedance2 = characteristic.getFloatValue(52, index);
                        index += 4;                            
                    }
                    // Skips one byte after the optional impedances.
                    index++;
                    if((value[0] & 0x10) != 0) {
                        switch((value[index] & 0x10)) {
                        default:
                            break;
                        }
                    }
                
                    // Without a listener the reading is dropped, but the broadcast still counts as
                    // handled.
                    if(this.getDeviceListener() != null) {
                        this.getDeviceListener().onRead(getAddress(), 
                            new WeightScaleData(weight, unit, second, impedance1, impedance2));
                    }

                    Log.i("Blo", "weight=" + weight);
                    return true;
                } else if(CHARACTER_PWD_OR_RANDOM_NUMBER.equals(character)){   // user information
                    Log.d(TAG, "CHARACTER_PWD_OR_RANDOM_NUMBER " + character.toString());
                    // command byte 0xC0 claims the user number information
                    if((value[0] ^ 0xffffffc0) == 0) {
                        Log.d(TAG, "CMD_CLAIM_USER_NUMBER_INFORMATION " + character.toString());
                        BleGattCharacteristic characteristic = 
                            getDeviceSerivce().getCharacteristic(character);
                        characteristic.setValue(value);
                        // Byte 0 is the command and byte 1 the presence flags, so the
                        // always-present position byte is at offset 2. Format 17 is FORMAT_UINT8
                        // in Android's numbering.
                        int index = 2;
                        
                        int position = characteristic.getIntValue(17, index++);
                        int sex = 0;
                        int age = 0;
                        float height = 0;
                        int activeLevel = 0;
                        String unit = null;
                        float targetWeight = 0;
                        
                        // Optional fields follow in flag-bit order, and each read moves the index
                        // past its own width. A flag left clear must not consume bytes, or every
                        // later field would be misread.
                        if((value[1] & 0x01) != 0) {
                            sex = characteristic.getIntValue(17, index++);
                        }
                        if((value[1] & 0x02) != 0) {
                            age = characteristic.getIntValue(17, index++);
                        }
                        if((value[1] & 0x04) != 0) {
                            // Height is a 2-byte short float decoded by Util.byteToSfloat, hence
                            // the index step of 2.
                            height = (float) Util.byteToSfloat(value, index);
                            index += 2;
                        }            
                        Log.i("Blo", "height=" + height);
                        if((value[1] & 0x08) != 0) {
                            activeLevel = characteristic.getIntValue(17, index++);
                        }

                        // The low two bits of the unit byte map 0 to kg, 1 to lb and 2 to st; 3
                        // leaves unit null.
                        if((value[1] & 0x10) != 0) {
                            switch((value[index] & 0x03)) {
                            case 0:
                                unit = "kg";
                                break;
                            case 1:
                                unit = "lb";
                                break;
                            case 2:
                                unit = "st";
                                break;
                            }
                        
                            index++;
                        }
                        // The target weight is a 4-byte float read like the measured weight.
                        if((value[1] & 0x20) != 0) {        
                            targetWeight = characteristic.getFloatValue(52, index);
                            index += 4;
                        } 
                        
                        // Fields whose flag was clear are stored as 0, or null for the unit.
                        lMemberInfo = new LMemberInfo();
                        lMemberInfo.setPosition(position);
                        lMemberInfo.setSex(sex);
                        lMemberInfo.setWeightAge(age);
                        lMemberInfo.setHeight(height);
                        lMemberInfo.setActivityLevel(activeLevel);
                        lMemberInfo.setWeightUnit(unit);
                        lMemberInfo.setWeightGoal(targetWeight);

                        if(this.getDeviceListener() != null) {
                        this.getDeviceListener().onReadUserInfo(getAddress(), lMemberInfo);
                        }
                        // writeEnd runs only after the member info has been built and offered to
                        // the listener.
                        this.writeEnd();
                        return true;
                    }

               } else if(CHARACTER_WEIGHT_SCALE_TAYLOR_APPEND.equals(character)){
                   Log.d(TAG, "CHARACTER_WEIGHT_SCALE_TAYLOR_APPEND " + character.toString());
                   BleGattCharacteristic characteristic = getDeviceSerivce().getCharacteristic(character);
                   characteristic.setValue(value);

                   // Logs the raw payload as hex and as UTF-8 text; the catch only covers the
                   // checked exception of the charset-name overload.
                   Log.d(TAG, "weight value " + new String(Hex.encodeHex(value)));
                   try {
                       Log.d(TAG, "value " + new String(value, "utf-8"));
                   } catch (UnsupportedEncodingException e1) {
                                         e1.printStackTrace();
                                     }
                   // Byte 0 is the presence-flag byte; the 4-byte signed field at offset 1 (format
                   // 36) is skipped before the optional fields.
                   int index = 1;
                   @SuppressWarnings("unused")
                   int measure = characteristic.getIntValue(36, index);
                   index += 4;
                   @SuppressWarnings("unused")
                   int bodyAge = 0;
                   float basalMeta = 0;
                   float bodyFat = 0;
                   float totalWater = 0;
                   @SuppressWarnings("unused")
                   float intracellularWater = 0;
                   float muscleMass = 0;
                   float boneDensity = 0;
                   @SuppressWarnings("unused")
                   float bodyRefer = 0;
                   
                   
                   // Every flagged field is read in bit order, even ones not delivered, so the
                   // index stays aligned for later fields. With flags 0x06, basalMeta occupies
                   // offsets 5–6 and bodyFat 7–8.
                   if((value[0] & 0x01) != 0) {
                       bodyAge = characteristic.getIntValue(17, index++);
                   }
                   if((value[0] & 0x02) != 0) {
                       basalMeta = (float) Util.byteToSfloat(value, index);
                       index += 2;
                   } 
                   if((value[0] & 0x04) != 0) {
                       bodyFat = (float) Util.byteToSfloat(value, index);
                       index += 2;
                   }
                   if((value[0] & 0x08) != 0) {
                       totalWater = (float) Util.byteToSfloat(value, index);
                       index += 2;
                   }
                   if((value[0] & 0x10) != 0) {
                       intracellularWater = (float) Util.byteToSfloat(value, index);
                       index += 2;
                   }
                   if((value[0] & 0x20) != 0) {
                       muscleMass = (float) Util.byteToSfloat(value, index);
                       index += 2;
                   }
                   if((value[0] & 0x40) != 0) {
                       boneDensity = (float) Util.byteToSfloat(value, index);
                       index += 2;
                   }
                   if((value[0] & 0x80) != 0) {
                       bodyRefer = value[index] & 0x07;
                   }
                // Only the body-composition fields are filled here; weight stays 0 and unit stays
                // null.
                WeightScaleData wsd = new WeightScaleData();
                wsd.bodyWater = totalWater;
                wsd.muscle = muscleMass;
                wsd.pbf = bodyFat;
                wsd.cal = basalMeta;
                wsd.boneMass = boneDensity;
                Log.i("Blo", "bodyWater=" + totalWater);
                Log.i("Blo", "muscleMass=" + muscleMass);
                Log.i("Blo", "basalMeta=" + basalMeta);
                Log.i("Blo", "boneDensity=" + boneDensity);

                   if(this.getDeviceListener() != null) {
                       this.getDeviceListener().onReadExtraData(getAddress(), wsd);
                   }
                   // The state becomes DATA_READ only after extra data, not after a plain weight
                   // measurement.
                   this.setState(State.DATA_READ);
                   return true;
               }

            }
            // Other actions, other characteristics and user-information payloads without the 0xC0
            // command byte get Device's default handling.
            return super.processBroadcast(intent);
        }
    }

}
