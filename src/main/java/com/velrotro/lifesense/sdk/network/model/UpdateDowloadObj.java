/*
 * Converts one batch of server data into local database records and writes them through the DAO
 * singletons. The batch can hold an account, members, devices with their users, weight, blood
 * pressure, walking, height, BMI and health advice records. Each constructor does all of the
 * conversion at once, so a finished instance holds only converted lists, and one of the two save
 * methods then stores them. The main constructor handles a family with many members. The A3
 * constructor handles one member plus that member's devices and weights. The familyId, memberId
 * and username fields are written while the object is built and read by the converters and by the
 * save methods, so the order of calls in each constructor matters.
 */
package com.velrotro.lifesense.sdk.network.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velrotro.lifesense.sdk.database.dao.LBloodPressureInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LBmiInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LDeviceInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LDeviceUserInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LFamilyInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LHealthAdviceDao;
import com.velrotro.lifesense.sdk.database.dao.LHeightInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LSportInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LWeightInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LBloodPressureInfo;
import com.velrotro.lifesense.sdk.database.vo.LBmiInfo;
import com.velrotro.lifesense.sdk.database.vo.LDeviceInfo;
import com.velrotro.lifesense.sdk.database.vo.LDeviceUserInfo;
import com.velrotro.lifesense.sdk.database.vo.LFamilyInfo;
import com.velrotro.lifesense.sdk.database.vo.LHealthAdvices;
import com.velrotro.lifesense.sdk.database.vo.LHeightInfo;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.database.vo.LSportInfo;
import com.velrotro.lifesense.sdk.database.vo.LWeightInfo;
import com.velrotro.lifesense.sdk.network.event.BLEEvent;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.sdk.util.UnitConverUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the converted output lists together with the raw inputs they came from. An instance is
 * single-use: the constructor converts, and save or saveA3 writes the result.
 */
public class UpdateDowloadObj {
	private static final String TAG="UpdateDowloadObj";
	/**
	 * Set only by tramsformAccount. When it is non-null, saveDeviceInfo and saveDeviceUserInfo
	 * stamp the shared familyId onto every row they write.
	 */
	LFamilyInfo lFamilyInfo = null;
	/**
	 * Built only on the A3 path. When it is non-null, saveDeviceUserInfo replaces each device
	 * user's member id with memberId.
	 */
	LMemberInfo lMemberInfo = null;
	/**
	 * The output lists start empty and the converters append to them, so a getter returns null
	 * only after a setter has stored null.
	 */
	List<LMemberInfo> lMemberInfos = new ArrayList<LMemberInfo>();
	List<LDeviceInfo> lDeviceInfos = new ArrayList<LDeviceInfo>();
	List<LWeightInfo> lWeightInfos = new ArrayList<LWeightInfo>();
	List<LBloodPressureInfo> lBloodPressureInfos = new ArrayList<LBloodPressureInfo>();
	List<LDeviceUserInfo> lDeviceUserInfos = new ArrayList<LDeviceUserInfo>();
	List<LSportInfo> lSportInfos = new ArrayList<LSportInfo>();
	List<LHeightInfo> lHeightInfos = new ArrayList<LHeightInfo>();
	List<LBmiInfo> lBmiInfos = new ArrayList<LBmiInfo>();

	/**
	 * Health advice records are passed through without conversion. The caller's list replaces this
	 * empty default only when it is non-null.
	 */
	List<LHealthAdvices> lHealthAdvices = new ArrayList<LHealthAdvices>();
	// 下载数据
	Account account;
	/**
	 * Raw downloaded inputs. Any of them may be null or empty, and the converters treat both cases
	 * as nothing to convert.
	 */
	List<Member> members;
	List<Device> devices;
	List<WeightDatas> weightDatas;
	List<BloodPressureDatas> bloodPressureDatas;
	List<WalkingMeasurementNoSleepData> walkings;
	List<HeightMeasurementData> heights;
	List<BmiDatas> bmiDatas;
	/**
	 * Shared state for the converters and the save methods. familyId and username come from the
	 * account or from stored preferences. memberId is set only on the A3 path.
	 */
	String familyId;
	String username;
	MemberToA3 membersA3;
	String memberId;
	/**
	 * Assigns every input before converting anything, because the converters read the fields
	 * rather than parameters. tramsformAccount, or the preference lookup, must run first, since
	 * nearly every later converter copies familyId into its rows.
	 */
	public UpdateDowloadObj(Context context, Account account,
			List<Member> members, List<Device> devices,
			List<WeightDatas> weightDatas,
			List<BloodPressureDatas> bloodPressureDatas,
			List<WalkingMeasurementNoSleepData> walkings,
			List<HeightMeasurementData> heights,List<BmiDatas> bmiDatas, List<LHealthAdvices> lHealthAdvices) {
		if(lHealthAdvices!=null)
			this.lHealthAdvices = lHealthAdvices;
		this.account = account;
		this.members = members;
		this.devices = devices;
		this.weightDatas = weightDatas;
		this.bloodPressureDatas = bloodPressureDatas;
		this.walkings = walkings;
		this.heights = heights;
		this.bmiDatas = bmiDatas;
		// With an account, familyId comes from the account id and the username field stays null,
		// so device users built below get a null username. Without an account, both values are
		// read from stored preferences.
		if (account != null) {
			tramsformAccount();
		} else {
			familyId = new SharePreUtil(context).getFamilyId();
			username = new SharePreUtil(context).getUserName();
		}
		// memberId is never assigned on this path, so tramsformDevices writes a null member id
		// into every device row.
		tramsformMembers();
		// Passing an empty suffix leaves every device name exactly as the server sent it.
		tramsformDevices("");

		tramsformWeights();
		tramsformBloods();
		tramsformDeviceUsers();
		tramsformWalkings();
		tramsformHeights();
		tramsformBmis();

	}

