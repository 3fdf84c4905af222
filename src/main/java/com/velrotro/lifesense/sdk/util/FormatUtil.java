package com.velrotro.lifesense.sdk.util;

import java.math.BigDecimal;

/**
 * 提供各种格式化功能
 */
public class FormatUtil {
	/**
	 * 数字格式化
	 * 
	 * @param i
	 *            保留几位小数
	 * @param number
	 * @return 处理后的数据
	 */
	public static String decimalsFromat(int i, double number) {
		// new BigDecimal(double) keeps the exact binary value, so 2.675 rounds to 2.67 at two
		// places. Going back through double drops trailing zeros: 1.50 is returned as "1.5".
		BigDecimal bigDecimal = new BigDecimal(number);
		BigDecimal decimal = bigDecimal.setScale(i, BigDecimal.ROUND_HALF_UP);
		double result = decimal.doubleValue();
		return result + "";
	}

	/**
	 * 数字格式化
	 * 
	 * @param number
	 * @return 处理后的数据
	 */
	public static String decimalsFromat(double number) {
		BigDecimal bigDecimal = new BigDecimal(number);
		// HALF_UP rounds away from zero on ties: 2.5 gives "3" and -2.5 gives "-3".
		BigDecimal decimal = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
		int result = decimal.intValue();
		return String.valueOf(result);
	}

    
    /**
    *  对一位的数字前补0返回
    *  @return for example:01.03.05,10.11
    */
   public static String numberTo01Format(int number) {
		// Pads only to two characters: 5 gives "05", 123 gives "123", -5 gives "-5".
		return String.format("%02d", number);
   }
   
   /**
    * 四舍五入法保留小数点位数
    * @param numToConvert
    * @param n
    */
	public static double halfUp(double numToConvert, int n) {
		// Same exact-binary rounding as decimalsFromat.
		BigDecimal b = new BigDecimal(numToConvert);
		return b.setScale(n, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
