/*
 * Wraps the SQLite table of reminder rows. Each data method first calls openDB, which keeps the
 * handle in mDb and reuses it while it stays open. On the first call openDB creates the database
 * through the open helper, which runs onCreate. Otherwise it opens the existing file read-write. close
 * releases both mDb and the helper's own handle.
 */
package com.velrotro.lifesense.sdk.reminder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class ReminderDBHelper extends SQLiteOpenHelper {
	// DB info
	static String DB_NAME = "LifeSense.db";
	static String TABLE_NAME = "alarminfo";
	// DB table header
	public static String COL_ID = "alarm_id";
	public static String COL_ON = "on_off";
	public static String COL_TIME = "exact_time";
	public static String COL_REPEAT = "repeat_type";
	public static String COL_BELONG2 = "belong_to";
	public static String COL_COMMENT = "comment";
	public static String COL_FAMILYID = "family_id";

	/**
	 * The handle used by the query, insert, update and delete methods; openDB opens it when it is
	 * not already open.
	 */
	private SQLiteDatabase mDb;
	String DB_PATH = "";

	public ReminderDBHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.DB_PATH = context.getFilesDir().getParent() + File.separator + "databases" + File.separator;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// exact_time holds the time as an hhmm integer, so 14:30 is 1430. repeat_type holds the
		// edit screen's code: 0, a day of month, or 41 plus a weekday index.
		String createDBQuery = " create table alarminfo ( " + "alarm_id integer primary key autoincrement,  " + "on_off integer(1) ," + " exact_time integer(4) , " + " repeat_type integer(2) , "
				+ " belong_to varchar(20) , " + " comment varchar(50) , " + " family_id varchar(20)" + ")";
		db.execSQL(createDBQuery);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// empty
	}

	/**
	 * Probes for the file with a read-only open. Any failure counts as the file being absent, and
	 * a successful probe handle is closed at once.
	 */
	private boolean dbExist() {
		SQLiteDatabase checkDB = null;
		try {
			checkDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
		} catch (Exception e) {
		}
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB == null ? false : true;
	}

	/**
	 * Create database and table through the open helper
	 */
	private void createDB() {
		this.mDb = this.getWritableDatabase();
	}

	private void openDB() {
		if (this.mDb != null && this.mDb.isOpen()) {
			return;
		}
		if (dbExist() != true) {
			createDB();
		} else {
			this.mDb = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		}
	}

	/**
	 * Returns all columns. The cursor reads through mDb, so close this helper only after you have
	 * finished reading it.
	 */
	public Cursor query(String selection, String[] selectionArgs, String orderBy) {
		openDB();
		Cursor c = this.mDb.query(TABLE_NAME, null, selection, selectionArgs, null, null, orderBy);
		return c;
	}

	public void insertData(ContentValues cv) {
		openDB();
		this.mDb.insert(TABLE_NAME, null, cv);
	}

	public void updateData(ContentValues values, String whereClause, String[] whereArgs) {
		openDB();
		this.mDb.update(TABLE_NAME, values, whereClause, whereArgs);
	}

	public void deleteRow(int id) {
		openDB();
		this.mDb.delete(TABLE_NAME, COL_ID + " = ?", new String[] { "" + id });
	}

	@Override
	public void close() {
		if (this.mDb != null)
			this.mDb.close();
		super.close();
	}
}