	// A3设备的构造函数
	public UpdateDowloadObj(Context context, MemberToA3 membersA3,
			List<Device> devices, List<WeightDatas> weightDatas) {
		// On the A3 path familyId is never assigned, so the device and device-user rows converted
		// here carry no family id.
		this.membersA3 = membersA3;
		this.devices = devices;
		this.weightDatas = weightDatas;
		// memberId is read before tramsformMembersA3 runs, because that method uses it to look up
		// the locally stored picture and to overwrite the member id.
		memberId = new SharePreUtil(context).getMemberId();
		username = new SharePreUtil(context).getUserName();
		if (membersA3 != null) {
			tramsformMembersA3();
		}

		// The first eight characters of memberId become the device-name suffix. A null memberId,
		// or one shorter than eight characters, throws and aborts construction. For example,
		// "abcdef12xyz" gives "abcdef12".
		String ex = memberId.substring(0, 8);
		tramsformDevices(ex);
		tramsformDeviceUsersA3();
		tramsformWeights_A3();

	}

	/**
	 * Builds one sport row for each walking record and copies the counters straight across. Text
	 * fields are normalised so that stored rows never hold null.
	 */
	private void tramsformWalkings() {
		if (walkings != null && walkings.size() > 0) {
			for (WalkingMeasurementNoSleepData walking : walkings) {
				LSportInfo sport = new LSportInfo();
				sport.setSportId(walking.getId());
				sport.setCreateDate(walking.getMeasurement_date());
				sport.setMemberId(walking.getMemberId());
				String deviceId = walking.getDeviceId();
				String deviceSn = walking.getDeviceSn();
				// Both a Java null and the literal text "null" are stored as an empty string. The
				// same rule is applied to the device serial and the memo below.
				if ((deviceId != null) && !deviceId.equals("null")) {
					sport.setDeviceId(deviceId);
				} else {
					sport.setDeviceId("");
				}

				if ((deviceSn != null) && !deviceSn.equals("null")) {
					sport.setDeviceSn(deviceSn);
				} else {
					sport.setDeviceSn("");
				}
				sport.setSteps(walking.getSteps());
				sport.setDistance(walking.getDistance());
				sport.setBatteryLevel(walking.getBatteryLevel());
				sport.setSleepStatus(walking.getSleepStatus());
				sport.setExerciseIntensityLevel(walking
						.getExerciseIntensityLevel());
				sport.setCalories(walking.getCalories());
				sport.setExerciseTime(walking.getExerciseTime());
				sport.setMet(walking.getMet());
				sport.setUpdateTime(walking.getUpdateTime());
				sport.setDeleted(walking.getDeleted());
				String memo = walking.getMemo();
				if ((memo != null) && !memo.equals("null")) {
					sport.setMemo(memo);
				} else {
					sport.setMemo("");
				}
				// The family id comes from the shared familyId resolved by the constructor, not
				// from the walking record itself.
				sport.setFamilyId(familyId);
				sport.setDataType(walking.getDataType());
				sport.setDailyWalkingGoal(walking.getDailyWalkingGoal());
				sport.setProductTypeId(walking.getProductTypeId());
				sport.setModelNum(walking.getModelNum());
				sport.setPicture(walking.getPicture());
				lSportInfos.add(sport);
			}
		}
	}

	/**
	 * Flattens the users of every device into one list. Each user row takes its update time and
	 * password from the owning device. The cast requires getDeviceUsers to return an ArrayList or
	 * null.
	 */
	private void tramsformDeviceUsers() {
		if (devices != null && devices.size() > 0) {
			for (Device device : devices) {
				List<DeviceUser> deviceUsers = ((ArrayList<DeviceUser>) device.getDeviceUsers());
				if (deviceUsers != null && deviceUsers.size() > 0) {
					for (DeviceUser deviceUser : deviceUsers) {
						LDeviceUserInfo lDeviceUserInfo = new LDeviceUserInfo();
						lDeviceUserInfo.setDeviceUserId(deviceUser.getId());
						lDeviceUserInfo.setDeviceId(deviceUser.getDeviceId());
						// The record's own account id is written first and then replaced by the
						// shared familyId, so familyId is the value that is kept.
						lDeviceUserInfo.setFamilyId(deviceUser
								.getFamilyAccountId());
						lDeviceUserInfo.setMemberId(deviceUser.getMemberId());
						lDeviceUserInfo.setClientId(deviceUser.getUserNo());
						lDeviceUserInfo.setUpateTime(device.getUpdateTime());
						lDeviceUserInfo.setDeleted(deviceUser.getDeleted());
						// Concatenating with "" turns the device password into text, and a null
						// password becomes the text "null".
						lDeviceUserInfo.setPassword(device.getPassword() + "");
						lDeviceUserInfo.setFamilyId(familyId);
						lDeviceUserInfo.setUserNo(deviceUser.getUserNo());
						lDeviceUserInfo.setMemberId(deviceUser.getMemberId());
						lDeviceUserInfo.setUsername(username);
						lDeviceUserInfos.add(lDeviceUserInfo);
					}
				}
			}
		}
	}

	/**
	 * A3 variant of the device-user conversion. The password, serial and username come from each
	 * device user rather than from the device or the shared fields. No family id or update time is
	 * set, so saveDeviceUserInfo fills in the ids.
	 */
	private void tramsformDeviceUsersA3() {
		if (devices != null && devices.size() > 0) {
			for (Device device : devices) {
				List<DeviceUser> deviceUsers = ((ArrayList<DeviceUser>) device
						.getDeviceUsers());
				if (deviceUsers != null && deviceUsers.size() > 0) {
					for (DeviceUser deviceUser : deviceUsers) {
						LDeviceUserInfo lDeviceUserInfo = new LDeviceUserInfo();
						lDeviceUserInfo.setDeviceId(deviceUser.getDeviceId());
						lDeviceUserInfo.setDeviceUserId(deviceUser.getId());
						lDeviceUserInfo.setDeviceSn(deviceUser.getDeviceSn());
						lDeviceUserInfo.setMemberId(deviceUser.getMemberId());
						lDeviceUserInfo.setPassword(deviceUser.getPassword() + "");
						lDeviceUserInfo.setClientId(deviceUser.getUserNo());
						lDeviceUserInfo.setUserNo(deviceUser.getUserNo());
						lDeviceUserInfo.setUsername(deviceUser.getUsername());
						lDeviceUserInfos.add(lDeviceUserInfo);
					}
				}
			}
		}
	}

