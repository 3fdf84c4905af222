/*
 * Takes a 16-character serial number typed across four boxes, checks it against the local device
 * table, and then asks the server for that device. initUI builds the boxes and moves focus forward
 * after four characters. onClick joins the boxes, and checkSn rejects serials that are already
 * stored or of the wrong length. If a mobile or Wi-Fi network is up, onClick calls
 * networkService.getDevice and arms a 60-second timeout message. onEventExcuse fills the shared
 * DeviceHolder from the get-device reply, then either opens PairNetworkDeviceActivity or saves the
 * device, and the save reply routes on to the next binding screen. The Handler shows the dialogs
 * for an existing serial, an unknown serial and a timeout.
 */
package com.velrotro.lifesense.activity.DeviceAdmin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.BaseActivity;
import com.velrotro.lifesense.sdk.database.dao.LDeviceInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LDeviceUserInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LDeviceInfo;
import com.velrotro.lifesense.sdk.database.vo.LDeviceUserInfo;
import com.velrotro.lifesense.sdk.network.event.Event;
import com.velrotro.lifesense.sdk.network.event.EventListener;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.network.event.NetEvent;
import com.velrotro.lifesense.sdk.network.model.GetDeviceInfoObj;
import com.velrotro.lifesense.sdk.network.model.ResponseObject;
import com.velrotro.lifesense.sdk.util.DeviceHolder;
import com.velrotro.lifesense.sdk.util.DialogUtil;
import com.velrotro.lifesense.sdk.util.NetworkUtil;
import com.velrotro.lifesense.sdk.util.SharePreUtil;

import java.util.Timer;
import java.util.TimerTask;

