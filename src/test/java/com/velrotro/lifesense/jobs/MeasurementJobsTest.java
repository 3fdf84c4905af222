/*
 * Robolectric tests that enter weight, blood pressure and child height by hand, list and assign
 * readings that have no member, and delete records from the detail screens. Each test drives the
 * real activities through clicks and picker wheels, then checks three places: the local DAOs, the
 * family's data as another phone downloads it from the server (the `record` helper), and for
 * weight the Fit and Samsung stores. Records the app uploads are awaited with `TestSupport.until`,
 * so a failing upload shows up as a false assertion rather than a hang. The `server*` helpers seed
 * records on the server with the app's own request builders before a test logs in, while
 * `scaleReading` writes member-less readings straight into the local database after login.
 */
package com.velrotro.lifesense.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import MathTools.PbfTools;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import com.velrotro.lifesense.activity.datadetail.ChartManager;
import com.velrotro.lifesense.activity.datadetail.NewestActivity;
import com.velrotro.lifesense.activity.datadetail.PickUnknowDataActivity;
import com.velrotro.lifesense.sdk.database.vo.LHeightInfo;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;
import com.velrotro.lifesense.activity.datadetail.BloodPressureActivity;
import com.velrotro.lifesense.activity.datadetail.HeightActivity;
import com.velrotro.lifesense.sdk.standards.ChildHightCaculate;
import com.velrotro.lifesense.activity.datadetail.WeightActivity;
import com.velrotro.lifesense.sdk.database.dao.DaoCenter;
import com.velrotro.lifesense.sdk.database.dao.LBloodPressureInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LBmiInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LHeightInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LBloodPressureInfo;
import com.velrotro.lifesense.sdk.database.vo.LBmiInfo;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.util.DataSource;
import com.velrotro.lifesense.sdk.util.UUIDGenerator;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import com.google.android.gms.fitness.HistoryApi;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Field;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.stabxtom.thomson.R;
import com.velrotro.lifesense.TestSupport;
import com.velrotro.lifesense.activity.MainPageActivity;
import com.velrotro.lifesense.activity.datadetail.AddDataActivity;
import com.velrotro.lifesense.sdk.database.dao.LWeightInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LWeightInfo;
import com.velrotro.lifesense.sdk.util.SharePreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeasurementJobsTest {
	/**
	 * Password shared by every account these tests create and by the other-phone requests in
	 * `record` and `memberIdOnServer`, so those helpers only work for accounts made with it.
	 */
	private static final String PSW = "secret1";

	@Before
	public void setUp() {
		// Runs before every test; the return value is not kept because the helpers reach the same
		// server through `TestSupport`'s other-phone calls.
		TestSupport.server();
	}

	@Test
	public void addWeightByHandIsStoredSentAndPushedToFitAndSamsung() throws Exception {
		String email = "meas-weight@example.org";
		MainPageActivity main = TestSupport.family(email, PSW, "Wanda Meas");
		main.findViewById(R.id.add_flag).performClick();
		AddDataActivity add = TestSupport.open(TestSupport.nextStarted());
		TestSupport.pump();
		// nothing picked yet: refused with a prompt
		add.findViewById(R.id.btn_add).performClick();
		assertTrue(TestSupport.dialogText(), TestSupport.dialogText().contains(add.getString(R.string.enter_weight)));
		String member = TestSupport.currentMemberId();
		// An empty latest-weight list proves the refused tap stored nothing.
		assertTrue(LWeightInfoDao.getInstance().getLatestOneWeight(member).isEmpty());
		// above the 300 kg top the tenth is dropped
		add.findViewById(R.id.weight_rl).performClick();
		// Left wheel is whole kilograms, right wheel tenths; 300 with tenth 5 is shown as "300.0
		// kg", so the tenth is dropped at the top.
		pick(add, 300, 5);
		assertEquals("300.0 kg", ((TextView) add.findViewById(R.id.tv_weight)).getText().toString());
		add.findViewById(R.id.weight_rl).performClick();
		pick(add, 72, 5);
		assertEquals("72.5 kg", ((TextView) add.findViewById(R.id.tv_weight)).getText().toString());
		// a time in the future falls back to now; yesterday morning is kept
		Calendar c = Calendar.getInstance();
		add.findViewById(R.id.date_rl).performClick();
		// January 1 of next year at 09:00 lies in the future, so the screen keeps the current
		// time. Both `c` and a fresh `Date` are accepted because the minute may turn between
		// taking `c` and reading the label.
		pickDatetime(add, c.get(Calendar.YEAR) + 1, 0, 1, 9, 0);
		String shown = TestSupport.text(add, R.id.tv_time);
		assertTrue(shown, shown.equals(new SimpleDateFormat("HH:mm").format(c.getTime()))
				|| shown.equals(new SimpleDateFormat("HH:mm").format(new java.util.Date())));
		// `c` now holds yesterday; the same date is used below to check the server's
		// measurement_date together with the picked 07:45.
		c.add(Calendar.DAY_OF_MONTH, -1);
		add.findViewById(R.id.date_rl).performClick();
		pickDatetime(add, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 7, 45);
		add.findViewById(R.id.btn_add).performClick();
		// `get(0)` is the latest weight of the current member; the list was empty before this
		// save.
		LWeightInfo latest = LWeightInfoDao.getInstance().getLatestOneWeight(member).get(0);
		assertEquals(72.5, latest.getWeight(), 0.001);
		// Saving a weight also updates the member's own weight field.
		assertEquals(72.5, LMemberInfoDao.getInstance().findLMemInfoById(member).getWeight(), 0.001);
		// One-element array so the lambda passed to `until` can hand the found record out; a
		// lambda may only capture effectively final locals.
		JsonObject[] sent = new JsonObject[1];
		assertTrue(TestSupport.until(() -> (sent[0] = record(email, "weightDatas", "weight", 72.5)) != null));
		assertEquals(member, sent[0].get("memberId").getAsString());
		assertTrue(sent[0].get("measurement_date").getAsString(),
				sent[0].get("measurement_date").getAsString().startsWith(new SimpleDateFormat("yyyy-MM-dd 07:45").format(c.getTime())));
		String id = sent[0].get("id").getAsString();
		// `pendingSync` drops to 0 once the upload has been acknowledged, so this waits for the
		// round trip to finish, not just for the send.
		assertTrue(TestSupport.until(() -> LWeightInfoDao.getInstance().findLWeightInfoByUUID(id).getPendingSync() == 0));
		// `fitWeight` returns -1 until a Fit data set named after the member exists; comparing
		// floats exactly works because 72.5 is exactly representable.
		assertTrue(TestSupport.until(() -> fitWeight("Wanda Meas") == 72.5f));
		boolean samsung = false;
		// Every Samsung weight inserted so far is scanned; `|=` makes any single matching entry
		// enough.
		for (HealthData d : HealthDataResolver.getInserted("com.samsung.health.weight"))
			samsung |= d.getFloat("weight") == 72.5f;
		assertTrue(samsung);
	}

	@Test
	public void addWeightByHandInPoundsStoresThePickedValue() throws Exception {
		String email = "meas-pound@example.org";
		TestSupport.accountOnServer(email, PSW, "Paul Meas");
		// Posted before `logInToDashboard` so the account the app downloads already carries "lb".
		TestSupport.otherPhonePost(email, PSW, "/datacenter/family_account_service/updateAccount", "{\"weightUnit\":\"lb\"}");
		MainPageActivity main = TestSupport.logInToDashboard(email, PSW);
		main.findViewById(R.id.add_flag).performClick();
		AddDataActivity add = TestSupport.open(TestSupport.nextStarted());
		TestSupport.pump();
		add.findViewById(R.id.weight_rl).performClick();
		pick(add, 160, 5);
		assertEquals("160.5 lb", TestSupport.text(add, R.id.tv_weight));
		add.findViewById(R.id.btn_add).performClick();
		String member = TestSupport.currentMemberId();
		assertEquals(160.5, LWeightInfoDao.getInstance().getLatestOneWeight(member).get(0).getWeight_pound(), 0.001);
		// The member's list of pending weights empties once the upload has been acknowledged.
		assertTrue(TestSupport.until(() -> LWeightInfoDao.getInstance().findPendingSysWeightsMemberId(member).isEmpty()));
	}

	@Test
	public void addBloodPressureByHandFromItsScreen() throws Exception {
		String email = "meas-bp@example.org";
		MainPageActivity main = TestSupport.family(email, PSW, "Bert Meas");
		((LinearLayout) main.findViewById(R.id.main_fragment_linear_layout)).findViewWithTag("B").performClick();
		BloodPressureActivity bp = TestSupport.open(TestSupport.nextStarted());
		// The screen's right button must start the add screen with the BLOODPRESSURE data type in
		// its extra; that extra is what selects the fields shown.
		bp.findViewById(R.id.bt_right).performClick();
		Intent next = TestSupport.nextStarted();
		assertEquals(AddDataActivity.DataType.BLOODPRESSURE, next.getSerializableExtra(AddDataActivity.EXTRA_DATA_TYPE));
		AddDataActivity add = TestSupport.open(next);
		TestSupport.pump();
		// The heart-rate row is shown for blood pressure only.
		assertTrue(add.findViewById(R.id.ly_heart).isShown());
		add.findViewById(R.id.btn_add).performClick();
		assertTrue(TestSupport.dialogText(), TestSupport.dialogText().contains(add.getString(R.string.enter_bloodpressure)));
		// a systolic below the diastolic is raised to one above it
		add.findViewById(R.id.sys_dia_rl).performClick();
		// Systolic 80 is below diastolic 90, so it is raised to 91, one above the diastolic.
		pick(add, 80, 90);
		assertEquals("91/90", TestSupport.text(add, R.id.tv_sys_dia));
		add.findViewById(R.id.sys_dia_rl).performClick();
		pick(add, 135, 85);
		add.findViewById(R.id.bpm_rl).performClick();
		pick(add, 72, 0);
		add.findViewById(R.id.btn_add).performClick();
		JsonObject[] sent = new JsonObject[1];
		// The server record is found by its systolic value, and the other two fields are then
		// checked on the same record.
		assertTrue(TestSupport.until(() -> (sent[0] = record(email, "bloodPressureDatas", "systolicPressure", 135)) != null));
		assertEquals(85, sent[0].get("diastolicPressure").getAsInt());
		assertEquals(72, sent[0].get("heartRate").getAsInt());
		String id = sent[0].get("id").getAsString();
		LBloodPressureInfo stored = LBloodPressureInfoDao.getInstance().findBloodPressureById(id);
		// The stored row must belong to whoever is current on the dashboard.
		assertEquals(TestSupport.currentMemberId(), stored.getMemberId());
		assertTrue(TestSupport.until(() -> LBloodPressureInfoDao.getInstance().findBloodPressureById(id).getPendingSync() == 0));
	}

	@Test
	public void childWeightAndHeightByHandGetTheirBmiRecords() throws Exception {
		String email = "meas-child@example.org";
		TestSupport.accountInMetricUnits(email, PSW, "Carla Meas");
		// Creates the child on the server from another phone and returns its member id, which the
		// uploads below must carry.
		String kid = TestSupport.otherPhoneMember(email, PSW, "Kiki Meas", 2, "2018-04-20", 1.15, 21);
		MainPageActivity main = TestSupport.logInToDashboard(email, PSW);
		// Makes the child the current member so the CH and CW cards and the saved readings belong
		// to it.
		switchTo(main, "Kiki Meas");
		// the child's height, from its height screen
		LinearLayout cards = (LinearLayout) main.findViewById(R.id.main_fragment_linear_layout);
		cards.findViewWithTag("CH").performClick();
		HeightActivity height = TestSupport.open(TestSupport.nextStarted());
		height.findViewById(R.id.bt_right).performClick();
		AddDataActivity add = TestSupport.open(TestSupport.nextStarted());
		TestSupport.pump();
		assertEquals(add.getString(R.string.add_data_height), TestSupport.text(add, R.id.tv_blue_sys));
		add.findViewById(R.id.btn_add).performClick();
		assertTrue(TestSupport.dialogText(), TestSupport.dialogText().contains(add.getString(R.string.add_data_input_height)));
		// below 0.3 m the height falls back to 1.60 m
		add.findViewById(R.id.sys_dia_rl).performClick();
		// 0 m and 20 cm give 0.20 m, below 0.3 m, so the value falls back to 1.60 m.
		pick(add, 0, 20);
		assertEquals("1.60m", TestSupport.text(add, R.id.tv_sys_dia));
		add.findViewById(R.id.sys_dia_rl).performClick();
		// 1 m and 8 cm are shown as "1.08m" and sent as 108, in centimetres.
		pick(add, 1, 8);
		assertEquals("1.08m", TestSupport.text(add, R.id.tv_sys_dia));
		add.findViewById(R.id.btn_add).performClick();
		JsonObject[] sent = new JsonObject[1];
		assertTrue(TestSupport.until(() -> (sent[0] = record(email, "heightDatas", "height", 108)) != null));
		assertEquals(kid, sent[0].get("memberId").getAsString());
		assertEquals(108, LHeightInfoDao.getInstance().getLatestOneHeight(kid), 0.001);
		// the child's weight, from its weight screen
		cards.findViewWithTag("CW").performClick();
		WeightActivity weight = TestSupport.open(TestSupport.nextStarted());
		weight.findViewById(R.id.bt_right).performClick();
		add = TestSupport.open(TestSupport.nextStarted());
		TestSupport.pump();
		add.findViewById(R.id.weight_rl).performClick();
		pick(add, 22, 4);
		add.findViewById(R.id.btn_add).performClick();
		// The weight is in place once the server holds 22.4 kg.
		assertTrue(TestSupport.until(() -> record(email, "weightDatas", "weight", 22.4) != null));
		// the BMI from the latest height: 22.4 / 1.08²
		List<LBmiInfo> bmis = LBmiInfoDao.getInstance().getLatest5Bmis(kid);
		assertEquals(1, bmis.size());
		assertEquals(19.2, bmis.get(0).getBmi(), 0.001);
		// Raw query on the BMI table filtered by member id; `kid` is a generated id, so it is safe
		// to splice into the where clause here.
		LBmiInfo stored = (LBmiInfo) DaoCenter.getInstance().getDao().queryOneData("LBmiInfo", LBmiInfo.class, "memberId='" + kid + "'").get(0);
		// 1.08 × 3.281 = 3.54348 ft, the same factor the stored row must have used.
		assertEquals(1.08 * 3.281, stored.getHeight_ft(), 0.001); // 1.08 m in feet
	}

	@Test
	public void latestAndUnknownReadingsListedAndSwipedAway() throws Exception {
		String email = "meas-newest@example.org";
		TestSupport.accountInMetricUnits(email, PSW, "Nora Meas");
		// A null member id makes `serverWeight` use the first member on the server, so this
		// reading is Nora's.
		String nora = serverWeight(email, null, 68.2, "2024-05-02 07:30:00");
		MainPageActivity main = TestSupport.logInToDashboard(email, PSW);
		String family = new SharePreUtil(main).getFamilyId();
		// Local readings with an empty member id, shown as unclaimed; their day headers differ so
		// each gets its own header row.
		String a = scaleReading(family, 81.3, "2024-05-03 08:00:00", 0);
		String b = scaleReading(family, 55.6, "2024-05-04 08:00:00", 0);
		main.findViewById(R.id.unknow_data).performClick();
		NewestActivity newest = TestSupport.open(TestSupport.nextStarted());
		ListView all = (ListView) newest.findViewById(R.id.listview_01);
		ListView unknown = (ListView) newest.findViewById(R.id.unknow_listview);
		// each reading under its day's header
		assertTrue(TestSupport.until(() -> unknown.getAdapter().getCount() == 4 && all.getAdapter().getCount() == 2));
		assertEquals("68.2", text(all.getAdapter().getView(1, null, all), R.id.value_tv));
		assertEquals("Nora Meas", text(all.getAdapter().getView(1, null, all), R.id.icon_name));
		View row = unknown.getAdapter().getView(1, null, unknown);
		// 55.6 sits in row 1, so the later reading is listed first.
		assertEquals("55.6", text(row, R.id.value_tv));
		assertEquals(newest.getString(R.string.unclaimed), text(row, R.id.icon_name));
		// a swipe shows the row's delete button, which removes the reading and its day
		TestSupport.touch(row, MotionEvent.ACTION_DOWN, 100, 10);
		TestSupport.touch(row, MotionEvent.ACTION_UP, 200, 10);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_delete).getVisibility());
		row.findViewById(R.id.iv_delete).performClick();
		assertNull(LWeightInfoDao.getInstance().findLWeightInfoByUUID(b)); // gone from the live records
		assertNotNull(LWeightInfoDao.getInstance().findLWeightInfoByUUID(a));
		// Two rows are left: reading `a` and its header, so deleting `b` also removed its now
		// empty day.
		assertEquals(2, unknown.getAdapter().getCount());
		assertEquals("81.3", text(unknown.getAdapter().getView(1, null, unknown), R.id.value_tv));
		assertNotNull(LWeightInfoDao.getInstance().findLWeightInfoByUUID(nora));
		// a reload's background part leaves the lists to the UI thread, and a closed screen drops its reload
		List<Runnable> background = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		scaleReading(family, 60.1, "2024-05-06 08:00:00", 0);
		newest.updateUnknowList();
		// Runs the background half of the reload queued by `updateUnknowList`, before its
		// UI-thread half.
		background.remove(0).run();
		// A list laid out while its adapter's data has changed without a notification makes
		// `ListView` throw. This layout only passes if the background half left the adapter's data
		// alone.
		unknown.layout(0, 0, 300, 301); // a list view laid out before the adapters hear of the change
		TestSupport.waitFor(() -> true);
		// Four rows after the UI half: the new reading and `a`, each under its day header.
		assertEquals(4, unknown.getAdapter().getCount());
		// A second screen is opened and fully closed; the task its opening queued is then run and
		// must not fail on the destroyed screen.
		Robolectric.buildActivity(NewestActivity.class, new Intent(main, NewestActivity.class)).setup().pause().stop().destroy();
		background.remove(0).run();
		TestSupport.waitFor(() -> true);
	}

	@Test
	public void assignUnknownReadingSetsMemberBmiAndBodyFat() throws Exception {
		String email = "meas-assign@example.org";
		MainPageActivity main = TestSupport.family(email, PSW, "Otto Meas");
		String otto = TestSupport.currentMemberId();
		// Resistance 520 is what allows a body-fat figure. The date is later than any other
		// reading, so this one becomes the member's latest weight.
		String reading = scaleReading(new SharePreUtil(main).getFamilyId(), 76.5, "2030-01-01 07:00:00", 520);
		// With this extra the screen's unknown-readings list is the one under test.
		Intent i = new Intent(main, NewestActivity.class).putExtra("unknow_data", true);
		NewestActivity newest = TestSupport.open(i);
		ListView unknown = (ListView) newest.findViewById(R.id.unknow_listview);
		// Two rows: the reading and its day header.
		assertTrue(TestSupport.until(() -> unknown.getAdapter().getCount() == 2));
		// Tapping the reading's icon starts the member picker with the reading's id and closes
		// this screen.
		unknown.getAdapter().getView(1, null, unknown).findViewById(R.id.head_icon).performClick();
		Intent next = TestSupport.nextStarted();
		assertEquals(reading, next.getStringExtra("dataId"));
		assertTrue(newest.isFinishing());
		PickUnknowDataActivity pick = TestSupport.open(next);
		ListView members = (ListView) pick.findViewById(R.id.lv_user);
		// The family has one member, so row 0 is `otto`.
		assertEquals(1, members.getAdapter().getCount());
		members.performItemClick(members.getAdapter().getView(0, null, members), 0, 0);
		// The confirm button is found by its label text in the latest dialog.
		dialogButton(pick.getString(R.string.dialog_dong)).performClick();
		LWeightInfo w = LWeightInfoDao.getInstance().findLWeightInfoByUUID(reading);
		LMemberInfo m = LMemberInfoDao.getInstance().findLMemInfoById(otto);
		assertEquals(otto, w.getMemberId());
		// The claimed reading is marked for upload again.
		assertEquals(1, w.getPendingSync());
		// 76.5 / (1.75 × 1.75) = 76.5 / 3.0625 ≈ 24.98, so the member's height must be 1.75 m.
		assertEquals(76.5 / (1.75 * 1.75), w.getBmi(), 0.001);
		// The same computation the app uses, with height in centimetres (175) and the reading's
		// resistance; the stored figure must match it and be positive.
		double pbf = PbfTools.computePbf(m.getSex(), m.getWaist(), 76.5, 175, m.getBirthdayAsDate(), 520);
		assertTrue(pbf > 0);
		assertEquals(pbf, w.getPbf(), 0.001);
		// the newer reading is now the member's weight; back on the readings' unknown list
		assertEquals(76.5, m.getWeight(), 0.001);
		// After confirming, the newest-readings screen is started again on its unknown list.
		next = TestSupport.nextStarted();
		assertEquals(NewestActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("unknow_data", false));
	}

	@Test
	public void weightScreenShowsChartGaugeAndHistoryThatDeletes() throws Exception {
		String email = "meas-wscreen@example.org";
		TestSupport.accountInMetricUnits(email, PSW, "Will Meas");
		Calendar c = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String today = f.format(c.getTime());
		c.add(Calendar.DAY_OF_MONTH, -2);
		// Two readings on different days for the first member: one two days old, one now.
		String older = serverWeight(email, null, 71.0, f.format(c.getTime()));
		String newer = serverWeight(email, null, 72.0, today);
		MainPageActivity main = TestSupport.logInToDashboard(email, PSW);
		((ViewPager) main.findViewById(R.id.vp_attr)).findViewWithTag("W").performClick();
		WeightActivity screen = TestSupport.open(TestSupport.nextStarted());
		TestSupport.pump();
		assertEquals(2, chartPoints(screen, 0));
		assertEquals("72.0", TestSupport.text(screen, R.id.weight_detail_number_tv));
		assertEquals("kg", TestSupport.text(screen, R.id.weight_detail_unit_tv));
		assertFalse(TestSupport.text(screen, R.id.weight_detail_level_tv).isEmpty());
		assertNotNull(screen.findViewById(R.id.weight_half_rlt));
		// the history: one group a day, swipe a record to delete it here and on the server
		screen.findViewById(R.id.bt_left2).performClick();
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.data_expand_list_view);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// One group per day gives 2 groups; group 0, child 0 is the newer 72.0 reading.
		assertEquals(2, adapter.getGroupCount());
		View row = adapter.getChildView(0, 0, true, null, list);
		assertEquals("72.0", text(row, R.id.tv_weight_data));
		TestSupport.touch(row, MotionEvent.ACTION_DOWN, 100, 10);
		TestSupport.touch(row, MotionEvent.ACTION_UP, 200, 10);
		row.findViewById(R.id.iv_weight_comment_delete).performClick();
		assertNull(LWeightInfoDao.getInstance().findLWeightInfoByUUID(newer));
		// The server keeps the record and sets `deleted` to 1, while the older reading stays at 0.
		assertTrue(TestSupport.until(() -> record(email, "weightDatas", "weight", 72.0).get("deleted").getAsInt() == 1));
		assertEquals(0, record(email, "weightDatas", "weight", 71.0).get("deleted").getAsInt());
		// The adapter is read afresh from the view instead of reusing the earlier reference, so
		// the group count reflects the list after the delete.
		adapter = ((ExpandableListView) screen.findViewById(R.id.data_expand_list_view)).getExpandableListAdapter();
		assertEquals(1, adapter.getGroupCount());
		assertNotNull(LWeightInfoDao.getInstance().findLWeightInfoByUUID(older));
	}

	@Test
	public void bloodPressureScreenShowsChartGaugeAndHistoryThatDeletes() throws Exception {
		String email = "meas-bpscreen@example.org";
		TestSupport.accountInMetricUnits(email, PSW, "Bea Meas");
		String id = serverBloodPressure(email, 142, 91, 77, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		MainPageActivity main = TestSupport.logInToDashboard(email, PSW);
		((LinearLayout) main.findViewById(R.id.main_fragment_linear_layout)).findViewWithTag("B").performClick();
		BloodPressureActivity screen = TestSupport.open(TestSupport.nextStarted());
		TestSupport.pump();
		// The screen draws two chart lines, and each holds the single record.
		assertEquals(1, chartPoints(screen, 0));
		assertEquals(1, chartPoints(screen, 1));
		assertEquals("142/91", TestSupport.text(screen, R.id.weight_detail_number_tv));
		assertEquals("mmHg", TestSupport.text(screen, R.id.weight_detail_unit_tv));
		assertFalse(TestSupport.text(screen, R.id.weight_detail_level_tv).isEmpty());
		screen.findViewById(R.id.bt_left2).performClick();
		ListView list = (ListView) screen.findViewById(R.id.data_list_view);
		// Two rows: the record and its day header.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("142", text(row, R.id.tv_sys));
		// A 250 px rightward swipe reveals the row's delete button.
		TestSupport.touch(row, MotionEvent.ACTION_DOWN, 50, 10);
		TestSupport.touch(row, MotionEvent.ACTION_UP, 300, 10);
		row.findViewById(R.id.iv_bp_comment_delete).performClick();
		assertNull(LBloodPressureInfoDao.getInstance().findBloodPressureById(id));
		assertEquals(0, list.getAdapter().getCount());
		// With no rows left, the list's empty view is shown.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.data_list_empty).getVisibility());
		assertTrue(TestSupport.until(() -> record(email, "bloodPressureDatas", "systolicPressure", 142).get("deleted").getAsInt() == 1));
	}

	@Test
	public void heightScreenShowsChildChartGaugeAndHistoryThatDeletes() throws Exception {
		String email = "meas-hscreen@example.org";
		TestSupport.accountInMetricUnits(email, PSW, "Hugo Meas");
		String kid = TestSupport.otherPhoneMember(email, PSW, "Hanna Meas", 2, "2017-09-01", 1.2, 23);
		String id = serverHeight(email, kid, 121.5, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		// A second child with a different height, opened first to check that the colour does not
		// carry over between children.
		String shorter = TestSupport.otherPhoneMember(email, PSW, "Timo Meas", 1, "2017-09-01", 1.1, 20);
		serverHeight(email, shorter, 110, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		MainPageActivity main = TestSupport.logInToDashboard(email, PSW);
		// a child in another band first: the next child's figure still takes its own band's colour
		switchTo(main, "Timo Meas");
		((LinearLayout) main.findViewById(R.id.main_fragment_linear_layout)).findViewWithTag("CH").performClick();
		TestSupport.open(TestSupport.nextStarted());
		TestSupport.pump();
		switchTo(main, "Hanna Meas");
		((LinearLayout) main.findViewById(R.id.main_fragment_linear_layout)).findViewWithTag("CH").performClick();
		HeightActivity screen = TestSupport.open(TestSupport.nextStarted());
		TestSupport.pump();
		// `getinstance` returns one shared instance. Recomputing the angle with Hanna's birthday,
		// today, 2 and 121.5 leaves her colour in `getColor`, which the figure must match rather
		// than Timo's left-over value.
		ChildHightCaculate.getinstance().getAngle("2017-09-01", new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), 2, 121.5);
		assertEquals(ChildHightCaculate.getinstance().getColor(), ((TextView) screen.findViewById(R.id.weight_detail_number_tv)).getCurrentTextColor());
		assertEquals(1, chartPoints(screen, 0));
		assertEquals("121.5", TestSupport.text(screen, R.id.weight_detail_number_tv));
		assertEquals("cm", TestSupport.text(screen, R.id.weight_detail_unit_tv));
		assertFalse(TestSupport.text(screen, R.id.weight_detail_level_tv).isEmpty());
		screen.findViewById(R.id.bt_left2).performClick();
		ListView list = (ListView) screen.findViewById(R.id.data_list_view);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		TestSupport.touch(row, MotionEvent.ACTION_DOWN, 50, 10);
		TestSupport.touch(row, MotionEvent.ACTION_UP, 300, 10);
		row.findViewById(R.id.iv_height_comment_delete).performClick();
		// No height remains for the child, and the latest height then reads as zero or less.
		assertTrue(LHeightInfoDao.getInstance().getLatestOneHeight(kid) <= 0);
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(TestSupport.until(() -> record(email, "heightDatas", "height", 121.5).get("deleted").getAsInt() == 1));
		// The deleted server record is the one seeded above, found by its value and flagged rather
		// than removed.
		assertEquals(id, record(email, "heightDatas", "height", 121.5).get("id").getAsString());
	}

	// ---------------------------------------------------------------- helpers

	/** Picks the member in the dashboard's drawer. */
	private static void switchTo(MainPageActivity main, String name) {
		// Opens the dashboard's drawer, whose list holds the family's members.
		main.findViewById(R.id.bt_left).performClick();
		TestSupport.pump();
		ListView list = (ListView) main.findViewById(R.id.familly_list);
		// Every row whose member has the name is clicked. With no match nothing is clicked, and
		// the wait below fails the assertion.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (name.equals(((LMemberInfo) list.getAdapter().getItem(i)).getName()))
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		// Waits until the current member stored on the phone has this name.
		assertTrue(TestSupport.until(() -> name.equals(LMemberInfoDao.getInstance().findLMemInfoById(TestSupport.currentMemberId()).getName())));
		TestSupport.pump();
	}

	/** Sets the date and time wheels of the open date-time picker (month from 0) and taps OK. */
	private static void pickDatetime(FragmentActivity a, int y, int m, int d, int h, int min) {
		TestSupport.settle(50);
		// The dialog is reached through the fragment tagged "datetimePicker"; its widget ids are
		// in the sdk module's R, not the app's.
		AlertDialog dialog = (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("datetimePicker")).getDialog();
		((DatePicker) dialog.findViewById(com.velrotro.lifesense.sdk.R.id.dp_date)).updateDate(y, m, d);
		TimePicker t = (TimePicker) dialog.findViewById(com.velrotro.lifesense.sdk.R.id.tp_time);
		t.setCurrentHour(h);
		t.setCurrentMinute(min);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.settle(50);
	}

	/** Sets the wheels of the open attribute picker and taps OK. */
	private static void pick(FragmentActivity a, int left, int right) {
		TestSupport.settle(50);
		// The attribute picker's fragment is tagged "attrPicker".
		DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("attrPicker");
		AlertDialog d = (AlertDialog) f.getDialog();
		List<NumberPicker> wheels = new ArrayList<NumberPicker>();
		// Collects the dialog's number pickers in layout order. Wheel 0 is the left value and
		// wheel 1 the right; a dialog with fewer than two wheels throws here.
		TestSupport.numberPickers(d.getWindow().getDecorView(), wheels);
		wheels.get(0).setValue(left);
		wheels.get(1).setValue(right);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.settle(50);
	}

	/** A weight the family's scale stored without knowing who stood on it (no member). */
	private static String scaleReading(String familyId, double kg, String date, double resistance) {
		// Written straight into the local database with no server call, so only this phone knows
		// the reading.
		LWeightInfo w = new LWeightInfo();
		w.setWeightId(UUIDGenerator.getUUID());
		w.setFamilyId(familyId);
		// An empty member id is what makes the reading unclaimed on the newest-readings screen.
		w.setMemberId("");
		w.setWeight(kg);
		// 2.2046 lb per kg, e.g. 81.3 kg gives about 179.23 lb.
		w.setWeight_pound(kg * 2.2046);
		// 0 means no resistance; 520 in the assign test lets a body-fat figure be computed.
		w.setResistance_2(resistance);
		w.setCreateDate(date);
		w.setDeviceId("");
		w.setUpdateTime(String.valueOf(System.currentTimeMillis()));
		LWeightInfoDao.getInstance().add(w);
		return w.getWeightId();
	}

	/** Points of the detail screen's chart line (the base ChartActivity's data set). */
	private static int chartPoints(android.app.Activity screen, int line) throws Exception {
		// The field is declared on the shared base class, so it is looked up there rather than on
		// the screen's own class, and opened with `setAccessible`.
		java.lang.reflect.Field f = com.velrotro.lifesense.activity.datadetail.ChartActivity.class.getDeclaredField("chartManager");
		f.setAccessible(true);
		// Counts the items of chart series `line` in the manager's data set.
		return ((ChartManager) f.get(screen)).mDataset.getSeriesAt(line).getItemCount();
	}

	private static Button dialogButton(String label) {
		List<View> found = new ArrayList<View>();
		// Searches the latest dialog's views for this label; `get(0)` throws when no view carries
		// it.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, label, View.FIND_VIEWS_WITH_TEXT);
		return (Button) found.get(0);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static float fitWeight(String source) {
		// -1 means no Fit data set named after `source`; otherwise the last data point of the last
		// matching set wins.
		float w = -1;
		for (DataSet ds : HistoryApi.getDataSets())
			if (source.equals(ds.getDataSource().getName()))
				for (DataPoint p : ds.getDataPoints())
					w = p.getValue(Field.FIELD_WEIGHT).asFloat();
		return w;
	}

	// --------------------------------------------- the stand-in server, as another phone sees it

	/** The family's record of this kind on the server whose field has the value, or null. */
	private static JsonObject record(String email, String kind, String field, double value) throws Exception {
		// Downloads the family's whole data each call and returns the first record of this kind
		// whose field is within 0.001 of the value.
		for (JsonElement e : TestSupport.otherPhoneDownload(email, PSW).getAsJsonArray(kind))
			if (Math.abs(e.getAsJsonObject().get(field).getAsDouble() - value) < 0.001)
				return e.getAsJsonObject();
		return null;
	}

	/** Records stored on the server by another phone of the family, with the app's own requests. */
	private static String serverWeight(String email, String memberId, double kg, String date) throws Exception {
		// Builds the row and posts it with the same request body the app uses for a saved weight;
		// a null member id means the first member on the server.
		LWeightInfo w = new LWeightInfo();
		w.setWeightId(UUIDGenerator.getUUID());
		// The member lookup needs the account to exist on the server already.
		w.setMemberId(memberId != null ? memberId : memberIdOnServer(email));
		w.setWeight(kg);
		w.setCreateDate(date);
		TestSupport.otherPhonePost(email, PSW, "/datacenter/weight_service/saveWeightData", DataSource.buildSaveWeight(w));
		return w.getWeightId();
	}

	private static String serverBloodPressure(String email, int sys, int dia, int pulse, String date) throws Exception {
		// Same pattern for blood pressure, always for the first member on the server.
		LBloodPressureInfo b = new LBloodPressureInfo();
		b.setBloodPressureId(UUIDGenerator.getUUID());
		b.setMemberId(memberIdOnServer(email));
		b.setSystolicPressure(sys);
		b.setDiastolicPressure(dia);
		b.setHeartRate(pulse);
		b.setCreateDate(date);
		TestSupport.otherPhonePost(email, PSW, "/datacenter/blood_pressure_service/saveBloodPressure", DataSource.buildSaveBlood(b));
		return b.getBloodPressureId();
	}

	private static String serverHeight(String email, String memberId, double cm, String date) throws Exception {
		// Same pattern for height, for a given member; the value is in centimetres.
		LHeightInfo h = new LHeightInfo();
		h.setHeightId(UUIDGenerator.getUUID());
		h.setMemberId(memberId);
		h.setHeight(cm);
		h.setCreateDate(date);
		h.setUpdateTime(String.valueOf(System.currentTimeMillis()));
		TestSupport.otherPhonePost(email, PSW, "/datacenter/height_data_service/saveHeightData", DataSource.buildSaveHeight(h));
		return h.getHeightId();
	}

	private static String memberIdOnServer(String email) throws Exception {
		// The first entry of the downloaded "members" array, used as the account's own member.
		return TestSupport.otherPhoneDownload(email, PSW).getAsJsonArray("members").get(0)
				.getAsJsonObject().get("id").getAsString();
	}
}
