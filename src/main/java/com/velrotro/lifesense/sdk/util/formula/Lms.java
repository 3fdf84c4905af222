package com.velrotro.lifesense.sdk.util.formula;

/**
 * Growth curves from LMS rows {age, L, M, S} (Cole's LMS method, as the WHO growth standards
 * publish them): the value at z-score z is M(1 + L*S*z)^(1/L), or M*exp(S*z) when L is 0. L, M and
 * S are interpolated linearly between rows; ages outside the table take the nearest row.
 */
class Lms {
	static double value(double[][] t, double age, double z) {
		double l, m, s;
		if (age <= t[0][0]) {
			l = t[0][1]; m = t[0][2]; s = t[0][3];
		} else if (age >= t[t.length - 1][0]) {
			double[] r = t[t.length - 1];
			l = r[1]; m = r[2]; s = r[3];
		} else {
			int i = 1;
			while (t[i][0] < age)
				i++;
			double[] a = t[i - 1], b = t[i];
			double f = (age - a[0]) / (b[0] - a[0]);
			l = a[1] + f * (b[1] - a[1]);
			m = a[2] + f * (b[2] - a[2]);
			s = a[3] + f * (b[3] - a[3]);
		}
		if (Math.abs(l) < 1e-9)
			return m * Math.exp(s * z);
		return m * Math.pow(1 + l * s * z, 1 / l);
	}
}
