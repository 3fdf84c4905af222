/*
 * Computes height-for-age lines in metres at a z-score and interpolates linearly between table
 * rows. The wrappers that take months go straight to the monthly arrays. The wrappers that take
 * years switch to those arrays below age 2. HeredityFormula reads the 19-year median and the SD at
 * that age through years. WeightFormula squares the median from years.
 */
package com.velrotro.lifesense.sdk.util.formula;

/**
 * Length/height-for-age in metres: median and -3..+3 SD lines by sex.
 * Source: WHO Child Growth Standards (2006), length-for-age 0-24 months and height-for-age to 5
 * years, and WHO Growth Reference 2007, height-for-age 5-19 years. Both use L = 1, so each SD line
 * is M + z*M*S (0-24 months, rows {month, M cm, S}) or M + z*SD (2-19 years, rows {year, M cm,
 * SD cm}, rounded to 0.1 cm). Values between rows are interpolated linearly.
 */
public class HeightFormula {
	/**
	 * Index i holds month i, so each array needs 25 entries for months 0 to 24; months reads index
	 * i+1 up to index 24.
	 */
	private static final double[] M_BOY = { 49.8842, 54.7244, 58.4249, 61.4292, 63.8860, 65.9026, 67.6236, 69.1645, 70.5994, 71.9687, 73.2812, 74.5388,
			75.7488, 76.9186, 78.0497, 79.1458, 80.2113, 81.2487, 82.2587, 83.2418, 84.1996, 85.1348, 86.0477, 86.9410, 87.8161 };
	private static final double[] S_BOY = { 0.03795, 0.03557, 0.03424, 0.03328, 0.03257, 0.03204, 0.03165, 0.03139, 0.03124, 0.03117, 0.03118, 0.03125,
			0.03137, 0.03154, 0.03174, 0.03197, 0.03222, 0.03250, 0.03279, 0.03310, 0.03342, 0.03376, 0.03410, 0.03445, 0.03479 };
	private static final double[] M_GIRL = { 49.1477, 53.6872, 57.0673, 59.8029, 62.0899, 64.0301, 65.7311, 67.2873, 68.7498, 70.1435, 71.4818, 72.7710,
			74.0150, 75.2176, 76.3817, 77.5099, 78.6055, 79.6710, 80.7079, 81.7182, 82.7036, 83.6654, 84.6040, 85.5202, 86.4153 };
	private static final double[] S_GIRL = { 0.03790, 0.03640, 0.03568, 0.03520, 0.03486, 0.03463, 0.03448, 0.03441, 0.03440, 0.03444, 0.03452, 0.03464,
			0.03479, 0.03496, 0.03514, 0.03534, 0.03555, 0.03576, 0.03598, 0.03620, 0.03643, 0.03666, 0.03688, 0.03711, 0.03734 };
	/** {age in years, median cm, SD cm}, 2 years measured standing. */
	private static final double[][] Y_BOY = { { 2, 87.1, 3.1 }, { 3, 96.1, 3.7 }, { 4, 103.3, 4.2 }, { 5, 110.0, 4.6 }, { 6, 116.0, 4.9 }, { 7, 121.7, 5.2 },
			{ 8, 127.3, 5.5 }, { 9, 132.6, 5.8 }, { 10, 137.8, 6.2 }, { 11, 143.1, 6.7 }, { 12, 149.1, 7.3 }, { 13, 156.0, 7.9 }, { 14, 163.2, 8.0 },
			{ 15, 169.0, 7.6 }, { 16, 172.9, 7.3 }, { 17, 175.2, 7.2 }, { 18, 176.1, 7.2 }, { 19, 176.5, 7.2 } };
	private static final double[][] Y_GIRL = { { 2, 85.7, 3.2 }, { 3, 95.1, 3.8 }, { 4, 102.7, 4.3 }, { 5, 109.4, 4.7 }, { 6, 115.1, 5.0 }, { 7, 120.8, 5.4 },
			{ 8, 126.6, 5.8 }, { 9, 132.5, 6.2 }, { 10, 138.6, 6.6 }, { 11, 144.8, 6.9 }, { 12, 151.2, 7.0 }, { 13, 156.4, 6.8 }, { 14, 159.8, 6.6 },
			{ 15, 161.7, 6.4 }, { 16, 162.5, 6.3 }, { 17, 162.9, 6.3 }, { 18, 163.1, 6.3 }, { 19, 163.2, 6.3 } };

