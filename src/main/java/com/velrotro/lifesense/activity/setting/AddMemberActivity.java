/*
 * Runs a five-step wizard for adding a family member: name and gender, birthday,
 * height/weight/waist, head photo, then a summary with a finish button. Every step draws into the
 * same static memberInfo, and each initStepN swaps the centre layout, rebinds its views and sets
 * stepID to N, which the next and back listeners read to validate and move. Picker callbacks write
 * both metric and imperial fields so either unit can be shown later. Finishing stores the member
 * locally as pending sync, sends it with networkService, and then lets the first of a server event
 * or a five-second delayed message decide where the user goes next. Step counters and an SMember
 * copy of the member survive recreation through the saved-state bundle.
 */
package com.velrotro.lifesense.activity.setting;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.AddActivity;
import com.velrotro.lifesense.activity.DeviceAdmin.SelectDeviceActivity;
import com.velrotro.lifesense.activity.MainPageActivity;
import com.velrotro.lifesense.adapter.BloodListAdapter;
import com.velrotro.lifesense.control.MyApplication;
import com.velrotro.lifesense.sdk.database.dao.LDeviceInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LDeviceInfo;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.database.vo.SMember;
import com.velrotro.lifesense.sdk.network.event.Event;
import com.velrotro.lifesense.sdk.network.event.EventListener;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.network.event.NetEvent;
import com.velrotro.lifesense.sdk.network.model.ResponseObject;
import com.velrotro.lifesense.sdk.util.DateUtil;
import com.velrotro.lifesense.sdk.util.DialogUtil;
import com.velrotro.lifesense.sdk.util.HeadIconUtil;
import com.velrotro.lifesense.sdk.util.PxUtil;
import com.velrotro.lifesense.sdk.util.RLog;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.sdk.util.UUIDGenerator;
import com.velrotro.lifesense.sdk.util.UnitConverUtil;
import com.velrotro.lifesense.sdk.util.Util;
import com.velrotro.lifesense.sdk.widget.pickers.AttrPickerDialog;
import com.velrotro.lifesense.sdk.widget.pickers.AttrPickerDialog.AttrType;
import com.velrotro.lifesense.sdk.widget.pickers.AttrPickerFragment;
import com.velrotro.lifesense.sdk.widget.pickers.DatePickerFragment;

