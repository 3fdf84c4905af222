package com.velrotro.lifesense.sdk.util;

/**
 * One product of the model table (DeviceFilter): keyed by the model code in the broadcast name.
 * typeCode is the device type ("01" weight scale, "02" fat scale, "03" height gauge, "04"
 * pedometer, "08" blood pressure monitor).
 */
public class ProductInfo {
	private String modelNum;
	private String displayName;
	private int drawable;
	private String typeCode;

	public ProductInfo(String modelNum, String displayName, int drawable, String typeCode) {
		this.modelNum = modelNum;
		this.displayName = displayName;
		this.drawable = drawable;
		this.typeCode = typeCode;
	}

	public String getModelNum() {
		return modelNum;
	}

	public String getDisplayName() {
		return displayName;
	}

	public int getDrawable() {
		return drawable;
	}

	public String getTypeCode() {
		return typeCode;
	}
}
