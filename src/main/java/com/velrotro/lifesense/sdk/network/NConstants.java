/*
 * Shared constants for the network layer: string tags naming each server request and UI refresh
 * event, a helper that derives the matching error tag, integer response codes, key names,
 * device-kind codes and two counts. A few static fields are mutable settings rather than
 * constants: the carrier name, the hardware version for the background service, a day dividing
 * scheme and an app key. Each is held once per process, read through its getter and replaced by
 * its setter, with the last write winning. The TAG_* strings differ from everything else here in
 * being instance fields.
 */
package com.velrotro.lifesense.sdk.network;

import com.velrotro.lifesense.sdk.enums.HardwareVersion;

/**
 * 功能:Http请求的统一状态参数集合
 */
public class NConstants {
    /**
     * 服务器返回数据的回调事件
     */
    public final static String   request_tag                              = "REQUEST_TAG";
    /**
     * Each REQUEST_* string is an event name; getErrorRequestType turns any of them into its error
     * name, e.g. REQUEST_DELETEBLOODPRESSUREDATA becomes REQUEST_DELETEBLOODPRESSUREDATA_ERROR.
     */
    public final static String   REQUEST_DELETEBLOODPRESSUREDATA         = "REQUEST_DELETEBLOODPRESSUREDATA";
    /**
     * 删除设备信息，需要修改人体数据
     */
    public final static String   REQUEST_DELETEDEVICE                     = "REQUEST_DELETEDEVICE";
    public final static String   REQUEST_DELETEWEIGHTDATA                 = "REQUEST_DELETEWEIGHTDATA";
    public final static String   REQUEST_DELETEWALKINGDATA                = "REQUEST_DELETEWALKINGDATA";
    public final static String   REQUEST_DELETEHEIGHTDATA                 = "REQUEST_DELETEHEIGHTDATA";
    /**
     * 删除成员数据，需要修改人体数据
     */
    public final static String   REQUEST_DELETEMEMBER                     = "REQUEST_DELETEMEMBER";
    public final static String   REQUEST_EXISTUSERNAME                    = "REQUEST_EXISTUSERNAME";
    /**
     * This value ends with a space, as do REQUEST_INITDOWNLOAD, REQUEST_LOGOUT,
     * REQUEST_SAVEBLOODPRESSURE and both blood-pressure sync tags, so it only equals strings built
     * from this constant, never a retyped "REQUEST_GETALLDEVICE".
     */
    public final static String   REQUEST_GETALLDEVICE                     = "REQUEST_GETALLDEVICE ";
    public final static String   REQUEST_GETALLMEMBERS                    = "REQUEST_GETALLMEMBERS";
    /**
     * Ends with a space while REQUEST_INITDOWNLOAD_A3 does not, so the two names differ by more
     * than the "_A3" suffix.
     */
    public final static String   REQUEST_INITDOWNLOAD                     = "REQUEST_INITDOWNLOAD ";
    public final static String   REQUEST_GETDEVICEINFO                    = "REQUEST_GETDEVICEINFO";
    public final static String   REQUEST_LATEST_VER                       = "REQUEST_LATEST_VER";
    public final static String   REQUEST_LOGIN                            = "REQUEST_LOGIN";
    public final static String   REQUEST_FORGETPASSWORD                   = "REQUEST_FORGETPASSWORD";
    public final static String   REQUEST_SET_TPY_ACCESS_AUTH              = "REQUEST_SET_TPY_ACCESS_AUTH";
    public final static String   REQUEST_REVOKE_TPY_ACCESS_AUTH           = "REQUEST_REVOKE_TPY_ACCESS_AUTH";
    /**
     * Unlike its neighbours this tag has no REQUEST_ prefix, so anything that selects tags by that
     * prefix will not include it.
     */
    public final static String   SENT_THIRD_ACCESS_CODE                   = "SENT_THIRD_ACCESS_CODE";
    public final static String   REQUEST_RELOGIN                          = "REQUEST_RELOGIN";
    /**
     * Also ends with a space, so getErrorRequestType gives "REQUEST_LOGOUT _ERROR", with the space
     * kept in the middle.
     */
    public final static String   REQUEST_LOGOUT                           = "REQUEST_LOGOUT ";
    public final static String   REQUEST_SAVEBLOODPRESSURE                = "REQUEST_SAVEBLOODPRESSURE ";
    public final static String   REQUEST_SAVEDEVICEINFO                   = "REQUEST_SAVEDEVICEINFO";
    public final static String   REQUEST_SAVEHEIGHTDATA                   = "REQUEST_SAVEHEIGHTDATA";
    public final static String   REQUEST_SAVEMEMBER                       = "REQUEST_SAVEMEMBER";
    public final static String   REQUEST_SAVEWALKINGDATA                  = "REQUEST_SAVEWALKINGDATA";
    public final static String   REQUEST_SAVEWEIGHTDATA                   = "REQUEST_SAVEWEIGHTDATA";
    /**
     * Both blood-pressure sync tags end with a space; the weight, device and member sync tags
     * below do not.
     */
    public final static String   REQUEST_SYNCBLOODPRESSUREDATATOMOBILE    = "REQUEST_SYNCBLOODPRESSUREDATATOMOBILE ";
    public final static String   REQUEST_SYNCBLOODPRESSUREDATATOSERVER    = "REQUEST_SYNCBLOODPRESSUREDATATOSERVER ";
    public final static String   REQUEST_SYNCDEVICEINFOTOMOBILE           = "REQUEST_SYNCDEVICEINFOTOMOBILE";
    public final static String   REQUEST_SYNCDEVICEINFOTOSERVER           = "REQUEST_SYNCDEVICEINFOTOSERVER";
    public final static String   REQUEST_SYNCMEMBERINFOTOMOBILE           = "REQUEST_SYNCMEMBERINFOTOMOBILE";
    public final static String   REQUEST_SYNCMEMBERINFOTOSERVER           = "REQUEST_SYNCMEMBERINFOTOSERVER";
    public final static String   REQUEST_SYNCWEIGHTDATATOMOBILE           = "REQUEST_SYNCWEIGHTDATATOMOBILE";
    public final static String   REQUEST_SYNCWEIGHTDATATOSERVER           = "REQUEST_SYNCWEIGHTDATATOSERVER";
    public final static String   REQUEST_UPDATEDOWNLOAD                   = "REQUEST_UPDATEDOWNLOAD";
    public final static String   REQUEST_UPDATEDOWNLOAD_A3                = "REQUEST_UPDATEDOWNLOAD_A3";
    public final static String   REQUEST_UPDATEFAMILYACCOUNT              = "REQUEST_UPDATEFAMILYACCOUNT";
    public final static String   REQUEST_UPLOADDATA                       = "REQUEST_UPLOADDATA";
    public final static String   REQUEST_CHECKDEVICEPAIR                  = "REQUEST_CHECKDEVICEPAIR";
    public final static String   REQUEST_GETDEVICEACTIVATEDSTATUS         = "REQUEST_GETDEVICEACTIVATEDSTATUS";
    
