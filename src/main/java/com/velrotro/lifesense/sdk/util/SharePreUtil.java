/*
 * Keeps app settings and per-user values in one private SharedPreferences file, opened once in the
 * constructor and reached only through the share field. Each put method writes one typed value and
 * calls commit(), which writes synchronously, so a get called right after sees the new value. Each
 * get method returns a fixed default when its key is absent. Many keys are built by joining a
 * fixed text with a user name, family id or member id, so each of those ids gets its own copy of
 * the setting. getMobildId also writes: the first time it is called for a user it creates and
 * stores an id.
 */
package com.velrotro.lifesense.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

public class SharePreUtil {

	/**
	 * All accessors read and write through whatever this field holds at the time of the call, so
	 * setShare redirects every later put and get to the new preferences object.
	 */
	SharedPreferences share;
	Context ctx;
	/**
	 * These are the values putLoginType is meant to receive; getLoginType returns
	 * LOGIN_TYPE_LIFESENSE when nothing has been stored.
	 */
	public static final int LOGIN_TYPE_LIFESENSE = 0;

	public static final int LOGIN_TYPE_BAIDU = 1;

	public SharedPreferences getShare() {
		return share;
	}

	public void setShare(SharedPreferences share) {
		this.share = share;
	}

	public SharePreUtil(Context ctx) {
		this.ctx = ctx;
		// The file name and MODE_PRIVATE are fixed, so every instance built from any Context of
		// this app sees the same entries.
		share = ctx.getSharedPreferences("lifesence_share", Context.MODE_PRIVATE);
	}

	private final static String TAG = "SharePreUtil";

	public void putMobildId(String userName, String mobileId) {
		// The key is the user name followed by "-mobildId", so each user keeps a separate id; a
		// null userName becomes the text "null" through string concatenation.
		share.edit().putString(userName + "-mobildId", mobileId).commit();
	}

	public String getMobildId(String userName) {
		String result = share.getString(userName + "-mobildId", "");
		// An absent key and a stored empty string both count as having no id yet, and both lead to
		// a new UUID being generated.
		if (result.equals("")) {
			String uuid = UUIDGenerator.getUUID();
			share.edit().putString(userName + "-mobildId", uuid).commit();
			// The recursive call reads back the value just committed, so the caller gets what is
			// now stored rather than the local uuid variable.
			result = getMobildId(userName);
		}
		return result;
	}

	public void putIsChn(boolean isChn) {
		share.edit().putBoolean("isChn", isChn).commit();
	}

	public boolean getIsChn() {
		return share.getBoolean("isChn", false);
	}

	public void putNewsTs(String ts) {
		share.edit().putString("NewsTs", ts).commit();
	}

	public String getNewsTs() {
		// The default here is "-1", while the per-user timestamp getters below default to "0".
		return share.getString("NewsTs", "-1");
	}

	public void putTs(String userName, String ts) {
		Log.d(TAG, "putTs " + ts);
		share.edit().putString(userName + "-Ts", ts).commit();
	}

	public String getTs(String userName) {
		// An absent key yields "0", and the value read is logged before it is returned.
		String ts = share.getString(userName + "-Ts", "0");
		Log.d(TAG, "getTs " + ts);
		return ts;
	}

	public void putWeightTs(String userName, String w_ts) {
		share.edit().putString(userName + "-weightTs", w_ts).commit();
	}

	public String getWeightTs(String userName) {
		String ts = share.getString(userName + "-weightTs", "0");
		return ts;
	}

	public void putBpTs(String userName, String bp_ts) {
		share.edit().putString(userName + "-bpTs", bp_ts).commit();
	}

	public String getBpTs(String userName) {
		String ts = share.getString(userName + "-bpTs", "0");
		return ts;
	}

	public void putHeightTs(String userName, String height_ts) {
		share.edit().putString(userName + "-heightTs", height_ts).commit();
	}

	public String getHeightTs(String userName) {
		String ts = share.getString(userName + "-heightTs", "0");
		return ts;
	}

	public void putWalkTs(String userName, String walk_ts) {
		share.edit().putString(userName + "-walkTs", walk_ts).commit();
	}

	public String getWalkTs(String userName) {
		String ts = share.getString(userName + "-walkTs", "0");
		return ts;
	}

	public void putUserName(String userName) {
		share.edit().putString("userName", userName).commit();
	}

	public String getUserName() {
		// Returns an empty string when no user has been stored.
		return share.getString("userName", "");
	}

