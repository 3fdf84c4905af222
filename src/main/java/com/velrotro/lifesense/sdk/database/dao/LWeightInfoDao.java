/*
 * Reads and writes body-composition records in the LWeightInfo table of the app's SQLite database,
 * and turns them into chart series, averages and display lists. Writes go through DaoCenter's
 * generic insert and update helpers, keyed by weightId. Deleting sets a deleted=1 flag instead of
 * removing the row. Most reads run raw SQL with bound parameters on the database handle from
 * DaoCenter, build their time windows with strftime on bound date strings, and compare those
 * windows against createDate. Averages are grouped per hour, day, month or year as chosen by the
 * AvgType enum. Several queries also union the blood-pressure, height and sport tables into
 * LUnionInfo rows tagged with a numeric type.
 */
package com.velrotro.lifesense.sdk.database.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velrotro.lifesense.sdk.database.vo.LBloodPressureInfo;
import com.velrotro.lifesense.sdk.database.vo.LHeightInfo;
import com.velrotro.lifesense.sdk.database.vo.LSportInfo;
import com.velrotro.lifesense.sdk.database.vo.LUnionInfo;
import com.velrotro.lifesense.sdk.database.vo.LWeightInfo;
import com.velrotro.lifesense.sdk.util.DateUtil;
import com.velrotro.lifesense.sdk.widget.ChartDataCarrier;
import com.velrotro.lifesense.sdk.widget.WeightChartData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.model.TimeSeries;

/**
 * The only instance state is tableName and the reused lWeightInfos list, so the query methods can
 * be called in any order; only the write methods are synchronized on the instance. The two methods
 * that return a Cursor (getAvgDatas and getAvgSpecifiedDatas) leave closing it to the caller,
 * while their map- and list-building overloads read every row and close the cursor themselves.
 */
public class LWeightInfoDao {

	/**
	 * Single shared instance, created on the first getInstance call and never reset.
	 */
	private static LWeightInfoDao		lWeightInfoDao	= null;
	/**
	 * Result buffer of getAllLWeightInfos. That method clears and refills this same list and
	 * returns it, so a second call empties any list returned by the first. Callers that clear the
	 * returned list (getPendingSysWeight, deleteAll) empty this field as well.
	 */
	private List<LWeightInfo>			lWeightInfos	= new ArrayList<LWeightInfo>();
	/**
	 * Table name passed to DaoCenter's generic insert, query and update helpers and spliced into
	 * getWeightDateList; the other raw SQL names LWeightInfo directly, so changing this string
	 * alone does not move those queries.
	 */
	private String						tableName		= "LWeightInfo";
	/**
	 * Metric codes that callers pass as table_column or dataType; each specified-data method turns
	 * a code into a column name with its own switch. In getAvgSpecifiedDatas an unknown code
	 * filters on weight > 0, while getLatest10SpecifiedData maps only the muscle, bone, water, cal
	 * and BMI codes.
	 */
	public final static int				WEIGHT_DAO_WEIGHT	= 0;
	public final static int				WEIGHT_DAO_FAT		= 1;
	public final static int				WEIGHT_DAO_MUSCLE	= 2;
	public final static int				WEIGHT_DAO_WATER	= 3;
	public final static int				WEIGHT_DAO_BONE		= 4;
	public final static int				WEIGHT_DAO_CAL		= 5;
	public final static int				WEIGHT_DAO_BMI		= 16;

	/**
	 * Column names of LWeightInfo. The metric switches splice these into SQL text, so each must
	 * match the table schema exactly.
	 */
	public final static String			MUSCLE				= "muscle";
	public final static String			CAL					= "basalMeta";
	public final static String			WATER				= "bodyWater";
	public final static String			BONE				= "bone";
	public final static String			BMI					= "bmi";

	/**
	 * Lazily creates the shared instance; synchronized so two threads calling at once cannot both
	 * see null and build separate instances.
	 */
	public static synchronized LWeightInfoDao getInstance() {
		if (lWeightInfoDao == null) {
			lWeightInfoDao = new LWeightInfoDao();
		}
		return lWeightInfoDao;
	}

	/**
	 * Turns a value into a quoted SQL string literal for the where-clauses handed to queryOneData,
	 * which take plain condition text rather than bound arguments. sqlEscapeString wraps the text
	 * in single quotes and doubles inner quotes, so O'Neil becomes 'O''Neil'. String.valueOf turns
	 * a null argument into the four letters null, so a null id is compared with that text, not
	 * with SQL NULL.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Wraps a column name in double quotes and doubles any inner double quote, so the name is read
	 * as an identifier when spliced into SQL: bone gives "bone", and a"b gives "a""b". A null name
	 * becomes the identifier null.
	 */
	private static String quoteIdentifier(String name) {
		return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
	}

	/**
	 * Loads every row, deleted ones included, through getAllLWeightInfos and copies those with
	 * pendingSync equal to 1 into a new list. Clearing weights afterwards empties the shared
	 * lWeightInfos buffer. The returned list is separate, and it is empty rather than null when
	 * nothing is pending.
	 */
	public List<LWeightInfo> getPendingSysWeight() {
		List<LWeightInfo> weights = getAllLWeightInfos();
		List<LWeightInfo> resultWeights = new ArrayList<LWeightInfo>();
		if (weights != null && weights.size() > 0) {
			LWeightInfo weightInfo;
			for (int i = 0; i < weights.size(); i++) {
				weightInfo = weights.get(i);
				if (weightInfo.getPendingSync() == 1) {
					resultWeights.add(weightInfo);
				}
			}
			weights.clear();
			return resultWeights;
		}
		return resultWeights;
	}

	/**
	 * Looks the record up by weightId, replaces its comment and writes it back through update. The
	 * weightId must exist: a missing one makes the lookup return null, and the setComment call
	 * then throws NullPointerException. pendingSync and updateTime are left as they were.
	 */
	public synchronized void updateComment(String weightId, String newcomment) {
		LWeightInfo weiInfo = findLWeightInfoByWeightId(weightId);
		weiInfo.setComment(newcomment);
		update(weiInfo);
	}

	/**
	 * Inserts one record through DaoCenter's generic insert on tableName. A return of -1 from the
	 * helper counts as failure and any other value as success; a null record inserts nothing and
	 * returns false.
	 */
	public synchronized boolean add(LWeightInfo lWeightInfo) {
		boolean result = false;
		if (lWeightInfo != null) {
			long temp = DaoCenter.getInstance().getDao()
					.insert(tableName, lWeightInfo);
			if (temp != -1) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Asks the generic helper for every row of the table, deleted ones included, and copies them
	 * into the shared lWeightInfos list after clearing it; the helper's own list is cleared once
	 * copied. The returned object is the field itself, so callers must copy it before calling
	 * anything that refills it.
	 */
	public List<LWeightInfo> getAllLWeightInfos() {
		lWeightInfos.clear();
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryAllData(tableName, LWeightInfo.class);
		if (resultList != null && resultList.size() > 0) {
			Object object;
			for (int i = 0; i < resultList.size(); i++) {
				object = resultList.get(i);
				lWeightInfos.add((LWeightInfo) object);
			}
			resultList.clear();
		}
		return lWeightInfos;
	}

	// 针对家庭查询记录根据weightId
	public LWeightInfo findLWeightInfoByWeightId(String id) {
		// Builds a textual where-clause with the id quoted by sqlLiteral and returns the first
		// match, or null when none. Deleted rows are not filtered out here, unlike in
		// findLWeightInfoByUUID.
		String condition = "weightId=" + sqlLiteral(id);
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, LWeightInfo.class, condition);
		LWeightInfo result = null;
		if (resultList != null && resultList.size() > 0) {
			result = (LWeightInfo) resultList.get(0);
			resultList.clear();
		}
		return result;
	}

	public List<LWeightInfo> findPendingSysWeights(String familyId) {
		// Returns every matching row regardless of deleted. Rows soft-deleted through delete carry
		// pendingSync=1, so they are included too. The result is an empty list, never null, when
		// nothing matches.
		String condition = "familyId=" + sqlLiteral(familyId) + " and pendingSync=1";
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, LWeightInfo.class, condition);
		List<LWeightInfo> list = new ArrayList<LWeightInfo>();
		if (resultList != null && resultList.size() > 0) {
			list = new ArrayList<LWeightInfo>();
			LWeightInfo weightInfo;
			for (int i = 0; i < resultList.size(); i++) {
				weightInfo = (LWeightInfo) resultList.get(i);
				list.add(weightInfo);
			}
			resultList.clear();
			return list;
		}
		return list;
	}

