/*
 * Runs TransferTask.business() over approved payment and salary bills, then checks the
 * instructions, bill statuses and bank messages queued on C001.SEND. Envelopes are built in the
 * test with Bouncy Castle from the corp key and stored in cms_cert_encryp under each bill. The
 * second test runs the task twice: the first pass creates an allocation order for an
 * internal-account bill, and the second sends it. sent() drains the queue before each run, so only
 * that run's messages are checked.
 */
package com.platform.scheduler.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.platform.Platform;
import com.platform.toolkit.JedisUtil;

import java.math.BigInteger;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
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
		// Pops every queued message and joins them; callers discard the result before a run to
		// clear leftovers.
		String sent = "";
		for (String message; (message = JedisUtil.pop("C001.SEND")) != null;) sent += message;
		return sent;
	}

	/**
	 * A Base64 PKCS#7 SignedData holding text, as the client stores it in cms_cert_encryp: signed with
	 * a freshly made self-signed certificate of the corp key, or carrying no signer.
	 */
	static String envelope(String text, boolean signed) throws Exception {
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		// Without signing, the SignedData has no signer info and no certificate.
		if (signed) {
			X500Name name = new X500Name("CN=" + Platform.CORP);
			ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(Platform.corp.getPrivate());
			// Issuer and subject are the same name, so the certificate is self-signed. It is valid
			// from a minute ago to an hour ahead, with serial number 1.
			X509CertificateHolder certificate = new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 3600000), name, Platform.corp.getPublic()).build(signer);
			// The same ContentSigner signs both the certificate and the content.
			generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build()).build(signer, certificate));
			generator.addCertificate(certificate);
		}
		// Passing true encapsulates the content, so the text travels inside the envelope; the text
		// is encoded as UTF-8 and the result as standard Base64.
		return Base64.getEncoder().encodeToString(generator.generate(new CMSProcessableByteArray(text.getBytes("UTF-8")), true).getEncoded());
	}

	@Test
	public void approvedBillsBecomeInstructionsAndQueuedMessages() throws Exception {
		new ResourceDatabasePopulator(new ClassPathResource("tasks/out/transfer.sql")).execute(Platform.jdbc.getDataSource());
		String insert = "insert into cms_cert_encryp (corpCode,billUUID,envelope) values ('C001',?,?)";
		// Each text ends with today's date. OUT-T1 and OUT-T2 are signed but their texts differ,
		// while OUT-T3 has no signer; OUT-T2 and OUT-T3 are expected to end at 55.
		Platform.jdbc.update(insert, "OUT-T1", envelope("622200000000070162229999000000021234.50" + LocalDate.now(), true));
		Platform.jdbc.update(insert, "OUT-T2", envelope("622200000000070162229999000000029999.00" + LocalDate.now(), true));
		Platform.jdbc.update(insert, "OUT-T3", envelope("62220000000007016222999900000002100.00" + LocalDate.now(), false));
		sent();

		new TransferTask().business();

		String sent = sent();
		Map<String, Object> bill = Platform.jdbc.queryForMap("select billStatus,serialID from bus_payment_info where billUUID='OUT-T1'");
		assertEquals(60, bill.get("billStatus"));
		// The instruction row is found through the bill's serialID and must be at VOUCHER_STAT 3.
		assertEquals(3, Platform.jdbc.queryForMap("select VOUCHER_STAT from bis_exc where SERIAL_ID=?", bill.get("serialID")).get("VOUCHER_STAT"));
		assertTrue(sent.contains("<tradeName>Transfer</tradeName>") && sent.contains("<serialId>" + bill.get("serialID") + "</serialId>"));
		assertEquals(Integer.valueOf(55), Platform.jdbc.queryForObject("select billStatus from bus_payment_info where billUUID='OUT-T2'", Integer.class));
		assertEquals(Integer.valueOf(55), Platform.jdbc.queryForObject("select billStatus from bus_payment_info where billUUID='OUT-T3'", Integer.class));

		// queryForObject requires exactly one row, so this also checks that OUT-S1 reached status
		// 60.
		String serialID = Platform.jdbc.queryForObject("select serialID from bus_salary_info where billUUID='OUT-S1' and billStatus=60", String.class);
		// The join links each salary detail to its instruction detail through DETAIL_ID =
		// serialID, and two such pairs are expected.
		assertEquals(Integer.valueOf(2), Platform.jdbc.queryForObject("select count(*) from bus_salary_detail d join bis_exc_dtl e on e.DETAIL_ID=d.serialID where d.billCode='OUT-S1' and d.billStatus=60 and e.SERIAL_ID=?", Integer.class, serialID));
		assertTrue(sent.contains("<serialId>" + serialID + "</serialId>") && sent.contains("<agntcn>AG1</agntcn>") && sent.contains("<payeeAccNo>6222111100000002</payeeAccNo>"));
		// A batch whose message cannot be built (no detail rows) stays approved, with no instruction.
		assertEquals(Integer.valueOf(50), Platform.jdbc.queryForObject("select billStatus from bus_salary_info where billUUID='OUT-S2'", Integer.class));
		assertEquals(Integer.valueOf(0), Platform.jdbc.queryForObject("select count(*) from bis_exc where BILL_CODE='OUT-S2'", Integer.class));
	}

	@Test
	public void internalAccountBillWaitsForItsAllocationOrder() throws Exception {
		new ResourceDatabasePopulator(new ClassPathResource("tasks/out/allocate.sql")).execute(Platform.jdbc.getDataSource());
		sent();

		new TransferTask().business();

		Map<String, Object> bill = Platform.jdbc.queryForMap("select billStatus,allocateUUID from bus_payment_info where billUUID='OUT-A1'");
		// After the first pass the bill stays at 50, and its allocation order is created at 50
		// with the collect account filled in.
		assertEquals(50, bill.get("billStatus"));
		Map<String, Object> order = Platform.jdbc.queryForMap("select * from bus_allocate_order where orderUUID=?", bill.get("allocateUUID"));
		assertEquals(50, order.get("billStatus"));
		assertEquals("6222000000000702", order.get("collectAccount"));
		// OUT-A2 gets no allocation order.
		assertNull(Platform.jdbc.queryForObject("select allocateUUID from bus_payment_info where billUUID='OUT-A2'", String.class));

		// The second pass moves the order to 60 and queues an Appropriate message.
		new TransferTask().business();

		assertEquals(Integer.valueOf(60), Platform.jdbc.queryForObject("select billStatus from bus_allocate_order where orderUUID=?", Integer.class, bill.get("allocateUUID")));
		assertTrue(sent().contains("<tradeName>Appropriate</tradeName>"));
	}
}
