/*
 * Lets the user reorder and show or hide the dashboard items of the current family member.
 * onCreate reads the member id from SharePreUtil and loads that member's record. It copies the
 * record's two order lists without "F" and hands them, with the show map, to a drag-sort list
 * adapter. Drops and removals change the adapter and set the static isEdit flag. Back, the left
 * button and the done button all post MSG_LEFT_BTN; with edits pending, a two-button dialog either
 * leaves without saving or stores the order and flags and returns to MainPageActivity after 500
 * ms.
 */
package com.velrotro.lifesense.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.stabxtom.thomson.R;
import com.velrotro.lifesense.adapter.MainPageEditAdapter;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.util.DialogUtil;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.utils.ItemInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description 指标设置_修改首页dashboard
 */
public class MainEditActivity extends BaseActivity {
	private Button leftBtn, rightBtn;
	private TextView titleTv;
	private Button doneBtn;
	RadioGroup rgFilter;
	boolean isChildMode = false;

	private DragSortListView dragSortListView;
	/**
	 * Static, so it is shared by every instance of this activity; onResume resets it to false, and
	 * a drop that moves an item or a removal sets it to true.
	 */
	public static boolean isEdit = false;
	private MainPageEditAdapter adapter;

	private DragSortController mController;
	private String curMemberId = "";

	/**
	 * buildController copies these into the controller through its setters, so changing the fields
	 * after onCreate does not affect the list already built.
	 */
	public boolean removeEnabled = false;
	public int removeMode = DragSortController.FLING_REMOVE;
	public boolean sortEnabled = true;
	public boolean dragEnabled = true;
	public int dragStartMode = DragSortController.ON_DOWN;

	private ArrayList<String> arrayList;
	ItemInfoUtil mItenInfoUtil;
	HashMap<String, Boolean> showMap;
	ArrayList<String> gList;
	ArrayList<String> kList;

	SharePreUtil sharePreUtil;
	LMemberInfoDao memberInfoDao;

