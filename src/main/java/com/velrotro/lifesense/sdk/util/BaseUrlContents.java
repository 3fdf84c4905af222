package com.velrotro.lifesense.sdk.util;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BaseUrlContents {
	
	public static Mode 		mode = Mode.PRODUCTION;
	public static boolean 	isChn		 = false;
	protected static String urlProductionCn = "https://healthcenter.scale-vendor.example";
	protected static String urlProductionCnNossl = "http://healthcenter.scale-vendor.example";
	protected static String urlProductionEn = "http://amazon-datacenter.scale-vendor.example";
	protected static String urlProductionEnNossl = "http://amazon-datacenter.scale-vendor.example";
	protected static String urlTestEn = "http://amazon-test.scale-vendor.example";
	protected static String urlTestCn = "http://healthcenter1.scale-vendor.example";
	protected static String urlDevelopment = "http://healthcenter2.scale-vendor.example";
	
	public static enum Mode{
	   DEVELOPMENT,TEST,PRODUCTION;
	}
	
	public static void init (String urlProductionCn,String urlProductionCnNossl,String urlProductionEn,String urlProductionEnNossl,
			String urlTestEn,String urlTestCn,String urlDevelopment){
		BaseUrlContents.urlProductionCn = urlProductionCn;
		BaseUrlContents.urlProductionCnNossl = urlProductionCnNossl;
		BaseUrlContents.urlProductionEn = urlProductionEn;
		BaseUrlContents.urlProductionEnNossl = urlProductionEnNossl;
		BaseUrlContents.urlTestEn = urlTestEn;
		BaseUrlContents.urlTestCn = urlTestCn;
		BaseUrlContents.urlDevelopment = urlDevelopment;
	}
	
	public static final String params1 = "*";
	public static final String params2 = "#";
	public static final String params3 = "%";
	public static final String params4 = "+";
	public static final String params5 = "`";
	
	/**返回code*/
	public static final int ResponseCode_OK 				= 200;
	public static final int ResponseCode_SERVER_ERROR 		= 500;

	public static final String URL_INIT_NEWS = "/datacenter/syncdata_service/initHealthNews";
	public static final String URL_UPDATE_NEWS = "/datacenter/syncdata_service/updateHealthNews?ts=*";	
	 
	public static final String URL_GET_DEVICE_INFO = "/datacenter/device_service/getDevice?deviceSn=*";	//获取单个设备信息
	public static final String URL_CHECK_DEVICE_PAIRED_STATUS = "/datacenter/device_service/checkDevicePairingStatus?deviceSn=*";	//检测体重称的配对状态
	public static final String URL_SAVE_DEVICE = "/datacenter/device_service/saveDevice";	//保存绑定设备信息
	public static final String URL_DELETE_DEVICE = "/datacenter/device_service/deleteDevice?deviceSn=*";	//删除已经绑定设备信息
	
	public static final String URL_ANDROID_VERSION = "/datacenter/android_version_service/getLatestAndroidVersion";	//获取新版本信息
	
	//运动部分
	public static final String URL_INIT_DATA_DOWNDOAD = "/datacenter/syncdata_service/initDownload?weight_ts=*&bp_ts=#&height_ts=%&walking_ts=+&count=`";	//初次同步下载
	public static final String URL_UPDATE_DATA_DOWNDOAD = "/datacenter/syncdata_service/updateDownload?ts=*";	//二次同步下载
	public static final String URL_UPLOAD_DATA = "/datacenter/syncdata_service/upload";	//同步上传数据
	public static final String URL_SAVE_HEIGHT_DATA = "/datacenter/height_data_service/saveHeightData";	//保存身高数据
	public static final String URL_DELETE_HEIGHT_DATA = "/datacenter/height_data_service/deleteHeightData?id=*";	//根据Id删除身高数据
	public static final String URL_SAVE_BLOODPRESSURE_DATA = "/datacenter/blood_pressure_service/saveBloodPressure";	//保存血压数据
	public static final String URL_DELETE_BLOODPRESSURE_DATA = "/datacenter/blood_pressure_service/deleteBloodPressureData?id=*";	//根据Id删除血压数据
	public static final String URL_SAVE_WALKING_DATA = "/datacenter/walking_data_service/saveWalkingData";	//保存计步数据
	public static final String URL_DELETE_WALKING_DATA = "/datacenter/walking_data_service/deleteWalkingData?id=*";	//根据Id删除计步数据
	public static final String URL_FORGET_PASSWARD = "/datacenter/family_account_service/forgetPassword?username=*&carrier=#";	//获得忘记密码验证信息
	public static final String URL_USER_NAME_EXIST = "/datacenter/family_account_service/existUsername?username=*&carrier=#";	//验证用户名是否存在
	public static final String URL_SAVE_WEIGHTDATA_DATA = "/datacenter/weight_service/saveWeightData";	//保存体重相关数据
	public static final String URL_DELETE_WEIGHTDATA_DATA = "/datacenter/weight_service/deleteWeightData?id=*";	//根据Id删除体重相关数据
	public static final String URL_DELETE_MEMBER = "/datacenter/member_service/deleteMember?memberId=*";	//删除成员

	public static final String URL_SIGN_UP = "/datacenter/family_account_service/signup";	//注册接口
	public static final String URL_LOGIN = "/datacenter/family_account_service/login?username=*&password=#&mobileId=%&carrier=+";	//登录接口
	public static final String URL_UPDATE_ACCOUNT = "/datacenter/family_account_service/updateAccount";	//修改账户信息
	
	/** 退出登陆*/
	public static final String URL_LOGOUT = "/datacenter/family_account_service/logout";
	
	public static final String URL_SAVE_MEMBER = "/datacenter/member_service/saveMember";	//添加更新成员信息
		
	/** 设置与第三方平台的连接权限 */
	public static final String SET_THIRDPARTY_ACCESS_AUTH = "/datacenter/thirdparty_service/setThirdpartyAccessAuth?memberId=*&serviceProvider=#";
	/** 撤销与第三方平台的连接权限 */
	public static final String REVOKE_THIRDPARTY_ACCESS_AUTH = "/datacenter/thirdparty_service/revokeThirdpartyAccessAuth?memberId=*&serviceProvider=#";
	
	/** "About RUNKEEPER" 链接 */ 
	public static final String ABOUT_RUNKEEPER_LINKE = "http://runkeeper.com/home";
	
	/**
	 * @param url 路由标记
	 * @param params 替换参数
	 * @return 地址
	 */
	public static String getUrl(String url, String... params) {
		String targetURL = url;
		String params6[]={"user@mail.example","scale-vendor"};
			for (int i = 0; i < params.length; i++) {
				String rel = null;
				switch (i) {
				case 0: rel = BaseUrlContents.params1;
					break;
				case 1: rel = BaseUrlContents.params2;
					break;
				case 2: rel = BaseUrlContents.params3;
					break;
				case 3: rel = BaseUrlContents.params4;
					break;
				case 4:rel = BaseUrlContents.params5;
					break;
				}
				targetURL = targetURL.replace(rel, "\u0000" + i + "\u0000");
			}
			for (int i = 0; i < params.length; i++) {
				targetURL = targetURL.replace("\u0000" + i + "\u0000", encodeParam(params[i]));
			}
		switch (mode) {
			case DEVELOPMENT: targetURL = isChn
												? urlDevelopment+targetURL
												: urlTestEn+targetURL;
				break;
			case TEST: targetURL = isChn
												? urlTestCn+targetURL
												: urlTestEn+targetURL;
				break;
			case PRODUCTION: targetURL = isChn
												? (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN 
													? urlProductionCn+targetURL : urlProductionCnNossl+targetURL)
												: (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN 
														? urlProductionEn+targetURL : urlProductionEnNossl+targetURL);
				break;
		}
		return targetURL;

	}
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	public static boolean isChn() {
		return isChn;
	}
	public static void setChn(boolean isChn) {
		BaseUrlContents.isChn = isChn;
	}

	public static String getUrlProductionCn() {
		return urlProductionCn;
	}

	public static String getUrlProductioncnNossl() {
		return urlProductionCnNossl;
	}

	public static String getUrlProductionEn() {
		return urlProductionEn;
	}

	public static String getUrlProductionenNossl() {
		return urlProductionEnNossl;
	}

	public static String getUrlTestEn() {
		return urlTestEn;
	}

	public static String getUrlTestCn() {
		return urlTestCn;
	}

	public static String getUrlDevelopment() {
		return urlDevelopment;
	}
}
