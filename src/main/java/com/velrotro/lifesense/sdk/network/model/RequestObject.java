/*
 * Carries one outgoing request: the constructor fills the public url, body and type, and every
 * other field stays null until its setter runs, except priority, which starts at Volley's NORMAL.
 */
package com.velrotro.lifesense.sdk.network.model;

import com.android.volley.Request;

import java.util.List;
import java.util.Map;

/**
 * One request: the address, the JSON body (for post) and the request type the answer is sent
 * back under.
 */
public class RequestObject {
	public String url;
	public String data;
	public String type;
	private String httptype;
	/**
	 * Defaults to NORMAL so a request built without setPriority still has a Volley priority.
	 */
	private Request.Priority priority = Request.Priority.NORMAL;
	private Map<String, Object> dataMap;
	/**
	 * Null until set; the getter returns the stored list itself.
	 */
	private List<String> excuseClassname;

	public RequestObject(String url, String data, String type) {
		this.url = url;
		this.data = data;
		this.type = type;
	}

	public String getHttptype() {
		return httptype;
	}

	public void setHttptype(String httptype) {
		this.httptype = httptype;
	}

	public Request.Priority getPriority() {
		return priority;
	}

	public void setPriority(Request.Priority priority) {
		this.priority = priority;
	}

	public Map<String, Object> getDataMap() {
		return dataMap;
	}

	public void setDataMap(Map<String, Object> dataMap) {
		this.dataMap = dataMap;
	}

	public List<String> getExcuseClassname() {
		return excuseClassname;
	}

	public void setExcuseClassname(List<String> excuseClassname) {
		this.excuseClassname = excuseClassname;
	}
}
