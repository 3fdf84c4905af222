/*
 * A Volley JSON request that decodes every response body as UTF-8 into a JSONObject and carries a
 * priority set by the caller.
 */
package com.velrotro.lifesense.sdk.network.impl;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUTF8Request extends JsonRequest<JSONObject> {

    public JsonUTF8Request(int method, String url, JSONObject jsonRequest,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest == null ? "" : jsonRequest.toString(), listener,
                errorListener);
        // Timeout is 60000 ms with one retry and a backoff multiplier of 1, so the retry's timeout
        // grows to 60000 + 60000 × 1 = 120000 ms.
        this.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1));
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;

        // Decoding or JSON errors become a ParseError, which Volley delivers to the error
        // listener.
        try {
            String jsonString = new String(response.data, "UTF-8");
            result = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }

        return result;
    }

    /**
     * Read by the queue to order pending requests; RequesterManager copies it from the
     * RequestObject.
     */
    private Priority mPriority;

    public void setPriority(Priority p) {
        mPriority = p;
    }

    @Override
    public Priority getPriority() {
        return mPriority;
    }

}
