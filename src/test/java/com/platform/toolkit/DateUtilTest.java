/*
 * Pins the text formats DateUtil reads and writes (the dashed date-time form, plus compact day and
 * time-of-day forms) and day arithmetic across the 2024 leap day. Invalid text gives null.
 */
package com.platform.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Test;

public class DateUtilTest {

	@Test
	public void textFormatsRoundTrip() {
		Date date = DateUtil.getDateTime("2024-06-03 10:15:00");
		assertEquals("2024-06-03 10:15:00", DateUtil.format(date));
		assertEquals(date, DateUtil.getSignDate("20240603101500"));
		assertEquals("20240603", DateUtil.formatDay(date));
		assertEquals("101500", DateUtil.formatDayTime(date));
		assertEquals("20240601", DateUtil.convertDateToDay("2024-06-01"));
		assertEquals("20240602", DateUtil.formatDate(DateUtil.getPrevDay(DateUtil.parseDay("20240603"))));
		// Month 13 and day 45 give null, so out-of-range fields are rejected rather than rolled
		// over.
		assertNull(DateUtil.getDateTime("2024-13-45"));
		assertNull(DateUtil.isDateFormat("not a date"));
	}

	@Test
	public void dayBoundsAndDifferences() {
		Date day = DateUtil.parseDay("20240301");
		assertEquals("2024-03-01 23:59:59", DateUtil.format(DateUtil.getEndDate("20240301")));
		// With the later day first, the gap from 29 February to 1 March counts as 1.
		assertEquals(1, DateUtil.getDayDiff(day, DateUtil.parseDay("20240229")));
		assertEquals(day, DateUtil.getAfterDate(DateUtil.parseDay("20240229"), 1));
		// A null day count leaves the date unchanged.
		assertEquals(DateUtil.parseDay("20240229"), DateUtil.getAfterDate(DateUtil.parseDay("20240229"), null));
		// The external DateUtil's getBeginDate drops the time from a compact timestamp, so
		// 23:59:59 goes back to midnight of the same day.
		assertEquals(day, com.platform.external.tooklit.DateUtil.getBeginDate("20240301235959"));
	}
}
