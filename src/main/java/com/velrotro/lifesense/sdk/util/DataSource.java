package com.velrotro.lifesense.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrotro.lifesense.sdk.database.dao.LDeviceUserInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LBloodPressureInfo;
import com.velrotro.lifesense.sdk.database.vo.LBmiInfo;
import com.velrotro.lifesense.sdk.database.vo.LDeviceInfo;
import com.velrotro.lifesense.sdk.database.vo.LDeviceUserInfo;
import com.velrotro.lifesense.sdk.database.vo.LFamilyInfo;
import com.velrotro.lifesense.sdk.database.vo.LHeightInfo;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.database.vo.LSportInfo;
import com.velrotro.lifesense.sdk.database.vo.LWeightInfo;
import com.velrotro.lifesense.sdk.network.NConstants;
import com.velrotro.lifesense.sdk.network.model.Account;
import com.velrotro.lifesense.sdk.network.model.BloodPressureDatas;
import com.velrotro.lifesense.sdk.network.model.BmiDatas;
import com.velrotro.lifesense.sdk.network.model.Device;
import com.velrotro.lifesense.sdk.network.model.DeviceUser;
import com.velrotro.lifesense.sdk.network.model.FamilyAccount;
import com.velrotro.lifesense.sdk.network.model.HeightMeasurementData;
import com.velrotro.lifesense.sdk.network.model.Member;
import com.velrotro.lifesense.sdk.network.model.MemberToA3;
import com.velrotro.lifesense.sdk.network.model.SaveMember;
import com.velrotro.lifesense.sdk.network.model.SignUpMember;
import com.velrotro.lifesense.sdk.network.model.SignUpObj;
import com.velrotro.lifesense.sdk.network.model.UploadDataObj;
import com.velrotro.lifesense.sdk.network.model.WalkingMeasurementNoSleepData;
import com.velrotro.lifesense.sdk.network.model.WeightDatas;
import com.velrotro.lifesense.sdk.util.gsonfilter.GsonManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every method is static, so callers use the class without creating an instance; md5Util is the
 * only state held between calls.
 */
public class DataSource {

	private static final String TAG = DataSource.class.getSimpleName();
	/**
	 * Shared by all callers. buildModfiyPassword assigns a fresh MD5Util here on every call before
	 * hashing, and no other method in this class reads it.
	 */
	private static MD5Util md5Util;

	// 注册参数
	public static String buildSignUp(Context context,
			LFamilyInfo familyInfo, LMemberInfo memberInfo) {
		// Builds the sign-up body: an Account filled from the family record and a SignUpMember
		// filled from the member, wrapped in a SignUpObj and serialized with a plain Gson.
		// ZONE_OFFSET is the raw zone offset in milliseconds and leaves out daylight saving, which
		// Calendar keeps separately in DST_OFFSET.
		int zoneOffset = Calendar.getInstance().get(Calendar.ZONE_OFFSET);
		Account account = new Account();// 账号
		SignUpMember mber = new SignUpMember(); // 成员
		account.setCarrier(NConstants.getCarrier());
		account.setBpUnit(familyInfo.getBpUnit());
		account.setEmail(familyInfo.getUsername());
		account.setHeightUnit(familyInfo.getHeightUnit());
		account.setId(familyInfo.getFamilyId());
		account.setPassword(familyInfo.getPassword());

		// The offset is turned into whole minutes from its absolute value, and the sign is added
		// back separately, giving UTC±hh:mm. For example, -18000000 ms gives 300 minutes; 300/60 =
		// 5 and 300%60 = 0, so the result is UTC-05:00. Likewise 19800000 ms gives 330 minutes and
		// UTC+05:30. Locale.US keeps the digits ASCII.
		int zoneMinutes = Math.abs(zoneOffset) / 60000;
		account.setTimezone(String.format(Locale.US, "UTC%s%02d:%02d",
				zoneOffset < 0 ? "-" : "+", zoneMinutes / 60, zoneMinutes % 60));

		// The update time is the current epoch milliseconds written as decimal text, taken at
		// build time rather than from either record.
		account.setUpdateTime("" + System.currentTimeMillis());
		account.setUsername(familyInfo.getUsername());
		account.setWeightUnit(familyInfo.getWeightUnit());
		account.setUsername2(familyInfo.getUsername2());
		account.setUid(familyInfo.getUid());
		account.setAccessToken(familyInfo.getAccessToken());
		account.setLoginType(familyInfo.getLoginType());
		mber.setBirth_date(memberInfo.getBirthday());
		mber.setDeleted(memberInfo.getDeleted());
		boolean isDefault = true;
		String fileUrl = memberInfo.getFacePictureUrl();
		if (!TextUtils.isEmpty(fileUrl) && fileUrl.startsWith("file://") ) {
			// loadImageSync decodes the image on the calling thread, so this builder blocks until
			// the file has been read and decoded.
			ImageLoader loader=Util.getImageLoader(context);
			Bitmap bp=loader.loadImageSync(fileUrl);
			if (bp!=null) {
				mber.setPicture(memberInfo.getFacePicture());
				String base64Str = Base64Util.getBitmapStrBase64(bp);
				mber.setPictureBytes(base64Str);
				isDefault = false;
			}
		}
		if (isDefault) {
			mber.setPicture("Default_Image");
			mber.setPictureBytes(null);
		}
		mber.setUpdateTime("" + System.currentTimeMillis());
		mber.setFamilyAccountId(memberInfo.getFamilyId());
		// A sex value of 1 maps to male, and every other value, including 0 or an unset field,
		// maps to female. The same mapping is repeated in every member builder below.
		if (memberInfo.getSex() == 1) {
			mber.setGendar("male");
		} else {
			mber.setGendar("female");
		}
		// The stored height is multiplied by 100, so 1.75 is sent as 175. Unlike the other member
		// builders, there is no int cast here, so the product keeps whatever type the setter
		// accepts.
		mber.setHeight(memberInfo.getHeight() * 100);
		mber.setId(memberInfo.getMemberId());
		mber.setName(memberInfo.getName());
		mber.setWaist(memberInfo.getWaist());
		mber.setWeight(memberInfo.getWeight());
		// These four switches are fixed for sign-up and ignore the member's own enable flags.
		// buildSaveMember and buildUploadData read those flags instead.
		mber.setEnablePedometerItem(1);
		mber.setEnableBodyFatItem(0);
		mber.setEnableBloodPressureItem(1);  //血压
		mber.setEnableWeightItem(1);

		SignUpObj obj = new SignUpObj(account, mber);
		String jStr = new Gson().toJson(obj);
		return jStr;
	}

	// 发送到后台，修改用户维度的单位
	public static String buildUpdateAccount(LFamilyInfo familyInfo) {
		// Sends only account-level settings: units, id, password, usernames and login fields.
		// Unlike buildSignUp, it sets no email, carrier or timezone, and the update time is
		// stamped with the current time.
		FamilyAccount account = new FamilyAccount();
		account.setBpUnit(familyInfo.getBpUnit());
		account.setHeightUnit(familyInfo.getHeightUnit());
		account.setId(familyInfo.getFamilyId());
		account.setPassword(familyInfo.getPassword());
		account.setUpdateTime("" + System.currentTimeMillis());
		account.setUsername(familyInfo.getUsername());
		account.setWeightUnit(familyInfo.getWeightUnit());
		account.setUsername2(familyInfo.getUsername2());
		account.setUid(familyInfo.getUid());
		account.setAccessToken(familyInfo.getAccessToken());
		account.setLoginType(familyInfo.getLoginType());
		String jStr = new Gson().toJson(account);
		return jStr;
	}

