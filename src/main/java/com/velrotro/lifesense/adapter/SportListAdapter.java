/*
 * Feeds a list view of weekly sport records, where each LUnionInfo is either a week header (month
 * name, day range up to the week's Sunday, and year) or a type 3 entry drawn from its LSportInfo
 * with calories, distance, steps, active time and a memo editor. The parallel booleanList holds
 * one map per position whose "boolean" value says whether that row's memo editor is open; the
 * comment icon toggles it and redraws the list. Memo edits are written through LSportInfoDao with
 * pendingSync set to 1, and the adapter, registered with EventManager at construction, resets that
 * flag when a save response with code 200 arrives.
 */
package com.velrotro.lifesense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.sdk.database.dao.LSportInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LSportInfo;
import com.velrotro.lifesense.sdk.database.vo.LUnionInfo;
import com.velrotro.lifesense.sdk.network.event.Event;
import com.velrotro.lifesense.sdk.network.event.EventListener;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.network.event.NetEvent;
import com.velrotro.lifesense.sdk.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class SportListAdapter extends BaseAdapter implements EventListener{
	boolean	deleteIvFlag	= false;
	LayoutInflater layoutInflater;
	Context context;
	List<LUnionInfo> sportInfos;
	/**
	 * One map per list position, keyed "boolean", telling whether that row's memo editor is open;
	 * it needs an entry at every position where a type 3 row is drawn, because the value is cast
	 * straight to Boolean.
	 */
	List<Map<String,Object>> booleanList;
	LSportInfoDao lSportInfoDao;
	public interface ActivityListCallback {
		void deleteItem();
	}

	public SportListAdapter(Context context, List<LUnionInfo> sportInfos,List<Map<String, Object>> booleanList) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.sportInfos = sportInfos;
		this.booleanList = booleanList;
		this.lSportInfoDao = LSportInfoDao.getInstance();
		// Subscribes this adapter to the two response types handled in onEventExcuse.
		EventManager.getInstance(context).regeditResponse(this, "REQUEST_SAVEWEIGHTDATA", "REQUEST_DELETEWEIGHTDATA");
	}

	@Override
	public int getCount() {
		return sportInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return sportInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 根据一个日期，返回该日期所在周（周一开始）最后一天的日期字符串
	 */
	public static String getLastDayOfWeek(String sdate) {
		// The date is parsed and formatted with the same pattern, so the result keeps the
		// "yyyy-MM-dd ..." shape that getView splits on "-" and a space to read the day.
		String todate = sdate;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		Date date = null;
		try {
			date = format.parse(todate.toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar c = new GregorianCalendar();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.setTime(date);
		c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek() + 6); // Sunday
		SimpleDateFormat format_2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String s = format_2.format(c.getTime());
		return s;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LUnionInfo  lUnionInfo = sportInfos.get(position);
		int type =lUnionInfo.getType();
		boolean isDate = lUnionInfo.isDate();
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.view_activity_data_list, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Header rows show only groupLayout and clear the row background, while child rows do the
		// reverse; both branches set visibility every time because a recycled view may come from
		// the other kind of row.
		if(isDate){
			viewHolder.dateTv.setText(lUnionInfo.getRecordDate());
			viewHolder.groupLayout.setVisibility(View.VISIBLE);
			viewHolder.childlLayout.setVisibility(View.GONE);
			viewHolder.mainLayout.setBackgroundDrawable(null);
			// 组标题显示为 "月份 起始日-周日 年份"
			String datetime = lUnionInfo.getRecordDate();
			// Example: a record date with day part 02 whose week ends on day 08 gives strings2[0]
			// = "02" and strings4[0] = "08", so the header reads "  <month name> 02-08 <year>".
			String[] strings = datetime.split("-");
			String[] strings2 = strings[2].split(" ");
			String str = "";
			str = getLastDayOfWeek(datetime);
			String[] string3 = str.split("-");
			String[] strings4 = string3[2].split(" ");
			// Only the first day and MONTH are set on this calendar, and only to look up the
			// month's name in the device locale.
			Calendar cal = Calendar.getInstance();
			// Setting day 1 before MONTH stops a lenient calendar that is on the 31st from rolling
			// a 30-day month over into the next month, which would show the wrong name.
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.set(Calendar.MONTH, Integer.valueOf(strings[1]) - 1);
			final String month2display = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, context.getResources().getConfiguration().locale);
			viewHolder.dateTv.setText("  " + month2display + " " + strings2[0] + "-" + strings4[0] + " " + strings[0]);
		}else {
			viewHolder.groupLayout.setVisibility(View.GONE);
			viewHolder.childlLayout.setVisibility(View.VISIBLE);
			viewHolder.mainLayout.setBackgroundResource(R.drawable.lifesense_activity_list_title_bg2);
			// Only type 3 entries fill the child views.
			if (type == 3){
				final LSportInfo lSportInfo = lUnionInfo.getSportInfo();
				int weekDaysItem = DateUtil.getDayIndexInWeek(DateUtil.stirng2Date(lSportInfo.getCreateDate()));
				// weekdays starts at Monday, so a day index of 1 picks monday_str and 7 picks
				// sunday_str.
				viewHolder.tvDate.setText(context.getString(weekdays[weekDaysItem - 1]));
				viewHolder.tvCalories.setText(String.format("%.2f",lSportInfo.getCalories()));
				viewHolder.tvDistance.setText(String.format("%.2f",lSportInfo.getDistance()));
				viewHolder.tvSteps.setText(lSportInfo.getSteps() + "");
				viewHolder.tvActiveTime.setText(lSportInfo.getExerciseTime()+"");
				String comment = lSportInfo.getMemo();
				viewHolder.commentET.setText(lSportInfo.getMemo());
                // The focus listener reads this tag, and the tag is rewritten on each bind, so a
                // recycled EditText always saves into the record it currently shows.
                viewHolder.commentET.setTag(lSportInfo);
				// An open row shows the editor with the filled message icon; a closed row hides
				// the editor and shows the add icon.
				boolean istrue = (Boolean) booleanList.get(position).get("boolean");
				if(istrue){
					viewHolder.commentET.setVisibility(View.VISIBLE);
					viewHolder.checkBox.setBackgroundResource(R.drawable.lifesense_weight_icon_message);
				}
				else{
					viewHolder.commentET.setVisibility(View.GONE);
					viewHolder.checkBox.setBackgroundResource(R.drawable.lifesense_weight_icon_message_add);
					viewHolder.checkBox.setVisibility(View.VISIBLE);
					viewHolder.deleteIv.setVisibility(View.GONE);
				}
				// A non-empty memo keeps the filled icon even when the editor is closed; getMemo
				// must not return null here.
				if(!comment.equals("")){
					viewHolder.checkBox.setBackgroundResource(R.drawable.lifesense_weight_icon_message);
				}

				viewHolder.deleteIv.setVisibility(View.GONE);
				viewHolder.checkBox.setVisibility(View.VISIBLE);
				viewHolder.deleteIv.setTag(lSportInfo);

				boolean isNextData = true;
				// isNextData stays true for the final item and otherwise is true when the next
				// item is a header, so the last row of each week gets shap_item_last.
				if((position+1)<=(sportInfos.size()-1))
				{
					isNextData = sportInfos.get(position+1).isDate();
				}
				if(isNextData){
					convertView.setBackgroundResource(R.drawable.shap_item_last);
				}else{
					convertView.setBackgroundResource(R.drawable.shap_item);
				}
				
				 // Runs on both gaining and losing focus, each time saving the current text, a
				 // fresh update time and pendingSync 1 through the DAO, and keeping the record in
				 // tempSportInfo for onEventExcuse.
				 viewHolder.commentET.setOnFocusChangeListener(new View.OnFocusChangeListener() {

	                    @Override
	                   public void onFocusChange(View v, boolean hasFocus) {
	                       String tempComment = ((EditText)v).getText().toString();
	                       tempSportInfo = (LSportInfo) (v.getTag());
	                       tempSportInfo.setMemo(tempComment);
	                       tempSportInfo.setUpdateTime(System.currentTimeMillis()+"");
	                       tempSportInfo.setPendingSync(1);
	                       lSportInfoDao.update(tempSportInfo);
	                   }
	                });
				
				 viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Flips the clicked row and closes all others, so at most one memo
							// editor is open at a time; notifyDataSetChanged then rebinds every
							// visible row from booleanList.
							for(int i=0;i<booleanList.size();i++){
								boolean istrue = (Boolean) booleanList.get(i).get("boolean");
								if(position==i){
									booleanList.get(i).put("boolean", !istrue);
								}else{
									booleanList.get(i).put("boolean", false);
								}
							}
							notifyDataSetChanged();
						}
					});
			}
		}
		return convertView;
	}

	/**
	 * Looks up the row's views once for each inflated layout; getView stores the holder as the
	 * view tag and reuses it when the row is recycled.
	 */
	public class ViewHolder {
		LinearLayout mainLayout;
		LinearLayout groupLayout;
		Button dateTv;
		RelativeLayout childlLayout;
		TextView tvDate;
		TextView tvCalories;
		TextView tvDistance;
		TextView tvSteps;
		TextView tvActiveTime;
		ImageView checkBox;
		Button deleteIv;
		EditText commentET;

		public ViewHolder(View convertView) {
			mainLayout = (LinearLayout) convertView.findViewById(R.id.RelativeLayout1);
			groupLayout = (LinearLayout) convertView.findViewById(R.id.group_item);
			dateTv = (Button) convertView.findViewById(R.id.btn_date);
			childlLayout = (RelativeLayout) convertView.findViewById(R.id.child_item);
			checkBox = (ImageView) convertView.findViewById(R.id.iv_activity_comment);
			deleteIv = (Button) convertView.findViewById(R.id.iv_activity_comment_delete);
			commentET = (EditText) convertView.findViewById(R.id.et_comment);
			tvDate = (TextView) convertView.findViewById(R.id.tv_activity_time);
			tvCalories = (TextView) convertView.findViewById(R.id.tv_calories);
			tvSteps = (TextView) convertView.findViewById(R.id.tv_steps);
			tvActiveTime = (TextView) convertView.findViewById(R.id.tv_active_time);
			tvDistance = (TextView) convertView.findViewById(R.id.tv_miles);
		}
	}

	ActivityListCallback listCallback;

	public ActivityListCallback getListCallback() {
		return listCallback;
	}

	public void setListCallback(ActivityListCallback listCallback) {
		this.listCallback = listCallback;
	}

	float xLasted;
	boolean isDeleteShown = false;
	int [] weekdays =new int[]{R.string.monday_str,R.string.tuesday_str,R.string.wednesday_str,R.string.thursday_str,R.string.friday_str,R.string.saturday_str,R.string.sunday_str};
	LSportInfo tempSportInfo;
	/**
	 * A delete response with code 200 shows a toast, and a save response with code 200 resets
	 * pendingSync to 0 on the record the memo focus listener saved last. Other codes do nothing,
	 * and false is returned in every case.
	 */
	@Override
	public boolean onEventExcuse(Event event) {
		if (event.getType().equals("REQUEST_DELETEWEIGHTDATA")) {
			int responseCode = ((NetEvent) event).getResponseObject().getResponseCode();
			switch (responseCode) {
			case 200:
				Toast.makeText(context, R.string.deleted_successfully, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}else if (event.getType().equals("REQUEST_SAVEWEIGHTDATA")) {
			int responseCode = ((NetEvent) event).getResponseObject().getResponseCode();
			switch (responseCode) {
			case 200:
				if (tempSportInfo != null) {
					tempSportInfo.setPendingSync(0);
					lSportInfoDao.update(tempSportInfo);
				}
				break;
			default:
				break;
			}
		}
		return false;
	}
}
