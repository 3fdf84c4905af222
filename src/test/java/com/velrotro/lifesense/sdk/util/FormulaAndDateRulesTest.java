/*
 * Plain JUnit checks of static helpers, with no Android runtime. The growth-reference formulas are
 * tested for their median values, for the order of their SD curves and for growth with age. The
 * body-fat formulas, the date arithmetic with Monday-based weeks, and the 12-hour time formatting
 * are also covered.
 */
package com.velrotro.lifesense.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velrotro.lifesense.sdk.util.formula.BMIFormula;
import com.velrotro.lifesense.sdk.util.formula.HeightFormula;
import com.velrotro.lifesense.sdk.util.formula.HeredityFormula;
import com.velrotro.lifesense.sdk.util.formula.MathTool;
import com.velrotro.lifesense.sdk.util.formula.WeightFormula;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

/** Growth-reference, body-composition and date rules the charts, dials and step screens rest on. */
public class FormulaAndDateRulesTest {

	@Test
	public void weightCurvesAreOrderedAndBoysAreHeavier() {
		// The seven boys' curves at 12 run from −3SD to +3SD, and each must lie strictly above the
		// one before.
		double[] boy = { WeightFormula._3sd4MWeight(12), WeightFormula._2sd4MWeight(12), WeightFormula._1sd4MWeight(12), WeightFormula.median4MWeight(12),
				WeightFormula.p1sd4MWeight(12), WeightFormula.p2sd4MWeight(12), WeightFormula.p3sd4MWeight(12) };
		for (int i = 1; i < boy.length; i++)
			assertTrue(boy[i] > boy[i - 1]);
		// The boys' median at 12 is about 9.65 and the girls' about 8.95, each within 0.05.
		assertEquals(9.65, WeightFormula.median4MWeight(12), 0.05);
		assertEquals(8.95, WeightFormula.median4FWeight(12), 0.05);
		// The 18-year functions take age in years. The loop below steps by 0.5, which is exact in
		// binary, so y reaches 18 exactly and each value is compared with the one half a year
		// earlier.
		assertTrue(WeightFormula.median4M18Weight(17) > WeightFormula.median4F18Weight(17));
		// the curves grow with age, also across the 10-year seam of the tables
		for (double y = 2.5; y <= 18; y += 0.5)
			assertTrue(WeightFormula.median4M18Weight(y) > WeightFormula.median4M18Weight(y - 0.5));
		assertTrue(WeightFormula.p2sd4F18Weight(15) > WeightFormula.median4F18Weight(15));
	}

	@Test
	public void bmiAndHeightReferences() {
		assertTrue(BMIFormula._2sd4M_BMI(10) < BMIFormula._1sd4M_BMI(10));
		assertTrue(BMIFormula._1sd4M_BMI(10) < BMIFormula.medium4M_BMI(10));
		assertTrue(BMIFormula.p1sd4F_BMI(10) < BMIFormula.p2sd4F_BMI(10));
		// skewed to the right: +2SD lies further from the median than -2SD
		double m = BMIFormula.medium4M_BMI(15);
		assertTrue(BMIFormula.p2sd4M_BMI(15) - m > m - BMIFormula._2sd4M_BMI(15));
		// The median boys' height at 24 is about 0.878, so heights are in metres.
		assertEquals(0.878, HeightFormula.median4MHeight(24), 0.005);
		assertTrue(HeightFormula.median4M18Height(18) > HeightFormula.median4F18Height(18) + 0.1);
		// Unlike BMI, the girls' height curve at 8 is symmetric: +2SD and −2SD lie the same
		// distance from the median, within 1e-9.
		assertEquals(HeightFormula.p2sd4F18Height(8) - HeightFormula.median4F18Height(8),
				HeightFormula.median4F18Height(8) - HeightFormula._2sd4F18Height(8), 1e-9);
	}

	@Test
	public void heredityFollowsMidParentalHeight() {
		// The parents' mean is 1.725. The prediction adds 0.065 for a boy, giving 1.79, and
		// subtracts 0.065 for a girl, giving 1.66.
		assertEquals(1.79, HeredityFormula.preditHeight(1.80, 1.65, 1), 1e-9);
		assertEquals(1.66, HeredityFormula.preditHeight(1.80, 1.65, 0), 1e-9);
		double target = HeredityFormula.preditHeight(1.85, 1.72, 1);
		// At 19 the predicted curve has reached the target height. At 10, the curve toward a
		// target of 1.85 lies above the boys' median.
		assertEquals(target, HeredityFormula.getHeredity(19, target, 1), 1e-9);
		assertTrue(HeredityFormula.getHeredity(10, target, 1) > HeightFormula.median4M18Height(10));
	}

