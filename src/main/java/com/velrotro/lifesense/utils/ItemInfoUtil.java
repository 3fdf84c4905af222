/*
 * Stores and reads, for each family member, the order of dashboard item tags in the private
 * "howShow" preferences, and reports which tags that member has switched on. Orders are kept as
 * dash-joined strings under keys "order_g_" and "order_k_" followed by the member id. saveOrder
 * writes both keys, and the two getters split them back, falling back to fixed defaults. The tags
 * are the same short codes that ItemViewFactory turns into views.
 */
package com.velrotro.lifesense.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.core.Arrays;

public class ItemInfoUtil {
	private static ItemInfoUtil mItemInfoUtil = null;

	SharedPreferences preferences;
	Context context;

	private ItemInfoUtil() {

	}

	/**
	 * The instance is shared, but its context and preferences are replaced on each call, so the
	 * Context of the most recent caller is the one used.
	 */
	public static ItemInfoUtil getInstance(Context context) {
		if (mItemInfoUtil == null) {
			mItemInfoUtil = new ItemInfoUtil();
		}
		mItemInfoUtil.context = context;
		mItemInfoUtil.preferences = context.getSharedPreferences("howShow", Context.MODE_PRIVATE);
		return mItemInfoUtil;
	}

	public List<String> getGeneralOrder(LMemberInfo member) {
		String strDefault = "W-B-P-ST";

		// With no saved value the general order is "W-B-P-ST", which splits into [W, B, P, ST]
		// before the fat-mass step below.
		String result = preferences.getString("order_g_" + member.getMemberId(), strDefault);

		String[] array = result.split("-");

		List<String> resultList = new ArrayList<String>(Arrays.asList(array));

		// F is appended at the end whenever W is present. For example, a saved "B-W" yields [B, W,
		// F].
		if (resultList.contains("W")) {
			resultList.add("F");
		}
		return resultList;
	}

	public List<String> getKitOrder(LMemberInfo member) {
		String strDefault = "CW-CH-CB";
		String result = preferences.getString("order_k_" + member.getMemberId(), strDefault);

		String[] array = result.split("-");

		List<String> resultList = new ArrayList<String>(Arrays.asList(array));
		return resultList;
	}

	/**
	 * Joins each list with "-" and no trailing separator, so [CW, CH] becomes "CW-CH". Both keys
	 * go through one editor, and commit writes them synchronously.
	 */
	public void saveOrder(LMemberInfo member, List<String> generalList, List<String> kidList) {
		String string = "";
		SharedPreferences.Editor editor = preferences.edit();

		int size = generalList.size();
		for (int i = 0; i < size; i++) {
			string += generalList.get(i);
			if (i < size - 1) {
				string += "-";
			}
		}

		editor.putString("order_g_" + member.getMemberId(), string);

		size = kidList.size();
		string = "";
		for (int i = 0; i < size; i++) {
			string += kidList.get(i);
			if (i < size - 1) {
				string += "-";
			}
		}

		editor.putString("order_k_" + member.getMemberId(), string);

		editor.commit();
	}

	public HashMap<String, Boolean> getShowMap(LMemberInfo member) {

		int age = member.getAge();
		int bmiInt = member.getEnableBmiItem();
		Log.w("", "--is show--bmi int:" + bmiInt);

		HashMap<String, Boolean> resultMap = new HashMap<String, Boolean>();
		// Each tag is marked shown only when its member flag equals exactly 1; any other value,
		// including 0, maps to false.
		resultMap.put("W", member.getEnableWeight() == 1);
		resultMap.put("F", member.getEnableFat() == 1);
		resultMap.put("B",member.getEnableBlood() == 1);
		resultMap.put("P", member.getEnableActivity() == 1);
		resultMap.put("CW", member.getEnableChildWeight() == 1);
		resultMap.put("CH",member.getEnableHeight() == 1);
		resultMap.put("CB", member.getEnableBmiItem() == 1);
		resultMap.put("ST", member.getEnableSleepItem() == 1);
		Log.w("", "--Mpa--:" + resultMap);
		return resultMap;
	}

}