	// 保存成员，首个成员使用 SaveMember 格式
	public static String buildSaveMember(Context context,
			LMemberInfo memberInfo, boolean isFirstMember) {
		String jStr;
		// The first member is serialized as a SaveMember and later ones as a Member. The Member
		// branch also carries the sleep target, the pregnancy flag, the weight goal with its
		// expiry date and the BMI switch, and it clears the picture URL when it embeds bytes.
		if (isFirstMember) {
			SaveMember mber = new SaveMember();
			mber.setBirth_date(memberInfo.getBirthday());
			mber.setDeleted(memberInfo.getDeleted());
			mber.setFamilyAccountId(memberInfo.getFamilyId());
			if (memberInfo.getSex() == 1) {
				mber.setGendar("male");
			} else {
				mber.setGendar("female");
			}
			// The int cast truncates toward zero, so a scaled value of 174.99 becomes 174, not
			// 175. Waist and weight below are truncated the same way, so 70.9 is sent as 70.
			mber.setHeight((int) (memberInfo.getHeight() * 100));
			mber.setId(memberInfo.getMemberId());
			mber.setName(memberInfo.getName());
			boolean isDefault = true;
			String fileUrl = memberInfo.getFacePictureUrl();
			if (!TextUtils.isEmpty(fileUrl) && fileUrl.startsWith("file://") ) {
				ImageLoader loader=Util.getImageLoader(context);
				Bitmap bp=loader.loadImageSync(fileUrl);
				if (bp!=null) {
					mber.setPicture(memberInfo.getFacePicture());
					String base64Str = Base64Util.getBitmapStrBase64(bp);
					mber.setPictureBytes(base64Str);
					isDefault = false;
				}
			}else if (!TextUtils.isEmpty(fileUrl) && (fileUrl.startsWith("http://") || fileUrl.startsWith("https://"))) {
				isDefault = false;
			}
			if (isDefault) {
				mber.setPicture("Default_Image");
				mber.setPictureBytes(null);
			}
			// The update time comes from the stored member record here, whereas buildSignUp stamps
			// the current time.
			mber.setUpdateTime(memberInfo.getUpdateTime());
			mber.setWaist((int) memberInfo.getWaist());
			mber.setWeight((int) memberInfo.getWeight());

			// Every enable flag follows the same rule: exactly 1 turns the item on, and any other
			// value, such as 0, 2 or -1, turns it off.
			if (memberInfo.getEnableWeight() == 1) {
				mber.setEnableWeightItem(true);
			} else {
				mber.setEnableWeightItem(false);
			}

			if (memberInfo.getEnableFat() == 1) {
				mber.setEnableBodyFatItem(true);
			} else {
				mber.setEnableBodyFatItem(false);
			}

			if (memberInfo.getEnableBlood() == 1) {
				mber.setEnableBloodPressureItem(true);
			} else {
				mber.setEnableBloodPressureItem(false);
			}

			if (memberInfo.getEnableActivity() == 1) {
				mber.setEnablePedometerItem(true);
			} else {
				mber.setEnablePedometerItem(false);
			}

			// The sleep switch is sent as the number 1 or 0 rather than a boolean, matching the
			// numeric argument setEnableSleepItem takes.
			if (memberInfo.getEnableSleepItem() == 1) {
				mber.setEnableSleepItem(1);
			} else {
				mber.setEnableSleepItem(0);
			}

			if (memberInfo.getEnableChildWeight() == 1) {
				mber.setEnableChildWeightItem(true);
			} else {
				mber.setEnableChildWeightItem(false);
			}

			if (memberInfo.getEnableHeight() == 1) {
				mber.setEnableHeightItem(true);
			} else {
				mber.setEnableHeightItem(false);
			}

			memberInfo.getWeightTargetDate();
			if (memberInfo.getEnableWeeklyWalkingGoal() == 1) {
				mber.setEnableWeeklyWalkingGoal(true);
			} else {
				mber.setEnableWeeklyWalkingGoal(false);
			}
			// The weekly walking goal is copied as stored, whatever the state of its switch.
			mber.setWeeklyWalkingGoal(memberInfo.getWeeklyWalkingGoal());

			jStr = new Gson().toJson(mber);
		} else {
			Member mber = new Member();
			mber.setBirth_date(memberInfo.getBirthday());
			mber.setDeleted(memberInfo.getDeleted());
			// These three defaults are set before the flag checks further down, which always write
			// each of the same three fields again.
			mber.setEnableBloodPressureItem(true);
			mber.setEnableBodyFatItem(true);
			mber.setEnableWeightItem(true);
			mber.setSleepTarget(memberInfo.getSleepTarget());
			mber.setFamilyAccountId(memberInfo.getFamilyId());
			if (memberInfo.getSex() == 1) {
				mber.setGendar("male");
			} else {
				mber.setGendar("female");
			}
			mber.setHeight((int) (memberInfo.getHeight() * 100));
			mber.setId(memberInfo.getMemberId());
			mber.setName(memberInfo.getName());
			boolean isDefault = true;
			String fileUrl = memberInfo.getFacePictureUrl();
			if (!TextUtils.isEmpty(fileUrl) && fileUrl.startsWith("file://") ) {
				ImageLoader loader=Util.getImageLoader(context);
				Bitmap bp=loader.loadImageSync(fileUrl);
				if (bp!=null) {
					mber.setPicture(memberInfo.getFacePicture());
					String base64Str = Base64Util.getBitmapStrBase64(bp);
					mber.setPictureBytes(base64Str);
					// When a local picture is embedded, the picture URL is cleared to an empty
					// string, so the Base64 bytes are the only image source in the body.
					mber.setPictureUrl("");
					isDefault = false;
				}
			}else if (!TextUtils.isEmpty(fileUrl) && (fileUrl.startsWith("http://") || fileUrl.startsWith("https://"))) {
				isDefault = false;
			}
			if (isDefault) {
				mber.setPicture("Default_Image");
				mber.setPictureBytes(null);
			}
			// This builder always sends the pregnancy flag as 0, whatever the member record holds.
			mber.setPregnanayFlag(0);
			mber.setUpdateTime(memberInfo.getUpdateTime());
			mber.setWaist((int) memberInfo.getWaist());
			mber.setWeight((int) memberInfo.getWeight());

			if (memberInfo.getEnableWeight() == 1) {
				mber.setEnableWeightItem(true);
			} else {
				mber.setEnableWeightItem(false);
			}

			if (memberInfo.getEnableFat() == 1) {
				mber.setEnableBodyFatItem(true);
			} else {
				mber.setEnableBodyFatItem(false);
			}

			if (memberInfo.getEnableBlood() == 1) {
				mber.setEnableBloodPressureItem(true);
			} else {
				mber.setEnableBloodPressureItem(false);
			}

			if (memberInfo.getEnableActivity() == 1) {
				mber.setEnablePedometerItem(true);
			} else {
				mber.setEnablePedometerItem(false);
			}

			if (memberInfo.getEnableSleepItem() == 1) {
				mber.setEnableSleepItem(1);
			} else {
				mber.setEnableSleepItem(0);
			}

			if (memberInfo.getEnableChildWeight() == 1) {
				mber.setEnableChildWeightItem(true);
			} else {
				mber.setEnableChildWeightItem(false);
			}

			if (memberInfo.getEnableHeight() == 1) {
				mber.setEnableHeightItem(true);
			} else {
				mber.setEnableHeightItem(false);
			}

			// getWeightTarget is the on/off switch for the weight goal. The goal itself is sent as
			// text built by string concatenation, so a goal of 65.5 becomes "65.5".
			if (memberInfo.getWeightTarget() == 1) {
				mber.setEnableWeightGoal(true);
			} else {
				mber.setEnableWeightGoal(false);
			}
			mber.setWeightGoal(memberInfo.getWeightGoal() + "");
			String weightTargetDate = memberInfo.getWeightTargetDate();
			mber.setExpireDateOfWeightGoals(weightTargetDate);
			int weeklyWalkingGoal = memberInfo.getWeeklyWalkingGoal();
			mber.setWeeklyWalkingGoal(weeklyWalkingGoal);
			if (weeklyWalkingGoal > 0) {
				mber.setEnableWeeklyWalkingGoal(true);
			} else {
				mber.setEnableWeeklyWalkingGoal(false);
			}
			if (memberInfo.getEnableWeeklyWalkingGoal() == 1) {
				mber.setEnableWeeklyWalkingGoal(true);
			} else {
				mber.setEnableWeeklyWalkingGoal(false);
			}
			//bmi
			if (memberInfo.getEnableBmiItem() == 1) {
				mber.setEnableBmiItem(true);
			} else {
				mber.setEnableBmiItem(false);
			}

			jStr = new Gson().toJson(mber);
		}

		// Both branches arrive here with jStr set, so the body of either format is printed to
		// standard output before it is returned.
		System.out.println("jStr: " + jStr);
		return jStr;
	}

