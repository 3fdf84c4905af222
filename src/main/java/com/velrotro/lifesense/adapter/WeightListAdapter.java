/*
 * Shows a flat list that mixes date header rows with weight record rows, drawn from the parallel
 * lists unionInfos and booleanList, which getView, the click handlers and the delete logic all
 * index by the same position. Each weight row shows its time, its weight in the chosen unit and,
 * for non-child members, a body fat percentage. The row also holds a comment editor, saved to the
 * local DAO on focus change, and a delete button revealed by a horizontal swipe. The delete button
 * removes the record through the network service and the DAO. The constructor registers for save
 * and delete responses, and onEventExcuse uses them to show a toast or clear the pending sync
 * flag.
 */
package com.velrotro.lifesense.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.velrotro.lifesense.activity.datadetail.MenberInfo;
import com.velrotro.lifesense.sdk.database.dao.LWeightInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LUnionInfo;
import com.velrotro.lifesense.sdk.database.vo.LWeightInfo;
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

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class WeightListAdapter extends BaseAdapter implements EventListener {
	/**
	 * Set when a swipe reveals a delete button; the next ACTION_DOWN on any row sees it and
	 * refreshes the list, which hides the button again.
	 */
	boolean deleteIvFlag = false;
	/**
	 * X coordinate of the last ACTION_DOWN, compared with the ACTION_UP or ACTION_CANCEL position
	 * to detect a swipe.
	 */
	float xLasted;
	/**
	 * System 12/24 hour setting; only "12" selects 12-hour display, and any other value gives
	 * 24-hour display.
	 */
	String timeFormat = "";
	List<LUnionInfo> unionInfos;
	WeightListCallback listCallback;
	LayoutInflater layoutInflater;
	private boolean isWeightData;
	// weight comment
	List<Map<String, Object>> booleanList;
	Context context;
	String wUnit;
	/**
	 * Record whose comment editor last changed focus; a successful save response clears its
	 * pending sync flag.
	 */
	LWeightInfo tempWeightInfo;
	A2NetworkService networkService;
	// 体脂
	private double bfp;
	private String fatnass;
	/**
	 * One decimal place with at least one integer digit, e.g. 0.5 gives "0.5" and 23 gives "23.0".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("#0.0");
	private boolean isChild;
	// status true--of the status has been changed
	boolean isDeleteShown = false;

	/**
	 * Context must be an Activity, because getView casts it for MenberInfo. booleanList must match
	 * unionInfos in length and order, with a Boolean under "boolean" for each weight row.
	 */
	public WeightListAdapter(Context context, List<LUnionInfo> unionInfos, List<Map<String, Object>> booleanList,
			String wUnit, boolean isWeightData) {
		this.context = context;
		this.isWeightData = isWeightData;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.unionInfos = unionInfos;
		this.booleanList = booleanList;
		lWeightInfoDao = LWeightInfoDao.getInstance();
		this.wUnit = wUnit;
		// The setting can be null when the user has never chosen one, so it falls back to "24".
		timeFormat = android.provider.Settings.System
				.getString(this.context.getContentResolver(), android.provider.Settings.System.TIME_12_24);
		if (timeFormat == null) {
			timeFormat = "24";
		}
		networkService = (A2NetworkService) NetworkServiceManager.getService(HardwareVersion.A2, context);
		EventManager.getInstance(this.context).regeditResponse(this, "REQUEST_SAVEWEIGHTDATA",
				"REQUEST_DELETEWEIGHTDATA");
	}

	LWeightInfoDao lWeightInfoDao;

	@Override
	public int getCount() {
		return unionInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return unionInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions and shift after a deletion.
		return position;
	}

	/**
	 * Rows are recycled through ViewHolder tags. Fields and listeners are bound only for non-date
	 * rows of type 1.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LUnionInfo lUnionInfo = unionInfos.get(position);
		final int type = lUnionInfo.getType();
		final boolean isDate = lUnionInfo.isDate();
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.view_weight_data_list, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (isWeightData) {
			// INVISIBLE rather than GONE, so the fat column still takes up its space.
			viewHolder.llFatnass.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.llFatnass.setVisibility(View.VISIBLE);
		}
		if (isDate) {
			viewHolder.groupLayout.setVisibility(View.VISIBLE);
			viewHolder.childlLayout.setVisibility(View.GONE);
			viewHolder.mainLayout.setBackgroundDrawable(null);
			viewHolder.dateTv.setText("  " + BloodListAdapter.adjustDate(context, lUnionInfo.getRecordDate()));
		} else {
			viewHolder.groupLayout.setVisibility(View.GONE);
			viewHolder.childlLayout.setVisibility(View.VISIBLE);
			viewHolder.mainLayout.setBackgroundResource(R.drawable.lifesense_activity_list_title_bg2);

			if (type == 1) {
				LWeightInfo lWeightInfo = lUnionInfo.getWeightInfo();
				// 优化时间和日期
				String time = lWeightInfo.getCreateDate().substring(10);
				if (timeFormat.equals("12")) {
					time = UnitConverUtil.coverTime12Hour(time, context.getString(R.string.text_am),
							context.getString(R.string.text_pm));
				} else {
					time = DateUtil.progressTimeFormat(time);
				}
				viewHolder.tvDate.setText(time);
				// 只会出现在子类的时候
				viewHolder.tvUnit.setText(wUnit);
				// Only "kg" uses the metric value; any other unit shows the pound value. Both are
				// rounded to one decimal.
				if (wUnit.equals("kg")) {
					viewHolder.tvWeight.setText(new StringBuilder(String.valueOf(
							FormatUtil.decimalsFromat(1, lWeightInfo.getWeight()))).toString());
				} else {
					viewHolder.tvWeight.setText(new StringBuilder(String.valueOf(
							FormatUtil.decimalsFromat(1, lWeightInfo.getWeight_pound()))).toString());
				}

				isChild = MenberInfo.getIsChild((Activity) context);
				if (!isChild) {
					// 用ceil()向上取整到小数点后一位
					bfp = lWeightInfo.getPbf();
					// Rounds up to one decimal: 23.41 becomes 234.1, ceil gives 235.0, and
					// dividing by 10 gives "23.5".
					fatnass = decimalFormat.format(Math.ceil(bfp * 10) / 10);
					viewHolder.tvFatnass.setText(new StringBuilder(String.valueOf(fatnass)).append("%").toString());
					viewHolder.tvFatnass.setVisibility(View.VISIBLE);
					viewHolder.tvFatnassName.setVisibility(View.VISIBLE);
				} else {
					// 在子类的情况下隐藏脂肪相关的内容
					viewHolder.tvFatnassName.setVisibility(View.GONE);
					viewHolder.tvFatnass.setVisibility(View.GONE);
				}
				// comment
				final String comment = lWeightInfo.getComment();
				viewHolder.commentET.setText(lWeightInfo.getComment());
				viewHolder.commentET.setTag(lWeightInfo);
				// Unboxing the value needs a Boolean under "boolean" at this position.
				boolean checkFlag = (Boolean) booleanList.get(position).get("boolean");
				if (checkFlag) {
					viewHolder.commentET.setVisibility(View.VISIBLE);
					viewHolder.checkBox.setBackgroundResource(R.drawable.lifesense_weight_icon_message);
				} else {
					viewHolder.commentET.setVisibility(View.GONE);
					viewHolder.checkBox.setBackgroundResource(R.drawable.lifesense_weight_icon_message_add);
					viewHolder.checkBox.setVisibility(View.VISIBLE);
					viewHolder.deleteIv.setVisibility(View.GONE);
				}

				// A non-empty comment shows the filled message icon even while the editor is
				// closed.
				if (!comment.equals("")) {
					viewHolder.checkBox.setBackgroundResource(R.drawable.lifesense_weight_icon_message);
				}

				// Every bind hides the delete button and shows the comment icon. Because of this,
				// notifyDataSetChanged is enough to hide a revealed delete button, and a recycled
				// view never keeps one.
				viewHolder.deleteIv.setVisibility(View.GONE);
				viewHolder.checkBox.setVisibility(View.VISIBLE);
				viewHolder.deleteIv.setTag(lWeightInfo);

				// true--next item is a date header, so this is the last item of its group
				boolean isNextData = true;
				// The last row in the list counts as the end of its group.
				if (position + 1 <= unionInfos.size() - 1) {
					isNextData = unionInfos.get(position + 1).isDate();
				}
				if (isNextData) {
					convertView.setBackgroundResource(R.drawable.shap_item_last);
				} else {
					convertView.setBackgroundResource(R.drawable.shap_item);
				}

				// Fires on both gaining and losing focus. It writes the editor text into the
				// record tagged on the editor, stamps the update time, marks the record pending
				// sync and updates the DAO.
				viewHolder.commentET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						String tempComment = ((EditText) v).getText().toString();
						tempWeightInfo = (LWeightInfo) v.getTag();
						tempWeightInfo.setComment(tempComment);
						tempWeightInfo.setUpdateTime(System.currentTimeMillis() + "");
						tempWeightInfo.setPendingSync(1);
						lWeightInfoDao.update(tempWeightInfo);
					}
				});
				// to cancel the status
				viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						for (int i = 0; i < booleanList.size(); i++) {
							boolean isChecked = (Boolean) booleanList.get(i).get("boolean");
							if (position == i) {
								booleanList.get(i).put("boolean", !isChecked);
							} else {
								booleanList.get(i).put("boolean", false);
							}
						}
						notifyDataSetChanged();
					}
				});
				// delete
				viewHolder.deleteIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LWeightInfo deleteWeight = (LWeightInfo) v.getTag();
						networkService.deleteWeightData(deleteWeight.getWeightId());
						lWeightInfoDao.delete(deleteWeight);
						// Reads position - 1, which relies on a header or another row sitting
						// above every weight row.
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
						notifyDataSetChanged();
						if (listCallback != null) {
							listCallback.deleteItem();
						}
					}
				});

				// Returning true consumes every touch, so swipes and taps are handled only here.
				convertView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						ViewHolder onTouchHolder = (ViewHolder) v.getTag();
						if (event.getAction() == MotionEvent.ACTION_DOWN) {// 获取一开始的触摸点的坐标
							xLasted = event.getX();
							// A delete button revealed on any row is hidden as soon as a new touch
							// begins.
							if (deleteIvFlag) {
								notifyDataSetChanged();
								deleteIvFlag = false;
								isDeleteShown = false;
							}
						} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
							float curX = event.getX();
							// A horizontal move of more than 100 pixels between down and up counts
							// as a swipe, which shows the delete button.
							if (Math.abs(curX - xLasted) > 100) {// 手指的移动是左右的关系，这里直接处理
								// Only one delete button is revealed at a time. A second swipe
								// while one is shown just clears the flag.
								if (!isDeleteShown) {
									onTouchHolder.deleteIv.setVisibility(View.VISIBLE);
									onTouchHolder.checkBox.setVisibility(View.GONE);
									deleteIvFlag = true;
									isDeleteShown = true;
								} else {
									isDeleteShown = false;
								}
							} else {
								// A move of 100 pixels or less counts as a tap and restores the
								// comment icon.
								onTouchHolder.checkBox.setVisibility(View.VISIBLE);
								onTouchHolder.deleteIv.setVisibility(View.GONE);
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

		return convertView;
	}

	public WeightListCallback getListCallback() {
		return listCallback;
	}

	public void setListCallback(WeightListCallback listCallback) {
		this.listCallback = listCallback;
	}

	/**
	 * Both event types are cast to NetEvent to read the response code, and only code 200 triggers
	 * an action. Returns false in every case.
	 */
	@Override
	public boolean onEventExcuse(Event event) {
		int responseCode;
		if (event.getType().equals("REQUEST_DELETEWEIGHTDATA")) {
			responseCode = ((NetEvent) event).getResponseObject().getResponseCode();
			switch (responseCode) {
			case 200:
				Toast.makeText(context, R.string.deleted_successfully, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		} else if (event.getType().equals("REQUEST_SAVEWEIGHTDATA")) {
			responseCode = ((NetEvent) event).getResponseObject().getResponseCode();
			switch (responseCode) {
			case 200:
				if (tempWeightInfo != null) {
					// Only the most recently focused record is marked synced.
					tempWeightInfo.setPendingSync(0);
					lWeightInfoDao.update(tempWeightInfo);
				}
				break;
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * Notified after a row has been deleted and the list refreshed.
	 */
	public interface WeightListCallback {
		public void deleteItem();
	}

	/**
	 * Created once per inflated row and stored as the row's tag; getView and the touch listener
	 * read it back.
	 */
	public class ViewHolder {
		LinearLayout mainLayout;

		LinearLayout groupLayout;

		Button dateTv;
		LinearLayout llFatnass;
		TextView tvFatnassName, tvFatnass;

		LinearLayout childlLayout;

		public ImageView checkBox;

		Button deleteIv;

		public EditText commentET;

		TextView tvDate, tvWeight, tvUnit;

		public ViewHolder(View view) {
			mainLayout = (LinearLayout) view.findViewById(R.id.linearlayout_1);
			groupLayout = (LinearLayout) view.findViewById(R.id.group_item);
			dateTv = (Button) view.findViewById(R.id.btn_date);
			llFatnass = (LinearLayout) view.findViewById(R.id.ll_fatmass);
			childlLayout = (LinearLayout) view.findViewById(R.id.child_item);
			checkBox = (ImageView) view.findViewById(R.id.iv_weight_comment);
			deleteIv = (Button) view.findViewById(R.id.iv_weight_comment_delete);
			commentET = (EditText) view.findViewById(R.id.et_comment);
			tvDate = (TextView) view.findViewById(R.id.tv_weight_time);
			tvWeight = (TextView) view.findViewById(R.id.tv_weight_data);
			tvUnit = (TextView) view.findViewById(R.id.tv_weight_unit);
			tvFatnassName = (TextView) view.findViewById(R.id.tv_fatmass_name);
			tvFatnass = (TextView) view.findViewById(R.id.tv_fatmass_data);
		}
	}
}
