/*
 * Backs an expandable list of weight readings grouped by day. Group rows show the group string
 * with dashes turned into slashes. Child rows show the time, the weight in kg or pounds, and an
 * editable comment. Each row's open or closed state lives in booChildList maps under the key
 * "boolean". A horizontal swipe reveals a delete button, which sends a network delete, removes the
 * row locally and asks the WListListener to refresh. The constructor registers for save and delete
 * responses, which onEventExcuse handles.
 */
package com.velrotro.lifesense.adapter;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LWeightInfoDao;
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

import java.util.List;
import java.util.Map;

public class WeightDataAdapter2 extends BaseExpandableListAdapter implements EventListener{

	/**
	 * Caches a child row's subviews. It is stored as the row view's tag, so recycled views skip
	 * repeated findViewById lookups.
	 */
	public class ChildHolder {
		public ImageView checkBox;
		public EditText commentET;
		Button deleteIv;
		TextView tvDate;
		TextView tvWeight;
		TextView tvUnit;

		public ChildHolder(View view) {
			checkBox = (ImageView) view.findViewById(R.id.iv_weight_comment);
			deleteIv = (Button) view.findViewById(R.id.iv_weight_comment_delete);
			commentET = (EditText) view.findViewById(R.id.et_comment);
			tvDate = (TextView) view.findViewById(R.id.tv_weight_time);
			tvWeight = (TextView) view.findViewById(R.id.tv_weight_data);
			tvUnit = (TextView) view.findViewById(R.id.tv_weight_unit);
		}
	}

	public class GroupHolder {
		Button dateTv;

		public GroupHolder(View view) {
			dateTv = (Button) view.findViewById(R.id.btn_date);
		}
	}

	/**
	 * Called after a local delete so the owner can reload the lists and rebuild the adapter data.
	 */
	public interface WListListener {

		void progressList();
	}

	/**
	 * Holds the same list object as booChildList, because the constructor assigns one argument to
	 * both fields.
	 */
	List<List<Map<String, Object>>> booTouchChildList;
	List<List<Map<String, Object>>> booChildList;
	private List<String> groupList;

	private List<List<LWeightInfo>> childList;

	Context context;
	LayoutInflater layoutInflater;

	ViewGroup parent;

	int myGroup;
	int myChild;
	LMemberInfoDao memberInfoDao;

	Handler handler;

	String wUnit;
 
	/**
	 * The entry most recently written by the comment focus handler. A save response with code 200
	 * clears its pending-sync flag.
	 */
	LWeightInfo tempWeightInfo;

	LWeightInfoDao lWeightInfoDao;
	String tempComment;

	/**
	 * The system TIME_12_24 value. Only "12" selects 12-hour display; any other value goes through
	 * DateUtil.
	 */
	String timeFormat = "";

