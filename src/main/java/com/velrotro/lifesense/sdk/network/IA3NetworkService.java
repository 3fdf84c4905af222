package com.velrotro.lifesense.sdk.network;

import com.velrotro.lifesense.sdk.database.vo.LDeviceInfo;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.database.vo.LWeightInfo;

import java.util.List;

/**
 * 功能:描述3.0 app上传下载数据时需要的方法
 */
public interface IA3NetworkService extends IBaseNetworkService {
    /**
     * 	保存设备信息
     *  @param deviceInfo
     *  @param account
     */
    public void saveDevice(LDeviceInfo deviceInfo,String account);

    /**
     * 	注册成员
     *  @param memberInfo
     */
    public void signUpMember(LMemberInfo memberInfo);

    /**
     * 	更新用户信息
     * @param info
     */
    public void updateMember(LMemberInfo info);

    /**
     * 	上传数据至服务器
     * @param memberInfo
     * @param deviceInfoList
     * @param walkingInfoList
     */
    public void upload(LMemberInfo memberInfo, List<LDeviceInfo> deviceInfoList, List<LWeightInfo> walkingInfoList );

    /***
     * 	从服务器请求数据
     *
     * @param account
     * @param size	下载大小
     */
    public void initDownload(String account,int size);

    /**
     * @param newPsw
     * @param oldPsw
     */
    public void changePassword(String newPsw,String oldPsw);
}
