/*
 * Shows and edits the current family's display units for weight, height and blood pressure. On
 * each resume, initDaoData reads the family id from SharePreUtil, loads that family's LFamilyInfo
 * record, and sets each label plus a 0/1 choice index from the stored unit string. Each button
 * opens a two-option dialog, and picking an option writes the unit into the shared lFamilyInfo,
 * sets pendingSync to 1 and saves the record locally. Pressing back sends the record through
 * networkService.updateAccount, and a later REQUEST_UPDATEFAMILYACCOUNT event with code 200 clears
 * pendingSync, while a UI_TYPE__UPDATE_ACCOUNT event reloads the screen through the handler.
 */
package com.velrotro.lifesense.activity.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.BaseActivity;
import com.velrotro.lifesense.control.MyApplication;
import com.velrotro.lifesense.sdk.database.dao.LFamilyInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LFamilyInfo;
import com.velrotro.lifesense.sdk.network.event.Event;
import com.velrotro.lifesense.sdk.network.event.EventListener;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.network.event.NetEvent;
import com.velrotro.lifesense.sdk.network.model.ResponseObject;
import com.velrotro.lifesense.sdk.util.DialogUtil;
import com.velrotro.lifesense.sdk.util.NLog;
import com.velrotro.lifesense.sdk.util.SharePreUtil;

public class UnitActivity extends BaseActivity implements EventListener {
	private MyApplication mApp;
	private SharePreUtil sharePreUtil;
	TextView weightUnitTv, heightUnitTv, bloodUnitTv;
	Button btnWeight, btnHeight, btnBlood;
	/**
	 * Index of the selected row in each unit dialog: 0 for the first unit listed (kg, meter, mmHg)
	 * and 1 for the second. It is passed back to the dialog as the preselected item.
	 */
	private int weightChoose, heightChoose, bloodChoose;
	private String curFamilyId;
	private String curMemberId;
	/**
	 * Record loaded in initDaoData and shared by the dialogs, the back handler and
	 * doAfterUpdateAccount. It is replaced on every reload, so an edit survives only once it is
	 * saved through the DAO.
	 */
	private LFamilyInfo lFamilyInfo;

