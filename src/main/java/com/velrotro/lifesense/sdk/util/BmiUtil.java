/*
 * Creates a BMI record whenever a weight or height reading is added. It pairs the new reading with
 * the member's latest stored reading of the other kind and saves the result through the BMI DAO.
 * Each insert method looks up the missing value, skips the insert when that lookup gives 0,
 * computes BMI with getBmi and rounds it to one decimal. It then copies device, member and time
 * fields from the triggering reading. getInstance lazily builds one shared instance, whose
 * constructor fetches the three DAO singletons.
 */
package com.velrotro.lifesense.sdk.util;

import com.velrotro.lifesense.sdk.database.dao.LBmiInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LHeightInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LWeightInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LBmiInfo;
import com.velrotro.lifesense.sdk.database.vo.LHeightInfo;
import com.velrotro.lifesense.sdk.database.vo.LWeightInfo;

public class BmiUtil {
	private static BmiUtil bmiUtil=null;
	private LBmiInfoDao bmiInfoDao;
	private LHeightInfoDao heightInfoDao;
	private LWeightInfoDao weightInfoDao;
	public static BmiUtil getInstance() {
		if (bmiUtil == null)
			bmiUtil = new BmiUtil();
		return bmiUtil;
	}

	private BmiUtil(){
		bmiInfoDao= LBmiInfoDao.getInstance();
		heightInfoDao=LHeightInfoDao.getInstance();
		weightInfoDao=LWeightInfoDao.getInstance();
		
	}
	/**
	 * The looked-up height is divided by 100 before getBmi and before m2ft, so it is treated as
	 * centimetres. For example, 170 and 65 give 65 / (1.7 * 1.7) ≈ 22.49, which is stored as 22.5.
	 */
	public void insertBmiWhenAddWeight(LWeightInfo weight) {
		LBmiInfo  bmiInfo=new LBmiInfo();
		double height=findHeight(weight.getMemberId());
		// findHeight yields 0 when the member has no usable height, and in that case no BMI row is
		// written at all.
		if(height!=0){
			double bmi=getBmi(height/100, weight.getWeight());
			// String.format uses the default locale, which may write a comma separator such as
			// "22,5". The replace turns it back into "22.5" so that parseDouble can read it.
			String tempBmi = String.format("%.1f",bmi);
			tempBmi = tempBmi.replace(",", ".");
			bmi=Double.parseDouble(tempBmi);
			bmiInfo.setBmi(bmi);
			bmiInfo.setBmiId(UUIDGenerator.getUUID());
			bmiInfo.setCreateDate(weight.getCreateDate());
			bmiInfo.setDeleted(0);
			bmiInfo.setFamilyId(weight.getFamilyId());
			bmiInfo.setHeight(height);
			bmiInfo.setHeight_ft(UnitConverUtil.m2ft(height/100));
			bmiInfo.setDeviceId(weight.getDeviceId());
			bmiInfo.setDevicePicture(weight.getPicture());
			bmiInfo.setDeviceSn(weight.getDeviceSn());
			bmiInfo.setModelNum(weight.getModelNum());
			bmiInfo.setPicture(weight.getPicture());
			bmiInfo.setProductTypeId(weight.getProductTypeId());
			bmiInfo.setMemberId(weight.getMemberId());
			bmiInfo.setUpdateTime(weight.getUpdateTime());
			bmiInfo.setWeight(weight.getWeight());
			bmiInfo.setWeight_pound(weight.getWeight_pound());
			// Links the BMI row to the weight reading that triggered it; the height path links
			// heightId instead.
			bmiInfo.setWeightId(weight.getWeightId());
			bmiInfo.setPendingSync(1);
			bmiInfoDao.add(bmiInfo);
		}
	}
	public void insertBmiWhenAddHeight(LHeightInfo height) {
		LBmiInfo  bmiInfo=new LBmiInfo();
		double weight=findWeight(height.getMemberId());
		if(weight!=0){
			double bmi=getBmi(height.getHeight()/100, weight);
			String tempBmi = String.format("%.1f",bmi);
			tempBmi = tempBmi.replace(",", ".");
			bmi=Double.parseDouble(tempBmi);
			bmiInfo.setBmi(bmi);
			bmiInfo.setBmiId(UUIDGenerator.getUUID());
			bmiInfo.setCreateDate(height.getCreateDate());
			bmiInfo.setDeleted(0);
			bmiInfo.setFamilyId(height.getFamilyId());
			bmiInfo.setHeight(height.getHeight());
			bmiInfo.setHeight_ft(height.getHeight_ft());
			bmiInfo.setHeightId(height.getHeightId());
			bmiInfo.setDeviceId(height.getDeviceId());
			bmiInfo.setDevicePicture(height.getPicture());
			bmiInfo.setDeviceSn(height.getDeviceSn());
			bmiInfo.setModelNum(height.getModelNum());
			bmiInfo.setPicture(height.getPicture());
			bmiInfo.setProductTypeId(height.getProductTypeId());
			bmiInfo.setMemberId(height.getMemberId());
			bmiInfo.setUpdateTime(height.getUpdateTime());
			bmiInfo.setWeight(weight);
			// Only a single weight value is known here, so the pound field is derived with kg2lb
			// rather than copied from a reading.
			bmiInfo.setWeight_pound(UnitConverUtil.kg2lb(weight));
			bmiInfo.setPendingSync(1);
			bmiInfoDao.add(bmiInfo);
		}
	}
	
	private double findHeight(String memberId) {
		double height=0;
		height=LHeightInfoDao.getInstance().getLatestOneHeight(memberId);;
		// The negated comparison maps NaN as well as zero and negatives to 0, which is the value
		// both insert methods test for.
		if(!(height>0)) height=0;
		return height;
	}

	private double findWeight(String memberId) {
		double weight=0;
		weight=LWeightInfoDao.getInstance().getLatestOneWeightDouble(memberId);;
		if(!(weight>0)) weight=0;
		return weight;
	}

	/**
	 * Expects height in metres. This is plain double division, so a height of 0 gives Infinity (or
	 * NaN if weight is also 0) instead of throwing.
	 */
	public double getBmi(double height,double weight){
		double bmi=weight/(height*height);
		return bmi;
	}
	
	
}
