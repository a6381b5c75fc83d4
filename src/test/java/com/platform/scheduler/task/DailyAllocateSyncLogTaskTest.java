/*
 * Exercises DailyTask, SyncDataTask, AllocateTask and LogTask by calling business() directly, then
 * inspects Redis queues, caches, tables and log files. Each test loads its own script from
 * tasks/daily when it needs rows, and Platform.start() runs once for the class. Before a task
 * runs, its corp's queue is drained with a pop loop, so the assertions see only what that run
 * produced. SyncDataTask also runs ahead of AllocateTask in the allocation test.
 */
package com.platform.scheduler.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.platform.Platform;
import com.platform.entity.BankAccount;
import com.platform.entity.CorpInfo;
import com.platform.entity.PolicyInfo;
import com.platform.toolkit.DateUtil;
import com.platform.toolkit.JedisUtil;
import com.platform.toolkit.LogUtil;
import com.platform.toolkit.PlatformUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * DailyTask, SyncDataTask, AllocateTask and LogTask, each through business() on rows from
 * tasks/daily/. AllocateTask runs only up to its account lookup, whose Oracle SQL MariaDB does
 * not parse.
 */
public class DailyAllocateSyncLogTaskTest {

	@BeforeClass
	public static void start() throws Exception {
		Platform.start();
	}

	private static void load(String name) {
		// Runs the named script against the data source. Tests call it themselves rather than from
		// an @Before method, so each test loads only the script it needs.
		new ResourceDatabasePopulator(new ClassPathResource("tasks/daily/" + name)).execute(Platform.jdbc.getDataSource());
	}

	@Test
	public void queuesHistoryDetailQueryAndWritesMissingBalanceDays() throws Exception {
		load("daily.sql");
		// Caches two accounts, A1 and A2, for corp D001 on canal 9102 before DailyTask runs.
		for (String code : new String[] {"A1", "A2"}) {
			BankAccount account = new BankAccount();
			account.setCorpCode("D001");
			account.setAccountCode(code);
			account.setCanalCode("9102");
			PlatformUtil.setBankAccount(account);
		}
		while (JedisUtil.pop("D001.SEND") != null) ;
		String yesterday = DateUtil.getDayBefore();
		// Both days go through Integer.valueOf when compared with balanceCode, so DateUtil's day
		// format must be all digits, for example 20240602.
		String dayBefore = DateUtil.formatDay(DateUtil.getAfterDate(new Date(), -2));

		new DailyTask().business();

		String message = JedisUtil.pop("D001.SEND");
		assertTrue(message, message.contains("<tradeName>QueryHisDtl</tradeName>") && message.contains("<accNo>A1</accNo>"));
		assertTrue(message, message.contains("<startDate>" + dayBefore + "</startDate>") && message.contains("<endDate>" + yesterday + "</endDate>"));
		assertEquals(0, JedisUtil.depth("D001.SEND"));
		// Filtering on balanceCode from dayBefore onwards yields two rows, for dayBefore and
		// yesterday, in that order.
		List<Map<String, Object>> days = Platform.jdbc.queryForList("select balanceCode,tradeMoney,interestMoney from bus_internal_balance where corpCode='D001' and balanceCode>=? order by balanceCode", Integer.valueOf(dayBefore));
		assertEquals(2, days.size());
		assertEquals(Integer.valueOf(yesterday), days.get(1).get("balanceCode"));
		assertEquals(10000, ((Number) days.get(1).get("tradeMoney")).doubleValue(), 1e-9);
		assertEquals(1.0, ((Number) days.get(1).get("interestMoney")).doubleValue(), 1e-9);

		// Yesterday is settled now: a second run recomputes its interest, an overdraft at the overdraft rate.
		Platform.jdbc.update("update bus_internal_balance set tradeMoney=-3600 where corpCode='D001' and balanceCode=?", Integer.valueOf(yesterday));
		new DailyTask().business();
		Map<String, Object> row = Platform.jdbc.queryForMap("select interestRate,interestMoney from bus_internal_balance where corpCode='D001' and balanceCode=?", Integer.valueOf(yesterday));
		assertEquals(7.2, ((Number) row.get("interestRate")).doubleValue(), 1e-9);
		// The expected figures agree with balance × rate / 100 / 360: -3600 × 7.2 / 36000 = -0.72.
		assertEquals(-0.72, ((Number) row.get("interestMoney")).doubleValue(), 1e-9);
	}