	/**
	 * Builds one blood-pressure row per record. The member id, device id, serial and memo are
	 * normalised from null or "null" to an empty string.
	 */
	private void tramsformBloods() {
		if (bloodPressureDatas != null && bloodPressureDatas.size() > 0) {
			for (BloodPressureDatas blood : bloodPressureDatas) {
				LBloodPressureInfo lBlood = new LBloodPressureInfo();
				lBlood.setBloodPressureId(blood.getId());
				String memId = blood.getMemberId();
				if (memId != null && !memId.equals("null")) {
					lBlood.setMemberId(memId);
				} else {
					lBlood.setMemberId("");
				}
				String deviceId = blood.getDeviceId();
				String deviceSn = blood.getDeviceSn();
				if ((deviceId != null) && !deviceId.equals("null")) {
					lBlood.setDeviceId(deviceId);
				} else {
					lBlood.setDeviceId("");
				}

				if ((deviceSn != null) && !deviceSn.equals("null")) {
					lBlood.setDeviceSn(deviceSn);
				} else {
					lBlood.setDeviceSn("");
				}
				// Each pressure is stored both in mmHg as received and in kPa as converted by
				// UnitConverUtil, so either unit can be shown without converting again.
				lBlood.setSystolicPressure(blood.getSystolicPressure());
				lBlood.setSystolicPressure_kpa(UnitConverUtil.mmHg2kPa(blood
						.getSystolicPressure()));
				lBlood.setDiastolicPressure(blood.getDiastolicPressure());
				lBlood.setDiastolicPressure_kpa(UnitConverUtil.mmHg2kPa(blood
						.getDiastolicPressure()));
				lBlood.setHeartRate(blood.getHeartRate());

				lBlood.setMovementError(blood.getMovementError());
				lBlood.setIrregularHeartBeat(blood.getIrregularHeartBeat());
				String comment = blood.getMemo();
				if ((comment != null) && !comment.equals("null")) {
					lBlood.setComment(comment);
				} else {
					lBlood.setComment("");
				}

				lBlood.setDeleted(blood.getDeleted());
				lBlood.setUpdateTime(blood.getUpdateTime());
				lBlood.setCreateDate(blood.getMeasurement_date());
				lBlood.setFamilyId(familyId);

				lBlood.setProductTypeId(blood.getProductTypeId());
				lBlood.setModelNum(blood.getModelNum());
				lBlood.setPicture(blood.getPicture());
				lBloodPressureInfos.add(lBlood);
			}
		}
	}

	/**
	 * Builds one weight row per record. The kilogram value is also stored in pounds, and the memo
	 * becomes the comment field.
	 */
	private void tramsformWeights() {
		if (weightDatas != null && weightDatas.size() > 0) {
			for (WeightDatas weight : weightDatas) {
				LWeightInfo lWeightInfo = new LWeightInfo();
				lWeightInfo.setWeightId(weight.getId());
				String memId = weight.getMemberId();
				if (memId != null && !memId.equals("null")) {
					lWeightInfo.setMemberId(memId);
				} else {
					lWeightInfo.setMemberId("");
				}
				String deviceID = weight.getDeviceId();
				if (deviceID != null && !deviceID.equals("null")) {
					lWeightInfo.setDeviceId(weight.getDeviceId());
				} else {
					lWeightInfo.setDeviceId("");
				}
				String deviceSn = weight.getDeviceSn();
				if (deviceSn != null && !deviceSn.equals("null")) {
					lWeightInfo.setDeviceSn(deviceSn);
				} else {
					lWeightInfo.setDeviceSn("");
				}
				lWeightInfo.setWeight(weight.getWeight());
				// The pound value is derived from the kilogram weight, so the two stay consistent
				// for each row.
				lWeightInfo.setWeight_pound(UnitConverUtil.kg2lb(weight.getWeight()));
				lWeightInfo.setBmi(weight.getBmi());
				lWeightInfo.setResistance_1(weight.getResistance());
				lWeightInfo.setPbf(weight.getPbf());
				
				lWeightInfo.setMuscle(weight.getMuscle());
				
				lWeightInfo.setBodyWater(weight.getBodyWater());
				
				lWeightInfo.setBone(weight.getBone());
				String comment = weight.getMemo();
				if ((comment != null) && !comment.equals("null")) {
					lWeightInfo.setComment(comment);
				} else {
					lWeightInfo.setComment("");
				}

				lWeightInfo.setDeleted(weight.getDeleted());
				// Concatenating with "" stores the update time as text.
				lWeightInfo.setUpdateTime(weight.getUpdateTime() + "");
				lWeightInfo.setCreateDate(weight.getMeasurement_date());
				lWeightInfo.setFamilyId(familyId);

				lWeightInfo.setProductTypeId(weight.getProductTypeId());
				lWeightInfo.setModelNum(weight.getModelNum());
				lWeightInfo.setPicture(weight.getPicture());
				lWeightInfos.add(lWeightInfo);
			}
		}
	}

	/**
	 * Same mapping as tramsformWeights, with two differences: it also copies the record's calories
	 * into the basal metabolism field, and it never sets a family id.
	 */
	private void tramsformWeights_A3() {
		if (weightDatas != null && weightDatas.size() > 0) {
			for (WeightDatas weight : weightDatas) {
				LWeightInfo lWeightInfo = new LWeightInfo();
				lWeightInfo.setWeightId(weight.getId());
				String memId = weight.getMemberId();
				if (memId != null && !memId.equals("null")) {
					lWeightInfo.setMemberId(memId);
				} else {
					lWeightInfo.setMemberId("");
				}
				String deviceID = weight.getDeviceId();
				if (deviceID != null && !deviceID.equals("null")) {
					lWeightInfo.setDeviceId(weight.getDeviceId());
				} else {
					lWeightInfo.setDeviceId("");
				}
				String deviceSn = weight.getDeviceSn();
				if (deviceSn != null && !deviceSn.equals("null")) {
					lWeightInfo.setDeviceSn(deviceSn);
				} else {
					lWeightInfo.setDeviceSn("");
				}
				lWeightInfo.setWeight(weight.getWeight());
				lWeightInfo.setWeight_pound(UnitConverUtil.kg2lb(weight.getWeight()));
				lWeightInfo.setBmi(weight.getBmi());
				lWeightInfo.setResistance_1(weight.getResistance());
				lWeightInfo.setPbf(weight.getPbf());
				
				lWeightInfo.setMuscle(weight.getMuscle());
				
				lWeightInfo.setBasalMeta(weight.getCalories());
				
				lWeightInfo.setBodyWater(weight.getBodyWater());
				
				lWeightInfo.setBone(weight.getBone());
				String comment = weight.getMemo();
				if ((comment != null) && !comment.equals("null")) {
					lWeightInfo.setComment(comment);
				} else {
					lWeightInfo.setComment("");
				}

				lWeightInfo.setDeleted(weight.getDeleted());
				lWeightInfo.setUpdateTime(weight.getUpdateTime() + "");
				lWeightInfo.setCreateDate(weight.getMeasurement_date());

				lWeightInfo.setProductTypeId(weight.getProductTypeId());
				lWeightInfo.setModelNum(weight.getModelNum());
				lWeightInfo.setPicture(weight.getPicture());
				lWeightInfos.add(lWeightInfo);
			}
		}
	}

