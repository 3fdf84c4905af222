/*
 * Exercises A2NetworkService against the DatacenterServer that TestSupport provides, which is
 * shared by the whole class. The test registers itself with EventManager for each request type and
 * for its error type, and collects the NetEvents it receives. await() then runs the main looper
 * until the answer to a given type arrives, or the matching error event fails the test. The last
 * four tests skip the network: they open the database and feed InitDownloadObj directly.
 */
package com.velrotro.lifesense.sdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.velrotro.lifesense.TestSupport;
import com.velrotro.lifesense.sdk.database.dao.DaoCenter;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LFamilyInfo;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.enums.HardwareVersion;
import com.velrotro.lifesense.sdk.network.event.Event;
import com.velrotro.lifesense.sdk.network.event.EventListener;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.network.event.NetEvent;
import com.velrotro.lifesense.sdk.network.impl.A2NetworkService;
import com.velrotro.lifesense.sdk.network.model.AndroidVersion;
import com.velrotro.lifesense.sdk.network.model.Device;
import com.velrotro.lifesense.sdk.network.model.DeviceUser;
import com.velrotro.lifesense.sdk.network.model.GetDeviceInfoObj;
import com.velrotro.lifesense.sdk.network.model.InitDownloadObj;
import com.velrotro.lifesense.sdk.network.model.MemberToA3;
import com.velrotro.lifesense.sdk.network.model.ResponseObject;
import com.velrotro.lifesense.sdk.network.model.WeightDatas;
import com.velrotro.lifesense.sdk.util.MD5Util;
import com.velrotro.lifesense.utils.SDKInitUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import standin.datacenter.DatacenterServer;

