/*
 * Stores and queries the LSportInfo SQLite table of per-device activity records (steps, calories,
 * distance, exercise time, daily walking goal), and turns them into day, week, month and year
 * figures for a member. Simple inserts, updates and deletes go through DaoCenter's generic dao.
 * The reporting methods run raw SQL on its database handle and bind values in ? order through
 * args. Most aggregate queries first collapse readings to one per hour, per day, or per device and
 * day, taking the latest createDate or the largest step count, then sum those into totals or
 * ratios keyed by date strings. Goals come from the stored dailyWalkingGoal column or from the
 * member record read through LMemberInfoDao. Month and year targets are built from weekly targets
 * weighted by the days each calendar week shares with the month, and month results are cached
 * through MonthWalkingGoalSPU.
 */
package com.velrotro.lifesense.sdk.database.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.velrotro.lifesense.sdk.database.vo.LSportInfo;
import com.velrotro.lifesense.sdk.database.vo.LUnionInfo;
import com.velrotro.lifesense.sdk.util.DateUtil;
import com.velrotro.lifesense.sdk.util.MonthWalkingGoalSPU;
import com.velrotro.lifesense.sdk.util.RLog;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One shared instance comes from getInstance, but the public constructor also allows separate
 * ones. Each method fetches the database from DaoCenter when it runs. The only state that methods
 * carry from one call to the next is the lSportInfos list reused by getAllLSportInfos.
 */
public class LSportInfoDao {
	/**
	 * LSportInfoDao 的引用
	 */
	private static LSportInfoDao lSportInfoDao;
	private SQLiteDatabase db;

	public static final String TAG = LSportInfoDao.class.getSimpleName();

	/**
	 * 条件语句中的参数占位符
	 */
	private static final String Param_1 = "*";

	/**
	 * 将查询参数转为绑定参数数组
	 */
	private static String[] args(Object... values) {
		// Binding values are converted with String.valueOf, so an int member id becomes its
		// decimal text and a null becomes the text "null" rather than SQL NULL. The array order
		// must match the order of the ? placeholders in each query.
		String[] result = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = String.valueOf(values[i]);
		}
		return result;
	}

	/**
	 * 表名
	 */
	private String tableName = "LSportInfo";
	/**
	 * 顯示单天的
	 */
	private final int DAY = 1;
	/**
	 * 显示一周的
	 */
	private final int WEEK = 2;
	/**
	 * 显示一个月的
	 */
	private final int MON = 3;
	/**
	 * 显示一年的
	 */
	private final int YEAR = 4;

	/**
	 * 构造方法
	 *
	 */
	public LSportInfoDao() {
	}

	/**
	 * 类对象的初始化（单例模式）.
	 *
	 * @return the lSportInfoDao
	 */
	public synchronized static LSportInfoDao getInstance() {

		// Creation is lazy and guarded by the synchronized static method, so concurrent first
		// calls still share one instance.
		if (lSportInfoDao == null) {
			lSportInfoDao = new LSportInfoDao();
		}

		return lSportInfoDao;
	}

	/**
	 * 增加一个運動資料
	 *
	 * @param lSportInfo
	 * @return
	 *
	 */
	public boolean add(LSportInfo lSportInfo) {
		// A null record returns false without touching the database. Otherwise the insert counts
		// as failed only when it returns -1.
		boolean result = false;
		if (lSportInfo != null) {
			if (DaoCenter.getInstance().getDao()
					.insert(tableName, lSportInfo) != -1) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 批量插入.
	 *
	 * @param list
	 *            the list
	 */
	public void batchAdd(List<LSportInfo> list) {
		// The whole list is handed to the generic batchInsert in one call, and no result is
		// reported back to the caller.
		DaoCenter.getInstance().getDao().batchInsert(tableName, list);
	}

	/**
	 * 獲取所有的運動資料.
	 *
	 * @return the all l sport infos
	 *
	 */
	public List<LSportInfo> getAllLSportInfos() {
		// lSportInfos is a field, so every call clears and refills the same list object and
		// returns it. A list obtained from an earlier call is therefore emptied and refilled by
		// the next call.
		lSportInfos.clear();
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryAllData(tableName, LSportInfo.class);
		if (resultList != null && resultList.size() > 0) {
			for (Object object : resultList) {
				lSportInfos.add((LSportInfo) object);
			}
			resultList.clear();
		}
		return lSportInfos;
	}

	/**
	 * 通过運動id查询的条件语句.
	 */
	private static final String SQL_findLSportInfoBySportId = "sportId=* and deleted=0 ";

	/**
	 * 通过運動id來查詢對應的資料.
	 *
	 * @param SportId
	 *            the sport id
	 * @return the l sport info
	 *
	 */
	public LSportInfo findLSportInfoBySportId(String SportId) {
		LSportInfo result = null;
		// The * placeholder is replaced by sqlEscapeString's quoted literal: an id ab'c becomes
		// 'ab''c', giving sportId='ab''c' and deleted=0. String.replace swaps every *, so the
		// template must keep exactly one.
		String condition = SQL_findLSportInfoBySportId.replace(Param_1,
				DatabaseUtils.sqlEscapeString(SportId));
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, LSportInfo.class, condition);
		if (resultList != null && resultList.size() > 0) {
			// Only the first returned row is kept, and any further matches are ignored. The result
			// is null when nothing matches.
			result = (LSportInfo) resultList.get(0);
			resultList.clear();
		}

		return result;
	}

	/** 存放查詢結果 */
	private List<LSportInfo> lSportInfos = new ArrayList<LSportInfo>();

	/**
	 * 通过用戶ID查询的条件语句.
	 */
	private static final String SQL_findLSportInfoByMemberId = "memberId=* and deleted=0";

	/**
	 * 通过用戶ID获取.
	 *
	 * @param memberId
	 *            the member id
	 * @return the l sport info by member id
	 *
	 */
	public LSportInfo findLSportInfoByMemberId(String memberId) {
		LSportInfo result = null;
		// Quoting works as in findLSportInfoBySportId. The first non-deleted row for the member is
		// returned, or null when there is none.
		String condition = SQL_findLSportInfoByMemberId.replace(Param_1,
				DatabaseUtils.sqlEscapeString(memberId));
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, LSportInfo.class, condition);
		if (resultList != null && resultList.size() > 0) {
			result = (LSportInfo) resultList.get(0);
			resultList.clear();
		}
		return result;
	}

	/**
	 * 根据familyId查询出需要同步到服务器的数据
	 *
	 * @param familyId
	 *            the family id
	 * @return the list
	 *
	 */
	private static final String SQL_findPandingSysLSportInfoByFamilyId = "familyId=* and pendingSync=1";

	public List<LSportInfo> findPendingSYsLSportInfoByFamilyId(String familyId) {
		// The condition checks only pendingSync=1 for the family and does not test deleted, so
		// records soft-deleted through delete are included. The result is always a fresh list,
		// empty rather than null when nothing matches.
		String condition = SQL_findPandingSysLSportInfoByFamilyId.replace(
				Param_1, DatabaseUtils.sqlEscapeString(familyId));
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, LSportInfo.class, condition);
		List<LSportInfo> list = new ArrayList<LSportInfo>();
		if (resultList != null && resultList.size() > 0) {
			list = new ArrayList<LSportInfo>();
			for (Object obj : resultList) {
				list.add((LSportInfo) obj);
			}
			resultList.clear();
			return list;
		}
		return list;

	}

	/**
	 *
	 * @param date yyyy-MM-dd
	 * @param memberId
	 */
	public void deleteLSportInfoByDate(String date, String memberId){

	}

	/**
	 * 删除運動資料（标记为已删除并待同步）.
	 *
	 * @param lSportInfo
	 *            the l sport info
	 * @return true 删除成功， false删除失败
	 */
	public boolean delete(LSportInfo lSportInfo) {
		boolean result = false;
		if (lSportInfo != null) {
			// This is a soft delete. The record is flagged deleted and pending sync, and its
			// updateTime is set to the current epoch milliseconds as text. It is then written back
			// through update, so success depends on a stored row with the same sportId.
			lSportInfo.setDeleted(1);
			lSportInfo.setPendingSync(1);
			lSportInfo.setUpdateTime(""+ System.currentTimeMillis());
			result = update(lSportInfo);
		}

		return result;
	}

	/**
	 * 根据運動id删除
	 * //当前传入的是sportId，所以清空sportId
	 * @param memberId
	 *            the sport id
	 * @return boolean
	 *
	 */
	private static final String MEMBER_ID = "sportId";
	/**
	 * MEMBER_ID holds the column name sportId, so rows are removed where sportId equals the
	 * argument. The result is true only when at least one row was removed, and false for null
	 * input or no match.
	 */
	public boolean deleteByMemberId(String memberId) {
		boolean result = false;
		if (memberId != null) {
			long i = DaoCenter.getInstance().getDao()
					.deleteOneData(tableName, MEMBER_ID, memberId);
			if (i >= 1) {
				return true;
			}
		}

		return result;
	}

	/**
	 * 删除該表中所有的数据.
	 *
	 * @return true 成功，false失败
	 */
	public boolean deleteAll() {
		boolean result = false;

		// An empty table deletes nothing and therefore reports false.
		long i = DaoCenter.getInstance().getDao().deleteAllData(tableName);
		if (i >= 1) {
			result = true;
		}

		return result;
	}

	/**
	 * 更新運動資料.
	 *
	 * @param lSportInfo
	 *            the l sport info
	 * @return true 更新成功，false 更新失败
	 */
	public boolean update(LSportInfo lSportInfo) {
		boolean result = false;
		if (lSportInfo != null) {
			// Rows are matched on the sportId column through MEMBER_ID, so the record's sportId
			// must already be set. The result is true when at least one row changed.
			long i = DaoCenter.getInstance().getDao()
					.updateOneData(tableName, MEMBER_ID,
							lSportInfo.getSportId(), lSportInfo);
			if (i >= 1) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * 查询出用户身上的top1的運動資料
	 *
	 * @param memberId
	 *            the member id
	 * @return the l sport info
	 *
	 */
	public LSportInfo getLatestOneSport(String memberId) {
		LSportInfo result = null;
		// Only dataType 1, 2 or 3 rows with some positive steps, distance or calories count,
		// newest createDate first. Because of limit 1 the loop sets result at most once, and null
		// comes back when nothing matches. Only steps, calories, distance and createDate are
		// filled in.
		String sql = "select steps, calories, distance, createDate from LSportInfo where ( datatype=3  or datatype=1 or datatype=2 )   and (steps >0 or distance>0 or calories>0 ) and memberId = ?"
				+ "   and deleted= 0  order by createDate desc limit 1";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB()
				.rawQuery(sql, args(memberId));
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				result = new LSportInfo();
				result.setSteps(cursor.getInt(0));
				result.setCalories(cursor.getDouble(1));
				result.setDistance(cursor.getDouble(2));
				result.setCreateDate(cursor.getString(3));
			}
		}
		cursor.close();
		return result;
	}

	/**
	 * 获取用户最新一条数据的创建时间.
	 *
	 * @param memberId
	 *            the member id
	 * @return the newest create date
	 *
	 */
	public String getNewestDate(String memberId) {
		String result = "";
		try {

			// Returns the newest createDate among the member's non-deleted rows, or an empty
			// string when there is none or the query throws.
			String sql = "select  createDate  from LSportInfo  where memberId = ?"
					+ " and deleted = 0  order by createDate desc limit 1";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
			.rawQuery(sql, args(memberId));
			while(cur.moveToNext()){
				if(cur != null && cur.getCount()>=0){
					result = cur.getString(0);
				}
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 这个微计算开始时间和结束时间所花的总计，用户可以用作任何时刻的计算（前提是有這個日期）
	 * @param memberId
	 * @param preDate
	 * @param date
	 * @return
	 */
	public float getAllCaloriesBy2Date(String memberId , String preDate ,String date){
		float result = 0.0f;
		try {

			// The inner query groups by calendar day. With max(createDate) as its only aggregate,
			// SQLite takes calories from that day's latest row, so each day contributes its last
			// reading: readings of 50 then 120 on one day and 80 on the next sum to 200. strftime
			// widens the bounds to the start of preDate's day and the end of date's day.
			String sql = "select sum(calories) from ( select  max(createDate) ,calories  from LSportInfo where memberId=?"
					+ " and  calories > 0 "
					+ " and  deleted=0   and datatype=1 "
					+ " and  createDate between strftime('%Y-%m-%d 00:00:00' , ?) and strftime('%Y-%m-%d 23:59:59' , ?) "
					+ " group by strftime('%Y-%m-%d', createDate)) ";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId, preDate, date));
			while(cur.moveToNext()){
				if(cur != null && cur.getCount()>=0){
					// The single aggregate row overwrites the 0.0 default. Any exception resets
					// the result to 0.0.
					result = cur.getFloat(0);
				}
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
			result = 0.0f;
		}
		return result;
	}
	public double getAllDistanceBy2Date(String memberId , String preDate ,String date){
		double result = 0.0;
		try {

			// Uses the same per-day latest-reading reduction as getAllCaloriesBy2Date, applied to
			// positive distances of dataType 1 rows.
			String sql = "select sum(distance) from ( select  max(createDate) ,distance  from LSportInfo where memberId=?"
					+ " and  distance > 0 "
					+ " and deleted=0 and datatype=1 "
					+ " and createDate between strftime('%Y-%m-%d 00:00:00' , ?) and strftime('%Y-%m-%d 23:59:59' , ?) "
					+ " group by strftime('%Y-%m-%d', createDate)) ";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId, preDate, date));
					while(cur.moveToNext()){
						if(cur != null && cur.getCount()>=0){
							result += cur.getDouble(0);
						}
					}
					cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Rounds half-up to two decimals. new BigDecimal(double) keeps the exact binary value, so
		// 3.14159 becomes 3.14 but 2.675, stored just below 2.675, becomes 2.67.
		result = new BigDecimal(result).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			return result;
	}
	public double getAllDistanceBy1Year(String memberId , String preDate ,String date){
		double result = 0.0;
		try {
			// Each day's latest distance is regrouped by month, giving one row per month. The
			// format '%Y-%m ' with its trailing space still yields one group per month, and column
			// 1 holds that month's sum.
			String sql = "select  createDate ,sum(distance) from ( select  max(createDate) as createDate ,distance  from LSportInfo where memberId=?"
					+ " and  distance > 0 "
					+ " and deleted=0  and datatype=1 "
					+ " and  createDate between strftime('%Y-%m-%d 00:00:00' , ?) and strftime('%Y-%m-%d 23:59:59' , ?) "
					+ " group by strftime('%Y-%m-%d', createDate))  group by strftime('%Y-%m ', createDate) ";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId, preDate, date));
					while(cur.moveToNext()){
						if(cur != null && cur.getCount()>=0){
							// Monthly sums are added one by one, and the running total is
							// re-rounded to two decimals after each month. Rounding therefore
							// happens at every step, not once at the end.
							result += cur.getDouble(1);
							BigDecimal db = new BigDecimal(result);
							result = db.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
						}
					}
					cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

			return result;
	}
	public float getAllCaloriesBy1Year(String memberId , String preDate ,String date){
		float result =0.0f;
		try {
			// This is the calories counterpart of getAllDistanceBy1Year: each day's latest
			// positive dataType 1 calories are summed per month.
			String sql = "select  createDate ,sum(calories) from ( select  max(createDate) as createDate ,calories  from LSportInfo where memberId=?"
					+ " and  calories > 0 "
					+ " and deleted=0  and datatype=1 "
					+ " and  createDate between strftime('%Y-%m-%d 00:00:00' , ?) and strftime('%Y-%m-%d 23:59:59' , ?) "
					+ " group by strftime('%Y-%m-%d', createDate))  group by strftime('%Y-%m ', createDate) ";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId, preDate, date));
					while(cur.moveToNext()){
						if(cur != null && cur.getCount()>=0){
							// The float running total is rounded half-up to two decimals after
							// each month is added.
							result += cur.getFloat(1);
							BigDecimal db = new BigDecimal(result);
							result = db.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
						}
					}
					cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

			return result;
	}
