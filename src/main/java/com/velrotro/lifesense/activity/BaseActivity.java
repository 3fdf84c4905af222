/*
 * Gives each screen a shared frame. onCreate prepares the SDK, the network service, the
 * application reference and the messaging API, then initBase installs a layout with a title bar
 * and an empty center area and runs initData, initUI and initListener in that order as hooks for
 * subclasses. Screens put their content into the center with setCenterView, which also makes taps
 * outside text fields hide the keyboard. Data moves between screens as numbered serializable
 * packets written by startToNextActivity and read back by initData. Resume and pause report to the
 * analytics agent, and pause also closes any open dialog.
 */
package com.velrotro.lifesense.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.stabxtom.thomson.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.velrotro.lifesense.control.MyApplication;
import com.velrotro.lifesense.sdk.database.dao.LFamilyInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LFamilyInfo;
import com.velrotro.lifesense.sdk.enums.HardwareVersion;
import com.velrotro.lifesense.sdk.network.NetworkServiceManager;
import com.velrotro.lifesense.sdk.network.impl.A2NetworkService;
import com.velrotro.lifesense.sdk.network.model.DataPacket;
import com.velrotro.lifesense.sdk.util.DialogUtil;
import com.velrotro.lifesense.sdk.util.MD5Util;
import com.velrotro.lifesense.sdk.util.SConstants;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.utils.SDKInitUtil;

import java.util.ArrayList;

