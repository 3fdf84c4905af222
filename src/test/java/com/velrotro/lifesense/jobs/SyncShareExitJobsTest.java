/*
 * Robolectric tests that drive the logged-in app against local HTTP servers and recording SDK
 * classes. They check that the background service uploads, downloads and stores news, and recovers
 * after a 401. They cover sharing screens to Twitter, Facebook, e-mail, WeChat and Weibo, pushing
 * today's records to Google Fit and Samsung Health on pause, MyFitnessPal posting only newer
 * weights, and exit or locale change stopping the service. Static state is either reset by the
 * test that sets it (share targets, system property, MyFitnessPal user) or kept on purpose (the
 * single Twitter server). Private helpers find views by text, tap share targets, drain the
 * started-service queue and build weight records.
 */
package com.velrotro.lifesense.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import api.Facebook;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.TestSupport;
import android.app.Activity;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.velrotro.lifesense.activity.datadetail.SportActivity;
import com.velrotro.lifesense.activity.share.ShareMainActivity;
import com.velrotro.lifesense.sdk.util.SConstants.ShareChange;
import com.velrotro.lifesense.sdk.widget.share.LifesenseWeiboDialogActivity;
import com.velrotro.lifesense.sdk.widget.share.ShareFactory;
import com.weibo.sdk.android.Weibo;
import com.google.gson.JsonObject;
import com.myfitnesspal.android.sdk.MyFitnessPal;
import com.velrotro.lifesense.sdk.widget.share.MyfitnesspalModel;
import com.velrotro.lifesense.customviews.NonShrinkableGrid;
import com.velrotro.lifesense.sdk.widget.share.LShareDialogActivity;
import com.velrotro.lifesense.activity.MainPageActivity;
import com.velrotro.lifesense.activity.setting.SettingActivity;
import com.google.android.gms.fitness.HistoryApi;
import com.google.android.gms.fitness.SessionsApi;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.velrotro.lifesense.sdk.database.dao.LBloodPressureInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LHealthNewsDao;
import com.velrotro.lifesense.sdk.database.dao.LSportInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LBloodPressureInfo;
import com.velrotro.lifesense.sdk.database.vo.LSportInfo;
import com.velrotro.lifesense.sdk.database.dao.LWeightInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LHealthNews;
import com.velrotro.lifesense.sdk.database.vo.LWeightInfo;
import com.velrotro.lifesense.sdk.network.NetworkBackgroundService;
import com.velrotro.lifesense.sdk.util.DataSource;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.sdk.util.UUIDGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.datacenter.DatacenterServer;
import standin.myfitnesspal.MfpApiServer;
import standin.twitter.TwitterServer;

