package com.platform.external.tooklit;

import java.util.List;

/**
 * 接口数据校验工具
 */
public class CheckUtil extends com.platform.toolkit.CheckUtil {

	public static boolean isEmpty(Integer value) {
		return value == null;
	}

	@SuppressWarnings("rawtypes")
	public static boolean isEmpty(List value) {
		return value == null || value.isEmpty();
	}

	/**
	 * 超过最大长度时返回true，空值不算超长
	 */
	public static boolean isOverLength(String value, int maxLength) {
		return value != null && value.length() > maxLength;
	}

	/**
	 * 转换为Double，无法转换时返回null
	 */
	public static Double getDouble(String value) {
		return EntityUtil.getDouble(value);
	}

	public static Integer getIntegerObj(int value) {
		return value;
	}
}