	@Test
	public void appliesCorpAccountPolicyAndQueryRows() throws Exception {
		load("sync.sql");
		// The server certificate row for S001 is filled from the corp key pair.
		Platform.jdbc.update("update sys_server_cert set certInfo=? where corpCode='S001'", Platform.certInfo(Platform.corp));
		PlatformUtil.getCorpInfo("S001");
		Platform.jdbc.update("update sys_corp_info set corpName='改名公司' where corpCode='S001'");
		while (JedisUtil.pop("S001.SEND") != null) ;

		new SyncDataTask().business();

		assertEquals("改名公司", ((CorpInfo) JedisUtil.get(PlatformUtil.getCorpCacheName(), "S001")).getCorpName());
		assertEquals("同步子户", PlatformUtil.getBankAccount("S001", "S1").getAccountName());
		// Deposit mode: this side's cache keeps the details off the service canal 9102, the manager cache the others.
		PolicyInfo policy = (PolicyInfo) JedisUtil.get("auto_allocate_policy", "SP1");
		PolicyInfo managerPolicy = (PolicyInfo) JedisUtil.get("manager_auto_allocate_policy", "SP1");
		assertEquals(1, policy.getDetailList().size());
		assertEquals("SD2", policy.getDetailList().get(0).getLinkUUID());
		assertEquals(1, managerPolicy.getDetailList().size());
		assertEquals("SD1", managerPolicy.getDetailList().get(0).getLinkUUID());
		// The next execution time is cached under auto_allocate_exectime from the policy rows.
		assertEquals(DateUtil.getDateTime("2030-01-01 08:00:00"), JedisUtil.get("auto_allocate_exectime", "SP1"));
		StringBuilder sent = new StringBuilder();
		// All queued S001 messages are joined into one string, so the indexOf checks do not depend
		// on the order they were queued in.
		for (String message; (message = JedisUtil.pop("S001.SEND")) != null;) sent.append(message);
		assertTrue(sent.toString(), sent.indexOf("<tradeName>syncAccount</tradeName><syncFlag>create</syncFlag><accountCode>S1</accountCode>") >= 0);
		assertTrue(sent.toString(), sent.indexOf("<tradeName>QueryTransfer</tradeName>") >= 0 && sent.indexOf("<queryCmdSerialId>X1</queryCmdSerialId>") >= 0);
		assertTrue(sent.toString(), sent.indexOf("<tradeName>syncQueryResult</tradeName><syncFlag>delete</syncFlag><serialId>X1</serialId>") >= 0);
		// Rows read by both sides are gone; the others are marked read on this side.
		assertEquals("[SY6, SY7]", Platform.jdbc.queryForList("select serialID from cms_synchron_info where corpCode='S001' and otherreadflag='1' order by serialID", String.class).toString());
		// S3's sync failed while S3 had no active row: it stays unread and applies once S3 is active.
		assertEquals(1, Platform.jdbc.queryForObject("select count(*) from cms_synchron_info where serialID='SY4' and otherreadflag='0'", Integer.class).intValue());
		// Activating S3 lets the second run apply SY4, after which that row is deleted.
		Platform.jdbc.update("update bus_account_info set statusCode=1 where corpCode='S001' and accountCode='S3'");
		new SyncDataTask().business();
		assertEquals("待启用户", PlatformUtil.getBankAccount("S001", "S3").getAccountName());
		assertEquals(0, Platform.jdbc.queryForObject("select count(*) from cms_synchron_info where serialID='SY4'", Integer.class).intValue());
	}

	@Test
	public void schedulesDuePolicyAndChecksRelation() throws Exception {
		List<String> cached = JedisUtil.getList(PlatformUtil.getAllocateCacheName());
		// Clears every cached policy first, so only the policies from allocate.sql are scheduled;
		// getList can return null, and that case is skipped.
		if (cached != null) for (String policyUUID : cached) JedisUtil.del(PlatformUtil.getAllocateCacheName(), policyUUID);
		load("allocate.sql");
		new SyncDataTask().business();
		while (JedisUtil.pop("A001") != null) ;

		new AllocateTask().business();

		Date next = (Date) JedisUtil.get(PlatformUtil.getExectimeCacheName(), "AP2");
		long minutes = (next.getTime() - System.currentTimeMillis()) / 60000;
		// The minutes come from integer division, which truncates, so the range 4 to 5 absorbs
		// both the truncation and the test's run time.
		assertTrue("next run in " + minutes + " min", minutes >= 4 && minutes <= 5);
		// AP3 is expected to get no next execution time.
		assertNull(JedisUtil.get(PlatformUtil.getExectimeCacheName(), "AP3"));
		// AP4 and AP5 fail at the account lookup; each still gets its next time, and neither stops the other.
		assertTrue(JedisUtil.get(PlatformUtil.getExectimeCacheName(), "AP4") instanceof Date);
		assertTrue(JedisUtil.get(PlatformUtil.getExectimeCacheName(), "AP5") instanceof Date);
		StringBuilder log = new StringBuilder();
		for (String message; (message = JedisUtil.pop("A001")) != null;) log.append(message);
		assertTrue(log.toString(), log.indexOf("/logs/allocate/A001/") >= 0 && log.indexOf("未找到M1与S2的主子关系") >= 0);
	}

	@Test
	public void writesQueuedTradeAndAllocateLogsUnderTheTomcatHome() throws Exception {
		LogUtil.writeTrade(Platform.CORP, "LT1", "交易日志");
		LogUtil.writeAllocate(Platform.CORP, "LP1", "调拨日志");

		LogTask task = new LogTask();
		while (JedisUtil.depth(Platform.CORP) > 0) task.business();

		String trade = FileUtils.readFileToString(new File(Platform.home, "logs/trade/C001/LT1.log"), StandardCharsets.UTF_8);
		assertTrue(trade, trade.endsWith(" 交易日志 \r\n"));
		// Allocate logs go under a folder named by DateUtil.getTranDate(), while trade logs do
		// not; each entry ends with the text, a space and CRLF.
		String allocate = FileUtils.readFileToString(new File(Platform.home, "logs/allocate/C001/" + DateUtil.getTranDate() + "/LP1.log"), StandardCharsets.UTF_8);
		assertTrue(allocate, allocate.endsWith(" 调拨日志 \r\n"));
	}
}