	// handler message what
	private final int FLAG_UPDATE = 1;
	/**
	 * The handler is created while the activity is constructed, so it is bound to the main
	 * thread's looper, and initDaoData runs there when a FLAG_UPDATE message arrives.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FLAG_UPDATE:
				initDaoData();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = ((MyApplication) this.getApplication());
		// These are the two type strings that onEventExcuse checks, so a type changed here must be
		// changed there with exactly the same text.
		String[] types = new String[] { "UI_TYPE__UPDATE_ACCOUNT ", "REQUEST_UPDATEFAMILYACCOUNT" };
		EventManager.getInstance(this).regeditResponse(this, types);
	}

	@Override
	protected void initUI() {
		super.initUI();
		setCenterView(R.layout.activity_unit_layout);
		setTopText(getString(R.string.menu_unit));
		setRightButton(View.INVISIBLE);
		weightUnitTv = (TextView) findViewById(R.id.weight_unit_tv);
		heightUnitTv = (TextView) findViewById(R.id.height_unit_tv);
		bloodUnitTv = (TextView) findViewById(R.id.blood_unit_tv);
		btnWeight = (Button) findViewById(R.id.weight_btn);
		btnHeight = (Button) findViewById(R.id.height_btn);
		btnBlood = (Button) findViewById(R.id.blood_btn);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here means a return to this screen shows the stored units and resets the
		// choice indexes before any dialog can open.
		initDaoData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void initDaoData() {
		sharePreUtil = new SharePreUtil(this);
		curFamilyId = sharePreUtil.getFamilyId();
		curMemberId = sharePreUtil.getMemberId(curFamilyId);
		lFamilyInfo = LFamilyInfoDao.getInstance().findLLFamilyInfoById(curFamilyId);
		NLog.w("UNITACTIVITY", lFamilyInfo.getBpUnit() + "--" + lFamilyInfo.getWeightUnit() + "--" + lFamilyInfo.getHeightUnit());
		// Only an exact match with the first unit's string gives index 0, and any other stored
		// value shows the second unit. For example, a stored bpUnit equal to the kPa string sets
		// the label to kPa and bloodChoose to 1.
		if (lFamilyInfo.getBpUnit().equals(getString(R.string.mmhg_unit))) {
			bloodUnitTv.setText(getResources().getString(R.string.mmhg_unit));
			bloodChoose = 0;
		} else {
			bloodUnitTv.setText(getResources().getString(R.string.kPa_unit));
			bloodChoose = 1;
		}
		if (lFamilyInfo.getWeightUnit().equals(getString(R.string.kg_unit))) {
			weightUnitTv.setText(getResources().getString(R.string.kg_unit));
			weightChoose = 0;
		} else {
			weightUnitTv.setText(getResources().getString(R.string.lb_unit));
			weightChoose = 1;
		}
		if (lFamilyInfo.getHeightUnit().equals(getString(R.string.meter_unit))) {
			heightUnitTv.setText(getResources().getString(R.string.meter_unit));
			heightChoose = 0;
		} else {
			heightUnitTv.setText(getResources().getString(R.string.ft_unit));
			heightChoose = 1;
		}
	}

	@Override
	protected void initListener() {
		super.initListener();
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.weight_btn:
					DialogUtil.instance().showChooseSingleDialog(UnitActivity.this, getResources().getString(R.string.choose_weight_unit),
							new String[] { getResources().getString(R.string.kg_unit), getResources().getString(R.string.lb_unit) },
							getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// which is the tapped row, 0 for kg and 1 for lb in the order
									// of the array above. The label, the record and the index
									// change together, so the next time this dialog opens it
									// preselects this choice.
									weightChoose = which;
									if (weightChoose == 0) {
										weightUnitTv.setText(getResources().getString(R.string.kg_unit));
										lFamilyInfo.setWeightUnit(getString(R.string.kg_unit));
									} else {
										weightUnitTv.setText(getResources().getString(R.string.lb_unit));
										lFamilyInfo.setWeightUnit(getString(R.string.lb_unit));
									}
									// Marks the record as changed and saves it locally at once, so
									// the choice persists even if the server update sent on back
									// does not succeed. doAfterUpdateAccount resets the flag to 0.
									lFamilyInfo.setPendingSync(1);
									LFamilyInfoDao.getInstance().update(lFamilyInfo);
									dialog.dismiss();
								}
							}, weightChoose);
					break;

				case R.id.height_btn:
					DialogUtil.instance().showChooseSingleDialog(UnitActivity.this, getResources().getString(R.string.choose_height_unit),
							new String[] { getResources().getString(R.string.meter_unit), getResources().getString(R.string.ft_unit) },
							getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Same pattern as weight: 0 means meter and 1 means ft.
									heightChoose = which;
									if (heightChoose == 0) {
										heightUnitTv.setText(getResources().getString(R.string.meter_unit));
										lFamilyInfo.setHeightUnit(getString(R.string.meter_unit));
									} else {
										heightUnitTv.setText(getResources().getString(R.string.ft_unit));
										lFamilyInfo.setHeightUnit(getString(R.string.ft_unit));
									}
									lFamilyInfo.setPendingSync(1);
									LFamilyInfoDao.getInstance().update(lFamilyInfo);
									dialog.dismiss();
								}
							}, heightChoose);
					break;

				case R.id.blood_btn:
					DialogUtil.instance().showChooseSingleDialog(UnitActivity.this, getResources().getString(R.string.choose_blood_unit),
							new String[] { getResources().getString(R.string.mmhg_unit), getResources().getString(R.string.kPa_unit) },
							getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Same pattern as weight: 0 means mmHg and 1 means kPa.
									bloodChoose = which;
									if (bloodChoose == 0) {
										bloodUnitTv.setText(getResources().getString(R.string.mmhg_unit));
										lFamilyInfo.setBpUnit(getString(R.string.mmhg_unit));
									} else {
										bloodUnitTv.setText(getResources().getString(R.string.kPa_unit));
										lFamilyInfo.setBpUnit(getString(R.string.kPa_unit));
									}
									lFamilyInfo.setPendingSync(1);
									LFamilyInfoDao.getInstance().update(lFamilyInfo);
									dialog.dismiss();
								}
							}, bloodChoose);
					break;

				default:
					break;
				}
			}
		};
		btnWeight.setOnClickListener(onClickListener);
		btnHeight.setOnClickListener(onClickListener);
		btnBlood.setOnClickListener(onClickListener);
	}

	@Override
	public void onBackPressed() {
		// The whole record, with all three units, is sent once on leaving instead of after each
		// pick. The reply comes back later as a REQUEST_UPDATEFAMILYACCOUNT event.
		this.networkService.updateAccount(lFamilyInfo);
		NLog.w("UNITACTIVITY", lFamilyInfo.getBpUnit() + "--" + lFamilyInfo.getWeightUnit() + "--" + lFamilyInfo.getHeightUnit());
		super.onBackPressed();
	}

	private void doAfterUpdateAccount(int responseCode) {
		// Only code 200 clears pendingSync, and any other code leaves the record flagged as
		// changed.
		if (responseCode == 200) {
			lFamilyInfo.setPendingSync(0);
			LFamilyInfoDao.getInstance().update(lFamilyInfo);
		}
	}

	@Override
	public boolean onEventExcuse(Event event) {
		// The reload is posted to the handler rather than called directly, so initDaoData and its
		// TextView updates run on the handler's main-thread looper.
		if (event.getType() == "UI_TYPE__UPDATE_ACCOUNT ") {
			Message msg = new Message();
			msg.what = FLAG_UPDATE;
			handler.sendMessage(msg);
		} else if (event.getType() == "REQUEST_UPDATEFAMILYACCOUNT") {
			// Only this event type is cast to NetEvent to read the server's response code.
			ResponseObject responseObject = ((NetEvent) event).getResponseObject();
			doAfterUpdateAccount(responseObject.getResponseCode());
		}
		return false;
	}
}
