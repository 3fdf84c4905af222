/*
 * Lists the family members that can be bound to one user slot of a device, and marks the slot's
 * current member. The constructor filters the given member list in place. It drops members already
 * bound to other slots of the same device and family. When isActivity is set, it also drops
 * members already paired with activity devices in familyId, while keeping the slot's own member.
 * getView then inflates one row per remaining member, showing the name and head image.
 */
package com.velrotro.lifesense.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.sdk.database.dao.LDeviceUserInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LDeviceUserInfo;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.util.HeadIconUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定用户Adapter
 */
public class BindDeviceUserAdapter extends BaseAdapter {
	Context context;
	ArrayList<LDeviceUserInfo> deviceUserInfos = null;
	LMemberInfoDao memberInfoDao;
	ArrayList<LMemberInfo> memberInfos = null;
	LDeviceUserInfoDao deviceUserInfoDao;
	int position, userLimit;
	LayoutInflater layoutInflater;
	Handler handler;
	LDeviceUserInfo userInfo;
	String curUserMemberId;
	ArrayList<String> userMemberIds;
	String familyId;
	boolean overFlag = false;
	boolean changeFlag = false;
	private ListView listview;
	String deviceId;

	public BindDeviceUserAdapter(Context context, LDeviceUserInfo userInfo, List<LMemberInfo> memberInfos,
			ListView listview, boolean isActivity, String familyId) {
		super();
		this.context = context;
		this.listview = listview;
		this.memberInfos = (ArrayList<LMemberInfo>) memberInfos;
		this.userInfo = userInfo;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		handler = new Handler();
		// The device id and the slot's family id limit the lookup to this device's user slots in
		// that family.
		deviceId = userInfo.getDeviceId();
		List<LDeviceUserInfo> userInfos = LDeviceUserInfoDao.getInstance()
				.findLDeviceUserInfoByDeviceIdAndFamilyId(deviceId, userInfo.getFamilyId());
		userMemberIds = new ArrayList<String>();
		for (LDeviceUserInfo user : userInfos) {
			String tmpId = user.getMemberId();
			// A slot whose member id is null, empty or the literal "null" is unbound, so it is not
			// collected.
			if (null != tmpId && !tmpId.equals("") && !tmpId.equals("null")) {
				userMemberIds.add(tmpId);
			}
		}
		curUserMemberId = userInfo.getMemberId();
		// 剔除设备已绑定的成员
		if (null != curUserMemberId) {
			ArrayList<LMemberInfo> lst_remove = new ArrayList<LMemberInfo>();
			for (String userMemId : userMemberIds) {
				// Example: if the device's slots hold members A and B and this slot holds A, only
				// B is removed. A stays in the list and is shown as selected.
				if (!userMemId.equals(curUserMemberId)) { // 从已绑定用户中排除当前用户
					for (LMemberInfo member : memberInfos) {
						if (member.getMemberId().equals(userMemId)) {
							lst_remove.add(member);
							break;
						}
					}
				}
			}
			// removeAll runs on the same list object the caller passed in, so the caller's list is
			// filtered too.
			memberInfos.removeAll(lst_remove);
		}
		if (isActivity) {
			// 剔除运动配对中已存在的用户
			List<String> memberIds = LDeviceUserInfoDao.getInstance().findPairdActivityIds(familyId);
			ArrayList<LMemberInfo> lst_remove = new ArrayList<LMemberInfo>();
			if (null != memberIds && memberIds.size() > 0) {
				for (String id : memberIds) {
					for (LMemberInfo member : memberInfos) {
						// The slot's own member is kept even when it is already paired for
						// activity.
						if (member.getMemberId().equals(id) && !member.getMemberId().equals(curUserMemberId)) {
							lst_remove.add(member);
						}
					}
				}
			}
			memberInfos.removeAll(lst_remove);
		}

	}

	/**
	 * @return the userInfo
	 */
	public LDeviceUserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * @param userInfo
	 *            the userInfo to set
	 */
	public void setUserInfo(LDeviceUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * @return the curUserMemberId
	 */
	public String getCurUserMemberId() {
		return curUserMemberId;
	}

	/**
	 * @param curUserMemberId
	 *            the curUserMemberId to set
	 */
	public void setCurUserMemberId(String curUserMemberId) {
		this.curUserMemberId = curUserMemberId;
	}

	@Override
	public int getCount() {
		// The count is the size of the filtered member list, not the number of device slots.
		return memberInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return memberInfos.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The row position is used as the id.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		this.position = position;
		// A new row is inflated on every call and convertView is not reused. ivSelected therefore
		// starts with the layout's own visibility, and only the current member's row needs it set
		// to visible.
		convertView = layoutInflater.inflate(R.layout.item_bind_user1, null);
		ViewHolder viewHolder = new ViewHolder(convertView);
		LMemberInfo tmpMember = memberInfos.get(position);
		viewHolder.tvBind.setText(tmpMember.getName());
		HeadIconUtil.loadHeadImage(context, viewHolder.ivBind, tmpMember);
		if (tmpMember.getMemberId().equals(curUserMemberId)) {
			viewHolder.ivSelected.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		CheckBox cbBind;
		TextView tvBind;
		ImageView ivBind;
		ImageView ivSelected;
		public Bitmap iconBp;

		public ViewHolder(View view) {
			cbBind = (CheckBox) view.findViewById(R.id.cb_bind_user);
			ivBind = (ImageView) view.findViewById(R.id.iv_bind_user);
			tvBind = (TextView) view.findViewById(R.id.tv_bind_user);
			ivSelected = (ImageView) view.findViewById(R.id.iv_selected);

		}

	}

}
