/*
 * Lists the Bluetooth LE devices found while the BLE layer is in pair mode, lets the user pick
 * one, and routes the pairing result onward. refresh() clears the list, switches BleConnectUtil to
 * PAIR mode, starts a scan and a 10-second stop timer. Found-device events from EventManager go
 * through addDevice into the shared deviceList, which DeviceAdapter re-sorts on every change. A
 * click stops the scan, then either opens a bind screen or requests a connection; success or
 * failure comes back as events. The static isPairingActivity flag decides whether onDestroy puts
 * the BLE layer back to INACTIVE.
 */
package com.velrotro.lifesense.activity.DeviceAdmin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.BaseActivity;
import com.velrotro.lifesense.sdk.ble.BleConnectUtil;
import com.velrotro.lifesense.sdk.ble.Device;
import com.velrotro.lifesense.sdk.ble.Utils;
import com.velrotro.lifesense.sdk.database.dao.LDeviceInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LDeviceInfo;
import com.velrotro.lifesense.sdk.network.event.BLEEvent;
import com.velrotro.lifesense.sdk.network.event.Event;
import com.velrotro.lifesense.sdk.network.event.EventListener;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.util.DialogUtil;
import com.velrotro.lifesense.sdk.util.ProductInfo;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.utils.DeviceFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements EventListener so EventManager can deliver BLE events to onEventExcuse; it is
 * registered in onResume and unregistered in onPause.
 */
public class PairBlueDeviceActivity extends BaseActivity implements EventListener {

    public static final String TAG = "PairBlueDeviceActivity";

    ListView listView;
    /**
     * The same list instance is handed to DeviceAdapter, so any change here followed by
     * notifyDataSetChanged shows up in the ListView; it is changed only by addDevice (posted to
     * the UI thread) and refresh.
     */
    List<BluetoothDevice> deviceList;
    ProgressBar pbReflesh;
    private DeviceAdapter deviceAdapter;
    /**
     * Keyed by device address; addDevice stores the rssi it is given, which is 0 on the
     * found-event path.
     */
    Map<String, Integer> devRssiValues;
    DialogUtil dialogUtil;
    public int somevalue = 10;

    /**
     * Static so it outlives this instance: set true just before handing a device to
     * PedometerBindActivity, so onDestroy keeps the BLE mode, and reset to false in every
     * onResume.
     */
    static boolean isPairingActivity = false;

    private TextView tv_find_device;

