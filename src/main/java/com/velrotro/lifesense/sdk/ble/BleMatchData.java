/*
 * Turns a decoded reading from a blood-pressure monitor, height gauge or scale into a stored
 * record and decides which family member it belongs to. Each match method builds a record with a
 * fresh UUID, the formatted measurement date, device identifiers, the family id from shared
 * preferences and product info looked up by broadcast name, then passes it to the matching DAO's
 * add. Blood readings are matched by the device's user slot, heights by a tolerance band around
 * each member's last monthly average, and weights by each member's own matchWeight test. A record
 * whose owner cannot be settled is saved with an empty member id.
 */
package com.velrotro.lifesense.sdk.ble;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velrotro.lifesense.sdk.database.dao.LBloodPressureInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LDeviceUserInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LHeightInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LWeightInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LBloodPressureInfo;
import com.velrotro.lifesense.sdk.database.vo.LDeviceUserInfo;
import com.velrotro.lifesense.sdk.database.vo.LHeightInfo;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.database.vo.LWeightInfo;
import com.velrotro.lifesense.sdk.network.event.BLEEvent;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.util.DateUtil;
import com.velrotro.lifesense.sdk.util.DeviceFilterSDK;
import com.velrotro.lifesense.sdk.util.ProductInfo;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.sdk.util.UUIDGenerator;
import com.velrotro.lifesense.sdk.util.UnitConverUtil;
import com.velrotro.lifesense.sdk.util.formula.HeightFormula;
import com.velrotro.lifesense.sdk.util.formula.MathTool;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stateless apart from the context and preferences helper, so one shared instance serves every
 * device.
 */
public class BleMatchData {
	/** 单例 */
	static BleMatchData bleMatchData = null;;
	/**
	 * Kept so matchWeight can post the multi-match event through EventManager.
	 */
	Context context;
	/**
	 * Supplies the family id written into every record and used to scope the member lookups for
	 * height and weight.
	 */
	private SharePreUtil sharePreUtil;

	private BleMatchData(Context context) {
		this.context = context;
		sharePreUtil = new SharePreUtil(context);
	}

	/**
	 * Lazily creates the shared instance; only the context given on the first call is kept, and
	 * later contexts are ignored.
	 */
	public static BleMatchData getInstance(Context context) {
		if (bleMatchData == null) {
			bleMatchData = new BleMatchData(context);
		}
		return bleMatchData;
	}

	/**
	 * Saves a blood-pressure reading, finding its owner by comparing the reading's user number
	 * with the client ids bound to this device; that number is already one above the device's raw
	 * slot, so raw slot 0 matches client id 1.
	 */
	public void matchBlood(Device device,
			Hematomanometer.HematomanometerData hematomanometerData) {
		String targetMemId = "";
		// The lowercased serial serves both as the record's device id and as the key for the
		// user-binding lookup.
		String deviceId = device.getSerialString().toLowerCase();
		String dateString = DateUtil.formatDate(Utils.getDate(
				hematomanometerData.second).getTime());
		LBloodPressureInfo blood = new LBloodPressureInfo();
		blood.setClientId(hematomanometerData.userID + "");
		blood.setBloodPressureId(UUIDGenerator.getUUID());
		blood.setCreateDate(dateString);
		blood.setDeviceId(deviceId);
		blood.setDeviceSn(device.getSerialNumber());
		blood.setDiastolicPressure(hematomanometerData.DBP);
		// Pressures are kept in mmHg with kPa copies converted from them, and the unit field is
		// set to mmHg.
		blood.setDiastolicPressure_kpa(UnitConverUtil
				.mmHg2kPa(hematomanometerData.DBP));
		blood.setFamilyId(sharePreUtil.getFamilyId());
		blood.setHeartRate(hematomanometerData.pulse);
		blood.setPendingSync(1);
		blood.setSystolicPressure(hematomanometerData.SBP);
		blood.setSystolicPressure_kpa(UnitConverUtil
				.mmHg2kPa(hematomanometerData.SBP));
		blood.setUnit("mmHg");
		blood.setUpdateTime(System.currentTimeMillis() + "");
		// Product info is null for an unrecognised broadcast name; then type, model and picture
		// are left unset.
		ProductInfo pi = DeviceFilterSDK.getProductInfo(device
				.getBroadcastName());
		if (pi != null) {
			blood.setProductTypeId(pi.getTypeCode());
			blood.setModelNum(pi.getModelNum());
			blood.setPicture(device.getBroadcastName());
		}
		int userID = hematomanometerData.userID;
		List<LDeviceUserInfo> userList = LDeviceUserInfoDao.getInstance()
				.findLDeviceUserInfoByDeviceId(deviceId);
		// When several bindings share the client id, the last one with a usable member id wins; an
		// empty value or the literal text "null" is never taken.
		for (LDeviceUserInfo user : userList) {
			if (user.getClientId() == userID) {
				String memberId = user.getMemberId();
				if (memberId != null && !"".equals(memberId)
						&& !"null".equals(memberId)) {
					targetMemId = memberId;
				}
			}
		}
		blood.setMemberId(targetMemId);
		// An unowned reading is stored with pending sync 0 instead of 1.
		if (TextUtils.isEmpty(targetMemId)) {
			blood.setPendingSync(0);
		}
		LBloodPressureInfoDao.getInstance().add(blood);
	}

