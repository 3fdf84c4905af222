/*
 * Wraps a caller's BluetoothGattCallback, forwarding each GATT event to it while recording
 * analytics about the connected device. On connect, it looks up stored device info by MAC address.
 * If none is stored, it discovers services, and BluetoothInfo.getDevice starts the first Device
 * Information (0x180A) read. Each read result from that service then posts READ_INFO to the
 * handler, which reads the next characteristic by index until the list is exhausted. SAVE_INFO
 * then stores and reports the collected values. The ishas flag, index, characteristics and
 * uuidValue are shared between the binder-thread callbacks and the handler, and read and written
 * byte totals are reported on disconnect.
 */
package com.gizwits.analytics.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.gizwits.analytics.GizAnalytics;
import com.gizwits.analytics.utils.BytesUtils;
import com.gizwits.analytics.utils.SampleGattAttributes;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class BluetoothGattCallbackWrapper.
 *
 */
public class BluetoothGattCallbackWrapper extends BluetoothGattCallback {

    /** The read_ info. */
    protected static final int READ_INFO = 0x00;
    
    /** The save_ info. */
    protected static final int SAVE_INFO = 0x01;

    /** The gatt callback. */
    private BluetoothGattCallback gattCallback;
    
    /** The uuid value. */
    private HashMap<String, byte[]> uuidValue = new HashMap<String, byte[]>();
    
    /** The deviceinfo. */
    private JSONObject deviceinfo = new JSONObject();

    /** The index. */
    int index = 0;
    
    /** The countread. */
    int countread = 0;
    
    /** The cournwrite. */
    int cournwrite = 0;
    
    /** The gatt. */
    BluetoothGatt gatt;
    
    /** The characteristics. */
    List<BluetoothGattCharacteristic> characteristics;

	/**
	 * Instantiates a new bluetooth gatt callback wrapper.
	 *
	 * @param gattCallback the gatt callback
	 */
	public BluetoothGattCallbackWrapper(BluetoothGattCallback gattCallback) {
		// Every overridden callback calls through to this wrapped callback, so it must be
		// non-null.
		this.gattCallback = gattCallback;
	}

