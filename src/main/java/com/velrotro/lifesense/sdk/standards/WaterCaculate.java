/*
 * Grades body water for a given gender and body-fat rate, and places the reading on a 0-180 degree
 * gauge. A body-fat band first selects one row of water thresholds. The position of the water
 * value in that row gives the level index, which StandardsManager uses to index the water list. It
 * holds the LifesenseData reference taken from StandardsManager when the singleton is first built.
 */
package com.velrotro.lifesense.sdk.standards;

import com.velrotro.lifesense.sdk.standards.data.LifesenseData;
import com.velrotro.lifesense.sdk.standards.entity.WaterEntity;

/**
 * 
 * water 角度等
 * 
 * 
 */
public class WaterCaculate {
	private static WaterCaculate canculateAngel = null;

	public static WaterCaculate getinstance() {
		if (canculateAngel == null)
			canculateAngel = new WaterCaculate();
		return canculateAngel;
	}

	LifesenseData lifesenseData = null;

	

	/**
	 * Calls StandardsManager.getinstance(), which also reloads the standards data for the current
	 * area.
	 */
	private WaterCaculate() {
		super();
		lifesenseData = StandardsManager.getinstance().getLifesenseData();
		
	}

	double min = 0, sd2_ = 0, sd1 = 0, sd2 = 0, max = 0;
	float[] defaultAnges = { 45, 45, 45, 45 };

	// 返回默认的角度
	public float[] getDefaultAnges() {
		return defaultAnges;
	}

	public void setDefaultAnges(float[] defaultAnges) {
		this.defaultAnges = defaultAnges;
	}

	/**
	 * 获取当前说处的数组位置
	 * 
	 * @param fatmess
	 * @param water
	 * @param gender
	 * @return
	 */
	public int getStandard(int gender, double water, double fatmess) {
		int[] fatjudge;
		int[][] waterjudge;
		if (gender == 1) {
			fatjudge = lifesenseData.getMenWaterfatJudge();
			waterjudge = lifesenseData.getMenWaterJudgeStandard();
		} else {
			fatjudge = lifesenseData.getWomenWaterfatJudge();
			waterjudge = lifesenseData.getWomenWaterJudgeStandard();
		}

		int index = -1;
		for (int i = 0; i < fatjudge.length; i++) {
			if (fatmess < fatjudge[i]) {
				index = i;
				break;
			}
		}
		if (index == -1) {
			index = fatjudge.length - 1;
		}

		int[] waterstand = waterjudge[index];
		int waterstandindex = -1;
		for (int i = 0; i < waterstand.length; i++) {
			if (water < waterstand[i]) {
				waterstandindex = i;
				break;
			}
		}
		if (waterstandindex == -1)
			waterstandindex = waterstand.length;

		return waterstandindex;
	}

	/**
	 * 根据输入的水份、体脂率、用户的性别（男或女）来进行水份等级判定，返回对应的角度
	 * 
	 * @param fatmess
	 *            体脂率
	 * @param water
	 *            水份
	 * @param gender
	 *            性别 1男
	 * @return 角度范围是 0 - 180
	 */
	public double getAngle(int gender, double water, double fatmess) {

		int[] fatjudge;
		int[][] waterjudge;

		if (gender == 1) {
			fatjudge = lifesenseData.getMenWaterfatJudge();
			waterjudge = lifesenseData.getMenWaterJudgeStandard();
		} else {
			fatjudge = lifesenseData.getWomenWaterfatJudge();
			waterjudge = lifesenseData.getWomenWaterJudgeStandard();
		}

		int index = -1;
		for (int i = 0; i < fatjudge.length; i++) {
			if (fatmess < fatjudge[i]) {
				index = i;
				break;
			}
		}
		if (index == -1) {
			index = fatjudge.length - 1;
		}
		int[] waterstand = waterjudge[index];

		int waterstandindex = -1;

		for (int i = 0; i < waterstand.length; i++) {
			if (water < waterstand[i]) {
				waterstandindex = i;
				break;
			}
		}
		if (waterstandindex == -1)
			waterstandindex = waterstand.length;

		// Copies the row with 80 appended, so the top band has an upper limit to interpolate
		// toward.
		waterstand = new int[waterjudge[index].length + 1];

		for (int i = 0; i < waterjudge[index].length; i++) {
			waterstand[i] = waterjudge[index][i];
		}
		// 插入一个极限数值
		waterstand[waterjudge[index].length] = 80;
		float resultAngle = 0;
		if (waterstandindex != 0) {
			for (int i = 0; i < waterstandindex; i++) {
				resultAngle += getAngleRanges()[i];
			}
			// Adds the full widths of the lower sections, then the fraction of the current band.
			// With row {45, 55, 65}, water 50 gives width[0] plus half of width[1]. Each
			// getAngleRanges call rebuilds the widths and reloads data through StandardsManager.
			resultAngle += ((water - waterstand[waterstandindex - 1]) / (waterstand[waterstandindex] - waterstand[waterstandindex - 1])) * getAngleRanges()[waterstandindex];

		} else {
			// In the first band the angle is interpolated from 0 up to the first threshold.
			resultAngle += water / waterstand[0] * getAngleRanges()[0];
		}
		if (resultAngle > 180) {
			resultAngle = 180;
		}

		return resultAngle;
	}

	// 获取颜色数组
	public int[] getColors() {
		int l = lifesenseData.getWaterlist().size();
		int[] a = new int[l];
		for (int i = 0; i < l; i++)
			a[i] = lifesenseData.getWaterlist().get(i).getColor();
		return a;
	}

	// 获取角度范围
	public float[] getAngleRanges() {
		// Converts the cumulative water fractions into per-section widths in degrees.
		float[] angleFloat = StandardsManager.getinstance().initRanges(lifesenseData.getWaterAnglePer());

		return angleFloat;
	}
}