	/**
	 * 上传数据到服务器
	 *
	 * @param context
	 * @param familyInfo
	 * @param memberInfos
	 * @param deviceInfos
	 * @param bloodPressureInfos
	 * @param weightInfoList
	 * @param heightInfoList
	 * @param bmiInfoList
	 * @param sportInfoList
	 * @return
	 */
	public static String buildUploadData(Context context,
			LFamilyInfo familyInfo, List<LMemberInfo> memberInfos,
			List<LDeviceInfo> deviceInfos,
			List<LBloodPressureInfo> bloodPressureInfos,
			List<LWeightInfo> weightInfoList, List<LHeightInfo> heightInfoList,
			List<LBmiInfo> bmiInfoList, List<LSportInfo> sportInfoList) {
		// The working variables end up referring to the caller's own objects, so nothing is copied
		// and the lists are read as passed. Any list may be null; it then simply contributes no
		// entries.
		LFamilyInfo familyInfo2 = new LFamilyInfo();
		List<LMemberInfo> memberInfos2 = new ArrayList<LMemberInfo>();
		List<LDeviceInfo> deviceInfos2 = new ArrayList<LDeviceInfo>();
		List<LBloodPressureInfo> bloodPressureInfos2 = new ArrayList<LBloodPressureInfo>();
		List<LWeightInfo> weightInfoList2 = new ArrayList<LWeightInfo>();
		List<LHeightInfo> heightInfoList2 = new ArrayList<LHeightInfo>();
		List<LSportInfo> sportInfoList2 = new ArrayList<LSportInfo>();
		List<LBmiInfo> bmiInfoList2 = new ArrayList<LBmiInfo>();
		familyInfo2 = familyInfo;
		memberInfos2 = memberInfos;
		deviceInfos2 = deviceInfos;
		bloodPressureInfos2 = bloodPressureInfos;
		weightInfoList2 = weightInfoList;
		sportInfoList2 = sportInfoList;
		heightInfoList2 = heightInfoList;
		bmiInfoList2 = bmiInfoList;

		// 账号信息
		Account account = null;
		// A null family yields no account. The account built here has an empty timezone and no
		// carrier, unlike the one buildSignUp builds, and its update time is the current time.
		if (familyInfo2 != null) {
			account = new Account();
			account.setBpUnit(familyInfo2.getBpUnit());
			account.setEmail(familyInfo2.getUsername());
			account.setId(familyInfo2.getFamilyId());
			account.setPassword(familyInfo2.getPassword());
			account.setTimezone("");
			account.setUpdateTime("" + System.currentTimeMillis());
			account.setUsername(familyInfo2.getUsername());
			account.setHeightUnit(familyInfo2.getHeightUnit());
			account.setWeightUnit(familyInfo2.getWeightUnit());
			account.setUsername2(familyInfo2.getUsername2());
			account.setUid(familyInfo2.getUid());
			account.setAccessToken(familyInfo2.getAccessToken());
			account.setLoginType(familyInfo2.getLoginType());
		}

		// 成员信息
		List<Member> members = new CopyOnWriteArrayList<Member>();
		// Each member record becomes one Member, using the same picture and enable-flag rules as
		// buildSaveMember. Here the weekly walking switch comes from the goal alone: a goal of 0
		// or less turns it off, and 5000 turns it on.
		if (memberInfos2 != null && memberInfos2.size() > 0) {
			for (LMemberInfo memberInfo : memberInfos2) {
				Member mber = new Member();
				mber.setBirth_date(memberInfo.getBirthday());
				mber.setDeleted(memberInfo.getDeleted());
				mber.setFamilyAccountId(memberInfo.getFamilyId());
				if (memberInfo.getSex() == 1) {
					mber.setGendar("male");
				} else {
					mber.setGendar("female");
				}

				boolean isDefault = true;
				String fileUrl = memberInfo.getFacePictureUrl();
				if (!TextUtils.isEmpty(fileUrl) && fileUrl.startsWith("file://") ) {
					ImageLoader loader=Util.getImageLoader(context);
					Bitmap bp=loader.loadImageSync(fileUrl);
					if (bp!=null) {
						mber.setPicture(memberInfo.getFacePicture());
						String base64Str = Base64Util.getBitmapStrBase64(bp);
						mber.setPictureBytes(base64Str);
						isDefault = false;
					}
				}else if (!TextUtils.isEmpty(fileUrl) && (fileUrl.startsWith("http://") || fileUrl.startsWith("https://"))) {
					isDefault = false;
				}
				if (isDefault) {
					mber.setPicture("Default_Image");
					mber.setPictureBytes(null);
				}
				// Weight and waist pass through without the int cast used in buildSaveMember; only
				// height is scaled by 100 and truncated.
				mber.setWeight(memberInfo.getWeight());
				mber.setHeight((int) (memberInfo.getHeight() * 100));

				mber.setWaist(memberInfo.getWaist());
				mber.setSleepTarget(memberInfo.getSleepTarget());

				if (memberInfo.getEnableWeight() == 1) {
					mber.setEnableWeightItem(true);
				} else {
					mber.setEnableWeightItem(false);
				}

				if (memberInfo.getEnableSleepItem() == 1) {
					mber.setEnableSleepItem(1);
				} else {
					mber.setEnableSleepItem(0);
				}

				if (memberInfo.getEnableFat() == 1) {
					mber.setEnableBodyFatItem(true);
				} else {
					mber.setEnableBodyFatItem(false);
				}

				if (memberInfo.getEnableBlood() == 1) {
					mber.setEnableBloodPressureItem(true);
				} else {
					mber.setEnableBloodPressureItem(false);
				}

				if (memberInfo.getEnableActivity() == 1) {
					mber.setEnablePedometerItem(true);
				} else {
					mber.setEnablePedometerItem(false);
				}

				if (memberInfo.getEnableChildWeight() == 1) {
					mber.setEnableChildWeightItem(true);
				} else {
					mber.setEnableChildWeightItem(false);
				}

				if (memberInfo.getEnableHeight() == 1) {
					mber.setEnableHeightItem(true);
				} else {
					mber.setEnableHeightItem(false);
				}

				mber.setId(memberInfo.getMemberId());
				mber.setName(memberInfo.getName());
				mber.setUpdateTime(memberInfo.getUpdateTime());
				mber.setWeightGoal(memberInfo.getWeightGoal() + "");

				mber.setExpireDateOfWeightGoals(memberInfo
						.getWeightTargetDate());
				if (memberInfo.getWeightTarget() == 1) {
					mber.setEnableWeightGoal(true);
				} else {
					mber.setEnableWeightGoal(false);
				}
				int weeklyWalkingGoal = memberInfo.getWeeklyWalkingGoal();
				mber.setWeeklyWalkingGoal(weeklyWalkingGoal);
				if (weeklyWalkingGoal > 0) {
					mber.setEnableWeeklyWalkingGoal(true);
				} else {
					mber.setEnableWeeklyWalkingGoal(false);
				}

				members.add(mber);
			}
		}

		// 设备信息
		List<Device> devices = new ArrayList<Device>();
		// Each device is paired with its device users, looked up in the local database by device
		// id and the device's own family id. This costs one query per device in the list.
		if (deviceInfos2 != null && deviceInfos2.size() > 0) {
			for (LDeviceInfo deviceInfo : deviceInfos2) {
				String sn = deviceInfo.getSn();
				String deviceId = deviceInfo.getDeviceId();

				Device dev = new Device();
				dev.setConnectionMethod(deviceInfo.getConnectionMethod());
				dev.setDeleted(deviceInfo.getDeleted());
				dev.setDescription("");
				dev.setId(deviceId);
				dev.setMaxUserQuantity(deviceInfo.getMaxUserQuantity());
				dev.setModelNum(deviceInfo.getModelNum());
				dev.setDeviceName(deviceInfo.getName());
				dev.setPassword(deviceInfo.getPassword());
				dev.setPicture(deviceInfo.getPicture());
				dev.setProductTypeCode(deviceInfo.getProductTypeCode());
				dev.setSn(sn);
				dev.setUnit(deviceInfo.getUnit());
				dev.setUpdateTime(deviceInfo.getUpateTime());
				dev.setDescription(deviceInfo.getDescription());

				LDeviceUserInfoDao deviceUserInfoDao = LDeviceUserInfoDao.getInstance();
				List<LDeviceUserInfo> deviceUserInfoList = deviceUserInfoDao
						.findLDeviceUserInfoByDeviceIdAndFamilyId(deviceId,
								deviceInfo.getFamilyId());

				// A null or empty lookup sets the device users to null, which Gson leaves out of
				// the JSON under its default settings, rather than sending an empty list.
				if (null != deviceUserInfoList && deviceUserInfoList.size() > 0) {
					List<DeviceUser> deviceUsers = new ArrayList<DeviceUser>();
					for (int cou = 0; cou < deviceUserInfoList.size(); cou++) {
						LDeviceUserInfo userInfo = deviceUserInfoList.get(cou);
						// Null rows in the lookup result are skipped. Every user gets the parent
						// device's serial number rather than a value from its own row.
						if (null != userInfo) {
							DeviceUser duser = new DeviceUser();
							duser.setDeleted(userInfo.getDeleted());
							duser.setDeviceId(userInfo.getDeviceId());
							duser.setDeviceSn(sn);
							duser.setFamilyAccountId(userInfo.getFamilyId());
							duser.setId(userInfo.getDeviceUserId());
							duser.setMemberId(userInfo.getMemberId());
							duser.setUserNo(userInfo.getUserNo());
							deviceUsers.add(duser);
						}
					}

					dev.setDeviceUsers(deviceUsers);
				} else {
					dev.setDeviceUsers(null);
				}

				devices.add(dev);
			}
		}

		// 血压
		List<BloodPressureDatas> bloods = new ArrayList<BloodPressureDatas>();
		// Blood pressure rows are copied field by field. The record's time period goes into the
		// hour period field and its comment into the memo, and the stored update time is kept as
		// it is.
		if (bloodPressureInfos2 != null && bloodPressureInfos2.size() > 0) {
			for (LBloodPressureInfo bloodPressure : bloodPressureInfos2) {
				BloodPressureDatas bdata = new BloodPressureDatas();
				bdata.setDeleted(bloodPressure.getDeleted());
				bdata.setDeviceId(bloodPressure.getDeviceId());
				bdata.setDeviceSn(bloodPressure.getDeviceSn());
				bdata.setDiastolicPressure(bloodPressure.getDiastolicPressure());
				bdata.setHeartRate(bloodPressure.getHeartRate());
				bdata.setHourPeriod(bloodPressure.getTimePeriod());
				bdata.setId(bloodPressure.getBloodPressureId());
				bdata.setIrregularHeartBeat(bloodPressure
						.getIrregularHeartBeat());
				bdata.setMeasurement_date(bloodPressure.getCreateDate());
				bdata.setMemberId(bloodPressure.getMemberId());
				bdata.setMemo(bloodPressure.getComment());
				bdata.setMovementError(bloodPressure.getMovementError());
				bdata.setSystolicPressure(bloodPressure.getSystolicPressure());
				bdata.setUpdateTime(bloodPressure.getUpdateTime());
				bdata.setFamilyAccountId(bloodPressure.getFamilyId());
				bloods.add(bdata);
			}
		}

		// getUpdateTime must hold decimal digits that fit a long. Long.parseLong throws
		// NumberFormatException on null or any other text, which ends the whole build without
		// returning any JSON.
		List<WeightDatas> weights = new ArrayList<WeightDatas>();
		if (weightInfoList2 != null && weightInfoList2.size() > 0) {
			for (LWeightInfo weightInfo : weightInfoList2) {
				WeightDatas wd = new WeightDatas();
				wd.setBmi(weightInfo.getBmi());
				wd.setDeleted(weightInfo.getDeleted());
				wd.setDeviceId(weightInfo.getDeviceId());
				wd.setDeviceSn(weightInfo.getDeviceSn());
				wd.setId(weightInfo.getWeightId());
				wd.setMeasurement_date(weightInfo.getCreateDate());
				wd.setMemberId(weightInfo.getMemberId());
				wd.setMemo(weightInfo.getComment());
				wd.setPbf(weightInfo.getPbf());
				wd.setResistance(weightInfo.getResistance_1());
				wd.setUpdateTime(Long.parseLong(weightInfo.getUpdateTime()));
				wd.setWeight(weightInfo.getWeight());
				wd.setMuscle(weightInfo.getMuscle());//肌肉
				wd.setBodyWater(weightInfo.getBodyWater());//水
				wd.setBone(weightInfo.getBone());//骨骼
				weights.add(wd);
			}
		}

		// 身高
		List<HeightMeasurementData> heights = new ArrayList<HeightMeasurementData>();
		if (heightInfoList2 != null && heightInfoList2.size() > 0) {
			for (LHeightInfo heightInfo : heightInfoList2) {
				HeightMeasurementData hmd = new HeightMeasurementData();
				hmd.setDeleted(heightInfo.getDeleted());
				hmd.setDeviceId(heightInfo.getDeviceId());
				hmd.setDeviceSn(heightInfo.getDeviceSn());
				hmd.setHeight(heightInfo.getHeight());
				hmd.setId(heightInfo.getHeightId());
				hmd.setMeasurement_date(heightInfo.getCreateDate());
				hmd.setMemberId(heightInfo.getMemberId());
				hmd.setMemo(heightInfo.getMemo());
				hmd.setModelNum(heightInfo.getModelNum());
				hmd.setPicture(heightInfo.getPicture());
				hmd.setProductTypeId(heightInfo.getProductTypeId());
				hmd.setUpdateTime(heightInfo.getUpdateTime());
				heights.add(hmd);
			}
		}

		// bmi
		List<BmiDatas> bmiDatas = new ArrayList<BmiDatas>();
		if (bmiInfoList2 != null && bmiInfoList2.size() > 0) {
			for (LBmiInfo bmiInfo : bmiInfoList2) {
				BmiDatas bmiData = new BmiDatas();
				bmiData.setBmi(bmiInfo.getBmi());
				bmiData.setDeleted(bmiInfo.getDeleted());
				bmiData.setFamilyAccountId(bmiInfo.getFamilyId());
				bmiData.setHeight(bmiInfo.getHeight());
				bmiData.setHeightDataId(bmiInfo.getHeightId());
				bmiData.setId(bmiInfo.getBmiId());
				bmiData.setMeasurement_date(bmiInfo.getCreateDate());
				bmiData.setMemberId(bmiInfo.getMemberId());
				bmiData.setUpdateTime(bmiInfo.getUpdateTime());
				bmiData.setWeight(bmiInfo.getWeight());
				bmiData.setWeightDataId(bmiInfo.getWeightId());
				bmiDatas.add(bmiData);
			}
		}

		// 行走，仅上传步数大于 0 的记录
		List<WalkingMeasurementNoSleepData> walkings = new ArrayList<WalkingMeasurementNoSleepData>();
		// A record with 0 or negative steps is dropped entirely, even when it carries calories,
		// battery level or sleep status.
		if (sportInfoList2 != null && sportInfoList2.size() > 0) {
			for (LSportInfo sportInfo : sportInfoList2) {
				if (sportInfo.getSteps() > 0) {
					WalkingMeasurementNoSleepData walkingData = new WalkingMeasurementNoSleepData();
					walkingData.setCalories(sportInfo.getCalories());
					walkingData.setDeleted(sportInfo.getDeleted());
					walkingData.setDeviceId(sportInfo.getDeviceId());
					walkingData.setDeviceSn(sportInfo.getDeviceSn());
					walkingData.setDistance(sportInfo.getDistance());
					walkingData.setExerciseTime(sportInfo.getExerciseTime());
					walkingData.setId(sportInfo.getSportId());
					walkingData.setMeasurement_date(sportInfo.getCreateDate());
					walkingData.setMemberId(sportInfo.getMemberId());
					walkingData.setMemo(sportInfo.getMemo());
					walkingData.setMet(sportInfo.getMet());
					walkingData.setSteps(sportInfo.getSteps());
					walkingData.setUpdateTime(sportInfo.getUpdateTime());
					walkingData.setDailyWalkingGoal(sportInfo
							.getDailyWalkingGoal());
					walkingData.setDataType(sportInfo.getDataType());
					walkingData.setBatteryLevel(sportInfo.getBatteryLevel());
					walkingData.setSleepStatus(sportInfo.getSleepStatus());
					walkingData.setExerciseIntensityLevel(sportInfo
							.getExerciseIntensityLevel());
					walkings.add(walkingData);
				}
			}
		}

		String jStr;
		// Null is returned only when there is no account and every list is empty; a family record
		// on its own is enough to produce a body.
		if (account == null && members.isEmpty() && devices.isEmpty()
				&& bloods.isEmpty() && weights.isEmpty() && heights.isEmpty()
				&& bmiDatas.isEmpty() && walkings.isEmpty()) {
			jStr = null;
		} else {
			// UploadDataObj takes the lists in the order account, members, devices, bloods,
			// weights, heights, walkings, bmis. The BMI list comes last here even though it is
			// built before the walking list.
			UploadDataObj obj = new UploadDataObj(account, members, devices, bloods, weights, heights, walkings, bmiDatas);
			jStr = new Gson().toJson(obj);
		}
		return jStr;
	}

