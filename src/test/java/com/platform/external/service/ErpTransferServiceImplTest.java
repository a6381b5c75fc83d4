package com.platform.external.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.platform.Platform;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.util.StreamUtils;

/**
 * ERP jobs 6-12 through ErpTransferServiceImpl, answered from conf/response templates over the rows of erp/data.sql.
 */
public class ErpTransferServiceImplTest {

	private final ErpTransferService erp = new ErpTransferServiceImpl();

	@BeforeClass
	public static void start() throws Exception {
		Platform.start();
		load();
	}

	public static void load() {
		ResourceDatabasePopulator populator = new ResourceDatabasePopulator(new ClassPathResource("erp/data.sql"));
		populator.setSqlScriptEncoding("UTF-8");
		populator.execute(Platform.jdbc.getDataSource());
	}

	public static String request(String tradeCode, String header, String body) {
		return "<request><header><tradeCode>" + tradeCode + "</tradeCode><corpCode>" + Platform.CORP + "</corpCode><serialId>ERP-"
				+ tradeCode + "</serialId>" + header + "</header><body>" + body + "</body></request>";
	}

	private static String data(String name, Object... args) throws Exception {
		return String.format(StreamUtils.copyToString(new ClassPathResource("erp/" + name).getInputStream(), StandardCharsets.UTF_8), args);
	}

	private String send(String tradeCode, String header, String body, String... expected) {
		String answer = erp.transfer(Platform.CORP, request(tradeCode, header, body));
		for (String text : expected) {
			assertTrue(answer, answer.contains(text));
		}
		return answer;
	}

	private static int count(String sql, String billCode) {
		return Platform.jdbc.queryForObject(sql + " where corpCode=? and billCode=?", Integer.class, Platform.CORP, billCode);
	}

	@Test
	public void referenceLookupsListTheCorpRows() {
		send("QueryAreaInfo", "", "", "<serialId>ERP-QueryAreaInfo</serialId>", "<areaCode>E110100</areaCode>", "<parentCode>E110000</parentCode>");
		send("QueryBankCanal", "", "", "<canalCode>9102</canalCode>");
		send("QueryBankType", "", "", "<typeName>工商银行</typeName>");
		send("QueryBusiInfo", "", "", "<busiCode>EB1</busiCode>");
		send("QuerySubjectInfo", "", "", "<subjectName>办公费</subjectName>");
		send("QueryUsageInfo", "", "", "<usageCode>EG1</usageCode>");
	}

	@Test
	public void accountInformationAnswersEachRequestedAccount() {
		String answer = send("QueryAccInfo", "", "<list><accountCode>E6222001</accountCode></list><list><accountCode>E0</accountCode></list>",
				"<depositName>工商银行北京分行</depositName>", "<accountCode>E0</accountCode>");
		assertTrue(answer, answer.matches("(?s).*<accountCode>E6222001</accountCode>.*<retCode>0</retCode>.*<accountCode>E0</accountCode>.*<retCode>1</retCode>.*"));
	}

	@Test
	public void balancesComeFromTheBalanceView() {
		send("QueryCurBal", "", "<list><accountCode>E6222001</accountCode></list>", "<remainMoney>8500.00</remainMoney>", "<usableMoney>8000.00</usableMoney>");
		send("QueryHisBal", "", "<entity><accountCode>E6222001</accountCode><startDate>2024-06-01</startDate><endDate>2024-06-02</endDate></entity>",
				"<accountName>ERP账户</accountName>", "<remainMoney>7000.00</remainMoney>", "<remainMoney>7500.00</remainMoney>");
	}

	@Test
	public void detailsAnswerTheRequestedPage() {
		String answer = send("QueryCurDtl", "", "<entity><accountCode>E6222001</accountCode><pageCount>2</pageCount><pageNo>2</pageNo></entity>",
				"<totalNum>3</totalNum>", "<nextFlag>1</nextFlag>", "<detailCode>ERP-D3</detailCode>");
		assertEquals(answer, 2, answer.split("<detailCode>").length);
		answer = send("QueryHisDtl", "", "<entity><accountCode>E6222001</accountCode><startDate>2024-06-01</startDate><endDate>2024-06-02</endDate>"
				+ "<pageCount>2</pageCount><pageNo>1</pageNo></entity>", "<nextFlag>0</nextFlag>", "<detailCode>ERP-H1</detailCode>", "<detailCode>ERP-H2</detailCode>");
		assertFalse(answer, answer.contains("ERP-H3"));
	}

	@Test
	public void transferFilesPaymentsAndAllocationOrders() throws Exception {
		for (String voucherType : new String[] {"1", "4", "5", "6"}) {
			String answer = erp.transfer(Platform.CORP, data("Transfer.xml", voucherType, "ERP-T" + voucherType));
			assertTrue(answer, answer.contains("<billCode>ERP-T" + voucherType + "</billCode>") && answer.contains("<retMsg>提交成功</retMsg>"));
		}
		assertEquals(1, count("select count(0) from bus_payment_info", "ERP-T1"));
		assertEquals(Arrays.asList(0, 1, 2), Platform.jdbc.queryForList("select allocateType from bus_allocate_order where corpCode=? and billCode in ('ERP-T4','ERP-T5','ERP-T6') order by billCode", Integer.class, Platform.CORP));
		String answer = erp.transfer(Platform.CORP, data("Transfer.xml", "9", "ERP-T9"));
		assertTrue(answer, answer.contains("<retCode>ERROR_000010</retCode>") && !answer.contains("提交成功"));
	}