    public final static String   REQUEST_REGISTERFAMILYACCOUNT            = "REQUEST_REGISTERFAMILYACCOUNT";
    public final static String   REQUEST_GETFAMILYACCOUNT                 = "REQUEST_GETFAMILYACCOUNT";
    public final static String   REQUEST_INITDOWNLOAD_A3                   = "REQUEST_INITDOWNLOAD_A3";
    public static final String   REQUEST_MODFIY_PASSWORD                   = "REQUEST_MODFIY_PASSWORD";
    public static final String   REQUEST_INIT_NEWS                         = "REQUEST_INIT_NEWS";
	public static final String   REQUEST_UPDATE_NEWS                       = "REQUEST_UPDATE_NEWS";
    public final static String   REQUEST_IO_ERROR                          = "REQUEST_IO_ERROR";
    /**
     * 从数据库获取数据信息，更新界面
     */
    public final static String UI_TYPE__ADD_DEVICE ="UI_TYPE__ADD_DEVICE";
    /**
     * 从数据库获取数据信息，更新界面
     */
    public final static String UI_TYPE__DELETE_DEVICE ="UI_TYPE__DELETE_DEVICE";
    /**
     * 更新成员信息界面
     */
    public final static String UI_TYPE__UPDATE_MEMBER ="UI_TYPE__UPDATE_MEMBER";
    /**
     * 更新成员信息界面
     */
    public final static String UI_TYPE__DELETE_MEMBER ="UI_TYPE__DELETE_MEMBER";
    /**
     * 更新 设备信息 界面
     */
    public final static String UI_TYPE__UPDATE_DEVICE ="UI_TYPE__UPDATE_DEVICE ";
    
    /**
     * 更新 account 信息
     */
    public final static String UI_TYPE__UPDATE_ACCOUNT ="UI_TYPE__UPDATE_ACCOUNT ";
    /**
     * The UI_TYPE__* names use a double underscore, unlike UI_TYPE_DEVICE_GRAB and the other
     * single-underscore UI tags further down, and UI_TYPE__UPDATE_DEVICE and
     * UI_TYPE__UPDATE_ACCOUNT end with a space, so match UI tags only through these constants.
     */
    public final static String UI_TYPE__SHOW_ADVICE ="UI_TYPE__SHOW_ADVICE";
    
