/*
 * Loads instructions from tasks/out/inquirer.sql, runs InquirerTask.business() once and checks
 * which status queries land on C001.SEND. A transfer query for OUT-I1 and a batch query carrying
 * bank serial BK9988 are expected, with nothing for OUT-I3. Afterwards three OUT-I rows must have
 * a query time more than four minutes ahead.
 */
package com.platform.scheduler.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.platform.Platform;
import com.platform.toolkit.JedisUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

public class InquirerTaskTest {

	@BeforeClass
	public static void start() throws Exception {
		Platform.start();
	}

	@Test
	public void queuesStatusQueriesForInstructionsAnswered30MinutesAgo() throws Exception {
		new ResourceDatabasePopulator(new ClassPathResource("tasks/out/inquirer.sql")).execute(Platform.jdbc.getDataSource());
		while (JedisUtil.pop("C001.SEND") != null);

		new InquirerTask().business();

		String sent = "";
		for (String message; (message = JedisUtil.pop("C001.SEND")) != null;) sent += message;
		assertTrue(sent.contains("<tradeName>QueryTransfer</tradeName>") && sent.contains("<queryCmdSerialId>OUT-I1</queryCmdSerialId>"));
		assertTrue(sent.contains("<tradeName>QueryBatchPayOff</tradeName>") && sent.contains("<bankSerialId>BK9988</bankSerialId>"));
		assertFalse(sent.contains("OUT-I3"));
		// The "now() + interval 4 minute" comparison is MariaDB date syntax.
		assertEquals(Integer.valueOf(3), Platform.jdbc.queryForObject("select count(*) from bis_exc where SERIAL_ID like 'OUT-I%' and QUERY_TIME > now() + interval 4 minute", Integer.class));
	}
}