	@Test
	public void bodyCompositionBySex() {
		Calendar b = Calendar.getInstance();
		// The birthday is set 30 years back from now, so the age stays 30 on any run date.
		b.add(Calendar.YEAR, -30);
		double fatMale = MathTool.computeFat(1, 70, 175, b.getTime(), 500, false);
		// Sex code 1 is male and 2 is female. For 70 kg, 175 cm and an impedance of 500, the
		// female result must be higher.
		double fatFemale = MathTool.computeFat(2, 70, 175, b.getTime(), 500, false);
		assertEquals(21.3, fatMale, 0.1);
		assertTrue(fatFemale > fatMale);
		assertTrue(MathTool.computeTbw(1, 70, 175, b.getTime(), 500, true) > 50);
	}

	@Test
	public void dateRoundTripAndPeriods() {
		String s = "2024-05-15 13:20:05";
		assertEquals(s, DateUtil.formatDateType(DateUtil.stirng2Date(s)));
		// formatDateType takes a Date and formatDate takes epoch milliseconds; both give back the
		// same "yyyy-MM-dd HH:mm:ss" text.
		assertEquals(s, DateUtil.formatDate(DateUtil.stirng2Date(s).getTime()));
		// weeks run Monday to Sunday
		assertFalse(DateUtil.isWeekStartAtSunday());
		// 2024-05-15 is a Wednesday, so its week runs from Monday the 13th at 00:00:00 to Sunday
		// the 19th at 23:59:59. Sunday the 19th maps back to the 13th.
		assertEquals("2024-05-13 00:00:00", DateUtil.getFirstDayOfWeek(s));
		assertEquals("2024-05-19 23:59:59", DateUtil.getLastDayOfWeek(s));
		assertEquals("2024-05-13 00:00:00", DateUtil.getFirstDayOfWeek("2024-05-19 08:00:00"));
		// Day indexes run from 1 for Monday to 7 for Sunday.
		assertEquals(1, DateUtil.getDayIndexInWeek(DateUtil.stirng2Date("2024-05-13 10:00:00")));
		assertEquals(7, DateUtil.getDayIndexInWeek(DateUtil.stirng2Date("2024-05-19 10:00:00")));
		Calendar sun = DateUtil.dateString2Calendar("2024-05-19 23:00:00", DateUtil.YMDHMS);
		Calendar mon = DateUtil.dateString2Calendar("2024-05-20 01:00:00", DateUtil.YMDHMS);
		// Two hours apart across Sunday midnight still counts as different weeks.
		assertFalse(DateUtil.inSameWeek(sun, mon));
		assertEquals("2024-05-26 23:59:59", DateUtil.formatDateType(DateUtil.getLastDayOfWeekV2(mon).getTime()));
		// getLastDayOfWeekV2 must not move the calendar passed to it, so mon still reads Monday
		// 01:00.
		assertEquals("2024-05-20 01:00:00", DateUtil.formatDateType(mon.getTime()));
		assertEquals("2024-02-01 00:00:00", DateUtil.getFirstDayOfMonth("2024-02-10"));
		// 2024 is a leap year: February ends on the 29th and the year has 366 days.
		assertEquals("2024-02-29 23:59:59", DateUtil.getLastDayOfMonth("2024-02-10 09:00:00"));
		assertEquals("2024-12-31 23:59:59", DateUtil.getLastDayOfYear(s));
		assertEquals(366, DateUtil.getDayCountInYear("2024-03-01 00:00:01"));
		assertEquals(0, DateUtil.getDayInMonthLeft("2024-02-29 12:00:00"));
		// With true, the date moves back 7 days and keeps its time of day.
		assertEquals("2024-05-08 13:20:05", DateUtil.getPreOrNextWeekend(s, true));
		assertTrue(DateUtil.isEarly("2024-05-15 09:00:00", "2024-05-15 10:00:00"));
	}

	@Test
	public void monthAgeCountsAMonthOnceItsDayIsReached() {
		// January 31 to February 29 is no full month, because the 31st is never reached in
		// February.
		assertEquals(0, DateUtil.caculateMonthAge("2020-01-31", "2020-02-29 10:00:00"));
		assertEquals(12, DateUtil.caculateMonthAge("2020-01-15", "2021-01-15"));
		// One day short of the anniversary gives 11, not 12.
		assertEquals(11, DateUtil.caculateMonthAge("2020-01-15", "2021-01-14"));
		// A start after the end gives 0, not a negative age.
		assertEquals(0, DateUtil.caculateMonthAge("2021-01-15", "2020-01-15"));
		assertTrue(DateUtil.isToday(new Date()));
	}

	@Test
	public void midnightShowsAsTwelveAmInTwelveHourTime() {
		// The hour in the input is read after a leading space. Hour 00 shows as 12 AM and hour 12
		// as 12 PM.
		assertEquals("12:30 AM", UnitConverUtil.coverTime12Hour(" 00:30:00", "AM", "PM"));
		assertEquals("12:30 PM", UnitConverUtil.coverTime12Hour(" 12:30:00", "AM", "PM"));
	}
}
