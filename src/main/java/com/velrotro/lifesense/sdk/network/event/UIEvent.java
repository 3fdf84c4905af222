/*
 * An Event with only a type and no request or response attached.
 */
package com.velrotro.lifesense.sdk.network.event;

public class UIEvent extends Event {

	public UIEvent(String type) {
		super(type);
	}

}
