/*
 * Drives one BLE health device through a pairing handshake and a data-reading handshake, as a
 * state machine fed by broadcasts from the BLE library. A caller routes each broadcast Intent to
 * processBroadcast, which turns reads, indications and write acknowledgements into setState calls.
 * setState calls transition, which issues the next GATT request, so each step waits for the
 * broadcast that answers the previous one. Mode decides the branch taken at SERIAL_NUMBER_READ and
 * UTC_WRITTEN, and INACTIVE silences transitions altogether. The password and the random number
 * arrive as indications in either order; flags hold them until the flow reaches the step that
 * needs them.
 */
package com.velrotro.lifesense.sdk.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.velrotro.lifesense.sdk.ble.a3.Util;
import com.velrotro.lifesense.sdk.database.vo.LAlarmInfo;
import com.velrotro.lifesense.sdk.util.DateUtil;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.xtremeprog.sdk.ble.BleGattCharacteristic;
import com.xtremeprog.sdk.ble.BleGattService;
import com.xtremeprog.sdk.ble.IBle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public abstract class Device {
	private static final String TAG = Device.class.getSimpleName();

	/**
	 * This is the standard Bluetooth Device Information service. Both flows read its firmware,
	 * serial-number, hardware and software revision string characteristics below.
	 */
	public static final UUID SERVICE_DEVICE_INFORMATION = UUID
			.fromString("0000180A-0000-1000-8000-00805f9b34fb");

	public static final UUID SERVICE_WEIGHT_SCALE = UUID
			.fromString("00007802-0000-1000-8000-00805f9b34fb");
	public static final UUID SERVICE_HEMATOMANOMETER = UUID
			.fromString("00007809-0000-1000-8000-00805f9b34fb");
	public static final UUID SERVICE_HEIGHT_GAUGE = UUID
			.fromString("00007803-0000-1000-8000-00805f9b34fb");
	public static final UUID SERVICE_PEDOMETER = UUID
			.fromString("00007801-0000-1000-8000-00805f9b34fb");

	public static final UUID CHARACTER_WEIGHT_SCALE = UUID
			.fromString("00008a21-0000-1000-8000-00805f9b34fb");
	public static final UUID CHARACTER_HEMATOMANOMETER = UUID
			.fromString("00008a91-0000-1000-8000-00805f9b34fb");
	public static final UUID CHARACTER_HEIGHT_GAUGE = UUID
			.fromString("00008a31-0000-1000-8000-00805f9b34fb");
	public static final UUID CHARACTER_PEDOMETER = UUID
			.fromString("00008a11-0000-1000-8000-00805f9b34fb");

	public static final UUID CHARACTER_FIRMWARE_REVISON = UUID
			.fromString("00002a26-0000-1000-8000-00805f9b34fb");
	public static final UUID CHARACTER_SERIAL_NUMBER= UUID
			.fromString("00002A25-0000-1000-8000-00805f9b34fb");
	public static final UUID CHARACTER_HARDWARE_REVISION = UUID
			.fromString("00002a27-0000-1000-8000-00805f9b34fb");
	public static final UUID CHARACTER_SOFTWARE_REVISION = UUID
			.fromString("00002a28-0000-1000-8000-00805f9b34fb");

	/**
	 * The password indication and the random-number indication both arrive on this one
	 * characteristic. processBroadcast tells them apart by the first byte of the value.
	 */
	public static final UUID CHARACTER_PWD_OR_RANDOM_NUMBER = UUID
			.fromString("00008a82-0000-1000-8000-00805f9b34fb");
	/**
	 * Every command frame this class writes goes to this characteristic, and its write
	 * acknowledgement is what advances the state machine.
	 */
	public static final UUID CHARACTER_COMMON_WRITE = UUID
			.fromString("00008a81-0000-1000-8000-00805f9b34fb");

	/**
	 * These opcodes form the first byte of each frame written to CHARACTER_COMMON_WRITE. The two
	 * read tags are compared against the first byte of incoming indications.
	 */
	protected static final byte CMD_WRITE_USER_MESSAGE = 0x04;
	protected static final byte CMD_WRITE_USER_CURRENT_STATE = 0x05;
	protected static final byte CMD_WRITE_USER_WEEK_TARGET = 0x08;
	protected static final byte CMD_WRITE_ALARMCLOCK = 0x42;
	protected static byte CMD_WRITE_ALARMCLOCK_DAY = 0x7F;
	protected static final byte CMD_WRITE_UTC = 0x02;
	protected static final byte CMD_WRITE_END = 0x22;
	protected static final byte CMD_WRITE_PWD_RN = 0x20;
	protected static final byte CMD_WRITE_ADDR = 0x21;
	protected static final byte CMD_READ_RANDOM_NUMBER = (byte) 0xA1;
	protected static final byte CMD_READ_PWD = (byte) 0xA0;
	/**
	 * These 4-byte buffers are filled from bytes 1..4 of the random-number and password
	 * indications, and authenticate XORs them together.
	 */
	private byte[] mRandom = new byte[4];
	private byte[] mPwd = new byte[4];
	/**
	 * These flags record that the password or random number has already arrived. The flow can then
	 * advance as soon as it reaches the matching step, whatever the arrival order.
	 */
	private boolean pwdRead;
	private boolean randomNumRead;
	/**
	 * Disconnect clears this flag, so the indication subscription is renewed after reconnection.
	 */
	private boolean notificationEnabled;

	public byte[] getPwd() {
		return mPwd;
	}

	/**
	 * Takes a password from outside and ignores null. It marks the device paired and the password
	 * known, so the flow does not wait for the device's password indication. The array reference
	 * is stored as given.
	 */
	public void setPwd(byte[] pwd) {
		if (pwd != null) {
			mPwd = pwd;
			setPaired(true);
			pwdRead = true;
		}

	}

	private String mPhoneMac;
	private boolean paired;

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

	protected IBle mBle;
	protected String address;
	private BleGattService deviceInfoService;
	private BleGattService deviceSerivce;

	public static enum State {
		CONNECTED, DISCONNECTED, SERVICE_DISCOVERED, FIRMWARE_REVISION_READ, SERIAL_NUMBER_READ, HARDWARE_REVISION_READ, SOFTWARE_REVISION_READ, PWD_READ, ADDR_WRITTEN, RANDOM_NUMBER_READ, PWD_RN_WRITTEN, UTC_WRITTEN, END_WRITTEN, DATA_READ,USER_MSG_WRITTEN,USER_ALARMCLOCK,USER_CURRENT_STATE_WRITTEN,WEEK_TARGET_WRITTEN
	}

	/**
	 * INACTIVE turns transition into a no-op. PARING and READING choose which listener callback
	 * fires and which branch is taken at SERIAL_NUMBER_READ and UTC_WRITTEN.
	 */
	public static enum Mode {
		INACTIVE, PARING, READING
	}

	private Mode mode;
	private State state;
	private UUID deviceCharacteristic;
	private String mFirmwareVersion;
	private String mSerialNumber;
	private int mMaxUser;
	private String mHardwareVersion;
	private String mSoftwareVersion;
	private DeviceType mDeviceType;
	private String mSerialString;
	private String name;

	public static enum DeviceType {
		WEIGHTSCALE, HEMATOMANOMETER, HEIGHTGAUGE, PEDOMETER
	}

	private DeviceListener mDeviceListener;

	/**
	 * onParing and onReading fire on each state change made in the matching mode. onPaired fires
	 * when the end command is acknowledged during pairing.
	 */
	public interface DeviceListener {
		public void onParing(String address, State state);

		public void onPaired(String address, String serialNumber);

		public void onSerialNumberSet(String address, String serialNumber);

		public void onReading(String address, State state);

		public void onRead(String address, Object val);
		
		public void onPaireFailed(String address) ;
	}

	public void setDeviceListener(DeviceListener deviceListener) {
		mDeviceListener = deviceListener;
	}

	public DeviceListener getDeviceListener() {
		return mDeviceListener;
	}

	/**
	 * familyId must have at least 8 characters, because its first 8 become mPhoneMac, the hex
	 * string sent by writeLocalAddr. The device information service is looked up once here, while
	 * the device-specific service arrives later through setDeviceSerivce.
	 */
	public Device(String name, String address, String familyId, IBle ble) {
		setName(name);
		setAddress(address);
		setMode(Mode.INACTIVE);
		setState(State.SERVICE_DISCOVERED);

		deviceInfoService = ble.getService(address, SERVICE_DEVICE_INFORMATION);

		mBle = ble;
		mPhoneMac = familyId.substring(0, 8);
	}

	public State getState() {
		return state;
	}

	/**
	 * Setting the current state again is ignored, so a duplicate broadcast cannot re-run a step.
	 * The field is updated before transition runs, which lets transition call setState itself and
	 * chain several steps in one call.
	 */
	public void setState(State state) {
		if (state != this.state) {
			Log.d(TAG, "state changed: " + this.state + " => " + state);
			this.state = state;
			this.transition(this.state);
		}
	}

	/**
	 * Error paths and END_WRITTEN depend on the INACTIVE early return. They switch to INACTIVE
	 * before resetting to SERVICE_DISCOVERED, so the reset neither notifies the listener nor
	 * triggers another request.
	 */
	protected void transition(State state) {
		if (getMode() == Mode.INACTIVE) {
			return;
		}
		DeviceListener deviceListener = getDeviceListener();
		if (getMode() == Mode.PARING && deviceListener != null) {
			deviceListener.onParing(getAddress(), this.state);
		}
		if (getMode() == Mode.READING && deviceListener != null) {
			deviceListener.onReading(getAddress(), this.state);
		}
		switch (state) {
		case SERVICE_DISCOVERED:

			break;
		case FIRMWARE_REVISION_READ:
			readSerialNumber();
			break;
		case SERIAL_NUMBER_READ:
			// Pairing reads the hardware and software revisions next. Reading skips them and jumps
			// to the password step, but only when the device is paired and the password is known.
			// Otherwise nothing happens here, and a random-number indication arriving in this
			// state goes straight to authentication.
			if (getMode() == Mode.PARING) {
				readHardwareRevision();
			} else if (getMode() == Mode.READING) {
				if (isPaired()) {
					if (pwdRead) {
						setState(State.PWD_READ);
					}
				} else {
					Log.d(TAG, "cannot read data, not paired or pwd not read!");
				}
			}
			break;
		case HARDWARE_REVISION_READ:
			readSoftwareRevision();
			break;
		case SOFTWARE_REVISION_READ:
			// If the password indication has not arrived yet, the flow waits here.
			// processBroadcast moves it to PWD_READ when the indication comes in.
			if (pwdRead) {
				setState(State.PWD_READ);
			}
			break;
		case PWD_READ:
			writeLocalAddr();
			break;
		case ADDR_WRITTEN:
			// The random number follows the same waiting pattern. processBroadcast completes the
			// step when the indication arrives while the state is ADDR_WRITTEN.
			if (randomNumRead) {
				setState(State.RANDOM_NUMBER_READ);
			}
			break;
		case RANDOM_NUMBER_READ:
			// Clearing the flag makes a later session wait for a fresh random number instead of
			// reusing this one.
			randomNumRead = false;
			authenticate();
			break;
		case PWD_RN_WRITTEN:
			writeUTC();
			break;
		case UTC_WRITTEN:
			// In READING mode the flow stops after the clock write, and the end command is sent
			// only after DATA_READ.
			if (getMode() == Mode.PARING) {
				writeEnd();
			}
			break;
		case END_WRITTEN:
			// Mode goes INACTIVE first so the reset to SERVICE_DISCOVERED fires no further
			// transition. The device is then ready for startPairing or startReading again.
			setMode(Mode.INACTIVE);
			setState(State.SERVICE_DISCOVERED);
			setPaired(true);
			break;
		// The sleep runs on a new thread, so the broadcast caller is not blocked. writeEnd sits in
		// finally, so it is sent even if the sleep is interrupted. This case has no break and
		// falls into default, which does nothing.
		case DATA_READ:
			// give the device a moment before sending the end command
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} finally {
						writeEnd();
					}
				}
			}).start();
			
		default:
			break;
		}
	}

	/**
	 * Sends opcode 0x02 and then four bytes. Those bytes are the seconds since the local Date(110,
	 * 0, 1) epoch (Date years count from 1900), plus the default time zone offset in seconds. They
	 * are packed little-endian, so a count of 0x01020304 becomes 04 03 02 01 before passing
	 * through Utils.unsignedByteArray. Any failure drops the device to INACTIVE and
	 * SERVICE_DISCOVERED, which ends the flow.
	 */
	private void writeUTC() {
		BleGattCharacteristic characteristic = deviceSerivce
				.getCharacteristic(CHARACTER_COMMON_WRITE);
		int time =(int) ((Utils.getLocalTime() - new Date(110, 0, 1).getTime()) / 1000)+(int)DateUtil.getTimeDifference(TimeZone.getDefault())/1000;
		Log.d(TAG, "writeUTC "+time);
		ByteBuffer mybuff = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE);
		mybuff.order(ByteOrder.LITTLE_ENDIAN);
		mybuff.putInt(time);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		os.write(CMD_WRITE_UTC);
		try {
			os.write(Utils.unsignedByteArray(mybuff.array()));
		} catch (IOException e) {
			Log.i(TAG, "Erro-->1");
			e.printStackTrace();
			setMode(Mode.INACTIVE);
			setState(State.SERVICE_DISCOVERED);
		}
		if (!characteristic.setValue(os.toByteArray())) {
			Log.i(TAG, "Erro-->2");
			setMode(Mode.INACTIVE);
			setState(State.SERVICE_DISCOVERED);
			return;
		}
		if (!mBle.requestWriteCharacteristic(getAddress(), characteristic,
				"writeUTC")) {
			Log.i(TAG, "Erro-->3");
			setMode(Mode.INACTIVE);
			setState(State.SERVICE_DISCOVERED);
		}
	}

	/**
	 * Answers the random number by XORing each password byte with the matching random byte, behind
	 * opcode 0x20. For password 12 34 56 78 and random 0F 0F 0F 0F, the frame is 20 1D 3B 59 77.
	 * Its acknowledgement moves RANDOM_NUMBER_READ to PWD_RN_WRITTEN.
	 */
	private void authenticate() {
		Log.d(TAG, "writeAuthenticate");
		BleGattCharacteristic characteristic = deviceSerivce
				.getCharacteristic(CHARACTER_COMMON_WRITE);
		byte[] pwd = getPwd();
		byte[] pwd_rn = new byte[pwd.length];
		for (int i = 0; i < pwd.length; i++) {
			pwd_rn[i] = (byte) (pwd[i] ^ mRandom[i]);
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		os.write(CMD_WRITE_PWD_RN);
		try {
			os.write(pwd_rn);
		} catch (IOException e) {
			e.printStackTrace();
			setMode(Mode.INACTIVE);
			setState(State.SERVICE_DISCOVERED);
		}
		if (!characteristic.setValue(os.toByteArray())) {
			setMode(Mode.INACTIVE);
			setState(State.SERVICE_DISCOVERED);
			return;
		}
		if (!mBle.requestWriteCharacteristic(getAddress(), characteristic,
				"writeAuthenticate")) {
			setMode(Mode.INACTIVE);
			setState(State.SERVICE_DISCOVERED);
		}
	}

	/**
	 * Frames opcode 0x21 with the 4 bytes decoded from mPhoneMac's 8 hex characters, so "a1b2c3d4"
	 * gives 21 A1 B2 C3 D4. Its acknowledgement moves PWD_READ to ADDR_WRITTEN. Hex.decodeHex
	 * throws DecoderException on an odd-length or non-hex string.
	 */
	private void writeLocalAddr() {
		Log.d(TAG, "writeLocalAddr");
		BleGattCharacteristic characteristic = deviceSerivce
				.getCharacteristic(CHARACTER_COMMON_WRITE);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		os.write(CMD_WRITE_ADDR);

		try {
			os.write(Hex.decodeHex(mPhoneMac.toCharArray()));
		} catch (IOException | DecoderException e1) {
			setMode(Mode.INACTIVE);
			setState(State.SERVICE_DISCOVERED);
		}

		if (!characteristic.setValue(os.toByteArray())) {
			setMode(Mode.INACTIVE);
			setState(State.SERVICE_DISCOVERED);
			return;
		}
		if (!mBle.requestWriteCharacteristic(getAddress(), characteristic,
				"writeLocalAddr")) {
			setMode(Mode.INACTIVE);
			setState(State.SERVICE_DISCOVERED);
		}
	}

	/**
	 * These device-information reads only issue the request. The value arrives later as a
	 * characteristic_read broadcast, which stores it and sets the matching *_READ state. A refused
	 * request aborts the flow.
	 */
	private void readSoftwareRevision() {
		BleGattCharacteristic characteristic = deviceInfoService.getCharacteristic(CHARACTER_SOFTWARE_REVISION);
		
		Log.d("blelib", "Device-readSoftwareRevision, request read uuid: " + characteristic.getUuid());
		
		if (!mBle.requestReadCharacteristic(getAddress(), characteristic)) {
			setMode(Mode.INACTIVE);
			setState(State.SERVICE_DISCOVERED);
		}
	}

	private void readHardwareRevision() {
		BleGattCharacteristic characteristic = deviceInfoService.getCharacteristic(CHARACTER_HARDWARE_REVISION);
		
		Log.d("blelib", "Device-readHardwareRevision, request read uuid: " + characteristic.getUuid());
		
		if (!mBle.requestReadCharacteristic(getAddress(), characteristic)) {
			setMode(Mode.INACTIVE);
			setState(State.SERVICE_DISCOVERED);
		}
	}

	private void readSerialNumber() {
		BleGattCharacteristic characteristic = deviceInfoService
				.getCharacteristic(CHARACTER_SERIAL_NUMBER);
		
		Log.d("blelib", "Device-readSerialNumber, request read uuid: " + characteristic.getUuid());
		
		if (!mBle.requestReadCharacteristic(getAddress(), characteristic)) {
			setMode(Mode.INACTIVE);
			setState(State.SERVICE_DISCOVERED);
		}
	}

	/**
	 * Subscribes to indications on the characteristic set through setDeviceCharacteristic. That
	 * value and the device service must be set before startReading calls this.
	 */
	protected void readData() {
		Log.d(TAG, "readData");
		BleGattCharacteristic characteristic = deviceSerivce
				.getCharacteristic(getDeviceCharacteristic());
		if (!mBle.requestIndication(getAddress(), characteristic)) {
			setMode(Mode.INACTIVE);
			setState(State.SERVICE_DISCOVERED);
		}
	}

	/**
	 * Sends the single-byte frame 0x22. When it is acknowledged in UTC_WRITTEN or DATA_READ,
	 * pairing mode reports success and the session ends through END_WRITTEN.
	 */
	protected void writeEnd() {
		Log.d(TAG, "writeEnd");
		BleGattCharacteristic characteristic = deviceSerivce
				.getCharacteristic(CHARACTER_COMMON_WRITE);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		os.write(CMD_WRITE_END);
		if (!characteristic.setValue(os.toByteArray())) {
			setMode(Mode.INACTIVE);
			setState(State.SERVICE_DISCOVERED);
			return;
		}
		if (!mBle.requestWriteCharacteristic(getAddress(), characteristic,
				"writeEnd")) {
			setMode(Mode.INACTIVE);
			setState(State.SERVICE_DISCOVERED);
		}
	}

	/**
	 * Subscribes once per connection to the password/random-number characteristic. The flag is set
	 * even when the request is refused, so a refusal is not retried until disconnect clears the
	 * flag.
	 */
	private void enableNotification() {
		Log.d(TAG, "enableNotification");
		Log.d(TAG, "notificationEnabled="+notificationEnabled);
		if (!notificationEnabled) {
			BleGattCharacteristic characteristic = deviceSerivce
					.getCharacteristic(CHARACTER_PWD_OR_RANDOM_NUMBER);
			if (!mBle.requestIndication(getAddress(), characteristic)) {
				setMode(Mode.INACTIVE);
				setState(State.SERVICE_DISCOVERED);
			}
			notificationEnabled = true;
		}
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
	 * Setting the service immediately subscribes to the password/random-number indications. The
	 * argument must therefore be non-null and must hold those characteristics.
	 */
	public void setDeviceSerivce(BleGattService deviceSerivce) {
		this.deviceSerivce = deviceSerivce;
		enableNotification();
	}

	final String LOG_TAG_CLAIM_ALARM = "Device.claimAlarmClock";

	@SuppressLint("NewApi")
	public void claimAlarmClock(List<LAlarmInfo> date, Context ctx) {
		Log.d(TAG, "setAlarmClock");
		int index = 0;
		BleGattCharacteristic characteristic = deviceSerivce
				.getCharacteristic(CHARACTER_COMMON_WRITE);
		byte[] alarmcolor = new byte[18];
		characteristic.setValue(alarmcolor);
		characteristic.setValue(CMD_WRITE_ALARMCLOCK,
				BluetoothGattCharacteristic.FORMAT_UINT8, index++);
		characteristic.setValue(1, BluetoothGattCharacteristic.FORMAT_UINT8,
				index++);

		for (int i = 0; i < date.size(); i++) {
			Log.i(LOG_TAG_CLAIM_ALARM, "alarm" + i + ": " + date.get(i).toString());
			characteristic.setValue(date.get(i).getOnOff(),
					BluetoothGattCharacteristic.FORMAT_UINT8, index++);

			characteristic.setValue(Util.byteToTen(date.get(i).getDays()),
					BluetoothGattCharacteristic.FORMAT_UINT8, index++);

			characteristic.setValue(date.get(i).getHour(),
					BluetoothGattCharacteristic.FORMAT_UINT8, index++);
			characteristic.setValue(date.get(i).getMinute(),
					BluetoothGattCharacteristic.FORMAT_UINT8, index++);
		}
		
		Log.i("emmm", date.size() + " alarms claimed, value=" + new String(Hex.encodeHex(characteristic.getValue())));
		Log.i(LOG_TAG_CLAIM_ALARM, date.size() + " alarms claimed, value=" + new String(Hex.encodeHex(characteristic.getValue())));
		
		if (!mBle.requestWriteCharacteristic(getAddress(), characteristic,
				"setAlarmClock")) {
			setMode(Mode.INACTIVE);
			setState(State.SERVICE_DISCOVERED);
		} else if (ctx != null) {
			SharePreUtil spu = new SharePreUtil(ctx);
			String memberId = spu.getMemberId(spu.getFamilyId());
			boolean hasPending = spu.hasPendingPedoAlarm(memberId);
			if (hasPending) {
				spu.putPendingPedoAlarmToken(memberId, false);
				Toast t = Toast.makeText(ctx, "Alarm setting is complete",
						Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			}
		}
	}

	/**
	 * Returns false for intents about other devices. It returns true for any intent whose ADDRESS
	 * matches, whether or not its action is handled, and the intent must carry extras.
	 */
	public boolean processBroadcast(Intent intent) {
		boolean processed = false;
		Bundle extra = intent.getExtras();
		String addr = extra.getString("ADDRESS");
		if (!getAddress().equals(addr)) {
			return false;
		}
		processed = true;
		String action = intent.getAction();
		
		// A failed request during pairing notifies the listener but leaves mode and state
		// unchanged. None of the action branches below match it.
		if ("com.xtremeprog.sdk.ble.request_failed".equals(action) && mode == Mode.PARING
				&& mDeviceListener != null) {
			mDeviceListener.onPaireFailed(address);
		}
		
		if ("com.xtremeprog.sdk.ble.gatt_connected".equals(action)) {
			setState(State.CONNECTED);
		} else if ("com.xtremeprog.sdk.ble.gatt_disconnected".equals(action)) {
			// Disconnect resets the session. Mode goes INACTIVE first so DISCONNECTED triggers no
			// step, and the subscription and random-number flags are cleared. The password flag
			// and the paired flag carry over to the next connection.
			setMode(Mode.INACTIVE);
			setState(State.DISCONNECTED);
			notificationEnabled=false;
			randomNumRead = false;
		} else if ("com.xtremeprog.sdk.ble.service_discovered".equals(action)) {
			// After services are discovered again, the indication subscription is renewed if a
			// device service has already been set.
			setState(State.SERVICE_DISCOVERED);
			if (getDeviceSerivce() != null) {
				if (!notificationEnabled) {
					enableNotification();
				}
			}
		} else if ("com.xtremeprog.sdk.ble.characteristic_read".equals(action)) {
			UUID uuid = UUID.fromString(extra.getString("UUID"));
			
			Log.i(TAG, "BLE_CHARACTERISTIC_READ-->uuid="+uuid);
			
			byte[] fd = extra.getByteArray("VALUE");
			// The raw bytes are copied into the cached characteristic only so they can be decoded
			// as a string from offset 0. Surrounding whitespace is trimmed before the setters
			// parse the string.
			if (CHARACTER_FIRMWARE_REVISON.equals(uuid)) {
				BleGattCharacteristic chara = deviceInfoService
						.getCharacteristic(uuid);
				chara.setValue(fd);
				setFirmwareVersion(chara.getStringValue(0).trim());
				Log.d(TAG, "firmware revision =" + getFirmwareVersion());
				setState(State.FIRMWARE_REVISION_READ);
			} else if (CHARACTER_SERIAL_NUMBER.equals(uuid)) {
				BleGattCharacteristic chara = deviceInfoService
						.getCharacteristic(uuid);
				chara.setValue(fd);
				setSerialString(chara.getStringValue(0).trim());
				Log.d(TAG, "serial number =" + getSerialString());
				setState(State.SERIAL_NUMBER_READ);
			} else if (CHARACTER_HARDWARE_REVISION.equals(uuid)) {
				BleGattCharacteristic chara = deviceInfoService
						.getCharacteristic(uuid);
				chara.setValue(fd);
				setHardwareVersion(chara.getStringValue(0).trim());
				Log.d(TAG, "hardware revision =" + getHardwareVersion());
				setState(State.HARDWARE_REVISION_READ);
			} else if (CHARACTER_SOFTWARE_REVISION.equals(uuid)) {
				BleGattCharacteristic chara = deviceInfoService
						.getCharacteristic(uuid);
				chara.setValue(fd);
				setSoftwareVersion(chara.getStringValue(0).trim());
				Log.d(TAG, "software revision =" + getSoftwareVersion());
				setState(State.SOFTWARE_REVISION_READ);
			}
		} else if ("com.xtremeprog.sdk.ble.characteristic_changed".equals(action)) {
			UUID uuid = UUID.fromString(extra.getString("UUID"));
			Log.d(TAG, "BLE_CHARACTERISTIC_CHANGED-->uuid= " + uuid.toString());
			byte[] fd = extra.getByteArray("VALUE");
			// Indications here are a tag byte followed by a 4-byte payload, and shorter values are
			// ignored.
			if (CHARACTER_PWD_OR_RANDOM_NUMBER.equals(uuid) && fd != null
					&& fd.length >= 5) {
				// fd[0] is sign-extended when promoted to int, so a tag of 0xA0 becomes
				// 0xFFFFFFA0. The XOR is therefore zero exactly when the byte equals CMD_READ_PWD,
				// and the next branch tests CMD_READ_RANDOM_NUMBER the same way.
				if ((fd[0] ^ 0xFFFFFFA0) == 0) {
					
					Log.d(TAG, "pwd =" + new String(Hex.encodeHex(fd))+" pwdRead: "+ pwdRead);
					// Only the first password is kept. Repeats are counted as processed and
					// otherwise ignored.
					if (pwdRead) {
						return true;
					}
					// Copies into the existing mPwd array in place. The state advances only if the
					// flow is already waiting at SOFTWARE_REVISION_READ; otherwise transition
					// picks up the flag later.
					System.arraycopy(fd, 1, getPwd(), 0, 4);
					pwdRead = true;
					if(this.state == State.SOFTWARE_REVISION_READ) {
						setState(State.PWD_READ);
					}
				} else if ((fd[0] ^ 0xFFFFFFA1) == 0) {
					Log.d(TAG, "random number =" + new String(Hex.encodeHex(fd)));
					// A new random number overwrites the old one. It is acted on at once if the
					// flow waits in ADDR_WRITTEN or SERIAL_NUMBER_READ; the second case lets
					// reading mode skip the address write.
					System.arraycopy(fd, 1, mRandom, 0, 4);
					randomNumRead = true;
					if(this.state == State.ADDR_WRITTEN || this.state == State.SERIAL_NUMBER_READ) {
						setState(State.RANDOM_NUMBER_READ);
					}
				}
			}
		} else if ("com.xtremeprog.sdk.ble.characteristic_write".equals(action)) {
			UUID uuid = UUID.fromString(extra.getString("UUID"));
			Log.d(TAG, "BLE_CHARACTERISTIC_WRITE-->uuid= " + uuid.toString());
			// The write broadcast carries only the UUID, so the current state tells which frame
			// was acknowledged. PWD_READ means the address frame, RANDOM_NUMBER_READ the
			// authentication frame, and PWD_RN_WRITTEN the clock frame.
			State state = this.getState();
			
			if (state == State.PWD_READ && CHARACTER_COMMON_WRITE.equals(uuid)) {
				setState(State.ADDR_WRITTEN);
			} else if (state == State.RANDOM_NUMBER_READ && CHARACTER_COMMON_WRITE.equals(uuid)) {
				setState(State.PWD_RN_WRITTEN);
			} else if (state == State.PWD_RN_WRITTEN && CHARACTER_COMMON_WRITE.equals(uuid)) {
				setState(State.UTC_WRITTEN);
			} else if ((state == State.UTC_WRITTEN || state == State.DATA_READ) && CHARACTER_COMMON_WRITE.equals(uuid)) {
				// onPaired receives the decimal serial built by setSerialString. That serial stays
				// null if the serial string was shorter than 12 characters or not hex.
				if (getMode() == Mode.PARING) {
					Log.d(TAG, "Paring OK!");
					if (this.getDeviceListener() != null) {
						this.getDeviceListener().onPaired(getAddress(),
								getSerialNumber());
					}
				}
				setState(State.END_WRITTEN);
			}
		}
		return processed;
	} 

	/**
	 * Allowed only when idle with both services known, and it starts the chain by requesting the
	 * firmware revision. The listener sees the unchanged SERVICE_DISCOVERED state. Mode becomes
	 * PARING only if the request was accepted, so a refusal leaves the device idle.
	 */
	public boolean startPairing() {
		boolean ok = false;
		if (getMode() == Mode.INACTIVE
				&& getState() == State.SERVICE_DISCOVERED
				&& deviceInfoService != null && deviceSerivce != null) {
			BleGattCharacteristic characteristic = deviceInfoService
					.getCharacteristic(CHARACTER_FIRMWARE_REVISON);
			
			Log.d("blelib", "Device-startPairing, request read uuid: " + characteristic.getUuid());
			
			if (mBle.requestReadCharacteristic(getAddress(), characteristic)) {
				if (this.getDeviceListener() != null) {
					this.getDeviceListener().onParing(getAddress(), getState());
				}
				setMode(Mode.PARING);
				ok = true;
			}
		}
		return ok;
	}

	/**
	 * Has the same preconditions as startPairing plus a null check on the firmware characteristic.
	 * After requesting the firmware read, it also subscribes to the data characteristic through
	 * readData, so both requests go out before any reply arrives.
	 */
	public boolean startReading() {
		boolean ok = false;
		if (getMode() == Mode.INACTIVE
				&& getState() == State.SERVICE_DISCOVERED
				&& deviceInfoService != null && deviceSerivce != null) {
			BleGattCharacteristic characteristic = deviceInfoService
					.getCharacteristic(Device.CHARACTER_FIRMWARE_REVISON);
			
			if (characteristic != null) {
				Log.d("blelib", "Device-startReading, request read uuid: " + characteristic.getUuid());
				
				if (mBle.requestReadCharacteristic(getAddress(), characteristic)) {
					if (this.getDeviceListener() != null) {
						this.getDeviceListener().onReading(getAddress(), getState());
					}
					setMode(Mode.READING);
					readData();
					ok = true;
				}
			}
		}
		return ok;
	}

	public UUID getDeviceCharacteristic() {
		return deviceCharacteristic;
	}

	public void setDeviceCharacteristic(UUID deviceCharacteristic) {
		this.deviceCharacteristic = deviceCharacteristic;
	}

	public String getSerialNumber() {
		return mSerialNumber;
	}

	/**
	 * Lowercases the value, which throws on null, and reports it to the listener.
	 */
	public void setSerialNumber(String serialNumber) {
		Log.d(TAG, "setSerialNumber "+serialNumber);
		this.mSerialNumber = serialNumber.toLowerCase();
		if (mDeviceListener != null) {
			mDeviceListener.onSerialNumberSet(getAddress(), getSerialNumber());
		}
	}

	public String getFirmwareVersion() {
		return mFirmwareVersion;
	}

	/**
	 * A two-part version such as "A1.4" sets the user count to 4. Any other number of
	 * dot-separated parts leaves mMaxUser unchanged, and a non-numeric second part is only logged.
	 */
	public void setFirmwareVersion(String firmwareVersion) {
		this.mFirmwareVersion = firmwareVersion;
		String[] split = firmwareVersion.split("\\.");
		if (split.length == 2) {
			try {
				setMaxUser(Integer.parseInt(split[1].trim()));
			} catch (NumberFormatException e) {
				Log.d(TAG, "invalid firmware revision: " + firmwareVersion);
			}
		}
	}

	public String getHardwareVersion() {
		return mHardwareVersion;
	}

	public void setHardwareVersion(String hardwareVersion) {
		this.mHardwareVersion = hardwareVersion;
	}

	public String getSoftwareVersion() {
		return mSoftwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.mSoftwareVersion = softwareVersion;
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
	 * Reads the first 12 characters as two 6-digit hex numbers and writes each as 8 decimal digits
	 * with leading zeros. "00000a0000ff" becomes "00000010" + "00000255". Six hex digits reach at
	 * most 16777215, so each half always fits in eight digits. Shorter strings set no serial
	 * number.
	 */
	public void setSerialString(String mSerialString) {
		this.mSerialString = mSerialString.toLowerCase();

		if (this.mSerialString.length() >= 12) {
			String _6_color = this.mSerialString.substring(0, 6);
			String _6_weight = this.mSerialString.substring(6, 12);

			try {
				String digColor = String
						.format("%08d", Integer.parseInt(_6_color, 16));
				String digWeight = String.format("%08d",
						Integer.parseInt(_6_weight, 16));

				String sSerialNumber = digColor + digWeight;
				setSerialNumber(sSerialNumber);
			} catch (NumberFormatException e) {
				Log.d(TAG, "invalid serial string: " + this.mSerialString);
			}
		}
	}

	public int getMaxUser() {
		return mMaxUser;
	}

	public void setMaxUser(int maxUser) {
		Log.d(TAG, "setMaxUser "+maxUser);
		mMaxUser = maxUser;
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

}
