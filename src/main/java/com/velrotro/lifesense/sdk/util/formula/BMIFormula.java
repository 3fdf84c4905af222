/*
 * Gives BMI-for-age curve values for boys or girls at a z-score by passing the chosen LMS table to
 * Lms.value. The ten public methods fix sex and a z of 0, ±1 or ±2. WeightFormula calls bmi
 * directly for its weight lines above 10 years.
 */
package com.velrotro.lifesense.sdk.util.formula;

/**
 * BMI-for-age (kg/m2) by sex, from yearly LMS rows {age, L, M, S} (values rounded).
 * Source: WHO Child Growth Standards (2006), BMI-for-age 2-5 years, and WHO Growth Reference 2007,
 * BMI-for-age 5-19 years.
 */
public class BMIFormula {
	/**
	 * Rows must stay in ascending age order, since Lms.value walks upward to find the bracketing
	 * pair; ages below 2 or above 19 take the end rows unchanged.
	 */
	static final double[][] BOY = { { 2, -0.63, 16.0, 0.080 }, { 3, -0.70, 15.6, 0.080 }, { 4, -0.75, 15.4, 0.081 }, { 5, -0.80, 15.2, 0.083 },
			{ 6, -0.95, 15.3, 0.087 }, { 7, -1.10, 15.5, 0.093 }, { 8, -1.20, 15.7, 0.099 }, { 9, -1.30, 16.0, 0.106 }, { 10, -1.40, 16.4, 0.112 },
			{ 11, -1.45, 16.9, 0.118 }, { 12, -1.50, 17.5, 0.122 }, { 13, -1.55, 18.2, 0.125 }, { 14, -1.55, 19.0, 0.126 }, { 15, -1.55, 19.8, 0.126 },
			{ 16, -1.55, 20.5, 0.125 }, { 17, -1.55, 21.1, 0.124 }, { 18, -1.50, 21.7, 0.122 }, { 19, -1.45, 22.2, 0.121 } };
	static final double[][] GIRL = { { 2, -0.57, 15.7, 0.085 }, { 3, -0.60, 15.4, 0.086 }, { 4, -0.65, 15.3, 0.089 }, { 5, -0.75, 15.2, 0.093 },
			{ 6, -0.85, 15.3, 0.100 }, { 7, -0.95, 15.4, 0.108 }, { 8, -1.00, 15.7, 0.116 }, { 9, -1.05, 16.1, 0.124 }, { 10, -1.05, 16.6, 0.131 },
			{ 11, -1.05, 17.2, 0.137 }, { 12, -1.05, 18.0, 0.141 }, { 13, -1.00, 18.8, 0.143 }, { 14, -1.00, 19.6, 0.143 }, { 15, -1.00, 20.2, 0.143 },
			{ 16, -1.00, 20.5, 0.142 }, { 17, -1.00, 20.9, 0.141 }, { 18, -1.00, 21.3, 0.140 }, { 19, -1.00, 21.4, 0.140 } };

	/**
	 * Example: bmi(true, 2.5, 0) lies halfway between the 2 and 3 rows, so M is 15.8, and z 0
	 * returns M itself.
	 */
	static double bmi(boolean boy, double years, double z) {
		return Lms.value(boy ? BOY : GIRL, years, z);
	}

	public static double medium4M_BMI(double years) { return bmi(true, years, 0); }
	public static double _1sd4M_BMI(double years) { return bmi(true, years, -1); }
	/**
	 * Example at 2 years: 1 + (-0.63)(0.08)(-2) = 1.1008, raised to 1/-0.63 gives about 0.859,
	 * times 16.0 is about 13.7.
	 */
	public static double _2sd4M_BMI(double years) { return bmi(true, years, -2); }
	public static double p1sd4M_BMI(double years) { return bmi(true, years, 1); }
	public static double p2sd4M_BMI(double years) { return bmi(true, years, 2); }
	public static double medium4F_BMI(double years) { return bmi(false, years, 0); }
	public static double _1sd4F_BMI(double years) { return bmi(false, years, -1); }
	public static double _2sd4F_BMI(double years) { return bmi(false, years, -2); }
	public static double p1sd4F_BMI(double years) { return bmi(false, years, 1); }
	public static double p2sd4F_BMI(double years) { return bmi(false, years, 2); }
}
