/*
 * Runs the sign-in screen, from checking the typed credentials, through a staged first-time data
 * download, to opening MainPageActivity. A button press runs checkData and then loginIn, which
 * sends the login request; replies come back through onEventExcuse, which turns response codes
 * into messages for the main-thread handler. On success, a user already recorded in preferences
 * goes straight on, while a new one runs init_sync. init_sync asks for more data until all four
 * sync timestamps read "-1", with each reply saved on a worker thread by doAfterInitData. Shared
 * state such as userName, psw, familyId and uid is written on both threads, and preferences in
 * SharePreUtil carry the remembered account between launches.
 */
package com.velrotro.lifesense.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.setting.ForgetPswActivity;
import com.velrotro.lifesense.sdk.database.dao.LBloodPressureInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LDeviceInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LDeviceUserInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LFamilyInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LHealthAdviceDao;
import com.velrotro.lifesense.sdk.database.dao.LHeightInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LSportInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LWeightInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LFamilyInfo;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.network.event.Event;
import com.velrotro.lifesense.sdk.network.event.EventListener;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.network.event.NetEvent;
import com.velrotro.lifesense.sdk.network.model.InitDownloadObj;
import com.velrotro.lifesense.sdk.network.model.ResponseObject;
import com.velrotro.lifesense.sdk.util.AppUtil;
import com.velrotro.lifesense.sdk.util.BaseUrlContents;
import com.velrotro.lifesense.sdk.util.DialogUtil;
import com.velrotro.lifesense.sdk.util.MD5Util;
import com.velrotro.lifesense.sdk.util.NetworkUtil;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.sdk.util.Util;

import java.util.List;
import java.util.Locale;

/**
 * 登入界面
 *
 */
public class LoginActivity extends BaseActivity implements EventListener {
    public static final String TAG = "LoginActivity";
    DialogUtil dialogUtil;
    EditText etUserName, etPsw;
    Button btnLogin;
    CheckBox cbRemenber;
    Button btnSignUp;
    ProgressDialog downloadDialog;
    String familyId;
    String userName;
    String psw;
    private String bindFlag;
    LFamilyInfoDao familyInfoDao;
    LMemberInfoDao memberInfoDao;
    boolean backFlag = false;
    /**
     * Message codes for the handler below; FLAG_IO_ERROR (111) shares the same switch, so every
     * code must stay distinct.
     */
    private final int MSG_SUCCESS = 0;
    private final int MSG_PSWERROR = 2;
    private final int MSG_INIT_SUCCESS = 3;
    private static final int MSG_REMEMBER_LOGININFO = 4;
    int iCount;
    SharePreUtil sharePreUtil;
    LFamilyInfoDao lFamilyInfoDao = LFamilyInfoDao.getInstance();
    LMemberInfoDao lMemberInfoDao = LMemberInfoDao.getInstance();
    LWeightInfoDao lWeightInfoDao = LWeightInfoDao.getInstance();
    LHeightInfoDao lHeightInfoDao = LHeightInfoDao.getInstance();
    LHealthAdviceDao lHealthAdviceDao = LHealthAdviceDao.getInstance();
    LBloodPressureInfoDao lBloodPressureInfoDao = LBloodPressureInfoDao.getInstance();
    LDeviceInfoDao lDeviceInfoDao = LDeviceInfoDao.getInstance();
    LDeviceUserInfoDao lDeviceUserInfoDao = LDeviceUserInfoDao.getInstance();
    boolean isAutoLogin = true;
    private final int FLAG_IO_ERROR = 111;
    TextView tvForgetPsw; // 忘记密码
    ImageView ivFgName; // 忘记密码
    /**
     * Counts failed init-download replies; after more than three, the user sees an error instead
     * of another retry.
     */
    private int mRespError; // 请求结果异常
    private String language;
    TextView serverNameTv = null;

    LSportInfoDao lSportInfoDao;
    protected String uid;

