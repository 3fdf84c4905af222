/*
 * Recovers from expired logins. A 401 response gets its request queued and triggers a re-login
 * with stored credentials, and the re-login's own response then replays or discards the queue.
 * EventManager calls reconnect401 and then redealLastConnect for every event and drops the event
 * when either returns true.
 */
package com.velrotro.lifesense.sdk.network.event;

import android.content.Context;

import com.velrotro.lifesense.sdk.network.NConstants;
import com.velrotro.lifesense.sdk.network.impl.RequesterManager;
import com.velrotro.lifesense.sdk.network.model.RequestObject;
import com.velrotro.lifesense.sdk.network.model.ResponseObject;
import com.velrotro.lifesense.sdk.util.BaseUrlContents;
import com.velrotro.lifesense.sdk.util.SharePreUtil;

import java.util.ArrayList;

public class NetEventModel {
	static NetEventModel eventNetModel = null;
	Context context;
	/**
	 * Requests that got a 401, in arrival order. Each 401 also sends its own re-login, so several
	 * can queue up before one is answered.
	 */
	ArrayList<RequestObject> reRequestObjectList;
	SharePreUtil sharePreUtil ;
	private NetEventModel(Context context) {
		this.context = context;
		sharePreUtil = new SharePreUtil(context);
		reRequestObjectList = new ArrayList<RequestObject>();

	}

	public static NetEventModel getInstance(Context context) {
		if (eventNetModel == null) {
			eventNetModel = new NetEventModel(context);
		}
		return eventNetModel;
	}
	public boolean reconnect401(Event event) {
		if (event instanceof NetEvent) {
			ResponseObject responseObject = ((NetEvent) event)
					.getResponseObject();
			
			EventManager.log("类型： "+event.getType());
			if(responseObject!=null){
				EventManager.log("网络连接状态："+responseObject.getResponseCode());
			}
			
			if (responseObject != null&&responseObject.getResponseCode() == 401) {
				RequestObject requestObject = ((NetEvent) event)
						.getRequestObject();
				// The event's recorded class names are copied onto the request so it carries them
				// when replayed.
				requestObject.setExcuseClassname(event.getExcuseClassname());
				reRequestObjectList.add(((NetEvent) event).getRequestObject());
				relogin(sharePreUtil.getUserName(), sharePreUtil.getPsw(), sharePreUtil.getMobildId(sharePreUtil.getUserName()));
				return true;
			}
		}

		return false;
	}
	public boolean	redealLastConnect(Event event){
		// The event is cast to NetEvent and its response is read unchecked, so a REQUEST_RELOGIN
		// event must be a NetEvent with a response.
		if(event.getType().equals("REQUEST_RELOGIN")){
			ResponseObject responseObject = ((NetEvent) event)
					.getResponseObject();
			if(responseObject.getResponseCode()==200){
				EventManager.log("登录成功重新做上一次操作");
				// Each queued request is re-sent according to its httptype. One that is neither
				// get nor post is dropped when the list is cleared.
				for (int i = 0; i < reRequestObjectList.size(); i++) {
					EventManager.log("重新执行 ：" +reRequestObjectList.get(i).type);
					if(reRequestObjectList.get(i).getHttptype().equals("get")){
						RequesterManager.getInstance(context).volleyGet(reRequestObjectList.get(i));
					}else if(reRequestObjectList.get(i).getHttptype().equals("post")){
						RequesterManager.getInstance(context).volleyPost(reRequestObjectList.get(i));
					}
					
				}
				reRequestObjectList.clear();
				return true;
			}
			// A failed re-login discards the queue and returns false, so the REQUEST_RELOGIN event
			// still reaches its listeners.
			reRequestObjectList.clear();
		}
		return false;
	}
	public void relogin(String userName, String password,String mobileId) {
		EventManager.log("重新登录");
		// The REQUEST_RELOGIN type is what sends this request's response back into
		// redealLastConnect.
		RequestObject requestObject = new RequestObject(BaseUrlContents.getUrl("/datacenter/family_account_service/login?username=*&password=#&mobileId=%&carrier=+",userName,password,mobileId,NConstants.getCarrier()), "", "REQUEST_RELOGIN");
		RequesterManager.getInstance(context).volleyGet(requestObject);
	}
	
}
