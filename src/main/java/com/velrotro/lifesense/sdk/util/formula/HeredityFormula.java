package com.velrotro.lifesense.sdk.util.formula;

/**
 * Genetic target height. Adult height is predicted by the mid-parental height formula (Tanner et
 * al., 1970): boys (father + mother + 13 cm) / 2, girls (father + mother - 13 cm) / 2. The child's
 * expected height at an age keeps the z-score of that target on the adult (19 year) WHO
 * height-for-age curve of its sex. Heights in metres; sex 1 is male.
 */
public class HeredityFormula {
	public static double preditHeight(double fatherHeight, double motherHeight, int sex) {
		return sex == 1 ? (fatherHeight + motherHeight + 0.13) / 2 : (fatherHeight + motherHeight - 0.13) / 2;
	}

	public static double getHeredity(double years, double preditHeight, int sex) {
		boolean boy = sex == 1;
		double m = HeightFormula.years(boy, 19, 0), sd = HeightFormula.years(boy, 19, 1) - m;
		return HeightFormula.years(boy, years, (preditHeight - m) / sd);
	}
}
