/*
 * Lets the user edit a caption and post it with a picture to Facebook or Twitter, then closes.
 * onCreate reads the share type, picture path and default text from the starting intent and wires
 * the two buttons. onClick passes the edited text to shareFacebook or shareTwitter by type, and a
 * completed post ends in done, which toasts the outcome and finishes.
 */
package com.velrotro.lifesense.sdk.widget.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import api.Facebook;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.sdk.util.SConstants;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Share screen started by ShareFactory: shows the picture at "share_url" with the editable
 * "default_content" text and posts both on Share. "share_type" 0 posts through Facebook (signing in
 * first), 1 through Twitter with the "access_token"/"token_secret" ShareFactory passes. It then finishes.
 */
public class LShareDialogActivity extends Activity implements OnClickListener {

	/**
	 * 0 selects Facebook and 1 Twitter; onClick treats every value other than 1 as Facebook.
	 */
	private int shareType;
	private String picPath;
	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lsharedialogactivity);
		Bundle extras = getIntent().getExtras();
		// shareFB passes the type as the string "0", the other callers as an int.
		Object type = extras == null ? null : extras.get("share_type");
		// Going through toString accepts both the int and the string form; a missing extra, or no
		// extras at all, defaults to 0, Facebook.
		shareType = type == null ? 0 : Integer.parseInt(type.toString());
		picPath = getIntent().getStringExtra("share_url");
		etContent = (EditText) findViewById(R.id.stubs_share_text);
		etContent.setText(getIntent().getStringExtra("default_content"));
		// With no picture path the image view is left as the layout sets it.
		if (!TextUtils.isEmpty(picPath)) {
			((ImageView) findViewById(R.id.stubs_share_image)).setImageBitmap(BitmapFactory.decodeFile(picPath));
		}
		findViewById(R.id.stubs_share_cancel).setOnClickListener(this);
		findViewById(R.id.stubs_share_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click that is not Cancel comes from Send, the only other view given this listener.
		if (v.getId() == R.id.stubs_share_cancel) {
			finish();
		} else if (shareType == 1) {
			shareTwitter(etContent.getText().toString());
		} else {
			shareFacebook(etContent.getText().toString());
		}
	}

	private void shareFacebook(final String content) {
		final Facebook facebook = new Facebook(this, getString(R.string.fb_app_id), getString(R.string.fb_app_secret));
		// Publishing waits until the sign-in dialog is dismissed; if authorization did not succeed
		// the screen closes without a toast.
		facebook.showAuthorization("publish_stream,publish_checkins").setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (facebook.isAuthorized()) {
					done(facebook.publish(content, picPath));
				} else {
					finish();
				}
			}
		});
	}

	private void shareTwitter(final String content) {
		String key = SConstants.TW_APP_KEY, secret = SConstants.TW_APP_SECRET;
		try {
			// A key and secret from the app's manifest metadata replace the built-in ones when
			// TW_API_KEY is set; a failed lookup keeps the defaults.
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && !TextUtils.isEmpty(info.metaData.getString("TW_API_KEY"))) {
				key = info.metaData.getString("TW_API_KEY");
				secret = info.metaData.getString("TW_API_SECRET");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		final Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(key, secret);
		twitter.setOAuthAccessToken(new AccessToken(getIntent().getStringExtra("access_token"), getIntent().getStringExtra("token_secret")));
		// updateStatus does network I/O, so it runs on a worker thread; the result is handed back
		// through runOnUiThread because done shows a Toast and finishes the activity.
		new Thread() {
			public void run() {
				boolean ok;
				try {
					StatusUpdate status = new StatusUpdate(content);
					if (!TextUtils.isEmpty(picPath)) {
						status.setMedia(new File(picPath));
					}
					twitter.updateStatus(status);
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
					ok = false;
				}
				// ok is assigned in both branches, so a final copy is needed for the inner
				// Runnable.
				final boolean result = ok;
				runOnUiThread(new Runnable() {
					public void run() {
						done(result);
					}
				});
			}
		}.start();
	}

	private void done(boolean ok) {
		Toast.makeText(this, ok ? R.string.share_success : R.string.stubs_share_failed, Toast.LENGTH_SHORT).show();
		finish();
	}
}
