/*
 * Handles a BLE pedometer. It ignores broadcast intents for other addresses, turns notifications
 * on the pedometer characteristic into PedometerData for the device listener, and runs a chain of
 * writes to the common-write characteristic. Each write acknowledgement moves the state forward:
 * UTC_WRITTEN, USER_MSG_WRITTEN, USER_ALARMCLOCK, USER_CURRENT_STATE_WRITTEN, WEEK_TARGET_WRITTEN.
 * transition(State) answers each of these states by sending the next packet. The user message,
 * current state and week target must be set, and memberId and context must be set for the alarm
 * step, before the chain reaches the states that use them.
 */
package com.velrotro.lifesense.sdk.ble;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.velrotro.lifesense.sdk.database.dao.LAlarmInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LAlarmInfo;
import com.velrotro.lifesense.sdk.util.DateUtil;
import com.xtremeprog.sdk.ble.BleGattCharacteristic;
import com.xtremeprog.sdk.ble.IBle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

public class Pedometer extends Device {
    
    private static final String TAG = Pedometer.class.getSimpleName();
    /**
     * Read without a null check when the UTC_WRITTEN state is handled, so it must be set before
     * that point.
     */
    private UserMessage mUserMessage;
    /**
     * Read without a null check when the USER_MSG_WRITTEN state is handled.
     */
    private UserCurrentState mUserCurrentState;
    /**
     * Read without a null check at USER_CURRENT_STATE_WRITTEN, but only in reading mode.
     */
    private WeekTarget mWeekTarget;
    /**
     * Key used to load this member's pedometer alarms at USER_ALARMCLOCK. The empty default is
     * passed to the lookup unchanged.
     */
    private String memberId = "";
    /**
     * Passed to claimAlarmClock together with the loaded alarms.
     */
    private Context context;
    
    public Pedometer(String name, String address, String familyId, IBle iBle) {
        super(name, address, familyId, iBle);

        // The service is looked up by address once, here, and later getCharacteristic calls for
        // both the data and the write characteristics go through it.
        setDeviceSerivce(iBle.getService(address, SERVICE_PEDOMETER));
        setDeviceCharacteristic(CHARACTER_PEDOMETER);
        setDeviceType(DeviceType.PEDOMETER);
    }
    
    public void setMemberId(String memberId) {
    	this.memberId = memberId;
    }
    
    public void setContext(Context context) {
    	this.context = context;
    }

    /**
     * Get user message of the pedometer
     * 
     * @return
     */
    public UserMessage getUserMessage() {
        return mUserMessage;
    }

    /**
     * Set user message of the pedometer
     * 
     * @param message
     */
    public void setUserMessage(UserMessage message) {
        mUserMessage = message;
    }

    /**
     * Get user current state
     * 
     * @return
     */
    public UserCurrentState getUserCurrentState() {
        return mUserCurrentState;
    }

    public void setUserCurrentState(UserCurrentState state) {
        mUserCurrentState = state;
    }

    /**
     * Get week target
     * 
     * @return
     */
    public WeekTarget getWeekTarget() {
        return mWeekTarget;
    }

    public void setWeekTarget(WeekTarget target) {
        mWeekTarget = target;
    }