	/**
	 * Builds one device row per downloaded device. A non-empty ex replaces the server's device
	 * name with a fixed prefix followed by ex in upper case. For example, ex "abcdef12" gives the
	 * prefix plus "ABCDEF12".
	 */
	private void tramsformDevices(String ex) {
		if (devices != null && devices.size() > 0) {
			for (Device device : devices) {
				LDeviceInfo lDeviceInfo = new LDeviceInfo();
				lDeviceInfo.setDeviceId(device.getId());
				lDeviceInfo.setSn(device.getSn());
				 lDeviceInfo.setProductTypeCode(device.getProductTypeCode());
				lDeviceInfo.setModelNum(device.getModelNum());
				lDeviceInfo.setName(device.getDeviceName());
				// 对a3的设备名称赋值时，需要做处理
				if (!ex.equals("")) {
					lDeviceInfo.setName("13190"+ex.toUpperCase());
				}
				lDeviceInfo.setPicture(device.getPicture());
				lDeviceInfo.setConnectionMethod(device.getConnectionMethod());
				lDeviceInfo.setPassword(device.getPassword());
				lDeviceInfo.setMaxUserQuantity(device.getMaxUserQuantity());
				lDeviceInfo.setUnit(device.getUnit());
				String desc = device.getDescription();
				if ((desc != null) && !desc.equals("null")) {
					lDeviceInfo.setDescription(desc);
				} else {
					lDeviceInfo.setDescription("");
				}

				lDeviceInfo.setDeleted(device.getDeleted());
				lDeviceInfo.setUpateTime(device.getUpdateTime());
				// On the main path memberId is null here. On the A3 path familyId is null.
				// saveDeviceInfo may overwrite the family id before the lookup.
				lDeviceInfo.setFamilyId(familyId);
				lDeviceInfo.setMemberId(memberId);
				lDeviceInfos.add(lDeviceInfo);
			}
		}
	}

	/**
	 * Builds one member row per member. Boolean and int flags are mapped to 0 or 1, and heights,
	 * weights, waists and goals are stored in both metric and imperial units.
	 */
	private void tramsformMembers() {
		if (members != null && members.size() > 0) {
			for (Member member : members) {
				LMemberInfo lMemberInfo = new LMemberInfo();
				lMemberInfo.setMemberId(member.getId());
				lMemberInfo.setName(member.getName());
				lMemberInfo.setFamilyId(member.getFamilyAccountId());

				// "female" maps to 0 and any other text maps to 1. A null gender throws a
				// NullPointerException and stops construction.
				if (member.getGendar().equals("female")) {
					lMemberInfo.setSex(0);
				} else {
					lMemberInfo.setSex(1);
				}
				if (member.getEnableWeightItem()) {
					lMemberInfo.setEnableWeight(1);
				} else {
					lMemberInfo.setEnableWeight(0);
				}
				// Only the value 1 enables the sleep item. Any other number, such as 2, is stored
				// as 0.
				if (member.getEnableSleepItem() == 1) {
					lMemberInfo.setEnableSleepItem(1);
				} else {
					lMemberInfo.setEnableSleepItem(0);
				}
				if (member.getEnableBodyFatItem()) {
					lMemberInfo.setEnableFat(1);
				} else {
					lMemberInfo.setEnableFat(0);
				}
				if (member.getEnableBloodPressureItem()) {
					lMemberInfo.setEnableBlood(1);
				} else {
					lMemberInfo.setEnableBlood(0);
				}
				if (member.getEnablePedometerItem()) {
					lMemberInfo.setEnableActivity(1);
				} else {
					lMemberInfo.setEnableActivity(0);
				}
				// 儿童体重计
				if (member.setEnableChildWeightItem()) {
					lMemberInfo.setEnableChildWeight(1);
				} else {
					lMemberInfo.setEnableChildWeight(0);
				}
				// 身高尺
				if (member.setEnableHeightItem()) {
					lMemberInfo.setEnableHeight(1);
				} else {
					lMemberInfo.setEnableHeight(0);
				}
				// BmiItem
				if (member.setEnableBmiItem()) {
					lMemberInfo.setEnableBmiItem(1);
				} else {
					lMemberInfo.setEnableBmiItem(0);
				}
				// A sleep target of 0 is treated as unset and stored as 8. Any non-zero target is
				// copied as it is.
				if (member.getSleepTarget() == 0) {
					lMemberInfo.setSleepTarget(8);
				} else {
					lMemberInfo.setSleepTarget(member.getSleepTarget());
				}
				lMemberInfo.setBirthday(member.getBirth_date());
				lMemberInfo.setFacePicture(member.getPicture());
				lMemberInfo.setFacePictureUrl(member.getPictureUrl());
				lMemberInfo.setWeight(member.getWeight());
				lMemberInfo.setWeight_pound(UnitConverUtil.kg2lb(member.getWeight()));
				// The server height is divided by 100.0 before it is stored and converted to feet.
				// For example, 175 becomes 1.75.
				lMemberInfo.setHeight(member.getHeight()/100.0);
				lMemberInfo.setHeight_ft(UnitConverUtil.m2ft(member.getHeight()/100.0));
				lMemberInfo.setWaist(member.getWaist());
				lMemberInfo.setWaist_inch(UnitConverUtil.cm2in(member.getWaist()));
				lMemberInfo.setDeleted(member.getDeleted());
				lMemberInfo.setUpdateTime(member.getUpdateTime());
				// This replaces the family id set earlier from the member record with the shared
				// familyId.
				lMemberInfo.setFamilyId(familyId);
				String weightGoal = member.getWeightGoal();
				String weightGoalDate = member.getExpireDateOfWeightGoals();
				// weightGoal arrives as text and must parse as a number. Missing or empty text leaves
				// the goal unset; non-numeric text throws, which aborts the constructor before later
				// members and data types are converted.
				if (!TextUtils.isEmpty(weightGoal)) {
					double weightGoalDouble = Double.parseDouble(weightGoal);
					lMemberInfo.setWeightGoal(weightGoalDouble);
					lMemberInfo.setWeightGoal_pound(UnitConverUtil.kg2lb(weightGoalDouble));
				}
				lMemberInfo.setWeightTargetDate(weightGoalDate);
				if (member.isEnableWeightGoal()) {
					lMemberInfo.setWeightTarget(1);
				} else {
					lMemberInfo.setWeightTarget(0);
				}
				//本周步数目标
				if (member.isEnableWeeklyWalkingGoal()) {
					lMemberInfo.setEnableWeeklyWalkingGoal(1);
				} else {
					lMemberInfo.setEnableWeeklyWalkingGoal(0);
				}
				// The cast to int drops any fractional part of the weekly walking goal.
				lMemberInfo.setWeeklyWalkingGoal((int)member.getWeeklyWalkingGoal());
				lMemberInfos.add(lMemberInfo);
				
				 System.out.println("lMemberInfo: " + lMemberInfo.getEnableSleepItem());
			}
		}
	}

