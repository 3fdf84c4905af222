/*
 * Robolectric tests of the Bluetooth device jobs: choosing a device kind, pairing scales, meters,
 * gauges and pedometers, binding users, setting a step goal, and matching scale readings to family
 * members. Each test starts from a reset BleService whose simulated peripherals offer
 * device-information characteristics and push the values that the app's pairing and reading code
 * waits for. Assertions look at the frames the app wrote to the common-write characteristic, the
 * device, user, weight and sport rows in the database, and the texts on screen. Helpers encode
 * measurement frames through BluetoothGattCharacteristic.setValue and write the rows that a
 * finished pairing leaves, so the reading test can skip pairing.
 */
package com.velrotro.lifesense.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.TestSupport;
import com.velrotro.lifesense.activity.LoginActivity;
import com.velrotro.lifesense.activity.MainPageActivity;
import com.velrotro.lifesense.activity.datadetail.SportActivity;
import com.velrotro.lifesense.activity.DeviceAdmin.PedometerBindActivity;
import com.velrotro.lifesense.activity.setting.SportGoalActivity;
import com.velrotro.lifesense.activity.DeviceAdmin.NewDeviceBindActivity;
import com.velrotro.lifesense.activity.DeviceAdmin.PairBlueDeviceActivity;
import com.velrotro.lifesense.activity.DeviceAdmin.ScanCodeActivity;
import com.velrotro.lifesense.activity.DeviceAdmin.SelectDeviceActivity;
import com.velrotro.lifesense.sdk.ble.Device;
import com.velrotro.lifesense.sdk.database.dao.LDeviceInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LDeviceUserInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LFamilyInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LSportInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LWeightInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LDeviceInfo;
import com.velrotro.lifesense.sdk.database.vo.LDeviceUserInfo;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.database.vo.LWeightInfo;
import com.velrotro.lifesense.sdk.util.DateUtil;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.sdk.util.UUIDGenerator;
import com.xtremeprog.sdk.ble.BleService;

import org.apache.commons.codec.binary.Hex;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import standin.datacenter.DatacenterServer;

@RunWith(RobolectricTestRunner.class)
public class BluetoothDeviceJobsTest {
	/**
	 * Service UUID under which every helper-built peripheral exposes firmware, serial, hardware
	 * and software revisions.
	 */
	private static final UUID INFO = Device.SERVICE_DEVICE_INFORMATION;

	@Before
	public void setUp() {
		// Runs before every test: TestSupport.server() and BleService.reset() drop the peripherals
		// and written frames of earlier tests.
		TestSupport.server();
		BleService.reset();
	}

	@Test
	public void chooseDeviceKindAsksToTurnBluetoothOn() throws Exception {
		SelectDeviceActivity select = selectDevice("pair-choose@example.org");
		BleService.setAdapterEnabled(false);
		select.findViewById(R.id.bt_device).performClick();
		// With the adapter off, tapping Bluetooth asks for ACTION_REQUEST_ENABLE and keeps the
		// selection screen open.
		Intent ask = TestSupport.nextStarted();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
		assertTrue(!select.isFinishing());
		// the user allows it; the screen stays and a second tap opens the pairing list
		BleService.setAdapterEnabled(true);
		// Answers the enable request with RESULT_OK after turning the adapter on.
		shadowOf(select).receiveResult(ask, Activity.RESULT_OK, null);
		select.findViewById(R.id.bt_device).performClick();
		assertEquals(PairBlueDeviceActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
		// Opening the pairing list closes the selection screen, so the Wi-Fi case needs a new one.
		assertTrue(select.isFinishing());

		select = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(), SelectDeviceActivity.class));
		select.findViewById(R.id.wifi_device).performClick();
		assertEquals(ScanCodeActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
	}

