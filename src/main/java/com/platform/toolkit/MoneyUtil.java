package com.platform.toolkit;

import java.math.BigDecimal;

/**
 * 金额大写转换
 */
public class MoneyUtil {

	private static final String[] DIGITS = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};

	private static final String[] UNITS = {"", "拾", "佰", "仟"};

	private static final String[] GROUPS = {"", "万", "亿", "兆"};

	public static String toChinese(double amount) {
		return toChinese(BigDecimal.valueOf(amount));
	}

	/**
	 * 金额转为人民币大写，四舍五入到分，如 1004.5 为 壹仟零肆元伍角整
	 */
	protected static String toChinese(BigDecimal amount) {
		BigDecimal value = amount.setScale(2, BigDecimal.ROUND_HALF_UP);
		StringBuilder result = new StringBuilder();
		if (value.signum() < 0) {
			result.append("负");
			value = value.negate();
		}
		long cents = value.movePointRight(2).longValue();
		long yuan = cents / 100;
		int jiao = (int) (cents / 10 % 10);
		int fen = (int) (cents % 10);
		if (yuan > 0) {
			result.append(integerText(yuan)).append("元");
		}
		if (jiao == 0 && fen == 0) {
			return result.append(yuan > 0 ? "" : "零元").append("整").toString();
		}
		if (jiao > 0) {
			result.append(DIGITS[jiao]).append("角");
		} else if (yuan > 0) {
			result.append("零");
		}
		return result.append(fen > 0 ? DIGITS[fen] + "分" : "整").toString();
	}

	private static String integerText(long value) {
		StringBuilder result = new StringBuilder();
		boolean zero = false;
		for (int group = GROUPS.length - 1; group >= 0; group--) {
			int part = (int) (value / (long) Math.pow(10000, group) % 10000);
			if (part == 0) {
				zero = result.length() > 0;
				continue;
			}
			if (result.length() > 0 && (zero || part < 1000)) {
				result.append("零");
			}
			result.append(groupText(part)).append(GROUPS[group]);
			zero = false;
		}
		return result.toString();
	}

	private static String groupText(int part) {
		StringBuilder result = new StringBuilder();
		boolean zero = false;
		for (int i = 3; i >= 0; i--) {
			int digit = (int) (part / Math.pow(10, i) % 10);
			if (digit == 0) {
				zero = result.length() > 0;
			} else {
				result.append(zero ? "零" : "").append(DIGITS[digit]).append(UNITS[i]);
				zero = false;
			}
		}
		return result.toString();
	}
}