	@Test
	public void transferChecksTheUnitBudget() throws Exception {
		String answer = erp.transfer(Platform.CORP, data("Transfer.xml", "1", "ERP-TB").replace("<unitCode>EU1</unitCode>", "<unitCode>EU2</unitCode><subjectCode>ES1</subjectCode>"));
		assertTrue(answer, answer.contains("<retMsg>当前付款单位的子级单位未完成预算汇总！</retMsg>"));
		assertEquals(0, count("select count(0) from bus_payment_info", "ERP-TB"));
		// A bill refused for a missing userCode takes no budget; the filed one takes its amount.
		String budgeted = data("Transfer.xml", "1", "ERP-TU").replace("<unitCode>EU1</unitCode>", "<unitCode>EU6</unitCode><subjectCode>ES2</subjectCode>");
		answer = erp.transfer(Platform.CORP, budgeted.replace("<userCode>erp01</userCode>", ""));
		assertFalse(answer, answer.contains("提交成功"));
		answer = erp.transfer(Platform.CORP, budgeted);
		assertTrue(answer, answer.contains("<retMsg>提交成功</retMsg>"));
		assertEquals(Double.valueOf(1234.50), Platform.jdbc.queryForObject("select transitMoney from bgt_budget_count where corpCode='C001' and unitCode='EU6'", Double.class));
	}

	@Test
	public void batchTransferFilesSummaryAsTwoAndSalaryAsThree() throws Exception {
		for (String voucherType : new String[] {"2", "3"}) {
			String answer = erp.transfer(Platform.CORP, data("BatchTransfer.xml", voucherType, "ERP-BT" + voucherType));
			assertTrue(answer, answer.contains("<detailUUID>ERP-BT" + voucherType + "-2</detailUUID>"));
			send("QueryBatchTransfer", "<voucherType>" + voucherType + "</voucherType>", "<entity><billCode>ERP-BT" + voucherType + "</billCode></entity>", "<retCode>11</retCode>");
		}
		assertEquals(1, count("select count(0) from bus_summary_info", "ERP-BT2"));
		assertEquals(2, count("select count(0) from bus_summary_detail", "ERP-BT2"));
		assertEquals(1, count("select count(0) from bus_salary_info", "ERP-BT3"));
		assertEquals(2, count("select count(0) from bus_salary_detail", "ERP-BT3"));
	}

	@Test
	public void billStatusCarriesTheBankAnswer() {
		send("QueryTransfer", "<voucherType>1</voucherType>", "<entity><billCode>ERP-PAY-Q</billCode></entity>",
				"<transferId>ERP-SN1</transferId>", "<bankRetMsg>BANK-OK</bankRetMsg>", "<retCode>0</retCode>");
		send("QueryBatchTransfer", "<voucherType>2</voucherType>", "<entity><billCode>ERP-SUM-Q</billCode></entity>",
				"<billCode>ERP-SUM-Q</billCode>", "<retCode>0</retCode>");
	}

	@Test
	public void badRequestsAnswerRetCodeInTheTemplateHeader() throws Exception {
		send("QueryCurBal", "", "<list><accountCode>E0</accountCode></list>", "<retCode>ERROR_000007</retCode>");
		String answer = erp.transfer(Platform.CORP, data("Transfer.xml", "1", "ERP-TX").replace("E105001", "E0"));
		assertTrue(answer, answer.contains("<retCode>ERROR_000010</retCode>") && answer.contains("<retMsg>联行号E0未维护！</retMsg>"));
		answer = erp.transfer(Platform.CORP, "<request>");
		assertTrue(answer, answer.contains("<retCode>ERROR_000006</retCode>"));
		answer = erp.transfer("", request("QueryAreaInfo", "", ""));
		assertTrue(answer, answer.contains("<retCode>ERROR_000000</retCode>"));
		send("QueryBankType", "", "", "<typeName>工商银行</typeName>");
		answer = erp.transfer(Platform.CORP, "<request><header><corpCode>" + Platform.CORP + "</corpCode></header></request>");
		assertTrue(answer, answer.contains("<retCode>ERROR_000012</retCode>") && !answer.contains("<body>"));
	}

	@Test
	public void externalEntitiesAreNotRead() throws Exception {
		File file = File.createTempFile("entity", ".txt");
		FileUtils.writeStringToFile(file, "E-ENTITY-TEXT", StandardCharsets.UTF_8);
		String answer = erp.transfer(Platform.CORP, "<!DOCTYPE request [<!ENTITY acc SYSTEM \"" + file.toURI() + "\">]>"
				+ request("QueryCurBal", "", "<list><accountCode>E6222001</accountCode></list><list><accountCode>&acc;</accountCode></list>"));
		assertTrue(answer, answer.contains("<remainMoney>8500.00</remainMoney>") && !answer.contains("E-ENTITY-TEXT"));
		file.delete();
	}
}