/**
 * Each test logs in its own account, so records left from another test do not match its member id.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncShareExitJobsTest {

	/**
	 * The local weight is marked pending and a second weight is saved by another client, so one
	 * sync round must push, pull and fetch news before the wait succeeds.
	 */
	@Test
	public void backgroundSyncUploadsDownloadsStoresNewsAndReplaysAfter401() throws Exception {
		DatacenterServer server = TestSupport.server();
		TestSupport.accountOnServer("sync-bg@example.org", "secret1", "Lena");
		server.addHealthNews("Walk after meals", "http://news.example.org/walk", "sport");
		MainPageActivity main = TestSupport.logIn("sync-bg@example.org", "secret1");
		Application app = RuntimeEnvironment.getApplication();
		// Read before the service is built, so the service gets the same intent the app used to
		// start it.
		Intent started = startedService(NetworkBackgroundService.class);
		SharePreUtil sp = new SharePreUtil(app);
		// The member id of the logged-in family, used so the new records belong to the account
		// being synced.
		String memberId = sp.getMemberId(sp.getFamilyId());

		LWeightInfo local = weight(memberId, sp.getFamilyId(), 72.5, "2024-03-01 08:00:00");
		// A value of 1 marks the record as not yet uploaded; the wait below expects it back at 0
		// after the service pushes it.
		local.setPendingSync(1);
		LWeightInfoDao.getInstance().add(local);
		// A fresh id lets the test find exactly this download in the local database.
		String other = UUIDGenerator.getUUID();
		String cookie = TestSupport.otherPhoneLogIn("sync-bg@example.org", "secret1");
		otherPhone(cookie, "/datacenter/weight_service/saveWeightData",
				DataSource.buildSaveWeight(weightWithId(other, memberId, sp.getFamilyId(), 81.4, "2024-03-02 08:00:00")));

		// Only create() is called, so onCreate alone must start the sync rounds that the wait
		// below observes.
		ServiceController<NetworkBackgroundService> service = Robolectric.buildService(NetworkBackgroundService.class, started).create();
		// All three parts must hold together: the other client's record arrived, the local one was
		// acknowledged, and news was stored.
		assertTrue(TestSupport.waitFor(() -> LWeightInfoDao.getInstance().findLWeightInfoByWeightId(other) != null
				&& LWeightInfoDao.getInstance().findLWeightInfoByWeightId(local.getWeightId()).getPendingSync() == 0
				&& !LHealthNewsDao.getInstance().getAllLHealthNews().isEmpty()));
		// A download from the other client listing the local id proves the upload reached the
		// server, not just the local flag change.
		assertTrue(otherPhoneDownload(cookie).contains(local.getWeightId()));
		List<LHealthNews> news = LHealthNewsDao.getInstance().getAllLHealthNews();
		// Only one news item was added on the server, so index 0 is that item.
		assertEquals("Walk after meals", news.get(0).getNewsTitle());
		// the dashboard's weight card shows the other phone's (latest) weight
		assertTrue(TestSupport.until(50, () -> TestSupport.texts(main.getWindow().getDecorView()).contains("2024-03-02 08:00\n179.4")));

		// the server forgets the session: the next round answers 401, logs in again and replays
		server.dropSessions();
		String third = UUIDGenerator.getUUID();
		// The cookie is replaced because dropping sessions also invalidates the other client's old
		// one, and saving would not return 200 with it.
		otherPhone(cookie = TestSupport.otherPhoneLogIn("sync-bg@example.org", "secret1"), "/datacenter/weight_service/saveWeightData",
				DataSource.buildSaveWeight(weightWithId(third, memberId, sp.getFamilyId(), 80.9, "2024-03-03 08:00:00")));
		// Moves the clock twenty minutes so the service runs its next round; the third record only
		// appears if the 401 led to a fresh login and a replay.
		TestSupport.advance(20 * 60 * 1000);
		assertTrue(TestSupport.waitFor(() -> LWeightInfoDao.getInstance().findLWeightInfoByWeightId(third) != null));
		// Destroying the service before settling keeps its timers from running into the next test.
		service.destroy();
		TestSupport.settle(300); // the dashboard's own reload ends here, not in the next test
	}

	/**
	 * The three targets run in sequence on one share screen, each reopening the share pop-up
	 * through pick.
	 */
	@Test
	public void shareDashboardCardsToTwitterFacebookAndMail() throws Exception {
		TestSupport.server();
		// Reuses the one Twitter server and signs in a screen name that the posted status must
		// carry.
		TwitterServer tw = twitter();
		tw.signIn("lena_tw");
		// The user and token these SDK classes report after sign-in, compared below with the
		// published post.
		Facebook.setAuthUser("fb-lena", "fb-token");
		TestSupport.accountOnServer("sync-share@example.org", "secret1", "Lena");
		MainPageActivity main = TestSupport.logIn("sync-share@example.org", "secret1");
		TestSupport.settle(300);
		main.findViewById(R.id.btn_share).performClick();
		TestSupport.advance(600);
		ShareMainActivity share = TestSupport.open(TestSupport.started(ShareMainActivity.class));
		LinearLayout cards = (LinearLayout) share.findViewById(R.id.ly_content);
		assertTrue(cards.getChildCount() > 0);
		// The first card starts out selected, so the shared picture comes from it without extra
		// taps.
		assertTrue(cards.getChildAt(0).isSelected());
		String text = share.getString(com.velrotro.lifesense.sdk.R.string.email_project_main);

		// Twitter: the sign-in page (the host's browser follows its redirect to the app's callback)
		pick(share, "Twitter");
		// The sign-in page loads in a WebView inside the newest dialog.
		WebView page = TestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
		assertTrue(TestSupport.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null));
		// Fetches the sign-in URL directly with redirects off so the 302 and its Location header
		// can be read.
		HttpURLConnection login = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		login.setInstanceFollowRedirects(false);
		assertEquals(302, login.getResponseCode());
		// Handing the Location to the app's WebViewClient plays the browser's part; the app treats
		// it as its callback and opens the post screen.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, login.getHeaderField("Location"));
		LShareDialogActivity post = TestSupport.open(TestSupport.started(LShareDialogActivity.class));
		post.findViewById(R.id.stubs_share_send).performClick();
		// The post screen must both deliver one status and finish itself.
		assertTrue(TestSupport.waitFor(() -> tw.getStatuses().size() == 1 && post.isFinishing()));
		assertEquals(text, tw.getStatuses().get(0).text);
		assertEquals("lena_tw", tw.getStatuses().get(0).screenName);
		// ISO-8859-1 maps each byte to one char, so the 0x89 byte survives and the attached media
		// is checked to start with the PNG signature.
		assertEquals("\u0089PNG", new String(tw.getStatuses().get(0).media, 0, 4, StandardCharsets.ISO_8859_1));

		// Facebook: signs in, then posts the text and the picture
		pick(share, "Facebook");
		LShareDialogActivity fb = TestSupport.open(TestSupport.started(LShareDialogActivity.class));
		fb.findViewById(R.id.stubs_share_send).performClick();
		assertTrue(TestSupport.waitFor(() -> !Facebook.getPublished().isEmpty()));
		// The newest entry is taken so earlier entries in the published list do not affect the
		// check.
		Facebook.Post fbPost = Facebook.getPublished().get(Facebook.getPublished().size() - 1);
		assertEquals("fb-lena", fbPost.userId);
		assertEquals(text, fbPost.message);
		assertTrue(new File(fbPost.picPath).length() > 0);

		// e-mail: the mail apps get the picture
		pick(share, "Email");
		// The mail share goes through a chooser, and the real send intent is the chooser's
		// EXTRA_INTENT.
		Intent chooser = TestSupport.nextStarted();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		// EXTRA_STREAM holds the attachment URIs; the first one must point to a non-empty file.
		List<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(files.get(0).getPath()).length() > 0);
	}

	/**
	 * Share targets are forced to WeChat, Weibo and e-mail, and the steps detail screen shares
	 * twice.
	 */
	@Test
	public void shareStepsScreenToWeChatAndWeibo() throws Exception {
		TestSupport.accountOnServer("sync-wx@example.org", "secret1", "Lena");
		MainPageActivity main = TestSupport.logIn("sync-wx@example.org", "secret1");
		// The Weibo user that the shared post's uid is compared with.
		Weibo.setAuthUser("wb-lena", "wb-token");
		// the share targets the app offers in this region (nothing in the app sets them)
		ShareFactory.setShareChange(ShareChange.WECHAT, ShareChange.WEIBO, ShareChange.EMAIL);
		try {
			TestSupport.advance(600);
			View card = find(main.getWindow().getDecorView(), "Steps");
			// The label itself has no listener, so the walk climbs to the nearest ancestor that
			// handles the tap, the steps card.
			while (!card.hasOnClickListeners())
				card = (View) card.getParent();
			card.performClick();
			SportActivity steps = TestSupport.open(TestSupport.started(SportActivity.class));
			find(steps.getWindow().getDecorView(), "Share").performClick();
			// The count before the tap gives the index of the request this share sends.
			int sent = WXAPIFactory.getSentRequests().size();
			pickIn("WeChat");
			assertEquals(sent + 1, WXAPIFactory.getSentRequests().size());
			SendMessageToWX.Req req = WXAPIFactory.getSentRequests().get(sent);
			// The image object must name a non-empty file, and the thumbnail bytes must be present
			// too.
			assertTrue(new File(((WXImageObject) req.message.mediaObject).imagePath).length() > 0);
			assertTrue(req.message.thumbData.length > 0);

			find(steps.getWindow().getDecorView(), "Share").performClick();
			pickIn("Weibo");
			LifesenseWeiboDialogActivity weibo = TestSupport.open(TestSupport.started(LifesenseWeiboDialogActivity.class));
			weibo.findViewById(R.id.stubs_share_send).performClick();
			Weibo.Post post = Weibo.getSharedPosts().get(Weibo.getSharedPosts().size() - 1);
			assertEquals("wb-lena", post.uid);
			assertEquals(steps.getString(com.velrotro.lifesense.sdk.R.string.email_project_pede), post.text);
			assertTrue(new File(post.picPath).length() > 0);
			// The Weibo post screen reports success to its caller with RESULT_OK.
			assertEquals(Activity.RESULT_OK, shadowOf(weibo).getResultCode());
		} finally {
			// Passing null resets the share targets; the finally block runs this even when an
			// assertion fails, so later tests see the default targets.
			ShareFactory.setShareChange((ShareChange[]) null);
		}
	}

	/**
	 * A walk and a blood pressure reading dated today are stored, then pausing the dashboard must
	 * push them to both fitness stores.
	 */
	@Test
	public void leavingTheDashboardPushesTodayToGoogleFitAndSamsungHealth() throws Exception {
		TestSupport.accountOnServer("sync-fit@example.org", "secret1", "Lena");
		MainPageActivity main = TestSupport.logIn("sync-fit@example.org", "secret1");
		SharePreUtil sp = new SharePreUtil(main);
		// Both records use today's date, since the push on pause is for today.
		String memberId = sp.getMemberId(sp.getFamilyId()), today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		LSportInfo walk = new LSportInfo();
		walk.setSportId(UUIDGenerator.getUUID());
		walk.setMemberId(memberId);
		walk.setFamilyId(sp.getFamilyId());
		walk.setDeviceSn("PEDO-1");
		walk.setDataType(1);
		walk.setCreateDate(today + " 12:40:00");
		walk.setSteps(4321);
		walk.setCalories(210.5);
		walk.setDistance(3.2);
		// The 45 minutes of exercise time is what the step, calorie and distance points are
		// checked to span.
		walk.setExerciseTime(45);
		LSportInfoDao.getInstance().add(walk);
		LBloodPressureInfo bp = new LBloodPressureInfo();
		bp.setBloodPressureId(UUIDGenerator.getUUID());
		bp.setMemberId(memberId);
		bp.setFamilyId(sp.getFamilyId());
		bp.setCreateDate(today + " 00:10:00");
		bp.setSystolicPressure(121);
		bp.setDiastolicPressure(79);
		bp.setHeartRate(72);
		LBloodPressureInfoDao.getInstance().add(bp);
		// Clearing the recorded inserts makes the counts below see only what this pause pushes.
		HistoryApi.clear();
		SessionsApi.clear();
		HealthDataResolver.clear();

		// the user leaves the dashboard (another app comes to the front): Android pauses it
		ReflectionHelpers.callInstanceMethod(main, "performPause");
		// Four data sets are expected: steps, calories, distance and heart rate, plus one session
		// for the walk.
		assertTrue(TestSupport.waitFor(() -> HistoryApi.getDataSets().size() == 4 && SessionsApi.getInserted().size() == 1));
		for (DataSet ds : HistoryApi.getDataSets()) {
			DataPoint p = ds.getDataPoints().get(0);
			if (ds.getDataType() == DataType.TYPE_STEP_COUNT_DELTA)
				assertEquals(4321, p.getValue(Field.FIELD_STEPS).asInt());
			else if (ds.getDataType() == DataType.TYPE_CALORIES_EXPENDED)
				assertEquals(210.5f, p.getValue(Field.FIELD_CALORIES).asFloat(), 0.01);
			else if (ds.getDataType() == DataType.TYPE_DISTANCE_DELTA)
				assertEquals(3.2f, p.getValue(Field.FIELD_DISTANCE).asFloat(), 0.01);
			else
				assertEquals(72f, p.getValue(Field.FIELD_BPM).asFloat(), 0.01);
			// Heart rate is left out because only the walk's three measures carry the 45 minute
			// span; for example, 12:40 to 13:25 gives 45.
			if (ds.getDataType() != DataType.TYPE_HEART_RATE_BPM)
				assertEquals(45, TimeUnit.MILLISECONDS.toMinutes(p.getEndTime(TimeUnit.MILLISECONDS) - p.getStartTime(TimeUnit.MILLISECONDS)));
		}
		// The Samsung step record carries both the step count and the distance.
		HealthData steps = HealthDataResolver.getInserted("com.samsung.health.step_count").get(0);
		assertEquals(4321, steps.getInt("count"));
		assertEquals(3.2f, steps.getFloat("distance"), 0.01);
		assertEquals(72f, HealthDataResolver.getInserted("com.samsung.health.heart_rate").get(0).getFloat("heart_rate"), 0.01);
		SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm"); // the walk starts at 12:40 in both stores
		// The session starts at the walk's create time, so the create date is used as the start
		// and the 45 minutes run after it.
		assertEquals(today + " 12:40", minute.format(SessionsApi.getInserted().get(0).getSession().getStartTime(TimeUnit.MILLISECONDS)));
		assertEquals(today + " 12:40", minute.format(steps.getLong("start_time")));
	}

	/**
	 * The first weight is posted, then one older and one newer weight; only the newer one may
	 * follow it.
	 */
	@Test
	public void myFitnessPalLinksThenReceivesNewerWeightsOnly() throws Exception {
		TestSupport.server();
		MfpApiServer mfpApi = new MfpApiServer();
		// start(0) yields the port the server bound to, and the property points the MyFitnessPal
		// calls at it.
		System.setProperty("myfitnesspal.api.url", "http://127.0.0.1:" + mfpApi.start(0));
		try {
			MyFitnessPal.setAuthUser("mfp-user", "mfp-token", "mfp-refresh");
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			MyfitnesspalModel mfp = MyfitnesspalModel.getInstance(activity);
			mfp.auth(activity);
			assertTrue(mfp.hasToken());
			long t = System.currentTimeMillis();
			// Body fat 0 goes with the time t; the check below expects no body fat field in this
			// entry.
			mfp.postMfpData(72.5f, new Date(t), 0, t);
			assertTrue(TestSupport.waitFor(() -> mfpApi.getEntries().size() == 1));
			// A time of t - 1000 is older than the last sent t, so this weight must not be sent.
			mfp.postMfpData(70f, new Date(t), 20f, t - 1000);
			// A time of t + 1000 is newer, so this one is sent with its body fat.
			mfp.postMfpData(71f, new Date(t), 21.5f, t + 1000);
			assertTrue(TestSupport.waitFor(() -> mfpApi.getEntries().size() == 2));
			// Settling after the second entry arrives gives a late send of the older weight time
			// to show up, so the count of 2 below proves it was skipped.
			TestSupport.settle(200);
			List<JsonObject> sent = mfpApi.getEntries();
			assertEquals(2, sent.size());
			assertEquals("mfp-token", sent.get(0).get("access_token").getAsString());
			assertEquals("log_weight", sent.get(0).get("action").getAsString());
			assertEquals(72.5, sent.get(0).get("weight").getAsDouble(), 0.001);
			assertTrue(!sent.get(0).has("body_fat_percent"));
			assertEquals(71, sent.get(1).get("weight").getAsDouble(), 0.001);
			assertEquals(21.5, sent.get(1).get("body_fat_percent").getAsDouble(), 0.001);
		} finally {
			// Clears the user, the property and the server so other tests do not talk to this
			// server.
			MyFitnessPal.setAuthUser(null, null, null);
			System.clearProperty("myfitnesspal.api.url");
			mfpApi.stop();
		}
	}

	/**
	 * Both ways out must stop the background service and finish the activities involved.
	 */
	@Test
	public void exitFromDashboardAndOnLanguageChangeStopsBackgroundService() throws Exception {
		TestSupport.accountOnServer("sync-exit@example.org", "secret1", "Lena");
		MainPageActivity main = TestSupport.logIn("sync-exit@example.org", "secret1");
		Application app = RuntimeEnvironment.getApplication();
		// Drains the started-service queue, which also clears it before the stop checks below.
		assertTrue(startedService(NetworkBackgroundService.class) != null);
		main.onBackPressed();
		// Confirms the exit dialog that the back press shows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(NetworkBackgroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(main.isFinishing());

		// a language change with the dashboard and Settings open closes both
		Activity dashboard = TestSupport.open(new Intent(app, MainPageActivity.class)), settings = TestSupport.open(new Intent(app, SettingActivity.class));
		// The locale broadcast reaches the app's receivers; the short settle lets them stop the
		// service and finish both activities.
		app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
		TestSupport.settle(50);
		assertEquals(NetworkBackgroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(dashboard.isFinishing() && settings.isFinishing());
	}

	/**
	 * Created on first use and kept for the whole JVM.
	 */
	private static TwitterServer twitterServer;

	/** The Twitter stand-in, one per JVM; twitter4j reads its address settings once, when it loads. */
	private static synchronized TwitterServer twitter() throws Exception {
		// The lock and null check make every test share one server; it is started before twitter4j
		// is pointed at it, so its address is known.
		if (twitterServer == null) {
			twitterServer = new TwitterServer();
			twitterServer.start(0);
			twitterServer.pointTwitter4j();
		}
		return twitterServer;
	}

	/** Opens the share pop-up of the share screen and taps the named target in its grid. */
	private static void pick(ShareMainActivity share, String name) {
		share.findViewById(R.id.share_btn_bottom).performClick();
		pickIn(name);
	}

	/** Taps the named target in the share pop-up that is showing. */
	private static void pickIn(String name) {
		// Uses the grid from the first showing dialog that has one.
		NonShrinkableGrid grid = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && (grid = TestSupport.find(d.getWindow().getDecorView(), NonShrinkableGrid.class)) != null)
				break;
		// Each grid row is a ViewGroup whose children are the targets, matched by their trimmed
		// text.
		for (int row = 0; row < grid.getChildCount(); row++) {
			ViewGroup line = (ViewGroup) grid.getChildAt(row);
			for (int i = 0; i < line.getChildCount(); i++)
				if (TestSupport.texts(line.getChildAt(i)).trim().equals(name)) {
					line.getChildAt(i).performClick();
					return;
				}
		}
		// Reached only when no target in any row has the given label.
		throw new AssertionError("no share target " + name);
	}

	/** The visible view under root whose text is the given one. */
	private static View find(View root, String text) {
		// The search is depth-first and returns the first match in child order; a match must be a
		// shown TextView with exactly this text.
		if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString()) && root.isShown())
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null)
					return v;
			}
		return null;
	}

	/** The service the app asked to start (null if none), as Android would then create it. */
	private static Intent startedService(Class<?> cls) {
		// Each call takes the next intent off the queue, so intents that don't match, or that have
		// no component, are dropped along the way.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()))
				return i;
		return null;
	}

	private static LWeightInfo weight(String memberId, String familyId, double kg, String date) {
		return weightWithId(UUIDGenerator.getUUID(), memberId, familyId, kg, date);
	}

	private static LWeightInfo weightWithId(String id, String memberId, String familyId, double kg, String date) {
		LWeightInfo w = new LWeightInfo();
		w.setWeightId(id);
		w.setMemberId(memberId);
		w.setFamilyId(familyId);
		w.setWeight(kg);
		w.setCreateDate(date);
		// The update time is the current time in milliseconds, written as a string.
		w.setUpdateTime(String.valueOf(System.currentTimeMillis()));
		return w;
	}

	private static String otherPhone(String cookie, String path, String json) throws Exception {
		String answer = TestSupport.otherPhone(cookie, path, json);
		// The server's body is the assertion message, so a failure shows the answer that lacked
		// responseCode 200.
		assertTrue(answer, answer.contains("\"responseCode\":200"));
		return answer;
	}

	/**
	 * Asks the sync download endpoint with ts=0 and no body, and returns the raw answer for a text
	 * search.
	 */
	private static String otherPhoneDownload(String cookie) throws Exception {
		return otherPhone(cookie, "/datacenter/syncdata_service/updateDownload?ts=0", null);
	}
}
