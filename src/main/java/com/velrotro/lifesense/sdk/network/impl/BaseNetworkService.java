/*
 * Holds the hardware version and context shared by the network services and implements the
 * requests they have in common, leaving sync, reLogin and upload to subclasses. Each request gets
 * a URL from NetworkUrlManager using the version, a type key, any path values and the carrier. It
 * wraps the URL in a RequestObject carrying the same key and passes it to the RequesterManager
 * singleton. The key also names the response event and serves as RequesterManager's de-duplication
 * key, so only one request per key is in flight at a time.
 */
package com.velrotro.lifesense.sdk.network.impl;

import android.content.Context;

import com.android.volley.Request;
import com.velrotro.lifesense.sdk.database.vo.LWeightInfo;
import com.velrotro.lifesense.sdk.enums.HardwareVersion;
import com.velrotro.lifesense.sdk.network.IBaseNetworkService;
import com.velrotro.lifesense.sdk.network.NConstants;
import com.velrotro.lifesense.sdk.network.model.RequestObject;
import com.velrotro.lifesense.sdk.network.url.NetworkUrlManager;
import com.velrotro.lifesense.sdk.util.DataSource;

public abstract class BaseNetworkService implements IBaseNetworkService {

	/**
	 * Selects the URL set in NetworkUrlManager and, in updateDownload, the request type.
	 */
	protected HardwareVersion	version;
	/**
	 * Handed to RequesterManager.getInstance on each call; only the context from the very first
	 * call builds the singleton.
	 */
	protected Context			ctx;

	public BaseNetworkService(HardwareVersion version, Context context) {
		this.version = version;
		this.ctx = context;

	}

	@Override
	public abstract void sync();

	@Override
	public abstract void reLogin();

	@Override
	public abstract void upload();

	@Override
	public void sentThirdpartyAccessCode(String json) {
		String url = NetworkUrlManager.getUrl(version, "SENT_THIRD_ACCESS_CODE",
				NConstants.getCarrier());
		RequestObject obj = new RequestObject(url, json, "SENT_THIRD_ACCESS_CODE");
		RequesterManager.getInstance(ctx).volleyPost(obj);
	}

	@Override
	public void existUsername(String username) {
		String url = NetworkUrlManager.getUrl(version, "REQUEST_EXISTUSERNAME",
				username, NConstants.getCarrier());
		RequestObject object = new RequestObject(url, "", "REQUEST_EXISTUSERNAME");
		RequesterManager.getInstance(ctx).volleyGet(object);
	}

	@Override
	public void login(String userName, String password, String mobileId) {
		// The credentials are sent as URL values of a GET with no body.
		String url = NetworkUrlManager.getUrl(version, "REQUEST_LOGIN", userName,
				password, mobileId, NConstants.getCarrier());
		RequestObject object = new RequestObject(url, "", "REQUEST_LOGIN");
		RequesterManager.getInstance(ctx).volleyGet(object);
	}

	@Override
	public void forgetPassword(String userName) {
		String url = NetworkUrlManager.getUrl(version, "REQUEST_FORGETPASSWORD",
				userName, NConstants.getCarrier());
		RequestObject object = new RequestObject(url, "", "REQUEST_FORGETPASSWORD");
		RequesterManager.getInstance(ctx).volleyGet(object);
	}

	@Override
	public void logout() {
		String url = NetworkUrlManager.getUrl(version, "REQUEST_LOGOUT ",
				NConstants.getCarrier());
		RequestObject object = new RequestObject(url, "", "REQUEST_LOGOUT ");
		RequesterManager.getInstance(ctx).volleyGet(object);
	}

	@Override
	public void getLatestAndroidVersion() {
		String url = NetworkUrlManager.getUrl(version, "REQUEST_LATEST_VER",
				NConstants.getCarrier());
		RequestObject object = new RequestObject(url, "", "REQUEST_LATEST_VER");
		RequesterManager.getInstance(ctx).volleyGet(object);
	}

	@Override
	public void updateDownload(String ts) {
		String url = NetworkUrlManager.getUrl(version, "REQUEST_UPDATEDOWNLOAD", ts,
				NConstants.getCarrier());
		// The URL key is the same for all versions, but A2 tags the request REQUEST_UPDATEDOWNLOAD
		// and every other version REQUEST_UPDATEDOWNLOAD_A3, so the response is parsed and
		// dispatched under a version-specific type.
		RequestObject object = new RequestObject(url, "", version == HardwareVersion.A2 ? "REQUEST_UPDATEDOWNLOAD"
				: "REQUEST_UPDATEDOWNLOAD_A3");
		RequesterManager.getInstance(ctx).volleyGet(object);
	}

	@Override
	public void deleteDevice(String deviceSn) {
		String url = NetworkUrlManager.getUrl(version, "REQUEST_DELETEDEVICE",
				deviceSn, NConstants.getCarrier());
		RequestObject object = new RequestObject(url, "", "REQUEST_DELETEDEVICE");
		// HIGH priority moves the deletion ahead of normal-priority requests waiting in the queue.
		object.setPriority(Request.Priority.HIGH);
		RequesterManager.getInstance(ctx).volleyGet(object);
	}

	@Override
	public void saveWeightData(LWeightInfo weight) {
		String url = NetworkUrlManager.getUrl(version, "REQUEST_SAVEWEIGHTDATA",
				NConstants.getCarrier());
		RequestObject obj = new RequestObject(url, DataSource.buildSaveWeight(weight),
				"REQUEST_SAVEWEIGHTDATA");
		RequesterManager.getInstance(ctx).volleyPost(obj);
	}

	@Override
	public void deleteWeightData(String weightId) {
		String url = NetworkUrlManager.getUrl(version, "REQUEST_DELETEWEIGHTDATA",
				weightId, NConstants.getCarrier());
		RequestObject object = new RequestObject(url, "", "REQUEST_DELETEWEIGHTDATA");
		RequesterManager.getInstance(ctx).volleyGet(object);
	}

	@Override
	public void setThirdpartyAccessAuth(String memberId, String serviceProvider) {
		String url = NetworkUrlManager.getUrl(version, "REQUEST_SET_TPY_ACCESS_AUTH",
				memberId, serviceProvider, NConstants.getCarrier());
		// serviceProvider is also set as the request data, but volleyGet sends GETs with a null
		// body; the value stays on the RequestObject attached to the success event.
		RequestObject object = new RequestObject(url, serviceProvider,
				"REQUEST_SET_TPY_ACCESS_AUTH");
		RequesterManager.getInstance(ctx).volleyGet(object);
	}

	@Override
	public void revokeThirdpartyAccessAuth(String memberId, String serviceProvider) {
		String url = NetworkUrlManager.getUrl(version, "REQUEST_REVOKE_TPY_ACCESS_AUTH",
				memberId, serviceProvider, NConstants.getCarrier());
		RequestObject object = new RequestObject(url, serviceProvider,
				"REQUEST_REVOKE_TPY_ACCESS_AUTH");
		RequesterManager.getInstance(ctx).volleyGet(object);
	}

}
