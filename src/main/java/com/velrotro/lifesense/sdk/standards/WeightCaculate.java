/*
 * Computes the half-circle gauge angle for a weight category from its BMI and position, using the
 * first three BMI thresholds and the cumulative angle fractions in LifesenseData. It holds the
 * data reference obtained from StandardsManager when the singleton is first built.
 */
package com.velrotro.lifesense.sdk.standards;

import com.velrotro.lifesense.sdk.standards.data.LifesenseData;
import com.velrotro.lifesense.sdk.standards.entity.WeightEntity;
import com.velrotro.lifesense.sdk.util.AreaUtil;

/**
 * 
 * Weight 角度等
 * 
 * 
 */
public class WeightCaculate {
	private static WeightCaculate canculateAngel = null;

	public static WeightCaculate getinstance() {
		if (canculateAngel == null)
			canculateAngel = new WeightCaculate();
		return canculateAngel;
	}

	LifesenseData lifesenseData = null;

	private WeightCaculate() {
		super();
		lifesenseData = StandardsManager.getinstance().getLifesenseData();

	}

	/**
	 * 取得Weight 圆弧角度
	 * 
	 * @param category
	 * @return
	 */
	public double getAngle(WeightEntity category) {
		double angle = 0;
		AreaUtil.getArea();
		double a, b, c, d, e;

		double BMI;
		b = lifesenseData.getWeightJudgeStandard()[0];
		c = lifesenseData.getWeightJudgeStandard()[1];
		d = lifesenseData.getWeightJudgeStandard()[2];
		// The outer limits extend one band width beyond the ends. For example, thresholds 18.5, 24
		// and 28 give a = 13 and e = 32.
		a = b - (c - b);
		e = d + (d - c);
		BMI = category.getBMI();

		// Positions 0 to 3 interpolate BMI linearly inside their band between the cumulative
		// angles 180 * per[i-1] and 180 * per[i]. Position 0 starts from 0 and clamps at a, and
		// position 3 clamps at e to 180. Any other position leaves the angle at 0.
		switch (category.getPoisition()) {
		case 0:
			if (BMI <= a) {
				angle = 0;
			} else {
				angle = 0 + (180 * lifesenseData.getWeighthalfroundAnglePer()[0] - 0) * ((BMI - a) / (b - a));
			}
			break;
		case 1:
			angle = 180 * lifesenseData.getWeighthalfroundAnglePer()[0] + (180 * lifesenseData.getWeighthalfroundAnglePer()[1] - 180 * lifesenseData.getWeighthalfroundAnglePer()[0]) * ((BMI - b) / (c - b));
			break;
		case 2:
			angle = 180 * lifesenseData.getWeighthalfroundAnglePer()[1] + (180 * lifesenseData.getWeighthalfroundAnglePer()[2] - 180 * lifesenseData.getWeighthalfroundAnglePer()[1]) * ((BMI - c) / (d - c));
			break;
		case 3:
			if (BMI >= e) {
				angle = 180;
			} else {
				angle = 180 * lifesenseData.getWeighthalfroundAnglePer()[2] + (180 * lifesenseData.getWeighthalfroundAnglePer()[3] - 180 * lifesenseData.getWeighthalfroundAnglePer()[2]) * ((BMI - d) / (e - d));

			}
			break;
		}
		// Results are capped at 180 degrees, but values below 0 are not clamped.
		if (angle > 180) {
			angle = 180;
			return angle;
		}
		return angle;
	}

	// 获取颜色数组
	public int[] getColors() {
		int l = lifesenseData.getWeightlist().size();
		int[] a = new int[l];
		for (int i = 0; i < l; i++)
			a[i] =lifesenseData.getWeightlist().get(i).getColor();
		return a;
	}

	// 获取角度范围
	public float[] getAngleRanges() {
		// Returns the width of each gauge section in degrees, built from the cumulative weight
		// fractions.
		return StandardsManager.getinstance().initRanges(lifesenseData.getWeighthalfroundAnglePer());
	}

}
