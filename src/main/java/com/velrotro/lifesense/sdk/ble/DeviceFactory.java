/*
 * Chooses the device class for a connected peripheral by scanning its GATT services; the first
 * service whose UUID equals the weight scale, blood pressure, height gauge or pedometer service
 * decides the type.
 */
package com.velrotro.lifesense.sdk.ble;

import com.xtremeprog.sdk.ble.BleGattService;
import com.xtremeprog.sdk.ble.IBle;

import java.util.ArrayList;

public class DeviceFactory {

	public static Device createDevice(String deviceName, String address, String familyId, IBle iface) {
		Device device = null;
		ArrayList<BleGattService> services = iface.getServices(address);

		// Returns null when no services are reported or none of them is recognised.
		if (services != null) {
			for (BleGattService s : services) {
				if (Device.SERVICE_WEIGHT_SCALE.equals(s.getUuid())) {
					// Only the scale is handed the matched service; the other types look theirs up
					// in their constructors.
					device = new WeightScale(deviceName, address, familyId,iface, s);
					break;
				}
				if (Device.SERVICE_HEMATOMANOMETER.equals(s.getUuid())) {
					device = new Hematomanometer(deviceName ,address,familyId, iface);
					break;
				}
				if (Device.SERVICE_HEIGHT_GAUGE.equals(s.getUuid())) {
					device = new HeightGauge(deviceName,address, familyId,iface);
					break;
				}
				if (Device.SERVICE_PEDOMETER.equals(s.getUuid())) {
					device = new Pedometer(deviceName, address, familyId,iface);
					break;
				}
			}
		}
		
		return device;
	}

}