public class BaseActivity extends GoogleBaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Key prefix for packets; the index is appended to it, giving Intent_Data_Packet0,
	 * Intent_Data_Packet1 and so on.
	 */
	public static final String DATA_PACKET_NAME = "Intent_Data_Packet";// 传递的数据包名
	public static final String DATA_PACKET_SIZE = "DATA_PACKET_SIZE";// 传递的数据包个数

	public DialogUtil mDialogUtil;// 对话框工具类

	/**
	 * Filled in onCreate before initBase runs, so subclass hooks can already use it.
	 */
	protected A2NetworkService networkService;

	/**
	 * Stays null until initCurUnit runs; the base class creates it nowhere else.
	 */
	protected SharePreUtil sharePreUtil = null;

	MD5Util md5Util;

	public String curWeightUnit = null;// 当前体重单位
	public String curRigWeightUnit = null;// 当前
	public String curHeightUnit = null;// 当前身高单位
	public String curRigHeightUnit = null;
	public String curBpUnit = null;
	public String curRigBpUnit = null;
	public String curFamilyId = null;// 当前成员Id
	private LFamilyInfo curFamilyInfo = null;// 当前成员信息

	public MyApplication myApplication;

	protected IWXAPI api;

	// 顶部组件
	protected View layout_top;// 顶部布局
	public Button btn_left; // 顶部左侧按钮
	public Button btn_left2; // 顶部左侧按钮
	public Button btn_right; // 顶部右侧按钮
	private LinearLayout centerLayout;
	private TextView tv_title; // 顶部标题控件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitUtil.init();
		networkService = (A2NetworkService) NetworkServiceManager.getService(
				HardwareVersion.A2, getBaseContext());

		myApplication = (MyApplication) getApplication();

		api = WXAPIFactory.createWXAPI(this, null);

		api.registerApp(SConstants.WECHAT_APP_ID);

		initBase();
	}

	protected void initBase() {
		// The title feature must be requested before setContentView or Android throws, and the
		// base layout has to be in place before initProcess looks up its views.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.base_layout);
		// Runs the hooks before the dialog helper and the MD5 helper are assigned, so any override
		// of initData, initUI or initListener sees both as null.
		initProcess();
		mDialogUtil = DialogUtil.instance();
		md5Util = new MD5Util();
	}

	/** 初始化UI组件 **/
	protected void initUI() {
		layout_top = findViewById(R.id.title_layout);

		centerLayout = (LinearLayout) findViewById(R.id.centerlayout);
		tv_title = (TextView) layout_top.findViewById(R.id.tv_center);

		btn_left = (Button) layout_top.findViewById(R.id.bt_left);

		btn_left2 = (Button) layout_top.findViewById(R.id.bt_left2);
		btn_right = (Button) layout_top.findViewById(R.id.bt_right);

		/** 设置top控件的事件 **/
		btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The right button gets a listener that does nothing until a subclass sets one through
		// setRightButton.
		btn_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
	}

	protected void initDao() {
	}

	protected void addCursorVisable() {

	}

	/** 初始化intent传递的数据 **/
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to -1 when the count is absent, which skips the loop. Slots whose packet is
			// missing are dropped, so with a count of 3 and slot 1 absent the list holds two
			// packets. The subclass hook is called only when at least one packet was found.
			int dataPacketSize = intent.getIntExtra(DATA_PACKET_SIZE, -1);
			if (dataPacketSize > 0) {
				ArrayList<DataPacket> dataPackets = new ArrayList<DataPacket>();
				for (int i = 0; i < dataPacketSize; i++) {
					String tag = DATA_PACKET_NAME + i;
					DataPacket tempData = (DataPacket) intent
							.getSerializableExtra(tag);
					if (tempData != null) {
						dataPackets.add(tempData);
					}
				}
				if (dataPackets.size() > 0) {
					receiveDataFromPrevious(dataPackets);
				}
			}
		}
	}

	/** 接收intent传递的数据 **/
	protected void receiveDataFromPrevious(ArrayList<DataPacket> dataLists) {

	}

	/**
	 * 添加组件事件
	 */
	protected void initListener() {
	}

	/***************** top section begin *******************/
	protected void setTopVisable(int visable) {
		// Guarded because initData runs before initUI, so layout_top is still null if a subclass
		// changes visibility from receiveDataFromPrevious.
		if (this.layout_top != null)
			this.layout_top.setVisibility(visable);
	}

	protected void hideTop() {
		setTopVisable(View.GONE);
	}

	protected void showTop() {
		setTopVisable(View.VISIBLE);
	}

	/**
	 * 顶部栏背景图
	 * 
	 * @param resourceId
	 */
	protected void setTopBg(int resourceId) {
		// Unlike setTopVisable, this setter and the other title-bar setters need initUI to have
		// run first.
		layout_top.setBackgroundResource(resourceId);
	}

	/**
	 * 顶部左侧按钮
	 * 
	 * @param bgresourceId
	 * @param visibility
	 * @param listener
	 */
	protected void setLeftButton(int bgresourceId, int visibility,
			View.OnClickListener listener) {
		btn_left.setBackgroundResource(bgresourceId);
		btn_left.setVisibility(visibility);
		btn_left.setOnClickListener(listener);
	}

	protected void setLeftButtonListener(View.OnClickListener listener) {
		btn_left.setOnClickListener(listener);
	}

	protected void setLeftButton(int bgresourceId) {
		btn_left.setBackgroundResource(bgresourceId);
	}

	protected void setLeftButton2(int bgresourceId, int visibility,
			View.OnClickListener listener) {
		btn_left2.setBackgroundResource(bgresourceId);
		btn_left2.setVisibility(visibility);
		btn_left2.setOnClickListener(listener);
	}

	protected void setLeftButton2(int bgresourceId) {
		btn_left2.setBackgroundResource(bgresourceId);
	}

	protected void setLeft2Visi(int visiable) {
		btn_left2.setVisibility(visiable);
	}

	protected void setLeftButton(int bgresourceId, int visibility,
			View.OnClickListener listener, int stringId) {
		this.setLeftButton(bgresourceId, visibility, listener);
		btn_left.setText(stringId);
	}

	/**
	 * 顶部右侧按钮
	 * 
	 * @param visibility
	 */
	protected void setRightButton(int visibility) {
		btn_right.setVisibility(visibility);
	}

	protected void setRightButton(String text) {
		btn_right.setText(text);
	}

	protected void setRightButton(int bgresourceId, int visibility,
			View.OnClickListener listener) {
		btn_right.setBackgroundResource(bgresourceId);
		btn_right.setVisibility(visibility);
		btn_right.setOnClickListener(listener);
	}

	protected void setRightButton(int bgresourceId, int visibility,
			View.OnClickListener listener, int stringId) {
		this.setRightButton(bgresourceId, visibility, listener);
		btn_right.setText(stringId);
	}

	/**
	 * 顶部标题
	 * 
	 * @param resourceId
	 */
	protected void setTopText(int resourceId) {
		tv_title.setText(resourceId);
	}

	protected void setTopText(CharSequence text) {
		this.tv_title.setText(text);
	}

	protected String getTopText() {
		return this.tv_title.getText().toString();
	}

	protected void setTopTextBackground(int resourceId) {
		tv_title.setBackgroundResource(resourceId);
	}

	protected void setTopTextSize(int textSizeUnit, float size) {
		tv_title.setTextSize(textSizeUnit, size);
	}

	/***************** top section end *******************/

	/** 触摸屏幕时隐藏输入框 **/
	public void hideSoftInput(View view) {

		// Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText)) {
			// Replaces any touch listener the view already had, and returning false lets the touch
			// continue to normal click and scroll handling. Text fields are skipped so that
			// tapping one keeps the keyboard open.
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard();
					return false;
				}
			});
		}

		// If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {
			// Containers also receive the listener above, then each child is visited the same way,
			// so a whole inflated layout is covered.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				hideSoftInput(innerView);
			}
		}
	}

	/** Hides the soft keyboard **/
	private void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View currentFocus = getCurrentFocus();
		// With nothing focused there is no window token to close against, so nothing happens.
		if (currentFocus != null) {
			imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	public void initCurUnit() {
		sharePreUtil = new SharePreUtil(this);
		curFamilyId = sharePreUtil.getFamilyId();
		curFamilyInfo = LFamilyInfoDao.getInstance().findLLFamilyInfoById(
				curFamilyId);
		// When the saved family id has no stored record, metric defaults are used: kg, m and mmHg.
		if (curFamilyInfo == null) {
			curWeightUnit = "kg";
			curHeightUnit = "m";
			curBpUnit = "mmHg";
		} else {
			curWeightUnit = curFamilyInfo.getWeightUnit();
			curHeightUnit = curFamilyInfo.getHeightUnit();
			curBpUnit = curFamilyInfo.getBpUnit();
		}
		// Secondary unit shown next to the main one: kg pairs with g and any other weight unit
		// with none; ft pairs with in, and every other height unit, m included, pairs with cm.
		if (curWeightUnit.equals("kg")) {
			curRigWeightUnit = "g";
		} else {
			curRigWeightUnit = "";
		}
		if (curHeightUnit.equals("ft")) {
			curRigHeightUnit = "in";
		} else {
			curRigHeightUnit = "cm";
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Closing the shared dialog on pause keeps it from staying attached to a screen that is
		// leaving.
		DialogUtil.dismissDialog();

	}

	@Override
	protected void onStop() {

		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void toastPlay(String str, Context context) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();

	}

	public void setCenterView(int layout) {
		// Replaces any earlier center content. Inflating with no parent means the layout root's
		// own size attributes are ignored, so the view is added with match-parent width and
		// height.
		centerLayout.removeAllViews();
		View addView = getLayoutInflater().inflate(layout, null);
		// 点其它隐藏输入法
		hideSoftInput(addView);

		centerLayout.addView(addView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setCenterView(View centerView) {
		centerLayout.removeAllViews();
		// 点其它隐藏输入法
		hideSoftInput(centerView);
		// Added with the container's default layout parameters, unlike the layout-id overload.
		centerLayout.addView(centerView);
	}

	/***
	 * 初始化基本参数
	 */
	protected void initProcess() {
		initData();
		initUI();
		initListener();
	}

	/**
	 * 从当前activity组装数据跳到下一个activity
	 * 
	 * @param nextActivity
	 *            下一个activity类对象
	 * @param dataPacket
	 *            数据包
	 */
	public void startToNextActivity(Class<?> nextActivity,
			DataPacket... dataPacket) {
		Intent intent = new Intent(this, nextActivity);

		// Each packet goes under the prefix plus its index, and the count goes under
		// DATA_PACKET_SIZE, matching what initData reads; two packets give a count of 2.
		if (dataPacket != null && dataPacket.length > 0) {
			// 记录参数包的个数
			intent.putExtra(DATA_PACKET_SIZE, dataPacket.length);
			for (int i = 0; i < dataPacket.length; i++) {
				String tag = DATA_PACKET_NAME + i;
				intent.putExtra(tag, dataPacket[i]);
			}

		}
		startActivity(intent);
	}

	public void startToNextActivity(Class<?> nextActivity) {
		// Passing null here hands a null array to the varargs overload, whose null check turns it
		// into an intent with no extras.
		startToNextActivity(nextActivity, null);
	}

	public void makeToast(int resId) {
		Toast.makeText(this, getResources().getString(resId),
				Toast.LENGTH_SHORT).show();
	}

	public void makeLog(String message) {
		Log.w("", message);
	}

	/**
	 * 隐藏系统键盘，这个方法可以用在所有隐藏系统软键盘的时候
	 */
	public static void hideSystemKeyBoard(Context context, View v) {
		// Uses the given view's window token, so it works even when that view does not hold focus.
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
