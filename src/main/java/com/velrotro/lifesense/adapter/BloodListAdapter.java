/*
 * Binds a mixed list of date-header rows and blood-pressure record rows to one reusable row
 * layout. Readings are shown in mmHg or kPa and times in the device's 12- or 24-hour style, each
 * with an optional comment editor. unionInfos and booleanList are parallel lists indexed by
 * position, and deletions remove entries from both together. Comment edits are written through the
 * DAO on focus changes. A horizontal swipe reveals a delete button that removes the record through
 * the network service and the DAO, prunes the rows and notifies the optional callback. Swipe state
 * lives in adapter fields shared by all rows.
 */
package com.velrotro.lifesense.adapter;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;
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

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.sdk.database.dao.LBloodPressureInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LBloodPressureInfo;
import com.velrotro.lifesense.sdk.database.vo.LUnionInfo;
import com.velrotro.lifesense.sdk.enums.HardwareVersion;
import com.velrotro.lifesense.sdk.network.NetworkServiceManager;
import com.velrotro.lifesense.sdk.network.impl.A2NetworkService;
import com.velrotro.lifesense.sdk.util.DateUtil;
import com.velrotro.lifesense.sdk.util.FormatUtil;
import com.velrotro.lifesense.sdk.util.RLog;
import com.velrotro.lifesense.sdk.util.UnitConverUtil;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BloodListAdapter extends BaseAdapter {

	Context context;
	LayoutInflater layoutInflater;
	/**
	 * Entry i holds key "boolean" for row i. It is unboxed when a record row is bound, so every
	 * record position needs that key set; true means the row's comment editor is open.
	 */
	List<Map<String, Object>> booleanList;
	List<LUnionInfo> unionInfos;
	BloodListCallback listCallback;

	LBloodPressureInfoDao lBloodPressureInfoDao;
	/**
	 * Compared exactly with "mmHg"; any other value makes record rows show kPa with one decimal.
	 */
	String lbUnit;
	/**
	 * Set once a swipe has revealed a delete button; the next touch-down on a record row clears it
	 * and rebinds every row, which hides that button.
	 */
	boolean deleteIvFlag;

	A2NetworkService networkService;

	boolean isDeleteShown = false;
	/**
	 * X position of the last ACTION_DOWN, shared by all rows and compared with the X of the
	 * matching up or cancel event.
	 */
	float xLasted;
	/**
	 * "12" selects AM/PM output; a null system setting falls back to "24".
	 */
	String timeFormat = "";

	public BloodListAdapter(Context context, List<LUnionInfo> unionInfos,
			List<Map<String, Object>> booleanList, String lbUnit) {
		this.deleteIvFlag = false;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.unionInfos = unionInfos;
		this.booleanList = booleanList;
		this.lBloodPressureInfoDao = LBloodPressureInfoDao.getInstance();
		this.lbUnit = lbUnit;

		String tf = Settings.System.getString(
				this.context.getContentResolver(),
				Settings.System.TIME_12_24);
		this.timeFormat = (tf != null) ? tf : "24";
		
		// The cast requires the service registered for HardwareVersion.A2 to be an
		// A2NetworkService, or construction fails with ClassCastException.
		networkService = (A2NetworkService) NetworkServiceManager.getService(HardwareVersion.A2, context);
	}

	@Override
	public int getCount() {
		return unionInfos.size();
	}

	@Override
	public Object getItem(int arg0) {
		return unionInfos.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so ids shift after rows are removed.
		return arg0;
	}

	/**
	 * Splits on "-" and reads three integer parts as year, month and day, then formats them in the
	 * device's locale date format. The deprecated Date constructor needs year minus 1900 and a
	 * zero-based month, so a year part of 2000 becomes 100 and a month part of 1 becomes 0. Null
	 * or empty input is returned unchanged, and a parse failure is logged and returns the input as
	 * given.
	 */
	public static String adjustDate(Context ctx, String dt) {
		String date = dt;
		try {
			if (null != date && date.length() > 0) {
				String[] ds = date.split("-");
				int y = Integer.parseInt(ds[0]);
				y = y - 1900;
				int m = Integer.parseInt(ds[1]);
				m = m - 1;
				int d = Integer.parseInt(ds[2]);
				DateFormat dmf = android.text.format.DateFormat
						.getDateFormat(ctx);
				date = dmf.format(new Date(y, m, d));
			}
		} catch (Exception e) {
			Log.e("BloodListAdapter", e.getMessage(), e);
		}
		return date;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder viewHolder = null;
		final LUnionInfo lUnionInfo = unionInfos.get(position);
		final int type = lUnionInfo.getType();
		boolean isDate = lUnionInfo.isDate();
		// Reuses a recycled row and its cached ViewHolder; only a fresh inflation creates a holder
		// and stores it as the tag.
		if (convertView == null) {
			view = layoutInflater.inflate(R.layout.view_blood_data_list, null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		if (isDate) {
			viewHolder.groupLayout.setVisibility(View.VISIBLE);
			viewHolder.childlLayout.setVisibility(View.GONE);
			viewHolder.mainLayout.setBackgroundDrawable(null);
			viewHolder.dateTv.setText("  " + adjustDate(this.context, lUnionInfo.getRecordDate()));
		} else {
			viewHolder.groupLayout.setVisibility(View.GONE);
			viewHolder.childlLayout.setVisibility(View.VISIBLE);
			viewHolder.mainLayout
					.setBackgroundResource(R.drawable.lifesense_activity_list_title_bg2);

			// type 2: blood pressure record
			if (type == 2) {
				final LBloodPressureInfo lBloodPressureInfo = unionInfos.get(
						position).getBloodPressureInfo();
				final String createDate = lBloodPressureInfo.getCreateDate();

				// Drops the first ten characters, the length of a yyyy-MM-dd prefix, and treats
				// the rest as the time part.
				String time = createDate.substring(10);
				RLog.i("time", "前前time:" + time);
				if (timeFormat.equals("12")) {
					String amStr = context.getString(R.string.text_am);
					String pmStr = context.getString(R.string.text_pm);
					time = UnitConverUtil.coverTime12Hour(time, amStr, pmStr);
				} else {
					time = DateUtil.progressTimeFormat(time);
				}
				RLog.i("time", "前time:" + time);
				RLog.i("time", "后time:" + time + ",tv:" + viewHolder.tvTime);
				viewHolder.tvTime.setText(time);

				// mmHg values are truncated by the int cast, so 119.8 shows as "119".
				if (lbUnit.equals("mmHg")) {
					viewHolder.tvSys.setText(new StringBuilder("" + (int)lBloodPressureInfo.getSystolicPressure()).toString());
					viewHolder.tvDia.setText(new StringBuilder("" + (int)lBloodPressureInfo.getDiastolicPressure()).toString());
				} else {
					viewHolder.tvSys.setText(new StringBuilder(String.valueOf(
							FormatUtil.decimalsFromat(1, lBloodPressureInfo.getSystolicPressure_kpa()))).toString());
					viewHolder.tvDia.setText(new StringBuilder(String.valueOf(
							FormatUtil.decimalsFromat(1, lBloodPressureInfo.getDiastolicPressure_kpa()))).toString());
				}
				
				viewHolder.tvBpm.setText(new StringBuilder(""+(int)lBloodPressureInfo.getHeartRate()).toString());
				final String comment = lBloodPressureInfo.getComment();
				viewHolder.etComment.setText(lBloodPressureInfo.getComment());
				// The tag carries the current record, so the focus listener updates whichever
				// record this recycled EditText is showing now.
				viewHolder.etComment.setTag(lBloodPressureInfo);

				boolean checkFlag = (Boolean) booleanList.get(position).get(
						"boolean");

				// An open editor gets the filled message icon and a closed one the add icon. The
				// check below then switches to the filled icon whenever a non-empty comment
				// exists.
				if (checkFlag) {
					viewHolder.etComment.setVisibility(View.VISIBLE);
					viewHolder.ivComment
							.setBackgroundResource(R.drawable.lifesense_weight_icon_message);
				} else {
					viewHolder.etComment.setVisibility(View.GONE);
					viewHolder.ivComment
							.setBackgroundResource(R.drawable.lifesense_weight_icon_message_add);
				}

				if (null != comment && !comment.equals("")) {
					viewHolder.ivComment
							.setBackgroundResource(R.drawable.lifesense_weight_icon_message);
				}

				// Each bind resets to comment icon visible and delete hidden, which is how
				// notifyDataSetChanged hides a revealed delete button.
				viewHolder.deleteIv.setVisibility(View.GONE);
				viewHolder.ivComment.setVisibility(View.VISIBLE);
				viewHolder.deleteIv.setTag(lBloodPressureInfo);

				boolean isNextData = false;
				// Picks the last-in-group background when the next row is a header or this is the
				// final row; with five rows, position 4 counts as last.
				if (position + 1 <= unionInfos.size() - 1) {
					isNextData = unionInfos.get(position + 1).isDate();
				} else {
					// 如果是最后一个数据，则认为是下一个为日期,这样好统一
					isNextData = true;
				}
				if (isNextData) {
					view.setBackgroundResource(R.drawable.shap_item_last);
				} else {
					view.setBackgroundResource(R.drawable.shap_item);
				}

				// Runs on both gaining and losing focus, so each change saves the current text,
				// marks the record pending sync and stamps the update time in milliseconds.
				viewHolder.etComment
						.setOnFocusChangeListener(new View.OnFocusChangeListener() {

							@Override
							public void onFocusChange(View arg0, boolean arg1) {
								String tempComment = ((EditText) arg0)
										.getText().toString();
								LBloodPressureInfo tempBloodPressureInfo = (LBloodPressureInfo) arg0
										.getTag();
								tempBloodPressureInfo.setComment(tempComment);
								tempBloodPressureInfo.setPendingSync(1);
								tempBloodPressureInfo.setUpdateTime(new StringBuilder(
										System.currentTimeMillis() + "").toString());
								lBloodPressureInfoDao
										.update(tempBloodPressureInfo);
							}
						});

				// Toggles the tapped row's editor and closes every other row's, including header
				// entries, then rebinds so only one editor is open.
				viewHolder.ivComment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						for (int i = 0; i < booleanList.size(); i++) {
							boolean isChecked = (Boolean) booleanList.get(i)
									.get("boolean");
							// 改变当前点击的checkbox的状态(选中/取消)
							if (position == i) {
								booleanList.get(i).put("boolean", !isChecked);
							} else {
								// 其他的全是取消
								booleanList.get(i).put("boolean", false);
							}
						}
						notifyDataSetChanged();
					}
				});

				viewHolder.deleteIv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LBloodPressureInfo deleteBP = (LBloodPressureInfo) v
								.getTag();
						
						// The remote delete and the local DAO delete both happen before the
						// in-memory lists change.
						networkService.deleteBloodPressureData(deleteBP.getBloodPressureId());
						lBloodPressureInfoDao.delete(deleteBP);

						// Drop the date header too when this was its only record
						boolean flag = unionInfos.get((position) - 1)
								.isDate();
						// With rows [H, R, H2], deleting R at 1 finds headers on both sides and
						// removes H and R. With [H, R, R2], only R goes. When R is the final row,
						// H and R are both removed.
						if (flag) {
							if (position + 1 < unionInfos.size()) {
								boolean flag2 = unionInfos.get(position + 1)
										.isDate();
								if (flag2) {
									// After the first removal the record has shifted down to
									// position - 1, so the same index is removed twice.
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

						// The lists have already been pruned, so rebinding and the callback see
						// the new row set.
						notifyDataSetChanged();
						if (null != listCallback)
							listCallback.deleteItem();
					}
				});

				// Returns true for every event, so the row consumes its own touches. Only the
				// horizontal distance between down and up or cancel is measured.
				view.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						ViewHolder onTouchHolder = (ViewHolder) v.getTag();
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							xLasted = event.getX();

							if (deleteIvFlag) {
								notifyDataSetChanged();
								deleteIvFlag = false;
								isDeleteShown = false;
							}

						} else if (event.getAction() == MotionEvent.ACTION_UP
								|| event.getAction() == MotionEvent.ACTION_CANCEL) {
							float curX = event.getX();
							// A horizontal swipe shows the delete button
							if (Math.abs(curX - xLasted) > 100) {
								if (!isDeleteShown) {
									onTouchHolder.deleteIv
											.setVisibility(View.VISIBLE);
									onTouchHolder.ivComment
											.setVisibility(View.GONE);
									deleteIvFlag = true;
									isDeleteShown = true;
								} else {
									isDeleteShown = false;
								}
							} else {
								// A tap or short drag restores the comment icon and rebinds,
								// clearing any revealed delete button.
								onTouchHolder.ivComment
										.setVisibility(View.VISIBLE);
								onTouchHolder.deleteIv
										.setVisibility(View.GONE);
								notifyDataSetChanged();
								deleteIvFlag = false;
								isDeleteShown = false;
							}
						}

						return true;
					}
				});
			}
		}

		return view;
	}

	public BloodListCallback getListCallback() {
		return listCallback;
	}

	/**
	 * May stay null; the delete handler checks before calling it.
	 */
	public void setListCallback(BloodListCallback listCallback) {
		this.listCallback = listCallback;
	}

	/**
	 * Called after a swipe-delete has removed the record and pruned both lists.
	 */
	public interface BloodListCallback {
		public void deleteItem();
	}

	/**
	 * Created once per inflated row and kept in its tag, so child views are looked up only at
	 * inflation.
	 */
	public class ViewHolder {
		TextView tvTime;
		TextView tvSys;
		TextView tvDia;
		TextView tvBpm;
		LinearLayout mainLayout;
		EditText etComment;
		ImageView ivComment;
		Button deleteIv;
		LinearLayout groupLayout;
		Button dateTv;
		LinearLayout childlLayout;

		/**
		 * Each cast must match the view type declared for that id in the row layout, or
		 * inflation-time binding throws ClassCastException.
		 */
		public ViewHolder(View view) {
			mainLayout = (LinearLayout) view.findViewById(R.id.linearlayout_1);
			groupLayout = (LinearLayout) view.findViewById(R.id.group_item);
			dateTv = (Button) view.findViewById(R.id.btn_date);
			childlLayout = (LinearLayout) view.findViewById(R.id.child_item);
			deleteIv = (Button) view.findViewById(R.id.iv_bp_comment_delete);
			tvTime = (TextView) view.findViewById(R.id.tv_blood_time_1);
			RLog.i("tvTime", "tvTime:"+tvTime);
			tvSys = (TextView) view.findViewById(R.id.tv_sys);
			tvDia = (TextView) view.findViewById(R.id.tv_dia);
			tvBpm = (TextView) view.findViewById(R.id.tv_bpm);
			ivComment = (ImageView) view.findViewById(R.id.iv_blood_comment);
			etComment = (EditText) view.findViewById(R.id.et_comment);
		}
	}

}
