package com.platform.scheduler.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.platform.Platform;
import com.platform.toolkit.JedisUtil;

import java.time.LocalDate;
import java.util.Base64;
import java.util.Map;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/** Bills use bankFlag 0, which the bank settle window never holds back. */
public class TransferTaskTest {

	@BeforeClass
	public static void start() throws Exception {
		Platform.start();
	}

	private static String sent() {
		String sent = "";
		for (String message; (message = JedisUtil.pop("C001.SEND")) != null;) sent += message;
		return sent;
	}

	/** A Base64 PKCS#7 SignedData holding text, as the client stores it in cms_cert_encryp. */
	private static String envelope(String text) throws Exception {
		return Base64.getEncoder().encodeToString(new CMSSignedDataGenerator().generate(new CMSProcessableByteArray(text.getBytes("UTF-8")), true).getEncoded());
	}

	@Test
	public void approvedBillsBecomeInstructionsAndQueuedMessages() throws Exception {
		new ResourceDatabasePopulator(new ClassPathResource("tasks/out/transfer.sql")).execute(Platform.jdbc.getDataSource());
		String insert = "insert into cms_cert_encryp (corpCode,billUUID,envelope) values ('C001',?,?)";
		Platform.jdbc.update(insert, "OUT-T1", envelope("622200000000070162229999000000021234.50" + LocalDate.now()));
		Platform.jdbc.update(insert, "OUT-T2", envelope("622200000000070162229999000000029999.00" + LocalDate.now()));
		sent();

		new TransferTask().business();

		String sent = sent();
		Map<String, Object> bill = Platform.jdbc.queryForMap("select billStatus,serialID from bus_payment_info where billUUID='OUT-T1'");
		assertEquals(60, bill.get("billStatus"));
		assertEquals(3, Platform.jdbc.queryForMap("select VOUCHER_STAT from bis_exc where SERIAL_ID=?", bill.get("serialID")).get("VOUCHER_STAT"));
		assertTrue(sent.contains("<tradeName>Transfer</tradeName>") && sent.contains("<serialId>" + bill.get("serialID") + "</serialId>"));
		assertEquals(Integer.valueOf(55), Platform.jdbc.queryForObject("select billStatus from bus_payment_info where billUUID='OUT-T2'", Integer.class));

		String serialID = Platform.jdbc.queryForObject("select serialID from bus_salary_info where billUUID='OUT-S1' and billStatus=60", String.class);
		assertEquals(Integer.valueOf(2), Platform.jdbc.queryForObject("select count(*) from bus_salary_detail d join bis_exc_dtl e on e.DETAIL_ID=d.serialID where d.billCode='OUT-S1' and d.billStatus=60 and e.SERIAL_ID=?", Integer.class, serialID));
		assertTrue(sent.contains("<serialId>" + serialID + "</serialId>") && sent.contains("<agntcn>AG1</agntcn>") && sent.contains("<payeeAccNo>6222111100000002</payeeAccNo>"));
	}

	@Test
	public void internalAccountBillWaitsForItsAllocationOrder() throws Exception {
		new ResourceDatabasePopulator(new ClassPathResource("tasks/out/allocate.sql")).execute(Platform.jdbc.getDataSource());
		sent();

		new TransferTask().business();

		Map<String, Object> bill = Platform.jdbc.queryForMap("select billStatus,allocateUUID from bus_payment_info where billUUID='OUT-A1'");
		assertEquals(50, bill.get("billStatus"));
		Map<String, Object> order = Platform.jdbc.queryForMap("select * from bus_allocate_order where orderUUID=?", bill.get("allocateUUID"));
		assertEquals(50, order.get("billStatus"));
		assertEquals("6222000000000702", order.get("collectAccount"));

		new TransferTask().business();

		assertEquals(Integer.valueOf(60), Platform.jdbc.queryForObject("select billStatus from bus_allocate_order where orderUUID=?", Integer.class, bill.get("allocateUUID")));
		assertTrue(sent().contains("<tradeName>Appropriate</tradeName>"));
	}
}
