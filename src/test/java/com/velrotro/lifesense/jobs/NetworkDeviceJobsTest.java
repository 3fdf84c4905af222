/*
 * Robolectric tests for network scales: adding them from a QR code or a typed serial, the pairing
 * poll and its failures, binding user slots to members, managing a device from Settings, and the
 * notice when another family binds the same scale. The `DatacenterServer` from
 * `TestSupport.server()` registers devices, marks them paired and counts pairing checks, while
 * another phone's downloads show what the server stored. `logIn` must run first in each test
 * because it fills `familyId`, which `slots` and the DAO lookups use. Screens are followed through
 * the intents they start, opened one by one with `TestSupport.open`.
 */
package com.velrotro.lifesense.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;
import com.stabxtom.thomson.R;
import com.velrotro.lifesense.TestSupport;
import com.velrotro.lifesense.activity.DeviceDialogActivity;
import com.velrotro.lifesense.activity.MainPageActivity;
import com.velrotro.lifesense.activity.DeviceAdmin.BindUserActivity;
import com.velrotro.lifesense.activity.DeviceAdmin.DeviceActivity;
import com.velrotro.lifesense.activity.DeviceAdmin.DeviceBindUserActivity;
import com.velrotro.lifesense.activity.DeviceAdmin.InputSnActivity;
import com.velrotro.lifesense.activity.DeviceAdmin.NewDeviceBindActivity;
import com.velrotro.lifesense.activity.DeviceAdmin.PairNetworkDeviceActivity;
import com.velrotro.lifesense.activity.DeviceAdmin.ScanCodeActivity;
import com.velrotro.lifesense.activity.setting.SettingActivity;
import com.velrotro.lifesense.sdk.database.dao.LDeviceInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LDeviceUserInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LDeviceInfo;
import com.velrotro.lifesense.sdk.database.vo.LDeviceUserInfo;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.utils.SDKInitUtil;
import com.velrotro.lifesense.sdk.widget.pulltorefresh.PullToRefreshScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import standin.datacenter.DatacenterServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkDeviceJobsTest {
	/**
	 * Kept so tests can register devices, mark them paired and count their pairing checks.
	 */
	private DatacenterServer server;
	/**
	 * Family of the logged-in account; null until `logIn` has run.
	 */
	private String familyId;

	@Before
	public void setUp() {
		server = TestSupport.server();
	}

	@Test
	public void addNetworkScaleByQrCodeOrTypedSerial() throws Exception {
		logIn("netdev-add@example.org");
		// The first character is a prefix and the rest is unique to the run, so devices never
		// collide between tests.
		String qrSn = serial("1"), typedSn = serial("2");
		// The second argument comes back as the server's productTypeCode, and the last is the
		// number of user slots (4 and 2 are checked below).
		server.addNetworkDevice(qrSn, "1", "A2", 4);
		server.addNetworkDevice(typedSn, "2", "A3", 2);
		server.setDevicePaired(typedSn, true);

		// QR code of a scale not yet paired: the pairing screen polls until the scale confirms
		openScanner().decodeFrame(qrCode(qrSn));
		ActivityController<PairNetworkDeviceActivity> pair = Robolectric.buildActivity(PairNetworkDeviceActivity.class,
				TestSupport.started(PairNetworkDeviceActivity.class)).setup();
		// it asks once a second without holding the screen, and a pause and resume start no second round of asking
		long resumed = System.currentTimeMillis();
		// Two pause/resume cycles must return within a second, so the polling does not block the
		// main thread. The single check counted after one second, and still one after 300 ms more,
		// shows the resumes started no second poll.
		pair.pause().resume().pause().resume();
		assertTrue(System.currentTimeMillis() - resumed < 1000);
		TestSupport.advance(1000);
		assertTrue(TestSupport.waitFor(() -> server.pairingChecks(qrSn) == 1));
		TestSupport.settle(300);
		assertEquals(1, server.pairingChecks(qrSn));
		assertFalse(pair.get().isFinishing());
		// Once the scale reports paired, the next poll leads to the binding screen for the saved
		// device with its four slot rows.
		server.setDevicePaired(qrSn, true);
		TestSupport.advance(1000);
		Intent bind = TestSupport.started(NewDeviceBindActivity.class);
		LDeviceInfo device = LDeviceInfoDao.getInstance().findLDeviceInfoBySnAndFamily(qrSn, familyId);
		assertEquals(device.getDeviceId(), bind.getStringExtra("deviceId"));
		assertEquals(4, slots(device).size());

		// typed serial: an unknown number is refused, a paired one is saved at once
		InputSnActivity input = openSerialInput();
		// "9" prefixes a serial the server has no device for, so the refusal dialog appears and is
		// dismissed.
		type(input, serial("9"));
		assertTrue(TestSupport.waitFor(() -> TestSupport.dialogText().contains(input.getString(R.string.sn_no_device))));
		TestSupport.dialogButton(Dialog.BUTTON_POSITIVE).performClick();
		type(input, typedSn);
		TestSupport.started(NewDeviceBindActivity.class);
		assertEquals(2, slots(LDeviceInfoDao.getInstance().findLDeviceInfoBySnAndFamily(typedSn, familyId)).size());
		assertEquals(0, serverDevice("netdev-add@example.org", qrSn).get("deleted").getAsInt());
		assertEquals("2", serverDevice("netdev-add@example.org", typedSn).get("productTypeCode").getAsString());

		// an activity tracker goes on to choosing its member; back leaves that screen
		String bandSn = serial("6");
		// A device registered with type code 4 goes to member selection directly instead of the
		// slot grid.
		server.addNetworkDevice(bandSn, "4", "A1", 1);
		server.setDevicePaired(bandSn, true);
		type(openSerialInput(), bandSn);
		DeviceBindUserActivity band = TestSupport.open(TestSupport.started(DeviceBindUserActivity.class));
		band.onBackPressed();
		assertTrue(TestSupport.waitFor(band::isFinishing));
	}

	@Test
	public void pairedScaleWhoseSaveFailsIsReported() throws Exception {
		logIn("netdev-refused@example.org");
		String sn = serial("7");
		server.addNetworkDevice(sn, "1", "A2", 4);
		openScanner().decodeFrame(qrCode(sn));
		ActivityController<PairNetworkDeviceActivity> pair = Robolectric.buildActivity(PairNetworkDeviceActivity.class,
				TestSupport.started(PairNetworkDeviceActivity.class)).setup();
		// a datacenter where the scale confirms but the save is answered with an error code, then fails outright
		int[] saveStatus = { 200 };
		// Loopback address with port 0 lets the OS choose a free port.
		HttpServer datacenter = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		datacenter.createContext("/", ex -> {
			// Pairing checks always answer paired. Every other request gets a body with
			// responseCode 500 and the HTTP status from `saveStatus`, so round one errs in the
			// body and round two in the HTTP status.
			boolean check = ex.getRequestURI().getPath().endsWith("checkDevicePairingStatus");
			byte[] body = (check ? "{\"responseCode\":200,\"pairing\":\"true\"}" : "{\"responseCode\":500}").getBytes();
			ex.sendResponseHeaders(check ? 200 : saveStatus[0], body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		datacenter.start();
		// The SDK is pointed at this server through the property and then re-initialised. The
		// finally block restores the usual server and initialises again so later tests are not
		// affected.
		System.setProperty("datacenter.base.url", "http://127.0.0.1:" + datacenter.getAddress().getPort());
		SDKInitUtil.init();
		try {
			for (int status : new int[] { 200, 500 }) {
				saveStatus[0] = status;
				// Pause and resume restart the polling for each round, and each round must end in
				// the pairing-error dialog.
				pair.pause().resume();
				TestSupport.advance(1000);
				assertTrue(TestSupport.waitFor(() -> TestSupport.dialogText().contains(pair.get().getString(R.string.err_pairing))));
				TestSupport.dialogButton(Dialog.BUTTON_POSITIVE).performClick();
			}
		} finally {
			datacenter.stop(0);
			TestSupport.server();
			SDKInitUtil.init();
		}
	}

	@Test
	public void bindUserSlotsToMembersEndsOnDeviceActivity() throws Exception {
		logIn("netdev-bind@example.org");
		String sn = serial("3");
		NewDeviceBindActivity bind = TestSupport.open(addTypedScale(sn));
		String deviceId = bind.getIntent().getStringExtra("deviceId");
		// Tapping slot 0 saves the device before opening member choice; waiting for the server's
		// updateTime to equal the local one keeps that save from racing the bind save.
		TestSupport.tapItem(bind.findViewById(R.id.gv_device_user), 0);
		// the save sent on opening the slot lands before the one after binding
		String slotSave = LDeviceInfoDao.getInstance().findLDeviceInfoByDeviceIdAndFamily(deviceId, familyId).getUpateTime();
		assertTrue(TestSupport.waitFor(() -> slotSave.equals(serverDevice("netdev-bind@example.org", sn).get("updateTime").getAsString())));
		DeviceBindUserActivity members = TestSupport.open(TestSupport.started(DeviceBindUserActivity.class));
		assertTrue(TestSupport.texts(members.getWindow().getDecorView()).contains("Ann"));
		// Ann is the only member, so row 0 binds her and the app returns to the binding screen.
		TestSupport.tapItem(members.findViewById(R.id.lv_user), 0);

		bind = TestSupport.open(TestSupport.started(NewDeviceBindActivity.class));
		assertTrue(TestSupport.texts(bind.findViewById(R.id.gv_device_user)).contains("Ann"));
		bind.findViewById(R.id.btn_ok).performClick();
		DeviceActivity done = TestSupport.open(TestSupport.started(DeviceActivity.class));
		assertTrue(TestSupport.texts(done.getWindow().getDecorView()).contains(
				done.getString(R.string.add_success_tip) + " " + done.getString(R.string.str_device_weight)));
		// The first member of the family is Ann, the account's own member.
		String annId = LMemberInfoDao.getInstance().findLMemberInfosByFamilyId(familyId).get(0).getMemberId();
		LDeviceInfo device = LDeviceInfoDao.getInstance().findLDeviceInfoByDeviceIdAndFamily(deviceId, familyId);
		assertEquals(annId, slots(device).get(0).getMemberId());
		assertTrue(TestSupport.waitFor(() -> serverDevice("netdev-bind@example.org", sn)
				.getAsJsonArray("deviceUsers").toString().contains(annId)));
	}

	@Test
	public void manageDeviceFromSettingsGrid() throws Exception {
		logIn("netdev-manage@example.org");
		String sn = serial("4");
		// Backing out of the binding screen leaves every slot unbound.
		TestSupport.open(addTypedScale(sn)).onBackPressed();
		MainPageActivity main = TestSupport.open(TestSupport.started(MainPageActivity.class));
		// The dashboard's right button opens Settings.
		main.findViewById(R.id.bt_right).performClick();
		BindUserActivity manage = openManage(TestSupport.started(SettingActivity.class));
		LDeviceInfo device = LDeviceInfoDao.getInstance().findLDeviceInfoBySnAndFamily(sn, familyId);

		// description: kept on leaving the screen and sent to the server
		((EditText) manage.findViewById(R.id.et_user_desc)).setText("Bathroom");
		// The description is saved on leaving, without a separate save tap.
		manage.onBackPressed();
		Intent settings = TestSupport.started(SettingActivity.class);
		assertTrue(TestSupport.waitFor(() -> "Bathroom".equals(serverDevice("netdev-manage@example.org", sn)
				.get("description").getAsString())));
		assertEquals("Bathroom", LDeviceInfoDao.getInstance().findLDeviceInfoBySnAndFamily(sn, familyId).getDescription());

		// re-bind the second slot to Ann, back on the device screen
		manage = openManage(settings);
		TestSupport.tapItem(manage.findViewById(R.id.gv_users), 1);
		DeviceBindUserActivity members = TestSupport.open(TestSupport.started(DeviceBindUserActivity.class));
		assertNull(TestSupport.nextStarted()); // the bind screen alone, no Settings underneath
		TestSupport.tapItem(members.findViewById(R.id.lv_user), 0);
		manage = TestSupport.open(TestSupport.started(BindUserActivity.class));
		assertTrue(TestSupport.texts(manage.findViewById(R.id.gv_users)).contains("Ann"));
		// The second slot now carries a member id.
		assertTrue(slots(device).get(1).getMemberId().length() > 0);

		// delete: confirmed, the server drops it, then the rows here
		manage.findViewById(R.id.btn_delete_device).performClick();
		assertTrue(TestSupport.dialogText().contains(manage.getString(R.string.sure_to_delete_device)));
		TestSupport.dialogButton(Dialog.BUTTON_POSITIVE).performClick();
		TestSupport.started(SettingActivity.class);
		assertNull(LDeviceInfoDao.getInstance().findLDeviceInfoBySnAndFamily(sn, familyId));
		assertEquals(0, LDeviceUserInfoDao.getInstance().findLDeviceUserInfoByDeviceIdAndFamilyId(device.getDeviceId(), familyId).size());
		assertEquals(1, serverDevice("netdev-manage@example.org", sn).get("deleted").getAsInt());
	}

	@Test
	public void deviceBoundByAnotherFamilyRaisesConflictNotice() throws Exception {
		TestSupport.accountOnServer("netdev-other@example.org", "secret1", "Bo");
		logIn("netdev-conflict@example.org");
		String sn = serial("5");
		TestSupport.open(addTypedScale(sn)).onBackPressed();
		MainPageActivity main = TestSupport.open(TestSupport.started(MainPageActivity.class));
		LDeviceInfo device = LDeviceInfoDao.getInstance().findLDeviceInfoBySnAndFamily(sn, familyId);

		// another family's phone binds the same scale; a pull on the dashboard downloads the change
		JsonObject taken = new JsonObject();
		taken.addProperty("id", device.getDeviceId());
		taken.addProperty("sn", sn);
		taken.addProperty("productTypeCode", "1");
		taken.addProperty("modelNum", "A2");
		TestSupport.otherPhonePost("netdev-other@example.org", "secret1", "/datacenter/device_service/saveDevice", taken.toString());
		((PullToRefreshScrollView) main.findViewById(R.id.pull_refresh_scrollview)).setRefreshing();
		Intent notice = TestSupport.started(DeviceDialogActivity.class);
		assertEquals(1, notice.getIntExtra("typeCode", 0));
		assertEquals(0, slots(device).size());
		DeviceDialogActivity dialog = TestSupport.open(notice);
		assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains(dialog.getString(R.string.str_device_weight)));
		dialog.findViewById(R.id.single_dialog_btn).performClick();
		assertTrue(dialog.isFinishing());
	}

	// ---- helpers ----

	private void logIn(String email) throws Exception {
		// Every account gets a member named Ann, which the binding tests look for.
		TestSupport.accountOnServer(email, "secret1", "Ann");
		MainPageActivity main = TestSupport.logIn(email, "secret1");
		TestSupport.settle(300);
		// Must be set before `slots` or any family-scoped DAO lookup is used.
		familyId = new SharePreUtil(main).getFamilyId();
	}

	/** Settings, add a device, network device: the scanner. */
	private ScanCodeActivity openScanner() throws Exception {
		// Settings, add device, network device: each call opens a fresh Settings screen to start
		// from.
		Activity settings = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
		settings.findViewById(R.id.btn_add_device).performClick();
		Activity select = TestSupport.open(TestSupport.nextStarted());
		select.findViewById(R.id.wifi_device).performClick();
		return TestSupport.open(TestSupport.nextStarted());
	}

	private InputSnActivity openSerialInput() throws Exception {
		openScanner().findViewById(R.id.device_input).performClick();
		return TestSupport.open(TestSupport.started(InputSnActivity.class));
	}

	/** A paired A2 scale with four user slots added by typing its serial; returns the binding screen's intent. */
	private Intent addTypedScale(String sn) throws Exception {
		// Type code "1", model "A2" and four user slots, marked paired so the typed serial is
		// saved at once.
		server.addNetworkDevice(sn, "1", "A2", 4);
		server.setDevicePaired(sn, true);
		type(openSerialInput(), sn);
		return TestSupport.started(NewDeviceBindActivity.class);
	}

	/** The settings grid's first device opens its management screen. */
	private BindUserActivity openManage(Intent settingsScreen) throws Exception {
		SettingActivity settings = TestSupport.open(settingsScreen);
		TestSupport.tapItem(settings.findViewById(R.id.gv_devices), 0);
		return TestSupport.open(TestSupport.started(BindUserActivity.class));
	}

	/**
	 * The device's user slots stored on this phone for the current family.
	 */
	private List<LDeviceUserInfo> slots(LDeviceInfo device) {
		return LDeviceUserInfoDao.getInstance().findLDeviceUserInfoByDeviceIdAndFamilyId(device.getDeviceId(), familyId);
	}

	private static void type(InputSnActivity input, String sn) {
		// The 16-character serial fills four boxes of four characters each; a shorter string
		// throws on `substring`.
		int[] boxes = { R.id.sn_01, R.id.sn_02, R.id.sn_03, R.id.sn_04 };
		for (int i = 0; i < 4; i++) {
			((EditText) input.findViewById(boxes[i])).setText(sn.substring(i * 4, i * 4 + 4));
		}
		input.findViewById(R.id.sure_btn).performClick();
	}

	/** A 16-character serial number unique to this run. */
	private static String serial(String kind) {
		// nanoTime masked to 60 bits gives at most 15 hex digits, zero-padded to 15. With the
		// one-character kind that makes 16, e.g. kind "3" followed by 15 uppercase hex digits.
		return kind + String.format("%015X", System.nanoTime() & 0xFFFFFFFFFFFFFFFL);
	}

	private static Bitmap qrCode(String text) throws Exception {
		// A 240×240 QR matrix, drawn as opaque black on white pixels so the scanner can decode it.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				b.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		return b;
	}

	// ---- another phone, talking to the server over plain HTTP ----

	/** The family's device with this serial as the server gives it to another phone of that family (deleted ones included). */
	private static JsonObject serverDevice(String email, String sn) throws Exception {
		JsonObject all = TestSupport.otherPhoneDownload(email, "secret1");
		// A failed download fails here instead of as a missing device.
		assertEquals(200, all.get("responseCode").getAsInt());
		for (JsonElement d : all.getAsJsonArray("devices")) {
			if (sn.equals(d.getAsJsonObject().get("sn").getAsString())) {
				return d.getAsJsonObject();
			}
		}
		// The search covers deleted devices too, so reaching this line means the serial was never
		// saved.
		throw new AssertionError("the server holds no device " + sn);
	}
}
