/*
 * Builds the main health dashboard for the member selected in SharePreUtil. It loads the member
 * and the family's units, inflates a pull-to-refresh scroll layout, and fills it with one card per
 * measurement kind, in an order that depends on the member's age. Adult weight and fat readings
 * share a swipeable pager; blood pressure, pedometer, child weight, height and BMI, and sleep each
 * get their own card. Pull-to-refresh, resume, member switches and EventManager events all lead to
 * update(), which reloads data on a worker thread and posts messages to the main handler to
 * rebuild the cards. The same handler also runs a timed loop that rotates the health advice text.
 */
package com.velrotro.lifesense.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.DeviceDialogActivity;
import com.velrotro.lifesense.activity.MainEditActivity;
import com.velrotro.lifesense.activity.MainPageActivity;
import com.velrotro.lifesense.activity.datadetail.AddDataActivity;
import com.velrotro.lifesense.activity.datadetail.BloodPressureActivity;
import com.velrotro.lifesense.activity.datadetail.ChildBmiActivity;
import com.velrotro.lifesense.activity.datadetail.HealthAdvicesListActivity;
import com.velrotro.lifesense.activity.datadetail.HeightActivity;
import com.velrotro.lifesense.activity.datadetail.NewestActivity;
import com.velrotro.lifesense.activity.datadetail.SportActivity;
import com.velrotro.lifesense.activity.datadetail.WeightActivity;
import com.velrotro.lifesense.activity.setting.SettingActivity;
import com.velrotro.lifesense.activity.share.ShareMainActivity;
import com.velrotro.lifesense.control.LeftFragRespond;
import com.velrotro.lifesense.control.MyApplication;
import com.velrotro.lifesense.sdk.database.dao.LBloodPressureInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LBmiInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LDeviceInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LDeviceUserInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LFamilyInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LHealthAdviceDao;
import com.velrotro.lifesense.sdk.database.dao.LHeightInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LSportInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LWeightInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LBloodPressureInfo;
import com.velrotro.lifesense.sdk.database.vo.LBmiInfo;
import com.velrotro.lifesense.sdk.database.vo.LFamilyInfo;
import com.velrotro.lifesense.sdk.database.vo.LHealthAdvices;
import com.velrotro.lifesense.sdk.database.vo.LHeightInfo;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.database.vo.LWeightInfo;
import com.velrotro.lifesense.sdk.enums.HardwareVersion;
import com.velrotro.lifesense.sdk.network.NetworkServiceManager;
import com.velrotro.lifesense.sdk.network.event.BLEEvent;
import com.velrotro.lifesense.sdk.network.event.Event;
import com.velrotro.lifesense.sdk.network.event.EventListener;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.network.event.NetEvent;
import com.velrotro.lifesense.sdk.network.impl.A2NetworkService;
import com.velrotro.lifesense.sdk.network.model.ResponseObject;
import com.velrotro.lifesense.sdk.sleep.SleepTrackerActivity;
import com.velrotro.lifesense.sdk.sleep.SleepTrackerItemView;
import com.velrotro.lifesense.sdk.util.DialogUtil;
import com.velrotro.lifesense.sdk.util.HeadIconUtil;
import com.velrotro.lifesense.sdk.util.HealthAdviceHolder;
import com.velrotro.lifesense.sdk.util.ImageCacheUtil;
import com.velrotro.lifesense.sdk.util.NLog;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.sdk.widget.pulltorefresh.PullToRefreshBase;
import com.velrotro.lifesense.sdk.widget.pulltorefresh.PullToRefreshScrollView;
import com.velrotro.lifesense.utils.ItemInfoUtil;
import com.velrotro.lifesense.utils.ItemViewFactory;
import com.velrotro.lifesense.view.CirclePageIndicator;
import com.velrotro.lifesense.view.MainItemView;
import com.velrotro.lifesense.view.PathView;
import com.velrotro.lifesense.view.PedometerItemView;
import com.velrotro.lifesense.view.SlidingView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页
 * 
 */
