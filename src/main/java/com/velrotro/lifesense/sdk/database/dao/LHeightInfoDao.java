/*
 * Manages a member's height readings in the LHeightInfo table. It has single-row add and update
 * through the DaoCenter helper keyed by heightId, a soft delete that flags rows for sync, a
 * transactional bulk insert and raw-SQL reads. Every read filters on deleted=0, so soft-deleted
 * rows stay stored for syncing but drop out of lookups, averages and lists. Range and grouping
 * queries compare createDate text with strftime results, so they rely on createDate being stored
 * as "yyyy-MM-dd HH:mm:ss", the format getAvgData parses back. getAvgData returns a TimeSeries for
 * charting and a timestamp-to-value map whose values may be converted from centimetres to feet.
 */
package com.velrotro.lifesense.sdk.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrotro.lifesense.sdk.database.vo.LHeightInfo;
import com.velrotro.lifesense.sdk.database.vo.LUnionInfo;
import com.velrotro.lifesense.sdk.util.UnitConverUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.model.TimeSeries;

public class LHeightInfoDao {
	private static LHeightInfoDao lHeightInfoDao;
	private List<LHeightInfoDao> lHeightInfos = new ArrayList<LHeightInfoDao>();
	private String tableName = "LHeightInfo";
	public static final String TAG = "LHeightInfoDao";
	

	public synchronized static LHeightInfoDao getInstance() {
		if (lHeightInfoDao == null) {
			lHeightInfoDao = new LHeightInfoDao();
		}
		return lHeightInfoDao;
	}

