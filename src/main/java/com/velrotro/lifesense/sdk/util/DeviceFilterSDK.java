/*
 * Holds a static map from model number to ProductInfo and answers lookups from it.
 * setPRODUCT_INFOS must run first; until then the map is null and getProductInfo and hasProduct
 * throw NullPointerException.
 */
package com.velrotro.lifesense.sdk.util;

import java.util.Map;

public class DeviceFilterSDK {
	private static Map<String, ProductInfo> PRODUCT_INFOS;
    
	public static Map<String, ProductInfo> getPRODUCT_INFOS() {
		return PRODUCT_INFOS;
	}

	public static void setPRODUCT_INFOS(Map<String, ProductInfo> pRODUCT_INFOS) {
		PRODUCT_INFOS = pRODUCT_INFOS;
	}
	public static Map<String, ProductInfo> getProductInfos(){
		return PRODUCT_INFOS;
	}
	public static ProductInfo getProductInfo(String modelNum){
		return PRODUCT_INFOS.get(modelNum);
	}
	public static boolean hasProduct(String modelNum){
		return PRODUCT_INFOS.containsKey(modelNum);
	}
}