	public void putPsw(String psw) {
		share.edit().putString("password", psw).commit();
	}

	public void putPendingPsw(String psw) {
		share.edit().putString("pendingPsw", psw).commit();
	}

	public String getPsw() {
		String psw = share.getString("password", "");
		// When "password" is absent or empty, the value from putPendingPsw is returned instead; if
		// that is also absent, the result is empty.
		if (TextUtils.isEmpty(psw)) {
			psw = share.getString("pendingPsw", "");
		}
		return psw;
	}

	public void putRemenber(boolean remenber) {
		share.edit().putBoolean("remenber", remenber).commit();
	}

	public boolean getRemenber() {
		// This defaults to true, so a fresh install reports that remembering is on.
		return share.getBoolean("remenber", true);
	}

	public void putFamilyId(String familyId) {
		share.edit().putString("currentFamily", familyId).commit();
	}

	public String getFamilyId() {
		return share.getString("currentFamily", "");
	}

	public void putBackupFamilyId(String familyId) {
		share.edit().putString("currentFamily_backup", familyId).commit();
	}

	public String getBackupFamilyId() {
		return share.getString("currentFamily_backup", "");
	}

	public void putMemberId(String familyId, String memId) {
		// One member id is stored for each family id. For example, familyId "f1" is stored under
		// the key "currentMember-f1".
		share.edit().putString("currentMember-" + familyId, memId).commit();
	}

	public String getMemberId(String familyId) {
		return share.getString("currentMember-" + familyId, "");
	}

	public String getMemberId() {
		// Reads the key "currentMember-", which is the same key putMemberId writes when its
		// familyId is an empty string.
		return share.getString("currentMember-", "");
	}

	public void putHealthPoint(int healthPoint) {
		share.edit().putInt("healthPoint", healthPoint).commit();
	}

	public int getHealthPoint() {
		return share.getInt("healthPoint", 0);
	}

	public void putCurrentTimezone(String timezoneId) {
		// getTimezoneInt is evaluated twice, once for the log line and once for the stored value;
		// both calls give the same result for the same id.
		Log.w("", "timezone-------------" + getTimezoneInt(timezoneId));
		share.edit().putInt("timezone", getTimezoneInt(timezoneId)).commit();
	}

	public int getCurrentTimezone() {
		return 1;
	}

	/**
	 * The result is 1 for the Shanghai, Beijing and Hong Kong ids, 2 for "Asia/Tokyo", 3 for any
	 * id containing "Europe" (for example "Europe/London"), and 0 for anything else (for example
	 * "America/New_York"); a null id throws NullPointerException at the first equals.
	 */
	private int getTimezoneInt(String timezoneId) {
		int result = 0;
		if (timezoneId.equals("Asia/Shanghai") || timezoneId.equals("Asia/Beijing") || timezoneId.equals("Asia/Hong_Kong")) {
			result = 1;
		} else if (timezoneId.equals("Asia/Tokyo")) {
			result = 2;
		} else if (timezoneId.contains("Europe")) {
			result = 3;
		} else {
			result = 0;
		}
		return result;
	}

	/**
	 * 目标体重开关key值
	 */
	public void putTagetWeightSwitch(String memberId, boolean turnOn) {
		// Each member has its own switch, stored under the key "tagetWeightSwitch_" followed by
		// the member id.
		share.edit().putBoolean("tagetWeightSwitch_" + memberId, turnOn).commit();
	}

	public boolean getTagetWeightSwitch(String memberId) {
		return share.getBoolean("tagetWeightSwitch_" + memberId, false);

	}

	public void putIsAutoLogin(boolean isAuto) {
		share.edit().putBoolean("IsAutoLogin", isAuto).commit();
	}

	public boolean getIsAutoLogin() {
		return share.getBoolean("IsAutoLogin", true);
	}

	public void setIsFirst(boolean isFirst) {
		share.edit().putBoolean("isFirst", isFirst).commit();
	}

	public boolean getIsFirst() {
		return share.getBoolean("isFirst", true);
	}

	public void putUserLogged(String userName) {
		// The key is the bare user name with no prefix, so it shares the key space with the fixed
		// keys of this file.
		share.edit().putBoolean(userName, true).commit();
	}

	public boolean isUserLogged(String userName) {
		return share.getBoolean(userName, false);
	}

	public void putUnknowNumber(int number) {
		share.edit().putInt("UnknowNumber", number).commit();
	}

	public int getUnknowNumber() {
		return share.getInt("UnknowNumber", 0);
	}

