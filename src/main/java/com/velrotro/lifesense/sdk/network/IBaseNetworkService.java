package com.velrotro.lifesense.sdk.network;

import com.velrotro.lifesense.sdk.database.vo.LWeightInfo;

/**
 * 功能：描述app上传下载数据时需要的方法
 */
public interface IBaseNetworkService {

    /***
     * 	获取服务器最新Android-app版本号
     */
    void getLatestAndroidVersion();

    /**
     *	检查用户名是否存在
     */
    public void existUsername(String username);

    /**
     * 	发送验证码到用户的邮箱
     * @param email
     */
    void forgetPassword(String email);
    /***
     * 	退出用户登录
     */
    void logout();

    /***
     * 	保存体重
     * @param weight
     */
    void saveWeightData(LWeightInfo weight);

    /**
     * 	删除本地和服务器上的体重数据
     * @param memberId
     */
    void deleteWeightData(String memberId);
    /***
     * 	下载后更新服务器下载的状态为true
     */
    void updateDownload(String datetime);

    /**
     * 同步
     */
    void sync();

    /***
     * 	上传数据至服务器
     *
     */
    void upload();
    /***
     * 	登陆
     * @param username
     * @param psw
     * @param giz_appKey
     */
    void login(String username,String psw,String giz_appKey);

    /**
     * 	设置第三方访问授权
     * @param account
     * @param app_id
     */
    void setThirdpartyAccessAuth(String account,String app_id);
    
    /**
     * 	撤销第三方访问授权
     * @param account
     * @param app_id
     */
    void revokeThirdpartyAccessAuth(String account,String app_id);

    /**
     * 	发送第三方验证码
     * @param account
     */
    void sentThirdpartyAccessCode(String account);

    /**
     * 	从服务器请求数据重新登陆
     */
    void reLogin();
    /**
     * Takes a MAC address, unlike the sns string passed to
     * IA2NetworkService.checkDevicePairingStatus. NConstants notes for REQUEST_DELETEDEVICE that
     * deleting a device also requires changing body data.
     */
    void deleteDevice(String mac);
}
