/*
 * Stores and queries blood-pressure readings in the LBloodPressureInfo table, reached through the
 * shared database helper from DaoCenter. Single-row and whole-table access goes through the
 * helper's generic object queries, inserts and updates keyed on bloodPressureId. Statistics, chart
 * series and per-day lists use raw SQL on the underlying SQLiteDatabase. Deletion is soft: rows
 * keep existing with deleted=1, and every read filters on deleted=0. Writes that must reach the
 * server set pendingSync=1, which getPendingSysBp and findPendingSysBloods pick up later.
 */
package com.velrotro.lifesense.sdk.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velrotro.lifesense.sdk.database.vo.LBloodPressureInfo;
import com.velrotro.lifesense.sdk.database.vo.LUnionInfo;
import com.velrotro.lifesense.sdk.network.NConstants;
import com.velrotro.lifesense.sdk.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.model.TimeSeries;

public class LBloodPressureInfoDao {

	/**
	 * Shared result buffer for getAllLBloodPressureInfos. It is cleared and refilled on each call,
	 * so a list a caller got earlier changes or empties on the next call.
	 */
	private List<LBloodPressureInfo> lBloodPressureInfos_list = new ArrayList<LBloodPressureInfo>();
	
	private String tableName = "LBloodPressureInfo";
	
	private static LBloodPressureInfoDao lBloodPressureInfoDao;
	
	/**
	 * Lazily creates the single shared instance; synchronized so two threads cannot each build
	 * one.
	 */
	public static synchronized LBloodPressureInfoDao getInstance(){
		if(null == lBloodPressureInfoDao){
			lBloodPressureInfoDao = new LBloodPressureInfoDao();
		}
		return lBloodPressureInfoDao;
	}
	
	/**
	 * 更新评论
	 * @param bloodId
	 * @param newComment
	 */
	synchronized public void updateComment(String bloodId, String newComment){
		// Precondition: the id must name a row that is not deleted, because findBloodPressureById
		// returns null otherwise and setComment is then called on null.
		LBloodPressureInfo  bloodInfo = findBloodPressureById(bloodId);
		bloodInfo.setComment(newComment);
		update(bloodInfo);
	};
	
	/**
	 * Loads every row, deleted ones included, and keeps those with pendingSync==1. It then clears
	 * the shared buffer, so only resultBloods survives the call.
	 */
	synchronized public List<LBloodPressureInfo> getPendingSysBp(){
		List<LBloodPressureInfo> bloods = getAllLBloodPressureInfos();
		List<LBloodPressureInfo> resultBloods = new ArrayList<LBloodPressureInfo>();
		if(bloods!=null&&bloods.size()>0){
			for(LBloodPressureInfo blood:bloods){
				if(blood.getPendingSync()==1){
					resultBloods.add(blood);
				}
			}
			bloods.clear();
		}
		return resultBloods;
	}
	
	public List<LBloodPressureInfo> findPendingSysBloods(String familyId){
		// Single quotes are doubled to keep the id inside the SQL string literal; String.valueOf
		// turns a null id into the text "null".
		String condition = "familyId='"+String.valueOf(familyId).replace("'", "''")+"' and pendingSync=1";
		List<Object> resultList = DaoCenter.getInstance().getDao().queryOneData(tableName, LBloodPressureInfo.class, condition);
		List<LBloodPressureInfo> list = new ArrayList<LBloodPressureInfo>();
		if(resultList!=null&&resultList.size()>0){
			for(Object obj:resultList){
				list.add((LBloodPressureInfo)obj);
			}
			resultList.clear();
		}
		return list;
	}
	
	/**
	 * 新增数据
	 * @param lBloodPressureInfoDao
	 * @return
	 */
	synchronized public boolean add(LBloodPressureInfo lBloodPressureInfoDao) {
        boolean result = false;
        if(lBloodPressureInfoDao != null){
        	long resultCode = DaoCenter.getInstance().getDao().insert(tableName, lBloodPressureInfoDao);
        	if (resultCode!=-1) {
        		result =true;
        	}
        }
        return result;
	}

	/**
	 * 获取所有血压数据
	 * @return
	 */
	public List<LBloodPressureInfo> getAllLBloodPressureInfos() {
		// Clearing first keeps rows from the previous call out of the result; the returned list is
		// the shared field, not a copy.
		lBloodPressureInfos_list.clear();
		List<Object> resultList = DaoCenter.getInstance().getDao().queryAllData(tableName, LBloodPressureInfo.class);
		if(resultList!=null&&resultList.size()>0){
			for(Object object: resultList){
				lBloodPressureInfos_list.add((LBloodPressureInfo)object);
			}
			resultList.clear();
		}
		return lBloodPressureInfos_list;
	}