	/**
	 * 上传设备到服务器
	 *
	 * @param deviceInfo
	 * @param memberId
	 * @return
	 */
	public static String buildSaveDevice_A3(LDeviceInfo deviceInfo, String memberId) {
		// Builds a single device body whose users are found by device id and member id, so only
		// that member's pairing rows are included. Each user carries a username but no family
		// account id, the reverse of buildSaveDevice.
		Device dev = new Device();
		String sn = deviceInfo.getSn();
		String deviceId = deviceInfo.getDeviceId();
		dev.setId(deviceId);
		dev.setSn(sn);

		dev.setProductTypeCode(deviceInfo.getProductTypeCode());
		dev.setModelNum(deviceInfo.getModelNum());
		dev.setDeviceName(deviceInfo.getName());
		dev.setSoftwareVersion(deviceInfo.getSoftwareVersion());
		dev.setHardwareVersion(deviceInfo.getHardwareVersion());
		dev.setPicture(deviceInfo.getPicture());
		dev.setConnectionMethod(deviceInfo.getConnectionMethod());
		dev.setPassword(deviceInfo.getPassword());
		dev.setMaxUserQuantity(deviceInfo.getMaxUserQuantity());
		dev.setUnit(deviceInfo.getUnit());
		dev.setDescription(deviceInfo.getDescription());
		dev.setDeleted(deviceInfo.getDeleted());
		dev.setUpdateTime(deviceInfo.getUpateTime());

		LDeviceUserInfoDao deviceUserInfoDao = LDeviceUserInfoDao.getInstance();
		List<LDeviceUserInfo> deviceUserInfoList = deviceUserInfoDao
				.findLDeviceUserInfoByDeviceIdAndMemberId(deviceId, memberId);
		// With no matching rows, the device users field is left null and so omitted by Gson, not
		// sent as an empty list.
		if (null != deviceUserInfoList && deviceUserInfoList.size() > 0) {
			List<DeviceUser> deviceUsers = new ArrayList<DeviceUser>();
			for (LDeviceUserInfo deviceUserInfo : deviceUserInfoList) {
				DeviceUser duser = new DeviceUser();
				duser.setDeleted(deviceUserInfo.getDeleted());
				duser.setDeviceId(deviceUserInfo.getDeviceId());
				duser.setDeviceSn(sn);
				duser.setId(deviceUserInfo.getDeviceUserId());
				duser.setMemberId(deviceUserInfo.getMemberId());
				duser.setUserNo(deviceUserInfo.getUserNo());
				duser.setUsername(deviceUserInfo.getUsername());
				deviceUsers.add(duser);
			}

			dev.setDeviceUsers(deviceUsers);
		} else {
			dev.setDeviceUsers(null);
		}

		String jStr = new Gson().toJson(dev);

		return jStr;
	}