	/**
	 * On connection state change.
	 *
	 * @param gatt the gatt
	 * @param status the status
	 * @param newState the new state
	 */
	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status,
			int newState) {
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			// Kept so the handler can issue reads and look up the MAC address outside this
			// callback.
			this.gatt = gatt;
			BluetoothDevice device = gatt.getDevice();
			String info = GizAnalytics.sharedInstance().getDbHelper().getDeviceInfoByMac(device.getAddress());
			// A null result means nothing has been stored for this MAC yet, so the Device
			// Information collection is started through service discovery.
			if (info == null) {
				// get device info   maybe has not blue tooth  devcieinfo
				gatt.discoverServices();
			} else {
				//has get
				ishas = true;
				try {
					deviceinfo = new JSONObject(info);
					// The connect report carries no byte counts; those are sent only on
					// disconnect.
					JSONObject jsoninfo = BluetoothInfo.uploadJSONToServer(deviceinfo, GizAnalytics.sharedInstance().getPhone(),true);
					GizAnalytics.sharedInstance().onConnectStatus(jsoninfo);
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
			
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			// disconnect 
			Log.i("bluedevice mac", gatt.getDevice().getAddress());
			try {
				// The counters accumulate over the wrapper's lifetime and are never reset here. If
				// neither connect path filled deviceinfo, the empty initial object is sent.
				JSONObject info = BluetoothInfo.uploadJSONToServer(deviceinfo,GizAnalytics.sharedInstance().getPhone(),countread, cournwrite,false);
				GizAnalytics.sharedInstance().onConnectStatus(info);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Forwarded after the analytics report, so the wrapped callback sees the event last.
		gattCallback.onConnectionStateChange(gatt, status, newState);
	}

	/** The ishas. */
	boolean ishas = false;

    /**
     * Reads the device information characteristics one at a time, then
     * stores and reports the collected values.
     */
    private Handler handler = new Handler() {
        
        // A no-argument Handler is bound to the looper of the thread that built the wrapper, so
        // reads are issued there rather than on the GATT callback thread.
        public void handleMessage(Message msg) {
            
            switch (msg.what) {
            case READ_INFO: {
                // For example, with 5 characteristics, index 0–4 each issue one read, and the
                // READ_INFO arriving when index is 5 switches to SAVE_INFO.
                if (characteristics.size() > index) {
                    BluetoothGattCharacteristic c = characteristics.get(index);
                    gatt.readCharacteristic(c);
                    index++;
                } else {
                    Message message = new Message();
                    message.what = SAVE_INFO;
                    handler.sendMessage(message);
                }
            }
                break;
            case SAVE_INFO:
            	// Set before saving so read callbacks that are still in flight stop adding to
            	// uuidValue.
            	ishas = true;
            	try {
                    JSONObject obj = new JSONObject();
                    // Locked because onCharacteristicRead inserts into this map from the GATT
                    // callback thread.
                    synchronized (uuidValue) {
                    Set<String> keys = uuidValue.keySet();
                    for (String k : keys) {
                        // UUIDs with no known name all map to "Unknow", so several of them
                        // overwrite one another in obj.
                        String name = SampleGattAttributes.lookup(k, "Unknow");
                        // Names containing "String" are decoded as text with the platform default
                        // charset. All other values are stored as hex strings.
                        if (name.contains("String")) {
                            obj.put(name, new String(uuidValue.get(k)));
                        } else {
                            obj.put(name, BytesUtils.bytesToHexString(uuidValue.get(k)));
                        }
                    }
                    }
                    deviceinfo.put("device_info", obj);
                    // Inserts a new row rather than updating one, so a MAC can end up with several
                    // rows.
                    GizAnalytics.sharedInstance().getDbHelper().setDeviceInfo(gatt.getDevice().getAddress(), deviceinfo.toString());
                    JSONObject info = BluetoothInfo.uploadJSONToServer(deviceinfo,GizAnalytics.sharedInstance().getPhone(),true);
                    GizAnalytics.sharedInstance().onConnectStatus(info);

            	} catch (Exception e) {
            		e.printStackTrace();
            	}
                
                
                break;
            
            }
            
        }
    };
	
	/**
	 * On services discovered.
	 *
	 */
	@Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		// Forwarded before getDevice, which starts the first characteristic read.
		gattCallback.onServicesDiscovered(gatt, status);
		if (!ishas) {
			try {
				// Replaces the empty initial object with mac, broadcast and services data. A
				// JSONException leaves the earlier object in place.
				deviceinfo = BluetoothInfo.getDevice(gatt);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * On characteristic read.
	 *
	 */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
                    BluetoothGattCharacteristic characteristic, int status) {
    		gattCallback.onCharacteristicRead(gatt, characteristic, status);
            if(!ishas) {
                byte[] bs = characteristic.getValue();
                Log.i(" characteristic uuid", characteristic.getUuid().toString());
                synchronized (uuidValue) {
                    // Only the first non-null value per UUID is kept. The first characteristic is
                    // read once by getDevice and again at index 0, and the repeat is ignored here.
                    if ((null != bs) && (!uuidValue.containsKey(characteristic.getUuid().toString()))) {
                        uuidValue.put(characteristic.getUuid().toString(), bs);
                    }
                }
                this.gatt = gatt;
                // 0x180A is the Bluetooth SIG Device Information service. Every read result
                // from that service re-posts READ_INFO.
                BluetoothGattService service = gatt.getService(UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"));
                // The check is by identity with the service object returned by getService. Reads
                // from other services do not advance the sequence.
                if (null != service && characteristic.getService() == service) {
                    characteristics = service.getCharacteristics();
                    Message msg = new Message();
                    msg.what = READ_INFO;
                    handler.sendMessage(msg);
                }
                
                // Bytes are counted here only when the lookup with an empty default yields an
                // empty name, which excludes characteristics that SampleGattAttributes names.
                if ((null != bs) && (SampleGattAttributes.lookup(characteristic.getUuid().toString(), "").equals(""))) {
                    countread += bs.length;
                }
            } else {
                // After collection, every non-null read adds its length. For example, a 20-byte
                // read raises countread by 20.
                byte[] bs = characteristic.getValue();
                if (null != bs) {
                    countread+=bs.length;
                }
                
            }
    }

	/**
	 * On characteristic write.
	 *
	 */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
                    BluetoothGattCharacteristic characteristic, int status) {
    	 	gattCallback.onCharacteristicWrite(gatt, characteristic, status);
            Log.i("uuid", characteristic.getUuid().toString());
            byte[] bs = characteristic.getValue();
            if (bs != null) {
            	 // Written bytes feed the "ds" field of the disconnect report.
            	 cournwrite += bs.length;
            }
    }

	/**
	 * On characteristic changed.
	 *
	 */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
                    BluetoothGattCharacteristic characteristic) {
            gattCallback.onCharacteristicChanged(gatt, characteristic);
            byte[] bs = characteristic.getValue();
            if (bs != null) {
            	// Notification and indication payloads count as read traffic alongside
            	// characteristic reads.
            	countread+=bs.length;
            }
    }

	/**
	 * On descriptor read.
	 *
	 */
    @Override
    public void onDescriptorRead(BluetoothGatt gatt,
                    BluetoothGattDescriptor descriptor, int status) {
            gattCallback.onDescriptorRead(gatt, descriptor, status);
            Log.i("descriptor uuid", descriptor.getUuid().toString());
    }

	/**
	 * On descriptor write.
	 *
	 */
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt,
                    BluetoothGattDescriptor descriptor, int status) {
    		gattCallback.onDescriptorWrite(gatt, descriptor, status);
            Log.i("descriptor uuid", descriptor.getUuid().toString());
    }

	/**
	 * On reliable write completed.
	 *
	 */
    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            gattCallback.onReliableWriteCompleted(gatt, status);
    }

	/**
	 * On read remote rssi.
	 *
	 */
    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
    		gattCallback.onReadRemoteRssi(gatt, rssi, status);
    }


	
}
