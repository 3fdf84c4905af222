/*
 * Runs a Bluetooth LE measuring device through a pairing or reading handshake as a state machine.
 * startPairing or startReading requests a firmware-revision read and sets the mode. Each result
 * broadcast passed to processBroadcast then stores its data and calls setState, whose transition
 * sends the next GATT request. Mode picks the branch at each step, and any failed request sets
 * mode INACTIVE and state SERVICE_DISCOVERED. Password and random-number indications arrive on one
 * characteristic, every command goes out on another, and a static users map filled from
 * user-record indications is shared by all instances and handed to the listener.
 */
package com.velrotro.lifesense.sdk.ble.a3;

import static android.bluetooth.BluetoothGattCharacteristic.FORMAT_FLOAT;
import static android.bluetooth.BluetoothGattCharacteristic.FORMAT_SFLOAT;
import static android.bluetooth.BluetoothGattCharacteristic.FORMAT_SINT8;
import static android.bluetooth.BluetoothGattCharacteristic.FORMAT_UINT8;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.velrotro.lifesense.sdk.ble.Utils;
import com.velrotro.lifesense.sdk.enums.BodyStyle;
import com.velrotro.lifesense.sdk.enums.Gender;
import com.velrotro.lifesense.sdk.enums.UnitType;
import com.velrotro.lifesense.sdk.util.DateUtil;
import com.xtremeprog.sdk.ble.BleGattCharacteristic;
import com.xtremeprog.sdk.ble.BleGattService;
import com.xtremeprog.sdk.ble.IBle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import org.apache.commons.codec.binary.Hex;

/**
 * Abstract, so a concrete device type supplies the service UUID and, through
 * setDeviceCharacteristic, the characteristic that readData subscribes to.
 */
@SuppressLint("NewApi")
public abstract class Device {
	// Device Information
	public static final UUID SERVICE_DEVICE_INFORMATION = UUID.fromString("0000180A-0000-1000-8000-00805f9b34fb");
	// A3
	public static final UUID SERVICE_WEIGHT_SCALE_A3 = UUID.fromString("00007882-0000-1000-8000-00805f9b34fb");
	
	public static final UUID SERVICE_WEIGHT_SCALE_A3_TAYLOR = UUID.fromString("00007892-0000-1000-8000-00805f9b34fb");
	// Weight Scale
	public static final UUID SERVICE_WEIGHT_SCALE = UUID.fromString("00007802-0000-1000-8000-00805f9b34fb");
	// Hematomanometer
	public static final UUID SERVICE_HEMATOMANOMETER = UUID.fromString("00007809-0000-1000-8000-00805f9b34fb");
	// Hematomanometer A3
	public static final UUID SERVICE_HEMATOMANOMETER_A3 = UUID.fromString("00007889-0000-1000-8000-00805f9b34fb");
	// Height Gauge
	public static final UUID SERVICE_HEIGHT_GAUGE = UUID.fromString("00007803-0000-1000-8000-00805f9b34fb");
	// Pedometer
	public static final UUID SERVICE_PEDOMETER = UUID.fromString("00007801-0000-1000-8000-00805f9b34fb");
	// Weight Scale Measurement
	public static final UUID CHARACTER_WEIGHT_SCALE_TAYLOR_FEATURE = UUID.fromString("00008a20-0000-1000-8000-00805f9b34fb");
	public static final UUID CHARACTER_WEIGHT_SCALE = UUID.fromString("00008a21-0000-1000-8000-00805f9b34fb");
	/**
	 * Not final, so it can be reassigned, and enableNotification reads whatever value it holds at
	 * call time.
	 */
	public static UUID CHARACTER_WEIGHT_SCALE_TYPE = UUID.fromString("00008a24-0000-1000-8000-00805f9b34fb");
	public static final UUID CHARACTER_WEIGHT_SCALE_TAYLOR_APPEND = UUID.fromString("00008a22-0000-1000-8000-00805f9b34fb");

	// Hematomanometer Measurement
	public static final UUID CHARACTER_HEMATOMANOMETER = UUID.fromString("00008a91-0000-1000-8000-00805f9b34fb");
	// Height Gauge Measurement
	public static final UUID CHARACTER_HEIGHT_GAUGE = UUID.fromString("00008a31-0000-1000-8000-00805f9b34fb");
	// Pedometer Measurement
	public static final UUID CHARACTER_PEDOMETER = UUID.fromString("00008a11-0000-1000-8000-00805f9b34fb");
	// Firmware Revision String
	public static final UUID CHARACTER_FIRMWARE_REVISON = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
	// Serial String
	public static final UUID CHARACTER_SERIAL_NUMBER = UUID.fromString("00002A25-0000-1000-8000-00805f9b34fb");
	// Hardware Revision String
	public static final UUID CHARACTER_HARDWARE_REVISION = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
	// Software Revision String
	public static final UUID CHARACTER_SOFTWARE_REVISION = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
	/**
	 * One characteristic carries three kinds of indication, told apart by the first byte:
	 * CMD_READ_PWD, CMD_READ_RANDOM_NUMBER or CMD_USER_NUMBER_AND_NAME.
	 */
	public static final UUID CHARACTER_PWD_OR_RANDOM_NUMBER = UUID.fromString("00008a82-0000-1000-8000-00805f9b34fb");
	/**
	 * Every command in this class is written here, with its opcode as the first byte of the
	 * payload. Write completions come back as characteristic_write broadcasts and drive the next
	 * state.
	 */
	public static final UUID CHARACTER_COMMON_WRITE = UUID.fromString("00008a81-0000-1000-8000-00805f9b34fb");

	/**
	 * Opcodes sent as the first byte of a write to CHARACTER_COMMON_WRITE.
	 */
	protected static final byte CMD_WRITE_PWD_RN = 0x20;
	protected static final byte CMD_WRITE_ADDR = 0x21;
	protected static final byte CMD_WRITE_END = 0x22;
	/**
	 * Opcodes matched against the first byte of indications on CHARACTER_PWD_OR_RANDOM_NUMBER.
	 */
	protected static final byte CMD_READ_PWD = (byte) 0xa0;
	protected static final byte CMD_READ_RANDOM_NUMBER = (byte) 0xa1;
	protected static final byte CMD_USER_NUMBER_AND_NAME = (byte) 0x83;
	protected static final byte CMD_SET_USER_NAME = 0x03;

