package com.gizwits.analytics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The Class DBHelper .
 */
public class DBHelper extends SQLiteOpenHelper {

	/** The Constant VERSION. */
	private static final int VERSION = 1;

	/** The Constant DATABASE_NAME. */
	private static final String DATABASE_NAME = "xpg_ble_db.db";
	
	/** The Constant TABLE_NAME. */
	private static final String TABLE_NAME = "ble_table";

	/**
	 * Instantiates a new xPG DB Helper.
	 * 
	 * @param context
	 *            the context
	 */
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	/**
	 * On create.
	 * 
	 * @param db
	 *            the db
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// mac is not unique, so a single address can own several rows.
		db.execSQL("CREATE TABLE " + TABLE_NAME + "(id integer primary key autoincrement,mac text,deviceinfo text)");
	}

	/**
	 * On upgrade.
	 * 
	 * @param db
	 *            the db
	 * @param oldVersion
	 *            the old version
	 * @param newVersion
	 *            the new version
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	/**
	 * Gets the device info by mac.
	 *
	 * @param mac the mac
	 * @return the device info by mac
	 */
	public String getDeviceInfoByMac(String mac) {
		String info = null;
		// 得到数据库管理器
		SQLiteDatabase db = this.getReadableDatabase();
		// 游标查询
		Cursor cursor = db.query(TABLE_NAME, new String[] { "id",
				"mac","deviceinfo" }, "mac=?", new String[] { mac }, null,
				null, null);
		// When several rows match, the last row returned wins. info stays null if nothing matches.
		while (cursor.moveToNext()) {
			info = cursor.getString(2);
		}
		cursor.close();
		return info;
	}

	/**
	 * Sets the device info.
	 *
	 * @param mac the mac
	 * @param devicinfo the devicinfo
	 */
	public void setDeviceInfo(String mac, String devicinfo) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("mac", mac);
		values.put("deviceinfo", devicinfo);
		// Every call inserts a new row and never updates an existing one. Reads keep the last
		// matching row.
		db.insert(TABLE_NAME, null, values);
	}

}
