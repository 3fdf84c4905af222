/*
 * Backs a ListView that mixes day header rows with weight, blood pressure, step, height and BMI
 * readings, all inflated from one item layout in which either the header section or the reading
 * section is shown. getView fills each reading row with its value, unit, time, device picture and
 * member avatar, and rebinds the checkbox, avatar, delete button and touch listeners on every
 * bind. Those listeners share the adapter-wide flags cbFlag, deleteIvFlag, isDeleteShown and
 * xLasted, so a checkbox, a swipe or a delete in one row can refresh the whole list. Deleting
 * removes the record through its DAO, then from the backing list together with its day header when
 * it was that day's only entry.
 */
package com.velrotro.lifesense.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.datadetail.PickUnknowDataActivity;
import com.velrotro.lifesense.sdk.database.dao.LBloodPressureInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LSportInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LWeightInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LBloodPressureInfo;
import com.velrotro.lifesense.sdk.database.vo.LBmiInfo;
import com.velrotro.lifesense.sdk.database.vo.LHeightInfo;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.database.vo.LSportInfo;
import com.velrotro.lifesense.sdk.database.vo.LUnionInfo;
import com.velrotro.lifesense.sdk.database.vo.LWeightInfo;
import com.velrotro.lifesense.sdk.database.vo.LifesenseData;
import com.velrotro.lifesense.sdk.util.FileUtil;
import com.velrotro.lifesense.sdk.util.FormatUtil;
import com.velrotro.lifesense.sdk.util.HeadIconUtil;
import com.velrotro.lifesense.sdk.util.ProductInfo;
import com.velrotro.lifesense.sdk.util.RLog;
import com.velrotro.lifesense.utils.DeviceFilter;