	/**
	 * Sent only by claimUserNumberAndSetInfo. The other claim writers send CMD_CLAIM_USER_NUMBER.
	 */
	protected static final byte CMD_CLAIM_USER_NUMBER_AND_SET_INFO = 0x52;

	protected static final byte CMD_WRITE_UTC = 0x02;

	protected static final byte CMD_WRITE_USER_MESSAGE = 0x04;
	protected static final byte CMD_WRITE_USER_CURRENT_STATE = 0x05;
	protected static final byte CMD_WRITE_USER_WEEK_TARGET = 0x08;

	protected static final byte CMD_CLAIM_USER_NUMBER = 0x51;
	protected static final byte CMD_DELETE_USER = 0x53;
	protected static final byte CMD_CLAIM_USER_NUMBER_INFORMATION = (byte) 0xC0;

	private static final String TAG = Device.class.getSimpleName();
	protected String address;
	private String name;
	/**
	 * mode chooses branches in transition, and INACTIVE turns transition off completely. state
	 * only triggers work when it changes.
	 */
	private Mode mode;
	private State state;
	private BleGattService deviceInfoService;
	/**
	 * Service found under the UUID passed to the constructor. All command writes and indication
	 * requests go through it.
	 */
	private BleGattService deviceSerivce;
	private boolean paired;
	private DeviceType mDeviceType;

	private String mSerialNumber;
	private String mFirmwareVersion;
	private String mHardwareVersion;
	private String mSoftwareVersion;
	/**
	 * mSerialString holds the raw serial, lowercased. mSerialNumber holds the decimal form that
	 * setSerialString derives from it.
	 */
	private String mSerialString;
	/**
	 * Set from the part after the dot in the firmware revision. The user list counts as complete
	 * once the users map reaches this size.
	 */
	private int mMaxUser;
	/**
	 * Four-byte buffers that indications fill in place, bytes 1 to 4 of the packet. setPwd
	 * replaces the mPwd array outright.
	 */
	private byte[] mRandom = new byte[4];
	private byte[] mPwd = new byte[4];
	/**
	 * Cleared by both start methods. If the random number arrives before ADDR_WRITTEN, transition
	 * goes straight on to authentication.
	 */
	private boolean randomNumRead = false;
	protected IBle mBle;
	private UUID deviceCharacteristic;
	private DeviceListener mDeviceListener;
	/**
	 * Guards enableNotification from requesting again. Cleared on disconnect and at ADDR_WRITTEN
	 * so the indications get re-requested.
	 */
	private boolean notificationEnabled;
	/**
	 * First four characters of the member id, written to the device by writeLocalAddr.
	 */
	private String mPhoneMac;
	/**
	 * Set once a password is known, either from an indication or from setPwd. Later password
	 * indications are then ignored.
	 */
	private boolean pwdRead;

	/**
	 * Returns the live array that authenticate XORs and password indications overwrite.
	 */
	public byte[] getPwd() {
		return mPwd;
	}

	/**
	 * A non-null password also marks the device paired and the password read. A later reading
	 * session can then skip the password step at SERIAL_NUMBER_READ.
	 */
	public void setPwd(byte[] pwd) {
		if (pwd != null) {
			this.mPwd = pwd;
			setPaired(true);
			this.pwdRead = true;
		}
	}

	/**
	 * mBle and address must be set before setDeviceSerivce, because it calls enableNotification,
	 * which uses both. Mode is INACTIVE, so the setState call here runs no transition work. No
	 * device type is set, so the weight-scale indications are not requested.
	 */
	public Device(String name, String address, String memeberId,
			UUID service, IBle ble) {
		Log.d(TAG, "Device created!");

		mBle = ble;
		setName(name);
		setAddress(address);
		setMode(Mode.INACTIVE);
		setState(State.SERVICE_DISCOVERED); // just discovered services;
		deviceInfoService = ble.getService(address, SERVICE_DEVICE_INFORMATION);
		setDeviceSerivce(ble.getService(address, service));
		// A member id shorter than four characters makes substring throw
		// StringIndexOutOfBoundsException.
		mPhoneMac = memeberId.substring(0, 4);
		// Replaces the static map, so constructing any device discards users collected by other
		// instances.
		users = new TreeMap<Object, String>();
	}
	/**
	 * Sets the device type before the service, so enableNotification, called from
	 * setDeviceSerivce, already sees WEIGHTSCALE and requests the two extra scale indications.
	 */
	public Device(String name, String address, String memeberId,
			UUID service, IBle ble,DeviceType type) {
		Log.d(TAG, "Device created!");

		mBle = ble;
		setName(name);
		setAddress(address);
		setMode(Mode.INACTIVE);
		setState(State.SERVICE_DISCOVERED); // just discovered services;
		deviceInfoService = ble.getService(address, SERVICE_DEVICE_INFORMATION);
		setDeviceType(type);
		setDeviceSerivce(ble.getService(address, service));
		mPhoneMac = memeberId.substring(0, 4);
		users = new TreeMap<Object, String>();
	}

	public boolean isPaired() {
		return paired;
	}

