/*
 * Runs under Robolectric, with DaoCenter initialised and opened before each test and closed after
 * it. Most tests write value objects through the per-type DAO singletons, read them back the same
 * way and compare fields or query results. Others check the table layout with raw SQL on
 * DaoCenter's database. The last group opens DBOpenHelper on its own files to check schema
 * creation and upgrade.
 */
package com.velrotro.lifesense.sdk.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrotro.lifesense.sdk.database.dao.DBOpenHelper;
import com.velrotro.lifesense.sdk.database.dao.DaoCenter;
import com.velrotro.lifesense.sdk.database.dao.LAlarmInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LBloodPressureInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LDeviceInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LSportInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LWeightInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LAlarmInfo;
import com.velrotro.lifesense.sdk.database.vo.LBloodPressureInfo;
import com.velrotro.lifesense.sdk.database.vo.LDeviceInfo;
import com.velrotro.lifesense.sdk.database.vo.LSportInfo;
import com.velrotro.lifesense.sdk.database.vo.LWeightInfo;
import com.velrotro.lifesense.sdk.enums.AlarmType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** The generic DAO's field-to-column mapping, through the app's own DAOs on a fresh database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoMappingTest {

	@Before
	public void open() {
		// initDaoCenter has to come before open, because it hands DaoCenter the application
		// context that open works with.
		DaoCenter.getInstance().initDaoCenter(RuntimeEnvironment.getApplication());
		DaoCenter.getInstance().open();
	}

	@After
	public void close() {
		// Closing after every test keeps the next test's open from finding a database left open by
		// the previous one.
		DaoCenter.getInstance().close();
	}

	/**
	 * Every field gets a value, so the reflective round trip in recordInSameRecordOut would catch
	 * a field that is written or read wrongly. The sn is folded into deviceId and name, and
	 * familyId into memberId, so two calls with different arguments give rows that differ in
	 * several columns.
	 */
	private static LDeviceInfo device(String sn, String familyId) {
		LDeviceInfo d = new LDeviceInfo();
		d.setSn(sn);
		d.setDeviceId("dev-" + sn);
		d.setName("Scale " + sn);
		d.setFamilyId(familyId);
		d.setMemberId("m-" + familyId);
		d.setProductTypeCode("02");
		d.setPassword(1234);
		d.setConnectionMethod(2);
		d.setMaxUserQuantity(4);
		d.setUnit("kg");
		d.setPendingSync(1);
		d.setUpateTime("1400000000000");
		return d;
	}

	@Test
	public void recordInSameRecordOut() throws Exception {
		LDeviceInfo in = device("SN1", "f1");
		in.setClientId(99); // Insert-filtered: the table assigns it
		assertTrue(LDeviceInfoDao.getInstance().add(in));
		// add writes the id the table assigned back into the object, and the rest of the test
		// relies on that. Both the lookup below and the field-by-field comparison use it.
		assertNotEquals(99, in.getClientId());

		LDeviceInfo out = LDeviceInfoDao.getInstance().findLDeviceInfoById(in.getClientId());
		// Every declared field is compared, including clientId, which by now holds the assigned
		// id. A field that gains no column, or whose column maps back to a different field, fails
		// here by name.
		for (Field f : LDeviceInfo.class.getDeclaredFields()) {
			f.setAccessible(true);
			assertEquals(f.getName(), f.get(in), f.get(out));
		}
	}

	@Test
	public void filteredFieldsAreNoColumns() {
		LAlarmInfo in = new LAlarmInfo();
		in.setAlarmId("a1");
		in.setAlarmType(AlarmType.PEDO.getName());
		in.setAlarmTime("07:30");
		in.setRepeatType(41);
		in.setOnOff(1);
		in.setMemberId("m1");
		// initFieldsForBLE derives hour, minute and days from alarmTime and repeatType. Here
		// "07:30" gives hour 7.
		in.initFieldsForBLE();
		assertEquals(7, in.getHour());
		assertTrue(LAlarmInfoDao.getInstance().add(in));

		Cursor c = DaoCenter.getInstance().getDao().getDB().rawQuery("select * from LAlarmInfo", null);
		List<String> columns = Arrays.asList(c.getColumnNames());
		c.close();
		// The derived fields must not become columns of the table, even though the object being
		// saved has them filled in.
		assertFalse(columns.contains("hour") || columns.contains("minute") || columns.contains("days"));

		LAlarmInfo out = (LAlarmInfo) LAlarmInfoDao.getInstance().getLAlarmInfosByMemberIdAndAlarmType("m1", AlarmType.PEDO).get(0);
		assertEquals("07:30", out.getAlarmTime());
		// The record read back has the derived fields at their defaults, hour 0 and days
		// "00000000", because nothing stores them.
		assertEquals(0, out.getHour());
		assertEquals("00000000", out.getDays());
		// Calling initFieldsForBLE again rebuilds the derived fields from the stored alarmTime and
		// repeatType. Here that gives minute 30 and days "00000001" for repeatType 41.
		out.initFieldsForBLE();
		assertEquals(30, out.getMinute());
		assertEquals("00000001", out.getDays());
	}

	@Test
	public void queryWithCondition() {
		LDeviceInfoDao dao = LDeviceInfoDao.getInstance();
		LDeviceInfo a = device("SN1", "f1");
		LDeviceInfo b = device("SN2", "f1");
		LDeviceInfo other = device("SN3", "f2");
		assertTrue(dao.add(a) && dao.add(b) && dao.add(other));
		dao.delete(b); // soft delete: update keyed by clientId

		// Family f1 holds SN1 and SN2, but SN2 was deleted, so only SN1 comes back.
		List<LDeviceInfo> f1 = dao.findLDeviceInfoByfamilyId("f1");
		assertEquals(1, f1.size());
		assertEquals("SN1", f1.get(0).getSn());
		assertEquals("SN3", dao.findLDeviceInfoBySnAndFamily("SN3", "f2").getSn());
		// The sn and family lookup needs both values to match: SN3 exists, but in family f2, so
		// the lookup in f1 gives null.
		assertNull(dao.findLDeviceInfoBySnAndFamily("SN3", "f1"));
		assertNull(dao.findLDeviceInfoById(b.getClientId()));
	}

	@Test
	public void upgradeFrom17AddsAlarmTableWhenDeviceAlreadyHasMemberId() {
		Application app = RuntimeEnvironment.getApplication();
		// A version-17 file is built by hand with just two tables, and LDeviceInfo already carries
		// memberId.
		SQLiteDatabase old = app.openOrCreateDatabase("v17.db", 0, null);
		old.execSQL("create table LDeviceInfo (clientId integer primary key, memberId varchar(20))");
		old.execSQL("create table LDeviceUserInfo (deviceUserId varchar(20))");
		// With the stored version set to 17, opening the file at version 19 below takes the
		// upgrade path, not onCreate. The test expects LAlarmInfo to exist afterwards.
		old.setVersion(17);
		old.close();

		SQLiteDatabase db = new DBOpenHelper(app, "v17.db", null, 19).getWritableDatabase();
		Cursor c = db.rawQuery("select name from sqlite_master where name='LAlarmInfo'", null);
		assertEquals(1, c.getCount());
		c.close();
		db.close();
	}

	@Test
	public void helperWithoutStatementsCreatesTheSchema() {
		// A file that does not exist yet has no version, so the helper creates the whole schema
		// for version 19.
		SQLiteDatabase db = new DBOpenHelper(RuntimeEnvironment.getApplication(), "new.db", null, 19).getWritableDatabase();
		Cursor c = db.rawQuery("select name from sqlite_master where name='LDeviceInfo'", null);
		assertEquals(1, c.getCount());
		c.close();
		db.close();
	}

	@Test
	public void memberBloodPressureSkipsADeletedFirstRecord() {
		LBloodPressureInfoDao dao = LBloodPressureInfoDao.getInstance();
		LBloodPressureInfo first = new LBloodPressureInfo();
		first.setBloodPressureId("bp1");
		first.setMemberId("m1");
		LBloodPressureInfo second = new LBloodPressureInfo();
		second.setBloodPressureId("bp2");
		second.setMemberId("m1");
		assertTrue(dao.add(first) && dao.add(second));
		assertTrue(dao.delete(first));
		// findByMemberId must pass over the deleted bp1 and return bp2, the other record of the
		// member.
		assertEquals("bp2", dao.findByMemberId("m1").getBloodPressureId());
	}

	@Test
	public void weekAverageAndMonthGoalStartFromTheLatestRecords() {
		String[][] weights = { { "w1", "2026-03-02 08:00:00", "70" }, { "w2", "2026-03-10 08:00:00", "68" },
				{ "w3", "2026-03-11 08:00:00", "67" } };
		for (String[] w : weights) {
			LWeightInfo info = new LWeightInfo();
			info.setWeightId(w[0]);
			info.setMemberId("m1");
			info.setCreateDate(w[1]);
			info.setWeight(Double.parseDouble(w[2]));
			assertTrue(LWeightInfoDao.getInstance().add(info));
		}
		assertEquals(67.5, LWeightInfoDao.getInstance().getLastAvgWeekData("m1"), 0.001);

		// The expected sum is 8000 + 8000 + 10000 for the three record days, plus 21 × 10000 for
		// March 11 to 31. Days 3 to 9 have no record and add nothing.
		String[][] walks = { { "2026-03-01 10:00:00", "8000" }, { "2026-03-02 10:00:00", "8000" }, { "2026-03-10 10:00:00", "10000" } };
		for (String[] w : walks) {
			LSportInfo walk = new LSportInfo();
			// Each walk's sportId is built from its date, so every walk gets its own id.
			walk.setSportId("s" + w[0]);
			walk.setMemberId("m1");
			walk.setDataType(1);
			walk.setCreateDate(w[0]);
			walk.setDailyWalkingGoal(Integer.parseInt(w[1]));
			assertTrue(LSportInfoDao.getInstance().add(walk));
		}
		// the goals set so far, then the latest goal for each of the 21 days after the 10th
		assertEquals(26000 + 21 * 10000, LSportInfoDao.getInstance().countMonthGoal("m1", "2026-03-01", "2026-03-31"));
	}
}
