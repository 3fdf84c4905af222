/*
 * Keeps the currently selected family and member and two step counters in static fields. Every
 * DataHolder object, and any code using the public fields directly, sees the same values.
 * getInstance lazily creates one instance and logs whether it was missing.
 */
package com.velrotro.lifesense.sdk.util;

import android.util.Log;

import com.velrotro.lifesense.sdk.database.vo.LFamilyInfo;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;

public class DataHolder {
	private static DataHolder dataHolder = null;
	public static LFamilyInfo familyInfo = null;//当前familyId
	public static LMemberInfo memberInfo = null;//当前memberId
	public static int stepId=0;
	public static int stepIDed=0;
	public static DataHolder getInstance() {
		Log.e("add生命周期", "is null:"+(dataHolder==null));
		if (dataHolder == null)
			dataHolder = new DataHolder();
		return dataHolder;
	}
	
	public LFamilyInfo getFamilyInfo() {
		return familyInfo;
	}
	public void setFamilyInfo(LFamilyInfo familyInfo) {
		DataHolder.familyInfo = familyInfo;
	}
	
	public LMemberInfo getMemberInfo() {
		return memberInfo;
	}
	public void setMemberInfo(LMemberInfo memberInfo) {
		DataHolder.memberInfo = memberInfo;
	}
	
	public int getStepId() {
		return stepId;
	}

	public void setStepId(int stepId) {
		DataHolder.stepId = stepId;
	}

	public int getStepIDed() {
		return stepIDed;
	}

	public void setStepIDed(int stepIDed) {
		DataHolder.stepIDed = stepIDed;
	}

	/**
	 * Restores the values the fields start with: null for family and member, and 0 for both step
	 * counters.
	 */
	public void clear(){
		Log.e("add生命周期", "clear");
		memberInfo = null;
		familyInfo = null;
		stepId=0;
		stepIDed=0;
	}

}
