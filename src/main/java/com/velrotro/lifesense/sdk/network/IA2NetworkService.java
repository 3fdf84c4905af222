package com.velrotro.lifesense.sdk.network;

import com.velrotro.lifesense.sdk.database.vo.LBloodPressureInfo;
import com.velrotro.lifesense.sdk.database.vo.LBmiInfo;
import com.velrotro.lifesense.sdk.database.vo.LDeviceInfo;
import com.velrotro.lifesense.sdk.database.vo.LFamilyInfo;
import com.velrotro.lifesense.sdk.database.vo.LHeightInfo;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.database.vo.LSportInfo;
import com.velrotro.lifesense.sdk.database.vo.LWeightInfo;
import com.velrotro.lifesense.sdk.network.model.BmiDatas;

import java.util.List;

/**
 * 功能：描述2.0 app上传下载数据时需要的方法
 */
public interface IA2NetworkService extends IBaseNetworkService {
    /**
     * 	检查成员创建时设备配对状态
     * @param sns
     */
    public void checkDevicePairingStatus(String sns);
    /**
     * 	获取A2硬件设备设置
     */
    public void getDevice(String account);
    
    /***
     * 	保存设备信息
     */
    public void saveDevice(LDeviceInfo device, String account);
    
    /**
     * 	保存成员
     */
    public void saveMember(LMemberInfo member,boolean isGuest);
    
    
    /***
     * 	保存血压
     * @param bpinfo
     */
    public void saveBloodPressure(LBloodPressureInfo bpinfo);
    /**
     * 	删除本地和服务器上的血压数据
     * @param lastChild
     */
    public void deleteBloodPressureData(String lastChild);
    
    /**
     * 	保存身高
     * @param heightInfo
     */
    public void saveHeightData(LHeightInfo heightInfo);
    /**
     * 	删除本地和服务器上的身高数据
     * @param lastChild
     */
    public void deleteHeightData(String lastChild);

    
    /**
     * 	保存走路
     * @param walking
     */
    public void saveWalkingData(LSportInfo walking);
    /**
     * 	删除本地和服务器上的步行数据
     * @param lastChild
     */
    public void deleteWalkingData(String lastChild);
    
    /**
     * 	上传数据至服务器
     * @param familyInfo
     * @param memberInfo
     * @param deviceInfoList
     * @param blooInfoList
     * @param weightInfoList
     * @param walkingInfoList
     */
    public void upload(LFamilyInfo familyInfo,List<LMemberInfo> memberInfo,List<LDeviceInfo> deviceInfoList,List<LBloodPressureInfo> blooInfoList,List<LWeightInfo> weightInfoList,List<LSportInfo> walkingInfoList,List<LHeightInfo> heightInfoList,List<LBmiInfo> bmiInfoList );
    
    /***
     * 	从服务器请求数据
     * @param type	下载的数据类型
     * @param endTime	结束时间
     */
    public void initDownload(String type,String device,String member,String endTime,int size);
    
    /**
     * Takes the family record, while IA3NetworkService updates an LMemberInfo instead. Like every
     * method here it returns void. The NConstants request_tag Javadoc describes server results as
     * callback events, so no outcome is handed back by this call.
     */
    public void updateAccount(LFamilyInfo info);
   

    /**
     * The first parameter is the LFamilyInfo, despite being named memberInfo2; the second is the
     * LMemberInfo. The A3 interface instead registers through signUpMember with a member alone, so
     * the two versions' sign-up calls do not swap for each other.
     */
    public void signUpFamily(LFamilyInfo memberInfo2,LMemberInfo memberInfo);

    /***
     * 	删除儿童身体数据BMI
     * @param memberId
     */
    public void deleteChildrenBmiData(String memberId);
    /***
     * 	保存儿童身体数据
     * @param bmiDatas
     */
    public void saveChildrenBmiData(BmiDatas bmiDatas);
    /***
     * 	删除成员
     * @param memberId
     */
    public void deleteMember(String memberId);
    /**
     * 	初始化健康贴士
     */
	public void initHealthNews();

	/**
	 * 	更新指定健康贴士的icon
	 * @param flag
	 */
	public void updateHealthNews(String flag);
}
