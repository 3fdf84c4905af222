// Stand-in for the Facebook SDK client (api.Facebook). A test sets the account with
// setAuthUser(userId, token); showAuthorization() returns a dialog that closes on the main looper,
// authorised with that account, or cancelled when none is set. publish() keeps each post, read back
// with getPublished().
package api;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Facebook {
	private static String authUserId, authToken;
	private static final List<Post> posts = new ArrayList<Post>();

	private final Context context;
	private final String appId, appSecret;
	private String userId, accessToken;

	public Facebook(Context context, String appId, String appSecret) {
		this.context = context;
		this.appId = appId;
		this.appSecret = appSecret;
	}

	public static void setAuthUser(String userId, String accessToken) {
		authUserId = userId;
		authToken = accessToken;
	}

	public Dialog showAuthorization(final String permissions) {
		final Dialog dialog = new Dialog(context);
		TextView tv = new TextView(context);
		tv.setText("Facebook: " + permissions);
		dialog.setContentView(tv);
		dialog.show();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (authToken == null) {
					dialog.cancel();
				} else {
					userId = authUserId;
					accessToken = authToken;
					dialog.dismiss();
				}
			}
		});
		return dialog;
	}

	public boolean isAuthorized() {
		return accessToken != null;
	}

	/** Posts a message with an optional photo as the authorised user; false when not authorised. */
	public boolean publish(String message, String picPath) {
		if (accessToken == null)
			return false;
		synchronized (posts) {
			posts.add(new Post(userId, message, picPath));
		}
		return true;
	}

	public static List<Post> getPublished() {
		synchronized (posts) {
			return new ArrayList<Post>(posts);
		}
	}

	public static void clear() {
		synchronized (posts) {
			posts.clear();
		}
		authUserId = authToken = null;
	}

	public static class Post {
		public final String userId, message, picPath;

		Post(String userId, String message, String picPath) {
			this.userId = userId;
			this.message = message;
			this.picPath = picPath;
		}
	}
}
