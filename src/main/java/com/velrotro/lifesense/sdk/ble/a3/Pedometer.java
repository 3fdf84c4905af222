/*
 * Drives a pedometer through a chain of writes to CHARACTER_COMMON_WRITE and decodes its activity
 * notifications into PedometerData. Each completed write on that characteristic moves the state
 * one step: UTC_WRITTEN, then USER_MSG_WRITTEN, then USER_CURRENT_STATE_WRITTEN, then
 * WEEK_TARGET_WRITTEN. transition sends the payload belonging to each state in turn: the user
 * message, then the current-state block, then the week target, and finally it reads data. In
 * pairing mode the chain stops after the current-state block. The three payload objects must be
 * set before the step that serializes them.
 */
package com.velrotro.lifesense.sdk.ble.a3;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.velrotro.lifesense.sdk.ble.Utils;
import com.velrotro.lifesense.sdk.util.DateUtil;
import com.xtremeprog.sdk.ble.BleGattCharacteristic;
import com.xtremeprog.sdk.ble.IBle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

public class Pedometer extends Device {
	private static final String TAG = Pedometer.class.getSimpleName();
	
	private UserMessage mUserMessage;
	private UserCurrentState mUserCurrentState;
	private WeekTarget mWeekTarget;
	
	public Pedometer(String name, String address, String familyId, UUID service, IBle ble) {
		super(name, address,familyId, service, ble);
		// The device service is set from ble's lookup by address and SERVICE_PEDOMETER,
		// independent of the service argument.
		setDeviceSerivce(ble.getService(address, SERVICE_PEDOMETER));
		setDeviceCharacteristic(CHARACTER_PEDOMETER);
		setDeviceType(DeviceType.PEDOMETER);
	}
	
	public UserMessage getUserMessage() {
		return mUserMessage;
	}

	public void setUserMessage(UserMessage mUserMessage) {
		this.mUserMessage = mUserMessage;
	}

	public UserCurrentState getUserCurrentState() {
		return mUserCurrentState;
	}

	public void setUserCurrentState(UserCurrentState mUserCurrentState) {
		this.mUserCurrentState = mUserCurrentState;
	}

	public WeekTarget getWeekTarget() {
		return mWeekTarget;
	}

	public void setWeekTarget(WeekTarget mWeekTarget) {
		this.mWeekTarget = mWeekTarget;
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
			if(CHARACTER_PEDOMETER.equals(uuid)) {
				BleGattCharacteristic character = getDeviceSerivce().getCharacteristic(uuid);
				character.setValue(value);
				int exerciseType = value[0] & 0x1;
				// 19 = UINT24, 20 = UINT32, 50 = SFLOAT, 52 = FLOAT, 18 = UINT16
				int steps = character.getIntValue(19, 1);
				// The UINT32 gets the same time zone adjustment as the other devices: DateUtil's
				// difference for the default zone, divided by 1000.
				int second = character.getIntValue(20, 4) - (int) DateUtil.getTimeDifference(TimeZone.getDefault()) / 1000;
				float examount = character.getFloatValue(50, 8);
				float calories = character.getFloatValue(52, 10);
				int exerciseTime = character.getIntValue(18, 14);
				int distance = character.getIntValue(18, 16);
				
				byte b18 = value[18];
				// Masking before shifting keeps each field non-negative even though the byte is
				// signed. For 0xAD (10101101), battery is 5, sleep status is 1 and intensity is 5.
				int batteryLevel      =    (b18 & 0b00000111)>>0;
				int sleepStatus       =    (b18 & 0b00011000)>>3;
				int exerciseIntensityLevel = (b18 & 0b11100000)>>5;
				Log.i("Csv", "batteryLevel="+batteryLevel);
				Log.i("Csv", "sleepStatus="+sleepStatus);
				Log.i("Csv", "exerciseIntensityLevel="+exerciseIntensityLevel);
				if (getDeviceListener() != null) getDeviceListener().onRead(getAddress(), new PedometerData(exerciseType, steps, second, examount, calories, exerciseTime, distance,
						batteryLevel, sleepStatus, exerciseIntensityLevel));
				
				setState(State.DATA_READ);
				return true;
			}
		} else if ("com.xtremeprog.sdk.ble.characteristic_write".equals(action)) {
			UUID uuid = UUID.fromString(extras.getString("UUID"));
			Log.d(TAG, "BLE_CHARACTERISTIC_WRITE " + uuid.toString());
			// A completed write advances the state only when it hit CHARACTER_COMMON_WRITE while
			// in one of the three write states. Other writes leave the state alone and still reach
			// Device.processBroadcast.
			State state = getState();
			if (state == State.UTC_WRITTEN && CHARACTER_COMMON_WRITE.equals(uuid)) setState(State.USER_MSG_WRITTEN);
			else if (state == State.USER_MSG_WRITTEN && CHARACTER_COMMON_WRITE.equals(uuid)) setState(State.USER_CURRENT_STATE_WRITTEN);
			else if (state == State.USER_CURRENT_STATE_WRITTEN && CHARACTER_COMMON_WRITE.equals(uuid)) setState(State.WEEK_TARGET_WRITTEN);
			
		}
		
