/*
 * Builds the rows of a height history list in which each LUnionInfo is either a date header or,
 * when its type is 4, a height record showing its time, value, unit and an editable memo.
 * booleanList runs parallel to unionInfos, and its "boolean" flag opens a row's memo editor. A
 * swipe reveals a delete button that deletes the record through the network service and the DAO,
 * then prunes both lists and notifies the callback. Memo edits are saved to the DAO marked pending
 * sync, and a successful REQUEST_SAVEWEIGHTDATA response clears that mark on the record last held
 * in tempHeightInfo.
 */
package com.velrotro.lifesense.adapter;

import android.content.Context;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.sdk.database.dao.LHeightInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LHeightInfo;
import com.velrotro.lifesense.sdk.database.vo.LUnionInfo;
import com.velrotro.lifesense.sdk.enums.HardwareVersion;
import com.velrotro.lifesense.sdk.network.NetworkServiceManager;
import com.velrotro.lifesense.sdk.network.event.Event;
import com.velrotro.lifesense.sdk.network.event.EventListener;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.network.event.NetEvent;
import com.velrotro.lifesense.sdk.network.impl.A2NetworkService;
import com.velrotro.lifesense.sdk.util.DateUtil;
import com.velrotro.lifesense.sdk.util.FormatUtil;
import com.velrotro.lifesense.sdk.util.UnitConverUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class HeightListAdapter extends BaseAdapter implements EventListener{

	Context context;
	List<LUnionInfo> unionInfos;
	/**
	 * Each map holds a Boolean under "boolean" and is read by row index, so this list must keep
	 * the same size and order as unionInfos; deletions remove the same indices from both.
	 */
	List<Map<String, Object>> booleanList;
	/**
	 * Set when a swipe reveals a delete button, so that the next ACTION_DOWN on any row refreshes
	 * the list and hides it again.
	 */
	boolean deleteIvFlag = false;
	LHeightInfoDao lHeightInfoDao;
	String wUnit;
	SimpleDateFormat sdf = null;
	String timeFormat = "";// 24:24小时制;12:12小时制
	LayoutInflater layoutInflater;
	boolean isDeleteShown = false;
	HeightListCallback listCallback;
	A2NetworkService networkService;
	/**
	 * Record whose memo field last changed focus, shared between the focus listener and
	 * onEventExcuse so that a save response can clear its pending-sync mark.
	 */
	LHeightInfo tempHeightInfo;

	public HeightListAdapter(Context context, List<LUnionInfo> unionInfos,
			List<Map<String, Object>> booleanList, String wUnit) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.unionInfos = unionInfos;
		this.booleanList = booleanList;
		this.lHeightInfoDao = LHeightInfoDao.getInstance();
		this.wUnit = wUnit;
		timeFormat = Settings.System.getString(this.context.getContentResolver(),
				android.provider.Settings.System.TIME_12_24);
		if (timeFormat == null) {
			timeFormat = "24"; // 系统没有设置时间制式字符串标记，设置默认为24小时制
		}
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:dd:ss");
		this.networkService = (A2NetworkService) NetworkServiceManager
				.getService(HardwareVersion.A2, context);
		// Responses to these two request types arrive in onEventExcuse.
		EventManager.getInstance(context).regeditResponse(this, "REQUEST_SAVEWEIGHTDATA","REQUEST_DELETEWEIGHTDATA");
	}

	@Override
	public int getCount() {
		return unionInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return unionInfos.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		final LUnionInfo lUnionInfo = this.unionInfos.get(position);
		int type = lUnionInfo.getType();
		boolean isDate = lUnionInfo.isDate();
		ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder in its tag, so views are looked up only
		// when a row is first inflated.
		if (convertView == null) {
			convertView = this.layoutInflater.inflate(R.layout.view_height_data, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (isDate) {
			viewHolder.groupLayout.setVisibility(View.VISIBLE);
			viewHolder.childlLayout.setVisibility(View.GONE);
			viewHolder.mainLayout.setBackgroundDrawable(null);
			DateUtil.progressDayFormat3(lUnionInfo.getRecordDate());
			viewHolder.dateTv.setText(BloodListAdapter.adjustDate(context,
					lUnionInfo.getRecordDate()));
		} else {
			viewHolder.groupLayout.setVisibility(View.GONE);
			viewHolder.childlLayout.setVisibility(View.VISIBLE);
			viewHolder.mainLayout
					.setBackgroundResource(R.drawable.lifesense_activity_list_title_bg2);
			// type 4: height record
			if (type == 4) {
				LHeightInfo lHeightInfo = lUnionInfo.getHeightInfo();
				// Drops the first ten characters of the creation date and keeps the remainder,
				// which is then formatted as 12-hour or 24-hour time according to the system
				// setting.
				String time = lHeightInfo.getCreateDate().substring(10);
				if (timeFormat.equals("12")) {
					time = UnitConverUtil.coverTime12Hour(time,
							this.context.getString(R.string.text_am),
							this.context.getString(R.string.text_pm));
				} else {
					time = DateUtil.progressTimeFormat(time);
				}
				viewHolder.tvDate.setText(time);
				viewHolder.tvUnit.setText(this.wUnit);
				// A unit of "m" in any case shows the metric height labelled cm, and any other
				// unit shows getHeight_ft under the wUnit label; both values are formatted with a
				// precision argument of 1.
				if (this.wUnit.equalsIgnoreCase("m")) {
					viewHolder.tvUnit.setText("cm");
					viewHolder.tvWeight.setText((FormatUtil.decimalsFromat(1, lHeightInfo.getHeight())) + "");
				} else {
					viewHolder.tvWeight.setText((FormatUtil.decimalsFromat(1, lHeightInfo.getHeight_ft())) + "");
				}
				String comment = lHeightInfo.getMemo();
				viewHolder.commentET.setText(comment);
				// The record travels on the EditText's tag, so the focus listener reads the record
				// bound now rather than one captured when a recycled view was first bound.
				viewHolder.commentET.setTag(lHeightInfo);
				// Unboxes the flag, so every map in booleanList must hold a non-null Boolean under
				// "boolean".
				boolean checkFlag = (Boolean) this.booleanList.get(position).get("boolean");
				if (checkFlag) {
					viewHolder.commentET.setVisibility(View.VISIBLE);
					viewHolder.checkBox.setBackgroundResource(R.drawable.lifesense_weight_icon_message);
				} else {
					viewHolder.commentET.setVisibility(View.GONE);
					viewHolder.checkBox.setBackgroundResource(R.drawable.lifesense_weight_icon_message_add);
					viewHolder.checkBox.setVisibility(View.VISIBLE);
					viewHolder.deleteIv.setVisibility(View.GONE);
				}
				// A stored memo shows the filled icon even when the editor is closed.
				if (!comment.equals("")) {
					viewHolder.checkBox.setBackgroundResource(R.drawable.lifesense_weight_icon_message);
				}
				// Every bind hides the delete button and shows the checkbox, so any
				// notifyDataSetChanged clears a revealed delete button.
				viewHolder.deleteIv.setVisibility(View.GONE);
				viewHolder.checkBox.setVisibility(View.VISIBLE);
				viewHolder.deleteIv.setTag(lHeightInfo);
				// 设置单元背景，最后一条单元背景为末尾带圆角
				boolean isNextData;
				// The last record before the next date header, or before the end of the list, gets
				// the rounded-end background.
				if (position + 1 <= this.unionInfos.size() - 1) {
					isNextData = this.unionInfos.get(position + 1).isDate();
				} else {
					isNextData = true;
				}
				if (isNextData) {
					convertView.setBackgroundResource(R.drawable.shap_item_last);
				} else {
					convertView.setBackgroundResource(R.drawable.shap_item);
				}

				// Fires on both gaining and losing focus, and each time writes the memo with the
				// current millis as updateTime and pendingSync 1.
				viewHolder.commentET.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						String tempComment = ((EditText)v).getText().toString();
						tempHeightInfo = (LHeightInfo) v.getTag();
						tempHeightInfo.setMemo(tempComment);
						tempHeightInfo.setUpdateTime(System.currentTimeMillis() + "");
						tempHeightInfo.setPendingSync(1);
						lHeightInfoDao.update(tempHeightInfo);
					}
				});

				// Toggles this row's flag and sets every other row's flag to false, so at most one
				// memo editor is open after the refresh.
				viewHolder.checkBox
						.setOnClickListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View view) {
								for (int i = 0; i < HeightListAdapter.this.booleanList
										.size(); i++) {
									boolean isChecked = (Boolean) HeightListAdapter.this.booleanList.get(i).get("boolean");
									if (position == i) {
										HeightListAdapter.this.booleanList.get(i).put("boolean", !isChecked);
									} else {

										HeightListAdapter.this.booleanList.get(i).put("boolean", false);
									}
								}
								HeightListAdapter.this.notifyDataSetChanged();
							}
						});

				viewHolder.deleteIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LHeightInfo deleteHeight = (LHeightInfo) v.getTag();
						// Requests the server deletion first, then removes the local row.
						HeightListAdapter.this.networkService
								.deleteHeightData(deleteHeight.getHeightId());
						HeightListAdapter.this.lHeightInfoDao
								.delete(deleteHeight);
						// If the record is the only one under its date header, the header and the
						// record go together by removing index position - 1 twice, because the
						// second element shifts down. Example: rows [header, record, header] with
						// position 1 become [header]. Otherwise only the record is removed.
						if (unionInfos.get(position - 1).isDate()) {
							if (position + 1 < unionInfos.size()) {
								if (unionInfos.get(position + 1).isDate()) {
									unionInfos.remove(position - 1);
									unionInfos.remove(position - 1);
									booleanList.remove(position - 1);
									booleanList.remove(position - 1);
								} else {
									unionInfos.remove(position);
									booleanList.remove(position);
								}
							} else {
								unionInfos.remove(position - 1);
								unionInfos.remove(position - 1);
								booleanList.remove(position - 1);
								booleanList.remove(position - 1);
							}
						} else {
							unionInfos.remove(position);
							booleanList.remove(position);
						}
						HeightListAdapter.this.notifyDataSetChanged();
						if (listCallback != null) {
							// Called only after both lists are pruned and the adapter notified.
							listCallback.deleteItem();
						}
					}
				});

				// Swipe handling. A horizontal move of more than 100 px between down and up
				// or cancel shows the delete button. A short touch restores the checkbox.
				// Returning true consumes every event on the row.
				convertView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// The touched row's holder, taken from its own tag, so the row that is
						// acted on is the touched one.
						ViewHolder onTouchHolder = (ViewHolder) v.getTag();
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							// X of the press, compared on release to detect a horizontal swipe.
							xLasted = event.getX();
							if (deleteIvFlag) {
								HeightListAdapter.this.notifyDataSetChanged();
								deleteIvFlag = false;
								isDeleteShown = false;
							}
						} else if ((event.getAction() == MotionEvent.ACTION_UP)
								|| (event.getAction() == MotionEvent.ACTION_CANCEL)) {
							float curX = event.getX();
							// Threshold in event X pixels: a press at 300 released at 180 moves
							// 120, which reveals the delete button.
							if (Math.abs(curX - xLasted) > 100.0F) {
								if (!isDeleteShown) {
									onTouchHolder.deleteIv
											.setVisibility(View.VISIBLE);
									onTouchHolder.checkBox
											.setVisibility(View.GONE);
									deleteIvFlag = true;
									isDeleteShown = true;
								} else {
									isDeleteShown = false;
								}
							} else {
								onTouchHolder.checkBox
										.setVisibility(View.VISIBLE);
								onTouchHolder.deleteIv
										.setVisibility(View.GONE);
								HeightListAdapter.this.notifyDataSetChanged();
								deleteIvFlag = false;
								isDeleteShown = false;
							}
						}
						return true;
					}
				});
			}
		}
		return convertView;
	}

	/** get callback **/
	public HeightListCallback getListCallback() {
		return listCallback;
	}

	/** set callback **/
	public void setListCallback(HeightListCallback listCallback) {
		this.listCallback = listCallback;
	}

   /**
    * set callback interface
    *
    */
	public interface HeightListCallback {
		/**
		 * Invoked after a height row has been deleted and the list refreshed.
		 */
		void deleteItem();
	}

	/** get each item view holder **/
	public class ViewHolder {
		LinearLayout mainLayout;
		LinearLayout groupLayout;
		Button dateTv;
		LinearLayout childlLayout;
		public ImageView checkBox;
		Button deleteIv;
		public EditText commentET;
		TextView tvDate;
		TextView tvWeight;
		TextView tvUnit;

		public ViewHolder(View view) {
			mainLayout = (LinearLayout) view.findViewById(R.id.linearlayout_1);
			groupLayout = (LinearLayout) view.findViewById(R.id.group_item);
			dateTv = (Button) view.findViewById(R.id.btn_date);
			childlLayout = (LinearLayout) view.findViewById(R.id.child_item);
			checkBox = (ImageView) view.findViewById(R.id.iv_height_comment);
			deleteIv = (Button) view.findViewById(R.id.iv_height_comment_delete);
			commentET = (EditText) view.findViewById(R.id.et_comment);
			tvDate = (TextView) view.findViewById(R.id.tv_height_time);
			tvWeight = (TextView) view.findViewById(R.id.tv_height_data);
			tvUnit = (TextView) view.findViewById(R.id.tv_height_unit);
		}
	}

	/**
	 * X of the latest ACTION_DOWN. A single field serves every row.
	 */
	float xLasted;

	@Override
	public boolean onEventExcuse(Event event) {
		if (event.getType().equals("REQUEST_DELETEWEIGHTDATA")) {
			int responseCode = ((NetEvent) event).getResponseObject().getResponseCode();
			switch (responseCode) {
				case 200 :
					Toast.makeText(context, R.string.deleted_successfully, Toast.LENGTH_SHORT).show();
					break;
				default :
					break;
			}
		} else if (event.getType().equals("REQUEST_SAVEWEIGHTDATA")) {
			int responseCode = ((NetEvent) event).getResponseObject().getResponseCode();
			switch (responseCode) {
				case 200 :
					if (tempHeightInfo != null) {
						tempHeightInfo.setPendingSync(0);
						lHeightInfoDao.update(tempHeightInfo);
					}
					break;
				default :
					break;
			}
		}
		return false;
	}
}
