/*
 * Runs all network requests through one lazily created singleton that owns a Volley queue backed
 * by an Apache HttpClient stack with a pooled connection manager. volleyGet and volleyPost skip a
 * request whose type already has one in flight. A static flag map marks the type true once it is
 * queued, and the response or error callback resets it to false. A successful reply is turned into
 * a response object by ResponseObjFactory and sent in a NetEvent through EventManager; a failure
 * sends the event under the error type from NConstants. cancleAll cancels everything queued and
 * clears the flags.
 */
package com.velrotro.lifesense.sdk.network.impl;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.Volley;
import com.velrotro.lifesense.sdk.network.NConstants;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.network.event.NetEvent;
import com.velrotro.lifesense.sdk.network.model.RequestObject;
import com.velrotro.lifesense.sdk.util.RLog;
import com.velrotro.lifesense.sdk.util.ResponseObjFactory;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.json.JSONException;
import org.json.JSONObject;

public class RequesterManager {

    // 用来消重的标记map
    protected static Map<String, Boolean>     mRequestFlags;
    /**
     * Created on the first getInstance call and kept for the life of the process; contexts passed
     * in later calls are ignored.
     */
    private static RequesterManager           requesterManager;
    private static ResponseObjFactory         responseFactory;
    private RequestQueue queue;
    private Context                           ctx;

    /**
     * Reassigns the static flag map and factory, which happens only once because getInstance
     * creates a single instance.
     */
    private RequesterManager(Context ctx) {
        mRequestFlags = new HashMap<String, Boolean>();
        responseFactory = ResponseObjFactory.getInstance(ctx);
        queue = Volley.newRequestQueue(ctx, new HttpClientStack(new DefaultHttpClient(new PoolingClientConnectionManager(), null)));
        this.ctx = ctx;
    }

    public static RequesterManager getInstance(Context ctx) {
        if (requesterManager == null) {
            requesterManager = new RequesterManager(ctx);
        }
        return requesterManager;
    }

    public void volleyGet(RequestObject reqObj) {
        final String type = reqObj.type;
        // A type not yet seen starts as false so the unboxing get below never meets a null. A true
        // flag means a request of this type is pending, and the call then returns without sending
        // or dispatching anything.
        if (!mRequestFlags.containsKey(type)) {
            mRequestFlags.put(type, false);
        }
        if (!mRequestFlags.get(type)) {
            final NetEvent event = new NetEvent(type);
            reqObj.setHttptype("get");
            // When the caller supplies no excuse class names, EventManager.getTraces fills the
            // event; otherwise the RequestObject's names are copied to it.
            if (reqObj.getExcuseClassname() == null || reqObj.getExcuseClassname().size() <= 0) {
                EventManager.getInstance(ctx).getTraces(event);
            } else {
                event.setExcuseClassname(reqObj.getExcuseClassname());
            }
            RLog.w("volley", "get type: " + type);
            JsonUTF8Request request = new JsonUTF8Request(Request.Method.GET, reqObj.url,
                    null, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject obj) {
                            RLog.w("volley", "get onResponse type: " + type + " " + obj.toString());
                            dumpResp(obj.toString());
                            event.setRequestObject(reqObj);
                            event.setResponseObject(responseFactory.getResponseObject(type,
                                    obj.toString()));
                            mRequestFlags.put(type, false);
                            EventManager.getInstance(ctx).sentEvent(event);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            onError(type,error);
                            // The error event keeps the original request type only through
                            // getErrorRequestType and carries no request or response object.
                            event.setType(NConstants.getErrorRequestType(type));
                            mRequestFlags.put(type, false);
                            EventManager.getInstance(ctx).sentEvent(event);
                        }
                    });
            request.setPriority(reqObj.getPriority());
            queue.add(request);
            // The flag is set only after the request is queued, and it stays true until one of the
            // two callbacks above runs.
            mRequestFlags.put(type, true);
        }
    }

    public void volleyPost(RequestObject reqObj) {
        final String type = reqObj.type;
        if (!mRequestFlags.containsKey(type)) {
            mRequestFlags.put(type, false);
        }
        if (!mRequestFlags.get(type)) {
            // Data that is null or does not parse as a JSON object leaves jObj null, so nothing is
            // queued, the flag stays unchanged and no event is sent.
            JSONObject jObj = null;
            try {
                if (reqObj.data != null) {
                    jObj = new JSONObject(reqObj.data);
                }
            } catch (JSONException e) {
                RLog.e("volley", e.getMessage());
            }
            if (jObj != null) {
                RLog.w("volley", "post type: " + type + " " + reqObj.url);
                final NetEvent event = new NetEvent(type);
                reqObj.setHttptype("post");
                if (reqObj.getExcuseClassname() == null || reqObj.getExcuseClassname().size() <= 0) {
                    EventManager.getInstance(ctx).getTraces(event);
                } else {
                    event.setExcuseClassname(reqObj.getExcuseClassname());
                }
                JsonUTF8Request request = new JsonUTF8Request(Request.Method.POST, reqObj.url,
                        jObj, new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject obj) {
                                RLog.w("volley", "post onResponse type: " + type + " "
                                        + obj.toString());
                                event.setRequestObject(reqObj);
                                event.setResponseObject(responseFactory.getResponseObject(type,
                                        obj.toString()));
                                EventManager.getInstance(ctx).sentEvent(event);
                                mRequestFlags.put(type, false);
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                onError(type,error);
                                event.setType(NConstants.getErrorRequestType(type));
                                EventManager.getInstance(ctx).sentEvent(event);
                                mRequestFlags.put(type, false);
                            }
                        });
                request.setPriority(reqObj.getPriority());
                queue.add(request);
                mRequestFlags.put(type, true);
            }

        }
    }

    /**
     * Volley does not deliver callbacks for cancelled requests, so clearing the flags here is what
     * frees their types for new requests.
     */
    public void cancleAll() {
        // a filter that matches every queued request
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        mRequestFlags.clear();
    }

    // 分段输出服务器返回值，因为android打印日志有长度限制
    private void dumpResp(String resp) {
        // Replies of up to 4096 characters go out as one log line, and longer ones in
        // 4000-character slices; for example, 9000 characters log as 0–4000, 4000–8000 and
        // 8000–9000.
        if (resp.length() <= 4 * 1024) {
            RLog.d("volley", resp);
        } else {
            for (int i = 0; i < resp.length(); i += 4000) {
                if (i + 4000 < resp.length())
                    RLog.d("volley", resp.substring(i, i + 4000));
                else
                    RLog.d("volley", resp.substring(i));
            }
        }
    }
    
    /**
     * Logs the error body decoded with the platform default charset, or an empty string when there
     * is no network response, as on a timeout.
     */
    private void onError(String type,VolleyError error){
        error.printStackTrace();
        String raw = "";
        if (error.networkResponse != null && error.networkResponse.data != null) {
            raw = new String(error.networkResponse.data);
        }
        RLog.w("volley", "onErrorResponse type: " + type + " " + raw);
    }

}
