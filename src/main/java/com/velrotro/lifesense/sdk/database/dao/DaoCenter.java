package com.velrotro.lifesense.sdk.database.dao;

import android.content.Context;

/**
 * Holds the app's one database: initDaoCenter keeps the context, open creates or upgrades
 * LifeSense.db through DBOpenHelper with the DBSchema statements, and getDao hands out the
 * generic DAO on it.
 */
public class DaoCenter {

	private static DaoCenter daoCenter;
	private Context context;
	private DBOpenHelper helper;
	private BaseDao dao;

	public static synchronized DaoCenter getInstance() {
		if (daoCenter == null) {
			daoCenter = new DaoCenter();
		}
		return daoCenter;
	}

	public void initDaoCenter(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public synchronized void open() {
		if (dao == null) {
			helper = new DBOpenHelper(context, DBSchema.DB_NAME, DBSchema.CREATE, null);
			dao = new BaseDao(helper.getWritableDatabase());
		}
	}

	public synchronized void close() {
		if (helper != null) {
			helper.close();
		}
		helper = null;
		dao = null;
	}

	public BaseDao getDao() {
		return dao;
	}
}
