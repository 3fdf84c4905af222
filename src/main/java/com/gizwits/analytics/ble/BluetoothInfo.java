package com.gizwits.analytics.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.gizwits.analytics.GizAnalytics;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class BluetoothInfo.
 */
public class BluetoothInfo {

    /**
     * Gets the service.
     *
     * @param gatt the gatt
     * @return the service
     * @throws JSONException the JSON exception
     */
    public static JSONArray getService(BluetoothGatt gatt) throws JSONException {

        List<BluetoothGattService> services = gatt.getServices();

        JSONArray jArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        for (BluetoothGattService s : services) {
            // Only the Device Information service triggers a read.
            if (s.getUuid().toString().equals("0000180a-0000-1000-8000-00805f9b34fb")) {
                List<BluetoothGattCharacteristic> characteristics = s.getCharacteristics();
                // only the first read is started here; the rest follow from the read callback
                Iterator<BluetoothGattCharacteristic> iterator = characteristics.iterator();
                // Only the first characteristic is read here. The remaining reads are chained from
                // the read callback.
                if (iterator.hasNext()) {
                    BluetoothGattCharacteristic c = iterator.next();
                    gatt.readCharacteristic(c);
                    Log.i("c uuid", c.getUuid().toString());
                    // readCharacteristic is asynchronous, so this logs whatever value the
                    // characteristic held before this read. It logs an empty string when there is
                    // none.
                    Log.i("c value", (c.getValue() != null) ? new String(c.getValue()) : "");
                }
            }
            // Example: "0000180a-0000-1000-8000-00805f9b34fb" splits to "0000180a", substring(3)
            // gives "0180a", and the array gets "0180A".
            String realvalue = s.getUuid().toString().split("-")[0].substring(3);
            // jsonObject serves only as a seen-set, so each shortened UUID is added once, in
            // service order.
            if (jsonObject.has(realvalue)) {
            	continue;
            }
            jsonObject.put(realvalue, realvalue);
            jArray.put(realvalue.toUpperCase());
        }
        return jArray;
    }
  
	/**
	 * Gets the mac.
	 *
	 * @param deivce the deivce
	 * @return the mac
	 */
	public static String getMac(BluetoothDevice deivce) {
		return deivce.getAddress();
	}
	
	/**
	 * Gets the uUIDS.
	 *
	 * @param device the device
	 * @return the uUIDS
	 */
	public static String getUUIDS(BluetoothDevice device) {
		return "";
	}
	
    /**
     * Gets the device.
     *
     * @param gatt the gatt
     * @return the device
     * @throws JSONException the JSON exception
     */
    public static JSONObject getDevice(BluetoothGatt gatt) throws JSONException {
        BluetoothDevice device = gatt.getDevice();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mac", getMac(device));
        jsonObject.put("uuid", getUUIDS(device));
        jsonObject.put("broadcast", getDeviceInfo(device));
        jsonObject.put("services", getService(gatt));
        return jsonObject;
    }

    /**
     * Gets the device info.
     *
     * @param device the device
     * @return the device info
     * @throws JSONException the JSON exception
     */
    private static JSONObject getDeviceInfo(BluetoothDevice device) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("local_name", device.getName());
        // The raw broadcast is looked up by the device address.
        jsonObject.put("raw", GizAnalytics.lookupDeviceBroadcast(device.getAddress()));
        return jsonObject;
    }

    /**
     * Upload json to server.
     *
     * @param device the device
     * @param phone the phone
     * @param isconnected the isconnected
     * @return the JSON object
     * @throws JSONException the JSON exception
     */
    public static JSONObject uploadJSONToServer(JSONObject device, JSONObject phone,
            boolean isconnected) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("device", device);
        jsonObject.put("phone", phone);
        // connection is 1 when connected and 0 when disconnected.
        jsonObject.put("connection", isconnected ? 1 : 0);
        // ts is whole seconds since the epoch, narrowed to int.
        jsonObject.put("ts", (int) (System.currentTimeMillis() / 1000));
        return jsonObject;
    }
    
	/**
	 * Upload json to server.
	 *
	 * @param device the device
	 * @param phone the phone
	 * @param readcount the readcount
	 * @param writecount the writecount
	 * @param isconnected the isconnected
	 * @return the JSON object
	 * @throws JSONException the JSON exception
	 */
	public static JSONObject uploadJSONToServer(JSONObject device, JSONObject phone,
			int readcount, int writecount, boolean isconnected) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("device", device);
		jsonObject.put("phone", phone);
		jsonObject.put("connection", isconnected ? 1 : 0);
		jsonObject.put("ts", (int) (System.currentTimeMillis() / 1000));
		// ds holds the bytes written and dr the bytes read, as counted by the caller.
		jsonObject.put("ds", writecount);
		jsonObject.put("dr", readcount);
		return jsonObject;
	}

}
