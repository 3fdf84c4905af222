package com.velrotro.lifesense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import com.velrotro.lifesense.sdk.util.DataSource;
import com.velrotro.lifesense.sdk.util.MD5Util;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.sdk.util.UUIDGenerator;
import com.velrotro.lifesense.utils.SDKInitUtil;

import com.xtremeprog.sdk.ble.BleService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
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
	private static final List<ActivityController<? extends Activity>> singleTasks = new ArrayList<>();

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
		accountOnServer(email, password, memberName, 1, "1985-06-15", 1.75, 70);
	}

	/** The same with the member's sex, birthday, height (m) and weight (kg) given; returns the member's id. */
	public static String accountOnServer(String email, String password, String memberName, int sex, String birthday,
			double height, double weight) {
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
		member.setSex(sex);
		member.setBirthday(birthday);
		member.setHeight(height);
		member.setWeight(weight);
		((A2NetworkService) NetworkServiceManager.getService(HardwareVersion.A2, ctx)).signUpFamily(family, member);
		boolean done = waitFor(() -> !answers.isEmpty());
		EventManager.getInstance(ctx).unRegeditResponse(listener);
		if (!done || ((NetEvent) answers.get(0)).getResponseObject().getResponseCode() != 200) {
			throw new AssertionError("sign-up on the server failed");
		}
		return member.getMemberId();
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

	/**
	 * Creates, starts and resumes the activity that the intent names, as Android would: one that the
	 * manifest launches singleTask and that still runs gets the intent and comes back instead.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		Application app = RuntimeEnvironment.getApplication();
		boolean singleTask = app.getPackageManager().resolveActivity(intent, 0).activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
		singleTasks.removeIf(c -> c.get().getApplication() != app || c.get().isFinishing());
		for (ActivityController<? extends Activity> c : singleTasks)
			if (singleTask && c.get().getClass() == cls)
				return (T) c.pause().stop().restart().newIntent(intent).resume().get(); // left behind, it comes back
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		if (singleTask)
			singleTasks.add(c);
		return c.get();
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

	/** An account made as accountOnServer does, in the units the app's sign-up gives a new family (kg, m, mmHg). */
	public static void accountInMetricUnits(String email, String password, String memberName) throws Exception {
		accountOnServer(email, password, memberName);
		otherPhonePost(email, password, "/datacenter/family_account_service/updateAccount",
				"{\"weightUnit\":\"kg\",\"heightUnit\":\"m\",\"bpUnit\":\"mmHg\"}");
	}

	/** Logs in as logIn does and waits until the dashboard shows its cards. */
	public static MainPageActivity logInToDashboard(String email, String password) throws Exception {
		MainPageActivity main = logIn(email, password);
		assertTrue(until(() -> ((LinearLayout) main.findViewById(R.id.main_fragment_linear_layout)).getChildCount() > 0));
		return main;
	}

	/** accountInMetricUnits, then logInToDashboard. */
	public static MainPageActivity family(String email, String password, String memberName) throws Exception {
		accountInMetricUnits(email, password, memberName);
		return logInToDashboard(email, password);
	}

	/** Waits as waitFor does, letting the main looper's clock run 100 ms a round (for the app's delayed messages). */
	public static boolean until(Callable<Boolean> condition) {
		return until(100, condition);
	}

	public static boolean until(long stepMillis, Callable<Boolean> condition) {
		return waitFor(() -> {
			advance(stepMillis);
			return condition.call();
		});
	}

	/** Lets answers and delayed messages of a few rounds arrive. */
	public static void pump() {
		for (int i = 0; i < 3; i++) {
			settle(100);
			advance(200);
		}
	}

	/** The member the app has chosen for the logged-in family. */
	public static String currentMemberId() {
		SharePreUtil sp = new SharePreUtil(RuntimeEnvironment.getApplication());
		return sp.getMemberId(sp.getFamilyId());
	}

	/** The texts of the latest dialog if it is showing, else "". */
	public static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
	}

	/** The button of the latest dialog, an AlertDialog (DialogInterface.BUTTON_POSITIVE etc.). */
	public static android.widget.Button dialogButton(int which) {
		return ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the list's item at the position and lets the main looper run. */
	public static void tapItem(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		waitFor(() -> true);
	}

	/** The next started activity, which must be the given one. */
	public static Intent started(Class<?> cls) {
		final Intent[] next = new Intent[1];
		assertTrue(cls.getSimpleName() + " not opened", waitFor(() -> (next[0] = nextStarted()) != null));
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** A touch event sent to the view, timed now on the main looper's clock. */
	public static void touch(View v, int action, float x, float y) {
		touchAt(SystemClock.uptimeMillis(), v, action, x, y);
	}

	public static void touchAt(long time, View v, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** The number pickers under a view, in layout order. */
	public static void numberPickers(View v, List<NumberPicker> out) {
		if (v instanceof NumberPicker) {
			out.add((NumberPicker) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				numberPickers(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The first view under (or being) the given one of this class, or null. */
	public static <T> T find(View view, Class<T> cls) {
		if (cls.isInstance(view)) {
			return cls.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T t = find(((ViewGroup) view).getChildAt(i), cls);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	// ---- the stand-in server as another phone of the family sees it, over plain HTTP

	/** Another phone logs in on the server; returns its session cookie. */
	public static String otherPhoneLogIn(String email, String password) throws Exception {
		HttpURLConnection c = connect(null, "/datacenter/family_account_service/login?username="
				+ URLEncoder.encode(email, "UTF-8") + "&password=" + new MD5Util().getMD5ofStr(password)
				+ "&mobileId=other-phone&carrier=0", null);
		assertEquals(200, JsonParser.parseString(answer(c)).getAsJsonObject().get("responseCode").getAsInt());
		return c.getHeaderField("Set-Cookie").split(";")[0];
	}

	/** A request of another phone (POST when there is a body, cookie may be null); returns the server's answer. */
	public static String otherPhone(String cookie, String path, String body) throws Exception {
		return answer(connect(cookie, path, body));
	}

	/** otherPhone in a session of its own, the answer as JSON. */
	public static JsonObject otherPhoneCall(String email, String password, String path, String body) throws Exception {
		return JsonParser.parseString(otherPhone(otherPhoneLogIn(email, password), path, body)).getAsJsonObject();
	}

	/** otherPhoneCall, which the server must answer with 200. */
	public static void otherPhonePost(String email, String password, String path, String body) throws Exception {
		assertEquals(200, otherPhoneCall(email, password, path, body).get("responseCode").getAsInt());
	}

	/** All the family holds on the server. */
	public static JsonObject otherPhoneDownload(String email, String password) throws Exception {
		return otherPhoneCall(email, password, "/datacenter/syncdata_service/updateDownload?ts=0", null);
	}

	/** A member added to the family on another phone, with the app's own save-member request; returns its id. */
	public static String otherPhoneMember(String email, String password, String name, int sex, String birthday,
			double height, double weight) throws Exception {
		LMemberInfo m = new LMemberInfo();
		m.setMemberId(UUIDGenerator.getUUID());
		m.setFamilyId(otherPhoneDownload(email, password).getAsJsonObject("familyAccount").get("id").getAsString());
		m.setName(name);
		m.setSex(sex);
		m.setBirthday(birthday);
		m.setHeight(height);
		m.setWeight(weight);
		m.setUpdateTime(String.valueOf(System.currentTimeMillis()));
		otherPhonePost(email, password, "/datacenter/member_service/saveMember",
				DataSource.buildSaveMember(RuntimeEnvironment.getApplication(), m, false));
		return m.getMemberId();
	}

	private static HttpURLConnection connect(String cookie, String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("datacenter.base.url") + path).openConnection();
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "application/json");
			OutputStream out = c.getOutputStream();
			out.write(body.getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		return c;
	}

	private static String answer(HttpURLConnection c) throws Exception {
		InputStream in = c.getInputStream();
		String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		return s;
	}
}
