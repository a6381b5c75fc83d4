/*
 * Checks that JdbcUtil.getEntity fills Balance through its setters, matching column aliases to
 * property names, and converts decimal columns into int, long and Long. The row is deleted and
 * inserted again by serial id first, so every run starts from the same data.
 */
package com.platform.toolkit;

import static org.junit.Assert.assertEquals;

import com.platform.Platform;

import org.junit.BeforeClass;
import org.junit.Test;

public class JdbcUtilTest {

	@BeforeClass
	public static void start() throws Exception {
		Platform.start();
	}

	/**
	 * Has setters only; the test reads the private fields directly because Balance is nested in
	 * the test class.
	 */
	public static class Balance {
		private int count;
		private long total;
		private Long usable;

		public void setCount(int count) {
			this.count = count;
		}

		public void setTotal(long total) {
			this.total = total;
		}

		public void setUsable(Long usable) {
			this.usable = usable;
		}
	}

	/** Decimal columns fill int, long and Long properties. */
	@Test
	public void decimalColumnsFillIntAndLongProperties() {
		Platform.jdbc.update("delete from bis_acc_bal where serial_id='JU-1'");
		Platform.jdbc.update("insert into bis_acc_bal (serial_id,im_cust_no,bank_acc,query_time,cur_bal,avail_bal) values ('JU-1','JU01','JA',now(),3.00,1200.00)");
		JdbcUtil jdbcUtil = (JdbcUtil) ContextUtil.getBean("jdbcUtil");
		// cur_bal 3.00 becomes count 3, and avail_bal 1200.00 fills both the primitive total and
		// the boxed usable.
		Balance balance = (Balance) jdbcUtil.getEntity(Balance.class, "select cur_bal count,avail_bal total,avail_bal usable from bis_acc_bal where serial_id=?", "JU-1");
		assertEquals(3, balance.count);
		assertEquals(1200L, balance.total);
		assertEquals(Long.valueOf(1200), balance.usable);
	}
}
