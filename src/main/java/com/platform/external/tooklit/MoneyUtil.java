package com.platform.external.tooklit;

import java.math.BigDecimal;

/**
 * 接口金额大写转换，与清分平台共用
 */
public class MoneyUtil extends com.platform.toolkit.MoneyUtil {

	public static String toChinese(String amount) {
		return toChinese(new BigDecimal(amount.trim()));
	}
}