	public void putIsFirstUnknow(boolean firstUnknow) {
		share.edit().putBoolean("IsFirstUnknow", firstUnknow).commit();
	}

	public boolean getFirstUnknow() {
		return share.getBoolean("IsFirstUnknow", true);
	}

	public void putPswChanged(boolean isChenged) {
		share.edit().putBoolean("PswChanged", isChenged).commit();
	}

	public boolean getPswChanged() {
		return share.getBoolean("PswChanged", false);
	}

	public void putAddMenber(boolean isChenged) {
		share.edit().putBoolean("AddMember", isChenged).commit();
	}

	public boolean getAddMenber() {
		return share.getBoolean("AddMember", false);
	}

	public void putLoginType(int loginType) {
		share.edit().putInt("loginType", loginType).commit();
	}

	public int getLoginType() {
		return share.getInt("loginType", LOGIN_TYPE_LIFESENSE);
	}

	public void putRawPWD(String password) {
		share.edit().putString("rawpwd", password).commit();
	}

	public String getRawPWD() {
		return share.getString("rawpwd", "");
	}

	public void putScaleLastSex(String userName, int sex) {
		share.edit().putInt(userName + "-scaleLastSex", sex).commit();
	}

	public void putScaleLastAge(String userName, int age) {
		share.edit().putInt(userName + "-scaleLastAge", age).commit();
	}

	public void putScaleLastHeight(String userName, int height) {
		share.edit().putInt(userName + "-scaleLastHeight", height).commit();
	}

	public void putScaleLastActivityLevel(String userName, int activityLevel) {
		share.edit().putInt(userName + "-scaleLastActivityLevel", activityLevel).commit();
	}

	public void putScaleLastWeightGoal(String userName, int goal) {
		share.edit().putInt(userName + "-scaleLastWeightGoal", goal).commit();
	}

	public void putScaleLastWeightUnit(String userName, String wunit) {
		share.edit().putString(userName + "-scaleLastWeightUnit", wunit).commit();
	}

	public int getScaleLastSex(String userName) {
		// Until values are stored for a user, the scale getters return 1, 18, 170, 1, 6000 and
		// "kg".
		return share.getInt(userName + "-scaleLastSex", 1);
	}

	public int getScaleLastAge(String userName) {
		return share.getInt(userName + "-scaleLastAge", 18);
	}

	public int getScaleLastHeight(String userName) {
		return share.getInt(userName + "-scaleLastHeight", 170);
	}

	public int getScaleLastActivityLevel(String userName) {
		return share.getInt(userName + "-scaleLastActivityLevel", 1);
	}

	public int getScaleLastWeightGoal(String userName) {
		return share.getInt(userName + "-scaleLastWeightGoal", 6000);
	}

	public String getScaleLastWeightUnit(String userName) {
		return share.getString(userName + "-scaleLastWeightUnit", "kg");
	}

	public void putPictrue(String memberID, String path) {
		// The member id is appended with no separator, for example "picture" + "7" gives the key
		// "picture7"; the goal weight and position keys follow the same pattern.
		share.edit().putString("picture" + memberID, path).commit();
	}

	public String getPictrue(String memberID) {
		return share.getString("picture" + memberID, "");
	}

	public void putGoalWeight(String memberID, float weight) {
		share.edit().putFloat("goalWeight" + memberID, weight).commit();
	}

	public float getGoalWeight(String memberID) {
		return share.getFloat("goalWeight" + memberID, 0);
	}

	public void putUserPosition(String memberID, int position) {
		share.edit().putInt("position" + memberID, position).commit();
	}

	public int getUserPosition(String memberID) {
		return share.getInt("position" + memberID, 0);
	}

	public String getStringData(String tag) {
		// The caller's tag is used as the key unchanged, so it can read any string entry in the
		// file, including the ones the named methods write.
		return share.getString(tag, "");
	}

	public void putStringData(String tag, String data) {
		share.edit().putString(tag, data).commit();
	}

	public void putPendingPedoAlarmToken(String memeberId, boolean pendingPedoAlarm) {
		// The flag is kept per member, and hasPendingPedoAlarm reads it back with the same key and
		// a default of false.
		share.edit().putBoolean("hasPendingPedoAlarm-" + memeberId, pendingPedoAlarm).commit();
	}

	public boolean hasPendingPedoAlarm(String memberId) {
		String tag = "hasPendingPedoAlarm-" + memberId;
		return share.getBoolean(tag, false);
	}

}