/**
 * 当显示一天以内的数据的时候，需要显示计算时间，所以这个接口符合计算条件
 * @param memberId
 * @param preDate
 * @param date
 * @return
 *
 */
	public HashMap<String, Double> getCaloriesBy1Day(String memberId , String preDate ,String date){
		HashMap<String, Double> datas = new HashMap<String, Double>();
		try {

			// Groups by the hour of createDate. Through the lone max aggregate, it returns each
			// hour's latest calories reading keyed by that reading's full createDate: readings at
			// 08:10 and 08:50 give one entry keyed by the 08:50 timestamp. No dataType filter is
			// applied here.
			String sql = "select  max(createDate) ,calories  from LSportInfo where memberId=?"
					+ " and  calories > 0 and deleted=0 "
					+ " and createDate between strftime('%Y-%m-%d 00:00:00' , ?) and strftime('%Y-%m-%d 23:59:59' , ?) "
					+ " group by strftime('%Y-%m-%d %H', createDate) ";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId, preDate, date));
					while(cur.moveToNext()){
						if(cur != null && cur.getCount()>=0){
							datas.put(cur.getString(0), cur.getDouble(1));
						}
					}
					cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}
/**
 * 卡路里和步数目标要在同一个接口返回
 * @param memberId
 * @param preDate
 * @param date
 * @return
 *
 */
	public List<HashMap<String, Double>> getCaloriesBy2Date(String memberId , String preDate ,String date){
		List<HashMap<String, Double>> list = new ArrayList<HashMap<String,Double>>();
		HashMap<String, Double> datas = new HashMap<String, Double>();
		HashMap<String, Double> sdatas = new HashMap<String, Double>();
		try {

			// Rows are not grouped. Every non-deleted dataType 3 row with positive calories in the
			// range becomes an entry, and a later row with an identical createDate overwrites the
			// earlier one in both maps.
			String sql = "select createDate,calories,steps,dailyWalkingGoal  from LSportInfo "
					+ " where memberId=? and  deleted=0 and calories > 0  and datatype=3 "
					+ " and createDate between strftime('%Y-%m-%d 00:00:00' , ?) and strftime('%Y-%m-%d 23:59:59' , ?) "
					+ "" ;
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId, preDate, date));
					while(cur.moveToNext()){
						if(cur != null && cur.getCount()>=0){
							datas.put(cur.getString(0), cur.getDouble(1));
							// Completion is that row's steps divided by its own daily goal in
							// double arithmetic: 6000 steps against 8000 gives 0.75.
							double per = (double)cur.getInt(2)/cur.getInt(3);
							sdatas.put(cur.getString(0), per);
						}
					}
					cur.close();
					// On success the returned list holds the calories map at index 0 and the
					// completion map at index 1. After an exception it is empty.
					list.add(datas);
					list.add(sdatas);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	public HashMap<String, Double> getCaloriesBy1Year(String memberId , String preDate ,String date){
		HashMap<String, Double> datas = new HashMap<String, Double>();
		try {

			// Each day's latest positive calories reading is kept, then the days are summed per
			// month. The map key is the createDate of one of that month's days, because the outer
			// createDate is not aggregated.
			String sql = "select  createDate ,sum(calories)  from  "
					+ "(select  max(createDate) as createDate ,calories  from LSportInfo  where calories > 0 and deleted=0 "
					+ "and memberId=? "
					+ " and createDate between strftime('%Y-%m-%d 00:00:00' , ?) "
					+ "and strftime('%Y-%m-%d 23:59:59' , ?) "
					+ " group by strftime('%Y-%m-%d ', createDate))  "
					+ " group by strftime('%Y-%m ', createDate)";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId, preDate, date));
					while(cur.moveToNext()){
						if(cur != null && cur.getCount()>=0){
							datas.put(cur.getString(0), cur.getDouble(1));
						}
					}
					cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}
	public List<HashMap<String, Double>> getCaloriesBy1Year2(String memberId ,String preDate ,String date){
		List<HashMap<String, Double>> list = new ArrayList<HashMap<String,Double>>();
		HashMap<String, Double> datas = new HashMap<String, Double>();
		HashMap<String, Double> sdatas = new HashMap<String, Double>();
		try {

			// For dataType 3 rows, each day's latest reading is kept, then calories, steps and
			// goals are summed per month. Completion is monthly steps over monthly summed goals:
			// 240000 over 300000 gives 0.8.
			String sql = "select  createDate ,sum(calories),sum(steps),sum(dailyWalkingGoal)  from  "
					+ "(select  max(createDate) as createDate ,calories,steps,dailyWalkingGoal  from LSportInfo  where calories > 0 and deleted=0 and datatype=3 "
					+ "and memberId=? "
					+ " and createDate between strftime('%Y-%m-%d 00:00:00' , ?) "
					+ "and strftime('%Y-%m-%d 23:59:59' , ?) "
					+ " group by strftime('%Y-%m-%d ', createDate))  "
					+ " group by strftime('%Y-%m ', createDate)";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId, preDate, date));
					while(cur.moveToNext()){
						if(cur != null && cur.getCount()>=0){
							datas.put(cur.getString(0), cur.getDouble(1));
							double per = (double)cur.getInt(2)/cur.getInt(3);
							sdatas.put(cur.getString(0), per);
						}
					}
					cur.close();
					// The list layout matches getCaloriesBy2Date: calories by month first, then
					// completion by month.
					list.add(datas);
					list.add(sdatas);
		} catch (Exception e) {
			e.printStackTrace();
		}

			return list;
	}

	/**
	 * 获取单天（一天24小时）的步数（建议app端传过来的date格式是：创建的第一天的那天）
	 * @param memberId
	 * @param preDate :"yyyy-MM-dd 00:00:00"
	 * @param date :"yyyy-MM-dd 23:59:59"
	 * @return
	 */
	public HashMap<String,Double> getStepsBy1Day(String memberId, String preDate, String date) {
		HashMap<String,Double> datas = new HashMap<String, Double>();
		try {

			// Rows are grouped per hour and device, and each group yields that device's largest
			// step count for the hour, used as a running total. '%HH' appends a literal H but
			// still splits by hour. Only the first ten characters of date choose the day; preDate
			// is not read.
			String sql = " SELECT strftime('%H', createDate) AS createDate, MAX(steps) AS steps, deviceSn "
					+ " FROM LSportInfo "
					+ " WHERE memberId = ? "
					+ " AND steps > 0 "
					+ " AND deleted = 0 "
					+ " AND strftime('%Y-%m-%d', createDate) = ?"
					+ " GROUP BY strftime('%Y-%m-%d %HH', createDate), deviceSn";
			RLog.i(TAG," getStepsBy1Day - >" + sql);
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId, date.substring(0, 10)));
			List<LSportInfo> infos = new ArrayList<LSportInfo>();
			while(cur.moveToNext()){
				if(cur != null && cur.getCount()>=0){
					LSportInfo info = new LSportInfo();
					// Each hour is keyed as the day plus hh:00:01, so hour 08 becomes yyyy-MM-dd
					// 08:00:01.
					info.setCreateDate(date.substring(0, 10) + " " + cur.getString(0)+":00:01");
					double stepValue = cur.getDouble(1);
					info.setSteps((int) stepValue);
					info.setDeviceSn(cur.getString(2));
					infos.add(info);
				}
			}
			// 同一设备按小时累计的步数，减去该设备上一条记录的步数得到该小时的增量
			Map<String, Integer>deviceMap = new HashMap<String, Integer>();
			for (int i = 0;i<infos.size();i++){
				LSportInfo info = infos.get(i);
				RLog.i(TAG," getStepsBy1Day info createDate ="+info.getCreateDate()+" steps = "+info.getSteps()+" deviceSn = "+info.getDeviceSn());
				if (i == 0){
					// The first row is stored as is and seeds deviceMap with that device's running
					// total.
					datas.put(info.getCreateDate(),info.getSteps()+0.0);
					deviceMap.put(info.getDeviceSn(),info.getSteps());
				}else{
					// For later rows, the device's previous running total is subtracted to get the
					// hour's own steps, while a device seen for the first time keeps its full
					// value. Example: device A reads 1000 at hour 08 and 1500 at 09, and device B
					// first reads 300 at 09. The result is 08 → 1000 and 09 → 500 + 300 = 800.
					int old_steps = info.getSteps();
					info.getSteps();
					if (deviceMap.get(info.getDeviceSn()) !=null){
						int steps = info.getSteps() - deviceMap.get(info.getDeviceSn());
						info.setSteps(steps);
					}
					// The unreduced total is remembered, so this device's next hour subtracts the
					// raw running total, not the increment.
					deviceMap.put(info.getDeviceSn(),old_steps);
					double value;
					// When several devices report in the same hour, their increments are added
					// together under one key.
					if (datas.get(info.getCreateDate()) != null){
						value = datas.get(info.getCreateDate()) + (double)info.getSteps();
					}else{
						value = info.getSteps()+0.0;
					}
					datas.put(info.getCreateDate(),value);
				}

			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}

	private HashMap<String, Double> fixStep1DayWith2Devices(String memberId,String preDate ,String date){
		HashMap<String,Double> datas = new HashMap<String, Double>();
		HashMap<String,Double> curMap = new HashMap<String, Double>();
		Map<String,Double> steps_hour = new HashMap<String, Double>();
		Map<String,Double> steps_fix = new HashMap<String, Double>();
		Map<String,String> device_Map = new HashMap<String, String>();
		try {

			String sql = " SELECT createDate, steps ,deviceId "
					+ " FROM LSportInfo"
					+ " WHERE memberId = ?"
					+ " AND createDate BETWEEN strftime('%Y-%m-%d 00:00:00', ?) "
					+ " AND strftime('%Y-%m-%d 23:59:59', ?)"
					+ " ORDER BY 'createDate'";
			RLog.i(TAG," fixStep1DayWith2Devices sql - >" + sql);
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId, preDate, date));
			double preDouble = -1;
			Set<Double> tmpSet = new HashSet<Double>();
			while(cur.moveToNext()){
				if(cur != null && cur.getCount()>=0){
					double stepValue = cur.getDouble(1);
					// 同一个时间点步数相同的，不要
					if (stepValue != preDouble) {
						if (stepValue > 0		// 步数大于0
								&& !tmpSet.contains(stepValue)) {	// 以前从来没出现过的同步数
							curMap.put(cur.getString(0), stepValue);
							tmpSet.add(stepValue);
						}
						preDouble = stepValue;
					}
				}
			}
			cur.close();

			String[] createDates = sortDatasOrderByDate(curMap);
			List<String> tmpList = new ArrayList<String>();
			for(String key : createDates){
				String createDate = key.substring(0,13) + ":00:01";
				// 将每一个时间点的步数保存，目的是保存全天的步数
				steps_fix.put(createDate,curMap.get(key));
				if(!tmpList.contains(createDate)){
					tmpList.add(createDate);
				}
				if (steps_hour.containsKey(createDate)){
					int tmpInt = 0;		// 该小时(Hour)的device设备数
					for (String tmpDate : device_Map.keySet()){
						if (device_Map.get(tmpDate) != null
								&& tmpDate.startsWith(key.substring(0,13))){
							tmpInt ++;
						}
					}
					if(tmpInt > 2){		// 该小时(Hour)有两个以上的device设备
						// 该设备该小时的步数+该设备该次的步数
						Double hourDouble = steps_hour.get(createDate) + curMap.get(key);
						steps_hour.put(createDate,hourDouble);
					}else{
						steps_hour.put(createDate,curMap.get(key));
					}
				}else{
					steps_hour.put(createDate,curMap.get(key));
				}
			}

			for (String key:steps_hour.keySet()){
				Double value = -1.0;		// 本次一个Hour的步数
				int index = tmpList.indexOf(key);
				if(index != 0){
					 value = steps_hour.get(key) - steps_fix.get(tmpList.get(index-1));
				}else{
					value = steps_hour.get(key);
				}
				if(value > 0){
					datas.put(key, value);					// hour,hour steps
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}

	private HashMap<String,Double> getSteps1DayWith2Devices(String memberId,String preDate ,String date){
		HashMap<String,Double> datas = new HashMap<String, Double>();
		List<LSportInfo> sportInfos = new ArrayList<LSportInfo>();
		try {
			String sql = " SELECT createDate, steps ,deviceId "
					+ " FROM LSportInfo"
					+ " WHERE memberId = ?"
					+ " AND createDate BETWEEN strftime('%Y-%m-%d 00:00:00', ?) "
					+ " AND strftime('%Y-%m-%d 23:59:59', ?) "
					+ " ORDER BY 'createDate'";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId, preDate, date));
			while(cur.moveToNext()){
				if(cur != null && cur.getCount()>=0){
					String createDate = cur.getString(0);
					double steps = cur.getDouble(1);
					String deviceId = cur.getString(2);
					LSportInfo info = new LSportInfo();
					info.setCreateDate(createDate);
					info.setSteps((int) steps);
					info.setDeviceId(deviceId);
					sportInfos.add(info);
				}
			}
			String currentHour = null;
			List<LSportInfo> tmpInfos = new ArrayList<LSportInfo>();
			for(LSportInfo info : sportInfos){
				if(currentHour == null
						|| !info.getCreateDate().startsWith(currentHour)){
					tmpInfos.add(info);
				}
				currentHour = info.getCreateDate().substring(0, 13);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}

	/**
	 * 數據按照日期的順序排序(時分秒)
	 * @param datas
	 * @return	新集合(保存順序數據)
	 */
	private HashMap<String,Double> fixStepsDatas(Map<String,Double> datas){
		String[] tmpArray = new String[datas.size()];
		int arrayIndex = 0;
		for(String key : datas.keySet()){
			tmpArray[arrayIndex] = key;
			arrayIndex++;
		}
		for(int i = 0; i < tmpArray.length;i++){
			for(int j = 0;j < tmpArray.length-i-1;j++){
				String preString = tmpArray[j];
				String nextString = tmpArray[j+1];
				if(DateUtil.isEarly(nextString, preString)){
					tmpArray[j] = nextString;
					tmpArray[j+1] = preString;
				}
			}
		}

		HashMap<String,Double> newDatas = new HashMap<String, Double>();
		for(String key : tmpArray){
			newDatas.put(key, datas.get(key));
		}

		double tmpDouble = 0;
		for(String key : tmpArray){
			double currentDouble = newDatas.get(key);
			currentDouble = currentDouble - tmpDouble;
			if(currentDouble > 0){
				newDatas.put(key, currentDouble);
				tmpDouble += currentDouble;
			}
		}
		datas.clear();
		return newDatas;
	}

	/**
	 * 數據按照日期的順序排序(時分秒)
	 * @param datas
	 * @return	按日期排序後的key數組
	 */
	private String[] sortDatasOrderByDate(HashMap<String,Double> datas){
		String[] tmpArray = new String[datas.size()];
		int arrayIndex = 0;
		for(String key : datas.keySet()){
			tmpArray[arrayIndex] = key;
			arrayIndex++;
		}
		for(int i = 0; i < tmpArray.length;i++){
			for(int j = 0;j < tmpArray.length-i-1;j++){
				String preString = tmpArray[j];
				String nextString = tmpArray[j+1];
				if(DateUtil.isEarly(nextString, preString)){
					tmpArray[j] = nextString;
					tmpArray[j+1] = preString;
				}
			}
		}

		HashMap<String,Double> newDatas = new HashMap<String, Double>();
		for(String key : tmpArray){
			newDatas.put(key, datas.get(key));
		}
		return tmpArray;
	}

	public int getAllStepsBy1Day(String memberId,  String date) {
		int allSteps = 0;
		try {

			// Sums the steps of non-deleted dataType 0 rows anywhere in the given day, with both
			// bounds derived from the same date. The result is 0 when the query throws.
			String sql = "select sum(steps) from LSportInfo where memberId=? "
					+ " and  deleted=0 and datatype=0 and createDate between strftime('%Y-%m-%d 00:00:00' , ?) and strftime('%Y-%m-%d 23:59:59' , ?) ";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId, date, date));
					while(cur.moveToNext()){
						if(cur != null && cur.getCount()>=0){
							allSteps = cur.getInt(0);
						}
					}
					cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

			return allSteps;
	}

	public HashMap<String,Double> getStepsPerBy1Day(String memberId,String preDate ,String date){

		HashMap<String,Double> datas = new HashMap<String, Double>();
		try {
			double steps = 0.0;
			double dailyWalkingGoal = 0.0;
			double per = 0.0;
			// Hourly groups keep each hour's latest reading through the lone max aggregate.
			// Completion is that reading's steps over its dailyWalkingGoal, keyed by the reading's
			// createDate: 4500 of 9000 gives 0.5.
			String sql = "select  max(createDate) ,steps,dailyWalkingGoal  from LSportInfo where memberId=?"
					+ " and  steps > 0 and  deleted=0 "
					+ " and createDate between strftime('%Y-%m-%d 00:00:00' , ?) and strftime('%Y-%m-%d 23:59:59' , ?) "
					+ " group by strftime('%Y-%m-%d %H', createDate) ";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId, preDate, date));
					while(cur.moveToNext()){
						if(cur != null && cur.getCount()>=0){
							steps = cur.getDouble(1);
							dailyWalkingGoal = cur.getDouble(2);
							// per is not reset for each row. An hour whose goal is 0 is therefore
							// stored with the previous hour's ratio, or with 0.0 if it is the
							// first hour.
							if(dailyWalkingGoal!=0){
								per = steps/dailyWalkingGoal;
							}
							datas.put(cur.getString(0), per);
						}
					}
					cur.close();
					// The logged values are those of the last row processed.
					System.out.println("steps:"+steps+",dailyWalkingGoal:"+dailyWalkingGoal+",per:"+per);
					Log.i("ADS", "steps:"+steps+",dailyWalkingGoal:"+dailyWalkingGoal+",per:"+per);
		} catch (Exception e) {
			e.printStackTrace();
		}

			return datas;
	}