public class MainPageFragement extends Fragment implements
		SlidingView.OnScrollOpenListener, SlidingView.OnScrollCloseListener,
		PullToRefreshBase.OnScoreListener, EventListener {

	/**
	 * Tag for the log line written in onDeviceConflict.
	 */
	public static final String TAG = "MainPageFragement";
	/**
	 * Handler code that runs updateView; update() posts it 50 ms after reloading member data and
	 * units.
	 */
	protected static final int Update_View_Msg = 898;

	private ImageView headPicIv, addUserIv;
	private TextView userNameTv;
	Button menusRightBtn;
	Button famillyLeftBtn;
	private Button unknowDataIv;
	/**
	 * Count returned by countUnknowNumber for the family. It is written on the worker thread in
	 * update() and read on the main thread by showUnknowData and the unknowDataIv click listener.
	 */
	int num;
	private Button station_m;
	Button btnShare;
	Button btnEdit;
	private ImageView titleIv;
	RelativeLayout menusRightLayout;

	MyApplication mApp;
	LFamilyInfoDao lFamilyInfoDao;
	LFamilyInfoDao familyInfoDao;
	LFamilyInfo family;
	LDeviceInfoDao lDeviceInfoDao;
	LDeviceUserInfoDao lDeviceUserInfoDao;
	LSportInfoDao lSportInfoDao;
	LHealthAdviceDao lHealthAdviceDao;
	LHeightInfoDao lHeightInfoDao;
	LBmiInfoDao lBmiInfoDao;
	private HealthAdviceHolder holder;
	List<Button> heathSourceTip;

	private SharePreUtil sharePreUtil;
	DialogUtil dialogUtil;

	LMemberInfoDao lMemberInfoDao;
	LWeightInfoDao lWeightInfoDao;
	LBloodPressureInfoDao lBloodPressureInfoDao;
	LBloodPressureInfoDao bpInfoDao;
	LWeightInfoDao weightInfoDao;

	/**
	 * Id of the member whose data is shown. It is re-read from SharePreUtil for curFamilyId in
	 * onCreateView, updateData and updateBySwitchItem, and replaced by the family's first member
	 * when the stored one cannot be found.
	 */
	String curMemberId;

	View mView;
	LMemberInfo lMemberInfo;
	/**
	 * Set from lMemberInfo in handleViews; it decides whether the "W" key becomes the adult weight
	 * pager page or the child weight card.
	 */
	boolean child;
	LayoutInflater inflater;

	ViewGroup group;
	ImageView imageView, imageViews[];

	ViewPager viewPager;
	ArrayList<View> viewList;
	int selectpage;
	float preX;
	int w;
	int h;
	int walkingTarget;

	/**
	 * Advice entries for curMemberId from HealthAdviceHolder, walked in order by showAdvice using
	 * showPosition.
	 */
	List<LHealthAdvices> showList;
	List<LHealthAdvices> updateList;
	Timer showTimer;
	TimerTask showTimerTask;

	List<LWeightInfo> weightList;
	List<LWeightInfo> fatWeightList;
	List<LBloodPressureInfo> bloodList;
	List<LHeightInfo> childHeights = new ArrayList<LHeightInfo>();
	List<LBmiInfo> childBmis = new ArrayList<LBmiInfo>();

	String weightUnit;
	String bloodUnit;
	String heightUnit;

	LinearLayout lyMain;
	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;
	ScrollView scrollView;
	SleepTrackerItemView sleepView;

	private RelativeLayout item_health_attr;
	private ViewPager vp_attr;
	private HealthAttrPagerAdapter wattr_adapter;
	private CirclePageIndicator wattr_indicator;

	MainItemView weightView = null;
	MainItemView fatView = null;
	MainItemView bloodView = null;
	MainItemView childWeightView = null;
	MainItemView childHeightView = null;
	MainItemView childBmiView = null;
	PedometerItemView pedometerView = null;

	PathView weightPath;
	PathView fatPath;
	PathView bloodPath;
	PathView childWeightPath;
	PathView childHeightPath;
	PathView childBmiPath;

	Bitmap bpWeight;
	Bitmap bpFat;
	Bitmap bpBlood;
	Bitmap bpPedometer;
	Bitmap bpChildWeight;
	Bitmap bpChildHeight;
	Bitmap bpChildBmi;
	private Bitmap headPicBp;

	View layout;
	View fatLayout;
	View cwView;
	View chView;
	View cbView;
	View red;
	View green;
	View blue;
	RelativeLayout rlt_pathLayout;
	TextView tv_health_advice;
	TextView tv_time;
	TextView tv_weightTile;
	TextView tv_weightkg;
	TextView tv_weightunit;
	TextView tv_bloodValue;
	ItemInfoUtil mItenInfoUtil;
	A2NetworkService networkService;

	/**
	 * Day-only pattern, used to truncate the current time to the start of the day.
	 */
	SimpleDateFormat dft;
	/**
	 * Milliseconds of the start of today in the default time zone, derived from curDate in
	 * onCreateView.
	 */
	long curDateL;
	Date curDate;
	private LinearLayout mainFragLayout;

	/**
	 * Handler code that shows the latest stored advice string, used when there is no advice list
	 * to rotate.
	 */
	private final int MSG_SHOW_DEFAULT = 57;
	private final int MSG_UPDATE = 555;
	String curFamilyId = "";

	/**
	 * Delay in milliseconds between advice rotations; startAdviceTask sets it to 5000 before the
	 * loop starts.
	 */
	private int showTime = 0;
	/**
	 * Index of the next entry in showList; reset to 0 when the loop starts and when it runs past
	 * the end.
	 */
	private int showPosition = 0;
	private final int MSG_SHOW_ADVICE = 107;
	private final int MSG_5_MIN_SWITHC = 998;
	private final int SHOW_CENTER = 997;
	private final int MSG_DEVICE_FLAG = 9;

	/**
	 * When true, initView skips looking up tv_health_advice and startAdviceTask skips posting the
	 * default advice message.
	 */
	boolean BEFORE_EDIT = false;

	String fatWieghtPathColor = "#005AB5";
	String bloodPathColor = "#00A600";
	/**
	 * Posted 500 ms after the share button is tapped, so the loading dialog appears before the
	 * card snapshots are taken.
	 */
	private final int MSG_SHARE = 111;
	/**
	 * Posted when a REQUEST_SAVEMEMBER response returns code 200; the handler then clears the
	 * member's pending-sync flag and saves it.
	 */
	private final int SAVE_MEMBER_SUCCESS = 0;

	int healthPoint = 0;
	/**
	 * Member id held before the latest re-read, compared in updateBySwitchItem to detect a real
	 * member change.
	 */
	String preMemberId = "";

	float[] weightpoint = new float[0];
	float[] fatpoint = new float[0];
	float[] bloodpoint = new float[0];
	float[] heightpoint = new float[0];
	float[] bmipoint = new float[0];
	float[] weightAngles = new float[] { 30.0f, 30.0f, 30.0f, 30.0f, 30.0f,
			30.0f };
	int[] weightcolors = new int[] { Color.GREEN, Color.BLUE, Color.RED,
			Color.YELLOW, Color.BLACK, Color.LTGRAY };
	float lastWeightAngle = 0.0f;
	float lastFatAngle = 0.0f;
	float lastBloodAngle = 0.0f;
	int flag = 1;
	boolean isLeft = false;

	/**
	 * Callback that GetDataTask fires after a pull refresh so that another component can refresh
	 * as well.
	 */
	public interface SetMainisRefeshAllListener {
		void setRefreshAll();
	}

	@Override
	public View onCreateView(LayoutInflater inInflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Format and re-parse today's date so that curDate is midnight; for example, 15:42 on a
		// given day becomes 00:00 of that same day.
		dft = new SimpleDateFormat("yyyy-MM-dd");
		Date tempDate = new Date();
		String tempStr = dft.format(tempDate);
		try {
			curDate = dft.parse(tempStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		curDateL = curDate.getTime();

		mApp = (MyApplication) getActivity().getApplication();
		lFamilyInfoDao = LFamilyInfoDao.getInstance();
		lBloodPressureInfoDao = LBloodPressureInfoDao.getInstance();
		lDeviceInfoDao = LDeviceInfoDao.getInstance();
		lDeviceUserInfoDao = LDeviceUserInfoDao.getInstance();
		lWeightInfoDao = LWeightInfoDao.getInstance();
		lSportInfoDao = LSportInfoDao.getInstance();
		lHealthAdviceDao = LHealthAdviceDao.getInstance();
		lHeightInfoDao = LHeightInfoDao.getInstance();
		lBmiInfoDao = LBmiInfoDao.getInstance();
		holder = HealthAdviceHolder.getInstance();

		inflater = inInflater;
		asynHandler = new Handler();
		sharePreUtil = new SharePreUtil(getActivity());
		// Member ids are stored per family, so the family id has to be read first.
		curFamilyId = sharePreUtil.getFamilyId();
		curMemberId = sharePreUtil.getMemberId(curFamilyId);
		dialogUtil = DialogUtil.instance();
		lMemberInfoDao = LMemberInfoDao.getInstance();
		bpInfoDao = LBloodPressureInfoDao.getInstance();
		weightInfoDao = LWeightInfoDao.getInstance();

		// With no saved member, the first member of the family is used and saved. A family with no
		// members closes the host activity and returns no view.
		if (curMemberId.equals("")) {
			List<LMemberInfo> members = lMemberInfoDao
					.findLMemberInfosByFamilyId(sharePreUtil.getFamilyId());
			if (members.size() == 0) {
				getActivity().finish();
				return null;
			} else {
				curMemberId = members.get(0).getMemberId();
				sharePreUtil.putMemberId(curFamilyId, curMemberId);
			}
		}

		updateUnit();
		weightList = new ArrayList<LWeightInfo>();
		fatWeightList = new ArrayList<LWeightInfo>();
		bloodList = new ArrayList<LBloodPressureInfo>();
		// Re-read after the possible fallback write above, so curMemberId matches what
		// SharePreUtil now holds.
		curMemberId = sharePreUtil.getMemberId(curFamilyId);
		lMemberInfo = lMemberInfoDao.findLMemInfoById(curMemberId);

		// initView has to run first: the network service lookup uses the inflated view's context,
		// and initListener attaches to the views that initView finds.
		mView = initView(inflater);
		networkService = (A2NetworkService) NetworkServiceManager.getService(
				HardwareVersion.A2, mView.getContext());
		// Empty text makes updateView load the latest stored advice on the first rebuild.
		tv_health_advice.setText("");
		initListener();

		// update() returns at once and does its work on a worker thread. onResume calls it again,
		// so the first display loads data twice.
		update();

		// Events of these types reach onEventExcuse; onDestroy removes the registration.
		EventManager.getInstance(getActivity()).regeditResponse(this,
				"MULTI_MATCH_EVENT", "UI_TYPE_UPDATE_DATA",
				"UI_TYPE__SHOW_ADVICE",
				"UI_TYPE__DELETE_MEMBER",
				"UI_TYPE__UPDATE_MEMBER",

				"DEVICE_CONFLICT_EVENT");
		return mView;
	}

	private View initView(LayoutInflater inflater) {

		// Inflated with no parent; onCreateView returns this root to the framework.
		ViewGroup mView = (ViewGroup) inflater.inflate(
				R.layout.main_page_fragment, null);
		lyMain = (LinearLayout) mView.findViewById(R.id.ly_main);
		btnShare = (Button) mView.findViewById(R.id.btn_share);
		btnEdit = (Button) mView.findViewById(R.id.btn_edit);

		titleIv = (ImageView) mView.findViewById(R.id.iv_center);
		scrollView = (ScrollView) mView.findViewById(R.id.scrollView1);
		famillyLeftBtn = (Button) mView.findViewById(R.id.bt_left);
		menusRightBtn = (Button) mView.findViewById(R.id.bt_right);

		userNameTv = (TextView) mView.findViewById(R.id.user_name);
		headPicIv = (ImageView) mView.findViewById(R.id.user_pic_iv);
		addUserIv = (ImageView) mView.findViewById(R.id.add_flag);

		if (!BEFORE_EDIT) {
			tv_health_advice = (TextView) mView
					.findViewById(R.id.tv_health_advice);
		}
		station_m = (Button) mView.findViewById(R.id.station_m);

		famillyLeftBtn.setBackgroundResource(R.drawable.selector_btn_main_member);
		menusRightBtn.setBackgroundResource(R.drawable.selector_main_setting);
		titleIv.setBackgroundResource(R.drawable.lifesense_top_logo);

		unknowDataIv = (Button) mView.findViewById(R.id.unknow_data);

		mainFragLayout = (LinearLayout) mView
				.findViewById(R.id.main_fragment_linear_layout);
		// The advice view starts invisible, but updateView and the advice loop still set its text.
		tv_health_advice.setVisibility(View.INVISIBLE);

		mPullRefreshScrollView = (PullToRefreshScrollView) mView
				.findViewById(R.id.pull_refresh_scrollview);
		// Pulling from the top starts a network sync and a GetDataTask, which ends the refresh
		// after about one second; pulling from the bottom ends the refresh at once.
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						PullToRefreshBase.Mode currentMode = refreshView
								.getCurrentMode();
						switch (currentMode) {
						case PULL_FROM_START:
							networkService.sync();
							new GetDataTask().execute();
							break;

						case PULL_FROM_END:
							mPullRefreshScrollView.onRefreshComplete();
							break;
						default:
							break;
						}
					}
				});

		mScrollView = mPullRefreshScrollView.getRefreshableView();
		// The scroll view reports a page index through scorePage, which moves the weight and fat
		// pager.
		mPullRefreshScrollView.setOnScoreListener(this);

		// Inflated once and reused. initSquence empties mainFragLayout on each rebuild, and
		// handleViews adds this view back when an adult's "W" card is shown.
		item_health_attr = (RelativeLayout) inflater.inflate(
				R.layout.item_health_attr, null);
		vp_attr = (ViewPager) item_health_attr.findViewById(R.id.vp_attr);
		// The adapter starts with the member given here; initSquence gives it the reloaded
		// lMemberInfo before each rebuild.
		wattr_adapter = new HealthAttrPagerAdapter(lMemberInfo);
		vp_attr.setAdapter(wattr_adapter);

		wattr_indicator = (CirclePageIndicator) item_health_attr
				.findViewById(R.id.indicator);
		wattr_indicator.setFillColor(Color.WHITE);
		// The indicator follows vp_attr; the adapter hides it and shows it as pages are removed
		// and added.
		wattr_indicator.setViewPager(vp_attr);

		return mView;
	}

	/**
	 * Rebuilds the card list from scratch. It reloads the member, takes the visibility map and two
	 * order lists from ItemInfoUtil, and puts the kit order first for members under 18 and the
	 * general order first otherwise. For example, a 10-year-old gets kList then gList, and a
	 * 30-year-old gets gList then kList. The layout and the pager are cleared before cards are
	 * added, so a rebuild does not stack duplicate cards.
	 */
	public void initSquence(LayoutInflater inflater, View mView) {
		lMemberInfo = lMemberInfoDao.findLMemInfoById(lMemberInfo
				.getMemberId());
		mItenInfoUtil = ItemInfoUtil.getInstance(mView.getContext());
		HashMap<String, Boolean> showMap = mItenInfoUtil
				.getShowMap(lMemberInfo);
		List<String> resultList = new ArrayList<String>();
		List<String> gList = mItenInfoUtil.getGeneralOrder(lMemberInfo);
		List<String> kList = mItenInfoUtil.getKitOrder(lMemberInfo);
		if (lMemberInfo.getAge() < 18) {
			resultList.addAll(kList);
			resultList.addAll(gList);
		} else {
			resultList.addAll(gList);
			resultList.addAll(kList);
		}

		mainFragLayout.removeAllViews();
		// The adapter builds its weight and fat views from this member, so it has to receive the
		// reloaded one before pages are added.
		wattr_adapter.member = lMemberInfo;
		wattr_adapter.clear();

		for (String str : resultList) {
			// Auto-unboxing requires showMap to hold an entry for every key in the two order
			// lists.
			boolean isShow = showMap.get(str);
			handleViews(str, isShow);
		}
	}

	/**
	 * Maps one order key to a card. W for an adult adds a pager page; W for a child, or CW, adds
	 * the child weight card. B, P, CH, CB and ST each add their own card. Every branch except F
	 * obeys showFlag.
	 */
	private void handleViews(String str, Boolean showFlag) {

		if (lMemberInfo != null) {
            child=lMemberInfo.getIsChild();
			Log.d("Blo", "str=" + str);
			if (str.equals("W") && child == false) {
				if (showFlag) {
					mainFragLayout.addView(item_health_attr);
					wattr_adapter.addAttr("W");
				}
			} else if (str.equals("F")) {
				Log.d("Blo", "11str=" + str);
				Log.d("Blo",
						"size="
								+ weightInfoDao.getLatest5FatMass(lMemberInfo
										.getMemberId()).size());
				// The fat page depends only on age and on fat readings existing, not on showFlag;
				// for example, a 17-year-old gets no fat page even with stored readings.
				if (lMemberInfo.getAge() >= 18
						&& weightInfoDao.getLatest5FatMass(
								lMemberInfo.getMemberId()).size() > 0) {
					Log.d("Blo", "MemberId=" + lMemberInfo.getMemberId());
					wattr_adapter.addAttr("F");
				}
			} else if (str.equals("B")) {
				if (showFlag) {
					bloodView = ItemViewFactory.getView("B", mView.getContext(),
							lMemberInfo);
					bloodView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									BloodPressureActivity.class);
							startActivity(intent);
						}
					});

					// Card data is loaded by the member id read from SharePreUtil, not from
					// lMemberInfo, so the two must match for the card to show the right member's
					// data.
					bloodView.updateData(bpInfoDao
							.getLatest5Bp(sharePreUtil.getMemberId(curFamilyId)));
					mainFragLayout.addView(bloodView);
					bloodView.setTag(str);

				}
			} else if (str.equals("P")) {
				if (showFlag) {
					pedometerView = ItemViewFactory
							.getPedometerItemView(mView.getContext());
					pedometerView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.setClass(mView.getContext(),
									SportActivity.class);
							startActivity(intent);
						}
					});
					pedometerView.updateData();
					mainFragLayout.addView(pedometerView);
					pedometerView.setTag(str);
				}

			} else if (str.equals("CW") || (str.equals("W") && child)) {

				if (showFlag) {

					childWeightView = ItemViewFactory.getView("CW",
							mView.getContext(), lMemberInfo);
					childWeightView
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									Intent intent = new Intent(
											mView.getContext(),
											WeightActivity.class);
									intent.putExtra("isWeightData", true);
									startActivity(intent);
								}
							});
					childWeightView.updateData(weightInfoDao
							.getLatest5Weight(sharePreUtil
									.getMemberId(curFamilyId)));
					if (weightView != null) {
						weightView = null;
						mainFragLayout.removeView(weightView);
					}

					if (weightView == null) {
						mainFragLayout.removeView(childWeightView);
						mainFragLayout.addView(childWeightView);
					}
					childWeightView.setTag(str);

				}
			} else if (str.equals("CH")) {
				if (showFlag) {

					childHeightView = ItemViewFactory.getView("CH",
							mView.getContext(), lMemberInfo);
					childHeightView
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									Intent intent = new Intent();
									intent.putExtra("isChild", true);
									intent.setClass(mView.getContext(),
											HeightActivity.class);
									startActivity(intent);
								}
							});
					// Latest heights for the member currently saved in SharePreUtil.
					childHeightView.updateData(lHeightInfoDao
							.getLatest5Heights(sharePreUtil
									.getMemberId(curFamilyId)));
					mainFragLayout.addView(childHeightView);
					childHeightView.setTag(str);

				}
			} else if (str.equals("CB")) {
				if (showFlag) {

					childBmiView = ItemViewFactory.getView("CB",
							mView.getContext(), lMemberInfo);
					childBmiView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(mView.getContext(),
									ChildBmiActivity.class);
							intent.putExtra("isChild", true);
							startActivity(intent);
						}
					});
					childBmiView.updateData(LBmiInfoDao.getInstance()
							.getLatest5Bmis(sharePreUtil.getMemberId(curFamilyId)));
					mainFragLayout.addView(childBmiView);
					childBmiView.setTag(str);

				}
			} else if (str.equals("ST")) {
				if (showFlag) {
					sleepView = ItemViewFactory
							.getSleepTrackerItemView(mView.getContext());
					sleepView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(getActivity(),
									SleepTrackerActivity.class);
							startActivity(intent);
						}
					});
					// The sleep card is built for curMemberId and for today's calendar date.
					Calendar cal = Calendar.getInstance();
					sleepView.updateData(curMemberId, cal);
					mainFragLayout.addView(sleepView);
				}
			}
		}

	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(Context context, float dpValue) {
		// The result is rounded half up for positive values: at density 2.0, 10 dp gives 20.5 and
		// becomes 20; at density 1.5, 15 dp gives 23.0 and becomes 23.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes any dialog this screen left open, such as the share loading dialog, when the
		// screen pauses.
		DialogUtil.dismissDialog();
	}

	String timeFormat = "";

	@Override
	public void onResume() {
		super.onResume();
		// Reads the system 12/24-hour setting and falls back to "24" when the setting is absent.
		timeFormat = Settings.System.getString(mView.getContext()
				.getContentResolver(), Settings.System.TIME_12_24);
		if (timeFormat == null) {
			timeFormat = "24";
		}
		// Reloads on every resume, so edits made on other screens show when the user returns.
		update();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes pending advice messages so the rotation loop ends with the fragment.
		stopAdviceTask();
		// The events registered in onCreateView must not reach this fragment once it is gone.
		EventManager.getInstance(getActivity()).unRegeditResponse(this);
		// Frees the head bitmap's pixels once the fragment is destroyed.
		if (headPicBp != null) {
			headPicBp.recycle();
			headPicBp = null;
		}
	}

	/**
	 * The casts require the host activity to be MainPageActivity, which sends slide open and close
	 * events back to this fragment.
	 */
	private void initListener() {

		((MainPageActivity) getActivity()).setOnScrollOpenListener(this);
		((MainPageActivity) getActivity()).setOnScrollCloseListener(this);

		famillyLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showLeftFragement();
			}
		});

		menusRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), SettingActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.from_right,
						R.anim.do_nothing);
			}
		});

		station_m.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showMainFragement();
			}
		});

		addUserIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AddDataActivity.class);
				intent.putExtra("DataType", AddDataActivity.DataType.WEIGHT);
				intent.putExtra("IsChild", false);
				startActivity(intent);
			}
		});

		btnEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), MainEditActivity.class);
				startActivity(intent);
			}
		});

		// The snapshot does not run here; MSG_SHARE runs shareProcess on the handler 500 ms later,
		// after the loading dialog is on screen.
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogUtil.showLoadingDialog(getActivity());
				Message msg = new Message();
				msg.what = MSG_SHARE;
				handler.sendMessageDelayed(msg, 500);
			}
		});

		tv_health_advice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), HealthAdvicesListActivity.class);
				startActivity(intent);
			}
		});

		unknowDataIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NewestActivity.class);
				// The extra is added only when readings are waiting to be assigned; otherwise
				// NewestActivity opens without it.
				if (num > 0) {
					intent.putExtra("unknow_data", true);
				}
				startActivity(intent);
			}
		});
	}

	/**
	 * Asks the adapter whether the pager's current page has this tag. Any exception, such as an
	 * index outside an empty page list, counts as false.
	 */
	private boolean isCurrentItem(View view, String tag) {
		boolean result = false;
		try {
			result = wattr_adapter.isCurrentItem(tag,
					vp_attr.getCurrentItem());
		} catch (Exception e) {
		}

		return result;
	}

	private boolean isShown(View view) {
		return view != null && view.isShown();
	}

	/**
	 * Snapshots a pager card only if it is the page in view. The weight and fat views can both
	 * exist, but only the one on screen is captured.
	 */
	private void setSlideItem(View view, String tag) {
		if (isShown(view) && isCurrentItem(view, tag)) {
			Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
			ImageCacheUtil.put(tag, bitmap);
		}
	}

	/**
	 * Snapshots a standalone card only while it is shown.
	 */
	private void setNormalItem(View view, String tag) {
		if (isShown(view)) {
			Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
			ImageCacheUtil.put(tag, bitmap);
		}
	}

	/**
	 * Puts a bitmap of each visible card into ImageCacheUtil under its key, then opens the share
	 * screen. An exception stops the remaining snapshots but still opens the share screen.
	 */
	private void shareProcess() {
		try {
			setSlideItem(weightView, "W");
			setSlideItem(fatView, "F");
			setNormalItem(bloodView, "B");
			setNormalItem(pedometerView, "P");
			setNormalItem(sleepView, "ST");
			setNormalItem(childWeightView, "CW");
			setNormalItem(childHeightView, "CH");
			setNormalItem(childBmiView, "CB");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.setClass(getActivity(), ShareMainActivity.class);
		startActivity(intent);
	}

	@Override
	public void onScrollOpen(SlidingView slidingView) {
		// The station_m overlay is visible while a side panel is open; tapping it slides back to
		// the centre.
		station_m.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScrollClose(SlidingView slidingView) {
		station_m.setVisibility(View.GONE);
	}

	public void showLeftFragement() {
		((MainPageActivity) getActivity()).showLeft();
		station_m.setVisibility(View.VISIBLE);
	}

	public void showRightFragement() {
		((MainPageActivity) getActivity()).showRight();
		station_m.setVisibility(View.GONE);
	}

	public void showMainFragement() {
		((MainPageActivity) getActivity()).showCenter();
	}

	/**
	 * Set by updateBySwitchItem and used once by updateView, which slides back to the centre 50 ms
	 * after the rebuild.
	 */
	boolean isUpdateShowCenter = false;

	/**
	 * Runs on the handler's thread through Update_View_Msg. Stored advice is loaded only when the
	 * advice text is empty, so rotating advice is not overwritten.
	 */
	private void updateView() {
		String tvStr = tv_health_advice.getText().toString();
		if (tvStr == null || tvStr.equals("")) {
			String advice = LHealthAdviceDao.getInstance()
					.getLatestAdviceStrByMemId(curMemberId);
			tv_health_advice.setText(advice);
		}

		initSquence(inflater, mView);

		if (isUpdateShowCenter) {
			isUpdateShowCenter = false;
			handler.sendEmptyMessageDelayed(SHOW_CENTER, 50);
		}
	}

	/**
	 * 更新对应memberId的数据
	 * */
	private void updateData() {
		// Runs on the worker thread started by update(), so the name and head image are posted to
		// handlers instead of being set here.
		curMemberId = sharePreUtil.getMemberId(curFamilyId);
		lMemberInfo = lMemberInfoDao.findLMemInfoById(curMemberId);
		handler.sendEmptyMessage(UPDATE_NAME);
		imgHandler.post(imgRunnable);
	}

	/**
	 * The worker reloads the member and units, asks for a rebuild 50 ms later, counts unassigned
	 * readings, then asks for the badge update 10 ms after that. The two delays are timed
	 * separately, so the badge does not wait for the card rebuild.
	 */
	public void update() {
		new Thread() {
			public void run() {
				super.run();
				updateData();
				updateUnit();

				handler.sendEmptyMessageDelayed(Update_View_Msg, 50);

				num = weightInfoDao.countUnknowNumber(sharePreUtil
						.getFamilyId());
				handler.sendEmptyMessageDelayed(FLAG_SHOW_UNKNOW, 10);

			};
		}.start();
	}

	/**
	 * Re-reads the saved member. If it changed, the advice loop restarts, the advice text is
	 * cleared and the data reloads; otherwise the view only slides back to the centre. For
	 * example, switching from A to B with isShowCenter true reloads B and then slides to the
	 * centre after the rebuild.
	 */
	public void updateBySwitchItem(boolean isShowCenter) {
		
		this.isUpdateShowCenter = isShowCenter;
		preMemberId = curMemberId;
		curMemberId = sharePreUtil.getMemberId(curFamilyId);
		if (!(preMemberId.equals(curMemberId))) {
			startAdviceTask();
			preMemberId = curMemberId;
			tv_health_advice.setText("");
			update();
		} else {
			showMainFragement();
		}
	}

	public void updateUnit() {
		// getFamilyUnit must return at least three entries: weight, blood pressure and height
		// units at indexes 0, 1 and 2.
		String[] familyUnit = lFamilyInfoDao.getFamilyUnit(sharePreUtil
				.getFamilyId());
		weightUnit = familyUnit[0];
		bloodUnit = familyUnit[1];
		heightUnit = familyUnit[2];
	}

	/**
	 * Index 0 of the returned buttons only closes the dialog; index 1 closes it and opens
	 * NewestActivity with the unknow_data flag.
	 */
	private void showUnknowTip() {
		DialogUtil.dismissDialog();
		List<Button> btnsList = DialogUtil.showDialogTwoBtn(getActivity(),
				R.string.unknow_tip, R.string.cancel, R.string.dialog_ok);
		Button btn0 = btnsList.get(0);
		Button btn1 = btnsList.get(1);
		btn0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.dismissDialog();
			}
		});
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.dismissDialog();
				Intent intent = new Intent();
				intent.putExtra("unknow_data", true);
				intent.setClass(getActivity(), NewestActivity.class);
				getActivity().startActivity(intent);
			}
		});
	}

	/**
	 * Shows the count badge when num is positive and the plain button otherwise. On the first run
	 * the count is stored without a tip; later a tip appears only when the count grew. For
	 * example, stored 2 and now 3 gives a tip; stored 3 and now 1 gives none, and 1 is stored.
	 */
	private void showUnknowData() {

		if (num > 0) {

			unknowDataIv
					.setBackgroundResource(R.drawable.lifesense_blood_icon_digital);
			unknowDataIv.setVisibility(View.VISIBLE);

			unknowDataIv.setText(num + "");
		} else {
			unknowDataIv.setText("");
			unknowDataIv
					.setBackgroundResource(R.drawable.lifesense_latest_data_button);
			unknowDataIv.setPadding(0, 0, 0, 0);
			unknowDataIv.setVisibility(View.VISIBLE);
		}

		boolean unknowFlag = sharePreUtil.getFirstUnknow();

		if (unknowFlag) { // first get unknow data;
			sharePreUtil.putIsFirstUnknow(false);
			sharePreUtil.putUnknowNumber(num);
		} else { // not first

			int preNum = sharePreUtil.getUnknowNumber();

			if (num > preNum) {
				showUnknowTip();
			}
			sharePreUtil.putUnknowNumber(num);
		}
	}

	/**
	 * Blocks the calling thread for 150 ms.
	 */
	public void threadSleep() {
		try {
			Thread.sleep(150);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private final int FLAG_SHOW_UNKNOW = 12;
	private final int UPDATE_NAME = 999;
	/**
	 * Tied to the looper of the thread that builds the fragment. Worker threads in update() and
	 * GetDataTask post here so that view changes run on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SAVE_MEMBER_SUCCESS:
				// Marks the member as synced and saves it after the server accepted the save.
				lMemberInfo.setPendingSync(0);
				lMemberInfoDao.update(lMemberInfo);
				break;

			case MSG_DEVICE_FLAG:
				// deleteDeviceType is set in onDeviceConflict before this message is sent.
				showDeviceDialog(deleteDeviceType);
				break;

			case FLAG_SHOW_UNKNOW:
				showUnknowData();
				break;

			case MSG_SHOW_DEFAULT:
				String advice = LHealthAdviceDao.getInstance()
						.getLatestAdviceStrByMemId(curMemberId);
				tv_health_advice.setText(advice);
				break;

			case MSG_SHOW_ADVICE:
				showAdvice();
				break;
			case MSG_SHARE:
				DialogUtil.dismissDialog();
				shareProcess();

				break;

			case MSG_UPDATE:
				update();
				break;
			case Update_View_Msg:
				updateView();
				break;
			case SHOW_CENTER:
				showMainFragement();
				break;
			case UPDATE_NAME:
				userNameTv.setText(lMemberInfo.getName());
				break;
			default:
				break;
			}
		}
	};

	private Handler imgHandler = new Handler();
	/**
	 * Head image loading is posted here because updateData runs off the handler's thread.
	 */
	private Runnable imgRunnable = new Runnable() {
		@Override
		public void run() {
			HeadIconUtil.loadHeadImage(getActivity(), headPicIv, lMemberInfo);
		}
	};

	int deleteDeviceType;
	Handler asynHandler;

	/**
	 * Reloads the member in the background and falls back to the family's first member if the
	 * saved one no longer exists. It then starts update(), notifies the refresh listener, and
	 * sleeps one second before onPostExecute ends the pull refresh.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			lMemberInfo = lMemberInfoDao.findLMemInfoById(curMemberId);
			if (lMemberInfo == null) {
				List<LMemberInfo> list = lMemberInfoDao
						.findLMemberInfosByFamilyId(sharePreUtil.getFamilyId());
				curMemberId = list.get(0).getMemberId();
				lMemberInfo = list.get(0);
				sharePreUtil.putMemberId(curFamilyId, curMemberId);
			}
			update();
			// Invoked on the task's background thread, not the UI thread.
			if (null != mainisRefeshAllListener) {
				mainisRefeshAllListener.setRefreshAll();
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Runs on the UI thread and hides the pull-to-refresh header.
			mPullRefreshScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	SetMainisRefeshAllListener mainisRefeshAllListener;

	public SetMainisRefeshAllListener getMainisRefeshAllListener() {
		return mainisRefeshAllListener;
	}

	public void setMainisRefeshAllListener(
			SetMainisRefeshAllListener mainisRefeshAllListener) {
		this.mainisRefeshAllListener = mainisRefeshAllListener;
	}

	@Override
	public void scorePage(int page) {
		// Moves the weight and fat pager to the reported page with a smooth scroll.
		vp_attr.setCurrentItem(page, true);
	}

	/************************************************** EventListener Methods ************************************************/

	@Subscribe
	public void onUpdateUI(Event event) {
		// Receives every registered event through onEventExcuse and acts on three type strings.
		// The member update case reloads the member on the calling thread, then, on the UI thread,
		// either falls back to the first family member and reruns onResume, or refreshes the shown
		// name.
		NLog.net("main fragment update");
		switch (event.getType()) {
		case "UI_TYPE_UPDATE_DATA":
			NLog.net("main fragment update1");
			update();

			break;
		case "UI_TYPE__SHOW_ADVICE":

			startAdviceTask();

			break;
		case "UI_TYPE__UPDATE_MEMBER":
			lMemberInfo = lMemberInfoDao.findLMemInfoById(curMemberId);
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (lMemberInfo == null) {
						List<LMemberInfo> list = lMemberInfoDao
								.findLMemberInfosByFamilyId(sharePreUtil
										.getFamilyId());
						curMemberId = list.get(0).getMemberId();
						lMemberInfo = list.get(0);
						sharePreUtil.putMemberId(curFamilyId, curMemberId);
						// Calling onResume again re-reads the time format and reloads all data for
						// the fallback member.
						onResume();
					} else {
						userNameTv.setText(lMemberInfo.getName());
					}

					// After the member change is handled, the shared LeftFragRespond instance is
					// notified.
					LeftFragRespond ins = LeftFragRespond.getInstance();
					ins.callback();
				}
			});

			break;
		default:
			break;
		}
	}

	/**
	 * 定时健康建议切换
	 * */
	private void startAdviceTask() {
		// Stopping first keeps a single rotation loop running, even when the method is called
		// again for a new member.
		stopAdviceTask();
		Log.w("--show-advice--size--", "task");
		showPosition = 0;
		showList = holder.getSortedList(curMemberId);
		Log.w("--show-advice--size--",
				"task-isNull+" + (showList == null));
		// The size log is wrapped because showList can be null here.
		try {
			Log.w("--show-advice--size--", "get size:" + showList.size());
		} catch (Exception e) {
		}
		// A non-empty list starts the rotation at once; otherwise the latest stored advice is
		// shown a single time.
		if (showList != null && showList.size() > 0) {
			Log.w("--show-advice--size--", "task-size+" + showList.size());
			showTime = 1000 * 5;
			Message msg = new Message();
			msg.what = MSG_SHOW_ADVICE;
			handler.sendMessage(msg);
		} else {
			Log.w("--show-advice--size--", "null");
			if (!BEFORE_EDIT) {
				Message msg = new Message();
				msg.what = MSG_SHOW_DEFAULT;
				handler.sendMessage(msg);
			}
		}
	}

	private void stopAdviceTask() {
		// Removes both advice message kinds, ending the rotation and any pending default text.
		handler.removeMessages(MSG_SHOW_ADVICE);
		handler.removeMessages(MSG_SHOW_DEFAULT);
	}

	/**
	 * Measures the view without size limits, lays it out at its measured size and builds its
	 * drawing cache. The returned bitmap is that cache, which the view itself holds.
	 */
	public static Bitmap convertViewToBitmap(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();

		return bitmap;
	}

	/**
	 * Shows one entry, advances, and re-posts itself after showTime. Past the end it resets to 0
	 * and re-posts at once. With three entries, 0, 1 and 2 each show for 5 s, then 0 follows. Null
	 * or empty strings leave the previous text in place for that turn.
	 */
	private void showAdvice() {
		if (showPosition < showList.size()) {
			String adviceStr = showList.get(showPosition).getHealthAdvice();
			if (adviceStr != null) {
				if (!"".equals(adviceStr)){
					tv_health_advice.setText(adviceStr);
				}
			}
			showPosition++;
			Message msg = new Message();
			msg.what = MSG_SHOW_ADVICE;
			handler.sendMessageDelayed(msg, showTime);
		} else {
			showPosition = 0;
			Message msg = new Message();
			msg.what = MSG_SHOW_ADVICE;
			handler.sendMessage(msg);
		}
	}

	private void showDeviceDialog(int typeCode) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), DeviceDialogActivity.class);
		intent.putExtra("typeCode", typeCode);
		// The new-task flag lets the dialog activity start as its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getActivity().startActivity(intent);

	}

	/**
	 * Handles only DEVICE_CONFLICT_EVENT. The event's type code must parse as an int, or parseInt
	 * throws NumberFormatException. The dialog is opened through the handler.
	 */
	public void onDeviceConflict(Event event) {
		if (event.getType().equals("DEVICE_CONFLICT_EVENT")) {
			String deviceId = ((BLEEvent) event).getDeviceID();
			Log.d(TAG, "onDeviceConflict " + deviceId);
			deleteDeviceType = Integer
					.parseInt(((BLEEvent) event).getTypeCode());
			handler.sendEmptyMessage(MSG_DEVICE_FLAG);
		}

	}

	public void onNetResponse(Event event) {
		if ("REQUEST_SAVEMEMBER".equals(event.getType())) {

			ResponseObject resp = ((NetEvent) event).getResponseObject();
			// Only response code 200 marks the member as synced; any other code leaves the flag as
			// it is.
			if (resp.getResponseCode() == 200) {
				handler.sendEmptyMessage(SAVE_MEMBER_SUCCESS);
			}

		}
	}

	@Override
	public boolean onEventExcuse(Event event) {
		onUpdateUI(event);
		onNetResponse(event);
		onDeviceConflict(event);
		return false;
	}

	/**
	 * Pages for the weight and fat attributes, keyed "W" and "F". A key is added once, the
	 * indicator appears when more than one page exists, and clear hides it.
	 */
	public class HealthAttrPagerAdapter extends PagerAdapter {

		private ArrayList<String> attr = new ArrayList<String>();

		private LMemberInfo member;

		public HealthAttrPagerAdapter(LMemberInfo member) {
			this.member = member;
		}

		public void addAttr(String attr_type) {
			// A repeated key neither adds a page nor triggers notifyDataSetChanged.
			if (!attr.contains(attr_type)) {
				attr.add(attr_type);
				notifyDataSetChanged();
			}
			if (attr.size() > 1) {
				wattr_indicator.setVisibility(View.VISIBLE);
			}
		}

		public void clear() {
			attr.clear();
			notifyDataSetChanged();
			wattr_indicator.setVisibility(View.GONE);
		}

		@Override
		public int getCount() {
			return attr.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the views themselves, so identity matching is enough.
			return view.equals(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Builds a new view for each page and stores it in weightView or fatView, so that
			// shareProcess can snapshot it. A key other than W or F returns null.
			if (attr.get(position).equals("W")) {
				weightView = ItemViewFactory.getView("W", getActivity()
						.getApplicationContext(), member);
				weightView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), WeightActivity.class);
						intent.putExtra("isWeightData", true);
						startActivity(intent);
					}
				});
				weightView.updateData(weightInfoDao
						.getLatest5Weight(sharePreUtil
								.getMemberId(curFamilyId)));
				container.addView(weightView);
				weightView.setTag(attr.get(position));
				return weightView;

			} else if (attr.get(position).equals("F")) {

				fatView = ItemViewFactory.getView("F", getActivity()
						.getApplicationContext(), member);
				fatView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Intent intent = new Intent(getActivity(),
								WeightActivity.class);
						intent.putExtra("isWeightData", false);
						startActivity(intent);
					}
				});

				fatView.updateData(weightInfoDao
						.getLatest5FatMass(sharePreUtil
								.getMemberId(curFamilyId)));

				container.addView(fatView);
				fatView.setTag(attr.get(position));
				return fatView;
			}
			return null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so the pages
			// follow the member set by initSquence after clear and add.
			return POSITION_NONE;
		}

		public boolean isCurrentItem(String tag, int index) {
			// The index must lie within the current page list; isCurrentItem in the fragment
			// catches the exception thrown otherwise.
			return attr.get(index).equals(tag);
		}
	}

}
