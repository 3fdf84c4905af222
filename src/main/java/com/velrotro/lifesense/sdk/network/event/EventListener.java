/*
 * Callback contract that EventManager invokes for each event whose type a listener registered for.
 */
package com.velrotro.lifesense.sdk.network.event;

public interface EventListener {
	public abstract boolean onEventExcuse(Event event);
}
