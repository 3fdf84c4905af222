/*
 * Reads and writes BMI records in the LBmiInfo SQLite table through the shared database handle
 * from DaoCenter. Rows are soft-deleted by setting deleted to 1, and every read here filters on
 * deleted=0, so a deleted row stays in the table but drops out of all results. The two getAvgData
 * methods group a member's readings into day, month or year buckets with strftime. They return a
 * TimeSeries for charting plus a map keyed by epoch milliseconds. getBmiInfoByMemberBySql builds a
 * flat list with a date header before each new day's records, and fills a caller-owned list with
 * one flag map per entry.
 */
package com.velrotro.lifesense.sdk.database.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velrotro.lifesense.sdk.database.vo.LBmiInfo;
import com.velrotro.lifesense.sdk.database.vo.LUnionInfo;
import com.velrotro.lifesense.sdk.util.DateUtil;
import com.velrotro.lifesense.sdk.util.RLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.model.TimeSeries;

/**
 * Process-wide singleton whose only state is the table name, so every caller shares the single
 * database handle from DaoCenter.
 */
public class LBmiInfoDao {
	public static final String TAG="LBmiInfoDao";
	/**
	 * Chooses the strftime bucket in getAvgData: Year groups by "%Y", Month by "%Y-%m", and Day
	 * (also the default) by "%Y-%m-%d".
	 */
	public static enum AvgType{Day,Month,Year};
	private static LBmiInfoDao lBmiInfoDao;
	private String tableName = "LBmiInfo";
	/**
	 * Synchronized on the class, so two threads calling this first at the same time cannot each
	 * create an instance.
	 */
	public static synchronized LBmiInfoDao getInstance()
	{
		if(lBmiInfoDao == null)
		{
			lBmiInfoDao = new LBmiInfoDao();
		}
		return lBmiInfoDao;
	}
    /**
     * add Bmi
     */
	public synchronized boolean add(LBmiInfo lBmiInfo)
	{
		boolean result=false;
		// True only for a non-null record whose insert returns a row id other than -1; a null
		// record returns false without touching the database.
		if(lBmiInfo!=null && DaoCenter.getInstance().getDao().insert(tableName, lBmiInfo)!=-1)
		{
			result=true;
		}
		return result;
	}

	/**
	 * Inserts every item inside one transaction using positional parameters. A row whose insert
	 * throws SQLException is logged and skipped, but the transaction is still marked successful,
	 * so the other rows commit. An empty list commits an empty transaction.
	 */
	public void addList(ArrayList<LBmiInfo> bmiList) {

		SQLiteDatabase db = DaoCenter.getInstance().getDao().getDB();
		String sql = "insert into LBmiInfo(bmiId, bmi, weight, height, weight_pound, height_ft, weightId, heightId, comment, clientId, "
				+ "createDate, deleted, deviceId, deviceSn, devicePicture, familyId, memberId, pendingSync, "
				+ "updateTime, productTypeId, modelNum, picture ) " + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		db.beginTransaction();
		for (LBmiInfo b : bmiList) {

			// The 22 values must follow the exact column order in sql; swapping two getters would
			// store each value in the other's column.
			Object[] objs = { b.getBmiId(), b.getBmi(), b.getWeight(), b.getHeight(), b.getWeight_pound(), b.getHeight_ft(),
					b.getWeightId(), b.getHeightId(), b.getComment(), b.getClientId(), b.getCreateDate(), b.getDeleted(), b.getDeviceId(),
					b.getDeviceSn(), b.getDevicePicture(), b.getFamilyId(), b.getMemberId(), b.getPendingSync(), b.getUpdateTime(),
					b.getProductTypeId(), b.getModelNum(), b.getPicture() };
			try {
				db.execSQL(sql, objs);
			}catch(SQLException e)
			{
				e.printStackTrace();
				Log.d(TAG, b.toString());
			}
		}

		db.setTransactionSuccessful();
		db.endTransaction();

	}
	
