/*
 * Lets a user enter the app either through the app's own login screen or by signing in or
 * registering with a Baidu account. The Baidu path is a chain of callbacks: authorization, then a
 * logged-in-user request that yields uid and uname, then a username-exists check, then either the
 * sign-up screen or a login, then an optional initial download of data before the main page opens.
 * Each network step answers through onEventExcuse, which is registered for four event types in
 * onCreate and shares the uid, username and familyId fields across the steps.
 */
package com.velrotro.lifesense.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.api.AsyncBaiduRunner;
import com.baidu.api.Baidu;
import com.baidu.api.BaiduDialog;
import com.baidu.api.BaiduDialogError;
import com.baidu.api.BaiduException;
import com.stabxtom.thomson.R;
import com.velrotro.lifesense.IntroductionActivity;
import com.velrotro.lifesense.sdk.database.dao.LFamilyInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LFamilyInfo;
import com.velrotro.lifesense.sdk.network.NConstants;
import com.velrotro.lifesense.sdk.network.event.Event;
import com.velrotro.lifesense.sdk.network.event.EventListener;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.network.event.NetEvent;
import com.velrotro.lifesense.sdk.network.model.InitDownloadObj;
import com.velrotro.lifesense.sdk.network.model.ResponseObject;
import com.velrotro.lifesense.sdk.util.AppUtil;
import com.velrotro.lifesense.sdk.util.DialogUtil;
import com.velrotro.lifesense.sdk.util.MD5Util;
import com.velrotro.lifesense.sdk.util.NetworkUtil;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.sdk.util.Util;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectLoginTypeActivity extends BaseActivity implements EventListener{

	public static final String TAG = "SelectLoginTypeActivity";
	LinearLayout baidu_login;
	DialogUtil dialogUtil;
	ImageView iv_lifesense_signup;
	private LinearLayout lifesense_login;
	/**
	 * Counts initial-download error events in a row; any other event type resets it to 0, so the
	 * fourth error in a row (value 4 > 3) gives up the login.
	 */
	private int mRespError;
	
	SharePreUtil sharePreUtil;
    private Baidu baidu = null;
    String uid,uname,accessToken;
    /**
     * Account name built as "_baidu_" plus the Baidu uid, later replaced by the name from
     * downloaded family info when present.
     */
    String username = null;
    private LFamilyInfoDao familyInfoDao = LFamilyInfoDao.getInstance();
    /**
     * Family of the logged-in user, filled from the local database or from the download; loginOK
     * stores it and looks up members by it.
     */
    private String familyId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置头显示
		setTopVisable(View.GONE);
		setCenterView(R.layout.activity_login_select_type);
		sharePreUtil = new SharePreUtil(this);
		accessToken = null;
		baidu = new Baidu("YOUR_BAIDU_API_KEY", this);
		showHelp();
		initView();
		// The initial-download type strings carry a trailing space, and onEventExcuse compares
		// against the same strings, so both places must stay identical.
		String[] types = new String[]{NConstants.getErrorRequestType("REQUEST_INITDOWNLOAD "),
				"REQUEST_INITDOWNLOAD ", "REQUEST_LOGIN", "REQUEST_EXISTUSERNAME"};
		EventManager.getInstance(this).regeditResponse(this, types);
	}

	/**
	 * 帮助界面
	 */
	public void showHelp() {
		if (sharePreUtil.getIsFirst()) {
			Intent intent = new Intent(this, IntroductionActivity.class);
			startActivity(intent);
			sharePreUtil.setIsFirst(false);
		}

	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		lifesense_login = (LinearLayout) findViewById(R.id.lifesense_login);
		baidu_login=(LinearLayout)findViewById(R.id.baidu_login);
		iv_lifesense_signup=(ImageView)findViewById(R.id.iv_lifesense_signup);
		dialogUtil = DialogUtil.instance();
		lifesense_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SelectLoginTypeActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		baidu_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(NetworkUtil.checkNetwork(SelectLoginTypeActivity.this)){
					baidu.authorize(SelectLoginTypeActivity.this, false, true,baiduListener); 
					// Records login type 1 as soon as authorization starts, before its result is
					// known.
					sharePreUtil.putLoginType(1);
				}else{
            		showNetworkError();
            	}
			}
		});
		
		iv_lifesense_signup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(NetworkUtil.checkNetwork(SelectLoginTypeActivity.this)){
					baidu.register(SelectLoginTypeActivity.this, false, true,baiduListener);
					sharePreUtil.putLoginType(1);
				}else{
            		showNetworkError();
            	}
				
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		AppUtil.getInstance(this).exit();
	}
	
	/**
	 * When all four stored timestamps for this username are "-1", login finishes at once;
	 * otherwise they are passed to initDownload, whose reply comes back as an initial-download
	 * event.
	 */
	private void init_sync() {
		String weiTs = sharePreUtil.getWeightTs(username);
		String bpTs = sharePreUtil.getBpTs(username);
		String heightTs = sharePreUtil.getHeightTs(username);
		String walkTs = sharePreUtil.getWalkTs(username);
		if("-1".equals(weiTs) && "-1".equals(bpTs) && "-1".equals(heightTs) && "-1".equals(walkTs)){
			loginOK();
		}else{
			networkService.initDownload(weiTs, bpTs, heightTs, walkTs, 200);
		}
	}
	
	@Override
	public boolean onEventExcuse(Event event) {
		// Any event other than a download error ends an error streak.
		if(!event.getType().equals(NConstants.getErrorRequestType("REQUEST_INITDOWNLOAD "))){
			mRespError = 0;
		}
		String type = event.getType();
		if(type == "REQUEST_EXISTUSERNAME"){
			ResponseObject resp = ((NetEvent)event).getResponseObject();
			int code = resp.getResponseCode();
			// Code 200 opens sign-up with the Baidu uid, name and token and loginType 3; any other
			// code goes on to login.
			if(code == 200){
				Intent intent = new Intent(this,SignUpActivity.class);
				intent.putExtra("uid", uid);
				intent.putExtra("uname", uname);
				intent.putExtra("accessToken",accessToken);
				intent.putExtra("loginType",3);
		
				startActivity(intent);
				finish();
			}else{
				// Clears the stored raw password, then logs in with the MD5 hash of the uid as
				// password.
				sharePreUtil.putRawPWD("");
				networkService.login(username, new MD5Util().getMD5ofStr(uid), sharePreUtil.getMobildId(username));
			}

		}else if(type == "REQUEST_LOGIN"){
			ResponseObject resp = ((NetEvent)event).getResponseObject();
			int code = resp.getResponseCode();
			if(code == 200){
				// A uid already marked as logged in skips the download; its familyId is read from
				// the local database when not yet known.
				if(sharePreUtil.isUserLogged(uid)){
					if(TextUtils.isEmpty(familyId)){
					LFamilyInfo family = familyInfoDao.findLLFamilyInfoByUid(uid);
					familyId = family.getFamilyId();
				}
					loginOK();
				}else{
					init_sync();
				}
			}else{
				loginFailed();
			}
		}else if(type == "REQUEST_INITDOWNLOAD "){
			ResponseObject resp = ((NetEvent)event).getResponseObject();
			int code = resp.getResponseCode();
			if(code == 200){
				// Works off the UI thread: saves the download, takes username, password and
				// familyId from the returned family info when present, updates sync timestamps,
				// then calls init_sync again, which either finishes the login or starts another
				// download.
				new Thread(){
					public void run() {
						InitDownloadObj resp2 = (InitDownloadObj)resp.getObj();
						resp2.save(SelectLoginTypeActivity.this);
						LFamilyInfo familyInfo = resp2.getlFamilyInfo();
						if(familyInfo != null){
							familyId = familyInfo.getFamilyId();
							username = familyInfo.getUsername();
							sharePreUtil.putUserName(username);
							sharePreUtil.putPsw(familyInfo.getPassword());
							sharePreUtil.putRemenber(true);
						}
						
						Util.updateSyncTS(SelectLoginTypeActivity.this, resp);
						init_sync();
					};
				}.start();

			}else{
				loginFailed();
			}

		}else if(event.getType().equals(NConstants.getErrorRequestType("REQUEST_INITDOWNLOAD "))){
			// The first three errors in a row retry init_sync; the fourth fails the login.
			mRespError ++;
			if(mRespError > 3){
				loginFailed();
			}else{
				init_sync();
			}
		}
		
		return false;
	}

	/**
	 * Posts to the UI thread because it is called from Baidu and network callbacks; a stored
	 * username starting with "_baidu_" is cleared so a failed Baidu attempt leaves no account name
	 * behind.
	 */
	private void loginFailed() {
		runOnUiThread(new Runnable() {
			public void run() {
				if(sharePreUtil.getUserName().startsWith("_baidu_")){
					sharePreUtil.putUserName("");
				}
				DialogUtil.dismissDialog();
				Toast.makeText(SelectLoginTypeActivity.this, R.string.error_login_by_baidu_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void showNetworkError(){
		dialogUtil.showDialogSingleBtn(this, R.string.check_network, R.string.dialog_ok);
    }
	
	private BaiduDialog.BaiduDialogListener baiduListener=new BaiduDialog.BaiduDialogListener() {
		
		@Override
		public void onError(BaiduDialogError arg0) {
			loginFailed();
		}
		
		@Override
		public void onComplete(Bundle arg0) {
			AsyncBaiduRunner runner = new AsyncBaiduRunner(baidu);
	        // Requests the logged-in Baidu user with the token just obtained; the answer arrives
	        // in userinfoListener.
	        runner.request("https://openapi.baidu.com/rest/2.0/passport/users/getLoggedInUser", null, "GET", userinfoListener);
		}
		
		@Override
		public void onCancel() {
			
		}
		
		@Override
		public void onBaiduException(BaiduException arg0) {
			loginFailed();
		}
	};
	
	private AsyncBaiduRunner.RequestListener userinfoListener=new AsyncBaiduRunner.RequestListener() {
		
		@Override
		public void onIOException(IOException arg0) {
			loginFailed();
		}
		
		@Override
		public void onComplete(String arg0) {
			// Keeps the token for a possible sign-up, then parses uid and uname; a response
			// missing either key fails the login and stops here.
			accessToken = baidu.getAccessToken();
			try {
				JSONObject json=new JSONObject(arg0);
				uid=json.getString("uid");
				uname=json.getString("uname");
				username = "_baidu_"+uid;
				
			} catch (JSONException e) {
				e.printStackTrace();
				loginFailed();
				return;
			}
			
			// Starts the username-exists check and shows a loading dialog whose text depends on
			// whether the uid already has local family info.
			networkService.existUsername(username);
			runOnUiThread(new Runnable() {
				public void run() {
					if(familyInfoDao.findLLFamilyInfoByUid(uid) == null){
						dialogUtil.showLoadingDialog(SelectLoginTypeActivity.this, R.string.hint_downloading);
					}else{
						dialogUtil.showLoadingDialog(SelectLoginTypeActivity.this, R.string.load_login_in);
					}
					
				};
			});			
			
		}
		
		@Override
		public void onBaiduException(BaiduException arg0) {
			loginFailed();
		}
	};
	
	
	/**
	 * Marks both the username and the uid as logged in, enables auto login and saves familyId;
	 * when no current member is stored for the family, the first member found in the database
	 * becomes current.
	 */
	private void loginOK() {
		sharePreUtil.putUserLogged(username);
		sharePreUtil.putUserLogged(uid);
		sharePreUtil.putIsAutoLogin(true);
		sharePreUtil.putFamilyId(familyId);
		String curMemId = sharePreUtil.getMemberId(familyId);
		LMemberInfoDao memberInfoDao = LMemberInfoDao.getInstance();
		if(TextUtils.isEmpty(curMemId)){
			String curMemberId = memberInfoDao.findLMemberInfosByFamilyId(familyId).get(0).getMemberId();
			sharePreUtil.putMemberId(familyId, curMemberId);
		}
		// Sets the main page's edit flag before opening it, then closes this screen.
		MainPageActivity.editFlag = true;
		Intent intent = new Intent(this,MainPageActivity.class);
		startActivity(intent);
		finish();
	}
}
