/*
 * Maps a BMI value to its band and to a needle angle on a half-circle gauge. It uses the
 * thresholds, band list and angle shares from the shared LifesenseData that StandardsManager
 * supplies. getStandard finds the band, and getEntity and getAngle build on it. getAngleRanges
 * turns the per-band shares into degrees on every call.
 */
package com.velrotro.lifesense.sdk.standards;

import com.velrotro.lifesense.sdk.standards.data.LifesenseData;
import com.velrotro.lifesense.sdk.standards.entity.BMIEntity;

public class BMICaculate {
	
	
	private static	BMICaculate canculateAngel=null;
	LifesenseData lifesenseData=null;
	
	double min=0.0,sd2_=0.0,sd1=0.0,sd2=0.0,max=0.0;
	
	
	
	private BMICaculate(){
		lifesenseData=StandardsManager.getinstance().getLifesenseData();
	}
	
	public static 	BMICaculate getinstance(){
		if(canculateAngel==null){
			  canculateAngel=new BMICaculate();
		}
		return   canculateAngel; 	
	}
	
	
	/***
	 * bmi所在区间的索引
	 */
	public int getStandard(double bmi) {
		// Returns the index of the first threshold above bmi, or the threshold count if there is
		// none. With thresholds 18.5, 24, 28, a bmi of 22 gives 1 and 30 gives 3.
		int index=-1;
		float[] judgeStandard = lifesenseData.getBmiJudgeStandard();
		for (int i = 0; i < judgeStandard.length; i++) {
			if (bmi < judgeStandard[i]) {
				index = i;
				break;
			}
		}
		if (index == -1) {
			index = judgeStandard.length;
		}
		
		return index;
	}
	
	
	public BMIEntity getEntity(double bmi){
		return lifesenseData.getBmilist().get(getStandard(bmi));
	}
	
	
	/***
	 * 获取角度
	 */
	public double getAngle(double bmi) {
		int index=getStandard(bmi);
		float r = 0;
			
		float[]  waterjudge = lifesenseData.getBmiJudgeStandard();
		float[] waterstand = new float[waterjudge.length+ 1];
		for (int i = 0; i < waterjudge.length; i++) {
			waterstand[i] = waterjudge[i];
		}
		// The top band has no threshold of its own, so its upper end is fixed at 50.
		waterstand[waterjudge.length] = 50;
			
		if (index != 0) {
			for (int i = 0; i < index; i++) {
				r+=getAngleRanges()[i];
			}
			r+= (bmi- waterstand[index - 1])/ (waterstand[index] - waterstand[index - 1])*getAngleRanges()[index];
		} else {
			// Band 0 is taken to start at 0, so its fraction is bmi over the first threshold.
			r += (bmi/ waterstand[0])*getAngleRanges()[0];
		}
		
		// Values above 50 would overshoot the last band, so the angle is held at 180.
		if(r > 180){
			r = 180;
		}
		
		return r;
	}
	
	
	public int[] getColors() {
		int l=lifesenseData.getBmilist().size();
		int[] a=new int[l];
		for (int i = 0; i < l; i++) {
			a[i]=lifesenseData.getBmilist().get(i).getColor();
		}
		return a;
	}
	
	public float[]  getAngleRanges(){
		float[] angleFloat = StandardsManager.getinstance().initRanges(lifesenseData.getBmihalfroundAnglePer());
		return angleFloat;
	}
	


}