    /**
     * Returns false for intents about another address, so other devices can claim them. Returns
     * true only after a pedometer notification has been decoded. Every other intent, including
     * write acknowledgements after they advance the state, is passed on to
     * Device.processBroadcast.
     */
    @Override
    public boolean processBroadcast(Intent intent) {

        Bundle bundle = intent.getExtras();
        String macAddress = bundle.getString("ADDRESS");
        if (!getAddress().equals(macAddress)) {
            return false;
        }

        String action = intent.getAction();

        if ("com.xtremeprog.sdk.ble.characteristic_changed".equals(action)) {
            String uuidStr = bundle.getString("UUID");
            UUID uuid = UUID.fromString(uuidStr);
            Log.d(TAG, "BLE_CHARACTERISTIC_CHANGED " + uuid.toString());
            byte[] value = bundle.getByteArray("VALUE");
            // PEDOMETER for device data
            if (CHARACTER_PEDOMETER.equals(uuid)) {
                BleGattCharacteristic characteristic = getDeviceSerivce().getCharacteristic(uuid);
                characteristic.setValue(value);
                // Bit 0 of the first byte is the exercise type, so it is always 0 or 1.
                int exerciseType = value[0] & 0x1;
                // The record is read at fixed byte offsets: steps at 1, time at 4, exercise amount
                // at 8, calories at 10, exercise time at 14, distance at 16 and a packed status
                // byte at 18.
                int steps = characteristic.getIntValue(19, 1);
                int second = characteristic.getIntValue(20, 4);
    				// Converts the device time by subtracting the offset that
    				// DateUtil.getTimeDifference reports for the default zone, in milliseconds cut
    				// to seconds. For a reported 28800000, 28800 is subtracted.
    				second = second - (int)DateUtil.getTimeDifference(TimeZone.getDefault()) / 1000;
    			Date date = Utils.getDate(second);
    			Date now = Calendar.getInstance().getTime();
    			// A record whose adjusted time is later than the phone's clock is not passed to
    			// the listener.
    			boolean isFutureData = date.after(now);
                float examount = characteristic.getFloatValue(50, 8);
                float calories = characteristic.getFloatValue(52, 10);
                int exerciseTime = characteristic.getIntValue(18, 14);
                int distance = characteristic.getIntValue(18, 16);
                // Byte 18 packs three fields: battery in bits 0-2, sleep status in bits 3-4,
                // intensity in bits 5-7. For 0xAB that gives battery 3, sleep 1 and intensity 5.
                int batteryLevel = value[18] & 0x7;
                int sleepStatus = (value[18] & 0x18) >> 3;
                int exerciseIntensityLevel = (value[18] & 0xe0) >> 5; 
                if (getDeviceListener() != null && !isFutureData) {
                    getDeviceListener().onRead(getAddress(), new PedometerData(exerciseType, steps, second,
                        examount, calories, exerciseTime, distance, batteryLevel, sleepStatus, exerciseIntensityLevel));
                }
                // Set even when a future-dated record was dropped or no listener is attached.
                setState(State.DATA_READ);
                return true;
            }

        } else if ("com.xtremeprog.sdk.ble.characteristic_write".equals(action)) {

            String uuidStr = bundle.getString("UUID");
            UUID uuid = UUID.fromString(uuidStr);
            Log.d(TAG, "BLE_CHARACTERISTIC_WRITE " + uuid.toString());

            // An acknowledgement advances the state only when it is for the common-write
            // characteristic and the state matches one step of the chain. Any other
            // acknowledgement leaves the state unchanged.
            State state = getState();

            if (state == State.UTC_WRITTEN && CHARACTER_COMMON_WRITE.equals(uuid)) {
                setState(State.USER_MSG_WRITTEN);
            } else if (state == State.USER_MSG_WRITTEN && CHARACTER_COMMON_WRITE.equals(uuid)) {
            	setState(State.USER_ALARMCLOCK);
            } else if (state == State.USER_ALARMCLOCK && CHARACTER_COMMON_WRITE.equals(uuid)) {
            	setState(State.USER_CURRENT_STATE_WRITTEN);
            } else if (state == State.USER_CURRENT_STATE_WRITTEN && CHARACTER_COMMON_WRITE.equals(uuid)) {
            	setState(State.WEEK_TARGET_WRITTEN);
            }
        }        

        return super.processBroadcast(intent);
    }

