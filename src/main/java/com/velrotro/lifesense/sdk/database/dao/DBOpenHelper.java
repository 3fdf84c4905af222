/*
 * Opens the SQLite database through SQLiteOpenHelper. On a first open it creates the tables by
 * running a caller-supplied list of CREATE statements, or DBSchema's when none is given. On an
 * older file it migrates the schema forward, starting from any version between 13 and 18. The
 * target version is a static value shared by every instance, and the constructors read it when
 * they run. setVersion therefore only affects helpers built after it is called.
 */
package com.velrotro.lifesense.sdk.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBOpenHelper extends SQLiteOpenHelper {
    public static final String TAG = "DBOpenHelper";
	/**
	 * Shared by all instances; both the no-argument constructor and the statement-array
	 * constructor pass the value current at construction time to super.
	 */
	private static int version = 19;//版本号19
    private static String name = "LifeSense.db";
    /**
     * Run in array order by onCreate; the constructor taking a statement array replaces the
     * DBSchema statements that the other constructors keep.
     */
    private String[] DB_CREATE = DBSchema.CREATE;
	private String DB_TABLE;


    public DBOpenHelper(Context context) {
        super(context, name, null, version);
    }

	/**
	 * getVersion() is read here, so a version set with setVersion must be in place before this
	 * call to take effect for this helper.
	 */
	public DBOpenHelper(Context context, String dbName,String[] CREATE,String dbtable) {
		super(context, dbName, null, getVersion());
		DB_CREATE = CREATE;
		DB_TABLE = dbtable;
		}


	public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each statement runs in array order, so a statement that depends on an earlier table must
		// come after it; an exception from execSQL ends the loop and propagates to the caller.
		for (String string : DB_CREATE)
	     {
	      db.execSQL(string);
	     }
}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "onUpgrade from " + oldVersion + " -> " + newVersion);
		// each version falls through to the upgrades of the later versions
		switch (oldVersion) {
			// Only old versions 13 to 18 are migrated; any other old version reaches default and
			// the schema is left unchanged. Example: upgrading from 16 to 19 runs the 16, 17 and
			// 18 blocks in that order through fall-through.
			case 13:
				// add LHealthAdvices table;
				db.execSQL(" create table LHealthAdvices ( id varchar(20) , " +
						" memberId varchar(20) , " +
						" healthAdvice varchar(20) , " +
						" updateTime varchar(20) , " +
						" deleted integer(5), " +
						" showLevel integer(5), " +
						" createDate varchar(20))");
				// add the columns productTypeId, modelNum, picture to these tables;
				String[] tablenamelist = new String[]{"LWeightInfo", "LHeightInfo", "LBloodPressureInfo", "LSportInfo"};
				// The word tablename is a placeholder replaced per table below, e.g. LWeightInfo
				// gives ALTER TABLE LWeightInfo ADD COLUMN productTypeId varchar(20).
				String sql = "ALTER TABLE tablename ADD COLUMN productTypeId varchar(20)";
				String sql2 = "ALTER TABLE tablename ADD COLUMN modelNum varchar(20)";
				String sql3 = "ALTER TABLE tablename ADD COLUMN picture varchar(20)";
				int size = tablenamelist.length;
				// All three columns are added to one table before moving to the next, so four
				// tables receive twelve ALTER statements in total.
				for (int i = 0; i < size; i++) {
					db.execSQL(sql.replace("tablename", tablenamelist[i]));
					db.execSQL(sql2.replace("tablename", tablenamelist[i]));
					db.execSQL(sql3.replace("tablename", tablenamelist[i]));
				}
			case 14:
				// LFamilyInfo add columns;
				db.execSQL("ALTER TABLE LFamilyInfo ADD COLUMN username2 varchar(64)");
				db.execSQL("ALTER TABLE LFamilyInfo ADD COLUMN uid varchar(32)");
				db.execSQL("ALTER TABLE LFamilyInfo ADD COLUMN accessToken varchar(32)");
				db.execSQL("ALTER TABLE LFamilyInfo ADD COLUMN loginType integer(5)");
			case 15:
				// LMemberInfo add columns;
				db.execSQL("ALTER TABLE LMemberInfo ADD COLUMN enableBmiItem integer(5)");
				db.execSQL("ALTER TABLE LMemberInfo ADD COLUMN enableChildWeight integer(5)");
				db.execSQL("ALTER TABLE LMemberInfo ADD COLUMN enableHeight integer(5)");
				// LHeight add familyId column
				db.execSQL("ALTER TABLE LHeightInfo ADD COLUMN familyId varchar(20)");
				// add LBmiInfo table;
				String sqlBmi = "create table LBmiInfo(" +
						"bmiId varchar(20) UNIQUE, " +
						"bmi double, " +
						"weight double," +
						"height double," +
						"weight_pound double," +
						"height_ft double," +
						"weightId varchar(20)," +
						"heightId varchar(20)," +
						"comment varchar(20)," +
						"clientId varchar(20)," +
						"createDate varchar(20) , " +
						"deleted integer(5), " +
						"deviceId varchar(20) , " +
						"deviceSn varchar(20) , " +
						"devicePicture varchar(20) , " +
						"familyId varchar(20) , " +
						"memberId varchar(20) , " +
						"pendingSync integer(5), " +
						"updateTime varchar(20), " +
						"productTypeId varchar(20), " +
						" modelNum varchar(20), " +
						" picture varchar(20))";
				db.execSQL(sqlBmi);
			case 16:
				// LMemberInfo and LSportInfo add sleep columns;
				db.execSQL("ALTER TABLE LMemberInfo ADD COLUMN enableSleepItem integer(5)");
				db.execSQL("ALTER TABLE LMemberInfo ADD COLUMN sleepTarget integer(5)");
				db.execSQL("ALTER TABLE LSportInfo ADD COLUMN sleepStatus integer(5)");
				db.execSQL("ALTER TABLE LSportInfo ADD COLUMN exerciseIntensityLevel integer(5)");
				db.execSQL("ALTER TABLE LSportInfo ADD COLUMN batteryLevel integer(5)");
				// LMemberInfo add bodyStyle and activityLevel columns;
				db.execSQL("ALTER TABLE LMemberInfo ADD COLUMN bodyStyle integer(5)");
				db.execSQL("ALTER TABLE LMemberInfo ADD COLUMN activityLevel integer(5)");
			// Each statement has its own try, so an exception from the ALTER is swallowed and the
			// CREATE of LAlarmInfo still runs; the upgrade still continues into the 18 block.
			case 17:
				// LDeviceInfo add memberId column, add LAlarmInfo table
				try {
					db.execSQL("ALTER TABLE LDeviceInfo ADD COLUMN memberId varchar(20)");
				}catch (Exception e){}
				try {
					db.execSQL("create table LAlarmInfo (alarmId varchar(20), alarmTime varchar(20), alarmType varchar(20), comment varchar(50), familyId varchar(20), memberId varchar(20), onOff integer(1), repeatType integer(2))");
				}catch (Exception e){}
			// Exceptions are swallowed as in the 17 block, and a failure of the first ALTER does not
			// skip adding userNo.
			case 18:
				// LDeviceUserInfo add password and userNo columns
				try {
				db.execSQL("ALTER TABLE LDeviceUserInfo ADD COLUMN password varchar(20)");
				}catch (Exception e){}
				try {
					db.execSQL("ALTER TABLE LDeviceUserInfo ADD COLUMN userNo integer(5)");
				}catch (Exception e){}
				// Ends the chain after the last migration step, so the default branch is reached
				// only for old versions outside 13 to 18.
				break;
			default:
				break;
		}
	}

	public static int getVersion() {
		return version;
	}

	/**
	 * Changes the static value for all later constructions; helpers already built keep the version
	 * they passed to super.
	 */
	public static void setVersion(int version) {
		DBOpenHelper.version = version;
	}
}
