// Stand-in for the scale vendor's body-fat library MathTools.PbfTools.
// Body fat from bioelectrical impedance by the published formula of Deurenberg P, van der Kooy K,
// Leenen R, Weststrate JA, Seidell JC, Br J Nutr 1991;65:105-114:
//   FFM(kg) = 0.340*H^2/R + 15.34*H(m) + 0.273*W - 0.127*age + 4.56*sex - 12.44  (H in cm, sex 1 male 0 female)
//   BF% = (W - FFM) / W * 100.   The waist the callers pass is not part of this formula.
package MathTools;

import java.util.Calendar;
import java.util.Date;

public class PbfTools {
	public static double computePbf(int sex, double waist, double weight, double heightCm, Date birthday, double resistance) {
		if (weight <= 0 || heightCm <= 0 || resistance <= 0)
			return 0;
		double ffm = 0.340 * heightCm * heightCm / resistance + 15.34 * heightCm / 100 + 0.273 * weight - 0.127 * age(birthday)
				+ 4.56 * (sex == 1 ? 1 : 0) - 12.44;
		return (weight - ffm) / weight * 100;
	}

	private static int age(Date birthday) {
		if (birthday == null)
			return 0;
		Calendar now = Calendar.getInstance(), b = Calendar.getInstance();
		b.setTime(birthday);
		int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
		if (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR))
			age--;
		return Math.max(age, 0);
	}
}
