/*
 * Drives bank result messages through the scheduler's parsing path and checks the database rows,
 * Redis entries and task timestamps they leave behind. Each message is built from an XML template
 * under tasks/in: placeholder tokens are swapped for serials and codes, and the configured head is
 * put in front. Most tests queue their messages through PlatformUtil.synchronResultMessage and
 * then call ResolveTask.business() once. Platform.start() runs once for the class, and rows.sql
 * reloads the fixture rows before every test. The last test calls TradeParserTask, QueryParserTask
 * and AccountParserTask directly instead, and checks that the monitor message is left for the
 * account parser.
 */
package com.platform.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.platform.Platform;
import com.platform.entity.BankAccount;
import com.platform.scheduler.task.AccountParserTask;
import com.platform.scheduler.task.QueryParserTask;
import com.platform.scheduler.task.ResolveTask;
import com.platform.scheduler.task.TradeParserTask;
import com.platform.toolkit.JedisUtil;
import com.platform.toolkit.PlatformUtil;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.util.StreamUtils;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Bank results queued on "C001.RESULT" the way TransferServiceImpl's synchron queues them while the ResolveTask
 * thread runs, parsed by ResolveTask.business(); with it off (the tests' task times are 0) the Quartz parser
 * tasks drain the queues the msgType names.
 * Rows and messages: src/test/resources/tasks/in/.
 */
public class ResolveTaskTest {

	/**
	 * Runs once before any test, because every helper below goes through Platform.jdbc or Redis.
	 */
	@BeforeClass
	public static void start() throws Exception {
		Platform.start();
	}

	@Before
	public void rows() {
		// Reloads the rows before each test, so tests that touch the same rows start from the
		// script's state: the first two tests both move IN-S1, to status 1 and then 0.
		new ResourceDatabasePopulator(new ClassPathResource("tasks/in/rows.sql")).execute(Platform.jdbc.getDataSource());
	}

	/** The message in tasks/in/&lt;name&gt;.xml behind the configured head, each token pair replaced. */
	private static String message(String name, String... tokens) throws Exception {
		// The template is read as UTF-8 and trimmed, so no stray whitespace sits between the head
		// and the body, or between two bodies joined as in the last test.
		String body = StreamUtils.copyToString(new ClassPathResource("tasks/in/" + name + ".xml").getInputStream(), StandardCharsets.UTF_8).trim();
		// Tokens come in pairs of placeholder and replacement, and each pair replaces every
		// occurrence; for example ("#S", "IN-S1") turns each #S into IN-S1. An odd count throws at
		// tokens[i + 1].
		for (int i = 0; i < tokens.length; i += 2) body = body.replace(tokens[i], tokens[i + 1]);
		// The head is prepended exactly once, and the last test relies on its length to strip it
		// off a second message.
		return PlatformUtil.getHeadInfo() + body;
	}

	/** Uploads the messages as with the shipped parserTaskTime, then runs the thread's business(). */
	private static void resolve(String... messages) throws Exception {
		// The static field is set by reflection only while the messages are uploaded. The finally
		// block puts it back to 0 even if an upload throws, so later tests still run with the
		// parser tasks off.
		ReflectionTestUtils.setField(PlatformUtil.class, "parserTaskTime", 1000L);
		try {
			for (String message : messages) PlatformUtil.synchronResultMessage(Platform.CORP, message);
		} finally {
			ReflectionTestUtils.setField(PlatformUtil.class, "parserTaskTime", 0L);
		}
		// A single business() call comes after all uploads, so every message a test passes is
		// parsed in one pass.
		new ResolveTask().business();
	}

	/**
	 * JdbcTemplate.queryForMap throws unless exactly one row matches, so each assertion built on
	 * row() also checks that the row exists and is unique.
	 */
	private static Map<String, Object> row(String sql, Object... args) {
		return Platform.jdbc.queryForMap(sql, args);
	}

	private static String queryTransfer(String tradeName, String serial, int voucherType, String retCode, String cmdStat) throws Exception {
		// The bill code is derived from the serial by turning S into B, so "IN-S1" fills #B with
		// "IN-B1". The voucher type is turned into its decimal string.
		return message("QueryTransfer", "#T", tradeName, "#S", serial, "#B", serial.replace("S", "B"), "#V", "" + voucherType, "#R", retCode, "#C", cmdStat);
	}

	/** Seconds from now until the instruction's next status query. */
	private static long queryDelay(String serialId) {
		// Subtracts the current time from query_time in milliseconds and divides by 1000, which
		// truncates: 45,500 ms gives 45. A null query_time fails with a NullPointerException at
		// getTime().
		return (((Date) row("select query_time from bis_exc where serial_id=?", serialId).get("query_time")).getTime() - System.currentTimeMillis()) / 1000;
	}

	private static String lastRun(String taskUUID) {
		// Concatenating with "" gives the timestamp's toString form, such as "2024-06-03
		// 10:15:00.0", which the tests compare as text; a null value becomes "null".
		return "" + row("select lastRunTime from cms_task_info where taskUUID=?", taskUUID).get("lastRunTime");
	}

	@Test
	public void transferReceiptWaitsForTheStatusQuery() throws Exception {
		resolve(message("Transfer", "#S", "IN-S1", "#B", "IN-B1"));
		assertEquals(70, row("select billStatus from bus_payment_info where billUUID='IN-B1'").get("billStatus"));
		Map<String, Object> exc = row("select voucher_stat, return_msg from bis_exc where serial_id='IN-S1'");
		assertEquals(1, exc.get("voucher_stat"));
		assertEquals("(0000)已受理", exc.get("return_msg"));
		// Only a lower bound is checked, so the time spent running the test cannot make the
		// assertion fail; the point is that the query is scheduled ahead, not right away.
		assertTrue(queryDelay("IN-S1") > 40);
		assertEquals("2024-06-03 10:15:00.0", lastRun("IN-T1"));
		// Exactly one tracking row is expected, so a receipt parsed twice or not at all would show
		// here.
		assertEquals(1, Platform.jdbc.queryForObject("select count(*) from sys_bill_track where billCode='IN-B1'", Integer.class).intValue());
	}

	@Test
	public void querySuccessClosesTheBillAndPostsGathersAndAppropriationsToInternalAccounts() throws Exception {
		// The three queries use voucher types 1, 4 and 5 under three trade names, all with return
		// code 0 and command status 0.
		resolve(queryTransfer("QueryTransfer", "IN-S1", 1, "0", "0"),
				queryTransfer("QueryGather", "IN-S2", 4, "0", "0"), queryTransfer("QueryAppropriate", "IN-S9", 5, "0", "0"));
		assertEquals(100, row("select billStatus from bus_payment_info where billUUID='IN-B1'").get("billStatus"));
		Map<String, Object> exc = row("select voucher_stat, query_time, return_time from bis_exc where serial_id='IN-S1'");
		assertEquals(0, exc.get("voucher_stat"));
		// A settled instruction has its query_time cleared, which keeps it out of any later status
		// query.
		assertNull(exc.get("query_time"));
		assertEquals("2024-06-03 10:45:10.0", "" + exc.get("return_time"));
		assertEquals("2024-06-03 10:45:00.0", lastRun("IN-T2"));
		assertEquals(100, row("select billStatus from bus_allocate_order where orderUUID='IN-B2'").get("billStatus"));
		assertEquals("IN-IP", row("select otherAccount from bus_internal_detail where accountCode='IN-IC' and orderUUID='IN-B2'").get("otherAccount"));
		// Child 100 + 250 gathered - 100 appropriated; the parent's side moves the other way: 1000 - 250 + 100.
		assertEquals(250.0, ((Number) row("select tradeMoney from bus_internal_balance where accountCode='IN-IC' and balanceCode=20240603").get("tradeMoney")).doubleValue(), 0);
		assertEquals(850.0, ((Number) row("select tradeMoney from bus_internal_balance where accountCode='IN-IP' and balanceCode=20240603").get("tradeMoney")).doubleValue(), 0);
	}

	@Test
	public void failedTransferEndsAtStatus90AndABankErrorRequeriesLater() throws Exception {
		// IN-S3 has return code 0 with command status 2, while IN-S4 has return code 1; these two
		// inputs separate a failed transfer from a bank error.
		resolve(queryTransfer("QueryTransfer", "IN-S3", 1, "0", "2"),
				queryTransfer("QueryTransfer", "IN-S4", 1, "1", "0"));
		assertEquals(90, row("select billStatus from bus_payment_info where billUUID='IN-B3'").get("billStatus"));
		assertEquals(2, row("select voucher_stat from bis_exc where serial_id='IN-S3'").get("voucher_stat"));
		assertEquals(70, row("select billStatus from bus_payment_info where billUUID='IN-B4'").get("billStatus"));
		assertEquals(1, row("select voucher_stat from bis_exc where serial_id='IN-S4'").get("voucher_stat"));
		// The bank error pushes the next query further out than the receipt case, whose lower
		// bound is 40 seconds.
		assertTrue(queryDelay("IN-S4") > 240);
	}

	@Test
	public void batchPayOffReceiptThenPartialSuccess() throws Exception {
		// The receipt and the query result are resolved one after the other in the same test,
		// because @Before reloads the rows only once per test.
		resolve(message("BatchPayOff"));
		Map<String, Object> salary = row("select billStatus, bachno from bus_salary_info where billUUID='IN-B5'");
		assertEquals(70, salary.get("billStatus"));
		assertEquals("IN-BN1", salary.get("bachno"));
		assertEquals("IN-BN1", row("select bachno from bis_exc where serial_id='IN-S5'").get("bachno"));
		// Both detail lines of the batch are expected at voucher_stat 1 after the receipt.
		assertEquals(2, Platform.jdbc.queryForObject("select count(*) from bis_exc_dtl where serial_id='IN-S5' and voucher_stat=1", Integer.class).intValue());

		resolve(message("QueryBatchPayOff"));
		// With one detail at 100 and the other at 90, the batch bill ends at 99.
		assertEquals(99, row("select billStatus from bus_salary_info where billUUID='IN-B5'").get("billStatus"));
		// Because row() requires exactly one match, this also checks that there is a single IN-S5
		// row at voucher_stat 10.
		assertEquals("IN-BK1", row("select bankSerialId from bis_exc where serial_id='IN-S5' and voucher_stat=10").get("bankSerialId"));
		assertEquals(100, row("select billStatus from bus_salary_detail where serialID='IN-D1'").get("billStatus"));
		assertEquals(90, row("select billStatus from bus_salary_detail where serialID='IN-D2'").get("billStatus"));
		assertEquals("(E101)户名不符", row("select return_msg from bis_exc_dtl where detail_id='IN-D2' and voucher_stat=2").get("return_msg"));
	}

	@Test
	public void accountResultsStoreBalancesDetailsAndQueryFlags() throws Exception {
		BankAccount account = new BankAccount();
		account.setCorpCode(Platform.CORP);
		account.setAccountCode("IN-ACC");
		PlatformUtil.setBankAccount(account);
		// yyyyMMdd matches the tradeDate values in bus_account_record, while the yyyy-MM-dd format
		// on the next line fills the message's #D date.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// Four messages are sent: a current balance, a history balance, a current detail dated
		// today and a history detail dated 2024-06-02.
		resolve(message("QueryCurBal"), message("QueryHisBal"), message("QueryDtl", "#T", "QueryCurDtl", "#S", "IN-DTL1", "#D", new SimpleDateFormat("yyyy-MM-dd").format(new Date())),
				message("QueryDtl", "#T", "QueryHisDtl", "#S", "IN-DTL2", "#D", "2024-06-02"));

		assertEquals(9000.0, PlatformUtil.getBankAccount(Platform.CORP, "IN-ACC").getAvailBal(), 0);
		assertEquals("2024-06-03 10:15:00.0", lastRun("IN-T3"));
		assertEquals("2024-06-03 10:15:00.0", lastRun("IN-T4"));
		// The comparison uses the text forms of List and Map, so the select's column order and the
		// order by clause keep the expected string stable.
		assertEquals("[{serial_id=C001_IN-ACC_20240601, cur_bal=8000.00}, {serial_id=C001_IN-ACC_20240602, cur_bal=8500.00}, {serial_id=C001_IN-ACC_20240603, cur_bal=10000.00}]",
				"" + Platform.jdbc.queryForList("select serial_id, cur_bal from bis_acc_bal where bank_acc='IN-ACC' order by serial_id"));
		assertEquals("[{serial_id=C001_IN-DTL1, detailFlag=1}, {serial_id=C001_IN-DTL2, detailFlag=2}]",
				"" + Platform.jdbc.queryForList("select serial_id, detailFlag from bis_acc_dtl where bank_acc='IN-ACC' order by serial_id"));
		assertEquals("[{tradeDate=20240601, curBalFlag=-1, hisBalFlag=1, hisDtlFlag=0}, {tradeDate=20240602, curBalFlag=-1, hisBalFlag=1, hisDtlFlag=1}, {tradeDate=" + today + ", curBalFlag=1, hisBalFlag=-1, hisDtlFlag=-1}]",
				"" + Platform.jdbc.queryForList("select tradeDate, curBalFlag, hisBalFlag, hisDtlFlag from bus_account_record where accountCode='IN-ACC' order by tradeDate"));
		// DailyTask queues a history query for every past record still at hisDtlFlag -1: leave none.
		Platform.jdbc.update("delete from bus_account_record where accountCode='IN-ACC'");
	}

	@Test
	public void currentDetailsAreAcknowledgedOnlyOnceStored() throws Exception {
		// The SEND queue is cleared first, so the lrange below sees only the acknowledgements
		// pushed by this test.
		Platform.redis.del("C001.SEND");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// A repeated query brings a stored detail again: it is acknowledged again.
		resolve(message("QueryDtl", "#T", "QueryCurDtl", "#S", "IN-DTL1", "#D", today), message("QueryDtl", "#T", "QueryCurDtl", "#S", "IN-DTL1", "#D", today));
		// A detail whose time does not parse is not stored, so it is not acknowledged.
		resolve(message("QueryDtl", "#T", "QueryCurDtl", "#S", "IN-DTL9", "#D", "2024/06/03"));
		// Two identical tab-separated entries are expected, one per IN-DTL1 message, and none for
		// IN-DTL9.
		assertEquals("[1\t1\tIN-DTL1\t, 1\t1\tIN-DTL1\t]", "" + Platform.redis.lrange("C001.SEND", 0, -1));
		assertEquals(0, Platform.jdbc.queryForObject("select count(*) from bis_acc_dtl where serial_id='C001_IN-DTL9'", Integer.class).intValue());
	}

	@Test
	public void allocateReceiptStoresOrdersWithAnAmount() throws Exception {
		resolve(message("Allocate"));
		assertEquals("[{orderUUID=IN-O8, billCode=IN-B8, tradeMoney=500.00, billStatus=11}]",
				"" + Platform.jdbc.queryForList("select orderUUID, billCode, tradeMoney, billStatus from bus_allocate_order where allocateCode='IN-A1'"));
		assertEquals("IN-C1", row("select bankAcc from bus_allocate_detail where orderUUID='IN-O8'").get("bankAcc"));
		assertEquals("IN-A1", row("select allocateCode from bus_allocate_history where policyCode='IN-P'").get("allocateCode"));
		assertEquals("2024-06-03 10:15:00.0", lastRun("IN-T5"));
	}

	@Test
	public void bankMonitorKeepsTheLastMessagePerCanal() throws Exception {
		resolve(message("BankMonitor"));
		// The stored value is compared with the whole message, head included, under hash
		// C001.BANK.MONITOR and field IN.
		assertEquals(message("BankMonitor"), JedisUtil.get("C001.BANK.MONITOR", "IN"));
	}

	@Test
	public void quartzParserTasksDrainTheQueuesByMessageType() throws Exception {
		// Two bodies in one trade message are parsed one by one.
		String second = message("Transfer", "#S", "IN-S7", "#B", "IN-B7");
		// The head is cut from the second message by its length, so one head carries two Transfer
		// bodies.
		PlatformUtil.synchronResultMessage(Platform.CORP, message("Transfer", "#S", "IN-S6", "#B", "IN-B6") + second.substring(PlatformUtil.getHeadInfo().length()));
		// The monitor entry is removed first, so the assertion at the end passes only if
		// AccountParserTask stores it again.
		JedisUtil.del("C001.BANK.MONITOR", "IN");
		PlatformUtil.synchronResultMessage(Platform.CORP, message("BankMonitor"));
		new TradeParserTask().business();
		assertEquals(70, row("select billStatus from bus_payment_info where billUUID='IN-B7'").get("billStatus"));
		// The status query for IN-S6 is queued after the trade parse has run, and QueryParserTask
		// then drains it.
		PlatformUtil.synchronResultMessage(Platform.CORP, queryTransfer("QueryTransfer", "IN-S6", 1, "0", "0"));
		new QueryParserTask().business();
		assertEquals(100, row("select billStatus from bus_payment_info where billUUID='IN-B6'").get("billStatus"));
		new AccountParserTask().business();
		assertEquals(message("BankMonitor"), JedisUtil.get("C001.BANK.MONITOR", "IN"));
	}
}
