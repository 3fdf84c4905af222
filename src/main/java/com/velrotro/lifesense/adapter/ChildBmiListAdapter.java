/*
 * Backs a list of BMI records grouped under date header rows. Each LUnionInfo is either a header
 * or, for type 5, a record row showing time, height, weight and BMI in the units passed in. A
 * parallel booleanList holds one flag per position that says whether that row's comment editor is
 * open, so both lists must stay index-aligned; the delete handler removes from both. A comment
 * edit is written through LBmiInfoDao with pendingSync 1 and kept in tempBmiInfo, and a later
 * successful REQUEST_SAVEWEIGHTDATA event clears that flag. Swipe state for revealing the delete
 * button is shared by every row through adapter fields.
 */
package com.velrotro.lifesense.adapter;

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
import com.velrotro.lifesense.sdk.database.dao.LBmiInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LBmiInfo;
import com.velrotro.lifesense.sdk.database.vo.LUnionInfo;
import com.velrotro.lifesense.sdk.network.event.Event;
import com.velrotro.lifesense.sdk.network.event.EventListener;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.network.event.NetEvent;
import com.velrotro.lifesense.sdk.util.DateUtil;
import com.velrotro.lifesense.sdk.util.FormatUtil;
import com.velrotro.lifesense.sdk.util.UnitConverUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class ChildBmiListAdapter extends BaseAdapter implements EventListener  {
	Context context;
	LayoutInflater layoutInflater;
	List<LUnionInfo> unionInfos;
	/**
	 * One map per entry of unionInfos, read and written under the key "boolean"; getView unboxes
	 * it, so a missing key throws.
	 */
	List<Map<String, Object>> booleanList;
	LBmiInfoDao lBmiInfoDao;
	/**
	 * deleteIvFlag, xLasted and isDeleteShown are shared by all rows, so a swipe on one row
	 * affects how the next touch on any row is handled.
	 */
	boolean deleteIvFlag = false;
	float xLasted;
	/**
	 * Last record whose comment was saved; the save-response handler acts only on this one record.
	 */
	LBmiInfo tempBmiInfo;
	SimpleDateFormat sdf = null;
	BmiListCallback listCallback;
	String hUnit;
	String wUnit;
	/**
	 * Holds the system 12/24-hour setting; only the value "12" selects 12-hour display.
	 */
	String timeFormat = "";
	boolean isDeleteShown = false;
	
	public ChildBmiListAdapter(Context context, List<LUnionInfo> unionInfos, List<Map<String, Object>> booleanList, String hUnit, String wUnit){
		this.context = context;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.unionInfos = unionInfos;
		this.booleanList = booleanList;
		this.lBmiInfoDao = LBmiInfoDao.getInstance();
		this.hUnit = hUnit;
		this.wUnit = wUnit;
		
		timeFormat = android.provider.Settings.System.getString(this.context.getContentResolver(),
        		 android.provider.Settings.System.TIME_12_24);
		
		if (timeFormat==null) {
			// A null setting means none was chosen, so 24-hour display is used.
			timeFormat = "24";
		}
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:dd:ss");
		// Registers for both event types so that onEventExcuse receives their responses.
		EventManager.getInstance(context).regeditResponse(this, "REQUEST_SAVEWEIGHTDATA", "REQUEST_DELETEWEIGHTDATA");
	}

	
	@Override
	public int getCount() {
		return this.unionInfos.size();
	}

	@Override
	public Object getItem(final int arg0) {
		return this.unionInfos.get(arg0);
	}

	@Override
	public long getItemId(final int arg0) {
		return arg0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final ViewHolder viewHolder;
		final LUnionInfo lUnionInfo = this.unionInfos.get(position);
		final int type = lUnionInfo.getType();
		final boolean isDate = lUnionInfo.isDate();
		// Inflates and tags a ViewHolder only for new rows; recycled rows reuse the cached
		// lookups.
		if (convertView == null) {
			convertView = this.layoutInflater.inflate(R.layout.view_bmi_data, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		if(isDate){
			viewHolder.groupLayout.setVisibility(View.VISIBLE);
			viewHolder.childlLayout.setVisibility(View.GONE);
			viewHolder.mainLayout.setBackgroundDrawable(null);
			DateUtil.progressDayFormat3(lUnionInfo.getRecordDate());
			viewHolder.dateTv.setText(BloodListAdapter.adjustDate(context, lUnionInfo.getRecordDate()));
		}else{
			viewHolder.groupLayout.setVisibility(View.GONE);
			viewHolder.childlLayout.setVisibility(View.VISIBLE);
			viewHolder.mainLayout.setBackgroundResource(R.drawable.lifesense_activity_list_title_bg2);
			// Only type 5 entries get record data bound; other non-header types show the child
			// layout untouched.
			if(type == 5){
				LBmiInfo lBmiInfo = lUnionInfo.getBmiInfo();
				// Keeps characters from index 10 on, so createDate must be at least ten characters
				// long or this throws.
				String time = lBmiInfo.getCreateDate().substring(10);
				if (timeFormat.equals("12")) {
					time = UnitConverUtil.coverTime12Hour(time, context.getString(R.string.text_am), context.getString(R.string.text_pm));
        		}else {
        			time = DateUtil.progressTimeFormat(time);
				}
				viewHolder.tvTime.setText(time);
				
				viewHolder.tvHeightUnit.setText(hUnit);
				viewHolder.tvWeightUnit.setText(wUnit);
				
				// A height unit of "m" is labelled "cm" and shows the metric height; any other
				// unit shows the feet value.
				if (hUnit.equals("m")) {
					viewHolder.tvHeightUnit.setText("cm");
					viewHolder.tvHeight.setText(FormatUtil.decimalsFromat(1, lBmiInfo.getHeight())+"");
				} else {
					viewHolder.tvHeight.setText(FormatUtil.decimalsFromat(1, lBmiInfo.getHeight_ft())+"");
				}
				if (wUnit.equals("kg")) {
					viewHolder.tvWeight.setText(FormatUtil.decimalsFromat(1, lBmiInfo.getWeight())+"");
				} else {
					viewHolder.tvWeight.setText(FormatUtil.decimalsFromat(1, lBmiInfo.getWeight_pound())+"");
				}
				viewHolder.tvBMI.setText(FormatUtil.decimalsFromat(1, lBmiInfo.getBmi())+"");
				
			String comment =  lBmiInfo.getComment();
			viewHolder.commentET.setText(comment);
			// The record is carried in the tag so the focus listener saves into the row's current
			// record, even after recycling.
			viewHolder.commentET.setTag(lBmiInfo);
			
			boolean checkFlag = (Boolean)booleanList.get(position).get("boolean");
			
			if(checkFlag){
				viewHolder.commentET.setVisibility(View.VISIBLE);
				viewHolder.checkBox.setBackgroundResource(R.drawable.lifesense_weight_icon_message);
			}else{
				viewHolder.commentET.setVisibility(View.GONE);
				viewHolder.checkBox.setBackgroundResource(R.drawable.lifesense_weight_icon_message_add);
				viewHolder.checkBox.setVisibility(View.VISIBLE);
				viewHolder.deleteIv.setVisibility(View.GONE);
			}
			// A non-empty comment forces the filled icon even while the editor is collapsed.
			if(comment !=null && !comment.equals("")){
				viewHolder.checkBox.setBackgroundResource(R.drawable.lifesense_weight_icon_message);
			}
			// Every bind hides the delete button, so any notifyDataSetChanged call hides a
			// revealed one.
			viewHolder.deleteIv.setVisibility(View.GONE);
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			viewHolder.deleteIv.setTag(lBmiInfo);
			
			// The last record before the next header, or before the list end, gets shap_item_last;
			// in [header, record, header] position 1 sees a header next.
			boolean isNextData = true;
			if (position+1 <= this.unionInfos.size()-1) {
				isNextData = this.unionInfos.get(position+1).isDate();
			}
			if (isNextData) {
				convertView.setBackgroundResource(R.drawable.shap_item_last);
				
			} else {
				convertView.setBackgroundResource(R.drawable.shap_item);
			}
			
			// Fires on both gaining and losing focus, and each time writes the current text with a
			// new update time and pendingSync 1.
			viewHolder.commentET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	            @Override
	            public void onFocusChange(View v, boolean hasFocus) {
	                String tempComment = ((EditText) v).getText().toString();
	                tempBmiInfo = (LBmiInfo) v.getTag();
	                tempBmiInfo.setComment(tempComment);
	                tempBmiInfo.setUpdateTime(System.currentTimeMillis() + "");
	                tempBmiInfo.setPendingSync(1);
	                lBmiInfoDao.update(tempBmiInfo);
	            }
	        });
			viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
				

				@Override
				public void onClick(View v) {
					// Works like an accordion: the tapped position toggles and all others close,
					// so at most one editor is open.
					for(int i=0; i<booleanList.size(); i++){
						boolean isChecked = (Boolean)booleanList.get(i).get("boolean");
						if(position == i){
							booleanList.get(i).put("boolean", !isChecked);
						}else{
							booleanList.get(i).put("boolean", false);
						}
					}
					
					notifyDataSetChanged();
					
				}
			});
			viewHolder.deleteIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LBmiInfo deleteBmi = (LBmiInfo) v.getTag();
					lBmiInfoDao.delete(deleteBmi);
					
					// If the record is the only one under its header (the next entry is a header
					// or none), the header and record are both removed by deleting index
					// position-1 twice, since the list shifts; [H, R, H, R] deleting 1 leaves [H,
					// R].
					if(unionInfos.get(position-1).isDate()){
						if(position + 1 < unionInfos.size()){
							if(unionInfos.get(position +1 ).isDate()){
								unionInfos.remove(position-1);
								unionInfos.remove(position-1);
								booleanList.remove(position-1);
								booleanList.remove(position-1);
							}else{
								unionInfos.remove(position);
								booleanList.remove(position);
							}
						}else{
							unionInfos.remove(position-1);
							unionInfos.remove(position-1);
							booleanList.remove(position-1);
							booleanList.remove(position-1);
						}
					}else{
						unionInfos.remove(position);
						booleanList.remove(position);
					}
					notifyDataSetChanged();
				
					// Runs after both lists have been updated, so the callback sees the list after
					// deletion.
					if(listCallback!=null)
						listCallback.deleteItem();
				}
			});
			
			convertView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					ViewHolder onTouchHolder = (ViewHolder)v.getTag();
					// A new press records the start x and, if a delete button was revealed,
					// rebinds all rows to hide it.
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						xLasted = event.getX();
						if(deleteIvFlag){
							notifyDataSetChanged();
							deleteIvFlag = false;
							isDeleteShown = false;
						}
					}else if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL){
						float curX = event.getX();
						// More than 100 px of horizontal travel between press and release counts
						// as a swipe; a second swipe while shown only clears isDeleteShown.
						if(Math.abs(curX - xLasted)>100.0f){
							if(!isDeleteShown){ 
								onTouchHolder.deleteIv.setVisibility(View.VISIBLE);
								onTouchHolder.checkBox.setVisibility(View.GONE);
								
								deleteIvFlag = true;
								isDeleteShown = true;
							}else{
								isDeleteShown = false;
							}
						}else{
							onTouchHolder.checkBox.setVisibility(View.GONE);
							onTouchHolder.deleteIv.setVisibility(View.VISIBLE);
							notifyDataSetChanged();
							deleteIvFlag = false;
							isDeleteShown = false;
						}
					}
					// Returning true consumes every touch event on the row.
					return true;
				}
			});
			}
		}
		return convertView;
	}
	
	/**
	 * Caches the child views of one view_bmi_data row.
	 */
	public class ViewHolder {
		
		LinearLayout mainLayout;
		LinearLayout groupLayout;
		Button dateTv;
		LinearLayout childlLayout;
		public ImageView checkBox;
		Button deleteIv;
		public EditText commentET;
		TextView tvTime;
		TextView tvHeight;
		TextView tvHeightUnit;
		TextView tvWeight;
		TextView tvWeightUnit;
		TextView tvBMI;
		
		public ViewHolder(View view) {
			
			mainLayout = (LinearLayout)view.findViewById(R.id.linearlayout_1);
			groupLayout = (LinearLayout)view.findViewById(R.id.group_item);
			dateTv =(Button)view.findViewById(R.id.btn_date);
			childlLayout = (LinearLayout)view.findViewById(R.id.child_item);
			checkBox = (ImageView)view.findViewById(R.id.iv_height_comment);
			deleteIv = (Button)view.findViewById(R.id.iv_height_comment_delete);
			commentET = (EditText)view.findViewById(R.id.et_comment);
			tvTime = (TextView)view.findViewById(R.id.tv_height_time);
			tvHeight = (TextView)view.findViewById(R.id.tv_height_data);
			tvHeightUnit = (TextView)view.findViewById(R.id.tv_height_unit);
			tvWeight = (TextView)view.findViewById(R.id.tv_weight_data);
			tvWeightUnit = (TextView)view.findViewById(R.id.tv_weight_unit);
			tvBMI = (TextView)view.findViewById(R.id.tv_bmi_data);
		}
		
	}
	
	/**
	 * Notified after a row has been deleted from the lists.
	 */
	public interface BmiListCallback{
		void deleteItem();
	}

	public BmiListCallback getListCallback() {
		return listCallback;
	}


	public void setListCallback(BmiListCallback listCallback) {
		this.listCallback = listCallback;
	}


	/**
	 * Both event types are cast to NetEvent and act only on response code 200; the method always
	 * returns false.
	 */
	@Override
	public boolean onEventExcuse(Event event) {
		
		if(event.getType().equals("REQUEST_DELETEWEIGHTDATA")){ 
			int responseCode = ((NetEvent)event).getResponseObject().getResponseCode();
			switch (responseCode) {
	    	case 200:
	    		Toast.makeText(context, R.string.deleted_successfully, Toast.LENGTH_SHORT).show();
	    		
	    		break;
	    	default:
				break;
			}
		}else if(event.getType().equals("REQUEST_SAVEWEIGHTDATA")){
				int responseCode = ((NetEvent)event).getResponseObject().getResponseCode();
			switch (responseCode) {
	    	case 200://增加bmi请求成功 
	    		// Clears the sync flag only on the most recent edit; earlier edits keep
	    		// pendingSync 1.
	    		if (tempBmiInfo != null) {
	    			tempBmiInfo.setPendingSync(0);
	    			lBmiInfoDao.update(tempBmiInfo);
	    		}

				break;	
	    	default:
				
				break;
			}
		}
		return false;
	}
}
