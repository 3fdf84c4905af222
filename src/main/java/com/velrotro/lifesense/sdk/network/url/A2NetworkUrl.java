/*
 * Maps operation keys to request paths for the A2 hardware version, each path a constant tagged
 * with its key through UrlBind. NetworkUrlManager reads these tags by reflection, so a key passed
 * to getUrl must equal the operation string exactly, trailing spaces included, as in
 * "REQUEST_LOGOUT ". Each "*" in a query is a placeholder that getUrl fills left to right with its
 * parameters in order. The paths are relative, and getUrl prefixes the server base chosen for the
 * current mode.
 */
package com.velrotro.lifesense.sdk.network.url;

/**
 * Besides its own fields, the class exposes BaseNetworkUrl's two third-party authorization paths,
 * because getFields also returns inherited public fields, so A2 lookups resolve those keys too.
 * The login path holds four placeholders, so getUrl(HardwareVersion.A2, "REQUEST_LOGIN", username,
 * password, mobileId, carrier) needs four non-null values. The initial download takes five: the
 * weight, blood-pressure, height and walking timestamps, then the count. A key must sit on one
 * field only, since a second field with the same operation replaces the first in the map, in an
 * order getFields does not fix.
 */
public class A2NetworkUrl extends BaseNetworkUrl {
	// 初始化 下载 同步数据
	@UrlBind(operation = "REQUEST_INITDOWNLOAD ")
	public static final String URL_INIT_DATA_DOWNDOAD = "/datacenter/syncdata_service/initDownload?weight_ts=*&bp_ts=*&height_ts=*&walking_ts=*&count=*";
	// 更新 下载 同步数据
	@UrlBind(operation = "REQUEST_UPDATEDOWNLOAD")
	public static final String URL_UPDATE_DATA_DOWNDOAD = "/datacenter/syncdata_service/updateDownload?ts=*";
	// 上传数据
	@UrlBind(operation = "REQUEST_UPLOADDATA")
	public static final String URL_UPLOAD_DATA = "/datacenter/syncdata_service/upload";
	// 获取设备信息
	@UrlBind(operation = "REQUEST_GETDEVICEINFO")
	public static final String URL_GET_DEVICE_INFO = "/datacenter/device_service/getDevice?deviceSn=*";
	// 保存设备信息
	@UrlBind(operation = "REQUEST_SAVEDEVICEINFO")
	public static final String URL_SAVE_DEVICE = "/datacenter/device_service/saveDevice";
	// 检查设备配对
	@UrlBind(operation = "REQUEST_CHECKDEVICEPAIR")
	public static final String URL_CHECK_DEVICE_PAIRED_STATUS = "/datacenter/device_service/checkDevicePairingStatus?deviceSn=*";
	// 删除设备
	@UrlBind(operation = "REQUEST_DELETEDEVICE")
	public static final String URL_DELETE_DEVICE = "/datacenter/device_service/deleteDevice?deviceSn=*";
	// 删除成员
	@UrlBind(operation = "REQUEST_DELETEMEMBER")
	public static final String URL_DELETE_MEMBER = "/datacenter/member_service/deleteMember?memberId=*";
	// 保存体重数据
	@UrlBind(operation = "REQUEST_SAVEWEIGHTDATA")
	public static final String URL_SAVE_WEIGHTDATA_DATA = "/datacenter/weight_service/saveWeightData";
	// 删除体重数据
	@UrlBind(operation = "REQUEST_DELETEWEIGHTDATA")
	public static final String URL_DELETE_WEIGHTDATA_DATA = "/datacenter/weight_service/deleteWeightData?id=*";
	// 保存身高数据
	@UrlBind(operation = "REQUEST_SAVEHEIGHTDATA")
	public static final String URL_SAVE_HEIGHT_DATA = "/datacenter/height_data_service/saveHeightData";
	// 删除身高数据
	@UrlBind(operation = "REQUEST_DELETEHEIGHTDATA")
	public static final String URL_DELETE_HEIGHT_DATA = "/datacenter/height_data_service/deleteHeightData?id=*";
	// 保存血压数据
	@UrlBind(operation = "REQUEST_SAVEBLOODPRESSURE ")
	public static final String URL_SAVE_BLOODPRESSURE_DATA = "/datacenter/blood_pressure_service/saveBloodPressure";
	// 删除血压数据
	@UrlBind(operation = "REQUEST_DELETEBLOODPRESSUREDATA")
	public static final String URL_DELETE_BLOODPRESSURE_DATA = "/datacenter/blood_pressure_service/deleteBloodPressureData?id=*";
	// 保存步行数据
	@UrlBind(operation = "REQUEST_SAVEWALKINGDATA")
	public static final String URL_SAVE_WALKING_DATA = "/datacenter/walking_data_service/saveWalkingData";
	// 删除步行数据
	@UrlBind(operation = "REQUEST_DELETEWALKINGDATA")
	public static final String URL_DELETE_WALKING_DATA = "/datacenter/walking_data_service/deleteWalkingData?id=*";
	// 保存成员
	@UrlBind(operation = "REQUEST_SAVEMEMBER")
	public static final String URL_SAVE_MEMBER = "/datacenter/member_service/saveMember";
	// 注册 family account Member
	@UrlBind(operation = "REQUEST_REGISTERFAMILYACCOUNT")
	public static final String URL_SIGN_UP = "/datacenter/family_account_service/signup";
	// 登录
	@UrlBind(operation = "REQUEST_LOGIN")
	public static final String URL_LOGIN = "/datacenter/family_account_service/login?username=*&password=*&mobileId=*&carrier=*";
	// 更新
	@UrlBind(operation = "REQUEST_UPDATEFAMILYACCOUNT")
	public static final String URL_UPDATE_ACCOUNT = "/datacenter/family_account_service/updateAccount";
	// 登出
	@UrlBind(operation = "REQUEST_LOGOUT ")
	public static final String URL_LOGOUT = "/datacenter/family_account_service/logout";
	// 验证用户名是否存在
	@UrlBind(operation = "REQUEST_EXISTUSERNAME")
	public static final String URL_USER_NAME_EXIST = "/datacenter/family_account_service/existUsername?username=*&carrier=*";
	// 忘记密码
	@UrlBind(operation = "REQUEST_FORGETPASSWORD")
	public static final String URL_FORGET_PASSWARD = "/datacenter/family_account_service/forgetPassword?username=*&carrier=*";
	// 初始化获取健康资讯
	@UrlBind(operation = "REQUEST_INIT_NEWS")
	public static final String URL_INIT_NEWS = "/datacenter/syncdata_service/initHealthNews";
	// 更新健康资讯
	@UrlBind(operation = "REQUEST_UPDATE_NEWS")
	public static final String URL_UPDATE_NEWS = "/datacenter/syncdata_service/updateHealthNews?ts=*";
	//获取最新的android版本
	@UrlBind(operation = "REQUEST_LATEST_VER")
	public static final String URL_ANDROID_VERSION = "/datacenter/android_version_service/getLatestAndroidVersion";
}
