/*
 * Reads and writes LMainEditDataInfo rows through the DaoCenter helper, keyed by memberId. add,
 * update and both delete methods all match on memberId, and deletion removes rows outright instead
 * of flagging them. getAllLLMainEditDataInfos fills and returns a new list on each call,
 * so a result that a caller kept is not changed by later calls.
 */
package com.velrotro.lifesense.sdk.database.dao;

import com.velrotro.lifesense.sdk.database.vo.LMainEditDataInfo;

import java.util.ArrayList;
import java.util.List;

public class LMainEditDataInfoDao {
	private static LMainEditDataInfoDao lMainEditDataInfoDao;
	private String tableName = "LMainEditDataInfo";

	public synchronized static LMainEditDataInfoDao getInstance() {
		if (lMainEditDataInfoDao == null) {
			lMainEditDataInfoDao = new LMainEditDataInfoDao();
		}
		return lMainEditDataInfoDao;
	}

	public boolean add(LMainEditDataInfo lMainEditDataInfo) {
		boolean result = false;
		if (lMainEditDataInfo != null) {
			long ret = DaoCenter.getInstance().getDao().insert(tableName, lMainEditDataInfo);
			if (ret != -1) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * <p>
	 * return all LMainEditDataInfos <br>
	 * <b>注意：请尽量不要使用此方法，对于少量数据可以使用，但是数据量过大时，会占用较多内存</b>
	 * 
	 * @return
	 */
	public List<LMainEditDataInfo> getAllLLMainEditDataInfos() {
		List<LMainEditDataInfo> lMainEditDataInfos = new ArrayList<LMainEditDataInfo>();
		List<Object> resultList = DaoCenter.getInstance().getDao().queryAllData(tableName, LMainEditDataInfo.class);
		if (resultList != null && resultList.size() > 0) {
			for (Object obj : resultList) {
				lMainEditDataInfos.add((LMainEditDataInfo) obj);
			}
			resultList.clear();
		}
		return lMainEditDataInfos;
	}

	/**
	 * Doubles single quotes in the id, then returns the first matching row, or null when none
	 * matches; there is no deleted filter here.
	 */
	public LMainEditDataInfo findLLMainEditDataInfoByMenberId(String menberId) {
		LMainEditDataInfo lMainEditDataInfo = null;
		String condition = "memberId='" + String.valueOf(menberId).replace("'", "''") + "'";
		List<Object> resultList = DaoCenter.getInstance().getDao().queryOneData(tableName, LMainEditDataInfo.class, condition);
		if (resultList != null && resultList.size() > 0) {
			lMainEditDataInfo = (LMainEditDataInfo) resultList.get(0);
			resultList.clear();
		}
		return lMainEditDataInfo;
	}

	/**
	 * Deletes every row with the object's memberId; true when at least one row was removed.
	 */
	public boolean delete(LMainEditDataInfo lMainEditDataInfo) {
		boolean result = false;
		if (lMainEditDataInfo != null) {
			long ret = DaoCenter.getInstance().getDao().deleteOneData(tableName, "memberId", lMainEditDataInfo.getMemberId());
			if (ret >= 1) {
				result = true;
			}
		}
		return result;
	}

	public boolean deleteByMemberId(String memberId) {
		boolean result = false;
		if (memberId != null) {
			long ret = DaoCenter.getInstance().getDao().deleteOneData(tableName, "memberId", memberId);
			if (ret >= 1) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Returns false on a table that is already empty, because zero rows were deleted.
	 */
	public boolean deleteAll() {
		boolean result = false;
		long ret = DaoCenter.getInstance().getDao().deleteAllData(tableName);
		if (ret >= 1) {
			result = true;
		}
		return result;
	}

	/**
	 * Does not insert; false means no row had that memberId and nothing was written.
	 */
	public boolean update(LMainEditDataInfo lMainEditDataInfo) {
		boolean result = false;
		if (lMainEditDataInfo != null) {
			long ret = DaoCenter.getInstance().getDao().updateOneData(tableName, "memberId", lMainEditDataInfo.getMemberId(), lMainEditDataInfo);
			if (ret >= 1) {
				result = true;
			}
		}

		return result;
	}

}
