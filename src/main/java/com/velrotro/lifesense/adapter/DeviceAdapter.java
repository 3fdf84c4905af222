/*
 * Lists devices, each row showing a picture looked up from the device's model number and a label
 * chosen from its numeric product type code. Recycled rows are reset to the layout's default image
 * before the lookup, so a failed lookup never shows the previous device's picture.
 */
package com.velrotro.lifesense.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.sdk.database.vo.LDeviceInfo;
import com.velrotro.lifesense.sdk.util.ProductInfo;
import com.velrotro.lifesense.utils.DeviceFilter;

import java.util.List;

public class DeviceAdapter extends BaseAdapter {
	
	Context context = null;
	LayoutInflater layoutInflater;
	ViewHolder holder = null;
	int position;
	List<LDeviceInfo> resource;
	int itemWidth;
	
	public DeviceAdapter(Context context, List<LDeviceInfo> resource, int parentWidth) {
		this.context = context;
		this.resource = resource;
		// One item width is a parent width divided by 4.5; a 900 px parent gives 200.
		this.itemWidth = (int) (parentWidth/4.5);
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return resource.size();
	}

	@Override
	public Object getItem(int position) {
		return resource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Keeps only the position most recently bound, not a per-row value.
		this.position = position;
		LDeviceInfo device = resource.get(position);
		
		// A recycled view without a tag is treated as new and inflated again.
		if (convertView==null || convertView.getTag()==null) {
			convertView = layoutInflater.inflate(R.layout.item_device, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//设置设备图片
		String modelNum = device.getPicture();
		holder.ivDevice.setImageDrawable(holder.defaultImage);
		if (modelNum != null) {
			ProductInfo pi = DeviceFilter.getProductInfo(modelNum);
			if (pi!=null)
				holder.ivDevice.setImageResource(pi.getDrawable());
		}
		
		// A non-numeric code throws NumberFormatException; codes other than 1, 2, 4 and 8 leave
		// the label text as it was.
		int type = Integer.parseInt(device.getProductTypeCode());
		switch (type) {
		case 1:
			// 秤
			if ("A2".equals(modelNum) || "B1".equals(modelNum))
				holder.tvDevice.setText(R.string.str_device_weight_smart);
			else
				holder.tvDevice.setText(R.string.str_device_weight);
			break;
		case 2:
			// 体脂秤
			holder.tvDevice.setText(R.string.str_device_fat);
			break;
		case 4:
			// 手环
			holder.tvDevice.setText(R.string.str_device_activity);
			break;
		case 8:
			// 血压
			holder.tvDevice.setText(R.string.str_device_blood);
			break;
		}
		
		return convertView;
	}
	
	public class ViewHolder {
		ImageView ivDevice;
		TextView tvDevice;
		Drawable defaultImage;
		
		public ViewHolder(View view) {
			ivDevice = (ImageView) view.findViewById(R.id.iv_device);
			tvDevice = (TextView) view.findViewById(R.id.tv_device);
			// Default image is captured from the layout when the holder is created, before any
			// device image is set.
			defaultImage = ivDevice.getDrawable();
		}
	}

}
