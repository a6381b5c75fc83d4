/*
 * Runs PaymentTask and HandlerTask through the real Quartz scheduler, starting from cms_task_info
 * rows. Before each test Platform.start() runs and quartz.sql loads; after each test the OUT-Q
 * task rows are deleted. runScheduled finds the row through the service and sets its cron to fire
 * two seconds ahead. It then starts the task, polls until the given condition holds and no job is
 * running, and finally closes the task. One test calls PaymentTask.business() directly.
 */
package com.platform.scheduler.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.platform.Platform;
import com.platform.entity.TaskInfo;
import com.platform.toolkit.PlatformUtil;
import com.platform.toolkit.TaskUtil;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/** PaymentTask and HandlerTask as InitializeServlet schedules them: a cms_task_info row, TaskUtil, Quartz. */
public class QuartzTaskTest {

	@Before
	public void load() throws Exception {
		Platform.start();
		new ResourceDatabasePopulator(new ClassPathResource("tasks/out/quartz.sql")).execute(Platform.jdbc.getDataSource());
	}

	@After
	public void clean() {
		Platform.jdbc.update("delete from cms_task_info where taskUUID like 'OUT-Q%'");
	}

	/** Schedules the row to fire once, two seconds on, and returns when done holds and no job runs any more. */
	private static void runScheduled(String taskUUID, Callable<Boolean> done) throws Exception {
		TaskInfo scheduled = null;
		// The last matching row wins, and if none matches, scheduled stays null and the next line
		// throws.
		for (TaskInfo taskInfo : PlatformUtil.getService().getTaskInfo()) if (taskUUID.equals(taskInfo.getTaskUUID())) scheduled = taskInfo;
		LocalTime fire = LocalTime.now().plusSeconds(2);
		// Quartz cron fields are second, minute, hour, day of month, month and day of week, and
		// "?" is required in one day field. For example, 10:15:58 plus two seconds gives "0 16 10
		// * * ?".
		scheduled.setTaskExpression(fire.getSecond() + " " + fire.getMinute() + " " + fire.getHour() + " * * ?");
		TaskUtil.startTask(scheduled);
		Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
		try {
			// Polls at most 100 times, 100 ms apart, so about ten seconds. A timeout does not fail
			// here; the assertions that follow catch it.
			for (int i = 0; i < 100 && !done.call(); i++) Thread.sleep(100);
			while (!scheduler.getCurrentlyExecutingJobs().isEmpty()) Thread.sleep(50);
		} finally {
			TaskUtil.closeTask(scheduled);
		}
	}

	@Test
	public void paymentTaskTurnsApprovedBillIntoUnsentInstruction() throws Exception {
		String count = "select count(*) from bis_exc where BILL_CODE='OUT-P1' and VOUCHER_STAT=3";
		runScheduled("OUT-Q1", () -> Platform.jdbc.queryForObject(count, Integer.class) == 1);
		assertEquals(Integer.valueOf(1), Platform.jdbc.queryForObject(count, Integer.class));
		assertEquals(Integer.valueOf(60), Platform.jdbc.queryForObject("select billStatus from bus_payment_info where billUUID='OUT-P1'", Integer.class));
	}

	@Test
	public void paymentTaskChecksEnvelopeSignerAndInternalAccount() throws Exception {
		// The envelope carries no signer, which is why OUT-P2 is expected to end at status 55.
		Platform.jdbc.update("insert into cms_cert_encryp (corpCode,billUUID,envelope) values ('C001','OUT-P2',?)", TransferTaskTest.envelope("62220000000000016222999900000002200.00" + LocalDate.now(), false));

		new PaymentTask().business();

		assertEquals(Integer.valueOf(55), Platform.jdbc.queryForObject("select billStatus from bus_payment_info where billUUID='OUT-P2'", Integer.class));
		String allocateUUID = "select allocateUUID from bus_payment_info where billUUID=?";
		assertNull(Platform.jdbc.queryForObject(allocateUUID, String.class, "OUT-P3"));
		// OUT-P3 is expected to get no allocation order, while OUT-P4 gets one.
		assertNotNull(Platform.jdbc.queryForObject(allocateUUID, String.class, "OUT-P4"));
	}

	@Test
	public void handlerTaskSendsInstructionWithVoucherStat3() throws Exception {
		Platform.redis.del("C001.SEND");
		runScheduled("OUT-Q2", () -> Platform.redis.lrange("C001.SEND", 0, -1).toString().contains("<serialId>OUT-H1</serialId>"));
		assertTrue(Platform.redis.lrange("C001.SEND", 0, -1).toString().contains("<serialId>OUT-H1</serialId>"));
		// After the message is queued, the instruction moves from voucher stat 3 to 4.
		assertEquals(Integer.valueOf(4), Platform.jdbc.queryForObject("select VOUCHER_STAT from bis_exc where SERIAL_ID='OUT-H1'", Integer.class));
	}

	@Test
	public void handlerTaskMarksAnInstructionItCannotBuildAsFailed() throws Exception {
		// No amount, so no payment message can be built for it.
		Platform.jdbc.update("insert into bis_exc (SERIAL_ID,CORP_CODE,BILL_CODE,BIF_CODE,VOUCHER_TYPE,VOUCHER_STAT) values ('OUT-H2','C001','OUT-H2','9101',1,3)");
		String stat = "select VOUCHER_STAT from bis_exc where SERIAL_ID='OUT-H2'";
		// The handler is expected to set the unbuildable instruction to voucher stat 7.
		runScheduled("OUT-Q2", () -> Platform.jdbc.queryForObject(stat, Integer.class) == 7);
		assertEquals(Integer.valueOf(7), Platform.jdbc.queryForObject(stat, Integer.class));
	}
}
