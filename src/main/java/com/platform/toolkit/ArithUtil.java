package com.platform.toolkit;

import java.math.BigDecimal;

/**
 * 精确的加减乘除运算
 */
public class ArithUtil {

	private static final int DIV_SCALE = 10;

	public static double add(double v1, double v2) {
		return decimal(v1).add(decimal(v2)).doubleValue();
	}

	public static double sub(double v1, double v2) {
		return decimal(v1).subtract(decimal(v2)).doubleValue();
	}

	public static double mul(double v1, double v2) {
		return decimal(v1).multiply(decimal(v2)).doubleValue();
	}

	/**
	 * 除法，保留10位小数，四舍五入
	 */
	public static double div(double v1, double v2) {
		return decimal(v1).divide(decimal(v2), DIV_SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	private static BigDecimal decimal(double value) {
		return new BigDecimal(Double.toString(value));
	}
}