	/**
	 * Builds the single A3 member from membersA3. The server's member id is later replaced by the
	 * id taken from preferences. The picture comes from the server when it sends a usable URL and
	 * from the local row when it does not.
	 */
	private void tramsformMembersA3() {
		lMemberInfo = new LMemberInfo();
		lMemberInfo.setMemberId(membersA3.getId());
		lMemberInfo.setPassword(membersA3.getPassword());
		lMemberInfo.setName(membersA3.getName());
		lMemberInfo.setEmail(membersA3.getEmail());
		lMemberInfo.setBpUnit(membersA3.getBpUnit());
		lMemberInfo.setHeightUnit(membersA3.getHeightUnit());
		lMemberInfo.setWeightUnit(membersA3.getWeightUnit());
		lMemberInfo.setUsername(membersA3.getUsername());
		lMemberInfo.setCarrier(membersA3.getCarrier());
		if (membersA3.getGendar().equals("female")) {
			lMemberInfo.setSex(0);
		} else {
			lMemberInfo.setSex(1);
		}
		if (membersA3.getEnableWeightItem()) {
			lMemberInfo.setEnableWeight(1);
		} else {
			lMemberInfo.setEnableWeight(0);
		}
		if (membersA3.getEnableBodyFatItem()) {
			lMemberInfo.setEnableFat(1);
		} else {
			lMemberInfo.setEnableFat(0);
		}
		lMemberInfo.setBirthday(membersA3.getBirth_date());

		// A URL counts as usable only when it is non-empty and is not the literal text "null".
		if (TextUtils.isEmpty(membersA3.getPictureUrl()) == false
				&& !membersA3.getPictureUrl().equals("null")) {
			lMemberInfo.setFacePicture(membersA3.getPicture());
			lMemberInfo.setFacePictureUrl(membersA3.getPictureUrl());
			
		} else {
			// When the server sends no usable picture URL, the picture is taken from the locally
			// stored member. Without a local row for memberId the picture stays unset.
			LMemberInfo memberInfo = LMemberInfoDao.getInstance()
					.findLMemInfoById(memberId);
			if (memberInfo != null) {
				lMemberInfo.setFacePicture(memberInfo.getFacePicture());
				lMemberInfo.setFacePictureUrl(memberInfo.getFacePictureUrl());
			}
		}
		lMemberInfo.setWeight(membersA3.getWeight());
		lMemberInfo.setWeight_pound(UnitConverUtil.kg2lb(membersA3.getWeight()));
		// The height is stored exactly as received and converted to feet directly, with no
		// division by 100 as in tramsformMembers.
		lMemberInfo.setHeight(membersA3.getHeight());
		lMemberInfo.setHeight_ft(UnitConverUtil.m2ft(membersA3.getHeight()));
		lMemberInfo.setWaist(membersA3.getWaist());
		lMemberInfo.setWaist_inch(UnitConverUtil.cm2in(membersA3.getWaist()));
		// Replaces the server member id set at the top of this method with the memberId read from
		// preferences.
		lMemberInfo.setMemberId(memberId);
		String weightGoalDate = membersA3.getExpireDateOfWeightGoals();
		// On this path the weight goal arrives already numeric, so no parsing step can fail here.
		double weightGoalDouble = membersA3.getWeightGoal();
		lMemberInfo.setWeightGoal(weightGoalDouble);
		lMemberInfo.setWeightGoal_pound(UnitConverUtil.kg2lb(weightGoalDouble));
		lMemberInfo.setWeightTargetDate(weightGoalDate);
		if (membersA3.isEnableWeightGoal() == true) {
			lMemberInfo.setWeightTarget(1);
		} else {
			lMemberInfo.setWeightTarget(0);
		}
		lMemberInfo.setActivityLevel(membersA3.getActivityLevel());
		lMemberInfo.setEnableAthelete(membersA3.isEnableAthelete());
		// The athlete flag also sets bodyStyle: 1 for an athlete, 0 otherwise.
		if (membersA3.isEnableAthelete() == true) {
			lMemberInfo.setBodyStyle(1);
		} else {
			lMemberInfo.setBodyStyle(0);
		}
		lMemberInfo.setEnableShareDataToRunkeeper(membersA3.isEnableShareDataToRunkeeper());
		lMemberInfo.setEnableShareDataToLoseit(membersA3.isEnableShareDataToLoseit());
		lMemberInfo.setEnableShareDataToMapmyfitness(membersA3.isEnableShareDataToMapmyfitness());
		// Copies the member id back into memberId, so the save methods use exactly the id stored
		// on the member row.
		memberId = lMemberInfo.getMemberId();
	}

