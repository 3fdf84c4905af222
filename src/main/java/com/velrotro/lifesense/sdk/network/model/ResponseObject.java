package com.velrotro.lifesense.sdk.network.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The server's answer to one request type: its result code, the model built from it (obj), one
 * plain value (arg1: pairing state, time stamp...) and the other plain values by their keys.
 */
public class ResponseObject {
	private String type;
	private int responseCode;
	private Object obj;
	private String arg1;
	private Map<String, Object> dataMap = new HashMap<String, Object>();

	public ResponseObject(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public String getArg1() {
		return arg1;
	}

	public void setArg1(String arg1) {
		this.arg1 = arg1;
	}

	public Map<String, Object> getDataMap() {
		return dataMap;
	}
}