	/** Height in metres at month 0..24 and z-score z. */
	static double months(boolean boy, double month, double z) {
		double[] m = boy ? M_BOY : M_GIRL, s = boy ? S_BOY : S_GIRL;
		// Months outside 0 to 24 are clamped, so month -3 gives the birth value and month 30 gives
		// the 24-month value.
		double a = Math.max(0, Math.min(24, month));
		// Capping the index at 23 keeps i+1 inside the array; at month 24, i is 23 and f is 1,
		// which gives exactly the last entry.
		int i = (int) Math.min(23, Math.floor(a));
		double f = a - i;
		// Example: boy, month 6.5, z 0: mm = 67.6236 + 0.5 * (69.1645 - 67.6236) = 68.394 cm,
		// which is returned as 0.684 m.
		double mm = m[i] + f * (m[i + 1] - m[i]), ss = s[i] + f * (s[i + 1] - s[i]);
		// S is a fraction of the median, so z 2 with S 0.0317 raises the height by about 6.3 %.
		return mm * (1 + ss * z) / 100;
	}

	/** Height in metres at age in years and z-score z; under 2 years the monthly table is used. */
	static double years(boolean boy, double years, double z) {
		// Multiplying by 12 turns an age under 2 into months; a negative age also lands here and
		// is clamped to the birth value.
		if (years < 2)
			return months(boy, years * 12, z);
		double[][] t = boy ? Y_BOY : Y_GIRL;
		// a and b start as the last row, so an age past 19 finds no bracket and stays at that row.
		// The loop takes the first row whose age is not below the input, so exactly 2 years
		// brackets rows 2 and 3 with f 0.
		double[] a = t[t.length - 1], b = a;
		for (int i = 1; i < t.length; i++) {
			if (years <= t[i][0]) {
				a = t[i - 1];
				b = t[i];
				break;
			}
		}
		// f is 0 only when a and b are the same row, that is, beyond 19 years. Example: boy, 14.5
		// years: rows 14 and 15, f 0.5, m 166.1 cm, sd 7.8 cm; z 0 returns 1.661 m and z 1 returns
		// 1.739 m.
		double f = b[0] == a[0] ? 0 : (years - a[0]) / (b[0] - a[0]);
		double m = a[1] + f * (b[1] - a[1]), sd = a[2] + f * (b[2] - a[2]);
		return (m + z * sd) / 100;
	}

	/**
	 * These pass the month straight to months, so they cover only 0 to 24 months and clamp outside
	 * that range.
	 */
	public static double median4MHeight(double month) { return months(true, month, 0); }
	public static double _1sd4MHeight(double month) { return months(true, month, -1); }
	public static double _2sd4MHeight(double month) { return months(true, month, -2); }
	public static double _3sd4MHeight(double month) { return months(true, month, -3); }
	public static double p1sd4MHeight(double month) { return months(true, month, 1); }
	public static double p2sd4MHeight(double month) { return months(true, month, 2); }
	public static double p3sd4MHeight(double month) { return months(true, month, 3); }
	public static double median4FHeight(double month) { return months(false, month, 0); }
	public static double _1sd4FHeight(double month) { return months(false, month, -1); }
	public static double _2sd4FHeight(double month) { return months(false, month, -2); }
	public static double _3sd4FHeight(double month) { return months(false, month, -3); }
	public static double p1sd4FHeight(double month) { return months(false, month, 1); }
	public static double p2sd4FHeight(double month) { return months(false, month, 2); }
	public static double p3sd4FHeight(double month) { return months(false, month, 3); }

	/**
	 * These take age in years: below 2 they read the monthly arrays, and above 19 they hold the
	 * 19-year row.
	 */
	public static double median4M18Height(double years) { return years(true, years, 0); }
	public static double _1sd4M18Height(double years) { return years(true, years, -1); }
	public static double _2sd4M18Height(double years) { return years(true, years, -2); }
	public static double _3sd4M18Height(double years) { return years(true, years, -3); }
	public static double p1sd4M18Height(double years) { return years(true, years, 1); }
	public static double p2sd4M18Height(double years) { return years(true, years, 2); }
	public static double p3sd4M18Height(double years) { return years(true, years, 3); }
	public static double median4F18Height(double years) { return years(false, years, 0); }
	public static double _1sd4F18Height(double years) { return years(false, years, -1); }
	public static double _2sd4F18Height(double years) { return years(false, years, -2); }
	public static double _3sd4F18Height(double years) { return years(false, years, -3); }
	public static double p1sd4F18Height(double years) { return years(false, years, 1); }
	public static double p2sd4F18Height(double years) { return years(false, years, 2); }
	public static double p3sd4F18Height(double years) { return years(false, years, 3); }
}