		return super.processBroadcast(intent);
	}
	
	@Override
	protected void transition(final State newState) {
		// An inactive device ignores every transition, so it makes no listener callbacks and no
		// writes.
		if (getMode() == Mode.INACTIVE) return;
		
		
		
		DeviceListener deviceListener = getDeviceListener();
		// The listener is told getState(), not newState, and hears onParing or onReading depending
		// on the mode.
		if (getMode() == Mode.PARING && deviceListener != null) deviceListener.onParing(getAddress(), getState(), users);
		if (getMode() == Mode.READING && deviceListener != null) deviceListener.onReading(getAddress(), getState());
		
		Log.d(TAG, "transition " + newState);
		
		BleGattCharacteristic characteristic = null;
		switch (newState) {
			case UTC_WRITTEN:
				characteristic = getDeviceSerivce().getCharacteristic(CHARACTER_COMMON_WRITE);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Each write step sends one leading command byte, 4 here and 5 and 8 in the later
				// steps, followed by the serialized payload.
				baos.write(4);
				// A failure in serializing, setting the value or queueing the write puts the
				// device back into INACTIVE mode and SERVICE_DISCOVERED state. The next two steps
				// repeat the same handling.
				try {baos.write(mUserMessage.getByteArray());} catch (IOException e1) {e1.printStackTrace(); setMode(Mode.INACTIVE); setState(State.SERVICE_DISCOVERED);}
				if (!characteristic.setValue(baos.toByteArray())) {setMode(Mode.INACTIVE); setState(State.SERVICE_DISCOVERED); return;}
				if (!mBle.requestWriteCharacteristic(address, characteristic, "")) {setMode(Mode.INACTIVE); setState(State.SERVICE_DISCOVERED);}
				break;
	
			case USER_MSG_WRITTEN:
				characteristic = getDeviceSerivce().getCharacteristic(CHARACTER_COMMON_WRITE);
				baos = new ByteArrayOutputStream();
				baos.write(5);
				try {baos.write(mUserCurrentState.getByteArray());} catch (IOException e1) {e1.printStackTrace(); setMode(Mode.INACTIVE); setState(State.SERVICE_DISCOVERED);}
				if (!characteristic.setValue(baos.toByteArray())) {setMode(Mode.INACTIVE); setState(State.SERVICE_DISCOVERED); return;}
				if (!mBle.requestWriteCharacteristic(address, characteristic, "")) {setMode(Mode.INACTIVE); setState(State.SERVICE_DISCOVERED);}
				break;
				
			case USER_CURRENT_STATE_WRITTEN:
				// Pairing ends after the current-state block. The listener gets the serial number
				// through onPaired, and writeEnd runs instead of the week-target write.
				if (getMode() == Mode.PARING) {
					if (getDeviceListener() != null) getDeviceListener().onPaired(getAddress(), getSerialNumber());
					writeEnd();	// only for pairing end
					break;
				}
				characteristic = getDeviceSerivce().getCharacteristic(CHARACTER_COMMON_WRITE);
				baos = new ByteArrayOutputStream();
				baos.write(8);
				try {baos.write(mWeekTarget.getByteArray());} catch (IOException e1) {e1.printStackTrace(); setMode(Mode.INACTIVE); setState(State.SERVICE_DISCOVERED);}
				if (!characteristic.setValue(baos.toByteArray())) {setMode(Mode.INACTIVE); setState(State.SERVICE_DISCOVERED); return;}
				if (!mBle.requestWriteCharacteristic(address, characteristic, "")) {setMode(Mode.INACTIVE); setState(State.SERVICE_DISCOVERED);}
				break;
				
			case WEEK_TARGET_WRITTEN:
				// Reached once the week-target write completes; readData takes over from here.
				readData();
				break;
			default: super.transition(newState);
		}
		
	}
	
	public class UserMessage {
		public int gender;
		public int level;
		public int weekStart;
		public Date birthday;
			
	  	public UserMessage(int gender, Date birthday) {
	  		this.gender = gender;
	  		this.birthday = birthday;
	  	}
	  	
		/**
		 * Builds six little-endian bytes: the leading 10, gender, the birth year as a 16-bit
		 * value, the month and the day. Date.getYear counts from 1900 and getMonth from 0, hence
		 * the corrections. A getYear of 90 is written as 0xC6 0x07, and a getMonth of 2 as 3.
		 */
		public byte[] getByteArray() {
			ByteBuffer buffer = ByteBuffer.allocate(6);
	        buffer.order(ByteOrder.LITTLE_ENDIAN);
	        buffer.put((byte) 10);
	        
	        buffer.put((byte)gender);
	        buffer.putShort((short)(birthday.getYear() + 1900));
	        buffer.put((byte)(birthday.getMonth() + 1));
	        buffer.put((byte)birthday.getDate());
	        
	        byte[] value = Utils.unsignedByteArray(buffer.array());
	        return value;
		}
	}
		
	/**
	 * Serialized during the USER_MSG_WRITTEN step, after the command byte 5.
	 */
	public class UserCurrentState {
		int age;
		
		float height;
		
		float waistline;
		float weight;
		float fatRatio;
		int lengthUnit;
		int weightUnit;
			
	  	public byte[] getByteArray() {
	  		ByteBuffer buffer = ByteBuffer.allocate(6);
	  		buffer.order(ByteOrder.LITTLE_ENDIAN);
	  		buffer.put((byte) 58);
	  		
	  		buffer.put((byte) 0x0);     //年龄
	  		buffer.putFloat(weight );     //单位千克 体重
			// fixed payload; the buffer above is not used
			byte data[] = {
					(byte)0x3a, (byte)0,    //格式代表码 编号
					(byte)0xBC,(byte)0x02, //体重
					(byte)0x00, //年龄
					(byte)0xFF,
					(byte)0xA0,(byte)0xE0,//腰围
					(byte)0xA0,(byte)0xEF,//臀围
					(byte)0x40,(byte)0xE0,//性别脂肪含量
			};
				
			return data;
	  	}
	}
		
	public class WeekTarget {
		float distance;
		int step;
		float exerciseAmount;
		float calories;
		
		public byte[] getByteArray() {
			// Five bytes with only the first three set. Java leaves the last two at zero, and the
			// fields do not affect the result.
			byte[] value = new byte[5];
			value[0] = 2;
			value[1] = 16;
			value[2] = -92;
			
			return value;
	  	}
	}
	
	/**
	 * Holder handed to onRead, with every field copied straight from the decoded notification.
	 */
	public class PedometerData {
		public int exerciseType;
		public int steps;			// 3个字节
		public int second;			// 4个字节
		public float examount;
		public float calories;
		public int exerciseTime;
		public int distance;
		public int batteryLevel;
		public int sleepStatus;
		public int exerciseIntensityLevel;
		
		public PedometerData(int exerciseType, int steps, int second, float examount, float calories, int exerciseTime, int distance,
				int batteryLevel, int sleepStatus, int exerciseIntensityLevel) {
			this.exerciseType = exerciseType;
			this.steps = steps;
			this.second = second;
			this.examount = examount;
			this.calories = calories;
			this.exerciseTime = exerciseTime;
			this.distance = distance;
			this.batteryLevel = batteryLevel;
			this.sleepStatus = sleepStatus;
			this.exerciseIntensityLevel = exerciseIntensityLevel;
		}
	}
	
}