    @Override
    protected void transition(State state) {
        // In inactive mode every state is ignored, including the states handled by Device.
        if (getMode() == Mode.INACTIVE) {
            return;
        }
        DeviceListener listener = getDeviceListener();
        // In pairing or reading mode, the listener sees every state before it is handled.
        if (getMode() == Mode.PARING && listener != null) {
            listener.onParing(getAddress(), getState());
        }
        if (getMode() == Mode.READING && listener != null) {
            listener.onReading(getAddress(), getState());
        }
        Log.d(TAG, "transition " + state);
        switch (state) {
        case USER_ALARMCLOCK:
            // Alarms are loaded for memberId on each pass through this state.
            List<LAlarmInfo> listAlarmInfo = LAlarmInfoDao.getInstance().getPedoAlarmListForBLE(memberId);
            claimAlarmClock(listAlarmInfo, context);
            return;
        case UTC_WRITTEN:
            // Sends a 0x04 command byte followed by the six UserMessage bytes. If any of the
            // build, setValue or write request steps fails, the mode drops to INACTIVE and the
            // state goes back to SERVICE_DISCOVERED.
            BleGattCharacteristic userMsgCharacteristic = getDeviceSerivce().getCharacteristic(
                CHARACTER_COMMON_WRITE);
            ByteArrayOutputStream userMsgBos = new ByteArrayOutputStream();
            userMsgBos.write(0x04);
            try {
                userMsgBos.write(mUserMessage.getByteArray());
            } catch (IOException e) {
                e.printStackTrace();
                setMode(Mode.INACTIVE);
                setState(State.SERVICE_DISCOVERED);
            }
            if (!userMsgCharacteristic.setValue(userMsgBos.toByteArray())) {
                setMode(Mode.INACTIVE);
                setState(State.SERVICE_DISCOVERED);
                return;
            }
            // When the acknowledgement for this write comes back, processBroadcast moves the state
            // to USER_MSG_WRITTEN.
            if (!mBle.requestWriteCharacteristic(address, userMsgCharacteristic, "")) {
                setMode(Mode.INACTIVE);
                setState(State.SERVICE_DISCOVERED);
            }
            return;
        case USER_MSG_WRITTEN:
            // Sends a 0x05 command byte followed by the UserCurrentState bytes. A failure is
            // handled the same way as the user-message write.
            BleGattCharacteristic userCurrentStateCharacteristic = getDeviceSerivce()
                .getCharacteristic(CHARACTER_COMMON_WRITE);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bos.write(0x05);
            try {
                bos.write(mUserCurrentState.getByteArray());
            } catch (IOException e) {
                e.printStackTrace();
                setMode(Mode.INACTIVE);
                setState(State.SERVICE_DISCOVERED);
            }
            if (!userCurrentStateCharacteristic.setValue(bos.toByteArray())) {
                setMode(Mode.INACTIVE);
                setState(State.SERVICE_DISCOVERED);
                return;
            }
            if (!mBle.requestWriteCharacteristic(address, userCurrentStateCharacteristic, "")) {
                setMode(Mode.INACTIVE);
                setState(State.SERVICE_DISCOVERED);
            }
            return;
        case USER_CURRENT_STATE_WRITTEN:
            // Pairing ends here: the listener gets the serial number and writeEnd is called. The
            // week target is sent only in reading mode.
            if (getMode() == Mode.PARING) {
                if (getDeviceListener() != null) {
                    getDeviceListener().onPaired(getAddress(), getSerialNumber());
                }
                writeEnd();
                return;
            }
            BleGattCharacteristic characteristic = getDeviceSerivce().getCharacteristic(
                CHARACTER_COMMON_WRITE);
            // Sends a 0x08 command byte followed by the WeekTarget bytes. When this write is
            // acknowledged, the state becomes WEEK_TARGET_WRITTEN.
            ByteArrayOutputStream next = new ByteArrayOutputStream();
            next.write(0x08);
            try {
                next.write(mWeekTarget.getByteArray());
            } catch (IOException e) {
                e.printStackTrace();
                setMode(Mode.INACTIVE);
                setState(State.SERVICE_DISCOVERED);
            }
            if (!characteristic.setValue(next.toByteArray())) {
                setMode(Mode.INACTIVE);
                setState(State.SERVICE_DISCOVERED);
                return;
            }
            if (!mBle.requestWriteCharacteristic(address, characteristic, "")) {
                setMode(Mode.INACTIVE);
                setState(State.SERVICE_DISCOVERED);
            }
            return;
        case WEEK_TARGET_WRITTEN:
            // The last step of the chain: after the week target is acknowledged, reading of device
            // data begins.
            readData();
            return;
        default:
            break;
        }

        // States not handled above, and the default branch, go to Device.transition.
        super.transition(state);
    }

