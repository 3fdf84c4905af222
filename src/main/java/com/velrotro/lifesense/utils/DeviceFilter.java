/*
 * Holds a fixed lookup table from short model codes to ProductInfo entries, built once in a static
 * block and wrapped read-only. Each entry gives a model name, a category label, a drawable and a
 * two-digit code. Callers check a code with hasProduct and fetch its entry with getProductInfo,
 * and AppInitUtil hands the whole table to the SDK through getPRODUCT_INFOS at startup.
 * setPRODUCT_INFOS can swap in any other map, and every later lookup then uses that map.
 */
package com.velrotro.lifesense.utils;

import android.content.Context;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.sdk.util.ProductInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 产品型号过滤器
 * 
 */
public class DeviceFilter {
	Context context;

	/**
	 * Static, so one table is shared by every caller; only setPRODUCT_INFOS reassigns it.
	 */
	private static Map<String, ProductInfo> PRODUCT_INFOS;
	static {
		Map<String, ProductInfo> tmp_PRODUCT_INFOS = new HashMap<String, ProductInfo>();
		tmp_PRODUCT_INFOS.put("101A0", new ProductInfo("LS101-B", "Baby Scale",
				R.drawable.ls101_2, "01"));
		// Keys must match exactly. Several keys are four characters plus a trailing space, such as
		// "102B " and "202B ", so a lookup of "102B" without the space finds nothing.
		tmp_PRODUCT_INFOS.put("102B ", new ProductInfo("LS102-B",
				"Body Scale", R.drawable.a102b_2, "01"));
		tmp_PRODUCT_INFOS.put("102B0", new ProductInfo("LS102-B",
				"Body Scale", R.drawable.a102b0, "01"));
		tmp_PRODUCT_INFOS.put("103B ", new ProductInfo("A3(BT)", "Body Scale",
				R.drawable.a102b_2, "01"));
		tmp_PRODUCT_INFOS.put("202B0", new ProductInfo("LS202-B",
				"Body Scale", R.drawable.a203b_2, "02"));
		tmp_PRODUCT_INFOS.put("305A0", new ProductInfo("LS305-B",
				"Height Measurement", R.drawable.a305a0_2, "03"));
		tmp_PRODUCT_INFOS.put("405A0", new ProductInfo("TBLS405", "Activity",
				R.drawable.a405a0, "04"));
		tmp_PRODUCT_INFOS.put("106A0", new ProductInfo("TBS705",
				"Body Scale", R.drawable.a106a0_2,"01"));
		tmp_PRODUCT_INFOS.put("202B ", new ProductInfo("LS202-B", "Body Scale",
				R.drawable.a202b_2, "02"));
		tmp_PRODUCT_INFOS.put("203B ", new ProductInfo("LS203-B",
				"Body Scale", R.drawable.a203b_2, "02"));
		tmp_PRODUCT_INFOS.put("1251B", new ProductInfo(
				"Archos Connected Scale", "Body Scale", R.drawable.a1251b, "02"));
		tmp_PRODUCT_INFOS.put("1255B", new ProductInfo("BF-1255-B",
				"Body Scale", R.drawable.a1255b_2, "02"));
		tmp_PRODUCT_INFOS.put("1256B", new ProductInfo("BF-1256-B",
				"Body Scale", R.drawable.a1256b_2, "02"));
		tmp_PRODUCT_INFOS.put("1257B", new ProductInfo("TGBF1257",
				"Body Scale", R.drawable.a1257b_2, "02"));
		tmp_PRODUCT_INFOS.put("1014B", new ProductInfo("TMB-1014-BT",
				"Blood Pressure Monitor", R.drawable.stap1014x, "08"));
		tmp_PRODUCT_INFOS.put("10143", new ProductInfo("TTMB1014",
				"Blood Pressure Monitor", R.drawable.stap1014x, "08"));
		tmp_PRODUCT_INFOS.put("810A0", new ProductInfo("LS810-B/TENSIO",
				"Blood Pressure Monitor", R.drawable.a810a0_2, "08"));
		tmp_PRODUCT_INFOS.put("802A0", new ProductInfo("LS802-B",
				"Blood Pressure Monitor", R.drawable.a802a0_2, "08"));
		tmp_PRODUCT_INFOS.put("805A0", new ProductInfo("LS805-B",
				"Blood Pressure Monitor", R.drawable.a805a0, "08"));
		// Several codes share one model: 1018B, 10180, 10181 and 10182 all resolve to TMB-1018-BT.
		// Every Blood Pressure Monitor entry carries "08", while both Activity entries carry "04".
		tmp_PRODUCT_INFOS.put("1018B", new ProductInfo("TMB-1018-BT",
				"Blood Pressure Monitor", R.drawable.a1018b, "08"));
		tmp_PRODUCT_INFOS.put("10180", new ProductInfo("TMB-1018-BT",
				"Blood Pressure Monitor", R.drawable.a1018b, "08"));
		tmp_PRODUCT_INFOS.put("10181", new ProductInfo("TMB-1018-BT",
				"Blood Pressure Monitor", R.drawable.a1018b, "08"));
		tmp_PRODUCT_INFOS.put("10182", new ProductInfo("TMB-1018-BT",
				"Blood Pressure Monitor", R.drawable.a1018b, "08"));
		tmp_PRODUCT_INFOS.put("808A0", new ProductInfo("LS808-B",
				"Blood Pressure Monitor", R.drawable.a808a0, "08"));
		tmp_PRODUCT_INFOS.put("402A0", new ProductInfo("LS402-B",
				"Activity", R.drawable.a402a0, "04"));

		// The wrapper makes the returned map reject put and remove with
		// UnsupportedOperationException, so callers of getPRODUCT_INFOS cannot alter the table
		// through it.
		PRODUCT_INFOS = Collections.unmodifiableMap(tmp_PRODUCT_INFOS);
	}

	public static Map<String, ProductInfo> getPRODUCT_INFOS() {
		return PRODUCT_INFOS;
	}

	/**
	 * Replaces the reference outright. The new map is used exactly as given, without the read-only
	 * wrapper.
	 */
	public static void setPRODUCT_INFOS(
			Map<String, ProductInfo> pRODUCT_INFOSsdk) {
		PRODUCT_INFOS = pRODUCT_INFOSsdk;
	}

	/**
	 * Returns null for a code that is absent from the table; hasProduct answers the same question
	 * as a boolean.
	 */
	public static ProductInfo getProductInfo(String modeNum) {

		return PRODUCT_INFOS.get(modeNum);
	}

	public static boolean hasProduct(String modeNum) {
		return PRODUCT_INFOS.containsKey(modeNum);
	}

}
