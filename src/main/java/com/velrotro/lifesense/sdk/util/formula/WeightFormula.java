/*
 * Computes weight-for-age lines in kg at a z-score through Lms.value. It uses monthly rows up to
 * 24 months and yearly rows from 2 to 10 years. Above 10 years it uses a BMI-based weight,
 * BMIFormula.bmi times the square of HeightFormula's median height, multiplied by a correction
 * factor. The public wrappers fix sex and z. The month-taking wrappers use only the monthly rows,
 * and the year-taking wrappers pick the range by age. The factor ties the BMI-based line to the
 * table value at exactly 10 years, so the curve has no jump there.
 */
package com.velrotro.lifesense.sdk.util.formula;

/**
 * Weight-for-age in kg: median and -3..+3 SD lines by sex, from LMS rows {age, L, M, S}.
 * Source: WHO Child Growth Standards (2006), weight-for-age 0-24 months (monthly rows) and 2-5
 * years, and WHO Growth Reference 2007, weight-for-age 5-10 years (yearly rows, rounded). WHO
 * gives no weight-for-age past 10 years (it uses BMI-for-age there), so from 10 to 18 years each
 * line is the WHO 2007 BMI-for-age value at that z-score times the squared median height-for-age,
 * scaled so that it meets the weight-for-age value at 10 years (the scale fades linearly to 1 at
 * 19 years).
 */
public class WeightFormula {
	/**
	 * Rows are {month, L, M, S} in ascending order; months outside 0 to 24 take the end rows
	 * through Lms.value.
	 */
	private static final double[][] M_BOY = { { 0, 0.3487, 3.3464, 0.14602 }, { 1, 0.2297, 4.4709, 0.13395 }, { 2, 0.1970, 5.5675, 0.12385 },
			{ 3, 0.1738, 6.3762, 0.11727 }, { 4, 0.1553, 7.0023, 0.11316 }, { 5, 0.1395, 7.5105, 0.11080 }, { 6, 0.1257, 7.9340, 0.10958 },
			{ 7, 0.1134, 8.2970, 0.10902 }, { 8, 0.1021, 8.6151, 0.10882 }, { 9, 0.0917, 8.9014, 0.10881 }, { 10, 0.0820, 9.1649, 0.10891 },
			{ 11, 0.0730, 9.4122, 0.10906 }, { 12, 0.0644, 9.6479, 0.10925 }, { 13, 0.0563, 9.8749, 0.10949 }, { 14, 0.0487, 10.0953, 0.10976 },
			{ 15, 0.0413, 10.3108, 0.11007 }, { 16, 0.0343, 10.5228, 0.11041 }, { 17, 0.0275, 10.7319, 0.11079 }, { 18, 0.0211, 10.9385, 0.11119 },
			{ 19, 0.0148, 11.1430, 0.11164 }, { 20, 0.0087, 11.3462, 0.11211 }, { 21, 0.0029, 11.5486, 0.11261 }, { 22, -0.0028, 11.7504, 0.11314 },
			{ 23, -0.0083, 11.9514, 0.11369 }, { 24, -0.0137, 12.1515, 0.11426 } };
	private static final double[][] M_GIRL = { { 0, 0.3809, 3.2322, 0.14171 }, { 1, 0.1714, 4.1873, 0.13724 }, { 2, 0.0962, 5.1282, 0.13000 },
			{ 3, 0.0402, 5.8458, 0.12619 }, { 4, -0.0050, 6.4237, 0.12402 }, { 5, -0.0430, 6.8985, 0.12274 }, { 6, -0.0756, 7.2970, 0.12204 },
			{ 7, -0.1039, 7.6422, 0.12178 }, { 8, -0.1288, 7.9487, 0.12181 }, { 9, -0.1507, 8.2254, 0.12199 }, { 10, -0.1700, 8.4800, 0.12223 },
			{ 11, -0.1872, 8.7192, 0.12247 }, { 12, -0.2024, 8.9481, 0.12268 }, { 13, -0.2158, 9.1699, 0.12283 }, { 14, -0.2278, 9.3870, 0.12294 },
			{ 15, -0.2384, 9.6008, 0.12299 }, { 16, -0.2478, 9.8124, 0.12303 }, { 17, -0.2562, 10.0226, 0.12306 }, { 18, -0.2637, 10.2315, 0.12309 },
			{ 19, -0.2703, 10.4393, 0.12315 }, { 20, -0.2762, 10.6464, 0.12323 }, { 21, -0.2815, 10.8534, 0.12335 }, { 22, -0.2862, 11.0608, 0.12350 },
			{ 23, -0.2903, 11.2688, 0.12369 }, { 24, -0.2941, 11.4775, 0.12390 } };
	/**
	 * The first row repeats the 24-month L and S with M rounded, so the yearly curve starts where
	 * the monthly one ends.
	 */
	private static final double[][] Y_BOY = { { 2, -0.0137, 12.15, 0.1143 }, { 3, -0.07, 14.34, 0.119 }, { 4, -0.11, 16.35, 0.1233 }, { 5, -0.20, 18.34, 0.130 },
			{ 6, -0.39, 20.50, 0.138 }, { 7, -0.55, 22.90, 0.145 }, { 8, -0.70, 25.40, 0.152 }, { 9, -0.83, 28.10, 0.160 }, { 10, -0.93, 31.20, 0.168 } };
	private static final double[][] Y_GIRL = { { 2, -0.2941, 11.48, 0.1239 }, { 3, -0.35, 13.85, 0.132 }, { 4, -0.40, 16.07, 0.1377 }, { 5, -0.45, 18.22, 0.1435 },
			{ 6, -0.55, 20.20, 0.150 }, { 7, -0.65, 22.40, 0.158 }, { 8, -0.75, 25.00, 0.166 }, { 9, -0.82, 28.20, 0.174 }, { 10, -0.88, 31.90, 0.172 } };