	public void setPaired(boolean paired) {
		this.paired = paired;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setDeviceListener(DeviceListener deviceListener) {
		mDeviceListener = deviceListener;
	}

	public DeviceListener getDeviceListener() {
		return mDeviceListener;
	}

	public State getState() {
		return state;
	}

	/**
	 * Setting the current state again does nothing, and transition does not re-run. transition can
	 * call setState again, so one call can advance several states in a row.
	 */
	public void setState(State state) {
		if (state != this.state) {
			Log.d(TAG, "state changed: " + this.state + " => " + state);
			this.state = state;
			transition(state);
		}
	}

	/**
	 * Runs the step that follows entering newState. The listener is told first: onParing with the
	 * users map, or onReading. In INACTIVE mode nothing happens, which is why every failure path
	 * sets the mode before resetting the state.
	 */
	protected void transition(State newState) {
		if (getMode() != Mode.INACTIVE) {
			DeviceListener deviceListener = getDeviceListener();
			if (getMode() == Mode.PARING && deviceListener != null) {
				deviceListener.onParing(getAddress(), state, users);
			}
			if (getMode() == Mode.READING && deviceListener != null) {
				deviceListener.onReading(getAddress(), state);
			}
			switch (newState) {
			case FIRMWARE_REVISION_READ:
				readSerialNumber();
				break;
			// Pairing goes on to the hardware revision. Reading skips the password and address
			// steps only if the device is paired and a password is known. Otherwise it waits here
			// until the random-number indication moves it to RANDOM_NUMBER_READ.
			case SERIAL_NUMBER_READ:
				if (getMode() == Mode.PARING) {
					readHardwareRevision();
				} else if(getMode() == Mode.READING){
					if (isPaired()) {
						if (pwdRead) {
							setState(Device.State.ADDR_WRITTEN);
						}
					} else {
						Log.d(TAG,
								"cannot read data, not paired or pwd not read!");
					}
				}
				break;
			case HARDWARE_REVISION_READ:
				readSoftwareRevision();
				break;
			// Advances only if the password indication has already arrived. If not, the password
			// handler in processBroadcast advances from SOFTWARE_REVISION_READ when it does, so
			// both arrival orders lead to PWD_READ.
			case SOFTWARE_REVISION_READ:
				if (this.pwdRead) {
					setState(Device.State.PWD_READ);
				}
				break;
			// The address write's completion, seen while in PWD_READ, moves the state to
			// ADDR_WRITTEN.
			case PWD_READ:
				writeLocalAddr();
				break;
			// If the random number is already held, authenticate now. If not, clear the flag and
			// request the indication again so the random-number packet arrives. Its handler then
			// moves from ADDR_WRITTEN.
			case ADDR_WRITTEN:
				Log.i(TAG, "ADDR_WRITTEN-->" + "randomNumRead=" + randomNumRead);
				if(randomNumRead){
					setState(Device.State.RANDOM_NUMBER_READ);
				}else{
					notificationEnabled = false;
					enableNotification();
				}
				break;
			case RANDOM_NUMBER_READ:
				authenticate();
				break;
			// Pairing with software version "3.A3" (trimmed) or exactly "A3" skips the UTC write
			// here. The state then stays at PWD_RN_WRITTEN until the next command write completes,
			// which the write handler maps to UTC_WRITTEN.
			case PWD_RN_WRITTEN:
				if(!(getMode() == Mode.PARING && getSoftwareVersion() != null &&(getSoftwareVersion().trim().equals("3.A3")||getSoftwareVersion().equals("A3")))){
					writeUTC();
				}
				break;
			case UTC_WRITTEN:
				if(getMode() == Mode.PARING){
					writeEnd();
				}
				break;
			// The mode is set to INACTIVE before the reset, so the change to SERVICE_DISCOVERED
			// runs no transition, and the device is ready for another start call.
			case END_WRITTEN:
				setMode(Mode.INACTIVE);
				setState(Device.State.SERVICE_DISCOVERED);
				setPaired(true);
				break;
			case DATA_READ:
				writeEnd();
				break;
			
			// Reached after the user-name and claim writes complete in turn, starting from
			// USERS_READ.
			case CLAIMED_USER_NUMBER:
				writeUTC();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Payload is CMD_WRITE_UTC followed by a four-byte little-endian seconds count. For example,
	 * 1000 seconds is e8 03 00 00 before Utils.unsignedByteArray. Each writer here uses the same
	 * pattern: a failed setValue or write request makes the mode INACTIVE and the state
	 * SERVICE_DISCOVERED.
	 */
	private void writeUTC() {
		BleGattCharacteristic character = deviceSerivce
				.getCharacteristic(CHARACTER_COMMON_WRITE);
		// seconds since 2010-01-01, shifted by the local time zone difference
		Date date = new Date(110, 0, 1);

		long time = (Utils.getLocalTime() - date.getTime()) / 1000;
		TimeZone timeZone = TimeZone.getDefault();
		// The cast applies to the time-difference result before the division by 1000, so the zone
		// offset is added in whole seconds.
		time += (int) DateUtil.getTimeDifference(timeZone) / 1000;
		Log.d(TAG, "writeUTC " + time);
		ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt((int) time);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write(CMD_WRITE_UTC);
		try {
			stream.write(Utils.unsignedByteArray(buffer.array()));
		} catch (IOException e) {
			e.printStackTrace();
			setMode(Mode.INACTIVE);
			setState(Device.State.SERVICE_DISCOVERED);
		}
		if (!character.setValue(stream.toByteArray())) {
			setMode(Mode.INACTIVE);
			setState(Device.State.SERVICE_DISCOVERED);
			return;
		}

		if (!mBle.requestWriteCharacteristic(getAddress(), character, "writeUTC")) {
			setMode(Mode.INACTIVE);
			setState(Device.State.SERVICE_DISCOVERED);
		}
	}

	/**
	 * Each password byte is XORed with the random byte at the same index. For example, 0x12 ^ 0x34
	 * gives 0x26. The result is sent after CMD_WRITE_PWD_RN. The loop runs over the password
	 * length, so a password from setPwd must be at most four bytes, the size of mRandom.
	 */
	private void authenticate() {
		Log.d(TAG, "writeAuthenticate");
		BleGattCharacteristic character = deviceSerivce
				.getCharacteristic(CHARACTER_COMMON_WRITE);
		byte[] pwd = getPwd();
		byte[] result = new byte[pwd.length];
		for (int i = 0; i < pwd.length; i++) {
			result[i] = (byte) (pwd[i] ^ mRandom[i]);
		}
		Log.i(TAG, "device-->" + "mRandom="
				+ new String(Hex.encodeHex(mRandom)));
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write(CMD_WRITE_PWD_RN);
		try {
			stream.write(result);
		} catch (IOException e) {
			e.printStackTrace();
			setMode(Mode.INACTIVE);
			setState(Device.State.SERVICE_DISCOVERED);
		}
		if (!character.setValue(stream.toByteArray())) {
			setMode(Mode.INACTIVE);
			setState(Device.State.SERVICE_DISCOVERED);
			return;
		}

		if (!mBle.requestWriteCharacteristic(getAddress(), character,
				"writeAuthenticate")) {
			setMode(Mode.INACTIVE);
			setState(Device.State.SERVICE_DISCOVERED);
		}
	}

	/**
	 * Sends CMD_WRITE_ADDR followed by the four member-id characters, encoded in the platform
	 * default charset.
	 */
	private void writeLocalAddr() {
		Log.d(TAG, "writeLocalAddr");
		BleGattCharacteristic character = deviceSerivce
				.getCharacteristic(CHARACTER_COMMON_WRITE);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write(CMD_WRITE_ADDR);
		try {
			stream.write(mPhoneMac.getBytes());
		} catch (IOException e) {
			setMode(Mode.INACTIVE);
			setState(Device.State.SERVICE_DISCOVERED);
		}

		if (!character.setValue(stream.toByteArray())) {
			setMode(Mode.INACTIVE);
			setState(Device.State.SERVICE_DISCOVERED);
			return;
		}

		if (!mBle.requestWriteCharacteristic(getAddress(), character,
				"writeLocalAddr")) {
			setMode(Mode.INACTIVE);
			setState(Device.State.SERVICE_DISCOVERED);
		}

	}

	/**
	 * Each of these read helpers only queues the read. The value arrives as a characteristic_read
	 * broadcast, and processBroadcast stores it and sets the matching state.
	 */
	private void readSoftwareRevision() {
		BleGattCharacteristic character = deviceInfoService
				.getCharacteristic(CHARACTER_SOFTWARE_REVISION);
		if (!mBle.requestReadCharacteristic(getAddress(), character)) {
			setMode(Mode.INACTIVE);
			setState(Device.State.SERVICE_DISCOVERED);
		}
	}

	private void readHardwareRevision() {
		BleGattCharacteristic character = deviceInfoService
				.getCharacteristic(CHARACTER_HARDWARE_REVISION);
		if (!mBle.requestReadCharacteristic(getAddress(), character)) {
			setMode(Mode.INACTIVE);
			setState(Device.State.SERVICE_DISCOVERED);
		}
	}

	private void readSerialNumber() {
		BleGattCharacteristic character = deviceInfoService
				.getCharacteristic(CHARACTER_SERIAL_NUMBER);
		if (!mBle.requestReadCharacteristic(getAddress(), character)) {
			setMode(Mode.INACTIVE);
			setState(Device.State.SERVICE_DISCOVERED);
		}
	}

	/**
	 * Requests indications on the characteristic the subclass set through setDeviceCharacteristic.
	 * Called only from startReading.
	 */
	protected void readData() {
		BleGattCharacteristic character = deviceSerivce
				.getCharacteristic(getDeviceCharacteristic());
		if(!mBle.requestIndication(getAddress(), character)){
			setMode(Mode.INACTIVE);
			setState(Device.State.SERVICE_DISCOVERED);
		}
	}
	/**
	 * 终止数据传输
	 */
	public void writeEnd() {
		Log.d(TAG, "writeEnd");
		BleGattCharacteristic character = deviceSerivce
				.getCharacteristic(CHARACTER_COMMON_WRITE);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write(CMD_WRITE_END);
		if (!character.setValue(stream.toByteArray())) {
			setMode(Mode.INACTIVE);
			setState(Device.State.SERVICE_DISCOVERED);
			return;
		}

		if (!mBle.requestWriteCharacteristic(getAddress(), character,
				"writeEnd")) {
			setMode(Mode.INACTIVE);
			setState(Device.State.SERVICE_DISCOVERED);
		}
	}

	/**
	 * 删除用户
	 */
	protected void deleteUser(byte userNumber) {
		Log.d(TAG, "deleteUser");
		BleGattCharacteristic character = deviceSerivce
				.getCharacteristic(CHARACTER_COMMON_WRITE);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write(CMD_DELETE_USER);
		stream.write(userNumber);
		if (!character.setValue(stream.toByteArray())) {
			setMode(Mode.INACTIVE);
			setState(Device.State.SERVICE_DISCOVERED);
			return;
		}

		if (!mBle.requestWriteCharacteristic(getAddress(), character, "deleteUser")) {
			setMode(Mode.INACTIVE);
			setState(Device.State.SERVICE_DISCOVERED);
		}
	}

	/**
	 * 设置用户名
	 */
	public void setUserName(int userNumber, String userName) {
		Log.d(TAG, "setUserName");
		BleGattCharacteristic character = deviceSerivce
				.getCharacteristic(CHARACTER_COMMON_WRITE);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write(CMD_SET_USER_NAME);
		stream.write((byte) userNumber);
		final int USER_NAME_LENGTH = 18;
		byte[] nameBytes = userName.getBytes();
		if (nameBytes.length > USER_NAME_LENGTH) {
			nameBytes = Arrays.copyOf(nameBytes, USER_NAME_LENGTH);
		}
		try {
			stream.write(nameBytes);
			for (int i = 0; i < (USER_NAME_LENGTH - nameBytes.length); i++) {
				stream.write((int) ' ');
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "data package " + new String(Hex.encodeHex(stream.toByteArray())));
		if (!character.setValue(stream.toByteArray())) {
			setMode(Mode.INACTIVE);
			setState(Device.State.SERVICE_DISCOVERED);
			return;
		}

		if (!mBle.requestWriteCharacteristic(getAddress(), character, "setUserName")) {
			setMode(Mode.INACTIVE);
			setState(Device.State.SERVICE_DISCOVERED);
		}
	}

	/**
	 * Passes athleteSwitch -1 and weightGoal -1, so the flag comes from the no-goal, non-athlete
	 * branch: 0x17 or 0x37.
	 */
	public void claimUserNumber(int isOpenHeightMeasurement,int userNumber, BodyStyle bodyStyle, Gender gender,int age, int height,UnitType unitType) {
		claimUserNumber(isOpenHeightMeasurement,userNumber, bodyStyle, gender, age, height, -1,
				unitType,-1.0f);
	}

	/**
	 * Public and kept between calls. If isOpenHeightMeasurement is neither 0 nor 1, the previous
	 * value, initially 0x7f, is sent again.
	 */
	public byte mFlag = 0x7f;
	public void claimUserNumber(int isOpenHeightMeasurement,int userNumber, BodyStyle bodyStyle, Gender gender,
			int age, int height,int athleteSwitch, UnitType unitType, float weightGoal) {
		// The goal is compared exactly to -1. Any other value, including 0, picks 0x5f or 0x7f.
		// Only these two have bit 0x40 set, which writeUserDownloadInfo tests before sending a
		// goal.
		if(weightGoal == -1){
			if(athleteSwitch>0){
				if(isOpenHeightMeasurement == 0)
					mFlag = 0x2f;
				else if(isOpenHeightMeasurement == 1)
					mFlag = 0x3f;
			}else{
				if(isOpenHeightMeasurement == 0)
					mFlag = 0x17;
				else if(isOpenHeightMeasurement == 1)
					mFlag = 0x37;
			}
		}
		else{
			if(isOpenHeightMeasurement == 0)
				mFlag = 0x5f;
			else if(isOpenHeightMeasurement == 1)
				mFlag = 0x7f;
		}
		// Gender and body style map to 1 to 4. Any other combination, including null, sends 0.
		int cmdGender = 0x00;
		if (gender == Gender.Male && bodyStyle == BodyStyle.Normal) {
			cmdGender = 0x01;
		} else if (gender == Gender.Female && bodyStyle == BodyStyle.Normal) {
			cmdGender = 0x02;
		} else if (gender == Gender.Male && bodyStyle == BodyStyle.Athlete) {
			cmdGender = 0x03;
		} else if (gender == Gender.Female && bodyStyle == BodyStyle.Athlete) {
			cmdGender = 0x04;
		}
				
		// The unit becomes a two-character digit string, which Util.byteToTen converts to the
		// number sent as the unit byte.
		String gn ="";
		if( unitType == UnitType.WEIGHT_KG ){
			gn="00";
		}else if(unitType == UnitType.WEIGHT_LB ){
			gn="01";
		}else if( unitType == UnitType.WEIGHT_ST){
			gn="10";
		}
		int g =Util.byteToTen(gn);
		
		Log.i("Blo", "------------START-------------" );
		Log.i("Blo", "mFlag=" + mFlag);
		Log.i("Blo", "position=" + userNumber);
		Log.i("Blo", "sexInt" + cmdGender);
		Log.i("Blo", "age=" + age);
		Log.i("Blo", "height=" + height);
		Log.i("Blo", "level=" + athleteSwitch);
		Log.i("Blo", "untilInt=" + g);
		Log.i("Blo", "goalWeight=" + weightGoal);
		Log.i("Blo", "------------END-------------" );
		writeUserDownloadInfo(mFlag,userNumber, cmdGender, age, height, athleteSwitch, g,weightGoal);
		
	}
	 /**
	  * Writes opcode 0x51, flag, user number, gender and age at offsets 0 to 4, height as SFLOAT
	  * with exponent 2 at offset 5, and 0xE0 into val at index 6. Next come an athlete byte (only
	  * if athleteSwitch > 0) and the unit byte. The payload is the first i bytes of val: 8 bytes,
	  * plus 1 with an athlete value.
	  */
	 public void writeUserDownloadInfo(byte Flag,int userNumber,int userGender,int userAge,int userHeight,int athleteSwitch,int unitType,float userGoal){
			Log.d(TAG, "writeUserDownloadInfo");
			int i=0;
			byte[] val=new byte[20];
			BleGattCharacteristic mCharacterDownload = deviceSerivce
					.getCharacteristic(CHARACTER_COMMON_WRITE);
			mCharacterDownload.setValue(val);
			mCharacterDownload.setValue(CMD_CLAIM_USER_NUMBER, FORMAT_UINT8, i++);
			mCharacterDownload.setValue(Flag,FORMAT_UINT8, i++);
			mCharacterDownload.setValue(userNumber, FORMAT_UINT8, i++);
			mCharacterDownload.setValue(userGender, FORMAT_UINT8, i++);
			mCharacterDownload.setValue(userAge, FORMAT_UINT8, i++);
			mCharacterDownload.setValue(userHeight, 2, FORMAT_SFLOAT, i++);
			val[i++]=(byte) 0xE0;
			if(athleteSwitch>0){
				mCharacterDownload.setValue(athleteSwitch, FORMAT_UINT8,i++);
			}
			mCharacterDownload.setValue(unitType, FORMAT_UINT8, i++);
			// A goal is sent only when flag bit 0x40 is set and the goal is positive. It goes out
			// as FLOAT mantissa goal*100 with exponent 2, so 60.5 becomes 6050. i then moves past
			// the four goal bytes and 0xFE is put in val at the last index. Without athlete, i
			// ends at 12.
			if((Flag&0x40)>0&&userGoal>0){
				mCharacterDownload.setValue((int)(userGoal*100), 2, FORMAT_FLOAT, i++);
				i+=3;
				val[i-1]=(byte) 0xFE;
			} 
			mCharacterDownload.setValue(Arrays.copyOf(val, i));
			Log.i("Csv","claimval="+ new String(Hex
					.encodeHex(val)));
			if (!mBle
					.requestWriteCharacteristic(getAddress(), mCharacterDownload, "setUserInfo")) {
				setMode(Mode.INACTIVE);
				setState(Device.State.SERVICE_DISCOVERED);
			}
			
		}
		 /**
		  * 设置用户名称
		  */
	 public void writeUsername(int userNumber,String userName){
		 ByteArrayOutputStream stream = new ByteArrayOutputStream();
		 BleGattCharacteristic mCharacterDownload = deviceSerivce
					.getCharacteristic(CHARACTER_COMMON_WRITE);
		 stream.write(CMD_SET_USER_NAME);
		 stream.write(userNumber);
		final int USER_NAME_LENGTH =18;
		try {
			byte[] b=userName.getBytes("utf-8");
			if(b.length>USER_NAME_LENGTH){
				byte[] temp=new byte[USER_NAME_LENGTH];
				for (int i = 0; i < temp.length; i++) {
					temp[i]=b[i];
				}
				stream.write(temp);
			}else{
				stream.write(b);
			}
			
			for (int i = 0; i < (USER_NAME_LENGTH - b.length); i++) {
				stream.write((int) ' ');
			}
			 stream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		 mCharacterDownload.setValue(stream.toByteArray());
		 // The result of this second setValue decides whether the write goes ahead.
		 if (!mCharacterDownload.setValue(stream.toByteArray())) {
				setMode(Mode.INACTIVE);
				setState(Device.State.SERVICE_DISCOVERED);
				return;
			}

			if (!mBle.requestWriteCharacteristic(getAddress(), mCharacterDownload, "setUserName")) {
				setMode(Mode.INACTIVE);
				setState(Device.State.SERVICE_DISCOVERED);
			}
	 }

	/**
	 * Sends a fixed claim with no parameters: five single bytes at offsets 0 to 4, height 163 as
	 * SFLOAT at offset 5, then bytes at offsets 7 and 8. The extra i++ steps over offset 6.
	 */
	public void claimUserNumber() {
		Log.d(TAG, "setUserInfo");
		BleGattCharacteristic character = deviceSerivce
				.getCharacteristic(CHARACTER_COMMON_WRITE);

		int i = 0;
		character.setValue(CMD_CLAIM_USER_NUMBER, FORMAT_UINT8, i++);
		character.setValue(31, FORMAT_UINT8, i++);
		character.setValue(1, FORMAT_UINT8, i++);
		character.setValue(2, FORMAT_UINT8, i++);
		character.setValue(28, FORMAT_UINT8, i++);
		int height = 163;
		character.setValue(height, 2, FORMAT_SFLOAT, i++);
		i++;
		character.setValue(3, FORMAT_UINT8, i++);
		character.setValue(0, FORMAT_UINT8, i++);
		if (!mBle
				.requestWriteCharacteristic(getAddress(), character, "setUserInfo")) {
			setMode(Mode.INACTIVE);
			setState(Device.State.SERVICE_DISCOVERED);
		}

	}

	/**
	 * Fixed six-byte payload: the 0x52 opcode and five single-byte values at offsets 1 to 5, the
	 * last written as signed.
	 */
	public void claimUserNumberAndSetInfo() {
		Log.d(TAG, "claimUserNumberAndSetInfo");
		BleGattCharacteristic character = deviceSerivce
				.getCharacteristic(CHARACTER_COMMON_WRITE);
		int i = 0;
		character.setValue(CMD_CLAIM_USER_NUMBER_AND_SET_INFO, FORMAT_UINT8, i++);
		character.setValue(0x0F, FORMAT_UINT8, i++);
		character.setValue(1, FORMAT_UINT8, i++);
		character.setValue(0, FORMAT_UINT8, i++);
		character.setValue(1, FORMAT_UINT8, i++);
		character.setValue(8, FORMAT_SINT8, i++);
		if (!mBle.requestWriteCharacteristic(getAddress(), character,
				"claimUserNumberAndSetInfo")) {
			setMode(Mode.INACTIVE);
			setState(Device.State.SERVICE_DISCOVERED);
		}

	}
	/**
	 * Callbacks made from this class: onParing and onReading on each state change in their mode,
	 * onState(false) for a failed request while pairing, onPaired and then onState(true) when the
	 * final write completes, and onSerialNumberSet whenever a serial is derived.
	 */
	public interface DeviceListener {
		public void onReadUserInfo(String address,Object users);
		public void onRead(String address, Object obj);
		public void onReadExtraData(String address, Object obj);
		public void onParing(String address, State state, Map<Object, String> users);
		public void onReading(String address, State state);
		public void onPaired(String address, String serial);
		public void onState(String address,boolean state);
		public void onSerialNumberSet(String address, String serialNumber);
	}

	/**
	 * INACTIVE turns transition off. PARING and READING choose which handshake branch each state
	 * takes.
	 */
	public enum Mode {
		INACTIVE, PARING, READING
	}

	/**
	 * Listed roughly in handshake order: device-information reads, password, address, random
	 * number, authentication, UTC, end. The later values cover the user-list and claim steps.
	 */
	public enum State {
		CONNECTED, DISCONNECTED, SERVICE_DISCOVERED, 
		// reading pair info
		FIRMWARE_REVISION_READ, SERIAL_NUMBER_READ, HARDWARE_REVISION_READ, SOFTWARE_REVISION_READ, PWD_READ, ADDR_WRITTEN, RANDOM_NUMBER_READ, 
		// pairing
		PWD_RN_WRITTEN, UTC_WRITTEN, END_WRITTEN,
		DATA_READ, USER_MSG_WRITTEN, USER_CURRENT_STATE_WRITTEN, WEEK_TARGET_WRITTEN,USERS_READ,
		USER_NAME_SET, CLAIMED_USER_NUMBER
	}

	public enum DeviceType {
		WEIGHTSCALE, HEMATOMANOMETER, HEIGHTGAUGE, PEDOMETER
	}

	public UUID getDeviceCharacteristic() {
		return deviceCharacteristic;
	}

	public void setDeviceCharacteristic(UUID deviceCharacteristic) {
		this.deviceCharacteristic = deviceCharacteristic;
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public BleGattService getDeviceSerivce() {
		return deviceSerivce;
	}

	/**
	 * Also requests indications at once, so mBle and the address must already be set.
	 */
	public void setDeviceSerivce(BleGattService deviceSerivce) {
		this.deviceSerivce = deviceSerivce;
		enableNotification();
	}

	/**
	 * Resets the static users map and requests indications on the password/random characteristic,
	 * plus the two scale characteristics when the type is WEIGHTSCALE. The flag is set after the
	 * attempts whatever their result, so a repeat call does nothing until disconnect or
	 * ADDR_WRITTEN clears it.
	 */
	public void enableNotification() {
		Log.d(TAG, "enableNotification");
		if (!notificationEnabled) {
			users = new TreeMap<Object, String>();
			BleGattCharacteristic character = deviceSerivce
					.getCharacteristic(CHARACTER_PWD_OR_RANDOM_NUMBER);
			if (!mBle.requestIndication(getAddress(), character)) {
				setMode(Mode.INACTIVE);
				setState(Device.State.SERVICE_DISCOVERED);
			}
			if (getDeviceType()==DeviceType.WEIGHTSCALE) {
				character = deviceSerivce
						.getCharacteristic(CHARACTER_WEIGHT_SCALE_TAYLOR_APPEND);
				if (!mBle.requestIndication(getAddress(), character)) {
					setMode(Mode.INACTIVE);
					setState(Device.State.SERVICE_DISCOVERED);
				}
				character = deviceSerivce.getCharacteristic(CHARACTER_WEIGHT_SCALE_TYPE);
				if(!mBle.requestIndication(getAddress(), character)){
					setMode(Mode.INACTIVE);
					setState(Device.State.SERVICE_DISCOVERED);
				}
			} 
			notificationEnabled = true;
		}
	}

	/**
	 * Returns true for every broadcast whose ADDRESS extra matches this device, whatever its
	 * action, and false for all others. Each action string names one BLE event, and the state
	 * changes it causes drive transition.
	 */
	public boolean processBroadcast(Intent intent) {
		Bundle intentExtras = intent.getExtras();
		boolean processed = false;
		if (!getAddress().equals(intentExtras.getString("ADDRESS"))) {
			// This broadcast doesn't belong to this device
		} else {
			String action = intent.getAction();
			// A failed request during pairing only reports onState(false). The mode and state stay
			// as they are.
			if ("com.xtremeprog.sdk.ble.request_failed".equals(action)) {
				if(mode == Mode.PARING){
					if (mDeviceListener != null) {
						mDeviceListener.onState(address, false);
					}
				}
			}
			if ("com.xtremeprog.sdk.ble.gatt_connected".equals(action)) {
				setState(State.CONNECTED);
			} else if ("com.xtremeprog.sdk.ble.gatt_disconnected".equals(action)) {
				// The mode is set before the state so DISCONNECTED triggers no transition.
				// Clearing the flag lets the next service discovery request the indications again.
				setMode(Mode.INACTIVE);
				setState(State.DISCONNECTED);
				notificationEnabled = false;
			} else if ("com.xtremeprog.sdk.ble.service_discovered".equals(action)) {
				setState(State.SERVICE_DISCOVERED);
				if (getDeviceSerivce() != null && !notificationEnabled ) {
					enableNotification();
				} 
			} else if ("com.xtremeprog.sdk.ble.characteristic_read".equals(action)) {
				// The raw bytes are copied into the service's characteristic so getStringValue(0)
				// can decode them from offset 0. The value is trimmed before it is stored.
				UUID uuid = UUID.fromString(intentExtras.getString("UUID"));
				byte[] value = intentExtras.getByteArray("VALUE");
				Log.i(TAG, "val===" + value);
				if (CHARACTER_FIRMWARE_REVISON.equals(uuid)) {
					BleGattCharacteristic character = deviceInfoService
							.getCharacteristic(uuid);
					character.setValue(value);
					setFirmwareVersion((character.getStringValue(0).trim()));
					Log.d(TAG, "firmware revision " + getFirmwareVersion());
					setState(State.FIRMWARE_REVISION_READ);
				} else if (CHARACTER_SERIAL_NUMBER.equals(uuid)) {
					BleGattCharacteristic character = deviceInfoService
							.getCharacteristic(uuid);
					character.setValue(value);
					setSerialString(character.getStringValue(0).trim());
					Log.d(TAG, "serial number " + getSerialString());
					setState(State.SERIAL_NUMBER_READ);
				} else if (CHARACTER_HARDWARE_REVISION.equals(uuid)) {
					BleGattCharacteristic character = deviceInfoService
							.getCharacteristic(uuid);
					character.setValue(value);
					setHardwareVersion((character.getStringValue(0).trim()));
					Log.d(TAG, "hardware revision " + getHardwareVersion());
					setState(State.HARDWARE_REVISION_READ);
				} else if (CHARACTER_SOFTWARE_REVISION.equals(uuid)) {
					BleGattCharacteristic character = deviceInfoService
							.getCharacteristic(uuid);
					character.setValue(value);
					String sv = character.getStringValue(0).trim();
					// Only versions starting with "A" or "3" are kept. Any other leaves the
					// previous value, null at first, so the PWD_RN_WRITTEN check falls through to
					// writeUTC. The state advances either way.
					if(sv.startsWith("A")||sv.trim().startsWith("3")){
						setSoftwareVersion(sv);
					}
					Log.d(TAG, "software revision =" + getSoftwareVersion());
					setState(State.SOFTWARE_REVISION_READ);
				}
			} else if ("com.xtremeprog.sdk.ble.characteristic_changed".equals(action)) {
				UUID uuid = UUID.fromString(intentExtras.getString("UUID"));
				Log.d(TAG, "BLE_CHARACTERISTIC_CHANGED " + uuid.toString());
				byte[] value = intentExtras.getByteArray("VALUE");
				Log.d(TAG, "changed value " + new String(Hex.encodeHex(value)));
				if (CHARACTER_PWD_OR_RANDOM_NUMBER.equals(uuid) && value != null && value.length > 0) {
					// A password packet needs opcode 0xA0 and at least 5 bytes. Once a password is
					// known, later packets return at once without changing anything. A new
					// password advances the state only if it was waiting at
					// SOFTWARE_REVISION_READ.
					if ((value[0] ^ CMD_READ_PWD) == 0 && value.length >= 1 + mPwd.length) {
						Log.d(TAG, "pwd received, pwdRead: " + pwdRead);
						if(pwdRead){
							return true;
						}else{
							System.arraycopy(value, 1, mPwd, 0, 4);
						}
						pwdRead = true;
						if (this.state == State.SOFTWARE_REVISION_READ) {
							setState(State.PWD_READ);
						}
						
					} else if ((value[0] ^ CMD_READ_RANDOM_NUMBER) == 0 && value.length >= 1 + mRandom.length) {
						Log.d(TAG,
								"random number ="
										+ new String(Hex.encodeHex(value)));
						System.arraycopy(value, 1, mRandom, 0, 4);
						Log.i(TAG, "Change-->" + "mRandom="
								+ new String(Hex.encodeHex(mRandom)));
						randomNumRead = true;
						if (this.state == State.ADDR_WRITTEN
								|| this.state == State.SERIAL_NUMBER_READ) {
							Log.i(TAG, "Change-->" + "randomNumRead=" + randomNumRead);
							setState(State.RANDOM_NUMBER_READ);
						}
					}else if((value[0]^CMD_USER_NUMBER_AND_NAME)==0 && value.length >= 2){
						String name="";
						byte[] b=new byte[value.length-2];
						for (int i = 2; i < value.length; i++) {
							b[i-2]=value[i];
						}
						try {
							name=new String(b,"utf-8");
							Log.d(TAG, "username22"+new String(b,"utf-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Log.d(TAG, "username " + name.toString().trim());
						Log.d(TAG,"getMaxUser= "+getMaxUser());
						users.put(String.valueOf(value[1]), name.toString().trim());
						if(users.size()==getMaxUser()){
							setState(State.USERS_READ);
						}
						Log.d(TAG, "users size " + users.size());
					}
				}

			} else if ("com.xtremeprog.sdk.ble.characteristic_write".equals(action)) {
				UUID uuid = UUID.fromString(intentExtras.getString("UUID"));
				Log.d(TAG, "BLE_CHARACTERISTIC_WRITE " + uuid.toString());
				State state = getState();
				if (state == State.PWD_READ
						&& CHARACTER_COMMON_WRITE.equals(uuid)) {
					setState(State.ADDR_WRITTEN);
				} else if (state == State.RANDOM_NUMBER_READ
						&& CHARACTER_COMMON_WRITE.equals(uuid)) {
					setState(State.PWD_RN_WRITTEN);
				}else if(state==State.USERS_READ&&CHARACTER_COMMON_WRITE.equals((uuid))){
					setState(State.USER_NAME_SET);
				}else if(state==State.USER_NAME_SET &&CHARACTER_COMMON_WRITE.equals((uuid))){
					setState(State.CLAIMED_USER_NUMBER);
				}
				else if ((state == State.PWD_RN_WRITTEN 
						||state == State.CLAIMED_USER_NUMBER)
						&& CHARACTER_COMMON_WRITE.equals(uuid)) {
					// Coming from PWD_RN_WRITTEN always counts as the UTC write. From
					// CLAIMED_USER_NUMBER, a reading session goes to DATA_READ, whose transition
					// sends the end command.
					if (getMode() == Mode.PARING||state==State.PWD_RN_WRITTEN) {
						
						Log.i("Blo","utc--111");
						setState(State.UTC_WRITTEN);
					} else {
						Log.i("Blo","utc--222");
						setState(State.DATA_READ);
					}
					
				} else if ((state == State.UTC_WRITTEN || state == State.DATA_READ)
						&& CHARACTER_COMMON_WRITE.equals(uuid)) {
					if (getMode() == Mode.PARING) {
						Log.d(TAG, "Paring OK!");
						if (getDeviceListener() != null) {
							getDeviceListener().onPaired(getAddress(),
									getSerialNumber());
						}
					}
					if (getDeviceListener() != null) {
						getDeviceListener().onState(address, true);
					}
					if (getMode() == Mode.READING) {
						setState(State.DATA_READ);
					} else {
						setState(State.END_WRITTEN);
					}
				}
			}
			processed = true;
		}
		return processed;
	}

	/**
	 * Starts only from an idle, service-discovered device that has both services. The mode becomes
	 * PARING only after the firmware read is accepted. Its result broadcast begins the chain, and
	 * returns false leave everything unchanged.
	 */
	public boolean startPairing() {
		boolean pairing = false;
		if (getMode() == Mode.INACTIVE
				&& getState() == State.SERVICE_DISCOVERED 
				&& deviceInfoService != null
				&& deviceSerivce != null) {
			Log.i(TAG, "Pairing-->" + "randomNumRead=" + randomNumRead);
			randomNumRead = false;
			BleGattCharacteristic character;
			character = deviceInfoService
					.getCharacteristic(CHARACTER_FIRMWARE_REVISON);
			pairing = mBle.requestReadCharacteristic(getAddress(), character);
			if (pairing) {
				if (getDeviceListener() != null) {
					getDeviceListener().onParing(getAddress(), getState(), users);
				}
				setMode(Mode.PARING);
			}
		}
		return pairing;
	}

	/**
	 * Like startPairing, but also subscribes to the data characteristic straight away. It returns
	 * true once the firmware read is accepted, even if readData then resets the mode.
	 */
	public boolean startReading() {
		boolean reading = false;
		if (getMode() == Mode.INACTIVE 
				&& getState() == State.SERVICE_DISCOVERED 
				&& deviceInfoService != null
				&& deviceSerivce != null) {
			Log.i(TAG, "Reading-->" + "randomNumRead=" + randomNumRead);
			randomNumRead = false;
			BleGattCharacteristic character;
			character = deviceInfoService
					.getCharacteristic(CHARACTER_FIRMWARE_REVISON);
			reading = mBle.requestReadCharacteristic(getAddress(), character);
			if (reading) {
				if (getDeviceListener() != null) {
					getDeviceListener().onReading(getAddress(), getState());
				}
				setMode(Mode.READING);
				readData();
			}
		}
		return reading;
	}

	public String getSerialNumber() {
		return mSerialNumber;
	}

	/**
	 * Stored lowercased. A null argument throws NullPointerException.
	 */
	public void setSerialNumber(String mSerialNumber) {
		Log.d(TAG, "setSerialNumber " + mSerialNumber);
		this.mSerialNumber = mSerialNumber.toLowerCase();
		if (mDeviceListener != null) {
			mDeviceListener.onSerialNumberSet(getAddress(), getSerialNumber());
		}
	}

	public String getFirmwareVersion() {
		return mFirmwareVersion;
	}
	/**
	 * Static, so all Device instances share one map. Constructors and enableNotification replace
	 * it, and listeners get the current instance through onParing.
	 */
	public static Map<Object, String> users = new TreeMap<Object, String>();
	/**
	 * With exactly one dot, the part after it is parsed as the user count, so "1.8" gives 8. Zero
	 * keeps the previous count, and text that is not a number throws NumberFormatException. Zero
	 * dots or more than one leave the count unchanged.
	 */
	public void setFirmwareVersion(String mFirmwareVersion) {
		this.mFirmwareVersion = mFirmwareVersion;
		String[] split = mFirmwareVersion.split("\\.");
		if (split.length == 2) {
			int userCount = Integer.parseInt(split[1].trim());
			if (userCount != 0) {
				setMaxUser(userCount);
			}
		}
	}

	public String getHardwareVersion() {
		return mHardwareVersion;
	}

	public void setHardwareVersion(String mHardwareVersion) {
		this.mHardwareVersion = mHardwareVersion;
	}

	public String getSoftwareVersion() {
		return mSoftwareVersion;
	}

	public void setSoftwareVersion(String mSoftwareVersion) {
		this.mSoftwareVersion = mSoftwareVersion;
	}

	public DeviceType getDeviceType() {
		return mDeviceType;
	}

	public void setDeviceType(DeviceType mDeviceType) {
		this.mDeviceType = mDeviceType;
	}

	public String getSerialString() {
		return mSerialString;
	}

	/**
	 * The first 12 characters are read as two 6-digit hex numbers, and each is printed as 8
	 * decimal digits. "00000a0000ff" becomes "00000010" + "00000255". A serial shorter than 12
	 * characters sets no number, and non-hex text throws NumberFormatException.
	 */
	public void setSerialString(String mSerialString) {
		this.mSerialString = mSerialString.toLowerCase();
		if (this.mSerialString.length() >= 12) {
			setSerialNumber(String.format("%08d", Integer.parseInt(
					this.mSerialString.substring(0, 6), 16))
					+ String.format("%08d", Integer.parseInt(
							this.mSerialString.substring(6, 12), 16)));
		}
	}

	public int getMaxUser() {
		return mMaxUser;
	}

	public void setMaxUser(int mMaxUser) {
		Log.d(TAG, "setMaxUser " + mMaxUser);
		this.mMaxUser = mMaxUser;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBroadcastName() {
		return Utils.getBroadcastName(name);
	}

	/**
	 * Ignores its argument and writes the fixed name "fss" for user 1 through writeUsername.
	 */
	private void onUsersRead(Map<Integer, String> users) {
		writeUsername(1,"fss");
	}

}
