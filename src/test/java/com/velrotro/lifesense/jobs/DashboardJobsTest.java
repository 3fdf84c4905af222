/*
 * Robolectric tests that drive the dashboard screens through their views. They cover opening the
 * data cards, switching, adding, editing and deleting family members, reordering and hiding cards,
 * goals, photos, units and the settings device grid. Each test creates or logs into its own
 * account through TestSupport, clicks views, then lets queued work run with settle, advance, pump
 * or until. It checks three places: the views, the local records read through the DAO singletons,
 * and the account as a second phone downloads it. The helpers at the end open screens, walk the
 * add-member wizard and look members up locally or in a server download.
 */
package com.velrotro.lifesense.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.stabxtom.thomson.R;
import com.velrotro.lifesense.TestSupport;
import com.velrotro.lifesense.activity.MainEditActivity;
import com.velrotro.lifesense.activity.MainPageActivity;
import com.velrotro.lifesense.activity.datadetail.BloodPressureActivity;
import com.velrotro.lifesense.activity.datadetail.HealthAdvicesListActivity;
import com.velrotro.lifesense.activity.datadetail.SportActivity;
import com.velrotro.lifesense.activity.datadetail.WeightActivity;
import com.velrotro.lifesense.activity.DeviceAdmin.BindUserActivity;
import com.velrotro.lifesense.activity.DeviceAdmin.SelectDeviceActivity;
import com.velrotro.lifesense.activity.setting.AboutActivity;
import com.velrotro.lifesense.activity.setting.AddMemberActivity;
import com.velrotro.lifesense.activity.setting.AmountActivity;
import com.velrotro.lifesense.activity.setting.PickPhotoActivity;
import com.velrotro.lifesense.activity.setting.SettingActivity;
import com.velrotro.lifesense.activity.setting.SportGoalActivity;
import com.velrotro.lifesense.activity.setting.UnitActivity;
import com.velrotro.lifesense.activity.setting.UserSettingActivity;
import com.velrotro.lifesense.activity.setting.WeightGoalActivity;
import com.velrotro.lifesense.sdk.database.dao.LFamilyInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LHealthAdviceDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LDeviceInfo;
import com.velrotro.lifesense.sdk.database.vo.LHealthAdvices;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.database.vo.LWeightInfo;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.network.event.UIEvent;
import com.velrotro.lifesense.sdk.util.DataSource;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.sdk.util.UUIDGenerator;
import com.velrotro.lifesense.sdk.widget.pulltorefresh.PullToRefreshScrollView;
import com.velrotro.lifesense.utils.ItemInfoUtil;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Each test uses its own e-mail address, so the accounts created by different tests stay apart.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {
	/**
	 * One password for every account the tests create, passed again whenever a second phone logs
	 * in to post or download.
	 */
	private static final String PSW = "secret1";

	/**
	 * TestSupport.server() is called before each test, ahead of any account, login or second-phone
	 * call below.
	 */
	@Before
	public void setUp() {
		TestSupport.server();
	}

	@Test
	public void dashboardShowsCardsOpensTheirScreensAndPullToRefreshSyncs() throws Exception {
		// Cards are children of one LinearLayout. The pressure and pedometer cards carry the tags
		// "B" and "P", while the weight card is recognised by the pager inside it.
		MainPageActivity main = TestSupport.family("dash-cards@example.org", PSW, "Lena");
		LinearLayout cards = (LinearLayout) main.findViewById(R.id.main_fragment_linear_layout);
		// default order W-B-P-ST: the weight pager, then blood pressure, pedometer, sleep
		assertNotNull(cards.getChildAt(0).findViewById(R.id.vp_attr));
		assertEquals("B", cards.getChildAt(1).getTag());
		assertEquals("P", cards.getChildAt(2).getTag());
		// another phone of the family stores a weight; pulling the dashboard syncs it into the card
		LWeightInfo w = new LWeightInfo();
		w.setWeightId(UUIDGenerator.getUUID());
		w.setMemberId(TestSupport.currentMemberId());
		w.setWeight(72.5);
		w.setPbf(21.5);
		w.setCreateDate("2024-03-01 08:30:00");
		// The weight is saved under the current member's id through a second phone's login, so
		// this phone only shows it after pulling to refresh.
		TestSupport.otherPhonePost("dash-cards@example.org", PSW, "/datacenter/weight_service/saveWeightData", DataSource.buildSaveWeight(w));
		PullToRefreshScrollView ptr = (PullToRefreshScrollView) main.findViewById(R.id.pull_refresh_scrollview);
		ptr.setRefreshing();
		// Passes only when some card text holds "72.5" and the scroll view has also left its
		// refreshing state.
		assertTrue(TestSupport.until(() -> TestSupport.texts(cards).contains("72.5") && !ptr.isRefreshing()));
		// a sideways swipe over the cards turns the weight pager to the fat page
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_attr);
		assertEquals(2, pager.getAdapter().getCount());
		// A leftward drag over 60% of the scroll view's width, from 80% to 20%. For a width of 480
		// it goes down at x 384 and up at x 96, moving the two-page pager from page 0 to page 1.
		float x = ptr.getWidth() * 0.8f, y = ptr.getHeight() / 2f;
		TestSupport.touch(ptr, MotionEvent.ACTION_DOWN, x, y);
		TestSupport.touch(ptr, MotionEvent.ACTION_UP, x - ptr.getWidth() * 0.6f, y);
		assertEquals(1, pager.getCurrentItem());
		// The "W" tag is looked up inside the pager, not in the card list. Each click is checked
		// by the class name of the next started activity.
		pager.findViewWithTag("W").performClick();
		assertEquals(WeightActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
		cards.findViewWithTag("B").performClick();
		assertEquals(BloodPressureActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
		cards.findViewWithTag("P").performClick();
		assertEquals(SportActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
	}

	@Test
	public void switchMemberFromTheDrawer() throws Exception {
		String email = "dash-switch@example.org";
		// Lena's account is made here and Max is added by a second phone, so this phone only sees
		// him after logging in.
		TestSupport.accountInMetricUnits(email, PSW, "Lena");
		TestSupport.otherPhoneMember(email, PSW, "Max", 1, "1990-02-02", 1.8, 80);
		MainPageActivity main = TestSupport.logInToDashboard(email, PSW);
		// bt_left opens the member drawer; pump runs queued work before the list rows are read.
		main.findViewById(R.id.bt_left).performClick();
		TestSupport.pump();
		ListView list = (ListView) main.findViewById(R.id.familly_list);
		int max = rowOf(list, "Max");
		TextView shown = (TextView) list.getChildAt(max).findViewById(R.id.familly_name); // the row shows the whole name
		// The row view must be at least its left and right padding plus the measured width of
		// "Max"; a narrower view would cut the name.
		assertTrue(shown.getWidth() >= shown.getTotalPaddingLeft() + shown.getTotalPaddingRight() + shown.getPaint().measureText("Max"));
		// A fresh row view from the adapter is passed as the clicked view, with the row index used
		// as both position and id.
		View row = list.getAdapter().getView(max, null, list);
		list.performItemClick(row, max, max);
		assertTrue(TestSupport.until(() -> "Max".equals(((TextView) main.findViewById(R.id.user_name)).getText().toString())));
		// After the switch, the current member id belongs to Max, so looking that id up gives
		// Max's name.
		assertEquals("Max", LMemberInfoDao.getInstance().findLMemInfoById(TestSupport.currentMemberId()).getName());
		// Builds another row view for Max, so the checkbox reflects the adapter's state after the
		// switch rather than an old view.
		assertTrue(((CheckBox) list.getAdapter().getView(max, null, list).findViewById(R.id.familly_select_flag)).isChecked());
	}

	@Test
	public void healthAdviceRotatesAndOpensTheAdviceList() throws Exception {
		MainPageActivity main = TestSupport.family("dash-advice@example.org", PSW, "Lena");
		String memberId = TestSupport.currentMemberId();
		// Two advices for the same member; the first is created a day after the second.
		advice(memberId, "Walk 30 minutes a day", "2024-03-02 09:00:00");
		advice(memberId, "Drink more water", "2024-03-01 09:00:00");
		// The UI event makes the dashboard show the stored advice. The text is read only after 100
		// ms of settling.
		EventManager.getInstance(main).sentEvent(new UIEvent("UI_TYPE__SHOW_ADVICE"));
		TextView tv = (TextView) main.findViewById(R.id.tv_health_advice);
		TestSupport.settle(100);
		assertEquals("Walk 30 minutes a day", tv.getText().toString());
		// Advancing the clock by 5100 ms is expected to rotate the line from the newer advice to
		// the older one.
		TestSupport.advance(5100);
		assertEquals("Drink more water", tv.getText().toString());
		tv.performClick();
		Intent next = TestSupport.nextStarted();
		assertEquals(HealthAdvicesListActivity.class.getName(), next.getComponent().getClassName());
		Activity list = TestSupport.open(next);
		String shown = TestSupport.texts(list.getWindow().getDecorView());
		// In the list the newer advice comes before the older one, and the older one's date
		// "2024-03-01" appears among the texts.
		assertTrue(shown, shown.indexOf("Walk 30 minutes a day") < shown.indexOf("Drink more water"));
		assertTrue(shown, shown.contains("2024-03-01"));
	}

	@Test
	public void editCardsOrderAndVisibility() throws Exception {
		String email = "dash-edit@example.org";
		MainPageActivity main = TestSupport.family(email, PSW, "Lena");
		LMemberInfo other = new LMemberInfo(); // another member's order, set before
		other.setMemberId("dash-edit-other");
		// Member "dash-edit-other" gets a saved order of ST then W, with CB hidden. The last
		// assertion checks this order is unchanged after the current member's edit, read back as
		// ST, W, F.
		ItemInfoUtil.getInstance(main).saveOrder(other, Arrays.asList("ST", "W"), Arrays.asList("CB"));
		main.findViewById(R.id.btn_edit).performClick();
		MainEditActivity edit = TestSupport.open(TestSupport.nextStarted());
		DragSortListView dslv = (DragSortListView) edit.findViewById(R.id.drag_list_view);
		// From the default W, B, P, ST order, moving row 1 to row 0 gives B, W, P, ST. The stored
		// order read below also ends with F.
		dslv.moveItem(1, 0); // blood pressure above weight
		TestSupport.settle(50);
		((CheckBox) dslv.findViewWithTag("P")).performClick(); // hide the pedometer card
		edit.findViewById(R.id.edit_done_btn).performClick(); // Done asks as the left button does
		TestSupport.settle(50);
		TestSupport.dialogButton(AlertDialog.BUTTON_POSITIVE).performClick(); // save the change
		String memberId = TestSupport.currentMemberId();
		// The hidden pedometer card keeps its place in the order. Hiding is stored separately as
		// enableActivity 0 and reaches the server as enablePedometerItem "false".
		assertEquals(Arrays.asList("B", "W", "P", "ST", "F"),
				ItemInfoUtil.getInstance(edit).getGeneralOrder(LMemberInfoDao.getInstance().findLMemInfoById(memberId)));
		assertEquals(0, LMemberInfoDao.getInstance().findLMemInfoById(memberId).getEnableActivity());
		assertTrue(TestSupport.until(() -> "false".equals(onServer(email, memberId, "enablePedometerItem"))));
		// After 600 ms of clock the edit screen has started the dashboard again, which is opened
		// and pumped before its cards are read.
		TestSupport.advance(600);
		MainPageActivity again = TestSupport.open(TestSupport.nextStarted());
		TestSupport.pump();
		LinearLayout cards = (LinearLayout) again.findViewById(R.id.main_fragment_linear_layout);
		assertEquals("B", cards.getChildAt(0).getTag());
		// Weight now sits second, found by its pager, and no child tagged "P" is built.
		assertNotNull(cards.getChildAt(1).findViewById(R.id.vp_attr));
		assertNull(cards.findViewWithTag("P"));
		assertEquals(Arrays.asList("ST", "W", "F"), ItemInfoUtil.getInstance(main).getGeneralOrder(other)); // still kept
	}

	@Test
	public void addMemberWizardStoresSyncsAndRoutesToDevices() throws Exception {
		String email = "dash-add@example.org";
		MainPageActivity main = TestSupport.family(email, PSW, "Lena");
		AddMemberActivity add = openAddMember(main);
		// a name the family already has stays on step 1
		typeName(add, "Lena");

		// Either of two messages counts as the refusal of the duplicate name, and the name field
		// is still on screen.
		assertTrue(TestSupport.dialogText().contains(add.getString(R.string.member_name_exist)) || TestSupport.dialogText().contains(add.getString(R.string.user_is_exist)));
		assertNotNull(add.findViewById(R.id.et_name));
		// The dialog is closed before the same wizard is walked again with a new name.
		TestSupport.dialogButton(AlertDialog.BUTTON_POSITIVE).performClick();
		walkWizard(add, "Max");
		add.findViewById(R.id.btn_finish).performClick();
		// The check waits through until for the activity to reach finishing, not just for the
		// click to return.
		assertTrue(TestSupport.until(() -> add.isFinishing()));
		LMemberInfo max = memberNamed("Max");
		// pendingSync 0 marks the new member as already sent, which the server download confirms
		// by name.
		assertEquals(0, max.getPendingSync());
		assertEquals("Max", memberOnServer(email, max.getMemberId()).get("name").getAsString());
		// After a member is added, the next screen started is device selection.
		assertEquals(SelectDeviceActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addMemberWithANameTakenOnTheServerIsRefused() throws Exception {
		String email = "dash-dup@example.org";
		MainPageActivity main = TestSupport.family(email, PSW, "Lena");
		// Kim exists only on the server, so nothing local can catch the name; the refusal has to
		// come back from the server.
		TestSupport.otherPhoneMember(email, PSW, "Kim", 1, "1990-02-02", 1.8, 80); // added on another phone, not yet synced here
		AddMemberActivity add = openAddMember(main);
		walkWizard(add, "Kim");
		add.findViewById(R.id.btn_finish).performClick();
		assertTrue(TestSupport.until(() -> TestSupport.dialogText().contains(add.getString(R.string.member_name_exist))));
		// Counts members named Kim in a fresh download; exactly one means the refused finish
		// created no second Kim.
		int kims = 0;
		for (JsonElement m : TestSupport.otherPhoneDownload(email, PSW).getAsJsonArray("members"))
			if ("Kim".equals(m.getAsJsonObject().get("name").getAsString()))
				kims++;
		assertEquals(1, kims);
	}

	@Test
	public void addMemberStoresAHeightWithOneDigitCentimetres() throws Exception {
		AddMemberActivity add = openAddMember(TestSupport.family("dash-cm@example.org", PSW, "Lena"));
		typeName(add, "Ida");
		add.findViewById(R.id.btn_confirm).performClick(); // birthday as shown
		add.findViewById(R.id.rl_height).performClick();
		TestSupport.settle(50);
		// Collects every NumberPicker in the latest dialog's view tree. The first wheel is set as
		// metres and the second as centimetres.
		java.util.List<android.widget.NumberPicker> wheels = new java.util.ArrayList<>();
		TestSupport.numberPickers(ShadowDialog.getLatestDialog().getWindow().getDecorView(), wheels);
		wheels.get(0).setValue(1);
		wheels.get(1).setValue(5); // 1 m 5 cm
		TestSupport.dialogButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.settle(50);
		// Rows that are not shown are skipped, and each shown row accepts its picker's default
		// value.
		for (int row : new int[] { R.id.rl_weight, R.id.rl_waistline }) {
			if (!add.findViewById(row).isShown())
				continue;
			add.findViewById(row).performClick();
			TestSupport.settle(50);
			TestSupport.dialogButton(AlertDialog.BUTTON_POSITIVE).performClick();
			TestSupport.settle(50);
		}
		add.findViewById(R.id.btn_confirm).performClick(); // measurements
		add.findViewById(R.id.btn_confirm).performClick(); // photo
		add.findViewById(R.id.btn_finish).performClick();
		assertTrue(TestSupport.until(() -> add.isFinishing()));
		// 1 m plus 5 cm gives 1 + 5 / 100 = 1.05 m. The 0.001 tolerance keeps that apart from a
		// value such as 1.5 that reads the 5 as tenths.
		assertEquals(1.05, memberNamed("Ida").getHeight(), 0.001);
	}

	@Test
	public void editAndDeleteMembersAndTheLastMemberStays() throws Exception {
		String email = "dash-member@example.org";
		TestSupport.accountInMetricUnits(email, PSW, "Lena");
		// Max's id is kept from the second phone's call so the delete step can open his settings
		// directly.
		String maxId = TestSupport.otherPhoneMember(email, PSW, "Max", 1, "1990-02-02", 1.8, 80);
		MainPageActivity main = TestSupport.logInToDashboard(email, PSW);
		String lenaId = TestSupport.currentMemberId();
		// rename Lena
		UserSettingActivity user = openUserSetting(lenaId);
		((EditText) user.findViewById(R.id.user_name)).setText("Lenka");
		// Pressing bt_left is what stores the rename; after 300 ms of clock the local record holds
		// it.
		user.findViewById(R.id.bt_left).performClick();
		TestSupport.advance(300);
		assertEquals("Lenka", LMemberInfoDao.getInstance().findLMemInfoById(lenaId).getName());
		MainPageActivity back = TestSupport.open(TestSupport.started(MainPageActivity.class)); // the dashboard, with its cards and the new name
		assertTrue(TestSupport.until(() -> "Lenka".equals(TestSupport.text(back, R.id.user_name))));
		// The server copy is checked separately with until, after the dashboard has opened.
		assertTrue(TestSupport.until(() -> "Lenka".equals(onServer(email, lenaId, "name"))));
		// delete Max
		user = openUserSetting(maxId);
		user.findViewById(R.id.delete_user).performClick();
		// After confirming, the member is gone locally. On the server it stays in the download
		// with deleted "1", since onServer would fail on a missing member.
		TestSupport.dialogButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertNull(LMemberInfoDao.getInstance().findLMemInfoById(maxId));
		assertTrue(TestSupport.until(() -> "1".equals(onServer(email, maxId, "deleted"))));
		// Lenka is the last member: deleting is refused
		user = openUserSetting(lenaId);
		user.findViewById(R.id.delete_user).performClick();
		// With one member left, delete only shows this message, and after it is closed the record
		// is still there.
		assertTrue(TestSupport.dialogText().contains(user.getString(R.string.not_delete_only_member)));
		TestSupport.dialogButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertNotNull(LMemberInfoDao.getInstance().findLMemInfoById(lenaId));
	}

	@Test
	public void changeMemberPhoto() throws Exception {
		MainPageActivity main = TestSupport.family("dash-photo@example.org", PSW, "Lena");
		String id = TestSupport.currentMemberId();
		UserSettingActivity user = openUserSetting(id);
		user.findViewById(R.id.user_pic_iv).performClick();
		Intent next = shadowOf(user).getNextStartedActivity();
		assertEquals(PickPhotoActivity.class.getName(), next.getComponent().getClassName());
		PickPhotoActivity pick = TestSupport.open(next);
		pick.findViewById(R.id.iv_gallary).performClick();
		// The gallery request is captured as a for-result intent, then answered with RESULT_OK and
		// a 300 by 300 single-colour bitmap under the "data" extra.
		Intent gallery = shadowOf(pick).getNextStartedActivityForResult().intent;
		Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff3366cc);
		shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		pick.findViewById(R.id.bt_right).performClick();
		LMemberInfo m = LMemberInfoDao.getInstance().findLMemInfoById(id);
		assertFalse("Default_Image".equals(m.getFacePicture()));
		assertTrue(new java.io.File(m.getFacePictureUrl().substring("file://".length())).length() > 0);
		// pendingSync 1 means the new photo is stored locally and still waits to be sent.
		assertEquals(1, m.getPendingSync());
		assertEquals(UserSettingActivity.class.getName(), shadowOf(pick).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void weeklyStepGoalAndWeightGoalAreStoredAndSent() throws Exception {
		String email = "dash-goal@example.org";
		MainPageActivity main = TestSupport.family(email, PSW, "Lena");
		String id = TestSupport.currentMemberId();
		UserSettingActivity user = openUserSetting(id);
		user.findViewById(R.id.user_activity_goal_ly).performClick();
		SportGoalActivity sport = TestSupport.open(shadowOf(user).getNextStartedActivity());
		// The goal screen starts at 42000 steps.
		assertEquals("42000", ((TextView) sport.findViewById(R.id.steps)).getText().toString());
		View dial = sport.findViewById(R.id.layout);
		// The drag starts at the screen centre, and each move point lies 40 px from it.
		float cx = sport.getWindowManager().getDefaultDisplay().getWidth() / 2;
		float cy = sport.getWindowManager().getDefaultDisplay().getHeight() / 2;
		TestSupport.touch(dial, MotionEvent.ACTION_DOWN, cx, cy);
		for (int deg : new int[] { 310, 320 }) { // clockwise over two 7.2-degree steps: +2000
			// Subtracting 270 turns the dial angle into a screen angle. 310 gives 40 degrees,
			// about (cx + 30.6, cy + 25.7), and 320 gives 50 degrees, about (cx + 25.7, cy +
			// 30.6). With y growing downward, the second point lies further clockwise.
			double t = Math.toRadians(deg - 270);
			TestSupport.touch(dial, MotionEvent.ACTION_MOVE, (float) (cx + 40 * Math.cos(t)), (float) (cy + 40 * Math.sin(t)));
		}
		TestSupport.touch(dial, MotionEvent.ACTION_UP, cx, cy);
		assertEquals("44000", ((TextView) sport.findViewById(R.id.steps)).getText().toString());
		sport.findViewById(R.id.bt_right).performClick();
		assertEquals(44000, LMemberInfoDao.getInstance().findLMemInfoById(id).getWeeklyWalkingGoal());
		// The dashboard is opened and its cards awaited before the server is checked for
		// weeklyWalkingGoal "44000".
		MainPageActivity back = TestSupport.open(TestSupport.started(MainPageActivity.class)); // the dashboard, with its cards
		assertTrue(TestSupport.until(() -> ((LinearLayout) back.findViewById(R.id.main_fragment_linear_layout)).getChildCount() > 0));
		assertTrue(TestSupport.until(() -> "44000".equals(onServer(email, id, "weeklyWalkingGoal"))));

		user = openUserSetting(id);
		user.findViewById(R.id.user_weight_goal_ly).performClick();
		WeightGoalActivity goal = TestSupport.open(shadowOf(user).getNextStartedActivity());
		goal.findViewById(R.id.rl_weight_goal).performClick();
		TestSupport.settle(50);
		TestSupport.dialogButton(AlertDialog.BUTTON_POSITIVE).performClick(); // the picker's value
		String chosen = ((TextView) goal.findViewById(R.id.tv_weight_goal)).getText().toString();
		goal.findViewById(R.id.bt_right).performClick();
		LMemberInfo m = LMemberInfoDao.getInstance().findLMemInfoById(id);
		// String.format uses the default locale, so a decimal comma is turned into a dot before
		// comparing. A goal of 65.0 gives "65.0 kg".
		assertEquals(chosen, String.format("%.1f kg", m.getWeightGoal()).replace(',', '.'));
		assertTrue(TestSupport.until(() -> "true".equals(onServer(email, id, "enableWeightGoal"))));
		user = openUserSetting(id);
		// The user screen holds the goal as String.valueOf of the stored double, for example
		// "65.0", even though that row is not shown.
		assertEquals(String.valueOf(m.getWeightGoal()), ((TextView) user.findViewById(R.id.user_weight_goal_value_tv)).getText().toString());
		assertFalse(user.findViewById(R.id.user_weight_goal_value_tv).isShown()); // en-US: an English locale hides the goal row
	}

	@Test
	public void settingsScreenDeviceGridUnitsAndAbout() throws Exception {
		String email = "dash-set@example.org";
		TestSupport.accountInMetricUnits(email, PSW, "Lena");
		LDeviceInfo d = new LDeviceInfo();
		d.setDeviceId(UUIDGenerator.getUUID());
		d.setSn("DASH0001");
		d.setName("Scale");
		d.setModelNum("A2-WS");
		d.setProductTypeCode("02");
		d.setMaxUserQuantity(4);
		// The device is saved under the family id read from a download, so this phone's settings
		// grid can list it after login.
		TestSupport.otherPhonePost(email, PSW, "/datacenter/device_service/saveDevice", DataSource.buildSaveDevice(d, familyIdOnServer(email)));
		MainPageActivity main = TestSupport.logInToDashboard(email, PSW);
		main.findViewById(R.id.bt_right).performClick();
		SettingActivity setting = TestSupport.open(TestSupport.nextStarted());
		TestSupport.settle(50);
		// Both settle and advance run before the grid is read, so its single device item is
		// present.
		TestSupport.advance(50);
		GridView grid = (GridView) setting.findViewById(R.id.gv_devices);
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertEquals(BindUserActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
		setting.findViewById(R.id.about_layout).performClick();
		assertEquals(AmountActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
		setting.findViewById(R.id.logout_layout).performClick();
		AboutActivity about = TestSupport.open(TestSupport.nextStarted());
		String shown = TestSupport.texts(about.getWindow().getDecorView());
		assertTrue(shown, shown.contains(about.getString(R.string.app_name)));
		// A null versionName is formatted as an empty string in the version line.
		String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
		assertTrue(shown, shown.contains(about.getString(R.string.about_version, version == null ? "" : version)));
		// units: pounds chosen, sent with the account on leaving
		setting.findViewById(R.id.manage_account_layout).performClick();
		UnitActivity unit = TestSupport.open(TestSupport.nextStarted());
		unit.findViewById(R.id.weight_btn).performClick();
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 1 of the choice dialog is expected to be pounds, as the label check that follows
		// shows.
		shadowOf(choose).clickOnItem(1);
		assertEquals(unit.getString(R.string.lb_unit), ((TextView) unit.findViewById(R.id.weight_unit_tv)).getText().toString());
		// Going back stores the unit on the local family record. A second phone's download must
		// show the same text under familyAccount.weightUnit.
		unit.onBackPressed();
		String familyId = new SharePreUtil(unit).getFamilyId();
		assertEquals(unit.getString(R.string.lb_unit), LFamilyInfoDao.getInstance().findLLFamilyInfoById(familyId).getWeightUnit());
		assertTrue(TestSupport.until(() -> unit.getString(R.string.lb_unit).equals(TestSupport.otherPhoneDownload(email, PSW).getAsJsonObject("familyAccount").get("weightUnit").getAsString())));
	}

	// ---------------------------------------------------------------- helpers

	private static LMemberInfo memberNamed(String name) {
		// Reads the family id from the application's shared preferences and scans that family's
		// members. Returns the first member with exactly this name, or null if none has it.
		SharePreUtil sp = new SharePreUtil(RuntimeEnvironment.getApplication());
		for (LMemberInfo m : LMemberInfoDao.getInstance().findLMemberInfosByFamilyId(sp.getFamilyId()))
			if (name.equals(m.getName()))
				return m;
		return null;
	}

	/**
	 * Returns the adapter position of the first member with this name. A missing name fails the
	 * test with an AssertionError instead of returning -1.
	 */
	private static int rowOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (name.equals(((LMemberInfo) list.getAdapter().getItem(i)).getName()))
				return i;
		throw new AssertionError(name + " not listed");
	}

	/**
	 * Builds an advice with a fresh UUID, uses the date as both creation and update time, and adds
	 * it to the local advice table.
	 */
	private static void advice(String memberId, String text, String date) {
		LHealthAdvices a = new LHealthAdvices();
		a.setId(UUIDGenerator.getUUID());
		a.setMemberId(memberId);
		a.setHealthAdvice(text);
		a.setCreateDate(date);
		a.setUpdateTime(date);
		LHealthAdviceDao.getInstance().add(a);
	}

	/**
	 * Reaches the add screen as a user would: opens the drawer, pumps, taps the add icon, then
	 * checks that the started intent names AddMemberActivity before opening it.
	 */
	private static AddMemberActivity openAddMember(MainPageActivity main) throws Exception {
		main.findViewById(R.id.bt_left).performClick();
		TestSupport.pump();
		main.findViewById(R.id.add_iv).performClick();
		Intent next = TestSupport.nextStarted();
		assertEquals(AddMemberActivity.class.getName(), next.getComponent().getClassName());
		return TestSupport.open(next);
	}

	private static void typeName(AddMemberActivity add, String name) {
		((EditText) add.findViewById(R.id.et_name)).setText(name);
		// Confirms step 1; the 50 ms settle leaves time for a refusal dialog to appear.
		add.findViewById(R.id.btn_confirm).performClick();
		TestSupport.settle(50);
	}

	/** Name, birthday, height and weight from the pickers, no photo: ends on the summary page. */
	private static void walkWizard(AddMemberActivity add, String name) {
		// Each shown measurement row is opened and its picker accepted at its default value;
		// hidden rows are skipped.
		typeName(add, name);
		add.findViewById(R.id.btn_confirm).performClick(); // birthday as shown
		for (int row : new int[] { R.id.rl_height, R.id.rl_weight, R.id.rl_waistline }) {
			if (!add.findViewById(row).isShown())
				continue;
			add.findViewById(row).performClick();
			TestSupport.settle(50);
			TestSupport.dialogButton(AlertDialog.BUTTON_POSITIVE).performClick(); // the picker's value
			TestSupport.settle(50);
		}
		add.findViewById(R.id.btn_confirm).performClick(); // measurements
		add.findViewById(R.id.btn_confirm).performClick(); // photo
		// The summary page must show the typed name, which also shows the confirm clicks ended on
		// that page.
		assertEquals(name, ((TextView) add.findViewById(R.id.tv_name)).getText().toString());
	}

	/**
	 * Opens the user screen for a given member through the "memberId" extra, without going through
	 * the dashboard.
	 */
	private static UserSettingActivity openUserSetting(String memberId) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), UserSettingActivity.class);
		i.putExtra("memberId", memberId);
		return TestSupport.open(i);
	}

	// --------------------------------------------- the stand-in server, as another phone sees it

	private static String familyIdOnServer(String email) throws Exception {
		// Logs in again as a second phone on each call; the family id is the "id" field under
		// familyAccount.
		return TestSupport.otherPhoneDownload(email, PSW).getAsJsonObject("familyAccount").get("id").getAsString();
	}

	/**
	 * Downloads the account on each call and scans members by their "id" field. A missing member
	 * fails with an AssertionError.
	 */
	private static JsonObject memberOnServer(String email, String memberId) throws Exception {
		JsonArray members = TestSupport.otherPhoneDownload(email, PSW).getAsJsonArray("members");
		for (JsonElement m : members)
			if (memberId.equals(m.getAsJsonObject().get("id").getAsString()))
				return m.getAsJsonObject();
		throw new AssertionError("no member " + memberId + " on the server");
	}

	/**
	 * Returns null for a missing key or a JSON null, and otherwise the value's string form. That
	 * is why callers compare with strings such as "false", "1" or "44000".
	 */
	private static String onServer(String email, String memberId, String key) throws Exception {
		JsonElement e = memberOnServer(email, memberId).get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}
}
