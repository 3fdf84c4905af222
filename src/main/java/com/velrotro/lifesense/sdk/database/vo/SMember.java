/*
 * Holds one member's profile: identity and family link, birthday and sex, height, waist and weight
 * in paired unit fields, goals, and per-feature enable flags. It also lets Android pass the object
 * as a Parcelable. Most methods are plain accessors. The others derive values from stored fields:
 * they turn weeklyWalkingGoal into daily, monthly and yearly goals, the birthday string into an
 * age in years or months, and weight and height into a bmi. The Parcel path carries only a subset
 * of the fields, so an instance rebuilt from a parcel keeps constructor defaults for the rest.
 */
package com.velrotro.lifesense.sdk.database.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SMember implements Parcelable {

    private String birthday = "";
    private String bpUnit = "";
    private String clientId = "";
    private String createDate = "";
    private int deleted;
    private String email = "";
    private int enableHealthItem;
    private String expectedDateOfChildBirth = "";
    private String facePicture = "";
    private String facePictureUrl = "";
    private String familyId = "";
    private double fatherHeight;
    private double height;
    private double height_ft;
    private double heightOfBirth;
    private String heightUnit = "";
    private int hourMode;
    /**
     * Unlike the other String fields it has no initializer, so getMemberId returns null until it
     * is set.
     */
    private String memberId;
    private String memberNo = "";
    private double motherHeight;
    private String name = "";
    private String password = "";
    private int pendingSync;
    private int pregnanayFlag;
    private int sex;
    private int sportsGoal;
    private String updateTime = "";
    private String username = "";
    private double waist;
    private double waist_inch;
    /**
     * setWeight stores weight alone; nothing here derives weight_pound, height_ft, waist_inch or
     * weightGoal_pound, so each unit pair holds whatever its two setters were given.
     */
    private double weight;
    private double weight_pound;
    private double weightGoal;
    private double weightGoal_pound;
    private double weightOfBirth;
    private String weightTargetDate = "";
    private String weightUnit = "";
    private int weightTarget = 0;
    private int weeklyWalkingGoal;
    /**
     * These four enable flags start at 1, while enableWeeklyWalkingGoal and enableHealthItem start
     * at 0.
     */
    private int enableWeight = 1;
    private int enableFat = 1;
    private int enableBlood = 1;
    private int enableActivity = 1;
    private int enableWeeklyWalkingGoal;

    public SMember() {
        super();
    }

    /**
     * Reads 14 values in the exact order writeToParcel writes them. Every other field, memberId
     * included, keeps its declared default: the empty string, 0, null, or 1 for the enable flags.
     * Because the constructor is private, a parcel becomes an instance only through CREATOR.
     */
    private SMember(Parcel in) {
        name = in.readString();
        familyId = in.readString();
        birthday = in.readString();
        sex = in.readInt();
        height = in.readDouble();
        height_ft = in.readDouble();
        weight = in.readDouble();
        weight_pound = in.readDouble();
        weightGoal = in.readDouble();
        weightGoal_pound = in.readDouble();
        facePicture = in.readString();
        waist = in.readDouble();
        waist_inch = in.readDouble();
        weeklyWalkingGoal = in.readInt();
    }

    public int getWeeklyWalkingGoal() {
        return weeklyWalkingGoal;
    }

    public void setWeeklyWalkingGoal(int weeklyWalkingGoal) {
        this.weeklyWalkingGoal = weeklyWalkingGoal;
    }

    /**
     * Integer division truncates: a weekly goal of 70000 gives 10000, while 20 gives 2 and the
     * remainder of 6 is dropped.
     */
    public int getDayWalkingGoal() {
        int dayWalking = this.weeklyWalkingGoal / 7;
        return dayWalking;
    }

    /**
     * Built from the truncated daily goal rather than the weekly one, so a weekly goal of 20
     * yields 2 * 30 = 60, and 70000 yields 300000.
     */
    public int getMonthWalkingGoal() {
        int monthWalking = this.getDayWalkingGoal() * 30;
        return monthWalking;
    }

    /**
     * Uses the same truncated daily base times 365, so a weekly goal of 70000 yields 3650000.
     */
    public int getYearWalkingGoal() {
        int yearWalking = this.getDayWalkingGoal() * 365;
        return yearWalking;
    }

    public int getEnableWeeklyWalkingGoal() {
        return enableWeeklyWalkingGoal;
    }

    public void setEnableWeeklyWalkingGoal(int enableWeeklyWalkingGoal) {
        this.enableWeeklyWalkingGoal = enableWeeklyWalkingGoal;
    }
    public int getEnableWeight() {
        return enableWeight;
    }

    public void setEnableWeight(int enableWeight) {
        this.enableWeight = enableWeight;
    }

    public int getEnableFat() {
        return enableFat;
    }

    public void setEnableFat(int enableFat) {
        this.enableFat = enableFat;
    }

    public int getEnableBlood() {
        return enableBlood;
    }

    public void setEnableBlood(int enableBlood) {
        this.enableBlood = enableBlood;
    }

    public int getEnableActivity() {
        return enableActivity;
    }

    public void setEnableActivity(int enableActivity) {
        this.enableActivity = enableActivity;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBpUnit() {
        return bpUnit;
    }

    public void setBpUnit(String bpUnit) {
        this.bpUnit = bpUnit;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getEnableHealthItem() {
        return enableHealthItem;
    }

    public void setEnableHealthItem(int enableHealthItem) {
        this.enableHealthItem = enableHealthItem;
    }

    public String getExpectedDateOfChildBirth() {
        return expectedDateOfChildBirth;
    }

    public void setExpectedDateOfChildBirth(String expectedDateOfChildBirth) {
        this.expectedDateOfChildBirth = expectedDateOfChildBirth;
    }

    public String getFacePicture() {
        return facePicture;
    }

    public void setFacePicture(String facePicture) {
        this.facePicture = facePicture;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public double getFatherHeight() {
        return fatherHeight;
    }

    public void setFatherHeight(double fatherHeight) {
        this.fatherHeight = fatherHeight;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getHeight_ft() {
        return height_ft;
    }

    public void setHeight_ft(double height_ft) {
        this.height_ft = height_ft;
    }

    public double getHeightOfBirth() {
        return heightOfBirth;
    }

    public void setHeightOfBirth(double heightOfBirth) {
        this.heightOfBirth = heightOfBirth;
    }

    public String getHeightUnit() {
        return heightUnit;
    }

    public void setHeightUnit(String heightUnit) {
        this.heightUnit = heightUnit;
    }

    public int getHourMode() {
        return hourMode;
    }

    public void setHourMode(int hourMode) {
        this.hourMode = hourMode;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public double getMotherHeight() {
        return motherHeight;
    }

    public void setMotherHeight(double motherHeight) {
        this.motherHeight = motherHeight;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getPendingSync() {
        return pendingSync;
    }

    public void setPendingSync(int pendingSync) {
        this.pendingSync = pendingSync;
    }

    public int getPregnanayFlag() {
        return pregnanayFlag;
    }

    public void setPregnanayFlag(int pregnanayFlag) {
        this.pregnanayFlag = pregnanayFlag;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getSportsGoal() {
        return sportsGoal;
    }

    public void setSportsGoal(int sportsGoal) {
        this.sportsGoal = sportsGoal;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public double getWaist() {
        return waist;
    }

    public void setWaist(double waist) {
        this.waist = waist;
    }

    public double getWaist_inch() {
        return waist_inch;
    }

    public void setWaist_inch(double waist_inch) {
        this.waist_inch = waist_inch;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getWeight_pound() {
        return weight_pound;
    }

    public void setWeight_pound(double weight_pound) {
        this.weight_pound = weight_pound;
    }

    public double getWeightGoal() {
        return weightGoal;
    }

    public void setWeightGoal(double weightGoal) {
        this.weightGoal = weightGoal;
    }

    public double getWeightGoal_pound() {
        return weightGoal_pound;
    }

    public void setWeightGoal_pound(double weightGoal_pound) {
        this.weightGoal_pound = weightGoal_pound;
    }

    public double getWeightOfBirth() {
        return weightOfBirth;
    }

    public void setWeightOfBirth(double weightOfBirth) {
        this.weightOfBirth = weightOfBirth;
    }

    public String getWeightTargetDate() {
        return weightTargetDate;
    }

    public void setWeightTargetDate(String weightTargetDate) {
        this.weightTargetDate = weightTargetDate;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    /**
     * Parses birthday as yyyy-MM-dd with a new formatter on each call and hands the Date to the
     * private overload. An empty birthday returns 0 without parsing. A parse error, or a null
     * birthday whose length() call throws inside the try, is logged and also returns 0, so callers
     * cannot tell an unknown birthday from an age of 0.
     */
    public int getAge() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            if (getBirthday().length() > 0) {
                return getAge(format.parse(getBirthday()));
            }
        } catch (Exception e) {
            Log.e("getAge报错", "" + e.getMessage());
            return 0;
        }
        return 0;
    }

    /**
     * Counts whole years up to now using the default calendar and time zone. A birthday later than
     * the current instant gives 0. Otherwise the year difference drops by one when the current
     * month is earlier than the birth month, or is the same month with an earlier day. Traced:
     * born on day 15 of month 6 and checked on day 10 of month 6 twenty-four years later gives 24
     * - 1 = 23. On day 15 itself it stays 24, since a birthday parsed at midnight is not after the
     * current time.
     */
    private int getAge(Date birthDay) throws Exception {
        Calendar cal = Calendar.getInstance();
        int age = 0;
        if (cal.getTime().before(birthDay)) {
            age = 0;
        } else {
            int yearNow = cal.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based; adding 1 on both sides keeps the comparison below
            // consistent.
            int monthNow = cal.get(Calendar.MONTH) + 1;
            int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

            cal.setTime(birthDay);
            int yearBirth = cal.get(Calendar.YEAR);
            int monthBirth = cal.get(Calendar.MONTH) + 1;
            int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

            age = yearNow - yearBirth;

            // The same month falls through to the day check, an earlier month always costs a year,
            // and a later month keeps the full difference.
            if (monthNow <= monthBirth) {
                if (monthNow == monthBirth) {
                    if (dayOfMonthNow < dayOfMonthBirth) {
                        age--;
                    }
                } else {
                    age--;
                }
            }
        }
        return age;
    }

    /**
     * Shares getAge's parsing and error handling, so an empty, null or unparseable birthday yields
     * 0, and a parse failure is logged under the same tag as getAge.
     */
    public int getMonthsAge() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            if (getBirthday().length() > 0) {
                return getMonthsAge(format.parse(getBirthday()));
            }
        } catch (Exception e) {
            Log.e("getAge报错", "" + e.getMessage());
            return 0;
        }
        return 0;
    }

    /**
     * Counts calendar months between the birth month and the current month and ignores the day of
     * the month. Traced: birth in month 11 and now in month 2 of the following year gives 1 * 12 +
     * (2 - 11) = 3, even if that day of the month has not yet come.
     */
    private int getMonthsAge(Date birthDay) throws Exception {
        Calendar cal = Calendar.getInstance();
        int monthsAge = 0;
        if (cal.before(birthDay)) {
            throw new IllegalArgumentException("出生时间大于当前时间!");
        } else {
            int yearNow = cal.get(Calendar.YEAR);
            int monthNow = cal.get(Calendar.MONTH) + 1;

            cal.setTime(birthDay);
            int yearBirth = cal.get(Calendar.YEAR);
            int monthBirth = cal.get(Calendar.MONTH) + 1;


            int age = yearNow - yearBirth;
            monthsAge = age * 12 + (monthNow - monthBirth);

            // A negative total, possible when the birth month lies ahead of the current one, is
            // clamped to 0 rather than returned.
            if (monthsAge < 0) {
                monthsAge = 0;
            }
        }
        return monthsAge;
    }

    public int getWeightTarget() {
        return weightTarget;
    }

    public void setWeightTarget(int weightTarget) {
        this.weightTarget = weightTarget;
    }

    public String getFacePictureUrl() {
        return facePictureUrl;
    }

    public void setFacePictureUrl(String facePictureUrl) {
        this.facePictureUrl = facePictureUrl;
    }

    /**
     * The factory Android looks up for Parcelable types. createFromParcel goes through the private
     * Parcel constructor, so only the 14 parceled fields are restored.
     */
    public static final Parcelable.Creator<SMember> CREATOR = new Parcelable.Creator<SMember>() {
        public SMember createFromParcel(Parcel in) {
            return new SMember(in);
        }

        public SMember[] newArray(int size) {
            return new SMember[size];
        }
    };

    /**
     * Divides weight by the square of height with no unit conversion, so the result depends on the
     * units the caller stored; weight 70 and height 1.75 give 70 / 3.0625 ≈ 22.86. Double division
     * does not throw: a height of 0 gives Infinity, or NaN when weight is also 0.
     */
    public double getBmi() {
        double result = this.weight / (this.height * this.height);

        return result;
    }

    /**
     * Prints every field except weeklyWalkingGoal, enableWeeklyWalkingGoal and the four enable
     * flags that default to 1.
     */
    @Override
    public String toString() {
        return "LMemberInfo [birthday=" + birthday + ", bpUnit=" + bpUnit
                + ", clientId=" + clientId + ", createDate=" + createDate
                + ", deleted=" + deleted + ", email=" + email
                + ", enableHealthItem=" + enableHealthItem
                + ", expectedDateOfChildBirth=" + expectedDateOfChildBirth
                + ", facePicture=" + facePicture + ", facePictureUrl="
                + facePictureUrl + ", familyId=" + familyId + ", fatherHeight="
                + fatherHeight + ", height=" + height + ", height_ft="
                + height_ft + ", heightOfBirth=" + heightOfBirth
                + ", heightUnit=" + heightUnit + ", hourMode=" + hourMode
                + ", memberId=" + memberId + ", memberNo=" + memberNo
                + ", motherHeight=" + motherHeight + ", name=" + name
                + ", password=" + password + ", pendingSync=" + pendingSync
                + ", pregnanayFlag=" + pregnanayFlag + ", sex=" + sex
                + ", sportsGoal=" + sportsGoal + ", updateTime=" + updateTime
                + ", username=" + username + ", waist=" + waist
                + ", waist_inch=" + waist_inch + ", weight=" + weight
                + ", weight_pound=" + weight_pound + ", weightGoal="
                + weightGoal + ", weightGoal_pound=" + weightGoal_pound
                + ", weightOfBirth=" + weightOfBirth + ", weightTargetDate="
                + weightTargetDate + ", weightUnit=" + weightUnit
                + ", weightTarget=" + weightTarget + "]";
    }

    /**
     * Returns 0 because no parceled field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 14 fields in the order the Parcel constructor reads them: three strings, an int,
     * six doubles, a string, two doubles and an int. Both sides must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(familyId);
        dest.writeString(birthday);
        dest.writeInt(sex);

        dest.writeDouble(height);
        dest.writeDouble(height_ft);
        dest.writeDouble(weight);
        dest.writeDouble(weight_pound);
        dest.writeDouble(weightGoal);
        dest.writeDouble(weightGoal_pound);
        dest.writeString(facePicture);
        dest.writeDouble(waist);
        dest.writeDouble(waist_inch);
        dest.writeInt(weeklyWalkingGoal);
    }
}
