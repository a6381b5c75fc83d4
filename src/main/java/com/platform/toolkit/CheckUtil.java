package com.platform.toolkit;

import com.platform.external.tooklit.EntityUtil;

/**
 * 数据校验工具
 */
public class CheckUtil {

	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	public static boolean isEmpty(Double value) {
		return value == null;
	}

	public static boolean isNotEmpty(String value) {
		return !isEmpty(value);
	}

	/**
	 * 转换为整数，无法转换时返回null
	 */
	public static Integer getInteger(String value) {
		return EntityUtil.getInteger(value);
	}

	public static String getStringEmpty(Object value) {
		return value == null ? "" : String.valueOf(value);
	}
}