	public static String buildSaveDevice(LDeviceInfo deviceInfo, String familyId) {
		// Sends the same device fields as buildSaveDevice_A3, but looks up the users by device id
		// and family id. Every row for that device in that family is listed, each with its family
		// account id and no username.
		Device dev = new Device();
		String sn = deviceInfo.getSn();
		String deviceId = deviceInfo.getDeviceId();
		dev.setId(deviceId);
		dev.setSn(sn);

		dev.setProductTypeCode(deviceInfo.getProductTypeCode());
		dev.setModelNum(deviceInfo.getModelNum());
		dev.setDeviceName(deviceInfo.getName());
		dev.setSoftwareVersion(deviceInfo.getSoftwareVersion());
		dev.setHardwareVersion(deviceInfo.getHardwareVersion());
		dev.setPicture(deviceInfo.getPicture());
		dev.setConnectionMethod(deviceInfo.getConnectionMethod());
		dev.setPassword(deviceInfo.getPassword());
		dev.setMaxUserQuantity(deviceInfo.getMaxUserQuantity());
		dev.setUnit(deviceInfo.getUnit());
		dev.setDescription(deviceInfo.getDescription());
		dev.setDeleted(deviceInfo.getDeleted());
		dev.setUpdateTime(deviceInfo.getUpateTime());

		LDeviceUserInfoDao deviceUserInfoDao = LDeviceUserInfoDao.getInstance();
		List<LDeviceUserInfo> deviceUserInfoList = deviceUserInfoDao
				.findLDeviceUserInfoByDeviceIdAndFamilyId(deviceId, familyId);

		if (null != deviceUserInfoList && deviceUserInfoList.size() > 0) {
			List<DeviceUser> deviceUsers = new ArrayList<DeviceUser>();
			for (LDeviceUserInfo deviceUserInfo : deviceUserInfoList) {
				DeviceUser duser = new DeviceUser();
				duser.setDeleted(deviceUserInfo.getDeleted());
				duser.setDeviceId(deviceUserInfo.getDeviceId());
				duser.setDeviceSn(sn);
				duser.setFamilyAccountId(deviceUserInfo.getFamilyId());
				duser.setId(deviceUserInfo.getDeviceUserId());
				duser.setMemberId(deviceUserInfo.getMemberId());
				duser.setUserNo(deviceUserInfo.getUserNo());
				deviceUsers.add(duser);
			}

			dev.setDeviceUsers(deviceUsers);
		} else {
			dev.setDeviceUsers(null);
		}

		String jStr = new Gson().toJson(dev);

		return jStr;
	}

