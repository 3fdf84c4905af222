/*
 * Maps operation keys to request paths for the A3 hardware version through the same reflective
 * lookup as A2. Most keys reuse A2's names, so one operation string leads to a different path
 * depending on the version passed to getUrl. The initial download is keyed
 * "REQUEST_INITDOWNLOAD_A3" and fills only weight_ts and count.
 */
package com.velrotro.lifesense.sdk.network.url;

/**
 * Paths sit under the a3_bt prefix, except the share-switch update under "SENT_THIRD_ACCESS_CODE",
 * which uses the thirdparty_service path. Logout again has a trailing space in its key, and the
 * inherited third-party authorization keys resolve here as well.
 */
public class A3NetworkUrl extends BaseNetworkUrl {
	// 初始化 下载 同步数据
	@UrlBind(operation = "REQUEST_INITDOWNLOAD_A3")
	public static final String URL_INIT_DATA_DOWNDOAD = "/datacenter/a3_bt/syncdata_service/initDownload?weight_ts=*&count=*";
	// 更新 下载 同步数据
	@UrlBind(operation = "REQUEST_UPDATEDOWNLOAD")
	public static final String URL_UPDATE_DATA_DOWNDOAD = "/datacenter/a3_bt/syncdata_service/updateDownload?ts=*";
	// 上传数据
	@UrlBind(operation = "REQUEST_UPLOADDATA")
	public static final String URL_UPLOAD_DATA = "/datacenter/a3_bt/syncdata_service/upload";
	// 保存设备信息
	@UrlBind(operation = "REQUEST_SAVEDEVICEINFO")
	public static final String URL_SAVE_DEVICE = "/datacenter/a3_bt/device_service/saveDevice";
	// 删除设备
	@UrlBind(operation = "REQUEST_DELETEDEVICE")
	public static final String URL_DELETE_DEVICE = "/datacenter/a3_bt/device_service/deleteDevice?deviceSn=*";
	// 保存体重数据
	@UrlBind(operation = "REQUEST_SAVEWEIGHTDATA")
	public static final String URL_SAVE_WEIGHTDATA_DATA = "/datacenter/a3_bt/weight_service/saveWeightData";
	// 删除体重数据
	@UrlBind(operation = "REQUEST_DELETEWEIGHTDATA")
	public static final String URL_DELETE_WEIGHTDATA_DATA = "/datacenter/a3_bt/weight_service/deleteWeightData?id=*";
	// 注册 family account Member
	@UrlBind(operation = "REQUEST_REGISTERFAMILYACCOUNT")
	public static final String URL_SIGN_UP_MEMBER = "/datacenter/a3_bt/member_service/signup";
	// 修改密码
	@UrlBind(operation = "REQUEST_MODFIY_PASSWORD")
	public static final String URL_MODFIY_PASSWARD = "/datacenter/a3_bt/member_service/changePassword";
	// 登录
	@UrlBind(operation = "REQUEST_LOGIN")
	public static final String URL_LOGIN = "/datacenter/a3_bt/member_service/login?username=*&password=*&mobileId=*&carrier=*";
	// 修改用户信息
	@UrlBind(operation = "REQUEST_UPDATEFAMILYACCOUNT")
	public static final String URL_UPDATE_ACCOUNT = "/datacenter/a3_bt/member_service/updateMember";
	// 登出
	@UrlBind(operation = "REQUEST_LOGOUT ")
	public static final String URL_LOGOUT = "/datacenter/a3_bt/member_service/logout";
	// 验证用户名是否存在
	@UrlBind(operation = "REQUEST_EXISTUSERNAME")
	public static final String URL_USER_NAME_EXIST = "/datacenter/a3_bt/member_service/existUsername?username=*&carrier=*";
	// 忘记密码
	@UrlBind(operation = "REQUEST_FORGETPASSWORD")
	public static final String URL_FORGET_PASSWARD = "/datacenter/a3_bt/member_service/forgetPassword?username=*&carrier=*";
	// 更新第三方分享开关
	@UrlBind(operation = "SENT_THIRD_ACCESS_CODE")
	public static final String URL_SHARE_RUNKEEPER = "/datacenter/thirdparty_service/updateShareSwitch";
	//获取最新的android版本
	@UrlBind(operation = "REQUEST_LATEST_VER")
	public static final String URL_ANDROID_VERSION = "/datacenter/a3_bt/member_service/getLatestAndroidVersion";
}
