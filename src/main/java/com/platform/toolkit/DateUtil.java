package com.platform.toolkit;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期处理工具：日期文本为yyyyMMdd，时间文本为yyyy-MM-dd HH:mm:ss，报文时间为yyyyMMddHHmmss
 */
public class DateUtil {

	private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss", "yyyy-MM-dd", "yyyyMMdd"};

	public static String getNow() {
		return LogUtil.getNow();
	}

	public static String getTranDate() {
		return LogUtil.getLogDate();
	}

	public static String getDayBefore() {
		return formatDay(getPrevDates());
	}

	public static Date getDate() {
		return new Date();
	}

	public static String getSignDate() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	public static Date getSignDate(String signDate) {
		return getDateTime(signDate);
	}

	public static int getCurrentHourMinute() {
		return Integer.parseInt(new SimpleDateFormat("HHmm").format(new Date()));
	}

	/**
	 * 按yyyy-MM-dd HH:mm:ss、yyyyMMddHHmmss、yyyy-MM-dd、yyyyMMdd解析，无法解析时返回null
	 */
	public static Date getDateTime(String value) {
		if (value == null) return null;
		String text = value.trim();
		for (String pattern : PATTERNS) {
			SimpleDateFormat formatter = new SimpleDateFormat(pattern);
			formatter.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = formatter.parse(text, position);
			if (date != null && position.getIndex() == text.length()) return date;
		}
		return null;
	}

	public static Date isDateFormat(String value) {
		return getDateTime(value);
	}

	public static String formatDay(Date date) {
		return new SimpleDateFormat("yyyyMMdd").format(date);
	}

	/**
	 * 与交易日期(bus_account_record.tradeDate)相同的yyyyMMdd格式
	 */
	public static String formatDate(Date date) {
		return formatDay(date);
	}

	public static String formatDayTime(Date date) {
		return new SimpleDateFormat("HHmmss").format(date);
	}

	public static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	public static String convertDateToDay(String value) {
		Date date = getDateTime(value);
		return date == null ? null : formatDay(date);
	}

	public static Date parseDay(String value) {
		return getBeginDate(getDateTime(value));
	}

	public static Date getPrevDay(Date date) {
		return getAfterDate(date, -1);
	}

	public static Date getPrevDates() {
		return getPrevDay(new Date());
	}

	public static int getDayDiff(Date later, Date earlier) {
		return (int) Math.round((getBeginDate(later).getTime() - getBeginDate(earlier).getTime()) / 86400000.0);
	}

	/**
	 * 两个时间相差的毫秒数
	 */
	public static long getDifference(Date later, Date earlier) {
		return later.getTime() - earlier.getTime();
	}

	/**
	 * 指定日期之后若干天，天数为空时不变
	 */
	public static Date getAfterDate(Date date, Integer days) {
		return add(date, Calendar.DATE, days == null ? 0 : days);
	}

	public static Date getDelayMinute(int minutes) {
		return add(new Date(), Calendar.MINUTE, minutes);
	}

	public static Date getBeginDate() {
		return getBeginDate(new Date());
	}

	public static Date getEndDate() {
		return getEndDate(new Date());
	}

	public static Date getEndDate(String value) {
		return getEndDate(getDateTime(value));
	}

	protected static Date getBeginDate(Date date) {
		if (date == null) return null;
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	protected static Date getEndDate(Date date) {
		if (date == null) return null;
		return new Date(add(getBeginDate(date), Calendar.DATE, 1).getTime() - 1000L);
	}

	private static Date add(Date date, int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(field, amount);
		return c.getTime();
	}
}
