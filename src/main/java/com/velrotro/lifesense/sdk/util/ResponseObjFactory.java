/*
 * Parses one JSON answer and fills a ResponseObject in a fixed order: the response code first,
 * returning early unless it is success; then any of the five time-stamp fields into the data map;
 * then a model and arg1 chosen by the request type string. Gson builds the models through three
 * helpers that give null for absent or JSON-null fields, and toDeviceInfo maps a server device and
 * its users into local records. Any exception sets the server-error code and keeps whatever was
 * filled before it.
 */
package com.velrotro.lifesense.sdk.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.velrotro.lifesense.sdk.database.vo.LDeviceInfo;
import com.velrotro.lifesense.sdk.database.vo.LDeviceUserInfo;
import com.velrotro.lifesense.sdk.database.vo.LHealthAdvices;
import com.velrotro.lifesense.sdk.database.vo.LHealthNews;
import com.velrotro.lifesense.sdk.network.NConstants;
import com.velrotro.lifesense.sdk.network.model.Account;
import com.velrotro.lifesense.sdk.network.model.AndroidVersion;
import com.velrotro.lifesense.sdk.network.model.BloodPressureDatas;
import com.velrotro.lifesense.sdk.network.model.BmiDatas;
import com.velrotro.lifesense.sdk.network.model.Device;
import com.velrotro.lifesense.sdk.network.model.DeviceUser;
import com.velrotro.lifesense.sdk.network.model.GetDeviceInfoObj;
import com.velrotro.lifesense.sdk.network.model.HeightMeasurementData;
import com.velrotro.lifesense.sdk.network.model.InitDownloadObj;
import com.velrotro.lifesense.sdk.network.model.Member;
import com.velrotro.lifesense.sdk.network.model.MemberToA3;
import com.velrotro.lifesense.sdk.network.model.ResponseObject;
import com.velrotro.lifesense.sdk.network.model.UpdateDowloadObj;
import com.velrotro.lifesense.sdk.network.model.WalkingMeasurementNoSleepData;
import com.velrotro.lifesense.sdk.network.model.WeightDatas;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the server's JSON answer of one request type into a ResponseObject: responseCode, the
 * model built from the answer (obj), arg1 (pairing state or time stamp) and the time stamps of the
 * download answers in the data map (keys NConstants.KEY_TS, KEY_WEIGHT_TS, KEY_BP_TS,
 * KEY_HEIGHT_TS, KEY_WALKING_TS).
 */
public class ResponseObjFactory {
	/**
	 * One instance for the process; the Context of the first call is kept and later contexts are
	 * ignored.
	 */
	private static ResponseObjFactory factory;
	private Context ctx;
	private Gson gson = new Gson();

	private ResponseObjFactory(Context ctx) {
		this.ctx = ctx;
	}

	public static ResponseObjFactory getInstance(Context ctx) {
		if (factory == null)
			factory = new ResponseObjFactory(ctx);
		return factory;
	}