	public List<LWeightInfo> findPendingSysWeightsMemberId(String memberId) {
		// Same as findPendingSysWeights but filtered on memberId: all of the member's rows with
		// pendingSync=1, including rows that delete marked deleted and pending.
		String condition = "memberId=" + sqlLiteral(memberId) + " and pendingSync=1";
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, LWeightInfo.class, condition);
		List<LWeightInfo> list = new ArrayList<LWeightInfo>();
		if (resultList != null && resultList.size() > 0) {
			list = new ArrayList<LWeightInfo>();
			LWeightInfo weightInfo;
			for (int i = 0; i < resultList.size(); i++) {
				weightInfo = (LWeightInfo) resultList.get(i);
				list.add(weightInfo);
			}
			resultList.clear();
			return list;
		}
		return list;

	}

	/**
	 * Returns the first of the member's live rows in the helper's order, or null when the member
	 * has none.
	 */
	public LWeightInfo findLWeightInfoBymemberId(String id) {
		String condition = "memberId=" + sqlLiteral(id) + " and deleted=0 ";
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, LWeightInfo.class, condition);
		LWeightInfo result = null;
		if (resultList != null && resultList.size() > 0) {
			LWeightInfo weightInfo = (LWeightInfo) resultList.get(0);
			if (weightInfo.getDeleted() == 0) {
				result = weightInfo;
			}
		}
		return result;
	}

	// 获取所有计记录
	public List<Object> findLWeightListInfoBymemberId(String id) {
		String condition = "memberId=" + sqlLiteral(id);
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, LWeightInfo.class, condition);
		return resultList;
	}

	public LWeightInfo findLWeightInfoByUUID(String uuid) {
		// The deleted=0 filter is applied in SQL and the getDeleted check repeats it on the
		// fetched object, so a deleted or missing weightId yields null.
		String condition = "weightId=" + sqlLiteral(uuid) + " and deleted=0 ";
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, LWeightInfo.class, condition);
		LWeightInfo result = null;
		if (resultList != null && resultList.size() > 0) {
			LWeightInfo weightInfo = (LWeightInfo) resultList.get(0);
			if (weightInfo.getDeleted() == 0) {
				result = weightInfo;
			}
			resultList.clear();
		}
		return result;
	}

	/**
	 * Soft delete. It marks the record deleted and pending sync, stamps updateTime with the
	 * current epoch milliseconds as a decimal string, and writes it with update. The row stays in
	 * the table and is returned by the pending-sync queries. The caller's object is changed in
	 * place; the result is update's success flag, or false for a null argument.
	 */
	public synchronized boolean delete(LWeightInfo lWeightInfo) {
		boolean result = false;
		if (lWeightInfo != null) {
			lWeightInfo.setDeleted(1);
			lWeightInfo.setPendingSync(1);
			lWeightInfo.setUpdateTime(String
					.valueOf(System.currentTimeMillis()));
			result = update(lWeightInfo);
		}
		return result;
	}

	/**
	 * Fetches the member's live rows and soft-deletes each one through delete, so each gets
	 * deleted=1, pendingSync=1 and a fresh updateTime. The return value is false on every path, so
	 * it reports nothing about how many rows changed.
	 */
	public synchronized boolean deleteByMemberId(String memberId) {
		boolean result = false;
		String condition = "memberId=" + sqlLiteral(memberId) + " and " + "deleted=0 ";
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, LWeightInfo.class, condition);
		if (resultList != null && resultList.size() > 0) {
			LWeightInfo weight;
			for (int i = 0; i < resultList.size(); i++) {
				weight = (LWeightInfo) resultList.get(i);
				delete(weight);
			}
			resultList.clear();
			return result;
		}
		return result;
	}

	/**
	 * Sets deleted=1 on every row, including rows already deleted, and writes each with update;
	 * unlike delete it leaves pendingSync and updateTime untouched. Clearing the list empties the
	 * shared lWeightInfos buffer. It returns true on every path, whatever each update returned.
	 */
	public synchronized boolean deleteAll() {
		List<LWeightInfo> weightInfos = getAllLWeightInfos();
		if (weightInfos != null && weightInfos.size() > 0) {
			LWeightInfo weight = null;
			for (int i = 0; i < weightInfos.size(); i++) {
				weight = weightInfos.get(i);
				weight.setDeleted(1);
				update(weight);
			}
			weightInfos.clear();
			return true;
		}
		return true;
	}

	/**
	 * Writes the whole object over the row whose weightId matches, through the generic
	 * updateOneData helper. One or more affected rows means success. A weightId with no row gives
	 * 0 and false, and nothing is inserted.
	 */
	public synchronized boolean update(LWeightInfo lWeightInfo) {
		boolean result = false;
		if (lWeightInfo != null) {
			long temp = DaoCenter.getInstance().getDao()
					.updateOneData(tableName, "weightId",
							lWeightInfo.getWeightId(), lWeightInfo);
			if (temp >= 1) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Picks a label for a chart point by counting the member's records in a window around
	 * datetime. With exactly one record it returns that record's createDate as 'yyyy-MM-dd HH:mm'.
	 * With several it returns datetime cut down to the window's period, and with none it returns
	 * datetime unchanged. dayOrMonth picks the window: 0 is the hour, 1 the day, 2 the month, 3
	 * the year and anything else the day. The cut positions 10, 7 and 4 fit a 'yyyy-MM-dd
	 * HH:mm:ss' layout.
	 */
	public String isOneData(String datetime, String memberId, int dayOrMonth) {
		String result = datetime;
		String tfStr = null;
		String preDate = datetime;
		String lastDate = datetime;
		try {
			switch (dayOrMonth) {
			// Hour window: both bounds come from the same datetime, which strftime truncates to
			// :00:00 and :59:59 of its hour, so 'yyyy-MM-dd HH:mm:ss' becomes 'yyyy-MM-dd
			// HH:00:00' through 'yyyy-MM-dd HH:59:59'.
			case 0://get hour weight
				tfStr = "%Y-%m-%d %H:00:00";
				String tfStr_last = "%Y-%m-%d %H:59:59";
				preDate = datetime;
				lastDate = datetime;
				// Only the strftime patterns are spliced in; memberId and both dates are bound.
				// There is no deleted filter, so soft-deleted records count toward the one-or-many
				// decision. strftime returns text, so BETWEEN compares strings, and only
				// createDate values stored in the same layout fall inside.
				String sql = "select weight,strftime('%Y-%m-%d %H:%M',createDate) from LWeightInfo where memberId=?"
						+ " and  createDate between strftime('"
						+ tfStr
						+ "', ?) and "
						+ " strftime('"
						+ tfStr_last
						+ "', ?) ";
				Cursor cur = DaoCenter.getInstance().getDao().getDB()
						.rawQuery(sql, new String[] { memberId, preDate, lastDate });
				if (cur != null && cur.getCount() > 0) {
					// Exactly one row: its createDate, trimmed to minutes by the query's second
					// column, becomes the label; the loop reads the first row and breaks.
					if (cur.getCount() == 1) {
						while (cur.moveToNext()) {
							result = cur.getString(1);
							break;
						}
					} else {
						try {
							// Several rows: the first ten characters of datetime, its 'yyyy-MM-dd'
							// part, become the label. A shorter datetime throws here and is
							// caught, which leaves result as datetime.
							result = datetime.substring(0, 10);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				cur.close();
				break;
			case 1:
				tfStr = "%Y-%m-%d 00:00:00";
				String tfStr_last1 = "%Y-%m-%d 23:59:59";
				preDate = datetime;
				lastDate = datetime;
				String sql1 = "select weight,strftime('%Y-%m-%d %H:%M',createDate) from LWeightInfo where memberId=?"
						+ " and  createDate between strftime('"
						+ tfStr
						+ "', ?) and "
						+ " strftime('"
						+ tfStr_last1
						+ "', ?) ";
				Cursor cur1 = DaoCenter.getInstance().getDao().getDB()
						.rawQuery(sql1, new String[] { memberId, preDate, lastDate });
				if (cur1 != null && cur1.getCount() > 0) {
					if (cur1.getCount() == 1) {
						while (cur1.moveToNext()) {
							result = cur1.getString(1);
							break;
						}
					} else {
						try {
							result = datetime.substring(0, 10);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				cur1.close();
				break;
			case 2:
				tfStr = "%Y-%m-%d 00:00:00";
				String tfStr_last2 = "%Y-%m-%d 23:59:59";
				// Month window: DateUtil supplies the first and last day of datetime's month, and
				// the strftime patterns widen them to 00:00:00 and 23:59:59, so the whole month is
				// covered. Several rows give the seven-character 'yyyy-MM' prefix.
				preDate = DateUtil.getFirstDayOfMonth(datetime);
				lastDate = DateUtil.getLastDayOfMonth(datetime);
				String sql2 = "select weight,strftime('%Y-%m-%d %H:%M',createDate) from LWeightInfo where memberId=?"
						+ " and  createDate between strftime('"
						+ tfStr
						+ "', ?) and "
						+ " strftime('"
						+ tfStr_last2
						+ "', ?) ";
				Cursor cur2 = DaoCenter.getInstance().getDao().getDB()
						.rawQuery(sql2, new String[] { memberId, preDate, lastDate });
				if (cur2 != null && cur2.getCount() > 0) {
					if (cur2.getCount() == 1) {
						while (cur2.moveToNext()) {
							result = cur2.getString(1);
							break;
						}
					} else {
						try {
							result = datetime.substring(0, 7);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				cur2.close();
				break;
			case 3:
				tfStr = "%Y-%m-%d 00:00:00";
				String tfStr_last3 = "%Y-%m-%d 23:59:59";
				// Year window taken from DateUtil's first and last day of the year. Several rows
				// give the four-character 'yyyy' prefix.
				preDate = DateUtil.getFirstDayOfYear(datetime);
				lastDate = DateUtil.getLastDayOfYear(datetime);
				String sql3 = "select weight,strftime('%Y-%m-%d %H:%M',createDate) from LWeightInfo where memberId=?"
						+ " and  createDate between strftime('"
						+ tfStr
						+ "', ?) and "
						+ " strftime('"
						+ tfStr_last3
						+ "', ?) ";
				Cursor cur3 = DaoCenter.getInstance().getDao().getDB()
						.rawQuery(sql3, new String[] { memberId, preDate, lastDate });
				if (cur3 != null && cur3.getCount() > 0) {
					if (cur3.getCount() == 1) {
						while (cur3.moveToNext()) {
							result = cur3.getString(1);
							break;
						}
					} else {
						try {
							result = datetime.substring(0, 4);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				cur3.close();
				break;
			default:
				// Any other dayOrMonth uses a single-day window like case 1, but several rows give
				// the four-character year prefix instead of the date.
				tfStr = "%Y-%m-%d 00:00:00";
				String tfStr_lastd = "%Y-%m-%d 23:59:59";
				preDate = datetime;
				lastDate = datetime;
				String sqld = "select weight,strftime('%Y-%m-%d %H:%M',createDate) from LWeightInfo where memberId=?"
						+ " and  createDate between strftime('"
						+ tfStr
						+ "', ?) and "
						+ " strftime('"
						+ tfStr_lastd
						+ "', ?) ";
				Cursor curd = DaoCenter.getInstance().getDao().getDB()
						.rawQuery(sqld, new String[] { memberId, preDate, lastDate });
				if (curd != null && curd.getCount() > 0) {
					if (curd.getCount() == 1) {
						while (curd.moveToNext()) {
							result = curd.getString(1);
							break;
						}
					} else {
						try {
							result = datetime.substring(0, 4);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				curd.close();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = datetime;
		}
		return result;
	}

	/**
	 * Grouping period for the average queries: each value selects one strftime pattern for GROUP
	 * BY and another for the returned cDate. Hour2 has no case of its own in the switches shown
	 * and falls to their default branch, which groups by day.
	 */
	public enum AvgType {
		All_Month, Year, Month, Day, Hour, Hour2
	}

	/**
	 * Returns an open cursor of per-period averages over one member's live records, oldest period
	 * first; the caller must close it. Columns are 0 avgWeight, 1 avgWeight_pound, 2 avgPbf, 3
	 * cDate and 4 avgBmi. isWeight false keeps only rows with pbf > 0, so the weight and BMI
	 * averages are then taken over those body-fat rows alone.
	 */
	public Cursor getAvgDatas(AvgType type, String memberId, boolean isWeight) {
		String tfStr = null;
		String tfstr_display = null;
		// tfStr sets the grouping key and tfstr_display the cDate text. Month and All_Month force
		// the day to 01 and Year forces the date part to -06-01, so each period plots at a fixed
		// point. The time part still comes from one record in the group, because SQLite takes bare
		// columns of an aggregate query from one of the group's rows.
		switch (type) {
		case All_Month:
			tfStr = "%Y-%m";
			tfstr_display = "%Y-%m-01 %H:%M:%S";
			break;
		case Year:
			tfStr = "%Y";
			tfstr_display = "%Y-06-01 %H:%M:%S";
			break;
		case Month:
			tfStr = "%Y-%m";
			tfstr_display = "%Y-%m-01 %H:%M:%S";
			break;
		case Hour:
			tfStr = "%Y-%m-%d %H";
			tfstr_display = "%Y-%m-%d %H:%M:%S";
			break;
		case Day:
			tfStr = "%Y-%m-%d";
			tfstr_display = "%Y-%m-%d %H:%M:%S";
			break;
		default:
			tfStr = "%Y-%m-%d";
			tfstr_display = "%Y-%m-%d %H:%M:%S";
			break;
		}
		// The bind order must follow the placeholders: first the display pattern for the
		// select-list strftime, then memberId, then the grouping pattern. cDate sorts as text, and
		// for these zero-padded layouts text order is also time order.
		String sql = "select avg(weight) as avgWeight, avg(weight_pound) as avgWeight_pound, avg(pbf) as avgPbf, strftime(?, createDate) as cDate, avg(bmi) as avgBmi from LWeightInfo where memberId=? and deleted=0 group by strftime(?, createDate) order by cDate asc";
		if (!isWeight) {
			sql = "select avg(weight) as avgWeight, avg(weight_pound) as avgWeight_pound, avg(pbf) as avgPbf, strftime(?, createDate) as cDate, avg(bmi) as avgBmi from LWeightInfo where memberId=? and deleted=0 and pbf > 0 group by strftime(?, createDate) order by cDate asc";
		}
		Cursor cur = DaoCenter
				.getInstance()
				.getDao()
				.getDB()
				.rawQuery(sql,
						new String[] { tfstr_display, memberId, tfStr });
		return cur;
	}

	/**
	 * Builds chart input from getAvgDatas: a TimeSeries named seriesTitle whose x is cDate parsed
	 * as 'yyyy-MM-dd HH:mm:ss'. Its y is the average in kilograms or pounds (isKg), or the average
	 * body fat when isWeight is false. Alongside it, datas maps each point's epoch milliseconds,
	 * as a double, to its weight, bfp and bmi averages. Both go into the returned map under series
	 * and datas; after an exception the map holds what was added before it.
	 */
	public HashMap<String, Object> getAvgDatas(String seriesTitle,
			AvgType startHour, String memberId, boolean isKg, boolean isWeight) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		HashMap<Double, HashMap<String, Double>> datas = new HashMap<Double, HashMap<String, Double>>();
		TimeSeries series = new TimeSeries(seriesTitle);
		HashMap<String, Double> datas_sub;
		Date date;
		SimpleDateFormat sdf;

		Cursor cur = this.getAvgDatas(startHour, memberId, isWeight);
		if (cur != null) {
			try {
				if (cur.getCount() >= 0) {
					sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					while (cur.moveToNext()) {
						// Every tfstr_display pattern yields the full 'yyyy-MM-dd HH:mm:ss'
						// layout, which is why a single parser fits all AvgType values.
						date = sdf.parse(cur.getString(3));
						if (isWeight) {
							if (isKg) {
								series.add(date, cur.getDouble(0));
							} else {
								series.add(date, cur.getDouble(1));
							}
						} else {
							// Periods whose body-fat average is not positive are left out of the
							// series but still get an entry in datas.
							if (cur.getDouble(2) > 0) {
								series.add(date, cur.getDouble(2));
							}
						}
						datas_sub = new HashMap<String, Double>();
						// datas stores weight in the unit chosen by isKg, whichever series is
						// plotted.
						if (isKg) {
							datas_sub.put("weight", cur.getDouble(0));
						} else {
							datas_sub.put("weight", cur.getDouble(1));
						}
						datas_sub.put("bfp", cur.getDouble(2));
						datas_sub.put("bmi", cur.getDouble(4));
						// Keys are the point's time in epoch milliseconds cast to double, so a
						// caller can look up a plotted x value directly. Two periods with
						// identical cDate text would share one key, and the later one would
						// replace the earlier.
						datas.put((double) date.getTime(), datas_sub);
					}
					cur.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		map.put("series", series);
		map.put("datas", datas);
		return map;
	}
	/**
	 * 获取年，月，星期的指定数据，根据数据类型为0 1 2 3 4 5 的数据，查询该数据的平均值
	 * @param memberId
	 * @param dateType
	 * @param table_column
	 * @return
	 */
	public Cursor getAvgSpecifiedDatas(String memberId, AvgType dateType,
			int table_column) {
		// Maps the period to the same grouping and display patterns as getAvgDatas; the two
		// switches must be changed together to stay in step.
		String tfStr = null;
		String tfstr_display = null;
		switch (dateType) {
		case All_Month:
			tfStr = "%Y-%m";
			tfstr_display = "%Y-%m-01 %H:%M:%S";
			break;
		case Year:
			tfStr = "%Y";
			tfstr_display = "%Y-06-01 %H:%M:%S";
			break;
		case Month:
			tfStr = "%Y-%m";
			tfstr_display = "%Y-%m-01 %H:%M:%S";
			break;
		case Hour:
			tfStr = "%Y-%m-%d %H";
			tfstr_display = "%Y-%m-%d %H:%M:%S";
			break;
		case Day:
			tfStr = "%Y-%m-%d";
			tfstr_display = "%Y-%m-%d %H:%M:%S";
			break;
		default:
			tfStr = "%Y-%m-%d";
			tfstr_display = "%Y-%m-%d %H:%M:%S";
			break;
		}

		// Chooses the column that must be positive for a row to count. column is always one of the
		// fixed names in this switch, never caller text, before it is spliced into the SQL;
		// unknown codes fall back to weight.
		String column = null;
		switch (table_column) {
		case WEIGHT_DAO_FAT:
			column = "pbf";
			break;
		case WEIGHT_DAO_MUSCLE:
			column = MUSCLE;
			break;
		case WEIGHT_DAO_WATER:
			column = WATER;
			break;
		case WEIGHT_DAO_BONE:
			column = BONE;
			break;
		case WEIGHT_DAO_CAL:
			column = CAL;
			break;
		case WEIGHT_DAO_BMI:
			column = BMI;
			break;
		case WEIGHT_DAO_WEIGHT:
			column = "weight";
			break;
		default:
			column = "weight";
			break;
		}
		// Columns are 0 avgWeight, 1 avgWeight_pound, 2 avgPbf, 3 cDate, 4 avgBmi, 5 avgMuscle, 6
		// avgWater, 7 avgBone and 8 avgCal. Every average is taken over the rows that passed the
		// chosen column's > 0 filter, so with the muscle code the weight average covers only
		// records that have muscle data. The caller owns the returned cursor and must close it.
		String sql = "SELECT AVG(weight) AS avgWeight, AVG(weight_pound) AS avgWeight_pound, AVG(pbf) AS avgPbf, strftime(?, createDate) AS cDate, AVG(bmi) AS avgBmi, AVG(muscle) AS avgMuscle, AVG(bodyWater) AS avgWater, AVG(bone) AS avgBone , AVG(basalMeta) AS avgCal FROM LWeightInfo WHERE memberId = ? AND deleted = 0 AND "
				+ column
				+ " > 0 GROUP BY strftime(?, createDate) ORDER BY cDate ASC";
		Cursor cur = DaoCenter
				.getInstance()
				.getDao()
				.getDB()
				.rawQuery(sql,
						new String[] { tfstr_display, memberId, tfStr });
		return cur;
	}

	/**
	 * Same shape as the getAvgDatas map overload, but the series plots the metric chosen by
	 * table_column. Each metric other than weight is plotted only for periods where its average is
	 * positive, and weight uses kilograms or pounds by isKg. datas gets one entry per period with
	 * the weight, bfp, bmi, muscle, water and bone averages. avgCal is plotted for the cal code
	 * but is not stored in datas.
	 */
	public HashMap<String, Object> getAvgSpecifiedDatas(String seriesTitle,
			AvgType dateType, String memberId, boolean isKg, int table_column) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		HashMap<Double, HashMap<String, Double>> datas = new HashMap<Double, HashMap<String, Double>>();
		TimeSeries series = new TimeSeries(seriesTitle);
		HashMap<String, Double> datas_sub;
		Date date;
		SimpleDateFormat sdf;

		Cursor cur = this.getAvgSpecifiedDatas(memberId, dateType, table_column);
		if (cur != null) {
			try {
				if (cur.getCount() >= 0) {
					sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					while (cur.moveToNext()) {
						date = sdf.parse(cur.getString(3));
						switch (table_column) {
						case WEIGHT_DAO_WEIGHT:
							if (isKg) {
								series.add(date, cur.getDouble(0));
							} else {
								series.add(date, cur.getDouble(1));
							}
							break;
						case WEIGHT_DAO_FAT:
							if (cur.getDouble(2) > 0) {
								series.add(date, cur.getDouble(2));
							}
							break;
						case WEIGHT_DAO_MUSCLE:
							// The extra averages are read by alias through getColumnIndex rather
							// than by position, so the select list can be reordered without
							// breaking these lookups as long as the aliases stay.
							if (cur.getDouble(cur.getColumnIndex("avgMuscle")) > 0) {
								series.add(date,
										cur.getDouble(cur
												.getColumnIndex("avgMuscle")));
							}
							break;
						case WEIGHT_DAO_BONE:
							if (cur.getDouble(cur.getColumnIndex("avgBone")) > 0) {
								series.add(date,
										cur.getDouble(cur.getColumnIndex("avgBone")));
							}
							break;
						case WEIGHT_DAO_CAL:
							if (cur.getDouble(cur.getColumnIndex("avgCal")) > 0) {
								series.add(date,
										cur.getDouble(cur.getColumnIndex("avgCal")));
							}
							break;
						case WEIGHT_DAO_WATER:
							if (cur.getDouble(cur.getColumnIndex("avgWater")) > 0) {
								series.add(date,
										cur.getDouble(cur
												.getColumnIndex("avgWater")));
							}
							break;
						case WEIGHT_DAO_BMI:
							if (cur.getDouble(cur.getColumnIndex("avgBmi")) > 0) {
								series.add(date,
										cur.getDouble(cur
												.getColumnIndex("avgBmi")));
							}
							break;
						default:
							break;
						}
						datas_sub = new HashMap<String, Double>();
						if (isKg) {
							datas_sub.put("weight", cur.getDouble(0));
						} else {
							datas_sub.put("weight", cur.getDouble(1));
						}
						datas_sub.put("bfp", cur.getDouble(2));
						datas_sub.put("bmi", cur.getDouble(4));
						datas_sub.put("muscle",
								cur.getDouble(cur.getColumnIndex("avgMuscle")));
						datas_sub.put("water",
								cur.getDouble(cur.getColumnIndex("avgWater")));
						datas_sub.put("bone",
								cur.getDouble(cur.getColumnIndex("avgBone")));
						datas.put((double) date.getTime(), datas_sub);
					}
					cur.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		map.put("series", series);
		map.put("datas", datas);
		return map;
	}

	/**
	 * Like the previous overload, but it returns the per-period averages as LWeightInfo objects in
	 * a list, in cursor order, with createDate set to the cDate text. The BMI code has no case in
	 * this switch, so for BMI the list is filled but the series stays empty. The FAT case tests
	 * position 2 and plots avgPbf, which is the same column.
	 */
	public HashMap<String, Object> getAvgSpecifiedDatas2(String seriesTitle,
			AvgType dateType, String memberId, boolean isKg, int table_column) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		List<LWeightInfo> datas = new ArrayList<LWeightInfo>();
		TimeSeries series = new TimeSeries(seriesTitle);
		LWeightInfo datas_sub;
		Date date;
		SimpleDateFormat sdf;

		Cursor cur = this.getAvgSpecifiedDatas(memberId, dateType, table_column);
		if (cur != null) {
			try {
				if (cur.getCount() >= 0) {
					sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					while (cur.moveToNext()) {
						date = sdf.parse(cur.getString(3));
						switch (table_column) {
						case WEIGHT_DAO_WEIGHT:
							if (isKg) {
								series.add(date, cur.getDouble(0));
							} else {
								series.add(date, cur.getDouble(1));
							}
							break;
						case WEIGHT_DAO_FAT:
							if (cur.getDouble(2) > 0) {
								series.add(
										date,
										cur.getDouble(cur
												.getColumnIndex("avgPbf")));
							}
							break;
						case WEIGHT_DAO_MUSCLE:
							if (cur.getDouble(cur.getColumnIndex("avgMuscle")) > 0) {
								series.add(date,
										cur.getDouble(cur
												.getColumnIndex("avgMuscle")));
							}
							break;
						case WEIGHT_DAO_BONE:
							if (cur.getDouble(cur.getColumnIndex("avgBone")) > 0) {
								series.add(date,
										cur.getDouble(cur.getColumnIndex("avgBone")));
							}
							break;
						case WEIGHT_DAO_CAL:
							if (cur.getDouble(cur.getColumnIndex("avgCal")) > 0) {
								series.add(date,
										cur.getDouble(cur.getColumnIndex("avgCal")));
							}
							break;
						case WEIGHT_DAO_WATER:
							if (cur.getDouble(cur.getColumnIndex("avgWater")) > 0) {
								series.add(date,
										cur.getDouble(cur
												.getColumnIndex("avgWater")));
							}
							break;
						default:
							break;
						}
						// Each LWeightInfo here holds the averages of one period rather than a
						// stored record. Fields with no average, such as weightId, memberId or
						// basalMeta, keep whatever the LWeightInfo constructor gives them.
						datas_sub = new LWeightInfo();
						datas_sub.setWeight(cur.getDouble(cur
								.getColumnIndex("avgWeight")));
						datas_sub.setWeight_pound(cur.getDouble(cur
								.getColumnIndex("avgWeight_pound")));
						datas_sub.setBmi(cur.getDouble(cur
								.getColumnIndex("avgBmi")));
						datas_sub.setPbf(cur.getDouble(cur
								.getColumnIndex("avgPbf")));
						datas_sub.setMuscle(cur.getDouble(cur
								.getColumnIndex("avgMuscle")));
						datas_sub.setBodyWater(cur.getDouble(cur
								.getColumnIndex("avgWater")));
						datas_sub.setBone(cur.getDouble(cur
								.getColumnIndex("avgBone")));
						datas_sub.setCreateDate(cur.getString(3));
						datas.add(datas_sub);
					}
					cur.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		map.put("series", series);
		map.put("datas", datas);
		return map;
	}

	/**
	 * Returns one WeightChartData per period carrying every average, the period's cDate text and
	 * its epoch-millisecond timestamp, tagged with the requested dataType and AvgType. No series
	 * is built. After a failure the list holds the items added before the exception, possibly
	 * none.
	 */
	public List<ChartDataCarrier> getAvgSpecifiedDatas3(AvgType startHour,
			int dataType, String memberId) {
		List<ChartDataCarrier> datas = new ArrayList<ChartDataCarrier>();
		Date date;
		SimpleDateFormat sdf;
		Cursor cur = this.getAvgSpecifiedDatas(memberId, startHour, dataType);
		try {
			if (cur != null && cur.getCount() >= 0) {
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				while (cur.moveToNext()) {
					date = sdf.parse(cur.getString(3));
					WeightChartData wcd = new WeightChartData();
					wcd.setDataType(dataType);
					wcd.setWeight(cur.getDouble(cur
							.getColumnIndex("avgWeight")));
					wcd.setWeight_pound(cur.getDouble(cur
							.getColumnIndex("avgWeight_pound")));
					wcd.setBmi(cur.getDouble(cur.getColumnIndex("avgBmi")));
					wcd.setPbf(cur.getDouble(cur.getColumnIndex("avgPbf")));
					wcd.setMuscle(cur.getDouble(cur
							.getColumnIndex("avgMuscle")));
					wcd.setBodyWater(cur.getDouble(cur
							.getColumnIndex("avgWater")));
					wcd.setBone(cur.getDouble(cur.getColumnIndex("avgBone")));
					wcd.setBasalMeta(cur.getDouble(cur.getColumnIndex("avgCal")));
					wcd.setCreateDate(cur.getString(3));
					wcd.setTimeStamp(date.getTime());
					wcd.setAvgType(startHour);
					datas.add(wcd);
				}
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}

	/**
	 * Variant of the getAvgDatas map overload that takes the unit as text. 'kg' plots avgWeight,
	 * 'lb' plots avgWeight_pound and 'st' plots the pound average divided by 14; any other text
	 * adds no weight points. A null weight_type throws on equals inside the try, which leaves
	 * series and datas as far as they were filled.
	 */
	public HashMap<String, Object> getAvgDatas2(String seriesTitle,
			AvgType startHour, String memberId, String weight_type,
			boolean isWeightData) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		HashMap<Double, HashMap<String, Double>> datas = new HashMap<Double, HashMap<String, Double>>();
		TimeSeries series = new TimeSeries(seriesTitle);
		HashMap<String, Double> datas_sub;
		Date date;
		SimpleDateFormat sdf;

		Cursor cur = this.getAvgDatas(startHour, memberId, isWeightData);
		if (cur != null) {
			try {
				if (cur.getCount() >= 0) {
					sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					while (cur.moveToNext()) {
						date = sdf.parse(cur.getString(3));
						if (isWeightData) {
							if (weight_type.equals("kg")) {
								series.add(date, cur.getDouble(0));
							} else if (weight_type.equals("lb")) {
								series.add(date, cur.getDouble(1));
							} else if (weight_type.equals("st")) {
								// Stones are derived from pounds at 14 lb per stone: an average of
								// 154 lb plots as 11 st.
								series.add(date, cur.getDouble(1) / 14);
							}
						} else {
							if (cur.getDouble(2) > 0) {
								series.add(date, cur.getDouble(2));
							}
						}
						datas_sub = new HashMap<String, Double>();
						// Only 'kg' stores kilograms in datas; 'lb', 'st' and any other text store
						// the pound average, so stone values are not kept here.
						if (weight_type.equals("kg")) {
							datas_sub.put("weight", cur.getDouble(0));
						} else {
							datas_sub.put("weight", cur.getDouble(1));

						}
						datas_sub.put("bfp", cur.getDouble(2));
						datas_sub.put("bmi", cur.getDouble(4));
						datas.put((double) date.getTime(), datas_sub);

					}
					cur.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		map.put("series", series);
		map.put("datas", datas);
		return map;
	}

	/**
	 * Average weight, in kilograms or pounds by isKg, of the member's live records in a window
	 * around date; 0 comes back when the query throws. With Year the window is the whole month
	 * containing date, so a year chart gets monthly values. Every other AvgType uses the single
	 * day. The date string from DateUtil.formatDateType is widened by strftime to 00:00:00 and
	 * 23:59:59.
	 */
	public double getWeight(String memberId, Date date, AvgType startHour,
			boolean isKg) {
		double result = 0;
		String datetime = DateUtil.formatDateType(date);

		String preDate = null;
		String lastDate = null;
		switch (startHour) {
		case Year:
			preDate = DateUtil.getFirstDayOfMonth(datetime);
			lastDate = DateUtil.getLastDayOfMonth(datetime);
			break;
		case Month:
			preDate = datetime;
			lastDate = datetime;
			break;
		case Day:
			preDate = datetime;
			lastDate = datetime;
			break;
		default:
			preDate = datetime;
			lastDate = datetime;
			break;
		}
		// The averaged column is one of two fixed literals, never input, before it is spliced into
		// the SQL.
		String column = "weight";
		if (!isKg) {
			column = "weight_pound";
		}
		try {
			String sql = "select avg(" + column + ") from LWeightInfo "
					+ "where  deleted=0  and memberId=?"
					+ " and createDate between strftime('%Y-%m-%d 00:00:00', ?)"
					+ "  and strftime('%Y-%m-%d 23:59:59', ?) ";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, new String[] { memberId, preDate, lastDate });
			// An aggregate without GROUP BY yields exactly one row, so only the first row is read.
			if (cur != null && cur.getCount() > 0) {
				while (cur.moveToNext()) {
					result = cur.getDouble(0);
					break;
				}
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Monthly or yearly average weight. all_month picks the month containing date and false picks
	 * the year, both from DateUtil's first and last day and widened to whole days by strftime.
	 * Returns 0 when the query throws.
	 */
	public double getWeight4All(String memberId, Date date,
			AvgType analsyseType, boolean isKg, boolean all_month) {
		double result = 0;

		String datetime = DateUtil.formatDateType(date);

		String preDate = null;
		String lastDate = null;
		if (all_month) {
			preDate = DateUtil.getFirstDayOfMonth(datetime);
			lastDate = DateUtil.getLastDayOfMonth(datetime);
		} else {
			preDate = DateUtil.getFirstDayOfYear(datetime);
			lastDate = DateUtil.getLastDayOfYear(datetime);
		}
		String column = "weight";
		if (!isKg) {
			column = "weight_pound";
		}
		try {
			String sql = "select avg(" + column + ") from LWeightInfo "
					+ "where  deleted=0  and memberId=?"
					+ " and createDate between strftime('%Y-%m-%d 00:00:00', ?)"
					+ "  and strftime('%Y-%m-%d 23:59:59', ?) ";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, new String[] { memberId, preDate, lastDate });
			if (cur != null && cur.getCount() > 0) {
				while (cur.moveToNext()) {
					result = cur.getDouble(0);
					break;
				}
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Average weight within the clock hour containing date. date is formatted as 'yyyy-MM-dd
	 * HH:mm:ss' and bound as both bounds, and strftime turns them into HH:00:00 and HH:59:59. A
	 * date at HH:37:12 therefore covers HH:00:00 through HH:59:59 of that hour.
	 */
	public double getWeight4AllHour(String memberId, Date date,
			AvgType analyseType, boolean isKg, boolean all_month) {
		double result = 0;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String dateString = simpleDateFormat.format(date);
		String column = "weight";
		if (!isKg) {
			column = "weight_pound";
		}
		try {
			String sql = "select avg(" + column + ") from LWeightInfo "
					+ "where  deleted=0  and memberId=?"
					+ " and createDate between strftime('%Y-%m-%d %H:00:00', ?)"
					+ "  and strftime('%Y-%m-%d %H:59:59', ?) ";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, new String[] { memberId, dateString, dateString });
			if (cur != null && cur.getCount() > 0) {
				while (cur.moveToNext()) {
					result = cur.getDouble(0);
					break;
				}
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * 根据指定的统计类型和标准日，获取特定的平均值
	 * 
	 * @param memberId
	 * @param date
	 * @param startHour
	 * @param column
	 * @return
	 */
	public double getSpecifiedData(String memberId, Date date,
			AvgType startHour, String column) {
		double result = 0;
		String datetime = DateUtil.formatDateType(date);
		String preDate = null;
		String lastDate = null;
		// Year means the whole month containing date; every other AvgType, Day included, means
		// that single day.
		switch (startHour) {
		case Year:
			preDate = DateUtil.getFirstDayOfMonth(datetime);
			lastDate = DateUtil.getLastDayOfMonth(datetime);
			break;
		case Month:
			preDate = datetime;
			lastDate = datetime;
			break;
		default:
			preDate = datetime;
			lastDate = datetime;
			break;
		}
		try {
			// column comes from the caller, so quoteIdentifier wraps it before it is spliced in
			// twice. It appears once as the averaged column and once in the > 0 filter that drops
			// records without that measurement.
			String quotedColumn = quoteIdentifier(column);
			String sql = "SELECT AVG(" + quotedColumn + ") FROM LWeightInfo "
					+ "WHERE " + quotedColumn + " > 0 "
					+ "AND deleted = 0 AND memberId = ? "
					+ "AND createDate BETWEEN "
					+ "strftime('%Y-%m-%d 00:00:00', ?) "
					+ "AND strftime('%Y-%m-%d 23:59:59', ?) ";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, new String[] { memberId, preDate, lastDate });
			if (cur != null && cur.getCount() > 0) {
				while (cur.moveToNext()) {
					result = cur.getDouble(0);
					break;
				}
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Average body-fat percentage of the member's live records in the window. Rows with pbf 0 or
	 * below are excluded, so records without body-fat data do not lower the average. Year selects
	 * the month containing date, and other values select the single day.
	 */
	public double getBpf(String memberId, Date date, AvgType startHour) {
		double result = 0;
		String datetime = DateUtil.formatDateType(date);
		String preDate = null;
		String lastDate = null;
		switch (startHour) {
		case Year:
			preDate = DateUtil.getFirstDayOfMonth(datetime);
			lastDate = DateUtil.getLastDayOfMonth(datetime);
			break;
		case Month:
			preDate = datetime;
			lastDate = datetime;
			break;
		case Day:
			preDate = datetime;
			lastDate = datetime;
			break;
		default:
			preDate = datetime;
			lastDate = datetime;
			break;
		}

		try {
			String sql = "select avg(pbf) from LWeightInfo "
					+ "where pbf > 0 and deleted = 0 and memberId = ?"
					+ " and createDate between "
					+ "strftime('%Y-%m-%d 00:00:00', ?) "
					+ "and strftime('%Y-%m-%d 23:59:59', ?) ";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, new String[] { memberId, preDate, lastDate });
			if (cur != null && cur.getCount() > 0) {
				while (cur.moveToNext()) {
					result = cur.getDouble(0);
					break;
				}
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Body-fat average with the same pbf > 0 filter, over the month containing date when all_month
	 * is true and over its whole year otherwise.
	 */
	public double getBpf4All(String memberId, Date date, AvgType startHour,
			boolean all_month) {
		double result = 0;
		String datetime = DateUtil.formatDateType(date);

		String preDate = null;
		String lastDate = null;
		if (all_month) {
			preDate = DateUtil.getFirstDayOfMonth(datetime);
			lastDate = DateUtil.getLastDayOfMonth(datetime);
		} else {
			preDate = DateUtil.getFirstDayOfYear(datetime);
			lastDate = DateUtil.getLastDayOfYear(datetime);
		}

		try {
			String sql = "select avg(pbf) from LWeightInfo "
					+ "where pbf>0 and deleted=0  and memberId=?"
					+ " and createDate between strftime('%Y-%m-%d 00:00:00', ?)"
					+ "  and strftime('%Y-%m-%d 23:59:59', ?) ";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, new String[] { memberId, preDate, lastDate });
			if (cur != null && cur.getCount() > 0) {
				while (cur.moveToNext()) {
					result = cur.getDouble(0);
					break;
				}
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * Body-fat average, again only pbf > 0, within the clock hour containing date, formatted to
	 * 'yyyy-MM-dd HH:mm:ss' and widened by strftime to HH:00:00 through HH:59:59.
	 */
	public double getBpf4AllHour(String memberId, Date date,
			AvgType analyseType, boolean all_month) {
		double result = 0;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String dateString = simpleDateFormat.format(date);
		try {
			String sql = "select avg(pbf) from LWeightInfo "
					+ "where pbf>0 and deleted=0  and memberId=?"
					+ " and createDate between strftime('%Y-%m-%d %H:00:00', ?)"
					+ "  and strftime('%Y-%m-%d %H:59:59', ?) ";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, new String[] { memberId, dateString, dateString });
			if (cur != null && cur.getCount() > 0) {
				while (cur.moveToNext()) {
					result = cur.getDouble(0);
					break;
				}
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Average BMI over the window. Unlike getBpf there is no > 0 filter, so records stored with
	 * bmi 0 are counted in the average.
	 */
	public double getBmi(String memberId, Date date, AvgType startHour) {
		double result = 0;
		String datetime = DateUtil.formatDateType(date);

		String preDate = null;
		String lastDate = null;
		switch (startHour) {
		case Year:
			preDate = DateUtil.getFirstDayOfMonth(datetime);
			lastDate = DateUtil.getLastDayOfMonth(datetime);
			break;
		case Month:
			preDate = datetime;
			lastDate = datetime;
			break;
		case Day:
			preDate = datetime;
			lastDate = datetime;
			break;
		default:
			preDate = datetime;
			lastDate = datetime;
			break;
		}
		try {

			String sql = "select avg(bmi) from LWeightInfo "
					+ "where deleted=0  and memberId=?"
					+ " and createDate between strftime('%Y-%m-%d 00:00:00', ?)"
					+ "  and strftime('%Y-%m-%d 23:59:59', ?) ";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, new String[] { memberId, preDate, lastDate });
			if (cur != null && cur.getCount() > 0) {
				while (cur.moveToNext()) {
					result = cur.getDouble(0);
					break;
				}
			}
			cur.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * Average BMI over the month containing date (all_month true) or its year, built from
	 * DateUtil's bounds; zero BMI values are included.
	 */
	public double getBmi4All(String memberId, Date date, AvgType startHour,
			boolean all_month) {
		double result = 0;
		String datetime = DateUtil.formatDateType(date);

		String preDate = null;
		String lastDate = null;
		if (all_month) {
			preDate = DateUtil.getFirstDayOfMonth(datetime);
			lastDate = DateUtil.getLastDayOfMonth(datetime);
		} else {
			preDate = DateUtil.getFirstDayOfYear(datetime);
			lastDate = DateUtil.getLastDayOfYear(datetime);
		}
		try {

			String sql = "select avg(bmi) from LWeightInfo "
					+ "where deleted=0  and memberId=?"
					+ " and createDate between strftime('%Y-%m-%d 00:00:00', ?)"
					+ "  and strftime('%Y-%m-%d 23:59:59', ?) ";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, new String[] { memberId, preDate, lastDate });
			if (cur != null && cur.getCount() > 0) {
				while (cur.moveToNext()) {
					result = cur.getDouble(0);
					break;
				}
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * Average BMI within the clock hour containing date, using the same hour widening as
	 * getWeight4AllHour.
	 */
	public double getBmi4AllHour(String memberId, Date date,
			AvgType analsyseType, boolean all_month) {
		double result = 0;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String dateString = simpleDateFormat.format(date);

		try {

			String sql = "select avg(bmi) from LWeightInfo "
					+ "where deleted=0  and memberId=?"
					+ " and createDate between strftime('%Y-%m-%d %H:00:00', ?)"
					+ "  and strftime('%Y-%m-%d %H:59:59', ?) ";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, new String[] { memberId, dateString, dateString });
			if (cur != null && cur.getCount() > 0) {
				while (cur.moveToNext()) {
					result = cur.getDouble(0);
					break;
				}
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	public List<String> getLWeightInfosByDate() {
		List<String> list = new ArrayList<String>();
		String sql = "select strftime('%Y-%m-%d', createDate) as createDate from LWeightInfo where deleted=0 group by strftime('%Y-%m-%d', createDate) ";

		Cursor cursor = DaoCenter.getInstance().getDao().getDB()
				.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			String tempDate;
			while (cursor.moveToNext()) {
				tempDate = cursor.getString(0);
				list.add(tempDate);
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * Builds the member's weight history for display, newest first. Before the first record of
	 * each calendar day it inserts a header LUnionInfo with isDate true and that day's
	 * 'yyyy-MM-dd'. It appends one map to booleanList for every list entry, so position i of
	 * booleanList always matches position i of list. isWeight false keeps only records with pbf >
	 * 0.
	 */
	public List<LUnionInfo> getWeightInfosByMemberBySql(String memberId,
			List<Map<String, Object>> booleanList, boolean isWeight) {
		List<LUnionInfo> list = new ArrayList<LUnionInfo>();
		try {
			String adSql = "";
			if (isWeight) {
				adSql = "";
			} else {
				adSql = " and pbf > 0 ";
			}
			// Positions read below: 0 weight, 1 weight_pound, 2 createDate, 3 comment, 4 weightId,
			// 5 bmi, 6 deleted, 7 deviceId, 8 deviceSn, 9 familyId, 10 memberId, 11 pbf, 12
			// pendingSync, 13-14 resistances, 15 unit, 16 updateTime, 17 userNo, 18 the constant
			// type 1, 19 cDate. muscle, bodyWater, basalMeta and bone follow and are read by name.
			String sql = "select weight,weight_pound,createDate,comment,weightId,bmi,  deleted,deviceId,deviceSn,familyId,memberId,pbf,pendingSync,resistance_1,resistance_2,  unit,updateTime,userNo, 1 as type , strftime('%Y-%m-%d', createDate) as cDate"
					+ " , muscle , bodyWater , basalMeta,bone "
					+ " from LWeightInfo where memberId=?"
					+ " and deleted=0 " + adSql + " order by createDate desc ";
			Cursor cursor = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, new String[] { memberId });
			if (cursor != null && cursor.getCount() > 0) {
				LUnionInfo item = null;
				LWeightInfo lWeightInfo = null;
				String lastDate = "";
				while (cursor.moveToNext()) {
					item = new LUnionInfo();
					// count is the total number of records returned by the query, not the number
					// of list entries; headers get the same value.
					item.setCount(cursor.getCount());
					// A record whose day matches the previous record's day joins that group with
					// an empty recordDate; otherwise it starts a new day. Example: two records on
					// one day, then one on the day before, give header, record, record, header,
					// record, along with five booleanList maps.
					if (lastDate.length() != 0
							&& lastDate.equalsIgnoreCase(cursor.getString(19))) {
						item.setIsDate(false);
						item.setRecordDate("");
					} else {
						lastDate = cursor.getString(19);
						LUnionInfo lu = new LUnionInfo();
						lu.setIsDate(true);
						lu.setRecordDate(cursor.getString(19));
						lu.setCount(cursor.getCount());
						list.add(lu);
						Map<String, Object> map = new HashMap<String, Object>();
						// Every map starts with boolean and comment set to false; this method only
						// creates them.
						map.put("boolean", false);
						map.put("comment", false);
						booleanList.add(map);
					}
					// type is the literal 1 in the select list, so this branch runs for every row.
					if (cursor.getInt(18) == 1) {
						item.setType(1);
						lWeightInfo = new LWeightInfo();
						lWeightInfo.setWeight(cursor.getDouble(0));
						lWeightInfo.setWeight_pound(cursor.getDouble(1));
						lWeightInfo.setCreateDate(cursor.getString(2));
						lWeightInfo.setComment(cursor.getString(3));
						lWeightInfo.setWeightId(cursor.getString(4));
						lWeightInfo.setBmi(cursor.getDouble(5));
						lWeightInfo.setDeleted(cursor.getInt(6));
						lWeightInfo.setDeviceId(cursor.getString(7));
						lWeightInfo.setDeviceSn(cursor.getString(8));
						lWeightInfo.setFamilyId(cursor.getString(9));
						lWeightInfo.setMemberId(cursor.getString(10));
						lWeightInfo.setPbf(cursor.getDouble(11));
						lWeightInfo.setPendingSync(cursor.getInt(12));
						lWeightInfo.setResistance_1(cursor.getDouble(13));
						lWeightInfo.setResistance_2(cursor.getDouble(14));
						lWeightInfo.setUnit(cursor.getString(15));
						lWeightInfo.setUpdateTime(cursor.getString(16));
						lWeightInfo.setUserNo(cursor.getInt(17));
						lWeightInfo.setBasalMeta(cursor.getDouble(cursor
								.getColumnIndex("basalMeta")));
						lWeightInfo.setMuscle(cursor.getDouble(cursor
								.getColumnIndex("muscle")));
						lWeightInfo.setBodyWater(cursor.getDouble(cursor
								.getColumnIndex("bodyWater")));
						lWeightInfo.setBone(cursor.getDouble(cursor
								.getColumnIndex("bone")));
						item.setWeightInfo(lWeightInfo);
					}
					// The record's own map, added right before the record so the two lists stay
					// index-aligned.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("boolean", false);
					map.put("comment", false);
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
	 * 获取体重列表根据时间
	 * 
	 * @param memberId
	 * @param date
	 * @param booleanList
	 * @return
	 */
	public List<LWeightInfo> getMemberWeightByDate(String memberId,
			String date, List<Map<String, Object>> booleanList) {
		List<LWeightInfo> list = new ArrayList<LWeightInfo>();
		// Returns the member's live records created on the given day, newest first, one
		// LWeightInfo per row, with one map appended to booleanList per record. Parameters bind as
		// date, date, memberId to match the placeholders.
		String sql = "select weight,weight_pound,createDate, comment,weightId,bmi,deleted,deviceId,deviceSn,familyId,memberId,pbf,pendingSync,resistance_1,resistance_2,unit,updateTime,userNo from LWeightInfo where createDate between strftime('%Y-%m-%d 00:00:00',?)"
				+ " and strftime('%Y-%m-%d 23:59:59', ? ) "
				+ "and memberId = ? " + "and deleted = 0 "
				+ " order by createDate desc";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB()
				.rawQuery(sql, new String[] { date, date, memberId });
		LWeightInfo lWeightInfo = null;
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				lWeightInfo = new LWeightInfo();
				lWeightInfo.setWeight(cursor.getDouble(0));
				lWeightInfo.setWeight_pound(cursor.getDouble(1));
				lWeightInfo.setCreateDate(cursor.getString(2));
				lWeightInfo.setComment(cursor.getString(3));
				lWeightInfo.setWeightId(cursor.getString(4));
				lWeightInfo.setBmi(cursor.getDouble(5));
				lWeightInfo.setDeleted(cursor.getInt(6));
				lWeightInfo.setDeviceId(cursor.getString(7));
				lWeightInfo.setDeviceSn(cursor.getString(8));
				lWeightInfo.setFamilyId(cursor.getString(9));
				lWeightInfo.setMemberId(cursor.getString(10));
				lWeightInfo.setPbf(cursor.getDouble(11));
				lWeightInfo.setPendingSync(cursor.getInt(12));
				lWeightInfo.setResistance_1(cursor.getDouble(13));
				lWeightInfo.setResistance_2(cursor.getDouble(14));
				lWeightInfo.setUnit(cursor.getString(15));
				lWeightInfo.setUpdateTime(cursor.getString(16));
				lWeightInfo.setUserNo(cursor.getInt(17));
				list.add(lWeightInfo);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("boolean", false);
				map.put("comment", false);
				booleanList.add(map);
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * 获取家庭中每个成员当天最新的体重测量记录
	 */
	public List<LWeightInfo> getWeightByDate(String familyId, String date) {
		List<LWeightInfo> list = new ArrayList<LWeightInfo>();
		// A row is kept only if no row of the same member, at any time, has a later createDate;
		// after that the rows are limited to the given day and familyId. So a member appears only
		// when their newest record overall falls on that day. Neither the NOT EXISTS check nor the
		// outer query filters on deleted.
		String sql = "select weight,weight_pound, memberId,createDate from "
				+ "LWeightInfo as a where not exists(select 1 from LWeightInfo where memberId=a.memberId "
				+ "and createDate > a.createDate) "
				+ "and createDate between strftime('%Y-%m-%d 00:00:00', ?) "
				+ "and strftime('%Y-%m-%d 23:59:59', ?) "
				+ "and familyId = ? " + "group by memberId "
				+ "order by createDate desc";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB()
				.rawQuery(sql, new String[] { date, date, familyId });
		LWeightInfo lWeightInfo = null;
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				lWeightInfo = new LWeightInfo();
				lWeightInfo.setWeight(cursor.getDouble(0));
				lWeightInfo.setWeight_pound(cursor.getDouble(1));
				lWeightInfo.setMemberId(cursor.getString(2));
				lWeightInfo.setCreateDate(cursor.getString(3));
				list.add(lWeightInfo);
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * 获取家庭中每个成员当天最新的血压测量记录
	 * 
	 * @param familyId
	 * @param date
	 * @return
	 */
	public List<LBloodPressureInfo> getBPByDate(String familyId, String date) {
		List<LBloodPressureInfo> list = new ArrayList<LBloodPressureInfo>();
		// Here the NOT EXISTS comparison is limited to the same day, so each member's latest
		// blood-pressure reading within that day is returned even when later readings exist on
		// other days. The date is bound four times, for the inner and outer windows, and familyId
		// comes last.
		String sql = "select systolicPressure,diastolicPressure,systolicPressure_kpa,diastolicPressure_kpa, memberId,createDate from "
				+ "LBloodPressureInfo as a where not exists(select 1 from LBloodPressureInfo where memberId=a.memberId "
				+ "and createDate > a.createDate "
				+ "and createDate between strftime('%Y-%m-%d 00:00:00', ?) "
				+ "and strftime('%Y-%m-%d 23:59:59', ?) ) "
				+ "and createDate between strftime('%Y-%m-%d 00:00:00', ?) "
				+ "and strftime('%Y-%m-%d 23:59:59', ?) "
				+ "and familyId = ? "
				+ "group by memberId "
				+ "order by createDate desc";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB()
				.rawQuery(sql, new String[] { date, date, date, date, familyId });
		LBloodPressureInfo lBloodPressureInfo = null;
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				lBloodPressureInfo = new LBloodPressureInfo();
				lBloodPressureInfo.setSystolicPressure(cursor.getDouble(0));
				lBloodPressureInfo.setDiastolicPressure(cursor.getDouble(1));
				lBloodPressureInfo.setSystolicPressure_kpa(cursor.getDouble(2));
				lBloodPressureInfo
						.setDiastolicPressure_kpa(cursor.getDouble(3));
				lBloodPressureInfo.setMemberId(cursor.getString(4));
				lBloodPressureInfo.setCreateDate(cursor.getString(5));
				list.add(lBloodPressureInfo);
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * 获取所有的测量记录日期
	 * 
	 * @return
	 */
	public List<String> getDateList() {
		List<String> list = new ArrayList<String>();
		// Distinct 'yyyy-MM-dd' days with at least one weight or blood-pressure record, from any
		// member or family and including deleted rows. The second column exists only so the two
		// union branches have the same width.
		String sql = "select strftime('%Y-%m-%d', createDate) as createDate "
				+ "from (select createDate, weight as a from LWeightInfo "
				+ "union all select createDate, systolicPressure as b from LBloodPressureInfo) as u group by strftime('%Y-%m-%d', createDate)";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB()
				.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			String tempDate;
			while (cursor.moveToNext()) {
				tempDate = cursor.getString(0);
				list.add(tempDate);
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * 获取成员有体重记录的日期列表
	 */
	public List<String> getWeightDateList(String memberId) {
		List<String> list = new ArrayList<String>();
		// Distinct days with live records of the member, newest day first; ORDER BY sorts the day
		// strings produced under the alias createDate.
		String sql = "select strftime('%Y-%m-%d', createDate) as createDate from "
				+ tableName
				+ " as u "
				+ "where memberId = ?"
				+ " and deleted=0 "
				+ "  group by strftime('%Y-%m-%d', createDate) order by createDate desc";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB()
				.rawQuery(sql, new String[] { memberId });
		if (cursor != null && cursor.getCount() > 0) {
			String tempDate;
			while (cursor.moveToNext()) {
				tempDate = cursor.getString(0);
				list.add(tempDate);
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * 判断成员是否有体重记录
	 */
	public boolean isWeightDataExist(String memberId) {
		boolean result = false;
		// Any row of the member counts, deleted ones included, so this stays true after every
		// record has been soft-deleted.
		String sql = "select memberId\tas memberId from LWeightInfo " + "where memberId = ?";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB()
				.rawQuery(sql, new String[] { memberId });
		if (cursor != null && cursor.getCount() > 0) {
			result = true;
		}
		cursor.close();
		return result;
	}

	/**
	 * 根据时间获取所有的测量记录
	 * 
	 * @param date
	 * @return
	 */
	public List<LUnionInfo> getBWDatasByTime(String date, String familyId) {
		List<LUnionInfo> list = new ArrayList<LUnionInfo>();
		try {
			// For each member, the latest live weight record and the latest live blood-pressure
			// record within the day, combined, filtered to familyId and ordered newest first. The
			// window runs from 00:00:00 of date to 00:00:00 of the next day ('+1 day'), with both
			// ends inclusive. Both branches share a twelve-column layout with zeros in place of
			// the other kind's fields, and type 1 or 2 marks the source table.
			String sql = "select * from ("
					+ "select familyId, memberId, createDate, 1 as type, weight as weight, weight_pound as weight_pound, 0 as diastolicPressure, 0 as diastolicPressure_kpa, 0 as systolicPressure, 0 as systolicPressure_kpa, 0 as heartRate  , weightId as id "
					+ "from LWeightInfo as w "
					+ "where not exists(select 1 from LWeightInfo where memberId=w.memberId "
					+ " and createDate > w.createDate "
					+ "           and createDate between strftime('%Y-%m-%d 00:00:00', ?) and strftime('%Y-%m-%d 00:00:00', ?, '+1 day') "
					+ "and deleted= 0 ) "
					+ "      and createDate between strftime('%Y-%m-%d 00:00:00', ?) and strftime('%Y-%m-%d 00:00:00', ?, '+1 day') "
					+ "and deleted= 0 "
					+ "group by memberId "
					+ "union all "
					+ "select familyId, memberId, createDate, 2 as type, 0 as weight, 0 as weight_pound, diastolicPressure as dia, diastolicPressure_kpa as dia_kpa, systolicPressure as sys, systolicPressure_kpa as sys_kpa, heartRate as heartRate , bloodPressureId as id "
					+ "from LBloodPressureInfo as b "
					+ "where not exists(select 1 from LBloodPressureInfo where memberId=b.memberId "
					+ "and createDate > b.createDate "
					+ "           and createDate between strftime('%Y-%m-%d 00:00:00', ?) and strftime('%Y-%m-%d 00:00:00', ?, '+1 day') "
					+ "and deleted= 0 ) "
					+ "      and createDate between strftime('%Y-%m-%d 00:00:00', ?) and strftime('%Y-%m-%d 00:00:00', ?, '+1 day') "
					+ "and deleted= 0 " + "group by memberId " + ") as u "
					+ "where familyId= ? "
					+ "order by createDate desc ";
			Cursor cur = DaoCenter
					.getInstance()
					.getDao()
					.getDB()
					.rawQuery(
							sql,
							new String[] { date, date, date, date, date, date,
									date, date, familyId });
			if (cur != null && cur.getCount() >= 0) {
				LUnionInfo item = null;
				while (cur.moveToNext()) {
					item = new LUnionInfo();
					// Column 11 holds weightId or bloodPressureId depending on type, so it is read
					// into the matching id field.
					if (cur.getInt(3) == 1) {
						item.setType(1);
						LWeightInfo weightInfo = new LWeightInfo();
						weightInfo.setFamilyId(cur.getString(0));
						weightInfo.setMemberId(cur.getString(1));
						weightInfo.setCreateDate(cur.getString(2));
						weightInfo.setWeight(cur.getDouble(4));
						weightInfo.setWeight_pound(cur.getDouble(5));
						weightInfo.setWeightId(cur.getString(11));
						item.setWeightInfo(weightInfo);
					} else if (cur.getInt(3) == 2) {
						item.setType(2);
						LBloodPressureInfo bloodPressureInfo = new LBloodPressureInfo();
						bloodPressureInfo.setFamilyId(cur.getString(0));
						bloodPressureInfo.setMemberId(cur.getString(1));
						bloodPressureInfo.setCreateDate(cur.getString(2));
						bloodPressureInfo.setDiastolicPressure(cur
								.getDouble(6));
						bloodPressureInfo.setDiastolicPressure_kpa(cur
								.getDouble(7));
						bloodPressureInfo
								.setSystolicPressure(cur.getDouble(8));
						bloodPressureInfo.setSystolicPressure_kpa(cur
								.getDouble(9));
						bloodPressureInfo.setHeartRate(cur.getDouble(10));
						bloodPressureInfo.setBloodPressureId(cur.getString(11));
						item.setBloodPressureInfo(bloodPressureInfo);
					}
					// Logs each row's createDate at error level, once per row.
					Log.e("getBWDatasByTime数据", "" + cur.getString(2));
					list.add(item);
				}
				cur.close();
				return list;
			}
		} catch (Exception e) {
			Log.e("getBWDatasByTime报错", "" + e.getMessage());
		}
		return list;
	}

	/**
	 * 根据时间获取所有的测量记录,未知
	 * 
	 * @param date
	 * @return
	 */
	public List<LUnionInfo> getUnBWDatasByTime(String date, String familyId) {
		List<LUnionInfo> list = new ArrayList<LUnionInfo>();
		try {
			// Same query as getBWDatasByTime with an extra outer filter memberId = '', so it
			// returns only records not assigned to a member. Grouping by memberId happens before
			// that filter, so all unassigned records of a day form one group, and only the newest
			// of them is kept per table.
			String sql = "select * from ("
					+ "select familyId, memberId, createDate, 1 as type, weight as weight, weight_pound as weight_pound, 0 as diastolicPressure, 0 as diastolicPressure_kpa, 0 as systolicPressure, 0 as systolicPressure_kpa, 0 as heartRate  , weightId as id "
					+ "from LWeightInfo as w "
					+ "where not exists(select 1 from LWeightInfo where memberId=w.memberId "
					+ "and createDate > w.createDate "
					+ "           and createDate between strftime('%Y-%m-%d 00:00:00', ?) and strftime('%Y-%m-%d 00:00:00', ?, '+1 day') "
					+ "and deleted= 0) "
					+ "      and createDate between strftime('%Y-%m-%d 00:00:00', ?) and strftime('%Y-%m-%d 00:00:00', ?, '+1 day') "
					+ "and deleted= 0 "
					+ "group by memberId "
					+ "union all "
					+ "select familyId, memberId, createDate, 2 as type, 0 as weight, 0 as weight_pound, diastolicPressure as dia, diastolicPressure_kpa as dia_kpa, systolicPressure as sys, systolicPressure_kpa as sys_kpa, heartRate as heartRate , bloodPressureId as id "
					+ "from LBloodPressureInfo as b "
					+ "where not exists(select 1 from LBloodPressureInfo where memberId=b.memberId "
					+ "and createDate > b.createDate "
					+ "           and createDate between strftime('%Y-%m-%d 00:00:00', ?) and strftime('%Y-%m-%d 00:00:00', ?, '+1 day') "
					+ "and deleted= 0) "
					+ "      and createDate between strftime('%Y-%m-%d 00:00:00', ?) and strftime('%Y-%m-%d 00:00:00', ?, '+1 day') "
					+ "and deleted= 0 "
					+ "group by memberId " + ") as u  " + "where memberId = ''"
					+ "and familyId= ? "
					+ "order by createDate desc ";
			Cursor cur = DaoCenter
					.getInstance()
					.getDao()
					.getDB()
					.rawQuery(
							sql,
							new String[] { date, date, date, date, date, date,
									date, date, familyId });
			if (cur != null && cur.getCount() >= 0) {
				LUnionInfo item = null;
				while (cur.moveToNext()) {
					item = new LUnionInfo();
					if (cur.getInt(3) == 1) {
						item.setType(1);
						LWeightInfo weightInfo = new LWeightInfo();
						weightInfo.setFamilyId(cur.getString(0));
						weightInfo.setMemberId(cur.getString(1));
						weightInfo.setCreateDate(cur.getString(2));
						weightInfo.setWeight(cur.getDouble(4));
						weightInfo.setWeight_pound(cur.getDouble(5));
						weightInfo.setWeightId(cur.getString(11));
						item.setWeightInfo(weightInfo);
					} else if (cur.getInt(3) == 2) {
						item.setType(2);
						LBloodPressureInfo bloodPressureInfo = new LBloodPressureInfo();
						bloodPressureInfo.setFamilyId(cur.getString(0));
						bloodPressureInfo.setMemberId(cur.getString(1));
						bloodPressureInfo.setCreateDate(cur.getString(2));
						bloodPressureInfo.setDiastolicPressure(cur
								.getDouble(6));
						bloodPressureInfo.setDiastolicPressure_kpa(cur
								.getDouble(7));
						bloodPressureInfo
								.setSystolicPressure(cur.getDouble(8));
						bloodPressureInfo.setSystolicPressure_kpa(cur
								.getDouble(9));
						bloodPressureInfo.setHeartRate(cur.getDouble(10));
						bloodPressureInfo.setBloodPressureId(cur.getString(11));
						item.setBloodPressureInfo(bloodPressureInfo);
					}
					list.add(item);
				}
				cur.close();
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("getUNBWDatasByTime报错", "" + e.getMessage());
		}
		return list;

	}

	/**
	 * 获取所有的测量记录日期,未知
	 * 
	 * @param familyId
	 * @return
	 */
	public List<String> getUnKnownDateList(String familyId) {
		List<String> list = new ArrayList<String>();
		// Distinct days, newest first, with live unassigned weight or blood-pressure records of
		// the family. The '' columns pad the union so both branches have six columns.
		String sql = "select strftime('%Y-%m-%d', createDate) as createDate "
				+ "from (select createDate, weight  as a, '' as b, memberId,familyId , deleted "
				+ " from LWeightInfo "
				+ "union all select createDate, '' as a, systolicPressure as b, memberId,familyId , deleted from LBloodPressureInfo) as u "
				+ "where memberId = '' and familyId=? "
				+ "and deleted = 0 group by strftime('%Y-%m-%d', createDate) "
				+ "order by createDate desc";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB()
				.rawQuery(sql, new String[] { familyId });
		if (cursor != null && cursor.getCount() > 0) {
			String tempDate;
			while (cursor.moveToNext()) {
				tempDate = cursor.getString(0);
				list.add(tempDate);
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * 获取最近十条数据
	 */
	public List<LWeightInfo> getLatest5Weight(String memberId) {
		List<LWeightInfo> list = new ArrayList<LWeightInfo>();
		// Up to ten of the member's newest live records, newest first, with weight, pounds,
		// member, date, pbf and BMI filled.
		String sql = "select weight, weight_pound, memberId, createDate,pbf, bmi "
				+ "from LWeightInfo where memberId = ? "
				+ "and deleted= 0    order by createDate desc limit 10";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB()
				.rawQuery(sql, new String[] { memberId });
		if (cursor != null && cursor.getCount() > 0) {
			LWeightInfo lWeightInfo = null;
			while (cursor.moveToNext()) {
				lWeightInfo = new LWeightInfo();
				lWeightInfo.setWeight(cursor.getDouble(0));
				lWeightInfo.setWeight_pound(cursor.getDouble(1));
				lWeightInfo.setMemberId(cursor.getString(2));
				lWeightInfo.setCreateDate(cursor.getString(3));
				lWeightInfo.setPbf(cursor.getDouble(4));
				lWeightInfo.setBmi(cursor.getDouble(5));
				list.add(lWeightInfo);
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * 获得成员最新的一次称量记录
	 * 
	 * @param memberId
	 * @return
	 */
	public LWeightInfo getLast1WeightInfo(String memberId) {
		LWeightInfo lWeightInfo = null;
		// The member's newest live record, or null when the member has none; LIMIT 1 means the
		// loop body runs at most once.
		String sql = "select weight, weight_pound, memberId, createDate from LWeightInfo where memberId = ? "
				+ "and deleted= 0    order by createDate desc limit 1";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB()
				.rawQuery(sql, new String[] { memberId });
		if (cursor != null && cursor.getCount() > 0) {

			while (cursor.moveToNext()) {
				lWeightInfo = new LWeightInfo();
				lWeightInfo.setWeight(cursor.getDouble(0));
				lWeightInfo.setWeight_pound(cursor.getDouble(1));
				lWeightInfo.setMemberId(cursor.getString(2));
				lWeightInfo.setCreateDate(cursor.getString(3));
			}
		}
		cursor.close();
		return lWeightInfo;
	}

	/**
	 * 获取成员所有的脂肪率数据
	 * 
	 * @param memberId
	 * @return
	 */
	public List<LWeightInfo> getFatMassById(String memberId) {
		List<LWeightInfo> list = new ArrayList<LWeightInfo>();
		// All of the member's live records with pbf > 0, oldest first.
		String sql = "select weight, weight_pound, memberId, createDate,pbf, bmi from LWeightInfo "
				+ "where memberId = ?"
				+ " and deleted= 0  "
				+ "and pbf > 0  order by createDate";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB()
				.rawQuery(sql, new String[] { memberId });
		if (cursor != null && cursor.getCount() > 0) {
			LWeightInfo lWeightInfo = null;
			while (cursor.moveToNext()) {
				lWeightInfo = new LWeightInfo();
				lWeightInfo.setWeight(cursor.getDouble(0));
				lWeightInfo.setWeight_pound(cursor.getDouble(1));
				lWeightInfo.setMemberId(cursor.getString(2));
				lWeightInfo.setCreateDate(cursor.getString(3));
				lWeightInfo.setPbf(cursor.getDouble(4));
				lWeightInfo.setBmi(cursor.getDouble(5));
				list.add(lWeightInfo);
			}
		}
		cursor.close();
		return list;

	}

	/**
	 * 获取最近的10条脂肪数据
	 * 
	 * @param memberId
	 * @return
	 */
	public List<LWeightInfo> getLatest5FatMass(String memberId) {
		List<LWeightInfo> list = new ArrayList<LWeightInfo>();
		// Up to ten of the member's newest live records that have pbf > 0, newest first.
		String sql = "select weight, weight_pound, memberId, createDate,pbf, bmi from LWeightInfo "
				+ "where memberId = ?"
				+ " and deleted= 0  "
				+ "and pbf > 0  order by createDate desc limit 10";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB()
				.rawQuery(sql, new String[] { memberId });
		if (cursor != null && cursor.getCount() > 0) {
			LWeightInfo lWeightInfo = null;
			while (cursor.moveToNext()) {
				lWeightInfo = new LWeightInfo();
				lWeightInfo.setWeight(cursor.getDouble(0));
				lWeightInfo.setWeight_pound(cursor.getDouble(1));
				lWeightInfo.setMemberId(cursor.getString(2));
				lWeightInfo.setCreateDate(cursor.getString(3));
				lWeightInfo.setPbf(cursor.getDouble(4));
				lWeightInfo.setBmi(cursor.getDouble(5));
				list.add(lWeightInfo);
			}
		}
		cursor.close();
		return list;

	}

	/**
	 * 获取最新的10条指定数据
	 * 
	 * @param memberId
	 * @return
	 */
	public List<LWeightInfo> getLatest10SpecifiedData(String memberId,
			int table_column) {
		List<LWeightInfo> list = new ArrayList<LWeightInfo>();
		String column = "";
		// Only the muscle, bone, water, cal and BMI codes set column. The name then appears twice
		// in the SQL, as select item 4 and in the > 0 filter.
		switch (table_column) {
		case WEIGHT_DAO_MUSCLE:
			column = MUSCLE;
			break;
		case WEIGHT_DAO_BONE:
			column = BONE;
			break;
		case WEIGHT_DAO_WATER:
			column = WATER;
			break;
		case WEIGHT_DAO_CAL:
			column = CAL;
			break;
		case WEIGHT_DAO_BMI:
			column = BMI;
			break;
		}
		// bmi is selected again under the alias b at position 5 so it can still be read when the
		// chosen column is bmi itself; in that case positions 4 and 5 carry the same value.
		String sql = "SELECT weight, weight_pound, memberId, createDate, "
				+ column
				+ ", bmi as b, pbf FROM LWeightInfo WHERE memberId = ?"
				+ " AND deleted = 0  AND "
				+ column
				+ " > 0 "
				+ "ORDER BY createDate DESC LIMIT 10";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB()
				.rawQuery(sql, new String[] { memberId });
		if (cursor != null && cursor.getCount() > 0) {
			LWeightInfo lWeightInfo = null;
			while (cursor.moveToNext()) {
				lWeightInfo = new LWeightInfo();
				lWeightInfo.setWeight(cursor.getDouble(0));
				lWeightInfo.setWeight_pound(cursor.getDouble(1));
				lWeightInfo.setMemberId(cursor.getString(2));
				lWeightInfo.setCreateDate(cursor.getString(3));
				lWeightInfo.setBmi(cursor.getDouble(5));
				lWeightInfo.setPbf(cursor.getDouble(6));
				// Position 4 holds the chosen metric and is copied into the matching field. For
				// BMI it overwrites the value set from position 5 with the same number.
				switch (table_column) {
				case WEIGHT_DAO_MUSCLE:
					lWeightInfo.setMuscle(cursor.getDouble(4));
					break;
				case WEIGHT_DAO_BONE:
					lWeightInfo.setBone(cursor.getDouble(4));
					break;
				case WEIGHT_DAO_WATER:
					lWeightInfo.setBodyWater(cursor.getDouble(4));
					break;
				case WEIGHT_DAO_CAL:
					lWeightInfo.setBasalMeta(cursor.getDouble(4));
					break;
				case WEIGHT_DAO_BMI:
					lWeightInfo.setBmi(cursor.getDouble(4));
					break;
				}
				list.add(lWeightInfo);
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * 获得最近一次的体重
	 */
	public double getLatestOneWeightDouble(String memberId) {
		// -1 marks a member with no live record; otherwise the newest live weight is returned.
		double weight = -1;
		String sql = "select weight  from LWeightInfo where memberId = ?"
				+ " and deleted=0  order by createDate desc limit 1";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB()
				.rawQuery(sql, new String[] { memberId });
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				weight = cursor.getDouble(0);
			}
		}
		cursor.close();
		return weight;
	}

	/**
	 * 获得最近一条的体重
	 */
	public List<LWeightInfo> getLatestOneWeight(String memberId) {
		List<LWeightInfo> list = new ArrayList<LWeightInfo>();
		// Returns a list with at most one element: the member's newest live record, with weight,
		// pounds, member, date, pbf and BMI.
		String sql = "select weight, weight_pound, memberId, createDate,pbf, bmi from LWeightInfo "
				+ "where memberId = ?"
				+ " and deleted= 0  order by createDate desc limit 1";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB()
				.rawQuery(sql, new String[] { memberId });
		if (cursor != null && cursor.getCount() > 0) {
			LWeightInfo lWeightInfo = null;
			while (cursor.moveToNext()) {
				lWeightInfo = new LWeightInfo();
				lWeightInfo.setWeight(cursor.getDouble(0));
				lWeightInfo.setWeight_pound(cursor.getDouble(1));
				lWeightInfo.setMemberId(cursor.getString(2));
				lWeightInfo.setCreateDate(cursor.getString(3));
				lWeightInfo.setPbf(cursor.getDouble(4));
				lWeightInfo.setBmi(cursor.getDouble(5));
				list.add(lWeightInfo);
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * 获取一个特定时间的体重
	 * 
	 * @param date
	 * @return
	 */
	public List<LUnionInfo> getUnknowWeight(String date, String familyId) {
		List<LUnionInfo> list = new ArrayList<LUnionInfo>();

		// Unassigned (memberId '') live weight records of the family for one day, newest first,
		// each wrapped as a type-1 LUnionInfo. The window runs from 00:00:00 of date to 00:00:00
		// of the next day.
		String sql = "select weight, weight_pound, memberId, createDate,pbf, bmi ,familyId , weightId "
				+ "from LWeightInfo where  createDate between strftime('%Y-%m-%d 00:00:00', ?) and strftime('%Y-%m-%d 00:00:00', ?, '+1 day') "
				+ "and memberId = '' and deleted= 0 " + "and familyId = ?  order by createDate desc ";
		Cursor cursor = DaoCenter
				.getInstance()
				.getDao()
				.getDB()
				.rawQuery(
						sql,
						new String[] { date, date, familyId });
		if (cursor != null && cursor.getCount() > 0) {
			LWeightInfo lWeightInfo = null;
			while (cursor.moveToNext()) {
				LUnionInfo item = new LUnionInfo();
				item.setType(1);
				lWeightInfo = new LWeightInfo();
				lWeightInfo.setWeight(cursor.getDouble(0));
				lWeightInfo.setWeight_pound(cursor.getDouble(1));
				lWeightInfo.setMemberId(cursor.getString(2));
				lWeightInfo.setCreateDate(cursor.getString(3));
				lWeightInfo.setPbf(cursor.getDouble(4));
				lWeightInfo.setBmi(cursor.getDouble(5));
				lWeightInfo.setFamilyId(cursor.getString(6));
				lWeightInfo.setWeightId(cursor.getString(7));
				item.setWeightInfo(lWeightInfo);
				list.add(item);
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * 判断该时间段是否只有一条或多条记录
	 * 
	 * @param memberId
	 * @param dateTime
	 * @return
	 */
	public String checkOnlyOne(String memberId, String dateTime) {
		String number = "";
		// COUNT with no GROUP BY gives one row, and its second column is the createDate of one of
		// the counted rows, which identifies the record only when the count is 1. The method
		// returns that record's 'yyyy-MM-dd HH:mm' time when exactly one live record exists on the
		// day, and an empty string otherwise.
		String sql = "select count(1), strftime('%Y-%m-%d %H:%M', createDate) from LWeightInfo "
				+ "where memberId=? and deleted=0 "
				+ "and createDate between strftime('%Y-%m-%d 00:00:00', ?) and strftime('%Y-%m-%d 00:00:00', ?, '+1 day')";
		Cursor cursor = DaoCenter
				.getInstance()
				.getDao()
				.getDB()
				.rawQuery(
						sql,
						new String[] { memberId, dateTime, dateTime });
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				if (cursor.getInt(0) == 1) {
					number = cursor.getString(1);
					break;
				}
			}
		}
		cursor.close();
		return number;
	}

	/**
	 * 计算一周平均体重
	 * 
	 * @param memberId
	 * @return
	 */
	public double getLastAvgWeekData(String memberId) {
		double weight = 0;
		// Averages weight per strftime('%W') week number, which leaves out the year, so the same
		// week number in different years falls into one group; deleted rows are included. The first
		// row, the newest week, gives the value.
		String sql = "select avg(weight) as weight,strftime('%Y-%m-%d', createDate) as createDate from LWeightInfo "
				+ "where memberId=? group by strftime('%W', createDate) order by createDate desc";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB()
				.rawQuery(sql, new String[] { memberId });
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToNext()) {
				weight = cursor.getDouble(0);
			}
		}
		cursor.close();
		return weight;
	}

	/**
	 * 获取最后一次称量数据
	 * 
	 * @param memberId
	 * @return
	 */
	public LWeightInfo getLastData(String memberId) {
		LWeightInfo weightInfo = null;
		// The member's newest record by createDate, deleted ones included, with only weight and
		// createDate set; null when there is none.
		String sql = "select weight, createDate from LWeightInfo where memberId=? order by createDate desc limit 1";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB()
				.rawQuery(sql, new String[] { memberId });
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				weightInfo = new LWeightInfo();
				weightInfo.setWeight(cursor.getDouble(0));
				weightInfo.setCreateDate(cursor.getString(1));
				break;
			}
		}
		cursor.close();
		return weightInfo;
	}

	public ArrayList<LWeightInfo> getWeightInfosBetweenTime(String starttime,
			String endtime, String userId) {
		ArrayList<LWeightInfo> list = new ArrayList<LWeightInfo>();

		String sql = "select weight,muscle,bodywater,bone,bodyfat "
				+ " from LWeightInfo where createDate between strftime('%Y-%m-%d', ?) "
				+ "and strftime('%Y-%m-%d 23:59:59', ?) and memberId=?";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB()
				.rawQuery(sql, new String[] { starttime, endtime, userId });
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				LWeightInfo weightInfo = new LWeightInfo();
				weightInfo.setWeight(cursor.getDouble(0));
				weightInfo.setMuscle(cursor.getDouble(1));
				weightInfo.setBodyWater(cursor.getDouble(2));
				weightInfo.setBone(cursor.getDouble(3));
				weightInfo.setBodyFat(cursor.getDouble(4));
				list.add(weightInfo);
			}
		}
		cursor.close();
		return list;
	}

	public ArrayList<LWeightInfo> getWeightInfobyTime(String starttime,
			String userId) {
		// starttime is bound to both bounds, so the window is that whole day from 00:00:00 to
		// 23:59:59.
		String sql = "select weight,muscle,bodywater,bone,bodyfat "
				+ " from LWeightInfo where createDate between strftime('%Y-%m-%d 00:00:00', ?) "
				+ "and strftime('%Y-%m-%d 23:59:59', ?) and memberId=?";
		System.out.println("sql:" + sql);
		ArrayList<LWeightInfo> list = new ArrayList<LWeightInfo>();

		Cursor cursor = DaoCenter.getInstance().getDao().getDB()
				.rawQuery(sql, new String[] { starttime, starttime, userId });
		LWeightInfo weightInfo = new LWeightInfo();
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				weightInfo = new LWeightInfo();
				weightInfo.setWeight(cursor.getDouble(0));
				weightInfo.setMuscle(cursor.getDouble(1));
				weightInfo.setBodyWater(cursor.getDouble(2));
				weightInfo.setBone(cursor.getDouble(3));
				weightInfo.setBodyFat(cursor.getDouble(4));
				list.add(weightInfo);
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * 判断是否存在脂肪率数据
	 * 
	 * @param memberId
	 * @return
	 */
	public boolean existFatMass(String memberId) {
		boolean exited = true;
		double sum_fatmass = 0;
		// The member's live pbf values are summed, and any positive sum counts as body-fat data
		// being present.
		String sql = "select sum(pbf) from LWeightInfo where memberId=? and deleted= 0 ";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB()
				.rawQuery(sql, new String[] { memberId });
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				sum_fatmass = cursor.getDouble(0);
			}
		}
		cursor.close();
		if (sum_fatmass > 0) {
			exited = true;
		} else {
			exited = false;
		}
		return exited;
	}

	/**
	 * 根据表中列的名称，判断是否存在此类数据 例如：SELECT sum(table_column) from LWeightInfo
	 * 
	 * @param memberId
	 * @param table_column
	 * @return
	 */
	public boolean existSpecifiedData(String memberId, String table_column) {
		boolean result = true;
		double sum_column = 0;
		// table_column comes from the caller, so quoteIdentifier wraps it before it is spliced
		// into SUM. A positive sum over the member's live rows means the data exists.
		String sql = "SELECT SUM(" + quoteIdentifier(table_column) + ") FROM LWeightInfo "
				+ "WHERE memberId = ? AND deleted = 0 ";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB()
				.rawQuery(sql, new String[] { memberId });
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				sum_column = cursor.getDouble(0);
			}
		}
		cursor.close();
		if (sum_column > 0) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 根据时间获取所有的测量记录
	 * 
	 * @param date
	 * @return
	 */
	public List<LUnionInfo> getAllBWDatasByTime(String date, String familyId) {
		List<LUnionInfo> list = new ArrayList<LUnionInfo>();
		try {
			// All live weight and blood-pressure records of the family within the day, not only
			// the latest per member, newest first. Unlike getBWDatasByTime, the window ends at
			// 23:59:59 of the same day. Binds are familyId, then date twice.
			String sql = "select * from ("
					+ "select familyId, memberId, createDate, 1 as type, weight as weight, weight_pound as weight_pound, 0 as diastolicPressure, 0 as diastolicPressure_kpa, 0 as systolicPressure, 0 as systolicPressure_kpa, 0 as heartRate  , weightId as id  "
					+ "from LWeightInfo as w "
					+ "where deleted= 0 "
					+ "union all "
					+ "select familyId, memberId, createDate, 2 as type, 0 as weight, 0 as weight_pound, diastolicPressure as dia, diastolicPressure_kpa as dia_kpa, systolicPressure as sys, systolicPressure_kpa as sys_kpa, heartRate as heartRate , bloodPressureId as id  "
					+ "from LBloodPressureInfo as b "
					+ "where deleted= 0 "
					+ ") as u "
					+ "where familyId=? "
					+ " and createDate between strftime('%Y-%m-%d 00:00:00', ?) and strftime('%Y-%m-%d 23:59:59', ?) "
					+ "order by createDate desc ";

			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, new String[] { familyId, date, date });
			if (cur != null && cur.getCount() >= 0) {
				LUnionInfo item = null;
				while (cur.moveToNext()) {
					item = new LUnionInfo();
					if (cur.getInt(3) == 1) {
						item.setType(1);
						LWeightInfo weightInfo = new LWeightInfo();
						weightInfo.setFamilyId(cur.getString(0));
						weightInfo.setMemberId(cur.getString(1));
						weightInfo.setCreateDate(cur.getString(2));
						weightInfo.setWeight(cur.getDouble(4));
						weightInfo.setWeight_pound(cur.getDouble(5));
						weightInfo.setWeightId(cur.getString(11));
						item.setWeightInfo(weightInfo);
					} else if (cur.getInt(3) == 2) {
						item.setType(2);
						LBloodPressureInfo bloodPressureInfo = new LBloodPressureInfo();
						bloodPressureInfo.setFamilyId(cur.getString(0));
						bloodPressureInfo.setMemberId(cur.getString(1));
						bloodPressureInfo.setCreateDate(cur.getString(2));
						bloodPressureInfo.setDiastolicPressure(cur
								.getDouble(6));
						bloodPressureInfo.setDiastolicPressure_kpa(cur
								.getDouble(7));
						bloodPressureInfo
								.setSystolicPressure(cur.getDouble(8));
						bloodPressureInfo.setSystolicPressure_kpa(cur
								.getDouble(9));
						bloodPressureInfo.setHeartRate(cur.getDouble(10));
						bloodPressureInfo.setBloodPressureId(cur.getString(11));
						item.setBloodPressureInfo(bloodPressureInfo);
					}
					Log.e("getBWDatasByTime数据", "" + cur.getString(2));
					list.add(item);
				}
				cur.close();
				return list;
			}
		} catch (Exception e) {
			Log.e("getBWDatasByTime报错", "" + e.getMessage());
		}
		return list;
	}

	/**
	 * 获取体重和血压所有的测量记录时间列表
	 * 
	 * @param familyId
	 * @return
	 */
	public List<String> getDateList100(String familyId) {
		List<String> list = new ArrayList<String>();
		// Takes the family's newest 100 live weight and blood-pressure records, then reduces them
		// to distinct days, newest first; days that have only older records are not listed.
		String sql = "select strftime('%Y-%m-%d', createDate) from (select * from (select createDate, familyId from LWeightInfo as w where deleted= 0 "
				+ "union all select createDate, familyId from LBloodPressureInfo as b where deleted= 0"
				+ ") as u where familyId=?"
				+ " order by createDate desc limit 100) as uu group by strftime('%Y-%m-%d', createDate) "
				+ "order by createDate desc";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB()
				.rawQuery(sql, new String[] { familyId });
		if (cursor != null && cursor.getCount() > 0) {
			String tempDate;
			while (cursor.moveToNext()) {
				tempDate = cursor.getString(0);
				list.add(tempDate);
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * 获得近30天至今日该设备的称重记录条数
	 * 
	 * @param deviceId
	 * @param familyId
	 * @return
	 */
	public int getCountIn30days(String deviceId, String familyId) {
		// The current day, formatted with a fixed 00:00:00 time, is the end day of the 30-day
		// window.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
		String dateString = sdf.format(new Date());
		return getCountIn30days(deviceId, familyId, dateString);
	}
	public int getCountIn30days(String deviceId, String familyId, String dateString) {
		int result = 0;
		// The window starts 29 days before dateString at 00:00:00 and ends at 23:59:59 of
		// dateString's day, so it spans 30 calendar days including that day. Only live records of
		// this device and family are counted.
		String sql ="select count(0) from LWeightInfo " +
				"where createDate between strftime('%Y-%m-%d 00:00:00', ?, '-29 day') and strftime('%Y-%m-%d 23:59:59', ? ) " +
				"and deviceId=? and familyId=?" +
				"and deleted=0 ";
		Cursor cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[]{dateString, dateString, deviceId, familyId});
		if (cursor !=null && cursor.getCount()>0) {
			while (cursor.moveToNext()) {
				result = cursor.getInt(0);
				break;
			}
		}
		cursor.close();
		return result;
	}


	/**
	 * 获取体重、身高、计步和血压所有的测量记录
	 * 
	 * @param familyId
	 * @return
	 */
	public List<LUnionInfo> getAllBWDatas100(String familyId, boolean isUnknow) {
		List<LUnionInfo> list = new ArrayList<LUnionInfo>();
		try {
			String sql = "";
			String adSql = "";
				// isUnknow selects records without a member. trim(NULL) is NULL, so the is null
				// test catches NULL memberIds along with blank ones. The other branch keeps
				// non-blank memberIds only, and NULL ones fail its <> test.
				if (isUnknow) {
					adSql = "and (trim(memberId) = '' or trim(memberId) is null) ";
				}else{
					adSql = "and trim(memberId) <> ''";
				}
			// Four tables share one eighteen-column layout: 0 familyId, 1 memberId, 2 createDate,
			// 3 type (1 weight, 2 blood pressure, 3 sport, 4 height), 4-10 weight and pressure
			// values, 11 id, 12 cDate, 13 deviceId, 14 picture, 15 height, 16 height_ft, 17 steps.
			// Each branch puts zeros where it has no data. Sport rows also drop memberIds that are
			// blank or the text 'null'. LIMIT 100 caps the records before day headers are added,
			// so the list can exceed 100 entries.
			sql = "select * from ("
					+ "select familyId, memberId, createDate, 1 as type, weight as weight, weight_pound as weight_pound, 0 as diastolicPressure, 0 as diastolicPressure_kpa, 0 as systolicPressure, 0 as systolicPressure_kpa, 0 as heartRate, weightId as id, strftime('%Y-%m-%d', createDate) as cDate , deviceId, picture, 0 as height, 0 as height_ft, 0 as steps "
					+ "from LWeightInfo as w where deleted= 0 "
					+ "union all select familyId, memberId, createDate, 4 as type, 0 as weight, 0 as weight_pound, 0 as diastolicPressure, 0 as diastolicPressure_kpa, 0 as systolicPressure, 0 as systolicPressure_kpa, 0 as heartRate, heightId as id, strftime('%Y-%m-%d', createDate) as cDate , deviceId, picture, height as height, height_ft as height_ft, 0 as steps "
					+ "from LHeightInfo as h where deleted = 0 "
					+ "union all select familyId, memberId, createDate, 3 as type, 0 as weight, 0 as weight_pound, 0 as diastolicPressure, 0 as diastolicPressure_kpa, 0 as systolicPressure, 0 as systolicPressure_kpa, 0 as heartRate, sportId as id, strftime('%Y-%m-%d', createDate) as cDate , deviceId, picture, 0 as height, 0 as height_ft, steps as steps "
					+ "from LSportInfo as s where deleted = 0 and trim(memberId) <> '' and trim(memberId) <> 'null' "
					+ "union all select familyId, memberId, createDate, 2 as type, 0 as weight, 0 as weight_pound, diastolicPressure as dia, diastolicPressure_kpa as dia_kpa, systolicPressure as sys, systolicPressure_kpa as sys_kpa, heartRate as heartRate , bloodPressureId as id "
					+ ", strftime('%Y-%m-%d', createDate) as cDate , deviceId, picture, 0 as height, 0 as height_ft, 0 as steps "
					+ "from LBloodPressureInfo as b where deleted = 0 "
					+ ") as u " + "where familyId=? " + adSql
					+ "order by createDate desc limit 100";

			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, new String[] { familyId });
			if (cur != null && cur.getCount() >= 0) {
				LUnionInfo item = null;
				String lastDate = "";
				while (cur.moveToNext()) {
					item = new LUnionInfo();
					// Inserts a day header with isDate true before the first record of each day,
					// the same scheme as getWeightInfosByMemberBySql but without a booleanList.
					if (lastDate.length() != 0
							&& lastDate.equalsIgnoreCase(cur.getString(12))) {
						item.setIsDate(false);
						item.setRecordDate("");
					} else {
						lastDate = cur.getString(12);
						LUnionInfo lu = new LUnionInfo();
						lu.setIsDate(true);
						lu.setRecordDate(cur.getString(12));
						list.add(lu);
					}
					if (cur.getInt(3) == 1) {
						item.setType(1);
						LWeightInfo weightInfo = new LWeightInfo();
						weightInfo.setFamilyId(cur.getString(0));
						weightInfo.setMemberId(cur.getString(1));
						weightInfo.setCreateDate(cur.getString(2));
						weightInfo.setWeight(cur.getDouble(4));
						weightInfo.setWeight_pound(cur.getDouble(5));
						weightInfo.setWeightId(cur.getString(11));
						weightInfo.setDeviceId(cur.getString(13));
						weightInfo.setPicture(cur.getString(14));
						item.setWeightInfo(weightInfo);
					} else if (cur.getInt(3) == 2) {
						item.setType(2);
						LBloodPressureInfo bloodPressureInfo = new LBloodPressureInfo();
						bloodPressureInfo.setFamilyId(cur.getString(0));
						bloodPressureInfo.setMemberId(cur.getString(1));
						bloodPressureInfo.setCreateDate(cur.getString(2));
						bloodPressureInfo.setDiastolicPressure(cur
								.getDouble(6));
						bloodPressureInfo.setDiastolicPressure_kpa(cur
								.getDouble(7));
						bloodPressureInfo
								.setSystolicPressure(cur.getDouble(8));
						bloodPressureInfo.setSystolicPressure_kpa(cur
								.getDouble(9));
						bloodPressureInfo.setHeartRate(cur.getDouble(10));
						bloodPressureInfo.setBloodPressureId(cur.getString(11));
						bloodPressureInfo.setDeviceId(cur.getString(13));
						bloodPressureInfo.setPicture(cur.getString(14));
						item.setBloodPressureInfo(bloodPressureInfo);
					} else if (cur.getInt(3) == 4) {
						item.setType(4);
						LHeightInfo heightInfo = new LHeightInfo();
						heightInfo.setFamilyId(cur.getString(0));
						heightInfo.setMemberId(cur.getString(1));
						heightInfo.setCreateDate(cur.getString(2));
						heightInfo.setHeightId(cur.getString(11));
						heightInfo.setDeviceId(cur.getString(13));
						heightInfo.setPicture(cur.getString(14));
						heightInfo.setHeight(cur.getDouble(15));
						heightInfo.setHeight_ft(cur.getDouble(16));
						item.setHeightInfo(heightInfo);
					} else if (cur.getInt(3) == 3) {
						item.setType(3);
						LSportInfo sportInfo = new LSportInfo();
						sportInfo.setFamilyId(cur.getString(0));
						sportInfo.setMemberId(cur.getString(1));
						sportInfo.setCreateDate(cur.getString(2));
						sportInfo.setDeviceId(cur.getString(13));
						sportInfo.setPicture(cur.getString(14));
						sportInfo.setSteps(cur.getInt(17));
						item.setSportInfo(sportInfo);
						// Sport rows with zero or fewer steps are not added; the day-header step
						// above has already run for them.
						if (sportInfo.getSteps() <= 0) {
							continue;
						}
					}
					list.add(item);
				}
				cur.close();
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取体重、身高、血压和计步所有的测量记录
	 * 
	 * @param familyId
	 * @return
	 */
	public List<LUnionInfo> getAllBWSDatas100(String familyId, boolean isUnknow) {
		List<LUnionInfo> list = new ArrayList<LUnionInfo>();
		try {
			// "1" selects every record, "" selects only records without a member
			String memberId;
			if (isUnknow) {
				memberId = "";
			}else{
				memberId = "1";
			}
			// The first two '1'=? tests include blood-pressure and sport rows only when the bound
			// value is '1'. Height rows put height and height_ft in the weight positions 4 and 5.
			// Sport rows need dataType 1 or 2 and positive steps. In this layout 11 is the id, 12
			// cDate, 13 deviceId, 14 steps, 15 calories and 16 picture.
			String sql = "select * from ("
					+ "select familyId, memberId, createDate, 1 as type, weight as weight, weight_pound as weight_pound, 0 as diastolicPressure, 0 as diastolicPressure_kpa, 0 as systolicPressure, 0 as systolicPressure_kpa, 0 as heartRate  , weightId as id"
					+ ", strftime('%Y-%m-%d', createDate) as cDate , deviceId , 0 as steps  ,0 as calories, picture "
					+ " from LWeightInfo as w where deleted= 0 "
					+ "union all select familyId, memberId, createDate, 2 as type, 0 as weight, 0 as weight_pound, diastolicPressure as dia, diastolicPressure_kpa as dia_kpa, systolicPressure as sys, systolicPressure_kpa as sys_kpa, heartRate as heartRate , bloodPressureId as id "
					+ ", strftime('%Y-%m-%d', createDate) as cDate , deviceId , 0 as steps ,0 as calories, picture   "
					+ " from LBloodPressureInfo as b where deleted= 0 and '1'=?"
					+ "union all select familyId, memberId, createDate, 3 as type, 0 as weight, 0 as weight_pound, 0 as dia, 0 as dia_kpa, 0 as sys, 0 as sys_kpa, 0 as heartRate , sportId as id "
					+ ", strftime('%Y-%m-%d', createDate) as cDate , deviceId ,steps as steps , calories as calories, picture "
					+ " from LSportInfo as s where (dataType=1 or dataType=2) and steps>0 and  deleted= 0  and '1'=? "
					+ "union all select familyId, memberId, createDate, 4 as type, height as height, height_ft as height_ft, 0 as diastolicPressure, 0 as diastolicPressure_kpa, 0 as systolicPressure, 0 as systolicPressure_kpa, 0 as heartRate  "
					+ ", heightId as id, strftime('%Y-%m-%d', createDate) as cDate , deviceId , 0 as steps  ,0 as calories, picture "
					+ " from LHeightInfo as h where deleted= 0 " + ") as u "
					+ "where familyId=?"
					+ " and ('1'=? or memberId=?) order by createDate desc limit 100";

			Cursor cur = DaoCenter
					.getInstance()
					.getDao()
					.getDB()
					.rawQuery(sql, new String[] { memberId, memberId, familyId, memberId });
			if (cur != null && cur.getCount() >= 0) {
				LUnionInfo item = null;
				String lastDate = "";
				while (cur.moveToNext()) {
					item = new LUnionInfo();
					if (lastDate.length() != 0
							&& lastDate.equalsIgnoreCase(cur.getString(12))) {
						item.setIsDate(false);
						item.setRecordDate("");
					} else {
						lastDate = cur.getString(12);
						LUnionInfo lu = new LUnionInfo();
						lu.setIsDate(true);
						lu.setRecordDate(cur.getString(12));
						list.add(lu);
					}
					if (cur.getInt(3) == 1) {
						item.setType(1);
						LWeightInfo weightInfo = new LWeightInfo();
						weightInfo.setFamilyId(cur.getString(0));
						weightInfo.setMemberId(cur.getString(1));
						weightInfo.setCreateDate(cur.getString(2));
						weightInfo.setWeight(cur.getDouble(4));
						weightInfo.setWeight_pound(cur.getDouble(5));
						weightInfo.setWeightId(cur.getString(11));
						weightInfo.setDeviceId(cur.getString(13));
						weightInfo.setPicture(cur.getString(16));
						item.setWeightInfo(weightInfo);
					} else if (cur.getInt(3) == 2) {
						item.setType(2);
						LBloodPressureInfo bloodPressureInfo = new LBloodPressureInfo();
						bloodPressureInfo.setFamilyId(cur.getString(0));
						bloodPressureInfo.setMemberId(cur.getString(1));
						bloodPressureInfo.setCreateDate(cur.getString(2));
						bloodPressureInfo.setDiastolicPressure(cur
								.getDouble(6));
						bloodPressureInfo.setDiastolicPressure_kpa(cur
								.getDouble(7));
						bloodPressureInfo
								.setSystolicPressure(cur.getDouble(8));
						bloodPressureInfo.setSystolicPressure_kpa(cur
								.getDouble(9));
						bloodPressureInfo.setHeartRate(cur.getDouble(10));
						bloodPressureInfo.setBloodPressureId(cur.getString(11));
						bloodPressureInfo.setDeviceId(cur.getString(13));
						bloodPressureInfo.setPicture(cur.getString(16));
						item.setBloodPressureInfo(bloodPressureInfo);
					} else if (cur.getInt(3) == 3) {
						item.setType(3);
						LSportInfo sportInfo = new LSportInfo();
						sportInfo.setFamilyId(cur.getString(0));
						sportInfo.setMemberId(cur.getString(1));
						sportInfo.setCreateDate(cur.getString(2));
						sportInfo.setSportId(cur.getString(11));
						sportInfo.setDeviceId(cur.getString(13));
						sportInfo.setSteps(cur.getInt(14));
						sportInfo.setCalories(cur.getDouble(15));
						sportInfo.setPicture(cur.getString(16));
						item.setSportInfo(sportInfo);
					} else if (cur.getInt(3) == 4) {
						item.setType(4);
						LHeightInfo heightInfo = new LHeightInfo();
						heightInfo.setFamilyId(cur.getString(0));
						heightInfo.setMemberId(cur.getString(1));
						heightInfo.setCreateDate(cur.getString(2));
						heightInfo.setHeight(cur.getDouble(4));
						heightInfo.setHeight_ft(cur.getDouble(5));
						heightInfo.setHeightId(cur.getString(11));
						heightInfo.setDeviceId(cur.getString(13));
						heightInfo.setPicture(cur.getString(16));
						item.setHeightInfo(heightInfo);
					}
					list.add(item);
				}
				cur.close();
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * 统计该家庭未知用户的称量数据条数
	 * 
	 * @param familyId
	 * @return
	 */
	public int countUnknowNumber(String familyId) {
		int num = 0;
		// Counts live weight and height records of the family whose trimmed memberId is blank;
		// NULL memberIds are not counted, because trim(NULL) = '' is not true.
		String sql = "select count(*)  from (select deleted, familyId, memberId from LWeightInfo union all select deleted, familyId, memberId "
				+ "from LHeightInfo ) where deleted = 0 and familyId= ?"
				+ " and trim(memberId)='' ";
		Cursor cur = DaoCenter.getInstance().getDao().getDB()
				.rawQuery(sql, new String[] { familyId });
		if (cur != null && cur.getCount() >= 0) {
			while (cur.moveToNext()) {
				num = cur.getInt(0);
			}
			cur.close();
			return num;
		}
		return num;
	}

	public int countUnknowNumberA3(String memberId) {
		int num = 0;
		// Counts the member's live weight records.
		String sql = "select count(*)  from (select deleted, memberId from LWeightInfo ) where deleted = 0 and memberId= ? ";
		Cursor cur = DaoCenter.getInstance().getDao().getDB()
				.rawQuery(sql, new String[] { memberId });
		if (cur != null && cur.getCount() >= 0) {
			while (cur.moveToNext()) {
				num = cur.getInt(0);
			}
			cur.close();
			return num;
		}
		return num;
	}

	/**
	 * Inserts a batch of records in one transaction with bound values. INSERT OR IGNORE skips,
	 * without error, any row that would break a table constraint. If any execSQL throws,
	 * setTransactionSuccessful is never reached and endTransaction in finally rolls back the whole
	 * batch. An empty list commits an empty transaction.
	 */
	public void addWeightList(ArrayList<LWeightInfo> weightList) {

		SQLiteDatabase db = DaoCenter.getInstance().getDao().getDB();
		String sql = "insert or ignore into LWeightInfo(bmi, dataDate, comment, createDate, deleted, deviceId, deviceSn, "
				+ "familyId, memberId, pbf, pendingSync, resistance_1, resistance_2, unit, updateTime, weightId, weight, weight_pound, userNo"
				+ ",productTypeId, modelNum, picture) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
		db.beginTransaction();
		try {
			for (int i = 0; i < weightList.size(); i++) {
				LWeightInfo weight = weightList.get(i);
				// Values must stay in the same order as the 22 columns named in the insert.
				// muscle, bodyWater, bone and basalMeta are not among them, so this insert does
				// not write those fields.
				Object[] objs = new Object[] { weight.getBmi(),
						weight.getDataDate(), weight.getComment(),
						weight.getCreateDate(), weight.getDeleted(),
						weight.getDeviceId(), weight.getDeviceSn(),
						weight.getFamilyId(), weight.getMemberId(),
						weight.getPbf(), weight.getPendingSync(),
						weight.getResistance_1(), weight.getResistance_2(),
						weight.getUnit(), weight.getUpdateTime(),
						weight.getWeightId(), weight.getWeight(),
						weight.getWeight_pound(), weight.getUserNo(),
						weight.getProductTypeId(), weight.getModelNum(),
						weight.getPicture() };
				db.execSQL(sql, objs);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Newest createDate among the family's live records from this device, or an empty string when
	 * there is none or the query throws. Binds go famibyId first, then deviceId, to match the
	 * placeholders.
	 */
	public String getRecentUseDate(String deviceId, String famibyId) {
		String result = "";
		try {
			String sql = "select  createDate  from LWeightInfo  where familyId = ?"
					+ " and deviceId = ?"
					+ " and deleted = 0  order by createDate desc limit 1";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, new String[] { famibyId, deviceId });
			while (cur.moveToNext()) {
				if (cur != null && cur.getCount() >= 0) {
					result = cur.getString(0);
				}
			}
			cur.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Newest createDate among the member's live records from this device, or an empty string when
	 * there is none or the query throws.
	 */
	public String getRecentUseDateMember(String deviceId, String memberId) {
		String result = "";
		try {
			String sql = "select  createDate  from LWeightInfo  where memberId = ?"
					+ " and deviceId = ?"
					+ " and deleted = 0  order by createDate desc limit 1";
			Cursor cur = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, new String[] { memberId, deviceId });
			while (cur.moveToNext()) {
				if (cur != null && cur.getCount() >= 0) {
					result = cur.getString(0);
				}
			}
			cur.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * True only when the member has exactly one live record from 00:00:00 of preDate's day to
	 * 23:59:59 of date's day; zero records, several records or a query failure all give false.
	 */
	public boolean isOneWeight(String memberId, String preDate, String date) {
		boolean result = false;
		int number = 0;
		String sql = "select count(1)  from LWeightInfo  " +
				"where memberId=? " +
				"and deleted=0 " +
				"and createDate between strftime('%Y-%m-%d 00:00:00',?) " +
				"and strftime('%Y-%m-%d 23:59:59', ?)";
		try {
			Cursor cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[]{memberId, preDate, date});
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
	 * Variant of getWeightInfosByMemberBySql: the same list of headers and records, with one
	 * booleanList entry per list entry. It is limited to live records from the start of birthday's
	 * day to the end of brith_18's day. It reads none of muscle, bodyWater, basalMeta or bone and
	 * has no body-fat filter.
	 */
	public List<LUnionInfo> getWeightInfosByMember4Child(String memberId,
			List<Map<String, Object>> booleanList, String birthday, String brith_18) {
		
		List<LUnionInfo> list = new ArrayList<LUnionInfo>();
		try {
			
			String sql = "select weight,weight_pound,createDate,comment,weightId,bmi,  deleted,deviceId,deviceSn,familyId,memberId,pbf,pendingSync,resistance_1,resistance_2,  unit,updateTime,userNo, 1 as type , strftime('%Y-%m-%d', createDate) as cDate  from LWeightInfo where memberId=?"
					+ " and deleted=0   and createDate between strftime('%Y-%m-%d 00:00:00' , ?)"
					+ "   and strftime('%Y-%m-%d 23:59:59' , ?)"
					+ " order by createDate desc ";
			Cursor cursor = DaoCenter.getInstance().getDao().getDB()
					.rawQuery(sql, new String[] { memberId, birthday, brith_18 });
			if (cursor != null && cursor.getCount() > 0) {
				LUnionInfo item = null;
				LWeightInfo lWeightInfo = null;
				String lastDate = "";
				while (cursor.moveToNext()) {
					item = new LUnionInfo();
					item.setCount(cursor.getCount());
					if (lastDate.length() != 0
							&& lastDate.equalsIgnoreCase(cursor.getString(19))) {
						item.setIsDate(false);
						item.setRecordDate("");
					} else {
						lastDate = cursor.getString(19);
						LUnionInfo lu = new LUnionInfo();
						lu.setIsDate(true);
						lu.setRecordDate(cursor.getString(19));
						lu.setCount(cursor.getCount());
						list.add(lu);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("boolean", false);
						map.put("comment", false);
						booleanList.add(map);
					}
					if (cursor.getInt(18) == 1) {
						item.setType(1);
						lWeightInfo = new LWeightInfo();
						lWeightInfo.setWeight(cursor.getDouble(0));
						lWeightInfo.setWeight_pound(cursor.getDouble(1));
						lWeightInfo.setCreateDate(cursor.getString(2));
						lWeightInfo.setComment(cursor.getString(3));
						lWeightInfo.setWeightId(cursor.getString(4));
						lWeightInfo.setBmi(cursor.getDouble(5));
						lWeightInfo.setDeleted(cursor.getInt(6));
						lWeightInfo.setDeviceId(cursor.getString(7));
						lWeightInfo.setDeviceSn(cursor.getString(8));
						lWeightInfo.setFamilyId(cursor.getString(9));
						lWeightInfo.setMemberId(cursor.getString(10));
						lWeightInfo.setPbf(cursor.getDouble(11));
						lWeightInfo.setPendingSync(cursor.getInt(12));
						lWeightInfo.setResistance_1(cursor.getDouble(13));
						lWeightInfo.setResistance_2(cursor.getDouble(14));
						lWeightInfo.setUnit(cursor.getString(15));
						lWeightInfo.setUpdateTime(cursor.getString(16));
						lWeightInfo.setUserNo(cursor.getInt(17));
						item.setWeightInfo(lWeightInfo);
					}
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("boolean", false);
					map.put("comment", false);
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
}