	/**
	 * 根据bmiId取获取LBmiInfo对象
	 * @param bmiId
	 * @return LBmiInfo
	 */
	@SuppressWarnings("unchecked")
	public LBmiInfo findLBmiInfoById(String bmiId) {
		LBmiInfo lBmiInfo = null;
		// Single quotes are doubled so an id containing an apostrophe stays inside the SQL
		// literal; a null id becomes the text "null".
		String condition = "bmiId = '" + String.valueOf(bmiId).replace("'", "''") + "' and deleted = 0";
		List<Object> resultList = DaoCenter.getInstance().getDao().queryOneData(tableName, LBmiInfo.class, condition);
		if (resultList != null && resultList.size() > 0) {
			// Only the first matching row is returned; with no match the method returns null.
			lBmiInfo = (LBmiInfo) resultList.get(0);
			resultList.clear();
		}
		return lBmiInfo;
	}

	/**
	 * 通过LBmiInfo对象的bmiId来更新这个对象
	 * @param  lBmiInfo
	 * @return boolean
	 */
	public synchronized boolean update(LBmiInfo lBmiInfo)
	{
		boolean result=false;
		// Rows are matched by bmiId, and success means at least one row changed; a null record
		// returns false.
		if(lBmiInfo!=null && DaoCenter.getInstance().getDao().updateOneData(tableName, "bmiId", lBmiInfo.getBmiId(), lBmiInfo)>=1)
		{
			result=true;
		}
		return result;
	}
	
	/**
	 * 通过LBmiInfo对象的bmiId来删除这个对象
	 * @param  lBmiInfo
	 * @return boolean
	 */
	public synchronized boolean delete(LBmiInfo lBmiInfo)
	{
		boolean result=false;
		if(lBmiInfo!=null)
		{
			// Soft delete: this changes the caller's object as well as the stored row, which stays
			// in the table with deleted set to 1.
			lBmiInfo.setDeleted(1);
			result=update(lBmiInfo);
		}
		return result;
	}
	
	/**
	 * 删除表中所有记录
	 * @return boolean
	 */
	public synchronized boolean deleteAll()
	{
		boolean result=false;
		// Removes rows outright, unlike delete; on an already empty table zero rows are removed,
		// so it returns false.
		if(DaoCenter.getInstance().getDao().deleteAllData(tableName)>=1)
		{
			result=true;
		}
		return result;
	}

	/**
	 * Returns "series", a TimeSeries of average bmi, and "datas", which maps each point's time in
	 * milliseconds (as a Double) to its five averages. Readings on the 3rd and the 20th of one
	 * month fall into a single bucket when type is Month.
	 */
	public HashMap<String, Object> getAvgData(String seriesId, String memberId ,AvgType type) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		HashMap<Double, HashMap<String, Double>> datas = new HashMap<Double, HashMap<String, Double>>();
		TimeSeries series = new TimeSeries(seriesId);
		String strf = null;
		switch (type) {
			case Year:
				strf = "%Y";
				break;
			case Month:
				strf = "%Y-%m";
				break;
			case Day:
			default:
				strf = "%Y-%m-%d";
				break;
		}
		// strf is concatenated into the SQL because it can only be one of the switch constants,
		// while memberId is bound. The bare createDate in this grouped query is taken from one row
		// of each group, so each point carries a real reading time rather than the start of its
		// bucket.
		String sql = "select createDate ,avg(bmi), avg(weight), avg(weight_pound), avg(height), avg(height_ft) "
				+ "from LBmiInfo " + " where memberId=? and deleted=0 group by strftime('" + strf + "' , createDate ) "
				+ " order by createDate asc";
		Cursor cur = null;
		try {
			cur = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[] { String.valueOf(memberId) });
			if (cur != null && cur.getCount() >= 0) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				while (cur.moveToNext()) {
					// createDate must parse as yyyy-MM-dd HH:mm:ss. A parse error jumps to the
					// catch, and the method then returns only the points added before it.
					Date date = sdf.parse(cur.getString(0));
					series.add(date, cur.getDouble(1));
					HashMap<String, Double> datas_sub = new HashMap<String, Double>();
					datas_sub.put("bmi", cur.getDouble(1));
					datas_sub.put("weight", cur.getDouble(2));
					datas_sub.put("weight_pound", cur.getDouble(3));
					datas_sub.put("height", cur.getDouble(4));
					datas_sub.put("height_ft", cur.getDouble(5));
					datas.put((double) date.getTime(), datas_sub);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		map.put("series", series);
		map.put("datas", datas);
		return map;
	}
	
