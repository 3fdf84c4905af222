/*
 * Classifies a pulse against ascending thresholds from LifesenseData. It turns the pulse into a
 * gauge angle by summing the arcs of the lower bands and adding the covered fraction of the
 * current band's arc, capped at 180 degrees.
 */
package com.velrotro.lifesense.sdk.standards;

import com.velrotro.lifesense.sdk.standards.data.LifesenseData;
import com.velrotro.lifesense.sdk.standards.entity.PulseEntity;

public class PulseCaculate {
	private static PulseCaculate canculateAngel = null;

	LifesenseData lifesenseData = null;

	private PulseCaculate() {
		lifesenseData = StandardsManager.getinstance().getLifesenseData();
	}

	public static PulseCaculate getinstance() {
		if (canculateAngel == null) {
			canculateAngel = new PulseCaculate();
		}
		return canculateAngel;
	}

	/**
	 * Returns the index of the first threshold the value is below, or the threshold count if there
	 * is none. With thresholds {60, 100}: 55 gives 0, 80 gives 1 and 120 gives 2.
	 */
	public int getStandard(double pulse) {
		int index = -1;
		float[] judgeStandard = lifesenseData.getPulseJudgeStandard();

		for (int i = 0; i < judgeStandard.length; i++) {
			if (pulse < judgeStandard[i]) {
				index = i;
				break;
			}
		}
		if (index == -1) {
			index = judgeStandard.length;
		}
		return index;

	}

	/**
	 * The band index is used directly on the pulse list, which therefore needs one more entry than
	 * there are thresholds.
	 */
	public PulseEntity getEntity(double bmi) {
		int standache = getStandard(bmi);
		PulseEntity entity = lifesenseData.getPulselist().get(standache);

		return entity;
	}

	public double getAngle(double pulse) {
		
		int standard = getStandard(pulse);
		float[] waterjudge = lifesenseData.getPulseJudgeStandard();
		float[] waterstand = new float[waterjudge.length+1];
		for (int i = 0; i < waterjudge.length; i++) {
			waterstand[i] = waterjudge[i];
		}
		
		// 150 closes the last band so that a pulse above the top threshold still interpolates.
		// Example with thresholds {60, 100} and arcs of 60 each: pulse 80 gives 60 + 20/40*60 =
		// 90.
		waterstand[waterjudge.length] = 150.0f;
		
		float result = 0;
		
		//angle=标准角度+实际值在区间范围占标准值区间比例×角度区间
		if(standard != 0){
			for(int i =0 ;i< standard;i++){
				result += getAngleRanges()[i];
			}
			
			result += (( pulse-waterstand[standard-1]) / (waterstand[standard] - waterstand[standard-1]) * getAngleRanges()[standard]);
		}else{
			result += ((pulse) / waterstand[0]) * (getAngleRanges()[0]);
		}
		
		if(result > 180){
			result = 180;
		}

		
		return result;
	}

	public int[] getColors() {
		int size = lifesenseData.getPulselist().size();
		int[] colors = new int[size];
		for (int i = 0; i < size; i++) {
			colors[i] = lifesenseData.getPulselist().get(i).getColor();
		}
		return colors;
	}

	public float[] getAngleRanges() {

		float[] percents = lifesenseData.getPulsehalfroundAnglePer();

		float[] angleFloat = StandardsManager.getinstance().initRanges(percents);

		return angleFloat;
	}
}
