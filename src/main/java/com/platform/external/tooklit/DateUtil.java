package com.platform.external.tooklit;

import java.util.Date;

/**
 * 接口日期处理工具，共用清分平台的日期格式
 */
public class DateUtil extends com.platform.toolkit.DateUtil {

	/**
	 * 文本所指日期的开始时间(00:00:00)，无法解析时返回null
	 */
	public static Date getBeginDate(String value) {
		return getBeginDate(getDateTime(value));
	}

	public static Date getDate(String value) {
		return getBeginDate(value);
	}

	public static Date parseDate(String value) {
		return getBeginDate(value);
	}
}
