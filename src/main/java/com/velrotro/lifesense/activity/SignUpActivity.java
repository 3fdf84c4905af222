/*
 * Drives a six-screen sign-up wizard. Step 1 takes an email-style username and a password, step 2
 * the name and gender, step 3 the birthday, and step 4 height, weight and, for adults when
 * languageFlag is 1, the waistline. Step 5 sets a head photo and step 6 shows a summary with a
 * finish button. stepID selects the screen; each initStepN inflates its layout into the shared
 * center view and fills it from newFamilyInfo and newMemberInfo, which every step writes into.
 * nextListener validates a screen before advancing, backEvent rebuilds the previous one, and
 * picker callbacks store values in both metric and imperial fields. Network replies reach
 * onEventExcuse, which posts messages to handler; a successful registration is saved locally,
 * stored in preferences and then logged in.
 */
package com.velrotro.lifesense.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.DeviceAdmin.SelectDeviceActivity;
import com.velrotro.lifesense.activity.setting.AddMemberActivity;
import com.velrotro.lifesense.adapter.BloodListAdapter;
import com.velrotro.lifesense.sdk.ble.BleConnectUtil;
import com.velrotro.lifesense.sdk.database.dao.DaoCenter;
import com.velrotro.lifesense.sdk.database.dao.LFamilyInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LFamilyInfo;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.database.vo.SFamily;
import com.velrotro.lifesense.sdk.database.vo.SMember;
import com.velrotro.lifesense.sdk.network.NConstants;
import com.velrotro.lifesense.sdk.network.event.Event;
import com.velrotro.lifesense.sdk.network.event.EventListener;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.network.event.NetEvent;
import com.velrotro.lifesense.sdk.network.model.ResponseObject;
import com.velrotro.lifesense.sdk.network.model.UserInfo;
import com.velrotro.lifesense.sdk.util.DateUtil;
import com.velrotro.lifesense.sdk.util.DialogUtil;
import com.velrotro.lifesense.sdk.util.HeadIconUtil;
import com.velrotro.lifesense.sdk.util.PxUtil;
import com.velrotro.lifesense.sdk.util.RegularUtil;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.sdk.util.UUIDGenerator;
import com.velrotro.lifesense.sdk.util.UnitConverUtil;
import com.velrotro.lifesense.sdk.util.Util;
import com.velrotro.lifesense.sdk.widget.pickers.AttrPickerDialog;
import com.velrotro.lifesense.sdk.widget.pickers.AttrPickerFragment;
import com.velrotro.lifesense.sdk.widget.pickers.DatePickerFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends AddActivity, from which it inherits the unit fields (curWeightUnit, curHeightUnit), the
 * wheel values (mInt, cmInt, kgInt, gInt, mIntWaist, cmIntWaist, yearInt, monthInt, dayInt),
 * networkService and helpers such as getAge, cropImageUri and setCenterView. As an EventListener
 * it receives the request types registered in onCreate.
 */
public class SignUpActivity extends AddActivity implements EventListener {
	public final static String TAG = "SignUpActivity";

	/**
	 * True for male, false for female; set only by checkDataStep2 from chooseWhich, and read by
	 * the step-2 submit and by the summary screen.
	 */
	boolean gender;
	String dateOfBirth, name, height, weight, waistline, confirmPsw, userName,
			password;
	String heightUnit;
	String weightUnit;
	EditText etName, etUserName, etPsw, etConPsw;
	TextView tvBirthday, tvHeight, tvWeight, tvWaistline, tvGender, tvUserName,
			tvWeightUnit, tvHeightUnit, tv_choose_sex;
	RelativeLayout rlBirthday, rlHeight, rlWeight, rlWaistline, rlName;
	/**
	 * Always recomputed from password by setPwd. This value, not the plain password, goes into
	 * newFamilyInfo, the preferences and the login calls.
	 */
	String md5pwd;

	UserInfo newUser;
	DaoCenter daoCenter;
	DialogUtil dialogUtil;
	String photo, photopathString;
	SharePreUtil sharePreUtil;
	ImageView ivDelete;
	/**
	 * Parcelable snapshots of newFamilyInfo and newMemberInfo, written in onSaveInstanceState and
	 * turned back into L objects by initStep after a restore.
	 */
	SFamily sFamily = null;// LFamilyInfo 的反序列化
	SMember sMember = null;
	Button btnPrevious, btnNext, btnFinish, btnCreate, btnGender;

	ImageView ivCamera, ivGallary, ivPhoto, ivPhoto5;

	// 判断用户名是否已经存在的标志位
	boolean btnCheckFlag = false;

	// time out
	Timer overTimer = null;
	TimerTask overTimeTask = null;
	private static final int TIME_OUT = 10;
	/**
	 * Counts consecutive error events for login or registration. Any other event resets it to 0,
	 * and retries stop when it reaches 3.
	 */
	private int mRespErr;
	/**
	 * 操作的步骤ID
	 */
	private int stepID = 1;
	/**
	 * Counts how many step screens have been built, because every initStepN increments it,
	 * including during back navigation. Comparing it with stepID tells initStep4 and initStep5
	 * whether the user is revisiting. Example: going 1, 2, 3, 4, 5 and then back to 4 gives
	 * stepIDed 6 against stepID 4.
	 */
	private int stepIDed;
	private boolean isShownHeight = false;
	private boolean isShownWeight = false;
	private boolean isShownWaistline = false;
	/**
	 * Index in the gender dialog: 0 is male and 1 is female, matching the item order in initStep2.
	 */
	int chooseWhich = 0;

	/**
	 * Request codes for startActivityForResult. 0, 1 and 4 are distinct, so onActivityResult can
	 * tell gallery, camera and crop results apart.
	 */
	private final static int ACTIVITY_PICKLOCAL = 0;
	private final static int ACTIVITY_PICKCAMERA = 1;
	private static final int CROP_SMALL_PICTURE = 4; // 拍照后切图
	/**
	 * Camera output target and crop source. imageUri is parsed from it in onCreate, and both the
	 * camera intent and the crop step read and write this one file.
	 */
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";// 临时文件的名字
	int familyID = -1;
	private Uri imageUri;

	private LFamilyInfo newFamilyInfo;
	private LMemberInfo newMemberInfo;
	private LFamilyInfoDao familyInfoDao;
	private LMemberInfoDao memberInfoDao;
	/** 初始化语言版本 : 1-中文 0-其他 */
	private int languageFlag = 1;
	/** 默认腰围 */
	private int defaultWaist = 80;
	/**
	 * Event types are registered first so that later replies reach onEventExcuse. initDao must run
	 * before regByBaidu, which fills newFamilyInfo, and before initStep, which replaces both info
	 * objects with the restored snapshots when they exist.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String[] types = new String[] { "REQUEST_REGISTERFAMILYACCOUNT",
				"REQUEST_EXISTUSERNAME", "REQUEST_LOGIN",
				NConstants.getErrorRequestType("REQUEST_LOGIN"),
				NConstants.getErrorRequestType("REQUEST_REGISTERFAMILYACCOUNT"), };
		EventManager.getInstance(this).regeditResponse(this, types);

		// 恢复现场
		if (savedInstanceState != null) {
			// Restoring returns the wizard to the saved step. The password goes through setPwd, so
			// md5pwd is recomputed rather than saved.
			stepID = savedInstanceState.getInt("stepid");
			stepIDed = savedInstanceState.getInt("stepIded");
			sFamily = savedInstanceState.getParcelable("family");
			sMember = savedInstanceState.getParcelable("member");
			userName = savedInstanceState.getString("username");
			setPwd(savedInstanceState.getString("psw"));
		} else {
			// The soft keyboard is raised, after openKeyboard's delay, only on a fresh start.
			openKeyboard();
		}

		setTopTextBackground(R.drawable.lifesense_top_logo);
		setTopBg(R.drawable.lifesense_tab_up);
		// The title bar buttons share nextListener and backListener with the in-layout buttons, so
		// both routes behave the same.
		setRightButton(R.drawable.selector_btn_next, View.VISIBLE, nextListener);
		setLeftButton(R.drawable.selector_back, View.VISIBLE, backListener);

		dialogUtil = new DialogUtil();

		initLanguage();
		initUser();
		initDao();
		
		initUnitColor(); // 初始化weight，height 单位颜色
		regByBaidu();
		initStep();// 初始化步骤
		// Set last, but imageUri is only read by the camera and crop result paths, which run long
		// after onCreate.
		imageUri = Uri.parse(IMAGE_FILE_LOCATION);
	}

	/**
	 * Keeps password and md5pwd together. Every path that changes the password goes through here,
	 * so md5pwd always matches the latest text.
	 */
	private void setPwd(String pwd) {
		password = pwd;
		md5pwd = md5Util.getMD5ofStr(password);
	}

