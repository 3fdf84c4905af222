/*
 * Classifies health readings (blood pressure, weight by BMI or body-fat rate, body water, pulse,
 * BMI, child growth) into categories from a shared LifesenseData table and computes half-circle
 * gauge angles for them. Each getinstance call reinitialises that table through
 * DataManager.initData before returning the single shared instance, so the table must be filled
 * before any lookup runs. The calculator singletons (WaterCaculate, WeightCaculate and others)
 * call back into getinstance for the same data, and their angles are written onto the entities
 * this class returns. Body-fat rate uses an area-dependent formula built from helper terms derived
 * from impedance.
 */
package com.velrotro.lifesense.sdk.standards;

import android.app.Application;
import android.content.Context;

import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.enums.Area;
import com.velrotro.lifesense.sdk.enums.Gender;
import com.velrotro.lifesense.sdk.standards.data.DataManager;
import com.velrotro.lifesense.sdk.standards.data.LifesenseData;
import com.velrotro.lifesense.sdk.standards.entity.AngleObj;
import com.velrotro.lifesense.sdk.standards.entity.BMIEntity;
import com.velrotro.lifesense.sdk.standards.entity.BloodPressureEntity;
import com.velrotro.lifesense.sdk.standards.entity.PulseEntity;
import com.velrotro.lifesense.sdk.standards.entity.WaterEntity;
import com.velrotro.lifesense.sdk.standards.entity.WeightEntity;
import com.velrotro.lifesense.sdk.util.AreaUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StandardsManager extends Application {
	private static StandardsManager manager = null;

	public LifesenseData lifesenseData = null;

	public LifesenseData getLifesenseData() {
		return lifesenseData;
	}

	public void setLifesenseData(LifesenseData lifesenseData) {
		this.lifesenseData = lifesenseData;
	}

	/**
	 * Reuses the one instance but reloads the data for the given area on every call, so the last
	 * area passed decides which table all later lookups use.
	 */
	public static StandardsManager getinstance(Area area) {
		if (manager == null) {
			manager = new StandardsManager();
		}
		DataManager.initData(area, manager);
		return manager;
	}

	/**
	 * Same as getinstance(Area), but the area comes from AreaUtil at call time.
	 */
	public static StandardsManager getinstance() {
		if (manager == null) {
			manager = new StandardsManager();
		}
		DataManager.initData(AreaUtil.getArea(), manager);
		return manager;
	}

	public BloodPressureEntity getNormalBloodPressureCategory() {
		return lifesenseData.getNormalCategory();
	}

	public WeightEntity getNormalWeightCategory() {
		return lifesenseData.getNormalWeightCategory();
	}

	/**
	 * The "#" pattern formats with no decimals, and DecimalFormat rounds half-even by default, so
	 * 120.5 becomes "120" and 121.5 becomes "122".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("#");

	/** ************************Halfround ************************ */
	// 转换成角度
	public float[] initRanges(float[] sectionRange) {
		int pi = 180;
		float[] newsectionRange = new float[sectionRange.length];
		for (int i = 0; i < sectionRange.length; i++) {
			if (i == 0) {
				newsectionRange[0] = (sectionRange[0] * pi);
			} else {
				newsectionRange[i] = ((sectionRange[i] - sectionRange[i - 1]) * pi);
			}
		}
		return newsectionRange;
	}

	/** ************************BloodPressure ************************ */
	// 获取血压区间
	public BloodPressureEntity getBloodPressureCategory(double systolic, double diastolic) {
		// The category comes from getBPCin; the gauge angle is computed separately from the raw
		// readings and stored on it.
		BloodPressureEntity category = lifesenseData.getNormalCategory();
		category = getBPCin(systolic, diastolic);
		double angle = BloodpressCaculate.getinstance().getAngle(systolic, diastolic);
		category.setHalfroundAngle(angle);
		return category;
	}

	/** ************************Water ************************ */
	// 获取水份等级
	public WaterEntity getWaterEntity(int gender, double water, double fatmess) {
		// The level index from WaterCaculate.getStandard can equal the length of a threshold row,
		// so the water list needs one more entry than each row has.
		return lifesenseData.getWaterlist().get(WaterCaculate.getinstance().getStandard(gender, water, fatmess));
	}

	/** ************************ weight ************************ */
	// 根据BMI
	public WeightEntity getWeightLevel(double bmi, boolean simpleCalculate) {
		WeightEntity level = getNormalWeightCategory();
		for (int i = 0; i < lifesenseData.getWeightJudgeStandard().length; i++) {
			float judgenum = lifesenseData.getWeightJudgeStandard()[i];
			if (bmi < judgenum) {
				level = lifesenseData.getWeightlist().get(i);
				break;
			} else {
				if (i == lifesenseData.getWeightJudgeStandard().length - 1) {
					level = lifesenseData.getWeightlist().get(lifesenseData.getWeightJudgeStandard().length);
					break;
				}
			}
		}
		level.setBMI(bmi);
		if (!simpleCalculate) {
			// The angle depends on the BMI set just above, so setBMI must come first.
			level.setHalfroundAngle(WeightCaculate.getinstance().getAngle(level));
		}
		return level;
	}

	// 完整的参数
	public WeightEntity getWeightLevel(Gender gender, boolean defaultUnit, boolean simpleCalculate, double weight, double height, double waistline, double age, double imp) {
		WeightEntity level = getNormalWeightCategory();
		// The BMI is rounded to one decimal before it is classified. For example, 70 / (1.75 *
		// 1.75) = 22.857 becomes 22.9.
		double bmi = weight / (height * height);
		bmi = Math.round(bmi * 10) / 10.0;
		for (int i = 0; i < lifesenseData.getWeightJudgeStandard().length; i++) {
			float judgenum = lifesenseData.getWeightJudgeStandard()[i];
			if (bmi < judgenum) {
				level = lifesenseData.getWeightlist().get(i);
				break;
			} else {
				if (i == lifesenseData.getWeightJudgeStandard().length - 1) {
					level = lifesenseData.getWeightlist().get(lifesenseData.getWeightJudgeStandard().length);
					break;
				}
			}
		}
		level.setBMI(bmi);
		if (!simpleCalculate) {
			level.setHalfroundAngle(WeightCaculate.getinstance().getAngle(level));
			// Body-fat rate is only computed in the full mode. It is 0 whenever imp is 0.
			level.setBFP(getBFP(gender, weight, height, waistline, age, bmi, imp));
		}
		return level;
	}

	/**
	 * 获取所有的BMI范围区间
	 */
	public List<WeightEntity> getWeightCategoryRangesAbs(double height) {
		List<WeightEntity> list = new ArrayList<WeightEntity>();
		int standredlength = lifesenseData.getWeightJudgeStandard().length;
		for (int i = 0; i < standredlength; i++) {
			// Converts each BMI threshold into a maximum weight for the given height (threshold *
			// height²). The chained call relies on setWeightMaxRange returning the entity.
			list.add(lifesenseData.getWeightlist().get(i).setWeightMaxRange(lifesenseData.getWeightJudgeStandard()[i] * height * height));
		}
		// The top category has no BMI threshold, so it gets a fixed maximum of 300.
		list.add(lifesenseData.getWeightlist().get(standredlength).setWeightMaxRange(300));
		return list;
	}

	/**
	 * 获取血压区间
	 * 
	 * @param systolic
	 * @param diastolic
	 * @return
	 */
	public BloodPressureEntity getBPCin(double systolic, double diastolic) {
		BloodPressureEntity cSys = lifesenseData.getNormalCategory(), cDia = lifesenseData.getNormalCategory();
		// Both readings are rounded to whole numbers with the "#" format before comparison.
		int isystolic = Integer.parseInt(decimalFormat.format(systolic)), idiastolic = Integer.parseInt(decimalFormat.format(diastolic));
		int i = 0;
		// Systolic and diastolic are each mapped to a category index the same way getWeightLevel
		// maps BMI: the first threshold the value is below, or thresholds.length once it reaches
		// the last threshold.
		for (i = 0; i < lifesenseData.getSystolicjudgeStandard().length; i++) {
			if (isystolic < lifesenseData.getSystolicjudgeStandard()[i]) {
				cSys = lifesenseData.getBloodPressureCategoryList().get(i);
				break;
			} else if (isystolic >= lifesenseData.getSystolicjudgeStandard()[lifesenseData.getSystolicjudgeStandard().length - 1]) {
				cSys = lifesenseData.getBloodPressureCategoryList().get(lifesenseData.getSystolicjudgeStandard().length);
				break;
			}
		}
		for (i = 0; i < lifesenseData.getDiastolicjudgeStandard().length; i++) {
			if (idiastolic < lifesenseData.getDiastolicjudgeStandard()[i]) {
				cDia = lifesenseData.getBloodPressureCategoryList().get(i);
				break;
			} else if (idiastolic >= lifesenseData.getDiastolicjudgeStandard()[lifesenseData.getDiastolicjudgeStandard().length - 1]) {
				cDia = lifesenseData.getBloodPressureCategoryList().get(lifesenseData.getDiastolicjudgeStandard().length);
				break;
			}
		}

		// If both readings land on the same entity, this second call leaves its sys flag false.
		cSys.setSys(true);
		cDia.setSys(false);
		BloodPressureEntity low = lifesenseData.getBloodPressureCategoryList().get(lifesenseData.getLowIndex());
		BloodPressureEntity normal = lifesenseData.getBloodPressureCategoryList().get(lifesenseData.getNormalIndex());
		BloodPressureEntity optimal = lifesenseData.getBloodPressureCategoryList().get(lifesenseData.getOptimalIndex());
		// Merges the two categories. If diastolic is low and systolic is at or below normal, the
		// result is low. Two optimals or two normals stay as they are. A pair that is otherwise
		// all at or below normal becomes normal. Any other pair takes the higher of the two
		// levels, and diastolic wins a tie.
		if ((cSys.getLevel() <= lifesenseData.getNormalIndex() && cDia == low) || (cSys == low && cDia.getLevel() <= normal.getLevel())) {
			if ((cSys.getLevel() <= normal.getLevel() && cDia == low)) {
				cSys = cDia;
			}
		} else if (cSys == optimal && cDia == optimal) {
		} else if ((cSys == normal && cDia == normal) || (cSys == normal && cDia == normal)) {
			if (cSys == normal && cDia == normal) {
				cSys = cDia;
			}
		} else {
			if ((cSys.getLevel() <= normal.getLevel() && cDia.getLevel() <= normal.getLevel())) {
				cSys = normal;
			} else {
				if (cSys.getLevel() <= cDia.getLevel()) {
					cSys = cDia;
				}
			}
		}
		return cSys;
	}

	/**
	 * 获取weight等级
	 * 
	 * @param height
	 * @param weight
	 * @return
	 */
	public WeightEntity getSimpleWeightLevel(double height, double weight) {
		// Passes null gender and simple mode, so no angle or body-fat rate is computed.
		return getWeightLevel(null, true, true, weight, height, 0d, 0d, 0d);
	}

	public WeightEntity getWeightLevel(LMemberInfo memberInfo, double weight) {
		// A sex code of 1 maps to male and any other code to female. imp is 0, so the body-fat
		// rate set on the result is 0.
		return getWeightLevel(memberInfo.getSex() == 1 ? Gender.Male : Gender.Female, true, false, weight, memberInfo.getHeight(), memberInfo.getWaist(), memberInfo.getAge(), 0d);
	}

	public WeightEntity getSimpleWeightLevel(double bmi) {
		return getWeightLevel(bmi, true);
	}

	public WeightEntity getWeightLevel(double bmi) {
		return getWeightLevel(bmi, false);
	}

	public BMIEntity getBMILevel(double bmi) {
		return BMICaculate.getinstance().getEntity(bmi);
	}

	public PulseEntity getPulseLevel(double bmp) {
		return PulseCaculate.getinstance().getEntity(bmp);
	}

	/**
	 * fatmass
	 * 
	 * @param gender
	 *            1男 2女
	 * @param bfp
	 * @return
	 */
	public float getFatMassAngle(int gender, double bfp, Context context) {
		return (float) FatMassCaculate.getinstance().getAngle(gender, bfp, context);
	}

	/**
	 * 获取weight等级从体脂率
	 * 
	 * @param gender
	 * @param bfp
	 * @param weight
	 * @return
	 */
	public WeightEntity getWeightLevelByBFP(Gender gender, double bfp, double weight) {
		WeightEntity level = getNormalWeightCategory();
		int bfps[];
		float anglePer[];
		float angle = 0.0f;
		if (gender == Gender.Male) {
			bfps = lifesenseData.getFatMassAngle4manBfps();
			anglePer = lifesenseData.getFatMassAngle4manAnglePer();
		} else {
			bfps = lifesenseData.getFatMassAngle4grilBfps();
			anglePer = lifesenseData.getFatMassAngle4girlAnglePer();
		}
		if (bfp < bfps[0]) {
			angle = (float) (anglePer[0] * bfp / 10);
			level = lifesenseData.getWeightlist().get(0);
		} else if (bfps[0] <= bfp && bfp <= bfps[1]) {
			angle = anglePer[0] + (float) ((anglePer[1] - anglePer[0]) * (bfp - bfps[0]) / 10);
			level = lifesenseData.getWeightlist().get(1);
		} else if (bfps[1] < bfp && bfp <= bfps[2]) {
			angle = anglePer[1] + (float) ((anglePer[2] - anglePer[1]) * (bfp - bfps[1]) / 5);
			level = lifesenseData.getWeightlist().get(2);
		} else if (bfp > bfps[2]) {
			// The last band runs from anglePer[2] up to 180 degrees.
			angle = anglePer[2] + (float) ((180 - anglePer[2]) * (bfp - bfps[2]) / 10);
			level = lifesenseData.getWeightlist().get(3);
		}
		level.setHalfroundAngle(angle);
		return level;

	}

	/**
	 * 计算体脂率
	 * 
	 * @param gender
	 * @param age
	 * @param height
	 * @param waistline
	 * @param bmi
	 * @param imp
	 * @return
	 */
	private double getBFP(Gender gender, double weight, double height, double waistline, double age, double bmi, double imp) {
		double bfp;
		// An impedance of 0 means there is no measurement, so the rate is 0 rather than a formula
		// result.
		if (imp == 0) {
			bfp = 0;
		} else {
			// The formula depends on the area read from AreaUtil now, not on the area last passed
			// to getinstance(Area).
			Area area = AreaUtil.getArea();
			if (area == Area.China) {
				if (gender == Gender.Male) {
					// The China formulas compute their own BMI from weight and height without
					// rounding, and add the S correction derived from impedance.
					bfp = -21.957 + 0.375 * waistline + 0.422 * (weight / (height * height)) - 0.004937 * age + getS(imp, getK(gender, bmi, imp));
				} else {
					bfp = -3.082 + 0.119 * waistline + 0.933 * (weight / (height * height)) - 0.009328 * age + getS(imp, getK(gender, bmi, imp));
				}
			} else {
				if (gender == Gender.Male) {
					// Other areas scale the rounded bmi by a factor that grows with impedance
					// through getKimp.
					bfp = (0.00044 * getKimp(imp) + 1.479) * bmi + 0.1 * age - 21.764;
				} else {
					bfp = (0.0003908 * getKimp(imp) + 1.506) * bmi + 0.1 * age - 12.834;
				}
			}
		}
		return bfp;
	}

	/**
	 * 公式计算体脂率的S
	 * 
	 * @param imp
	 * @param k
	 * @return
	 */
	private double getS(double imp, double k) {
		// Below 860 the term is linear in impedance. For example, imp 500 with k 2.0 gives 500 /
		// 500 * 2 - 2 = 0. From 860 upward it is fixed at 1.96.
		if (imp < 860) {
			return imp / 500 * k - 2;
		} else {
			return 1.96;
		}
	}

	/**
	 * 公式计算体脂率的k
	 * 
	 * @param gender
	 * @param bmi
	 * @param imp
	 * @return
	 */
	private double getK(Gender gender, double bmi, double imp) {
		double k;
		// Picks the impedance row by BMI band (below 18, below 25, otherwise). Each gender has its
		// own three-row table.
		if (gender == Gender.Male) {
			if (bmi < 18.0) {
				k = getSimpleK(imp, lifesenseData.getMalerange()[0]);
			} else if (bmi < 25.0) {
				k = getSimpleK(imp, lifesenseData.getMalerange()[1]);
			} else {
				k = getSimpleK(imp, lifesenseData.getMalerange()[2]);
			}
		} else {
			if (bmi < 18.0) {
				k = getSimpleK(imp, lifesenseData.getFemaleRange()[0]);
			} else if (bmi < 25.0) {
				k = getSimpleK(imp, lifesenseData.getFemaleRange()[1]);
			} else {
				k = getSimpleK(imp, lifesenseData.getFemaleRange()[2]);
			}
		}
		return k;
	}

	/**
	 * 公式计算体脂率的k值 内容计算
	 * 
	 * @param imp
	 * @param range
	 * @return
	 */
	private double getSimpleK(double imp, int range[]) {
		// Each row holds three ascending impedance limits giving 1.5, 2.0 and 2.3. At or above the
		// third limit the result is 0, and getS then returns -2 unless imp is 860 or more.
		if (imp < range[0]) {
			return 1.5;
		} else if (imp < range[1]) {
			return 2.0;
		} else if (imp < range[2]) {
			return 2.3;
		}

		return 0;
	}

	/**
	 * 公式计算体脂率的kimp
	 * 
	 * @param imp
	 * @return
	 */
	private double getKimp(double imp) {
		// At 410 both branches give 3.0, so the value is continuous there. For example, imp 500
		// gives 0.3 * 100 = 30.
		if (imp >= 410) {
			return 0.3 * (imp - 400);
		} else {
			return 3.0;
		}
	}

	public List<WeightEntity> getWeightCategoryRanges(double height) {
		// Going through getinstance() reloads the data for the current AreaUtil area before the
		// ranges are built.
		return getinstance().getWeightCategoryRangesAbs(height);
	}

	/** ************************ Child ************************ */
	/**
	 * 获取身高数据
	 * 
	 * @param birthDay
	 *            2011-11-11
	 * @param dataTime
	 *            2011-11-11
	 * @param gender
	 *            1男 2女
	 * @param height
	 *            cm
	 * @return
	 */

	public static AngleObj getChildHeightCircleEntity(String birthDay, String dataTime, int gender, double height) {
		AngleObj resultObj = new AngleObj();
		resultObj.setAngleFloats(ChildHightCaculate.getinstance().getAngleRanges(birthDay, dataTime, gender, height));

		int[] colors = ChildHightCaculate.getinstance().getColors();
		resultObj.setColors(colors);
		resultObj.setArrowAngle((float) ChildHightCaculate.getinstance().getAngle(birthDay, dataTime, gender, height));
		resultObj.setColor(ChildHightCaculate.getinstance().getColor());
		return resultObj;
	}

	/**
	 * 获标weight数据
	 * 
	 * @param birthDay
	 *            2011-11-11
	 * @param dataTime
	 *            2011-11-11
	 * @param gender
	 *            1男 2女
	 * @param weight
	 *            kg
	 * @return
	 */
	public static AngleObj getChildWeightEntity(String birthDay, String dataTime, int gender, double weight) {

		AngleObj resultObj = new AngleObj();
		float[] angleFloat = ChildWeightCaculate.getinstance().getAngleRanges(birthDay, dataTime, gender, weight);
		resultObj.setAngleFloats(angleFloat);

		resultObj.setColors(ChildWeightCaculate.getinstance().getColors());// 放等级的颜色数组进去
		resultObj.setArrowAngle((float) ChildWeightCaculate.getinstance().getAngle(birthDay, dataTime, gender, weight));
		resultObj.setColor(ChildWeightCaculate.getinstance().getColor());// 放个指向仪针颜色进去
		return resultObj;
	}

	/**
	 * 获取BMI数据
	 * 
	 * @param birthDay
	 *            2011-11-11
	 * @param dataTime
	 *            2011-11-11
	 * @param gender
	 *            1男 2女
	 * @param bmi
	 * @return
	 */
	public static AngleObj getChildBmiCircleEntity(String birthDay, String dataTime, int gender, double bmi) {
		AngleObj resultObj = new AngleObj();
		resultObj.setColors(ChildBmiCaculate.getinstance().getColors());
		resultObj.setAngleFloats(ChildBmiCaculate.getinstance().getAngleRanges(birthDay, dataTime, gender, bmi));
		resultObj.setArrowAngle((float) ChildBmiCaculate.getinstance().getAngle(birthDay, dataTime, gender, bmi));
		return resultObj;
	}

	// 婴儿 按月龄
	public WeightEntity getSimpleWeightLevel4Infant(Gender gender, double weight, double height, int monthsOld) {
		return getWeightLevel4Infant(gender, weight, height, monthsOld, true);
	}

	public WeightEntity getWeightLevel4Infant(Gender gender, double weight, double height, int monthsOld) {
		return getWeightLevel4Infant(gender, weight, height, monthsOld, false);
	}

	/**
	 * Simple and full variants differ only in the flag passed to ChildWeightCaculate, which does
	 * the work.
	 */
	private WeightEntity getWeightLevel4Infant(Gender gender, double weight, double height, int monthsOld, boolean simpleCalculate) {
		return ChildWeightCaculate.getinstance().getWeightLevel4Infant(gender, weight, height, monthsOld, simpleCalculate);
	}

	// 青少年 按年龄
	public WeightEntity getSimpleWeightLevel4Juvenile(Gender gender, double weight, double height, int age) {
		return getWeightLevel4Juvenile(gender, weight, height, age, true);
	}

	public WeightEntity getWeightLevel4Juvenile(Gender gender, double weight, double height, int age) {
		return getWeightLevel4Juvenile(gender, weight, height, age, false);
	}

	private WeightEntity getWeightLevel4Juvenile(Gender gender, double weight, double height, int age, boolean simpleCalculate) {
		return ChildWeightCaculate.getinstance().getWeightLevel4Juvenile(gender, weight, height, age, simpleCalculate);

	}
}