	/**
	 * True while a swipe has revealed a delete button, so the next ACTION_DOWN rebinds every row
	 * to hide it again.
	 */
	boolean deleteIvFlag = false;
	A2NetworkService networkService;
	public WeightDataAdapter2(List<String> groupList, List<List<LWeightInfo>> childList, List<List<Map<String, Object>>> booChildList,
			Context context, String wUnit) {
		super();
		this.groupList = groupList;
		this.childList = childList;
		this.booTouchChildList = booChildList;
		this.booChildList = booChildList;
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		memberInfoDao = LMemberInfoDao.getInstance();
		handler = new Handler();
		this.wUnit = wUnit;
		lWeightInfoDao = LWeightInfoDao.getInstance();
		timeFormat = Settings.System.getString(this.context.getContentResolver(),
				Settings.System.TIME_12_24);
		// The setting can be unset, which yields null; in that case the code falls back to 24-hour
		// display.
		if (timeFormat == null) {
			timeFormat = "24";
		}
		networkService = (A2NetworkService) NetworkServiceManager.getService(HardwareVersion.A2,context);
		// Subscribes this adapter to the two request types; their responses arrive in
		// onEventExcuse.
		EventManager.getInstance(context).regeditResponse(this,"REQUEST_SAVEWEIGHTDATA","REQUEST_DELETEWEIGHTDATA");
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupId, int childId) {
		// Returns the position as the id, which matches hasStableIds returning false.
		return childId;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
			View convertView, ViewGroup parent) {

		ChildHolder childHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.view_weight_data2, null);
			childHolder = new ChildHolder(convertView);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}
		// 获取当前元素
		final LWeightInfo lWeightInfo = childList.get(groupPosition).get(childPosition);
		// 时间
		String time = lWeightInfo.getCreateDate().substring(10);
		// 时间格式
		if (timeFormat.equals("12")) {
			time = UnitConverUtil.coverTime12Hour(time, context.getString(R.string.text_am),
					context.getString(R.string.text_pm));
		} else {
			time = DateUtil.progressTimeFormat(time);
		}
		childHolder.tvDate.setText(time);
		// 单位
		childHolder.tvUnit.setText(wUnit);
		// 体重数据
		if (wUnit.equals("kg")) {
			// Formats to one decimal place. Any unit string other than "kg" shows the pound field
			// instead.
			childHolder.tvWeight.setText(FormatUtil.decimalsFromat(1, lWeightInfo.getWeight()) + "");
		} else {
			childHolder.tvWeight.setText(FormatUtil.decimalsFromat(1, lWeightInfo.getWeight_pound()) + "");
		}
		// 设置评论
		String comment = lWeightInfo.getComment();
		childHolder.commentET.setText(lWeightInfo.getComment());
		// 设置tag
		childHolder.commentET.setTag(lWeightInfo);
		
		// Unboxes the map value. A missing "boolean" key yields null, and unboxing it throws a
		// NullPointerException.
		boolean checkFlag = (Boolean) booChildList.get(groupPosition).get(childPosition).get("boolean");
		if (checkFlag) {
			childHolder.commentET.setVisibility(View.VISIBLE);
			childHolder.checkBox.setBackgroundResource(R.drawable.lifesense_weight_icon_message);
		} else {
			childHolder.commentET.setVisibility(View.GONE);
			childHolder.checkBox.setBackgroundResource(R.drawable.lifesense_weight_icon_message_add);
			childHolder.checkBox.setVisibility(View.VISIBLE);
			childHolder.deleteIv.setVisibility(View.GONE);
		}

		// 有评论时显示评论图标
		if (!comment.equals("")) {
			childHolder.checkBox.setBackgroundResource(R.drawable.lifesense_weight_icon_message);
		}
		
		// Hides the delete button on every bind, so swipe state from a recycled view never carries
		// over to another row.
		childHolder.deleteIv.setVisibility(View.GONE);
		childHolder.checkBox.setVisibility(View.VISIBLE);
		
		// Tags the button with this row's entry, so the click handler deletes whatever entry the
		// view is bound to at click time.
		childHolder.deleteIv.setTag(lWeightInfo);
		
		if (isLastChild) {
			convertView.setBackgroundResource(R.drawable.lifesense_unkown_tada_bg3_2);

		} else {
			convertView.setBackgroundResource(R.drawable.lifesense_unkown_tada_bg2);
		}

		// edit focus change
		childHolder.commentET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs on both gaining and losing focus. Each change writes the current text to
				// the entry tagged on the field, stamps the update time and marks it pending sync.
				String tempComment = ((EditText) v).getText().toString();
				tempWeightInfo = (LWeightInfo) v.getTag();
				tempWeightInfo.setComment(tempComment);
				tempWeightInfo.setUpdateTime(System.currentTimeMillis()+"");
				tempWeightInfo.setPendingSync(1);
				lWeightInfoDao.update(tempWeightInfo);
			}
		});

		// chek box onclick
		childHolder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles only the tapped row and sets every other row to false, then rebinds all
				// rows.
				for (int i = 0; i < booChildList.size(); i++) {
					for (int j = 0; j < booChildList.get(i).size(); j++) {
						boolean isChecked = (Boolean) booChildList.get(i).get(j).get("boolean");
						// 跟点击的item一样的话就反过来
						if (groupPosition == i && childPosition == j) {
							booChildList.get(i).get(j).put("boolean", !isChecked);
						} else {
							booChildList.get(i).get(j).put("boolean", false);
						}
					}
				}
				notifyDataSetChanged();
			}
		});
		
		//delete button
		childHolder.deleteIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LWeightInfo deleteWeight = (LWeightInfo)v.getTag();

				// Sends the network delete before the local delete. The success toast comes later,
				// through onEventExcuse.
				networkService.deleteWeightData(deleteWeight.getWeightId());
				
				lWeightInfoDao.delete(deleteWeight);

				// With no listener set, the row is gone from the database but the displayed lists
				// are not reloaded.
				if(listener!=null){
					listener.progressList();
				}
			}
		});
		
		//触摸事件：横向滑动显示删除按钮
		convertView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// v is the row view, whose tag is the ChildHolder set at bind time.
				ChildHolder onTouchHolder = (ChildHolder)v.getTag();
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:{
						xLasted = event.getX();
						if (deleteIvFlag) {
							notifyDataSetChanged();
							deleteIvFlag = false;
						}
					}
						break;
					case MotionEvent.ACTION_UP:{
						float curX = event.getX();
						// A net horizontal move of more than 20 pixels in either direction counts
						// as a swipe. For example, down at 100 and up at 125 gives 25, which shows
						// the delete button; up at 110 gives 10, which restores the icon.
						if (Math.abs(curX - xLasted) > 20) {
							onTouchHolder.deleteIv.setVisibility(View.VISIBLE);
							onTouchHolder.checkBox.setVisibility(View.GONE);
							deleteIvFlag =true;
						}else{
							onTouchHolder.checkBox.setVisibility(View.VISIBLE);
							onTouchHolder.deleteIv.setVisibility(View.GONE);
							notifyDataSetChanged();
							deleteIvFlag = false;
						}
					}
						break;
					default:
						break;
				}
				// Returning true consumes every touch event on the row.
				return true;
			}
		});
		return convertView;
	}

	/**
	 * Shared by all rows; holds the x coordinate of the latest ACTION_DOWN on any row.
	 */
	float xLasted ;

	@Override
	public int getChildrenCount(int groupPosition) {
		return childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}


	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder groupHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_weight_list, null);
			groupHolder = new GroupHolder(convertView);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		// Replaces every dash in the group string with a slash before display.
		String date = groupList.get(groupPosition).replace("-", "/");
		groupHolder.dateTv.setText(date);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public WListListener getListener() {
		return listener;
	}

	public void setListener(WListListener listener) {
		this.listener = listener;
	}

	WListListener listener;

	@Override
	public boolean onEventExcuse(Event event) {
		if (event.getType().equals("REQUEST_DELETEWEIGHTDATA")) {
			int responseCode = ((NetEvent)event).getResponseObject().getResponseCode();
			switch (responseCode) {
				case 200:
					Toast.makeText(context, R.string.deleted_successfully,Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
			}
		}else if (event.getType().equals("REQUEST_SAVEWEIGHTDATA")) {
			int responseCode = ((NetEvent)event).getResponseObject().getResponseCode();
			switch (responseCode) {
				case 200:
					// Resets the last entry written by the focus handler, whichever entry the save
					// response concerned.
					if (tempWeightInfo != null) {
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
}
