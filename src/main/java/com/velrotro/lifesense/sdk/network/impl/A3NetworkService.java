/*
 * Sends the account, member, device and weight requests for the A3 hardware version. Each method
 * gets a URL from NetworkUrlManager using the A3 version, a request-type key and the carrier, and
 * builds a body with DataSource when it posts. It then hands a RequestObject tagged with that key
 * to the RequesterManager singleton for a GET or a POST. Nothing is returned; results arrive later
 * as events that RequesterManager dispatches. reLogin, sync and upload first read the current user
 * from SharePreUtil and the local DAOs, then call the request methods.
 */
package com.velrotro.lifesense.sdk.network.impl;

import android.content.Context;

import com.android.volley.Request;
import com.velrotro.lifesense.sdk.database.dao.LDeviceInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LWeightInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LDeviceInfo;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.database.vo.LWeightInfo;
import com.velrotro.lifesense.sdk.enums.HardwareVersion;
import com.velrotro.lifesense.sdk.network.IA3NetworkService;
import com.velrotro.lifesense.sdk.network.NConstants;
import com.velrotro.lifesense.sdk.network.model.RequestObject;
import com.velrotro.lifesense.sdk.network.url.NetworkUrlManager;
import com.velrotro.lifesense.sdk.util.DataSource;
import com.velrotro.lifesense.sdk.util.SharePreUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class A3NetworkService extends BaseNetworkService implements IA3NetworkService {

    /**
     * Fixes the hardware version to A3, which selects the URL set used by every request built here
     * and in the base class.
     */
    public A3NetworkService(Context ctx) {
        super(HardwareVersion.A3, ctx);
    }

    @Override
    public void reLogin() {
        // Sends a login again using the credentials stored on the local member record for the
        // saved member id; if no record is found, nothing is sent. The mobile id is looked up by
        // the saved user name, while the login uses the record's own user name.
        String memberId = new SharePreUtil(ctx).getMemberId();
        String userName = new SharePreUtil(ctx).getUserName();
        String mobildId = new SharePreUtil(ctx).getMobildId(userName);
        LMemberInfo memberInfo = LMemberInfoDao.getInstance().findLMemInfoById(memberId);
        if (memberInfo != null) {
            login(memberInfo.getUsername(), memberInfo.getPassword(), mobildId);
        }
    }

    @Override
    public void sync() {
        SharePreUtil sharePreUtil = new SharePreUtil(ctx);
        String userName = new SharePreUtil(ctx).getUserName();
        String weiTs = sharePreUtil.getWeightTs(userName);
        // A weight stamp of "-1" switches to an incremental download from the general stamp
        // returned by getTs; any other value starts an initial download from that weight stamp
        // with a count of 200.
        if ("-1".equals(weiTs)) {
            super.updateDownload(sharePreUtil.getTs(userName));
        } else {
            initDownload(weiTs, 200);
        }
    }

    @Override
    public void upload() {
        String memberId = new SharePreUtil(ctx).getMemberId();
        List<LMemberInfo> members = LMemberInfoDao.getInstance()
                .findPendingSysLMemberInfosByMemberId(memberId);

        List<LDeviceInfo> devices = LDeviceInfoDao.getInstance().findPendingSysDeviceMemberId(
                memberId);
        List<LWeightInfo> weightInfos = LWeightInfoDao.getInstance().findPendingSysWeightsMemberId(
                memberId);
        // Returns without a request when members, devices and weights are all null or empty.
        // Otherwise a single upload carries every pending device and weight but only the first
        // pending member, or null when no member is pending.
        if ((members == null || members.size() == 0) && (devices == null || devices.size() == 0)
                && (weightInfos == null || weightInfos.size() == 0)) {
            return;
        }
        if (members == null || members.size() == 0) {
            upload(null, devices, weightInfos);
        } else {
            upload(members.get(0), devices, weightInfos);
        }
    }

    @Override
    public void changePassword(String password, String newPassword) {
        String url = NetworkUrlManager.getUrl(version, "REQUEST_MODFIY_PASSWORD",
                NConstants.getCarrier());
        RequestObject object = new RequestObject(url, DataSource.buildModfiyPassword(password,
                newPassword), "REQUEST_MODFIY_PASSWORD");
        // RequesterManager drops a request whose type is already in flight, so a second call
        // before the first one answers sends nothing.
        RequesterManager.getInstance(ctx).volleyPost(object);
    }

    @Override
    public void signUpMember(LMemberInfo member) {
        String url = NetworkUrlManager.getUrl(version, "REQUEST_REGISTERFAMILYACCOUNT",
                NConstants.getCarrier());
        RequestObject object = new RequestObject(url, DataSource.buildSignUp_A3(ctx, member),
                "REQUEST_REGISTERFAMILYACCOUNT");
        RequesterManager.getInstance(ctx).volleyPost(object);
    }

    @Override
    public void updateMember(LMemberInfo member) {
        String url = NetworkUrlManager.getUrl(version, "REQUEST_UPDATEFAMILYACCOUNT",
                NConstants.getCarrier());
        RequestObject object = new RequestObject(url, DataSource.buildUpdatemeb(ctx, member),
                "REQUEST_UPDATEFAMILYACCOUNT");
        RequesterManager.getInstance(ctx).volleyPost(object);
    }

    @Override
    public void initDownload(String weightTs, int count) {
        String url = NetworkUrlManager.getUrl(version, "REQUEST_INITDOWNLOAD_A3",
                weightTs, "" + count, NConstants.getCarrier());
        // The GET has no body; weightTs and count travel in the URL, and HIGH priority lets it go
        // ahead of normal-priority requests in the shared queue.
        RequestObject obj = new RequestObject(url, "", "REQUEST_INITDOWNLOAD_A3");
        obj.setPriority(Request.Priority.HIGH);
        RequesterManager.getInstance(ctx).volleyGet(obj);
    }

    @Override
    public void upload(LMemberInfo member, List<LDeviceInfo> devices, List<LWeightInfo> weightDatas) {
        String url = NetworkUrlManager.getUrl(version, "REQUEST_UPLOADDATA",
                NConstants.getCarrier());
        RequestObject obj = new RequestObject(url,
                DataSource.buildUploadData_Taylor(ctx, member, devices, weightDatas),
                "REQUEST_UPLOADDATA");
        // The raw member, device and weight objects ride on the RequestObject, which
        // RequesterManager attaches to the success event, so the response handler can see which
        // records this upload sent.
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("member", member);
        dataMap.put("devicesList", devices);
        dataMap.put("weightDatasList", weightDatas);
        obj.setDataMap(dataMap);
        RequesterManager.getInstance(ctx).volleyPost(obj);
    }

    @Override
    public void saveDevice(LDeviceInfo device, String memberId) {
        String url = NetworkUrlManager.getUrl(version, "REQUEST_SAVEDEVICEINFO",
                NConstants.getCarrier());
        RequestObject obj = new RequestObject(url, DataSource.buildSaveDevice_A3(device, memberId),
                "REQUEST_SAVEDEVICEINFO");
        RequesterManager.getInstance(ctx).volleyPost(obj);
    }

}
