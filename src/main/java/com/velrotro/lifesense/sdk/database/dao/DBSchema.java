/*
 * Fixes the table layout that BaseDao reads and writes by reflection: a record's field name must
 * equal a column name here, because toValues puts every field that isn't filtered into each insert
 * or update. A field with no column here makes that insert fail, so adding a field to a record
 * class needs a column here and a matching upgrade step for existing databases. Columns with no
 * field are left NULL on insert, since none declares a default, and are ignored when a query
 * builds records. No table references another, so the statements don't depend on each other's
 * order.
 */
package com.velrotro.lifesense.sdk.database.dao;

/**
 * CREATE statements of a new database at version 19, one table per record class, with the
 * columns that the version 13 tables plus DBOpenHelper.onUpgrade's steps give an older database.
 */
public class DBSchema {

	/**
	 * File name that DaoCenter.open passes to DBOpenHelper. Changing it makes the app open a
	 * different file, and the rows kept in the old one are no longer reached.
	 */
	public static final String DB_NAME = "LifeSense.db";

	/**
	 * SQLite treats varchar(20), integer(5) and the like as type affinity only, so lengths are not
	 * enforced: a 64-character memberId is stored whole. BaseDao writes boolean fields as 1 or 0
	 * into integer columns. The UNIQUE columns (weightId, bloodPressureId, bmiId and LHealthNews
	 * id) make a second insert with the same value fail, and BaseDao.insert then returns -1; two
	 * records with an empty id collide the same way. In batchInsert such a row is skipped and the
	 * rest still commit. Only LDeviceInfo.clientId and alarminfo.alarm_id are assigned by the
	 * table itself.
	 */
	public static final String[] CREATE = {
			"create table LFamilyInfo (" +
				"familyId varchar(20), username varchar(20), password varchar(20), weightUnit varchar(20), " +
				"bpUnit varchar(20), heightUnit varchar(20), pendingSync integer(5), username2 varchar(64), " +
				"uid varchar(32), accessToken varchar(32), loginType integer(5)" +
			")",
			"create table LMemberInfo (" +
				"birthday varchar(20), bpUnit varchar(20), clientId varchar(20), createDate varchar(20), " +
				"deleted integer(5), email varchar(20), enableHealthItem integer(5), " +
				"expectedDateOfChildBirth varchar(20), facePicture varchar(20), facePictureUrl varchar(20), " +
				"familyId varchar(20), fatherHeight double, height double, height_ft double, " +
				"heightOfBirth double, heightUnit varchar(20), hourMode integer(5), memberId varchar(20), " +
				"memberNo varchar(20), motherHeight double, name varchar(20), password varchar(20), " +
				"pendingSync integer(5), pregnanayFlag integer(5), sex integer(5), sportsGoal integer(5), " +
				"updateTime varchar(20), username varchar(20), waist double, waist_inch double, " +
				"weight double, weight_pound double, weightGoal double, weightGoal_pound double, " +
				"weightOfBirth double, weightUnit varchar(20), weightTargetDate varchar(20), " +
				"weightTarget integer(5), weeklyWalkingGoal integer(5), enableWeeklyWalkingGoal integer(5), " +
				"enableWeight integer(5), enableFat integer(5), enableBlood integer(5), " +
				"enableActivity integer(5), enableSleepItem integer(5), sleepTarget integer(5), " +
				"enableChildWeight integer(5), enableHeight integer(5), enableBmiItem integer(5), " +
				"bodyStyle integer(5), activityLevel integer(5), enableWeightGoal integer(1), " +
				"enableAthelete integer(1), enableShareDataToRunkeeper integer(1), " +
				"enableShareDataToLoseit integer(1), enableShareDataToMapmyfitness integer(1)" +
			")",
			"create table LWeightInfo (" +
				"bmi double, muscle double, bone double, dataDate varchar(20), comment varchar(20), " +
				"createDate varchar(20), deleted integer(5), deviceId varchar(20), deviceSn varchar(20), " +
				"familyId varchar(20), memberId varchar(20), pbf double, pendingSync integer(5), " +
				"resistance_1 double, resistance_2 double, unit varchar(20), updateTime varchar(20), " +
				"weightId varchar(20) UNIQUE, weight double, weight_pound double, productTypeId varchar(20), " +
				"modelNum varchar(20), picture varchar(20), bodyWater double, userNo integer(5), " +
				"basalMeta double, bodyFat double, visceralFatLevel double, battery integer(5)" +
			")",
			"create table LBloodPressureInfo (" +
				"bloodPressureId varchar(20) UNIQUE, clientId varchar(20), comment varchar(20), " +
				"createDate varchar(20), deleted integer(5), deviceId varchar(20), deviceSn varchar(20), " +
				"diastolicPressure double, diastolicPressure_kpa double, familyId varchar(20), " +
				"heartRate double, irregularHeartBeat integer(5), memberId varchar(20), " +
				"movementError integer(5), pendingSync integer(5), systolicPressure double, " +
				"systolicPressure_kpa double, timePeriod integer(5), unit varchar(20), " +
				"updateTime varchar(20), userNo integer(5), productTypeId varchar(20), modelNum varchar(20), " +
				"picture varchar(20)" +
			")",
			"create table LHeightInfo (" +
				"familyId varchar(20), heightId varchar(20), createDate varchar(20), memberId varchar(20), " +
				"deviceId varchar(20), deviceSn varchar(20), height double, height_ft double, " +
				"deleted integer(5), updateTime varchar(20), memo varchar(20), pendingSync integer(5), " +
				"userNo integer(5), bmi double, extra varchar(20), productTypeId varchar(20), " +
				"modelNum varchar(20), picture varchar(20)" +
			")",
			"create table LBmiInfo (" +
				"bmiId varchar(20) UNIQUE, bmi double, weight double, height double, weight_pound double, " +
				"height_ft double, weightId varchar(20), heightId varchar(20), comment varchar(20), " +
				"clientId varchar(20), createDate varchar(20), deleted integer(5), deviceId varchar(20), " +
				"deviceSn varchar(20), devicePicture varchar(20), familyId varchar(20), " +
				"memberId varchar(20), pendingSync integer(5), updateTime varchar(20), " +
				"productTypeId varchar(20), modelNum varchar(20), picture varchar(20)" +
			")",
			"create table LSportInfo (" +
				"calories double, clientId varchar(20), createDate varchar(20), deleted integer(5), " +
				"deviceId varchar(20), deviceSn varchar(20), distance double, batteryLevel integer(5), " +
				"sleepStatus integer(5), exerciseIntensityLevel integer(5), familyId varchar(20), " +
				"memberId varchar(20), memo varchar(20), pendingSync integer(5), sportId varchar(20), " +
				"steps integer(5), updateTime varchar(20), userNo integer(5), exerciseTime double, " +
				"met double, dataType integer(5), dailyWalkingGoal integer(5), productTypeId varchar(20), " +
				"modelNum varchar(20), picture varchar(20)" +
			")",
			"create table LDeviceInfo (" +
				"clientId integer primary key autoincrement, deviceId varchar(20), sn varchar(20), " +
				"name varchar(20), familyId varchar(20), memberId varchar(20), productTypeCode varchar(20), " +
				"modelNum varchar(20), picture varchar(20), softwareVersion varchar(20), " +
				"hardwareVersion varchar(20), firmwareVersion varchar(20), manufactureName varchar(20), " +
				"connectionMethod integer(5), password integer(5), maxUserQuantity integer(5), " +
				"unit varchar(20), description varchar(20), type integer(5), " +
				"usetimesOfLast30Days integer(5), deleted integer(5), pendingSync integer(5), " +
				"pendingActivate integer(5), upateTime varchar(20)" +
			")",
			"create table LDeviceUserInfo (" +
				"deviceUserId varchar(20), clientId integer(5), deviceId varchar(20), deviceSn varchar(20), " +
				"familyId varchar(20), memberId varchar(20), username varchar(20), " +
				"productTypeCode varchar(20), deleted integer(5), pendingSync integer(5), " +
				"upateTime varchar(20), password varchar(20), userNo integer(5)" +
			")",
			"create table LHealthAdvices (" +
				"id varchar(20), memberId varchar(20), healthAdvice varchar(20), updateTime varchar(20), " +
				"deleted integer(5), showLevel integer(5), createDate varchar(20)" +
			")",
			"create table LHealthNews (" +
				"id varchar(20) UNIQUE, deleted integer(5), createDate varchar(20), " +
				"newsCategory varchar(20), newsType integer(5), newsTitle varchar(20), newsUrl varchar(20), " +
				"isLoaded integer(5)" +
			")",
			"create table LAlarmInfo (" +
				"alarmId varchar(20), alarmTime varchar(20), alarmType varchar(20), comment varchar(50), " +
				"familyId varchar(20), memberId varchar(20), onOff integer(1), repeatType integer(2)" +
			")",
			"create table alarminfo (" +
				"alarm_id integer primary key autoincrement, on_off integer(1), exact_time integer(4), " +
				"repeat_type integer(2), belong_to varchar(20), comment varchar(50), family_id varchar(20), " +
				"alarmId varchar(20), familyId varchar(20)" +
			")",
			"create table LMainEditDataInfo (" +
				"memberId varchar(20)" +
			")"
	};
}
