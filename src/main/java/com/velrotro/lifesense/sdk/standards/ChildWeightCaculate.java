/*
 * Each public entry point first loads four reference weights for the child's sex and age into the
 * shared sd fields through setRange, then reads those fields to pick a band, size the bands and
 * place the needle. getAngle goes through getAngleRanges and then angle, while the two level
 * methods go through level, which builds a WeightEntity from the band's category and adds angles
 * only when simpleCalculate is false. Band colours and texts come from the child weight category
 * list in LifesenseData, indexed by band 0, 1 or 2, so that list needs at least three entries.
 * angle and level read whatever setRange stored last, so they must follow it for the same child.
 */
package com.velrotro.lifesense.sdk.standards;

import android.graphics.Color;

import com.velrotro.lifesense.sdk.enums.Gender;
import com.velrotro.lifesense.sdk.standards.data.LifesenseData;
import com.velrotro.lifesense.sdk.standards.entity.ChildWeightEntity;
import com.velrotro.lifesense.sdk.standards.entity.WeightEntity;
import com.velrotro.lifesense.sdk.util.DateUtil;
import com.velrotro.lifesense.sdk.util.formula.WeightFormula;

/**
 * Singleton that maps a child's weight onto a 0 to 180 degree half-dial with three bands: under
 * -2SD (underweight), -2SD to +2SD (normal), +2SD and over (overweight), the dial spanning -3SD to
 * +3SD of the WHO weight-for-age curves (WeightFormula): monthly under 24 months, by age after.
 * Like ChildHightCaculate, the sd fields and color are shared state that every call overwrites.
 */
public class ChildWeightCaculate {
	/**
	 * Created on the first getinstance call and reused for every later one.
	 */
	private static ChildWeightCaculate canculateAngel = null;

	/**
	 * Taken once in the constructor; if StandardsManager later returns a different object, this
	 * instance keeps the first.
	 */
	LifesenseData lifesenseData = null;
	/**
	 * Written only by angle, so it holds the band colour of the last call that computed an angle.
	 */
	private int color;

	/**
	 * Reference weights in rising order: sd3_ the dial's low end, sd2_ and sd2 the normal band's
	 * edges, sd3 the high end.
	 */
	double sd3_ = 0;
	double sd2_ = 0;
	double sd2 = 0;
	double sd3 = 0;

	private ChildWeightCaculate() {
		lifesenseData = StandardsManager.getinstance().getLifesenseData();
	}

	public static ChildWeightCaculate getinstance() {
		if (canculateAngel == null) {
			canculateAngel = new ChildWeightCaculate();
		}
		return canculateAngel;
	}

	public double getAngle(String birthDay, String dataTime, int gender, double weight) {
		float[] angleFloat = getAngleRanges(birthDay, dataTime, gender, weight);
		return angle(angleFloat, weight);
	}

	public int getColor() {
		return color;
	}

	public int[] getColors() {
		int size = lifesenseData.getChildWeightCategorylist().size();
		int[] colors = new int[size];
		for (int i = 0; i < size; i++) {
			colors[i] = lifesenseData.getChildWeightCategorylist().get(i).get_color();
		}
		return colors;
	}

	/** Sets the four reference weights for the child's age at dataTime; returns each band's share of 180 degrees. */
	public float[] getAngleRanges(String birthDay, String dataTime, int gender, double weight) {
		int months = DateUtil.caculateMonthAge(birthDay, dataTime);
		boolean boy = gender == 1;
		// Under 24 months the monthly curves are used; from 24 months on, age is passed as
		// fractional years, so 30 months becomes 2.5.
		if (months < 24) {
			setRange(boy ? WeightFormula._3sd4MWeight(months) : WeightFormula._3sd4FWeight(months),
					boy ? WeightFormula._2sd4MWeight(months) : WeightFormula._2sd4FWeight(months),
					boy ? WeightFormula.p2sd4MWeight(months) : WeightFormula.p2sd4FWeight(months),
					boy ? WeightFormula.p3sd4MWeight(months) : WeightFormula.p3sd4FWeight(months));
		} else {
			setYears(boy, months / 12f);
		}
		return bands();
	}