	/**
	 * 上传血压到服务器
	 *
	 * @param bloodPressureInfo
	 * @return
	 */
	public static String buildSaveBlood(LBloodPressureInfo bloodPressureInfo) {
		// 当前时间截断到整秒
		String timeS1 = "" + System.currentTimeMillis();
		// Dropping the last three digits and appending 000 zeroes the milliseconds, so 12345678
		// becomes 12345000. This relies on the millisecond string having more than three digits.
		String timeS2 = timeS1.substring(0, timeS1.length() - 3);
		timeS2 += "000";
		BloodPressureDatas bdata = new BloodPressureDatas();
		bdata.setDeleted(bloodPressureInfo.getDeleted());
		bdata.setDeviceId(bloodPressureInfo.getDeviceId());
		bdata.setDeviceSn(bloodPressureInfo.getDeviceSn());
		bdata.setDiastolicPressure(bloodPressureInfo.getDiastolicPressure());
		bdata.setHeartRate(bloodPressureInfo.getHeartRate());
		bdata.setHourPeriod(bloodPressureInfo.getTimePeriod());
		bdata.setId(bloodPressureInfo.getBloodPressureId());
		bdata.setIrregularHeartBeat(bloodPressureInfo.getIrregularHeartBeat());
		bdata.setMeasurement_date(bloodPressureInfo.getCreateDate());
		bdata.setMemberId(bloodPressureInfo.getMemberId());
		bdata.setMemo(bloodPressureInfo.getComment());
		bdata.setMovementError(bloodPressureInfo.getMovementError());
		bdata.setSystolicPressure(bloodPressureInfo.getSystolicPressure());
		// The update time sent is the build time, not the record's stored update time as in
		// buildUploadData.
		bdata.setUpdateTime(timeS2);
		bdata.setFamilyAccountId(bloodPressureInfo.getFamilyId());
		bdata.setProductTypeId(bloodPressureInfo.getProductTypeId());
		bdata.setModelNum(bloodPressureInfo.getModelNum());
		bdata.setPicture(bloodPressureInfo.getPicture());
		String jStr = new Gson().toJson(bdata);
		return jStr;
	}

	/**
	 * 上传行走到服务器
	 *
	 * @param sportInfo
	 * @return
	 */
	public static String buildSaveWalking(LSportInfo sportInfo) {
		// Unlike the bulk upload, this builder sends a record even when its step count is 0. It
		// also adds the product type, model number and picture, which the bulk walking entries do
		// not set.
		WalkingMeasurementNoSleepData walkingData = new WalkingMeasurementNoSleepData();
		walkingData.setCalories(sportInfo.getCalories());
		walkingData.setDeleted(sportInfo.getDeleted());
		walkingData.setDeviceId(sportInfo.getDeviceId());
		walkingData.setDeviceSn(sportInfo.getDeviceSn());
		walkingData.setDistance(sportInfo.getDistance());
		walkingData.setBatteryLevel(sportInfo.getBatteryLevel());
		walkingData.setSleepStatus(sportInfo.getSleepStatus());
		walkingData.setExerciseIntensityLevel(sportInfo
				.getExerciseIntensityLevel());
		walkingData.setExerciseTime(sportInfo.getExerciseTime());
		walkingData.setId(sportInfo.getSportId());
		walkingData.setMeasurement_date(sportInfo.getCreateDate());
		walkingData.setMemberId(sportInfo.getMemberId());
		walkingData.setMemo(sportInfo.getMemo());
		walkingData.setMet(sportInfo.getMet());
		walkingData.setSteps(sportInfo.getSteps());
		walkingData.setUpdateTime(sportInfo.getUpdateTime());
		walkingData.setDailyWalkingGoal(sportInfo.getDailyWalkingGoal());
		walkingData.setDataType(sportInfo.getDataType());
		walkingData.setProductTypeId(sportInfo.getProductTypeId());
		walkingData.setModelNum(sportInfo.getModelNum());
		walkingData.setPicture(sportInfo.getPicture());
		String jStr = new Gson().toJson(walkingData);
		return jStr;

	}

