package com.velrotro.lifesense.activity.datadetail;

import android.app.Activity;

import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.util.SharePreUtil;

/**
 * The member currently shown (the one stored for the current family).
 */
public class MenberInfo {
	/** Whether the current member is a child (under 18); false when none is stored. */
	public static boolean getIsChild(Activity activity) {
		SharePreUtil sp = new SharePreUtil(activity);
		LMemberInfo member = LMemberInfoDao.getInstance().findLMemInfoById(sp.getMemberId(sp.getFamilyId()));
		return member != null && member.getIsChild();
	}
}
