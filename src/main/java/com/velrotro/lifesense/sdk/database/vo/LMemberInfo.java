/*
 * Holds one family member's profile as a mutable bean and derives everything else from the
 * birthday string, which the setter normalises to yyyy-MM-dd. Ages in whole years or months are
 * measured either against now or against a given date. The chart helpers walk calendar dates
 * forward from the birthday to build growth reference curves keyed by date, in kg and metres or
 * converted to pounds and feet. sex == 1 selects the male formula set, and any other value selects
 * the female set. matchWeight judges a new reading against the member's latest stored weight,
 * fetched from LWeightInfoDao, using a tolerance chosen by age band and by how long ago that
 * reading was taken.
 */
package com.velrotro.lifesense.sdk.database.vo;

import android.util.Log;

import com.velrotro.lifesense.sdk.database.dao.InjectFilter;
import com.velrotro.lifesense.sdk.database.dao.LWeightInfoDao;
import com.velrotro.lifesense.sdk.enums.HardwareVersion;
import com.velrotro.lifesense.sdk.network.NConstants;
import com.velrotro.lifesense.sdk.util.RLog;
import com.velrotro.lifesense.sdk.util.UnitConverUtil;
import com.velrotro.lifesense.sdk.util.formula.BMIFormula;
import com.velrotro.lifesense.sdk.util.formula.HeightFormula;
import com.velrotro.lifesense.sdk.util.formula.HeredityFormula;
import com.velrotro.lifesense.sdk.util.formula.WeightFormula;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A new instance starts with empty strings rather than null in most text fields and with most int
 * switches at 1; memberId is the one String left null.
 */
public class LMemberInfo {

	private String birthday = "";// 指定成员生日.

	private String bpUnit = "";// 血压单位

	private String clientId = "";// 服务端分配的ID

	private String createDate = "";// 指定成员创建时间.

	private int deleted;

	private String email = "";

	private int enableHealthItem;// 健康功能开关

	private String expectedDateOfChildBirth = "";// 宝宝出生日期

	private String facePicture = "";

	private String facePictureUrl = "";// 指定成员的头像路径

	private String familyId = "";// 成员团队.

	private double fatherHeight;// 父亲身高

	private double height;// 指定成员身高(m为单位)

	/**
	 * Stored independently of height; setHeight does not derive it, so both have to be written
	 * when the height changes.
	 */
	private double height_ft;

	private double heightOfBirth;// 宝宝出生身高

	private String heightUnit = "";// 指定成员身高单位

	private int hourMode;// 24小时还是12小时制

	/**
	 * The only String field without an initializer, so it stays null until set; matchWeight passes
	 * it to the weight DAO to find the latest reading.
	 */
	private String memberId;// 指定成员ID.

	private String memberNo = "";// 成员编号.

	private double motherHeight;// 母亲身高

	private String name = "";// 指定成员的名称.

	private String password = "";// 指定成员密码

	private int pendingSync;// 是否待同步

	private int pregnanayFlag;// 是否准妈妈标志

	private int sex;// 性别，1表示男，其他表示女

	private int sportsGoal;// 运动目标

	private String updateTime = "";// 指定成员更新时间.

	private String username = "";// 指定成员用户名(调用者的用户名).

	private double waist;// 腰围（cm为单位）

	private double waist_inch;// 腰围（inch为单位）

	private double weight;// 指定成员体重(kg)

	/**
	 * Refreshed from weight by setWeight through UnitConverUtil.kg2lb; writing it directly does
	 * not change weight.
	 */
	private double weight_pound;

	private double weightGoal;

	/**
	 * Not derived from weightGoal; setWeightGoal leaves this value untouched.
	 */
	private double weightGoal_pound;

	private double weightOfBirth;// 宝宝出生体重

	private String weightUnit = "";// 指定成员体重单位

	/**
	 * Carries the same InjectFilter All marking as weightAge and position below.
	 */
	@InjectFilter(type = InjectFilter.FilterType.All)
	private String carrier = "";

	private String weightTargetDate = "";//结束达标日期

	private int weightTarget = 0;//EnumWeightTarget
	/**
	 * Base for the day, month and year walking goals, all of which are derived from it with
	 * integer arithmetic.
	 */
	private int weeklyWalkingGoal;
	private int enableWeeklyWalkingGoal;//周走路目标开关
	
	/**
	 * The int switches from here through enableBmiItem start at 1 on a new instance, while
	 * enableHealthItem and enableWeeklyWalkingGoal start at 0.
	 */
	private int enableWeight= 1;//体重开关
	
	private int enableFat = 1;//体脂开关
	
	private int enableBlood = 1;//血压开关
	
	private int enableActivity= 1;//活动开关
	
	private int enableSleepItem= 1;//睡眠开关
	
	/**
	 * Defaults to 8 on a new instance.
	 */
	private int sleepTarget = 8;
	
	private int enableChildWeight= 1;//宝宝体重开关
	
	private int enableHeight= 1;//身高开关

	private int enableBmiItem= 1;

	private int bodyStyle = 0; //  0:普通体型  1:显示腹部体脂  2:仅体重和BMI
	
	private int activityLevel;// 运动频率
	@InjectFilter(type = InjectFilter.FilterType.All)
	private int weightAge;  // 忽略导入数据库的字段
	@InjectFilter(type = InjectFilter.FilterType.All)
	private int position;   // 忽略导入数据库的字段
	
	/**
	 * The boolean switches below default to false, unlike the int switches above.
	 */
	private boolean enableWeightGoal;//目标体重开关 
	
	private boolean enableAthelete;//运动员开关
	
	private boolean enableShareDataToRunkeeper;//是否同步RunKeeper
	
	private boolean enableShareDataToLoseit;//是否同步Loseit
	
	private boolean enableShareDataToMapmyfitness;//是否同步Mapmyfitness
	
