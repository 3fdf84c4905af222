/*
 * Converts a body-fat percentage into a 0–180 degree gauge angle. getAngle reads the current
 * family and member ids from SharePreUtil and loads the member to get an age. It then takes
 * thresholds bfps and cumulative arc fractions anglePer from LifesenseData and interpolates
 * linearly inside the band the value falls in, capping the result at 180. getAngleRanges and
 * getColors expose arc sizes and colors from the same LifesenseData.
 */
package com.velrotro.lifesense.sdk.standards;

import android.content.Context;

import com.velrotro.lifesense.sdk.database.dao.LFamilyInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.standards.data.LifesenseData;
import com.velrotro.lifesense.sdk.standards.entity.WeightEntity;
import com.velrotro.lifesense.sdk.util.SharePreUtil;

public class FatMassCaculate {
    /**
     * Single instance, created on first use; lifesenseData is taken from StandardsManager at that
     * point.
     */
    private static FatMassCaculate canculateAngel = null;

    LifesenseData lifesenseData = null;

    private FatMassCaculate() {
        lifesenseData =  StandardsManager.getinstance().getLifesenseData();
    }


    public static FatMassCaculate getinstance() {
        if (canculateAngel == null) {
            canculateAngel = new FatMassCaculate();
        }
        return canculateAngel;
    }
    
    public double getAngle(int gender,double  bfp,Context context) {
    	float angleper = 0;
    	int pi = 180;
    	SharePreUtil pre = new SharePreUtil(context);
    	String familyUid = pre.getFamilyId();
    	String memberUid = pre.getMemberId(familyUid);
    	LFamilyInfoDao.getInstance().findLLFamilyInfoById(familyUid);
    	LMemberInfo memberInfo = LMemberInfoDao.getInstance().findLMemInfoById(memberUid);
    	// When the family-scoped member id finds no record, the lookup is repeated with the id
    	// read without a family id, and that result supplies the age.
    	if(memberInfo == null){
    		memberUid = pre.getMemberId();
    		memberInfo = LMemberInfoDao.getInstance().findLMemInfoById(memberUid);
    	}
    	
    	int age = memberInfo.getAge();
    	
        int[] bfps;
        
        // anglePer holds cumulative fractions of the half circle at each threshold, and each
        // band's slope uses a fixed width: 10 from zero, 10, 5, then 10 above bfps[2]. Example
        // with anglePer {0.25, 0.5, 0.75} and bfps {10, 20, 25}: bfp 15 gives 0.25*180 +
        // 0.25*5/10*180 = 67.5 degrees.
        if (gender == 1) {
            float[] anglePer = lifesenseData.getFatMassAngle4manAnglePer();
            bfps = lifesenseData.getFatMassAngle4manBfps();
            lifesenseData.getfatMassbfps(gender, age);
           
            if(bfp < bfps[0]){
            	angleper = (float) (anglePer[0] * (bfp)/(10.0)) * pi;
            }else if(bfps[0] <= bfp && bfp <= bfps[1]){
            	angleper = anglePer[0] * pi + (float) ((anglePer[1]-anglePer[0]) * (bfp-bfps[0])/(10.0)) * pi;
            }else if(bfps[1] < bfp && bfp <= bfps[2]){
            	angleper = anglePer[1] * pi + (float) ((anglePer[2]-anglePer[1]) * (bfp-bfps[1])/(5.0)) * pi;
            }else if(bfp > bfps[2]){
            	angleper = anglePer[2] * pi + (float) ((1.0f-anglePer[2]) * (bfp-bfps[2])/(10.0)) * pi;
            }
        } else {
        	  float[] anglePer = lifesenseData.getFatMassAngle4manAnglePer();
        	  lifesenseData.getfatMassbfps(gender, age);
        	  bfps = lifesenseData.getFatMassAngle4grilBfps();
        	  // Unlike the gender==1 branch, the first band here is scaled by bfps[0] itself, and
        	  // the third band uses a width of 2.
        	  if(bfp < bfps[0]){
              	angleper = (float) (anglePer[0] * (bfp)/(bfps[0])) * pi;
              }else if(bfps[0] <= bfp && bfp <= bfps[1]){
              	angleper = anglePer[0] * pi + (float) ((anglePer[1]-anglePer[0]) * (bfp-bfps[0])/(10.0)) * pi;
              }else if(bfps[1] < bfp && bfp <= bfps[2]){
              	angleper = anglePer[1] * pi + (float) ((anglePer[2]-anglePer[1]) * (bfp-bfps[1])/(2.0)) * pi;
              }else if(bfp > bfps[2]){
              	angleper = anglePer[2] * pi + (float) ((1.0f-anglePer[2]) * (bfp-bfps[2])/(10.0)) * pi;
              }
        }
        
        // Values far above the last threshold can run past the half circle, so they are clamped to
        // 180.
        if(angleper > 180){
        	angleper = 180.0f;
        }

        return angleper ;
    }

    public int[] getColors() {
        int size = lifesenseData.getWeightlist().size();
        int[] colors = new int[size];
        for(int i=0;i<size;i++){
        	  colors[i] = lifesenseData.getWeightlist().get(i).getColor();
        }
        return colors;
    }

    public float[] getAngleRanges() {
        float[] percents = lifesenseData.getFatMassAngle4manAnglePer();

        float[] angleFloat = StandardsManager.getinstance().initRanges(percents);

        return angleFloat;
    }
}
