package com.velrotro.lifesense.sdk.database.dao;

/**
 * A member's pedometer data as a whole (the LSportInfo rows). LSportInfoDao deletes single
 * records by sportId; this removes all of a member's records when the member is deleted, flagged
 * deleted and pending sync as the other record deletes do.
 */
public class LTotalSportsInfoDao {

	private static LTotalSportsInfoDao lTotalSportsInfoDao;

	public static synchronized LTotalSportsInfoDao getInstance() {
		if (lTotalSportsInfoDao == null) {
			lTotalSportsInfoDao = new LTotalSportsInfoDao();
		}
		return lTotalSportsInfoDao;
	}

	public synchronized boolean deleteByMemberId(String memberId) {
		android.content.ContentValues values = new android.content.ContentValues();
		values.put("deleted", 1);
		values.put("pendingSync", 1);
		values.put("updateTime", String.valueOf(System.currentTimeMillis()));
		return DaoCenter.getInstance().getDao().getDB()
				.update("LSportInfo", values, "memberId=? and deleted=0", new String[] { String.valueOf(memberId) }) >= 1;
	}
}