    /**
     * Plain ints rather than an enum, so a code outside this set simply has no named constant; 420
     * to 428 run consecutively with no gaps.
     */
    public final static int RESPONSE_SUCCESS           = 200; // 上传接口执行成功
    public final static int RESPONSE_ERROR             = 402;// 上传接口错误
    public final static int RESPONSE_ERROR_PARAM       = 420;// 上传接口缺少必需的参数
    public final static int RESPONSE_ERROR_SERVER      = 500;// 服务器内部错误
    public final static int RESPONSE_NAME_USED         = 421; // 上传接口参数中的用户名重复
    public final static int RESPONSE_NOTLOGIN_OT       = 401; // 调用接口时用户没有登录或者登录的会话已超时
    public final static int RESPONSE_FAMILY_MEMBER_USED = 422; // 上传接口参数中的用户名已绑定设备
    public final static int RESPONSE_ERROR_PRIMARYKEY = 423;
    public final static int RESPONSE_ACCOUNT_NOTFOUND = 424;//用户不存在
    public final static int RESPONSE_MEMBER_NOTFOUND = 425;//成员不存在
    public final static int RESPONSE_SN_NOTFOUND = 426;//设备SN不存在
    public final static int RESPONSE_MEMBER_DELETED = 427;//成员已删除
    public final static int RESPONSE_ILLEGAL = 428;//非法参数
    
    
    /**
     * Key names are case-sensitive camelCase strings; singular and plural keys such as KEY_MEMBER
     * and KEY_MEMBERS are distinct, so "member" never matches "members".
     */
    public final static String KEY_RESPONSE_MESSAGE     = "responseMessage";
    public final static String KEY_RESPONSE_CODE        = "responseCode";
    public final static String KEY_BLOOD_PRESSURE_DATAS = "bloodPressureDatas";
    public final static String KEY_BMI_DATAS="bmiDatas";
    public final static String KEY_WEIGHT_DATAS = "weightDatas";
    public final static String KEY_HEIGHT_DATAS = "heightDatas";
    public final static String KEY_WALKING_DATAS        = "walkingDatas";
    public final static String KEY_NEWS="healthNews";
    public final static String KEY_DEVICE_USERS="deviceUsers";
    public final static String KEY_HEALTH_ADVICE="healthAdvices";
    public final static String KEY_DEVICE="device";
    public final static String KEY_MEMBER="member";
    public final static String KEY_MEMBERS="members";
    public final static String KEY_DEVICES="devices";
    /**
     * The four *_TS keys further down follow the pattern of a data kind plus "_ts", e.g. "bp_ts",
     * and are separate from this bare "ts" key.
     */
    public final static String KEY_TS="ts";
    public final static String KEY_PAIRING="pairing";
    public final static String KEY_ANDROID_VER="androidVersion";
    public final static String KEY_ACCOUNT="account";
    public final static String KEY_FAMILY_ACCOUNT="familyAccount";
    public final static String KEY_EMAIL="email";
    public final static String KEY_BP_TS        				= "bp_ts";						//血压
    public final static String KEY_WEIGHT_TS        			= "weight_ts";		//体重
    public final static String KEY_WALKING_TS        		= "walking_ts";		//运动
    public final static String KEY_HEIGHT_TS        			= "height_ts";			//身高
    public final static String KEY_CARD_ID            		= "cardId";						//会员卡
    /**
     * A static final boolean with a constant initializer is a constant variable, so other classes
     * take its value when they are built; changing it means rebuilding them, not just this class.
     */
    public final static boolean is_lifesense1 = false;
    /**
     * Private, so outside this class getCarrier is the only way to read it and init the only way
     * to change it; the initializer holds until init runs.
     */
    private static String carrier = "Acme";
    /********* 3.0 相关参数 ***************/
    public static final String BLE_FOUND_EVENT = "BLE_FOUND_EVENT";
    /** 设备已经连接事件 **/
    public static final String BLE_CONNECTED_EVENT = "BLE_CONNECTED_EVENT";
    /** 设备配对事件 **/
    public static final String BLE_PAIRED_EVENT = "BLE_PAIRED_EVENT";
    /** 设备配对失败 **/
    public static final String BLE_PAIRE_FAILD_EVENT = "BLE_PAIRE_FAILD_EVENT";
    /** 设备冲突事件 **/
    public static final String DEVICE_CONFLICT_EVENT = "DEVICE_CONFLICT_EVENT";
    /** 多个匹配事件 **/
    public static final String MULTI_MATCH_EVENT = "MULTI_MATCH_EVENT";
    /** 启动蓝牙服务**/
    public static final String BLEENABLE_BLUETOOTH_ADAPTEREVEN = "BLEENABLE_BLUETOOTH_ADAPTEREVEN";
    /**上传标识*/
    public static final boolean isUpdateUpload = true;
    public static final String UI_TYPE_DEVICE_GRAB = "UI_TYPE_DEVICE_GRAB";
    
