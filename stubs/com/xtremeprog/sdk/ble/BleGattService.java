// Stand-in for the outside Bluetooth LE library (com.xtremeprog.sdk.ble): the app's view of one
// GATT service of a connected peripheral, holding its characteristics.
package com.xtremeprog.sdk.ble;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BleGattService {
	private final UUID mUuid;
	final Map<UUID, BleGattCharacteristic> mCharacteristics = new LinkedHashMap<UUID, BleGattCharacteristic>();

	public BleGattService(UUID uuid) {
		mUuid = uuid;
	}

	public UUID getUuid() {
		return mUuid;
	}

	public BleGattCharacteristic getCharacteristic(UUID uuid) {
		return mCharacteristics.get(uuid);
	}
}