/**
 * 按天统计两个日期之间的步数（同一天多个设备的步数相加）
 * @param memberId
 * @param preDate
 * @param date
 * @return
 *
 */
	public HashMap<String,Double> getStepsBy2Date(String memberId,String preDate ,String date){
		HashMap<String,Double> datas = new HashMap<String,Double>();
		try {

			// The inner query keeps each device's highest step count per day among dataType 1 or 2
			// rows, and the outer query adds the devices together: 4000 from one device and 2500
			// from another give 6500 for that day. The day range is compared as yyyy-MM-dd text,
			// so only the first ten characters of each argument matter.
			String sql = "SELECT strftime('%Y-%m-%d',createDate) ,SUM(steps) FROM(SELECT  strftime('%Y-%m-%d',createDate)" +
					" as createDate, MAX(steps) AS steps, deviceSn FROM LSportInfo WHERE memberId = ?" +
					" AND steps > 0 AND deleted = 0 AND (dataType = 1 OR dataType = 2) " +
					"AND strftime('%Y-%m-%d', createDate) BETWEEN ? AND " +
					"? GROUP BY strftime('%Y-%m-%d', createDate), deviceSn ) " +
					"GROUP BY strftime('%Y-%m-%d', createDate) ";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId, preDate.substring(0,10), date.substring(0,10)));
					while(cur.moveToNext()){
						if(cur != null && cur.getCount()>=0){
							// Keys are the day plus 00:00:01, the same key form
							// getStepsPerBy1Year2 uses.
							datas.put(cur.getString(0)+" 00:00:01", cur.getDouble(1));
						}
					}
					cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}