	/**
	 * Acts only when the launch extras carry loginType 3 and non-empty uid, uname and accessToken;
	 * otherwise the normal step-1 form stays. It builds the account from those extras, using uid
	 * as the password. It then skips the username check by posting MSG_NAME_NOT_USED. The handler
	 * runs that message after onCreate returns, so initStep has already drawn step 1, and the
	 * wizard then moves straight to step 2.
	 */
	private void regByBaidu() {
		Bundle bundle = getIntent().getExtras();
		if ((null == bundle) || (3 != bundle.getInt("loginType"))) {
			return;
		}

		String uid = bundle.getString("uid");
		String uname = bundle.getString("uname");
		String accessToken = bundle.getString("accessToken");
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(uname) || TextUtils.isEmpty(accessToken)) {
			return;
		}

		setTopText(R.string.signup_create_user);
		// The username is the fixed prefix followed by the uid; uid "123" gives the prefix plus
		// "123".
		userName = "_baidu_" + uid;
		setPwd(uid);
		newFamilyInfo.setFamilyId(UUIDGenerator.getUUID());
		newFamilyInfo.setPassword(md5pwd);
		newFamilyInfo.setUsername(userName);
		newFamilyInfo.setUsername2(uname);
		newFamilyInfo.setUid(uid);
		newFamilyInfo.setLoginType(3);
		newFamilyInfo.setAccessToken(accessToken);
		handler.sendEmptyMessage(MSG_NAME_NOT_USED);
	}

	/**
	 * stepIDed is lowered by one before the screen is rebuilt, because the chosen initStepN
	 * increments it again; a restored count of 5 therefore stays 5. A stepID outside 1 to 6 builds
	 * no screen.
	 */
	private void initStep() {
		if (sMember != null)
			newMemberInfo = tran2Lmember(sMember);
		if (sFamily != null)
			newFamilyInfo = tran2Lfamily(sFamily);
		if (stepIDed > 1)
			stepIDed--;

		switch (stepID) {
		case 1:
			initStep1();
			break;
		case 2:
			initStep2();
			break;
		case 3:
			initStep3();
			break;
		case 4:
			initStep4();
			break;
		case 5:
			initStep5();
			break;
		case 6:
			initStep6();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 初始化语言版本
	 * */
	public void initLanguage(){
		// languageFlag starts at 1 and becomes 0 only when the default locale's language is
		// English. Any other language keeps 1, which allows the waistline row for adults in steps
		// 4 and 6.
		if(Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())){
			languageFlag = 0;
		}else if(Locale.getDefault() == Locale.SIMPLIFIED_CHINESE){
			languageFlag = 1;
			
		}
	}

	@Override
	protected void onResume() {
		// super.initCurUnit runs first, and initWheelData then sets the units back to kg, m and
		// mmHg, so this screen works in metric after every resume. Any dialog still open is also
		// closed.
		super.onResume();
		super.initCurUnit();
		DialogUtil.dismissDialog();
		// 初始化滚轮对话框中的默认显示值
		initWheelData();
	}

	/**
	 * 重写back键的实现，添加在那步按下返回，都会在step不变的条件下到初始化这步
	 */
	@Override
	public void onBackPressed() {
		// 当在步骤中按下back键，按下的瞬间还是默认值，这里不收回默认值
		// 点击back键是，中止在那个滚轮里面的显示，为了防止，onBackPressed中将这个滚轮dismiss掉
		super.dissmissWheel();
		// super.onBackPressed is not called, so Back never closes the activity directly. backEvent
		// shows the previous step, or opens LoginActivity from step 1.
		backEvent();
	}

	/**
	 * Seeds the values the wizard shows before the user picks anything: birthday 1980-01-01, sex 1
	 * (shown as male in initStep2), 1.60 m, 60 kg and a waist of defaultWaist (80 at this point).
	 * The imperial fields are derived through UnitConverUtil. The face picture "Default_Image" is
	 * the marker that the photo code compares against.
	 */
	protected void initDao() {
		newFamilyInfo = new LFamilyInfo();
		newFamilyInfo.setBpUnit("mmHg");
		newFamilyInfo.setHeightUnit("m");
		newFamilyInfo.setWeightUnit("kg");

		newMemberInfo = new LMemberInfo();
		newMemberInfo.setBirthday("1980-01-01");
		newMemberInfo.setSex(1);

		newMemberInfo.setHeight(1.60);
		newMemberInfo.setHeight_ft(UnitConverUtil.m2ft(1.60));
		newMemberInfo.setWeight(60.0);
		newMemberInfo.setWeight_pound(UnitConverUtil.kg2lb(60));
		newMemberInfo.setWaist(defaultWaist);
		newMemberInfo.setWaist_inch(UnitConverUtil.cm2in(40));

		newMemberInfo.setWeightGoal(0.0);
		newMemberInfo.setWeightGoal_pound(0);

		newMemberInfo.setFacePicture("Default_Image");
		newMemberInfo.setWeeklyWalkingGoal(0);
	
		familyInfoDao = LFamilyInfoDao.getInstance();
		memberInfoDao = LMemberInfoDao.getInstance();

		sharePreUtil = new SharePreUtil(this);
	}

	/**
	 * Sets the starting positions the pickers open on, matching initDao: mInt 1 and cmInt 60 for
	 * 1.60 m, kgInt 60 and gInt 0 for 60.0 kg, and waist parts 0 and 80 for 80 cm. curHeightUnit
	 * is assigned "m" just above, so the metric branch is the one taken.
	 */
	public void initWheelData() {

		curWeightUnit = "kg";
		curHeightUnit = "m";
		curBpUnit = "mmHg";
		mIntWaist = 0;
		cmIntWaist = 4;
		if (curHeightUnit.equals("m")) {
			mInt = 1;
			cmInt = 60;
			mIntWaist = 0;
			cmIntWaist = 80;
		} else {
			mInt = 5;
			cmInt = 2;
			mIntWaistinch = 15;
			cmIntWaistinch = 8;
		}
		if (curWeightUnit.equals("kg")) {
			kgInt = 60;
			gInt = 0;
		}
	}

	private void initUser() {
		newUser = new UserInfo();
	}

	/**
	 * Created on the main thread while the activity is constructed, so each case runs on the UI
	 * thread and may touch views and dialogs.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			// Registration was accepted. The records and preferences are written first, and then
			// login is sent with the same userName and md5pwd. The login reply comes back as
			// REQUEST_LOGIN or as its error type.
			case MSG_SUCCESS: {
				BleConnectUtil.getInstance(SignUpActivity.this).startBleService();
				familyInfoDao.add(newFamilyInfo);
				memberInfoDao.add(newMemberInfo);
				sharePreUtil.putFamilyId(newFamilyInfo.getFamilyId());
				sharePreUtil.putMemberId(newFamilyInfo.getFamilyId(),
						newMemberInfo.getMemberId());
				sharePreUtil.putUserName(newFamilyInfo.getUsername());
				sharePreUtil.putPsw(md5pwd);
				sharePreUtil.putRemenber(true);
				// 注册成功 执行登陆操作
				networkService.login(userName,md5pwd,sharePreUtil.getMobildId(userName));
				break;
			}
			case MSG_FAILD:
				makeToast(R.string.signup_failed);
				break;
			// Reached when either the username check or the registration reports code 421.
			// Confirming the dialog refocuses the username field and raises the keyboard.
			case MSG_NAME_USED:
				Button passwordLengthBtn = dialogUtil.showDialogSingleBtn(SignUpActivity.this,
						R.string.user_is_exist, R.string.confirm);
				passwordLengthBtn.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						etUserName.requestFocus();
						openKeyboard();
						DialogUtil.dismissDialog();
					}
				});
				break;
			// The username is free: the wizard moves to step 2 and btnCheckFlag is cleared.
			case MSG_NAME_NOT_USED:
				DialogUtil.dismissDialog();
				stepID = 2;
				initStep2();
				btnCheckFlag = false;
				break;
			// Auto-login is stored, then a two-button dialog opens. The first button goes to
			// MainPageActivity with editFlag set; the second goes to SelectDeviceActivity. Both
			// finish this activity.
			case MSG_LOGIN_SUCCESS:
				sharePreUtil.putIsAutoLogin(true);
				List<Button> btns = DialogUtil.showDialogTwoBtn(SignUpActivity.this, R.string.add_device_now,
						R.string.cancel, R.string.yes);
				btns.get(0).setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View arg0) {
						Intent mIntent = new Intent();
						mIntent.setClass(SignUpActivity.this, MainPageActivity.class);
						MainPageActivity.editFlag = true;
						startActivity(mIntent);
						finish();
					}
				});
				btns.get(1).setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View arg0) {
						Intent mIntent = new Intent(SignUpActivity.this,SelectDeviceActivity.class);
						startActivity(mIntent);
						finish();
					}
				});
				break;
			// Posted by onEventExcuse after three consecutive failed attempts.
			case TIME_OUT:
				showTimeOutDialog();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Message codes handled above. TIME_OUT (10) stays apart from these values 0 to 4, so the
	 * switch can tell them apart.
	 */
	private final int MSG_SUCCESS = 0;
	private final int MSG_FAILD = 1;
	private final int MSG_NAME_USED = 2;
	private final int MSG_NAME_NOT_USED = 4;
	private final int MSG_LOGIN_SUCCESS=3;

	/**
	 * Builds the credentials screen. Leaving the username field normalises the name and sends a
	 * username check. Because btnCheckFlag is false then, only a 421 reply has an effect, showing
	 * the name-taken dialog. When coming back from step 2, the stored username and the
	 * confirm-password text are put back.
	 */
	private void initStep1() {
		stepIDed++;
		setCenterView(R.layout.activity_signup);

		etUserName = (EditText) findViewById(R.id.et_username);
		etPsw = (EditText) findViewById(R.id.et_psw);
		etConPsw = (EditText) findViewById(R.id.et_con_psw);
		btnNext = (Button) findViewById(R.id.btn_confirm);
		btnPrevious = (Button) findViewById(R.id.btn_previous);

		btnNext.requestFocus();
		btnNext.setOnClickListener(nextListener);
		btnPrevious.setOnClickListener(backListener);

		etUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// Lower-cases the name and removes all spaces; "Ann Lee" becomes "annlee".
					String name = etUserName.getText().toString().toLowerCase().replace(" ", "");
					etUserName.setText(name);
					if (!TextUtils.isEmpty(name)) {
						networkService.existUsername(name);
					}
				}
			}
		});

		// newFamilyInfo only gets a username after step 1 passes validation, so these fields are
		// refilled only on the way back.
		String tempUserName = newFamilyInfo.getUsername();
		String tempPsw = newFamilyInfo.getPassword();

		if (!tempUserName.equals("")) {
			etUserName.setText(tempUserName);
			if (!tempPsw.equals("")) {
				etPsw.setText(confirmPsw);
			}
			if (!tempPsw.equals("")) {
				etConPsw.setText(confirmPsw);
			}
		}
	}

	/**
	 * Handles the clicks wired in steps 3 to 6: the birthday, height, weight and waist rows,
	 * camera, gallery and finish. The base class's own handling runs first.
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_finish:

			// Finish assigns a fresh family id and a member id tied to it, fills the units from
			// string resources and turns on all six feature flags. It then sends the registration,
			// whose reply comes back through onEventExcuse.
			newFamilyInfo.setFamilyId(UUIDGenerator.getUUID());
			newFamilyInfo.setBpUnit(getString(R.string.mmhg_unit));
			newFamilyInfo.setWeightUnit(getString(R.string.kg_unit));
			newFamilyInfo.setHeightUnit(getString(R.string.meter_unit));

			newMemberInfo.setFamilyId(newFamilyInfo.getFamilyId());
			newMemberInfo.setMemberId(UUIDGenerator.getUUID());

			// tvBirthday is the summary's date view at this point; reverseAdjustDate turns its
			// displayed form back into the stored one.
			String str = tvBirthday.getText().toString();
			String saveDateStr = AddMemberActivity.reverseAdjustDate(this,str);
			newMemberInfo.setBirthday(saveDateStr);
			newMemberInfo.setEnableWeight(1);
			newMemberInfo.setEnableActivity(1);
			newMemberInfo.setEnableFat(1);
			newMemberInfo.setEnableBlood(1);
			newMemberInfo.setEnableChildWeight(1);
			newMemberInfo.setEnableHeight(1);

			networkService.signUpFamily(newFamilyInfo, newMemberInfo);
			mDialogUtil.showLoadingDialog(this);
			break;
		case R.id.rl_birthday:
			setBirthday();
			break;
		case R.id.rl_height:
			setHeight();
			break;
		case R.id.rl_weight:
			setWeight();
			break;
		case R.id.rl_waistline:
			setWaistline();
			break;
		case R.id.iv_camera: // 打开相机
			// EXTRA_OUTPUT makes the camera write the full picture to imageUri, and
			// onActivityResult then sends that file to cropping.
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, ACTIVITY_PICKCAMERA);
			break;
		case R.id.iv_gallary: // 打开图库
			// 选图片
			Intent i = new Intent();
			i.setType("image/*");
			i.setAction(Intent.ACTION_GET_CONTENT);
			i.setType("image/*");
			// 设置切图大小
			i.putExtra("crop", "true");
			i.putExtra("aspectX", 2);
			i.putExtra("aspectY", 2);
			i.putExtra("outputX", 200);
			i.putExtra("outputY", 200);
			i.putExtra("scale", true);
			i.putExtra("return-data", true);
			i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			i.putExtra("noFaceDetection", true); // no face detection
			startActivityForResult(i, ACTIVITY_PICKLOCAL);
		default:
			break;
		}
	}

	/**
	 * Shows the birthday screen from the stored yyyy-MM-dd birthday and loads yearInt, monthInt
	 * (1-based) and dayInt, so setBirthday opens on that date. "1980-01-01" gives 1980, 1 and 1.
	 * If the string cannot be parsed, the calendar keeps the current date.
	 */
	private void initStep3() {
		stepIDed++;
		setCenterView(R.layout.activity_signup2);
		rlBirthday = (RelativeLayout) findViewById(R.id.rl_birthday);

		tvBirthday = (TextView) findViewById(R.id.tv_birthday);
		btnNext = (Button) findViewById(R.id.btn_confirm);
		btnPrevious = (Button) findViewById(R.id.btn_previous);

		rlBirthday.setOnClickListener(this);
		btnNext.setOnClickListener(nextListener);
		btnPrevious.setOnClickListener(backListener);
		
		String birStr = newMemberInfo.getBirthday();
		
		//根据不同语言显示不同出生日期形式
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			cal.setTime(sdf.parse(birStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		yearInt = cal.get(Calendar.YEAR);
		monthInt = cal.get(Calendar.MONTH) + 1;
		dayInt = cal.get(Calendar.DAY_OF_MONTH);
		
		tvBirthday.setText(DateUtil.dateStrOutputer(this, cal, "", ""));

	}

	/**
	 * Builds the name and gender screen, refilling the name that backEvent saved. The label and
	 * chooseWhich come from the stored sex: 0 shows female, selects index 1 and sets waist 80, and
	 * any other value shows male with index 0 and waist 70. The dialog changes only chooseWhich
	 * and the label until Next is pressed.
	 */
	private void initStep2() {
		stepIDed++;
		setCenterView(R.layout.activity_signup1);

		etName = (EditText) findViewById(R.id.et_name);

		btnGender = (Button) findViewById(R.id.btn_gender);
		btnGender.setVisibility(View.VISIBLE);
		btnNext = (Button) findViewById(R.id.btn_confirm);
		btnPrevious = (Button) findViewById(R.id.btn_previous);
		tv_choose_sex = (TextView) findViewById(R.id.tv_view_sex);
		tv_choose_sex.setVisibility(View.VISIBLE);
		btnPrevious.setOnClickListener(backListener);
		btnNext.setOnClickListener(nextListener);
		rlName = (RelativeLayout) findViewById(R.id.rl_name);


		String tempName = newMemberInfo.getName();
		if (!tempName.equals("")) {
			etName.setText(tempName);
		}
		rlName.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				etName.requestFocus();// 取得焦点
				openKeyboard();
			}
		});

		int tempSex = newMemberInfo.getSex();
		if (tempSex == 0) {
			chooseWhich = 1;
			defaultWaist = 80;
			newMemberInfo.setWaist(defaultWaist);
			tv_choose_sex.setText(getResources().getString(
					R.string.signup_female));
		} else {
			chooseWhich = 0;
			defaultWaist = 70;
			newMemberInfo.setWaist(defaultWaist);
			tv_choose_sex.setText(getResources().getString(R.string.signup_male));
		}

		btnGender.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				DialogUtil.instance().showChooseSingleDialog(
						SignUpActivity.this,
						getResources().getString(
								R.string.signup_choose_gender),
						new String[] {
								getResources().getString(R.string.signup_male),
								getResources().getString(
										R.string.signup_female) },
						getResources()
								.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								chooseWhich = which;
								if (chooseWhich == 0) {
									tv_choose_sex.setText(getResources()
											.getString(R.string.signup_male));
								} else {
									tv_choose_sex.setText(getResources()
											.getString(
													R.string.signup_female));
								}
								dialog.dismiss();
							}
						}, chooseWhich);
			}
		});
	}

	/**
	 * 后退事件
	 */
	public void backEvent() {
		switch (stepID) {
		case 1:
			// From step 1 the wizard goes to LoginActivity and this activity finishes.
			Intent intent = new Intent();
			intent.setClass(SignUpActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		case 2:
			name = etName.getText().toString().trim();
			newMemberInfo.setName(name);
			backToStep1();
			break;
		case 3:
			backToStep2();
			break;
		case 4:
			backToStep3();
			break;
		case 5:
			backToStep4();
			break;
		case 6:
			backToStep5();
			break;
		default:
			break;
		}

	}

	// 返回step1
	private void backToStep1() {
		stepID = 1;
		initStep1();
	}

	// 返回step2
	private void backToStep2() {
		stepID = 2;
		initStep2();
	}

	// 返回step3
	private void backToStep3() {
		stepID = 3;
		initStep3();
	}

	// 返回step4
	private void backToStep4() {
		stepID = 4;
		initStep4();
	}

	// 返回step5
	private void backToStep5() {
		stepID = 5;
		initStep5();
	}

	/**
	 * 输入身高体重
	 */
	private void initStep4() {
		// Builds the height, weight and waist screen. When stepIDed exceeds stepID, the screen is
		// being rebuilt after navigation: values flagged by isShownHeight, isShownWeight and
		// isShownWaistline are written back, and otherwise only the unit labels are set. A waist
		// view holding just its unit, such as " cm", is what checkDataStep4 treats as not yet
		// chosen.
		stepIDed++;
		setCenterView(R.layout.activity_signup3);

		rlHeight = (RelativeLayout) findViewById(R.id.rl_height);
		rlWeight = (RelativeLayout) findViewById(R.id.rl_weight);
		rlWaistline = (RelativeLayout) findViewById(R.id.rl_waistline);
		tvHeight = (TextView) findViewById(R.id.tv_height);
		tvWeight = (TextView) findViewById(R.id.tv_weight);
		tvHeightUnit = (TextView) findViewById(R.id.tv_height_unit);
		tvWeightUnit = (TextView) findViewById(R.id.tv_weight_unit);
		tvWaistline = (TextView) findViewById(R.id.tv_waistline);

		btnPrevious = (Button) findViewById(R.id.btn_previous);
		btnNext = (Button) findViewById(R.id.btn_confirm);

		int userAge = getAge();
		// The waist row is shown only when languageFlag is 1 and getAge reports 18 or more.
		if (languageFlag == 1 && userAge >= 18) {
			rlWaistline.setVisibility(View.VISIBLE);
		} else {
			rlWaistline.setVisibility(View.GONE);
		}
		if (rlWaistline.isShown()) {
			// The weight row takes the middle-row background when the waist row follows it.
			rlWeight.setBackgroundResource(R.drawable.selector_mid);
		}

		rlHeight.setOnClickListener(this);
		rlWaistline.setOnClickListener(this);
		rlWeight.setOnClickListener(this);
		btnPrevious.setOnClickListener(backListener);
		btnNext.setOnClickListener(nextListener);
		if (stepIDed > stepID) {
			if (isShownHeight) {
				if (curHeightUnit.equals("m")) {
					tvHeight.setText(""
							+ String.format("%.2f", newMemberInfo.getHeight()));
					tvHeightUnit.setText(" m");
				} else {
					// Converts decimal feet to feet and inches: 5.5 ft is 66 inches, giving 5 ft
					// and 6 in.
					mInt = (int) (newMemberInfo.getHeight_ft() * 12) / 12;
					cmInt = (int) (newMemberInfo.getHeight_ft() * 12) % 12;
					tvHeight.setText("" + mInt + " ft" + cmInt);
					Util.setColorStringInTextView(tvHeight, Color.BLACK, Util.Units);
					tvHeightUnit.setText(" in");
				}
			}
			if (isShownWeight) {
				if (curWeightUnit.equals("kg")) {
					tvWeight.setText("" + newMemberInfo.getWeight());
					tvWeightUnit.setText(" kg");
				} else {
					tvWeight.setText("" + newMemberInfo.getWeight_pound());
					tvWeightUnit.setText(" lb");
				}
			} else {
				if (curWeightUnit.equals("kg")) {
					tvWeightUnit.setText(" kg");
				} else {
					tvWeightUnit.setText(" lb");
				}
			}
			if (isShownWaistline) {
				if (curHeightUnit.equals("m")) {
					tvWaistline.setText("" + newMemberInfo.getWaist() + " cm");
				} else {
					tvWaistline.setText("" + newMemberInfo.getWaist_inch()
							+ " inch");
				}
			} else {
				if (curHeightUnit.equals("m")) {
					tvWaistline.setText("cm");
				} else {
					tvWaistline.setText("inch");
				}
			}
			Util.setColorStringInTextView(tvWaistline, Color.BLACK, Util.Units);		} else {

			if (curHeightUnit.equals("m")) {
				tvHeightUnit.setText(" m");
			} else {
				tvHeightUnit.setText(" ft");
			}
			if (curWeightUnit.equals("kg")) {
				tvWeightUnit.setText(" kg");
			} else {
				tvWeightUnit.setText(" lb");
			}
			if (curHeightUnit.equals("m")) {
				tvWaistline.setText(" cm");
			} else {
				tvWaistline.setText(" inch");
			}
			Util.setColorStringInTextView(tvWaistline, Color.BLACK, Util.Units);
		}
	}

	private void initStep5() {
		// etUserName is only set by initStep1. After a restore straight into this step it is null,
		// and closeKeyboard's catch absorbs the exception.
		closeKeyboard(etUserName);
		// On the first arrival stepID equals stepIDed, so the picture is reset to the
		// "Default_Image" marker below. On revisits stepIDed is larger, and the chosen picture is
		// kept.
		stepIDed++;
		setCenterView(R.layout.activity_signup4);
		setRightButton(View.VISIBLE);

		ivPhoto = (ImageView) findViewById(R.id.iv_photo);
		ivCamera = (ImageView) findViewById(R.id.iv_camera);
		ivGallary = (ImageView) findViewById(R.id.iv_gallary);
		btnNext = (Button) findViewById(R.id.btn_confirm);
		btnPrevious = (Button) findViewById(R.id.btn_previous);
		ivDelete = (ImageView) findViewById(R.id.iv_delete);

		ivCamera.setOnClickListener(this);
		ivGallary.setOnClickListener(this);
		btnPrevious.setOnClickListener(backListener);
		btnNext.setOnClickListener(nextListener);

		if (stepID >= stepIDed) {
			newMemberInfo.setFacePicture("Default_Image");
		}
		// The default picture uses a background resource from HeadIconUtil.getDefaultRes. A chosen
		// picture clears that background and shows the delete icon, which restores the default
		// when tapped.
		if (newMemberInfo.getFacePicture().equals("Default_Image")) {
			int resId = HeadIconUtil.getDefaultRes(newMemberInfo);
			ivPhoto.setBackgroundResource(resId);
		}
		HeadIconUtil.loadHeadImage(this, ivPhoto, newMemberInfo);
		ViewGroup.LayoutParams layoutParams = ivPhoto.getLayoutParams();
		// Fixes the photo at 80 dp square, converted to pixels for this screen's density.
		layoutParams.width = PxUtil.dip2px(this, 80);// 定义dip值,赋值
		layoutParams.height = PxUtil.dip2px(this, 80);
		ivPhoto.setLayoutParams(layoutParams);
		if (!newMemberInfo.getFacePicture().equals("Default_Image")) {
			ivPhoto.setBackgroundDrawable(null);
			ivDelete.setVisibility(View.VISIBLE);
		} else {
			ivDelete.setVisibility(View.GONE);
			ivPhoto.setImageDrawable(null);
			ivPhoto.setImageBitmap(null);
		}
		ivDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ivPhoto.setImageDrawable(null);
				ivDelete.setVisibility(View.GONE);
				newMemberInfo
						.setFacePicture("Default_Image");
				newMemberInfo.setFacePictureUrl("");
				int resId = HeadIconUtil.getDefaultRes(newMemberInfo);
				ivPhoto.setBackgroundResource(resId);
			}
		});

	}

	/**
	 * Builds the read-only summary from newMemberInfo in the current units and hides the title
	 * bar's next button. The finish button goes to onClick, which sends the registration. The
	 * waist row follows the same languageFlag and age rule as step 4, and the weight row's
	 * background and padding change with it.
	 */
	private void initStep6() {
		stepIDed++;
		setCenterView(R.layout.activity_signup_summary);
		setRightButton(View.INVISIBLE);

		ivPhoto5 = (ImageView) findViewById(R.id.iv_gender);
		tvUserName = (TextView) findViewById(R.id.tv_name);
		tvGender = (TextView) findViewById(R.id.tv_gender);
		tvBirthday = (TextView) findViewById(R.id.tv_birth);
		tvHeight = (TextView) findViewById(R.id.tv_height);
		tvWeight = (TextView) findViewById(R.id.tv_weight);
		rlWaistline = (RelativeLayout) findViewById(R.id.rl_waistline);
		rlWeight = (RelativeLayout) findViewById(R.id.rl_weight);
		tvWaistline = (TextView) findViewById(R.id.tv_waistline);
		btnFinish = (Button) findViewById(R.id.btn_finish);

		if (gender) {
			tvGender.setText(getString(R.string.signup_male));
		} else {
			tvGender.setText(getString(R.string.signup_female));
		}
		// The birthday is stored as yyyy-MM-dd and shown in the form that
		// BloodListAdapter.adjustDate produces; onClick reverses it on finish.
		tvBirthday.setText(BloodListAdapter.adjustDate(this,
				newMemberInfo.getBirthday()));
		btnFinish.setOnClickListener(this);
		// 修改单位，注意重值
		if (curWeightUnit.equals("kg")) {
			tvWeight.setText("" + newMemberInfo.getWeight() + " " + curWeightUnit);
		} else {
			tvWeight.setText("" + newMemberInfo.getWeight_pound() + " " + curWeightUnit);
		}
		Util.setColorStringInTextView(tvWeight, Color.BLACK, Util.Units);
		if (curHeightUnit.equals("m")) {
			tvHeight.setText(""
					+ String.format("%.2f", newMemberInfo.getHeight()) + " "
					+ curHeightUnit);
		} else {
			mInt = (int) (newMemberInfo.getHeight_ft() * 12) / 12;
			cmInt = (int) (newMemberInfo.getHeight_ft() * 12) % 12;
			tvHeight.setText("" + mInt + " ft" + cmInt + " in");
		}
		Util.setColorStringInTextView(tvHeight, Color.BLACK, Util.Units);
		// 修改单位end

		int userAge = getAge();
		if(languageFlag == 1 && userAge >= 18){
			rlWeight.setBackgroundResource(R.drawable.selector_mid);
			rlWaistline.setVisibility(View.VISIBLE);
			if (curHeightUnit.equals("m")) {
				tvWaistline
						.setText("" + newMemberInfo.getWaist() + " cm");
			} else {
				tvWaistline.setText(""
						+ newMemberInfo.getWaist_inch() + " inch");
			}
			Util.setColorStringInTextView(tvWaistline, Color.BLACK, Util.Units);
		} else {
			rlWeight.setBackgroundResource(R.drawable.selector_psw);
			rlWeight.setPadding(PxUtil.dip2px(this, 10), 0,
					PxUtil.dip2px(this, 10), 0);
			rlWaistline.setVisibility(View.GONE);
		}
		tvUserName.setText(newMemberInfo.getName());

		if (!newMemberInfo.getFacePicture().equals("Default_Image")) {
			HeadIconUtil.loadHeadImage(this, ivPhoto5, newMemberInfo);
		} else {
			int resId = HeadIconUtil.getDefaultRes(newMemberInfo);
			ivPhoto5.setBackgroundResource(resId);
		}
	}

	/**
	 * Reads and normalises the step-1 fields into userName, password, md5pwd and confirmPsw. It
	 * then checks, in order: empty name, not an email per RegularUtil, empty password, mismatch
	 * with the confirmation, and length outside 6 to 16. The first failure shows its dialog and
	 * returns false. A 5-character password that matches its confirmation fails only the length
	 * rule.
	 */
	private boolean checkDataStep1() {
		boolean flag = false;
		userName = etUserName.getText().toString().trim().toLowerCase();
		userName = userName.replace(" ", "");
		etUserName.setText(userName);
		setPwd(etPsw.getText().toString().trim());
		confirmPsw = etConPsw.getText().toString().trim();
		if (userName.equals("")) {
			Button userNameBtn = dialogUtil.showDialogSingleBtn(this,
					R.string.email_null, R.string.confirm);
			userNameBtn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					DialogUtil.dismissDialog();
				}
			});
		} else if (!RegularUtil.isEmail(userName)) {
			Button emailBtn = dialogUtil.showDialogSingleBtn(this,
					R.string.Invalid_email_address, R.string.confirm);
			emailBtn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					DialogUtil.dismissDialog();
					
				}
			});
		} else if (password.equals("")) {
			Button passwordNullBtn = dialogUtil.showDialogSingleBtn(this, R.string.password_null,
					R.string.confirm);
			passwordNullBtn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					DialogUtil.dismissDialog();
				}
			});
		} else if (!password.equals(confirmPsw)) {
			Button confirmPasswordBtn = dialogUtil.showDialogSingleBtn(this, R.string.password_match_error,
					R.string.confirm);
			confirmPasswordBtn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					DialogUtil.dismissDialog();
				}
			});
		} else if (password.length() < 6 || password.length() > 16) {
			Button passwordLengthBtn = dialogUtil.showDialogSingleBtn(this, R.string.password_length_error,
					R.string.confirm);
			passwordLengthBtn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					DialogUtil.dismissDialog();
				}
			});
		} else {
			flag = true;
		}

		return flag;
	}

	/**
	 * Maps chooseWhich to gender (0 is male with waist 80, anything else female with waist 70)
	 * before checking the name, so the waist default changes even when an empty name blocks the
	 * step.
	 */
	private boolean checkDataStep2() {
		boolean flag = false;
		name = etName.getText().toString().trim();
		if (chooseWhich == 0) {
			// 设置为男
			gender = true;
			defaultWaist = 80;
			newMemberInfo.setWaist(defaultWaist);
		} else {
			// 设置为女
			gender = false;
			defaultWaist = 70;
			newMemberInfo.setWaist(defaultWaist);
		}

		if (name.equals("")) {
			Button nameBtn = dialogUtil.showDialogSingleBtn(this, R.string.enter_name,
					R.string.confirm);
			nameBtn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					DialogUtil.dismissDialog();
				}
			});
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Passes whenever the birthday view holds any text. The value is kept in dateOfBirth for
	 * nextListener to store.
	 */
	private boolean checkDataStep3() {
		boolean result = false;
		dateOfBirth = tvBirthday.getText().toString().trim();
		if (!dateOfBirth.equals("")) {
			result = true;
		}
		return result;
	}

	/**
	 * Copies the displayed texts into height, weight, waistline and the unit fields; nextListener
	 * stores the units on the member. Height and weight must be non-empty. When the waist row is
	 * visible, its text must be more than the bare unit "cm" or "inch".
	 */
	private boolean checkDataStep4() {
		boolean flag = false;
		height = tvHeight.getText().toString();
		weight = tvWeight.getText().toString();
		waistline = tvWaistline.getText().toString();
		heightUnit = tvHeightUnit.getText().toString();
		weightUnit = tvWeightUnit.getText().toString();

		if (height.equals("")) {
			Button heightBtn = dialogUtil.showDialogSingleBtn(this, R.string.enter_height,
					R.string.confirm);
			heightBtn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					DialogUtil.dismissDialog();
				}
			});
		} else if (weight.equals("")) {
			Button weightBtn = dialogUtil.showDialogSingleBtn(this, R.string.enter_weight,
					R.string.confirm);
			weightBtn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					DialogUtil.dismissDialog();
				}
			});
		} else if (rlWaistline.isShown() && (waistline.trim().equals("cm") || waistline.trim().equals("inch"))) {
			Button weightBtn = dialogUtil.showDialogSingleBtn(this, R.string.enter_waistline,
					R.string.confirm);
			weightBtn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					DialogUtil.dismissDialog();
				}
			});
		} else {
			flag = true;
		}

		return flag;
	}

	/**
	 * 处理选图、拍照和切图的返回结果
	 * */
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		photopathString = "";
		if (resultCode == RESULT_OK) { // 如果返回为真

			switch (requestCode) { /* 不同请求码，区别开来 */

			/*
			 * 当REQUEST_CODE为ACTIVITY_PICKLOCAL时，阐明本次操作为从本地选取图片
			 */
			case ACTIVITY_PICKLOCAL: { // 返回本地路径照片
				if (result != null) {
					Bitmap bitmap = (Bitmap) result.getParcelableExtra("data");

					ivPhoto.setImageBitmap(bitmap);
					ivPhoto.setBackgroundDrawable(null);
					HeadIconUtil.saveImage(getApplicationContext(), bitmap,
							newMemberInfo);
					// After HeadIconUtil.saveImage, the delete icon is shown only when
					// newMemberInfo's picture is no longer the "Default_Image" marker.
					if (!newMemberInfo.getFacePicture().equals("Default_Image")) {
						ivDelete.setVisibility(View.VISIBLE);
					} else {
						ivDelete.setVisibility(View.GONE);
					}
				}
				break;
			} /*
			 * case结尾 当REQUEST_CODE为ACTIVITY_PICKCAMERA时，阐明本次操作为拍摄照片
			 */
			case ACTIVITY_PICKCAMERA: {
				// The camera wrote to imageUri. The crop reads from it with a 200 by 200 target
				// and returns under CROP_SMALL_PICTURE.
				cropImageUri(imageUri, 200, 200, CROP_SMALL_PICTURE);
				break;
			}
			case CROP_SMALL_PICTURE:
				// Looked up again so that the photo view of the step-5 layout now on screen is
				// used.
				ivPhoto = (ImageView) findViewById(R.id.iv_photo);

				if (imageUri != null) {
					Bitmap bitmap = decodeUriAsBitmap(imageUri);
					if(ivPhoto == null)
						Log.i("onActivityResult", "ivPhoto == null");
					if(bitmap == null )
						Log.i("onActivityResult", "bitmap == null");
					ivPhoto.setImageBitmap(bitmap);
					ivPhoto.setBackgroundDrawable(null);
					HeadIconUtil.saveImage(getApplicationContext(), bitmap,
							newMemberInfo);
					if (!newMemberInfo.getFacePicture().equals("Default_Image")) {
						ivDelete.setVisibility(View.VISIBLE);
					} else {
						ivDelete.setVisibility(View.GONE);
					}

				}

				break;
			default:
				break;
			}
		} else {
			Toast.makeText(this, "print screen failed!", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Stores the weight in both units. tempWeight is treated as kg or lb according to
	 * curWeightUnit, and the other unit is derived through UnitConverUtil. tempWeight must parse
	 * as a number, or Double.valueOf throws.
	 */
	public void saveWeight(String tempWeight) {

		if (curWeightUnit.equals("kg")) {
			newMemberInfo.setWeight(Double.valueOf(tempWeight));
			newMemberInfo.setWeight_pound(UnitConverUtil.kg2lb(Double.valueOf(tempWeight)));
		} else {
			newMemberInfo.setWeight(UnitConverUtil.lb2kg(Double.valueOf(tempWeight)));
			newMemberInfo.setWeight_pound(Double.valueOf(tempWeight));
		}

	}
	
	/*
	 * Progress wheel new interface
	 */
	private double waistlineDouble;
	/**
	 * Builds a centimetre waist from the picker's two parts and checks its range on a metre-style
	 * number. Parts 0 and 80 give 0.80, inside 0.4 to 2, and store 80 cm. Parts 1 and 5 give 1.05
	 * and 105 cm. Parts 0 and 30 give 0.30, so the waist falls back to defaultWaist. The inch
	 * value is always derived from the centimetre one.
	 */
	public void progressWaistlineByCM() {
		String waistStr = "" + mIntWaist + String.format("%02d", cmIntWaist);
		waistlineDouble = Double.parseDouble(mIntWaist + "." + String.format("%02d", cmIntWaist));
		if (waistlineDouble < 0.4 || waistlineDouble > 2) {
			mIntWaist = 0;
			cmIntWaist = defaultWaist;
			waistStr = "" + mIntWaist + String.format("%02d", cmIntWaist);
			tvWaistline.setText(waistStr
					+ " cm");
		}
		// A zero metre part is dropped, so the text reads "80 cm" rather than "080 cm".
		if (mIntWaist == 0) {
			waistStr = String.format("%02d", cmIntWaist);
		}
		tvWaistline.setText(waistStr + " cm");
		newMemberInfo.setWaist(Double.valueOf(waistStr));
		newMemberInfo.setWaist_inch(UnitConverUtil.cm2in(Double.valueOf(waistStr)));
		Util.setColorStringInTextView(tvWaistline, Color.BLACK, Util.Units);
	}
	
	/*
	 * Progress wheel new interface
	 */
	public void progreWaistline(){
		// Joins the integer part to the waistItem entry at cmIntWaist, and the result must parse
		// as a number. Outside 15.8 to 78.7 inches, the inherited resetWaistline picks new indices
		// and the value is rebuilt from them. The centimetre field is then derived from the inch
		// value.
		String waistStr  = mIntWaist+waistItem[cmIntWaist];
		waistlineDouble = Double.parseDouble(waistStr);
		if(waistlineDouble < 15.8 || waistlineDouble > 78.7){
			super.resetWaistline();
			waistlineDouble = Double.parseDouble(mIntWaist+waistItem[cmIntWaist]);
			tvWaistline.setText(waistlineDouble + " inch");
		}
		tvWaistline.setText( waistlineDouble+ " inch");
		newMemberInfo.setWaist_inch(waistlineDouble);
		newMemberInfo.setWaist(UnitConverUtil.in2cm(waistlineDouble));
		Util.setColorStringInTextView(tvWaistline, Color.BLACK, Util.Units);
	}


	/*
	 * Progress wheel new interface
	 */
	public void progressYMH() {
		// Turns the picked date into yyyy-MM-dd, so 1990, 3, 7 becomes "1990-03-07", and shows it.
		// If the date lies after now, reSetDate changes yearInt, monthInt and dayInt before the
		// string is rebuilt. The deprecated Date constructor counts years from 1900 and months
		// from 0, hence the two offsets.
		String saveDateStr = yearInt + "-" + String.format("%02d", monthInt)
				+ "-" + String.format("%02d", dayInt);
		tvBirthday.setText(BloodListAdapter.adjustDate(
				this, saveDateStr));
		
		@SuppressWarnings("deprecation")
		Date saveDate = new Date(yearInt - 1900, monthInt - 1, dayInt);
		if (saveDate.compareTo(new Date()) > 0) {
			super.reSetDate();
			saveDateStr = yearInt + "-" + String.format("%02d", monthInt)
					+ "-" + String.format("%02d", dayInt);
			tvBirthday.setText(BloodListAdapter.adjustDate(
					this, saveDateStr));
		} 
		newMemberInfo.setBirthday(AddMemberActivity.reverseAdjustDate(this,saveDateStr));
	}

	/*
	 * Progress wheel new interface
	 */
	private double heightDouble;

	/**
	 * Builds the height from the picker parts. In metres, mInt 1 and cmInt 5 give "1.05", which is
	 * stored as 1.05 m with feet derived. In feet, mInt 5 and cmInt 7 mean 5 ft 7 in: the inches
	 * are converted to feet and added, and metres are derived from that sum. resetHeight receives
	 * the joined number in either unit.
	 */
	public void progreMCM() {
		String heightStr = mInt + "." + String.format("%02d", cmInt);
		heightDouble = Double.parseDouble(heightStr);
		super.resetHeight(heightDouble);
		if (curHeightUnit.equals("m")) {
			tvHeight.setText(mInt + "." + String.format("%02d", cmInt));
		} else {
			tvHeight.setText("" + mInt + " ft" + cmInt);
		}
		Util.setColorStringInTextView(tvHeight, Color.BLACK, Util.Units);

		if (curHeightUnit.equals("m")) {
			newMemberInfo.setHeight(heightDouble);
			newMemberInfo.setHeight_ft(UnitConverUtil.m2ft(heightDouble));
		} else {
			double tempHeight = Double.valueOf(mInt) + UnitConverUtil.in2ft(Double.valueOf(cmInt));
			double mHeight = UnitConverUtil.ft2m(tempHeight);
			newMemberInfo.setHeight(mHeight);
			newMemberInfo.setHeight_ft(tempHeight);
		}
	}

	// 选择年月日
	protected void setBirthday() {
		// The picker uses 0-based months, so it gets monthInt - 1, and the callback adds 1 back
		// before progressYMH stores the date.
		DatePickerFragment datePicker = new DatePickerFragment();
		datePicker.init(new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				yearInt = year;
				monthInt = monthOfYear + 1;
				dayInt = dayOfMonth;
				progressYMH();
			}

		}, yearInt, monthInt - 1, dayInt);
		datePicker.show(getSupportFragmentManager(), "datePicker");
	}

	/**
	 * Opens the attribute picker at the given integer and decimal positions; the choice comes back
	 * through onAttrSet.
	 */
	private void setAttr(AttrPickerDialog.AttrType type, int integer, int decimal) {
		AttrPickerFragment attrPicker = new AttrPickerFragment();
		attrPicker.init(type, onAttrSet, integer, decimal);
		attrPicker.show(getSupportFragmentManager(), "attrPicker");
	}

	/**
	 * Copies the picked parts into the wheel fields so the next picker opens in the same place,
	 * then updates the text and newMemberInfo. Height and waist hand off to progreMCM,
	 * progressWaistlineByCM or progreWaistline, which rewrite the text. Weight is parsed back from
	 * its own text by saveWeight.
	 */
	private AttrPickerDialog.OnAttrSetListener onAttrSet = new AttrPickerDialog.OnAttrSetListener() {
		public void onAttrSet(AttrPickerDialog.AttrType attr_type, int integer, int decimal, String l, String r) {
			if (attr_type == AttrPickerDialog.AttrType.HeightMeter || attr_type == AttrPickerDialog.AttrType.HeightFT) {
				// 身高
				mInt = integer;
				cmInt = decimal;
				if (attr_type == AttrPickerDialog.AttrType.HeightMeter) {
					tvHeight.setText(mInt + "." + String.format("%02d", cmInt) + "m");
					tvHeightUnit.setText(" m");
				} else if (attr_type == AttrPickerDialog.AttrType.HeightFT) {
					tvHeight.setText(mInt + "ft" + cmInt + "in");
					tvHeightUnit.setText(" in");
				}
				Util.setColorStringInTextView(tvHeight, Color.BLACK, Util.Units);
				progreMCM();
			} else if (attr_type == AttrPickerDialog.AttrType.WeightKG || attr_type == AttrPickerDialog.AttrType.WeightLB) {
				kgInt = integer;
				gInt = decimal;

				if (attr_type == AttrPickerDialog.AttrType.WeightKG) {
					// The decimal is joined after a dot, so kgInt 60 and gInt 5 read as 60.5.
					// Above 300 kg the decimal is dropped, so 300.5 becomes 300.0.
					if (Double.valueOf(kgInt + "." + gInt) > 300) {
						gInt = 0;
					}
					tvWeight.setText(kgInt + "." + gInt);
					tvWeightUnit.setText(" kg");
				} else if (attr_type == AttrPickerDialog.AttrType.WeightLB) {
					// Above 661.5 lb the decimal is forced to 5, so 661.7 becomes 661.5.
					if (Double.valueOf(kgInt + "." + gInt) > 661.5) {
						gInt = 5;
					}
					tvWeight.setText(kgInt + "." + gInt);
					tvWeightUnit.setText(" lb");
				}
				// saveWeight reads the text just set, so the clamped value is the one stored.
				saveWeight(tvWeight.getText().toString().trim());
			} else if (attr_type == AttrPickerDialog.AttrType.WaistlineMeter) {
				mIntWaist = integer;
				cmIntWaist = decimal;
				progressWaistlineByCM();
			} else if(attr_type == AttrPickerDialog.AttrType.WaistlineINCH){
				mIntWaist = integer;
				cmIntWaist = decimal;
				progreWaistline();
			}
		}
	};

	/**
	 * Validates the current step, stores what it collected and advances stepID by one. Step 1 does
	 * not advance here: it stores the credentials with a new family id and sends a username check,
	 * and the MSG_NAME_NOT_USED reply moves to step 2. Step 5 has nothing to check.
	 */
	View.OnClickListener nextListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (stepID) {
			case 1:
				if (checkDataStep1()) {
					newFamilyInfo.setFamilyId(UUIDGenerator.getUUID());
					newFamilyInfo.setPassword(md5pwd);
					newFamilyInfo.setUsername(userName);
					btnCheckFlag = true;
					mDialogUtil.showLoadingDialog(SignUpActivity.this);
					networkService.existUsername(userName);
				}
				break;
			case 2:
				if (checkDataStep2()) {
					newMemberInfo.setName(name);
					if (gender) {
						newMemberInfo.setSex(1);
					} else {
						newMemberInfo.setSex(0);
					}

					stepID = 3;
					initStep3();
				}

				break;
			case 3:
				if (checkDataStep3()) {
					newMemberInfo.setBirthday(AddMemberActivity.reverseAdjustDate(SignUpActivity.this,dateOfBirth));
					stepID = 4;
					initStep4();
				}
				break;
			case 4:
				if (checkDataStep4()) {
					// These unit texts come straight from the labels, so they keep their leading
					// space, such as " kg".
					newMemberInfo.setHeightUnit(heightUnit);
					newMemberInfo.setWeightUnit(weightUnit);
					stepID = 5;
					initStep5();
				}
				break;
			case 5:
				stepID = 6;
				initStep6();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Shared by every Previous button and by the title bar's back button.
	 */
	View.OnClickListener backListener = new View.OnClickListener() {
		public void onClick(View v) {
			backEvent();
		}
	};

	/**
	 * 选择身高
	 */
	protected void setHeight() {
		// The picker type follows curHeightUnit.
		if (curHeightUnit.equals("m")) {
			setAttr(AttrPickerDialog.AttrType.HeightMeter, mInt, cmInt);
		} else {
			setAttr(AttrPickerDialog.AttrType.HeightFT, mInt, cmInt);
		}
	}

	/**
	 * 选择体重
	 */
	protected void setWeight() {
		// The picker type follows curWeightUnit; kgInt and gInt hold the last value in either
		// unit.
		if (curWeightUnit.equals("kg")) {
			setAttr(AttrPickerDialog.AttrType.WeightKG, kgInt, gInt);
		} else {
			setAttr(AttrPickerDialog.AttrType.WeightLB, kgInt, gInt);
		}
	}

	/**
	 * 选择腰围
	 */
	protected void setWaistline() {
		// The waist follows the height unit: metric height gives a centimetre waist picker, and
		// anything else gives inches.
		if (curHeightUnit.equals("m")) {
			setAttr(AttrPickerDialog.AttrType.WaistlineMeter, mIntWaist, cmIntWaist);
		} else {
			setAttr(AttrPickerDialog.AttrType.WaistlineINCH, mIntWaist, cmIntWaist);
		}
	}

	@Override
	protected void onPause() {
		// Closes any dialog that DialogUtil still holds before the activity leaves the foreground.
		super.onPause();

		DialogUtil.dismissDialog();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the step counters, snapshots of both info objects, and the plain username and
		// password; onCreate reads them back under the same keys. tran2Sfamily and tran2Smember
		// copy only the fields they list, so others, such as memberId, uid or accessToken, are not
		// carried across.
		super.onSaveInstanceState(outState);
		sFamily = tran2Sfamily(newFamilyInfo);
		sMember = tran2Smember(newMemberInfo);
		outState.putInt("stepid", stepID);
		outState.putInt("stepIded", stepIDed);
		outState.putParcelable("member", sMember);
		outState.putParcelable("family", sFamily);
		outState.putString("username", userName);
		outState.putString("psw", password);
	}

	/**
	 * Copies field by field into the parcelable form. tran2Lmember repeats the same field list in
	 * reverse, so the two lists must change together.
	 */
	private SMember tran2Smember(LMemberInfo member) {
		SMember smember = new SMember();
		smember.setName(member.getName());
		smember.setFamilyId(member.getFamilyId());
		smember.setBirthday(member.getBirthday());
		smember.setSex(member.getSex());
		smember.setHeight(member.getHeight());
		smember.setHeight_ft(member.getHeight_ft());
		smember.setWeight(member.getWeight());
		smember.setWeight_pound(member.getWeight_pound());
		smember.setWeightGoal(member.getWeightGoal());
		smember.setWeightGoal_pound(member.getWeightGoal_pound());
		smember.setFacePicture(member.getFacePicture());
		smember.setWaist(member.getWaist());
		smember.setWaist_inch(member.getWaist_inch());
		smember.setWeeklyWalkingGoal(member.getWeeklyWalkingGoal());
		return smember;
	}

	/**
	 * Reverse of tran2Smember over the same fields.
	 */
	private LMemberInfo tran2Lmember(SMember member) {
		LMemberInfo smember = new LMemberInfo();
		smember.setName(member.getName());
		smember.setFamilyId(member.getFamilyId());
		smember.setBirthday(member.getBirthday());
		smember.setSex(member.getSex());
		smember.setHeight(member.getHeight());
		smember.setHeight_ft(member.getHeight_ft());
		smember.setWeight(member.getWeight());
		smember.setWeight_pound(member.getWeight_pound());
		smember.setWeightGoal(member.getWeightGoal());
		smember.setWeightGoal_pound(member.getWeightGoal_pound());
		smember.setFacePicture(member.getFacePicture());
		smember.setWaist(member.getWaist());
		smember.setWaist_inch(member.getWaist_inch());
		smember.setWeeklyWalkingGoal(member.getWeeklyWalkingGoal());
		return smember;
	}

	/**
	 * Copies the units, id, password, pending-sync flag and username; tran2Lfamily copies the same
	 * set back.
	 */
	private SFamily tran2Sfamily(LFamilyInfo family) {
		SFamily sfamily = new SFamily();
		sfamily.setBpUnit(family.getBpUnit());
		sfamily.setFamilyId(family.getFamilyId());
		sfamily.setHeightUnit(family.getHeightUnit());
		sfamily.setPassword(family.getPassword());
		sfamily.setPendingSync(family.getPendingSync());
		sfamily.setUsername(family.getUsername());
		sfamily.setWeightUnit(family.getWeightUnit());
		return sfamily;
	}

	private LFamilyInfo tran2Lfamily(SFamily family) {
		LFamilyInfo sfamily = new LFamilyInfo();
		sfamily.setBpUnit(family.getBpUnit());
		sfamily.setFamilyId(family.getFamilyId());
		sfamily.setHeightUnit(family.getHeightUnit());
		sfamily.setPassword(family.getPassword());
		sfamily.setPendingSync(family.getPendingSync());
		sfamily.setUsername(family.getUsername());
		sfamily.setWeightUnit(family.getWeightUnit());
		return sfamily;
	}

	/**
	 * Toggles the soft keyboard once, 500 ms later, on the Timer's own thread. The task cancels
	 * its timer, so that thread ends after the single run. Because this is a toggle, a keyboard
	 * that is already showing would be hidden.
	 */
	private void openKeyboard() {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
	        @Override
	        public void run() {
	        	InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
	        	inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
	        	timer.cancel();
	        }  
	    }, 500); 
	}
	
	/**
	 * 提示时间超时的dialog
	 */
	private void showTimeOutDialog() {
		// Single-button error dialog, reached through the TIME_OUT message after three consecutive
		// failures.
		Button btn = dialogUtil.showDialogSingleBtn(SignUpActivity.this,
				R.string.io_error, R.string.dialog_ok);
		btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				DialogUtil.dismissDialog();
			}
		});
	}
	

	/**
	 * Hides the keyboard tied to the given field's window. Any exception, such as one from a null
	 * field, is printed and ignored.
	 */
	private void closeKeyboard(EditText et){
		try {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	@Override
	public boolean onEventExcuse(Event event) {
		DialogUtil.dismissDialog();
		if (!event.getType().equals(NConstants.getErrorRequestType("REQUEST_LOGIN"))
				&& !event.getType().equals(NConstants.getErrorRequestType("REQUEST_REGISTERFAMILYACCOUNT"))) {
			mRespErr = 0;
		}
		String type = event.getType();
		// Registration replies: 200 saves and logs in, 421 reports the name as taken, 500 shows a
		// toast, 420 does nothing, and any other code shows the failure toast.
		if (type == "REQUEST_REGISTERFAMILYACCOUNT") {
			ResponseObject responseObject = ((NetEvent) event)
					.getResponseObject();
			int responceCode = responseObject.getResponseCode();
			switch (responceCode) {
			case 200:
				Message msg1 = new Message();
				msg1.what = MSG_SUCCESS;
				handler.sendMessage(msg1);
				break;
			case 420:
				break;
			case 421:// username重复
				Message msg2 = new Message();
				msg2.what = MSG_NAME_USED;
				handler.sendMessage(msg2);
				break;
			case 500:
				makeToast(R.string.io_error);
				break;
			default:// 注册失败
				Message msg3 = new Message();
				msg3.what = MSG_FAILD;
				handler.sendMessage(msg3);
				break;
			}
		} else if (type == "REQUEST_EXISTUSERNAME") {
			ResponseObject responseObject = ((NetEvent) event)
					.getResponseObject();
			int responceCode = responseObject.getResponseCode();
			switch (responceCode) {
			case 200:
				// Only the check sent by step 1's Next button advances; a successful check from
				// leaving the username field is ignored.
				if (btnCheckFlag) {
					Message msg = new Message();
					msg.what = MSG_NAME_NOT_USED;
					handler.sendMessage(msg);
				}
				break;
			case 421:
				Message msg = new Message();
				msg.what = MSG_NAME_USED;
				handler.sendMessage(msg);
				break;
			}
			// Cleared after every username reply, whatever its code.
			btnCheckFlag = false;
		}else if(type == "REQUEST_LOGIN"){
			ResponseObject responseObject = ((NetEvent) event)
					.getResponseObject();
			int responceCode = responseObject.getResponseCode();
			switch (responceCode) {
			case 200:
				Message msg = new Message();
				msg.what = MSG_LOGIN_SUCCESS;
				handler.sendMessage(msg);
				break;
			}
		}
		
		
		if (event.getType().equals(NConstants
				.getErrorRequestType("REQUEST_LOGIN"))) {
			mRespErr++;// 应答错误的请求。
			DialogUtil.dismissDialog();
			// On the third consecutive login error the user is sent to MainPageActivity anyway,
			// and the timeout dialog is posted as this activity finishes.
			if (mRespErr >= 3) {
				Intent mIntent = new Intent();
				mIntent.setClass(this, MainPageActivity.class);
				MainPageActivity.editFlag = true;
				startActivity(mIntent);
				finish();
				handler.sendEmptyMessage(TIME_OUT);
			} else {
				networkService.login(userName,md5pwd,sharePreUtil.getMobildId(userName));
			}
		} else if (event.getType().equals(NConstants
				.getErrorRequestType("REQUEST_REGISTERFAMILYACCOUNT"))) {
			// Registration errors resend the same newFamilyInfo and newMemberInfo, so the ids
			// assigned at finish are reused on each retry.
			mRespErr++;
			if (mRespErr >= 3) {
				handler.sendEmptyMessage(TIME_OUT);
			} else {
				networkService.signUpFamily(newFamilyInfo, newMemberInfo);
			}
		}
		return false;
	}
	

}