/**
 * Talks to the stand-in datacenter through A2NetworkService, the way the screens do, and checks
 * the result codes and parsed answers the screens act on.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkServiceTest implements EventListener {
	/**
	 * These are the request types the tests wait for. setUp also registers the error type derived
	 * from each one, so await can fail as soon as a request fails.
	 */
	private static final String[] TYPES = { "REQUEST_REGISTERFAMILYACCOUNT", "REQUEST_EXISTUSERNAME", "REQUEST_LOGIN",
			"REQUEST_SAVEMEMBER", "REQUEST_INITDOWNLOAD ", "REQUEST_GETDEVICEINFO", "REQUEST_CHECKDEVICEPAIR",
			"REQUEST_LATEST_VER" };
	/**
	 * Started once in startServer and shared by every test of the class, so accounts and devices
	 * added by one test stay there for the others. For this reason each test uses its own
	 * usernames and serial numbers.
	 */
	private static DatacenterServer server;
	/**
	 * onEventExcuse fills this list and await removes the entry it returns, so a later wait for
	 * the same type needs a new answer.
	 */
	private final List<NetEvent> events = new ArrayList<NetEvent>();
	private A2NetworkService service;

	@BeforeClass
	public static void startServer() {
		server = TestSupport.server();
	}

	@Before
	public void setUp() {
		Context ctx = RuntimeEnvironment.getApplication();
		SDKInitUtil.init();
		EventManager em = EventManager.getInstance(ctx);
		// Both the normal type and its error form are registered. Without the error form, a failed
		// request would only show up as the 20-second timeout.
		em.regeditResponse(this, TYPES);
		for (String t : TYPES)
			em.regeditResponse(this, NConstants.getErrorRequestType(t));
		// The cast depends on getService returning the A2 implementation for HardwareVersion.A2.
		service = (A2NetworkService) NetworkServiceManager.getService(HardwareVersion.A2, ctx);
	}

	@After
	public void tearDown() {
		// Unregistering stops the listener of this test instance from collecting events in later
		// tests.
		EventManager.getInstance(RuntimeEnvironment.getApplication()).unRegeditResponse(this);
		// Some tests open DaoCenter through openDatabase, so it is closed here whatever the test
		// did.
		DaoCenter.getInstance().close();
	}

	@Override
	public boolean onEventExcuse(Event event) {
		if (event instanceof NetEvent)
			events.add((NetEvent) event);
		return false;
	}

	@Test
	public void accountCodes() {
		// The password is sent as the MD5 hex of the plain text. Every sign-up and login in the
		// test uses this same digest.
		String psw = new MD5Util().getMD5ofStr("secret1");
		signUp("fam1", "mem1", "anna@example.org", psw, "Anna");
		assertEquals(200, code("REQUEST_REGISTERFAMILYACCOUNT"));

		service.existUsername("anna@example.org");
		// The server answers 421 for a username that is already taken, both on existUsername and,
		// further down, on a second registration with the same address.
		assertEquals(421, code("REQUEST_EXISTUSERNAME"));
		service.existUsername("bob@example.org");
		assertEquals(200, code("REQUEST_EXISTUSERNAME"));
		signUp("fam2", "mem2", "anna@example.org", psw, "Other");
		assertEquals(421, code("REQUEST_REGISTERFAMILYACCOUNT"));

		service.login("anna@example.org", new MD5Util().getMD5ofStr("wrong"), "m1");
		// A wrong password gives 402 and an unknown user gives 424. A successful login carries the
		// family id in arg1.
		assertEquals(402, code("REQUEST_LOGIN"));
		service.login("nobody@example.org", psw, "m1");
		assertEquals(424, code("REQUEST_LOGIN"));
		service.login("anna@example.org", psw, "m1");
		ResponseObject login = await("REQUEST_LOGIN").getResponseObject();
		assertEquals(200, login.getResponseCode());
		assertEquals("fam1", login.getArg1());

		LMemberInfo twin = member("mem3", "fam1", "Anna");
		// A second member named "Anna" in family fam1 is refused with 422.
		service.saveMember(twin, false);
		assertEquals(422, code("REQUEST_SAVEMEMBER"));

		service.initDownload("0", "0", "0", "0", 600);
		ResponseObject init = await("REQUEST_INITDOWNLOAD ").getResponseObject();
		assertEquals(200, init.getResponseCode());
		InitDownloadObj obj = (InitDownloadObj) init.getObj();
		assertEquals("anna@example.org", obj.getlFamilyInfo().getUsername());
		// The member refused above was not saved, so the family still has only its first member.
		assertEquals(1, obj.getlMemberInfos().size());
		assertEquals("Anna", obj.getlMemberInfos().get(0).getName());
		assertEquals("-1", init.getDataMap().get(NConstants.KEY_WEIGHT_TS));
	}

	@Test
	public void logInWithPlusInTheAddress() {
		String psw = new MD5Util().getMD5ofStr("secret1");
		// In form-encoded data an unescaped '+' reads back as a space. This login only succeeds if
		// the address arrives with its plus sign intact.
		signUp("famPlus", "memPlus", "ben+scale@example.org", psw, "Ben");
		assertEquals(200, code("REQUEST_REGISTERFAMILYACCOUNT"));
		service.login("ben+scale@example.org", psw, "m1");
		assertEquals(200, code("REQUEST_LOGIN"));
	}

	@Test
	public void deviceAndVersionCodes() {
		service.getDevice("NOSUCHSN");
		// An unknown serial number gives 426.
		assertEquals(426, code("REQUEST_GETDEVICEINFO"));

		// The last argument is 2, and the device lookup below expects two device users to come
		// back with it.
		server.addNetworkDevice("SN0042", "01", "S5", 2);
		service.getDevice("SN0042");
		ResponseObject dev = await("REQUEST_GETDEVICEINFO").getResponseObject();
		assertEquals(200, dev.getResponseCode());
		assertEquals("false", dev.getArg1());
		GetDeviceInfoObj info = (GetDeviceInfoObj) dev.getObj();
		assertEquals("SN0042", info.getDevice().getSn());
		assertEquals(2, info.getlDeviceUserInfos().size());

		service.checkDevicePairingStatus("SN0042");
		// arg1 of the pairing answer follows the server's flag: "false" before setDevicePaired and
		// "true" after it.
		assertEquals("false", await("REQUEST_CHECKDEVICEPAIR").getResponseObject().getArg1());
		server.setDevicePaired("SN0042", true);
		service.checkDevicePairingStatus("SN0042");
		assertEquals("true", await("REQUEST_CHECKDEVICEPAIR").getResponseObject().getArg1());

		server.setLatestAndroidVersion("B002", "http://127.0.0.1/app.apk");
		service.getLatestAndroidVersion();
		AndroidVersion ver = (AndroidVersion) await("REQUEST_LATEST_VER").getResponseObject().getObj();
		assertNotNull(ver);
		assertEquals("B002", ver.getVersion());
	}

	@Test
	public void initDownloadSavedTwiceKeepsOneRowPerDeviceUser() {
		Context ctx = openDatabase();
		DeviceUser user = new DeviceUser();
		user.setId("du1");
		user.setDeviceId("dev1");
		user.setUserNo(1);
		Device device = new Device();
		device.setId("dev1");
		device.setSn("SN1");
		device.setDeviceUsers(new ArrayList<DeviceUser>(Arrays.asList(user)));
		// The same download, with one device and one device user, is saved twice. A single row for
		// du1 means the second save did not append another row.
		for (int i = 0; i < 2; i++)
			new InitDownloadObj(ctx, null, null, Arrays.asList(device), null, null, null, null, null, null).save(ctx);
		Cursor c = DaoCenter.getInstance().getDao().getDB().rawQuery("select * from LDeviceUserInfo where deviceUserId='du1'", null);
		assertEquals(1, c.getCount());
		c.close();
	}

	@Test
	public void a3DownloadWithoutPortraitKeepsTheStoredOne() {
		Context ctx = openDatabase();
		LMemberInfo stored = member("m1", "fam1", "Anna");
		stored.setFacePictureUrl("http://127.0.0.1/face.jpg");
		LMemberInfoDao.getInstance().add(stored);
		MemberToA3 a3 = new MemberToA3();
		a3.setId("m1");
		a3.setGendar("female");
		// The A3 member has no portrait URL, so saving it must leave the stored facePictureUrl
		// alone.
		new InitDownloadObj(ctx, a3, null, null).saveA3();
		assertEquals("http://127.0.0.1/face.jpg", LMemberInfoDao.getInstance().findLMemInfoById("m1").getFacePictureUrl());
	}

	@Test
	public void a3WeightDownloadRoundsWithoutChangingTheDefaultLocale() {
		Locale before = Locale.getDefault();
		// The German locale writes decimals with a comma. 72.46 must still round to 72.5, and the
		// default locale must be the same once the conversion is done.
		Locale.setDefault(Locale.GERMANY);
		try {
			WeightDatas weight = new WeightDatas();
			weight.setId("w1");
			weight.setMemberId("m1");
			weight.setWeight(72.46);
			InitDownloadObj a3 = new InitDownloadObj(openDatabase(), null, null, Arrays.asList(weight));
			assertEquals(72.5, a3.getlWeightInfos().get(0).getWeight(), 0.001);
			assertEquals(Locale.GERMANY, Locale.getDefault());
		} finally {
			// Restoring the locale in finally keeps a failed assertion from leaking GERMANY into
			// other tests.
			Locale.setDefault(before);
		}
	}

	@Test
	public void storedPortraitNamesItsFile() {
		LMemberInfo anna = member("m1", "fam1", "Anna");
		// storeSDCard writes the bitmap and records a file name in the member's facePicture. The
		// assertion resolves that name against the external storage directory.
		new InitDownloadObj(openDatabase(), null, null, null).storeSDCard(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), anna);
		assertTrue(new File(Environment.getExternalStorageDirectory(), anna.getFacePicture()).isFile());
	}

	/**
	 * initDaoCenter comes before open, as in the database tests. The returned context is the one
	 * the InitDownloadObj constructors take.
	 */
	private static Context openDatabase() {
		Context ctx = RuntimeEnvironment.getApplication();
		DaoCenter.getInstance().initDaoCenter(ctx);
		DaoCenter.getInstance().open();
		return ctx;
	}

	private void signUp(String familyId, String memberId, String username, String psw, String name) {
		LFamilyInfo family = new LFamilyInfo();
		family.setFamilyId(familyId);
		family.setUsername(username);
		family.setPassword(psw);
		service.signUpFamily(family, member(memberId, familyId, name));
	}

	/**
	 * The profile fields are fixed, so members differ only by id, family and name. That lets
	 * saveMember's duplicate-name check on "Anna" decide the code.
	 */
	private static LMemberInfo member(String memberId, String familyId, String name) {
		LMemberInfo m = new LMemberInfo();
		m.setMemberId(memberId);
		m.setFamilyId(familyId);
		m.setName(name);
		m.setSex(0);
		m.setBirthday("1990-01-01");
		m.setHeight(1.70);
		m.setWeight(60);
		return m;
	}

	private int code(String type) {
		return await(type).getResponseObject().getResponseCode();
	}

	// Volley answers on the main looper: let it run until the event of this type has come
	private NetEvent await(String type) {
		// The deadline is 20 seconds. Each round lets the main looper run its pending work, scans
		// the collected events, then sleeps 20 ms.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			for (NetEvent e : events) {
				// An error event for the awaited type fails the test right away instead of waiting
				// out the deadline.
				if (e.getType().equals(NConstants.getErrorRequestType(type)))
					fail("request failed: " + type);
				if (e.getType().equals(type)) {
					// Returning straight after the removal means the loop never goes on iterating
					// a list it has just changed.
					events.remove(e);
					return e;
				}
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException ie) {
				throw new AssertionError(ie);
			}
		}
		throw new AssertionError("no answer to " + type);
	}
}
