/*
 * Checks MoneyUtil.toChinese, and the external MoneyUtil's string version, which write amounts in
 * Chinese capital numerals with yuan, jiao and fen units and zeros inside the number; amounts with
 * no fen end in 整.
 */
package com.platform.toolkit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MoneyUtilTest {

	@Test
	public void amountsInCapitals() {
		assertEquals("壹仟零肆元伍角整", MoneyUtil.toChinese(1004.5));
		assertEquals("壹拾万元零伍分", com.platform.external.tooklit.MoneyUtil.toChinese("100000.05"));
		assertEquals("壹亿零壹仟贰佰叁拾肆元整", MoneyUtil.toChinese(100001234));
		assertEquals("叁万零壹拾元零柒分", MoneyUtil.toChinese(30010.07));
		assertEquals("零元整", MoneyUtil.toChinese(0));
		assertEquals("陆角整", MoneyUtil.toChinese(0.6));
	}
}
