/*
 * A single shared instance binds to a BLE service and scans for Bluetooth health devices. It
 * connects to devices the current family already owns, then pairs new devices or reads
 * measurements from them. After onServiceConnected sets READ mode, startBleRead opens 5-second
 * scan windows. Broadcast intents handed to mBleReceiver move a device from found to
 * GATT-connected to service-discovered. At that last step a Device is built and given
 * mDeviceListener, whose onRead routes each reading to a matcher or stores it as a sport record,
 * then schedules the next window. mDevice, mDeviceAddress, mDeviceName, bleMode and the two read
 * flags are shared between those callbacks and the background threads; nothing here registers
 * mBleReceiver, it is only handed out by getmBleReceiver.
 */
package com.velrotro.lifesense.sdk.ble;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.velrotro.lifesense.sdk.database.dao.LBloodPressureInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LDeviceInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LDeviceUserInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LFamilyInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LHealthAdviceDao;
import com.velrotro.lifesense.sdk.database.dao.LHeightInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LSportInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LWeightInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LDeviceInfo;
import com.velrotro.lifesense.sdk.database.vo.LDeviceUserInfo;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.database.vo.LSportInfo;
import com.velrotro.lifesense.sdk.network.event.BLEEvent;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.util.BleUtil;
import com.velrotro.lifesense.sdk.util.DateUtil;
import com.velrotro.lifesense.sdk.util.DeviceFilterSDK;
import com.velrotro.lifesense.sdk.util.DeviceHolder;
import com.velrotro.lifesense.sdk.util.ProductInfo;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.sdk.util.UUIDGenerator;
import com.xtremeprog.sdk.ble.BleService;
import com.xtremeprog.sdk.ble.IBle;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BleConnectUtil {
	protected static final String TAG = "BleConnectUtil";
	
	/**
	 * Second log tag; the listener callbacks write each event under both TAG and this tag.
	 */
	final String TAG_EM = "emmm";

	/**
	 * INACTIVE is the starting value; onServiceConnected switches to READ, and PAIR is only
	 * entered through setBleMode, after which found, connected and failure events are reported
	 * through EventManager.
	 */
	public enum BleMode {
		INACTIVE, READ, PAIR
	}

	private BleService mService;
	private IBle mBle;
	/**
	 * Built at service discovery and reused while later connections come from the same address,
	 * except pedometers, which are rebuilt on every discovery; onRead chooses how to cast the
	 * reading by this object's runtime class.
	 */
	private Device mDevice;

	/**
	 * Address and name are captured on gatt_connected and consumed on service_discovered, so they
	 * describe whichever device connected most recently.
	 */
	private String mDeviceAddress = "";
	private String mDeviceName = "";

	/**
	 * Created once by getInstance and kept for the life of the process together with the Context
	 * it was first given.
	 */
	private static BleConnectUtil appcationModel = null;

	/**
	 * mBleReading is true while a scan window is open and blocks startBleRead from opening a
	 * second one; mBleRead is set by onRead so the window's timer thread can tell that a reading
	 * arrived.
	 */
	private boolean mBleReading;
	private boolean mBleRead;

	private SharePreUtil sharePreUtil;
	
	Context ctx;
	LFamilyInfoDao lFamilyInfoDao;
	LMemberInfoDao lMemberInfoDao;
	LWeightInfoDao lWeightInfoDao;
	LBloodPressureInfoDao lBloodPressureInfoDao;
	LDeviceInfoDao lDeviceInfoDao;
	LDeviceUserInfoDao lDeviceUserInfoDao;
	LSportInfoDao lSportInfoDao;
	LHealthAdviceDao lHealthAdviceDao;
	LHeightInfoDao lHeightInfoDao;
	/**
	 * Read only by devicePaired, to bind a newly paired pedometer to this member instead of to the
	 * family alone.
	 */
	private LMemberInfo pedometerUser = null;
    private BleMode bleMode = BleMode.INACTIVE;
    
	public LMemberInfo getPedometerUser() {
		return pedometerUser;
	}

	public void setPedometerUser(LMemberInfo pedometerUser) {
		this.pedometerUser = pedometerUser;
	}
	
	public String getmDeviceAddress() {
		return mDeviceAddress;
	}

	public void setmDeviceAddress(String mDeviceAddress) {
		this.mDeviceAddress = mDeviceAddress;
	}

	/**
	 * Later calls return the existing instance and ignore their Context argument.
	 */
	public static BleConnectUtil getInstance(Context _ctx){
		if(appcationModel == null){
			appcationModel = new BleConnectUtil(_ctx);
		}
		return appcationModel;
	}

	/**
	 * Caches the DAO singletons and a preferences helper that supplies the current family and
	 * member ids.
	 */
	private BleConnectUtil(Context _ctx) {
		sharePreUtil = new SharePreUtil(_ctx);
		ctx = _ctx;
		lFamilyInfoDao = LFamilyInfoDao.getInstance();
		lMemberInfoDao = LMemberInfoDao.getInstance();
		lWeightInfoDao = LWeightInfoDao.getInstance();
		lBloodPressureInfoDao = LBloodPressureInfoDao.getInstance();
		lDeviceInfoDao = LDeviceInfoDao.getInstance();
		lDeviceUserInfoDao = LDeviceUserInfoDao.getInstance();
		lSportInfoDao = LSportInfoDao.getInstance();
		lHealthAdviceDao = LHealthAdviceDao.getInstance();
		lHeightInfoDao = LHeightInfoDao.getInstance();
	}

    /**
     * Binding is asynchronous; mService and mBle stay null until onServiceConnected runs, and that
     * callback also starts the read cycle.
     */
    public void startBleService(){
        if (mService == null) {
            Intent bindIntent = new Intent(ctx, BleService.class);
            ctx.bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public Service getBleService(){
        return mService;
    }

    public BleMode getBleMode(){
        return bleMode;
    }

    /**
     * Forces the next service_discovered to build a new Device even when the same address
     * reconnects.
     */
    public void resetDevice(){
    	mDevice = null;
    }

    public void setBleMode(BleMode bleMode){
        this.bleMode = bleMode;
    }

    private Device.DeviceListener mDeviceListener = new Device.DeviceListener() {

        @Override
        public void onParing(String address, Device.State state) {
            Log.i(TAG, "mDeviceListener : onParing");
            Log.i(TAG_EM, "mDeviceListener : onParing");
        }

        @Override
        public void onPaired(String address, String modelNumber) {
            Log.i(TAG, "mDeviceListener : onPaired " + address);
            Log.i(TAG_EM, "mDeviceListener : onPaired " + address);
            // Only reported in PAIR mode; storing the device record is left to devicePaired, which
            // this listener does not call.
            if (getBleMode() == BleMode.PAIR) {
            	EventManager.getInstance(ctx).sentEvent(new BLEEvent("BLE_PAIRED_EVENT", address));
            }
        }

		@Override
        public void onRead(String address, Object data) {
            Log.i(TAG, "mDeviceListener : onRead");
            Log.i(TAG_EM, "mDeviceListener : onRead");
            // The cast assumes the data object matches the class of mDevice; a device of none of
            // these four classes is skipped but still ends the read window below.
            if (mDevice instanceof WeightScale) {
                WeightScale.WeightScaleData d = (WeightScale.WeightScaleData) data;
                BleConnectUtil.this.receiveWeightScaleData(mDevice, d);
            } else if (mDevice instanceof Hematomanometer) {
                Hematomanometer.HematomanometerData d = (Hematomanometer.HematomanometerData) data;
                BleConnectUtil.this.receiveHematomanometerData(mDevice, d);
            } else if (mDevice instanceof HeightGauge) {
                HeightGauge.HeightGaugeData d = (HeightGauge.HeightGaugeData) data;
                BleConnectUtil.this.receiveHeightData(mDevice, d);
            } else if (mDevice instanceof Pedometer) {
				Pedometer.PedometerData d = (Pedometer.PedometerData) data;
                BleConnectUtil.this.receivePedometerData(mDevice, d);
                Log.i(TAG_EM, d.toString());
            }
            // Marks the window as successful so its timer thread does not retry, and clears
            // mBleReading so the startBleRead scheduled 5 seconds later by restartBleRead can open
            // a new window.
            mBleRead = true;
            mBleReading = false;
            restartBleRead();

            EventManager.getInstance(ctx).sentEvent(new BLEEvent("UI_TYPE_UPDATE_DATA"));
        }
        


        @Override
        public void onSerialNumberSet(String address, String serialNumber) {
            Log.d(TAG, "onSerialNumberSet " + address);
            Log.d(TAG_EM, "onSerialNumberSet " + address);
            // In READ mode the stored device record is found by serial number and family, and its
            // saved password is pushed to the device; this uses the inverse of the byteArrayToInt
            // conversion in devicePaired.
            if (getBleMode() == BleMode.READ) {
                if (address.equals(mDevice.getAddress())) {
                    String familyId = sharePreUtil.getFamilyId();
                    Log.i(TAG, "onSerialNumberSet-->" + "familyId=" + familyId + ", serialNum="
                            + serialNumber);
                    LDeviceInfo di = lDeviceInfoDao.findLDeviceInfoBySnAndFamily(serialNumber,
                            familyId);
                    if (di != null) {
                        mDevice.setPwd(Utils.intToByteArray(di.getPassword()));
                    } else {
                        Log.d(TAG, "not paired device " + address);
                    }
                }
            }

        }

        @Override
        public void onReading(String address, Device.State readingState) {
            Log.i(TAG, "mDeviceListener : onReading");
            Log.i(TAG_EM, "mDeviceListener : onReading");
        }
        
        @Override
        public void onPaireFailed(String address) {
        	// Sent in every mode, unlike the other pairing events.
        	EventManager.getInstance(ctx).sentEvent(new BLEEvent("BLE_PAIRE_FAILD_EVENT", address));
        }

    };


    /**
     * Weight, blood pressure and height readings are all handed to BleMatchData, which receives
     * the Device together with the data.
     */
    public void receiveWeightScaleData(Device deviceInfo, WeightScale.WeightScaleData weightScaleData) {
        BleMatchData.getInstance(ctx).matchWeight(deviceInfo, weightScaleData);
    }

    public void receiveHematomanometerData(Device deviceInfo, Hematomanometer.HematomanometerData hematomanometerData) {
        BleMatchData.getInstance(ctx).matchBlood(deviceInfo, hematomanometerData);
    }

    /**
     * 接收计步服务数据
     */
    public void receivePedometerData(Device device, Pedometer.PedometerData data) {
        // 计步数据不能小于0
        if (data.steps < 0) {
            return;
        }

        // The serial string is the device id used both to find bound members and as the sport
        // record's deviceId.
        String deviceId = device.getSerialString();
        String familyId = sharePreUtil.getFamilyId();
        // 获取绑定用户
        List<String> members = lDeviceUserInfoDao.getBindedMemberIdByDeviceId(deviceId, familyId);
        // The device's seconds value is turned into a Date and formatted as the record's creation
        // date.
        Date currentDate = Utils.getDate(data.second);
        String dateString = DateUtil.formatDate(currentDate.getTime());
        ProductInfo pi = DeviceFilterSDK.getProductInfo(device.getBroadcastName());

        LSportInfo sport = new LSportInfo();
        sport.setCalories(data.calories);
        sport.setCreateDate(dateString);
        sport.setDeviceSn(device.getSerialNumber());
        sport.setDeviceId(deviceId);
        // Distance is divided by 1000, so a reported 2500 is stored as 2.5.
        sport.setDistance(((float) data.distance) / 1000);
        sport.setFamilyId(sharePreUtil.getFamilyId());
        // Only the first bound member is used; the daily goal is a seventh of the weekly goal, for
        // example 70000 gives 10000.
        if (members.size() > 0) {
            LMemberInfo memberInfo = lMemberInfoDao.findLMemInfoById(members.get(0));
            if (memberInfo != null) {
                sport.setMemberId(memberInfo.getMemberId());
                sport.setDailyWalkingGoal(memberInfo.getWeeklyWalkingGoal() / 7);
            }
        }

        // no member bound to the device: sync state 0, otherwise 1
        if (TextUtils.isEmpty(sport.getMemberId())) {
            sport.setPendingSync(0);
        } else {
            sport.setPendingSync(1);
        }

        // A fresh UUID per call means every reading becomes its own row, even if the same data is
        // received twice.
        sport.setSportId(UUIDGenerator.getUUID());
        sport.setSteps(data.steps);
        sport.setSleepStatus(data.sleepStatus);
        sport.setExerciseIntensityLevel(data.exerciseIntensityLevel);
        sport.setBatteryLevel(data.batteryLevel);
        sport.setUpdateTime(System.currentTimeMillis() + "");
        // Data type 1 is fixed for every record written here.
        sport.setDataType(1);
        sport.setExerciseTime(data.exerciseTime);
        sport.setPicture(device.getBroadcastName());
        // Product type and model are filled only when the broadcast name matches a known product;
        // otherwise they stay unset.
        if (pi != null) {
            sport.setProductTypeId(pi.getTypeCode());
            sport.setModelNum(pi.getModelNum());
        }
        LSportInfoDao.getInstance().add(sport);
    }

    public void receiveHeightData(Device deviceInfo, HeightGauge.HeightGaugeData heightGaugeData) {
        BleMatchData.getInstance(ctx).matchHeight(deviceInfo, heightGaugeData);
    }

    /**
     * Waits 5 seconds on a new thread and then calls startBleRead; the finally block makes the
     * call happen even if the sleep is interrupted.
     */
    private void restartBleRead() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    startBleRead();
                }
            }
        }).start();
    }

    /**
     * Does nothing without mBle, outside READ mode, or while a window is open. Otherwise it
     * restarts the scan, and a timer thread stops it 5 seconds later. If no onRead arrived by
     * then, the flag is cleared and restartBleRead waits 5 more seconds, so with no device in
     * range the cycle is scan 0–5 s, pause 5–10 s, scan 10–15 s, and so on.
     */
    public void startBleRead() {
    	if (mBle != null) {
    		Log.d(TAG, "startBleRead " + getBleMode() + " " + new Date().toString());
    		if (getBleMode() == BleMode.READ && !mBleReading) {
                Log.d(TAG, "startBleRead reading");
                stopBleScan();
                startBleScan();
                mBleRead = false;
                mBleReading = true;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(5 * 1000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            stopBleScan();
                            if (!mBleRead) {
                                Log.d(TAG, "ble read failed, restart!");
                                mBleReading = false;
                                restartBleRead();
                            }
                        }

                    }
                }).start();

            }
    	}
    }

    public IBle getIBle(){
    	return mBle;
    }

    /**
     * With mBle null, startBleRead and both scan methods become no-ops until the service connects
     * again.
     */
    public void disableBle() {
    	mBle = null;
    }

    /**
     * When the adapter is off the scan is silently not started, yet startBleRead still marks a
     * window as open and its timer keeps retrying.
     */
    public void startBleScan(){
    	if (mBle != null) {
    		if (mBle.adapterEnabled()) {
    			mBle.startScan();
    		}
    	}
    }

    /**
     * Exceptions from stopScan are printed and swallowed, so the timer threads that call this keep
     * running to their restart logic.
     */
    public void stopBleScan(){
    	if (mBle != null) {
    		if (mBle.adapterEnabled()) {
	    		try {
	    			mBle.stopScan();
	    		} catch(Exception e) {
	    			e.printStackTrace();
	    		}
    		}
    	}
    }
    
    public Device getBleDevice() {
    	return mDevice;
    }

    /**
     * After a connect the mode is always set to READ, overwriting any earlier PAIR setting, and
     * the read cycle starts even when the adapter is disabled; the event only tells listeners the
     * adapter is off.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            mService = ((BleService.LocalBinder) rawBinder).getService();
            mBle = mService.getBle();
            if ((mBle != null)) {
                boolean enabled = mBle.adapterEnabled();
                if(!enabled)
                {
                	EventManager.getInstance(ctx).sentEvent(new BLEEvent("BLEENABLE_BLUETOOTH_ADAPTEREVEN"));
                }
            }
            setBleMode(BleMode.READ);
            startBleRead();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName)
        {
            // Clearing both stops the read cycle at its next startBleRead check.
            mService = null;
            mBle = null;
        }
    };

    /**
     * 广播接收器。
     */
    private final BroadcastReceiver mBleReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final Bundle extras = intent.getExtras();
            // Every intent is offered to the current device first, before the action-specific
            // handling below.
            if (mDevice != null) {
                mDevice.processBroadcast(intent);
            }
            // A failed request only counts as a pairing failure in PAIR mode; in READ mode the
            // scan timer handles retries.
            if ("com.xtremeprog.sdk.ble.request_failed".equals(action)) {
                if (getBleMode() == BleMode.PAIR) {
                	EventManager.getInstance(ctx).sentEvent(new BLEEvent("BLE_PAIRE_FAILD_EVENT", extras.getString("ADDRESS")));
                }
            } else if ("com.xtremeprog.sdk.ble.not_supported".equals(action)) {
            } else if ("com.xtremeprog.sdk.ble.device_found".equals(action)) {
                // The advertised local name is taken from the scan record; devices without one are
                // ignored, and the name is stored by address so gatt_connected can look it up
                // later.
                BluetoothDevice device = (BluetoothDevice) extras.getParcelable("DEVICE");
                Log.d(TAG, "device found " + device.getAddress());
                byte[] scanRecord = extras.getByteArray("SCAN_RECORD");

                String localname = Utils.getAdvertisementDataLocalName(scanRecord);
                if (TextUtils.isEmpty(localname)) {
                    return;
                }
                Log.d(TAG, "device found " + localname);
                System.out.println("localname：" + localname);
                System.out.println("localname：" + device.getName());
                BleUtil.putName(device.getAddress(), localname);

                boolean inPairMode = false;
                // A local name starting with 1 marks a device that is ready to pair; in PAIR mode
                // only such devices are reported.
                if (localname.startsWith("1")) {
                    Log.d(TAG, "device in pair mode");
                    inPairMode = true;
                }

                if (getBleMode() == BleMode.PAIR && inPairMode) {
                	EventManager.getInstance(ctx).sentEvent(new BLEEvent("BLE_FOUND_EVENT", device));
                } else if (getBleMode() == BleMode.READ ) {
                    // In READ mode the name stored for this address must map to a known product
                    // before any stored-device lookup is done.
                    String broadcastName = Utils.getBroadcastName(BleUtil.getName(device.getAddress()));
                    if (!DeviceFilterSDK.hasProduct(broadcastName)) {
                        Log.d(TAG, "broadcast name invalid!");
                        return;
                    }


                    // A name of at least 14 characters, with its first character dropped, is
                    // checked against the family's stored devices; devicePaired builds stored
                    // names the same way, from the device name without its first character plus
                    // the first 8 characters of the family id in upper case.
                    if (localname.length() >= 14
                            && lDeviceInfoDao.checkDeviceByFamilyIdAndName(sharePreUtil.getFamilyId(),
                            localname.substring(1))) {
                        // Scanning stops before the connection request, and the window's timer
                        // thread also stops it when it fires.
                        stopBleScan();
                        if (mBle != null) {
                            mBle.requestConnect(device.getAddress());
                        }
                    } else {
                        Log.d(TAG, "localname invalid! " + localname);
                    }
                }
            } else if ("com.xtremeprog.sdk.ble.no_bt_adapter".equals(action)) {
            } else if ("com.xtremeprog.sdk.ble.status_abnormal".equals(action)) {
            } else if ("com.xtremeprog.sdk.ble.gatt_connected".equals(action)) {

                // The address and its stored name are kept for the service_discovered step that
                // follows.
                BluetoothDevice device = (BluetoothDevice) extras.getParcelable("DEVICE");
                mDeviceAddress = device.getAddress();
                mDeviceName = BleUtil.getName(mDeviceAddress);

                if (getBleMode() == BleMode.PAIR) {
                	EventManager.getInstance(ctx).sentEvent(new BLEEvent("BLE_CONNECTED_EVENT"));
                }
            } else if ("com.xtremeprog.sdk.ble.gatt_disconnected".equals(action)) {

                // A disconnect is only reported as a pairing failure in PAIR mode; in READ mode
                // the scan cycle simply continues.
                if (getBleMode() == BleMode.PAIR) {
                	EventManager.getInstance(ctx).sentEvent(new BLEEvent("BLE_PAIRE_FAILD_EVENT", extras.getString("ADDRESS")));
                }
            } else if ("com.xtremeprog.sdk.ble.service_discovered".equals(action)) {
                Log.d(TAG, "BLE_SERVICE_DISCOVERED " + mDeviceAddress + " " + mDeviceName);

                // At least 8 characters are required because devicePaired uses the first 8
                // characters of the family id in the stored device name.
                String familyId = sharePreUtil.getFamilyId();

                if (familyId == null || familyId.length() < 8) {
                    Log.d(TAG, "invalid familyId!");
                    Log.d("Blo", "invalid familyId!");
                    if (bleMode == BleMode.PAIR) {
                    	EventManager.getInstance(ctx).sentEvent(new BLEEvent("BLE_PAIRE_FAILD_EVENT", mDeviceAddress));
                    }

                    return;
                }


                // A new Device is created only when none exists or the connected address differs
                // from the current one.
                if (mDevice == null || !mDevice.getAddress().equals(mDeviceAddress)) {
                    mDevice = DeviceFactory.createDevice(mDeviceName, mDeviceAddress, familyId, mBle);
                }
            
                // Pedometers are rebuilt even for the same address, so every connection starts
                // with a new Pedometer object.
                if (mDevice != null && mDevice.getDeviceType().toString().trim().equals("PEDOMETER")) {
                	mDevice = DeviceFactory.createDevice(mDeviceName, mDeviceAddress, familyId, mBle);
                }

                // The factory returns null for a name it cannot map; that fails pairing in PAIR
                // mode and is otherwise dropped.
                if (mDevice == null) {
                    Log.d(TAG, "create device failed!");
                    if (bleMode == BleMode.PAIR) {
                    	EventManager.getInstance(ctx).sentEvent(new BLEEvent("BLE_PAIRE_FAILD_EVENT", mDeviceAddress));
                    }

                    return;
                }

                if (mDevice != null) {
                    mDevice.setDeviceListener(mDeviceListener);
                }

                // The pedometer is given the current member's sex and birthday, plus default state
                // and week target objects; if building the birthday Date throws, today's date is
                // used instead.
                if (mDevice instanceof Pedometer) {
                    LMemberInfo memberInfo = LMemberInfoDao.getInstance().findLMemInfoById(sharePreUtil.getMemberId(sharePreUtil.getFamilyId()));

                    Pedometer p = (Pedometer) mDevice;

                    if (memberInfo != null) {
                    	Date birthDay;
                    	try {
                    		birthDay = new Date(memberInfo.getBirthday());
                    	} catch (Exception e) {
                    		birthDay = new Date();
                    	}
                        Pedometer.UserMessage message = p.new UserMessage(memberInfo.getSex(), birthDay);
                        p.setUserMessage(message);
                    }
                    p.setUserCurrentState(p.new UserCurrentState());
                    p.setWeekTarget(p.new WeekTarget());
                    p.setMemberId(sharePreUtil.getMemberId(sharePreUtil.getFamilyId()));
                    p.setContext(ctx);
                }

                // In PAIR mode a false return from startPairing is reported at once; in READ mode
                // results arrive later through mDeviceListener.
                if (getBleMode() == BleMode.PAIR) {
                    if (!mDevice.startPairing()) {
                        // PairingFailed
                    	EventManager.getInstance(ctx).sentEvent(new BLEEvent("BLE_PAIRE_FAILD_EVENT", mDevice.getAddress()));
                    }
                } else if (getBleMode() == BleMode.READ) {
                    mDevice.startReading();
                }
            }
        }
    };

    /**
     * 取得BleConnectUtil的广播接收器。
     */
    public BroadcastReceiver getmBleReceiver() {
    	return mBleReceiver;
    }
    
    /**
     * Saves a newly paired device and one device-user row numbered 1. Nothing is written if a
     * record with this device id already exists and is not marked deleted, and in that case
     * DeviceHolder is left as it was.
     */
    public void devicePaired(Device device) {
    	ProductInfo pi = DeviceFilterSDK.getProductInfo(device.getBroadcastName());
	    String deviceId = device.getSerialString();
	    String familyId = sharePreUtil.getFamilyId();
	    int productTypeCode = 0;
	    // The device reports its own maximum user count, which is stored as given.
	    int maxUserQuantity = device.getMaxUser();
	    LDeviceInfo lDeviceInfo = new LDeviceInfo();
	    lDeviceInfo.setConnectionMethod(4);
	    lDeviceInfo.setDeviceId(deviceId);
	    lDeviceInfo.setFamilyId(familyId);
	    lDeviceInfo.setFirmwareVersion(device.getFirmwareVersion());
	    lDeviceInfo.setHardwareVersion(device.getHardwareVersion());
	    lDeviceInfo.setManufactureName("");
	    lDeviceInfo.setMaxUserQuantity(maxUserQuantity);
	    if (pi != null) {
	    	lDeviceInfo.setModelNum(pi.getModelNum());
	    }
	    // For example, device name "1XYZ" and family id "a1b2c3d4e5" give "XYZA1B2C3D4"; a family
	    // id shorter than 8 characters makes substring throw.
	    lDeviceInfo.setName(device.getName().substring(1) + familyId.substring(0, 8).toUpperCase());
	    lDeviceInfo.setPendingActivate(0);
	    lDeviceInfo.setPendingSync(1);
	    // The password bytes are stored as an int; onSerialNumberSet converts it back with
	    // intToByteArray.
	    lDeviceInfo.setPassword(Utils.byteArrayToInt(device.getPwd()));
	    lDeviceInfo.setSn(device.getSerialNumber());
	    lDeviceInfo.setSoftwareVersion(device.getSoftwareVersion());
	    lDeviceInfo.setUpateTime(System.currentTimeMillis() + "");
	    lDeviceInfo.setPicture(device.getBroadcastName());
	    // Scales map to 2 or 1 depending on the product display name, blood pressure monitors to
	    // 8, height gauges to 3 and pedometers to 4; any other type stays 0.
	    switch (device.getDeviceType()) {
		    case WEIGHTSCALE:
		    	// 判断是否体脂秤
		    	if (pi != null && "体重脂肪测量仪".equals(pi.getDisplayName())) {
		    		productTypeCode = 2;
		    	} else {
		    		productTypeCode = 1;
		    	}
		       break;
		    case HEMATOMANOMETER:
		    	productTypeCode = 8;
		    	lDeviceInfo.setUnit("mmHg");
		       break;
		    case HEIGHTGAUGE:
		    	productTypeCode = 3;
		    	lDeviceInfo.setUnit("ft/m");
		       break;
		    case PEDOMETER:
		    	productTypeCode = 4;
		       break;
	    }
	    // The device record gets a leading zero, so 8 becomes "08", while the user rows below
	    // store the code without it as "8".
	    lDeviceInfo.setProductTypeCode("0" + productTypeCode);
	    
	    LDeviceInfo deviceInfo = LDeviceInfoDao.getInstance().findLDeviceInfoByDeviceId(deviceId);
	    // A record marked deleted is added again instead of being skipped, so a device can be
	    // re-paired after removal.
	    if (deviceInfo == null || deviceInfo.getDeleted() == 1) {
		    LDeviceInfoDao.getInstance().add(lDeviceInfo);
		    
		    DeviceHolder.getInstance().setlDeviceInfo(lDeviceInfo);
		    List<LDeviceUserInfo> users = new ArrayList<LDeviceUserInfo>();
		    // A pedometer is bound to pedometerUser when one is set; every other case creates a
		    // family-level row with no member id.
		    if ((device.getDeviceType() == Device.DeviceType.PEDOMETER) && pedometerUser != null) {
		    	LDeviceUserInfo deviceUser = new LDeviceUserInfo();
		    	deviceUser.setDeviceId(deviceId);
		    	deviceUser.setFamilyId(pedometerUser.getFamilyId());
		    	deviceUser.setMemberId(pedometerUser.getMemberId());
		    	deviceUser.setDeviceUserId(UUIDGenerator.getUUID());
		    	deviceUser.setPendingSync(1);
		    	deviceUser.setPassword(lDeviceInfo.getPassword() + "");
		       	deviceUser.setProductTypeCode(productTypeCode + "");
		    	deviceUser.setUpateTime(System.currentTimeMillis() + "");
		    	deviceUser.setClientId(1);
		    	deviceUser.setUserNo(1);
		    	users.add(deviceUser);
		    } else {
		    	LDeviceUserInfo deviceUser = new LDeviceUserInfo();
		    	deviceUser.setDeviceId(deviceId);
		    	deviceUser.setFamilyId(familyId);
		    	deviceUser.setDeviceUserId(UUIDGenerator.getUUID());
		    	deviceUser.setPendingSync(1);
		    	deviceUser.setProductTypeCode(productTypeCode + "");
		    	deviceUser.setPassword(lDeviceInfo.getPassword() + "");
		    	deviceUser.setUpateTime(System.currentTimeMillis() + "");
		    	deviceUser.setClientId(1);
		    	deviceUser.setUserNo(1);
		    	users.add(deviceUser);
		    }
		    for (LDeviceUserInfo user : users) {
		    	lDeviceUserInfoDao.add(user);
		    }
		    DeviceHolder.getInstance().setlDeviceUserInfos(users);
		}
    }
}