	/**
	 * Copies the account into a family row. familyId is derived here, which is why the constructor
	 * calls this before the other converters.
	 */
	private void tramsformAccount() {
		lFamilyInfo = new LFamilyInfo();
		lFamilyInfo.setFamilyId(account.getId());
		lFamilyInfo.setUsername(account.getUsername());
		lFamilyInfo.setPassword(account.getPassword());
		lFamilyInfo.setBpUnit(account.getBpUnit());
		lFamilyInfo.setWeightUnit(account.getWeightUnit());
		lFamilyInfo.setHeightUnit(account.getHeightUnit());
		lFamilyInfo.setUsername2(account.getUsername2());
		lFamilyInfo.setUid(account.getUid());
		lFamilyInfo.setAccessToken(account.getAccessToken());
		lFamilyInfo.setLoginType(account.getLoginType());
		familyId = lFamilyInfo.getFamilyId();

	}

	/**
	 * The getters return the live lists and the setters replace them. The save methods read
	 * through the getters, so a list set before saving is the one that gets written.
	 */
	public LFamilyInfo getlFamilyInfo() {
		return lFamilyInfo;
	}

	public void setlFamilyInfo(LFamilyInfo lFamilyInfo) {
		this.lFamilyInfo = lFamilyInfo;
	}

	public LMemberInfo getlMemberInfo() {
		return lMemberInfo;
	}

	public void setlMemberInfo(LMemberInfo lMemberInfo) {
		this.lMemberInfo = lMemberInfo;
	}

	public List<LMemberInfo> getlMemberInfos() {
		return lMemberInfos;
	}

	public void setlMemberInfos(List<LMemberInfo> lMemberInfos) {
		this.lMemberInfos = lMemberInfos;
	}

	public List<LDeviceInfo> getlDeviceInfos() {
		return lDeviceInfos;
	}

	public void setlDeviceInfos(List<LDeviceInfo> lDeviceInfos) {
		this.lDeviceInfos = lDeviceInfos;
	}

	public List<LWeightInfo> getlWeightInfos() {
		return lWeightInfos;
	}

	public void setlWeightInfos(List<LWeightInfo> lWeightInfos) {
		this.lWeightInfos = lWeightInfos;
	}

	public List<LBloodPressureInfo> getlBloodPressureInfos() {
		return lBloodPressureInfos;
	}

	public void setlBloodPressureInfos(
			List<LBloodPressureInfo> lBloodPressureInfos) {
		this.lBloodPressureInfos = lBloodPressureInfos;
	}

	public List<LDeviceUserInfo> getlDeviceUserInfos() {
		return lDeviceUserInfos;
	}

	public void setlDeviceUserInfos(List<LDeviceUserInfo> lDeviceUserInfos) {
		this.lDeviceUserInfos = lDeviceUserInfos;
	}

	public List<LSportInfo> getlSportInfos() {
		return lSportInfos;
	}

	public void setlSportInfos(List<LSportInfo> lSportInfos) {
		this.lSportInfos = lSportInfos;
	}

	/**
	 * Encodes three enable flags as a single code. Both "all true" and "none true" give 0. Exactly
	 * one flag set gives 1 for weight, 2 for blood and 3 for activity. Two flags set give 4 for
	 * weight and blood, 5 for weight and activity, and 6 for blood and activity.
	 */
	private int getEnableHealthItem(boolean enWeight, boolean enBlood,
			boolean enActivity) {
		int enableHealth = 0;// 都有
		if (enWeight && enBlood && enActivity) {
			enableHealth = 0;
		} else if (enWeight && !enBlood && !enActivity) {
			enableHealth = 1;
		} else if (!enWeight && enBlood && !enActivity) {
			enableHealth = 2;
		} else if (!enWeight && !enBlood && enActivity) {
			enableHealth = 3;
		} else if (enWeight && enBlood && !enActivity) {
			enableHealth = 4;
		} else if (enWeight && !enBlood && enActivity) {
			enableHealth = 5;
		} else if (!enWeight && enBlood && enActivity) {
			// When no flag is true, no branch matches and the starting value 0 is returned.
			enableHealth = 6;
		}
		return enableHealth;
	}

	/**
	 * Builds one height row per record. Device id, serial and memo are normalised from null or
	 * "null" to an empty string, and familyId comes from the shared field.
	 */
	private void tramsformHeights() {
		if (heights != null && heights.size() > 0) {
			for (HeightMeasurementData height : heights) {
				LHeightInfo lHeight = new LHeightInfo();
				lHeight.setCreateDate(height.getMeasurement_date());
				lHeight.setDeleted(height.getDeleted());
				String deviceId = height.getDeviceId();
				String deviceSn = height.getDeviceSn();
				String memo = height.getMemo();

				if (deviceId != null && !"null".equals(deviceId))
					lHeight.setDeviceId(deviceId);
				else
					lHeight.setDeviceId("");
				if (deviceSn != null && !"null".equals(deviceSn))
					lHeight.setDeviceSn(deviceSn);
				else
					lHeight.setDeviceSn("");
				if (memo != null && !"null".equals(memo))
					lHeight.setMemo(memo);
				else
					lHeight.setMemo("");
				lHeight.setFamilyId(familyId);
				lHeight.setHeight(height.getHeight());
				lHeight.setHeightId(height.getId());
				lHeight.setMemberId(height.getMemberId());
				lHeight.setUpdateTime(height.getUpdateTime());
				lHeight.setProductTypeId(height.getProductTypeId());
				lHeight.setModelNum(height.getModelNum());
				lHeight.setPicture(height.getPicture());
				lHeightInfos.add(lHeight);
			}
		}
	}

