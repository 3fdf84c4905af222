/*
 * Manages rows of the alarminfo table through DaoCenter's shared DAO, behind a synchronized lazy
 * singleton. add writes the new row id back into the alarm as its alarmId. That id is then the key
 * used to find, update and delete a single alarm. Other methods delete by family id or clear the
 * table. Reading all alarms refills one list held by the instance, so every call returns the same
 * list object.
 */
package com.velrotro.lifesense.sdk.database.dao;

import com.velrotro.lifesense.sdk.database.vo.LAlarmInfoOld;

import java.util.ArrayList;
import java.util.List;

/**
 * The operation of alarminfo table
 *
 */
public class LAlarmInfoDaoOld {
    private static LAlarmInfoDaoOld lAlarmInfoDao;

    //cached alarm list
    private List<LAlarmInfoOld> LAlarmInfo_list = new ArrayList<LAlarmInfoOld>();

    /**
     * Joined with the output of toConditionValue to build the WHERE text in findHistoryById.
     */
    private static final String ALARM_ID = "alarmId=";
    //table name
    private String tableName = "alarminfo";

    /**
     * synchronized lazy creation
     * @return the single instance object
     */
    public static synchronized LAlarmInfoDaoOld getInstance() {
        if (lAlarmInfoDao == null) {
            lAlarmInfoDao = new LAlarmInfoDaoOld();
        }
        return lAlarmInfoDao;
    }

    /**
     * Insert to the database
     * @param lAlarmInfo the alarm info
     * @return process result
     */
    public boolean add(LAlarmInfoOld lAlarmInfo) {
        boolean result = false;
        long insertID;
        if (lAlarmInfo != null) {
            insertID = DaoCenter.getInstance().getDao().insert(tableName, lAlarmInfo);
            if (insertID != -1) {
                // The row id is stored as a string so that delete can later parse it back with
                // Long.valueOf.
                lAlarmInfo.setAlarmId(insertID + "");
                result = true;
            }
        }
        return result;
    }

    /**
     * Get all the alarm list from the database
     * @return alarm info list
     */
    public List<LAlarmInfoOld> getAllLAlarmInfo() {
        // The cached list is emptied and refilled on each call, so a list returned earlier changes
        // along with it.
        LAlarmInfo_list.clear();
        List<Object> list = DaoCenter.getInstance().getDao().queryAllData(tableName, LAlarmInfoOld.class);
        if (list != null && list.size() > 0) {
            for (Object object : list) {
                LAlarmInfo_list.add((LAlarmInfoOld) object);
            }
            // The DAO's own result list is cleared after its items are copied into the cache.
            list.clear();
        }
        return LAlarmInfo_list;
    }

    /**
     * Get from the database according to alarm id
     * @param alarmId
     * @return alarm info
     */
    public LAlarmInfoOld findHistoryById(String alarmId) {
        String condition = ALARM_ID + toConditionValue(alarmId);
        List<Object> list = DaoCenter.getInstance().getDao().queryOneData(tableName, LAlarmInfoOld.class, condition);
        LAlarmInfoOld history = null;
        if (list != null && list.size() > 0) {
            // Only the first matching row is returned; null when nothing matches or the query
            // gives null.
            history = (LAlarmInfoOld) list.get(0);
            list.clear();
        }
        return history;
    }

    /**
     * Numeric ids are compared as numbers, any other id as a quoted string literal
     */
    private static String toConditionValue(String value) {
        if (value == null) {
            return "NULL";
        }
        // Examples: 12 stays 12, -3 stays -3, and a'b becomes 'a''b'. A null id gives
        // alarmId=NULL, which matches no row in SQL, so findHistoryById returns null.
        if (value.matches("-?\\d+")) {
            return value;
        }
        return "'" + value.replace("'", "''") + "'";
    }

    /**
     * Delete from the database according to alarm id
     * @param lAlarmInfo
     * @return deleted result
     */
    public boolean delete(LAlarmInfoOld lAlarmInfo) {
        boolean result = false;
        if (lAlarmInfo != null) {
            // The id is parsed as a long, so a null or non-numeric alarmId throws
            // NumberFormatException here.
            long deleteResultCount = DaoCenter.getInstance().getDao().deleteOneData(tableName, "alarmId", Long.valueOf(lAlarmInfo.getAlarmId()));
            if (deleteResultCount >= 1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Delete from the database according to family id
     * @param familyId
     * @return deleted result
     */
    public boolean deleteByFamilyId(String familyId) {
        boolean result = false;
        if (familyId != null) {
            // Removes every alarm of the family in one call; a null family id returns false
            // without querying.
            long deleteResultCount = DaoCenter.getInstance().getDao().deleteOneData(tableName, "familyId", familyId);
            if (deleteResultCount >= 1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Delete all the alarm info from the database
     * @return deleted result
     */
    public boolean deleteAll() {
        boolean result = false;
        long deleteResultCount = DaoCenter.getInstance().getDao().deleteAllData(tableName);
        // A count of zero, such as on an already empty table, gives false even though nothing
        // failed.
        if (deleteResultCount >= 1) {
            result = true;
        }
        return result;
    }

    /**
     * Update the database according to alarm id
     * @param lAlarmInfo new alarm info
     * @return update result
     */
    public boolean update(LAlarmInfoOld lAlarmInfo) {
        boolean result = false;
        if (lAlarmInfo != null) {
            // The key is passed here as the alarmId string, whereas delete passes it as a Long.
            long resultCount = DaoCenter.getInstance().getDao().updateOneData(
                    tableName, "alarmId", lAlarmInfo.getAlarmId(), lAlarmInfo);
            if (resultCount >= 1) {
                result = true;
            }
        }
        return result;
    }

}