    /**
     * Device last tapped; failure events are shown only when their address matches this one.
     */
    BluetoothDevice mDevice = null;
    // Member fields
    private BluetoothAdapter mBtAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialogUtil = new DialogUtil();
        // Kept for the paired-event branch, which reads the family id from it.
        sharePreUtil = new SharePreUtil(this);
    }

    @Override
    protected void initUI() {
        super.initUI();

        setTopText(R.string.device_choose_mode_title);
        setCenterView(R.layout.activity_pair_blue);
        listView = (ListView) findViewById(R.id.lv_blue_dev);
        pbReflesh = (ProgressBar) findViewById(R.id.pb_loading);
        tv_find_device = (TextView) findViewById(R.id.tv_find_device);

        TextView tv_hint_pairing = (TextView) findViewById(R.id.tv_hint_pairing);
        SpannableStringBuilder ssb = new SpannableStringBuilder(tv_hint_pairing.getText());
        // 获取要显示的图片
        Bitmap smiley = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pairing);
        // 要让图片替代指定的文字就要用ImageSpan
        int start = tv_hint_pairing.getText().toString().indexOf("\"") + 1;
        int end = start + 1;
        ImageSpan span = new ImageSpan(smiley);
        // 开始替换，注意第2和第3个参数表示从哪里开始替换到哪里替换结束（start和end）
        ssb.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        tv_hint_pairing.setText(ssb, TextView.BufferType.SPANNABLE);

        // The loading indicator stays hidden until refresh() starts a scan.
        pbReflesh.setIndeterminateDrawable(getResources().getDrawable(R.anim.pair_loading_anim));
        pbReflesh.setVisibility(View.INVISIBLE);
        
        // The right button restarts the scan from an empty list.
        setRightButton(R.drawable.selector_reflash_blue, View.VISIBLE, refreshListener);
        setLeftButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back returns to SelectDeviceActivity and finishes this screen instead of popping
                // the stack.
                Intent intent = new Intent(PairBlueDeviceActivity.this, SelectDeviceActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Adapter and activity share this list; sorting in the adapter reorders it in place.
        deviceList = new ArrayList<BluetoothDevice>();
        deviceAdapter = new DeviceAdapter(this, deviceList);
        devRssiValues = new HashMap<String, Integer>();
        listView.setAdapter(deviceAdapter);
        listView.setOnItemClickListener(mDeviceClickListener);

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

    }

    View.OnClickListener refreshListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            refresh();

        }
    };

    /**
     * Accepts a device only if its name is non-null, at least 6 characters, and the BLE mode was
     * PAIR when the event was handled. Same address and same name (ignoring case) means it is
     * already listed; same address with another name removes the old entry and adds the new one.
     * The break right after remove stops the loop before it iterates the modified list, which
     * would otherwise throw ConcurrentModificationException.
     */
    private void addDevice(BluetoothDevice device, int rssi, boolean isPairMode) {

        String deviceName = device.getName();
        if (deviceName != null && deviceName.length() >= 6 && isPairMode) {
            // 经过过滤
            devRssiValues.put(device.getAddress(), rssi);
            // look if the device was already discovered
            boolean deviceFound = false;

            for (BluetoothDevice listDev : deviceList) {
                if (listDev.getAddress().equals(device.getAddress())) {
                    if (listDev.getName().equalsIgnoreCase(device.getName())) {
                        deviceFound = true;
                    } else {
                        deviceList.remove(listDev);
                    }
                    break;
                }
            }
            if (!deviceFound) {// 如果发现设备列表中没有该设备
                // Header switches from "finding" to "found" as soon as the first device is added.
                tv_find_device.setText(R.string.blue_found_dev);
                deviceList.add(device); // 加到发现设备列表中
                // Refresh the list view
                deviceAdapter.notifyDataSetChanged();
            }
        }
    }

    // The on-click listener for all devices in the ListViews
    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        // Stops scanning first so no new devices arrive or reorder the list while connecting;
        // position is valid because the list is sorted before each redraw.
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {
            // 点击了一个设备，就不再需要搜索
            stopScan();
            serialNumber = "";
            BluetoothDevice device = deviceList.get(position);
            mDevice = device;

            // 根据设备名，获取产品信息（产品品牌、型号，图片等）
            String broadcastName = Utils.getBroadcastName(device.getName());
            ProductInfo productInfo = DeviceFilter.getProductInfo(broadcastName);

            if (productInfo == null) { // 设备不支持
                dialogUtil.showDialogSingleBtn(PairBlueDeviceActivity.this, R.string.hint_device_not_supported, R.string.btn_ok);
            } else {
                // Type code "04" goes to PedometerBindActivity with the device as the
                // "bluetoothdevice" parcelable extra. Other supported types ask the BLE layer to
                // connect: on true a pairing dialog waits for BLE_PAIRED_EVENT or
                // BLE_PAIRE_FAILD_EVENT; on false the failure event is sent here so the same
                // handler shows the error.
                if ("04".equals(productInfo.getTypeCode())) {
                    DialogUtil.dismissDialog();
                    PairBlueDeviceActivity.isPairingActivity = true;
                    Intent intentToPedometerBind = new Intent(PairBlueDeviceActivity.this, PedometerBindActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("bluetoothdevice", device);
                    intentToPedometerBind.putExtras(bundle);
                    startActivity(intentToPedometerBind);
                } else if (BleConnectUtil.getInstance(PairBlueDeviceActivity.this).getIBle().requestConnect(mDevice.getAddress())) {
                    dialogUtil.showDialogPairingBlue(PairBlueDeviceActivity.this);
                } else {
                    EventManager.getInstance(PairBlueDeviceActivity.this).sentEvent(new BLEEvent("BLE_PAIRE_FAILD_EVENT", mDevice.getAddress()));
                }

            }
        }
    };

    // The BroadcastReceiver that listens for the end of discovery and
    // for Bluetooth state changes
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Active only between onStart and onStop, where it is registered and unregistered.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // When discovery is finished, hide the progress indicator
            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                setProgressBarIndeterminateVisibility(false);
            }

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // Any state change that leaves the adapter disabled closes the screen, since
                // scanning cannot continue.
                if (!mBtAdapter.isEnabled()) {
                    // 蓝牙已经关闭，退出本活动
                    finish();
                }
            }

        }
    };

    // Adapter for holding devices found through scanning.
    class DeviceAdapter extends BaseAdapter {

        LayoutInflater inflater;
        List<BluetoothDevice> devices;
        Context context;
        int position;

        public DeviceAdapter(Context c, List<BluetoothDevice> newdev) {
            context = c;
            inflater = LayoutInflater.from(c);

            devices = newdev;
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        // 排序
        private Comparator<BluetoothDevice> comparator = new Comparator<BluetoothDevice>() {

            @Override
            public int compare(BluetoothDevice d1, BluetoothDevice d2) {
                String str1 = d1.getAddress();
                String str2 = d2.getAddress();
                if (str1.compareTo(str2) > 0) {
                    return 1;
                }
                return -1;
            }
        };

        @Override
        public void notifyDataSetChanged() {
            doSort(devices);

            super.notifyDataSetChanged();
        }

        private List<BluetoothDevice> doSort(List<BluetoothDevice> _list) {
            Collections.sort(_list, comparator);

            return _list;
        }

        public class ViewHolder {
            ImageView ivDevice;
            TextView tvDevMsg;
            TextView tvDevModel;

            public ViewHolder(View v) {
                ivDevice = (ImageView) v.findViewById(R.id.iv_blue_dev);
                tvDevMsg = (TextView) v.findViewById(R.id.tv_device_msg);
                tvDevModel = (TextView) v.findViewById(R.id.tv_device_model);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            this.position = position;
            View view;

            BluetoothDevice device = devices.get(position);
            // Reuses a recycled row only when it carries a ViewHolder tag; otherwise inflates a
            // new row and attaches a holder.
            if (convertView == null || convertView.getTag() == null) {
                view = inflater.inflate(R.layout.item_blue_dev, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            // 根据设备名，获取产品信息（产品品牌、型号，图片等）
            String broadcastName = Utils.getBroadcastName(device.getName());
            ProductInfo productInfo = DeviceFilter.getProductInfo(broadcastName);

            if (productInfo != null) {
                viewHolder.tvDevModel.setText(productInfo.getModelNum());
                // This one display name is shown through a string resource instead of the raw
                // name.
                if (productInfo.getDisplayName().equals("Blood Pressure Monitor")) {
                    viewHolder.tvDevMsg.setText(getResources().getString(R.string.str_device_blood));
                } else {
                    viewHolder.tvDevMsg.setText(productInfo.getDisplayName());
                }
                viewHolder.ivDevice.setImageResource(productInfo.getDrawable());
            } else {
                // Rows are recycled, so text fields are reset for devices with no product info.
                viewHolder.tvDevModel.setText("");
                viewHolder.tvDevMsg.setText(R.string.unknown_device);
            }

            return view;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Register for discovery-finished and Bluetooth state broadcasts
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Covers both the discovery-finished and adapter-state actions handled by mReceiver.
        registerReceiver(mReceiver, filter);

    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregister broadcast listeners
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Skipped when a device was handed to PedometerBindActivity, so that screen keeps the BLE
        // layer in its current mode.
        if (!isPairingActivity)
            BleConnectUtil.getInstance(this).setBleMode(BleConnectUtil.BleMode.INACTIVE);

    };

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground clears the flag and starts a fresh scan before events are
        // subscribed.
        isPairingActivity = false;
        refresh();

        String[] types = new String[] { "BLE_FOUND_EVENT", "BLE_PAIRE_FAILD_EVENT", "BLE_PAIRED_EVENT" };
        EventManager.getInstance(this).regeditResponse(this, types);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground closes dialogs, stops scanning and drops event delivery, undoing
        // what onResume set up.
        DialogUtil.dismissDialog();
        BleConnectUtil.getInstance(this).stopBleScan();
        EventManager.getInstance(this).unRegeditResponse(this);
    }

    @Override
    public boolean onEventExcuse(Event event) {
        String type = event.getType();
        switch (type) {
        case "BLE_FOUND_EVENT":
            // 找到设备，扫描得到
            final BluetoothDevice bluetoothDevice = ((BLEEvent) event).getDevice();

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The pair-mode check is read when the runnable runs, so devices arriving
                    // after the mode changes are ignored.
                    addDevice(bluetoothDevice, 0, BleConnectUtil.getInstance(PairBlueDeviceActivity.this).getBleMode() == BleConnectUtil.BleMode.PAIR);
                }
            });

            break;
        case "BLE_PAIRE_FAILD_EVENT":
            // Ignores failures for devices other than the one last tapped, and also when nothing
            // has been tapped.
            if (mDevice != null && mDevice.getAddress().equals(((BLEEvent) event).getAddress())) {
                dialogUtil.showDialogSingleBtn(PairBlueDeviceActivity.this, R.string.err_pairing, R.string.btn_ok);
            }
            break;
        case "BLE_PAIRED_EVENT":
            // 添加中会产生的错误
            // 1.设备已经添加

            BleConnectUtil.getInstance(PairBlueDeviceActivity.this).setBleMode(BleConnectUtil.BleMode.INACTIVE);
            Device device = BleConnectUtil.getInstance(this).getBleDevice();
            String deviceId = device.getSerialString();
            // 产品是否已经存在
            LDeviceInfo savedDevice = LDeviceInfoDao.getInstance().findLDeviceInfoByDeviceIdAndFamily(deviceId, sharePreUtil.getFamilyId());
            if (savedDevice == null) {
                BleConnectUtil.getInstance(PairBlueDeviceActivity.this).devicePaired(device);
                Intent intent = new Intent();
                intent.putExtra("deviceId", deviceId);
                intent.setClass(this, NewDeviceBindActivity.class);
                startActivity(intent);

                finish();
            }

            else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        DialogUtil.dismissDialog();
                        // The dialog's single button only closes the dialog; the user stays on
                        // this screen.
                        Button btnCancle = dialogUtil.showDialogSingleBtn(PairBlueDeviceActivity.this, R.string.device_exist, R.string.device_sn_sure);
                        btnCancle.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DialogUtil.dismissDialog();
                            }
                        });

                    }
                });
            }

            break;

        default:
            break;
        }

        return false;
    }

    /**
     * Called from the click listener and from the timer thread, so the progress bar change is
     * posted to the UI thread.
     */
    private void stopScan() {

        BleConnectUtil.getInstance(this).stopBleScan();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                pbReflesh.setVisibility(View.INVISIBLE);

            }
        });

    }

    /**
     * Order matters: any running scan is stopped, the list emptied and redrawn, and PAIR mode set
     * before the scan starts so found events pass addDevice's mode check. Each call starts its own
     * timer thread.
     */
    private void refresh() {
        BleConnectUtil.getInstance(this).stopBleScan();
        deviceList.clear();// 清空原始数据
        tv_find_device.setText(R.string.blue_finding_dev);
        deviceAdapter.notifyDataSetChanged();
        BleConnectUtil.getInstance(PairBlueDeviceActivity.this).setBleMode(BleConnectUtil.BleMode.PAIR);
        BleConnectUtil.getInstance(this).startBleScan();
        pbReflesh.setVisibility(View.VISIBLE);
        new Thread(stop_scan).start();// 停止搜索

    }

    String serialNumber = "";

    /**
     * Sleeps 10000 ms (10 s), then stops the scan; if interrupted it only prints the trace, so the
     * scan keeps running.
     */
    Runnable stop_scan = new Runnable() {

        @Override
        public void run() {
            try {
                Thread.sleep(10000);
                // 10秒后停止扫描
                stopScan();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

}
