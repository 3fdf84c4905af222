/*
 * Edits one family member's profile (name, sex, birthday, height, weight and waist) and links to
 * the weight-goal, activity-goal and photo screens. On each resume the member is reloaded from
 * LMemberInfoDao by the "memberId" intent extra. Each measurement is split into a whole and a
 * fractional int field, which is then rendered in the current height or weight unit. Picker
 * callbacks write those fields back, convert between metric and imperial, and persist the member
 * through the DAO straight away. The name alone is saved on leaving: back posts a delayed message
 * whose handler validates and saves it, then opens MainPageActivity. Server responses registered
 * in onCreate clear the member's pending-sync flag.
 */
package com.velrotro.lifesense.activity.setting;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.BaseActivity;
import com.velrotro.lifesense.activity.MainPageActivity;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.network.event.Event;
import com.velrotro.lifesense.sdk.network.event.EventListener;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.network.event.NetEvent;
import com.velrotro.lifesense.sdk.network.model.ResponseObject;
import com.velrotro.lifesense.sdk.util.DateUtil;
import com.velrotro.lifesense.sdk.util.DialogUtil;
import com.velrotro.lifesense.sdk.util.HeadIconUtil;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.sdk.util.SoftInputUtil;
import com.velrotro.lifesense.sdk.util.UnitConverUtil;
import com.velrotro.lifesense.sdk.util.Util;
import com.velrotro.lifesense.sdk.widget.pickers.AttrPickerDialog;
import com.velrotro.lifesense.sdk.widget.pickers.AttrPickerFragment;
import com.velrotro.lifesense.sdk.widget.pickers.DatePickerFragment;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserSettingActivity extends BaseActivity implements
		OnTouchListener, EventListener {
	/**
	 * Result codes returned by saveMenber. NAME_EXIST has the same value 3 as SAVE_MENBER; they do
	 * not clash because the handler tests msg.what and the saveMenber result in separate switches.
	 */
	private final int SAVE_SUCCESS = 1;
	private final int NAME_EMPTY = 2;
	private final int NAME_EXIST = 3;
	private Button deleteBtn;
	private Button userGenderBtn;
	private TextView userGenderTv;
	boolean flag_save = false;
	private TextView birthdayTv;
	private TextView heightTv;
	private TextView weightTv;
	private EditText userNameTv;
	private TextView waistlineTv;
	private TextView goalValueTv;
	private TextView goalUnitTv;
	private RelativeLayout weightGoal;
	private RelativeLayout activityGoal;
	String picAddress;
	private LMemberInfoDao lMemberInfoDao;
	private RelativeLayout birthdayDateRl;
	private RelativeLayout heightRl;
	private RelativeLayout weightRl;
	private RelativeLayout wheelViewRL;
	String photoPath = "";
	/**
	 * Height split into whole and fractional parts. In metric these are metres and centimetres
	 * (1.75 m gives 1 and 75). In imperial they are feet and inches (5 ft 6 in gives 5 and 6).
	 */
	private int cmInt;
	private int mInt;
	/**
	 * Weight split into whole units and tenths, in kg or lb depending on curWeightUnit.
	 */
	private int gInt;
	private int kgInt;
	/**
	 * Preselected index in the gender dialog: 0 is male (sex 1) and 1 is female (sex 0).
	 */
	int chooseWhich = 0;
	/**
	 * Birthday parts. monthInt is 1-based, so setBirthday subtracts 1 before handing it to the
	 * 0-based date picker.
	 */
	private int yearInt;
	private int monthInt;
	private int dayInt;
	/**
	 * Metric waist in centimetres, split into hundreds and remainder: 85 cm gives 0 and 85, and
	 * 105 cm gives 1 and 5.
	 */
	private int mIntWaist;
	private int cmIntWaist;
	private SharePreUtil sharePreUtil;
	private LMemberInfo lMemberInfo;
	String saveWeight = "";
	String saveHeight = "";
	String saveBirthday = "";
	int screenHeight = 0;
	/**
	 * When true, showPopupWindow pads the bottom of the scroll view and scrolls down so the popup
	 * does not cover the rows.
	 */
	boolean isScroll = true;
	private LinearLayout blank_layout;
	private ScrollView scrollView;
	/**
	 * Decimal suffixes indexed by tenths of an inch, so cmIntWaistinch must stay within 0..9.
	 */
	public String[] waistItem = new String[] { ".0", ".1", ".2", ".3", ".4",
			".5", ".6", ".7", ".8", ".9" };
	/**
	 * Imperial waist as whole inches and tenths: 33.5 inch gives 33 and 5.
	 */
	private int mIntWaistinch;
	private int cmIntWaistinch;
	/**
	 * Starts at 1. initLanguage sets it to 0 only for the English locale; displayWeightGoal shows
	 * the waist and goal rows only while it is 1.
	 */
	private int languageFlag = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subscribes this activity to the network response types that onEventExcuse handles.
		String[] types = { "REQUEST_DELETEMEMBER", "REQUEST_UPLOADDATA",
				"REQUEST_SAVEMEMBER", "REQUEST_REVOKE_TPY_ACCESS_AUTH",
				"REQUEST_SET_TPY_ACCESS_AUTH" };
		EventManager.getInstance(this).regeditResponse(this, types);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Unit refresh and updateData must come first, because every init and update step below
		// reads curHeightUnit, curWeightUnit and lMemberInfo.
		super.initCurUnit();
		updateData();
		initWheelData();
		displayWeightGoal();
		updateView();
		// Keeps the keyboard closed on return, even though the name field is an EditText.
		SoftInputUtil.hideSoftInput(userNameTv, this);
	}

	public void displayWeightGoal() {
		// Adults (age 18 or more) get the waist and weight-goal rows; otherwise both are hidden.
		// The weight row's background swaps between two drawables to match.
		if (languageFlag == 1 && lMemberInfo.getAge() >= 18) {
			waistLineRl.setVisibility(View.VISIBLE);
			weightGoal.setVisibility(View.VISIBLE);
			weightRl.setBackgroundResource(R.drawable.lifesense_edit_view_bg2);
		} else {
			weightGoal.setVisibility(View.GONE);
			waistLineRl.setVisibility(View.GONE);
			weightRl.setBackgroundResource(R.drawable.lifesense_edit_view_bg3);
		}
	}

	/**
	 * Does not call super, so back never closes the screen directly. After the loading dialog,
	 * SAVE_MENBER is posted 200 ms later, and the handler leaves only if the name is valid.
	 */
	public void onBackPressed() {
		hideSystemKeyBoard(this, userNameTv);
		mDialogUtil.showLoadingDialog(UserSettingActivity.this);
		Message msg = new Message();
		msg.what = SAVE_MENBER;
		handler.sendMessageDelayed(msg, 200);
		return;
	}

	private void showNameTipDialog(int content) {
		// On OK the tip closes and focus returns to the name field so the user can correct it.
		Button btn = mDialogUtil.showDialogSingleBtn(UserSettingActivity.this,
				content, R.string.dialog_ok);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogUtil.dismissDialog();
				userNameTv.requestFocus();
			}
		});
	}

	/**
	 * Checks in order. An empty name gives NAME_EMPTY. A name already used by another member of
	 * the same family (this member's id is excluded from the check) gives NAME_EXIST. Otherwise
	 * the name and update time are stored locally, the member is sent to the server, and
	 * SAVE_SUCCESS is returned.
	 */
	public int saveMenber() {
		String tmpName = userNameTv.getText().toString();
		int result = 0;
		if (tmpName != null && !"".equals(tmpName)) {
			if (!lMemberInfoDao.CheckNameExist(tmpName,
					sharePreUtil.getFamilyId(), lMemberInfo.getMemberId())) {
				lMemberInfo.setName(tmpName);
				// Update time is stored as epoch milliseconds in string form.
				lMemberInfo.setUpdateTime(System.currentTimeMillis() + "");
				lMemberInfoDao.update(lMemberInfo);
				List<LMemberInfo> list = new ArrayList<LMemberInfo>();
				list.add(lMemberInfo);
				networkService.saveMember(lMemberInfo, false);
				result = SAVE_SUCCESS;
			} else {

				result = NAME_EXIST;
			}
		} else {
			result = NAME_EMPTY;
		}
		return result;
	}

	/**
	 * msg.what posted by onEventExcuse after the server confirms a delete.
	 */
	private final int DELETE_USER_SUCCESS = 0;
	private final int SAVE_MENBER = 3;

	public void initLanguage() {
		// Matches any English locale by language, and simplified Chinese by identity. Any other
		// locale leaves languageFlag at its current value.
		if (Locale.ENGLISH.getLanguage().equals(Locale.getDefault().getLanguage())) {
			languageFlag = 0;
		} else if (Locale.getDefault() == Locale.SIMPLIFIED_CHINESE) {
			languageFlag = 1;
		}
	}

	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity. It
	 * runs the delete-confirmation update and the delayed save-on-back flow.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DELETE_USER_SUCCESS:
				// The server has accepted the delete, so the local record is no longer pending
				// sync.
				lMemberInfo.setPendingSync(0);
				lMemberInfoDao.update(lMemberInfo);
				break;
			case SAVE_MENBER:
				// This local shadows the field of the same name; only the local result drives the
				// switch.
				int flag_save = saveMenber();
				switch (flag_save) {
				case SAVE_SUCCESS:
					DialogUtil.dismissDialog();
					// A valid save returns to MainPageActivity and finishes this screen. The two
					// failure cases only dismiss the loading dialog and show a tip.
					Intent intent = new Intent();
					intent.setClass(UserSettingActivity.this,
							MainPageActivity.class);
					startActivity(intent);
					finish();
					break;
				case NAME_EMPTY:
					DialogUtil.dismissDialog();
					showNameTipDialog(R.string.username_not_empty);
					break;
				case NAME_EXIST:
					DialogUtil.dismissDialog();
					showNameTipDialog(R.string.user_is_exist);
					break;
				}
				break;
			}

		};
	};

	public void updateView() {

		// The goal is shown in the current unit and rounded half-up to one decimal; for example, a
		// goal of 62.36 is shown as 62.4 kg.
		if (curWeightUnit.equals("kg")) {
			BigDecimal bd = new BigDecimal(lMemberInfo.getWeightGoal());
			double tempWeightGoal = bd.setScale(1, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			goalValueTv.setText(tempWeightGoal + "");
			goalUnitTv.setText(" kg");
		} else {
			BigDecimal bd = new BigDecimal(lMemberInfo.getWeightGoal_pound());
			double tempWeightGoal = bd.setScale(1, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			goalValueTv.setText(tempWeightGoal + "");
			goalUnitTv.setText(" lb");
		}
		int weightTarget = lMemberInfo.getWeightTarget();
		// The goal text appears only when weightTarget is 1. INVISIBLE still reserves its space in
		// the layout.
		if (weightTarget == 1) {
			goalValueTv.setVisibility(View.VISIBLE);
			goalUnitTv.setVisibility(View.VISIBLE);
		} else {
			goalValueTv.setVisibility(View.INVISIBLE);
			goalUnitTv.setVisibility(View.INVISIBLE);
		}
		userNameTv.setText(lMemberInfo.getName());
		userNameTv.setCursorVisible(false);
		// Any sex value other than 1 is shown as female and preselects index 1 in the gender
		// dialog.
		int sex = lMemberInfo.getSex();
		if (sex != 1) {
			chooseWhich = 1;
			userGenderTv.setText(getResources()
					.getString(R.string.signup_female));
		} else {
			chooseWhich = 0;
			userGenderTv.setText(getResources().getString(R.string.signup_male));
		}
		picAddress = lMemberInfo.getFacePicture();
		HeadIconUtil.loadHeadImage(this, ivphoto, lMemberInfo);
	}

	private ImageView ivphoto;
	private RelativeLayout waistLineRl;

	@Override
	protected void initUI() {
		super.initUI();
		setCenterView(R.layout.activity_user_settings);
		setTopText(R.string.title_edit_user);
		setLeftButton(R.drawable.selector_back);
		setRightButton(View.GONE);
		initLanguage();
		blank_layout = (LinearLayout) findViewById(R.id.blank_layout);

		birthdayDateRl = (RelativeLayout) findViewById(R.id.user_date_bir_ly);
		heightRl = (RelativeLayout) findViewById(R.id.user_height_ly);
		weightRl = (RelativeLayout) findViewById(R.id.user_weight_ly);
		waistLineRl = (RelativeLayout) findViewById(R.id.user_waistlint_ly);

		userNameTv = (EditText) findViewById(R.id.user_name);
		birthdayTv = (TextView) findViewById(R.id.user_bri_right_tv);
		heightTv = (TextView) findViewById(R.id.user_height_right_tv);
		weightTv = (TextView) findViewById(R.id.user_weight_right_tv);
		waistlineTv = (TextView) findViewById(R.id.user_waistlint_right_tv);
		goalValueTv = (TextView) findViewById(R.id.user_weight_goal_value_tv);
		goalUnitTv = (TextView) findViewById(R.id.user_weight_goal_unit_tv);
		scrollView = (ScrollView) findViewById(R.id.user_set_scro);
		deleteBtn = (Button) findViewById(R.id.delete_user);
		userGenderBtn = (Button) findViewById(R.id.user_gender_btn);
		userGenderTv = (TextView) findViewById(R.id.tv_view_sex);
		ivphoto = (ImageView) findViewById(R.id.user_pic_iv);
		weightGoal = (RelativeLayout) findViewById(R.id.user_weight_goal_ly);
		activityGoal = (RelativeLayout) findViewById(R.id.user_activity_goal_ly);

		// Opens the photo picker for this member and finishes without running the back-press save,
		// so a typed but unsaved name is not written.
		ivphoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("setting_memberId", lMemberInfo.getMemberId());
				intent.setClass(UserSettingActivity.this,
						PickPhotoActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// The toolbar back button goes through onBackPressed so it follows the same
		// validate-and-save path.
		setLeftButtonListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	/**
	 * Member id from the "memberId" extra; it is passed on to WeightGoalActivity as "curMemberId".
	 */
	private String curMemberId;

	// 更新用户数据
	private void updateData() {
		// Runs on every resume, so values changed on the goal or photo screens are reloaded.
		// Pending sync is set to 1 only in memory; the next DAO update persists it, and a 200
		// response resets it to 0.
		sharePreUtil = new SharePreUtil(this);
		curMemberId = getIntent().getStringExtra("memberId");
		lMemberInfoDao = LMemberInfoDao.getInstance();
		lMemberInfo = lMemberInfoDao.findLMemInfoById(curMemberId);
		lMemberInfo.setPendingSync(0x1);
		this.screenHeight = this.getWindowManager().getDefaultDisplay()
				.getHeight();
	}

	/**
	 * Seeds the picker fields and display texts from the reloaded member in the current units.
	 */
	private void initWheelData() {
		this.initHeightWheelData();
		this.initBirthdayWheel();
		this.initWeightWheel();
		this.initWaistWheel();
	}

	public void initWaistWheel() {
		if (this.curHeightUnit.equals("m")) {

			// Casting truncates the centimetres: 85.6 cm gives 0 and 85 and is shown as "85 cm".
			this.mIntWaist = (int) (lMemberInfo.getWaist()) / 100;
			this.cmIntWaist = (int) ((lMemberInfo.getWaist()) % 100);
			this.waistlineTv.setText(new StringBuilder(String.valueOf(mIntWaist
					* 100 + cmIntWaist)).append(" cm").toString());

		} else {
			// Whole inches plus tenths taken from waist_inch*10 modulo 10: 33.5 gives 33 and 5,
			// shown as "33.5 inch".
			this.mIntWaistinch = (int) (lMemberInfo.getWaist_inch() * 10 / 10);
			this.cmIntWaistinch = (int) (lMemberInfo.getWaist_inch() * 10 % 10);
			this.waistlineTv.setText(new StringBuilder(String
					.valueOf(mIntWaistinch)).append(".").append(cmIntWaistinch)
					.append(" inch").toString());

		}
		// Recolours the unit suffix of the text.
		Util.setColorStringInTextView(waistlineTv, Color.BLACK, Util.Units);
	}

	// 初始化体重滚轮
	public void initWeightWheel() {
		// Truncates to tenths: 70.36 kg gives 703, so kgInt is 70 and gInt is 3, shown as "70.3
		// kg". Pounds reuse the same two fields.
		if (this.curWeightUnit.equals("kg")) {
			this.kgInt = (int) (lMemberInfo.getWeight() * 10) / 10;
			this.gInt = (int) (lMemberInfo.getWeight() * 10) % 10;

			weightTv.setText(new StringBuilder(String.valueOf(kgInt))
					.append(".").append(gInt).append(" kg").toString());

		} else {
			this.kgInt = (int) (lMemberInfo.getWeight_pound() * 10) / 10;
			this.gInt = (int) (lMemberInfo.getWeight_pound() * 10) % 10;

			weightTv.setText(new StringBuilder(String.valueOf(kgInt))
					.append(".").append(gInt).append(" lb").toString());

		}
		Util.setColorStringInTextView(weightTv, Color.BLACK, Util.Units);
	}

	@Override
	protected void onPause() {
		// Closes the keyboard before the screen loses focus.
		hideSystemKeyBoard(this, userNameTv);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		hideSystemKeyBoard(this, userNameTv);

		super.onDestroy();
	}

	public void initBirthdayWheel() {
		// If the stored birthday does not parse as yyyy-MM-dd, the calendar keeps the current
		// date, so the fields fall back to today.
		String birDateStr = lMemberInfo.getBirthday();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(sdf.parse(birDateStr));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		yearInt = cal.get(Calendar.YEAR);
		monthInt = cal.get(Calendar.MONTH) + 1;
		dayInt = cal.get(Calendar.DAY_OF_MONTH);
		birthdayTv.setText(DateUtil.dateStrOutputer(this, cal, "", ""));
	}

	public void initHeightWheelData() {
		if (curHeightUnit.equals("m")) {
			// 1.75 m gives (int)17.5/10 = 1 and (int)175 % 100 = 75, shown as 1.75 m.
			this.mInt = (int) (lMemberInfo.getHeight() * 10) / 10;
			this.cmInt = (int) (lMemberInfo.getHeight() * 100) % 100;
			heightTv.setText(new StringBuilder(String.valueOf((mInt * 100 + cmInt) / 100.00)).append(" m").toString());
		} else {
			// Total inches are split by 12: 5.5 ft gives 66 inches, which is 5 ft and 6 in, and
			// saveHeight becomes "5ft6in".
			this.mInt = (int) (lMemberInfo.getHeight_ft() * 12) / 12;
			this.cmInt = (int) (lMemberInfo.getHeight_ft() * 12) % 12;
			saveHeight = mInt + "ft" + cmInt + "in";
			heightTv.setText(new StringBuilder(String.valueOf(mInt)).append(" ft").append(cmInt).append(" in").toString());

		}
		Util.setColorStringInTextView(heightTv, Color.BLACK, Util.Units);
	}

	@Override
	protected void initListener() {
		super.initListener();
	
		this.weightGoal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The goal screen receives the member id so it edits this member.
				intent.putExtra("curMemberId", curMemberId);
				intent.setClass(UserSettingActivity.this,
						WeightGoalActivity.class);
				startActivity(intent);
			}
		});

		this.activityGoal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UserSettingActivity.this,
						SportGoalActivity.class);
				startActivity(intent);
			}
		});

		userGenderBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Index 0 stores sex 1 (male) and anything else stores sex 0. The change is
				// persisted at once and the avatar is reloaded, since it depends on the member.
				DialogUtil.instance().showChooseSingleDialog(
						UserSettingActivity.this,
						getResources()
								.getString(R.string.signup_choose_gender),
						new String[] {
								getResources().getString(
										R.string.signup_male),
								getResources().getString(
										R.string.signup_female) },
						getResources().getString(R.string.cancel),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0) {
									chooseWhich = 0;
									userGenderTv
											.setText(getResources()
													.getString(
															R.string.signup_male));
									lMemberInfo.setSex(1);
								} else {
									chooseWhich = 1;
									userGenderTv
											.setText(getResources()
													.getString(
															R.string.signup_female));
									lMemberInfo.setSex(0);
								}
								switchPic();
								lMemberInfoDao.update(lMemberInfo);

								dialog.dismiss();
							}
						}, chooseWhich);
			}
		});

		// One listener serves all editable rows and dispatches by view id.
		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.user_name:
					// The cursor hidden in updateView is shown again only when the name field is
					// tapped.
					SoftInputUtil.popSoftInput(userNameTv, UserSettingActivity.this);
					userNameTv.setCursorVisible(true);
					break;
				case R.id.user_date_bir_ly:
					setBirthday();
					break;
				case R.id.user_height_ly:
					setHeight();
					break;
				case R.id.user_weight_ly:
					weightTv.requestFocus();
					setWeight();

					break;
				case R.id.user_waistlint_ly:
					setWaistline();

					break;
				case R.id.delete_user:

					// Deletion is allowed only when the family has more than one member; otherwise
					// a single-button tip is shown.
					List<LMemberInfo> list =lMemberInfoDao.findLMemberInfosByFamilyId(curFamilyId);
					if (list.size() > 1) {
						List<Button> btnList = DialogUtil.showDialogTwoBtn(
								UserSettingActivity.this,
								R.string.delete_member, R.string.share_cancle,
								R.string.delete_member_btn);
						btnList.get(0).setOnClickListener(
								new OnClickListener() {
									@Override
									public void onClick(View view) {
										DialogUtil.dismissDialog();
									}
								});
						btnList.get(1).setOnClickListener(
								new OnClickListener() {
									@Override
									public void onClick(View v) {

										// The member is marked pending sync, then removed locally,
										// and the server is asked to delete it. A 200 reply later
										// triggers DELETE_USER_SUCCESS.
										lMemberInfo.setPendingSync(0x1);
										lMemberInfoDao.update(lMemberInfo);
										lMemberInfoDao.delete(lMemberInfo);
										networkService
												.deleteMember(lMemberInfo
														.getMemberId());
										// If the deleted member was the family's current member in
										// preferences, the first member still listed for the
										// family becomes the current one. The size check above
										// means another member was present.
										if (lMemberInfo
												.getMemberId()
												.equals(sharePreUtil
														.getMemberId(sharePreUtil
																.getFamilyId()))) {
											List<LMemberInfo> list_1 = lMemberInfoDao
													.findLMemberInfosByFamilyId(curFamilyId);
											// This local shadows the curMemberId field; only the
											// preference is changed.
											String curMemberId = list_1.get(0)
													.getMemberId();
											sharePreUtil.putMemberId(sharePreUtil.getFamilyId(), curMemberId);
										}

										Intent intent = new Intent();
										intent.setClass(
												UserSettingActivity.this,
												MainPageActivity.class);
										startActivity(intent);
									}
								});

					} else {
						Button btn = mDialogUtil.showDialogSingleBtn(
								UserSettingActivity.this,
								R.string.not_delete_only_member,
								R.string.dialog_ok);
						btn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								DialogUtil.dismissDialog();
							}
						});
					}
					break;
				}
			}
		};
		// Every editable row and the delete button share the dispatching listener above.
		userNameTv.setOnClickListener(onClickListener);
		deleteBtn.setOnClickListener(onClickListener);
		birthdayDateRl.setOnClickListener(onClickListener);
		heightRl.setOnClickListener(onClickListener);
		weightRl.setOnClickListener(onClickListener);
		waistLineRl.setOnClickListener(onClickListener);
		// onTouch returns false, so these touch hooks never consume events and scrolling and
		// clicks still work.
		waistLineRl.setOnTouchListener(this);
		scrollView.setOnTouchListener(this);
	}

	public void scrollToButtom(final View scroll, final View inner) {

		Handler mHandler = new Handler();

		// Posting defers the work until after layout, when measured heights are available. The
		// offset is the inner height minus the visible height, for example 1200 minus 800 gives
		// 400; shorter content clamps to 0.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (scroll == null || inner == null) {
					return;
				}

				int offset = inner.getMeasuredHeight() - scroll.getHeight();
				if (offset < 0) {
					offset = 0;
				}

				scroll.scrollTo(0, offset);
			}
		});

	}

	private void setBirthday() {
		// The picker is opened on the current birthday; the chosen date goes to progressYMH for
		// validation and saving.
		DatePickerFragment datePicker = new DatePickerFragment();
		DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				yearInt = year;
				monthInt = monthOfYear + 1;
				dayInt = dayOfMonth;
				progressYMH();
			}
		};
		datePicker.init(onDateSetListener, yearInt, monthInt - 1, dayInt);
		datePicker.show(getSupportFragmentManager(), "datePicker");
	}

	private void setHeight() {
		if (curHeightUnit.equals("m")) {
			// The same mInt and cmInt fields carry metres and centimetres, or feet and inches, so
			// the picker type must match curHeightUnit.
			setAttr(AttrPickerDialog.AttrType.HeightMeter, mInt, cmInt);
		} else {
			setAttr(AttrPickerDialog.AttrType.HeightFT, mInt, cmInt);
		}
	}

	private void setAttr(AttrPickerDialog.AttrType type, int integer,
			int decimal) {
		// Every attribute picker reports back through onAttrSet, which branches on the attribute
		// type.
		AttrPickerFragment attrPicker = new AttrPickerFragment();
		attrPicker.init(type, onAttrSet, integer, decimal);
		attrPicker.show(getSupportFragmentManager(), "attrPicker");
	}

	private void setWeight() {
		if (curWeightUnit.equals("kg")) {
			setAttr(AttrPickerDialog.AttrType.WeightKG, kgInt, gInt);
		} else {
			setAttr(AttrPickerDialog.AttrType.WeightLB, kgInt, gInt);
		}
	}

	protected void setWaistline() {
		// Waist has no unit of its own; it follows the height unit, using centimetres or inches.
		if (curHeightUnit.equals("m")) {
			setAttr(AttrPickerDialog.AttrType.WaistlineMeter, mIntWaist,
					cmIntWaist);
		} else {
			setAttr(AttrPickerDialog.AttrType.WaistlineINCH, mIntWaistinch,
					cmIntWaistinch);
		}
	}

	private PopupWindow popup;
	/**
	 * Stores the picked parts in the fields matching attr_type, then calls the matching routine,
	 * which range-checks, converts units and persists.
	 */
	private AttrPickerDialog.OnAttrSetListener onAttrSet = new AttrPickerDialog.OnAttrSetListener() {
		@Override
		public void onAttrSet(AttrPickerDialog.AttrType attr_type, int integer,
				int decimal, String leftValue, String rightValue) {
			if (attr_type == AttrPickerDialog.AttrType.HeightMeter
					|| attr_type == AttrPickerDialog.AttrType.HeightFT) {
				mInt = integer;
				cmInt = decimal;
				if (attr_type == AttrPickerDialog.AttrType.HeightMeter) {
					// Provisional text; progreMCM below rewrites it in the final format.
					heightTv.setText(new StringBuilder(String.valueOf(mInt))
							.append(".").append(String.format("%02d", cmInt)).append("m")
							.toString());
				} else if (attr_type == AttrPickerDialog.AttrType.HeightFT) {
					heightTv.setText(new StringBuilder(String.valueOf(mInt))
							.append("ft").append(cmInt).append("in")
							.toString());
				}
				Util.setColorStringInTextView(heightTv, Color.BLACK, Util.Units);
				progreMCM();
			} else if (attr_type == AttrPickerDialog.AttrType.WeightKG
					|| attr_type == AttrPickerDialog.AttrType.WeightLB) {
				kgInt = integer;
				gInt = decimal;
				// clamp the decimal part at the upper weight limit
				if (attr_type == AttrPickerDialog.AttrType.WeightKG) {
					double chooseWeight = Double.valueOf(new StringBuilder(
							String.valueOf(kgInt)).append(".").append(gInt)
							.toString());
					// Above 300 kg the tenths are dropped: 300.4 becomes 300.0.
					if (chooseWeight > 300) {
						gInt = 0;
					}
				} else if (attr_type == AttrPickerDialog.AttrType.WeightLB) {
					double chooseWeight = Double.valueOf(new StringBuilder(
							String.valueOf(kgInt)).append(".").append(gInt)
							.toString());
					// Above 661.5 lb the tenths are forced to 5: 661.8 becomes 661.5.
					if (chooseWeight > 661.5) {
						gInt = 5;
					}
				}
				saveWeight();
			} else if (attr_type == AttrPickerDialog.AttrType.WaistlineMeter) {
				mIntWaist = integer;
				cmIntWaist = decimal;
				progressWaistlineByCM();
			} else if (attr_type == AttrPickerDialog.AttrType.WaistlineINCH) {
				mIntWaistinch = integer;
				cmIntWaistinch = decimal;
				progreWaistlineByinch();

			}
		}
	};

	public PopupWindow showPopupWindow(View view) {
		// Only one popup is kept; a visible one is dismissed before it is replaced.
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		popup = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// PopupWindow needs a background drawable for outside touches to dismiss it on older
		// Android versions.
		popup.setBackgroundDrawable(new BitmapDrawable());

		popup.setOutsideTouchable(true);
		popup.showAtLocation((View) getWindow().findViewById(android.R.id.content),
				Gravity.BOTTOM, 0, 0);

		// Adds 300 px of blank padding and scrolls to the bottom after layout, so rows stay
		// reachable above the popup. The padding is hidden again when the popup closes.
		if (isScroll) {
			blank_layout.setVisibility(View.VISIBLE);
			scrollView.requestFocus();

			android.view.ViewGroup.LayoutParams layoutParams = blank_layout
					.getLayoutParams();
			layoutParams.height = 300;
			blank_layout.setLayoutParams(layoutParams);
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.fullScroll(View.FOCUS_DOWN);
				}
			});
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					blank_layout.setVisibility(View.GONE);
				}
			});
		}
		return popup;
	}

	public void progressYMH() {
		// Builds a zero-padded date: 1990, 3 and 7 give "1990-03-07".
		String saveDateStr = new StringBuilder(String.valueOf(yearInt))
				.append("-").append(String.format("%02d", monthInt)).append("-")
				.append(String.format("%02d", dayInt)).toString();
		birthdayTv.setText(saveDateStr);
		Date saveDate = getCurrentSetDate(birthdayTv);
		// A future birthday is replaced by the 1980-01-01 default before saving.
		if (saveDate.compareTo(new Date()) > 0) {
			reSetDate();
			saveDateStr = new StringBuilder(String.valueOf(yearInt))
					.append("-").append(String.format("%02d", monthInt))
					.append("-").append(String.format("%02d", dayInt))
					.toString();
			birthdayTv.setText(saveDateStr);
		}
		lMemberInfo.setBirthday(saveDateStr);
		// The birthday changes the age, so the avatar and the age-dependent rows are refreshed
		// before the member is persisted.
		switchPic();
		displayWeightGoal();
		lMemberInfoDao.update(lMemberInfo);
	}

	public void reSetDate() {
		yearInt = 1980;
		monthInt = 1;
		dayInt = 1;
	}

	/**
	 * Parses the view's text as yyyy-MM-dd and returns null if it does not parse.
	 */
	public Date getCurrentSetDate(TextView birthday) {
		Date date = null;
		String tempCreatDate = birthday.getText().toString();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			date = sdf.parse(tempCreatDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	private double heightDouble;
	private double waistlineDouble;

	public void progreMCM() {
		// The range check reads whole.part as a number: 1 m 5 cm gives "1.05", and 5 ft 11 in
		// gives "5.11".
		String heightStr = new StringBuilder(String.valueOf(mInt)).append(".")
				.append(String.format("%02d", cmInt)).toString();
		heightDouble = Double.parseDouble(heightStr);
		resetHeight(heightDouble);
		if (curHeightUnit.equals("m")) {
			heightStr = new StringBuilder(String.valueOf(mInt)).append(".")
					.append(String.format("%02d", cmInt)).toString();
			heightTv.setText(new StringBuilder(String.valueOf(heightStr))
					.append(" m").toString());
			heightDouble = Double.parseDouble(heightStr);
			lMemberInfo.setHeight(heightDouble);
			lMemberInfo.setHeight_ft(UnitConverUtil.m2ft(heightDouble));
		} else {
			heightTv.setText(new StringBuilder(String.valueOf(mInt))
					.append(" ft").append(cmInt).append(" in").toString());
			double sumft = Double.valueOf(mInt)
					+ (Double.valueOf(cmInt) / 12.00);
			lMemberInfo.setHeight_ft(sumft);
			lMemberInfo.setHeight(UnitConverUtil.ft2m(sumft));
		}
		Util.setColorStringInTextView(heightTv, Color.BLACK, Util.Units);
		lMemberInfoDao.update(lMemberInfo);
	}

	public void resetHeight(double tempHeight) {
		// Out-of-range values reset the fields to 1.60 m (metric, valid range 0.3 to 3) or 5 ft 2
		// in (imperial, valid range 1 to 10). The caller then rebuilds its text from the fields.
		if (curHeightUnit.equals("m")) {
			if (tempHeight < 0.3 || tempHeight > 3) {
				mInt = 1;
				cmInt = 60;
			}
		} else {
			if (tempHeight < 1 || tempHeight > 10) {
				mInt = 5;
				cmInt = 2;
			}
		}
	}

	public void saveHeight() {
		// Formats mInt.cmInt without padding, so 1 and 75 give "1.75". That one number is written
		// to both height fields before persisting.
		saveHeight = new StringBuilder(String.valueOf(mInt)).append(".")
				.append(cmInt).toString();
		if (curHeightUnit.equals("m")) {
			heightTv.setText(new StringBuilder(String.valueOf(saveHeight))
					.append(" m").toString());
		} else {
			heightTv.setText(new StringBuilder(String.valueOf(mInt)).append(" ")
					.append(getString(R.string.ft_unit)).append(cmInt)
					.append(" ").append(getString(R.string.in_unit))
					.toString());
		}
		lMemberInfo.setHeight(Double.valueOf(saveHeight));
		lMemberInfo.setHeight_ft(Double.valueOf(saveHeight));
		lMemberInfoDao.update(lMemberInfo);
	}

	public void saveWeight() {
		// Joins whole units and tenths: 70 and 3 give "70.3". The chosen unit is stored directly
		// and the other is derived through UnitConverUtil.
		saveWeight = new StringBuilder(String.valueOf(kgInt)).append(".")
				.append(gInt).toString();
		if (curWeightUnit.equals("kg")) {
			weightTv.setText(new StringBuilder(String.valueOf(saveWeight))
					.append(" kg").toString());
			lMemberInfo.setWeight(Double.valueOf(saveWeight));
			lMemberInfo.setWeight_pound(UnitConverUtil.kg2lb(Double
					.valueOf(saveWeight)));
			lMemberInfoDao.update(lMemberInfo);
		} else {
			weightTv.setText(new StringBuilder(String.valueOf(saveWeight))
					.append(" lb").toString());
			lMemberInfo.setWeight(UnitConverUtil.lb2kg(Double
					.valueOf(saveWeight)));
			lMemberInfo.setWeight_pound(Double.valueOf(saveWeight));
			lMemberInfoDao.update(lMemberInfo);
		}
		Util.setColorStringInTextView(weightTv, Color.BLACK, Util.Units);
	}

	public void progressWaistlineByCM() {
		// waistStr holds centimetres (0 and 85 give "085"), while the range check reads metres
		// ("0.85") against 0.4 to 2.0 m. Out-of-range values reset to 40 cm.
		String waistStr = new StringBuilder(String.valueOf(mIntWaist))
				.append(String.format("%02d", cmIntWaist)).toString();
		waistlineDouble = Double.parseDouble(new StringBuilder(
				String.valueOf(mIntWaist)).append(".")
				.append(String.format("%02d", cmIntWaist)).toString());
		if (waistlineDouble < 0.4 || waistlineDouble > 2.0) {
			mIntWaist = 0;
			cmIntWaist = 40;
			waistStr = new StringBuilder(String.valueOf(mIntWaist)).append(
					String.format("%02d", cmIntWaist)).toString();
			waistlineTv.setText(new StringBuilder(String.valueOf(waistStr))
					.append(" cm").toString());
		}
		// Drops the leading zero below one metre, so "085" becomes "85". Above one metre, 1 and 5
		// give "105".
		if (mIntWaist == 0) {
			waistStr = String.format("%02d", cmIntWaist);
		}
		waistlineTv.setText(new StringBuilder(String.valueOf(waistStr))
				.append(" cm").toString());
		lMemberInfo.setWaist(Double.valueOf(waistStr));
		lMemberInfo.setWaist_inch(UnitConverUtil.cm2in(Double
				.valueOf(waistStr)));
		lMemberInfoDao.update(lMemberInfo);
		Util.setColorStringInTextView(waistlineTv, Color.BLACK, Util.Units);
	}

	public void progreWaistlineByinch() {
		// Appends the tenths suffix: 33 and 5 give "33.5". Values outside 15.8 to 78.7 inch reset
		// to 15.8. Centimetres are derived from the inch value.
		String waistStr = new StringBuilder(String.valueOf(mIntWaistinch))
				.append(waistItem[cmIntWaistinch]).toString();
		waistlineDouble = Double.parseDouble(waistStr);
		if (waistlineDouble < 15.8 || waistlineDouble > 78.7) {
			resetWaistline();
			waistlineDouble = Double.parseDouble(new StringBuilder(
					String.valueOf(mIntWaistinch))
					.append(waistItem[cmIntWaistinch]).toString());
			waistlineTv.setText(new StringBuilder(String
					.valueOf(waistlineDouble)).append(" inch").toString());
		}
		waistlineTv.setText(new StringBuilder(String.valueOf(waistlineDouble))
				.append(" inch").toString());
		lMemberInfo.setWaist_inch(waistlineDouble);
		lMemberInfo.setWaist(UnitConverUtil.in2cm(waistlineDouble));
		lMemberInfoDao.update(lMemberInfo);
		Util.setColorStringInTextView(waistlineTv, Color.BLACK, Util.Units);
	}

	public void resetWaistline() {
		// 15 and 8 give the 15.8 inch lower bound used by progreWaistlineByinch.
		mIntWaistinch = 15;
		cmIntWaistinch = 8;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	public void switchPic() {
		// Reloads the avatar from the member's current data after a sex or birthday change.
		HeadIconUtil.loadHeadImage(this, ivphoto, lMemberInfo);
	}

	public void countAge(LMemberInfo lMemberInfo, int userAge) {
		// Sex 0 gets picture codes 4, 5 and 6, and other values get 1, 2 and 3, for ages under 15,
		// 15 to 59, and 60 or over. For example, sex 0 at age 30 gives "5".
		if (lMemberInfo.getSex() == 0) {
			if (userAge < 15) {
				lMemberInfo.setFacePicture("4");
			} else if (userAge >= 15 && userAge < 60) {
				lMemberInfo.setFacePicture("5");
			} else if (userAge >= 60) {
				lMemberInfo.setFacePicture("6");
			}
		} else {
			if (userAge < 15) {
				lMemberInfo.setFacePicture("1");
			} else if (userAge >= 15 && userAge < 60) {
				lMemberInfo.setFacePicture("2");
			} else if (userAge >= 60) {
				lMemberInfo.setFacePicture("3");
			}
		}
	}

	@Override
	public boolean onEventExcuse(Event even) {
		// A 200 delete response is handled through the handler. A 200 upload or save response
		// clears pending sync directly. A 500 or any other code leaves the flag set. The method
		// always returns false.
		if (even.getType() == "REQUEST_DELETEMEMBER") {
			ResponseObject responseObject = ((NetEvent) even)
					.getResponseObject();
			switch (responseObject.getResponseCode()) {
			case 200:
				Message msg = new Message();
				msg.what = DELETE_USER_SUCCESS;
				handler.sendMessage(msg);
				break;
			case 500:
				break;

			}

		} else if (even.getType() == "REQUEST_UPLOADDATA") {
			ResponseObject responseObject = ((NetEvent) even)
					.getResponseObject();
			switch (responseObject.getResponseCode()) {
			case 200:
				lMemberInfo.setPendingSync(0);
				lMemberInfoDao.update(lMemberInfo);
				break;
			case 500:
				break;

			}

		} else if (even.getType() == "REQUEST_SAVEMEMBER") {
			ResponseObject responseObject = ((NetEvent) even)
					.getResponseObject();
			switch (responseObject.getResponseCode()) {
			case 200:
				lMemberInfo.setPendingSync(0);
				lMemberInfoDao.update(lMemberInfo);
				break;
			case 500:
				break;

			}

		}
		return false;
	}
}
