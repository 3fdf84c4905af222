/*
 * Lists family members with name, head icon and a checkbox ticked only for the member whose id
 * matches the current member id stored for the current family in SharePreUtil. Tapping an icon
 * opens UserSettingActivity with that member's id. setMemberList refills the same list object the
 * caller passed in and does not notify, so the caller must call notifyDataSetChanged afterwards.
 * The constructor creates a FinalBitmap that saves PNG and uses a folder on external storage when
 * it is mounted; otherwise cachePath stays null.
 */
package com.velrotro.lifesense.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.setting.UserSettingActivity;
import com.velrotro.lifesense.control.MyApplication;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.util.HeadIconUtil;
import com.velrotro.lifesense.sdk.util.SharePreUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class FamillyAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater layoutInflater;
	private List<LMemberInfo> list;
	private SharePreUtil sharePreUtil;
	/**
	 * Map of keys to soft references, so the Uri values can be reclaimed under memory pressure.
	 */
	public HashMap<String, SoftReference<Uri>> uriCache;
	Handler handler; 
	private MyApplication application;
	private ListView listview;
	String cachePath = null;
	FinalBitmap fb;
	
	
	public FamillyAdapter(Context context, List<LMemberInfo> list, ListView listview) {
		this.listview = listview;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.list = list;
		this.sharePreUtil = new SharePreUtil(context);
		this.uriCache = new HashMap<String, SoftReference<Uri>>();
		this.handler = new Handler();
		application = (MyApplication) context.getApplicationContext();
		
		// Sets the cache folder only when external storage is mounted; otherwise FinalBitmap is
		// created with a null path.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cachePath = Environment.getExternalStorageDirectory().getAbsolutePath()	+ "/" + "lifesenses";
		}
		fb = FinalBitmap.create(this.context, cachePath);
		fb.configCompressFormat(Bitmap.CompressFormat.PNG);
	}

	public void setMemberList(List<LMemberInfo> memberList){
		// Clears first, so passing the adapter's own list object would leave it empty.
		this.list.clear();
		this.list.addAll(memberList);
	}

	@Override
	public int getCount() {	
		return this.list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return this.list.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		if (convertView==null) {
			convertView = this.layoutInflater.inflate(R.layout.familly_list_layout, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Any exception while binding is printed and the row is returned partly bound.
		try {
			final LMemberInfo memberInfo = this.list.get(position);
			viewHolder.name.setText(memberInfo.getName());
			// Looked up again for every row bind, so a change to the stored current member shows
			// on the next redraw.
			String curMemberId = sharePreUtil.getMemberId(sharePreUtil.getFamilyId());
			// A member with a null id is never marked as current.
			if(memberInfo.getMemberId() != null && memberInfo.getMemberId().equals(curMemberId)){
				viewHolder.chooseFamilly.setChecked(true);
			}else{
				viewHolder.chooseFamilly.setChecked(false);
			}

			HeadIconUtil.loadHeadImage(context, viewHolder.icon, memberInfo);
			viewHolder.icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (memberInfo != null && memberInfo.getMemberId() != null) {
						Intent intent = new Intent();
						intent.setClass(context, UserSettingActivity.class);
						intent.putExtra("memberId", memberInfo.getMemberId());
						context.startActivity(intent);
						((Activity)context).overridePendingTransition(R.anim.from_bottom, R.anim.do_nothing);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

	public class ViewHolder{
		
		public TextView name;
		public ImageView icon;
		public CheckBox chooseFamilly;
		public Uri uri;
		public int sex;
		public RelativeLayout arrowIconRL;
		
		public ViewHolder(View view) {
			icon = (ImageView) view.findViewById(R.id.familly_icon);
			arrowIconRL = (RelativeLayout) view.findViewById(R.id.arrow_icon_rl);
			this.chooseFamilly = (CheckBox)view.findViewById(R.id.familly_select_flag);
			this.name = (TextView)view.findViewById(R.id.familly_name);
		}
	}
	/**
	 * Same count as getCount.
	 */
	public int getListSize(){
		return this.list.size();
	}
}