	/**
	 * Builds one BMI row per record. Each row links to its weight and height records by id and
	 * stores weight in pounds and height in feet alongside the metric values.
	 */
	private void tramsformBmis() {
		if (bmiDatas != null && bmiDatas.size() > 0) {
			for(BmiDatas bd : bmiDatas){
				LBmiInfo bi = new LBmiInfo();
				bi.setBmiId(bd.getId());
				bi.setBmi(bd.getBmi());
				String measureDate = bd.getMeasurement_date();
				// A null, empty or "null" measurement date is replaced by a fixed timestamp
				// literal, so every BMI row has a create date.
				if (measureDate == null || measureDate.equals("") || measureDate.equals("null"))
					bi.setCreateDate("2014-04-22 16:43:22");
				else
					bi.setCreateDate(measureDate);
				bi.setWeightId(bd.getWeightDataId());
				bi.setWeight(bd.getWeight());
				bi.setWeight_pound(UnitConverUtil.kg2lb(bd.getWeight()));
				bi.setHeightId(bd.getHeightDataId());
				bi.setHeight(bd.getHeight());
				// The height is divided by 100 before the metre-to-feet conversion.
				bi.setHeight_ft(UnitConverUtil.m2ft(bd.getHeight()/100));
				bi.setUpdateTime(bd.getUpdateTime());
				bi.setMemberId(bd.getMemberId());
				bi.setDeleted(bd.getDeleted());
				// Unlike the other converters, this one takes the family id from the record rather
				// than from the shared familyId.
				bi.setFamilyId(bd.getFamilyAccountId());
				// BMI rows carry no device, so both device fields are set to an empty string.
				bi.setDeviceId("");
				bi.setDeviceSn("");
				lBmiInfos.add(bi);

			}
		}
	}

	public List<LHeightInfo> getlHeightInfos() {
		return lHeightInfos;
	}

	public void setlHeightInfos(List<LHeightInfo> lHeightInfos) {
		this.lHeightInfos = lHeightInfos;
	}

	public List<LHealthAdvices> getlHealthAdvices() {
		return lHealthAdvices;
	}

	public void setlHealthAdvices(List<LHealthAdvices> lHealthAdvices) {
		this.lHealthAdvices = lHealthAdvices;
	}

	public List<LBmiInfo> getlBmiInfos() {
		return lBmiInfos;
	}

	public void setlBmiInfos(List<LBmiInfo> lBmiInfos) {
		this.lBmiInfos = lBmiInfos;
	}

	/**
	 * Synchronised on this instance, because the save steps modify the stored objects: family ids,
	 * client ids and walking goals. The family row is written first.
	 */
	public synchronized void save(Context context) {
		Log.d(TAG,"save");
		saveFamilyInfo();
		saveBloodPressureInfo();
		saveHeightInfo();
		
		saveHealthAdvices();
		
		saveWeightInfo();
		saveSportInfo();
		// Device users are written before devices because saveDeviceInfo deletes the users of
		// unbound or conflicting devices. Reversing the order would re-add users that had just
		// been deleted.
		saveDeviceUserInfo();
		saveMemberInfo();
		saveDeviceInfo(context);
		// 存储bmi信息
		saveBMIInfo();
	}

	// A3设备的后台保存
	public synchronized void saveA3(Context context) {
		// Writes only device users, weights, the single member and devices. Family, blood
		// pressure, height, sport, health advice and BMI rows are not written on this path.
		Log.d(TAG,"saveA3");
		saveDeviceUserInfo();
		saveWeightInfo();
		saveMemberInfoA3();
		saveDeviceInfo(context);

	}

	/**
	 * Tries to update each row first. When update returns false, the row is added only if its
	 * deleted flag is 0, so a deletion for a row that was never stored locally is dropped.
	 */
	private void saveBMIInfo() {
		List<LBmiInfo> bmis = getlBmiInfos();
		if (bmis == null || bmis.size() == 0)
			return;
		LBmiInfoDao bmiInfoDao = LBmiInfoDao.getInstance();
		for (LBmiInfo bi : bmis) {
			if (bmiInfoDao.update(bi) == false) {
				if (bi.getDeleted() == 0) {
					bmiInfoDao.add(bi);
				}
			}
		}
	}

	/**
	 * Matches each device to a local row by serial number and family id. An existing row is
	 * updated and, depending on the deleted code, its users may be removed. A device with no local
	 * row is added only when deleted is 0.
	 */
	private void saveDeviceInfo(Context context) {
		List<LDeviceInfo> devices = getlDeviceInfos();
		if (devices == null || devices.size() == 0)
			return;
		LDeviceInfoDao deviceInfoDao = LDeviceInfoDao.getInstance();
		LDeviceUserInfoDao deviceUserInfoDao = LDeviceUserInfoDao.getInstance();
		for (LDeviceInfo device : devices) {
			// On the account path the shared familyId is stamped onto the device first, so the
			// lookup below searches under that family.
			if (lFamilyInfo != null) {
				device.setFamilyId(familyId);
			}
			LDeviceInfo di = deviceInfoDao.findLDeviceInfoBySnAndFamily(
					device.getSn(), device.getFamilyId());
			// Deleted codes: 1 removes the local users bound to the device, 2 removes them and
			// also sends a DEVICE_CONFLICT_EVENT, and any other value only updates the row.
			int deleted = device.getDeleted();
			Log.d(TAG, "device deleted field: "+deleted);
			if (di != null) {
				// 以下是为了保证绑定的ClientId不变
				device.setClientId(di.getClientId());
				deviceInfoDao.update(device);
				// 设备号绑定解除，删除本地该设备下绑定的用户信息
				if (deleted == 1) {
					deviceUserInfoDao
							.deleteDeviceUserInfoByDeviceIdAndFamilyId(
									device.getDeviceId(), familyId);
				} else if (deleted == 2) {// 设备绑定冲突
					deviceUserInfoDao
							.deleteDeviceUserInfoByDeviceIdAndFamilyId(
									device.getDeviceId(), familyId);
					// 设备绑定冲突时发送事件
					EventManager.getInstance(context).sentEvent(
							new BLEEvent("DEVICE_CONFLICT_EVENT", device
									.getProductTypeCode(), device.getDeviceId()));
				}
			} else {// 本地没有该设备时新添加
				// A device that is marked deleted and is not stored locally is not added.
				if (deleted == 0) {
					deviceInfoDao.add(device);
				}
			}
		}
	}