	/**
	 * Saves a height reading, attributing it to a member only when exactly one bound member's
	 * expected range contains the measured height.
	 */
	public void matchHeight(Device device, HeightGauge.HeightGaugeData heightGaugeData) {
		ProductInfo pi = DeviceFilterSDK.getProductInfo(device
				.getBroadcastName());
		String dateString = DateUtil.formatDate(Utils.getDate(
				heightGaugeData.second).getTime());
		double Ht = 0;
		// 接口中的身高单位为米，需要转换成厘米
		double heightDouble = heightGaugeData.height;

		String targetMemId = "";
		String deviceId = device.getSerialString();
		int mCount = 0;
		// Members bound to this device within the current family are the only candidates.
		List<String> memIds = LDeviceUserInfoDao.getInstance()
				.getBindedMemberIdByDeviceId(deviceId,
						sharePreUtil.getFamilyId());
		Log.w("-match date-", "height");
		Log.i("step", "memIds=" + memIds);
		Log.i("step", "memIds.size()=" + memIds.size());
		if (memIds != null && memIds.size() > 0) {
			for (String tmpMemId : memIds) {
				Log.i("step", "tmpMemId=" + tmpMemId);
				LMemberInfo tmpMemberInfo = LMemberInfoDao.getInstance()
						.findLMemInfoById(tmpMemId);
				Log.i("step", "tmpMemberInfo=" + tmpMemberInfo);
				if (tmpMemberInfo != null) {
					// 上次测量的身高值
					LHeightInfo lastHeight = LHeightInfoDao.getInstance()
							.getLastHeightInfo(tmpMemId);
					Log.i("step", "lastHeight=" + lastHeight);
					// A member with no earlier height record can never be a candidate.
					if (null != lastHeight) {
						// 获取上次测量月平均身高值
						double Hlast = LHeightInfoDao.getInstance()
								.getMonthAvgDataByDate(
										lastHeight.getCreateDate(), tmpMemId);
						Log.i("step", "Hlast=" + Hlast);
						// The band is only built when a nonnegative monthly average exists for the
						// month of the last measurement.
						if (Hlast >= 0) {
							// 年龄不超过18时，身高增量取0
							if (tmpMemberInfo.getAge() <= 18) {
								Ht = 0;
							} else {
								// 大于18，按性别计算身高增量
								switch (tmpMemberInfo.getSex()) {
								// 女
								case 0:
									// Growth is the difference of the female median curve between
									// the reading date and the last measurement date: the
									// yearly-by-age curve when the month age at the reading date
									// is over 24, otherwise the monthly curve.
									try {
										int monthAge = LMemberInfo
												.getMonthsAge(new Date(
														dateString));
										if (monthAge > 24) {
											Ht = HeightFormula.median4F18Height(LMemberInfo
													.getAge(new Date(
															dateString)))
													- HeightFormula
															.median4F18Height(LMemberInfo
																	.getAge(new Date(
																			lastHeight
																					.getCreateDate())));
										} else {
											Ht = HeightFormula
													.median4FHeight(monthAge)
													- HeightFormula
															.median4FHeight(LMemberInfo
																	.getMonthsAge(new Date(
																			lastHeight
																					.getCreateDate())));
										}
									} catch (Exception e) {
										e.printStackTrace();
										// Any exception while computing growth drops this member:
										// continue applies to the member loop, not the switch, so
										// the band check below is skipped.
										continue;
									}
									break;
								// 男
								case 1:
									// Same calculation as the female branch, using the male median
									// curves.
									try {
										int monthAge = LMemberInfo
												.getMonthsAge(new Date(
														dateString));
										if (monthAge > 24) {
											Ht = HeightFormula.median4M18Height(LMemberInfo
													.getAge(new Date(
															dateString)))
													- HeightFormula
															.median4M18Height(LMemberInfo
																	.getAge(new Date(
																			lastHeight
																					.getCreateDate())));
										} else {
											Ht = HeightFormula
													.median4MHeight(monthAge)
													- HeightFormula
															.median4MHeight(LMemberInfo
																	.getMonthsAge(new Date(
																			lastHeight
																					.getCreateDate())));
										}
									} catch (Exception e) {
										e.printStackTrace();
										continue;
									}
									break;
								}
							}
							// 单位厘米
							double Hmin = Hlast - Ht - 2;
							double Hmax = Hlast + Ht + 3;
							// The reading is in metres and the band in centimetres, so it is
							// scaled by 100; the band is 2 cm below and 3 cm above the last
							// average, widened by Ht on both sides, e.g. Hlast 170 and Ht 0 give
							// 168 to 173, so 1.72 m (172 cm) matches.
							if (Hmin <= heightDouble * 100
									&& heightDouble * 100 <= Hmax) {
								targetMemId = tmpMemId;
								// mCount counts every member whose band holds the reading, while
								// targetMemId keeps only the last of them.
								mCount++;
							}
						}
					}
				}

			}
		}
		LHeightInfo mLHeightInfo = new LHeightInfo();
		mLHeightInfo.setFamilyId(sharePreUtil.getFamilyId());

		Log.i("step", "dateString=" + dateString);
		mLHeightInfo.setCreateDate(dateString);
		mLHeightInfo.setDeviceId(deviceId);
		mLHeightInfo.setDeviceSn(device.getSerialNumber());

		// Locale.US forces a '.' separator so Double.parseDouble can read the text back; the
		// pattern keeps one decimal place, e.g. 1.7234 m becomes 172.34 and then "172.3".
		DecimalFormat df = new DecimalFormat(".0", new DecimalFormatSymbols(Locale.US));
		String heightCm = df.format(heightDouble * 100);
		double hei = Double.parseDouble(heightCm);

		Log.i("step", "heightDouble=" + df.format(heightDouble * 100));
		Log.i("step", "hei=" + hei);
		mLHeightInfo.setHeight(hei);

		// The feet value is converted from the unrounded metre reading, not from the rounded
		// centimetres.
		mLHeightInfo.setHeight_ft(UnitConverUtil.m2ft(heightDouble));
		mLHeightInfo.setHeightId(UUIDGenerator.getUUID());
		if (pi != null) {
			mLHeightInfo.setModelNum(pi.getModelNum());
		}
		mLHeightInfo.setPicture(device.getBroadcastName());
		mLHeightInfo.setUpdateTime(System.currentTimeMillis() + "");
		mLHeightInfo.setUserNo(0);

		Log.i("step", "UUIDGenerator.getUUID()=" + UUIDGenerator.getUUID());
		Log.i("step", "mCount=" + mCount);
		// No match and an ambiguous match both leave the record unowned.
		if (mCount != 1) {
			Log.i("step", "111targetMemId=" + targetMemId);
			mLHeightInfo.setMemberId("");
		} else {
			Log.i("step", "222targetMemId=" + targetMemId);
			mLHeightInfo.setMemberId(targetMemId);
		}
		// Unlike matchBlood, an unowned height is still marked pending sync.
		mLHeightInfo.setPendingSync(1);
		LHeightInfoDao.getInstance().add(mLHeightInfo);
	}