import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AddMemberActivity extends AddActivity implements EventListener {

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult; the
	 * camera result leads to a second request with CROP_SMALL_PICTURE.
	 */
	private static final int ACTIVITY_PICKLOCAL = 0;
	private static final int ACTIVITY_PICKCAMERA = 1;
	private static final int CROP_SMALL_PICTURE = 4;
	/**
	 * Parsed into imageUri in onCreate; the camera writes its photo here and the crop step reads
	 * from and writes back to the same URI.
	 */
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";

	RelativeLayout rlBirth, rlHeight, rlWeight, rlWaistline;
	Button btnGender, btnPrevious, btnNext, btnOK;
	TextView tvName, tvGender, tvBirth, tvHeight, tvWeight, tvWaistline, tvHeightUnit, tvWeightUnit;

	EditText etName;
	TextView tvSex, tvCreate;
	ImageView ivPhoto, ivStep, ivCamera, ivGallery, ivDelete, ivPhoto5;
	/**
	 * stepID is the step now on screen (1 to 5 once any step is shown). stepIDed counts every
	 * initStep call, forward or back, so stepIDed > stepID means the current step has been visited
	 * before. Both are static, so they outlive a single activity instance; onCreate resets or
	 * restores them.
	 */
	private static int stepID = 0;
	private static int stepIDed = 0;
	String birth;
	String height;
	String weight;
	String waistline;
	String name;
	int gender;
	String heightUnit;
	String weightUnit;

	Bundle saveBundle;
	boolean fromMain = false;
	LMemberInfoDao memberInfoDao;
	/**
	 * Static and shared by all steps, the handler and the save path; initMemberInfo replaces it on
	 * every onCreate.
	 */
	static LMemberInfo memberInfo;
	MyApplication mApplication;
	String curFamilyId;
	SMember smember = null;

	private Button nameBtn;
	private boolean isShownHeight = false;
	private boolean isShownWeight = false;
	private boolean isShownWaistLine = false;
	private boolean isShownWaistline = false;

	private double heightDouble;
	private double waistlineDouble;
	private DialogUtil dialogUtil;

	/**
	 * Index in the gender dialog: 0 is male, 1 is female. checkStep1 turns it into sex 1 or 0
	 * respectively.
	 */
	int chooseWhich = 0;

	String[] ft = new String[2];

	/**
	 * Waist in cm used as the starting value, 80 for male and 70 for female; progressWaistlineByCM
	 * falls back to it when the picked value is out of range.
	 */
	private int defaultWaist = 80;
	/**
	 * 1 lets steps 3 and 5 show the waistline row (together with age of at least 18); 0 hides it.
	 */
	private int languageFlag = 1;
	private SharePreUtil sharePreUtil;

	/* Handler 消息类型 */
	private final int ADD_MEMBER_SUCCESS = 0;
	/**
	 * what codes for the handler: 0 when the server accepted the member, 1 for the delayed local
	 * fallback, 6 when the name is already taken.
	 */
	private final int ADD_MEMBER_LOCAL = 1;
	private final int FLAG_NAME_USED = 6;

	/**
	 * Set by whichever of ADD_MEMBER_SUCCESS or ADD_MEMBER_LOCAL is handled first, so the later
	 * one does nothing and the user is routed only once.
	 */
	private boolean add_flag = false;
	private Button heightBtn;
	private Button weightBtn;

	/**
	 * Created on the thread that builds the activity, so event callbacks post here to show dialogs
	 * and start activities from that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_MEMBER_SUCCESS: /* 成员添加到服务器成功 */
				// The server confirmed the member, so pending sync is cleared and the row updated
				// before routing.
				if (!add_flag) {
					add_flag = true;
					memberInfo.setPendingSync(0);
					memberInfoDao.update(memberInfo);
					// If the family already has devices the user is asked whether to bind the new
					// member; otherwise the device selection screen opens directly.
					List<LDeviceInfo> devices = LDeviceInfoDao.getInstance().findLDeviceInfoByfamilyId(curFamilyId);
					if (devices != null && devices.size() > 0) {
						// 家庭下已有设备，询问是否绑定该成员
						DialogUtil.dismissDialog();
						String content = getString(R.string.bind_user) + "'" + memberInfo.getName() + "'?";
						// Button 0 returns to MainPageActivity, button 1 opens SettingActivity;
						// both close this wizard.
						List<Button> btns = DialogUtil.showDialogTwoBtn(AddMemberActivity.this, content, R.string.dialog_fou, R.string.dialog_shi);
						btns.get(0).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent mIntent = new Intent();
								mIntent.setClass(AddMemberActivity.this, MainPageActivity.class);
								startActivity(mIntent);
								finish();
							}
						});
						btns.get(1).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent mIntent = new Intent();
								mIntent.setClass(AddMemberActivity.this, SettingActivity.class);
								startActivity(mIntent);
								finish();
							}
						});
					} else {
						/* 如果没有设备直接跳转到绑定设备界面 */
						Intent mIntent = new Intent();
						mIntent.setClass(AddMemberActivity.this, SelectDeviceActivity.class);
						startActivity(mIntent);
						finish();
					}

				}
				break;
			case ADD_MEMBER_LOCAL:
				if (!add_flag) {
					add_flag = true;
					// Reached five seconds after finish if no server success came first; the
					// member stays stored with pending sync 1 and routing is done by checkDevice.
					checkDevice();
				}
				break;
			case FLAG_NAME_USED:
				showNameExistDialog();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharePreUtil = new SharePreUtil(this);
		// The stored flag is cleared right after reading, so only the first creation after it was
		// set starts a fresh wizard; later recreations restore from the bundle.
		boolean fromMain = sharePreUtil.getAddMenber();
		sharePreUtil.putAddMenber(false);
		saveBundle = savedInstanceState;
		mApplication = (MyApplication) getApplication();
		Log.e("add生命周期", "-fromMain-:" + fromMain);

		if (!fromMain) {
			// Recreated by the system: member data and both step counters come back from
			// onSaveInstanceState.
			if (savedInstanceState != null) {
				smember = savedInstanceState.getParcelable("member");
				stepID = savedInstanceState.getInt("stepid");
				stepIDed = savedInstanceState.getInt("stepIded");
			} else {
				Log.e("add生命周期", "onCreate:");
			}
		} else {
			// Fresh start: no restored member and both counters at zero, so the switch below shows
			// step 1.
			smember = null;
			stepID = 0;
			stepIDed = 0;
		}

		if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
			languageFlag = 0;
		} else if (Locale.getDefault() == Locale.SIMPLIFIED_CHINESE) {
			languageFlag = 1;
		}
		dialogUtil = DialogUtil.instance();
		// getFamilyId must run before initMemberInfo because a new member is given curFamilyId.
		initDao();
		getFamilyId();
		initMemberInfo();

		// The counters are stepped back by one because the initStep call below adds one again.
		// Example: saved stepID 3 and stepIDed 5 become 2 and 4, case 2 calls initStep3, which
		// sets them back to 3 and 5.
		if (stepID != 0) {
			stepID--;
		}
		if (stepIDed != 0) {
			stepIDed--;
		}
		switch (stepID) {
		case 0:
			initStep1();
			break;
		case 1:
			initStep2();
			break;
		case 2:
			initStep3();
			break;
		case 3:
			initStep4();
			break;
		case 4:
			initStep5();
			break;
		default:
			break;
		}
		imageUri = Uri.parse(IMAGE_FILE_LOCATION);
		// Registers for the save-member response that onEventExcuse handles.
		EventManager.getInstance(this).regeditResponse(this, "REQUEST_SAVEMEMBER");
	}

	/**
	 * 检查家庭下是否已有设备，有则询问是否绑定，否则进入选择设备界面
	 */
	private void checkDevice() {
		// Same routing as the handler's success branch, but the member's pending sync flag is left
		// unchanged.
		List<LDeviceInfo> devices = LDeviceInfoDao.getInstance().findLDeviceInfoByfamilyId(curFamilyId);
		if (devices != null && devices.size() > 0) {

			// 家庭下已有设备，询问是否绑定该成员
			DialogUtil.dismissDialog();
			String content = getString(R.string.bind_user) + "'" + memberInfo.getName() + "'?";
			List<Button> btns = DialogUtil.showDialogTwoBtn(AddMemberActivity.this, content, R.string.dialog_fou, R.string.dialog_shi);
			btns.get(0).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent();
					mIntent.setClass(AddMemberActivity.this, MainPageActivity.class);
					startActivity(mIntent);
					finish();
				}
			});
			btns.get(1).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent();
					mIntent.setClass(AddMemberActivity.this, SettingActivity.class);
					startActivity(mIntent);
					finish();
				}
			});
		} else {
			/* 如果没有设备直接跳转到绑定设备界面 */
			Intent mIntent = new Intent();
			mIntent.setClass(AddMemberActivity.this, SelectDeviceActivity.class);
			startActivity(mIntent);
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// initCurUnit runs first because initWheelData reads curHeightUnit and curWeightUnit.
		super.initCurUnit();
		initWheelData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the bitmap decoded in the crop path of onActivityResult.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		saveBundle = null;
	}

	@Override
	public void onBackPressed() {
		// Any open picker wheel is closed before stepping back one page.
		dissmissWheel();
		backEvent();
	}

	@Override
	protected void initUI() {
		super.initUI();
		setTopText(R.string.add_member);
		setRightButton(R.drawable.selector_btn_next, View.VISIBLE, nextListener);
		setLeftButton(R.drawable.selector_back, View.VISIBLE, backListener);
	}

	View.OnClickListener nextListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// After initStepN, stepID equals N, so case N validates step N and opens step N+1.
			// Step 5 has no case because initStep5 hides the right button and finishing uses
			// btn_finish.
			switch (stepID) {
			case 1:
				if (checkStep1())
					initStep2();
				break;
			case 2:
				if (checkStep2())
					initStep3();
				break;
			case 3:
				if (checkStep3())
					initStep4();
				break;
			case 4:
				if (checkStep4())
					initStep5();
				break;
			default:
				break;
			}
		}
	};

	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			backEvent();
		}
	};

	private void getFamilyId() {
		sharePreUtil = new SharePreUtil(this);
		curFamilyId = sharePreUtil.getFamilyId();
	}

	public void initMemberInfo() {
		// A member restored from the bundle is rebuilt; otherwise defaults are filled in, each
		// measurement in both unit systems.
		if (smember != null) {
			memberInfo = tran2Lmember(smember);
		} else {
			memberInfo = new LMemberInfo();
			memberInfo.setFamilyId(curFamilyId);
			memberInfo.setBirthday("1980-01-01");
			memberInfo.setSex(1);

			memberInfo.setHeight(1.60);
			memberInfo.setHeight_ft(UnitConverUtil.m2ft(1.60));
			memberInfo.setWeight(60);
			memberInfo.setWeight_pound(UnitConverUtil.kg2lb(60.0));
			memberInfo.setWeightGoal(0.0);
			memberInfo.setWeightGoal_pound(0.0);
			memberInfo.setFacePicture("Default_Image");
			memberInfo.setWaist(80.0);
			memberInfo.setWaist_inch(UnitConverUtil.cm2in(80.0));
			memberInfo.setWeeklyWalkingGoal(42000);
		}
		memberInfoDao = LMemberInfoDao.getInstance();
	}

	/**
	 * Splits the stored values into the integer and fractional parts the pickers start at.
	 * Example: height 1.60 m gives mInt (int)16.0/10 = 1 and cmInt (int)160.0%100 = 60; 5.5 ft
	 * gives 66 inches, so mInt 5 and cmInt 6; 60.0 kg gives kgInt 60 and gInt 0.
	 */
	public void initWheelData() {
		if (curHeightUnit.equals("m")) {
			mInt = (int) (memberInfo.getHeight() * 10) / 10;
			cmInt = (int) (memberInfo.getHeight() * 100) % 100;
		} else {
			mInt = (int) (memberInfo.getHeight_ft() * 12) / 12;
			cmInt = (int) (memberInfo.getHeight_ft() * 12) % 12;
		}

		if (curWeightUnit.equals("kg")) {
			kgInt = (int) (memberInfo.getWeight() * 10) / 10;
			gInt = (int) (memberInfo.getWeight() * 10) % 10;
		} else {
			kgInt = (int) (memberInfo.getWeight_pound() * 10) / 10;
			gInt = (int) (memberInfo.getWeight_pound() * 10) % 10;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_finish:
			// A new UUID and a millisecond update time are assigned, and pending sync 1 marks the
			// row as not yet on the server.
			memberInfo.setFamilyId(curFamilyId);
			memberInfo.setMemberId(UUIDGenerator.getUUID());
			memberInfo.setUpdateTime(System.currentTimeMillis() + "");
			memberInfo.setPendingSync(1);// 待同步

			if (memberInfoDao.findLMemInfoById(memberInfo.getMemberId()) == null) {
				memberInfoDao.add(memberInfo);
			}
			// The network result arrives later in onEventExcuse; the delayed ADD_MEMBER_LOCAL
			// message routes the user anyway if it does not arrive within five seconds.
			networkService.saveMember(memberInfo, true);
			new DialogUtil().showLoadingDialog(AddMemberActivity.this);

			Message msg = new Message();
			msg.what = ADD_MEMBER_LOCAL;
			handler.sendMessageDelayed(msg, 5000);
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
		case R.id.iv_camera:
			Log.w("", "takephoto1");
			Log.w("", "takephoto");
			// The camera writes to imageUri instead of returning data; onActivityResult then
			// starts a crop on that URI.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, ACTIVITY_PICKCAMERA);
			break;
		case R.id.iv_gallary:
			Intent i = new Intent();
			i.setType("image/*");
			i.setAction(Intent.ACTION_GET_CONTENT);
			i.setType("image/*");
			// These extras ask the picker to crop to 200 by 200 and return the bitmap in the
			// "data" extra, which the ACTIVITY_PICKLOCAL branch reads.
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

			break;
		default:
			break;
		}
	}

	private void initStep1() {
		stepID = 1;
		stepIDed += 1;
		// setCenterView replaces the page content, so every view reference used on this page is
		// looked up again.
		setCenterView(R.layout.activity_signup1);

		ivStep = (ImageView) findViewById(R.id.iv_step);
		btnGender = (Button) findViewById(R.id.btn_gender);
		btnGender.setVisibility(View.VISIBLE);
		tvSex = (TextView) findViewById(R.id.tv_view_sex);
		tvSex.setVisibility(View.VISIBLE);
		etName = (EditText) findViewById(R.id.et_name);
		btnPrevious = (Button) findViewById(R.id.btn_previous);
		btnNext = (Button) findViewById(R.id.btn_confirm);
		tvCreate = (TextView) findViewById(R.id.tv_create1);
		tvCreate.setVisibility(View.INVISIBLE);

		ivStep.setImageResource(R.drawable.lifesense_newuser_bigdot_bg1);
		btnPrevious.setOnClickListener(backListener);
		btnNext.setOnClickListener(nextListener);

		// Shows the previously entered name when returning to this step.
		String tempName = memberInfo.getName();
		if (!tempName.equals("")) {
			etName.setText(tempName);
		}

		int tempSex = memberInfo.getSex();
		// Sex 0 selects female in the dialog and a 70 cm default waist; any other value selects
		// male and 80 cm.
		if (tempSex == 0) {
			chooseWhich = 1;
			defaultWaist = 70;
			memberInfo.setWaist(defaultWaist);
			tvSex.setText(getResources().getString(R.string.signup_female));
		} else {
			chooseWhich = 0;
			defaultWaist = 80;
			memberInfo.setWaist(defaultWaist);
			tvSex.setText(getResources().getString(R.string.signup_male));
		}

		btnGender.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.instance().showChooseSingleDialog(AddMemberActivity.this, getResources().getString(R.string.signup_choose_gender),
						new String[] { getResources().getString(R.string.signup_male), getResources().getString(R.string.signup_female) },
						getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only the dialog choice and its label change here; memberInfo's
								// sex is written when checkStep1 runs.
								chooseWhich = which;
								if (chooseWhich == 0) {
									tvSex.setText(getResources().getString(R.string.signup_male));
								} else {
									tvSex.setText(getResources().getString(R.string.signup_female));
								}
								dialog.dismiss();
							}
						}, chooseWhich);
			}
		});

	}

	private void initStep2() {
		stepID = 2;
		stepIDed += 1;
		setCenterView(R.layout.activity_signup2);
		rlBirth = (RelativeLayout) findViewById(R.id.rl_birthday);
		ivStep = (ImageView) findViewById(R.id.iv_step);
		tvBirth = (TextView) findViewById(R.id.tv_birthday);
		btnPrevious = (Button) findViewById(R.id.btn_previous);
		btnNext = (Button) findViewById(R.id.btn_confirm);
		tvCreate = (TextView) findViewById(R.id.tv_create1);
		tvCreate.setVisibility(View.INVISIBLE);

		ivStep.setImageResource(R.drawable.lifesense_newuser_bigdot_bg2);
		btnPrevious.setOnClickListener(backListener);
		btnNext.setOnClickListener(nextListener);
		rlBirth.setOnClickListener(this);

		// Loads the stored yyyy-MM-dd birthday into the picker fields; if parsing fails the
		// calendar stays at the current time. monthInt is kept 1-based, so a January birthday
		// gives Calendar.MONTH 0 and monthInt 1.
		String birStr = memberInfo.getBirthday();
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
		tvBirth.setText(DateUtil.dateStrOutputer(AddMemberActivity.this, cal, "", ""));

	}

	private void initStep3() {
		stepID = 3;
		stepIDed += 1;
		setCenterView(R.layout.activity_signup3);
		ivStep = (ImageView) findViewById(R.id.iv_step);
		rlHeight = (RelativeLayout) findViewById(R.id.rl_height);
		rlWeight = (RelativeLayout) findViewById(R.id.rl_weight);
		rlWaistline = (RelativeLayout) findViewById(R.id.rl_waistline);
		tvHeight = (TextView) findViewById(R.id.tv_height);
		tvWeight = (TextView) findViewById(R.id.tv_weight);
		tvWaistline = (TextView) findViewById(R.id.tv_waistline);
		tvHeightUnit = (TextView) findViewById(R.id.tv_height_unit);
		tvWeightUnit = (TextView) findViewById(R.id.tv_weight_unit);
		btnPrevious = (Button) findViewById(R.id.btn_previous);
		btnNext = (Button) findViewById(R.id.btn_confirm);
		tvCreate = (TextView) findViewById(R.id.tv_create1);
		tvCreate.setVisibility(View.INVISIBLE);

		ivStep.setImageResource(R.drawable.lifesense_newuser_bigdot_bg3);
		btnPrevious.setOnClickListener(backListener);

		btnNext.setOnClickListener(nextListener);

		rlHeight.setOnClickListener(this);
		rlWeight.setOnClickListener(this);
		rlWaistline.setOnClickListener(this);
		// The waistline row shows only when languageFlag is 1 and the age is at least 18.
		int userAge = getAge();
		if (languageFlag == 1 && userAge >= 18) {
			rlWaistline.setVisibility(View.VISIBLE);
		} else {
			rlWaistline.setVisibility(View.GONE);
		}
		// isShown is checked after the visibility change so the weight row gets the middle
		// background only when the waist row follows it.
		if (rlWaistline.isShown()) {
			rlWeight.setBackgroundResource(R.drawable.selector_mid);
		}
		/**
		 * 身高：
		 */
		if (stepIDed > stepID) {
			// Reached when this step was visited before, e.g. going forward to step 4 and back
			// makes stepID 3 and stepIDed 5, while a first forward visit gives 3 and 3.
			if (curHeightUnit.equals("m")) {
				if (isShownHeight) {
					tvHeight.setText(String.format("%.2f", memberInfo.getHeight()) + "");
					tvHeightUnit.setText(" m");
				} else {
					tvHeight.setText("");
					tvHeightUnit.setText(" m");
				}
			} else {
				int tempMInt = (int) (memberInfo.getHeight_ft() * 12) / 12;
				int tempCmInt = (int) (memberInfo.getHeight_ft() * 12) % 12;
				if (isShownHeight) {
					tvHeight.setText(tempMInt + " ft" + tempCmInt);
					tvHeightUnit.setText(" in");
				} else {
					tvHeight.setText("");
					tvHeightUnit.setText(" ft");
				}
				Util.setColorStringInTextView(tvHeight, Color.BLACK, Util.Units);
			}

			/**
			 * 体重
			 */
			if (curWeightUnit.equals("kg")) {
				if (isShownWeight) {
					tvWeight.setText((memberInfo.getWeight()) + "");
					tvWeightUnit.setText(" kg");
				} else {
					tvWeight.setText("");
					tvWeightUnit.setText(" kg");
				}
			} else {
				if (isShownWeight) {
					tvWeight.setText(memberInfo.getWeight_pound() + "");
					tvWeightUnit.setText(" lb");
				} else {
					tvWeight.setText("");
					tvWeightUnit.setText(" lb");
				}

			}

			/**
			 * 腰围
			 */
			if (isShownWaistline) {
				if (curHeightUnit.equals("m")) {
					tvWaistline.setText((memberInfo.getWaist()) + " cm");

				} else {
					tvWaistline.setText((memberInfo.getWaist_inch()) + " inch");
				}
			} else {
				if (curHeightUnit.equals("m")) {
					tvWaistline.setText(" cm");

				} else {
					tvWaistline.setText(" inch");
				}
			}
			/*** 将字体和颜色在一个textView中区分开**** */
			Util.setColorStringInTextView(tvWaistline, Color.BLACK, Util.Units);

		} else {

			// First visit: the height and weight texts start empty so that checkStep3 makes the
			// user open both pickers.
			if (curHeightUnit.equals("m")) {
				tvHeight.setText("");
				tvHeightUnit.setText("m");
			} else {
				tvHeight.setText("");
				tvHeightUnit.setText("ft");
			}

			if (curWeightUnit.equals("kg")) {
				/* 第一次点击段不显示 */
				tvWeight.setText("");
				tvWeightUnit.setText("kg");
			} else {
				tvWeight.setText("");
				tvWeightUnit.setText("lb");
			}
			if (curHeightUnit.equals("m")) {
				tvWaistline.setText("cm");
			} else {
				tvWaistline.setText(" inch");
			}

			/*** 将字体和颜色在一个textView中区分开 **** */
			Util.setColorStringInTextView(tvWaistline, Color.BLACK, Util.Units);
		}

	}

	@SuppressLint("DefaultLocale")
	private void initStep4() {
		// The right-hand next button is cleared here; the page's own confirm button moves on.
		stepID = 4;
		stepIDed += 1;
		setCenterView(R.layout.activity_signup4);
		setRightButton(View.VISIBLE);
		ivStep = (ImageView) findViewById(R.id.iv_step);
		ivPhoto = (ImageView) findViewById(R.id.iv_photo);
		ivCamera = (ImageView) findViewById(R.id.iv_camera);
		ivGallery = (ImageView) findViewById(R.id.iv_gallary);
		ivDelete = (ImageView) findViewById(R.id.iv_delete);
		btnPrevious = (Button) findViewById(R.id.btn_previous);
		btnNext = (Button) findViewById(R.id.btn_confirm);

		tvCreate = (TextView) findViewById(R.id.tv_create1);
		tvCreate.setVisibility(View.INVISIBLE);

		ivStep.setImageResource(R.drawable.lifesense_newuser_bigdot_bg4);
		ivCamera.setOnClickListener(this);
		ivGallery.setOnClickListener(this);
		btnPrevious.setOnClickListener(backListener);
		btnNext.setOnClickListener(nextListener);

		// On a first forward visit (stepID equals stepIDed) the face picture is reset to the
		// default; coming back from step 5 keeps the chosen photo because stepIDed is then larger.
		if (stepID >= stepIDed) {
			memberInfo.setFacePicture("Default_Image");
		}
		// "Default_Image" is the marker for no custom photo; the default resource depends on the
		// member, and the image layer is cleared below so it shows through.
		if (memberInfo.getFacePicture().equals("Default_Image")) {
			int resId = HeadIconUtil.getDefaultRes(memberInfo);
			ivPhoto.setBackgroundResource(resId);

		}
		HeadIconUtil.loadHeadImage(this, ivPhoto, memberInfo);

		ViewGroup.LayoutParams layoutParams = ivPhoto.getLayoutParams();
		layoutParams.width = PxUtil.dip2px(this, 80);
		layoutParams.height = PxUtil.dip2px(this, 80);
		ivPhoto.setLayoutParams(layoutParams);
		// The delete button is shown only while a custom picture is set.
		if (!memberInfo.getFacePicture().equals("Default_Image")) {
			ivPhoto.setBackgroundDrawable(null);
			ivDelete.setVisibility(View.VISIBLE);
		} else {
			ivDelete.setVisibility(View.GONE);
			ivPhoto.setImageDrawable(null);
			ivPhoto.setImageBitmap(null);
		}
		ivDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removing the photo restores the marker and clears the picture URL, then draws
				// the default resource again.
				ivPhoto.setImageDrawable(null);
				ivDelete.setVisibility(View.GONE);
				memberInfo.setFacePicture("Default_Image");
				memberInfo.setFacePictureUrl("");
				int resId = HeadIconUtil.getDefaultRes(memberInfo);
				ivPhoto.setBackgroundResource(resId);
			}
		});
	}

	private void initStep5() {
		stepID = 5;
		stepIDed += 1;
		// The summary page only shows memberInfo; the finish button calls onClick with btn_finish.
		setCenterView(R.layout.activity_signup_summary);
		setRightButton(View.GONE);

		ivPhoto5 = (ImageView) findViewById(R.id.iv_gender);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvGender = (TextView) findViewById(R.id.tv_gender);
		tvBirth = (TextView) findViewById(R.id.tv_birth);
		tvHeight = (TextView) findViewById(R.id.tv_height);
		tvWeight = (TextView) findViewById(R.id.tv_weight);
		tvWaistline = (TextView) findViewById(R.id.tv_waistline);
		btnOK = (Button) findViewById(R.id.btn_finish);
		rlWeight = (RelativeLayout) findViewById(R.id.rl_weight);
		rlWaistline = (RelativeLayout) findViewById(R.id.rl_waistline);

		tvName.setText(memberInfo.getName());
		tvBirth.setText(BloodListAdapter.adjustDate(this, memberInfo.getBirthday()));
		int gender = memberInfo.getSex();
		// Sex 1 shows male and 0 shows female; any other value leaves the text unchanged.
		if (gender == 1) {
			tvGender.setText(R.string.signup_male);
		} else if (gender == 0) {
			tvGender.setText(R.string.signup_female);
		}
		/******* weight ********/
		if (curWeightUnit.equals("kg")) {
			tvWeight.setText(memberInfo.getWeight() + " " + curWeightUnit);
		} else {
			tvWeight.setText(memberInfo.getWeight_pound() + " " + curWeightUnit);
		}

		if (curHeightUnit.equals("m")) {
			tvHeight.setText(String.format("%.2f", memberInfo.getHeight()) + " " + curHeightUnit);
		} else {
			// Feet and inches come from height_ft: 5.5 ft gives 66 inches, shown as 5 and 6 with
			// the two unit labels.
			int tempMInt = (int) (memberInfo.getHeight_ft() * 12) / 12;
			int tempCmInt = (int) (memberInfo.getHeight_ft() * 12) % 12;
			tvHeight.setText(tempMInt + " " + curHeightUnit + tempCmInt + " " + curRigHeightUnit);
		}

		/*** 将字体和颜色在一个textView中区分开**** */
		Util.setColorStringInTextView(tvWeight, Color.BLACK, Util.Units);
		Util.setColorStringInTextView(tvHeight, Color.BLACK, Util.Units);
		btnOK.setOnClickListener(this);
		int userAge = getAge();
		RLog.i("", "userAge:" + userAge + ",languageFlag:" + languageFlag);
		// Same waist rule as step 3; without the waist row the weight row takes the single-row
		// background and padding.
		if (languageFlag == 1 && userAge >= 18) {
			rlWeight.setBackgroundResource(R.drawable.selector_mid);
			rlWaistline.setVisibility(View.VISIBLE);
			if (curHeightUnit.equals("m")) {
				tvWaistline.setText(memberInfo.getWaist() + " cm");
			} else {
				tvWaistline.setText(memberInfo.getWaist_inch() + " inch");
			}
			/*** 将字体和颜色在一个textView中区分开**** */

			Util.setColorStringInTextView(tvWaistline, Color.BLACK, Util.Units);
		} else {
			rlWeight.setBackgroundResource(R.drawable.selector_psw);
			rlWeight.setPadding(PxUtil.dip2px(this, 10), 0, PxUtil.dip2px(this, 10), 0);
			rlWaistline.setVisibility(View.GONE);
		}
		if (!memberInfo.getFacePicture().equals("Default_Image")) {
			ivPhoto5.setBackgroundDrawable(null);

			HeadIconUtil.loadHeadImage(this, ivPhoto5, memberInfo);

		} else {
			int resId = HeadIconUtil.getDefaultRes(memberInfo);
			ivPhoto5.setBackgroundResource(resId);
		}

	}

	public void backEvent() {
		// Step 1 closes the wizard; other steps re-create the previous page, which also raises
		// stepIDed.
		switch (stepID) {
		case 1:
			finish();
			break;
		case 2:
			initStep1();
			break;
		case 3:
			initStep2();
			break;
		case 4:
			initStep3();
			break;
		case 5:
			initStep4();
			break;
		default:
			break;
		}
	}

	public void progressWaistlineByCM() {

		// Joins the whole part and a two-digit remainder. Example: mIntWaist 0 and cmIntWaist 85
		// give "085" and 0.85, which lies within 0.4 to 2.0, and the leading zero is then dropped
		// to give 85 cm.
		String waistStr = mIntWaist + String.format("%02d", cmIntWaist);

		waistlineDouble = Double.parseDouble(mIntWaist + "." + String.format("%02d", cmIntWaist));
		// Outside 0.4 to 2.0 the value falls back to the gender default, e.g. 0.30 becomes 0 and
		// 80, shown as 80 cm.
		if (waistlineDouble < 0.4 || waistlineDouble > 2.0) {
			mIntWaist = 0;
			cmIntWaist = defaultWaist;
			waistStr = mIntWaist + String.format("%02d", cmIntWaist);
			tvWaistline.setText(waistStr + " cm");
		}

		if (mIntWaist == 0) {
			waistStr = String.format("%02d", cmIntWaist);
		}
		tvWaistline.setText(waistStr + " cm");
		// The value is stored in cm and converted to inches so both fields stay in step.
		memberInfo.setWaist(Double.valueOf(waistStr));
		memberInfo.setWaist_inch(UnitConverUtil.cm2in(Double.valueOf(waistStr)));
		Util.setColorStringInTextView(tvWaistline, Color.BLACK, Util.Units);

	}

	private Bitmap bitmap = null;
	private Uri imageUri;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("add生命周期", "onActivityResult");
		// Any non-OK result, including a cancelled camera or gallery, shows a toast and leaves the
		// photo unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ACTIVITY_PICKLOCAL:
				if (data != null) {
					// The gallery crop returns the picture in the "data" extra; it is shown and
					// saved through HeadIconUtil, which decides whether the member keeps a custom
					// picture.
					Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
					ivPhoto.setImageBitmap(bitmap);
					ivPhoto.setBackgroundDrawable(null);
					HeadIconUtil.saveImage(getApplicationContext(), bitmap, memberInfo);
					if (!memberInfo.getFacePicture().equals("Default_Image")) {
						ivDelete.setVisibility(View.VISIBLE);
					} else {
						ivDelete.setVisibility(View.GONE);
					}
				}
				break;
			case ACTIVITY_PICKCAMERA:
				// A camera shot is cropped to 200 by 200 into the same URI, and the crop result
				// arrives as CROP_SMALL_PICTURE.
				cropImageUri(imageUri, 200, 200, CROP_SMALL_PICTURE);
				break;
			case CROP_SMALL_PICTURE:
				try {
					if (imageUri != null) {
						Log.w("", "------imageUri: addmember---" + imageUri);
						// Stored in the field so onDestroy can recycle it.
						bitmap = decodeUriAsBitmap(imageUri);
						ivPhoto.setImageBitmap(bitmap);
						ivPhoto.setBackgroundDrawable(null);
						HeadIconUtil.saveImage(getApplicationContext(), bitmap, memberInfo);
						if (!memberInfo.getFacePicture().equals("Default_Image")) {
							ivDelete.setVisibility(View.VISIBLE);
						} else {
							ivDelete.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		} else {
			Toast.makeText(this, "print screen failed!", Toast.LENGTH_SHORT).show();
		}
	}

	private boolean checkStep1() {
		boolean result = false;
		// The trimmed name is written back to the field so the user sees what will be saved.
		name = etName.getText().toString().trim();
		etName.setText(name);
		// Dialog index 0 maps to sex 1 with an 80 cm waist, index 1 to sex 0 with 70 cm.
		if (chooseWhich == 0) {
			gender = 1;
			defaultWaist = 80;
			memberInfo.setWaist(defaultWaist);
		} else {
			gender = 0;
			defaultWaist = 70;
			memberInfo.setWaist(defaultWaist);
		}

		memberInfo.setSex(gender);
		if (!name.equals("")) {
			memberInfo.setName(name);
			memberInfo.setSex(gender);
			/* 判断成员名字是否已经存在 */
			String name = etName.getText().toString().replace("'", "''");
			boolean isExist = memberInfoDao.checkMemberNameUsed(name, curFamilyId);
			if (isExist) {
				// A used name shows the name-exists dialog through the handler and keeps the user
				// on step 1.
				doAfterMemberNameUsed(null);
			} else {
				result = true;
			}
		} else {
			// An empty name shows a one-button prompt and the step stays put.
			nameBtn = dialogUtil.showDialogSingleBtn(AddMemberActivity.this, R.string.enter_name, R.string.confirm);

			nameBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogUtil.dismissDialog();
				}
			});
		}
		return result;
	}

	private boolean checkStep2() {
		boolean result = true;
		// The displayed birthday is in the device's date format, so it is converted back to
		// yyyy-MM-dd before storing. This step always passes.
		birth = tvBirth.getText().toString().trim();
		memberInfo.setBirthday(reverseAdjustDate(this, birth));
		return result;
	}

	private boolean checkStep3() {
		boolean result = false;
		// Empty texts are checked in order height, weight, then waist when its row is visible; the
		// first empty one shows its prompt and fails the step.
		height = mInt + "." + cmInt;
		weight = kgInt + "." + gInt;
		heightUnit = tvHeightUnit.getText().toString().trim();
		weightUnit = tvWeightUnit.getText().toString().trim();

		if (tvHeight.getText().toString().equals("")) {
			heightBtn = dialogUtil.showDialogSingleBtn(AddMemberActivity.this, R.string.enter_height, R.string.confirm);

			heightBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogUtil.dismissDialog();
				}
			});
		} else if (tvWeight.getText().toString().equals("")) {
			weightBtn = dialogUtil.showDialogSingleBtn(AddMemberActivity.this, R.string.enter_weight, R.string.confirm);

			weightBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogUtil.dismissDialog();
				}
			});
		} else if (rlWaistline.isShown()) {
			if (tvWaistline.getText().toString().trim().equals("inch") || tvWaistline.getText().toString().trim().equals("cm")) {
				Button weightBtn = dialogUtil.showDialogSingleBtn(AddMemberActivity.this, R.string.enter_waistline, R.string.confirm);

				weightBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtil.dismissDialog();
					}
				});
			} else {
				// Units are saved only when every required field has a value.
				memberInfo.setHeightUnit(heightUnit);
				memberInfo.setWeightUnit(weightUnit);
				result = true;
			}
		} else {
			memberInfo.setHeightUnit(heightUnit);
			memberInfo.setWeightUnit(weightUnit);
			result = true;
		}
		return result;
	}

	private boolean checkStep4() {
		// The photo is optional, so this step always passes.
		boolean result = true;
		return result;
	}

	protected void setBirthday() {
		DatePickerFragment datePicker = new DatePickerFragment();
		// DatePicker months are 0-based, hence monthInt - 1 going in and monthOfYear + 1 coming
		// back.
		datePicker.init(new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				yearInt = year;
				monthInt = monthOfYear + 1;
				dayInt = dayOfMonth;
				progressYMH();
			}
		}, yearInt, monthInt - 1, dayInt);
		datePicker.show(getSupportFragmentManager(), "datePicker");
	}

	private void setAttr(AttrPickerDialog.AttrType type, int integer, int decimal) {
		// All attribute pickers share onAttrSet, which tells them apart by type.
		AttrPickerFragment attrPicker = new AttrPickerFragment();
		attrPicker.init(type, onAttrSet, integer, decimal);
		attrPicker.show(getSupportFragmentManager(), "attrPicker");
	}

	protected void setHeight() {
		if (curHeightUnit.equals("m")) {
			setAttr(AttrPickerDialog.AttrType.HeightMeter, mInt, cmInt);
		} else {
			setAttr(AttrPickerDialog.AttrType.HeightFT, mInt, cmInt);
		}
	}

	protected void setWeight() {
		if (curWeightUnit.equals("kg")) {
			setAttr(AttrPickerDialog.AttrType.WeightKG, kgInt, gInt);
		} else {
			setAttr(AttrPickerDialog.AttrType.WeightLB, kgInt, gInt);
		}
	}

	protected void setWaistline() {
		if (curHeightUnit.equals("m")) {
			setAttr(AttrPickerDialog.AttrType.WaistlineMeter, mIntWaist, cmIntWaist);
		} else {
			setAttr(AttrPickerDialog.AttrType.WaistlineINCH, mIntWaist, cmIntWaist);
		}
	}

	private AttrPickerDialog.OnAttrSetListener onAttrSet = new AttrPickerDialog.OnAttrSetListener() {

		@Override
		public void onAttrSet(AttrType type, int value1, int value2, String unit1, String unit2) {

			// Height from either unit is shown and then passed to progreMCM, which also stores it.
			if (type == AttrType.HeightMeter || type == AttrType.HeightFT) {
				mInt = value1;
				cmInt = value2;

				if (type == AttrType.HeightMeter) {
					tvHeight.setText(mInt + "." + String.format("%02d", cmInt) + "m");
					tvHeightUnit.setText(" m");
				} else if (type == AttrType.HeightFT) {
					tvHeight.setText(mInt + "ft" + cmInt + "in");
					tvHeightUnit.setText(" in");
				}

				Util.setColorStringInTextView(tvHeight, Color.BLACK, Util.Units);
				progreMCM();
			} else if (type == AttrType.WeightKG || type == AttrType.WeightLB) {
				kgInt = value1;
				gInt = value2;
				if (type == AttrType.WeightKG) {
					// Above 300 kg the decimal is dropped, e.g. 300.5 becomes 300.0.
					if (Double.valueOf(kgInt + "." + gInt) > 300) {
						gInt = 0;
					}
					tvWeight.setText(kgInt + "." + gInt);
					tvWeightUnit.setText(" kg");
				} else if (type == AttrType.WeightLB) {
					// Above 661.5 lb the decimal is set to 5, e.g. 661.9 becomes 661.5.
					if (Double.valueOf(kgInt + "." + gInt) > 661.5) {
						gInt = 5;
					}
					tvWeight.setText(kgInt + "." + gInt);
					tvWeightUnit.setText(" lb");
				}

				saveWeight();
			} else if (type == AttrType.WaistlineMeter) {
				mIntWaist = value1;
				cmIntWaist = value2;
				progressWaistlineByCM();
			} else if (type == AttrType.WaistlineINCH) {
				mIntWaist = value1;
				cmIntWaist = value2;
				progreWaistline();
			}
		}
	};

	public void saveHeight() {
		// Metric: integer and fraction parts are joined, e.g. 1 and 72 give 1.72 m, then converted
		// to feet. Imperial: 5 ft 6 in gives 5 + 6/12 = 5.5 ft, then converted to metres.
		if (curHeightUnit.equals("m")) {
			height = "";
			height = mInt + "." + String.format("%02d", cmInt);
			memberInfo.setHeight(Double.parseDouble(height));
			double ftHeight = UnitConverUtil.m2ft(Double.valueOf(height));
			memberInfo.setHeight_ft(ftHeight);
		} else {
			double temp = Double.valueOf(mInt) + (Double.valueOf(cmInt) / 12);
			memberInfo.setHeight_ft(temp);
			memberInfo.setHeight(UnitConverUtil.ft2m(temp));
		}
	}

	public void saveWeight() {
		// The picked value is stored in the current unit and converted into the other, e.g. 65 and
		// 3 give 65.3 kg and its pound value.
		weight = kgInt + "." + gInt;
		if (weight != null && !weight.equals("")) {
			if (curWeightUnit.equals("kg")) {
				memberInfo.setWeight(Double.parseDouble(weight));
				double lbWeight = UnitConverUtil.kg2lb(Double.parseDouble(weight));

				memberInfo.setWeight_pound(lbWeight);

			} else {
				memberInfo.setWeight_pound(Double.parseDouble(weight));

				double kgWeight = UnitConverUtil.lb2kg(Double.parseDouble(weight));
				memberInfo.setWeight(kgWeight);
			}
		}
	}

	public void progressYMH() {
		// The picked date is shown in the device's format; the deprecated Date constructor needs
		// year minus 1900 and a 0-based month.
		String saveDateStr = yearInt + "-" + String.format("%02d", monthInt) + "-" + String.format("%02d", dayInt);
		tvBirth.setText(BloodListAdapter.adjustDate(this, saveDateStr));
		Date saveDate = new Date(yearInt - 1900, monthInt - 1, dayInt);

		// A birthday later than now is reset by reSetDate, and the text is rebuilt from the reset
		// fields.
		if (saveDate.compareTo(new Date()) > 0) {
			super.reSetDate();
			saveDateStr = yearInt + "-" + String.format("%02d", monthInt) + "-" + String.format("%02d", dayInt);
			tvBirth.setText(BloodListAdapter.adjustDate(this, saveDateStr));
		}
	}

	// 身高进制修正
	public void progreMCM() {
		// The fraction is padded to two digits, so 1 and 5 give 1.05, which resetHeight may
		// correct before the text is drawn and saveHeight stores it.
		String heightStr = mInt + "." + String.format("%02d", cmInt);
		heightDouble = Double.parseDouble(heightStr);
		super.resetHeight(heightDouble);
		if (curHeightUnit.equals("m")) {
			tvHeight.setText(mInt + "." + String.format("%02d", cmInt));
		} else {
			tvHeight.setText(mInt + " ft" + cmInt);
		}
		/* 将字体和颜色在一个textView中区分开 */
		Util.setColorStringInTextView(tvHeight, Color.BLACK, Util.Units);
		saveHeight();
	}

	public void progreWaistline() {
		// waistItem, indexed by cmIntWaist, supplies the fractional suffix of the inch value.
		String waistStr = mIntWaist + waistItem[cmIntWaist];

		waistlineDouble = Double.parseDouble(waistStr);
		// Outside 15.8 to 78.7 inches resetWaistline corrects the picker fields and the value is
		// built again from them.
		if (waistlineDouble < 15.8 || waistlineDouble > 78.7) {

			super.resetWaistline();
			waistlineDouble = Double.parseDouble(mIntWaist + waistItem[cmIntWaist]);

			tvWaistline.setText(waistlineDouble + " inch");

		}
		tvWaistline.setText(waistlineDouble + " inch");

		// Stored in inches and converted to cm so both fields stay in step.
		memberInfo.setWaist_inch(waistlineDouble);

		memberInfo.setWaist(UnitConverUtil.in2cm(waistlineDouble));

		Util.setColorStringInTextView(tvWaistline, Color.BLACK, Util.Units);
	}

	@Override
	public boolean onEventExcuse(Event event) {
		// Only save-member events are handled. HTTP 200 posts ADD_MEMBER_SUCCESS; 422 is treated
		// as a taken name. Both go through the handler so the UI work runs on its thread.
		if (event.getType() == "REQUEST_SAVEMEMBER") {
			NetEvent netEvent = (NetEvent) event;
			ResponseObject responseObject = netEvent.getResponseObject();
			switch (responseObject.getResponseCode()) {
			case HttpURLConnection.HTTP_OK:
				/**
				 * 成员添加已经成功
				 */
				Message msg = new Message();
				msg.what = ADD_MEMBER_SUCCESS;
				handler.sendMessage(msg);
				break;
			case 422:
				handler.removeMessages(ADD_MEMBER_LOCAL);
				doAfterMemberNameUsed(responseObject);
			}
		}
		return false;
	}

	private void doAfterMemberNameUsed(ResponseObject responseObject) {

		// The response object is ignored; only the name-exists dialog is triggered.
		Message msg = new Message();
		msg.what = FLAG_NAME_USED;
		handler.sendMessage(msg);

	}

	private void showNameExistDialog() {
		// The loading dialog from finish is closed first; confirming clears the name field for a
		// new entry.
		DialogUtil.dismissDialog();
		Button btn = mDialogUtil.showDialogSingleBtn(this, R.string.member_name_exist, R.string.dialog_ok);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.dismissDialog();
				etName.setText("");
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// memberInfo is copied into a Parcelable SMember; the keys must match the ones onCreate
		// reads back.
		smember = tran2Smember(memberInfo);
		outState.putInt("stepid", stepID);
		outState.putInt("stepIded", stepIDed);
		outState.putParcelable("member", smember);
		if (fromMain) {
			outState.putBoolean("isSave", false);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	private SMember tran2Smember(LMemberInfo member) {
		// Copies the profile fields below; other fields of the member are not carried over.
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

	private LMemberInfo tran2Lmember(SMember member) {
		// Reverse of tran2Smember over the same fields, used by initMemberInfo to rebuild the
		// member after recreation.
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

	public static String reverseAdjustDate(Context ctx, String dateStr) {
		// Parses text in the device's short date format; on failure d stays at the current time,
		// so the result is today's date.
		DateFormat df = android.text.format.DateFormat.getDateFormat(ctx);
		Date d = new Date();
		try {
			d = df.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Date counts years from 1900 and months from 0, so both are shifted back before
		// formatting as yyyy-MM-dd.
		int year = d.getYear() + 1900;
		int month = d.getMonth() + 1;
		int date = d.getDate();

		String result = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", date);

		return result;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Every configuration change asks for portrait orientation before the default handling.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onConfigurationChanged(newConfig);
	}
}
