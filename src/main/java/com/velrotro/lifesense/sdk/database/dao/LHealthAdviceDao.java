/*
 * Stores health advice entries for members in the LHealthAdvices table and caches the latest query
 * result in one shared list. getAllLHealthAdvices and findLHealthAdvicesByMemberId both clear and
 * refill that list, and getAllHealthAdvicesOrderByDate returns it as is without querying. Single
 * rows go through DaoCenter's insert and update helpers; batches use raw SQL in one transaction.
 */
package com.velrotro.lifesense.sdk.database.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.velrotro.lifesense.sdk.database.vo.LHealthAdvices;

import java.util.ArrayList;
import java.util.List;

public class LHealthAdviceDao {
	
	private String tableName = "LHealthAdvices";
	private static LHealthAdviceDao lHealthAdviceDao;
	/**
	 * Shared cache returned directly to callers; it is overwritten by the next getAll or
	 * findByMemberId call, and its order is whatever that call produced.
	 */
	private List<LHealthAdvices> lHealthAdvices = new ArrayList<LHealthAdvices>();
	
	public static synchronized LHealthAdviceDao getInstance(){
		if (lHealthAdviceDao == null) {
			lHealthAdviceDao = new LHealthAdviceDao();
		}
		return lHealthAdviceDao;
	}
	
	private static String sqlLiteral(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	/**插入一条健康建议
	 * @param lHealthAdvices
	 */
	public boolean add(LHealthAdvices lHealthAdvices){
		boolean result = false;
		if (lHealthAdvices != null) {
			// DaoCenter's insert returns -1 on failure, so any other id counts as success.
			long insertId = DaoCenter.getInstance().getDao().insert(tableName, lHealthAdvices);
			if (insertId != -1) {
				result = true;
			}
		}
		return result;
	}
	
	public synchronized boolean update(LHealthAdvices advice){
		boolean result = false;
		if (advice !=null) {
			// Rows are matched on id; true only when at least one row changed.
			long updateCode = DaoCenter.getInstance().getDao().updateOneData(tableName, "id", advice.getId(), advice);
			if (updateCode>=1) result = true;
		}
		return result;
	}
	/**
	 * 返回当前缓存的 Advice 列表
	 * @return
	 */
	public List<LHealthAdvices> getAllHealthAdvicesOrderByDate(){
		// No database access; this is the list from the last fill, empty if none has happened yet.
		return lHealthAdvices;
	}
	
	/**
	 * 取出所有Advice
	 * @return
	 */
	public List<LHealthAdvices> getAllLHealthAdvices(){
		lHealthAdvices.clear();
		List<Object> resultList = DaoCenter.getInstance().getDao().queryAllData(tableName, LHealthAdvices.class);
		if (resultList != null && resultList.size()>0) {
			for (Object object : resultList) {
				lHealthAdvices.add((LHealthAdvices) object);
			}
			resultList.clear();
		}
		return lHealthAdvices;
	}
	
	
	public String getLatestAdviceStrByMemId(String memberId) {
		String advice = "";
		// Newest non-deleted advice by createDate; returns the empty string when the member has
		// none.
		String sql = "select healthAdvice from LHealthAdvices where memberId=? and deleted=0 order by createDate desc limit 1";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[]{memberId});
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				advice =  cursor.getString(0);
			}
		}
		cursor.close();
		return advice;
	}
	
	/**按 memberId 取出未删除的建议，按创建时间倒序
	 * @return
	 */
	public List<LHealthAdvices> findLHealthAdvicesByMemberId(String memberId){
		lHealthAdvices.clear();
		// Rows are read into new objects in createDate-descending order; showLevel is not
		// selected, so it stays at the object's default.
		String sql = "select id, memberId, healthAdvice, deleted, updateTime,createDate from LHealthAdvices where memberId=? and deleted=0 order by createDate desc";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[]{memberId});
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				LHealthAdvices healthAdvices = new LHealthAdvices();
				healthAdvices.setId(cursor.getString(0));
				healthAdvices.setMemberId(cursor.getString(1));
				healthAdvices.setHealthAdvice(cursor.getString(2));
				healthAdvices.setDeleted(cursor.getInt(3));
				healthAdvices.setUpdateTime(cursor.getString(4));
				healthAdvices.setCreateDate(cursor.getString(5));
				lHealthAdvices.add(healthAdvices);
			}
		}
		cursor.close();
		return lHealthAdvices;
	}
	
	/**在一个事务中批量插入建议
	 * @param adviceList
	 */
	public void addHealthAdviceList(ArrayList<LHealthAdvices> adviceList) {
		SQLiteDatabase db = DaoCenter.getInstance().getDao().getDB();
		String sql = "insert into LHealthAdvices(id, memberId, healthAdvice, deleted, updateTime, showLevel, createDate) values(?,?,?,?,?,?,?)";
		// All inserts commit together: if any execSQL throws, setTransactionSuccessful is skipped
		// and endTransaction rolls back the whole batch.
		db.beginTransaction();
		try {
			for (LHealthAdvices advice : adviceList ) {
				Object [] objs = new Object[]{advice.getId(), advice.getMemberId(), advice.getHealthAdvice(), advice.getDeleted(), advice.getUpdateTime(), advice.getShowLevel(), advice.getCreateDate()};
				db.execSQL(sql, objs);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}		
	}

	/**根据ID 查询单条建议表
	 * @param id
	 * @return
	 */
	public LHealthAdvices findHealthAdviceById(String id) {
		LHealthAdvices result = null;
		// Returns null when no live row has this id; the first matching row is used.
		String condition = "id=" + sqlLiteral(id) + " and deleted=0 ";
		List<Object> resultList = DaoCenter.getInstance().getDao().queryOneData(tableName, LHealthAdvices.class, condition);
		if (resultList != null && resultList.size() > 0) {
			LHealthAdvices advice = (LHealthAdvices)resultList.get(0);
			if (advice.getDeleted() == 0) {
				result = advice;
			}
			resultList.clear();
		}
		return result;
		
	}
}