	/**
	 * Counts a member's non-deleted rows from 00:00:00 on preDate's day through 23:59:59 on date's
	 * day. It returns true only for a count of exactly one, so two readings on the same day give
	 * false.
	 */
	public boolean isOneData(String memberId, String preDate, String date) {
		boolean result = false;
		int number = 0;
		String sql = "select count(1) "
				+ " from LBmiInfo "
				+ " where memberId=? and deleted=0 and createDate between strftime('%Y-%m-%d 00:00:00',?) and strftime('%Y-%m-%d 23:59:59', ?)";
		try {
			Cursor cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[] { memberId, preDate, date });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					number = cursor.getInt(0);
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (number == 1)
			result = true;
		return result;
	}

	/**
	 * Returns at most ten of the member's newest rows, and fills only bmi and createDate on each
	 * object.
	 */
	public List<LBmiInfo> getLatest5Bmis(String memberId) {
		List<LBmiInfo> list = new ArrayList<LBmiInfo>();
		String sql = "select bmi, createDate from LBmiInfo " + "where memberId = ? and deleted=0"
				+ "  order by createDate desc limit 10";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[] { String.valueOf(memberId) });
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				LBmiInfo lBmiInfo = new LBmiInfo();
				lBmiInfo.setBmi(cursor.getDouble(0));
				lBmiInfo.setCreateDate(cursor.getString(1));
				list.add(lBmiInfo);
			}
		}
		cursor.close();
		return list;
	}
	/**
	 * Same bucketing as the getAvgData above, but only bmi is averaged, so "datas" maps time in
	 * milliseconds directly to that single average.
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, Object> getAvgData(String seriesId, String memberId, boolean isCMUnit,AvgType type) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		HashMap<Double, Double> datas = new HashMap<Double, Double>();
		TimeSeries series = new TimeSeries(seriesId);
		String strf = null;
		switch (type) {
		case Year:
			strf = "%Y";
			break;
		case Month:
			strf = "%Y-%m";
			break;
		case Day:
		default:
			strf = "%Y-%m-%d";
			break;
		}

		String sql = "select createDate ,avg(bmi) " + "from LBmiInfo " + " where memberId=? and deleted=0 "
				+ "group by strftime('" + strf + "' , createDate )" + " order by createDate asc";
		Cursor cur = null;
		try {
			cur = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[] { String.valueOf(memberId) });
			if (cur != null && cur.getCount() >= 0) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				while (cur.moveToNext()) {
					Date date = sdf.parse(cur.getString(0));
					series.add(date, cur.getDouble(1));
					datas.put((double) date.getTime(), cur.getDouble(1));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		map.put("series", series);
		map.put("datas", datas);
		return map;
	}
	
	
	/**
	 * Runs the same count query as isOneData and likewise returns true only when exactly one row
	 * falls in the day range.
	 */
	public boolean isOneBmi(String memberId, String preDate, String date) {

		boolean result = false;
		int number = 0;
		String sql = "select count(1) "
				+ " from LBmiInfo "
				+ " where memberId=? and deleted=0 and createDate between strftime('%Y-%m-%d 00:00:00',?) and strftime('%Y-%m-%d 23:59:59', ?)";
		try {
			Cursor cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[] { memberId, preDate, date });

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					number = cursor.getInt(0);
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (number == 1)
			result = true;
		return result;
	}
	
	/**
	 * Returns a member's records, newest first, from the start of birthDate's day to the end of
	 * _18Date's day. One map is added to booleanList for every entry put in list, header or
	 * record, so the two lists stay index-aligned. For example, two rows on day A and one on day B
	 * give header A, record, record, header B, record, and five maps.
	 */
	public List<LUnionInfo> getBmiInfoByMemberBySql(String memberId, List<Map<String, Object>> booleanList, String birthDate,
			String _18Date) {
		List<LUnionInfo> list = new ArrayList<LUnionInfo>();
		try {
			String sql = "select bmiId,bmi, weight, height, weight_pound, height_ft, weightId, heightId, comment, clientId,"
					+ " createDate,deleted,deviceId, deviceSn, devicePicture, familyId, memberId, pendingSync, updateTime, "
					+ "productTypeId, modelNum, picture " + " from LBmiInfo "
					+ " where memberId=?"
					+ " and deleted=0 "
					+ "and createDate between strftime('%Y-%m-%d 00:00:00' , ?) "
					+ "  and strftime('%Y-%m-%d 23:59:59' , ?) " + " order by createDate desc ";
			Cursor cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(sql,
					new String[] { String.valueOf(memberId), String.valueOf(birthDate), String.valueOf(_18Date) });
			String lastDate = "";
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// getCount is the total number of rows in the cursor, not a position, so every
					// header and record is given the same total.
					int bmiCount = cursor.getCount();
					RLog.i("bmiCount", "bmiCount:" + bmiCount);
					LUnionInfo item = new LUnionInfo();
					item.setCount(cursor.getCount());
					
					// lastDate starts empty, so the first row always gets a header, and later rows
					// get one whenever their yyyy-MM-dd day differs from the previous row's.
					String tmpDate = DateUtil.dayFormat(cursor.getString(10), "yyyy-MM-dd");
					// a new day starts: insert a date header entry before the record
					if (lastDate.length() == 0 || !lastDate.equalsIgnoreCase(tmpDate)) {
						lastDate = tmpDate;
						LUnionInfo lu = new LUnionInfo();

						// A header keeps the full createDate of the first (newest) record of its
						// day, not just the day part.
						lu.setIsDate(true);
						lu.setRecordDate(cursor.getString(10));
						lu.setCount(cursor.getCount());
						list.add(lu);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("boolean", Boolean.valueOf(false));
						map.put("comment", Boolean.valueOf(false));
						booleanList.add(map);

					} else {
						// Only records on the same day as the previous row are set explicitly; a
						// record that starts a new day keeps the defaults of a fresh LUnionInfo.
						item.setIsDate(false);
						item.setRecordDate("");
					}

					// Every record entry gets type 5; header entries have no type set here.
					item.setType(5);
					LBmiInfo lBmiInfo = new LBmiInfo();
					// These indices follow the column order of the select; adding or reordering a
					// selected column shifts every index after it.
					lBmiInfo.setBmiId(cursor.getString(0));
					lBmiInfo.setBmi(cursor.getDouble(1));
					lBmiInfo.setWeight(cursor.getDouble(2));
					lBmiInfo.setHeight(cursor.getDouble(3));
					lBmiInfo.setWeight_pound(cursor.getDouble(4));
					lBmiInfo.setHeight_ft(cursor.getDouble(5));
					lBmiInfo.setWeightId(cursor.getString(6));
					lBmiInfo.setHeightId(cursor.getString(7));
					lBmiInfo.setComment(cursor.getString(8));
					lBmiInfo.setClientId(cursor.getString(9));
					lBmiInfo.setCreateDate(cursor.getString(10));
					lBmiInfo.setDeleted(cursor.getInt(11));
					lBmiInfo.setDeviceId(cursor.getString(12));
					lBmiInfo.setDeviceSn(cursor.getString(13));
					lBmiInfo.setDevicePicture(cursor.getString(14));
					lBmiInfo.setFamilyId(cursor.getString(15));
					lBmiInfo.setMemberId(cursor.getString(16));
					lBmiInfo.setPendingSync(cursor.getInt(17));
					lBmiInfo.setUpdateTime(cursor.getString(18));
					lBmiInfo.setProductTypeId(cursor.getString(19));
					lBmiInfo.setModelNum(cursor.getString(20));
					lBmiInfo.setPicture(cursor.getString(21));
					RLog.i("getBmiId", "DeviceId:" + lBmiInfo.getBmi());
					item.setBmiInfo(lBmiInfo);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("boolean", Boolean.valueOf(false));
					map.put("comment", Boolean.valueOf(false));
					booleanList.add(map);
					list.add(item);
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 查询待上传的bmi
	 * 
	 * @param familyId
	 * @return
	 */
	public List<LBmiInfo> findPendingSysBmis(String familyId) {
		List<LBmiInfo> list = null;
		// Selects a family's non-deleted rows waiting to be uploaded (pendingSync=1). The result
		// is null, not an empty list, when nothing matches, so callers must check for null.
		String condition = "familyId='" + String.valueOf(familyId).replace("'", "''") + "' and pendingSync=1 and deleted=0";
		List<Object> resultList = DaoCenter.getInstance().getDao().queryOneData(tableName, LBmiInfo.class, condition);
		if (resultList != null && resultList.size() > 0) {
			list = new ArrayList<LBmiInfo>();
			for (Object obj : resultList) {
				list.add((LBmiInfo) obj);
			}
			resultList.clear();
		}
		return list;
	}
}
