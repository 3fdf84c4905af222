package com.velrotro.lifesense.sdk.util.formula;

import java.util.Calendar;
import java.util.Date;

/**
 * Body composition from a bioimpedance reading (R in ohms, height H in cm, weight W in kg).
 * Fat-free mass and total body water: Sun SS et al., Am J Clin Nutr 2003;77:331-340 (NHANES III)
 *   men   FFM = -10.678 + 0.262 W + 0.652 H^2/R + 0.015 R,  TBW = 1.203 + 0.176 W + 0.449 H^2/R
 *   women FFM =  -9.529 + 0.168 W + 0.696 H^2/R + 0.016 R,  TBW = 3.747 + 0.113 W + 0.450 H^2/R
 * Skeletal muscle: Janssen I et al., J Appl Physiol 2000;89:465-471
 *   SM = 0.401 H^2/R + 3.825 sex (men 1, women 0) - 0.071 age + 5.102
 * Bone: the mineral fraction of fat-free mass, 6.8 % (Brozek et al. 1963 reference body).
 * Fat, muscle and water are returned as % of weight, bone in kg. gender 1 is male, 2 female.
 */
public class MathTool {
	public static double computeFat(int gender, double weight, double height, Date birthday, double imp, boolean round) {
		return r((weight - ffm(gender, weight, height, imp)) / weight * 100, round);
	}

	public static double computeMus(int gender, double weight, double height, Date birthday, double imp, boolean round) {
		double sm = 0.401 * height * height / imp + 3.825 * (gender == 1 ? 1 : 0) - 0.071 * age(birthday) + 5.102;
		return r(sm / weight * 100, round);
	}

	public static double computeTbw(int gender, double weight, double height, Date birthday, double imp, boolean round) {
		double hr = height * height / imp;
		double tbw = gender == 1 ? 1.203 + 0.176 * weight + 0.449 * hr : 3.747 + 0.113 * weight + 0.450 * hr;
		return r(tbw / weight * 100, round);
	}

	public static double computeBone(int gender, double weight, double height, Date birthday, double imp, boolean round) {
		return r(0.068 * ffm(gender, weight, height, imp), round);
	}

	private static double ffm(int gender, double w, double h, double r) {
		double hr = h * h / r;
		return gender == 1 ? -10.678 + 0.262 * w + 0.652 * hr + 0.015 * r : -9.529 + 0.168 * w + 0.696 * hr + 0.016 * r;
	}

	private static int age(Date birthday) {
		Calendar now = Calendar.getInstance(), b = Calendar.getInstance();
		b.setTime(birthday);
		int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) < b.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == b.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH)))
			age--;
		return age;
	}

	/** round: one decimal place. */
	private static double r(double v, boolean round) {
		return round ? Math.round(v * 10) / 10.0 : v;
	}
}