	/**
	 * 根据ID查找血压数据
	 * @param id
	 * @return
	 */
	public LBloodPressureInfo findBloodPressureById(String id) {
		LBloodPressureInfo bloodInfo = null;
		// The SQL excludes deleted rows, and the check after it repeats that filter on the loaded
		// object.
		String condition = "bloodPressureId='"+String.valueOf(id).replace("'", "''")+"' and deleted=0 ";
		List<Object> resultList = DaoCenter.getInstance().getDao().queryOneData(tableName, LBloodPressureInfo.class, condition);
		if(resultList!=null&&resultList.size()>0){
			LBloodPressureInfo blood = (LBloodPressureInfo) resultList.get(0);
			if(blood.getDeleted()==0){
				bloodInfo = blood;
			}
			resultList.clear();
		}
		return bloodInfo;
	}
	
	/**
	 * @param memberId
	 * @return
	 */
	public LBloodPressureInfo findByMemberId(String memberId) {
		LBloodPressureInfo bloodInfo = null;
		String condition = "memberId='"+String.valueOf(memberId).replace("'", "''")+"' and deleted=0 ";
		List<Object> resultList = DaoCenter.getInstance().getDao().queryOneData(tableName, LBloodPressureInfo.class, condition);
		if(resultList!=null&&resultList.size()>0){
			// Deleted rows are filtered out, so the first row returned is a live one.
			LBloodPressureInfo blood = (LBloodPressureInfo) resultList.get(0);
			if(blood.getDeleted()==0){
				bloodInfo = blood;
			}
			resultList.clear();
		}
		return bloodInfo;
	}
	
	/**
	 * @param memberId
	 * @return
	 */
	public List<Object> findByListMemberId(String memberId) {
		// Unlike findByMemberId, this has no deleted filter, so soft-deleted rows are returned as
		// well, as raw Objects.
		String condition = "memberId='"+String.valueOf(memberId).replace("'", "''")+"'";
		List<Object> resultList = DaoCenter.getInstance().getDao().queryOneData(tableName, LBloodPressureInfo.class, condition);
		return resultList;
	}
	
	/**
	 * 标记删除数据
	 * @param bloodInfo
	 * @return
	 */
	synchronized public boolean delete(LBloodPressureInfo bloodInfo) {
		// Soft delete: the row stays in the table with deleted=1, and pendingSync=1 plus an
		// epoch-millisecond updateTime queue the change for sync. A null record goes to update,
		// which returns false.
		if(bloodInfo!=null){
			bloodInfo.setPendingSync(1);
			bloodInfo.setUpdateTime(System.currentTimeMillis()+"");
			bloodInfo.setDeleted(1);
		}
		return update(bloodInfo);
	}
	
	/**
	 * @param memberId
	 * @return
	 */
	synchronized public boolean deleteByMember(String memberId) {
		boolean result = false;
		String condition = "memberId='"+String.valueOf(memberId).replace("'", "''")+"' and deleted=0 ";
		List<Object> resultList = DaoCenter.getInstance().getDao().queryOneData(tableName, LBloodPressureInfo.class, condition);
		if(resultList!=null&&resultList.size()>0){
			for(Object obj:resultList){
				LBloodPressureInfo blood = (LBloodPressureInfo)obj;
				// delete is called before the || so it runs for every row; with result first,
				// short-circuiting would skip every row after the first success.
				result = delete(blood) || result;
			}
			resultList.clear();
		}
		return result;
	}
	

	/**
	 * 删除所有数据
	 * @return
	 */
	synchronized public boolean deleteAll() {
		boolean result = false;
		// Iterates the shared buffer; deleted rows are included and simply set to 1 again.
		List<LBloodPressureInfo> bloods = getAllLBloodPressureInfos();
		if(bloods!=null&&bloods.size()>0){
			for(LBloodPressureInfo blood :bloods){
				// Only the deleted flag is changed here: pendingSync and updateTime keep their
				// stored values, unlike in delete.
				blood.setDeleted(1);
				result = update(blood) || result;
			}
			bloods.clear();
		}
		return result;
	}

	/**
	 * 更新数据
	 * @param lBloodPressureInfoDao
	 * @return
	 */
	synchronized public boolean update(LBloodPressureInfo lBloodPressureInfoDao) {
        boolean result = false;
        if (lBloodPressureInfoDao != null) {
			// Rows are matched by bloodPressureId; success means the helper reported at least one
			// updated row.
			long resultCode = DaoCenter.getInstance().getDao().updateOneData(tableName, "bloodPressureId", lBloodPressureInfoDao.getBloodPressureId(), lBloodPressureInfoDao);
			if(resultCode>=1){
				result = true;
			}
		}
        return result;
    }
	
	/**
	 * 获取血压有记录日期
	 * @param memberId
	 * @return
	 */
	public List<String> getBPDateList(String memberId) {
		List<String> list = new ArrayList<String>();
		
		// Groups rows by calendar day and returns one yyyy-MM-dd string per day with live data,
		// newest day first.
		String sql = "select strftime('%Y-%m-%d', createDate) as createDate from ("+tableName+") as u  where memberId = ? and deleted=0  group by strftime('%Y-%m-%d', createDate) order by createDate desc ";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[] { String.valueOf(memberId) });
		if(cursor != null && cursor.getCount()>0){
			while(cursor.moveToNext()){
				String tempDate = cursor.getString(0);
				list.add(tempDate);
			}
		}
		cursor.close();

