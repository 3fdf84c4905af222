/*
 * Turns a downloaded server payload (account, members, devices, measurements and advice) into
 * local database records, then writes them through the DAO singletons. Either constructor does all
 * conversion at once and fills the list fields. The shared familyId and memberId are settled
 * first, because later conversions copy them into their records. The first constructor takes an
 * account and lists of members and measurements; the A3 constructor takes one member, devices and
 * weight data. A caller then runs save or saveA3 to match: most record types are updated in place
 * and inserted only when not marked deleted, while devices, device users and sport data follow
 * their own rules.
 */
package com.velrotro.lifesense.sdk.network.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds the raw server objects and the converted local records side by side; each conversion
 * appends to its output list and runs once, from a constructor.
 */
public class InitDownloadObj {

    public static final String TAG="InitDownloadObj";
    /**
     * Built only when an account is given. It stays null on the A3 path and when the account is
     * null, so saveFamilyInfo then skips, and saveDeviceInfo and saveDeviceUserInfo keep each
     * record's own family id.
     */
    LFamilyInfo lFamilyInfo=null;
    /**
     * Single member built only by the A3 path and written by saveMemberInfoA3; the first
     * constructor fills lMemberInfos instead.
     */
    LMemberInfo lMemberInfo = null;
    List<LMemberInfo> lMemberInfos = new ArrayList<LMemberInfo>();

    List<LDeviceInfo> lDeviceInfos = new ArrayList<LDeviceInfo>();

    List<LWeightInfo> lWeightInfos = new ArrayList<LWeightInfo>();

    List<LBloodPressureInfo> lBloodPressureInfos = new ArrayList<LBloodPressureInfo>();

    List<LDeviceUserInfo> lDeviceUserInfos = new ArrayList<LDeviceUserInfo>();

    List<LSportInfo> lSportInfos = new ArrayList<LSportInfo>();
    // health suggestions
    List<LHealthAdvices> lHealthAdvices = new ArrayList<LHealthAdvices>();

    List<LHeightInfo> lHeightInfos = new ArrayList<LHeightInfo>();

    List<LBmiInfo> lBmiInfos = new ArrayList<LBmiInfo>();

    /**
     * Family id copied into most converted records. It comes from the account when there is one,
     * otherwise from the preferences via SharePreUtil, and it stays null on the A3 path.
     */
    String familyId = null;
    /**
     * Set only on the A3 path, from the member or from the preferences; it feeds the device-name
     * suffix and is written onto devices in saveDeviceInfo. On the first constructor's path it
     * stays null.
     */
    String memberId = null;
    Account account;
    List<Member> members;
    List<Device> devices;
    List<WeightDatas> weightDatas;
    List<BloodPressureDatas> bloodPressureDatas;
    List<WalkingMeasurementNoSleepData> walkings;
    List<HeightMeasurementData> heights;
    List<BmiDatas> bmiDatas;

    /**
     * Set only by the first constructor; saveDeviceInfo passes it to EventManager when it posts a
     * device conflict.
     */
    Context context;

    /**
     * Runs every conversion immediately, so the getters return filled lists as soon as the object
     * exists. Any input list may be null or empty, which leaves its output list empty. A null
     * healthAdvices keeps the empty default list, and a non-null one is stored as given.
     */
    public InitDownloadObj(Context context,
            Account account, List<Member> members, List<Device> devices,
            List<WeightDatas> weightDatas,
            List<BloodPressureDatas> bloodPressureDatas,
            List<WalkingMeasurementNoSleepData> walkingDatas,
            List<HeightMeasurementData> heightDatas,
            List<BmiDatas> bmiDatas,
            List<LHealthAdvices> healthAdvices) {
        if (healthAdvices != null) {
            this.lHealthAdvices = healthAdvices;
        }
        this.account = account;
        this.members = members;
        this.devices = devices;
        this.weightDatas = weightDatas;
        this.bloodPressureDatas = bloodPressureDatas;
        this.walkings = walkingDatas;
        this.heights = heightDatas;
        this.bmiDatas = bmiDatas;
        // familyId must be settled before the conversions below, since they copy it into their
        // records. With no account, the family id saved in preferences is reused and no family
        // record is built.
        if (account != null) {
            tramsformAccount();
        } else {
            familyId = new SharePreUtil(context).getFamilyId();
        }
        this.context = context;
        // Devices are converted with an empty suffix here, so each keeps the name the server sent.
        tramsformMembers();
        tramsformDevices("");
        tramsformWeights();
        tramsformBloods();
        tramsformWalkings();
        tramsformHeights();
        tramsformBmis();
        // Device users run last but read only the raw devices list, not the converted
        // lDeviceInfos, so their position in this sequence does not change the result.
        tramsformDeviceUsers();
    }

    /**
     * Raw single member for the A3 path; when it is null, the constructor falls back to the member
     * id stored in preferences.
     */
    MemberToA3 membersA3;