	public ResponseObject getResponseObject(String type, String json) {
		ResponseObject resp = new ResponseObject(type);
		try {
			// Malformed JSON or a top-level array throws here, which the catch below turns into
			// the server-error code.
			JsonObject jo = JsonParser.parseString(json).getAsJsonObject();
			// A missing code counts as a server error, so such an answer comes back with no data.
			resp.setResponseCode(jo.has(NConstants.KEY_RESPONSE_CODE) ? jo.get(NConstants.KEY_RESPONSE_CODE).getAsInt()
					: NConstants.RESPONSE_ERROR_SERVER);
			if (resp.getResponseCode() != NConstants.RESPONSE_SUCCESS)
				return resp;
			// Time stamps are copied as strings before the switch, so Util.updateSyncTS can read
			// them whatever the request type.
			for (String key : new String[] { NConstants.KEY_TS, NConstants.KEY_WEIGHT_TS, NConstants.KEY_BP_TS,
					NConstants.KEY_HEIGHT_TS, NConstants.KEY_WALKING_TS }) {
				if (jo.has(key))
					resp.getDataMap().put(key, str(jo, key));
			}
			// A String switch compares with equals, so the type must match a case label exactly;
			// unmatched types keep only the code and time stamps.
			switch (type) {
			case "REQUEST_LOGIN":
			case "REQUEST_RELOGIN":
				// Only the account's id is taken, as text; a missing or non-object account leaves
				// arg1 unset.
				JsonElement acc = jo.get(NConstants.KEY_FAMILY_ACCOUNT);
				if (acc != null && acc.isJsonObject())
					resp.setArg1(str(acc.getAsJsonObject(), "id"));
				break;
			case "REQUEST_INITDOWNLOAD ":
				// The family download hands the model nine parts, account, members, devices and
				// six data lists; any absent list arrives as null.
				resp.setObj(new InitDownloadObj(ctx, parse(jo, NConstants.KEY_FAMILY_ACCOUNT, Account.class),
						list(jo, NConstants.KEY_MEMBERS, Member.class), list(jo, NConstants.KEY_DEVICES, Device.class),
						list(jo, NConstants.KEY_WEIGHT_DATAS, WeightDatas.class),
						list(jo, NConstants.KEY_BLOOD_PRESSURE_DATAS, BloodPressureDatas.class),
						list(jo, NConstants.KEY_WALKING_DATAS, WalkingMeasurementNoSleepData.class),
						list(jo, NConstants.KEY_HEIGHT_DATAS, HeightMeasurementData.class),
						list(jo, NConstants.KEY_BMI_DATAS, BmiDatas.class),
						list(jo, NConstants.KEY_HEALTH_ADVICE, LHealthAdvices.class)));
				resp.setArg1(str(jo, NConstants.KEY_TS));
				break;
			case "REQUEST_INITDOWNLOAD_A3":
				// The A3 variant carries a single member and only devices and weights.
				resp.setObj(new InitDownloadObj(ctx, parse(jo, NConstants.KEY_MEMBER, MemberToA3.class),
						list(jo, NConstants.KEY_DEVICES, Device.class), list(jo, NConstants.KEY_WEIGHT_DATAS, WeightDatas.class)));
				resp.setArg1(str(jo, NConstants.KEY_TS));
				break;
			case "REQUEST_UPDATEDOWNLOAD":
				resp.setObj(new UpdateDowloadObj(ctx, parse(jo, NConstants.KEY_FAMILY_ACCOUNT, Account.class),
						list(jo, NConstants.KEY_MEMBERS, Member.class), list(jo, NConstants.KEY_DEVICES, Device.class),
						list(jo, NConstants.KEY_WEIGHT_DATAS, WeightDatas.class),
						list(jo, NConstants.KEY_BLOOD_PRESSURE_DATAS, BloodPressureDatas.class),
						list(jo, NConstants.KEY_WALKING_DATAS, WalkingMeasurementNoSleepData.class),
						list(jo, NConstants.KEY_HEIGHT_DATAS, HeightMeasurementData.class),
						list(jo, NConstants.KEY_BMI_DATAS, BmiDatas.class),
						list(jo, NConstants.KEY_HEALTH_ADVICE, LHealthAdvices.class)));
				resp.setArg1(str(jo, NConstants.KEY_TS));
				break;
			case "REQUEST_UPDATEDOWNLOAD_A3":
				resp.setObj(new UpdateDowloadObj(ctx, parse(jo, NConstants.KEY_MEMBER, MemberToA3.class),
						list(jo, NConstants.KEY_DEVICES, Device.class), list(jo, NConstants.KEY_WEIGHT_DATAS, WeightDatas.class)));
				resp.setArg1(str(jo, NConstants.KEY_TS));
				break;
			case "REQUEST_INIT_NEWS":
			case "REQUEST_UPDATE_NEWS":
				// An absent or non-array news field becomes an empty list rather than null.
				List<LHealthNews> news = list(jo, NConstants.KEY_NEWS, LHealthNews.class);
				resp.setObj(news != null ? news : new ArrayList<LHealthNews>());
				resp.setArg1(str(jo, NConstants.KEY_TS));
				break;
			case "REQUEST_GETDEVICEINFO":
				// arg1 holds the pairing field as text; a missing device leaves obj null.
				resp.setObj(toDeviceInfo(parse(jo, NConstants.KEY_DEVICE, Device.class)));
				resp.setArg1(str(jo, NConstants.KEY_PAIRING));
				break;
			case "REQUEST_CHECKDEVICEPAIR":
				resp.setArg1(str(jo, NConstants.KEY_PAIRING));
				break;
			case "REQUEST_LATEST_VER":
				resp.setObj(parse(jo, NConstants.KEY_ANDROID_VER, AndroidVersion.class));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Parse and mapping failures are logged and reported as a server error; the data map
			// and arg1 may already hold values set before the failure.
			RLog.e("ResponseObjFactory", type + " " + e.getMessage());
			resp.setResponseCode(NConstants.RESPONSE_ERROR_SERVER);
		}
		return resp;
	}

	// the device and its user slots as the local records the device screens keep
	private GetDeviceInfoObj toDeviceInfo(Device device) {
		// No device in the answer gives a null obj rather than an empty record.
		if (device == null)
			return null;
		LDeviceInfo info = new LDeviceInfo();
		info.setDeviceId(device.getId());
		info.setSn(device.getSn());
		info.setName(device.getDeviceName());
		info.setProductTypeCode(device.getProductTypeCode());
		info.setModelNum(device.getModelNum());
		info.setPicture(device.getPicture());
		info.setConnectionMethod(device.getConnectionMethod());
		info.setPassword(device.getPassword());
		info.setMaxUserQuantity(device.getMaxUserQuantity());
		info.setUnit(device.getUnit());
		info.setDescription(device.getDescription() == null ? "" : device.getDescription());
		info.setDeleted(device.getDeleted());
		info.setUpateTime(device.getUpdateTime());
		// Each server user becomes one local slot record carrying the device's id, product type
		// and password, so a slot can be used without the device record.
		List<LDeviceUserInfo> users = new ArrayList<LDeviceUserInfo>();
		if (device.getDeviceUsers() != null) {
			for (DeviceUser user : device.getDeviceUsers()) {
				LDeviceUserInfo u = new LDeviceUserInfo();
				u.setDeviceUserId(user.getId());
				u.setDeviceId(device.getId());
				u.setMemberId(user.getMemberId());
				u.setUserNo(user.getUserNo());
				u.setClientId(user.getUserNo());
				u.setUsername(user.getUsername());
				u.setPassword(device.getPassword() + "");
				u.setProductTypeCode(device.getProductTypeCode());
				u.setDeleted(user.getDeleted());
				users.add(u);
			}
		}
		GetDeviceInfoObj obj = new GetDeviceInfoObj();
		obj.setDevice(info);
		obj.setlDeviceUserInfos(users);
		return obj;
	}

	/**
	 * Reads a field as text, a number 12 giving "12"; absent or JSON null gives null, and an
	 * object field throws from getAsString.
	 */
	private static String str(JsonObject jo, String key) {
		JsonElement e = jo.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/**
	 * Binds one field to the model class by Gson's field-name mapping; absent or JSON null gives
	 * null.
	 */
	private <T> T parse(JsonObject jo, String key, Class<T> cls) {
		JsonElement e = jo.get(key);
		return e == null || e.isJsonNull() ? null : gson.fromJson(e, cls);
	}

	/**
	 * The runtime type ArrayList<cls> is built with TypeToken so Gson creates elements of cls
	 * rather than generic maps; a missing or non-array field gives null.
	 */
	private <T> List<T> list(JsonObject jo, String key, Class<T> cls) {
		JsonElement e = jo.get(key);
		if (e == null || !e.isJsonArray())
			return null;
		Type t = TypeToken.getParameterized(ArrayList.class, cls).getType();
		return gson.fromJson(e, t);
	}
}
