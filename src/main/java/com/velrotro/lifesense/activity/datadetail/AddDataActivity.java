/*
 * Lets a user enter one manual reading and save it: a weight, or on the second tab either a blood
 * pressure with heart rate or, when the child flag is set, a height. Each resume posts INIT to the
 * handler. init() then builds the layout, loads the family, member and latest records through the
 * DAO singletons, and starts a background thread. That thread seeds the picker values and posts
 * INIT_TIME back, so the date labels are written on the main thread. Picker callbacks write into
 * the shared int fields and draft records; the save listener checks the visible panel, stamps the
 * date, stores the record with pendingSync 1 and sends it through networkService. A 200 reply in
 * onEventExcuse is passed to the handler, which clears pendingSync on the cached record.
 */
package com.velrotro.lifesense.activity.datadetail;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDeviceManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;
import com.stabxtom.thomson.R;
import com.velrotro.lifesense.adapter.BloodListAdapter;
import com.velrotro.lifesense.control.MyApplication;
import com.velrotro.lifesense.sdk.database.dao.LBloodPressureInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LFamilyInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LHeightInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LWeightInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LBloodPressureInfo;
import com.velrotro.lifesense.sdk.database.vo.LFamilyInfo;
import com.velrotro.lifesense.sdk.database.vo.LHeightInfo;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.database.vo.LWeightInfo;
import com.velrotro.lifesense.sdk.network.event.Event;
import com.velrotro.lifesense.sdk.network.event.EventListener;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.network.event.NetEvent;
import com.velrotro.lifesense.sdk.network.model.ResponseObject;
import com.velrotro.lifesense.sdk.util.BmiUtil;
import com.velrotro.lifesense.sdk.util.DialogUtil;
import com.velrotro.lifesense.sdk.util.FormatUtil;
import com.velrotro.lifesense.sdk.util.RLog;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.sdk.util.UUIDGenerator;
import com.velrotro.lifesense.sdk.util.UnitConverUtil;
import com.velrotro.lifesense.sdk.widget.pickers.AttrPickerDialog.AttrType;
import com.velrotro.lifesense.sdk.widget.pickers.AttrPickerDialog.OnAttrSetListener;
import com.velrotro.lifesense.sdk.widget.pickers.AttrPickerFragment;
import com.velrotro.lifesense.sdk.widget.pickers.DatetimePickerDialog.OnDatetimeSetListener;
import com.velrotro.lifesense.sdk.widget.pickers.DatetimePickerFragment;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * curWeightUnit, curHeightUnit, initCurUnit, mClient, mStore and networkService are used here but
 * declared in DataDetailActivity. The class also listens for the network save events named in
 * types.
 */
public class AddDataActivity extends DataDetailActivity implements EventListener {

	/**
	 * Ordinal of WEIGHT, which is 0; initState indexes DataType.values() with it when the intent
	 * carries no type.
	 */
	public static final int DEFAULT_DATA_TYPE = DataType.WEIGHT.ordinal();
	/**
	 * Used when the intent has no IsChild extra, so a plain launch shows the height form rather
	 * than blood pressure.
	 */
	public static final boolean DEFAULT_IS_CHILD = true;
	public static final String EXTRA_DATA_TYPE = "DataType";
	public static final String EXTRA_IS_CHILD = "IsChild";
	public static final String TAG = "AddDataActivity";

	int saveWeightCounnt = 0;
	int saveBPCounnt = 0;
	/**
	 * Screen height in pixels, read in initViews; showPopupWindow compares it with 1000 to size
	 * the blank spacer.
	 */
	int screenHeight = 0;

	String weightComment;
	String bloodComment;
	TextView tvWeightDate;
	TextView tvWeightTime;
	TextView tvWeight;
	TextView tvHeartDate;
	TextView tvHeartTime;
	TextView tvSysDia;

	TextView tvBpm;
	Button btnAdd;

	/**
	 * lyWeight and lyHeart are the two tab panels; their isShown state decides which record the
	 * save, date and time code works on.
	 */
	LinearLayout lyWeight, lyHeart;
	private LinearLayout bgLayout;
	RelativeLayout dateRL, weightRL, heartDateRL, sysDiaRL, bpmRL;
	Button ibWeight, ibHeart;
	ScrollView scrollView;
	LinearLayout blankLayout;
	private PopupWindow popup;

	EditText etWeightComment;
	EditText etHeartComment;
	TextView tvBlueBp;

	ImageView ivDevice;

	SharePreUtil sharePreUtil;
	/**
	 * Read from SharePreUtil in initDaoData; every record created here is tied to these two ids.
	 */
	String curFamilyId, curMemberId;

	LFamilyInfoDao lFamilyInfoDao;
	LFamilyInfo lFamilyInfo;

	LHeightInfoDao lHeightInfoDao;
	LHeightInfo lHeightInfo;
	
	LMemberInfoDao lMemberInfoDao;
	LMemberInfo lMemberInfo;
	
	LWeightInfoDao weightInfoDao;
	LWeightInfo lWeightInfo;
	
	LBloodPressureInfoDao bloodPressureInfoDao;
	LBloodPressureInfo lBloodPressureInfo;

	String currBp;
	/**
	 * Chosen in initDaoData from the family's settings; curWeightUnit02 is empty in pound mode.
	 */
	String curWeightUnit01;
	String curWeightUnit02;

	/**
	 * Parallel kPa labels built in initWheelData; sysItem and diaItem are indexes into them.
	 */
	String[] sysDou;
	String[] diaDou;
	int sysItem;
	int diaItem;

	private Calendar calendar;
	private int year;
	private int mon;
	private int day;
	private int hour;
	private int min;
	private int ampm;
	/**
	 * AM_PM value last applied to hour; progressAmPm compares ampm with it, so each change shifts
	 * hour only once.
	 */
	private int preAmPm;

	/**
	 * System 12/24 setting, refreshed in onResume.
	 */
	private String timeFormat;

	/**
	 * Whole and tenths parts of the weight in the family's unit, e.g. 62.3 kg is kgInt 62 and gInt
	 * 3.
	 */
	private int kgInt = 0;
	private int gInt = 0;
	
	/**
	 * mmHg picker values and heart rate. In child mode, mInt and cmInt hold the height's whole
	 * part and its fraction digits.
	 */
	private int diaInt = 0;
	private int sysInt = 0;
	private int bpmInt = 0;
	private int mInt = 0;
	private int cmInt = 0;

	/**
	 * Tab requested by the intent, resolved in initState.
	 */
	private DataType data_type;

	private DialogUtil dialogUtil;
	private final int ADD_WEIGHT_SUCCESS = 0;
	private final int ADD_BLOOD_SUCCESS = 1;
	private final int ADD_FAILD = 2;
	private final int CLEAR_DATA = 3;
	private final int INIT = 4;
	private final int INIT_TIME = 5;
	/**
	 * Overwritten from the intent in init before any view or record setup reads it.
	 */
	boolean isChild = true;
	
