// Stand-in for the outside Bluetooth LE library (com.xtremeprog.sdk.ble): the interface the app
// drives. BleService's implementation answers it for simulated peripherals (see BleService).
package com.xtremeprog.sdk.ble;

import java.util.ArrayList;
import java.util.UUID;

public interface IBle {
	boolean adapterEnabled();

	void startScan();

	void stopScan();

	boolean requestConnect(String address);

	ArrayList<BleGattService> getServices(String address);

	BleGattService getService(String address, UUID uuid);

	boolean requestReadCharacteristic(String address, BleGattCharacteristic characteristic);

	boolean requestWriteCharacteristic(String address, BleGattCharacteristic characteristic, String remark);

	boolean requestIndication(String address, BleGattCharacteristic characteristic);
}
