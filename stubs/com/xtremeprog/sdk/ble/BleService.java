// Stand-in for the outside Bluetooth LE library's service (com.xtremeprog.sdk.ble.BleService) and
// for the devices behind it. There is no radio: peripherals are simulated, added by a caller (a
// test) with their advertised name and GATT values. Scans report them, and the app's connect, read,
// write and indication requests are kept (see Peripheral.getRequests) and answered from the values
// the caller set. Results go out as the library's broadcasts, sent through this Service's context.
// Nothing here invents a measurement: every value comes from the caller.
package com.xtremeprog.sdk.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BleService extends Service {
	private static final String P = "com.xtremeprog.sdk.ble.";
	public static final String BLE_NOT_SUPPORTED = P + "not_supported";
	public static final String BLE_NO_BT_ADAPTER = P + "no_bt_adapter";
	public static final String BLE_STATUS_ABNORMAL = P + "status_abnormal";
	public static final String BLE_REQUEST_FAILED = P + "request_failed";
	public static final String BLE_DEVICE_FOUND = P + "device_found";
	public static final String BLE_GATT_CONNECTED = P + "gatt_connected";
	public static final String BLE_GATT_DISCONNECTED = P + "gatt_disconnected";
	public static final String BLE_SERVICE_DISCOVERED = P + "service_discovered";
	public static final String BLE_CHARACTERISTIC_READ = P + "characteristic_read";
	public static final String BLE_CHARACTERISTIC_CHANGED = P + "characteristic_changed";
	public static final String BLE_CHARACTERISTIC_WRITE = P + "characteristic_write";

	private static final Map<String, Peripheral> PERIPHERALS = new LinkedHashMap<String, Peripheral>();
	private static BleService sService;
	private static boolean sAdapterEnabled = true;
	private static boolean sScanning;

	public class LocalBinder extends Binder {
		public BleService getService() {
			return BleService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();
	private final IBle mBle = new SimulatedBle();

	@Override
	public void onCreate() {
		super.onCreate();
		sService = this;
	}

	@Override
	public void onDestroy() {
		if (sService == this) {
			sService = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public IBle getBle() {
		return mBle;
	}

	public static IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter();
		for (String action : new String[] { BLE_NOT_SUPPORTED, BLE_NO_BT_ADAPTER, BLE_STATUS_ABNORMAL,
				BLE_REQUEST_FAILED, BLE_DEVICE_FOUND, BLE_GATT_CONNECTED, BLE_GATT_DISCONNECTED,
				BLE_SERVICE_DISCOVERED, BLE_CHARACTERISTIC_READ, BLE_CHARACTERISTIC_CHANGED,
				BLE_CHARACTERISTIC_WRITE }) {
			filter.addAction(action);
		}
		return filter;
	}

	// ---- caller (test) side ----

	/** Adds (or replaces) a peripheral advertising the given local name; a running scan reports it. */
	public static Peripheral addPeripheral(String address, String localName) {
		return addPeripheral(address, scanRecord(localName), -60);
	}

	public static Peripheral addPeripheral(String address, byte[] scanRecord, int rssi) {
		Peripheral p = new Peripheral(address, scanRecord, rssi);
		boolean report;
		synchronized (BleService.class) {
			PERIPHERALS.put(address, p);
			report = sScanning;
		}
		if (report) {
			p.advertise();
		}
		return p;
	}

	public static synchronized Peripheral getPeripheral(String address) {
		return PERIPHERALS.get(address);
	}

	/** Forgets every peripheral and turns the simulated adapter on again. */
	public static synchronized void reset() {
		PERIPHERALS.clear();
		sScanning = false;
		sAdapterEnabled = true;
	}

	public static synchronized void setAdapterEnabled(boolean enabled) {
		sAdapterEnabled = enabled;
	}

	public static synchronized boolean isScanning() {
		return sScanning;
	}

	/**
	 * The peripheral sends a notification/indication: the value becomes the characteristic's value
	 * and, when connected with the indication enabled, goes out as characteristic_changed at once;
	 * otherwise it waits until the app enables the indication. Returns true if sent now.
	 */
	public static boolean pushValue(String address, UUID service, UUID characteristic, byte[] value) {
		Peripheral p = getPeripheral(address);
		if (p == null) {
			throw new IllegalArgumentException("no peripheral " + address);
		}
		return p.push(service, characteristic, value);
	}

	/** The peripheral drops the link: gatt_disconnected, indications off. */
	public static void disconnect(String address) {
		Peripheral p = getPeripheral(address);
		if (p != null && p.mConnected) {
			p.mConnected = false;
			p.mSubscribed.clear();
			send(BLE_GATT_DISCONNECTED, address, null, null);
		}
	}

	/** One request the app made: type is CONNECT, READ, WRITE or INDICATION. */
	public static class Request {
		public final String type;
		public final UUID uuid;
		public final byte[] value;
		public final String remark;

		Request(String type, UUID uuid, byte[] value, String remark) {
			this.type = type;
			this.uuid = uuid;
			this.value = value;
			this.remark = remark;
		}

		@Override
		public String toString() {
			return type + " " + uuid + (value == null ? "" : " " + Arrays.toString(value)) + (remark == null ? "" : " " + remark);
		}
	}

	/** A simulated peripheral: advertisement, GATT table with its values, and the app's requests. */
	public static class Peripheral {
		public final String address;
		private byte[] mScanRecord;
		private final int mRssi;
		private String mName;
		private final Map<UUID, BleGattService> mServices = new LinkedHashMap<UUID, BleGattService>();
		private final Map<UUID, byte[]> mValues = new HashMap<UUID, byte[]>();
		private final Map<UUID, List<byte[]>> mPending = new HashMap<UUID, List<byte[]>>();
		private final Set<UUID> mSubscribed = new HashSet<UUID>();
		private final List<Request> mRequests = new ArrayList<Request>();
		private volatile boolean mConnected;

		Peripheral(String address, byte[] scanRecord, int rssi) {
			this.address = address;
			mRssi = rssi;
			setScanRecord(scanRecord);
		}

		/** Declares a characteristic of a service (both created as needed) with its value (may be null). */
		public synchronized Peripheral characteristic(UUID service, UUID characteristic, byte[] value) {
			BleGattService s = mServices.get(service);
			if (s == null) {
				s = new BleGattService(service);
				mServices.put(service, s);
			}
			if (s.getCharacteristic(characteristic) == null) {
				s.mCharacteristics.put(characteristic, new BleGattCharacteristic(characteristic));
			}
			mValues.put(characteristic, value);
			return this;
		}

		/** Changes what the peripheral advertises, e.g. its name after pairing. */
		public synchronized Peripheral setLocalName(String localName) {
			return setScanRecord(scanRecord(localName));
		}

		public synchronized Peripheral setScanRecord(byte[] scanRecord) {
			mScanRecord = scanRecord;
			mName = localName(scanRecord);
			return this;
		}

		public synchronized byte[] getValue(UUID characteristic) {
			return mValues.get(characteristic);
		}

		public boolean isConnected() {
			return mConnected;
		}

		public synchronized boolean isSubscribed(UUID characteristic) {
			return mSubscribed.contains(characteristic);
		}

		/** Every request the app made to this peripheral, in order. */
		public synchronized List<Request> getRequests() {
			return new ArrayList<Request>(mRequests);
		}

		/** The values the app wrote to a characteristic, in order. */
		public synchronized List<byte[]> getWritten(UUID characteristic) {
			List<byte[]> out = new ArrayList<byte[]>();
			for (Request r : mRequests) {
				if ("WRITE".equals(r.type) && characteristic.equals(r.uuid)) {
					out.add(r.value);
				}
			}
			return out;
		}

		synchronized void advertise() {
			Intent intent = intent(BLE_DEVICE_FOUND, address);
			intent.putExtra("DEVICE", device(address, mName));
			intent.putExtra("RSSI", mRssi);
			intent.putExtra("SCAN_RECORD", mScanRecord);
			send(intent);
		}

		synchronized boolean push(UUID service, UUID characteristic, byte[] value) {
			if (!mValues.containsKey(characteristic)) {
				characteristic(service, characteristic, value);
			}
			mValues.put(characteristic, value);
			if (mConnected && mSubscribed.contains(characteristic)) {
				send(BLE_CHARACTERISTIC_CHANGED, address, characteristic, value);
				return true;
			}
			List<byte[]> pending = mPending.get(characteristic);
			if (pending == null) {
				pending = new ArrayList<byte[]>();
				mPending.put(characteristic, pending);
			}
			pending.add(value);
			return false;
		}

		private boolean known(BleGattCharacteristic c) {
			return mValues.containsKey(c.getUuid());
		}
	}

	// ---- the library side the app uses ----

	private class SimulatedBle implements IBle {
		@Override
		public boolean adapterEnabled() {
			synchronized (BleService.class) {
				return sAdapterEnabled;
			}
		}

		@Override
		public void startScan() {
			List<Peripheral> found;
			synchronized (BleService.class) {
				if (!sAdapterEnabled) {
					return;
				}
				sScanning = true;
				found = new ArrayList<Peripheral>(PERIPHERALS.values());
			}
			for (Peripheral p : found) {
				p.advertise();
			}
		}

		@Override
		public void stopScan() {
			synchronized (BleService.class) {
				sScanning = false;
			}
		}

		@Override
		public boolean requestConnect(String address) {
			Peripheral p = getPeripheral(address);
			if (p == null || !adapterEnabled()) {
				return false;
			}
			synchronized (p) {
				p.mRequests.add(new Request("CONNECT", null, null, null));
				p.mConnected = true;
				Intent intent = intent(BLE_GATT_CONNECTED, address);
				intent.putExtra("DEVICE", device(address, p.mName));
				send(intent);
				send(BLE_SERVICE_DISCOVERED, address, null, null);
			}
			return true;
		}

		@Override
		public ArrayList<BleGattService> getServices(String address) {
			Peripheral p = getPeripheral(address);
			if (p == null || !p.mConnected) {
				return null;
			}
			synchronized (p) {
				return new ArrayList<BleGattService>(p.mServices.values());
			}
		}

		@Override
		public BleGattService getService(String address, UUID uuid) {
			Peripheral p = getPeripheral(address);
			if (p == null || !p.mConnected) {
				return null;
			}
			synchronized (p) {
				return p.mServices.get(uuid);
			}
		}

		@Override
		public boolean requestReadCharacteristic(String address, BleGattCharacteristic c) {
			Peripheral p = getPeripheral(address);
			if (p == null || !p.mConnected || c == null) {
				return false;
			}
			synchronized (p) {
				p.mRequests.add(new Request("READ", c.getUuid(), null, null));
				if (!p.known(c)) {
					send(BLE_REQUEST_FAILED, address, c.getUuid(), null);
					return true;
				}
				byte[] value = p.mValues.get(c.getUuid());
				value = value == null ? new byte[0] : value.clone();
				c.setValue(value.clone());
				send(BLE_CHARACTERISTIC_READ, address, c.getUuid(), value);
			}
			return true;
		}

		@Override
		public boolean requestWriteCharacteristic(String address, BleGattCharacteristic c, String remark) {
			Peripheral p = getPeripheral(address);
			if (p == null || !p.mConnected || c == null) {
				return false;
			}
			synchronized (p) {
				byte[] value = c.getValue() == null ? null : c.getValue().clone();
				p.mRequests.add(new Request("WRITE", c.getUuid(), value, remark));
				send(p.known(c) ? BLE_CHARACTERISTIC_WRITE : BLE_REQUEST_FAILED, address, c.getUuid(), null);
			}
			return true;
		}

		@Override
		public boolean requestIndication(String address, BleGattCharacteristic c) {
			Peripheral p = getPeripheral(address);
			if (p == null || !p.mConnected || c == null) {
				return false;
			}
			synchronized (p) {
				p.mRequests.add(new Request("INDICATION", c.getUuid(), null, null));
				if (!p.known(c)) {
					send(BLE_REQUEST_FAILED, address, c.getUuid(), null);
					return true;
				}
				p.mSubscribed.add(c.getUuid());
				List<byte[]> pending = p.mPending.remove(c.getUuid());
				if (pending != null) {
					for (byte[] value : pending) {
						send(BLE_CHARACTERISTIC_CHANGED, address, c.getUuid(), value);
					}
				}
			}
			return true;
		}
	}

	// ---- helpers ----

	private static Intent intent(String action, String address) {
		Intent intent = new Intent(action);
		intent.putExtra("ADDRESS", address);
		return intent;
	}

	private static void send(String action, String address, UUID uuid, byte[] value) {
		Intent intent = intent(action, address);
		if (uuid != null) {
			intent.putExtra("UUID", uuid.toString());
		}
		if (value != null) {
			intent.putExtra("VALUE", value.clone());
		}
		send(intent);
	}

	private static void send(Intent intent) {
		BleService service = sService;
		if (service != null) {
			service.sendBroadcast(intent);
		}
	}

	/**
	 * The BluetoothDevice for an address, named as it advertises. On a phone the stack fills the
	 * name in; under Robolectric its shadow holds it, so it is set there when present.
	 */
	private static BluetoothDevice device(String address, String name) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		try {
			Object shadow = Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class)
					.invoke(null, device);
			shadow.getClass().getMethod("setName", String.class).invoke(shadow, name);
		} catch (Exception e) {
			// not under Robolectric
		}
		return device;
	}

	/** Advertisement data: flags (LE general discoverable) and the complete local name. */
	public static byte[] scanRecord(String localName) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(2);
		out.write(0x01);
		out.write(0x06);
		byte[] name = localName.getBytes(StandardCharsets.UTF_8);
		out.write(name.length + 1);
		out.write(0x09);
		out.write(name, 0, name.length);
		return out.toByteArray();
	}

	private static String localName(byte[] scanRecord) {
		for (int i = 0; scanRecord != null && i + 1 < scanRecord.length && scanRecord[i] != 0; i += (scanRecord[i] & 0xFF) + 1) {
			int len = scanRecord[i] & 0xFF;
			int type = scanRecord[i + 1];
			if ((type == 0x08 || type == 0x09) && i + 1 + len <= scanRecord.length) {
				return new String(scanRecord, i + 2, len - 1, StandardCharsets.UTF_8);
			}
		}
		return null;
	}
}