	/**
	 * Created on the main thread, so the background wheel thread and network events reach the
	 * views and DAOs through these messages.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ADD_WEIGHT_SUCCESS:
				// Clears pendingSync on the record sent last, so the stored row is no longer
				// marked for upload.
				if (lWeightInfo != null) {
					lWeightInfo.setPendingSync(0);
					weightInfoDao.update(lWeightInfo);
				}
				break;
			case ADD_BLOOD_SUCCESS:
				if (lBloodPressureInfo != null) {
					lBloodPressureInfo.setPendingSync(0);
					bloodPressureInfoDao.update(lBloodPressureInfo);
				}
				
				break;
			// Empties both comment fields.
			case CLEAR_DATA:
				etHeartComment.setText("");
				etWeightComment.setText("");
				break;
			case INIT:
				init();
				break;
			case INIT_TIME:
				// Builds yyyy-MM-dd with zero-padded month and day, then replaces the text with
				// BloodListAdapter.adjustDate's version of it; both panels show the same moment.
				tvWeightDate.setText(year + "-" + FormatUtil.numberTo01Format(mon) + "-"
						+ FormatUtil.numberTo01Format(day));
				tvWeightDate.setText(BloodListAdapter.adjustDate(AddDataActivity.this, tvWeightDate.getText().toString()));
				tvWeightTime.setText(FormatUtil.numberTo01Format(hour) + ":" + FormatUtil.numberTo01Format(min));

				tvHeartDate.setText(year + "-" + FormatUtil.numberTo01Format(mon) + "-"
						+ FormatUtil.numberTo01Format(day));
				tvHeartDate.setText(BloodListAdapter.adjustDate(AddDataActivity.this, tvHeartDate.getText().toString()));
				tvHeartTime.setText(FormatUtil.numberTo01Format(hour) + ":" + FormatUtil.numberTo01Format(min));
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Event types this activity listens for. The strings must match the case labels in
	 * onEventExcuse exactly, including the trailing space on the second.
	 */
	private static final String[] types = new String[] {
        "REQUEST_SAVEWEIGHTDATA",
        "REQUEST_SAVEBLOODPRESSURE "
        };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration happens once per creation, while the layout itself is built later, in init,
		// on each resume.
		EventManager.getInstance(this).regeditResponse(this, types);
	}
	
	
	/**
	 * isChild is read before initViews so showRightView labels the second tab correctly.
	 * initDaoData must run before the wheel thread because initWheelData reads lMemberInfo,
	 * lWeightInfo and lBloodPressureInfo. initState runs last so its performClick finds the click
	 * listeners already set.
	 */
	private void init(){
		setCenterView(R.layout.activity_add_data);
		setRightButton(R.drawable.selector_save, View.INVISIBLE, saveListener);
		setTopText(R.string.add_data);
		isChild = getIntent().getBooleanExtra(EXTRA_IS_CHILD, DEFAULT_IS_CHILD);
		initViews();
		dialogUtil = new DialogUtil();
		initDaoData();
		initData();
		super.initCurUnit();
		// initWheelData runs off the main thread and hands label updates back through INIT_TIME.
		Thread initWheelThread = new Thread(runnable);
		initWheelThread.start();
		initState();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Posting defers building the layout until onResume has returned. Because this happens on
		// every resume, the form is rebuilt and the records reloaded each time.
		Message msg = new Message();
		msg.what = INIT;
		handler.sendMessage(msg);
		
		//及时更新日期格式
		timeFormat = android.provider.Settings.System.getString(getContentResolver(),  
				android.provider.Settings.System.TIME_12_24);
		// Settings returns null when the value was never set; the "24" fallback keeps the
		// timeFormat.equals call in saveDateBy12 from failing on a save click.
		if (timeFormat == null) {
			timeFormat = "24";
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Closes the soft keyboard for both comment fields when the activity leaves the
		// foreground.
		hideSystemKeyBoard(this, etWeightComment);
		hideSystemKeyBoard(this, etHeartComment);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearCache();
	}
	
	/**
	 * Drops the kPa label arrays and the cached records when the activity is destroyed.
	 */
	private void clearCache(){
		sysDou = null;
		diaDou = null;
		
		lFamilyInfo = null;
		lWeightInfo = null;
		lBloodPressureInfo = null;
		lMemberInfo = null;
	}
	
	private void initState() {
		// getExtras() is dereferenced, so the intent must carry some extras. A missing DataType
		// falls back to WEIGHT.
		data_type = (DataType) getIntent().getExtras().get(EXTRA_DATA_TYPE);
		if (data_type == null) {
			data_type = DataType.values()[DEFAULT_DATA_TYPE];
		}
		// Both blood pressure and height open the second tab, because one panel holds either form
		// depending on isChild.
		if (data_type == DataType.BLOODPRESSURE) {
			ibHeart.performClick();
		} else if (data_type == DataType.HEIGHT) {
			ibHeart.performClick();
		} else {
			setTopText(R.string.add_data);
		}

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	
	/**
	 * Declaration order fixes the ordinals; DEFAULT_DATA_TYPE depends on WEIGHT coming first.
	 */
	public enum DataType {
		WEIGHT, BLOODPRESSURE, HEIGHT;
	}
	

	/**
	 * Loads the family and member ids from preferences, then the member's stored weight and blood
	 * pressure records. A record that is found is reused as the draft the pickers and save path
	 * fill in. A missing one is replaced by a new object; the weight draft starts at 60 kg with
	 * its pound value. In child mode the last height is loaded the same way, defaulting to 0.7 m.
	 */
	public void initDaoData() {
		sharePreUtil = new SharePreUtil(getApplicationContext());
		curFamilyId = sharePreUtil.getFamilyId();
		curMemberId = sharePreUtil.getMemberId(curFamilyId);
		
		lFamilyInfoDao = LFamilyInfoDao.getInstance();
		lMemberInfoDao = LMemberInfoDao.getInstance();
		weightInfoDao = LWeightInfoDao.getInstance();
		bloodPressureInfoDao = LBloodPressureInfoDao.getInstance();

		lFamilyInfo = lFamilyInfoDao.findLLFamilyInfoById(curFamilyId);

		lMemberInfo = lMemberInfoDao.findLMemInfoById(curMemberId);
		lWeightInfo = weightInfoDao.findLWeightInfoBymemberId(curMemberId);
		lBloodPressureInfo = bloodPressureInfoDao.findByMemberId(curMemberId);

		if (lWeightInfo == null) {
			lWeightInfo = new LWeightInfo();
			lWeightInfo.setFamilyId(curFamilyId);
			lWeightInfo.setMemberId(curMemberId);
			lWeightInfo.setWeight(60);
			lWeightInfo.setWeight_pound(UnitConverUtil.kg2lb(60));
		}
		if (lBloodPressureInfo == null) {
			lBloodPressureInfo = new LBloodPressureInfo();
			lBloodPressureInfo.setFamilyId(curFamilyId);
			lBloodPressureInfo.setMemberId(curMemberId);
		}
		if (isChild) {
			lHeightInfoDao = LHeightInfoDao.getInstance();
			lHeightInfo = lHeightInfoDao.getLastHeightInfo(curMemberId);
			if (lHeightInfo == null) {
				lHeightInfo = new LHeightInfo();
				lHeightInfo.setHeight(0.7);
				lHeightInfo.setHeight_ft(UnitConverUtil.m2ft(0.7));
			}
		}

		// lFamilyInfo must exist for curFamilyId. Any weight unit other than the kg string selects
		// pounds, and any BP unit other than mmHg selects kPa.
		if (lFamilyInfo.getWeightUnit().equals(getString(R.string.kg_unit))) {
			curWeightUnit01 = getString(R.string.kg_unit);
			curWeightUnit02 = getString(R.string.g_unit);
		} else {
			curWeightUnit01 = getString(R.string.lb_unit);
			curWeightUnit02 = "";
		}

		if (lFamilyInfo.getBpUnit().equals(getString(R.string.mmhg_unit))) {
			currBp = getString(R.string.mmhg_unit);
		} else {
			currBp = getString(R.string.kPa_unit);
		}
	}

	private void initViews() {
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		lyWeight = (LinearLayout) findViewById(R.id.ly_weight);
		lyHeart = (LinearLayout) findViewById(R.id.ly_heart);
		bgLayout = (LinearLayout) findViewById(R.id.bg_layout);
		blankLayout = (LinearLayout) findViewById(R.id.blank_layout);
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		dateRL = (RelativeLayout) findViewById(R.id.date_rl);
		weightRL = (RelativeLayout) findViewById(R.id.weight_rl);

		sysDiaRL = (RelativeLayout) findViewById(R.id.sys_dia_rl);
		heartDateRL = (RelativeLayout) findViewById(R.id.heart_date_rl);
		bpmRL = (RelativeLayout) findViewById(R.id.bpm_rl);
		ibWeight = (Button) findViewById(R.id.ib_weight);
		ibHeart = (Button) findViewById(R.id.ib_heart);

		tvWeightDate = (TextView) findViewById(R.id.tv_date);
		tvWeightTime = (TextView) findViewById(R.id.tv_time);
		tvWeight = (TextView) findViewById(R.id.tv_weight);
		etWeightComment = (EditText) findViewById(R.id.et_comment);
		// The comment fields start without a cursor or touch focus. A click in onClick turns focus
		// on, and the focus listener then forces the keyboard open.
		etWeightComment.setCursorVisible(false);

		tvHeartDate = (TextView) findViewById(R.id.tv_heart_date);
		tvHeartTime = (TextView) findViewById(R.id.tv_heart_time);
		tvSysDia = (TextView) findViewById(R.id.tv_sys_dia);
		tvBpm = (TextView) findViewById(R.id.tv_bpm);
		tvBlueBp = (TextView) findViewById(R.id.tv_blue_sys);
		etHeartComment = (EditText) findViewById(R.id.et_heart_comment);
		etHeartComment.setOnClickListener(this);
		
		ivDevice = (ImageView) findViewById(R.id.iv_device);

		btnAdd = (Button) findViewById(R.id.btn_add);

		btnAdd.setOnClickListener(saveListener);

		ibWeight.setOnClickListener(this);
		ibHeart.setOnClickListener(this);
		dateRL.setOnClickListener(this);
		weightRL.setOnClickListener(this);
		heartDateRL.setOnClickListener(this);
		sysDiaRL.setOnClickListener(this);
		bpmRL.setOnClickListener(this);
		bgLayout.setOnClickListener(this);
		etWeightComment.setOnClickListener(this);
		etWeightComment.setFocusableInTouchMode(false);
		// Forces the soft keyboard open when focus arrives, and hides the cursor again when focus
		// leaves.
		etWeightComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					etWeightComment.setCursorVisible(true);
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
		            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
		                                 InputMethodManager.HIDE_IMPLICIT_ONLY);
				}else {
					etWeightComment.setCursorVisible(false);
				}
			}
		});
		etHeartComment.setFocusableInTouchMode(false);
		etHeartComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					etHeartComment.setCursorVisible(true);
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
		            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
		                                 InputMethodManager.HIDE_IMPLICIT_ONLY);
				}else {
					etHeartComment.setCursorVisible(false);
				}
			}
		});
		// Relabels the second tab for height or blood pressure, according to isChild.
		showRightView();
	}
	
	/**
	 * 血压、身高控件初始化显示
	 */
	private void showRightView(){
		Log.d(TAG, "showRightView isChild " + isChild);
		// Child mode hides the heart-rate row and reuses the systolic/diastolic row for height.
		// Its placeholder text is what the save listener checks to detect an unfilled value.
		if (isChild) {
			tvBlueBp.setText(R.string.add_data_height);
			tvSysDia.setText(R.string.add_data_input_height);
			bpmRL.setVisibility(View.GONE);
		} else {
			tvBlueBp.setText(R.string.add_data_sys_dia);
			tvSysDia.setText(R.string.add_data_input_bp);
			bpmRL.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initData() {
		super.initData();
	}

	/**
	 * Saves whichever panel is visible; a value still showing its placeholder text produces a
	 * prompt dialog instead of a save.
	 */
	View.OnClickListener saveListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (lyWeight.isShown()) {
				if (tvWeight.getText().toString().contains(getString(R.string.add_data_input_weight))) {
					
					Button weightBtn = dialogUtil.showDialogSingleBtn(AddDataActivity.this, 
							R.string.enter_weight, R.string.confirm);
					weightBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							DialogUtil.dismissDialog();
						}
					});
					return;
				} else {
					// saveDateBy12 stamps createDate from the picked date and time. saveWeight
					// converts kgInt.gInt into both units and pushes the value to Google Fit and
					// Samsung Health before the local insert.
					saveDateBy12();
					saveWeight();
					
					String weight = etWeightComment.getText().toString().trim();
					lWeightInfo.setComment(weight);
					// BMI is computed from the member's stored height and the weight just written
					// in kg.
					lWeightInfo.setBmi(BmiUtil.getInstance().getBmi(lMemberInfo.getHeight(), lWeightInfo.getWeight()));
					lWeightInfo.setPbf(0);
					
					// A fresh UUID per save makes each save a separate row; pendingSync 1 marks
					// the row until the server answers 200.
					lWeightInfo.setWeightId(UUIDGenerator.getUUID());
					lWeightInfo.setDeviceId("");
					lWeightInfo.setDeviceSn("");
					lWeightInfo.setUpdateTime(""+System.currentTimeMillis());
					lWeightInfo.setPendingSync(1);
					weightInfoDao.add(lWeightInfo);
					
					//更新member info中的体重
					List<LWeightInfo> newestList = weightInfoDao.getLatestOneWeight(curMemberId);
					// Copies the first row returned by getLatestOneWeight onto the member in both
					// kg and pounds; get(0) needs at least one row.
					lMemberInfo.setWeight(newestList.get(0).getWeight());
					lMemberInfo.setWeight_pound(newestList.get(0).getWeight_pound());
					lMemberInfoDao.update(lMemberInfo);
					
					// ChartActivity.isChild is a static flag, separate from this activity's
					// isChild field.
					if (ChartActivity.isChild) {
						BmiUtil.getInstance().insertBmiWhenAddWeight(lWeightInfo);
					}
					
					Button saveTipBtn = dialogUtil.showDialogSingleBtn(AddDataActivity.this, 
							R.string.save_tip, R.string.confirm);
					saveTipBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							DialogUtil.dismissDialog();
						}
					});
					
					// The server reply arrives as REQUEST_SAVEWEIGHTDATA in onEventExcuse.
					networkService.saveWeightData(lWeightInfo);

				}
			}
			// Checked independently of the weight branch; only one panel is visible at a time
			// because showWeightView and showHeartView each hide the other.
			if (lyHeart.isShown()) {
				if (!isChild) {
					// Blood pressure is checked before heart rate, so only the first missing value
					// is prompted.
					if (tvSysDia.getText().toString().contains(getString(R.string.add_data_input_bp))) {
						Button bpBtn = dialogUtil.showDialogSingleBtn(AddDataActivity.this, 
								R.string.enter_bloodpressure, R.string.dialog_ok);
						bpBtn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								DialogUtil.dismissDialog();
							}
						});
					} else if (tvBpm.getText().toString().contains(getString(R.string.add_data_bpm))) {
						Button heartRateBtn = dialogUtil.showDialogSingleBtn(AddDataActivity.this, 
								R.string.input_heart_rate, R.string.dialog_ok);
						heartRateBtn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								DialogUtil.dismissDialog();
							}
						});
					} else {
						// The picker callback has already written the pressures and heart rate
						// into lBloodPressureInfo, so only the date, comment, ids and sync flag
						// are set here.
						saveDateBy12();
						lBloodPressureInfo.setComment(etHeartComment.getText().toString());
						lBloodPressureInfo.setBloodPressureId(UUIDGenerator.getUUID());
						lBloodPressureInfo.setDeviceId("");
						lBloodPressureInfo.setDeviceSn("");
						lBloodPressureInfo.setFamilyId(curFamilyId);
						lBloodPressureInfo.setUpdateTime(""+System.currentTimeMillis());
						lBloodPressureInfo.setPendingSync(1);
						bloodPressureInfoDao.add(lBloodPressureInfo);
						// Skips the confirmation when another dialog is already showing.
						if (!DialogUtil.getIsShowing()) {
							Button saveTipBtn = dialogUtil.showDialogSingleBtn(AddDataActivity.this, 
									R.string.save_tip, R.string.dialog_ok);
							saveTipBtn.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									DialogUtil.dismissDialog();
								}
							});
						}
						networkService.saveBloodPressure(lBloodPressureInfo);
					}
				} else {
					if (tvSysDia.getText().toString().contains(getString(R.string.add_data_input_height))) {
						Button bpBtn = dialogUtil.showDialogSingleBtn(AddDataActivity.this, 
								R.string.add_data_input_height, R.string.dialog_ok);
						bpBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								DialogUtil.dismissDialog();
							}
						});
					} else {
						// saveHeight turns mInt and cmInt into both height units before the record
						// is filled in and added.
						saveDateBy12();
						saveHeight();
						lHeightInfo.setMemo(etHeartComment.getText().toString());
						lHeightInfo.setFamilyId(curFamilyId);
						lHeightInfo.setMemberId(curMemberId);
						lHeightInfo.setHeightId(UUIDGenerator.getUUID());
						lHeightInfo.setDeviceId("");
						lHeightInfo.setDeviceSn("");
						lHeightInfo.setUpdateTime(""+System.currentTimeMillis());
						lHeightInfo.setPendingSync(1);
						lHeightInfoDao.add(lHeightInfo);
						
						if (!DialogUtil.getIsShowing()) {
							Button saveTipBtn = dialogUtil.showDialogSingleBtn(AddDataActivity.this, 
									R.string.save_tip, R.string.dialog_ok);
							saveTipBtn.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									DialogUtil.dismissDialog();
								}
							});
						}
						
						if (ChartActivity.isChild) {
							BmiUtil.getInstance().insertBmiWhenAddHeight(lHeightInfo);
						}
						
						networkService.saveHeightData(lHeightInfo);
					}
				}
				
			}
		}
	};

	/**
	 * Any code other than 200 on either request shows the same failure toast. Success is forwarded
	 * to the handler, so the DAO update runs on the main thread. Returns false in every case.
	 */
	@Override
	public boolean onEventExcuse(Event event) {
		switch (event.getType()) {
		case "REQUEST_SAVEWEIGHTDATA":
			ResponseObject responseObject = ((NetEvent)event).getResponseObject();
			switch (responseObject.getResponseCode()) {
			case 200:
				Message msg1 = new Message();
				msg1.what = ADD_WEIGHT_SUCCESS;
				handler.sendMessage(msg1);
				break;
			default:
				makeToast(R.string.save_weight_data_failed);
				break;
			}
			break;
		case "REQUEST_SAVEBLOODPRESSURE ":
			ResponseObject responseObject2 = ((NetEvent)event).getResponseObject();
			switch (responseObject2.getResponseCode()) {
			case 200:
				Message msg2 = new Message();
				msg2.what = ADD_BLOOD_SUCCESS;
				handler.sendMessage(msg2);
				break;
			default:
				makeToast(R.string.save_weight_data_failed);
				break;
			}
			break;
		default:
			break;
		}
		return false;
	}
	
	@Override
	public void back() {
		super.back();
		onBackPressed();
		
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first for every view; the view id then picks a tab or a picker.
		super.onClick(v);
		switch (v.getId()) {
		// Tapping the background makes both comment fields unfocusable, so they lose focus until
		// clicked again.
		case R.id.bg_layout:
			etWeightComment.setFocusableInTouchMode(false);
			etHeartComment.setFocusableInTouchMode(false);
			etWeightComment.setFocusable(false);
			etHeartComment.setFocusable(false);
			break;
		case R.id.ib_weight:
			showWeightView();
			break;
		case R.id.ib_heart:
			showHeartView();
			break;
		case R.id.date_rl:
			setDatetime();
			break;
		case R.id.weight_rl:
			setWeight();
			break;
		case R.id.et_comment:
			// Touch focus is enabled only now; requestFocus then fires the focus listener that
			// opens the keyboard.
			etWeightComment.setFocusableInTouchMode(true);
			etWeightComment.requestFocus();
			etWeightComment.setCursorVisible(true);
			break;
		case R.id.heart_date_rl :
			setDatetime();
			break;
		case R.id.sys_dia_rl:
			// In child mode this row picks the height.
			if (!isChild) {
				setBloodPressure();
			} else {
				// A height unit of "m" selects the metre picker and anything else the feet picker;
				// mInt and cmInt are its starting values.
				setAttr(curHeightUnit.equals("m") ? AttrType.HeightMeter : AttrType.HeightFT, mInt, cmInt);
			}
			break;
		case R.id.bpm_rl :
			setBPM();
			break;
		case R.id.et_heart_comment :
			etHeartComment.setFocusableInTouchMode(true);
			etHeartComment.requestFocus();
			etHeartComment.setCursorVisible(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Highlights the heart tab, swaps the panels and device image, and closes any open popup.
	 */
	public void showHeartView(){
		etHeartComment.setFocusableInTouchMode(false);
		setTopText(R.string.add_data);
		ibHeart.setBackgroundResource(R.drawable.lifesense_add_data_table_selected_bg);
		ibWeight.setBackgroundResource(0);
		lyWeight.setVisibility(View.GONE);
		lyHeart.setVisibility(View.VISIBLE);
		ivDevice.setImageResource(R.drawable.lifesense_home_activity_gd);
		dissmissPopupWindow();
	}
	
	public void showWeightView(){
		etWeightComment.setFocusableInTouchMode(false);
		setTopText(R.string.add_data);
		ibWeight.setBackgroundResource(R.drawable.lifesense_add_data_table_selected_bg);
		ibHeart.setBackgroundResource(0);
		lyWeight.setVisibility(View.VISIBLE);
		lyHeart.setVisibility(View.GONE);
		ivDevice.setImageResource(R.drawable.lifesense_home_activity_ws);
		dissmissPopupWindow();
	}

	/**
	 * Runs on the background thread started by init. Captures the current date and time into the
	 * picker fields and posts INIT_TIME so the labels are written on the main thread. Then seeds
	 * the weight, blood pressure or height picker values from the member and the latest records.
	 */
	private void initWheelData() {
		calendar = Calendar.getInstance(Locale.ENGLISH);
		year = calendar.get(Calendar.YEAR);
		mon = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		ampm = calendar.get(Calendar.AM_PM);
		preAmPm = ampm;
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		min = calendar.get(Calendar.MINUTE);

		// Both date wheels start at the same item index.
		currentItemDay4Weight = 365 * 40;
		currentItemDay4Height = currentItemDay4Weight;

		handler.sendEmptyMessage(INIT_TIME);
		
		// Splits off tenths with integer math: 62.37 becomes 623, giving kgInt 62 and gInt 3.
		// Further digits are dropped, not rounded.
		if (curWeightUnit.equals("kg")) {
			double weight = lMemberInfo.getWeight();
			kgInt = ((int) (weight * 10)) / 10;
			gInt = ((int) (weight * 10)) % 10;

		} else {
			double weight_pound = lMemberInfo.getWeight_pound();
			kgInt = ((int) (weight_pound * 10)) / 10;
			gInt = ((int) (weight_pound * 10)) % 10;
		}
		// The draft weight is reset to the member's current weight in both units.
		lWeightInfo.setWeight(lMemberInfo.getWeight());
		lWeightInfo.setWeight_pound(lMemberInfo.getWeight_pound());
		
		if (!isChild) {
			// j starts at 5 and grows by 0.1 before each store, so index 0 is "5.1", index i is
			// about 5.1 + 0.1·i, and index 349 is "40.0". HALF_UP rounding to one decimal removes
			// the drift that repeated double addition builds up.
			sysDou = new String[350];
			diaDou = new String[350];
			
			double j = 5;
			for (int i = 0; i < 350; i++) {
				j += 0.1;
				BigDecimal bd = new BigDecimal(j);
				String tempj = String.valueOf(bd.setScale(1,
						BigDecimal.ROUND_HALF_UP).doubleValue());
				sysDou[i] = tempj;
				diaDou[i] = tempj;
			}
			
			// With a stored reading, the draft takes its pressures and heart rate. The loop finds
			// the labels exactly equal to its kPa values; if none match, sysItem and diaItem keep
			// their earlier values.
			if (bloodPressureInfoDao.getLatestOneBP(curMemberId).size() > 0) {
				LBloodPressureInfo newestBloodPressureInfo = bloodPressureInfoDao.getLatestOneBP(curMemberId).get(0);
				
				lBloodPressureInfo.setSystolicPressure(newestBloodPressureInfo.getSystolicPressure());
				lBloodPressureInfo.setSystolicPressure_kpa(newestBloodPressureInfo.getSystolicPressure_kpa());
				lBloodPressureInfo.setDiastolicPressure(newestBloodPressureInfo.getDiastolicPressure());
				lBloodPressureInfo.setDiastolicPressure_kpa(newestBloodPressureInfo.getDiastolicPressure_kpa());
				lBloodPressureInfo.setHeartRate(newestBloodPressureInfo.getHeartRate());
				RLog.i(TAG, "最新血压数据:" + newestBloodPressureInfo.toString());
				
				for (int i = 0; i < sysDou.length; i++) {
					double tempSysDou = Double.valueOf(sysDou[i]);
					double tempDiaDou = Double.valueOf(diaDou[i]);
					RLog.i(TAG, "tempSysDou:" + tempSysDou + ",tempDiaDou:" + tempDiaDou);
					if (tempSysDou == newestBloodPressureInfo.getSystolicPressure_kpa()) {
						sysItem = i;
					}
					if (tempDiaDou == newestBloodPressureInfo.getDiastolicPressure_kpa()) {
						diaItem = i;
					}
				}
			} else {
				// With no stored reading, the draft defaults to 120/80 mmHg at 70 bpm; index 109
				// is "16.0" and index 56 is "10.7" in the kPa lists.
				sysItem = 109;
				diaItem = 56;
				sysInt = 120;
				diaInt = 80;
				bpmInt = 70;
				lBloodPressureInfo.setSystolicPressure(sysInt);
				lBloodPressureInfo.setSystolicPressure_kpa(Double.valueOf(sysDou[sysItem]));
				lBloodPressureInfo.setDiastolicPressure(diaInt);
				lBloodPressureInfo.setDiastolicPressure_kpa(Double.valueOf(diaDou[diaItem]));
				lBloodPressureInfo.setHeartRate(bpmInt);
				RLog.i(TAG, "找不到数据lBloodPressureInfo:" + lBloodPressureInfo.toString());
			}
			
		} else {
			// Metres: 1.5 gives mInt 1 (15/10) and cmInt 50 (150 % 100). Feet: 5.2 gives mInt 5
			// and cmInt 2, the single tenths digit.
			if (curHeightUnit.equals("m")) {
				double height = lMemberInfo.getHeight();
				mInt = ((int) (height * 10)) / 10;
				cmInt = ((int) (height * 100)) % 100;
			} else {
				double height_ft = lMemberInfo.getHeight_ft();
				mInt = ((int) (height_ft * 10)) / 10;
				cmInt = ((int) (height_ft * 10)) % 10;
			}
		}
	}

	/**
	 * Same clock capture as initWheelData, but it writes the labels directly, so it must run on
	 * the main thread. resetDate uses it to snap a rejected date back to now.
	 */
	public void initTime() {
		calendar = Calendar.getInstance(Locale.ENGLISH);
		year = calendar.get(Calendar.YEAR);
		mon = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		ampm = calendar.get(Calendar.AM_PM);
		preAmPm = ampm;
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		min = calendar.get(Calendar.MINUTE);

		tvWeightDate.setText(year + "-" + FormatUtil.numberTo01Format(mon) + "-"
				+ FormatUtil.numberTo01Format(day));
		tvWeightDate.setText(BloodListAdapter.adjustDate(AddDataActivity.this, tvWeightDate.getText().toString()));
		tvWeightTime.setText(FormatUtil.numberTo01Format(hour) + ":" + FormatUtil.numberTo01Format(min));

		tvHeartDate.setText(year + "-" + FormatUtil.numberTo01Format(mon) + "-"
				+ FormatUtil.numberTo01Format(day));
		tvHeartDate.setText(BloodListAdapter.adjustDate(AddDataActivity.this, tvHeartDate.getText().toString()));
		tvHeartTime.setText(FormatUtil.numberTo01Format(hour) + ":" + FormatUtil.numberTo01Format(min));
	}

	int currentItemDay4Weight = 0;
	int currentItemDay4Height = 0;

	/**
	 * Body of the thread that init starts.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			initWheelData();
		}
	};

	/**
	 * One picker serves both panels; onDatetimeSetListener writes the shared year to min fields,
	 * so switching tabs keeps the same date.
	 */
	private void setDatetime() {
		DatetimePickerFragment datetimePicker = new DatetimePickerFragment();
		datetimePicker.init(onDatetimeSetListener, year, mon, day, hour, min);
		datetimePicker.show(getSupportFragmentManager(), "datetimePicker");
	}
	
	/**
	 * All numeric entry goes through one AttrPickerFragment, and the result returns to onAttrSet
	 * with the type passed here.
	 */
	private void setAttr(AttrType type, int integer, int decimal) {
		AttrPickerFragment attrPicker = new AttrPickerFragment();
		attrPicker.init(type, onAttrSet, integer, decimal);
		attrPicker.show(getSupportFragmentManager(), "attrPicker");
	}
	
	/**
	 * Re-seeds from the member's stored weight on every call, so the picker opens at that weight
	 * rather than at the last picked value.
	 */
	private void setWeight() {
		if (curWeightUnit.equals("kg")) {
			kgInt = ((int) (lMemberInfo.getWeight() * 10)) / 10;
			gInt = ((int) (lMemberInfo.getWeight() * 10)) % 10;
			setAttr(AttrType.WeightKG, kgInt, gInt);
		} else {
			kgInt = ((int) (lMemberInfo.getWeight_pound() * 10)) / 10;
			gInt = ((int) (lMemberInfo.getWeight_pound() * 10)) % 10;
			setAttr(AttrType.WeightLB, kgInt, gInt);
		}
	}
	
	/**
	 * kPa values are passed to the picker in tenths, e.g. 16.0 kPa as 160; onAttrSet divides by 10
	 * again.
	 */
	private void setBloodPressure() {
		if (currBp.equals("mmHg")) {
			setAttr(AttrType.BloodPressuremmHg, (int) lBloodPressureInfo.getSystolicPressure(), (int) lBloodPressureInfo.getDiastolicPressure());
		} else {
			setAttr(AttrType.BloodPressureKPa, (int) (lBloodPressureInfo.getSystolicPressure_kpa() * 10), (int) (lBloodPressureInfo.getDiastolicPressure_kpa() * 10));
		}
	}
	
	/**
	 * Opens the heart-rate picker at the draft's current rate; the second value is unused, so 0 is
	 * passed.
	 */
	private void setBPM() {
		setAttr(AttrType.BloodPressureBPM, (int) lBloodPressureInfo.getHeartRate(), 0);
	}
	
    /**
     * 创建弹出的popupWindow
     * @param view
     * @return
     */
    public PopupWindow showPopupWindow(View view) {
    	// Only one popup exists at a time: an open one is dismissed before the new one is shown at
    	// the bottom of the content view.
    	if (popup != null) {
			if (popup.isShowing()) {
				popup.dismiss();
			}
		}
		popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		//将popupWindow定位在主activity视图的底部
		popup.showAtLocation((View) getWindow().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    	// blankLayout is a spacer below the form. Making it 330 or 500 pixels tall, depending on
    	// whether the screen is under 1000 pixels, and scrolling to the end lifts the form above
    	// the popup.
    	blankLayout.setVisibility(View.VISIBLE);
    	scrollView.requestFocus();
    	
    	//设置显示逻辑
    	ViewGroup.LayoutParams layoutParams = blankLayout.getLayoutParams();
    	if (screenHeight < 1000) {
    		layoutParams.height = 330; //动态设置
		} else {
			layoutParams.height = 500;
		}
		blankLayout.setLayoutParams(layoutParams);
    	
		//使scrollview滑到底部从而显示blankLayout
		scrollView.post(new Runnable() {
			
			
			@Override
			public void run() {
				// Posted so the scroll runs after the new spacer height has been laid out.
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
		
		// Dismissing the popup, by an outside touch or dissmissPopupWindow, hides the spacer
		// again.
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			//将blankLayout再隐藏
			@Override
			public void onDismiss() {
				blankLayout.setVisibility(View.GONE);
			}
		});
		
		return popup;
	}
    
    /**
     * Does nothing when no popup was created or it is already closed.
     */
    public void dissmissPopupWindow(){
    	if (popup != null) {
			if (popup.isShowing()) {
				popup.dismiss();
			}
		}
    }

	/**
	 * Last parsed height from progreMCM.
	 */
	double heightDouble=0;
	public void progreMCM() {
		// cmInt is written with two digits, so mInt 1 and cmInt 5 give "1.05", not "1.5".
		// resetHeight may replace out-of-range values before the label is written, but
		// heightDouble keeps the parsed value.
		String heightStr = mInt + "." + String.format("%02d", cmInt);
		heightDouble = Double.parseDouble(heightStr);
		resetHeight(heightDouble);
		String tempHeightUnit = curHeightUnit;
		tvSysDia.setText(mInt + "." + String.format("%02d", cmInt) + tempHeightUnit); 
	}
	
	/**
	 * Metre mode: "1.60" is stored as 160 in height and converted from 1.60 to feet. Feet mode
	 * adds cmInt/12 to the whole feet, so 5 and 6 give 5.5, and height receives ft2m of 550.
	 */
	public void saveHeight(){
		if (curHeightUnit.equals("m")) {
			height = "";
			height = mInt + "." + String.format("%02d", cmInt);
			double tempHeight = Double.parseDouble(height) * 100;
			lHeightInfo.setHeight(tempHeight);
			double ftHeight = UnitConverUtil.m2ft(Double.valueOf(height));
			lHeightInfo.setHeight_ft(ftHeight);
		} else {
			double temp = (Double.valueOf(mInt) + Double.valueOf(cmInt)/12);
			lHeightInfo.setHeight_ft(temp);
			lHeightInfo.setHeight(UnitConverUtil.ft2m(temp * 100));
		}
	}
	
    /**
     * Metre values outside 0.3 to 3.0 become 1 and 60, i.e. 1.60. Feet values outside 1 to 10
     * become 5 and 2. Values in range are left alone.
     */
    public void resetHeight(double tempHeight){
		if (curHeightUnit.equals("m")) {
			if (tempHeight < 0.3 || tempHeight > 3.0) {
				mInt = 1;
				cmInt = 60;
			} 
		} else {
			if (tempHeight< 1 || tempHeight > 10) {
				mInt = 5;
				cmInt = 2;
			} 
		}
    }
    
	/**
	 * Builds a new blood pressure record from the picker state. In mmHg mode, sysInt and diaInt
	 * are stored with their kPa conversions; otherwise the kPa labels at sysItem and diaItem are
	 * converted to mmHg.
	 */
	public void saveBp(){
		lBloodPressureInfo = new LBloodPressureInfo();
		lBloodPressureInfo.setBloodPressureId(UUIDGenerator.getUUID());
		lBloodPressureInfo.setFamilyId(curFamilyId);
		lBloodPressureInfo.setMemberId(curMemberId);
		lBloodPressureInfo.setCreateDate(getCallingPackage());
		if (currBp.equals(getString(R.string.mmhg_unit))) {
			lBloodPressureInfo.setSystolicPressure(sysInt);
			lBloodPressureInfo.setSystolicPressure_kpa(UnitConverUtil.mmHg2kPa(sysInt));
			
			lBloodPressureInfo.setDiastolicPressure(diaInt);
			lBloodPressureInfo.setDiastolicPressure_kpa(UnitConverUtil.mmHg2kPa(diaInt));
		} else {
			double tempsys = Double.valueOf(sysDou[sysItem]);
			lBloodPressureInfo.setSystolicPressure_kpa(tempsys);
			lBloodPressureInfo.setSystolicPressure(UnitConverUtil.kPa2mmHg(tempsys));
			
			double tempDia = Double.valueOf(diaDou[diaItem]);
			lBloodPressureInfo.setDiastolicPressure_kpa(tempDia);
			lBloodPressureInfo.setDiastolicPressure(UnitConverUtil.kPa2mmHg(tempDia));
		}
	}
    
	/**
	 * Writes the picked date into the visible panel; timeLimited may then overwrite it with the
	 * current time.
	 */
	public void progressYMD() {
        if (lyWeight.isShown()) {
            tvWeightDate.setText(year + "-" + String.format("%02d", mon) + "-"
                    + String.format("%02d", day));
            tvWeightDate.setText(BloodListAdapter.adjustDate(AddDataActivity.this, tvWeightDate.getText().toString()));
            timeLimited();
        }
        if (lyHeart.isShown()) {
            tvHeartDate.setText(year + "-" + String.format("%02d", mon) + "-"
                    + String.format("%02d", day));
            tvHeartDate.setText(BloodListAdapter.adjustDate(AddDataActivity.this, tvHeartDate.getText().toString()));
            timeLimited();
        }

    }

    /**
     * Writes the picked time into the visible panel only, then applies the same birthday and
     * future limits.
     */
    public void progressHM() {
        if (lyWeight.isShown()) {
            tvWeightTime.setText(FormatUtil.numberTo01Format(hour) + ":"
                    + FormatUtil.numberTo01Format(min));
            timeLimited();
        } else if (lyHeart.isShown()) {
            tvHeartTime.setText(FormatUtil.numberTo01Format(hour) + ":"
                    + FormatUtil.numberTo01Format(min));
            timeLimited();
        }
    }

    /**
     * Shifts the 24-hour hour only when ampm differs from preAmPm: a switch to AM (0) subtracts
     * 12, e.g. 15 becomes 3, and a switch to PM (1) adds 12. preAmPm then records the new state.
     */
    public void progressAmPm() {
        if (preAmPm != ampm && ampm == 0) {
            hour = hour - 12;
            preAmPm = ampm;
            if (lyWeight.isShown()) {
                tvWeightTime.setText(FormatUtil.numberTo01Format(hour) + ":"
                        + FormatUtil.numberTo01Format(min));
                timeLimited();
            } else if (lyHeart.isShown()) {
                tvHeartTime.setText(FormatUtil.numberTo01Format(hour) + ":"
                        + FormatUtil.numberTo01Format(min));
                timeLimited();
            }
        } else if (preAmPm != ampm && ampm == 1) {
            hour = hour + 12;
            preAmPm = ampm;
            if (lyWeight.isShown()) {
                tvWeightTime.setText(FormatUtil.numberTo01Format(hour) + ":"
                        + FormatUtil.numberTo01Format(min));
                timeLimited();
            } else if (lyHeart.isShown()) {
                tvHeartTime.setText(FormatUtil.numberTo01Format(hour) + ":"
                        + FormatUtil.numberTo01Format(min));
                timeLimited();
            }
        }
    }
    
	public void saveDateBy12() {
		if (timeFormat.equals("12")) {
		}
        // createDate takes the picked date, hour and minute plus the current second, formatted
        // yyyy-MM-dd HH:mm:ss. The Date constructor takes years since 1900 and a zero-based month,
        // hence the offsets.
        int second = Calendar.getInstance().get(Calendar.SECOND);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (lyWeight.isShown()) {
			try {
				Date date = new Date(year - 1900, mon - 1, day, hour,min,second);
				String tempDate = sdf.format(date);
				lWeightInfo.setCreateDate(tempDate);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
        
		if (lyHeart.isShown()) {
			try {
				Date date = new Date(year - 1900, mon - 1, day, hour,min,second);
				String tempDate = sdf.format(date);
				// The heart panel stamps the height record in child mode and the blood pressure
				// record otherwise.
				if (isChild) {
					lHeightInfo.setCreateDate(tempDate);
				} else {
					lBloodPressureInfo.setCreateDate(tempDate);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			RLog.i("saveDate", "保存后lBloodPressureInfo getCreateDate:" + lBloodPressureInfo.getCreateDate());
		}
	}
	
	/**
	 * Joins kgInt and gInt into one decimal, e.g. 62 and 3 give 62.3, and stores it with its
	 * conversion into the other unit.
	 */
	public void saveWeight(){
		if (curWeightUnit01.equals(getString(R.string.kg_unit))) {
			saveWeight = kgInt + "." + gInt;
			weightDouble = Double.valueOf(saveWeight);
			lWeightInfo.setWeight(weightDouble);
			lWeightInfo.setWeight_pound(UnitConverUtil.kg2lb(weightDouble));
		} else {
			saveWeight = kgInt + "." + gInt;
			weightDouble = Double.valueOf(saveWeight);
			//手动换算kg
			lWeightInfo.setWeight(UnitConverUtil.lb2kg(weightDouble));
			lWeightInfo.setWeight_pound(weightDouble);
		}
		Log.e("log", "save weight" + weightDouble);
		//google fitness
		Calendar cal = Calendar.getInstance();
		Date now = new Date();
		cal.setTime(now);
		long endTime = cal.getTimeInMillis();
		cal.add(Calendar.HOUR_OF_DAY, -1);
		long startTime = cal.getTimeInMillis();
		Log.e("google fitness", "start time : " + cal);

		// The raw data source is named after the member.
		DataSource dataSourceWeight = new DataSource.Builder()
			.setAppPackageName(this)
			.setDataType(com.google.android.gms.fitness.data.DataType.TYPE_WEIGHT)
			.setName(lMemberInfo.getName())
			.setType(DataSource.TYPE_RAW)
			.build();

		float weightData = (float) weightDouble;
		weightDataSet = DataSet.create(dataSourceWeight);
		
		DataPoint pointWeight = weightDataSet
									.createDataPoint()
									.setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
		pointWeight.getValue(Field.FIELD_WEIGHT).setFloat(weightData);

		weightDataSet.add(pointWeight);
		
		weightUpdateRequest = new DataUpdateRequest.Builder()
				.setDataSet(weightDataSet)
				.setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
				.build();
		
		
		// Sent on an AsyncTask because the call blocks for up to one minute; skipped when mClient
		// is null.
		if (mClient != null) {
			new AddWeightDataTask().execute();
		}
		
		// Samsung Health gets the same float with a start time one hour back and the default
		// zone's offset at the end time; the result is only logged through mListener.
		if (MyApplication.canUseSamsung) {
			// write to samsung
			HealthDataResolver resolver = new HealthDataResolver(mStore, null);
			
			HealthDataResolver.InsertRequest request = new HealthDataResolver.InsertRequest.Builder()
												.setDataType("com.samsung.health.weight")
												.build();
			
			HealthData data = new HealthData();
			data.putFloat("weight", (float) weightDouble);
			data.putLong("start_time", startTime);
			data.putLong("time_offset", java.util.TimeZone.getDefault().getOffset(endTime));
			data.setSourceDevice(new HealthDeviceManager(mStore).getLocalDevice().getUuid());
			
			request.addHealthData(data);
			resolver.insert(request).setResultListener(mListener);
		}
	}
	
	/**
	 * Parsed weight from the latest saveWeight call, in the family's unit.
	 */
	double weightDouble;
	String saveDate;
	String saveWeight;
	//google fitness
	private DataSet weightDataSet;

	private DataUpdateRequest weightUpdateRequest;

	/**
	 * Logs the status of the Samsung Health insert and takes no other action.
	 */
	private final HealthResultHolder.ResultListener<HealthResultHolder.BaseResult> mListener = new HealthResultHolder.ResultListener<HealthResultHolder.BaseResult>() {

		@Override
		public void onResult(HealthResultHolder.BaseResult result) {
			Log.e("baseResult", String.valueOf(result.getStatus()));
		}
	};
	
	//google fitness
	private class AddWeightDataTask extends AsyncTask<Void, Void, Void> {
	    /**
	     * Blocks this worker thread on Fitness.HistoryApi.updateData for at most one minute and
	     * only logs the outcome. saveWeight must set weightUpdateRequest before execute.
	     */
	    protected Void doInBackground(Void... params) {

			com.google.android.gms.common.api.Status insertStatus =
					Fitness.HistoryApi.updateData(mClient, weightUpdateRequest).await(1, TimeUnit.MINUTES);
			
			if (!insertStatus.isSuccess()) {
				Log.i("google fitness", "There was a problem updating the dataset.");
			} else {
				Log.i("google fitness", "Data update was successful.");
			}
	        return null;
	    }
	}
	
	/**
	 * Height text built by saveHeight, e.g. "1.60".
	 */
	String height = "";
	/**
	 * The picker reports a zero-based month, which is stored one-based in mon; the panel text is
	 * then refreshed and range-checked.
	 */
	private OnDatetimeSetListener onDatetimeSetListener = new OnDatetimeSetListener() {
		
		@Override
		public void onDateSet(int y, int monthOfYear, int dayOfMonth, int h, int minute) {
			year = y;
			mon = monthOfYear + 1;
			day = dayOfMonth;
			hour = h;
			min = minute;
			progressYMD();
			progressHM();
		}
	};
	
	/**
	 * Routes the picker result by type into the shared ints, the visible labels and
	 * lBloodPressureInfo. Weight and height reach their records only in saveWeight and saveHeight
	 * at save time.
	 */
	private OnAttrSetListener onAttrSet = new OnAttrSetListener() {
		
		@Override
		public void onAttrSet(AttrType attr_type, int integer, int decimal, String l, String r) {
			if (attr_type == AttrType.WeightKG || attr_type == AttrType.WeightLB) {
				kgInt = integer;
				gInt = decimal;
				if (attr_type == AttrType.WeightKG) {
					double weight = Double.valueOf(kgInt + "." + gInt);
					// Above 300 kg the tenth is zeroed, e.g. 300.7 is shown and kept as 300.0.
					if (weight > 300) {
						gInt = 0;
					}
					tvWeight.setText(kgInt + "." + gInt + " kg");
				} else if (attr_type == AttrType.WeightLB) {
					
					double weight_pound_yes = Double.valueOf(kgInt + "." + gInt);
					double weight_pound = 661.5;
					// Above 661.5 lb the tenth is forced to 5, e.g. 661.9 becomes 661.5.
					if (weight_pound_yes > weight_pound) {
						gInt = 5;
					}
					
					tvWeight.setText(kgInt + "." + gInt + " lb");
				}
			} else if (attr_type == AttrType.BloodPressuremmHg || attr_type == AttrType.BloodPressureKPa) {
				if (attr_type == AttrType.BloodPressuremmHg) {
        			sysInt = integer;
        			diaInt = decimal;
					// Systolic is kept above diastolic: picking 70 over 80 becomes 81/80.
					if (sysInt < diaInt) {
						sysInt = diaInt + 1;
					}
					tvSysDia.setText(sysInt + "/" + diaInt);
					lBloodPressureInfo.setSystolicPressure(sysInt);
	        			lBloodPressureInfo.setSystolicPressure_kpa(UnitConverUtil.mmHg2kPa(sysInt));
        			lBloodPressureInfo.setDiastolicPressure(diaInt);;
        			lBloodPressureInfo.setDiastolicPressure_kpa(UnitConverUtil.mmHg2kPa(diaInt));
				} else if (attr_type == AttrType.BloodPressureKPa) {
        			// The picker returns tenths of kPa: 160 and 107 give 16.0/10.7. A systolic
        			// below diastolic is raised to diastolic plus 1.0 kPa.
        			double sysKpa = integer / 10f;
        			double diaKpa = decimal / 10f;
					if (sysKpa < diaKpa) {
						sysKpa = diaKpa + 1;
					}
					tvSysDia.setText(String.format("%.1f/%.1f", sysKpa, diaKpa));
					lBloodPressureInfo.setSystolicPressure_kpa(sysKpa);
    				lBloodPressureInfo.setSystolicPressure(UnitConverUtil.kPa2mmHg(sysKpa));
        			lBloodPressureInfo.setDiastolicPressure_kpa(diaKpa);;
        			lBloodPressureInfo.setDiastolicPressure(UnitConverUtil.kPa2mmHg(diaKpa));

				}
			}
			// Height values go through progreMCM for range reset and the row label.
			if (attr_type == AttrType.HeightMeter || attr_type == AttrType.HeightFT) {
				mInt = integer;
				cmInt = decimal;
				progreMCM();
			}
			// Heart rate goes straight into the draft record and its label.
			if (attr_type == AttrType.BloodPressureBPM) {
				bpmInt = integer;
				tvBpm.setText(String.valueOf(bpmInt));
				lBloodPressureInfo.setHeartRate(bpmInt);
			}
		}
	};

	private void timeLimited() {
		// A picked moment before midnight of the member's birthday, or after now, is replaced by
		// the current time.
		int compare2Birth = getCurrentSetDate().compareTo(getBirthDay(lMemberInfo));
		int compare2Now = getCurrentSetDate().compareTo(getCurrentDate());
		if (compare2Birth < 0 || compare2Now > 0) {
			resetDate();
		} 
	}
	
	private Date getBirthDay(LMemberInfo lMemberInfo){
		Date date = null;
		// Returns null when the birthday text does not parse as yyyy-MM-dd.
		String birthday = lMemberInfo.getBirthday() + " " + "00:00";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			date = sdf.parse(birthday);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	private Date getCurrentSetDate(){
		Date date = null;
		// The string is built without zero padding; SimpleDateFormat parsing accepts single-digit
		// fields for these numeric patterns.
		String tempCreatDate = year+"-" + mon  +"-"+ day  +" "+hour +":"+ min;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			date = sdf.parse(tempCreatDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	private Date getCurrentDate(){
		Date date = new Date();
		return date;
	}
	
	/**
	 * Restores the clock fields and labels to now. It then writes the same minute, with seconds
	 * 00, into the weight record when that panel shows, and into the blood pressure record
	 * otherwise.
	 */
	private void resetDate(){
		initTime();
		RLog.i("hour", "初始化前的hour:" + hour);
		String tempCreatDate = year+"-" + mon  +"-"+ day  +" "+hour +":"+ min;
		RLog.i("saveDate", "resetdate--->" + tempCreatDate);
        if (lyWeight.isShown()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
			try {
				lWeightInfo.setCreateDate(sdf.format(sdf.parse(tempCreatDate)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
			try {
				lBloodPressureInfo.setCreateDate(sdf.format(sdf.parse(tempCreatDate)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumed reach here. They take focus away from both
		// comment fields and hide the popup spacer.
		etWeightComment.setFocusableInTouchMode(false);
		etHeartComment.setFocusableInTouchMode(false);
		etWeightComment.setFocusable(false);
		etHeartComment.setFocusable(false);
		blankLayout.setVisibility(View.GONE);
		RLog.i("", "======onTouchEvent======");
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Logs each key code and leaves handling to the superclass.
		RLog.i("", "keyCode--->" + keyCode);
		
		return super.onKeyDown(keyCode, event);
	}
	
}
