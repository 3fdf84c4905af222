/*
 * Reads and writes family records in the LFamilyInfo table through DaoCenter's shared database
 * helper, keyed by familyId. Lookups build quoted WHERE clauses and return the first match or
 * null. Deleting a family also deletes its members and devices through LMemberInfoDao and
 * LDeviceInfoDao. getFamilyUnit reads the family's three unit settings with fallback defaults.
 */
package com.velrotro.lifesense.sdk.database.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.velrotro.lifesense.sdk.database.vo.LFamilyInfo;

import java.util.ArrayList;
import java.util.List;

public class LFamilyInfoDao {

	private static LFamilyInfoDao lFamilyInfoDao;
	private String tableName = "LFamilyInfo";

	/**
	 * Reused result buffer: getAllLDeviceInfos clears and refills this same list, so a list
	 * returned earlier changes on the next call.
	 */
	private List<LFamilyInfo> lFamilyInfos_list = new ArrayList<LFamilyInfo>();

	/**
	 * Set from LMemberInfoDao.getInstance() inside delete.
	 */
	LMemberInfoDao  memberInfoDao;

	public static synchronized LFamilyInfoDao getInstance(){
		if (lFamilyInfoDao == null) {
			lFamilyInfoDao = new LFamilyInfoDao();
		}
		return lFamilyInfoDao;
	}

	/**
	 * Quotes and escapes a value for SQL, e.g. a'b becomes 'a''b'; null becomes the text 'null'.
	 */
	private static String sqlLiteral(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Returns the new row id narrowed to int, or -1 when the object is null or the insert fails.
	 */
	public synchronized int add(LFamilyInfo lFamilyInfo) {
		int result = -1;
		if (lFamilyInfo != null) {
			long insertId = DaoCenter.getInstance().getDao()
					.insert(tableName, lFamilyInfo);
			if (insertId != -1) {
				result = (int) insertId;
			}
		}

		return result;
	}

	public List<LFamilyInfo> getAllLDeviceInfos() {
		lFamilyInfos_list.clear();
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryAllData(tableName, LFamilyInfo.class);
		if (resultList != null && resultList.size() > 0) {
			for (Object object : resultList) {
				lFamilyInfos_list.add((LFamilyInfo) object);
			}
			resultList.clear();
		}

		return lFamilyInfos_list;
	}

	public LFamilyInfo findLLFamilyInfoById(String id) {

		LFamilyInfo result = null;
		String condition = "familyId=" + sqlLiteral(id);
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, LFamilyInfo.class, condition);
		if (resultList != null && resultList.size() > 0) {
			result = (LFamilyInfo) resultList.get(0);
			resultList.clear();
		}
		return result;
	}
	
	public LFamilyInfo findPendingSysLFamilyInfoById(String id) {

		LFamilyInfo result = null;
		// Returns the family only while its pendingSync column is 1; otherwise null.
		String condition = "familyId=" + sqlLiteral(id) + " and pendingSync=1";
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, LFamilyInfo.class, condition);
		if (resultList != null && resultList.size() > 0) {
			result = (LFamilyInfo) resultList.get(0);
			resultList.clear();
		}
		return result;
	}

	public LFamilyInfo findLLFamilyInfoByEmail(String email) {

		LFamilyInfo result = null;
		// Matches the given address against the username column, not a separate email column.
		String condition = "username=" + sqlLiteral(email);
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, LFamilyInfo.class, condition);
		if (resultList != null && resultList.size() > 0) {
			result = (LFamilyInfo) resultList.get(0);
			resultList.clear();
		}
		return result;
	}

	public LFamilyInfo findLLFamilyInfoByUid(String uid) {

		LFamilyInfo result = null;
		String condition = "uid=" + sqlLiteral(uid);
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, LFamilyInfo.class, condition);
		if (resultList != null && resultList.size() > 0) {
			result = (LFamilyInfo) resultList.get(0);
			resultList.clear();
		}
		return result;
	}

	/**
	 * Deletes the family row, then its members and devices by familyId; the result reflects only
	 * the family row, so true needs at least one family row removed even though members and
	 * devices are deleted regardless.
	 */
	public synchronized boolean delete(LFamilyInfo lFamilyInfo) {
		boolean result = false;
		String familyId = lFamilyInfo.getFamilyId();
		memberInfoDao = LMemberInfoDao.getInstance();
		if (lFamilyInfo != null) {
			long delCode = DaoCenter.getInstance().getDao()
					.deleteOneData(tableName, "familyId", familyId);
			memberInfoDao.deleteByFamilyId(familyId);
			LDeviceInfoDao.getInstance().deleteByfamilyId(familyId);
			if (delCode >= 1)
				result = true;
		}
		return result;
	}

	public synchronized boolean deleteAll() {
		boolean result = false;
		long delCode = DaoCenter.getInstance().getDao().deleteAllData(tableName);
		if (delCode >= 1)
			result = true;
		return result;
	}
	
	/**
	 * Returns the count of updated rows, or -1 when nothing matched the familyId or the object is
	 * null.
	 */
	public synchronized int update(LFamilyInfo lFamilyInfo){
		int result = -1;
		if (lFamilyInfo != null) {
			long upCode = DaoCenter
					.getInstance()
					.getDao()
					.updateOneData(tableName, "familyId",
							lFamilyInfo.getFamilyId(), lFamilyInfo);
			if (upCode >= 1)
				result = (int) upCode;
		}
		return result;
	}
	
	public String[] getFamilyUnit(String familyId) {
        // Defaults used when no row exists or the query fails; with several matching rows the last
        // one read wins.
        String []strings = {"kg","mmHg","m"};
        try {
            String sql = "select weightUnit,bpUnit, heightUnit from LFamilyInfo where familyId=?";
            Cursor cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[]{String.valueOf(familyId)});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // A null column in the row replaces the default with null, since getString
                    // returns null for SQL NULL.
                    strings [0]= cursor.getString(0);
                    strings [1]= cursor.getString(1);
                    strings [2]= cursor.getString(2);
                }
            }
            cursor.close();
        }catch (Exception e) {
            e.printStackTrace();
            // Defaults are restored because earlier assignments may already have overwritten them.
            strings [0]= "kg";
            strings [1]= "mmHg";
            strings [2]= "m";
        }
        return strings;
    }

}
