/*
 * Builds one reusable share dialog listing the chosen share channels, then hands the current
 * bitmap and default text to Facebook, Twitter, WeChat, Weibo, email or a system share chooser.
 * getInstance must run first on each screen: it stores the context statically, loads the Twitter
 * keys, picks the default text for the share type, rebuilds the dialog, registers the WeChat API
 * and resolves the member id. showPop then stores the bitmap and the email data types, and the
 * click handlers save the bitmap to external storage where a channel needs a file path. The
 * Twitter OAuth flow runs in a WebView dialog with its network calls on background threads, and
 * keeps the access token in the "twitterPrefs" preferences for reuse. clearCache releases the
 * bitmap and the context.
 */
package com.velrotro.lifesense.sdk.widget.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import api.Facebook;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.velrotro.lifesense.customviews.NonShrinkableGrid;
import com.velrotro.lifesense.sdk.R;
import com.velrotro.lifesense.sdk.database.dao.LBloodPressureInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LWeightInfoDao;
import com.velrotro.lifesense.sdk.util.SConstants;
import com.velrotro.lifesense.sdk.util.SConstants.ShareChange;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.sdk.util.Util;
import com.velrotro.lifesense.sdk.widget.share.ShareDataUtil.ShareType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class ShareFactory implements OnClickListener,OnItemClickListener {

	/**
	 * The single shared instance. Each getInstance call overwrites its context, type, text and
	 * dialog, so the latest caller's values win.
	 */
	private static ShareFactory shareFactory = null;
	
	/**
	 * Share type codes passed to getInstance. getShareDefaultContent maps each code to a string
	 * resource, and codes 1 and 5 map to the same weight text.
	 */
	public static final int TYPE_MAIN = 0;
	public static final int TYPE_WEIGHT = 1;
	public static final int TYPE_FAT = 2;
	public static final int TYPE_BLOOD = 3;
	public static final int TYPE_PEDOMETER = 4;
	public static final int TYPE_CHILDWEIGHT = 5;
	public static final int TYPE_CHILDHEIGHT = 6;
	public static final int TYPE_CHILDBMI = 7;
	
	/**
	 * Recreated and registered with the WeChat app id on every getInstance call.
	 */
	protected IWXAPI api;
	
	/**
	 * Request token from the latest OAuth start. authoriseNewUser exchanges it together with the
	 * verifier, so shareTW's background thread must set it before the callback URL arrives.
	 */
	private RequestToken mReqToken;
	
	/**
	 * logindialog holds the Twitter login WebView, and loadingdialog is shown while the verifier
	 * is exchanged for an access token.
	 */
	private Dialog logindialog, loadingdialog;
	
	/**
	 * Static context read by almost every method. getInstance sets it and clearCache nulls it, so
	 * any share action after clearCache needs a new getInstance call first.
	 */
	static Context ctx;
	Dialog shareDialog;
	Bitmap shareBitmap = null;
	/**
	 * Member id used for the CSV email export. getInstance reads the family-specific entry first
	 * and falls back to the general one when it is empty.
	 */
	static	String memberId;
	static SharePreUtil sharePreUtil;
	private double bfp;
	private String cFatnass;
	private String TW_API_KEY;
	private String TW_API_SECRET;
	
	LMemberInfoDao memberInfoDao;
	LBloodPressureInfoDao lbInfoDao;
	/**
	 * Channels shown in the grid. While it is null, getInstance fills in Twitter, Facebook and
	 * Email. initPop reads it inside getInstance, so setShareChange only changes the grid if it is
	 * called before getInstance.
	 */
	static SConstants.ShareChange[] sChange = null;
	LWeightInfoDao lWeightInfoDao;
	Button btnFacebook,btnTwitter,btnWeibo,btnWechat, btnEmail, btnCancle;
	TextView title;
	NonShrinkableGrid grid;
	LinearLayout mPopLayout;
	PopupWindow popup;
	String defaultContent = "";
	String content;
	File csvFile;
	File imageFile;
	
	/**
	 * The Weibo client is created once here and kept across getInstance calls, unlike the WeChat
	 * API, which is rebuilt every time.
	 */
	private ShareFactory() {
		weibo = Weibo.getInstance(SConstants.WEIBO_APP_KEY, SConstants.WEIBO_URL);
	}
	
	/**
	 * The static context is assigned before initApiKey and getShareDefaultContent because both
	 * read it. For example, getInstance(activity, TYPE_BLOOD) sets defaultContent to the
	 * email_project_blood string and rebuilds the dialog on that activity.
	 */
	public static ShareFactory getInstance(Context ctx, int shareType)
	{
		if (shareFactory == null) {
			shareFactory = new ShareFactory();
		}
		shareFactory.shareType = shareType;
		ShareFactory.ctx = ctx;
		System.out.println("this:  ctx"+ctx);
		shareFactory.initApiKey();
		shareFactory.defaultContent = shareFactory.getShareDefaultContent(shareType);
		if (sChange == null) {
			sChange = new SConstants.ShareChange[] { ShareChange.TWITTER, ShareChange.FACEBOOK, ShareChange.EMAIL };
		}
		// The dialog is rebuilt on every call so that it belongs to the current context rather
		// than to an earlier screen.
		shareFactory.initPop(ctx, sChange);
		
		shareFactory.api = WXAPIFactory.createWXAPI(ctx, null);
		shareFactory.api.registerApp(SConstants.WECHAT_APP_ID);
		
		sharePreUtil = new SharePreUtil(ctx);
		String familyId = sharePreUtil.getFamilyId();
		memberId = sharePreUtil.getMemberId(familyId);
		if (TextUtils.isEmpty(memberId)) {
			memberId = sharePreUtil.getMemberId();
		}
		return shareFactory;
	}

	/**
	 * Stores the varargs array as given. An empty call leaves an empty grid, and a null value
	 * makes the next getInstance restore the default channels.
	 */
	public static void setShareChange(ShareChange ...shChang) {
		sChange = shChang;
	}

	private DecimalFormat decimalFormat = new DecimalFormat("#0.0");
	File StorageDirectory = null;
	String newPath;
	Map<ShareChange, Integer> map = new HashMap<ShareChange, Integer>();
	ShareType[] shareEmailType;
	/**
	 * Every channel reads the stored bitmap later, so the caller must not recycle it before
	 * sharing is done. clearCache is what recycles it here.
	 */
	public void showPop(Bitmap bitmap, ShareType... emailType) {

		shareEmailType = emailType;
		shareBitmap = bitmap;
		shareDialog.show();
		
	}
	
	/**
	 * Inflates the share layout, fills the grid from the channel list and creates the dialog. This
	 * instance is the grid's item click listener.
	 */
	@SuppressLint("NewApi")
	private void initPop(Context ctx, ShareChange... shareChange) {
		
		LayoutInflater layoutInflater = LayoutInflater.from(ctx);
		View view = layoutInflater.inflate(R.layout.pop_share_2, null);
		
		title = (TextView) view.findViewById(R.id.pop_textView);
		title.setText(R.string.share_dialog_title);
		grid = (NonShrinkableGrid) view.findViewById(R.id.pop_share_grid);
		grid.setAdapter(new ShareItemAdapter(ctx, Arrays.asList(shareChange)));
		grid.setOnItemClickListener(this);
		shareDialog = new AlertDialog.Builder(ctx, R.style.customDialogTheme)
				.setView(view).create();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The channel is looked up by position in the adapter and matched on its name field. Each
		// check is independent, so every branch whose name matches runs.
		ShareItemAdapter adp = (ShareItemAdapter) grid.getAdapter();
		ShareChange sc = adp.getItem(position);
		if (ShareChange.FACEBOOK.name.equals(sc.name)) {
			shareFBNew();
		}
		if (ShareChange.TWITTER.name.equals(sc.name)) {
			shareTW(false);
		}
		if (ShareChange.WECHAT.name.equals(sc.name)) {
			shareWechat();
		}
		if (ShareChange.WEIBO.name.equals(sc.name)) {
			shareWeibo();
		}
		// The KAKAO entry uses the system chooser flow in shareImage rather than a dedicated SDK.
		if (ShareChange.KAKAO.name.equals(sc.name)) {
			shareImage(shareBitmap);
		}
		if (ShareChange.EMAIL.name.equals(sc.name)) {
			String title = ctx.getString(R.string.email_project_main);
			// With enableCSV, the email includes data records for the member and the types passed
			// to showPop. Otherwise only the bitmap is emailed.
			if (enableCSV) {
				ShareDataUtil.SharedByEmailData(memberId, shareBitmap, ctx, title, shareEmailType);
			}
			else {
				ShareDataUtil.shareByEmail(shareBitmap, ctx);
			}
		}

		// The dialog closes after any item, including after a share activity has been started.
		dissPop();
	}
	/**
	 * The channel list and the map are reset only when a live bitmap is present. The context is
	 * always nulled.
	 */
	public void clearCache() {
		if (shareBitmap != null && !shareBitmap.isRecycled()) {
			shareBitmap.recycle();
			shareBitmap = null;
			sChange = null;
			map.clear();
		}
		ctx = null;
	}

	@Override
	public void onClick(View v) {

		int viewId = v.getId();
		if (viewId == R.id.btn_facebook) {
			shareFBNew();
		} else if (viewId == R.id.btn_twitter) {
			shareTW(false);
		} else if (viewId == R.id.btn_email) {
			String title = ctx.getString(R.string.email_project_main);
			if (enableCSV) {
				ShareDataUtil.SharedByEmailData(memberId, shareBitmap, ctx, title, shareEmailType);
			}
			else {
				ShareDataUtil.shareByEmail(shareBitmap, ctx);
			}
		} else if (viewId == R.id.btn_cancle) {
			
		} else if (viewId == R.id.btn_wechat) {
			shareWechat();
		} else if (viewId == R.id.btn_weibo) {
			shareWeibo();
		}
		dissPop();
	}

	String picPath;
	/**
	 * Authorizes through the Facebook dialog. When that dialog is dismissed and authorization
	 * succeeded, it starts the share activity with share_type passed as the string "0", whereas
	 * shareFBNew passes the int 0.
	 */
	private void shareFB() {
		if (shareBitmap != null && !shareBitmap.isRecycled()) {
			picPath = saveMyBitmap(shareBitmap);
		}
		String fb_id = ctx.getResources().getString(R.string.fb_app_id);
		String fb_secret = ctx.getResources().getString(R.string.fb_app_secret);
		final Facebook facebook = new Facebook(ctx, fb_id, fb_secret);
		facebook.showAuthorization("publish_stream,publish_checkins")
				.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (facebook.isAuthorized()) {
							Intent intent = new Intent(ctx,
									LShareDialogActivity.class);
							intent.putExtra("share_type", "0");
							intent.putExtra("default_content",
									defaultContent);
							intent.putExtra("share_url",
									picPath);
							ctx.startActivity(intent);
						}

					}
				});
	}
	/**
	 * Reads the Twitter key and secret from the manifest meta-data. Either value falls back to
	 * SConstants when it is null or empty. Because the instance persists, values loaded by an
	 * earlier call stay in place when metaData is null.
	 */
	@SuppressLint("NewApi")
	public void initApiKey() {
		try {
		     ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(
		     		  ctx.getPackageName(), PackageManager.GET_META_DATA);
		     if (appInfo.metaData != null) {
		     TW_API_KEY = appInfo.metaData.getString("TW_API_KEY");
		     TW_API_SECRET = appInfo.metaData.getString("TW_API_SECRET");
		     }
		} catch (NameNotFoundException e) {
		     e.printStackTrace();
		}
		if (null == TW_API_KEY || TW_API_KEY.isEmpty()) {
			TW_API_KEY = SConstants.TW_APP_KEY;
		}
		if (null == TW_API_SECRET || TW_API_SECRET.isEmpty()) {
			TW_API_SECRET = SConstants.TW_APP_SECRET;
		}
		System.out.println("TW_API_KEY: "+TW_API_KEY);
	}

	/**
	 * Saves the bitmap and opens the share activity with its path. If the bitmap is null or
	 * recycled, picPath keeps whatever path an earlier share left there.
	 */
	private void shareFBNew() {
		if (shareBitmap != null && !shareBitmap.isRecycled()) {
			picPath = saveMyBitmap(shareBitmap);
		}
		Intent intent = new Intent(ctx, LShareDialogActivity.class);
		intent.putExtra("share_type", 0);
		intent.putExtra("default_content", defaultContent);
		intent.putExtra("share_url", picPath);
		ctx.startActivity(intent);

	}

	/**
	 * A variant of the web login: it sets the WebViewClient and calls loadUrl from the background
	 * thread, uses the dialog's bottom margin resource, and shows no loading dialog before the
	 * token exchange.
	 */
	private void shareTW2() {
		final SharedPreferences mPrefs = ctx.getSharedPreferences("twitterPrefs", Context.MODE_PRIVATE);
		final WebView twitterSite = new WebView(ctx);
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(TW_API_KEY, TW_API_SECRET);

		if (mPrefs.contains("access_token")) {
			loginAuthorisedUser();
		} 
		else {
			LinearLayout tlayout = new LinearLayout(ctx);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			Resources resources = ctx.getResources();
			lp.leftMargin = resources.getDimensionPixelSize(R.dimen.dialog_left_margin);
			lp.topMargin = resources.getDimensionPixelSize(R.dimen.dialog_top_margin);
			lp.rightMargin = resources.getDimensionPixelSize(R.dimen.dialog_right_margin);
			lp.bottomMargin = resources.getDimensionPixelSize(R.dimen.dialog_bottom_margin);
			tlayout.addView(twitterSite, lp);
			showPopupWindow(tlayout, ctx);

			new Thread() {
				public void run() {					
					try {
						mReqToken = twitter.getOAuthRequestToken("icare-share-01-android:///");										
						final String loginUrl = mReqToken.getAuthenticationURL();
						twitterSite.setWebViewClient(new WebViewClient() {
							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url) {
								boolean stopHandling = false;
								if (url != null && url.startsWith("icare-share-01-android:///")) {
									String oauthVerifier = Uri.parse(url).getQueryParameter("oauth_verifier");
									twitterSite.setWebViewClient(null);
									dismissPopupWindow();
									authoriseNewUser(oauthVerifier);
									stopHandling = true;
								}
								return stopHandling;
							}
						});
						twitterSite.loadUrl(loginUrl);
					} catch (TwitterException e) {
						e.printStackTrace();
					}					
				}
			}.start();			
		}
	}
	/**
	 * Reuses the stored token unless relogin is true. Otherwise it shows the login WebView,
	 * fetches a request token on a background thread because the call goes over the network, and
	 * loads the login URL on the UI thread. The casts to Activity require ctx to be an Activity.
	 */
	public void shareTW(boolean relogin) {
		final SharedPreferences mPrefs = ctx.getSharedPreferences("twitterPrefs", Context.MODE_PRIVATE);
		final WebView twitterSite = new WebView(ctx);
		final ProgressBar progressBar = new ProgressBar(ctx);
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(TW_API_KEY, TW_API_SECRET);
		Log.i("emmm", "key = "+TW_API_KEY);
		// For example, if the preferences hold access_token and relogin is false, the web login is
		// skipped and the saved token goes straight to the share activity.
		if (mPrefs.contains("access_token")&&!relogin) {
			loginAuthorisedUser();
		} 
		else {
			LinearLayout tlayout = new LinearLayout(ctx);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			Resources resources = ctx.getResources();
			lp.leftMargin = resources.getDimensionPixelSize(R.dimen.dialog_left_margin);
			lp.topMargin = resources.getDimensionPixelSize(R.dimen.dialog_top_margin);
			lp.rightMargin = resources.getDimensionPixelSize(R.dimen.dialog_right_margin);
			lp.bottomMargin = 0;
			tlayout.addView(twitterSite, lp);			
			
			
			// The client is installed before the dialog opens and the URL loads, so the first
			// redirect to the callback scheme is caught.
			twitterSite.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean stopHandling = false;
				
					if (url != null && url.startsWith("icare-share-01-android:///")) {
						String oauthVerifier = Uri.parse(url).getQueryParameter("oauth_verifier");
						// Detaching the client stops later loads from running the token exchange a
						// second time.
						twitterSite.setWebViewClient(null);
						dismissPopupWindow();
						showLoading();
						authoriseNewUser(oauthVerifier);
						stopHandling = true;
						
					}

					return stopHandling;
				}
			});
			
			showPopupWindow(tlayout, ctx);
			new Thread() {
				public void run() {					
					try {
						mReqToken = twitter.getOAuthRequestToken("icare-share-01-android:///");										
						final String loginUrl = mReqToken.getAuthenticationURL();
						((Activity) ctx).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								twitterSite.loadUrl(loginUrl);								
							}
						});
					} catch (TwitterException e) {
						// On failure, the login dialog is closed and an error toast is shown on
						// the UI thread.
						e.printStackTrace();
						((Activity) ctx).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissPopupWindow();
								Toast.makeText(ctx, "Error!", Toast.LENGTH_SHORT).show();
							}
						});
					}					
				}
			}.start();
		}
	}
	/**
	 * Closes the login dialog only if it is showing, and ignores any exception from dismiss.
	 */
	protected void dismissPopupWindow() {
		if (logindialog != null && logindialog.isShowing()) {
			try {
				logindialog.dismiss();
			} catch (Exception e) {
			}
		}		
	}
	
	/**
	 * Closes any earlier login dialog first, because the field keeps only the newest reference.
	 */
	protected void showPopupWindow(View view, Context ctx) {
		dismissPopupWindow();
		logindialog = new Dialog(ctx, R.style.dialog);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			    LinearLayout.LayoutParams.MATCH_PARENT);
		logindialog.setContentView(view, layoutParams);
		logindialog.show();
	}
	
	/**
	 * Creates a new dialog on every call and overwrites the field, so dismissLoading reaches only
	 * the latest one.
	 */
	public void showLoading() {
		loadingdialog = new Dialog(ctx, R.style.dialog);		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			    LinearLayout.LayoutParams.MATCH_PARENT);
		final View view = LinearLayout.inflate(ctx, R.layout.dialog_loading, null);
		loadingdialog.setContentView(view, layoutParams);
		loadingdialog.show();
	}
		
	public void dismissLoading() {
		if (loadingdialog != null && loadingdialog.isShowing()) {
			try {
				loadingdialog.dismiss();
			} catch (Exception e) {
			}
		}		
	}

	/**
	 * A message with what equal to 1 restarts the Twitter share without forcing a new login. Other
	 * values are ignored.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				shareTW(false);
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Closes the dialog, saves the bitmap and sends an image message that references the saved
	 * path, plus a thumbnail. shareBitmap must not be null, because its size is read directly.
	 */
	private void shareWechat() {
		dissPop();
		if (shareBitmap != null && !shareBitmap.isRecycled()) {
			picPath = saveMyBitmap(shareBitmap);
		}
		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(picPath);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		int width = shareBitmap.getWidth();
		int height = shareBitmap.getHeight();
		int tWidth, tHeight;
		// For example, a 1080×1920 bitmap gives tWidth 200 and tHeight 1920*200/1080 = 355 after
		// integer division. A 150×300 bitmap keeps its size.
		if (width > 200) {
			tWidth = 200;
			tHeight = height * 200 / width;
		} else {
			tWidth = width;
			tHeight = height;
		}
		Bitmap thumbBmp = ThumbnailUtils.extractThumbnail(shareBitmap, tWidth,
				tHeight);
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		// Posts to the timeline scene instead of a single chat.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;

		api.sendReq(req);
	}
	/**
	 * Makes a transaction id from the type followed by the current millisecond count, such as
	 * "img" plus digits. A null type gives the digits alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	Weibo weibo;
	
	/**
	 * Request code for the Weibo share activity. The calling activity receives the result.
	 */
	private final int REQUEST_WEIBO = 1;
	/**
	 * Saves the bitmap and authorizes with Weibo. On success it starts the share activity for a
	 * result, which requires ctx to be an Activity. Errors and cancellation only show a toast.
	 */
	private void shareWeibo() {
		if (shareBitmap != null && !shareBitmap.isRecycled()) {
			picPath = saveMyBitmap(shareBitmap);
		}

		weibo.authorize(ctx, new WeiboAuthListener() {

			@Override
			public void onComplete(Bundle values) {
				Intent intent = new Intent(ctx, LifesenseWeiboDialogActivity.class);
				intent.putExtra("sharePath", picPath);
				intent.putExtra("default_content", defaultContent);
				((Activity) ctx).startActivityForResult(intent, REQUEST_WEIBO);
			}

			@Override
			public void onError(WeiboDialogError e) {
				Toast.makeText(ctx, "Error!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				Toast.makeText(ctx, "Cancel!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onWeiboException(WeiboException e) {
				Toast.makeText(ctx, "WeiboException!", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}
	
	/**
	 * Writes the bitmap as a PNG named big.png in a csv folder at the external storage root. Every
	 * channel uses this single file, so each save replaces the previous image. mkdir creates only
	 * the last folder level.
	 */
	private String saveMyBitmap(Bitmap mBitmap) {
		StorageDirectory = Environment.getExternalStorageDirectory();
		newPath = StorageDirectory.getAbsolutePath() + "/"+"csv";
		File dir = new File(newPath);
		if (!dir.exists()) {
			dir.mkdir();
		}
		String url = newPath + "/big.png";
		Log.i("Blo", "newPath=" + url);
		File f = new File(url.trim());
		try {
			f.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Callers get the same path whether or not the file could be opened for writing.
			return url;
		}
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {

		}
		return url;
	}

	/**
	 * Closes the share dialog. Both click handlers call it after dispatching, and shareWechat
	 * calls it before sending.
	 */
	public void dissPop() {
		shareDialog.cancel();
	}
	/**
	 * Set by getInstance. The default text is derived from the same value when getInstance passes
	 * it to getShareDefaultContent.
	 */
	int shareType;
	
	/**
	 * Picks the default share text for a type code. Codes outside 0 to 7 leave the local text
	 * unchanged.
	 */
	private String getShareDefaultContent(int type) {
		String defaultContent = "";
		switch (type) {
		case 0:
			defaultContent = ctx.getString(R.string.email_project_main);
			break;
		case 1:
			defaultContent = ctx.getString(R.string.email_project_weight);
			break;
		case 2:
			defaultContent = ctx.getString(R.string.email_project_fat);
			break;
		case 3:
			defaultContent = ctx.getString(R.string.email_project_blood);
			break;
		case 4:
			defaultContent = ctx.getString(R.string.email_project_pede);
			break;
		case 5:
			defaultContent = ctx.getString(R.string.email_project_weight);
			break;
		case 6:
			defaultContent = ctx.getString(R.string.email_project_heigt);
			break;
		case 7:
			defaultContent = ctx.getString(R.string.email_project_bmi);
			break;
		default:
			break;
		}
		return defaultContent;
	}
	private Twitter twitter;

	/**
	 * Sends the saved token and secret with share_type 1, the description "photo", the image path
	 * and the default text to the share activity.
	 */
	private void loginAuthorisedUser() {
		if (shareBitmap != null && !shareBitmap.isRecycled()) {
			picPath = saveMyBitmap(shareBitmap);
		}

		SharedPreferences mPrefs = ctx.getSharedPreferences("twitterPrefs",
				Context.MODE_PRIVATE);
		String token = mPrefs.getString("access_token", null);
		String secret = mPrefs.getString("token_secret", null);

		Intent intent = new Intent(ctx, LShareDialogActivity.class);
		intent.putExtra("share_type", 1);

		intent.putExtra("access_token", token);
		intent.putExtra("token_secret", secret);
		intent.putExtra("share_url", picPath);
		intent.putExtra("description", "photo");

		intent.putExtra("default_content", defaultContent);
		ctx.startActivity(intent);
	}

	/**
	 * Runs on a background thread because the token exchange goes over the network. If any step
	 * fails, the loading dialog is closed and an error toast is shown on the UI thread.
	 */
	protected void authoriseNewUser(final String oauthVerifier) {
		new Thread(new Runnable() {
			public void run() {
				try {
					if (shareBitmap != null && !shareBitmap.isRecycled()) {
						picPath = saveMyBitmap(shareBitmap);
					}
					// Relies on mReqToken having been stored by the same login flow that produced
					// this verifier.
					AccessToken at = twitter.getOAuthAccessToken(mReqToken,oauthVerifier);
					twitter.setOAuthAccessToken(at);
					
					saveAccessToken(at);
					
					Intent intent = new Intent(ctx,LShareDialogActivity.class);
					intent.putExtra("share_type", 1);
					intent.putExtra("access_token",	twitter.getOAuthAccessToken().getToken());
					intent.putExtra("token_secret",twitter.getOAuthAccessToken().getTokenSecret());
					intent.putExtra("share_url", picPath);
					intent.putExtra("description","photo");
					intent.putExtra("default_content",defaultContent);
					ctx.startActivity(intent);
					
					dismissLoading();
					
				} catch (Exception e) {
					e.printStackTrace();
					((Activity) ctx).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissLoading();
							Toast.makeText(ctx, "Error!", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * commit writes the preferences synchronously. The keys must match the ones shareTW and
	 * loginAuthorisedUser read.
	 */
	private void saveAccessToken(AccessToken at) {
		String token = at.getToken();
		String secret = at.getTokenSecret();
		
		final SharedPreferences mPrefs = ctx.getSharedPreferences("twitterPrefs",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString("access_token", token);
		editor.putString("token_secret", secret);
		editor.commit();
	}

	/**
	 * False unless setEnableCSV is called. Because the instance is shared, the flag carries over
	 * between getInstance calls.
	 */
	private boolean enableCSV = false;

	public void setEnableCSV(boolean enable) {
		this.enableCSV = enable;
	}
	
	/**
	 * Passes resource id 0 because getView inflates its own item layout. convertView is not
	 * reused, so each call inflates a new view.
	 */
	class ShareItemAdapter extends ArrayAdapter<ShareChange>{

		public ShareItemAdapter(Context context, List<ShareChange> objects) {
			super(context, 0, objects);
		}
		@Override
		public View getView(int position,View convertView, ViewGroup parent) {
			View ret = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_menu_categories, null);
			TextView name = (TextView)ret.findViewById(R.id.gimc_tv);
			ImageView img = (ImageView)ret.findViewById(R.id.gimc_image);
			
			ShareChange item = getItem(position);
			name.setText(item.name);
			img.setImageResource(item.imgId);
			
			return ret;
		}
	}
	
	void shareKakao() {
		
	}
	
	/**
	 * Saves the bitmap as a JPEG under SEtemp/Photo, has the media scanner index it, then opens a
	 * chooser limited to the listed packages. If the write fails, it logs the error and returns
	 * without sharing.
	 */
	public void shareImage(Bitmap bmp) {
		Bitmap bm = bmp;
		
		// The file name comes from this second-level timestamp, so two shares in the same second
		// reuse one file name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
        Date date = new Date(); 
        String strTime = dateFormat.format(date);

        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
		File dir = new File(sdcard + "/SEtemp/Photo");
		dir.mkdirs();

		String path = sdcard + "/SEtemp/Photo/" + strTime + ".jpg";

		try {
			FileOutputStream fos = new FileOutputStream(path);
			bm.compress(CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			Log.d("shared image", e.getMessage().toString());
			return;
		}

		// Requests a media scan so the new file is indexed before it is shared.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.parse("file://" + path);
		intent.setData(uri);
		ctx.sendBroadcast(intent);

		Intent sendIntent = new Intent(Intent.ACTION_SEND);

		sendIntent.putExtra(Intent.EXTRA_STREAM,
				Uri.parse("file://" + path));
		sendIntent.setType("image/*");

		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		List<ResolveInfo> resInfo = ctx.getPackageManager()
				.queryIntentActivities(sendIntent, 0);
		// Builds one explicit send intent for each resolved package and keeps it only if the
		// package is on the list.
		for (ResolveInfo info : resInfo) {
			String packageName = info.activityInfo.packageName;

			Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
			targetedShareIntent.setType("image/*");
			targetedShareIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.parse("file://" + path));
			targetedShareIntent.setPackage(packageName);

			// only offer the mail and KakaoTalk apps, never MMS
			if ((packageName.equals("com.google.android.gm")
					|| packageName.equals("com.kakao.talk")
					|| packageName.equals("com.lge.email")
					|| packageName.equals("com.nhn.android.mail"))
					&& !(packageName.equals("com.android.mms"))) {
				targetedShareIntents.add(targetedShareIntent);
			}
		}

		// Nothing is shared when none of the listed apps is installed. The first
		// match becomes the chooser's main intent, and the rest are offered as extra choices.
		if (targetedShareIntents.isEmpty()) {
			return;
		}
		Intent chooserIntent = Intent.createChooser(
				targetedShareIntents.remove(0), "Select App");
		// The remaining matches must be passed as a Parcelable array for EXTRA_INITIAL_INTENTS.
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				targetedShareIntents
						.toArray(new Parcelable[] {}));
		ctx.startActivity(chooserIntent);
	}
	
}