	/**
	 * 身高数据
	 *
	 * @param heightInfo
	 * @return
	 */
	public static String buildSaveHeight(LHeightInfo heightInfo) {
		// A one-to-one copy of the height record, including its stored update time and product
		// details, with no scaling of the height value.
		HeightMeasurementData heightData = new HeightMeasurementData();
		heightData.setDeleted(heightInfo.getDeleted());
		heightData.setDeviceId(heightInfo.getDeviceId());
		heightData.setDeviceSn(heightInfo.getDeviceSn());
		heightData.setHeight(heightInfo.getHeight());
		heightData.setId(heightInfo.getHeightId());
		heightData.setMeasurement_date(heightInfo.getCreateDate());
		heightData.setMemberId(heightInfo.getMemberId());
		heightData.setMemo(heightInfo.getMemo());
		heightData.setModelNum(heightInfo.getModelNum());
		heightData.setPicture(heightInfo.getPicture());
		heightData.setProductTypeId(heightInfo.getProductTypeId());
		heightData.setUpdateTime(heightInfo.getUpdateTime());
		String jStr = new Gson().toJson(heightData);
		return jStr;

	}

	/**
	 * 上传体重到服务器
	 *
	 * @param weightInfo
	 * @return
	 */
	public static String buildSaveWeight(LWeightInfo weightInfo) {
		WeightDatas wd = new WeightDatas();
		// 当前时间截断到整秒
		String timeS1 = "" + System.currentTimeMillis();
		// Uses the same whole-second truncation as buildSaveBlood. The result is used both as the
		// date text and, parsed back to a long, as the update time, so the two fields always hold
		// the same instant.
		String timeS2 = timeS1.substring(0, timeS1.length() - 3);
		timeS2 += "000";
		wd.setBmi(weightInfo.getBmi());
		wd.setDate(timeS2);
		wd.setDeleted(weightInfo.getDeleted());
		wd.setDeviceId(weightInfo.getDeviceId());
		wd.setDeviceSn(weightInfo.getDeviceSn());
		wd.setId(weightInfo.getWeightId());
		wd.setMeasurement_date(weightInfo.getCreateDate());
		wd.setMemberId(weightInfo.getMemberId());
		wd.setMemo(weightInfo.getComment());
		wd.setPbf(weightInfo.getPbf());
		wd.setResistance(weightInfo.getResistance_1());
		wd.setUpdateTime(Long.parseLong(timeS2));
		wd.setWeight(weightInfo.getWeight());
		wd.setProductTypeId(weightInfo.getProductTypeId());
		wd.setModelNum(weightInfo.getModelNum());
		wd.setPicture(weightInfo.getPicture());
		// The value from getBasalMeta feeds the calories field of the weight body.
		wd.setCalories(weightInfo.getBasalMeta());
		wd.setBodyWater(weightInfo.getBodyWater());
		wd.setMuscle(weightInfo.getMuscle());
		wd.setBone(weightInfo.getBone());

		String jStr = new Gson().toJson(wd);
		return jStr;

	}