	/** BMI-for-age at z times the squared median height (kg). */
	private static double bmiWeight(boolean boy, double years, double z) {
		// HeightFormula returns metres, so h*h is in m² and BMI times it is in kg. Only the median
		// height is used, so z changes the BMI alone.
		double h = HeightFormula.years(boy, years, 0);
		return BMIFormula.bmi(boy, years, z) * h * h;
	}

	static double months(boolean boy, double month, double z) {
		return Lms.value(boy ? M_BOY : M_GIRL, month, z);
	}

	static double years(boolean boy, double years, double z) {
		// An age of exactly 10 still uses the table, so the blend below starts from the table
		// value.
		if (years <= 10)
			return years < 2 ? months(boy, years * 12, z) : Lms.value(boy ? Y_BOY : Y_GIRL, years, z);
		// f10 is the ratio of the table weight to the BMI-based weight at 10 years for the same z;
		// it is recomputed on every call.
		double f10 = Lms.value(boy ? Y_BOY : Y_GIRL, 10, z) / bmiWeight(boy, 10, z);
		// The factor goes from f10 at 10 years to 1 at 19 and stays 1 afterwards, because Math.max
		// clamps 19 - years at 0. Example, boy, z 0: f10 = 31.20 / (16.4 * 1.378²) = 31.20 / 31.14
		// ≈ 1.0019, so at 14.5 years the factor is 1 + 0.0019 * 4.5 / 9 ≈ 1.001.
		return bmiWeight(boy, years, z) * (1 + (f10 - 1) * Math.max(0, 19 - years) / 9);
	}

	/**
	 * These pass straight to the monthly LMS rows, so ages past 24 months stay at the 24-month
	 * row.
	 */
	public static double median4MWeight(double month) { return months(true, month, 0); }
	public static double _1sd4MWeight(double month) { return months(true, month, -1); }
	public static double _2sd4MWeight(double month) { return months(true, month, -2); }
	public static double _3sd4MWeight(double month) { return months(true, month, -3); }
	public static double p1sd4MWeight(double month) { return months(true, month, 1); }
	public static double p2sd4MWeight(double month) { return months(true, month, 2); }
	public static double p3sd4MWeight(double month) { return months(true, month, 3); }
	public static double median4FWeight(double month) { return months(false, month, 0); }
	public static double _1sd4FWeight(double month) { return months(false, month, -1); }
	public static double _2sd4FWeight(double month) { return months(false, month, -2); }
	public static double _3sd4FWeight(double month) { return months(false, month, -3); }
	public static double p1sd4FWeight(double month) { return months(false, month, 1); }
	public static double p2sd4FWeight(double month) { return months(false, month, 2); }
	public static double p3sd4FWeight(double month) { return months(false, month, 3); }

	/**
	 * Below 2 these use the monthly rows, from 2 to 10 the yearly table, and above 10 the scaled
	 * BMI weight. Past 19 the BMI and height tables both hold their last row, so the line is flat.
	 */
	public static double median4M18Weight(double years) { return years(true, years, 0); }
	public static double _1sd4M18Weight(double years) { return years(true, years, -1); }
	public static double _2sd4M18Weight(double years) { return years(true, years, -2); }
	public static double _3sd4M18Weight(double years) { return years(true, years, -3); }
	public static double p1sd4M18Weight(double years) { return years(true, years, 1); }
	public static double p2sd4M18Weight(double years) { return years(true, years, 2); }
	public static double p3sd4M18Weight(double years) { return years(true, years, 3); }
	public static double median4F18Weight(double years) { return years(false, years, 0); }
	public static double _1sd4F18Weight(double years) { return years(false, years, -1); }
	public static double _2sd4F18Weight(double years) { return years(false, years, -2); }
	public static double _3sd4F18Weight(double years) { return years(false, years, -3); }
	public static double p1sd4F18Weight(double years) { return years(false, years, 1); }
	public static double p2sd4F18Weight(double years) { return years(false, years, 2); }
	public static double p3sd4F18Weight(double years) { return years(false, years, 3); }
}
