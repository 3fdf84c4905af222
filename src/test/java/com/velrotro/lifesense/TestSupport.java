package com.velrotro.lifesense;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.widget.EditText;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.LoginActivity;
import com.velrotro.lifesense.activity.MainPageActivity;
import com.velrotro.lifesense.sdk.database.vo.LFamilyInfo;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.enums.HardwareVersion;
import com.velrotro.lifesense.sdk.network.NetworkServiceManager;
import com.velrotro.lifesense.sdk.network.event.Event;
import com.velrotro.lifesense.sdk.network.event.EventListener;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.network.event.NetEvent;
import com.velrotro.lifesense.sdk.network.impl.A2NetworkService;
import com.velrotro.lifesense.sdk.util.MD5Util;
import com.velrotro.lifesense.sdk.util.UUIDGenerator;
import com.velrotro.lifesense.utils.SDKInitUtil;

import com.xtremeprog.sdk.ble.BleService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.datacenter.DatacenterServer;

/** Shared test plumbing: the stand-in server, waiting on the main looper, following started activities. */
public final class TestSupport {
	private static DatacenterServer server;
	private static String serverUrl;
	private static Application tracked;

	private TestSupport() {
	}

	/**
	 * One stand-in datacenter per test JVM and sandbox (the app reaches it through the datacenter.base.url setting),
	 * and the host's parts that Robolectric leaves out: the running-task list kept on the resumed
	 * activity, and the BLE service created when the app binds it, as Android does.
	 */
	public static synchronized DatacenterServer server() {
		if (server == null) {
			try {
				server = new DatacenterServer();
				serverUrl = "http://127.0.0.1:" + server.start(0);
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
		}
		// a test class with another Robolectric config runs in its own sandbox with its own server,
		// but the setting is the JVM's: it is pointed at this sandbox's server again
		System.setProperty("datacenter.base.url", serverUrl);
		trackTopActivity();
		return server;
	}

	/**
	 * A family account on the stand-in server (one adult member of the given name), made with the
	 * app's own sign-up request, as another phone would have made it.
	 */
	public static void accountOnServer(String email, String password, String memberName) {
		server();
		SDKInitUtil.init();
		final List<Event> answers = new ArrayList<Event>();
		EventListener listener = new EventListener() {
			public boolean onEventExcuse(Event event) {
				answers.add(event);
				return false;
			}
		};
		Context ctx = RuntimeEnvironment.getApplication();
		EventManager.getInstance(ctx).regeditResponse(listener, "REQUEST_REGISTERFAMILYACCOUNT");
		String familyId = UUIDGenerator.getUUID();
		LFamilyInfo family = new LFamilyInfo();
		family.setFamilyId(familyId);
		family.setUsername(email);
		family.setPassword(new MD5Util().getMD5ofStr(password));
		LMemberInfo member = new LMemberInfo();
		member.setMemberId(UUIDGenerator.getUUID());
		member.setFamilyId(familyId);
		member.setName(memberName);
		member.setSex(1);
		member.setBirthday("1985-06-15");
		member.setHeight(1.75);
		member.setWeight(70);
		((A2NetworkService) NetworkServiceManager.getService(HardwareVersion.A2, ctx)).signUpFamily(family, member);
		boolean done = waitFor(() -> !answers.isEmpty());
		EventManager.getInstance(ctx).unRegeditResponse(listener);
		if (!done || ((NetEvent) answers.get(0)).getResponseObject().getResponseCode() != 200) {
			throw new AssertionError("sign-up on the server failed");
		}
	}

	/** Logs in on the login screen as a user would and returns the dashboard it opens. */
	public static MainPageActivity logIn(String email, String password) throws Exception {
		server();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText(email);
		((EditText) login.findViewById(R.id.et_psw)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		final Intent[] next = new Intent[1];
		if (!waitFor(() -> (next[0] = nextStarted()) != null)) {
			throw new AssertionError("log-in opened no screen");
		}
		return open(next[0]);
	}

	/** Runs the main looper (and real time, for Volley's threads) until the condition holds or 10 s pass. */
	public static boolean waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return true;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return false;
	}

	private static void trackTopActivity() {
		final Application app = RuntimeEnvironment.getApplication();
		if (tracked == app) {
			return;
		}
		tracked = app;
		SDKInitUtil.init(); // the app started before server() made the setting
		BleService ble = Robolectric.buildService(BleService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
				ble.onBind(null));
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity activity) {
				ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
				task.topActivity = activity.getComponentName();
				shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
						.setTasks(Collections.singletonList(task));
			}

			public void onActivityCreated(Activity activity, Bundle state) {
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/** Runs the main looper for this much real time, so answers from Volley's threads arrive. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() >= end);
	}

	/** Lets delayed main-looper messages (timers, animations) run. */
	public static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The next activity the app started, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Creates, starts and resumes the activity that the intent names, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The texts of the visible TextViews (buttons included) under a view, one a line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence t = ((TextView) view).getText();
			CharSequence h = ((TextView) view).getHint();
			if (t != null && t.length() > 0) {
				out.append(t).append('\n');
			} else if (h != null && h.length() > 0) {
				out.append('[').append(h).append("]\n");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Draws the activity's window into a PNG (needs @GraphicsMode(NATIVE)). */
	public static File screenshot(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		int w = decor.getWidth() > 0 ? decor.getWidth() : 480;
		int h = decor.getHeight() > 0 ? decor.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target", name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
