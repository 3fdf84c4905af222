/*
 * Holds one static, process-wide map from model number to ProductInfo, which is set from outside
 * through setPRODUCT_INFOS. getProductInfo and hasProduct throw NullPointerException if they are
 * called before a map is set.
 */
package com.velrotro.lifesense.sdk.ble.a3;

import com.velrotro.lifesense.sdk.util.ProductInfo;

import java.util.Map;

public class DeviceSDKFilter {

    private static Map<String, ProductInfo> PRODUCT_INFOS;

	public static Map<String, ProductInfo> getPRODUCT_INFOS() {
		return PRODUCT_INFOS;
	}

	public static void setPRODUCT_INFOS(
			Map<String, ProductInfo> pRODUCT_INFOS) {
		PRODUCT_INFOS = pRODUCT_INFOS;
	}

	public static ProductInfo getProductInfo(String modelNum){
        return PRODUCT_INFOS.get(modelNum);
    }

	public static boolean hasProduct(String modelNum){
        return PRODUCT_INFOS.containsKey(modelNum);
    }

}