    /**
     * One decoded pedometer notification, created for each accepted record and handed to the
     * listener. second is the time after the zone adjustment.
     */
    public class PedometerData {
        /**
         * Exercise type(0 or 1)
         */
        public int exerciseType;
        /**
         * Steps during the exercise
         */
        public int steps;
        /**
         * Timestamp of the recording
         */
        public int second;
        /**
         * Exercise amount during the exercise
         */
        public float examount;
        /**
         * Calories consumed during the exercise
         */
        public float calories;
        /**
         * Exercise time during the exercise
         */
        public int exerciseTime;
        /**
         * Distance of the exercise.
         */
        public int distance;
        /**
         * Battery level indicators
         */
        public int batteryLevel;
        /**
         * Sleep status
         */
        public int sleepStatus;
        /**
         * Exercise intensity of the exercise
         */
        public int exerciseIntensityLevel;
        
        public PedometerData(int exerciseType, int steps, int second, float examount,
            float calories, int exerciseTime, int distance, int batteryLevel, int sleepStatus,
            int exerciseIntensityLevel) {
            super();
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

		@Override
		public String toString() {
			// Shows only the converted timestamp, the steps and the sleep status.
			String mTime = DateUtil.formatDate(Utils.getDate(second).getTime());
			return "createDate = " + mTime + ", steps = " + steps 
					+ ", sleepStatus = " + sleepStatus + ";";
		}
        
    }

    /**
     * <p>
     * 对user message 的设置命令包括以下信息: 命令标识usermsg (1B)<br>
     * Gender (1B)<br>
     * Year (2B)<br>
     * Month (1B)<br>
     * Date (1B)<br>
     * <p>
     * UserMessage定义了设置命令所需的用户信息
     */
    public class UserMessage {
        
        public int gender;
        public Date birthday;
        /**
         * Current level
         */
        public int level;
        /**
         * First day of a week
         */
        public int weekStart;
        
        public UserMessage(int gender, Date birthday) {
            super();
            this.gender = gender;
            this.birthday = birthday;
        }

        /**
         * Builds six bytes in little-endian order: a leading byte, the gender, the birth year as
         * two bytes, the month (1-12) and the day of the month. A birthday of 15 March 1990 puts
         * year 1990 as C6 07, then 3, then 15. The result then passes through
         * Utils.unsignedByteArray.
         */
        public byte[] getByteArray() {

            ByteBuffer bb = ByteBuffer.allocate(6);
            bb.order(ByteOrder.LITTLE_ENDIAN);

            bb.put((byte) (0x0A));
            bb.put((byte) (gender));
            // Date.getYear counts from 1900 and getMonth counts from 0, so both values are
            // corrected here.
            bb.putShort((short) (birthday.getYear() + 1900));
            bb.put((byte) (birthday.getMonth() + 1));
            bb.put((byte) (birthday.getDate()));

            byte[] number = bb.array();
            number = Utils.unsignedByteArray(number);

            return number;

        }
    }

    public class UserCurrentState {
        float waistline;     
        float height;
        float weight;
        float fatRatio;    
        int weightUnit;
        int lengthUnit;
        int age;     


        /**
         * Returns the fixed 12-byte array filled below. Any positions not set stay zero.
         * transition puts the 0x05 command byte in front of it.
         */
        public byte[] getByteArray() {

        	ByteBuffer bb = ByteBuffer.allocate(6);
            bb.order(ByteOrder.LITTLE_ENDIAN);

            bb.put((byte) (0x3A));
            bb.put((byte) 0x00);
            bb.putFloat(weight);

            byte[] number = new byte[12];
            number[0] = (byte) 0x3A;
            number[2] = (byte) 0xBC;
            number[3] = (byte) 0x02;
            number[5] = (byte) 0xFF;
            number[6] = (byte) 0xA0;
            number[7] = (byte) 0xE0;
            number[8] = (byte) 0xA0;
            number[9] = (byte) 0xEF;
            number[10] = (byte) 0x40;
            number[11] = (byte) 0xE0;


            return number;

        }
    }

    public class WeekTarget {
        float exerciseAmount;
        float calories;
        int step;
        float distance;

         /**
          * Returns a fixed 5-byte array whose last two bytes stay zero. transition puts the 0x08
          * command byte in front of it.
          */
         public byte[] getByteArray() {
             byte[] target = new byte[5];
             target[0] = (byte) 0x02;
             target[1] = (byte) 0x10;
             target[2] = (byte) 0xA4;
            return target;
        }
    }
}