		return list;
	}
	
	/**
	 * 全部血压按日期来做 的Boolean 类
	 * @param memberId
	 * @return
	 */
	public List<LUnionInfo> getBloodInfoByMemberBySql(String memberId,
			List<Map<String, Object>> booleanList) {
		List<LUnionInfo> list = new ArrayList<LUnionInfo>();
		try {
			// Column 18 is the constant 2, used as the item type; column 19 is the yyyy-MM-dd day
			// used to detect group changes. Rows are newest first, so groups run from the latest
			// day down.
			String sql = "select diastolicPressure,systolicPressure,heartRate,createDate, comment,bloodPressureId,  deviceId,deviceSn,diastolicPressure_kpa,familyId,irregularHeartBeat,  movementError,pendingSync,systolicPressure_kpa,timePeriod,unit,updateTime,userNo,  2 as type , strftime('%Y-%m-%d', createDate) as cDate  from LBloodPressureInfo  where memberId=? and deleted=0 order by createDate desc ";
			Cursor cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[] { String.valueOf(memberId) });
			String lastDate = "";
			if(cursor != null && cursor.getCount() >0){
				while(cursor.moveToNext()){
					LUnionInfo item = new LUnionInfo();
					// count is the cursor's row count, that is the number of readings, not the
					// size of the list including headers.
					item.setCount(cursor.getCount());
					if(lastDate.length()!=0){
						if(lastDate.equalsIgnoreCase(cursor.getString(19))){
							//当日期相同时
							item.setIsDate(false);
							item.setRecordDate("");
						}else{
							//当日期不同时 去生存一条新的存入list
							lastDate = cursor.getString(19);
							LUnionInfo lu = new LUnionInfo();
							lu.setIsDate(true);
							lu.setRecordDate(cursor.getString(19));
							lu.setCount(cursor.getCount());
							list.add(lu);
							//对应的Boolean值
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("boolean", false);
							map.put("comment", false);
							booleanList.add(map);
						}
					}else{
						//第一条的时候
						lastDate = cursor.getString(19);
						LUnionInfo lu = new LUnionInfo();
						lu.setIsDate(true);
						lu.setRecordDate(cursor.getString(19));
						lu.setCount(cursor.getCount());
						list.add(lu);
						//对应的Boolean值
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("boolean", false);
						map.put("comment", false);
						booleanList.add(map);
					}
					// The SQL always yields 2 in column 18, so every reading item gets a filled
					// LBloodPressureInfo.
					if(cursor.getInt(18)==2){
						item.setType(2);
						LBloodPressureInfo bloodInfo = new LBloodPressureInfo();
						bloodInfo.setDiastolicPressure(cursor.getDouble(0));
						bloodInfo.setSystolicPressure(cursor.getDouble(1));
						bloodInfo.setHeartRate(cursor.getDouble(2));
						bloodInfo.setCreateDate(cursor.getString(3));
						bloodInfo.setComment(cursor.getString(4));
						bloodInfo.setBloodPressureId(cursor.getString(5));
						bloodInfo.setDeviceId(cursor.getString(6));
						bloodInfo.setDeviceSn(cursor.getString(7));
						bloodInfo.setDiastolicPressure_kpa(cursor.getDouble(8));
						bloodInfo.setFamilyId(cursor.getString(9));
						bloodInfo.setIrregularHeartBeat(cursor.getInt(10));
						bloodInfo.setMovementError(cursor.getInt(11));
						bloodInfo.setPendingSync(cursor.getInt(12));
						bloodInfo.setSystolicPressure_kpa(cursor.getDouble(13));
						bloodInfo.setTimePeriod(cursor.getInt(14));//打卡类型
						bloodInfo.setUnit(cursor.getString(15));
						bloodInfo.setUpdateTime(cursor.getString(16));
						bloodInfo.setUserNo(cursor.getInt(17));
						// memberId is not a selected column, so it is copied from the argument.
						bloodInfo.setMemberId(memberId);
						item.setBloodPressureInfo(bloodInfo);
					}
					//对应的Boolean值
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("boolean", false);
					map.put("comment", false);
					booleanList.add(map);
					list.add(item);
				}
			}
			// Any exception during reading is caught below and the items built so far are
			// returned.
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	//根据日期查找对应的记录值
	public List<LBloodPressureInfo> getMemberBloodByDate(String memberId, String date,
			List<Map<String, Object>> booleanList) {
		List<LBloodPressureInfo> list = new ArrayList<LBloodPressureInfo>();
		// The same date is bound twice to form that day's 00:00:00 and 23:59:59 bounds, so only
		// readings on that calendar day match, newest first.
		String sql = "select diastolicPressure,systolicPressure,heartRate,createDate, comment,bloodPressureId,deviceId,deviceSn,diastolicPressure_kpa,familyId,irregularHeartBeat,movementError,pendingSync,systolicPressure_kpa,timePeriod,unit,updateTime,userNo from LBloodPressureInfo where createDate between strftime('%Y-%m-%d 00:00:00', ?) and strftime('%Y-%m-%d 23:59:59', ? ) and memberId = ? and deleted=0 order by createDate desc ";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[] { String.valueOf(date), String.valueOf(date), String.valueOf(memberId) });
		if(cursor != null && cursor.getCount()>0){
			while(cursor.moveToNext()){
				LBloodPressureInfo bloodInfo = new LBloodPressureInfo();
				bloodInfo.setDiastolicPressure(cursor.getDouble(0));
				bloodInfo.setSystolicPressure(cursor.getDouble(1));
				bloodInfo.setHeartRate(cursor.getDouble(2));
				bloodInfo.setCreateDate(cursor.getString(3));
				bloodInfo.setComment(cursor.getString(4));
				bloodInfo.setBloodPressureId(cursor.getString(5));
				bloodInfo.setDeviceId(cursor.getString(6));
				bloodInfo.setDeviceSn(cursor.getString(7));
				bloodInfo.setDiastolicPressure_kpa(cursor.getDouble(8));
				bloodInfo.setFamilyId(cursor.getString(9));
				bloodInfo.setIrregularHeartBeat(cursor.getInt(10));
				bloodInfo.setMovementError(cursor.getInt(11));
				bloodInfo.setPendingSync(cursor.getInt(12));
				bloodInfo.setSystolicPressure_kpa(cursor.getDouble(13));
				bloodInfo.setTimePeriod(cursor.getInt(14));//打卡类型
				bloodInfo.setUnit(cursor.getString(15));
				bloodInfo.setUpdateTime(cursor.getString(16));
				bloodInfo.setUserNo(cursor.getInt(17));
				bloodInfo.setMemberId(memberId);
				list.add(bloodInfo);
				Map<String, Object> map = new HashMap<String, Object>();
				// One map per record keeps booleanList index-aligned with the returned list;
				// unlike getBloodInfoByMemberBySql, only the "boolean" key is set.
				map.put("boolean", false);
				booleanList.add(map);
			}
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Part of the day used to filter readings in getAvgDatas; None applies no time filter.
	 */
	public enum PeriodType {
		Morning, // 包含分割时间
		Day, // 包含分割时间
		Evening,// evening
		None;
	}

	/**
	 * Size of the averaging bucket in getAvgDatas; All_Month and Month produce the same grouping.
	 */
	public enum AvgType {
		All_Month,// 每月
		Year,// 年
		Month,// 月
		Day,// 天
		Hour;// 小时
	}

	/**
	 * 获得当前用户的所有血压平均数据(用于绘制曲线图构造数据)
	 * 
	 * @param type
	 * @param periodType
	 * @return
	 */
	public Cursor getAvgDatas(AvgType type, PeriodType periodType,String memberId) {
		Cursor cur = null;
		String tfStr = "";
		String tfStrDisplay = "";
		// tfStr is the strftime key rows are grouped by; tfStrDisplay turns each bucket into a
		// full timestamp that callers parse with yyyy-MM-dd HH:mm:ss. For Year, the label falls on
		// the year's June 1st, placing the point mid-year.
		switch (type) {
		case All_Month:
			tfStr = "%Y-%m";
			tfStrDisplay = "%Y-%m-01 00:00:00";
			break;
		case Year:
			tfStr = "%Y";
			tfStrDisplay = "%Y-06-01 00:00:00";
			break;
		case Month:
			tfStr = "%Y-%m";
			tfStrDisplay = "%Y-%m-01 00:00:00";
			break;
		case Day:
			tfStr = "%Y-%m-%d";
			tfStrDisplay = "%Y-%m-%d 00:00:00";
			break;
		case Hour:
			tfStr = "%Y-%m-%d %H";
			tfStrDisplay = "%Y-%m-%d %H:00:00";
			break;
		default:
			tfStr = "%Y-%m-%d";
			tfStrDisplay = "%Y-%m-%d 00:00:00";
			break;
		}
		String where = "";
		// Scheme 0 splits the day at midnight. Each bound is built from the row's own createDate,
		// so the filter compares only the time of day.
		if(NConstants.getDayDividingScheme()==0){
			//零点分割  00:00am - 09:59am 为早上
			switch (periodType) {
			case Morning:
				//这里当前日期的sql
				where = "and createDate between strftime('%Y-%m-%d 00:00:00', createDate) and strftime('%Y-%m-%d 09:59:59', createDate)";
				break;
			case Day:
				where = "and createDate between strftime('%Y-%m-%d 10:00:00', createDate) and strftime('%Y-%m-%d 17:59:59', createDate)";
				break;
			case Evening:
				//当前日期的sql
				where = "and createDate between strftime('%Y-%m-%d 18:00:00', createDate) and strftime('%Y-%m-%d 23:59:59', createDate)";
				break;
			default:
				where = "";
			}
		}else if(NConstants.getDayDividingScheme()==1){
			//经验分割  06:00am - 11:59am 为早上
			switch (periodType) {
			case Morning:
				//这里当前日期的sql
				where = "and createDate between strftime('%Y-%m-%d 06:00:00', createDate) and strftime('%Y-%m-%d 11:59:59', createDate)";
				break;
			case Day:
				//当前日期的sql
				where = "and createDate between strftime('%Y-%m-%d 12:00:00', createDate) and strftime('%Y-%m-%d 17:59:59', createDate)";
				break;
			// Evening wraps past midnight. The first range runs from the previous day's 18:00 to
			// 05:59:59 of the row's own day, so a reading at 03:00 matches it, and the second
			// range covers 18:00–23:59:59.
			case Evening:
				where = "and ((createDate between strftime('%Y-%m-%d 18:00:00', createDate, '-1 day') and strftime('%Y-%m-%d 05:59:59', createDate)) or(createDate between strftime('%Y-%m-%d 18:00:00', createDate) and strftime('%Y-%m-%d 23:59:59', createDate)))";
				break;
			default:
				where = "";
			}
		}
		// The bind array must follow placeholder order: display format for the first strftime,
		// memberId, then the grouping format.
		String sql = "select avg(diastolicPressure) as diastolicPressure, avg(diastolicPressure_kpa) as diastolicPressure_kpa, avg(systolicPressure) as systolicPressure, avg(systolicPressure_kpa) as systolicPressure_kpa, avg(heartRate) as heartRate, strftime(?, createDate) as cDate from LBloodPressureInfo where memberId=? and deleted=0 "
				+ where + "group by strftime(?, createDate) order by cDate asc";
		cur = DaoCenter
				.getInstance()
				.getDao()
				.getDB()
				.rawQuery(
						sql,
						new String[] { tfStrDisplay, memberId,tfStr});
		return cur;
	}

	/**
	 * 获得当前用户的所有血压平均数据(用于绘制曲线图构造数据)
	 * 
	 * @param type
	 *            平均统计类型
	 * @param periodType
	 *            上午/下午/全天
	 * @return
	 */
	public HashMap<String, Object> getAvgDatas(String seriesId,AvgType type, PeriodType periodType,String memberId,
			boolean isUnitKpa) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		HashMap<Double,  HashMap<String, Double>> datas = new HashMap<Double, HashMap<String, Double>>();
		TimeSeries series_dia = new TimeSeries(seriesId + "dia");
		TimeSeries series_sys = new TimeSeries(seriesId + "sys");
		Cursor cur = getAvgDatas(type, periodType,memberId);
		if (cur != null)
			try {
				if (cur.getCount() >= 0) {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date date;
					if (isUnitKpa) {
						while (cur.moveToNext()) {
							Log.e("LBloodPressureInfoDao getAvgDatas", ""+cur.getString(5));
							// A cDate that fails to parse throws. The empty catch then ends the
							// loop, so the series keep only the buckets read before it; finally
							// still closes the cursor.
							date = sdf.parse(cur.getString(5));
							series_dia.add(date, cur.getDouble(1));
							series_sys.add(date, cur.getDouble(3));
							//添加时间对应的数据
							HashMap<String, Double> datas_sub = new HashMap<String, Double>();
							datas_sub.put("dia", cur.getDouble(1));
							datas_sub.put("sys", cur.getDouble(3));
							datas_sub.put("heartRate", cur.getDouble(4));
							datas.put((double)date.getTime(), datas_sub);
						}
					} else {
						while (cur.moveToNext()) {
							Log.e("LBloodPressureInfoDao getAvgDatas", ""+cur.getString(5));
							date = sdf.parse(cur.getString(5));
							series_dia.add(date, cur.getDouble(0));
							series_sys.add(date, cur.getDouble(2));
							//添加时间对应的数据
							HashMap<String, Double> datas_sub = new HashMap<String, Double>();
							datas_sub.put("dia", cur.getDouble(0));
							datas_sub.put("sys", cur.getDouble(2));
							datas_sub.put("heartRate", cur.getDouble(4));
							datas.put((double)date.getTime(), datas_sub);
						}
					}
				}
			} catch (Exception e) {

			} finally {
				cur.close();
			}
		map.put("dias", series_dia);
		map.put("syss", series_sys);
		map.put("datas", datas);
		return map;
	}
	
	//心率 折线图
	public HashMap<String, Object> getAvgDatasPulseRate(String seriesId , AvgType type, PeriodType periodType,
			String memberId, boolean isUnitKpa) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		HashMap<Double,  HashMap<String, Double>> datas = new HashMap<Double, HashMap<String, Double>>();
		TimeSeries series_sys = new TimeSeries(seriesId +"sys");
		Cursor cur = getAvgDatas(type, periodType, memberId);
		if (cur != null)
			try {
				if (cur.getCount() >= 0) {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date date;
					if (isUnitKpa) {
						while (cur.moveToNext()) {
							date = sdf.parse(cur.getString(5));
							series_sys.add(date, cur.getDouble(4));
							//添加时间对应的数据
							HashMap<String, Double> datas_sub = new HashMap<String, Double>();
							datas_sub.put("dia", cur.getDouble(1));
							datas_sub.put("sys", cur.getDouble(3));
							datas_sub.put("heartRate", cur.getDouble(4));
							datas.put((double)date.getTime(), datas_sub);
						}
					} else {
						while (cur.moveToNext()) {
							date = sdf.parse(cur.getString(5));
							series_sys.add(date, cur.getDouble(4));
							//添加时间对应的数据
							HashMap<String, Double> datas_sub = new HashMap<String, Double>();
							datas_sub.put("dia", cur.getDouble(0));
							datas_sub.put("sys", cur.getDouble(2));
							datas_sub.put("heartRate", cur.getDouble(4));
							datas.put((double)date.getTime(), datas_sub);
						}
					}
				}
			} catch (Exception e) {

			} finally {
				cur.close();
			}
		map.put("pulse_rate", series_sys);
		map.put("datas", datas);
		return map;
	}

	/**
	 * 提供当前用户 测量时间最新的10次血压测量记录
	 * 
	 * @param memberId
	 * @return
	 */
	public List<LBloodPressureInfo> getLatest5Bp(String memberId) {
		// Returns up to 10 live readings, newest first. Only the systolic, diastolic (both units),
		// createDate and heartRate fields are filled.
		List<LBloodPressureInfo> list = new ArrayList<LBloodPressureInfo>();
		String queryString = "select systolicPressure, systolicPressure_kpa, diastolicPressure, diastolicPressure_kpa, createDate, heartRate from LBloodPressureInfo where memberId = ? and deleted=0  order by createDate desc limit 10";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(queryString, new String[] { String.valueOf(memberId) });
		if(cursor != null && cursor.getCount() >0){
			while(cursor.moveToNext()){
				LBloodPressureInfo lBloodInfo= new LBloodPressureInfo();
				lBloodInfo.setSystolicPressure(cursor.getDouble(0));
				lBloodInfo.setSystolicPressure_kpa(cursor.getDouble(1));
				lBloodInfo.setDiastolicPressure(cursor.getDouble(2));
				lBloodInfo.setDiastolicPressure_kpa(cursor.getDouble(3));
				lBloodInfo.setCreateDate(cursor.getString(4));
				// heartRate is looked up by name; it is the sixth selected column.
				lBloodInfo.setHeartRate(cursor.getDouble(cursor.getColumnIndex("heartRate")));
				list.add(lBloodInfo);
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * 提供当前用户 测量时间最新的3次血压测量记录的平均值
	 * 
	 * @param memberId
	 * @param unitIsKpa
	 *            是否以kpa为单位
	 * @return [avg_sys, avg_dia]
	 */
	public double[] getAvgLast3Text(String memberId, boolean unitIsKpa) {

		// Returns null when there are no readings. Otherwise it averages the newest one to three
		// readings. Example: two readings with systolic 120 and 130 give avgSys = 250 / 2 = 125.
		List<LBloodPressureInfo> list = getLatest5Bp(memberId);
		if (list == null || list.size() == 0) //当前用户无任何血压数据时
			return null;
		List<LBloodPressureInfo> mediaList = new ArrayList<LBloodPressureInfo>();
		mediaList.add(list.get(0));
		// With fewer than three readings, get throws IndexOutOfBoundsException, which is swallowed
		// so the average uses only what exists.
		try {
			mediaList.add(list.get(1));
		} catch (Exception e) {
		}
		try {
			mediaList.add(list.get(2));
		} catch (Exception e) {
		}
		
		double sumSys = 0;
		double sumDia = 0;
		double sumSysKpa = 0;
		double sumDiaKpa = 0;
		for (LBloodPressureInfo blood : mediaList) {
			sumSys += blood.getSystolicPressure();
			sumDia += blood.getDiastolicPressure();
			sumSysKpa += blood.getSystolicPressure_kpa();
			sumDiaKpa += blood.getDiastolicPressure_kpa();
		}
		double avgSys = sumSys / mediaList.size();
		double avgDia = sumDia / mediaList.size();
		double avgSysKpa = sumSysKpa / mediaList.size();
		double avgDiaKpa = sumDiaKpa / mediaList.size();
		// Both unit sums are computed; the flag only picks which pair is returned, always systolic
		// first.
		if (unitIsKpa) {
			return new double[] { avgSysKpa, avgDiaKpa };
		}
		return new double[] { avgSys, avgDia };
	}

	/**
	 * 判断当前用户是否有血压数据
	 * 
	 * @param memberId
	 * @return
	 */
	public boolean isBPDataExist(String memberId) {
		boolean result = false;
		// True when at least one non-deleted row exists for the member.
		String queryString = "select memberId\tas memberId from LBloodPressureInfo where memberId = ? and deleted = 0";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(queryString, new String[] { String.valueOf(memberId) });
		if(cursor != null && cursor.getCount()>0){
			result = true;
		}
		cursor.close();
		return result;
	}

	/**
	 * 判定给出的日期内是否有唯一的一条血压数据，若有则返回具体时间，否则返回空字符串
	 * 
	 * @param memberId
	 * @param dateTimeString
	 *            2013-06-04 00:00:00
	 * @return 空字符串则说明不止一条或没有数据，否则返回具体时间
	 */
	public String checkOnlyOne(String memberId, String dateTimeString) {
		String dateString = "";
		//"2013-12-9 00:00:00" 用这样的格式 才会找出全部数据
		String queryString = "select count(1), strftime('%Y-%m-%d %H:%M', createDate) from LBloodPressureInfo where memberId=? and deleted=0 and createDate between strftime('%Y-%m-%d 00:00:00', ?) and strftime('%Y-%m-%d 00:00:00', ?, '+1 day')"; 
		Cursor cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(queryString, new String[] { memberId, dateTimeString, dateTimeString });
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				if (cursor.getInt(0) == 1) {
					//只有一条数据时返回时间给他
					dateString = cursor.getString(1);
				}
			}
		}
		cursor.close();
		return dateString;
	}

	/**
	 * 获取最新一条数据 用来判断单独写入
	 * 
	 * @param memberId
	 * @return
	 */
	public List<LBloodPressureInfo> getLatestOneBP(String memberId) {
		List<LBloodPressureInfo> list = new ArrayList<LBloodPressureInfo>();
		// Returns a list of at most one element, the newest live reading with its pressures,
		// memberId, createDate and heart rate.
		String queryString = "select diastolicPressure, diastolicPressure_kpa,systolicPressure,systolicPressure_kpa, memberId, createDate,heartRate from LBloodPressureInfo where memberId = ? and deleted= 0  order by createDate desc limit 1";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(queryString, new String[] { String.valueOf(memberId) });
		if(cursor != null && cursor.getCount()>0){
			while(cursor.moveToNext()){
				LBloodPressureInfo lBloodPressureInfo = new LBloodPressureInfo();
				lBloodPressureInfo.setDiastolicPressure(cursor.getDouble(0));
				lBloodPressureInfo.setDiastolicPressure_kpa(cursor.getDouble(1));
				lBloodPressureInfo.setSystolicPressure(cursor.getDouble(2));
				lBloodPressureInfo.setSystolicPressure_kpa(cursor.getDouble(3));
				lBloodPressureInfo.setMemberId(cursor.getString(4));
				lBloodPressureInfo.setCreateDate(cursor.getString(5));
				lBloodPressureInfo.setHeartRate(cursor.getDouble(6));
				list.add(lBloodPressureInfo);
			}
		}
		cursor.close();
		return list;
	}
	
	/**
	 * 计算30天内血压数量
	 * 
	 * @param deviceId
	 * @param familyId
	 * @return 
	 */
	public int getCountIn30days(String deviceId, String familyId) {
		// Formats today with a fixed 00:00:00 time and passes it as the reference date.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
		return getCountIn30days(deviceId, familyId, format.format(new Date()));
	}

	
	/**
	 * 计算30天内血压数量
	 * 
	 * @param deviceId
	 * @param familyId
	 * @return
	 */
	public int getCountIn30days(String deviceId, String familyId, String date) {
		int count = 0;
		// The window spans 30 calendar days ending on the reference day. Example: reference day N
		// gives bounds N-29 at 00:00:00 through N+1 at 00:00:00, both inclusive. Rows must also
		// match both deviceId and familyId and not be deleted.
		String queryString = "select count(0) from LBloodPressureInfo where createDate between strftime('%Y-%m-%d 00:00:00', ?, '-29 day') and strftime('%Y-%m-%d 00:00:00', ?,'+1 day') and deviceId=? and familyId=? and deleted=0 ";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(queryString, new String[] {date, date, deviceId, familyId });
		if(cursor!=null&&cursor.getCount()>0){
			while(cursor.moveToNext()){
				count = cursor.getInt(0);
			}
		}
		cursor.close();
		return count;
	}

	/**
	 * 批量处理血压数据
	 * 
	 * @param bloodList
	 */
	public void addBloodList(ArrayList<LBloodPressureInfo> bloodList) {
		// Inserts all records in one transaction. INSERT OR IGNORE skips any record that breaks a
		// table constraint instead of failing the batch.
		SQLiteDatabase db = DaoCenter.getInstance().getDao().getDB();
		String sql = "insert or ignore into LBloodPressureInfo(bloodPressureId, clientId, comment, createDate, deleted, deviceId, deviceSn, diastolicPressure, diastolicPressure_kpa, familyId, heartRate, irregularHeartBeat, memberId, movementError, pendingSync, systolicPressure, systolicPressure_kpa, timePeriod, unit, updateTime, userNo,productTypeId, modelNum, picture) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		db.beginTransaction();
		try {
			for (LBloodPressureInfo blood : bloodList) {
				// Values must stay in the same order as the 24 columns named in the SQL.
				Object[] objs = new Object[] {
						blood.getBloodPressureId(),
						blood.getClientId(),
						blood.getComment(),
						blood.getCreateDate(),
						blood.getDeleted(),//0：正常，1：删除
						blood.getDeviceId(),
						blood.getDeviceSn(),
						blood.getDiastolicPressure(),
						blood.getDiastolicPressure_kpa(),
						blood.getFamilyId(),
						blood.getHeartRate(),
						blood.getIrregularHeartBeat(),
						blood.getMemberId(),
						blood.getMovementError(),
						blood.getPendingSync(),//0：数据同步完成，1：未同步
						blood.getSystolicPressure(),
						blood.getSystolicPressure_kpa(),
						blood.getTimePeriod(),
						blood.getUnit(),
						blood.getUpdateTime(),
						blood.getUserNo(),
						blood.getProductTypeId(),
						blood.getModelNum(),
						blood.getPicture()
				};
				db.execSQL(sql, objs);
			}
			// Only reached when every execSQL succeeded. If one throws, endTransaction runs
			// without this flag and the whole batch is rolled back.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 *  最近使用时间
	 * @param deviceId
	 * @param famibyId
	 * @return
	 */
	public String getRecentUseDate(String deviceId, String famibyId) {
		String result = "";
		try {
			String sql = "select  createDate  from LBloodPressureInfo  where familyId = ? and deviceId = ? and deleted = 0  order by createDate desc limit 1";
			// Bind order is familyId then deviceId, matching the placeholders.
			Cursor cur =  DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[] { String.valueOf(famibyId), String.valueOf(deviceId) });
			while(cur.moveToNext()){
				if(cur!=null&&cur.getCount()>=0){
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
	 *  最近使用时间
	 * @param deviceId
	 * @param memberId
	 * @return
	 * 
	 */
	public String getRecentUseDateMember(String deviceId, String memberId) {
		String result = "";
		try {
			String sql = "select  createDate  from LBloodPressureInfo  where memberId = ? and deviceId = ? and deleted = 0  order by createDate desc limit 1";
			Cursor cur =  DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[] { String.valueOf(memberId), String.valueOf(deviceId) });
			while(cur.moveToNext()){
				if(cur!=null&&cur.getCount()>=0){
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
	 * 查询当前选择的时间单位数据是不是只有一个
	 * @param dateString
	 * @param type
	 * @return
	 */
	public String isOneData(String dateString, String memberId,int type){
		String preDateFormat = "%Y-%m-%d %H:00:00";
		String lastDateFormat = "%Y-%m-%d %H:59:59";
		
		String preDate = dateString;//从参照时间的00:00:00
		String lastDate = dateString;//从参照时间的23:59:59
		
		String result = dateString;
		try {
			switch (type) {
			case 0://小时
				preDateFormat = "%Y-%m-%d %H:00:00";
				lastDateFormat = "%Y-%m-%d %H:59:59";
				preDate = dateString;
				lastDate = dateString;
				break;
			case 1://日 
				preDateFormat = "%Y-%m-%d 00:00:00";
				lastDateFormat = "%Y-%m-%d 23:59:59";
				preDate = dateString;
				lastDate = dateString;
				break;
			case 2://月
				preDateFormat = "%Y-%m-%d 00:00:00";
				lastDateFormat = "%Y-%m-%d 23:59:59";
				//dateString 的格式 2013-02
				preDate = DateUtil.getFirstDayOfMonth(dateString);
				lastDate = DateUtil.getLastDayOfMonth(dateString);
				break;
			case 3://年
				preDateFormat = "%Y-%m-%d 00:00:00";
				lastDateFormat = "%Y-%m-%d 23:59:59";
				//dateString 的格式 2013
				preDate = DateUtil.getFirstDayOfYear(dateString);
				lastDate = DateUtil.getLastDayOfYear(dateString);
				break;
			default:
				preDateFormat = "%Y-%m-%d 00:00:00";
				lastDateFormat = "%Y-%m-%d 23:59:59";
				preDate = dateString;
				lastDate = dateString;
				break;
			}
			
			// The format strings are spliced into the SQL text, while the dates and memberId are
			// bound as parameters in placeholder order.
			String sql = "select diastolicPressure,strftime('%Y-%m-%d %H:%M',createDate) from LBloodPressureInfo where memberId=? and deleted=0 and "
			+" createDate between strftime('"+preDateFormat+"', ?) and  strftime('"+lastDateFormat+"', ?) ";
			Cursor cur =  DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[] { String.valueOf(memberId), String.valueOf(preDate), String.valueOf(lastDate) });
			if(cur!=null&&cur.getCount()>0){
				if(cur.getCount() == 1){
					while(cur.moveToNext()){
						result = cur.getString(1);
					}
				}else{
					// Type 0 is cut to the day as well, not to the hour.
					if(type == 0||type == 1){
						try {
							String tempString = dateString.substring(0, 10);
							result = tempString;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if(type == 2){//月
						try {
							String tempString = dateString.substring(0, 7);
							result = tempString;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						try {
							String tempString = dateString.substring(0, 4);
							result = tempString;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				}
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a bad DateUtil input, falls back to returning the original
			// dateString.
			result = dateString;
		}
		return result;
	}
}