	@Test
	public void pairScaleMeterAndGaugeOpensUserBinding() throws Exception {
		SelectDeviceActivity select = selectDevice("pair-scale@example.org");
		String familyId = new SharePreUtil(select).getFamilyId();
		// The scale is in pairing mode, so it pushes its 0xA0 password frame and then its 0xA1
		// random frame.
		BleService.Peripheral scale = peripheral("00:11:22:33:44:55", "1102B0", Device.SERVICE_WEIGHT_SCALE,
				Device.CHARACTER_WEIGHT_SCALE, "00000a0000ff", "A1.4", true);
		// A bare peripheral with a name the product table lacks, listed as "Unknown device".
		BleService.addPeripheral("00:11:22:33:44:66", "1999Z0");
		select.findViewById(R.id.bt_device).performClick();
		PairBlueDeviceActivity pair = TestSupport.open(TestSupport.nextStarted());
		ListView list = (ListView) pair.findViewById(R.id.lv_blue_dev);
		// Both advertised peripherals must show up in the list before the checks.
		assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 2));
		String shown = TestSupport.texts(list);
		assertTrue(shown, shown.contains("Body Scale\nLS102-B\n") && shown.contains("Unknown device"));

		// a name the product table does not know is refused on tap and never connected
		TestSupport.tapItem(list, 1);
		assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(pair.getString(R.string.hint_device_not_supported)));
		// The refused device got no GATT request at all.
		assertTrue(BleService.getPeripheral("00:11:22:33:44:66").getRequests().isEmpty());

		Intent next = pairFrom(list, 0);
		assertEquals("00000a0000ff", next.getStringExtra("deviceId"));
		// the app's side of the pairing exchange: phone address (family id), password ^ random, time, end
		List<byte[]> written = scale.getWritten(Device.CHARACTER_COMMON_WRITE);
		// Four frames in order: the address frame, the authentication frame, the time frame and
		// the end frame.
		assertEquals(4, written.size());
		// 0x21 followed by the first 8 hex digits of the family id, as bytes.
		assertArrayEquals(Hex.decodeHex(("21" + familyId.substring(0, 8)).toCharArray()), written.get(0));
		// 0x20 followed by each password byte XOR its random byte: 0x12^0x01=0x13, 0x34^0x02=0x36,
		// 0x56^0x03=0x55, 0x78^0x04=0x7C.
		assertArrayEquals(new byte[] { 0x20, 0x13, 0x36, 0x55, 0x7C }, written.get(1));
		// Only the lead byte is fixed; the rest of the time frame follows the clock.
		assertEquals(0x02, written.get(2)[0]);
		assertArrayEquals(new byte[] { 0x22 }, written.get(3));
		LDeviceInfo device = LDeviceInfoDao.getInstance().findLDeviceInfoByDeviceIdAndFamily("00000a0000ff", familyId);
		// The serial's two 6-hex-digit halves as 8-digit decimals: "00000a" is 10, giving
		// "00000010", and "0000ff" is 255, giving "00000255".
		assertEquals("0000001000000255", device.getSn());
		assertEquals("01", device.getProductTypeCode());
		assertEquals("LS102-B", device.getModelNum());
		assertEquals("102B0" + familyId.substring(0, 8).toUpperCase(), device.getName());
		assertEquals(4, device.getMaxUserQuantity());
		// The stored password is the four bytes after 0xA0 in the pairing-mode frame.
		assertEquals(0x12345678, device.getPassword());
		assertEquals(1, LDeviceUserInfoDao.getInstance().findLDeviceUserInfoByDeviceId("00000a0000ff").size());

		// a blood-pressure meter and a height gauge the same way
		String[][] kinds = { { "1802A0", "0000b10000c1", "08", "mmHg" }, { "1305A0", "0000b20000c2", "03", "ft/m" } };
		UUID[][] gatt = { { Device.SERVICE_HEMATOMANOMETER, Device.CHARACTER_HEMATOMANOMETER },
				{ Device.SERVICE_HEIGHT_GAUGE, Device.CHARACTER_HEIGHT_GAUGE } };
		for (int i = 0; i < kinds.length; i++) {
			// Resetting each round leaves exactly one peripheral for the new pairing list.
			BleService.reset();
			peripheral("00:11:22:33:45:0" + i, kinds[i][0], gatt[i][0], gatt[i][1], kinds[i][1], "A1.2", true);
			pair = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(), PairBlueDeviceActivity.class));
			ListView l = (ListView) pair.findViewById(R.id.lv_blue_dev);
			assertTrue(TestSupport.waitFor(() -> l.getAdapter().getCount() == 1));
			assertEquals(kinds[i][1], pairFrom(l, 0).getStringExtra("deviceId"));
			device = LDeviceInfoDao.getInstance().findLDeviceInfoByDeviceIdAndFamily(kinds[i][1], familyId);
			assertEquals(kinds[i][2], device.getProductTypeCode());
			assertEquals(kinds[i][3], device.getUnit());
		}
	}

	@Test
	public void pairPedometerToMemberThenSetStepGoal() throws Exception {
		SelectDeviceActivity select = selectDevice("pair-pedometer@example.org");
		String familyId = new SharePreUtil(select).getFamilyId();
		BleService.Peripheral pedometer = peripheral("00:11:22:33:46:01", "1405A0", Device.SERVICE_PEDOMETER,
				Device.CHARACTER_PEDOMETER, "0000c10000d1", "A1.1", true);
		select.findViewById(R.id.bt_device).performClick();
		PairBlueDeviceActivity pair = TestSupport.open(TestSupport.nextStarted());
		ListView list = (ListView) pair.findViewById(R.id.lv_blue_dev);
		assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 1));
		TestSupport.tapItem(list, 0);
		// A pedometer goes on to member binding rather than to NewDeviceBindActivity.
		Intent toBind = TestSupport.nextStarted();
		assertEquals(PedometerBindActivity.class.getName(), toBind.getComponent().getClassName());
		PedometerBindActivity bind = TestSupport.open(toBind);
		ListView members = (ListView) bind.findViewById(R.id.lv_user);
		assertEquals("Ann\n", TestSupport.texts(members.getAdapter().getView(0, null, members)));
		LMemberInfo ann = LMemberInfoDao.getInstance().findLMemberInfosByFamilyId(familyId).get(0);

		TestSupport.tapItem(members, 0);
		// TestSupport.started returns the intent here, which carries the bound member's id.
		Intent next = TestSupport.started(SportGoalActivity.class);
		assertEquals(ann.getMemberId(), next.getStringExtra("memberId"));
		// user message (0x04), current state (0x05) and the alarm frame went to the pedometer before the end
		List<byte[]> written = pedometer.getWritten(Device.CHARACTER_COMMON_WRITE);
		// Counting from 0, frames 3, 4 and 5 are the user message, current state and alarm, and
		// the last frame is the 0x22 end.
		assertEquals(0x04, written.get(3)[0]);
		assertEquals(0x05, written.get(4)[0]);
		assertEquals(0x42, written.get(5)[0]);
		assertEquals(0x22, written.get(written.size() - 1)[0]);
		LDeviceInfo device = LDeviceInfoDao.getInstance().findLDeviceInfoByDeviceIdAndFamily("0000c10000d1", familyId);
		assertEquals("04", device.getProductTypeCode());
		// Exactly one member, Ann, is bound to the pedometer.
		assertEquals(Collections.singletonList(ann.getMemberId()),
				LDeviceUserInfoDao.getInstance().getBindedMemberIdByDeviceId("0000c10000d1", familyId));

		// the step goal: drag the dial clockwise, then save
		SportGoalActivity goal = TestSupport.open(next);
		TextView steps = (TextView) goal.findViewById(R.id.steps);
		String before = steps.getText().toString();
		// Draws the window once before the dial is touched.
		drawWindow(goal);
		View dial = goal.findViewById(R.id.layout);
		android.view.Display display = goal.getWindowManager().getDefaultDisplay();
		// Integer halves of the display size give the touch centre, where ACTION_DOWN and
		// ACTION_UP land.
		float cx = display.getWidth() / 2, cy = display.getHeight() / 2;
		TestSupport.touchAt(0, dial, MotionEvent.ACTION_DOWN, cx, cy);
		// deg runs 310, 320, 330, 340, so a is 40°, 50°, 60°, 70°. For example, at 40° the point
		// is about (cx+46, cy+39) on a 60 px circle. With y growing downward, a rising angle moves
		// clockwise.
		for (int deg = 310; deg <= 340; deg += 10) {
			double a = Math.toRadians(deg - 270);
			TestSupport.touchAt(0, dial, MotionEvent.ACTION_MOVE, cx + (float) (60 * Math.cos(a)), cy + (float) (60 * Math.sin(a)));
		}
		TestSupport.touchAt(0, dial, MotionEvent.ACTION_UP, cx, cy);
		int chosen = Integer.parseInt(steps.getText().toString());
		// Clockwise dragging must raise the step count shown.
		assertTrue(before + " -> " + chosen, chosen > Integer.parseInt(before));
		goal.findViewById(R.id.bt_right).performClick();
		assertEquals(MainPageActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
		// Saving stores the goal in Ann's local row and then reaches the server's member record.
		assertEquals(chosen, LMemberInfoDao.getInstance().findLMemInfoById(ann.getMemberId()).getWeeklyWalkingGoal());
		assertTrue(TestSupport.waitFor(() -> {
			JsonObject m = serverMember(ann.getMemberId());
			return m != null && m.has("weeklyWalkingGoal") && m.get("weeklyWalkingGoal").getAsInt() == chosen;
		}));

		// the paired pedometer sends 4321 steps: Ann's step record, shown on the steps screen
		walk("00:11:22:33:46:01", 4321);
		// Waits until the step record exists before reading its step count.
		assertTrue(TestSupport.waitFor(() -> LSportInfoDao.getInstance().findLSportInfoByMemberId(ann.getMemberId()) != null));
		assertEquals(4321, LSportInfoDao.getInstance().findLSportInfoByMemberId(ann.getMemberId()).getSteps());
		SportActivity sport = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(), SportActivity.class));
		String shown = TestSupport.texts(sport.getWindow().getDecorView());
		assertTrue(shown, shown.contains("\n4321\nSteps\n"));
	}

	@Test
	public void scaleReadingsAreMatchedStoredAndShown() throws Exception {
		String email = "pair-read@example.org";
		TestSupport.accountOnServer(email, "secret1", "Ann");
		// log in; before the dashboard opens, the family's scale is paired and bound (Ann, Ben) and is in read mode
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText(email);
		((EditText) login.findViewById(R.id.et_psw)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		final Intent[] next = new Intent[1];
		// Keeps the dashboard intent without opening it, so the device rows below exist before the
		// dashboard starts.
		assertTrue(TestSupport.waitFor(() -> (next[0] = TestSupport.nextStarted()) != null));
		String familyId = new SharePreUtil(login).getFamilyId();
		LMemberInfo ann = LMemberInfoDao.getInstance().findLMemberInfosByFamilyId(familyId).get(0);
		// Ben's profile weight is 71 kg, which makes a 71 kg reading match both members.
		LMemberInfo ben = member(familyId, "Ben", 71);
		String serial = "0000d10000e1";
		// Both members get user slots on the scale, with password 0x12345678.
		pairedDevice(familyId, serial, "102B0", "01", 0x12345678, ann.getMemberId(), ben.getMemberId());
		String address = "00:11:22:33:47:01";
		// Not in pairing mode: only the 0xA1 random frame is pushed, and the app must use the
		// stored password.
		peripheral(address, "0102B0" + familyId.substring(0, 8).toUpperCase(), Device.SERVICE_WEIGHT_SCALE,
				Device.CHARACTER_WEIGHT_SCALE, serial, "A1.4", false);

		MainPageActivity main = TestSupport.open(next[0]);
		BleService.Peripheral scale = BleService.getPeripheral(address);
		// the app connects, authenticates with the stored password and sets the scale's clock
		assertTrue(TestSupport.waitFor(() -> scale.getWritten(Device.CHARACTER_COMMON_WRITE).size() >= 3));
		// Same XOR as at pairing: the stored password bytes against the random 01 02 03 04.
		assertArrayEquals(new byte[] { 0x20, 0x12 ^ 0x01, 0x34 ^ 0x02, 0x56 ^ 0x03, 0x78 ^ 0x04 },
				scale.getWritten(Device.CHARACTER_COMMON_WRITE).get(1));

		// 70.0 kg: only Ann (profile 70 kg) matches
		weigh(address, 70.0f);
		assertTrue(TestSupport.waitFor(() -> LWeightInfoDao.getInstance().getLast1WeightInfo(ann.getMemberId()) != null));
		LWeightInfo w = weights(familyId, ann.getMemberId()).get(0);
		assertEquals(70.0, w.getWeight(), 0.001);
		assertEquals(serial, w.getDeviceId());
		// The expected BMI uses Ann's 1.75 m height: 70 / 3.0625 ≈ 22.86.
		assertEquals(70.0 / (1.75 * 1.75), w.getBmi(), 0.01);
		// the dashboard's weight card shows it, in the family's unit, with its time
		String unit = LFamilyInfoDao.getInstance().getFamilyUnit(familyId)[0];
		// The card shows the first 16 characters of createDate and the weight to one decimal.
		String card = String.format("%s\n%.1f\n", w.getCreateDate().substring(0, 16),
				"kg".equalsIgnoreCase(unit) ? w.getWeight() : w.getWeight_pound());
		View cards = main.findViewById(R.id.main_fragment_linear_layout);
		boolean shown = TestSupport.until(50, () -> TestSupport.texts(cards).contains(card));
		assertTrue(card + " in " + TestSupport.texts(cards), shown);

		// 85.0 kg: nobody matches -> unknown data, the badge counts it and the user is asked to assign it
		weigh(address, 85.0f);
		// An unmatched reading is counted as unknown data for the family.
		assertTrue(TestSupport.waitFor(() -> LWeightInfoDao.getInstance().countUnknowNumber(familyId) == 1));
		Button badge = (Button) main.findViewById(R.id.unknow_data);
		assertTrue(TestSupport.until(50, () -> "1".equals(badge.getText().toString())));

		// 71.0 kg: Ann (last 70 kg) and Ben (71 kg) both match -> not given to either, the choice is raised
		weigh(address, 71.0f);
		assertTrue(TestSupport.waitFor(() -> LWeightInfoDao.getInstance().countUnknowNumber(familyId) == 2));
		// Both unassigned readings are stored with an empty member id, which is why they are
		// fetched with "".
		assertEquals(2, weights(familyId, "").size());
		assertTrue(TestSupport.until(50, () -> "2".equals(badge.getText().toString())));
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(TestSupport.texts(tip.getWindow().getDecorView()).contains(main.getString(R.string.unknow_tip)));
		// The ambiguous 71 kg reading changed neither member's profile weight.
		assertEquals(70.0, LMemberInfoDao.getInstance().findLMemInfoById(ann.getMemberId()).getWeight(), 0.001);
		assertEquals(71.0, LMemberInfoDao.getInstance().findLMemInfoById(ben.getMemberId()).getWeight(), 0.001);
	}

	// ---- helpers ----

	private SelectDeviceActivity selectDevice(String email) throws Exception {
		// Creates the account, logs in, opens settings from the dashboard's right button, then
		// taps add device.
		TestSupport.accountOnServer(email, "secret1", "Ann");
		MainPageActivity main = TestSupport.logIn(email, "secret1");
		// The 300 ms settle gives the dashboard time to finish starting up before its button is
		// tapped.
		TestSupport.settle(300);
		main.findViewById(R.id.bt_right).performClick();
		Activity settings = TestSupport.open(TestSupport.nextStarted());
		settings.findViewById(R.id.btn_add_device).performClick();
		return TestSupport.open(TestSupport.nextStarted());
	}

	/** A simulated peripheral with the device-information values, a random number and (pairing) its password. */
	private static BleService.Peripheral peripheral(String address, String name, UUID service, UUID data,
			String serial, String firmware, boolean pairMode) {
		// The data characteristic and the password/random and common-write characteristics start
		// with no value.
		BleService.Peripheral p = BleService.addPeripheral(address, name)
				.characteristic(INFO, Device.CHARACTER_FIRMWARE_REVISON, ascii(firmware))
				.characteristic(INFO, Device.CHARACTER_SERIAL_NUMBER, ascii(serial))
				.characteristic(INFO, Device.CHARACTER_HARDWARE_REVISION, ascii("HW1"))
				.characteristic(INFO, Device.CHARACTER_SOFTWARE_REVISION, ascii("SW1"))
				.characteristic(service, data, null)
				.characteristic(service, Device.CHARACTER_PWD_OR_RANDOM_NUMBER, null)
				.characteristic(service, Device.CHARACTER_COMMON_WRITE, null);
		// 0xA0 carries the password, pushed only in pairing mode. 0xA1 carries the random number
		// and is always pushed.
		if (pairMode) {
			BleService.pushValue(address, service, Device.CHARACTER_PWD_OR_RANDOM_NUMBER,
					new byte[] { (byte) 0xA0, 0x12, 0x34, 0x56, 0x78 });
		}
		BleService.pushValue(address, service, Device.CHARACTER_PWD_OR_RANDOM_NUMBER,
				new byte[] { (byte) 0xA1, 0x01, 0x02, 0x03, 0x04 });
		return p;
	}

	/** Taps a found device and returns the screen the finished pairing opened (NewDeviceBindActivity). */
	private static Intent pairFrom(ListView list, int position) {
		TestSupport.tapItem(list, position);
		return TestSupport.started(NewDeviceBindActivity.class);
	}

	/** A second member of the family, as adding one on this phone leaves it. */
	private static LMemberInfo member(String familyId, String name, double weight) {
		// The member is written to the local database only, never to the server.
		LMemberInfo m = new LMemberInfo();
		m.setMemberId(UUIDGenerator.getUUID());
		m.setFamilyId(familyId);
		m.setName(name);
		m.setSex(1);
		m.setBirthday("1980-02-02");
		m.setHeight(1.80);
		m.setWeight(weight);
		LMemberInfoDao.getInstance().add(m);
		return m;
	}

	/** The rows a finished pairing and user binding leave for a device (one user slot per member). */
	private static void pairedDevice(String familyId, String serial, String key, String typeCode, int password,
			String... memberIds) {
		LDeviceInfo d = new LDeviceInfo();
		d.setDeviceId(serial);
		d.setFamilyId(familyId);
		d.setConnectionMethod(4);
		d.setName(key + familyId.substring(0, 8).toUpperCase());
		d.setPassword(password);
		// The two 6-hex-digit halves of the serial become 8-digit decimals. For "0000d10000e1",
		// 0xd1 is 209 and 0xe1 is 225, giving "0000020900000225".
		d.setSn(String.format("%08d%08d", Integer.parseInt(serial.substring(0, 6), 16),
				Integer.parseInt(serial.substring(6, 12), 16)));
		d.setProductTypeCode(typeCode);
		// One user slot per member, so the slot count equals the number of members passed.
		d.setMaxUserQuantity(memberIds.length);
		d.setPicture(key);
		LDeviceInfoDao.getInstance().add(d);
		for (int i = 0; i < memberIds.length; i++) {
			LDeviceUserInfo u = new LDeviceUserInfo();
			u.setDeviceUserId(UUIDGenerator.getUUID());
			u.setDeviceId(serial);
			u.setFamilyId(familyId);
			u.setMemberId(memberIds[i]);
			// The type code without its first character, e.g. "01" becomes "1".
			u.setProductTypeCode(typeCode.substring(1));
			// The password is stored as a decimal string: 0x12345678 gives "305419896".
			u.setPassword(password + "");
			u.setClientId(i + 1);
			// Client and user numbers count from 1 in the order the member ids are given.
			u.setUserNo(i + 1);
			LDeviceUserInfoDao.getInstance().add(u);
		}
	}

	/** The scale sends a measurement in kg (flags 0, IEEE-11073 float weight, time now). */
	private static void weigh(String address, float kg) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(Device.CHARACTER_WEIGHT_SCALE, 0, 0);
		c.setValue(new byte[9]);
		// Frame layout: flags at byte 0, the 4-byte float at bytes 1–4, and the time at bytes 5–8.
		// 70.0 kg is the mantissa 700 with exponent -1.
		c.setValue(Math.round(kg * 10), -1, BluetoothGattCharacteristic.FORMAT_FLOAT, 1);
		c.setValue(deviceSeconds(), BluetoothGattCharacteristic.FORMAT_UINT32, 5);
		BleService.pushValue(address, Device.SERVICE_WEIGHT_SCALE, Device.CHARACTER_WEIGHT_SCALE, c.getValue());
	}

	/** The pedometer sends a record: steps (UINT24 at 1; the UINT32's top byte is the time's first), time now, the rest 0. */
	private static void walk(String address, int steps) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(Device.CHARACTER_PEDOMETER, 0, 0);
		c.setValue(new byte[19]);
		// The time written at byte 4 overwrites the steps' top byte, leaving 24 bits: 4321 fits,
		// and anything above 16777215 would not.
		c.setValue(steps, BluetoothGattCharacteristic.FORMAT_UINT32, 1);
		c.setValue(deviceSeconds(), BluetoothGattCharacteristic.FORMAT_UINT32, 4);
		BleService.pushValue(address, Device.SERVICE_PEDOMETER, Device.CHARACTER_PEDOMETER, c.getValue());
	}

	/** Device time: seconds since 2010-01-01 local time, plus the zone offset the app takes off again. */
	@SuppressWarnings("deprecation")
	private static int deviceSeconds() {
		// Deprecated Date(110, 0, 1) is 1 January 2010 at local midnight (year 1900+110).
		return (int) ((System.currentTimeMillis() - new Date(110, 0, 1).getTime()) / 1000)
				+ (int) DateUtil.getTimeDifference(TimeZone.getDefault()) / 1000;
	}

	private static List<LWeightInfo> weights(String familyId, String memberId) {
		List<LWeightInfo> out = new ArrayList<LWeightInfo>();
		for (LWeightInfo w : LWeightInfoDao.getInstance().getAllLWeightInfos()) {
			// Exact matches only: a row whose family or member id is null never matches.
			if (familyId.equals(w.getFamilyId()) && memberId.equals(w.getMemberId())) {
				out.add(w);
			}
		}
		return out;
	}

	private static void drawWindow(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		// Math.max(1, …) keeps createBitmap from getting a zero width or height, which it rejects,
		// before the view is laid out.
		decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888)));
		TestSupport.waitFor(() -> true);
	}

	/** What the stand-in server holds for a member (null if none). */
	private static JsonObject serverMember(String memberId) {
		try {
			DatacenterServer server = TestSupport.server();
			// Reaches the server's private kind("members") map and each record's private json
			// field by reflection.
			Method kind = DatacenterServer.class.getDeclaredMethod("kind", String.class);
			kind.setAccessible(true);
			Object rec;
			// Reads the map while holding the server's monitor, the same lock the server's own
			// work holds.
			synchronized (server) {
				rec = ((Map<?, ?>) kind.invoke(server, "members")).get(memberId);
			}
			if (rec == null) {
				return null;
			}
			Field json = rec.getClass().getDeclaredField("json");
			json.setAccessible(true);
			return (JsonObject) json.get(rec);
		} catch (ReflectiveOperationException e) {
			// Any reflection failure turns into a test failure.
			throw new AssertionError(e);
		}
	}

	private static byte[] ascii(String s) {
		// Device-information characteristics hold their values as ASCII bytes.
		return s.getBytes(StandardCharsets.US_ASCII);
	}

}