import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class NewestAdapter extends BaseAdapter {

	LayoutInflater layoutInflater;
	List<LUnionInfo> unionInfos;
	HashMap<String,String> deviceMap;
	Context context;
	ListView listview;
	//是否处于删除图标出现状态
	boolean isDeleteIcon = false;
	/**
	 * Set while some row's delete button is shown because its checkbox was ticked; the next
	 * checkbox change or touch-down anywhere refreshes the list, and getView then hides every
	 * delete button.
	 */
	boolean cbFlag = false;
	/**
	 * Set when a swipe reveals a delete button, so the next touch-down refreshes the list and
	 * hides it again.
	 */
	boolean deleteIvFlag = false;
	/**
	 * Set by a horizontal swipe that shows a delete button; cleared with deleteIvFlag.
	 */
	boolean isDeleteShown = false;
	/**
	 * X position of the last ACTION_DOWN, compared against ACTION_UP or ACTION_CANCEL to detect a
	 * swipe.
	 */
	float xLasted;
	/**
	 * wUnit selects kg when it equals "kg" and pounds otherwise; lbUnit selects mmHg when it
	 * equals "mmHg" and kPa otherwise.
	 */
	String wUnit,lbUnit;
	String cachePath=null;
	/*
	 * 加载图像
	 */
	FinalBitmap fb;
	LMemberInfoDao memberInfoDao;
	
	/**
	 * The list is stored by reference, so deletions made here also change the caller's list.
	 */
	public NewestAdapter(List<LUnionInfo> unionInfos,HashMap<String, String> map, Context context, String wUnit, String lbUnit) {
		this.unionInfos = unionInfos;
		this.deviceMap = map;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.wUnit = wUnit;
		this.lbUnit = lbUnit;
		//获取成员信息的操作类
		memberInfoDao = LMemberInfoDao.getInstance();
		//获取SD卡路径
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			// When external storage is not mounted, cachePath stays null and that null is what
			// FinalBitmap.create receives.
			cachePath= Environment.getExternalStorageDirectory().getAbsolutePath()+"/lifesenses";
		}
		fb = FinalBitmap.create(this.context,cachePath);
		//设置配置压缩格式
		fb.configCompressFormat(Bitmap.CompressFormat.PNG);
	}
	@Override
	public int getCount() {
		return this.unionInfos.size();
	}
	
	@Override
	public Object getItem(int position) {
		return this.unionInfos.get(position);
	}
	
	/**
	 * Row ids are positions, so an id no longer points to the same record once a delete has
	 * shifted the list.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LUnionInfo lUnionInfo  = unionInfos.get(position);
		int type = lUnionInfo.getType();
		boolean isDate = lUnionInfo.isDate();
		ViewHolder viewHolder;
		
		// A recycled row keeps the holder it was made with; that holder's isDate value comes from
		// the row it was first inflated for, so the code below sets the visibility of both
		// sections on every bind.
		if(convertView == null ){
			convertView = layoutInflater.inflate(R.layout.group_item_list, null);
			viewHolder = new ViewHolder(convertView, isDate);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if(isDate){
			viewHolder.dateTv.setText(BloodListAdapter.adjustDate(context, lUnionInfo.getRecordDate()));
			viewHolder.relativeLayout.setVisibility(View.VISIBLE);
			viewHolder.layout.setVisibility(View.GONE);
		}else{
			// Clears the delete state a recycled row may still carry. setChecked runs before
			// progressCB attaches a new listener, so the listener from the row's previous binding
			// can still react to this uncheck.
			viewHolder.deleteIv.setVisibility(View.GONE);
			viewHolder.deleteCB.setChecked(false);
			//设置设备图片
			viewHolder.deviceIcon.setBackgroundResource(R.drawable.lifesense_latest_data_unknow);
			viewHolder.relativeLayout.setVisibility(View.GONE);
			viewHolder.layout.setVisibility(View.VISIBLE);
			//类型，1，为体重，2血压，3，计步，4，身高，5，BMI
			switch (type) {
			// Each case reads the record that matches the type code: 1 weight, 2 blood pressure, 3
			// steps, 4 height, 5 BMI; any other code leaves the reading fields as the recycled row
			// had them.
			case 1:
				LWeightInfo weightInfo  = lUnionInfo.getWeightInfo();
				
				viewHolder.valueTv.setText(""+weightInfo.getWeight());
				viewHolder.heartRateTv.setVisibility(View.GONE);
				viewHolder.heardIcon.setVisibility(View.GONE);
				
				showDeviceIcon(viewHolder, weightInfo);
				
				showMemberHeadIcon(viewHolder, weightInfo);
				
				if(wUnit.equals("kg")){
					viewHolder.valueTv.setText(""+FormatUtil.decimalsFromat(1, weightInfo.getWeight()));
					viewHolder.unitTv.setText("kg");
				}else{
					viewHolder.valueTv.setText(""+FormatUtil.decimalsFromat(1, weightInfo.getWeight_pound()));
					viewHolder.unitTv.setText("lb");
				}
				
				String time = weightInfo.getCreateDate();
				// Takes the two characters before the first colon and the two after it, so a value
				// ending "08:05:30" shows "08:05". The string needs at least two characters before
				// that colon and two after it; a value with no colon leaves the previous text in
				// timeTv.
				if(time.contains(":")){
					int index = time.indexOf(":");
					viewHolder.timeTv.setText(time.substring(index-2,index+3));
				}
				
				break;
			case 2:
				//血压-------------------------
				RLog.w("map-put", "血压");
				LBloodPressureInfo bloodPressureInfo = lUnionInfo.getBloodPressureInfo();
				// The device icon tag is read only to be logged.
				String isBpTag = 
						(String) viewHolder.deviceIcon.getTag();
				RLog.i("图片缓存标记", "isBpTag:"+isBpTag);
				viewHolder.heartRateTv.setVisibility(View.VISIBLE);
				viewHolder.heardIcon.setVisibility(View.VISIBLE);
				// The cast to int drops the fraction, so a heart rate of 72.9 shows as 72; the
				// pressures are cast the same way in mmHg mode.
				viewHolder.heartRateTv.setText(""+(int)bloodPressureInfo.getHeartRate());
				showDeviceIcon(viewHolder, bloodPressureInfo);
				
				showMemberHeadIcon(viewHolder, bloodPressureInfo);
				
				if(lbUnit.equals("mmHg")){
					viewHolder.valueTv.setText((((int)bloodPressureInfo.getSystolicPressure()))+"/"+((int)bloodPressureInfo.getDiastolicPressure()));
					viewHolder.unitTv.setText("mmHg");
				}else{
					viewHolder.valueTv.setText((FormatUtil.decimalsFromat(1, bloodPressureInfo.getSystolicPressure_kpa()))+"/"+
							(FormatUtil.decimalsFromat(1, bloodPressureInfo.getDiastolicPressure_kpa())));
					viewHolder.unitTv.setText("kpa");
					
				}
				String bpTime = bloodPressureInfo.getCreateDate();
				if(bpTime.contains(":")){
					int bpIndex = bpTime.indexOf(":");
					viewHolder.timeTv.setText(""+bpTime.substring(bpIndex-2, bpIndex+3));
				}
				
				break;
			case 3:
				LSportInfo sportInfo = lUnionInfo.getSportInfo();
				viewHolder.valueTv.setText(""+sportInfo.getSteps());
				viewHolder.heartRateTv.setVisibility(View.GONE);
				viewHolder.heardIcon.setVisibility(View.GONE);
				
				showDeviceIcon(viewHolder, sportInfo);
				
				showMemberHeadIcon(viewHolder, sportInfo);
				int steps = sportInfo.getSteps();
				viewHolder.valueTv.setText(""+steps);
				viewHolder.unitTv.setText("steps");
				
				String stepTime = sportInfo.getCreateDate();
				if(stepTime.contains(":")){
					int index = stepTime.indexOf(":");
					viewHolder.timeTv.setText(stepTime.substring(index-2, index+3));
				}
				break;
			case 4:
				LHeightInfo heightInfo = lUnionInfo.getHeightInfo();
				viewHolder.valueTv.setText(""+heightInfo.getHeight());
				viewHolder.heartRateTv.setVisibility(View.GONE);
				viewHolder.heardIcon.setVisibility(View.GONE);
				
				showDeviceIcon(viewHolder, heightInfo);
				
				showMemberHeadIcon(viewHolder, heightInfo);
				double height = heightInfo.getHeight();
				viewHolder.valueTv.setText(""+height);
				viewHolder.unitTv.setText("cm");
				
				String heightTime = heightInfo.getCreateDate();
				if(heightTime.contains(":")){
					int index = heightTime.indexOf(":");
					viewHolder.timeTv.setText(heightTime.substring(index-2, index+3));
				}
				
				break;
			case 5:
				LBmiInfo bmiInfo = lUnionInfo.getBmiInfo();
				viewHolder.valueTv.setText(""+bmiInfo.getBmi());
				viewHolder.heartRateTv.setVisibility(View.GONE);
				viewHolder.heardIcon.setVisibility(View.GONE);
				
				showDeviceIcon(viewHolder, bmiInfo);
				
				showMemberHeadIcon(viewHolder, bmiInfo);
				
				double bmi = bmiInfo.getBmi();
				viewHolder.valueTv.setText(""+bmi);
				viewHolder.unitTv.setText("");
				
				String bmiTime = bmiInfo.getCreateDate();
				if(bmiTime.contains(":")){
					int index = bmiTime.indexOf(":");
					viewHolder.timeTv.setText(bmiTime.substring(index-2, index+3));
				}
				
				break;
			default:
				break;
			}
			
			// isDeleteIcon is a mode for the whole list, so every reading row shows or hides its
			// checkbox together.
			if(isDeleteIcon){
				viewHolder.deleteCB.setVisibility(View.VISIBLE);
			}else{
				viewHolder.deleteCB.setVisibility(View.GONE);
			}
			
			// The listeners read their row's holder or record from these tags, so each tag is set
			// before its listener is bound.
			viewHolder.deleteCB.setTag(viewHolder);
			progressCB(viewHolder);
			viewHolder.headIcon.setTag(lUnionInfo);
			progressHeadIcon(viewHolder);
			viewHolder.deleteIv.setTag(lUnionInfo);
			// The position is captured at bind time; it stays correct only because every delete is
			// followed by notifyDataSetChanged, which rebinds all rows.
			progressDeleteIv(viewHolder,position);
			progressTouch(convertView);
		}
		return convertView;
	}
	
	/**
	 * With a memberId that names a known member, shows the member's name and a disabled avatar,
	 * either their downloaded face picture or their default icon. With no memberId, or an id with
	 * no matching member, it shows the unknown icon and the "unclaimed" label and leaves the
	 * avatar enabled, which is the only state in which a tap on it opens the claiming screen.
	 */
	private void showMemberHeadIcon(ViewHolder viewHolder,
			LifesenseData lsData) {
		String memberId = lsData.getMemberId();
		if(memberId!=null&&!memberId.equals("")){
			LMemberInfo wmemberInfo = memberInfoDao.findLMemInfoById(memberId);
			if(wmemberInfo!=null){
				String wName = wmemberInfo.getName();
				viewHolder.nameTv.setText(wName);
			}
			viewHolder.headIcon.setEnabled(false);
			viewHolder.headIcon.setImageDrawable(null);
			// The face picture is loaded only when the member has a non-empty picture url;
			// otherwise the member's default icon is used.
			if(wmemberInfo != null && wmemberInfo.getFacePictureUrl() != null && wmemberInfo.getFacePictureUrl().length() > 0)
			{
				String imageUrl = FileUtil.getDownloadPath()+wmemberInfo.getFacePictureUrl();
				// The full path must contain a slash after its second character and must not end
				// with "Default_Image"; if either test fails, the member's default icon is used
				// and no load starts.
				if(imageUrl.length()>0&&imageUrl.lastIndexOf("/")>1&&!imageUrl.endsWith("Default_Image"))
				{
					/*
					 * 加载图片不成功的图片 设置配置相关的图片
					 */
					fb.configLoadfailImage(HeadIconUtil.getDefaultRes(wmemberInfo));
					fb.configLoadingImage(HeadIconUtil.getDefaultRes(wmemberInfo));
					RLog.i("facecheck", "体重imageUrl:"+imageUrl+",name:"+wmemberInfo.getName()+""
							+ ",face:"+wmemberInfo.getFacePicture()
							+ "**********************************");
					// The loading and fail images set just above both use the member's default
					// icon, so the avatar never shows blank while FinalBitmap loads or after a
					// failed load.
					fb.display(viewHolder.headIcon,imageUrl);
					viewHolder.headIcon.setBackgroundColor(Color.TRANSPARENT);
				}else
				{
					viewHolder.headIcon.setImageResource(HeadIconUtil.getDefaultRes(wmemberInfo));
				}
			}
			else if(wmemberInfo != null)
			{
				viewHolder.headIcon.setImageResource(HeadIconUtil.getDefaultRes(wmemberInfo));
			}else{
				// Enabled only for unclaimed readings, so the click listener in progressHeadIcon
				// can react.
				viewHolder.headIcon.setEnabled(true);
				viewHolder.headIcon.setImageResource(R.drawable.lifesense_latest_data_unknow);
				viewHolder.nameTv.setText(context.getString(R.string.unclaimed));
			}
		}else {
			viewHolder.headIcon.setEnabled(true);
			viewHolder.headIcon.setImageResource(R.drawable.lifesense_latest_data_unknow);
			viewHolder.nameTv.setText(context.getString(R.string.unclaimed));
		}
		
	}

	/**
	 * Readings other than steps that have no deviceId get the generic drawable. Step readings, and
	 * any reading with a deviceId, use the product picture when one is set and the unknown
	 * drawable when it is not.
	 */
	private void showDeviceIcon(ViewHolder viewHolder, LifesenseData lsData) {
		//设备图标处理
		String deviceId = lsData.getDeviceId();
		String pictureId = lsData.getPicture();
		
		if(!(lsData instanceof LSportInfo) && (deviceId==null||deviceId.equals(""))){
			viewHolder.deviceIcon.setBackgroundResource(R.drawable.lifesense_latest_data_w);
		}else{
			if(pictureId!=null&&!pictureId.equals("")){
				setDeviceImage(viewHolder.deviceIcon, pictureId);
			}else{
				viewHolder.deviceIcon.setBackgroundResource(R.drawable.lifesense_latest_data_unknow);
			}
		}
	}
	
	public void progressCB(final ViewHolder viewHolder){
		viewHolder.deleteCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				NewestAdapter.ViewHolder holder = (NewestAdapter.ViewHolder)buttonView.getTag();
				
				// cbFlag is shared by all rows, so while a delete button is shown, the next
				// checked change on any row refreshes the list instead of showing another button.
				if(cbFlag){
					notifyDataSetChanged();
					cbFlag = false;
				}else{
					// Ticking shows this row's delete button and sets cbFlag; unticking hides it.
					if(isChecked){
						cbFlag = true;
						holder.deleteIv.setFocusable(true);
						holder.deleteIv.requestFocus();
						holder.deleteIv.setVisibility(View.VISIBLE);
					}else{
						cbFlag = false;
						holder.deleteIv.setVisibility(View.GONE);
					}
				}
				
			}
		});
		
	}
	
	public void progressHeadIcon(final ViewHolder viewHolder) {
		viewHolder.headIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only type codes 1 to 3 supply an id; height and BMI readings leave uuid empty.
				LUnionInfo lUnionInfo = (LUnionInfo) v.getTag();
				
				int type = lUnionInfo.getType();
				String uuid="";
				switch (type) {
				case 1:
					uuid = lUnionInfo.getWeightInfo().getWeightId();
					break;
				case 2:
					uuid = lUnionInfo.getBloodPressureInfo().getBloodPressureId();
					break;
				case 3:
					uuid = lUnionInfo.getSportInfo().getSportId();
					break;
				default:
					break;
				}
				
				assert !TextUtils.isEmpty(uuid);
				
				Intent intent = new Intent();
				intent.putExtra("dataId", uuid);
				intent.putExtra("dataType", type);
				// Sends the record id and type code to PickUnknowDataActivity and then calls
				// endActivity, so unKnowListener must be set before any avatar can be tapped.
				intent.setClass(context, PickUnknowDataActivity.class);
				context.startActivity(intent);
				unKnowListener.endActivity();
			}
		});
		
	}
	
	/**
	 * Deletes the record from its DAO by looking it up again by id, then removes the row from
	 * unionInfos. Only type codes 1 to 3 touch the database.
	 */
	public void progressDeleteIv(final ViewHolder viewHolder,final int position) {
		viewHolder.deleteIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LUnionInfo lUnionInfo = (LUnionInfo) v.getTag();
				int type = lUnionInfo.getType();
				String uuid;
				if(type == 1){
					uuid = lUnionInfo.getWeightInfo().getWeightId();
					LWeightInfo weightInfo = LWeightInfoDao.getInstance().findLWeightInfoByUUID(uuid);
					LWeightInfoDao.getInstance().delete(weightInfo);
				}else if(type == 2){
					uuid = lUnionInfo.getBloodPressureInfo().getBloodPressureId();
					LBloodPressureInfo bloodPressureInfo = LBloodPressureInfoDao.getInstance().findBloodPressureById(uuid);
					LBloodPressureInfoDao.getInstance().delete(bloodPressureInfo);
				}else if(type == 3){
					uuid = lUnionInfo.getSportInfo().getSportId();
					LSportInfo sportInfo = LSportInfoDao.getInstance().findLSportInfoBySportId(uuid);
					LSportInfoDao.getInstance().delete(sportInfo);
				}
				
				// A header directly above the record, followed by another header or by the end of
				// the list, means the record was its day's only reading, so the header goes too.
				// Example: in [H, A, H, B], deleting A at 1 sees headers at 0 and 2 and removes
				// index 0 twice, leaving [H, B]; deleting B at 3 has no next row and also removes
				// index 2 twice. This branch reads position-1, so the list must have a header
				// above every record.
				if(unionInfos.get(position-1).isDate()){
					if(position + 1 < unionInfos.size()){
						if(unionInfos.get(position+1).isDate()){
							// The second remove uses the same index because the first one shifts
							// the record down into the header's slot.
							unionInfos.remove(position-1);
							unionInfos.remove(position-1);
						}else{
							unionInfos.remove(position);
						}
					}else{
						unionInfos.remove(position-1);
						unionInfos.remove(position-1);
					}
				}else{
					unionInfos.remove(position);
				}
					// Refreshes the list so every row is rebound with its new position.
					notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Handles touches on a whole reading row. A touch-down refreshes the list if any delete button
	 * is showing. On release, a horizontal move of more than 20 pixels shows the row's delete
	 * button; a shorter move hides the button and refreshes the list.
	 */
	public void progressTouch(View convertView){
		convertView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ViewHolder onTouchHolder = (ViewHolder) v.getTag();
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					RLog.i("setOnTouchListener", "setOnTouchListener---->down");
					xLasted = event.getX();
					// Any delete button shown by a checkbox or by a swipe is cleared by rebinding
					// all rows, where getView hides the buttons and unticks the checkboxes.
					if(cbFlag){
						notifyDataSetChanged();
						cbFlag = false;
					}
					if(deleteIvFlag){
						notifyDataSetChanged();
						deleteIvFlag = false;
						isDeleteShown = false;
					}
					
				}else if(event.getAction() == MotionEvent.ACTION_UP || 
						event.getAction() == MotionEvent.ACTION_CANCEL){
					RLog.i("setOnTouchListener", "setOnTouchListener---->getAction:"+event.getAction());
					float curX = event.getX();
					// Example: a press at x=100 released at x=130 moves 30, which is more than 20,
					// so it counts as a swipe; releasing at x=115 moves 15 and hides the button.
					if(Math.abs(curX - xLasted) > 20){//横向滑动超过20时切换删除按钮
						// A swipe shows this row's button until the next touch-down refreshes the
						// list.
						if(!isDeleteShown){
							RLog.i("setOnTouchListener", "setOnTouchListener---->显示  "+event.getAction());
							onTouchHolder.deleteIv.setVisibility(View.VISIBLE);
							deleteIvFlag = true;
							isDeleteShown = true;
						}else{
							isDeleteShown = false;
						}
					}else{
						onTouchHolder.deleteIv.setVisibility(View.GONE);
						RLog.i("setOnTouchListener", "setOnTouchListener---->隐藏");
						notifyDataSetChanged();
						deleteIvFlag = false;
						isDeleteShown = false;
					}
				}
				
				// Returning true consumes every event, so the row itself gets no further handling
				// of the touch; the checkbox, avatar and delete button have their own listeners.
				return true;
			}
		});
	}
	
	/**
	 * Caches the item layout's views for one recycled row; getView decides which of the header
	 * section and reading section is visible.
	 */
	public class ViewHolder {
		Bitmap bitmap;
		
		boolean isDate = false;
		
		RelativeLayout relativeLayout;
		LinearLayout layout;
		TextView dateTv,nameTv;
		ImageView deviceIcon;
		CheckBox deleteCB;
		ImageView headIcon;
		ImageView heardIcon;
		Button deleteIv;
		TextView valueTv;
		TextView heartRateTv;
		TextView unitTv;
		TextView timeTv;
		
		public ViewHolder(View view,boolean isDate) {
			this.isDate = isDate;
			 relativeLayout = (RelativeLayout) view.findViewById(R.id.head);
			 layout = (LinearLayout) view.findViewById(R.id.child);
			 //日期标题栏
			 dateTv = (TextView) view.findViewById(R.id.date_tv);
			
			 //设备图标
			 deviceIcon = (ImageView) view.findViewById(R.id.device_icon);
			 
			 deleteCB = (CheckBox) view.findViewById(R.id.delete_icon_02);
			 
			 headIcon = (ImageView) view.findViewById(R.id.head_icon);
			 
			 heardIcon = (ImageView) view.findViewById(R.id.heard_icon);
			 
			 deleteIv = (Button) view.findViewById(R.id.iv_delete);
			 
			 valueTv = (TextView) view.findViewById(R.id.value_tv);
			 
			 heartRateTv = (TextView) view.findViewById(R.id.heart_rate);
			 
			 unitTv = (TextView) view.findViewById(R.id.unit);
			 
			 timeTv = (TextView) view.findViewById(R.id.time);
			 
			 nameTv = (TextView) view.findViewById(R.id.icon_name);
			 
		}
	}
	/**
	 * 根据产品型号设置设备图标
	 * @param iv 设备图标控件
	 * @param productId 产品型号
	 */
	private void setDeviceImage(ImageView iv, String productId)
	{
		// An unknown product leaves the background unchanged, which after getView's reset is the
		// unknown device drawable.
		ProductInfo pi = DeviceFilter.getProductInfo(productId);
		if(pi != null)
		{
			iv.setBackgroundResource(pi.getDrawable());
		}
	}
	
	/**
	 * endActivity is called right after PickUnknowDataActivity is started from an avatar tap.
	 */
	public interface UnKnowListener{
		public void updateUnknowList();
		public void endActivity();
	}
	
	UnKnowListener unKnowListener;

	public UnKnowListener getUnKnowListener() {
		return unKnowListener;
	}

	public void setUnKnowListener(UnKnowListener unKnowListener) {
		this.unKnowListener = unKnowListener;
	}

	public boolean isDeleteIcon() {
		return isDeleteIcon;
	}

	/**
	 * Takes effect on rows at their next bind, so a change needs a refresh to show on screen.
	 */
	public void setDeleteIcon(boolean isDeleteIcon) {
		this.isDeleteIcon = isDeleteIcon;
	}

	public HashMap<String,String> getDeviceMap() {
		return deviceMap;
	}

	public void setDeviceMap(HashMap<String,String> deviceMap) {
		this.deviceMap = deviceMap;
	}
	
	/**
	 * Clears FinalBitmap's memory cache and shuts it down, then drops the reference; the adapter
	 * can no longer load avatars after this call.
	 */
	public void destory(){
		fb.clearMemoryCache();
		fb.onDestroy();
		if(fb!=null){
			fb = null;
		}
	}
	/**
	 * Delegates to FinalBitmap.clearCache, so it must be called before destory, which sets fb to
	 * null.
	 */
	public void clearCache(){
		fb.clearCache();
		
	}
}
