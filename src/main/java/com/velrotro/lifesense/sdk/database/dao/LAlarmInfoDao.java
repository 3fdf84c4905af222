/*
 * Reads and writes rows of the LAlarmInfo table through the DAO obtained from DaoCenter, behind a
 * lazily created singleton. Writes report success by checking the insert id or the affected row
 * count. updateOrAdd combines update and add into an upsert. The BLE method turns a member's
 * pedometer alarms into a list of exactly four entries.
 */
package com.velrotro.lifesense.sdk.database.dao;

import com.velrotro.lifesense.sdk.database.vo.LAlarmInfo;
import com.velrotro.lifesense.sdk.enums.AlarmType;

import java.util.ArrayList;
import java.util.List;

/**
 * The operation of LAlarmInfo table
 *
 */
public class LAlarmInfoDao {

    public LAlarmInfoDao() {
    }

    /**
     * Creation happens under the class lock with a second null check, so two callers that both saw
     * null still create only one instance.
     */
    private static synchronized void syncInit() {
        if (lAlarmInfoDao == null) {
            lAlarmInfoDao = new LAlarmInfoDao();
        }
    }

    final String LAlarmInfoTable = "LAlarmInfo";
    private static LAlarmInfoDao lAlarmInfoDao;

    public static LAlarmInfoDao getInstance() {
        if (lAlarmInfoDao == null) {
            syncInit();
        }
        return lAlarmInfoDao;
    }

    public boolean add(LAlarmInfo lAlarmInfo) {
        boolean result = false;
        if (lAlarmInfo != null) {
            long insertId = DaoCenter.getInstance().getDao().insert(LAlarmInfoTable, lAlarmInfo);
            // An insert id of -1 is treated as failure; a null alarm returns false without
            // touching the database.
            if (insertId != -1)
                result = true;
        }
        return result;
    }

    public boolean delete(String alarmId) {
        // Removes every row whose alarmId matches; true only when at least one row was deleted.
        long deleteResultCount = DaoCenter.getInstance().getDao().deleteOneData(LAlarmInfoTable, "alarmId", alarmId);
        return deleteResultCount >= 1 ? true : false;
    }

    public boolean update(LAlarmInfo lAlarmInfo) {
        boolean result = false;
        if (lAlarmInfo != null) {
            // Matches on the alarm's own alarmId, so a zero count (no such row yet) returns false,
            // which updateOrAdd uses to decide to insert.
            long resultCount = DaoCenter.getInstance().getDao().updateOneData(LAlarmInfoTable, "alarmId", lAlarmInfo.getAlarmId(), lAlarmInfo);
            if (resultCount >= 1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * update or add
     */
    public void updateOrAdd(LAlarmInfo alarm) {
        // 直接更新，更新失败则插入；
        if (!update(alarm))
            add(alarm);
    }

    /**
     * Get the alarms of a member with the given alarm type
     */
    public List<Object> getLAlarmInfosByMemberIdAndAlarmType(String memberId, AlarmType aType) {
        // escape single quotes so the member id cannot break out of the literal
        String condition = "memberId = '" + String.valueOf(memberId).replace("'", "''") + "' AND alarmType = '" + aType.getName() + "'";
        // Quotes in the member id are doubled, e.g. O'Brien becomes memberId = 'O''Brien'. A null
        // member id becomes the text null through String.valueOf. The alarm type name is inserted
        // as given.
        ArrayList<Object> lists = DaoCenter.getInstance().getDao()
                .queryOneData(LAlarmInfoTable, LAlarmInfo.class, condition);
        // A null query result becomes an empty list so callers can iterate without a null check.
        if (lists == null) {
            return new ArrayList<Object>();
        }
        return lists;
    }

    /**
     * Get the pedo alarms of a member prepared for BLE, padded or cut to 4 items
     *
     * @param memberId
     * @return
     */
    public List<LAlarmInfo> getPedoAlarmListForBLE(String memberId) {
        List<Object> li = getLAlarmInfosByMemberIdAndAlarmType(memberId, AlarmType.PEDO);
        List<LAlarmInfo> result = new ArrayList<LAlarmInfo>();
        for (Object o : li) {
            LAlarmInfo ala = (LAlarmInfo) o;
            // Each loaded alarm is prepared with initFieldsForBLE before being added.
            ala.initFieldsForBLE();
            result.add(ala);
        }
        // 补成 4 个。。
        if (result.size() < 4) {
            // Four empty alarms are appended whenever there are fewer than four, and the cut below
            // trims the excess. For example, 1 stored alarm gives 5 items, cut to 1 real and 3
            // empty; 0 stored alarms give 4 empty ones.
            result.add(new LAlarmInfo());
            result.add(new LAlarmInfo());
            result.add(new LAlarmInfo());
            result.add(new LAlarmInfo());
        }
        if (result.size() > 4) {
            // subList keeps the first four in query order, so a fifth or later stored alarm is
            // dropped from the result.
            result = result.subList(0, 4);
        }
        return result;
    }

}