/**
 * 按天返回步数、目标完成百分比，以及最后一天的步数和每日目标
 * 
 */
	public List<HashMap<String,Double>> getStepsPerBy2Date(String memberId,String preDate,String date, int type){
		List<HashMap<String,Double>> list = new ArrayList<HashMap<String,Double>>();
		HashMap<String,Double> datas = new HashMap<String,Double>();
		HashMap<String,Double> sdatas = new HashMap<String,Double>();
		HashMap<String,Double> plagMap = new HashMap<String, Double>();
		try {

			double dailyWalkingGoal = 0.0;
			// The inner query reduces each day and device to its latest createDate and its largest
			// steps. The outer query sums steps across devices per day, and column 0 gives one of
			// the day's latest createDates as the key.
			String sql = "select createDate,sum(steps),dailyWalkingGoal,dataType,dailyWalkingGoal from (  select  max(createDate) as createDate  ,strftime('%Y-%m-%d',createDate) as datefm," +
					"max(steps) as steps,sum(calories) as calories," +
					"sum(distance) as distance,sum(dailyWalkingGoal) as dailyWalkingGoalSum" +
					",dailyWalkingGoal,dataType,sum(exerciseTime) as exerciseTime,deviceSn from LSportInfo " +
					"where memberId=? and (dataType=1 or dataType=2 ) and deleted = 0 and " +
					"createDate between strftime('%Y-%m-%d 00:00:00' , ?) and strftime('%Y-%m-%d 23:59:59' , ?) " +
					"group by datefm,deviceSn ) " +
					"group by datefm";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId, preDate, date));

			// The member's weekly goal is read once, before the loop. If this lookup throws, the
			// catch returns a list with no maps in it.
			int weeklyWalkingGoal  = LMemberInfoDao.getInstance().findLMemInfoById(memberId).getWeeklyWalkingGoal();

		while(cur.moveToNext()){
			if(cur != null && cur.getCount()>=0){
				String creatDateStr = cur.getString(0);
				// Type 2 spreads the weekly goal over 7 days, and type 3 spreads four weekly goals
				// over the month's length, both in int arithmetic. A weekly goal of 50000 gives
				// 7142 for type 2 and 50000 * 4 / 31 = 6451 for a 31-day month.
				if(type ==2){
					dailyWalkingGoal  =weeklyWalkingGoal/7;
				}else if(type == 3){
					dailyWalkingGoal = (weeklyWalkingGoal*4/DateUtil.getDayCountInMonth(creatDateStr));
				}
				// Any other type starts at 0 and falls back to the latest positive goal found in
				// that row's week. Once nonzero, the value carries over to later rows, because
				// dailyWalkingGoal is not reset.
				if (dailyWalkingGoal == 0) {
					String firDayWeek = DateUtil.getFirstDayOfWeek(creatDateStr);
					String lasDayWeek = DateUtil.getLastDayOfWeek(creatDateStr);

					dailyWalkingGoal = getGoal(memberId, firDayWeek, lasDayWeek);
				}
				double steps = cur.getInt(1);
				// Each row overwrites both keys, so plagMap ends up with the steps ("0") and the
				// goal ("1") of the last row processed.
				plagMap.put("0", steps);
				plagMap.put("1", dailyWalkingGoal);
				double per = steps / dailyWalkingGoal;
				datas.put(cur.getString(0), steps);
				sdatas.put(cur.getString(0), per);
				Log.i(TAG, "日期:"+cur.getString(0)+",step:"+ cur.getDouble(1)+"目标:"+dailyWalkingGoal + "百分比 :"+per );
			}
		}
			cur.close();
			// The returned list runs in this order: steps by date, completion by date, then
			// plagMap.
			list.add(datas);
			list.add(sdatas);
			list.add(plagMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	public HashMap<String,Double> getStepsBy1Year(String memberId, String preDate , String date){
		HashMap<String,Double> datas = new HashMap<String,Double>();
		try {

			// Each day's latest positive step reading is summed per month, with no dataType
			// filter. The key is a createDate from one of that month's days.
			String sql = "select  createDate ,sum(steps)  from  "
					+ "(select  max(createDate) as createDate ,steps  from LSportInfo  where steps > 0 and deleted=0  "
					+ " and memberId=? "
					+ " and createDate between strftime('%Y-%m-%d 00:00:00' , ?) "
					+ "and strftime('%Y-%m-%d 23:59:59' , ?) "
					+ " group by strftime('%Y-%m-%d ', createDate))  "
					+ " group by strftime('%Y-%m ', createDate)";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId, preDate, date));
					while(cur.moveToNext()){
						if(cur != null && cur.getCount()>=0){
							datas.put(cur.getString(0), cur.getDouble(1));
						}
					}
					cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}
	public HashMap<String, Double> getStepsPerBy1Year(String memberId, String preDate , String date){

		HashMap<String,Double> datas = new HashMap<String,Double>();
		try {
			double per = 0.0;
			// Monthly completion is the sum of each day's latest steps over the sum of those same
			// rows' daily goals: 200000 over 250000 gives 0.8.
			String sql = "select  createDate ,sum(steps), sum(dailyWalkingGoal)  from  "
					+ "(select  max(createDate) as createDate ,steps,dailyWalkingGoal  from LSportInfo  where steps > 0 and deleted=0  "
					+ " and memberId=? "
					+ " and createDate between strftime('%Y-%m-%d 00:00:00' , ?) "
					+ "and strftime('%Y-%m-%d 23:59:59' , ?) "
					+ " group by strftime('%Y-%m-%d ', createDate))  "
					+ " group by strftime('%Y-%m ', createDate)";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId, preDate, date));
					while(cur.moveToNext()){
						if(cur != null && cur.getCount()>=0){
							double steps = cur.getDouble(1);
							double dailyWalkingGoal = cur.getDouble(2);
							// per is kept across rows. A month whose goal sum is 0 therefore
							// reuses the previous month's ratio, or 0.0 for the first month.
							if(dailyWalkingGoal!=0){
								per = steps/dailyWalkingGoal;
							}
							datas.put(cur.getString(0), per);
						}
					}
					cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}
	public double getCalorieDatas(String memberId, TimeType type, String date){
		return 0.0;

	}

	/**是时间精度控制**/
	public enum TimeType{
		Month,
		Day,
		Hour
	}

	public void addSportList(ArrayList<LSportInfo> sportList)
	{
		SQLiteDatabase db = DaoCenter.getInstance().getDao().getDB();
		// The column list and the value array must stay in the same order, with 25 entries each.
		// Adding a column means adding a placeholder and a getter at the same position.
		String sql = "insert into LSportInfo(calories, clientId, createDate, deleted, deviceId, deviceSn, " +
				"distance,batteryLevel,sleepStatus,exerciseIntensityLevel, familyId, memberId, memo, pendingSync, " +
				"sportId, steps, updateTime, userNo, exerciseTime, met, dataType, dailyWalkingGoal," +
				"productTypeId, modelNum, picture) values(?,?,?,?,?,?,?,?,?,?,?,?,?," +
				"?,?,?,?,?,?,?,?,?,?,?,?)";
		// One transaction covers the whole list. If any execSQL throws, endTransaction runs
		// without the success mark, every insert from this call is rolled back, and the exception
		// reaches the caller.
		db.beginTransaction();  //手动设置开始事务
		try
		{
			for(LSportInfo sport : sportList)
			{
				Object[] objs = new Object[]{
						sport.getCalories(), sport.getClientId(), sport.getCreateDate(), sport.getDeleted(), sport.getDeviceId(),
						sport.getDeviceSn(), sport.getDistance(), sport.getBatteryLevel(), sport.getSleepStatus(), sport.getExerciseIntensityLevel(),
						sport.getFamilyId(), sport.getMemberId(), sport.getMemo(), sport.getPendingSync(), sport.getSportId(),
						sport.getSteps(), sport.getUpdateTime(), sport.getUserNo(), sport.getExerciseTime(), sport.getMet(),
						sport.getDataType(), sport.getDailyWalkingGoal(), sport.getProductTypeId(), sport.getModelNum(), sport.getPicture()
				};
				db.execSQL(sql, objs);
			}
			db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
		}
		finally
		{
			db.endTransaction(); //处理完成
		}
	}
	public String getRecentUseDate(String deviceSn, String famibyId) {
		String result = "";
		try {
			// First looks for the family's newest non-deleted record whose deviceSn equals the
			// given value.
			String sql = "select  createDate  from LSportInfo  where familyId = ?"
					+ " and deviceSn = ? and deleted = 0  order by createDate desc limit 1";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(famibyId, deviceSn));
			while(cur.moveToNext()){
				if(cur != null && cur.getCount()>=0){
					result = cur.getString(0);
				}
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only when that finds nothing is the same value matched against the deviceId column
		// instead. An empty string still comes back if both lookups miss.
		if(result.equals("")){
			try {
				String sql = "select  createDate  from LSportInfo  where familyId = ?"
						+ " and deviceId = ? and deleted = 0  order by createDate desc limit 1";
				Cursor cur = DaoCenter.getInstance().getDao().getDB()
						.rawQuery(sql, args(famibyId, deviceSn));
				while(cur.moveToNext()){
					if(cur != null && cur.getCount()>=0){
						result = cur.getString(0);
					}
				}
				cur.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	public String getRecentUseDateMember(String deviceSn, String memberId) {
		String result = "";
		try {
			// Matches on member and deviceSn only, with no deviceId fallback. Returns an empty
			// string when nothing matches or the query throws.
			String sql = "select  createDate  from LSportInfo  where memberId = ?"
					+ " and deviceSn = ? and deleted = 0  order by createDate desc limit 1";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId, deviceSn));
			while(cur.moveToNext()){
				if(cur != null && cur.getCount()>=0){
					result = cur.getString(0);
				}
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取某天的目标
	 * @param memberId
	 * @param date
	 * @return
	 */
	public int getDailyWalkGoal(String memberId, String date) {
		int dailuWalkGoal = 0;
		try {
			// Takes dailyWalkingGoal from one non-deleted dataType 0 row of the given day. With no
			// ORDER BY, any matching row may be the one returned, and 0 is returned when none
			// exists.
			String sql = "select dailyWalkingGoal from LSportInfo where memberId=? "
					+ " and  deleted=0 and datatype=0 and createDate between "
					+ "strftime('%Y-%m-%d 00:00:00' , ?) and strftime('%Y-%m-%d 23:59:59' , ?) limit 1";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId, date, date));

					while(cur.moveToNext()){
						if(cur != null && cur.getCount()>=0){
							dailuWalkGoal = cur.getInt(0);
						}
					}
					cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dailuWalkGoal;
	}
//若是查询当前周末以后的目标，所传的参数 preDate = 第一天
	/**
	 * 获取某周的目标
	 * @param memberId
	 * @param preDate
	 * @param date
	 * @return
	 */
	public int getWeeklyWalkGoal(String memberId, String preDate, String date) {
		int weeklyWalkGoal = 0;
		try {
			// Uses the same single-row lookup as getDailyWalkGoal, restricted to dataType 1 rows
			// from the start of preDate's day to the end of date's day.
			String sql = "select dailyWalkingGoal from LSportInfo where memberId=? "
					+ " and  deleted=0 and datatype=1 and createDate between strftime('%Y-%m-%d 00:00:00' , ?) and strftime('%Y-%m-%d 23:59:59' , ?) limit 1";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId, preDate, date));

					while(cur.moveToNext()){
						if(cur != null && cur.getCount()>=0){
							weeklyWalkGoal = cur.getInt(0);
						}
					}
					cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return weeklyWalkGoal;

	}
	/**
	 * 获取某个月的目标
	 * @param memberId
	 * @param preDate
	 * @param date
	 * @return
	 */
	public int getMonthWalkGoal(String memberId,
			String preDate, String date) {
		int monthWalkGoal = 0;
		try {
			// Single-row lookup over non-deleted dataType 2 rows in the range. Returns 0 when none
			// exists or the query throws.
			String sql = "select dailyWalkingGoal from LSportInfo where memberId=? "
					+ " and  deleted=0 and datatype=2 and createDate between strftime('%Y-%m-%d 00:00:00' , ?) and strftime('%Y-%m-%d 23:59:59' , ?) limit 1";
					Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId, preDate, date));

			while(cur.moveToNext()){
				if(cur != null && cur.getCount()>=0){
					monthWalkGoal = cur.getInt(0);
				}
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return monthWalkGoal;
	}
	public int getYearWalkGoal(String memberId, String preDate,
			String date) {
		int yearWalkGoal = 0;
		try {
			// Keeps one dataType 3 row per day and adds their goals, so 30 days at 8000 give
			// 240000.
			String sql = "select sum(dailyWalkingGoal) from  "
					+ "(select dailyWalkingGoal,createDate from LSportInfo  where memberId=? and datatype=3 "
					+ "and  deleted=0  and createDate between strftime('%Y-%m-%d 00:00:00' , ?) and "
					+ "strftime('%Y-%m-%d 23:59:59' , ?)  group by strftime('%Y-%m-%d',createDate) )";
					Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId, preDate, date));

			while(cur.moveToNext()){
				if(cur != null && cur.getCount()>=0){
					yearWalkGoal = cur.getInt(0);
				}
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return yearWalkGoal;
	}
	/**
	 * 判斷此用戶是否有存在本次數據
	 * @param memberId
	 * @return true 表示有 false表示 沒有
	 */
	public boolean hasBtData(String memberId) {
		boolean result = false;
		try {
			// Any dataType 1 row counts, including rows flagged deleted. The loop stops at the
			// first row found.
			String sql = "select dataType from LSportInfo  where memberId=? and dataType=1";
			Cursor cur = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, args(memberId));

			while(cur.moveToNext()){
				if(cur != null && cur.getCount()>=0){
					result = true;
					break;
				}
			}
			cur.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public List<String> getSportDateList(String memberId) {
		List<String> list = new ArrayList<String>();
		// Returns distinct yyyy-MM-dd days, newest first, that have some positive steps, calories
		// or distance in non-deleted dataType 1 or 2 rows.
		String sql = "select strftime('%Y-%m-%d', createDate) as createDate from LSportInfo as u"
				+ " where memberId = ?"
				+ " and deleted=0 and (steps>0 or calories >0 or distance>0)  "
				+ "and (dataType=1 or dataType=2)"
				+ "    group by strftime('%Y-%m-%d', createDate) order by createDate desc";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB()
				.rawQuery(sql, args(memberId));
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String tempDate = cursor.getString(0);
				list.add(tempDate);
			}
		}
		cursor.close();
		return list;
	}
	/**
	 * 获取运动的记录
	 */
	public List<LSportInfo> getMemberSportInfoByDate(String memberId, String date, List<Map<String, Object>> booleanList) {
		List<LSportInfo> list = new ArrayList<LSportInfo>();
		// Placeholders run date, date, memberId in that order, matching the args call below. Every
		// qualifying record of the day is returned on its own, newest first.
		String sql = " select memberId,sportId,familyId, dataType,deleted,deviceId,deviceSn,pendingSync,updateTime,createDate,memo,exerciseTime,met,steps,distance" +
		",batteryLevel,sleepStatus,exerciseIntensityLevel,calories from LSportInfo where createDate between strftime('%Y-%m-%d 00:00:00',?) and strftime('%Y-%m-%d 23:59:59', ? )"
		        + " and memberId = ?"
		        + " and  (dataType=1 or dataType=2)"
		        + " and deleted = 0 "
		        + "  and (steps>0 or calories >0 or distance>0) "
				+ " order by createDate desc";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB()
				.rawQuery(sql, args(date, date, memberId));
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				LSportInfo sportInfo;
				sportInfo = new LSportInfo();

				sportInfo.setMemberId(cursor.getString(0));
				sportInfo.setSportId(cursor.getString(1));
				sportInfo.setFamilyId(cursor.getString(2));
				sportInfo.setDataType(cursor.getInt(3));
				sportInfo.setDeleted(cursor.getInt(4));
				sportInfo.setDeviceId(cursor.getString(5));
				sportInfo.setDeviceSn(cursor.getString(6));
				sportInfo.setPendingSync(cursor.getInt(7));
				sportInfo.setUpdateTime(cursor.getString(8));
				sportInfo.setCreateDate(cursor.getString(9));
				sportInfo.setMemo(cursor.getString(10));
				sportInfo.setExerciseTime(cursor.getDouble(11));
				sportInfo.setMet(cursor.getDouble(12));
				sportInfo.setSteps(cursor.getInt(13));
				sportInfo.setDistance(cursor.getDouble(14));
				sportInfo.setBatteryLevel(cursor.getInt(15));
				sportInfo.setSleepStatus(cursor.getInt(16));
				sportInfo.setExerciseIntensityLevel(cursor.getInt(17));
				sportInfo.setCalories(cursor.getDouble(18));
				list.add(sportInfo);
				// booleanList gets one flags map per record, so its new entries line up index for
				// index with the returned list. The caller must pass it non-null, and any entries
				// it already holds stay in front.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("boolean", false);
				map.put("comment", false);
				booleanList.add(map);
			}
		}
		cursor.close();
		return list;
	}

	public LSportInfo getDaySportInfo(String memberId, String preDate, String date) {
	    LSportInfo sportInfo = null;
		int weeklyWalkingGoal  = LMemberInfoDao.getInstance().findLMemInfoById(memberId).getWeeklyWalkingGoal();
		int dailyWalkingGoal = weeklyWalkingGoal/7;//每天多少目标
			try {
					// The innermost query removes exact duplicate rows. The middle query groups by
					// deviceSn and, through the lone max(createDate), takes each device's latest
					// row of the day. The outer query adds those across devices: one device last
					// showing 5000 steps and another showing 3000 gives 8000.
					String sql = "select  max(createDate) ,sum(steps),sum(calories),sum(distance),dailyWalkingGoal,dataType,sum(exerciseTime) "
							+ "from ("
							+ " select  max(createDate) as createDate "
							+ ",steps,calories,distance,dailyWalkingGoal,dataType,exerciseTime from "
							+ " ( select distinct "
							+ "createDate ,steps,deviceSn,calories,distance,dailyWalkingGoal,dataType,exerciseTime from LSportInfo "
							+ "  where memberId =? and (dataType=1 or dataType=2 ) and deleted = 0  "
							+ "and   createDate between strftime('%Y-%m-%d 00:00:00' , ?) and strftime('%Y-%m-%d 23:59:59' , ?) order by createDate asc   ) "
							+ " group by deviceSn"
							+ " "
							+ ")";
					RLog.i(TAG, " getDaySportInfo -- > sql = " + sql);
					Cursor cur = DaoCenter.getInstance().getDao().getDB()
							.rawQuery(sql, args(memberId, preDate, preDate));
						if(cur != null && cur.getCount() >= 0){
							while(cur.moveToNext()){
								// An aggregate over no rows still returns one row, with a NULL
								// createDate. Breaking there leaves sportInfo null for a day
								// without data.
								if(cur.getString(0) == null){
									break ;
								}
								sportInfo = new LSportInfo();
								sportInfo.setCreateDate(cur.getString(0));
								sportInfo.setSteps(cur.getInt(1));
								sportInfo.setCalories(cur.getDouble(2));
								sportInfo.setDistance(cur.getDouble(3));
								int dailyWalkingGoal2 = cur.getInt(4);
								sportInfo.setDailyWalkingGoal(dailyWalkingGoal2);
								sportInfo.setExerciseTime(cur.getDouble(6));
							}
						}
						cur.close();
			}catch (Exception e) {
					e.printStackTrace();
					sportInfo = null;
				}
		return sportInfo;
	}
	public  LSportInfo getDaySportInfoByCalendarObj(String memberId, Calendar targetCal){
		// The calendar is formatted as yyyy-MM-dd HH:mm:ss and used as both bounds, so the result
		// covers that calendar's whole day.
		String dateStr = DateUtil.date2String(targetCal.getTime(), "yyyy-MM-dd HH:mm:ss");
		LSportInfo res = getDaySportInfo(memberId, dateStr, dateStr);
		return res;
	}
	private LSportInfo getDaySportInfoBy2Devices(String memberId, String preDate, String date) {
		LSportInfo sportInfo = null;
		int weeklyWalkingGoal = LMemberInfoDao.getInstance().findLMemInfoById(memberId).getWeeklyWalkingGoal();
		int dailyWalkingGoal = weeklyWalkingGoal / 7;
		try {
			String sql = "SELECT SUM(steps) AS steps, SUM(calories), SUM(distance), SUM(dailyWalkingGoal), " +
					"dataType, SUM(exerciseTime) FROM (SELECT MAX(steps) AS steps, deviceSn, calories, distance," +
					" dailyWalkingGoal, dataType, exerciseTime  FROM (SELECT strftime('%H', createDate) AS createDate," +
					" MAX(steps) AS steps, deviceSn, calories, distance  , dailyWalkingGoal, dataType, exerciseTime " +
					"FROM LSportInfo  WHERE memberId = ?  AND steps > 0 AND deleted = 0 AND (dataType = 1 " +
					"OR dataType = 2)  AND strftime('%Y-%m-%d', createDate) = ? GROUP " +
					"BY strftime('%Y-%m-%d %HH', createDate), deviceSn) GROUP BY deviceSn)";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId, preDate.substring(0,10)));
			sportInfo = new LSportInfo();
			if (cur != null && cur.getCount() >= 0) {
				while (cur.moveToNext()) {
					sportInfo.setSteps(cur.getInt(0));
					sportInfo.setCalories(cur.getDouble(1));
					sportInfo.setDistance(cur.getDouble(2));
					sportInfo.setDataType(cur.getInt(4));
					sportInfo.setExerciseTime(cur.getDouble(5));
				}
				sportInfo.setCreateDate(preDate.substring(0,10) + " 00:00:01");
				sportInfo.setDailyWalkingGoal(dailyWalkingGoal);
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sportInfo;
	}

	private int getDeviceCountByDate(String memberId, String preDate, String date){
		int count = 0;
		try{
			String sql = "SELECT count(deviceSn) FROM LSportInfo WHERE memberId = ?"
					+ " AND (dataType = 1 OR dataType = 2) "
					+ "AND deleted = 0 AND createDate BETWEEN strftime('%Y-%m-%d 00:00:00', ?"
					+ ") AND strftime('%Y-%m-%d 23:59:59', ?"
					+ ") "
					+"AND Length(deviceSn) > 5 "
					+ "ORDER BY createDate ASC ";
			RLog.i(TAG," getDeviceCountByDate -- > sql = " + sql);
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId, preDate, date));
			if (cur != null && cur.getCount() >= 0) {
				while (cur.moveToNext()) {
					count = cur.getInt(0);
				}
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}


	public LSportInfo getWeekSportInfo(String memberId, String preDate, String date) {
		LSportInfo sportInfo = null;
		try {
			// fmtData finds the latest createDate per device and day in the range. Joining back on
			// member, createDate and deviceSn recovers those rows' values. The middle query keeps
			// one row per device, taking its columns from the row with the highest calories, and
			// the outer query adds the devices together. The lower bound starts at preDate's day.
			String sql = "" +
			"select max(createDate) as createDate ,sum(steps) as steps,sum(calories) as calories,sum(distance)" +
					" as distance,sum(dailyWalkingGoal) as totalGoal,dataType,sum(exerciseTime) as exerciseTime" +
					" from( select lsi.createDate ,lsi.steps,max(lsi.calories) as calories," +
					"lsi.distance,dailyWalkingGoal,dataType,lsi.exerciseTime,lsi.deviceSn" +
					" from( select  memberId,max(createDate) as createDate " +
					",strftime('%Y-%m-%d',createDate) as datefm,deviceSn from LSportInfo where " +
					"memberId=? and (dataType=1 or dataType=2 ) and deleted = 0 and createDate between strftime('%Y-%m-%d' , ?) " +
					"and strftime('%Y-%m-%d 23:59:59' , ?)  group by deviceSn,datefm  )" +
					" as fmtData,LSportInfo as lsi where lsi.memberId = fmtData.memberId and " +
					"lsi.createDate = fmtData.createDate and lsi.deviceSn = fmtData.deviceSn " +
					"group by lsi.deviceSn )";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId, preDate, date));
					while(cur.moveToNext()){
						if(cur != null && cur.getCount()>=0){
							// A NULL max(createDate) means no rows matched, and sportInfo then
							// stays null.
							if(cur.getString(0) == null){
								break ;
							}
							sportInfo = new LSportInfo();
							sportInfo.setCreateDate(cur.getString(0));
							sportInfo.setSteps(cur.getInt(1));
							sportInfo.setCalories(cur.getDouble(2));
							sportInfo.setDistance(cur.getDouble(3));
							sportInfo.setExerciseTime(cur.getDouble(6));
							// The goal field receives totalGoal, the sum of dailyWalkingGoal over
							// the per-device rows.
							sportInfo.setDailyWalkingGoal(cur.getInt(4));
						}
					}
					cur.close();
		}catch (Exception e) {
				e.printStackTrace();
				sportInfo = null;
			}
		return sportInfo;
	}

	public LSportInfo getMonthSportInfo(String memberId, String preDate, String date) {
		LSportInfo sportInfo = null;
		try {
			// Bounds are compared as given, without strftime, so preDate and date should be full
			// yyyy-MM-dd HH:mm:ss texts. Each device's latest row per day is joined back, and the
			// distinct rows are summed. sumGoal totals every record's goal per device and day.
			String sql = "" +
					"select max(createDate) as createDate ,sum(steps) as steps,sum(calories) as calories,sum(distance)" +
					" as distance,sum(sumGoal),dailyWalkingGoal,dataType,sum(exerciseTime) as exerciseTime" +
					" from( select distinct lsi.createDate ,lsi.steps,lsi.calories," +
					"lsi.distance,dailyWalkingGoal,dataType,lsi.exerciseTime,fmtData.sumGoal" +
					" from( select  memberId,max(createDate) as createDate " +
					",strftime('%Y-%m-%d',createDate) as datefm,deviceSn,sum(dailyWalkingGoal) as sumGoal from LSportInfo where " +
					"memberId=? and (dataType=1 or dataType=2 ) and deleted = 0 and createDate between ? " +
					"and ? group by deviceSn,datefm ) " +
					" as fmtData,LSportInfo as lsi where lsi.memberId = fmtData.memberId and " +
					"lsi.createDate = fmtData.createDate and lsi.deviceSn = fmtData.deviceSn )";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId, preDate, date));
					while(cur.moveToNext()){
						if(cur != null && cur.getCount()>=0){
							if(cur.getString(0) == null){
								break ;
							}
							sportInfo = new LSportInfo();
							sportInfo.setCreateDate(cur.getString(0));
							sportInfo.setSteps(cur.getInt(1));
							sportInfo.setCalories(cur.getDouble(2));
							sportInfo.setDistance(cur.getDouble(3));
							// Example: summed goals of 150000, a daily goal of 10000 from the
							// outer row, and 10 days left as DateUtil.getDayInMonthLeft counts
							// them from the latest createDate give 250000.
							int monthWalkGoal = cur.getInt(4);
							// 已有目标之和 + 每日目标 × 本月剩余天数
							int sumDailyGoal = monthWalkGoal + (cur.getInt(5)*DateUtil.getDayInMonthLeft(cur.getString(0)));
							sportInfo.setDailyWalkingGoal(sumDailyGoal);
							sportInfo.setExerciseTime(cur.getDouble(7));
						}
					}
					cur.close();
		}catch (Exception e) {
				e.printStackTrace();
				sportInfo = null;
			}
		return sportInfo;
	}

	public LSportInfo getYearSportInfo(String memberId, String preDate, String date) {
		LSportInfo sportInfo = null;
		try {
			// Same shape as getMonthSportInfo, except the bounds are widened to the start of
			// preDate's day and the end of date's day.
			String sql = "" +
					"select max(createDate) as createDate ,sum(steps) as steps,sum(calories) as calories,sum(distance)" +
					" as distance,sum(sumGoal),dailyWalkingGoal,dataType,sum(exerciseTime) as exerciseTime" +
					" from( select distinct lsi.createDate ,lsi.steps,lsi.calories," +
					"lsi.distance,dailyWalkingGoal,dataType,lsi.exerciseTime,fmtData.sumGoal" +
					" from( select  memberId,max(createDate) as createDate " +
					",strftime('%Y-%m-%d',createDate) as datefm,deviceSn,sum(dailyWalkingGoal) as sumGoal from LSportInfo where " +
					"memberId=? and (dataType=1 or dataType=2 ) and deleted = 0 and createDate between strftime('%Y-%m-%d' , ?) " +
					"and strftime('%Y-%m-%d 23:59:59' , ?)  group by deviceSn,datefm  ) " +
					" as fmtData,LSportInfo as lsi where lsi.memberId = fmtData.memberId and " +
					"lsi.createDate = fmtData.createDate and lsi.deviceSn = fmtData.deviceSn )";

			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId, preDate, date));

					while(cur.moveToNext()){
						if(cur != null && cur.getCount()>=0){
							if(cur.getString(0) == null){
								break ;
							}
							sportInfo = new LSportInfo();
							sportInfo.setCreateDate(cur.getString(0));
							sportInfo.setSteps(cur.getInt(1));
							sportInfo.setCalories(cur.getDouble(2));
							sportInfo.setDistance(cur.getDouble(3));
							// 已有目标之和 + 每日目标 × 本年剩余天数
							int yearGoal = cur.getInt(4)+ (cur.getInt(5)* DateUtil.getDayInYearLeft(cur.getString(0)));
							// Example: 900000 already summed plus a 10000 daily goal over 100
							// remaining days gives 1900000.
							sportInfo.setDailyWalkingGoal(yearGoal);
							sportInfo.setExerciseTime(cur.getDouble(7));
						}
					}
					cur.close();
		}catch (Exception e) {
				e.printStackTrace();
				sportInfo = null;
			}
		return sportInfo;
	}

	public LSportInfo getPeriodSportInfo(String memberId, String preDate,
			String date) {
		LSportInfo sportInfo = null;
		try {
			 // Only the date parts are kept and widened to 00:00:00 and 23:59:59, so any time of
			 // day in the arguments is ignored.
			 String preDateStr = preDate.split(" ")[0];
			String s = preDateStr+" "+"00:00:00";
			String dateStr = date.split(" ")[0];
			 // After each device's latest row per day is joined back, rows sharing an identical
			 // createDate are merged by taking each column's maximum, so two devices reporting the
			 // same timestamp count once. The outer query then sums all the remaining rows.
			 String sql = "select max(createDate) as createDate ,sum(steps) as step,sum(calories) as cal,sum(distance) as dis,dailyWalkingGoal,dataType,sum(exerciseTime) as time from("
						+ " select createDate, max(steps) as steps, max(calories) as calories, max(distance) as distance, max(dailyWalkingGoal) as dailyWalkingGoal, max(dataType) as dataType, max(exerciseTime) as exerciseTime from (select  lsi.createDate ,lsi.steps,lsi.calories,"
						+ "lsi.distance,dailyWalkingGoal,dataType,lsi.exerciseTime,fmtData.sumGoal"
						+" from( select  memberId,max(createDate) as createDate "
						+",strftime('%Y-%m-%d',createDate) as datefm,deviceSn,sum(dailyWalkingGoal) as sumGoal from LSportInfo where "
						+"memberId=? and (dataType=1 or dataType=2 ) and deleted = 0 and createDate between ? "
						+"and ? group by deviceSn,datefm ) "
						+"as fmtData,LSportInfo as lsi where lsi.memberId = fmtData.memberId and "
						+"lsi.createDate = fmtData.createDate and lsi.deviceSn = fmtData.deviceSn) group by createDate order by createDate asc )";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId, s, dateStr + " " + "23:59:59"));

			while(cur.moveToNext()){
				if(cur != null && cur.getCount() > 0){
					// Values are read through the aliases step, cal, dis and time. An empty range
					// gives a NULL createDate, which breaks out and leaves null.
					String createDateStr = cur.getString(cur.getColumnIndex("createDate"));
					if(TextUtils.isEmpty(createDateStr)){
						break ;
					}
					sportInfo = new LSportInfo();
					sportInfo.setSteps(cur.getInt(cur.getColumnIndex("step")));
					sportInfo.setCalories(cur.getDouble(cur.getColumnIndex("cal")));
					sportInfo.setDistance(cur.getDouble(cur.getColumnIndex("dis")));
					sportInfo.setExerciseTime(cur.getDouble(cur.getColumnIndex("time")));
				}
			}
			cur.close();
	   }catch (Exception e) {
				e.printStackTrace();
				sportInfo = null;
			}
		return sportInfo;
	}

	/**
	 * 根据区间内最后一条每日目标，计算本年剩余天数的目标
	 * @param memberId
	 * @param preDate
	 * @param date
	 * @return
	 */
	public int countHalfYear(String memberId, String preDate, String date) {
		int count = 0;
		try {
			// Uses the newest dataType 3 row with a positive goal in the range, without a deleted
			// filter. Its goal is multiplied by DateUtil's days-left-in-year count for that row's
			// date, so 8000 × 100 gives 800000. Returns 0 when no row matches.
			String sql = "select createDate,dailyWalkingGoal from LSportInfo  where memberId=?  "
					+ " and  dataType=3 and dailyWalkingGoal>0  and createDate between strftime('%Y-%m-%d 00:00:00' , ?) "
					+ " and strftime('%Y-%m-%d 23:59:59', ?) order by createDate desc limit 1";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId, preDate, date));
			while(cur.moveToNext()){
				if(cur != null && cur.getCount()>=0){
					String datetime = cur.getString(0);
					int lastGoal = cur.getInt(1);
					int dayLeftCount = DateUtil.getDayInYearLeft(datetime);
					count = lastGoal*dayLeftCount;
				}
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}


