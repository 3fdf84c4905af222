/*
 * Connects the app to MyFitnessPal through one shared instance that authorizes with the
 * MyFitnessPal SDK, keeps the returned tokens in SharePreUtil preferences, and sends weight and
 * body-fat entries as JSON through a Volley queue. Authorization has to finish first, because
 * postMfpData sends nothing unless the stored access token is non-empty. revoke posts the stored
 * refresh token and reports back through onMyfitnesspalUnAuth. Auth failures go to
 * onMyfitnesspalAuthError. Both listeners are called directly, so they must be set before those
 * responses can arrive.
 */
package com.velrotro.lifesense.sdk.widget.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.myfitnesspal.android.sdk.MfpAuthError;
import com.myfitnesspal.android.sdk.MfpAuthListener;
import com.myfitnesspal.android.sdk.MfpWebError;
import com.myfitnesspal.android.sdk.MyFitnessPal;
import com.myfitnesspal.android.sdk.ResponseType;
import com.myfitnesspal.android.sdk.Scope;
import com.myfitnesspal.shared.utils.Ln;
import com.velrotro.lifesense.sdk.network.impl.JsonUTF8Request;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.sdk.util.gsonfilter.GsonManager;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyfitnesspalModel {
	
	/**
	 * Read only once, by the constructor, to build mfp; changing it later through the setter does
	 * not affect the mfp already created.
	 */
	public String myfitnesspalVersion = "YOUR_MFP_CLIENT_ID";
	Context context;
	private com.myfitnesspal.android.sdk.MyFitnessPal mfp;
	SharePreUtil sharePreUtil;
	/**
	 * Shared instance, filled by getInstance on its first call or replaced through
	 * setMyfitnesspalModel.
	 */
	static MyfitnesspalModel myfitnesspalModel;
	String accessToken;
	
	onMyfitnesspalUnAuth onMyfitnesspalUnAuth;
	onMyfitnesspalAuthError onMyfitnesspalAuthError;

	private RequestQueue requestQueue;

	/**
	 * Receives the result of mfp.authorize; only onComplete writes preferences, while cancel just
	 * logs.
	 */
	MfpAuthListener authListener = new MfpAuthListener() {

		private String accessToken;

		@Override
		public void onComplete(Bundle values) {
			Ln.d("AUTH onComplete!");
			
			// The same token is stored under both the main key and the temp key.
			sharePreUtil.putStringData("Myfitnesspal_accessToken", values.getString("access_token"));
			sharePreUtil.putStringData("Myfitnesspal_accessToken_temp", values.getString("access_token"));
			accessToken = values.getString("access_token");
			 // The refresh token is taken from mfp after authorization; revoke later reads it from
			 // the "refresh_token" key.
			 sharePreUtil.putStringData("refresh_token", mfp.getRefreshToken());
		}

		@Override
		public void onMfpError(MfpAuthError error) {
			onMyfitnesspalAuthError.onError();
			System.out.println("onMfpError: " +  error);
		}
		@Override
		public void onError(MfpWebError error) {
			onMyfitnesspalAuthError.onError();
			System.out.println("onError: " + error );
			error.printStackTrace();
		}

		@Override
		public void onCancel(Bundle values) {
			Ln.d("AUTH onCancel!");
			System.out.println("onCancel: " );
		}
	};

	/**
	 * Private so that instances come from getInstance; it builds the SDK client, the preference
	 * helper and one Volley queue for this object.
	 */
	private MyfitnesspalModel(Context c) {
		super();
		this.context=c;
		this.mfp = new com.myfitnesspal.android.sdk.MyFitnessPal(myfitnesspalVersion);
		sharePreUtil=new SharePreUtil(c);
		requestQueue = Volley.newRequestQueue(context);
	}

	public String getMyfitnesspalVersion() {
		return myfitnesspalVersion;
	}

	public void setMyfitnesspalVersion(String myfitnesspalVersion) {
		this.myfitnesspalVersion = myfitnesspalVersion;
	}
	
	public com.myfitnesspal.android.sdk.MyFitnessPal getMfp() {
		return mfp;
	}

	public void setMfp(com.myfitnesspal.android.sdk.MyFitnessPal mfp) {
		this.mfp = mfp;
	}

	
	
	public void setOnMyfitnesspalAuthError(onMyfitnesspalAuthError onMyfitnesspalAuthError) {
		this.onMyfitnesspalAuthError = onMyfitnesspalAuthError;
	}

	/**
	 * Only the first caller's Context is kept; the argument is ignored once the instance exists.
	 */
	public static MyfitnesspalModel getInstance(Context c) {
		  if(myfitnesspalModel==null){
			  myfitnesspalModel =new MyfitnesspalModel(c);
		  }
		return myfitnesspalModel;
	}
	
	/**
	 * Request code passed to mfp.authorize with the calling activity.
	 */
	public static final int resultCode=100;
	public void auth(Activity activity){
		sharePreUtil.getStringData("Myfitnesspal_accessToken");
			// Asks for the Diary scope with a token response; the outcome arrives on authListener.
			mfp.authorize(activity, resultCode, Scope.Diary, ResponseType.Token, authListener);
	}
	/**
	 * The activity is not used; the result is reported through onMyfitnesspalUnAuth when the
	 * revoke request finishes.
	 */
	public void unauth(Activity activity){
		revoke();
	}
	public String getAssessToken(){
		String accessToken= sharePreUtil.getStringData("Myfitnesspal_accessToken");
		return accessToken;
		
	}
    public void setAssessToken(String value){
		sharePreUtil.putStringData("Myfitnesspal_accessToken", value);
		
	}
    
    public void settempAssessToken(String value){
    	sharePreUtil.putStringData("Myfitnesspal_accessToken_temp", value);
		
	}
    
    public boolean hasToken() {

    	// True only when the stored token is non-null and has at least one character.
    	return sharePreUtil.getStringData("Myfitnesspal_accessToken")!=null&&sharePreUtil.getStringData("Myfitnesspal_accessToken").length()>0;

	}
	public void setOnMyfitnesspalUnAuth(onMyfitnesspalUnAuth onMyfitnesspalUnAuth) {
		this.onMyfitnesspalUnAuth = onMyfitnesspalUnAuth;
	}
	

	

	
	public static void setMyfitnesspalModel(
			MyfitnesspalModel myfitnesspalModel) {
		MyfitnesspalModel.myfitnesspalModel = myfitnesspalModel;
	}
	/**
	 * Highest lastUploadtime accepted so far; it starts at 0 and never decreases.
	 */
	long tempLastUploadtime=0;
	public void postMfpData(float weight,Date gmtDate,float body_fat_percent,long lastUploadtime) {
		// Calls with 500 and then 400 send only the first; a repeated 500 passes again because the
		// test is >=. The mark moves forward even when no token is present and nothing is sent.
		if(lastUploadtime>=tempLastUploadtime){
			tempLastUploadtime=lastUploadtime;
			Mfpdata mf=new Mfpdata();
			mf.access_token=getAssessToken();
			mf.app_id="";
			mf.body_fat_percent=body_fat_percent;
			mf.entry_date=gmtDate;
			mf.status_update_message="";
			mf.weight=weight;
			mf.action="log_weight";
			
			// Without a stored token the entry is built and then dropped.
			if(hasToken()){
				volleyPost(mf);
			}
		}
	}

	
	 public void volleyPost(Mfpdata mf) {
		    // The base URL comes from the system property "myfitnesspal.api.url" and falls back to
		    // the public API host.
		    String url = System.getProperty("myfitnesspal.api.url", "https://api.myfitnesspal.com") + "/client_api/json/1.1.1"+ "?client_id=YOUR_MFP_CLIENT_ID";
		    JSONObject jObj=null;
		    try {

		    	Gson gson;
		    	// A body fat of exactly 0 counts as "not measured". The filtered Gson leaves that
		    	// key out so it is not sent as 0, while a plain Gson writes every field, including
		    	// entry_date in Gson's default date format.
		    	if(mf.body_fat_percent==0){//过滤掉body_fat_percent
		    		gson=GsonManager.getIntance().initFilterGson("body_fat_percent");
		        }else{
		        	gson=new Gson();
		        }
				// If the JSON cannot be parsed, jObj stays null and no request is queued.
				jObj = new JSONObject(gson.toJson(mf));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		    if(jObj!=null){
		    	// Replies and failures are only printed; there is no retry and no callback.
		    	JsonUTF8Request j=new JsonUTF8Request(Request.Method.POST, url, jObj, new Response.Listener<JSONObject>() {
	                @Override
	                public void onResponse(JSONObject response) {
	                	System.out.println("mfp："+response);
	                }
	            }, new Response.ErrorListener() {
	                @Override
	                public void onErrorResponse(VolleyError error) {
		                	System.out.println("mfp："+error);
	                }
	            }); 
		    	
				requestQueue.add(j);
			
			    }
			}
	 
	 public void revoke(){
		String url="https://www.myfitnesspal.com/oauth2/revoke"+"?refresh_token="+sharePreUtil.getStringData("refresh_token");

		 // An empty JSON body is posted, because the token travels in the query string.
		 JSONObject jObj=new JSONObject();
		 if(jObj!=null){
			    JsonUTF8Request j=new JsonUTF8Request(Request.Method.POST, url, jObj, new Response.Listener<JSONObject>() {
		               @Override
		               public void onResponse(JSONObject response) {
		            	  
		            	   // Stored tokens are not cleared here; callers learn the result only
		            	   // through these two callbacks.
		            	   onMyfitnesspalUnAuth.onUnAuthSuccess();
		               }
		           }, new Response.ErrorListener() {
		               @Override
		               public void onErrorResponse(VolleyError error) {
		            	   onMyfitnesspalUnAuth.onUnAuthError();
		               }
		           }); 
			    	
					requestQueue.add(j);
			    }
			}	 
	 
	 /**
	  * Gson takes the JSON keys from these field names, so renaming a field changes the request
	  * body.
	  */
	 class Mfpdata{
		 String access_token;
		 String app_id;
		 float body_fat_percent;
		 Date entry_date;
		 String status_update_message;
		 float weight;
		 String action;
		
	 }
	
	 
	public interface onMyfitnesspalUnAuth{
		public void onUnAuthSuccess();
		public void onUnAuthError();
	}
	public interface onMyfitnesspalAuthError{
		public void onError();
	}
}
