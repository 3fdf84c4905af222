/*
 * Chooses which Device subclass to build for a peripheral. It walks the GATT services that ble
 * reports for the address and matches each UUID against the known service constants. The first
 * match ends the scan. The result is null when ble returns no service list or when none of the
 * UUIDs is known.
 */
package com.velrotro.lifesense.sdk.ble.a3;

import com.xtremeprog.sdk.ble.BleGattService;
import com.xtremeprog.sdk.ble.IBle;

import java.util.ArrayList;
import java.util.Iterator;

public class DeviceFactory {

	public static Device createDevice(String name, String address, String familyId, IBle ble){
		Device device = null;
		ArrayList<BleGattService> services = ble.getServices(address);
		if (services == null) return null;
		Iterator<BleGattService> iterator = services.iterator();
		// Services are checked in the order ble lists them. On a peripheral with several known
		// services, the earliest one in that list decides the type, not the order of the branches
		// below.
		while (iterator.hasNext()) {
			
			BleGattService service = iterator.next();
				
			if (Device.SERVICE_WEIGHT_SCALE.equals(service.getUuid())) {
				
				device = new WeightScale(name, address, familyId, Device.SERVICE_WEIGHT_SCALE, ble,
						 Device.CHARACTER_WEIGHT_SCALE);
				break;
				
			}else if (Device.SERVICE_WEIGHT_SCALE_A3.equals(service.getUuid())) {
				
				device = new WeightScale(name, address, familyId, Device.SERVICE_WEIGHT_SCALE_A3, ble,
						Device.CHARACTER_WEIGHT_SCALE);
				break;
				
			}else if (Device.SERVICE_WEIGHT_SCALE_A3_TAYLOR.equals(service.getUuid())) {
				
				// Only this scale variant is built with CHARACTER_WEIGHT_SCALE_TYPE; the other two
				// scale services use CHARACTER_WEIGHT_SCALE.
				device = new WeightScale(name, address, familyId, Device.SERVICE_WEIGHT_SCALE_A3_TAYLOR, ble,
						Device.CHARACTER_WEIGHT_SCALE_TYPE);
				break;
				
			}else if (Device.SERVICE_HEMATOMANOMETER.equals(service.getUuid())) {
				
				device = new Hematomanometer(name, address, familyId, Device.SERVICE_HEMATOMANOMETER, ble);
				break;
				
			}else if (Device.SERVICE_HEMATOMANOMETER_A3.equals(service.getUuid())) {
				
				device = new Hematomanometer(name, address, familyId, Device.SERVICE_HEMATOMANOMETER_A3, ble);
				break;
				
			}else if (Device.SERVICE_HEIGHT_GAUGE.equals(service.getUuid())) {
				
				device = new HeightGauge(name, address, familyId, Device.SERVICE_HEIGHT_GAUGE, ble);
				break;
				
			}else if(Device.SERVICE_PEDOMETER.equals(service.getUuid())){
				device = new Pedometer(name, address, familyId, Device.SERVICE_PEDOMETER, ble);
				break;
				
			}
			
		}
		return device;
	}

}