	/**
	 * True only when the helper's insert returns a row id other than -1; null input returns false.
	 */
	public synchronized boolean add(LHeightInfo lHeightInfo) {
		boolean result = false;
		if (lHeightInfo != null) {
			long ret = DaoCenter.getInstance().getDao().insert(tableName, lHeightInfo);
			if (ret != -1) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Matches on heightId and is also the write step of delete; true only when at least one row
	 * changed.
	 */
	public synchronized boolean update(LHeightInfo lHeightInfo) {
		boolean result = false;
		if (lHeightInfo != null) {
			long ret = DaoCenter.getInstance().getDao().updateOneData(tableName, "heightId", lHeightInfo.getHeightId(), lHeightInfo);
			if (ret >= 1) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Changes the caller's object before writing, so that object stays marked deleted and pending
	 * sync even when the update matches no row.
	 */
	public synchronized boolean delete(LHeightInfo lHeightInfo) {
		boolean result = false;
		if (lHeightInfo != null) {
			// soft delete: mark as deleted and pending sync
			lHeightInfo.setDeleted(1);
			lHeightInfo.setPendingSync(1);
			lHeightInfo.setUpdateTime(String.valueOf(System.currentTimeMillis()));
			result = update(lHeightInfo);
		}
		return result;
	}

	public void addHeightList(ArrayList<LHeightInfo> heightList) {
		SQLiteDatabase db = DaoCenter.getInstance().getDao().getDB();
		// This is a plain insert, so a constraint failure throws out of execSQL, and
		// endTransaction then rolls back every row of the list.
		String sql = "insert into LHeightInfo(familyId,heightId, createDate, memberId, deviceId, deviceSn, "
				+ "height, height_ft, deleted, updateTime, memo, pendingSync, userNo, bmi, extra,"
				+ "productTypeId, modelNum, picture) values(?,?,?,?,?,?,?,"
				+ "?,?,?,?,?,?,?,?,?,?,?)";
		db.beginTransaction();
		try {
			for (LHeightInfo height : heightList) {
				Object[] objs = new Object[] { height.getFamilyId(), height.getHeightId(), height.getCreateDate(),
						height.getMemberId(), height.getDeviceId(),height.getDeviceSn(), height.getHeight(),
						height.getHeight_ft(), height.getDeleted(), height.getUpdateTime(),height.getMemo(),
						height.getPendingSync(), height.getUserNo(), height.getBmi(),
						height.getExtra(), height.getProductTypeId(),height.getModelNum(), height.getPicture() };
				db.execSQL(sql, objs);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public LHeightInfo findHeightInfoById(String id) {
		LHeightInfo heightInfo = null;
		// Single quotes in the id are doubled so the value stays one SQL string literal; a null id
		// is searched as the text "null".
		String condition = "heightId='" + String.valueOf(id).replace("'", "''") + "' and deleted=0 ";
		List<Object> resultList = DaoCenter.getInstance().getDao().queryOneData(tableName, LHeightInfo.class, condition);
		if (resultList != null && resultList.size() > 0) {
			heightInfo = (LHeightInfo) resultList.get(0);
			// The condition already excludes deleted rows, so this branch normally keeps the row;
			// a row flagged deleted still comes back as null.
			if (heightInfo.getDeleted() == 0) {// delete: false = 0, true = 1;
				
			} else {
				heightInfo = null;
			}
			resultList.clear();
		}
		return heightInfo;
	}

	/**
	 * Average height of the member from the first day of the date's month up to the date
	 * 
	 * @param date
	 * @param memberId
	 * @return
	 */
	public double getMonthAvgDataByDate(String date, String memberId) {
		double d = -1;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// Only the first 10 characters, the day part, are parsed; a string shorter than 10 throws
		// StringIndexOutOfBoundsException before the try.
		String str = date.substring(0, 10);
		Date tmpDate = null;
		try {
			tmpDate = df.parse(str);
			if(tmpDate ==null)return d;
		} catch (ParseException e) {
			e.printStackTrace();
			return d;
		}
		// The range runs from the 1st of the month at 00:00:00 to the given day at 23:59:59, so a
		// date on the 17th covers days 1 to 17 of that month, not the whole month.
		String sql = "select  avg(height) from LHeightInfo  where memberId=? and deleted=0  " + "and createDate " +
				"between strftime('%Y-%m-%d 00:00:00','"+getFirstDay(tmpDate)+"') and strftime('%Y-%m-%d 23:59:59', '"
				+getLastDay(tmpDate)+"' )";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[] { String.valueOf(memberId) });

		// avg() always yields exactly one row, so d stays -1 only when parsing failed; a month
		// with no readings gives whatever the cursor reads for SQL NULL.
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				d = cursor.getDouble(0);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return d;
	}
	
	/**
	 * get the month's first day
	 * @param date
	 * @return
	 */
	private static String getFirstDay(Date date) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
		Calendar calendar = Calendar.getInstance();//获得一个日历
		Date theDate = date;
		// Moves a calendar to day 1 of the date's month and adds a midnight time, so any day of a
		// month yields "yyyy-MM-01 00:00:00" for that month.
		GregorianCalendar gcLast = (GregorianCalendar)Calendar.getInstance();  
		gcLast.setTime(theDate);  
       //设为该月第一天  
		gcLast.set(Calendar.DAY_OF_MONTH, 1);  
		String day_first = df.format(gcLast.getTime());  
		StringBuffer str = new StringBuffer().append(day_first).append(" 00:00:00");  
		return str.toString();  
	}
	
	/**
	 * get the given day with end-of-day time
	 * @param date
	 * @return
	 */
	private String getLastDay(Date date) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
		Calendar calendar = Calendar.getInstance();//获得一个日历
		Date theDate = date;
		// Keeps the given day itself, not the month's last day, and appends the end-of-day time so
		// strftime in the query gets a full timestamp.
		String s = df.format(theDate);
		StringBuffer str = new StringBuffer().append(s).append(" 23:59:59");
		return str.toString();
	}


	public HashMap<String, Object> getAvgData(String seriesId, String memberId, boolean isCMUnit, AvgType type) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		HashMap<Double, Double> datas = new HashMap<Double, Double>();

		TimeSeries series = new TimeSeries(seriesId);
		String strf = "";
		// strf sets the grouping key; with Month every row of a calendar month shares "%Y-%m", so
		// one average per month comes back.
		switch (type) {
		case Day:// 按照天求平均值
			strf = "%Y-%m-%d";
			break;
		case Month:// 按照月求平均值
			strf = "%Y-%m";
			break;
		case Year:// 按照年求平均值
			strf = "%Y";
			break;

		default: {
			strf = "%Y-%m-%d";
		}
		}
		// In a grouped select, createDate comes from one row of each group, so each point is
		// stamped with a date inside its day, month or year rather than at its start.
		String sql = "select createDate ,avg(height) from LHeightInfo  where memberId=? and deleted=0  "
				+ "group by strftime('" + strf + "' , createDate )  order by createDate asc";
		Cursor cur = null;
		try {
			cur = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[] { String.valueOf(memberId) });
			// getCount() >= 0 is true for an empty cursor too; the loop then adds nothing and both
			// result collections stay empty.
			if (cur != null && cur.getCount() >= 0) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				while (cur.moveToNext()) {
					Date date = sdf.parse(cur.getString(0));
					series.add(date, cur.getDouble(1));
					// series always holds the centimetre average and only datas is converted; for
					// example, an average of 170 is divided to 1.70 m before m2ft turns it into
					// feet.
					if (isCMUnit) {
						datas.put((double) date.getTime(), cur.getDouble(1));
					} else {
						datas.put((double) date.getTime(), UnitConverUtil.m2ft(cur.getDouble(1) / 100));
					}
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
	 * True only when the member has exactly one non-deleted reading from the start of preDate's
	 * day to the end of date's day; zero, two or a query error give false.
	 */
	public boolean isOneHeight(String memberId, String preDate, String date) {
		boolean result = false;
		int number = 0;
		String sql = "select count(1)  from LHeightInfo  where memberId=? and " + "deleted=0 and createDate  between"
				+ " strftime('%Y-%m-%d 00:00:00',?) and strftime('%Y-%m-%d 23:59:59', ?)";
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
		if (number == 1) {
			result = true;
		}
		return result;
	}

	/**
	 * according to the member ID to get the list of the LHeightInfo objects
	 * @param memberId
	 * @return
	 */
	public List<LUnionInfo> getHeightInfoByMemberBySql(String memberId, List<Map<String, Object>> booleanList,
			String birthDate, String _18Date) {
		// Builds a list grouped by day, newest first. Before the first row of each calendar day
		// (cDate) it adds a header entry with isDate true and that row's createDate, then one
		// type-4 entry per reading. booleanList gets a fresh map for every entry, header or
		// reading, so its indexes line up with the returned list. For example, two readings on one
		// day and one on the day before give header, reading, reading, header, reading: five
		// entries and five maps.
		List<LUnionInfo> list = new ArrayList<LUnionInfo>();
		LUnionInfo lUnionInfo = null;
		LHeightInfo lHeightInfo = null;
		try {
			String sql = "select familyId,heightId,createDate,memberId,deviceId, deviceSn,height, "
					+ " height_ft,deleted,updateTime,memo,pendingSync, "
					+ " userNo,bmi,extra, " + "  4 as type, strftime('%Y-%m-%d', createDate) as cDate  from LHeightInfo "
					+ " where memberId=? and deleted=0 and createDate between strftime('%Y-%m-%d 00:00:00' , ?)"
					+"  and strftime('%Y-%m-%d 23:59:59' , ?)  order by createDate desc ";
			Cursor cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(sql,
					new String[] { String.valueOf(memberId), String.valueOf(birthDate), String.valueOf(_18Date) });
			int idx_cDate = cursor.getColumnIndex("cDate");
			String lastDate = "";
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					lUnionInfo = new LUnionInfo();
					// The count is the number of readings the query returned, without the header
					// entries.
					lUnionInfo.setCount(cursor.getCount());
					if (lastDate.length() == 0 || !lastDate.equalsIgnoreCase(cursor.getString(idx_cDate))) 
					{
						lastDate = cursor.getString(idx_cDate);
						LUnionInfo lu = new LUnionInfo();
						lu.setIsDate(true);
						lu.setRecordDate(cursor.getString(2));
						lu.setCount(cursor.getCount());
						list.add(lu);
						//footbook time
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("boolean", false);
						map.put("comment", false);
						booleanList.add(map);
					}
					else{
						lUnionInfo.setIsDate(false);
						lUnionInfo.setRecordDate("");
					}
					if(cursor.getInt(15) == 4)
					{
						lUnionInfo.setType(4);
						lHeightInfo = new LHeightInfo();
						lHeightInfo.setFamilyId(cursor.getString(0));
						lHeightInfo.setHeightId(cursor.getString(1));
						lHeightInfo.setCreateDate(cursor.getString(2));
						lHeightInfo.setMemberId(cursor.getString(3));
						lHeightInfo.setDeviceId(cursor.getString(4));
						lHeightInfo.setDeviceSn(cursor.getString(5));
						lHeightInfo.setHeight(cursor.getDouble(6));
						lHeightInfo.setHeight_ft(cursor.getDouble(7));
						lHeightInfo.setDeleted(cursor.getInt(8));
						lHeightInfo.setUpdateTime(cursor.getString(9));
						lHeightInfo.setMemo(cursor.getString(10));
						lHeightInfo.setPendingSync(cursor.getInt(11));
						lHeightInfo.setUserNo(cursor.getInt(12));
						lHeightInfo.setExtra(cursor.getString(14)); 
						lUnionInfo.setHeightInfo(lHeightInfo);
					}
					//footbook time
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("boolean", false);
					map.put("comment", false);
					booleanList.add(map);
					list.add(lUnionInfo);
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}


	/**
	 * Returns -1 when the member has no non-deleted reading.
	 */
	public double getLatestOneHeight(String memberId) {
		double height = -1;
		String sql = "select height  from LHeightInfo where memberId = ? and deleted=0  order by createDate desc limit 1";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[] { String.valueOf(memberId) });
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				height = cursor.getDouble(0);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return height;
	}
	
	/**
	 * Returns null when the member has no non-deleted reading; columns are read by position, so
	 * familyId is at 15 after the constant type column.
	 */
	public LHeightInfo getLastHeightInfo(String memberId){
		LHeightInfo lHeightInfo = null;
		String sql = "select heightId,createDate,memberId,deviceId, deviceSn,height, "
				+ " height_ft,deleted,updateTime,memo,pendingSync, "
				+ " userNo,bmi,extra, "
				+ "  4 as type,familyId   from LHeightInfo "
				+ " where memberId=? and deleted=0  "
						+ " order by createDate desc limit 1 ";
		try {
			Cursor cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[] { String.valueOf(memberId) });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					lHeightInfo = new LHeightInfo();
					lHeightInfo.setHeightId(cursor.getString(0));
					lHeightInfo.setCreateDate(cursor.getString(1));
					lHeightInfo.setMemberId(cursor.getString(2));
					lHeightInfo.setDeviceId(cursor.getString(3));
					lHeightInfo.setDeviceSn(cursor.getString(4));
					lHeightInfo.setHeight(cursor.getDouble(5));
					lHeightInfo.setHeight_ft(cursor.getDouble(6));
					lHeightInfo.setDeleted(cursor.getInt(7));
					lHeightInfo.setUpdateTime(cursor.getString(8));
					lHeightInfo.setMemo(cursor.getString(9));
					lHeightInfo.setPendingSync(cursor.getInt(10));
					lHeightInfo.setUserNo(cursor.getInt(11));
					lHeightInfo.setExtra(cursor.getString(13));
					lHeightInfo.setFamilyId(cursor.getString(15));
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return lHeightInfo;
	}

	
	/**
	 * Returns up to ten of the newest readings, with only height, height_ft, createDate and
	 * familyId set.
	 */
	public List<LHeightInfo> getLatest5Heights(String memberId) {
		List<LHeightInfo> list = new ArrayList<LHeightInfo>();
		String sql = "select height, height_ft, createDate,familyId from LHeightInfo where memberId = ? and deleted=0  order by createDate desc limit 10";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[] { String.valueOf(memberId) });
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				LHeightInfo lHeightInfo = new LHeightInfo();
				lHeightInfo.setHeight(cursor.getDouble(0));
				lHeightInfo.setHeight_ft(cursor.getDouble(1));
				lHeightInfo.setCreateDate(cursor.getString(2));
				lHeightInfo.setFamilyId(cursor.getString(3));
				list.add(lHeightInfo);
			}
		}
		cursor.close();
		return list;
	}

	
	/**<br>
	 * Find the family's LHeightInfos which are pending sync and not deleted.  <br>
	 */
	public List<LHeightInfo> findPendingSysHeights(String familyId){
		// Quotes are doubled as in findHeightInfoById; every row the helper returns is copied into
		// a new list, so this result is not shared between calls.
		String 	condition = "familyId='" + String.valueOf(familyId).replace("'", "''") + "' and pendingSync=1 and deleted=0";//true=1, false=0
		List<Object> resultList = DaoCenter.getInstance().getDao().queryOneData(tableName, LHeightInfo.class, condition);
		List<LHeightInfo> list = new ArrayList<LHeightInfo>();
		if (resultList != null && resultList.size() > 0) {
			for (Object obj : resultList) {
				list.add((LHeightInfo) obj);
			}
			resultList.clear();
		}
		return list;
	}
	
	
	/**
	 * Chooses the strftime pattern that getAvgData groups by.
	 */
	public static enum AvgType {
		Day, Month, Year
	}
}
