/*
 * Base event that holds a type string and a list of class names, which callers may add to or
 * replace.
 */
package com.velrotro.lifesense.sdk.network.event;

import java.util.ArrayList;
import java.util.List;

public class Event {
	public String type;
	// class names of the callers' stack when the request was sent
	List<String> excuseClassname = new ArrayList<String>();

	public Event(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<String> getExcuseClassname() {
		return excuseClassname;
	}

	/**
	 * Replacing the list with null makes any later addExcuseClassname call throw a
	 * NullPointerException.
	 */
	public void setExcuseClassname(List<String> excuseClassname) {
		this.excuseClassname = excuseClassname;
	}

	/**
	 * Names are appended in call order, and duplicates are kept.
	 */
	public void addExcuseClassname(String classname) {
		excuseClassname.add(classname);
	}
}