public Date lastestDate(String memberId) {
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	Date date =null;
	// Ascending order with limit 1 picks the member's earliest non-deleted dataType 1 or 2 record.
	// The method returns null when no such record exists.
	String sql = "select strftime('%Y-%m-%d %H:%M:%S',createDate) from LSportInfo where memberId=?  and  deleted = 0 and  (dataType=1 or dataType=2)  order by createDate asc limit 1";

	Cursor cur = DaoCenter.getInstance().getDao().getDB()
			  .rawQuery(sql, args(memberId));
	if(cur != null && cur.getCount()>0){
		while(cur.moveToNext()){
			String dateString = cur.getString(0);
			try {
				date = sdf.parse(dateString);
			} catch (ParseException e) {
				e.printStackTrace();
				// A createDate that fails to parse yields the current time instead of null.
				date  = new Date();
			}
		}
	}
	cur.close();
	return date;
	}
	public int countWeeklyGoal(String memberId, String weekFirstDay,
			String weekLastDay) {
		int weeklyGoal = 0;
		try {
			// Takes the earliest record's daily goal in the week range and multiplies it by 7, so
			// 9000 gives 63000. Returns 0 when the week has no non-deleted dataType 1 or 2 record.
			String sql = "select  dailyWalkingGoal "
					+ " from LSportInfo"
					+ " where memberId=? and    deleted=0 "
					+ "and  (dataType=1 or dataType=2) "
					+ " and createDate between strftime('%Y-%m-%d 00:00:00' , ?) "
					+ "and strftime('%Y-%m-%d 23:59:59' , ?)"
					+ " order by createDate  limit 1";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId, weekFirstDay, weekLastDay));
					while(cur.moveToNext()){
						if(cur != null && cur.getCount()>=0){
							weeklyGoal = cur.getInt(0)*7;
						}
					}
					cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return weeklyGoal;
	}
	public int countMonthGoal(String memberId, String monFirstDay,
			String monLastDay) {
		int monGoal = 0;
		try {
			String sql = "select  sum(dailyWalkingGoal),strftime('%Y-%m-%d',max(createDate)) "
						+ "from LSportInfo where memberId=? and    deleted=0 and  (dataType=1 or dataType=2)  "
						+ "and createDate between strftime('%Y-%m-%d 00:00:00' , ?) "
						+ "and strftime('%Y-%m-%d 23:59:59' , ?)"
					;
			 Cursor cur = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, args(memberId, monFirstDay, monLastDay));
					while(cur.moveToNext()){
						if(cur != null && cur.getCount()>=0){
							// The range's goal sum plus the latest daily goal for each day of the
							// month after its latest record.
							int monthLeft = DateUtil.getDayInMonthLeft(cur.getString(1));
							// Example: a range sum of 120000, a latest positive goal of 8000 and 5
							// days left give 120000 + 8000 × 5 = 160000.
							monGoal = cur.getInt(0) + getGoal(memberId, monFirstDay, monLastDay)*monthLeft;
						}
					}
					cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return monGoal;
	}
	public List<HashMap<String, Double>> getStepsPerBy1Year2(String memberId,
			String preDate, String date) {
		List<HashMap<String, Double>>  list = new ArrayList<HashMap<String,Double>>();
		HashMap<String,Double> datas = new HashMap<String,Double>();
		HashMap<String,Double> sdatas = new HashMap<String,Double>();
		HashMap<String, Double> plagMap = new HashMap<String, Double>();
		try {
			double steps = 0.0;
			// Each device's highest steps per day are summed by month. The month key is the
			// yyyy-MM-dd text of one of its days plus 00:00:01.
			String sql = "SELECT strftime('%Y-%m-%d',createDate) as createDate ,SUM(steps) as steps ," +
					"SUM(calories) as calories , SUM(distance) as distance, SUM(dailyWalkingGoal) as dailyWalkingGoal ," +
					" dataType, SUM(exerciseTime) as exerciseTime FROM( SELECT  strftime('%Y-%m-%d',createDate)" +
					" as createDate, MAX(steps) AS steps, calories, distance, dailyWalkingGoal," +
					" dataType, exerciseTime ,deviceSn FROM LSportInfo  WHERE memberId = ?"+
					" AND steps > 0 AND deleted = 0 "+
					" AND (dataType = 1 OR dataType = 2)"+
					" AND strftime('%Y-%m-%d', createDate) BETWEEN ? AND ?"+
					" GROUP BY strftime('%Y-%m-%d', createDate), deviceSn "+
					" ) GROUP BY strftime('%Y-%m', createDate) ";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId, preDate.substring(0,10), date.substring(0,10)));
					// Goals here come from the member's daily goal, not from stored rows. The year
					// goal is the number of days in preDate's year times that goal: 365 × 8000 =
					// 2920000.
					int dayWalkGoal = LMemberInfoDao.getInstance().findLMemInfoById(memberId).getDayWalkingGoal();
					double yearWalkGoal = DateUtil.getDayCountInYear(preDate.substring(0,10)+" 00:00:01")*(dayWalkGoal) ;
					if(cur != null && cur.getCount()>=0){
					while(cur.moveToNext()){
							datas.put(cur.getString(0)+" 00:00:01", cur.getDouble(1));
							// Monthly completion is steps over the daily goal times the days in
							// that month: 180000 over 8000 × 30 = 240000 gives 0.75.
							int monthWalkGoal = (dayWalkGoal)*(DateUtil.getDayCountInMonth(cur.getString(0)+" 00:00:01"));
							double per = (double) cur.getInt(1)/(monthWalkGoal);
							sdatas.put(cur.getString(0)+" 00:00:01", per );
							steps += cur.getInt(1);
						}
						}
					cur.close();
					// plagMap holds the total steps over all months under "0" and the year goal
					// under "1".
					plagMap.put("0", steps);
					plagMap.put("1", yearWalkGoal);
					list.add(datas);
					list.add(sdatas);
					list.add(plagMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
/**
 * 获取日期范围内最近一条大于0的每日目标
 * @param memberId
 * @param preDate
 * @param date
 * @return
 *
 */
	public int getGoal(String memberId, String  preDate,
			String date) {
		int goal = 0;
		// Only non-deleted dataType 1 or 2 rows are considered. Returns 0 when none has a positive
		// goal or the query throws.
		String sql = "select dailyWalkingGoal from LSportInfo where memberId=? "
				+ " and dailyWalkingGoal>0 and deleted=0  and  (dataType=1 or dataType=2)  and  "
				+ "createDate between strftime('%Y-%m-%d 00:00:00' ,?) and "
				+ "strftime('%Y-%m-%d 23:59:59' ,?) order by createDate desc limit 1 ";
		try {
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
			.rawQuery(sql, args(memberId, preDate, date));
			if(cur != null && cur.getCount()>=0){
				while(cur.moveToNext()){
					goal  = cur.getInt(0);
				}
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return goal;
	}
	private int getMostRecentDailyTarget(String timePoint, String memberId) {
		int dailyGoal = 0;
		try {
			// Takes the member's latest non-deleted record at or before timePoint. The comparison
			// is on text, so timePoint must be in yyyy-MM-dd HH:mm:ss form.
			String sql = "select * from LSportInfo where deleted = 0 and memberId = ? and createDate <= ? order by createDate desc limit 1";
			Cursor c = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, args(memberId, timePoint));
			if(c.moveToNext()){
				Calendar createCal = DateUtil.dateString2Calendar(c.getString(c.getColumnIndex("createDate")), "yyyy-MM-dd HH:mm:ss");
				Calendar targetCal = DateUtil.dateString2Calendar(timePoint, "yyyy-MM-dd HH:mm:ss");
				Calendar cal2 = Calendar.getInstance();
				cal2.setTime(createCal.getTime());
				cal2.add(Calendar.DATE, 7);
				// The record's goal applies if it is in the same calendar year as timePoint, or if
				// it lies less than 7 days before it. A record 3 days before a target in the
				// following year still applies; one 10 days before does not, and the result is 0.
				boolean sameWeekException = cal2.after(targetCal);
				if(createCal.get(Calendar.YEAR) == targetCal.get(Calendar.YEAR) || sameWeekException){
					dailyGoal = c.getInt(c.getColumnIndex("dailyWalkingGoal"));
				}
			}
			c.close();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return dailyGoal;
	}

	public boolean updateGoal(String tableName, String WalkingGoal, String date, int memberId) {
		// The table name is spliced into the SQL in brackets, while the values are bound. Rows
		// must match memberId and createDate exactly. The method reports true whenever execSQL
		// returns, whether or not any row changed.
		String sql = "update [" + tableName + "] set dailyWalkingGoal = ?"
				+ " where memberId=? and createDate=?  ";
				DaoCenter.getInstance().getDao().getDB().execSQL(sql, args(WalkingGoal, memberId, date));
				return true;
	}
	/**
	 * 有數據返回true 沒有數據返回falase
	 * @param memberId
	 * @return
	 */
		public boolean hasData(String memberId) {
			boolean hasData = false;
			try {
					// count(*) always returns one row, so hasData is true exactly when some
					// non-deleted dataType 1 or 2 record exists.
					String sql = "select count(*) from LSportInfo where memberId=? and deleted=0 and  (dataType=1 or dataType=2)";
			Cursor cursor = DaoCenter.getInstance().getDao().getDB()
						.rawQuery(sql, args(memberId));
				if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if(count>0){
						hasData = true;
						}
					}
				}
			cursor.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
			return hasData;
		}
/**
 * 获取所有的数据，按天的日期。
 * @param memberId
 * @param booleanList
 * @return
 */
	public List<LUnionInfo> getSportList(String memberId,
			List<Map<String, Object>> booleanList) {
		List<LUnionInfo> list = new ArrayList<LUnionInfo>();
		String sql = "";
		try {
		      // Produces one row per day: each device's highest daily steps are summed across
		      // devices, alongside summed calories, distance, goal and exercise time.
		      sql = "SELECT createDate ,SUM(calories),SUM(steps)," +
					" SUM(distance), SUM(dailyWalkingGoal), dataType, SUM(exerciseTime) " +
					"FROM( SELECT  strftime('%Y-%m-%d',createDate) as createDate, MAX(steps)" +
					" AS steps, calories, distance, dailyWalkingGoal, dataType, exerciseTime ,deviceSn   " +
					"FROM LSportInfo  WHERE memberId = ?" +
					" AND steps > 0 AND deleted = 0 " +
					"AND (dataType = 1 OR dataType = 2) " +
					"GROUP BY strftime('%Y-%m-%d', createDate), deviceSn "
					+ " ) GROUP BY strftime('%Y-%m-%d', createDate) ";
			RLog.i("", " getSportList - >" + sql);
			Cursor cursor = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, args(memberId));
			String lastDate = "";
			Date firstWeekDate = null;
			Date lastWeekDate = null;
			// A header is emitted for the first day and whenever a day falls outside the week
			// window of the last header, so days of one week that arrive together share one
			// header.
			if(cursor != null && cursor.getCount()>0){
					while(cursor.moveToNext()){
						LUnionInfo item = new LUnionInfo();
						// Each item's count is the total number of day rows, not its position in
						// the list.
						item.setCount(cursor.getCount());
						// The day text gets the suffix 00:00:001 before DateUtil.stirng2Date
						// parses it, and the same text becomes the item's createDate.
						String currentDateStr = cursor.getString(0) + " 00:00:001";
						Date curDate = DateUtil.stirng2Date(currentDateStr);
						if(
								lastDate.length() == 0	// 第一周
	        					|| curDate.before(firstWeekDate)
	        					|| curDate.after(lastWeekDate)){
							// The new window spans the first to the last day of this day's week.
							// Later days inside it become plain items without a header.
							firstWeekDate = DateUtil
									.getFirstDayOfWeek4Date(currentDateStr);
							lastWeekDate = DateUtil
									.getLastDayOfWeek4Date(currentDateStr);
							lastDate = DateUtil.getFirstDayOfWeek(currentDateStr);
							// The header has isDate true and recordDate set to the week's first
							// day. It also gets its own booleanList entry, which keeps booleanList
							// aligned with list.
							LUnionInfo lu = new LUnionInfo();
							lu.setIsDate(true);
							lu.setRecordDate(lastDate);
							lu.setCount(cursor.getCount());
							list.add(lu);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("boolean", false);
							map.put("comment", false);
							booleanList.add(map);
						}else{
							item.setIsDate(false);
							item.setRecordDate("");
						}
						// Every day item is type 3 and carries an LSportInfo with the day's summed
						// values. The goal and dataType columns are not copied into it.
						item.setType(3);
						LSportInfo sportInfo = new LSportInfo();
						sportInfo.setCalories(cursor.getDouble(1));
						sportInfo.setSteps(cursor.getInt(2));
	        			sportInfo.setExerciseTime(cursor.getDouble(6));
	        			sportInfo.setDistance(cursor.getDouble(3));
	        			sportInfo.setCreateDate(currentDateStr);
	        			item.setSportInfo(sportInfo);
	        			Map<String, Object> map = new HashMap<String, Object>();
						map.put("boolean", false);
						map.put("comment", false);
						booleanList.add(map);
						list.add(item);
						DateUtil.stirng2Date(currentDateStr);
						}
					}
					cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
		return list;
	}

	/**
	 * 获得某时间段内的睡眠数据
	 * @param memberId
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public Cursor getSleepDataFromDB(String memberId, String startTime, String endTime)
	{
		Cursor c = null;
		try {
			// Returns the open cursor for the caller to read and close, or null if the query
			// throws. No deleted or dataType filter is applied, and both bounds are inclusive text
			// comparisons.
			String sql = "select * from LSportInfo where memberId = ? and createDate >= ? and createDate <= ? order by createDate asc ";
			c = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, args(memberId, startTime, endTime));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return c;
	}

	public Calendar getFirstDataTime(String memberId, Date time)
	{
		Calendar result = null;
		Cursor c = null;
		try {
			// Date.getYear counts from 1900, so adding 1900 gives the calendar year. That year is
			// inserted as a quoted literal and matched against strftime('%Y'), and the earliest
			// non-deleted dataType 1 or 2 record of that year is returned.
			String sql = "select createDate from LSportInfo where memberId =? "
					+ "and (dataType=1 or dataType=2 ) and deleted = 0  and strftime('%Y',createDate) = '"+ (time.getYear() + 1900) +"' order by createDate asc limit 1";
			c = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, args(memberId));
			if(c.moveToNext()){
				result = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				result.setTime(df.parse(c.getString(0)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor even when parsing fails. result stays null
			// when nothing matched or the parse threw.
			if(c != null)
				c.close();
		}
		return result;
	}

	public int getWeekTargetSteps(Calendar targetDate, String memberId){
		Log.d("emmm","getWeekTargetSteps " + DateUtil.testTime());
		int result = 0;
		// The week's goal is 7 times the daily goal in force at 23:59:59 on the week's last day,
		// so a daily goal of 10000 gives 70000. It is 0 when getMostRecentDailyTarget finds
		// nothing usable.
		Calendar lastDayOfTheWeek = DateUtil.getLastDayOfWeekV2(targetDate);
		lastDayOfTheWeek.set(Calendar.HOUR_OF_DAY, 23);
		lastDayOfTheWeek.set(Calendar.MINUTE, 59);
		lastDayOfTheWeek.set(Calendar.SECOND, 59);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timePoint = sdf.format(lastDayOfTheWeek.getTime());
		result = 7 * getMostRecentDailyTarget(timePoint, memberId);
		Log.i("emmm", "计算周目标 --- 目标日期:" + sdf.format(targetDate.getTime()) + ", 该周目标: " + result);
		Log.d("emmm","getWeekTargetSteps ends " + DateUtil.testTime());
		return result;
	}
	/**
	 * 计算某月的步数目标，结果按 memberId+年+月 缓存
	 * @param context
	 * @param memberId
	 * @param whichYear
	 * @param whichMonth 0-11
	 * @return
	 */
	public int getMonthTargetSteps(Context context, String memberId, int whichYear, int whichMonth){


		MonthWalkingGoalSPU mwg = new MonthWalkingGoalSPU(context);
		// The cache key is memberId, year and month concatenated, and -1 marks a miss. On a miss
		// the value is computed from the database and stored, so later calls with the same key
		// skip the queries.
		String key = memberId + whichYear + whichMonth;
		int result = mwg.get(key, -1);
		if(result == -1){
			result = getMonthTargetSteps(whichYear, whichMonth, memberId);
			mwg.put(key, result);
		}
		return result;
	}

	public int getMonthTargetSteps(int whichYear, int whichMonth, String memberId){
		int result = 0;
		// Builds the month target from weekly targets. Each calendar week is weighted by how many
		// of its seven days lie inside the month, so the weights add up to the month's length in
		// weeks.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.YEAR, whichYear);
		cal.set(Calendar.MONTH, whichMonth);
		int totalDaysThisMonth = cal.getActualMaximum(Calendar.DATE);
		// Months of 29 to 31 days span five or six calendar weeks and are handled here. A 28-day
		// month goes to the else branch.
		if(totalDaysThisMonth >= 29){
			// 日历前面有cutHead天被裁剪了,计算目标时,这些天被分配的权重为0
			cal.set(Calendar.DATE, 1);
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. When weeks do not start on
			// Sunday it is shifted so Monday is 1 and Sunday is 7, which makes i1 - 1 the number
			// of days before the 1st in its week.
			int i1 = cal.get(Calendar.DAY_OF_WEEK);
			if(!DateUtil.isWeekStartAtSunday()){
				if(i1 == 1){
					i1 = 7;
				}else{
					i1 = i1 - 1;
				}
			}
			int cutHead = i1 - 1;
			// Integer arithmetic truncates: a 70000 weekly target with cutHead 3 adds 70000 * 4 /
			// 7 = 40000.
			result += getWeekTargetSteps(cal, memberId) * (7 - cutHead) / 7;
			// Days 8, 15 and 22 always fall in the second, third and fourth calendar weeks, which
			// lie wholly inside the month.
			cal.set(Calendar.DATE, 8);
			result += getWeekTargetSteps(cal, memberId);
			cal.set(Calendar.DATE, 15);
			result += getWeekTargetSteps(cal, memberId);
			cal.set(Calendar.DATE, 22);
			result += getWeekTargetSteps(cal, memberId);
			cal.set(Calendar.DATE, 29);
			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(cal.getTime());
			cal2.set(Calendar.DATE, totalDaysThisMonth);
			// If the 29th and the last day share a week, the month ends in its fifth week, and
			// cutEnd counts that week's days past the month end. Example: a 31-day month starting
			// on Wednesday with Sunday-start weeks gives cutHead 3 and cutEnd 35 - 3 - 31 = 1, for
			// weights 4/7 + 3 + 6/7 = 31/7 weeks.
			if(DateUtil.inSameWeek(cal, cal2)){
				int cutEnd = 35 - cutHead - totalDaysThisMonth;
				// In December, the 7 - cutEnd remaining days are each counted at the daily goal in
				// force at the year's last second, rather than taking a week target for the
				// trailing week.
				if(whichMonth != 11){
					result += (getWeekTargetSteps(cal, memberId)) * (7 - cutEnd) / 7;
				}else{
					Calendar lastTimePointOfTheYear = Calendar.getInstance();
					lastTimePointOfTheYear.set(Calendar.YEAR, whichYear);
					lastTimePointOfTheYear.set(Calendar.MONTH, 11);
					lastTimePointOfTheYear.set(Calendar.DATE, 31);
					lastTimePointOfTheYear.set(Calendar.HOUR_OF_DAY, 23);
					lastTimePointOfTheYear.set(Calendar.MINUTE, 59);
					lastTimePointOfTheYear.set(Calendar.SECOND, 59);
					String timePoint = DateUtil.date2String(lastTimePointOfTheYear.getTime(), "yyyy-MM-dd HH:mm:ss");
					result += (7 - cutEnd) * getMostRecentDailyTarget(timePoint, memberId);
				}
			}else{
				// Otherwise the 29th's week is full, and a sixth week holds the last days. A
				// 31-day month starting on Saturday gives cutHead 6 and cutEnd 42 - 6 - 31 = 5,
				// for weights 1/7 + 4 + 2/7 = 31/7.
				result += getWeekTargetSteps(cal, memberId);
				int cutEnd = 42 - cutHead - totalDaysThisMonth;
				if(whichMonth != 11){
					result += getWeekTargetSteps(cal2, memberId) * (7 - cutEnd) / 7;
				}else{
					Calendar lastTimePointOfTheYear = Calendar.getInstance();
					lastTimePointOfTheYear.set(Calendar.YEAR, whichYear);
					lastTimePointOfTheYear.set(Calendar.MONTH, 11);
					lastTimePointOfTheYear.set(Calendar.DATE, 31);
					lastTimePointOfTheYear.set(Calendar.HOUR_OF_DAY, 23);
					lastTimePointOfTheYear.set(Calendar.MINUTE, 59);
					lastTimePointOfTheYear.set(Calendar.SECOND, 59);
					String timePoint = DateUtil.date2String(lastTimePointOfTheYear.getTime(), "yyyy-MM-dd HH:mm:ss");
					result += (7 - cutEnd) * getMostRecentDailyTarget(timePoint, memberId);
				}
			}
		}else{
			cal.set(Calendar.DATE, 1);
			// A 28-day month fills exactly four calendar weeks only when the 1st starts a week,
			// which is what this comparison checks.
			Calendar c2 = DateUtil.getFirstDayOfWeekV2(cal);
			// 最前面的一周天数正好为7天,不需要裁剪
			if(DateUtil.isSameDay(c2, cal)){
				cal.set(Calendar.DATE, 1);
				result += getWeekTargetSteps(cal, memberId);
				cal.set(Calendar.DATE, 8);
				result += getWeekTargetSteps(cal, memberId);
				cal.set(Calendar.DATE, 15);
				result += getWeekTargetSteps(cal, memberId);
				cal.set(Calendar.DATE, 22);
				result += getWeekTargetSteps(cal, memberId);
			}else{
				// 日历前面有cutHead天被裁剪了,计算目标时,这些天被分配的权重为0
				cal.set(Calendar.DATE, 1);
				int i1 = cal.get(Calendar.DAY_OF_WEEK);
				if(!DateUtil.isWeekStartAtSunday()){
					if(i1 == 1){
						i1 = 7;
					}else{
						i1 = i1 - 1;
					}
				}
				int cutHead = i1 - 1;
				result += getWeekTargetSteps(cal, memberId) * (7 - cutHead) / 7;
				cal.set(Calendar.DATE, 8);
				result += getWeekTargetSteps(cal, memberId);
				cal.set(Calendar.DATE, 15);
				result += getWeekTargetSteps(cal, memberId);
				cal.set(Calendar.DATE, 22);
				result += getWeekTargetSteps(cal, memberId);
				// Day 28 is the last day, and its week loses cutEnd = 35 - cutHead - 28 = 7 -
				// cutHead days, so the head and tail weights add up to one week.
				cal.set(Calendar.DATE, 28);
				int cutEnd = 35 - cutHead - totalDaysThisMonth;
				result += (getWeekTargetSteps(cal, memberId)) * (7 - cutEnd) / 7;
			}
		}
		return result;
	}

	public int getYearTargetSteps(Context context, int whichYear, int whichMonth2Start, String memberId){
		int result = 0;
		// Sums the cached month targets from whichMonth2Start through December. A start past 11
		// gives 0.
		for(int i = whichMonth2Start; i <= 11; i++){
			result += getMonthTargetSteps(context, memberId, whichYear, i);
		}
		return result;
	}

	public int getYearTargetSteps(int whichYear, int whichMonth2Start, String memberId){
		int result = 0;
		// Same sum as the cached variant, but every month is computed from the database.
		for(int i = whichMonth2Start; i <= 11; i++){
			result += getMonthTargetSteps(whichYear, i, memberId);
		}
		return result;
	}

	public boolean updateSportGoal(String memberId, Date time, int dailyWalkingGoal){
		boolean result = true;
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar targetCal = Calendar.getInstance();
			targetCal.setTime(time);
			// All the member's records between the first and last day of time's week, as formatted
			// from DateUtil's calendars, get the new goal and the pendingSync=1 flag. The goal int
			// is spliced into the SQL, while the bounds and the member are bound.
			Calendar day1 = DateUtil.getFirstDayOfWeekV2(targetCal);
			Calendar day7 = DateUtil.getLastDayOfWeekV2(targetCal);
			String day1Str = df.format(day1.getTime());
			String day7Str = df.format(day7.getTime());
			String sql = " update lsportinfo set dailyWalkingGoal = " + dailyWalkingGoal + ", pendingSync = 1 where createDate >= ? and createDate <= ? and memberId = ?";
			DaoCenter.getInstance().getDao().getDB().execSQL(sql, args(day1Str, day7Str, memberId));
		} catch (Exception e) {
			// Any exception makes the method report false.
			result = false;
			Log.e(TAG, e.getMessage());
		}
		return result;
	}
	/**
	 * @param memberId
	 * @param whichYear 年份
	 * @return "datamap" 每月的步数，"sportinfo" 全年汇总
	 */
	public Map<String, Object> getEveryMonthSteps(String memberId, int whichYear) {
		// BETWEEN is inclusive, so a record stamped exactly 00:00:00 on the first day of the next
		// year also falls in range.
		String start = whichYear + "-" + "01-01 00:00:00";
		String end = (whichYear+1) + "-" + "01-01 00:00:00";
		Map<String,Double> result = new HashMap<String, Double>() ;
		Map<String,Object> outerResult = new  HashMap<String, Object>() ;
		int sumSteps = 0 ;
		double sumDis = 0 ;
		double sumExerTime =0 ;
		double sumCalories = 0 ;

		// For each device and day, the latest record is joined back. Rows sharing a createDate are
		// merged by per-column maximum, and the results are summed per yyyy-MM month. createDate
		// in the outer select comes from one of that month's rows.
		String sql =" select datefm,createDate,sum(steps) as steps,sum(calories) as calories,"
				+ "sum(distance) as distance,sum(exerciseTime) as exerciseTime from (select strftime('%Y-%m',createDate) as datefm, "
				+ "createDate, max(steps) as steps, max(calories) as calories, max(distance) as distance, max(dailyWalkingGoal) as dailyWalkingGoal, "
				+ "max(dataType) as dataType, max(exerciseTime) as exerciseTime from (select  lsi.createDate ,lsi.steps,lsi.calories,"
				+ "lsi.distance,dailyWalkingGoal,dataType,lsi.exerciseTime,fmtData.sumGoal"
				+" from( select  memberId,max(createDate) as createDate "
				+",strftime('%Y-%m-%d',createDate) as datefm,deviceSn,sum(dailyWalkingGoal) as sumGoal "
				+"from LSportInfo where memberId=? "
				+"and (dataType=1 or dataType=2 ) and deleted = 0 and createDate between ? "
				+"and ? group by deviceSn,datefm ) "
				+"as fmtData,LSportInfo as lsi where lsi.memberId = fmtData.memberId and "
				+"lsi.createDate = fmtData.createDate and lsi.deviceSn = fmtData.deviceSn) group by createDate "
				+"order by createDate asc) "
				+"group by datefm";
		Cursor cur = DaoCenter.getInstance().getDao().getDB()
				.rawQuery(sql, args(memberId, start, end));
		if(cur != null && cur.getCount()>0){
			while(cur.moveToNext()){
				// Each month's step total is stored under that createDate and added into the year
				// totals. The loop stops at the first row with an empty createDate.
				if(!TextUtils.isEmpty(cur.getString(cur.getColumnIndex( "createDate")))){
					result.put(cur.getString(cur.getColumnIndex( "createDate")), (double)cur.getInt(cur.getColumnIndex( "steps"))) ;
					sumSteps+=cur.getInt(cur.getColumnIndex( "steps")) ;
					sumDis+=cur.getDouble(cur.getColumnIndex("distance")) ;
					sumExerTime += cur.getDouble(cur.getColumnIndex("exerciseTime")) ;
					sumCalories += cur.getDouble(cur.getColumnIndex("calories")) ;
				}else{
					break ;
				}

			}
		}
		cur.close();
		LSportInfo yearInfo = new LSportInfo() ;
		yearInfo.setSteps(sumSteps);
		yearInfo.setDistance(sumDis);
		yearInfo.setExerciseTime(sumExerTime);
		yearInfo.setCalories(sumCalories);
		// The per-month map is returned under datamap and the LSportInfo totals under sportinfo.
		outerResult.put("datamap", result) ;
		outerResult.put("sportinfo", yearInfo) ;
		return outerResult ;
	}
	/**
	 * @param memberId
	 * @param whichYear 年份
	 * @param whichMonth 月份（0-11）
	 * @return "datamap" 每天的步数，"sportinfo" 全月汇总
	 */
	public Map<String, Object> getEveryDayStepsInMonth(String memberId, int whichYear, int whichMonth) {
		Log.d("emmm","getEveryDayStepsInMonth " + DateUtil.testTime());
		// Bounds run from the 1st at 00:00:00 to the 1st of the next month at 00:00:00.
		// Calendar.add rolls December into January of the next year.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, whichYear);
		cal.set(Calendar.MONTH, whichMonth);
		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String start = sdf.format(cal.getTime());
		cal.add(Calendar.MONTH, 1);
		String end = sdf.format(cal.getTime());

		Map<String,Object> outerResult = new HashMap<String, Object>();
		Map<String,Double> result = new HashMap<String, Double>() ;
		int sumSteps = 0 ;
		double sumDis = 0 ;
		double sumExerTime = 0 ;
		double sumCalories = 0 ;

		// Uses the same per-device daily reduction as getEveryMonthSteps, but without the monthly
		// regrouping. Each entry is one merged record keyed by its full createDate timestamp, so
		// two devices with different last times on one day give two entries.
		String sql = "select strftime('%Y-%m',createDate) as datefm, createDate, "
				+ "max(steps) as steps, max(calories) as calories, max(distance) as distance, "
				+ "max(dailyWalkingGoal) as dailyWalkingGoal, max(dataType) as dataType, max(exerciseTime) as exerciseTime "
				+ "from (select  lsi.createDate ,lsi.steps,lsi.calories,lsi.distance,"
				+ "dailyWalkingGoal,dataType,lsi.exerciseTime,fmtData.sumGoal"
				+" from( select  memberId,max(createDate) as createDate ,"
				+" strftime('%Y-%m-%d',createDate) as datefm,deviceSn,sum(dailyWalkingGoal) as sumGoal "
				+"from LSportInfo where memberId=? "
				+"and (dataType=1 or dataType=2 ) and deleted = 0 and createDate between ? "
				+"and ? group by deviceSn,datefm ) "
				+"as fmtData,LSportInfo as lsi where lsi.memberId = fmtData.memberId and "
				+"lsi.createDate = fmtData.createDate and lsi.deviceSn = fmtData.deviceSn) group by createDate "
				+"order by createDate asc"  ;
		Cursor cur = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, args(memberId, start, end));
		if(cur != null && cur.getCount() > 0){
			while(cur.moveToNext()){
				if(!TextUtils.isEmpty(cur.getString(cur.getColumnIndex("createDate")))){
					result.put(cur.getString(cur.getColumnIndex("createDate")), (double)cur.getInt(cur.getColumnIndex("steps")));
					sumSteps += cur.getInt(cur.getColumnIndex("steps"));
					sumDis += cur.getDouble(cur.getColumnIndex("distance"));
					sumExerTime += cur.getDouble(cur.getColumnIndex("exerciseTime"));
					sumCalories += cur.getDouble(cur.getColumnIndex("calories"));
				}else{
					break;
				}

			}
		}
		cur.close();
		LSportInfo monthInfo = new LSportInfo();
		monthInfo.setSteps(sumSteps);
		monthInfo.setDistance(sumDis);
		monthInfo.setCalories(sumCalories);
		monthInfo.setExerciseTime(sumExerTime);
		outerResult.put("datamap", result);
		outerResult.put("sportinfo", monthInfo);
		Log.d("emmm","getEveryDayStepsInMonth ends " + DateUtil.testTime());
		return outerResult;
	}
	/**
	 * @param memberId
	 * @param startDate 开始日期（取前10位 yyyy-MM-dd）
	 * @param endDate 结束日期（取前10位 yyyy-MM-dd）
	 * @return "datamap" 每天的运动数据，"sportinfo" 全周汇总
	 */
	public Map<String, Object> getEveryDayStepsInOneWeek(String memberId, String startDate, String endDate) {
		Log.d("emmm","getEveryDayStepsInOneWeek " + DateUtil.testTime());
		// Only the first ten characters of each argument are used, widened to whole days.
		String start = startDate.substring(0, 10) + " 00:00:00";
		String end = endDate.substring(0, 10) + " 23:59:59";
		Map<String,Object> outerResult = new HashMap<String, Object>() ;
		Map<String,LSportInfo> result = new HashMap<String, LSportInfo>() ;
		LSportInfo dayData = null ;
		int sumSteps = 0 ;
		double sumDis = 0 ;
		double sumExerTime =0 ;
		double sumCalories = 0 ;
		// Uses the same reduction as getEveryDayStepsInMonth. Each merged record becomes its own
		// LSportInfo keyed by createDate, and the loop also adds up the week's totals.
		String sql ="select strftime('%Y-%m',createDate) as datefm, createDate, max(steps) as steps, "
				+ "max(calories) as calories, max(distance) as distance, max(dailyWalkingGoal) as dailyWalkingGoal, max(dataType) as dataType, max(exerciseTime) as exerciseTime from "
				+ "(select  lsi.createDate ,lsi.steps,lsi.calories,lsi.distance,dailyWalkingGoal,dataType,lsi.exerciseTime,fmtData.sumGoal "
				+" from( select  memberId,max(createDate) as createDate ,"
				+"strftime('%Y-%m-%d',createDate) as datefm,deviceSn,sum(dailyWalkingGoal) as sumGoal from LSportInfo where "
				+ "memberId=? and (dataType=1 or dataType=2 ) and deleted = 0 and createDate between ? and ? "
				+ "group by deviceSn,datefm ) "
				+ "as fmtData,LSportInfo as lsi where lsi.memberId = fmtData.memberId and lsi.createDate = fmtData.createDate and lsi.deviceSn = fmtData.deviceSn)"
				+ " group by createDate "
				+ "order by createDate asc";
		Cursor cur = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, args(memberId, start, end));
		if(cur != null && cur.getCount()>0){
			while(cur.moveToNext()){
				if(!TextUtils.isEmpty(cur.getString(cur.getColumnIndex( "createDate")))){
					int step =cur.getInt(cur.getColumnIndex( "steps"));
					double dis =cur.getDouble(cur.getColumnIndex( "distance"));
					double exer = cur.getDouble(cur.getColumnIndex( "exerciseTime"));
					double calories = cur.getDouble(cur.getColumnIndex( "calories"));
					dayData = new LSportInfo();
					dayData.setSteps(step);
					dayData.setDistance(dis);
					dayData.setExerciseTime(exer);
					dayData.setCalories(calories);
					result.put( cur.getString(cur.getColumnIndex( "createDate")), dayData);
					sumSteps+=step;
					sumDis+=dis;
					sumExerTime += exer;
					sumCalories += calories;
				}else{
					break ;
				}
			}
		}
		cur.close();
		LSportInfo weekSportInfo = new LSportInfo() ;
		weekSportInfo.setSteps(sumSteps);
		weekSportInfo.setDistance(sumDis);
		weekSportInfo.setExerciseTime(sumExerTime);
		weekSportInfo.setCalories(sumCalories);
		outerResult.put("datamap", result) ;
		outerResult.put("sportinfo", weekSportInfo) ;
		Log.d("emmm","getEveryDayStepsInOneWeek ends " + DateUtil.testTime());
		return outerResult ;
	}

}
