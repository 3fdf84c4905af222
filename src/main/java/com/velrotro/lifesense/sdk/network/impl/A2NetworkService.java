/*
 * Issues the A2 hardware's network calls. Each single-request method looks up a URL from the
 * version, a request key and its arguments, wraps it with a body in a RequestObject tagged with
 * that same key, and hands it to RequesterManager as a GET or a POST. The three sync methods read
 * the stored user, family and timestamps, then reuse those calls. reLogin logs in with the stored
 * family's credentials, upload() sends only pending records, and sync() chooses full or
 * incremental downloads.
 */
package com.velrotro.lifesense.sdk.network.impl;

import android.content.Context;

import com.android.volley.Request;
import com.velrotro.lifesense.sdk.database.dao.LBloodPressureInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LBmiInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LDeviceInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LFamilyInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LHeightInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LSportInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LWeightInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LBloodPressureInfo;
import com.velrotro.lifesense.sdk.database.vo.LBmiInfo;
import com.velrotro.lifesense.sdk.database.vo.LDeviceInfo;
import com.velrotro.lifesense.sdk.database.vo.LFamilyInfo;
import com.velrotro.lifesense.sdk.database.vo.LHeightInfo;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.database.vo.LSportInfo;
import com.velrotro.lifesense.sdk.database.vo.LWeightInfo;
import com.velrotro.lifesense.sdk.enums.HardwareVersion;
import com.velrotro.lifesense.sdk.network.IA2NetworkService;
import com.velrotro.lifesense.sdk.network.NConstants;
import com.velrotro.lifesense.sdk.network.model.BmiDatas;
import com.velrotro.lifesense.sdk.network.model.RequestObject;
import com.velrotro.lifesense.sdk.network.url.NetworkUrlManager;
import com.velrotro.lifesense.sdk.util.DataSource;
import com.velrotro.lifesense.sdk.util.SharePreUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class A2NetworkService extends BaseNetworkService implements
		IA2NetworkService {

	public A2NetworkService(Context ctx) {
		// Hands HardwareVersion.A2 and the context to the base service.
		super(HardwareVersion.A2, ctx);
	}

	@Override
	public void signUpFamily(LFamilyInfo family, LMemberInfo member) {
		String url = NetworkUrlManager.getUrl(version,
				"REQUEST_REGISTERFAMILYACCOUNT",
				NConstants.getCarrier());
		RequestObject object = new RequestObject(url, DataSource.buildSignUp(ctx, family, member),
				"REQUEST_REGISTERFAMILYACCOUNT");
		RequesterManager.getInstance(ctx).volleyPost(object);
	}

	@Override
	public void saveMember(LMemberInfo member, boolean isFirst) {
		String url = NetworkUrlManager.getUrl(version,
				"REQUEST_SAVEMEMBER",NConstants.getCarrier());
		RequestObject object = new RequestObject(url,
				DataSource.buildSaveMember(ctx, member, isFirst),
				"REQUEST_SAVEMEMBER");
		RequesterManager.getInstance(ctx).volleyPost(object);
	}

	@Override
	public void deleteMember(String memberID) {
		// This URL takes only the member id and no carrier, and the id is also passed as the body
		// even though the request goes out as a GET.
		String url = NetworkUrlManager.getUrl(version,
				"REQUEST_DELETEMEMBER", memberID);
		RequestObject object = new RequestObject(url, memberID,
				"REQUEST_DELETEMEMBER");
		RequesterManager.getInstance(ctx).volleyGet(object);
	}


	@Override
	public void updateAccount(LFamilyInfo family) {
		String url = NetworkUrlManager.getUrl(version, "REQUEST_UPDATEFAMILYACCOUNT", NConstants.getCarrier());
		RequestObject object = new RequestObject(url,DataSource.buildUpdateAccount(family), "REQUEST_UPDATEFAMILYACCOUNT");
		RequesterManager.getInstance(ctx).volleyPost(object);
	}
	
	@Override
	public void initDownload(String weightTs, String pressTs, String heightTs, String walkingTs, int count) {
		// The key, trailing space included, is reused exactly as the request type below, and count
		// becomes a string for the URL.
		String url = NetworkUrlManager.getUrl(version,
				"REQUEST_INITDOWNLOAD ", weightTs, pressTs, heightTs, walkingTs,count+"",NConstants.getCarrier());
		RequestObject object = new RequestObject(url, "", "REQUEST_INITDOWNLOAD ");
		// HIGH priority lets Volley dispatch this download ahead of queued requests of lower
		// priority.
		object.setPriority(Request.Priority.HIGH);
		RequesterManager.getInstance(ctx).volleyGet(object);
	}

	@Override
	public void upload(LFamilyInfo family, List<LMemberInfo> members,
			List<LDeviceInfo> devices, List<LBloodPressureInfo> pressures,
			List<LWeightInfo> weightDatas, List<LSportInfo> sportDatas,
			List<LHeightInfo> heightDatas, List<LBmiInfo> bmiDatas) {
		String url = NetworkUrlManager.getUrl(version, "REQUEST_UPLOADDATA", NConstants.getCarrier());
		// DataSource receives heights, then BMIs, then sports, which differs from the order of
		// this method's own parameters.
		RequestObject obj = new RequestObject(url,
				DataSource.buildUploadData(ctx, family, members, devices, pressures,
						weightDatas, heightDatas, bmiDatas, sportDatas),
				"REQUEST_UPLOADDATA");
		// The records themselves ride along on the request under fixed keys, next to the body
		// built above.
		Map<String,Object> dataMap  = new  HashMap<String,Object>();
		dataMap.put("family", family);
		dataMap.put("membersList", members);
		dataMap.put("devicesList", devices);
		dataMap.put("pressuresList",pressures);
		dataMap.put("weightDatasList",weightDatas);
		dataMap.put("heightDatasList",heightDatas);
		dataMap.put("bmiDatasList",bmiDatas);
		dataMap.put("sportDatasList",sportDatas);
		obj.setDataMap(dataMap);
		
		RequesterManager.getInstance(ctx).volleyPost(obj);
	}

	@Override
	public void saveDevice(LDeviceInfo device , String familyId) {
		String url = NetworkUrlManager.getUrl(version, "REQUEST_SAVEDEVICEINFO", NConstants.getCarrier());
		RequestObject obj = new RequestObject(url, DataSource.buildSaveDevice(device , familyId), "REQUEST_SAVEDEVICEINFO");
		RequesterManager.getInstance(ctx).volleyPost(obj);
	}

	@Override
	public void initHealthNews() {
		String url = NetworkUrlManager.getUrl(version,  "REQUEST_INIT_NEWS", NConstants.getCarrier());
		RequestObject obj = new RequestObject(url, "", "REQUEST_INIT_NEWS");
		RequesterManager.getInstance(ctx).volleyGet(obj);
	}

	@Override
	public void updateHealthNews(String newsTs) {
		String url = NetworkUrlManager.getUrl(version,  "REQUEST_UPDATE_NEWS", newsTs, NConstants.getCarrier());
		RequestObject obj = new RequestObject(url, "", "REQUEST_UPDATE_NEWS");
		RequesterManager.getInstance(ctx).volleyGet(obj);
	}

	@Override
	public void getDevice(String deviceSn) {
		String url = NetworkUrlManager.getUrl(version, "REQUEST_GETDEVICEINFO", deviceSn, NConstants.getCarrier());
		RequestObject obj = new RequestObject(url, "", "REQUEST_GETDEVICEINFO");
		RequesterManager.getInstance(ctx).volleyGet(obj);
	}

	@Override
	public void checkDevicePairingStatus(String devcieSn) {
		String url = NetworkUrlManager.getUrl(version, "REQUEST_CHECKDEVICEPAIR", devcieSn, NConstants.getCarrier());
		RequestObject obj = new RequestObject(url, "", "REQUEST_CHECKDEVICEPAIR");
		RequesterManager.getInstance(ctx).volleyGet(obj);
	}

	@Override
	public void saveBloodPressure(LBloodPressureInfo blood) {
		// As with the download key, the trailing space is part of both the URL key and the request
		// type.
		String url = NetworkUrlManager.getUrl(version, "REQUEST_SAVEBLOODPRESSURE ", NConstants.getCarrier());
		RequestObject obj = new RequestObject(url, DataSource.buildSaveBlood(blood), "REQUEST_SAVEBLOODPRESSURE ");
		RequesterManager.getInstance(ctx).volleyPost(obj);
	}

	@Override
	public void deleteBloodPressureData(String bloodDataId) {
		// Delete calls put the record id in the URL and send an empty body as a GET.
		String url = NetworkUrlManager.getUrl(version, "REQUEST_DELETEBLOODPRESSUREDATA", bloodDataId, NConstants.getCarrier());
		RequestObject object = new RequestObject(url, "", "REQUEST_DELETEBLOODPRESSUREDATA");
		RequesterManager.getInstance(ctx).volleyGet(object);
	}

	@Override
	public void saveHeightData(LHeightInfo height) {
		String url = NetworkUrlManager.getUrl(version, "REQUEST_SAVEHEIGHTDATA", NConstants.getCarrier());
		RequestObject obj = new RequestObject(url, DataSource.buildSaveHeight(height), "REQUEST_SAVEHEIGHTDATA");
		RequesterManager.getInstance(ctx).volleyPost(obj);
	}

	@Override
	public void deleteHeightData(String heightId) {
		String url = NetworkUrlManager.getUrl(version, "REQUEST_DELETEHEIGHTDATA", heightId, NConstants.getCarrier());
		RequestObject object = new RequestObject(url, "", "REQUEST_DELETEHEIGHTDATA");
		RequesterManager.getInstance(ctx).volleyGet(object);
	}

	@Override
	public void saveWalkingData(LSportInfo sportInfo) {
		String url = NetworkUrlManager.getUrl(version, "REQUEST_SAVEWALKINGDATA", NConstants.getCarrier());
		RequestObject object = new RequestObject(url, DataSource.buildSaveWalking(sportInfo), "REQUEST_SAVEWALKINGDATA");
		RequesterManager.getInstance(ctx).volleyPost(object);
	}

	@Override
	public void deleteWalkingData(String sportId) {
		String url = NetworkUrlManager.getUrl(version, "REQUEST_DELETEWALKINGDATA", sportId, NConstants.getCarrier());
		RequestObject object = new RequestObject(url, "", "REQUEST_DELETEWALKINGDATA");
		RequesterManager.getInstance(ctx).volleyGet(object);
		
	}
	
	
	@Override
	public void saveChildrenBmiData(BmiDatas bmi) {
	}
	
	@Override
	public void deleteChildrenBmiData(String bmiId) {
	}
	
	
	
	/////////////////////////////////////同步方法////////////////////////////////

	/**
	 * 重新登录
	 */
	@Override
	public void reLogin() {
		// The username and password come from the local family record, and the mobile id comes
		// from preferences. When the stored family id has no record, nothing is sent.
		SharePreUtil sharePreUtil = new SharePreUtil(ctx);
		String familyId = sharePreUtil.getFamilyId();
		String userName = new SharePreUtil(ctx).getUserName();
		String mobildId = new SharePreUtil(ctx).getMobildId(userName);
		LFamilyInfo fi = LFamilyInfoDao.getInstance().findLLFamilyInfoById(
				familyId);
		if (fi != null)
			this.login(fi.getUsername(), fi.getPassword(),mobildId );
	}

	/***
	 * 上传待同步的数据
	 */
	@Override
	public void upload() {
		// Every DAO is asked for the current family's records that are still waiting to sync.
		String familyId = new SharePreUtil(ctx).getFamilyId();
		LFamilyInfo familyInfo = LFamilyInfoDao.getInstance()
				.findPendingSysLFamilyInfoById(familyId);
		List<LMemberInfo> members = LMemberInfoDao.getInstance()
				.findPendingSysLMemberInfosByFamilyId(familyId);
		List<LDeviceInfo> devices = LDeviceInfoDao.getInstance()
				.findPendingSysDevice(familyId);
		List<LBloodPressureInfo> bloodPressureInfos = LBloodPressureInfoDao
				.getInstance().findPendingSysBloods(familyId);
		List<LWeightInfo> weightInfos = LWeightInfoDao.getInstance()
				.findPendingSysWeights(familyId);
		List<LHeightInfo> heightInfos = LHeightInfoDao.getInstance()
				.findPendingSysHeights(familyId);
		List<LBmiInfo> bmiInfos = LBmiInfoDao.getInstance().findPendingSysBmis(
				familyId);
		List<LSportInfo> sportInfos = LSportInfoDao.getInstance()
				.findPendingSYsLSportInfoByFamilyId(familyId);

		// Because && binds tighter than ||, this sends when the family record is pending or any
		// list is non-null and non-empty. With nothing pending, no request goes out.
		if (familyInfo != null || members != null && members.size() != 0
				|| devices != null && devices.size() != 0
				|| bloodPressureInfos != null
				&& bloodPressureInfos.size() != 0
				|| weightInfos != null && weightInfos.size() != 0
				|| heightInfos != null && heightInfos.size() != 0
				|| bmiInfos != null && bmiInfos.size() != 0
				|| sportInfos != null && sportInfos.size() != 0)
			upload(familyInfo, members, devices, bloodPressureInfos,
					weightInfos, sportInfos, heightInfos, bmiInfos);

	}

	/**
	 * 同步成功后的 数据 <br>
	 * 规则：同步最新的数据
	 */
	@Override
	public void sync() {
		SharePreUtil sharePreUtil = new SharePreUtil(ctx);
		String userName = new SharePreUtil(ctx).getUserName();
		String weiTs = sharePreUtil.getWeightTs(userName);
		String bpTs = sharePreUtil.getBpTs(userName);
		String heightTs = sharePreUtil.getHeightTs(userName);
		String walkTs = sharePreUtil.getWalkTs(userName);
		// An update download with the overall timestamp is issued only when all four per-type
		// timestamps are "-1". Otherwise no data download starts here.
		if ("-1".equals(weiTs)
				&& "-1".equals(bpTs)
				&& "-1".equals(heightTs)
				&& "-1".equals(walkTs))
			super.updateDownload(sharePreUtil.getTs(userName));

		String newsTs = sharePreUtil.getNewsTs();
		// A news timestamp of "-1" sends the initial news request, and any other value is passed
		// to the update request.
		if (newsTs.equals("-1"))
			initHealthNews();
		else
			updateHealthNews(newsTs);
	}





}
