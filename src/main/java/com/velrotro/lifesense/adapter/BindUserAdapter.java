/*
 * Backs a grid of a device's user slots, showing each slot's bound member or the layout's empty
 * placeholder. When the adapter is built, getData reads the device's slot limit and its slot rows
 * for the current family. It inserts extra empty rows until the stored count reaches the limit,
 * then reloads the rows. getView reuses cells through ViewHolder, resets them to the placeholder
 * captured at inflation, and overlays the member name and head image when the slot has a member.
 * When the product type code parses to 8, the first two cells also get gender icons.
 */
package com.velrotro.lifesense.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.sdk.database.dao.LDeviceUserInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LDeviceInfo;
import com.velrotro.lifesense.sdk.database.vo.LDeviceUserInfo;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.util.HeadIconUtil;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.sdk.util.UUIDGenerator;

import java.util.List;

public class BindUserAdapter extends BaseAdapter {
	Context context = null;
	LDeviceInfo device;
	int userLimit;

	List<LDeviceUserInfo> resource = null;
	LDeviceUserInfoDao userInfoDao;
	LMemberInfoDao memberInfoDao;
	Handler handler;
	LayoutInflater layoutInflater;
	int position, itemWidth;
	int deviceType;

	public BindUserAdapter(Context context, LDeviceInfo device, int width, GridView parentView) {
		super();
		this.context = context;
		this.parentView = parentView;
		this.device = device;
		this.itemWidth = width;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		userInfoDao = LDeviceUserInfoDao.getInstance();
		memberInfoDao = LMemberInfoDao.getInstance();
		handler = new Handler();
		// This overwrites the width stored above. A width of 1080 gives 1080 / 5.2 = 207.69, which
		// is truncated to 207.
		this.itemWidth = (int) (width / 5.2);
		// 初始化设备用户列表
		getData();
	}

	private void getData() {
		userLimit = device.getMaxUserQuantity();
		String deviceId = device.getDeviceId();
		resource = userInfoDao.findLDeviceUserInfoByDeviceIdAndFamilyId(deviceId, new SharePreUtil(context)
				.getFamilyId());
		// addSize is the number of missing slots. With a limit of 4 and 1 stored row it is 3; when
		// the stored rows reach or exceed the limit the loop does nothing.
		int addSize = userLimit - resource.size();
		for (int i = 0; i < addSize; i++) {
			System.out.println("添加");
			// Each new row is the first stored row with a fresh UUID and an empty member id. The
			// added slots keep that row's other fields and count as unbound.
			LDeviceUserInfo lDeviceUserInfo = resource.get(0);
			lDeviceUserInfo.setDeviceUserId(UUIDGenerator.getUUID());
			lDeviceUserInfo.setMemberId("");
			userInfoDao.add(lDeviceUserInfo);
		}
		
		// Reloading picks up the rows just added, so resource matches what is stored.
		resource = userInfoDao.findLDeviceUserInfoByDeviceIdAndFamilyId(deviceId, new SharePreUtil(context)
				.getFamilyId());
	}

	@Override
	public int getCount() {
		// The grid shows userLimit cells even if resource holds a different number of rows.
		return userLimit;
	}

	@Override
	public Object getItem(int position) {
		return resource.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	/**
	 * Reports how many rows are actually loaded, or 0 when resource is null.
	 */
	public int getDataSize() {
		int size = 0;
		if (resource != null) {
			size = resource.size();
		}
		return size;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.position = position;
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_bind_user, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String memberId = null;
		// If position is past the loaded rows, the exception is caught and memberId stays null, so
		// the cell shows the placeholder.
		try {
			memberId = resource.get(position).getMemberId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A recycled cell still carries the previous member's name and images. It is first reset
		// to the defaults its ViewHolder captured at inflation.
		viewHolder.tvDevice.setText(viewHolder.defaultName);
		viewHolder.ivDevice.setBackgroundDrawable(viewHolder.defaultBackground);
		viewHolder.ivDevice.setImageDrawable(viewHolder.defaultImage);
		// A null, empty or literal "null" member id means the slot is unbound.
		if (null != memberId && !memberId.equals("") && !memberId.equals("null")) {
			LMemberInfo member = memberInfoDao.findLMemInfoById(memberId);
			if (member != null) {
				// 显示成员名称
				viewHolder.tvDevice.setText(member.getName());
				// Clearing the background leaves only the head image for a bound member.
				viewHolder.ivDevice.setBackgroundResource(0);
				// 显示头像
				HeadIconUtil.loadHeadImage(context, viewHolder.ivDevice,member);
			}	
		}
		// For product type 8, cell 0 gets the man icon and cell 1 the woman icon; other positions
		// leave the icon unchanged.
		if (Integer.parseInt(device.getProductTypeCode()) == 8) {
			viewHolder.ivGander.setVisibility(View.VISIBLE);
			switch (position) {
			case 0:
				viewHolder.ivGander.setImageResource(R.drawable.lifesense_icon_man);
				break;
			case 1:
				viewHolder.ivGander.setImageResource(R.drawable.lifesense_icon_woman);
				break;
			}
			convertView.setMinimumWidth(convertView.getWidth() * 2);
		} else {
			viewHolder.ivGander.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView ivDevice;
		ImageView ivGander;
		TextView tvDevice;
		Bitmap bpIcon;
		Drawable defaultBackground;
		Drawable defaultImage;
		CharSequence defaultName;

		public ViewHolder(View view) {
			ivDevice = (ImageView) view.findViewById(R.id.iv_device);
			tvDevice = (TextView) view.findViewById(R.id.tv_device);
			ivGander = (ImageView) view.findViewById(R.id.iv_gander);
			// The defaults are read straight after inflation, before getView changes the view, so
			// they hold the layout's own placeholder background, image and text.
			defaultBackground = ivDevice.getBackground();
			defaultImage = ivDevice.getDrawable();
			defaultName = tvDevice.getText();
		}

	}

	private GridView parentView;
}