public class InputSnActivity extends BaseActivity implements EventListener {
    private EditText sn01, sn02, sn03, sn04;
    private Button sureBtn;
    private StringBuilder sn;
    LDeviceInfoDao deviceDao;
    LDeviceUserInfoDao deviceUserInfoDao;
    LDeviceInfo device;
    SharePreUtil sharePreUtil;
    DialogUtil dialogUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sn = new StringBuilder();
        setRightButton(View.INVISIBLE);
        deviceDao = LDeviceInfoDao.getInstance();
        deviceUserInfoDao = LDeviceUserInfoDao.getInstance();
        device = new LDeviceInfo();
        sharePreUtil = new SharePreUtil(this);
        dialogUtil = DialogUtil.instance();
        // onEventExcuse writes through these two fields, which come from the same getInstance
        // calls as deviceDao and deviceUserInfoDao above.
        lDeviceInfoDao = LDeviceInfoDao.getInstance();
        lDeviceUserInfoDao = LDeviceUserInfoDao.getInstance();
        String[] types = { "REQUEST_SAVEDEVICEINFO", "REQUEST_GETDEVICEINFO"};
        // Registers for the two network replies that onEventExcuse handles.
        EventManager.getInstance(this).regeditResponse(this, types);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume closes any leftover dialog, clears the four boxes and puts the focus and the
        // soft keyboard on the first one.
        DialogUtil.dismissDialog();
        sn01.setText("");
        sn02.setText("");
        sn03.setText("");
        sn04.setText("");
        sn01.requestFocus();
        openKeyboard();
    }

    @Override
    protected void initUI() {
        super.initUI();
        setTopText(R.string.device_input_sn_title);
        // The layout is set before the findViewById lookups below, which depend on it.
        setCenterView(R.layout.activity_input_sn);
        sureBtn = (Button) findViewById(R.id.sure_btn);
        sn01 = (EditText) findViewById(R.id.sn_01);
        sn02 = (EditText) findViewById(R.id.sn_02);
        sn03 = (EditText) findViewById(R.id.sn_03);
        sn04 = (EditText) findViewById(R.id.sn_04);
        sn01.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once a box holds four or more characters, focus jumps to the next box, so typing
                // 16 characters fills all four; sn04 has no watcher because it is the last.
                if (s.length() >= 4) {
                    sn02.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sn02.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= 4) {
                    sn03.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sn03.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= 4) {
                    sn04.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Clicks reach the onClick override below.
        sureBtn.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back always opens SelectDeviceActivity and finishes this screen, instead of returning to
        // whatever screen came before.
        Intent intent = new Intent();
        intent.setClass(this, SelectDeviceActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.sure_btn:
            // Joins the boxes in order; for example ABCD, 1234, EFGH and 5678 give the
            // 16-character code ABCD1234EFGH5678.
            String snCode = new StringBuilder(sn01.getText().toString()).append(sn02.getText().toString()).append(sn03.getText().toString()).append(sn04.getText().toString()).toString();
            if (checkSn(snCode)) {
                // The server lookup needs a mobile or a Wi-Fi connection; with neither, only a
                // single-button dialog is shown.
                boolean mobileIsAvailable = NetworkUtil.mobileIsAvailable(getApplicationContext());
                boolean wifikIsAvailable = NetworkUtil.wifikIsAvailable(getApplicationContext());
                if (mobileIsAvailable || wifikIsAvailable) { // 有网络
                    networkService.getDevice(snCode);
                    dialogUtil.showLoadingDialog(this);
                    Message msg = new Message();
                    msg.what = TIME_OUT;
                    // After 60000 ms the timeout dialog appears, unless a reply removes the
                    // TIME_OUT message first.
                    handler.sendMessageDelayed(msg, 60000);
                } else {
                    final Button btn = dialogUtil.showDialogSingleBtn(this, R.string.check_network, R.string.dialog_ok);
                    btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            DialogUtil.dismissDialog();
                        }
                    });
                }
            }
            break;
        }
    }

    /**
     * Returns true only for a 16-character serial that is not already stored for the current
     * family. The local lookup runs first: a known serial posts DEVICE_EXIST, whose dialog lets
     * the user start over, while a wrong length returns false without any message. The method also
     * refreshes curFamilyId from preferences.
     */
    private boolean checkSn(String snCode) {
        LDeviceInfo device;
        boolean result = false;
        curFamilyId = new SharePreUtil(this).getFamilyId();
        device = LDeviceInfoDao.getInstance().findLDeviceInfoBySnAndFamily(snCode, curFamilyId);
        if (device != null) {
            Message msg = new Message();
            msg.what = DEVICE_EXIST;
            handler.sendMessage(msg);
            result = false;
        } else {
            if (snCode.length() == 16) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Set when the get-device reply succeeds and read when the save reply arrives, so a save reply
     * has to follow a successful get.
     */
    private DeviceHolder holder;
    private LDeviceInfoDao lDeviceInfoDao;
    private LDeviceUserInfoDao lDeviceUserInfoDao;

    @Override
    public boolean onEventExcuse(Event event) {

        if (event.getType() == "REQUEST_GETDEVICEINFO") {
            ResponseObject responseObject = ((NetEvent) event).getResponseObject();
            // 500 and 401 close the loading dialog and show a toast, and 426 posts SN_NO_DEVICE;
            // these three cancel the timeout at once. 200 cancels it here only on the pairing
            // path, and any other code does nothing and leaves the timeout armed.
            switch (responseObject.getResponseCode()) {
            case 200:
                GetDeviceInfoObj deviceObj = (GetDeviceInfoObj) responseObject.getObj();
                holder = DeviceHolder.getInstance();
                // Puts the returned device and its users into the holder and calls update with the
                // current family id before routing.
                holder.setlDeviceInfo(deviceObj.getDevice());
                holder.setlDeviceUserInfos(deviceObj.getlDeviceUserInfos());
                String familyId = new SharePreUtil(this).getFamilyId();
                holder.update(familyId);
                String paring = responseObject.getArg1();
                // Only the exact text "false" goes to PairNetworkDeviceActivity without saving;
                // anything else, null included, saves the device on the server and waits for
                // REQUEST_SAVEDEVICEINFO.
                if ("false".equals(paring)) {
                    handler.removeMessages(TIME_OUT);
                    Intent intent = new Intent();
                    intent.setClass(this, PairNetworkDeviceActivity.class);
                    startActivity(intent);
                    finish();
                    DialogUtil.dismissDialog();
                } else {
                    networkService.saveDevice(holder.getlDeviceInfo(), familyId);
                }
                break;
            case 500:
                handler.removeMessages(TIME_OUT);
                DialogUtil.dismissDialog();
                makeToast(R.string.io_error);
                break;
            case 426: // 找不到设备信息
                handler.removeMessages(TIME_OUT);
                Message msg = new Message();
                msg.what = SN_NO_DEVICE;
                handler.sendMessage(msg);
                break;
            case 401:
                handler.removeMessages(TIME_OUT);
                DialogUtil.dismissDialog();
                makeToast(R.string.not_login);
                break;
            default:
                break;
            }
        } else if (event.getType() == "REQUEST_SAVEDEVICEINFO") {
            // The save reply cancels the timeout whatever its code.
            handler.removeMessages(TIME_OUT);
            ResponseObject responseObject = ((NetEvent) event).getResponseObject();
            if (responseObject.getResponseCode() == 200) {
                LDeviceInfo device = holder.getlDeviceInfo();
                // productTypeCode is parsed as an int, so a code that is not numeric throws here.
                int typeCode = Integer.parseInt(device.getProductTypeCode());
                if (typeCode != 4) { // not pedometer device
                    // Here the device and each of its device users are stored locally before
                    // binding continues on NewDeviceBindActivity.
                    lDeviceInfoDao.add(device);
                    for (LDeviceUserInfo deviceUser : holder.getlDeviceUserInfos()) {
                        lDeviceUserInfoDao.add(deviceUser);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("deviceId", device.getDeviceId());
                    intent.setClass(this, NewDeviceBindActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Type 4 is not stored here; the first device user's id and isActivity true
                    // are passed on, and DeviceBindUserActivity reads the records from
                    // DeviceHolder and adds them once a member is picked.
                    Intent intent = new Intent();
                    String userId = holder.getlDeviceUserInfos().get(0).getDeviceUserId();
                    intent.putExtra("deviceUserId", userId);
                    intent.putExtra("isActivity", true);
                    intent.setClass(this, DeviceBindUserActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                // A failed save only closes the loading dialog and leaves this screen open.
                DialogUtil.dismissDialog();
            }
        }
        return false;
    }

    /**
     * The what codes used with handler below.
     */
    private final int SN_SUCCESS = 0;
    private final int DEVICE_EXIST = 1;
    private final int SN_NO_DEVICE = 3;
    private final int TIME_OUT = 5;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DEVICE_EXIST:
                // The confirm button clears all four boxes and reopens the keyboard on the first
                // one so that a different serial can be entered.
                Button btn = dialogUtil.showDialogSingleBtn(InputSnActivity.this, R.string.device_exist, R.string.confirm);
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        sn01.setText("");
                        sn02.setText("");
                        sn03.setText("");
                        sn04.setText("");
                        sn01.requestFocus();
                        DialogUtil.dismissDialog();
                        openKeyboard();
                    }
                });
                break;
            case SN_NO_DEVICE:
                dialogUtil.showDialogSingleBtn(InputSnActivity.this, R.string.sn_no_device, R.string.confirm);
                break;
            case TIME_OUT:
                // If showing the timeout dialog throws, the exception is printed and the loading
                // dialog is closed instead.
                try {
                    showTimeOutDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtil.dismissDialog();
                }
                break;
            }
        }
    };

    private void openKeyboard() {
        // Toggles the soft keyboard once after 500 ms on a Timer thread, and the timer cancels
        // itself after its single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            public void run() {
                // 打开键盘
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes dialogs whenever the screen pauses, for example when a reply starts the next
        // activity.
        DialogUtil.dismissDialog();
    }

    /**
     * Replaces any current dialog with an error dialog whose button closes it and finishes this
     * screen.
     */
    private void showTimeOutDialog() {
        DialogUtil.dismissDialog();
        Button btn = dialogUtil.showDialogSingleBtn(this, R.string.io_error, R.string.dialog_ok);

        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DialogUtil.dismissDialog();
                finish();
            }
        });
    }
}