	/**
	 * Saves a weight reading; when exactly one bound member accepts the weight it computes body
	 * composition and BMI and updates that member's weight, and when several accept it warns the
	 * user.
	 */
	public void matchWeight(Device device, WeightScale.WeightScaleData data) {
		double weight = data.weight;
		String memberId = "";
		LMemberInfo member = null;
		String deviceId = device.getSerialString();
		List<String> memIds = LDeviceUserInfoDao.getInstance()
				.getBindedMemberIdByDeviceId(deviceId,
						sharePreUtil.getFamilyId());
		// Names of every accepting member, used both to detect ambiguity and to build the warning
		// text.
		ArrayList<String> matched = new ArrayList<String>();
		if (memIds != null && memIds.size() > 0) {
			for (String tmpMemId : memIds) {
				LMemberInfo mi = LMemberInfoDao.getInstance().findLMemInfoById(
						tmpMemId);
				if (mi != null) {
					if (mi.matchWeight(weight)) {
						// The first acceptor becomes the owner and any later one clears it for
						// good, since matched is then non-empty; acceptance by A, B and C leaves
						// memberId empty.
						if (matched.size() == 0) {
							memberId = tmpMemId;
							member = mi;
						} else {
							memberId = "";
							member = null;
						}
						matched.add(mi.getName());
					}
				}
			}
		}
		// Names are joined with ", " and " 和 " before the last, e.g. three names give "A, B 和 C ",
		// and the text is posted as a MULTI_MATCH_EVENT.
		if (matched.size() > 1) {
			StringBuilder multi = new StringBuilder();
			multi.append("由于 ");
			for (int i = 0; i < matched.size(); i++) {
				multi.append(matched.get(i));
				if (i == matched.size() - 1) {
					multi.append(" ");
				} else {
					if (i == matched.size() - 2) {
						multi.append(" 和 ");
					} else {
						multi.append(", ");
					}
				}
			}
			multi.append("的体重相似，导致无法自动识别，建议不要共用同一设备测量！");
			EventManager.getInstance(context).sentEvent(
					new BLEEvent("MULTI_MATCH_EVENT", multi.toString()));
		}
		String dateString = DateUtil.formatDate(Utils.getDate(data.second)
				.getTime());
		ProductInfo pi = DeviceFilterSDK.getProductInfo(device
				.getBroadcastName());
		LWeightInfo lWeightInfo = new LWeightInfo();
		lWeightInfo.setWeightId(UUIDGenerator.getUUID());
		lWeightInfo.setDataDate(dateString);
		lWeightInfo.setCreateDate(dateString);
		lWeightInfo.setDeviceId(deviceId);
		lWeightInfo.setDeviceSn(device.getSerialNumber());
		lWeightInfo.setFamilyId(sharePreUtil.getFamilyId());
		lWeightInfo.setResistance_1(data.impedance1);
		lWeightInfo.setResistance_2(data.impedance2);
		// Body composition needs a unique owner with a known birthday and a second impedance above
		// 1.0; otherwise only body fat is set, to 0.
		if (member != null && member.getBirthdayAsDate() != null
				&& data.impedance2 > 1.0F) {
			// MathTool gets gender 1 for sex 1 and 2 for any other value, with the member's height
			// multiplied by 100.
			int gender=member.getSex() == 1?1:2;
			lWeightInfo.setPbf(
					MathTool.computeFat(gender, data.weight, 
							member.getHeight() * 100,
							member.getBirthdayAsDate(), data.impedance2, false));
			lWeightInfo.setMuscle(MathTool.computeMus(gender, data.weight, member.getHeight() * 100,
							member.getBirthdayAsDate(), data.impedance2, false));
			lWeightInfo.setBodyWater(MathTool.computeTbw(gender, data.weight, member.getHeight() * 100,
							member.getBirthdayAsDate(), data.impedance2, false));
			lWeightInfo.setBone(MathTool.computeBone(gender, data.weight, 
					member.getHeight() * 100,
					member.getBirthdayAsDate(), data.impedance2, false));
		}else {
			lWeightInfo.setPbf(0);
		}
		
		lWeightInfo.setPendingSync(1);
		lWeightInfo.setUnit("kg");
		lWeightInfo.setUpdateTime(System.currentTimeMillis() + "");
		lWeightInfo.setWeight(data.weight);
		if (pi != null) {
			lWeightInfo.setProductTypeId(pi.getTypeCode());
			lWeightInfo.setModelNum(pi.getModelNum());
		}
		lWeightInfo.setPicture(device.getBroadcastName());
		// BMI is only computed for an owned record.
		if (TextUtils.isEmpty(memberId)) {
			lWeightInfo.setMemberId("");
		} else {
			lWeightInfo.setMemberId(memberId);
			lWeightInfo.setBmi(getBMI(memberId, data.weight));
		}
		LWeightInfoDao.getInstance().add(lWeightInfo);
		// The owner's stored weight is updated after the record has been added.
		if (member != null) {
			member.setWeight(weight);
			LMemberInfoDao.getInstance().update(member);
		}
	}

	/**
	 * Divides the weight by the square of the member's height as stored, e.g. 70 and 1.75 give
	 * about 22.9; the member is fetched again by id and is expected to exist.
	 */
	private double getBMI(String memberId, double weight) {
		LMemberInfo member = LMemberInfoDao.getInstance().findLMemInfoById(
				memberId);
		double height = member.getHeight();
		double bmi = weight / (height * height);
		return bmi;
	}

}