    /**
     * Builds records for one member, that member's devices and weight data. The family, height,
     * blood pressure, sport and BMI lists stay empty, and familyId stays null.
     */
    public InitDownloadObj(Context context, MemberToA3 A3Member,
            List<Device> devices, List<WeightDatas> weightDatas) {
        this.membersA3 = A3Member;
        this.devices = devices;
        this.weightDatas = weightDatas;
        // Weights are converted first. They copy no shared id, so they do not depend on the member
        // step below.
        tramsformWeights_A3();
        // The member step must run before tramsformDevices because it sets memberId, from which
        // both the device-name suffix and each device's member id come.
        if (membersA3 != null) {
            tramsformMembersA3();
        } else {
            memberId = new SharePreUtil(context).getMemberId();
        }
        // ex is the first eight characters of memberId, or empty when the id is missing or shorter
        // than eight. For example, memberId "abcd1234ef" gives "abcd1234", and "abc" gives "".
        String ex="";
        if(!TextUtils.isEmpty(memberId)){
        	if(memberId.length()>=8){
        		ex=memberId.substring(0, 8);
        	}
        }
        // A non-empty ex renames every device to a fixed prefix followed by ex in upper case.
        tramsformDevices(ex);
        tramsformDeviceUsersA3();
    }

    /**
     * Flattens the users nested in each raw device into one list; a device with a null or empty
     * user list adds nothing. Each record takes its update time from the parent device, and the
     * password is turned into text by appending an empty string.
     */
    private void tramsformDeviceUsers() {
        if (devices != null && devices.size() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                Device device = devices.get(i);
                List<DeviceUser> list = device.getDeviceUsers();
                ArrayList<DeviceUser> alist = (ArrayList<DeviceUser>) list;
                if (alist != null && alist.size() > 0) {
                    for (int j = 0; j < alist.size(); j++) {
                        DeviceUser user = alist.get(j);
                        LDeviceUserInfo lDeviceUserInfo = new LDeviceUserInfo();
                        lDeviceUserInfo.setDeviceUserId(user.getId());
                        lDeviceUserInfo.setDeviceId(user.getDeviceId());
                        lDeviceUserInfo.setFamilyId(user
                                .getFamilyAccountId());
                        lDeviceUserInfo.setMemberId(user.getMemberId());
                        // Client id and user number both take the server's user number.
                        lDeviceUserInfo.setClientId(user.getUserNo());
                        lDeviceUserInfo.setPassword(user.getPassword() + "");
                        lDeviceUserInfo.setUpateTime(device.getUpdateTime());
                        lDeviceUserInfo.setDeleted(user.getDeleted());
                        lDeviceUserInfo.setUserNo(user.getUserNo());
                        // This replaces the family id set a few lines above with the shared
                        // familyId; saveDeviceUserInfo sets it again when a family record exists.
                        lDeviceUserInfo.setFamilyId(familyId);
                        lDeviceUserInfos.add(lDeviceUserInfo);
                    }
                }
            }
        }
    }

    /**
     * A3 variant of the device-user conversion. It adds the serial number and user name, but sets
     * no family id, update time or deleted flag.
     */
    private void tramsformDeviceUsersA3() {
        if (devices != null && devices.size() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                Device device = devices.get(i);
                List<DeviceUser> list = device.getDeviceUsers();
                ArrayList<DeviceUser> alist = (ArrayList<DeviceUser>) list;
                if (alist != null && alist.size() > 0) {
                    for (int j = 0; j < alist.size(); j++) {
                        DeviceUser user = alist.get(j);
                        LDeviceUserInfo lDeviceUserInfo = new LDeviceUserInfo();
                        lDeviceUserInfo.setDeviceId(user.getDeviceId());
                        lDeviceUserInfo.setDeviceUserId(user.getId());
                        lDeviceUserInfo.setDeviceSn(user.getDeviceSn());
                        lDeviceUserInfo.setMemberId(user.getMemberId());
                        lDeviceUserInfo.setPassword(user.getPassword()
                                + "");
                        lDeviceUserInfo.setClientId(user.getUserNo());
                        lDeviceUserInfo.setUserNo(user.getUserNo());
                        lDeviceUserInfo.setUsername(user.getUsername());
                        lDeviceUserInfos.add(lDeviceUserInfo);
                    }
                }
            }
        }
    }

    /**
     * Builds one local record per raw reading. Member id, device id, serial number and memo are
     * cleaned so that null or the literal text "null" becomes an empty string; for example, a
     * server memo of "null" is stored as "".
     */
    private void tramsformBloods() {
        if (bloodPressureDatas != null && bloodPressureDatas.size() > 0) {
            for (int i = 0; i < bloodPressureDatas.size(); i++) {
                BloodPressureDatas blood = bloodPressureDatas.get(i);
                LBloodPressureInfo lBlood = new LBloodPressureInfo();
                lBlood.setBloodPressureId(blood.getId());
                String memId = blood.getMemberId();
                if (memId != null && !memId.equals("null"))
                    lBlood.setMemberId(memId);
                else
                    lBlood.setMemberId("");

                String deviceId = blood.getDeviceId();
                String deviceSn = blood.getDeviceSn();
                if (deviceId != null && !deviceId.equals("null"))
                    lBlood.setDeviceId(deviceId);
                else
                    lBlood.setDeviceId("");

                if (deviceSn != null && !deviceSn.equals("null"))
                    lBlood.setDeviceSn(deviceSn);
                else
                    lBlood.setDeviceSn("");

                lBlood.setSystolicPressure(blood.getSystolicPressure());
                // Each pressure is kept in mmHg and also stored as kPa via mmHg2kPa, so both units
                // come from the same raw value.
                lBlood.setSystolicPressure_kpa(UnitConverUtil.mmHg2kPa(blood.getSystolicPressure()));
                lBlood.setDiastolicPressure(blood.getDiastolicPressure());
                lBlood.setDiastolicPressure_kpa(UnitConverUtil.mmHg2kPa(blood.getDiastolicPressure()));
                lBlood.setHeartRate(blood.getHeartRate());
                lBlood.setMovementError(blood.getMovementError());
                lBlood.setIrregularHeartBeat(blood.getIrregularHeartBeat());
                String comment = blood.getMemo();
                if (comment != null && !comment.equals("null"))
                    lBlood.setComment(comment);
                else
                    lBlood.setComment("");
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
     * Weight conversion for the first constructor. It applies the same null and "null" cleanup as
     * blood pressure, keeps weight in kilograms with a pound copy from kg2lb, and attaches the
     * shared familyId.
     */
    private void tramsformWeights() {
        if (weightDatas != null && weightDatas.size() > 0) {
            for (int i = 0; i < weightDatas.size(); i++) {
                WeightDatas weight = weightDatas.get(i);
                LWeightInfo lWeightInfo = new LWeightInfo();
                lWeightInfo.setWeightId(weight.getId());
                String memId = weight.getMemberId();
                if (memId != null && !memId.equals("null"))
                    lWeightInfo.setMemberId(memId);
                else
                    lWeightInfo.setMemberId("");

                String deviceID = weight.getDeviceId();
                if (deviceID != null && !deviceID.equals("null"))
                    lWeightInfo.setDeviceId(weight.getDeviceId());
                else
                    lWeightInfo.setDeviceId("");

                String deviceSn = weight.getDeviceSn();
                if (deviceSn != null && !deviceSn.equals("null"))
                    lWeightInfo.setDeviceSn(deviceSn);
                else
                    lWeightInfo.setDeviceSn("");

                lWeightInfo.setWeight(weight.getWeight());
                lWeightInfo.setWeight_pound(UnitConverUtil.kg2lb(weight.getWeight()));
                lWeightInfo.setBmi(weight.getBmi());
                lWeightInfo.setResistance_1(weight.getResistance());
                lWeightInfo.setPbf(weight.getPbf());
                lWeightInfo.setMuscle(weight.getMuscle());
                lWeightInfo.setBodyWater(weight.getBodyWater());
                lWeightInfo.setBone(weight.getBone());
                String comment = weight.getMemo();
                if (comment != null && !comment.equals("null"))
                    lWeightInfo.setComment(comment);
                else
                    lWeightInfo.setComment("");
                lWeightInfo.setDeleted(weight.getDeleted());
                // Update time is turned into text by appending an empty string.
                lWeightInfo.setUpdateTime(weight.getUpdateTime()+"");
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
     * A3 weight conversion. Unlike tramsformWeights, it rounds three values, fills basal
     * metabolism and sets no family id, so each record keeps whatever family the DAO finds or
     * assigns.
     */
    private void tramsformWeights_A3() {
        if (weightDatas != null && weightDatas.size() > 0) {
            for (int i = 0; i < weightDatas.size(); i++) {
                WeightDatas weight = weightDatas.get(i);
                LWeightInfo lWeightInfo = new LWeightInfo();
                lWeightInfo.setWeightId(weight.getId());
                String memId = weight.getMemberId();
                if (memId != null && !memId.equals("null"))
                    lWeightInfo.setMemberId(memId);
                else
                    lWeightInfo.setMemberId("");

                String deviceID = weight.getDeviceId();
                if (deviceID != null && !deviceID.equals("null"))
                    lWeightInfo.setDeviceId(weight.getDeviceId());
                else
                    lWeightInfo.setDeviceId("");

                String deviceSn = weight.getDeviceSn();
                if (deviceSn != null && !deviceSn.equals("null"))
                    lWeightInfo.setDeviceSn(deviceSn);
                else
                    lWeightInfo.setDeviceSn("");
                // The format takes Chinese symbols so that the decimal separator is a point.
                // Double.parseDouble only reads a point, so a result like "72,5" would throw
                // NumberFormatException. The default locale is left as it is.
                // "#.0" keeps exactly one decimal and drops a leading zero. For example, 72.46
                // becomes "72.5" and 0.34 becomes ".3", and both parse back as doubles. Only
                // weight, resistance and muscle are rounded this way. The pound value is converted
                // from the unrounded kilograms.
                DecimalFormat df = new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.CHINESE));
                lWeightInfo.setWeight(Double.parseDouble(df.format(weight.getWeight())));
                lWeightInfo.setWeight_pound(UnitConverUtil.kg2lb(weight.getWeight()));
                lWeightInfo.setBmi(weight.getBmi());
                lWeightInfo.setResistance_1(Double.parseDouble(df.format(weight.getResistance())));
                lWeightInfo.setPbf(weight.getPbf());
                lWeightInfo.setMuscle(Double.parseDouble(df.format(weight.getMuscle())));
                // Basal metabolism is taken from the raw calories value.
                lWeightInfo.setBasalMeta(weight.getCalories());
                lWeightInfo.setBodyWater(weight.getBodyWater());
                lWeightInfo.setBone(weight.getBone());

                String comment = weight.getMemo();
                if (comment != null && !comment.equals("null"))
                    lWeightInfo.setComment(comment);
                else
                    lWeightInfo.setComment("");
                lWeightInfo.setDeleted(weight.getDeleted());
                lWeightInfo.setUpdateTime(weight.getUpdateTime()+"");
                lWeightInfo.setCreateDate(weight.getMeasurement_date());

                lWeightInfo.setProductTypeId(weight.getProductTypeId());
                lWeightInfo.setModelNum(weight.getModelNum());
                lWeightInfo.setPicture(weight.getPicture());

                lWeightInfos.add(lWeightInfo);
            }
        }

    }

    /**
     * Height records keep the raw height value unchanged. Device id, serial number and memo get
     * the null and "null" cleanup, while member id is copied without it.
     */
    private void tramsformHeights() {
        if (heights != null && heights.size() > 0) {
            for (int i = 0; i < heights.size(); i++) {
                HeightMeasurementData height = heights.get(i);
                LHeightInfo lHeight = new LHeightInfo();
                lHeight.setCreateDate(height.getMeasurement_date());
                lHeight.setDeleted(height.getDeleted());
                String deviceId = height.getDeviceId();
                String deviceSn = height.getDeviceSn();
                String memo = height.getMemo();
                if (deviceId != null && !"null".equals(deviceId)) {
                    lHeight.setDeviceId(deviceId);
                } else {
                    lHeight.setDeviceId("");
                }

                if (deviceSn != null && !"null".equals(deviceSn)) {
                    lHeight.setDeviceSn(deviceSn);
                } else {
                    lHeight.setDeviceSn("");
                }

                if (memo != null && !"null".equals(memo)) {
                    lHeight.setMemo(memo);
                } else {
                    lHeight.setMemo("");
                }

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
     * Each BMI record links to its weight and height records by their server ids and stores
     * imperial copies of both. A missing, empty or "null" measurement date is replaced with a
     * fixed date. The family id comes from the raw record rather than the shared familyId, and
     * device id and serial are always empty.
     */
    private void tramsformBmis() {
        if (bmiDatas != null && bmiDatas.size() > 0) {
            for (int i = 0; i < bmiDatas.size(); i++) {
                BmiDatas bd = bmiDatas.get(i);
                LBmiInfo bi = new LBmiInfo();
                bi.setBmiId(bd.getId());
                bi.setBmi(bd.getBmi());

                String measureDate = bd.getMeasurement_date();
                if (measureDate != null && !"".equals(measureDate)
                        && !"null".equals(measureDate)) {
                    bi.setCreateDate(measureDate);
                } else {
                    // fixed fallback date when no measurement date is given
                    bi.setCreateDate("2014-04-22 16:43:22");
                }

                bi.setWeightId(bd.getWeightDataId());
                bi.setWeight(bd.getWeight());
                bi.setWeight_pound(UnitConverUtil.kg2lb(bd.getWeight()));

                bi.setHeightId(bd.getHeightDataId());
                bi.setHeight(bd.getHeight());
                // Height is divided by 100 before m2ft, so the raw BMI height is treated as
                // centimetres.
                bi.setHeight_ft(UnitConverUtil.m2ft(bd.getHeight()/100));
                bi.setUpdateTime(bd.getUpdateTime());
                bi.setMemberId(bd.getMemberId());
                bi.setDeleted(bd.getDeleted());
                bi.setFamilyId(bd.getFamilyAccountId());
                bi.setDeviceId("");
                bi.setDeviceSn("");
                lBmiInfos.add(bi);

            }
        }

    }

    /**
     * Builds one sport record per raw walking entry, copying steps, distance, calories and
     * activity fields as they are. Device id, serial number and memo get the null and "null"
     * cleanup. A daily walking goal of 0 is left as it is here and replaced later in
     * saveSportInfo.
     */
    private void tramsformWalkings() {
        if (walkings != null && walkings.size() > 0) {
            for (int i = 0; i < walkings.size(); i++) {
                WalkingMeasurementNoSleepData walking = walkings.get(i);
                LSportInfo sport = new LSportInfo();
                sport.setSportId(walking.getId());
                sport.setCreateDate(walking.getMeasurement_date());
                sport.setMemberId(walking.getMemberId());
                String deviceId = walking.getDeviceId();
                String deviceSn = walking.getDeviceSn();
                if (deviceId != null && !"null".equals(deviceId)) {
                    sport.setDeviceId(deviceId);
                } else {
                    sport.setDeviceId("");
                }

                if (deviceSn != null && !"null".equals(deviceSn)) {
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
                if (memo != null && !"null".equals(memo)) {
                    sport.setMemo(memo);
                } else {
                    sport.setMemo("");
                }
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
     * Converts each raw device; both constructors pass a non-null ex. Description gets the null
     * and "null" cleanup. familyId and memberId are copied as they stand at call time, and
     * saveDeviceInfo may overwrite them later.
     */
    private void tramsformDevices(String ex) {
        if (devices != null && devices.size() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                Device device = devices.get(i);
                LDeviceInfo lDeviceInfo = new LDeviceInfo();
                lDeviceInfo.setDeviceId(device.getId());
                lDeviceInfo.setSn(device.getSn());
                lDeviceInfo.setProductTypeCode(device.getProductTypeCode());
                lDeviceInfo.setModelNum(device.getModelNum());
                lDeviceInfo.setName(device.getDeviceName());
                // With ex "abcd1234" the name becomes the fixed prefix followed by "ABCD1234"; an
                // empty ex keeps the server's name.
                if(!ex.equals("")){
                	lDeviceInfo.setName("13190"+ex.toUpperCase());
                }
                lDeviceInfo.setPicture(device.getPicture());
                lDeviceInfo.setConnectionMethod(device.getConnectionMethod());
                lDeviceInfo.setPassword(device.getPassword());
                lDeviceInfo.setMaxUserQuantity(device.getMaxUserQuantity());
                lDeviceInfo.setUnit(device.getUnit());
                String desc = device.getDescription();
                if (desc != null && !"null".equals(desc)) {
                    lDeviceInfo.setDescription(desc);
                } else {
                    lDeviceInfo.setDescription("");
                }
                lDeviceInfo.setDeleted(device.getDeleted());
                lDeviceInfo.setUpateTime(device.getUpdateTime());
                lDeviceInfo.setFamilyId(familyId);
                lDeviceInfo.setMemberId(memberId);
                lDeviceInfos.add(lDeviceInfo);

            }
        }

    }

    /**
     * Builds the single A3 member from membersA3 and ends by publishing its id as memberId for the
     * device steps. Gender "female" maps to 0 and any other value to 1; each boolean switch
     * becomes 1 or 0.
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

        // The picture is taken from the server only when the URL is non-empty and is not the text
        // "null".
        if (!TextUtils.isEmpty(membersA3.getPictureUrl()) && !membersA3.getPictureUrl().equals("null")) {
            lMemberInfo.setFacePicture(membersA3.getPicture());
            lMemberInfo.setFacePictureUrl(membersA3.getPictureUrl());
        } else {// If the server did not return the portrait, do not update the original portrait
            // Otherwise the picture and URL are copied from the stored member with the same id.
            // When there is no id or no stored row, both are left unset.
            if (lMemberInfo.getMemberId() != null) {
                LMemberInfo memberInfo = LMemberInfoDao.getInstance().findLMemInfoById(lMemberInfo.getMemberId());
                if (memberInfo != null) {
                    lMemberInfo.setFacePicture(memberInfo.getFacePicture());
                    lMemberInfo.setFacePictureUrl(memberInfo.getFacePictureUrl());
                }
            }
        }

        lMemberInfo.setWeight(membersA3.getWeight());
        lMemberInfo.setWeight_pound(UnitConverUtil.kg2lb(membersA3.getWeight()));
        lMemberInfo.setHeight(membersA3.getHeight());
        // Height goes to m2ft as it stands, without the division by 100 used in tramsformMembers.
        lMemberInfo.setHeight_ft(UnitConverUtil.m2ft(membersA3.getHeight()));
        lMemberInfo.setWaist(membersA3.getWaist());
        lMemberInfo.setWaist_inch(UnitConverUtil.cm2in(membersA3.getWaist()));

        String weightGoalDate = membersA3.getExpireDateOfWeightGoals();
        // Here the goal is already numeric, so it is stored and converted without parsing, unlike
        // the text goal in tramsformMembers.
        double weightGoalDouble = membersA3.getWeightGoal();
        lMemberInfo.setWeightGoal(weightGoalDouble);
        lMemberInfo.setWeightGoal_pound(UnitConverUtil.kg2lb(weightGoalDouble));
        lMemberInfo.setWeightTargetDate(weightGoalDate);
        if (membersA3.isEnableWeightGoal()) {
            lMemberInfo.setWeightTarget(1);
        } else {
            lMemberInfo.setWeightTarget(0);
        }
        
        lMemberInfo.setActivityLevel(membersA3.getActivityLevel());
        lMemberInfo.setEnableAthelete(membersA3.isEnableAthelete());
        // Body style mirrors the athlete flag: 1 when set, 0 otherwise.
        if(membersA3.isEnableAthelete()){
        	lMemberInfo.setBodyStyle(1); 
        }else{
        	lMemberInfo.setBodyStyle(0); 
        }
        lMemberInfo.setEnableShareDataToRunkeeper(membersA3.isEnableShareDataToRunkeeper());
        lMemberInfo.setEnableShareDataToLoseit(membersA3.isEnableShareDataToLoseit());
        lMemberInfo.setEnableShareDataToMapmyfitness(membersA3.isEnableShareDataToMapmyfitness());
        // Must stay last, because the constructor reads memberId right after this call to build
        // the device suffix.
        memberId = lMemberInfo.getMemberId();

    }

    /**
     * Converts every raw member. Gender "female" maps to 0 and anything else to 1, and each
     * boolean switch becomes 1 or 0.
     */
    private void tramsformMembers() {
        if (members != null && members.size() > 0) {
            for (int i = 0; i < members.size(); i++) {
                Member member = members.get(i);
                LMemberInfo lMemberInfo = new LMemberInfo();
                lMemberInfo.setMemberId(member.getId());
                lMemberInfo.setName(member.getName());
                lMemberInfo.setFamilyId(member.getFamilyAccountId());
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

                // The sleep switch arrives as a number, and only 1 enables it; any other value,
                // such as 2, disables it.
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

                // These three checks call setEnableChildWeightItem, setEnableHeightItem and
                // setEnableBmiItem, and their boolean results choose the 1 or 0 flag.
                if (member.setEnableChildWeightItem()) {

                    lMemberInfo.setEnableChildWeight(1);
                } else {
                    lMemberInfo.setEnableChildWeight(0);
                }

                if (member.setEnableHeightItem()) {

                    lMemberInfo.setEnableHeight(1);
                } else {
                    lMemberInfo.setEnableHeight(0);
                }

                if (member.setEnableBmiItem()) {

                    lMemberInfo.setEnableBmiItem(1);
                } else {
                    lMemberInfo.setEnableBmiItem(0);
                }

        		// A sleep target of 0 is treated as unset and replaced by 8; any other value is
        		// kept.
        		if (member.getSleepTarget() == 0) {
        			lMemberInfo.setSleepTarget(8);
				} else {
				    lMemberInfo.setSleepTarget(member.getSleepTarget());
				}
                // Unlike the A3 path, the picture and URL are copied even when they are empty or
                // "null".
                lMemberInfo.setFacePicture(member.getPicture());

                lMemberInfo.setFacePictureUrl(member.getPictureUrl());
                lMemberInfo.setBirthday(member.getBirth_date());
                lMemberInfo.setWeight(member.getWeight());
                lMemberInfo.setWeight_pound(UnitConverUtil.kg2lb(member.getWeight()));
                // height arrives in centimetres and is stored in metres
                lMemberInfo.setHeight(member.getHeight() / 100.0);
                lMemberInfo.setHeight_ft(UnitConverUtil.m2ft(member.getHeight() / 100.0));
                lMemberInfo.setWaist(member.getWaist());
                lMemberInfo.setWaist_inch(UnitConverUtil.cm2in(member.getWaist()));

                lMemberInfo.setDeleted(member.getDeleted());
                lMemberInfo.setUpdateTime(member.getUpdateTime());
                // Overwrites the family id taken from the member above with the shared familyId.
                lMemberInfo.setFamilyId(familyId);

                String weightGoal = member.getWeightGoal();
                String weightGoalDate = member.getExpireDateOfWeightGoals();
                // The weight goal arrives as text; for example, "65.5" becomes 65.5. Missing or
                // empty text leaves the goal unset; non-numeric text throws and aborts the
                // constructor, so no records are built from this payload.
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

                if (member.isEnableWeeklyWalkingGoal()) {
                    lMemberInfo.setEnableWeeklyWalkingGoal(1);
                } else {
                    lMemberInfo.setEnableWeeklyWalkingGoal(0);
                }
                // The weekly walking goal is narrowed to int by a cast before storing.
                lMemberInfo.setWeeklyWalkingGoal((int) member
                        .getWeeklyWalkingGoal());
                lMemberInfos.add(lMemberInfo);

            }
        }

    }

    /**
     * Copies the account into the family record and publishes its id as familyId. It must run
     * before the other conversions, which copy familyId.
     */
    private void tramsformAccount() {
        lFamilyInfo=new LFamilyInfo();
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
        familyId=lFamilyInfo.getFamilyId();
    }

    /**
     * Non-null only after the A3 constructor received a member, or after setlMemberInfo was
     * called.
     */
    public LMemberInfo getlMemberInfo() {
        return lMemberInfo;
    }

    /**
     * The save methods read through these getters, so a record or list replaced by a setter is
     * what save or saveA3 writes.
     */
    public void setlMemberInfo(LMemberInfo lMemberInfo) {
        this.lMemberInfo = lMemberInfo;
    }


    public LFamilyInfo getlFamilyInfo() {
        return lFamilyInfo;
    }

    public void setlFamilyInfo(LFamilyInfo lFamilyInfo) {
        this.lFamilyInfo = lFamilyInfo;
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
     * Writes the bitmap as a JPEG at quality 50 into a folder under external storage, creating the
     * folder when absent. The file name uses the current time in milliseconds, so calls in
     * different milliseconds get different files. On success the member's face picture becomes a
     * relative path; on IOException the stack trace is printed and the member is left unchanged.
     * The member is not saved to the database here.
     */
    public void storeSDCard(Bitmap bitmap, LMemberInfo mMemberInfo) {
        File fileDir = new File(Environment.getExternalStorageDirectory()
                + "/lifesense");
        if (!fileDir.exists()) {
            // If the folder cannot be made, createNewFile below throws IOException, which the
            // catch handles.
            fileDir.mkdir();
        }

        File iconFile = new File(Environment.getExternalStorageDirectory()
                + "/lifesense", "icon"
                + String.valueOf(System.currentTimeMillis()) + ".jpg");

        try {
            iconFile.createNewFile();
            FileOutputStream fos;

            fos = new FileOutputStream(iconFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);

            fos.flush();
            fos.close();

            // The stored path is relative, folder plus file name, with no external storage prefix.
            mMemberInfo.setFacePicture("lifesense/" + iconFile.getName());

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public List<LHealthAdvices> getlHealthAdvices() {
        return lHealthAdvices;
    }

    public void setlHealthAdvices(List<LHealthAdvices> lHealthAdvices) {
        this.lHealthAdvices = lHealthAdvices;
    }

    public List<LHeightInfo> getlHeightInfos() {
        return lHeightInfos;
    }

    public void setlHeightInfos(List<LHeightInfo> lHeightInfos) {
        this.lHeightInfos = lHeightInfos;
    }

    public List<LBmiInfo> getlBmiInfos() {
        return lBmiInfos;
    }

    public void setlBmiInfos(List<LBmiInfo> lBmiInfos) {
        this.lBmiInfos = lBmiInfos;
    }

    /**
     * Writes every converted list for the first constructor's path, and is synchronized so that
     * two saves on the same object do not interleave. Device users are written before devices
     * here, while saveA3 writes them after. saveDeviceInfo deletes the device users of deleted or
     * conflicting devices, so this order decides whether users written in the same save remain.
     */
    public synchronized void save(Context context) {
        Log.d(TAG, "save");

        saveFamilyInfo();

        saveBloodPressureInfo();

        saveDeviceUserInfo();

        saveDeviceInfo();

        saveMemberInfo();

        saveHeightInfo();

        saveBMIInfo();

        saveHealthAdvices();

        saveWeightInfo();

        saveSportInfo();

    }

    /**
     * A3 counterpart that writes devices, device users, the single member and weights. Family,
     * blood pressure, height, BMI, advice and sport data are not written.
     */
    public synchronized void saveA3() {
        Log.d(TAG, "save");
        saveDeviceInfo();
        saveDeviceUserInfo();
        saveMemberInfoA3();
        saveWeightInfo();
    }

    /**
     * Tries an update first. When update returns false, the record is added only if its deleted
     * flag is 0, so a record the server marks deleted never creates a new row. A null or empty
     * list does nothing.
     */
    private void saveBMIInfo() {
        List<LBmiInfo> bmis = getlBmiInfos();
        if (bmis == null || bmis.size() == 0) {
            // do nothing

        } else {
            LBmiInfoDao bmiInfoDao = LBmiInfoDao.getInstance();
            for (LBmiInfo bi : bmis) {
                boolean c = bmiInfoDao.update(bi);
                if (!c) {
                    if (bi.getDeleted() == 0) {
                        bmiInfoDao.add(bi);
                    }
                }
            }
        }

    }

    /**
     * Matches each device to a stored row by serial number and family id after the ids are
     * overwritten from the shared fields. The lookup therefore uses the shared familyId whenever a
     * family record exists.
     */
    private void saveDeviceInfo() {
        List<LDeviceInfo> devices = getlDeviceInfos();
        if (devices == null || devices.size() == 0) {
            // do nothing

        } else {
            LDeviceInfoDao deviceInfoDao = LDeviceInfoDao.getInstance();
            LDeviceUserInfoDao deviceUserInfoDao=LDeviceUserInfoDao.getInstance();
            for (LDeviceInfo device : devices) {
                if (lFamilyInfo != null) {
                    device.setFamilyId(familyId);
                }
                // lMemberInfos starts as an empty list, so unless setlMemberInfos(null) was
                // called, every device gets memberId, null included.
                if (lMemberInfos != null) {
                    device.setMemberId(memberId);
                }
                if (lMemberInfo != null) {
                    device.setMemberId(memberId);
                }
                LDeviceInfo di = deviceInfoDao
                        .findLDeviceInfoBySnAndFamily(device.getSn(), device.getFamilyId());
                // The deleted value chooses the path. For an existing row, 1 removes the device's
                // users and 2 also posts a conflict event; a new row is added only for 0.
                int deleted = device.getDeleted();
                Log.d(TAG, "device deleted field: " + deleted);
                if (di != null) {// There's already a record
                    // The stored client id is carried over so the update keeps it, since
                    // tramsformDevices sets none.
                    device.setClientId(di.getClientId());
                    deviceInfoDao.update(device);// If there is a record, update
                    if(deleted==1){
                        deviceUserInfoDao.deleteDeviceUserInfoByDeviceIdAndFamilyId(device.getDeviceId(), familyId);
                    }else if(deleted==2){//bound by conflict with other user
                      //Delete local data
                        deviceUserInfoDao.deleteDeviceUserInfoByDeviceIdAndFamilyId(device.getDeviceId(), familyId);
                        // The conflict event carries the device's product type code and device id.
                        EventManager.getInstance(context).sentEvent(new BLEEvent("DEVICE_CONFLICT_EVENT",device.getProductTypeCode(),device.getDeviceId()));
                    }
                } else {// This record does not exist
                    if (deleted == 0) {
                        // Backend server return is delete state, then don't save to the local
                        deviceInfoDao.add(device);
                    }
                }
            }
        }
    }

    /**
     * Applies the same update-then-add rule as saveBMIInfo to each member built by the first
     * constructor.
     */
    private void saveMemberInfo() {
        List<LMemberInfo> members = getlMemberInfos();
        if (members == null || members.size() == 0) {
            // do nothing

        } else {
            LMemberInfoDao memberInfoDao = LMemberInfoDao.getInstance();
            for (LMemberInfo member : members) {
                boolean c = memberInfoDao.update(member);
                if (!c) {
                    if (member.getDeleted() == 0) {
                        memberInfoDao.add(member);
                    }
                }
            }
        }

    }

    /**
     * Applies the same rule to the single A3 member; a null member writes nothing.
     */
    private void saveMemberInfoA3() {
        LMemberInfo members = getlMemberInfo();
        if (members == null) {
            // do nothing

        } else {
            LMemberInfoDao memberInfoDao = LMemberInfoDao.getInstance();
            boolean c = memberInfoDao.update(members);
            if (!c) {
                if (members.getDeleted() == 0) {
                    memberInfoDao.add(members);
                }
            }
        }

    }

    /**
     * Unlike the other measurement saves, it looks the row up by device-user id and updates or
     * adds regardless of the deleted flag, so device users marked deleted are still stored.
     */
    private void saveDeviceUserInfo() {
        List<LDeviceUserInfo> deviceUsers = getlDeviceUserInfos();
        if (deviceUsers == null || deviceUsers.size() == 0) {
            // do nothing

        } else {
            LDeviceUserInfoDao deviceUserInfoDao = LDeviceUserInfoDao.getInstance();
            for (LDeviceUserInfo deviceUser : deviceUsers) {
                // A null or empty member id is normalised to "" before writing.
                if (TextUtils.isEmpty(deviceUser.getMemberId())) {
                    deviceUser.setMemberId("");
                }
                if (lFamilyInfo != null) {
                    deviceUser.setFamilyId(familyId);
                }
                Log.d("hmz",
                        "保存前："+deviceUser.getDeviceId()+"   "+deviceUser.getDeviceUserId());
                LDeviceUserInfo du = deviceUserInfoDao.findLDeviceUserInfoByDeviceUserId(deviceUser.getDeviceUserId());
                if (du != null) {
                    deviceUserInfoDao.update(deviceUser);
                } else {
                    deviceUserInfoDao.add(deviceUser);
                }

            }
        }

    }

    /**
     * Sport data is never updated in place: the whole list goes to batchAdd, deleted entries
     * included, and that DAO decides how repeats are handled.
     */
    private void saveSportInfo() {
        List<LSportInfo> sports = getlSportInfos();
        Log.i("emmm","sports downloaded: "+sports.size());
        if (sports == null || sports.size() == 0) {
            // do nothing

        } else {
            for(int i=0;i<sports.size();i++){
                LSportInfo ls=sports.get(i);
                // A daily goal of 0 is treated as unset and becomes 6000 before storing; this
                // changes the records held in lSportInfos itself.
                if(ls.getDailyWalkingGoal()==0){
                    ls.setDailyWalkingGoal(6000);
                }
            }
            LSportInfoDao sportInfoDao = LSportInfoDao.getInstance();
            sportInfoDao.batchAdd(sports);
        }

    }

    /**
     * Applies the same update-then-add rule. Both paths use it, so the A3 weights, which carry no
     * family id, go through the same check.
     */
    private void saveWeightInfo() {
        List<LWeightInfo> weights = getlWeightInfos();
        if (weights == null || weights.size() == 0) {
            // do nothing

        } else {
            LWeightInfoDao weightInfoDao = LWeightInfoDao.getInstance();
            for (LWeightInfo wi : weights) {
                boolean c = weightInfoDao.update(wi);
                if (!c) {
                    if (wi.getDeleted() == 0) {
                        weightInfoDao.add(wi);
                    }
                }
            }
        }

    }

    /**
     * Writes the advice records exactly as passed to the constructor, since no conversion touches
     * them, using the same update-then-add rule.
     */
    private void saveHealthAdvices() {
        List<LHealthAdvices> adcives = getlHealthAdvices();
        if (adcives == null || adcives.size() == 0) {
            // do nothing

        } else {
            LHealthAdviceDao healthAdviceDao = LHealthAdviceDao.getInstance();
            for (LHealthAdvices ha : adcives) {
                boolean c = healthAdviceDao.update(ha);
                if (!c) {
                    if (ha.getDeleted() == 0) {
                        healthAdviceDao.add(ha);
                    }
                }
            }
        }

    }

    /**
     * Applies the same update-then-add rule to height records.
     */
    private void saveHeightInfo() {
        List<LHeightInfo> heights = getlHeightInfos();
        if (heights == null || heights.size() == 0) {
            // do nothing

        } else {
            LHeightInfoDao heightInfoDao = LHeightInfoDao.getInstance();
            for (LHeightInfo hi : heights) {
                boolean c = heightInfoDao.update(hi);
                if (!c) {
                    if (hi.getDeleted() == 0) {
                        heightInfoDao.add(hi);
                    }
                }
            }
        }

    }

    /**
     * Applies the same update-then-add rule to blood pressure records.
     */
    private void saveBloodPressureInfo() {
        List<LBloodPressureInfo> bloods = getlBloodPressureInfos();
        if (bloods == null || bloods.size() == 0) {
            // do nothing

        } else {
            LBloodPressureInfoDao bloodPressureInfoDao = LBloodPressureInfoDao.getInstance();
            for (LBloodPressureInfo bi : bloods) {
                boolean c = bloodPressureInfoDao.update(bi);
                if (!c) {
                    if (bi.getDeleted() == 0) {
                        bloodPressureInfoDao.add(bi);
                    }
                }
            }
        }

    }

    /**
     * Unlike the measurement saves, it first looks for a stored row by family id, then updates or
     * adds, with no check of a deleted flag.
     */
    private void saveFamilyInfo() {
        LFamilyInfo familyInfo = getlFamilyInfo();
        if (familyInfo == null) {
            // do nothing

        } else {
            LFamilyInfoDao familyInfoDao = LFamilyInfoDao.getInstance();
            LFamilyInfo lf = familyInfoDao.findLLFamilyInfoById(familyInfo
                    .getFamilyId());
            if (lf != null) {
                familyInfoDao.update(familyInfo);
            } else {
                familyInfoDao.add(familyInfo);
            }
        }

    }

}