	/**
	 * 上传数据到服务器
	 *
	 * @param context
	 * @param memberInfo
	 * @param deviceInfos
	 * @param weightInfos
	 * @return
	 */
	public static String buildUploadData_Taylor(Context context,
			LMemberInfo memberInfo, List<LDeviceInfo> deviceInfos,
			List<LWeightInfo> weightInfos) {
		// Same aliasing as in buildUploadData: the locals refer to the caller's objects. A present
		// member goes through memberToData, so its picture is loaded and encoded as in the A3
		// builders.
		LMemberInfo memberInfo2 = new LMemberInfo();
		List<LDeviceInfo> deviceInfos2 = new ArrayList<LDeviceInfo>();
		List<LWeightInfo> weightInfos2 = new ArrayList<LWeightInfo>();
		memberInfo2 = memberInfo;
		deviceInfos2 = deviceInfos;
		weightInfos2 = weightInfos;

		// 成员信息
		MemberToA3 mber = null;
		if (memberInfo2 != null) {
			mber = memberToData(context, memberInfo2);
		}

		// 设备信息
		List<Device> devices = new ArrayList<Device>();
		if (deviceInfos2 != null && deviceInfos2.size() > 0) {
			for (LDeviceInfo deviceInfo : deviceInfos2) {
				String deviceId = deviceInfo.getDeviceId();
				String sn = deviceInfo.getSn();

				Device dev = new Device();
				dev.setConnectionMethod(deviceInfo.getConnectionMethod());
				dev.setDeleted(deviceInfo.getDeleted());
				dev.setDescription("");
				dev.setId(deviceId);
				dev.setMaxUserQuantity(deviceInfo.getMaxUserQuantity());
				dev.setModelNum(deviceInfo.getModelNum());
				dev.setDeviceName(deviceInfo.getName());
				dev.setPassword(deviceInfo.getPassword());
				dev.setPicture(deviceInfo.getPicture());
				dev.setProductTypeCode(deviceInfo.getProductTypeCode());
				dev.setSn(sn);
				dev.setUnit(deviceInfo.getUnit());
				dev.setDescription(deviceInfo.getDescription());

				LDeviceUserInfoDao deviceUserInfoDao = LDeviceUserInfoDao.getInstance();
				List<LDeviceUserInfo> deviceUserInfoList = deviceUserInfoDao
						.findLDeviceUserInfoByDeviceIdAndFamilyId(deviceId,
								deviceInfo.getFamilyId());

				// The break after the first add keeps the list at one entry. That entry carries a
				// fixed username literal instead of a value from the row, and it has no id, family
				// id or deleted flag.
				if (null != deviceUserInfoList && deviceUserInfoList.size() > 0) {
					List<DeviceUser> deviceUsers = new ArrayList<DeviceUser>();
					// 只取第一个设备用户
					for (LDeviceUserInfo deviceUserInfo : deviceUserInfoList) {

						DeviceUser duser = new DeviceUser();
						duser.setDeviceId(deviceUserInfo.getDeviceId());
						duser.setDeviceSn(sn);
						duser.setMemberId(deviceUserInfo.getMemberId());
						duser.setUserNo(deviceUserInfo.getUserNo());
						duser.setUsername("abcde12345123451");
						deviceUsers.add(duser);
						break;
					}

					dev.setDeviceUsers(deviceUsers);
				} else {
					// With no rows, this builder sends an empty list, which Gson writes as [],
					// whereas buildUploadData leaves the field null and omitted.
					dev.setDeviceUsers(new ArrayList<DeviceUser>());
				}

				devices.add(dev);
			}
		}

		// 体重信息
		List<WeightDatas> weights = new ArrayList<WeightDatas>();
		if (weightInfos2 != null && weightInfos2.size() > 0) {
			// One formatter serves every weight. With the "#.0" pattern and US symbols it rounds
			// to one decimal with a dot separator, so Double.parseDouble can read the text back.
			// For example, 72.46 gives "72.5", and 0.04 gives ".0", which parses to 0.0.
			DecimalFormat decimalFormat = new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US));
			for (LWeightInfo weightInfo : weightInfos2) {
				WeightDatas wd = new WeightDatas();
				wd.setBmi(weightInfo.getBmi());
				wd.setDeleted(weightInfo.getDeleted());
				wd.setDeviceId(weightInfo.getDeviceId());
				wd.setDeviceSn(weightInfo.getDeviceSn());
				wd.setId(weightInfo.getWeightId());
				wd.setMeasurement_date(weightInfo.getCreateDate());
				wd.setMemberId(weightInfo.getMemberId());
				wd.setMemo(weightInfo.getComment());
				wd.setPbf(weightInfo.getPbf());
				wd.setCalories(weightInfo.getBasalMeta());
				wd.setBodyWater(weightInfo.getBodyWater());
				// Only muscle, resistance and weight are rounded this way; body water, bone, pbf
				// and BMI are sent unrounded.
				wd.setMuscle(Double.parseDouble(decimalFormat.format(weightInfo
						.getMuscle())));
				wd.setBone(weightInfo.getBone());
				wd.setResistance(Double.parseDouble(decimalFormat
						.format(weightInfo.getResistance_1())));
				wd.setUpdateTime(Long.parseLong(weightInfo.getUpdateTime()));
				wd.setWeight(Double.parseDouble(decimalFormat.format(weightInfo
						.getWeight())));
				weights.add(wd);
			}
		}

		String jStr;
		// Returns null only when there is no member, no device and no weight.
		if (devices.isEmpty() && weights.isEmpty() && mber == null) {
			jStr = null;
		} else {
			UploadDataObj obj = new UploadDataObj(mber, devices, weights);
			// Serialized with the Gson that GsonManager builds for the "taylor" key and
			// WeightDatas, not with a plain Gson, so the output follows that setup rather than
			// Gson defaults.
			jStr = GsonManager.getIntance()
					.initFilterGson("taylor", WeightDatas.class).toJson(obj);
			// Logs only the body length, not its content.
			Log.i("Blo", "json length=" + jStr.length());
		}

		return jStr;
	}

	/************************************* A3 ****************************/
	// 注册
	public static String buildSignUp_A3(Context context,
			LMemberInfo memberInfo) {
		// The A3 sign-up sends the bare MemberToA3 from memberToData, with account fields such as
		// username, password, email and units carried on the member itself.
		MemberToA3 mber = memberToData(context, memberInfo);

		String jStr = new Gson().toJson(mber);

		return jStr;
	}

	// 修改密码
	public static String buildModfiyPassword(String oldPassword,
			String newPassword) {
		// Both passwords are hashed with MD5Util.getMD5ofStr and placed under password and
		// newPassword, and the object's string form is returned. Every call stores a new MD5Util
		// in the shared field first.
		md5Util = new MD5Util();
		JsonObject json =new JsonObject();
		json.addProperty("password", md5Util.getMD5ofStr(oldPassword));
		json.addProperty("newPassword", md5Util.getMD5ofStr(newPassword));
		return json.toString();
	}

	// 修改资料
	public static String buildUpdatemeb(Context context,LMemberInfo memberInfo) {
		// The member is converted first and then written to the local database through
		// LMemberInfoDao.update. The returned JSON comes from the converted object, so the
		// database write happens before the caller sends anything.
		MemberToA3 meb = memberToData(context, memberInfo);
		LMemberInfoDao memberInfoDao = LMemberInfoDao.getInstance();
		memberInfoDao.update(memberInfo);
		String jStr = new Gson().toJson(meb);
		return jStr;
	}


	public static MemberToA3 memberToData(Context context, LMemberInfo memberInfo){
		// Shared converter for the A3 sign-up, the profile update and the Taylor upload. Unlike
		// the Member builders, it sends height unscaled, weight and waist without casts, and
		// account fields such as password and units directly on the member.
		MemberToA3 meb = new MemberToA3();
		meb.setId(memberInfo.getMemberId());
		meb.setUsername(memberInfo.getUsername());
		meb.setPassword(memberInfo.getPassword());
		meb.setEmail(memberInfo.getEmail());
		meb.setBpUnit(memberInfo.getBpUnit());
		meb.setHeightUnit(memberInfo.getHeightUnit());
		meb.setWeightUnit(memberInfo.getWeightUnit());
		meb.setCarrier(memberInfo.getCarrier());
		meb.setName(memberInfo.getName());
		if (memberInfo.getSex() == 1) {
			meb.setGendar("male");
		} else {
			meb.setGendar("female");
		}

		meb.setWeightGoal(memberInfo.getWeightGoal());
		meb.setExpireDateOfWeightGoals(memberInfo
				.getWeightTargetDate());
		if (memberInfo.getWeightTarget() == 1) {
			meb.setEnableWeightGoal(true);
		} else {
			meb.setEnableWeightGoal(false);
		}

		meb.setBirth_date(memberInfo.getBirthday());

		boolean isDefault = true;
		String fileUrl = memberInfo.getFacePictureUrl();
		if (!TextUtils.isEmpty(fileUrl) && fileUrl.startsWith("file://") ) {
			ImageLoader loader=Util.getImageLoader(context);
			Bitmap bp=loader.loadImageSync(fileUrl);
			if (bp!=null) {
				meb.setPicture(memberInfo.getFacePicture());
				String base64Str = Base64Util.getBitmapStrBase64(bp);
				meb.setPictureBytes(base64Str);
				isDefault = false;
			}
		}else if (!TextUtils.isEmpty(fileUrl) ) {
			isDefault = false;
		}
		if (isDefault) {
			meb.setPicture("Default_Image");
			meb.setPictureBytes(null);
		}
		meb.setHeight(memberInfo.getHeight());
		meb.setWeight(memberInfo.getWeight());
		meb.setWaist(memberInfo.getWaist());
		meb.setExpireDateOfWeightGoals(memberInfo.getWeightTargetDate());

		if (memberInfo.getEnableWeight() == 1) {
			meb.setEnableWeightItem(true);
		} else {
			meb.setEnableWeightItem(false);
		}

		if (memberInfo.getEnableFat() == 1) {
			meb.setEnableBodyFatItem(true);
		} else {
			meb.setEnableBodyFatItem(false);
		}
		meb.setActivityLevel(memberInfo.getActivityLevel());
		// A body style of 1 sets the athlete switch; any other value clears it.
		if (memberInfo.getBodyStyle() == 1) {
			meb.setEnableAthelete(true);
		} else {
			meb.setEnableAthelete(false);
		}
		// The three data-sharing switches are copied as booleans straight from the member record,
		// without the 1/0 conversion the other flags need.
		meb.setEnableShareDataToRunkeeper(memberInfo.isEnableShareDataToRunkeeper());
		meb.setEnableShareDataToLoseit(memberInfo.isEnableShareDataToLoseit());
		meb.setEnableShareDataToMapmyfitness(memberInfo.isEnableShareDataToMapmyfitness());
		return meb;
	}
}
