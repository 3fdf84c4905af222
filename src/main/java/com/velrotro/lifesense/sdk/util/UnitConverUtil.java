/*
 * Provides static conversions between units of weight, height and pressure, plus a 12-hour time
 * formatter, zero padding and a BMI calculation. Several results are rounded half-up through
 * BigDecimal to one decimal place, so a round trip between two units need not return the starting
 * value.
 */
package com.velrotro.lifesense.sdk.util;

import java.math.BigDecimal;

public class UnitConverUtil {

	/**
	 * 磅转换成st(石)和lb(磅)
	 */
	public static double[] lb2st(double lbWeight) {
		double[] weight = new double[2];
		int st;
		double lb;
		// Example: 150 lb gives 150 / 14 = 10.714…, so st = 10 and lb = 0.714… × 14, which rounds
		// to 10.0; the result is {10.0, 10.0}.
		double weightTemp = lbWeight / 14;
		st = (int) (lbWeight / 14);
		lb = (weightTemp - st) * 14;
		lb = new BigDecimal(lb).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		weight[0] = st;
		weight[1] = lb;
		return weight;
	}

	/**
	 * kg转换成lb(磅)
	 */
	public static double kg2lb(double kgWeight) {
		// Example: 70 kg gives 771.61, which rounds to 772, then 77.2 × 2 = 154.4. The factor
		// 1.1023 × 2 equals the 2.2046 that lb2kg divides by, and the doubling means the result is
		// always twice a one-decimal value.
		double tempWeight = 1.1023 * kgWeight * 10;
		tempWeight = new BigDecimal(tempWeight).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue() / 10 * 2;
		return tempWeight;
	}

	/**
	 * lb转换成kg
	 */
	public static double lb2kg(double lbWeight) {
		return lbWeight / 2.2046;
	}

	/**
	 * m转换成ft(英尺)
	 */
	public static double m2ft(double mHeight) {
		return mHeight * 3.281;
	}

	/**
	 * m转换成ft(英尺)
	 */
	public static double m2ft(double mHeight, int radix) {
		return mHeight * 3.281;
	}

	/**
	 * ft转换成m
	 */
	public static double ft2m(double ftHeight) {
		return ftHeight / 3.281;
	}

	/**
	 * in转换成ft
	 */
	public static double in2ft(double inHeight) {
		return inHeight / 12;
	}

	/**
	 * ft转换成in
	 */
	public static double ft2in(double ftHeight) {
		return ftHeight * 12;
	}

	/**
	 * in转换成cm
	 */
	public static double in2cm(double inHeight) {

		return inHeight * 2.54;
	}

	public static double cm2in(double cmHeight) {
		// Example: 170 cm / 2.54 = 66.929…, which rounds to 66.9.
		cmHeight = cmHeight / 2.54;
		cmHeight = new BigDecimal(cmHeight).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		return cmHeight;
	}


	/**
	 * kPa转换成mmHg
	 */
	public static double kPa2mmHg(double kPaValue) {
		// Example: 16 kPa × 7.5 = 120.0 mmHg.
		double mmHgValue = kPaValue * 7.5;
		mmHgValue = new BigDecimal(mmHgValue).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		return mmHgValue;
	}

	/**
	 * mmHg转换成kPa
	 */
	public static double mmHg2kPa(double mmHgValue) {
		// Example: 120 mmHg × 0.133 = 15.96, which rounds to 16.0. Because 7.5 × 0.133 = 0.9975,
		// converting back and forth can drift slightly.
		double kPaValue = mmHgValue * 0.133;
		kPaValue = new BigDecimal(kPaValue).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		return kPaValue;
	}

	/**
	 * 转换时间12小时制
	 */
	public static String coverTime12Hour(String sourceTime, String am, String pm) {
		String returnTime = "", hour = "";
		int tempInt;
		String[] tempStr = sourceTime.split(":");
		// Input without a colon returns an empty string; only the first two parts are used, so any
		// seconds are dropped.
		if (tempStr.length <= 1) {
			return "";
		}
		// A hour part that is not numeric makes Integer.valueOf throw NumberFormatException.
		tempInt = Integer.valueOf(tempStr[0].trim());
		String apm = am;
		// Examples: "13:05" becomes hour 1 with pm, "12:30" stays 12 with pm, and "00:15" becomes
		// 12 with am.
		if (tempInt > 12) {
			tempInt = tempInt - 12;
			apm = pm;
		}
		if (tempInt == 12) {
			apm = pm;
		}
		if (tempInt == 0) {
			tempInt = 12;
		}
		hour = FormatUtil.numberTo01Format(tempInt);
		returnTime = hour + ":" + tempStr[1].trim() + " " + apm;
		return returnTime;
	}

	/**
	 * 补零
	 */
	public static String fillZero(String data) {
		// Only strings of length 0 or 1 get a leading "0", so "5" becomes "05" and "12" is
		// returned unchanged.
		if (data.length() <= 1) {
			data = "0" + data;
		}
		return data;
	}

	/**
	 * 根据身高体重计算BMI值(体重的单位是kg,身高的单位是米)
	 */
	public static double countBmi(double weightValue, double heightValue) {
		// Example: 70 kg and 1.75 m give 70 / 3.0625 = 22.857…; a height of 0 gives Infinity, or
		// NaN when the weight is also 0, because this is double division.
		return weightValue / (heightValue * heightValue);
	}
}