    /**
     * Created on the main thread at field init, so its messages run there even when sent from the
     * download worker thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case MSG_SUCCESS:
                        // A user already marked as logged skips the staged download; only a first
                        // login for this name runs init_sync.
                        boolean isFirstUnknow = sharePreUtil.isUserLogged(userName);
                        if (!isFirstUnknow) {
                            init_sync();
                            if (downloadDialog != null && downloadDialog.isShowing()) {
                                downloadDialog.dismiss();
                            }
                        } else {
                            android.os.Message.obtain(handler, MSG_INIT_SUCCESS).sendToTarget();
                        }
                        sharePreUtil.putIsFirstUnknow(true);
                        break;
                    // Fills the bar and goes on to save login state, then opens the main page.
                    case MSG_INIT_SUCCESS:
                        setProgressBar(100);
                        handler.sendEmptyMessage(MSG_REMEMBER_LOGININFO);
                        break;
                    case MSG_PSWERROR:
                        DialogUtil.dismissDialog();
                        dialogUtil.showDialogSingleBtn(LoginActivity.this, R.string.login_error, R.string.dialog_ok);
                        break;
                    case MSG_REMEMBER_LOGININFO:
                        // When no download reply has set familyId, such as for a returning user,
                        // the family is looked up by the lowercased email in the name field.
                        if (TextUtils.isEmpty(familyId)) {
                            LFamilyInfo family = familyInfoDao.findLLFamilyInfoByEmail(etUserName.getText().toString()
                                    .toLowerCase());
                            familyId = family.getFamilyId();
                            uid = family.getUid();

                            Log.d(TAG, "uid " + uid);
                        }
                        rememberLoginInfo();
                        break;
                    case FLAG_IO_ERROR:
                        DialogUtil.dismissDialog();
                        dialogUtil.showDialogSingleBtn(LoginActivity.this, R.string.io_error, R.string.dialog_ok);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                DialogUtil.dismissDialog();
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                dialogUtil.showDialogSingleBtn(LoginActivity.this, R.string.io_error, R.string.dialog_ok);
            }
        }

        ;

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These strings must match the case labels in onEventExcuse exactly, including their
        // trailing spaces, or the events are never handled.
        String[] type = new String[]{"REQUEST_LOGIN", "REQUEST_INITDOWNLOAD ", "REQUEST_INITDOWNLOAD _ERROR",
                "REQUEST_LOGIN_ERROR"};
        EventManager.getInstance(this).regeditResponse(this, type);
        setTopVisable(View.GONE);
        setCenterView(R.layout.activity_login);
        language = Locale.getDefault().getLanguage();
        initManager();
        initViews();
        // Runs after initViews has attached the checkbox listener, so setting the box can fire it
        // and rewrite the stored remember flag.
        if (sharePreUtil.getRemenber()) {
            cbRemenber.setChecked(true);
            fillAccountInfo();
        } else {
            cbRemenber.setChecked(false);
        }
        serverNameTv = (TextView) findViewById(R.id.server_name);
        // Shows which backend is in use in development and test builds; production hides the
        // label.
        switch (BaseUrlContents.mode) {
            case DEVELOPMENT:
                if (BaseUrlContents.isChn) {
                    serverNameTv.setText("研发服务器");
                } else {
                    serverNameTv.setText("Amazon");
                }
                break;
            case TEST:
                if (BaseUrlContents.isChn) {
                    serverNameTv.setText("测试服务器");
                } else {
                    serverNameTv.setText("Amazon");
                }

                break;
            case PRODUCTION:
                serverNameTv.setVisibility(View.GONE);
                break;

        }
    }


    /**
     * The name is set before the password because the name field's watcher empties the password on
     * every change. Stored names starting with "_baidu_" are left out of the form.
     */
    private void fillAccountInfo() {
        if (!sharePreUtil.getUserName().startsWith("_baidu_")) {
            etUserName.setText(sharePreUtil.getUserName());
            etPsw.setText(sharePreUtil.getRawPWD());
        }
    }

