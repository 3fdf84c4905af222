/*
 * An Event that carries the RequestObject that was sent and the ResponseObject that came back.
 * NetEventModel reads both when a 401 has to be retried, and EventManager skips stack tracing for
 * this type. The one-argument constructor leaves both null until they are set.
 */
package com.velrotro.lifesense.sdk.network.event;

import com.velrotro.lifesense.sdk.network.model.RequestObject;
import com.velrotro.lifesense.sdk.network.model.ResponseObject;

public class NetEvent extends Event {
ResponseObject responseObject;
RequestObject requestObject;

public NetEvent(String type) {
	super(type);
}

public ResponseObject getResponseObject() {
	return responseObject;
}

public void setResponseObject(ResponseObject responseObject) {
	this.responseObject = responseObject;
}
public RequestObject getRequestObject() {
	return requestObject;
}
public void setRequestObject(RequestObject requestObject) {
	this.requestObject = requestObject;
}

public NetEvent(String type, ResponseObject responseObject,RequestObject requestObject) {
	super(type);
	this.responseObject = responseObject;
	this.requestObject=requestObject;
}

}