	SharedPreferences.Editor editor;
	/**
	 * Message codes for the handler; MSG_IS_EDIT is accepted but does nothing.
	 */
	private final int MSG_IS_EDIT = 0x01, MSG_LEFT_BTN = 0x02, MSG_TO_MAIN = 0x03;
	/**
	 * Made with the default constructor while the activity is built, so its messages run on the UI
	 * thread that starts activities and touches views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_IS_EDIT:
				break;

			case MSG_LEFT_BTN:
				// With unsaved edits, leaving asks first. Without them, this opens the main page
				// and finishes this activity.
				if (isEdit) {
					showSaveDialog();
				} else {
					Intent i = new Intent();
					i.setClass(MainEditActivity.this, MainPageActivity.class);
					startActivity(i);
					finish();
				}
				break;

			// Posted by the save button 500 ms after saving; it dismisses the still-open save
			// dialog before opening the main page.
			case MSG_TO_MAIN:
				DialogUtil.dismissDialog();
				Intent i = new Intent();
				i.setClass(MainEditActivity.this, MainPageActivity.class);
				startActivity(i);
				finish();
				break;
			default:
				break;
			}
		};
	};

	LMemberInfo lMemberInfo;

	public void clickTest(View v) {
		// Reads the member from memberInfoDao twice instead of using lMemberInfo, so the log shows
		// the stored name and BMI flag, not the ones edited in memory.
		Log.w("", "-why-click-enBMI:" + memberInfoDao.findLMemInfoById(lMemberInfo.getMemberId()).getName()
				+ memberInfoDao.findLMemInfoById(lMemberInfo.getMemberId()).getEnableBmiItem());
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
		// Only the member id and record are read again; showMap and the two order lists given to
		// the adapter stay as built in onCreate.
		curMemberId = sharePreUtil.getMemberId(sharePreUtil.getFamilyId());
		lMemberInfo = memberInfoDao.findLMemInfoById(curMemberId);
		isEdit = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_main_edit);
		// Makes the next MainPageActivity.initFragment build fresh fragments, so the main page
		// shows the edited layout.
		MainPageActivity.editFlag = true;
		sharePreUtil = new SharePreUtil(this);
		curMemberId = sharePreUtil.getMemberId(sharePreUtil.getFamilyId());
		// Order matters: the views must exist before setListener attaches to them, lMemberInfo
		// must be loaded before initShareData reads it, and the lists must exist before
		// initDragListView passes them to the adapter.
		initView();
		setListener();
		memberInfoDao = LMemberInfoDao.getInstance();
		lMemberInfo = memberInfoDao.findLMemInfoById(curMemberId);
		initShareData();
		initDragListView(isChildMode);
		// Comes after initDragListView because the listener from setListener calls
		// adapter.setChild(false) for rb_normal and needs the adapter to exist.
		rgFilter.check(R.id.rb_normal);
	}

	private void initShareData() {
		mItenInfoUtil = ItemInfoUtil.getInstance(getApplicationContext());
		showMap = mItenInfoUtil.getShowMap(lMemberInfo);

		// Copying into new lists keeps the removals below off the lists that ItemInfoUtil
		// returned.
		gList = new ArrayList<String>();
		gList.addAll(mItenInfoUtil.getGeneralOrder(lMemberInfo));
		kList = new ArrayList<String>();
		kList.addAll(mItenInfoUtil.getKitOrder(lMemberInfo));

		// remove(Object) drops only the first "F" and does nothing if there is none; showMap keeps
		// its "F" entry, which the save button reads.
		gList.remove("F");
		kList.remove("F");

	}

	private void initDragListView(boolean childFlag) {

		dragSortListView = (DragSortListView) findViewById(R.id.drag_list_view);
		// The adapter's getgList, getkList and getShowMap later supply what the save button writes
		// back.
		adapter = new MainPageEditAdapter(this, R.layout.edit_list_layout, R.id.edit_tv, arrayList, showMap, gList, kList, dragSortListView);

		dragSortListView.requestFocus();
		dragSortListView.setChoiceMode(DragSortListView.CHOICE_MODE_MULTIPLE);

		// One controller both floats the dragged row and handles the touches that start a drag, so
		// it is set as float view manager and touch listener.
		mController = buildController(dragSortListView);
		dragSortListView.setFloatViewManager(mController);
		dragSortListView.setOnTouchListener(mController);

		dragSortListView.setAdapter(adapter);

		dragSortListView.setDragEnabled(dragEnabled);
		dragSortListView.setDropListener(onDrop);
		dragSortListView.setRemoveListener(onRemove);
	}

	public DragSortController buildController(DragSortListView dslv) {
		DragSortController controller = new DragSortController(dslv);
		// Drags start from the view with id drag_handle; click_remove rows are removed only when
		// removeEnabled is true.
		controller.setDragHandleId(R.id.drag_handle);
		controller.setClickRemoveId(R.id.click_remove);
		controller.setRemoveEnabled(removeEnabled);
		controller.setSortEnabled(sortEnabled);
		controller.setDragInitMode(dragStartMode);
		controller.setRemoveMode(removeMode);
		controller.setBackgroundColor(Color.TRANSPARENT);
		return controller;
	}

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// Moves by removing at from, then inserting at to. Example: [A, B, C] with drop(0, 2)
			// gives [B, C], then [B, C, A]. A drop onto the same row is skipped, so isEdit stays
			// unchanged.
			if (from != to) {
				String item = adapter.getItem(from);
				adapter.remove(item);
				adapter.insert(item, to);
				adapter.notifyDataSetChanged();
				isEdit = true;
			}
		}
	};

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			// Looks up the item at the row, removes it by value and marks the screen edited.
			String item = adapter.getItem(which);

			adapter.remove(item);
			isEdit = true;
		}
	};

	private void initView() {
		titleTv = (TextView) findViewById(R.id.tv_center);
		leftBtn = (Button) findViewById(R.id.bt_left);
		rightBtn = (Button) findViewById(R.id.bt_right);
		// The right button and the filter group are hidden, so only the left and done buttons
		// remain for leaving.
		rightBtn.setVisibility(View.GONE);

		titleTv.setText(getString(R.string.main_edit));

		doneBtn = (Button) findViewById(R.id.edit_done_btn);
		rgFilter = (RadioGroup) findViewById(R.id.rg_filter);
		rgFilter.setVisibility(View.GONE);

	}

	@Override
	public void onBackPressed() {
		// Uses the same MSG_LEFT_BTN path as the buttons and skips super, so pending edits bring
		// up the dialog instead of closing the screen.
		Message msg = new Message();
		msg.what = MSG_LEFT_BTN;
		handler.sendMessage(msg);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private View.OnClickListener onClickListener;

	private void showSaveDialog() {
		// Dismisses any open dialog first. Button 0 returns to the main page without saving;
		// button 1 saves.
		DialogUtil.dismissDialog();
		List<Button> btns = DialogUtil.showDialogTwoBtn(this, R.string.save_change, R.string.cancel, R.string.yes);
		btns.get(0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.dismissDialog();
				Intent i = new Intent();
				i.setClass(MainEditActivity.this, MainPageActivity.class);
				startActivity(i);
				finish();

			}
		});
		btns.get(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mItenInfoUtil.saveOrder(lMemberInfo, adapter.getgList(), adapter.getkList());
				mItenInfoUtil.saveOrder(lMemberInfo, adapter.getgList(), adapter.getkList());

				HashMap<String, Boolean> tmpMap = adapter.getShowMap();
				// Each of the eight keys must be in the map, since get returns null for a missing
				// key and unboxing null throws NullPointerException. A shown item is stored as 1,
				// a hidden one as 0.
				lMemberInfo.setEnableWeight(tmpMap.get("W") ? 1 : 0);
				lMemberInfo.setEnableFat(tmpMap.get("F") ? 1 : 0);
				lMemberInfo.setEnableActivity(tmpMap.get("P") ? 1 : 0);
				lMemberInfo.setEnableBlood(tmpMap.get("B") ? 1 : 0);
				lMemberInfo.setEnableBmiItem(tmpMap.get("CB") ? 1 : 0);
				lMemberInfo.setEnableChildWeight(tmpMap.get("CW") ? 1 : 0);
				lMemberInfo.setEnableHeight(tmpMap.get("CH") ? 1 : 0);
				lMemberInfo.setEnableSleepItem(tmpMap.get("ST") ? 1 : 0);

				// Marks the record for sync and stamps it with the current time in milliseconds,
				// as a string, before storing it and passing it to saveMember.
				lMemberInfo.setPendingSync(1);
				lMemberInfo.setUpdateTime(System.currentTimeMillis() + "");
				memberInfoDao.update(lMemberInfo);

				networkService.saveMember(lMemberInfo, false);

				// The dialog stays up until MSG_TO_MAIN dismisses it 500 ms later.
				Message msg = handler.obtainMessage(MSG_TO_MAIN);
				handler.sendMessageDelayed(msg, 500);
			}
		});

	}

	private void setListener() {

		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One listener serves the left and done buttons; clicks on any other view are
				// ignored.
				if (v == leftBtn || v == doneBtn) {
					Message msg = new Message();
					msg.what = MSG_LEFT_BTN;
					handler.sendMessage(msg);
				}
			}
		};

		leftBtn.setOnClickListener(onClickListener);
		doneBtn.setOnClickListener(onClickListener);
		rgFilter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Calls adapter.setChild with false for rb_normal and true for rb_child.
				switch (checkedId) {
				case R.id.rb_normal:
					adapter.setChild(false);
					break;
				case R.id.rb_child:
					adapter.setChild(true);
					break;
				}
			}
		});
	}

}