    public void initManager() {
        familyInfoDao = LFamilyInfoDao.getInstance();
        memberInfoDao = LMemberInfoDao.getInstance();
        lSportInfoDao = LSportInfoDao.getInstance();
        dialogUtil = DialogUtil.instance();
        // Every other method reads preferences through this instance, so it must exist before
        // initViews or fillAccountInfo run.
        sharePreUtil = new SharePreUtil(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // Returning from a password change clears the password field, so an old password is not
        // sent again.
        boolean flag = intent.getBooleanExtra("MODIFY_PSW", false);
        if (flag)
            etPsw.setText("");
        // A pending password-change flag also wipes the stored password and resets the flag, so
        // this happens once.
        if (sharePreUtil.getPswChanged()) {
            sharePreUtil.putPsw("");
            sharePreUtil.putPswChanged(false);
            etPsw.setText("");
        }
    }

    private void initViews() {
        etUserName = (EditText) findViewById(R.id.et_username);
        etPsw = (EditText) findViewById(R.id.et_psw);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnSignUp = (Button) findViewById(R.id.btn_signup);
        ivFgName = (ImageView) findViewById(R.id.iv_forgetpsw);
        tvForgetPsw = (TextView) findViewById(R.id.tv_forget_psw);
        cbRemenber = (CheckBox) findViewById(R.id.cb_remenber);
        btnLogin.setOnClickListener(this);
        btnSignUp.setOnClickListener(this);
        ivFgName.setOnClickListener(this);

        cbRemenber.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking wipes the stored name and password at once, not only at the next
                // login.
                if (!cbRemenber.isChecked()) {
                    sharePreUtil.putPsw("");
                    sharePreUtil.putUserName("");
                    sharePreUtil.putRemenber(false);
                } else {
                    sharePreUtil.putRemenber(true);
                }
            }
        });

        if (sharePreUtil.getRemenber()) {
            cbRemenber.setChecked(true);
            fillAccountInfo();
        } else {
            cbRemenber.setChecked(false);
        }

        // Editing the name in any way empties the password, so a remembered password never goes
        // out with a different account.
        etUserName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                etPsw.setText("");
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
    public void onBackPressed() {
        // Turns auto-login off before the app exits, so a back press acts as a sign-out.
        sharePreUtil.putIsAutoLogin(false);
        AppUtil.getInstance(this).exit(true);
    }

    /**
     * 按钮点击事件监听
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_forgetpsw:
                Intent intent = new Intent();
                intent.putExtra("email", etUserName.getText().toString());
                intent.setClass(this, ForgetPswActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login:// 登入
                if (checkData())
                    loginIn();
                break;
            case R.id.btn_signup:// 注册
                // Sign-up needs a network; on success this screen closes instead of staying on the
                // back stack.
                if (NetworkUtil.checkNetwork(this)) {
                    startActivity(new Intent(this, SignUpActivity.class));
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                    }
                    finish();
                } else {
                    dialogUtil.showDialogSingleBtn(this, R.string.check_network, R.string.dialog_ok);
                }
                break;
        }
    }

    /**
     * 请求登入
     */
    public void loginIn() {
        // The MD5 hex digest is lowercased, and all spaces are removed from the name, before the
        // request. The device id is read per user name.
        psw = psw.toLowerCase();
        sharePreUtil.putIsAutoLogin(true);
        userName = userName.replace(" ", "");
        String mobildId = sharePreUtil.getMobildId(userName);
        networkService.login(userName, psw, mobildId);
        // The loading spinner is shown only while no progress dialog has been created yet.
        if (downloadDialog == null)
            dialogUtil.showLoadingDialog(this, R.string.load_login_in);
        backFlag = true;
    }

    /**
     * 检查用户名、密码
     *
     * @return
     */
    private boolean checkData() {
        boolean flag = false;
        // The name is trimmed and lowercased here; loginIn then removes any inner spaces as well.
        userName = etUserName.getText().toString().trim().toLowerCase();
        if ("".equals(userName)) {
            dialogUtil.showDialogSingleBtn(LoginActivity.this, R.string.email_null, R.string.dialog_ok);
        } else {
            String checkPsw = etPsw.getText().toString();
            // The hash is taken from the trimmed text, but the empty check uses the untrimmed
            // text, so a password of only spaces passes here.
            psw = md5Util.getMD5ofStr(checkPsw.trim());
            if ("".equals(checkPsw)) {
                dialogUtil.showDialogSingleBtn(LoginActivity.this, R.string.enter_psw, R.string.dialog_ok);
            } else {
                if (NetworkUtil.checkNetwork(this)) {
                    flag = true;
                } else {
                    dialogUtil.showDialogSingleBtn(LoginActivity.this, R.string.check_network, R.string.dialog_ok);
                }
            }
        }
        return flag;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
    }

    /**
     * 判断手机网络是否可用
     *
     * @param context
     * @return
     */
    public boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when there is no active network; otherwise it
        // returns whether the active network is available.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 创建显示进度对话窗口
     */
    public void loginProgressDialog() {
        // Builds a fixed, non-cancelable horizontal dialog; setProgressBar moves its value later.
        iCount = 0;
        downloadDialog = new ProgressDialog(LoginActivity.this, R.style.customDialogTheme);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setTitle(R.string.app_name);
        downloadDialog.setMessage(getString(R.string.downloading));
        downloadDialog.setIcon(R.drawable.ic_launcher);
        downloadDialog.setProgress(100);
        downloadDialog.setIndeterminate(false);
        downloadDialog.setCancelable(false);
    }

    /**
     * 初始化同步
     */
    private void init_sync() {
        // Each data type stores its last sync timestamp per user, and "-1" marks that type as
        // done. For example, weight "-1", blood pressure "-1", height "123" and walk "-1" gives
        // 75, and another request is sent.
        String weiTs = sharePreUtil.getWeightTs(userName);
        String bpTs = sharePreUtil.getBpTs(userName);
        String heightTs = sharePreUtil.getHeightTs(userName);
        String walkTs = sharePreUtil.getWalkTs(userName);
        int progress = 0;
        if ("-1".equals(weiTs)) {
            progress += 25;
        }
        if ("-1".equals(bpTs)) {
            progress += 25;
        }
        if ("-1".equals(heightTs)) {
            progress += 25;
        }

        if ("-1".equals(walkTs)) {
            progress += 25;
        }

        setProgressBar(progress);
        // Only when all four types are done does the flow go on to MSG_INIT_SUCCESS; otherwise the
        // server is asked for the rest.
        if ("-1".equals(weiTs) && "-1".equals(bpTs) && "-1".equals(heightTs) && "-1".equals(walkTs)) {
            handler.sendEmptyMessage(MSG_INIT_SUCCESS);
            return;
        }

        int type = 200;
        networkService.initDownload(weiTs, bpTs, heightTs, walkTs, type);
    }

    /**
     * 同步完后处理
     *
     * @param responseObject
     */
    public void doAfterInitData(final ResponseObject responseObject) {

        // Saving the download runs off the main thread. init_sync is then called again from this
        // worker thread, which is why setProgressBar posts to the UI thread.
        new Thread() {

            @Override
            public void run() {
                InitDownloadObj initObj = (InitDownloadObj) responseObject.getObj();
                initObj.save(LoginActivity.this);
                // When the reply has a family, familyId and uid are taken from it and saved, so
                // MSG_REMEMBER_LOGININFO skips its lookup.
                LFamilyInfo loginFamily = initObj.getlFamilyInfo();
                if (loginFamily != null) {
                    familyId = loginFamily.getFamilyId();
                    uid = loginFamily.getUid();
                    sharePreUtil.putFamilyId(familyId);
                }
                sharePreUtil.putUserName(userName);
                // Updates the stored timestamps from this reply before init_sync reads them, so
                // each round asks only for what is still pending.
                Util.updateSyncTS(LoginActivity.this, responseObject);
                init_sync();
            }

            ;
        }.start();
    }


    /**
     * Blocks the calling thread for 20 ms and prints an interrupt instead of passing it on.
     */
    public void threadSleep() {

        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void rememberLoginInfo() {
        // Marks this name as logged, so the next login for it skips the staged download in
        // MSG_SUCCESS.
        sharePreUtil.putUserLogged(userName);
        backFlag = false;
        MainPageActivity.editFlag = true;
        sharePreUtil.putIsAutoLogin(true);
        // Remembering keeps the name and the MD5 of the trimmed password and clears the raw
        // password. Not remembering wipes both.
        if (cbRemenber.isChecked()) {
            sharePreUtil.putUserName(etUserName.getText().toString().trim());
            sharePreUtil.putPsw(new MD5Util().getMD5ofStr(etPsw.getText().toString().trim()));
            sharePreUtil.putRawPWD("");
            sharePreUtil.putRemenber(true);
        } else {
            sharePreUtil.putUserName("");
            sharePreUtil.putPsw("");
            sharePreUtil.putRemenber(false);
        }
        sharePreUtil.putFamilyId(familyId);
        // When the family has no current member stored, the first member found for it becomes the
        // current one.
        String curMemId = sharePreUtil.getMemberId(familyId);
        if (TextUtils.isEmpty(curMemId)) {
            List<LMemberInfo> memberList = memberInfoDao.findLMemberInfosByFamilyId(sharePreUtil.getFamilyId());
            if (memberList != null && !memberList.isEmpty()) {
                String curMemberId = memberList.get(0).getMemberId();
                sharePreUtil.putMemberId(familyId, curMemberId);
            }
        }
        if (downloadDialog != null && downloadDialog.isShowing())
            downloadDialog.dismiss();
        // Login type 0 is written for every login that finishes on this screen, before the main
        // page opens and this one closes.
        sharePreUtil.putLoginType(0);
        Intent intent = new Intent(this, MainPageActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Safe to call from either thread; it does nothing while no progress dialog has been created.
     */
    private void setProgressBar(final int progress) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (downloadDialog != null) {
                    downloadDialog.setProgress(progress);
                }
            }
        });
    }

    @Override
    public boolean onEventExcuse(Event event) {
        switch (event.getType()) {
            case "REQUEST_LOGIN":
                NetEvent e_login = (NetEvent) event;
                ResponseObject object = e_login.getResponseObject();
                // 200 keeps arg1 as bindFlag and goes on; 402 and 424 show the wrong-login dialog;
                // 500 shows the I/O error. Other codes are ignored and leave the loading dialog
                // up.
                switch (object.getResponseCode()) {
                    case 200:
                        bindFlag = object.getArg1();
                        handler.sendEmptyMessage(MSG_SUCCESS);
                        break;
                    case 402:
                    case 424:
                        handler.sendEmptyMessage(MSG_PSWERROR);
                        break;
                    case 500:
                        handler.sendEmptyMessage(FLAG_IO_ERROR);
                        break;
                }
                break;
            case "REQUEST_LOGIN_ERROR":
                dialogUtil.showDialogSingleBtn(this, R.string.empty_response, R.string.dialog_ok);
                break;
            case "REQUEST_INITDOWNLOAD ":
                NetEvent e_initDown = (NetEvent) event;
                ResponseObject ro = e_initDown.getResponseObject();
                switch (ro.getResponseCode()) {
                    // Only a 200 reply creates the progress dialog and starts saving; other codes
                    // end this round without a message.
                    case 200:
                        loginProgressDialog();
                        doAfterInitData(ro);
                        break;
                }
                break;
            case "REQUEST_INITDOWNLOAD _ERROR":
                // Errors one to three retry init_sync; the fourth and later show the
                // empty-response dialog.
                mRespError++;
                if (mRespError > 3)
                    dialogUtil.showDialogSingleBtn(this, R.string.empty_response, R.string.dialog_ok);
                else {
                    init_sync();
                }
                break;
        }
        // Returns false for every event type, handled or not.
        return false;
    }

}