	public int getWeeklyWalkingGoal() {
		return weeklyWalkingGoal;
	}
	public int getEnableBmiItem() {
		return enableBmiItem;
	}
	public void setEnableBmiItem(int enableBmiItem) {
		this.enableBmiItem = enableBmiItem;
	}
	public void setWeeklyWalkingGoal(int weeklyWalkingGoal) {
		this.weeklyWalkingGoal = weeklyWalkingGoal;
	}
	public int getDayWalkingGoal() {
		// Integer division truncates: 10000 a week gives 1428 a day, and anything under 7 a week
		// gives 0.
		return weeklyWalkingGoal/7;
	}
	public int getMonthWalkingGoal() {
		// Built from the truncated daily value, so 10000 a week gives 1428 * 30 = 42840 rather
		// than a figure scaled from the weekly total.
		return getDayWalkingGoal()*30;
	}
	public int getYearWalkingGoal() {
		// Same truncated base: 10000 a week gives 1428 * 365 = 521220.
		return getDayWalkingGoal()*365;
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
	public int getEnableSleepItem() {
		return enableSleepItem;
	}
	public void setEnableSleepItem(int enableSleepItem) {
		this.enableSleepItem = enableSleepItem;
	}
	public int getSleepTarget() {
		return sleepTarget;
	}
	public void setSleepTarget(int sleepTarget) {
		this.sleepTarget = sleepTarget;
	}
	public int getEnableChildWeight() {
		return enableChildWeight;
	}
	public void setEnableChildWeight(int enableChildWeight) {
		this.enableChildWeight = enableChildWeight;
	}
	public int getEnableHeight() {
		return enableHeight;
	}
	public void setEnableHeight(int enableHeight) {
		this.enableHeight = enableHeight;
	}
	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
        // Every birthday written through the setter goes through fixBirthday; the field
        // initializer bypasses it, so a fresh instance still holds an empty string.
        this.birthday = fixBirthday(birthday);
	}
    /**
     * Accepts yyyy-MM-dd as given, rewrites dd/MM/yyyy into yyyy-MM-dd, and returns a fixed
     * default for anything else, so the stored birthday always matches the pattern the age and
     * chart methods parse.
     */
    public String fixBirthday(String birthday){
        if(birthday == null)
        {
        	// Null is replaced before parsing, so the method never returns null.
        	birthday = "1980-01-01";
        }
        String birthdayStr = birthday;
        SimpleDateFormat newsdf = new SimpleDateFormat("yyyy-MM-dd");
        try{
            // The parsed Date is thrown away; success only means the original string is returned
            // unchanged, without reformatting.
            newsdf.parse(birthday);
        }catch(Exception e){
            // 兼容 dd/MM/yyyy 格式的生日
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Calendar cal = Calendar.getInstance();
            try{
                // A string such as 15/03/2000 fails the first pattern at the slash, parses here,
                // and is reformatted below as 2000-03-15.
                cal.setTime(sdf.parse(birthday));
            }catch(Exception ee){
                ee.printStackTrace();
                // Any string that neither pattern can parse, the empty string included, becomes
                // this default, which is a different value from the one used for null.
                return "1999-01-01";
            }
            String newBirthday = newsdf.format(cal.getTime());
            birthdayStr = newBirthday;
        }
        return birthdayStr;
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
		this.setWeight_pound(UnitConverUtil.kg2lb(weight));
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

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}
	/**
	 * 成员是否属于儿童
	 *
	 * @return boolean
	 */
	public boolean getIsChild() {

		// Uses a strict below-18 test, while matchWeight treats age 18 as a child; because getAge
		// returns 0 when the birthday is empty or unparsable, such members count as children.
		return getAge() < 18;
	}
	/**
	 * 获取年龄
	 *
	 * @return
	 */
	public int getAge() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// An empty birthday, the field's initial value, skips parsing and gives 0; parse
			// errors are logged and also give 0.
			if (getBirthday().length() > 0) {
				return getAge(format.parse(getBirthday()));
			}
		} catch (Exception e) {
			Log.e("getAge报错", "" + e.getMessage());
		}
		return 0;
	}
	
	/**
	 * Static so it can be used without a member; "now" comes from a fresh Calendar in the default
	 * time zone and locale.
	 */
	public static int getAge(Date birthDay) throws Exception {
		Calendar cal = Calendar.getInstance();
	
		if (cal.getTime().before(birthDay)) {
			return 0;
		}
	
		// The current year, month and day are read before the same Calendar is reset to the
		// birthday, so these reads must stay ahead of setTime.
		int yearNow = cal.get(Calendar.YEAR);
		int monthNow = cal.get(Calendar.MONTH) + 1;
		int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
	
		cal.setTime(birthDay);
		int yearBirth = cal.get(Calendar.YEAR);
		int monthBirth = cal.get(Calendar.MONTH) + 1;
		int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
	
		// Starts from the year difference and takes one off when this year's birthday has not yet
		// arrived: birth month 6 day 15, current month 6 day 10, year gap 24 gives 23; an earlier
		// current month also gives 23; a later month keeps 24.
		int age = yearNow - yearBirth;
		// 当前月份小于出生日月份
		if (monthNow <= monthBirth) {
			if (monthNow == monthBirth) {
				if (dayOfMonthNow < dayOfMonthBirth) {
					age--;
				}
			} else {
				age--;
			}
		}
	
		return age;
	}
	
	/**
	 * Same as getAge() but measured at dataDate, for example the time of a measurement, instead of
	 * now.
	 */
	public int getAgeByData(Date dataDate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			if (getBirthday().length() > 0) {
				return getAge(format.parse(getBirthday()), dataDate);
			}
		} catch (Exception e) {
			Log.e("getAge报错", "" + e.getMessage());
		}
		return 0;
	}
	
	/**
	 * Same algorithm as getAge(Date), with dataDate taking the place of the current time.
	 */
	public static int getAge(Date birthDay, Date dataDate) throws Exception {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dataDate);
	
		if (cal.getTime().before(birthDay)) {
			return 0;
		}
	
		int yearNow = cal.get(Calendar.YEAR);
		int monthNow = cal.get(Calendar.MONTH) + 1;
		int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
	
		cal.setTime(birthDay);
		int yearBirth = cal.get(Calendar.YEAR);
		int monthBirth = cal.get(Calendar.MONTH) + 1;
		int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
	
		// Same not-yet-reached-birthday adjustment as getAge(Date), applied to dataDate's year,
		// month and day.
		int age = yearNow - yearBirth;
	
		if (monthNow <= monthBirth) {
			if (monthNow == monthBirth) {
				if (dayOfMonthNow < dayOfMonthBirth) {
					age--;
				}
			} else {
				age--;
			}
		}
	
		return age;
	}
	
	/**
	 * 获取月龄
	 * @return
	 */
	public int getMonthsAge() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Empty or unparsable birthdays give 0, and the IllegalArgumentException that
			// getMonthsAge(Date) can throw is caught here as well and also gives 0.
			if (getBirthday().length() > 0) {
				return getMonthsAge(format.parse(getBirthday()));
			}
		} catch (Exception e) {
			Log.e("getAge报错", "" + e.getMessage());
		}
		return 0;
	}
	
	/**
	 * Whole months between birthDay and now; a month counts only once its day of month has been
	 * reached.
	 */
	public static int getMonthsAge(Date birthDay) throws Exception {
		Calendar cal = Calendar.getInstance();
	
		if (cal.before(birthDay)) {
			throw new IllegalArgumentException("出生时间大于当前时间!");
		}
	
		int yearNow = cal.get(Calendar.YEAR);
		// Months stay 0-based here because only their difference is used.
		int monthNow = cal.get(Calendar.MONTH);
		int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
	
		cal.setTime(birthDay);
		int yearBirth = cal.get(Calendar.YEAR);
		int monthBirth = cal.get(Calendar.MONTH);
		int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
	
		int age = yearNow - yearBirth;
		// Example: year gap 1, current month index 2, birth month index 5 gives 12 + (2 - 5) = 9,
		// reduced to 8 when the current day of month is before the birth day.
		int month = age * 12 + (monthNow - monthBirth);
		if (dayOfMonthNow < dayOfMonthBirth){
			month --;
		}
		// A negative count is clamped to 0; every non-negative result is written to the error log
		// along with both day-of-month values.
		if(month < 0){
			month = 0;
		}else{
			Log.e("LMemberInfo","计算月龄：dayOfMonthNow："+dayOfMonthNow+" dayOfMonthBirth："+dayOfMonthBirth);
		}
		
		return month;
	}
	
	
	/**
	 * Month age at dataDate; delegates to the private two-argument overload and returns 0 for an
	 * empty birthday or any exception.
	 */
	public int getMonthsAgeByData(Date dataDate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			if (getBirthday().length() > 0) {
				return getMonthsAge(format.parse(getBirthday()), dataDate);
			}
		} catch (Exception e) {
			Log.e("getAge报错", "" + e.getMessage());
		}
		return 0;
	}
	/**
	 * An instance method, unlike its public static one-argument twin, but it reads no instance
	 * state; the arithmetic is the same as getMonthsAge(Date).
	 */
	private int getMonthsAge(Date birthDay, Date dataDate) throws Exception {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dataDate);
	
		if (cal.before(birthDay)) {
			throw new IllegalArgumentException("出生时间大于当前时间!");
		}
	
		int yearNow = cal.get(Calendar.YEAR);
		int monthNow = cal.get(Calendar.MONTH);
		int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
	
		cal.setTime(birthDay);
		int yearBirth = cal.get(Calendar.YEAR);
		int monthBirth = cal.get(Calendar.MONTH);
		int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
	
		int age = yearNow - yearBirth;
		int month = age * 12 + (monthNow - monthBirth);
		if (dayOfMonthNow < dayOfMonthBirth){
			month --;
		}
		if(month < 0){
			month = 0;
		}else{
			Log.e("LMemberInfo","计算月龄：dayOfMonthNow："+dayOfMonthNow+" dayOfMonthBirth："+dayOfMonthBirth);
		}
		
		return month;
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
	
	public double getBmi(){
		// Expects kilograms and metres: 70 / (1.75 * 1.75) ≈ 22.86. With height 0, double division
		// gives Infinity, or NaN when weight is also 0, rather than throwing.
		double result = this.weight/(this.height*this.height);
		return  result;
	}

	// 获取生日Date
	public Date getBirthdayAsDate() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Returns null when the birthday does not parse, which includes the empty initial
			// value, so callers must check the result.
			return format.parse(this.birthday);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 得到生日year
	public int getBirthYear() {
		int year = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = sdf.parse(this.birthday);
			// Date.getYear counts from 1900, hence the offset; 0 comes back when parsing fails.
			year = 1900 + date.getYear();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return year;
	}

	public int getBirthMonth() {
		int mon = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = sdf.parse(this.birthday);
			// Date.getMonth is 0-based, so 1 is added to give 1 to 12; a result of 0 means the
			// birthday did not parse.
			mon = 0 + date.getMonth() + 1;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return mon;
	}

	/**
	 * Builds weight reference curves for ages 2.5 to 18 in half-year steps, keyed by the date the
	 * member reaches each age. The list holds seven maps in the order median, -3SD, +3SD, -2SD,
	 * +2SD, -1SD, +1SD. unit true keeps kilograms and false converts to pounds. An unparsable
	 * birthday gives an empty list.
	 */
	public List<LinkedHashMap<Date, Double>> get2_18_Data(boolean unit) {
		List<LinkedHashMap<Date, Double>> lists = new ArrayList<LinkedHashMap<Date, Double>>();
		LinkedHashMap<Date, Double> mediumMap = new LinkedHashMap<Date, Double>();
		// -3sd线
		LinkedHashMap<Date, Double> _3sdMap = new LinkedHashMap<Date, Double>();
		// +3sd线
		LinkedHashMap<Date, Double> p3sdMap = new LinkedHashMap<Date, Double>();
		// -2sd线
		LinkedHashMap<Date, Double> _2sdMap = new LinkedHashMap<Date, Double>();
		// +2sd线
		LinkedHashMap<Date, Double> p2sdMap = new LinkedHashMap<Date, Double>();
		// -1sd线
		LinkedHashMap<Date, Double> _1sdMap = new LinkedHashMap<Date, Double>();
		// +1sd线
		LinkedHashMap<Date, Double> p1sdMap = new LinkedHashMap<Date, Double>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			Date date = sdf.parse(this.birthday);
			calendar.setTime(date);
			// The walk starts at the second birthday, but the first point is taken one half-year
			// later.
			int year = calendar.get(Calendar.YEAR) + 2;
			calendar.set(Calendar.YEAR, year);
			double yearsOld = 2.0;
			for (int i = 0; i < 32;) {
				int year1 = calendar.get(Calendar.YEAR);
				// Adds six months by hand: month index 8 gives 14, which rolls over to index 2 of
				// the next year.
				int mon1 = calendar.get(Calendar.MONTH) + 6;
				if(mon1 > 11){
					year1 ++;
					calendar.set(Calendar.YEAR, year1);	
					mon1 -= 12;
				}
				calendar.set(Calendar.MONTH, mon1);// 半年，0.5岁加进去
				// yearsOld is advanced before use, so the 32 steps cover 2.5, 3.0, and so on up to
				// 2 + 32 * 0.5 = 18.0, in step with the date just set.
				yearsOld += 0.5;
				// 中值线
				double mediumValue;
				// -3sd线
				double _3sdValue;
				// +3sd线
				double p3sdValue;
				// -2sd线
				double _2sdValue;
				// +2sd线
				double p2sdValue;
				// -1sd线
				double _1sdValue;
				// +1sd线
				double p1sdValue;
				// sex 1 selects the male formulas; any other value, including the default 0, takes
				// the female set.
				if (this.sex == 1) {
					mediumValue = WeightFormula.median4M18Weight(yearsOld);
					_3sdValue = WeightFormula._3sd4M18Weight(yearsOld);
					p3sdValue = WeightFormula.p3sd4M18Weight(yearsOld);
					_2sdValue = WeightFormula._2sd4M18Weight(yearsOld);
					p2sdValue = WeightFormula.p2sd4M18Weight(yearsOld);
					_1sdValue = WeightFormula._1sd4M18Weight(yearsOld);
					p1sdValue = WeightFormula.p1sd4M18Weight(yearsOld);
				} else {
					mediumValue = WeightFormula.median4F18Weight(yearsOld);
					_3sdValue = WeightFormula._3sd4F18Weight(yearsOld);
					p3sdValue = WeightFormula.p3sd4F18Weight(yearsOld);
					_2sdValue = WeightFormula._2sd4F18Weight(yearsOld);
					p2sdValue = WeightFormula.p2sd4F18Weight(yearsOld);
					_1sdValue = WeightFormula._1sd4F18Weight(yearsOld);
					p1sdValue = WeightFormula.p1sd4F18Weight(yearsOld);
				}
				if (!unit) {
					mediumValue = UnitConverUtil.kg2lb(mediumValue);
					_3sdValue = UnitConverUtil.kg2lb(_3sdValue);
					p3sdValue = UnitConverUtil.kg2lb(p3sdValue);
					_2sdValue = UnitConverUtil.kg2lb(_2sdValue);
					p2sdValue = UnitConverUtil.kg2lb(p2sdValue);
					_1sdValue = UnitConverUtil.kg2lb(_1sdValue);
					p1sdValue = UnitConverUtil.kg2lb(p1sdValue);
				}
				SimpleDateFormat sdforDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				sdforDateFormat.format(calendar.getTime());
				// Each calendar.getTime() call creates a new Date, so every map gets its own key
				// object for the same instant; LinkedHashMap keeps insertion order, which here is
				// chronological.
				mediumMap.put(calendar.getTime(), mediumValue);
				_3sdMap.put(calendar.getTime(), _3sdValue);
				p3sdMap.put(calendar.getTime(), p3sdValue);
				_2sdMap.put(calendar.getTime(), _2sdValue);
				p2sdMap.put(calendar.getTime(), p2sdValue);
				_1sdMap.put(calendar.getTime(), _1sdValue);
				p1sdMap.put(calendar.getTime(), p1sdValue);
				i++;
			}
			// Callers identify each line by its position in this list, so the add order must stay
			// as it is.
			lists.add(mediumMap);
			lists.add(_3sdMap);
			lists.add(p3sdMap);
			lists.add(_2sdMap);
			lists.add(p2sdMap);
			lists.add(_1sdMap);
			lists.add(p1sdMap);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * Weight reference curves for months 1 to 24, one point per month, keyed to midnight on the
	 * first day of each month after the birth month. Uses the same seven-map order and unit switch
	 * as get2_18_Data, and gives an empty list when the birthday does not parse.
	 */
	public List<LinkedHashMap<Date, Double>> get0_24_Data(boolean unit) {
		List<LinkedHashMap<Date, Double>> lists = new ArrayList<LinkedHashMap<Date, Double>>();
		LinkedHashMap<Date, Double> mediumMap = new LinkedHashMap<Date, Double>();
		// -3sd线
		LinkedHashMap<Date, Double> _3sdMap = new LinkedHashMap<Date, Double>();
		// +3sd线
		LinkedHashMap<Date, Double> p3sdMap = new LinkedHashMap<Date, Double>();
		// -2sd线
		LinkedHashMap<Date, Double> _2sdMap = new LinkedHashMap<Date, Double>();
		// +2sd线
		LinkedHashMap<Date, Double> p2sdMap = new LinkedHashMap<Date, Double>();
		// -1sd线
		LinkedHashMap<Date, Double> _1sdMap = new LinkedHashMap<Date, Double>();
		// +1sd线
		LinkedHashMap<Date, Double> p1sdMap = new LinkedHashMap<Date, Double>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			Date date = sdf.parse(this.birthday);
			calendar.setTime(date);
			int year = calendar.get(Calendar.YEAR);
			int mon = calendar.get(Calendar.MONTH);
			calendar.set(Calendar.YEAR, year);
			double monthOld = 0;
			for (int i = 0; i < 24;) {
				// The month index is advanced by hand and wrapped into the next year: birth month
				// index 10 gives index 11 for month 1, then index 0 of the following year for
				// month 2.
				mon++;
				if (mon > 11) {
					year++;
					mon = 0;
					calendar.set(Calendar.YEAR, year);
					calendar.set(Calendar.MONTH, mon);
				}
				// This full set overrides the year and month assigned in the wrap branch and pins
				// the day to 1, so the keys never depend on the birth day of month.
				calendar.set(year, mon, 1, 0, 0, 0);
				// monthOld runs from 1 to 24 in step with the dates.
				monthOld++;
				// 中值线
				double mediumValue;
				// -3sd线
				double _3sdValue;
				// +3sd线
				double p3sdValue;
				// -2sd线
				double _2sdValue;
				// +2sd线
				double p2sdValue;
				// -1sd线
				double _1sdValue;
				// +1sd线
				double p1sdValue;
				if (this.sex == 1) {
					mediumValue = WeightFormula.median4MWeight(monthOld);
					_3sdValue = WeightFormula._3sd4MWeight(monthOld);
					p3sdValue = WeightFormula.p3sd4MWeight(monthOld);
					_2sdValue = WeightFormula._2sd4MWeight(monthOld);
					p2sdValue = WeightFormula.p2sd4MWeight(monthOld);
					_1sdValue = WeightFormula._1sd4MWeight(monthOld);
					p1sdValue = WeightFormula.p1sd4MWeight(monthOld);
				} else {
					mediumValue = WeightFormula.median4FWeight(monthOld);
					_3sdValue = WeightFormula._3sd4FWeight(monthOld);
					p3sdValue = WeightFormula.p3sd4FWeight(monthOld);
					_2sdValue = WeightFormula._2sd4FWeight(monthOld);
					p2sdValue = WeightFormula.p2sd4FWeight(monthOld);
					_1sdValue = WeightFormula._1sd4FWeight(monthOld);
					p1sdValue = WeightFormula.p1sd4FWeight(monthOld);
				}
				if (!unit) {
					mediumValue = UnitConverUtil.kg2lb(mediumValue);
					_3sdValue = UnitConverUtil.kg2lb(_3sdValue);
					p3sdValue = UnitConverUtil.kg2lb(p3sdValue);
					_2sdValue = UnitConverUtil.kg2lb(_2sdValue);
					p2sdValue = UnitConverUtil.kg2lb(p2sdValue);
					_1sdValue = UnitConverUtil.kg2lb(_1sdValue);
					p1sdValue = UnitConverUtil.kg2lb(p1sdValue);
				}
				mediumMap.put(calendar.getTime(), mediumValue);
				_3sdMap.put(calendar.getTime(), _3sdValue);
				p3sdMap.put(calendar.getTime(), p3sdValue);
				_2sdMap.put(calendar.getTime(), _2sdValue);
				p2sdMap.put(calendar.getTime(), p2sdValue);
				_1sdMap.put(calendar.getTime(), _1sdValue);
				p1sdMap.put(calendar.getTime(), p1sdValue);
				SimpleDateFormat sdforDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				sdforDateFormat.format(calendar.getTime());
				i++;
			}
			lists.add(mediumMap);
			lists.add(_3sdMap);
			lists.add(p3sdMap);
			lists.add(_2sdMap);
			lists.add(p2sdMap);
			lists.add(_1sdMap);
			lists.add(p1sdMap);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * Height counterpart of get0_24_Data using HeightFormula; unit false converts metres to feet
	 * with m2ft, and the list keeps the same seven-line order.
	 */
	public List<LinkedHashMap<Date, Double>> get0_24_HeightData(boolean unit) {
		List<LinkedHashMap<Date, Double>> lists = new ArrayList<LinkedHashMap<Date, Double>>();
		LinkedHashMap<Date, Double> mediumMap = new LinkedHashMap<Date, Double>();
		// -3sd线
		LinkedHashMap<Date, Double> _3sdMap = new LinkedHashMap<Date, Double>();
		// +3sd线
		LinkedHashMap<Date, Double> p3sdMap = new LinkedHashMap<Date, Double>();
		// -2sd线
		LinkedHashMap<Date, Double> _2sdMap = new LinkedHashMap<Date, Double>();
		// +2sd线
		LinkedHashMap<Date, Double> p2sdMap = new LinkedHashMap<Date, Double>();
		// -1sd线
		LinkedHashMap<Date, Double> _1sdMap = new LinkedHashMap<Date, Double>();
		// +1sd线
		LinkedHashMap<Date, Double> p1sdMap = new LinkedHashMap<Date, Double>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			Date date = sdf.parse(this.birthday);
			calendar.setTime(date);
			int year = calendar.get(Calendar.YEAR);
			int mon = calendar.get(Calendar.MONTH);
			calendar.set(Calendar.YEAR, year);
			double monthOld = 0;
			for (int i = 0; i < 24;) {
				mon++;
				if (mon > 11) {
					year++;
					mon = 0;
					calendar.set(Calendar.YEAR, year);
					calendar.set(Calendar.MONTH, mon);
				}
				calendar.set(year, mon, 1, 0, 0, 0);
				monthOld++;
				// 中值线
				double mediumValue;
				// -3sd线
				double _3sdValue;
				// +3sd线
				double p3sdValue;
				// -2sd线
				double _2sdValue;
				// +2sd线
				double p2sdValue;
				// -1sd线
				double _1sdValue;
				// +1sd线
				double p1sdValue;
				if (this.sex == 1) {
					mediumValue = HeightFormula.median4MHeight(monthOld);
					_3sdValue = HeightFormula._3sd4MHeight(monthOld);
					p3sdValue = HeightFormula.p3sd4MHeight(monthOld);
					_2sdValue = HeightFormula._2sd4MHeight(monthOld);
					p2sdValue = HeightFormula.p2sd4MHeight(monthOld);
					_1sdValue = HeightFormula._1sd4MHeight(monthOld);
					p1sdValue = HeightFormula.p1sd4MHeight(monthOld);
				} else {
					mediumValue = HeightFormula.median4FHeight(monthOld);
					_3sdValue = HeightFormula._3sd4FHeight(monthOld);
					p3sdValue = HeightFormula.p3sd4FHeight(monthOld);
					_2sdValue = HeightFormula._2sd4FHeight(monthOld);
					p2sdValue = HeightFormula.p2sd4FHeight(monthOld);
					_1sdValue = HeightFormula._1sd4FHeight(monthOld);
					p1sdValue = HeightFormula.p1sd4FHeight(monthOld);
				}
				if (!unit) {
					mediumValue = UnitConverUtil.m2ft(mediumValue);
					_3sdValue = UnitConverUtil.m2ft(_3sdValue);
					p3sdValue = UnitConverUtil.m2ft(p3sdValue);
					_2sdValue = UnitConverUtil.m2ft(_2sdValue);
					p2sdValue = UnitConverUtil.m2ft(p2sdValue);
					_1sdValue = UnitConverUtil.m2ft(_1sdValue);
					p1sdValue = UnitConverUtil.m2ft(p1sdValue);
				}
				mediumMap.put(calendar.getTime(), mediumValue);
				_3sdMap.put(calendar.getTime(), _3sdValue);
				p3sdMap.put(calendar.getTime(), p3sdValue);
				_2sdMap.put(calendar.getTime(), _2sdValue);
				p2sdMap.put(calendar.getTime(), p2sdValue);
				_1sdMap.put(calendar.getTime(), _1sdValue);
				p1sdMap.put(calendar.getTime(), p1sdValue);
				SimpleDateFormat sdforDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				sdforDateFormat.format(calendar.getTime());
				i++;
			}
			lists.add(mediumMap);
			lists.add(_3sdMap);
			lists.add(p3sdMap);
			lists.add(_2sdMap);
			lists.add(p2sdMap);
			lists.add(_1sdMap);
			lists.add(p1sdMap);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * Height counterpart of get2_18_Data: ages 2.5 to 18 in half-year steps from HeightFormula,
	 * converted to feet when unit is false, in the same seven-line order.
	 */
	public List<LinkedHashMap<Date, Double>> get2_18_HeightData(boolean unit) {
		List<LinkedHashMap<Date, Double>> lists = new ArrayList<LinkedHashMap<Date, Double>>();
		LinkedHashMap<Date, Double> mediumMap = new LinkedHashMap<Date, Double>();
		// -3sd线
		LinkedHashMap<Date, Double> _3sdMap = new LinkedHashMap<Date, Double>();
		// +3sd线
		LinkedHashMap<Date, Double> p3sdMap = new LinkedHashMap<Date, Double>();
		// -2sd线
		LinkedHashMap<Date, Double> _2sdMap = new LinkedHashMap<Date, Double>();
		// +2sd线
		LinkedHashMap<Date, Double> p2sdMap = new LinkedHashMap<Date, Double>();
		// -1sd线
		LinkedHashMap<Date, Double> _1sdMap = new LinkedHashMap<Date, Double>();
		// +1sd线
		LinkedHashMap<Date, Double> p1sdMap = new LinkedHashMap<Date, Double>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			Date date = sdf.parse(this.birthday);
			calendar.setTime(date);
			int year = calendar.get(Calendar.YEAR) + 2;
			calendar.set(Calendar.YEAR, year);
			double yearsOld = 2.0;
			for (int i = 0; i < 32;) {
				int year1 = calendar.get(Calendar.YEAR);
				int mon1 = calendar.get(Calendar.MONTH) + 6;
				if(mon1 > 11){
					year1 ++;
					calendar.set(Calendar.YEAR, year1);	
					mon1 -= 12;
				}
				calendar.set(Calendar.MONTH, mon1);// 半年，0.5岁加进去
				yearsOld += 0.5;
				// 中值线
				double mediumValue;
				// -3sd线
				double _3sdValue;
				// +3sd线
				double p3sdValue;
				// -2sd线
				double _2sdValue;
				// +2sd线
				double p2sdValue;
				// -1sd线
				double _1sdValue;
				// +1sd线
				double p1sdValue;
				if (this.sex == 1) {
					mediumValue = HeightFormula.median4M18Height(yearsOld);
					_3sdValue = HeightFormula._3sd4M18Height(yearsOld);
					p3sdValue = HeightFormula.p3sd4M18Height(yearsOld);
					_2sdValue = HeightFormula._2sd4M18Height(yearsOld);
					p2sdValue = HeightFormula.p2sd4M18Height(yearsOld);
					_1sdValue = HeightFormula._1sd4M18Height(yearsOld);
					p1sdValue = HeightFormula.p1sd4M18Height(yearsOld);
				} else {
					mediumValue = HeightFormula.median4F18Height(yearsOld);
					_3sdValue = HeightFormula._3sd4F18Height(yearsOld);
					p3sdValue = HeightFormula.p3sd4F18Height(yearsOld);
					_2sdValue = HeightFormula._2sd4F18Height(yearsOld);
					p2sdValue = HeightFormula.p2sd4F18Height(yearsOld);
					_1sdValue = HeightFormula._1sd4F18Height(yearsOld);
					p1sdValue = HeightFormula.p1sd4F18Height(yearsOld);
				}
				if (!unit) {
					mediumValue = UnitConverUtil.m2ft(mediumValue);
					_3sdValue = UnitConverUtil.m2ft(_3sdValue);
					p3sdValue = UnitConverUtil.m2ft(p3sdValue);
					_2sdValue = UnitConverUtil.m2ft(_2sdValue);
					p2sdValue = UnitConverUtil.m2ft(p2sdValue);
					_1sdValue = UnitConverUtil.m2ft(_1sdValue);
					p1sdValue = UnitConverUtil.m2ft(p1sdValue);
				}
				SimpleDateFormat sdforDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				sdforDateFormat.format(calendar.getTime());
				mediumMap.put(calendar.getTime(), mediumValue);
				_3sdMap.put(calendar.getTime(), _3sdValue);
				p3sdMap.put(calendar.getTime(), p3sdValue);
				_2sdMap.put(calendar.getTime(), _2sdValue);
				p2sdMap.put(calendar.getTime(), p2sdValue);
				_1sdMap.put(calendar.getTime(), _1sdValue);
				p1sdMap.put(calendar.getTime(), p1sdValue);
				i++;
			}
			lists.add(mediumMap);
			lists.add(_3sdMap);
			lists.add(p3sdMap);
			lists.add(_2sdMap);
			lists.add(p2sdMap);
			lists.add(_1sdMap);
			lists.add(p1sdMap);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * Builds a single predicted-height line from the parents' heights, with one point per birthday
	 * from the third to the nineteenth, in metres or, when unit is false, in feet. Returns an
	 * empty map when the birthday does not parse.
	 */
	public LinkedHashMap<Date, Double> getHeightHeredity(boolean unit) {
		// 中值线
		LinkedHashMap<Date, Double> map = new LinkedHashMap<Date, Double>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			Date date = sdf.parse(this.birthday);
			calendar.setTime(date);
			int year = calendar.get(Calendar.YEAR) + 2;
			calendar.set(Calendar.YEAR, year);
			double yearsOld = 2.0;
			// yearsOld is incremented before use, so the 17 steps give ages 3 to 19, each keyed to
			// the matching birthday date.
			for (int i = 0; i < 17;) {
				int year1 = calendar.get(Calendar.YEAR) + 1;
				calendar.set(Calendar.YEAR, year1);
				yearsOld++;
				// Depends only on fatherHeight, motherHeight and sex, so it has the same value on
				// every pass.
				double preditHeight = HeredityFormula.preditHeight(
						fatherHeight, motherHeight, sex);
				double mediumValue = HeredityFormula.getHeredity(yearsOld,
						preditHeight, sex);
				if (!unit) {
					mediumValue = UnitConverUtil.m2ft(mediumValue);
				}
				SimpleDateFormat sdforDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String tempString = sdforDateFormat.format(calendar.getTime());
				// Each point is logged through RLog together with its formatted date.
				RLog.i("heredity", "日期:" + tempString + ",mediumValue:"
						+ mediumValue + ",preditHeight:" + preditHeight);
				map.put(calendar.getTime(), mediumValue);
				i++;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return map;
	}

	public String get18Date() {
		String result = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = sdf.parse(this.birthday);
			// Deprecated Date.setYear takes the year-minus-1900 value that getYear returns, so
			// adding 18 moves the date 18 calendar years ahead; an empty string is returned when
			// parsing fails.
			date.setYear(date.getYear() + 18);
			result = sdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * BMI reference curves for ages 2.5 to 18 in half-year steps, built the same way as
	 * get2_18_Data but with no unit switch, since BMI has a single unit.
	 */
	public List<LinkedHashMap<Date, Double>> get2_18_BmiData() {
		List<LinkedHashMap<Date, Double>> lists = new ArrayList<LinkedHashMap<Date, Double>>();
		LinkedHashMap<Date, Double> mediumMap = new LinkedHashMap<Date, Double>();
		// -3sd线
		LinkedHashMap<Date, Double> _3sdMap = new LinkedHashMap<Date, Double>();
		// +3sd线
		LinkedHashMap<Date, Double> p3sdMap = new LinkedHashMap<Date, Double>();
		// -2sd线
		LinkedHashMap<Date, Double> _2sdMap = new LinkedHashMap<Date, Double>();
		// +2sd线
		LinkedHashMap<Date, Double> p2sdMap = new LinkedHashMap<Date, Double>();
		// -1sd线
		LinkedHashMap<Date, Double> _1sdMap = new LinkedHashMap<Date, Double>();
		// +1sd线
		LinkedHashMap<Date, Double> p1sdMap = new LinkedHashMap<Date, Double>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			Date date = sdf.parse(this.birthday);
			calendar.setTime(date);
			int year = calendar.get(Calendar.YEAR) + 2;
			calendar.set(Calendar.YEAR, year);
			double yearsOld = 2.0;
			for (int i = 0; i < 32;) {
				int year1 = calendar.get(Calendar.YEAR);
				int mon1 = calendar.get(Calendar.MONTH) + 6;
				if(mon1 > 11){
					year1 ++;
					calendar.set(Calendar.YEAR, year1);	
					mon1 -= 12;
				}
				calendar.set(Calendar.MONTH, mon1);// 半年，0.5岁加进去
				yearsOld += 0.5;
				// 中值线
				double mediumValue;
				// -3sd线
				double _3sdValue = 0.0;
				// +3sd线
				double p3sdValue = 0.0;
				// -2sd线
				double _2sdValue;
				// +2sd线
				double p2sdValue;
				// -1sd线
				double _1sdValue;
				// +1sd线
				double p1sdValue;
				// Only the median, ±1SD and ±2SD BMI formulas are called for either sex.
				if (this.sex == 1) {
					mediumValue = BMIFormula.medium4M_BMI(yearsOld);
					_2sdValue = BMIFormula._2sd4M_BMI(yearsOld);
					p2sdValue = BMIFormula.p2sd4M_BMI(yearsOld);
					_1sdValue = BMIFormula._1sd4M_BMI(yearsOld);
					p1sdValue = BMIFormula.p1sd4M_BMI(yearsOld);
				} else {
					mediumValue = BMIFormula.medium4F_BMI(yearsOld);
					_2sdValue = BMIFormula._2sd4F_BMI(yearsOld);
					p2sdValue = BMIFormula.p2sd4F_BMI(yearsOld);
					_1sdValue = BMIFormula._1sd4F_BMI(yearsOld);
					p1sdValue = BMIFormula.p1sd4F_BMI(yearsOld);
				}
				SimpleDateFormat sdforDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				sdforDateFormat.format(calendar.getTime());
				mediumMap.put(calendar.getTime(), mediumValue);
				_3sdMap.put(calendar.getTime(), _3sdValue);
				p3sdMap.put(calendar.getTime(), p3sdValue);
				_2sdMap.put(calendar.getTime(), _2sdValue);
				p2sdMap.put(calendar.getTime(), p2sdValue);
				_1sdMap.put(calendar.getTime(), _1sdValue);
				p1sdMap.put(calendar.getTime(), p1sdValue);
				i++;
			}
			// The returned list has five maps, in the order median, -2SD, +2SD, -1SD, +1SD, so its
			// indices differ from those of the seven-map weight and height lists.
			lists.add(mediumMap);
			lists.add(_2sdMap);
			lists.add(p2sdMap);
			lists.add(_1sdMap);
			lists.add(p1sdMap);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return lists;
	}

	@Override
	public String toString() {
		// Covers the profile fields up to weightTarget; the switch flags, walking and sleep goals,
		// carrier and body style are not included.
		return "LMemberInfo [birthday=" + birthday
				+ ", bpUnit=" + bpUnit + ", clientId=" + clientId
				+ ", createDate=" + createDate + ", deleted=" + deleted
				+ ", email=" + email + ", enableHealthItem=" + enableHealthItem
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

	/*
	 * 儿童k值确定 1.只用上次新上传的体重 2.若上次体重>55kg k=0.04 3.如果 25kg<上次体重<=55kg ; k=0.05 4.若
	 * 上次体重<=25kg k=0.02
	 */
	private float getChildK(double wLast) {
		// Worked values: a last weight of 60 kg gives 0.04, 40 kg gives 0.05, and 20 kg or exactly
		// 25 kg gives 0.02.
		float k = 0;
		// 如果上次体重大于55kg k=0.04
		if (wLast > 55) {
			k = 0.04f;
		} else if (wLast > 25) { // 如果上次体重大于25kg小于等于55kg k=0.05
			k = 0.05f;
		} else { // 如果上次体重小于等于25kg k= 0.02
			k = 0.02f;
		}
		return k;
	}

	/*
	 * 成人 k值确定 1.上次体重及上次体重时间 2.上次体重时间不超过7天 k =0.03 3.大于7天不超过30天 k =0.04
	 * 4.大于30天不超过90天 k = 0.05 5.其余 k = 0
	 */
	private float getAdultK(LWeightInfo wi) {
		float k = 0;
		// A null reading leaves k at 0, and matchAdultWeight then accepts only an exact match.
		if (wi != null) {
			String date = wi.getCreateDate();
			// 当前时间
			Date curDate = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date lastDate = new Date();
			try {
				// createDate has to be in yyyy-MM-dd HH:mm:ss form; when it does not parse, the
				// reading is treated as taken now, which gives the tightest non-zero k of 0.03.
				lastDate = sdf.parse(date);
			} catch (ParseException e) {
				lastDate = new Date();
				e.printStackTrace();
			}
			// The absolute gap treats a future timestamp the same way as a past one. 7 * 24 * 3600
			// * 1000 is 604800000 ms, which still fits in an int, and the 30- and 90-day bounds
			// use long literals. A gap past 90 days leaves k at 0.
			long dateL = Math.abs(curDate.getTime() - lastDate.getTime());
			// 上次称重时间不超过7天 k = 0.03
			if (dateL <= 7 * 24 * 3600 * 1000) {
				k = 0.03f;
			} else if (dateL <= 30L * 24 * 3600 * 1000) { // 不超过30天 k = 0.04
				k = 0.04f;
			} else if (dateL <= 90L * 24 * 3600 * 1000) { // 不超过90天 k = 0.05
				k = 0.05f;
			}
		}
		return k;
	}

	/*
	 * 儿童：小于或者大于上次称重k%*上次称重的体重范围匹配的不接受,
	 * 如果所得到的差值小于或者等于k%*上次称重的体重匹配的，上下各放宽0.5，应包括边界
	 */
	private boolean matchChildWeight(double last_weight, double weight) {

		// 儿童k值
		float k = getChildK(last_weight);
		// 下限值
		double min = last_weight - k * last_weight - 0.5;
		// Example: a last weight of 20 kg gives k 0.02, so the accepted range is 20 - 0.4 - 0.5 =
		// 19.1 to 20.9 kg, bounds included.
		double max = last_weight + k * last_weight + 0.5;
		if (min <= weight && weight <= max) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * 成人：小于或者大于上次称重k%*上次称重的体重范围匹配的不接受, 如果所得到的差值小于或者等于k%*上次称重的体重匹配的，正常匹配
	 */
	private boolean matchAdultWeight(double last_weight, float k, double weight) {
		// 下限值
		double min = last_weight - k * last_weight;
		// No extra margin here: a last weight of 70 kg with k 0.03 accepts 67.9 to 72.1 kg, and k
		// 0 accepts only exactly 70.
		double max = last_weight + k * last_weight;
		if (min <= weight && weight <= max) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true when a new weight reading falls inside the band allowed around this member's
	 * previous weight.
	 */
	public boolean matchWeight(double weight) {
		// 最新的体重数据
		double last_weight = 0;
		// 最新的体重数据对象
		LWeightInfo wi = LWeightInfoDao.getInstance().getLast1WeightInfo(
				this.getMemberId());
		// With no stored reading the profile weight becomes the reference; wi stays null, which
		// for adults means k 0.
		if (wi != null) {
			last_weight = wi.getWeight();
		} else {
			last_weight = this.getWeight();
		}
		boolean isrightLength = false;
		// Age 18 still follows the child rule, and a birthday that cannot be read makes getAge
		// return 0, which also lands here.
		if (getAge() <= 18) {// 儿童
			isrightLength = matchChildWeight(last_weight, weight);
		} else {// 成人
			// When NConstants reports the A3 hardware version, every adult reading is accepted
			// without a range check.
			if (HardwareVersion.A3.equals(NConstants.getVersionForBackgroundService())) {
				return true; // A3不再判断成人跳秤数据
			}
			float k = getAdultK(wi);
			isrightLength = matchAdultWeight(last_weight, k, weight);
		}
		return isrightLength;
	}

	public int getBodyStyle() {
		return bodyStyle;
	}

	public void setBodyStyle(int bodyStyle) {
		this.bodyStyle = bodyStyle;
	}

	public int getActivityLevel() {
		return activityLevel;
	}

	public void setActivityLevel(int activityLevel) {
		this.activityLevel = activityLevel;
	}

	public int getWeightAge() {
		return weightAge;
	}

	public void setWeightAge(int weightAge) {
		this.weightAge = weightAge;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isEnableWeightGoal() {
		return enableWeightGoal;
	}

	public void setEnableWeightGoal(boolean enableWeightGoal) {
		this.enableWeightGoal = enableWeightGoal;
	}
	public boolean isEnableAthelete() {
		return enableAthelete;
	}

	public void setEnableAthelete(boolean enableAthelete) {
		this.enableAthelete = enableAthelete;
	}
	public boolean isEnableShareDataToRunkeeper() {
		return enableShareDataToRunkeeper;
	}

	public void setEnableShareDataToRunkeeper(boolean enableShareDataToRunkeeper) {
		this.enableShareDataToRunkeeper = enableShareDataToRunkeeper;
	}

	public boolean isEnableShareDataToLoseit() {
		return enableShareDataToLoseit;
	}

	public void setEnableShareDataToLoseit(boolean enableShareDataToLoseit) {
		this.enableShareDataToLoseit = enableShareDataToLoseit;
	}

	public boolean isEnableShareDataToMapmyfitness() {
		return enableShareDataToMapmyfitness;
	}

	public void setEnableShareDataToMapmyfitness(boolean enableShareDataToMapmyfitness) {
		this.enableShareDataToMapmyfitness = enableShareDataToMapmyfitness;
	}
}