	/**
	 * Applies the same rule to each member: update first, and add only when the row is not marked
	 * deleted.
	 */
	private void saveMemberInfo() {
		List<LMemberInfo> members = getlMemberInfos();
		if (members == null || members.size() == 0)
			return;
		LMemberInfoDao memberInfoDao = LMemberInfoDao.getInstance();
		for (LMemberInfo member : members) {
			if (!memberInfoDao.update(member)) {
				if (member.getDeleted() == 0) {
					memberInfoDao.add(member);
				}
			}
		}
	}

	/**
	 * Stores the single A3 member with the same rule: update first, and add only when the row is
	 * not marked deleted.
	 */
	private void saveMemberInfoA3() {
		LMemberInfo members = getlMemberInfo();
		if (members == null)
			return;
		LMemberInfoDao memberInfoDao = LMemberInfoDao.getInstance();
		if (!memberInfoDao.update(members)) {
			if (members.getDeleted() == 0) {
				memberInfoDao.add(members);
			}
		}
	}

	/**
	 * Adds or updates each device user by its device-user id. Unlike the other saves, this one
	 * adds users whatever their deleted flag is.
	 */
	private void saveDeviceUserInfo() {
		List<LDeviceUserInfo> deviceUsers = getlDeviceUserInfos();
		if (deviceUsers == null || deviceUsers.size() == 0)
			return;
		LDeviceUserInfoDao deviceUserInfoDao = LDeviceUserInfoDao
				.getInstance();
		for (LDeviceUserInfo deviceUser : deviceUsers) {
			// An empty or null member id is normalised to "" before anything else runs.
			if (TextUtils.isEmpty(deviceUser.getMemberId())) {
				deviceUser.setMemberId("");
			}
			// The ids are then overridden from shared state: familyId on the account path, and
			// memberId whenever the A3 member exists.
			if (lFamilyInfo != null) {
				deviceUser.setFamilyId(familyId);
			}
			if(lMemberInfo!=null) {
				deviceUser.setMemberId(memberId);
			}
			// An existing user row is found by device-user id, not by device, so the same user
			// arriving twice updates the same row.
			if (deviceUserInfoDao.findLDeviceUserInfoByDeviceUserId(deviceUser
					.getDeviceUserId()) != null) {
				deviceUserInfoDao.update(deviceUser);
			} else {
				deviceUserInfoDao.add(deviceUser);
			}
		}
	}

	/**
	 * Sets the default daily walking goal on the stored objects themselves, then applies the
	 * update-first rule: add only when the row is not marked deleted.
	 */
	private void saveSportInfo() {
		List<LSportInfo> sports = getlSportInfos();
		if (sports == null || sports.size() == 0)
			return;
		LSportInfoDao sportInfoDao = LSportInfoDao.getInstance();
		for (LSportInfo si : sports) {
			// 如果当前的DailyWalkingGoal为0，就设置当前的为默认值
			if (si.getDailyWalkingGoal() == 0) {
				si.setDailyWalkingGoal(6000);
			}
			if (!sportInfoDao.update(si)) {
				if (si.getDeleted() == 0) {
					sportInfoDao.add(si);
				}
			}
		}
	}

	/**
	 * Weights follow the update-first rule: add only when the row is not marked deleted.
	 */
	private void saveWeightInfo() {
		List<LWeightInfo> weights = getlWeightInfos();
		if (weights == null || weights.size() == 0)
			return;
		LWeightInfoDao weightInfoDao = LWeightInfoDao.getInstance();
		for (LWeightInfo wi : weights) {
			if (!weightInfoDao.update(wi)) {
				if (wi.getDeleted() == 0) {
					weightInfoDao.add(wi);
				}
			}
		}
	}

	/**
	 * Health advice records follow the update-first rule: add only when the row is not marked
	 * deleted.
	 */
	private void saveHealthAdvices() {
		List<LHealthAdvices> adcives = getlHealthAdvices();
		if (adcives == null || adcives.size() == 0)
			return;
		LHealthAdviceDao healthAdviceDao = LHealthAdviceDao.getInstance();
		for (LHealthAdvices ha : adcives) {
			if (!healthAdviceDao.update(ha)) {
				if (ha.getDeleted() == 0) {
					healthAdviceDao.add(ha);
				}
			}
		}
	}

	/**
	 * Heights follow the update-first rule: add only when the row is not marked deleted.
	 */
	private void saveHeightInfo() {
		List<LHeightInfo> heights = getlHeightInfos();
		if (heights == null || heights.size() == 0)
			return;
		LHeightInfoDao heightInfoDao = LHeightInfoDao.getInstance();
		for (LHeightInfo hi : heights) {
			if (!heightInfoDao.update(hi)) {
				if (hi.getDeleted() == 0) {
					heightInfoDao.add(hi);
				}
			}

		}
	}

	/**
	 * Blood-pressure rows follow the update-first rule: add only when the row is not marked
	 * deleted.
	 */
	private void saveBloodPressureInfo() {
		List<LBloodPressureInfo> bloods = getlBloodPressureInfos();
		if (bloods == null || bloods.size() == 0)
			return;
		LBloodPressureInfoDao bloodPressureInfoDao = LBloodPressureInfoDao
				.getInstance();
		for (LBloodPressureInfo bi : bloods) {
			if (!bloodPressureInfoDao.update(bi)) {
				if (bi.getDeleted() == 0) {
					bloodPressureInfoDao.add(bi);
				}
			}
		}
	}

	/**
	 * The family row is looked up by id, then updated or added. It has no deleted flag, so it is
	 * always written when present. Nothing is written when no account was given.
	 */
	private void saveFamilyInfo() {
		LFamilyInfo familyInfo = getlFamilyInfo();
		if (familyInfo == null)
			return;

		LFamilyInfoDao familyInfoDao = LFamilyInfoDao.getInstance();
		if (familyInfoDao.findLLFamilyInfoById(familyInfo.getFamilyId()) != null) {
			familyInfoDao.update(familyInfo);
		} else {
			familyInfoDao.add(familyInfo);
		}

	}

}