    public static final String UI_TYPE_CHANGE_PSW_NAME = "UI_TYPE_CHANGE_PSW_NAME";
    public static final String UI_TYPE_UPDATE_DATA="UI_TYPE_UPDATE_DATA";
    /**
     * INIT_DOWNLOAD_COUNT is three times DATA_COUNT, but neither is computed from the other, so
     * changing one leaves the other as it is.
     */
    public static final int INIT_DOWNLOAD_COUNT = 600;
    
    public static final int DATA_COUNT = 200;
    /**
     * Device-kind codes 1, 2, 3, 4 and 8; no constant here has 5 to 7, so a loop or array index
     * over 1 to 5 would miss DEVICE_BLOOD.
     */
    public static final int DEVICE_WEIGHT = 1;
    public static final int DEVICE_FAT = 2;
    public static final int DEVICE_HEIGHT = 3;
    public static final int DEVICE_ACTIVITY = 4;
    public static final int DEVICE_BLOOD = 8;
    
    
    /**
     * Appends "_ERROR" to whatever is passed in, trailing spaces included; e.g. "REQUEST_LOGIN"
     * gives "REQUEST_LOGIN_ERROR", and null gives "null_ERROR" through string concatenation rather
     * than throwing.
     */
    public static String getErrorRequestType(String successRequestType){
    	return successRequestType+"_ERROR";
    }
	/**
	 * Replaces the carrier for the whole process with no check, so null or an empty string is
	 * stored as given and returned by getCarrier.
	 */
	public static void init(String carrier){
		NConstants.carrier = carrier;
	}
	public static String getCarrier() {
		return carrier;
	}

	/**
	 * Starts as A2 and is shared process-wide; the setter accepts null, and passing a null version
	 * to NetworkServiceManager.getService gives back null.
	 */
	private static HardwareVersion versionForBackgroundService = HardwareVersion.A2;
	public static HardwareVersion getVersionForBackgroundService() {
		return versionForBackgroundService;
	}
	public static void setVersionForBackgroundService(
			HardwareVersion versionForBackgroundService) {
		NConstants.versionForBackgroundService = versionForBackgroundService;
	}

	/**
	 * Holds whatever setGizAppKey last stored, starting from its initializer; nothing here trims
	 * or checks the value.
	 */
	private static String GizAppKey = "";

    /**
     * Starts at 0; setDayDividingScheme stores any int, negatives included, with no range check.
     */
    private static int dayDividingScheme = 0;

    public static int getDayDividingScheme() {
        return dayDividingScheme;
    }

    public static void setDayDividingScheme(int dayDividingScheme) {
        NConstants.dayDividingScheme = dayDividingScheme;
    }


    public static String getGizAppKey() {
        return GizAppKey;
    }

    public static void setGizAppKey(String gizAppKey) {
        NConstants.GizAppKey = gizAppKey;
    }
    
    /**
     * These tags are instance fields, not static, so they are read through an object, e.g. new
     * NConstants().TAG_LOGIN, using the implicit public no-argument constructor. Their values are
     * lowercase phrases with spaces, so they never equal any REQUEST_* tag.
     */
    public final String TAG_UPDATEACCOUNT = "update account";
    public final String TAG_SIGNUP = "sign up";
    public final String TAG_CHECKNAME = "check name";
    public final String TAG_LOGIN = "login";
    public final String TAG_ANDROID_VER="android-ver";
    public final String TAG_FORGETPSW="forget fassword";
    public final String TAG_LOGOUT = "logout";
    public final String TAG_SAVE_MEMBER="save member";
    public final String TAG_DELETE_MEMBER = "delete member";
    public final String TAG_INIT_DATA = "init data";
    public final String TAG_UDATE_DATA = "update data";
    public final String TAG_UPLOAD_DATA = "upload data";
    public final String TAG_GET_DEVICE = "get device";
    public final String TAG_SAVE_DEVICE = "save device";
    public final String TAG_DELETE_DEVICE = "delete device";
    public final String TAG_CHECK_PAIR = "check pair";
    public final String TAG_SAVE_BLOOD = "save blood";
    public final String TAG_DELETE_BLOOD = "delete blood";
    public final String TAG_SAVE_WEIGHT = "save weight";
    public final String TAG_DELETE_WEIGHT = "delete weight";
    public final String TAG_SAVE_WALKING = "save walking";
    public final String TAG_DELETE_WALKING = "delete wanking";
    public final String TAG_SAVE_HEIGHT = "save height";
    public final String TAG_DELETE_HEIGHT = "delete height";
    public final String TAG_INIT_NEWS = "init news";
    public final String TAG_UPDATE_NEWS = "update news";
}
