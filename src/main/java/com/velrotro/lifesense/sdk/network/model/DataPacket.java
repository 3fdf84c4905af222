/*
 * Empty Serializable type with no fields, carrying only a fixed serialVersionUID for Java
 * serialization.
 */
package com.velrotro.lifesense.sdk.network.model;

import java.io.Serializable;

public class DataPacket implements Serializable {
	private static final long serialVersionUID = -7060210544600464481L;
	
}