	// 婴儿 按月龄
	public WeightEntity getWeightLevel4Infant(Gender gender, double weight, double height, int monthsOld, boolean simpleCalculate) {
		boolean boy = gender == Gender.Male;
		setRange(boy ? WeightFormula._3sd4MWeight(monthsOld) : WeightFormula._3sd4FWeight(monthsOld),
				boy ? WeightFormula._2sd4MWeight(monthsOld) : WeightFormula._2sd4FWeight(monthsOld),
				boy ? WeightFormula.p2sd4MWeight(monthsOld) : WeightFormula.p2sd4FWeight(monthsOld),
				boy ? WeightFormula.p3sd4MWeight(monthsOld) : WeightFormula.p3sd4FWeight(monthsOld));
		return level(weight, height, simpleCalculate);
	}

	// 青少年 按年龄
	public WeightEntity getWeightLevel4Juvenile(Gender gender, double weight, double height, int age, boolean simpleCalculate) {
		setYears(gender == Gender.Male, age);
		return level(weight, height, simpleCalculate);
	}

	private void setYears(boolean boy, double years) {
		setRange(boy ? WeightFormula._3sd4M18Weight(years) : WeightFormula._3sd4F18Weight(years),
				boy ? WeightFormula._2sd4M18Weight(years) : WeightFormula._2sd4F18Weight(years),
				boy ? WeightFormula.p2sd4M18Weight(years) : WeightFormula.p2sd4F18Weight(years),
				boy ? WeightFormula.p3sd4M18Weight(years) : WeightFormula.p3sd4F18Weight(years));
	}

	private void setRange(double s3_, double s2_, double s2, double s3) {
		sd3_ = s3_;
		sd2_ = s2_;
		sd2 = s2;
		sd3 = s3;
	}

	private float[] bands() {
		float[] angleFloat = new float[3];
		// Example with sd3_=8, sd2_=9, sd2=13, sd3=14: span 6, first band 180*1/6=30, second
		// 180*5/6-30=120, third 180-30-120=30. Requires sd3 to be above sd3_.
		angleFloat[0] = (float) (180 * (sd2_ - sd3_) / (sd3 - sd3_));
		angleFloat[1] = (float) (180 * (sd2 - sd3_) / (sd3 - sd3_)) - angleFloat[0];
		angleFloat[2] = 180 - angleFloat[0] - angleFloat[1];
		return angleFloat;
	}

	/** Needle angle for weight against the current bounds; sets color to its band's colour. */
	private float angle(float[] a, double weight) {
		int[] colors = getColors();
		int band = band(weight);
		// Colour is set before the clamps below, so a weight off the dial still gets its band's
		// colour.
		color = colors[band];
		if (weight < sd3_)
			return 0;
		if (weight >= sd3)
			return 180;
		// With the example bounds from bands, 8.5 gives 30*0.5/1=15, 12 gives 30+120*3/4=120, and
		// 13.5 gives 30+120+30*0.5/1=165.
		if (band == 0)
			return (float) (a[0] * (weight - sd3_) / (sd2_ - sd3_));
		if (band == 1)
			return (float) (a[0] + a[1] * (weight - sd2_) / (sd2 - sd2_));
		return (float) (a[0] + a[1] + a[2] * (weight - sd2) / (sd3 - sd2));
	}

	private int band(double weight) {
		// A weight exactly at sd2_ counts as normal, and one exactly at sd2 falls in the top band.
		return weight < sd2_ ? 0 : (weight < sd2 ? 1 : 2);
	}

	private WeightEntity level(double weight, double height, boolean simpleCalculate) {
		int band = band(weight);
		ChildWeightEntity cat = lifesenseData.getChildWeightCategorylist().get(band);
		int c = cat.get_color();
		WeightEntity level = new WeightEntity(Color.red(c), Color.green(c), Color.blue(c), cat.get_text());
		level.setPoisition(band);
		if (height > 0) {
			// Rounded to one decimal: weight 12 over height 0.9 gives 14.81, times 10 is 148.1,
			// rounded to 148, so 14.8. Skipped when height is 0 or less.
			level.setBMI(Math.round(weight / (height * height) * 10) / 10.0);
		}
		// With simpleCalculate true no angles are computed and the color field keeps its earlier
		// value.
		if (!simpleCalculate) {
			float[] a = bands();
			level.setAngles(a);
			level.setHalfroundAngle(angle(a, weight));
		}
		return level;
	}
}
