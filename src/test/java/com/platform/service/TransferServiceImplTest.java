/*
 * Drives TransferServiceImpl.transfer with the corp's messages, each sealed with the corp private
 * key and the platform public key and then wrapped in messageType and messageInfo tags; each
 * answer is opened with the same key pair. Platform.start and the ERP test's load must run once
 * before any test, because send and open read the key pairs and the corp code from Platform. login
 * makes a new session string on each call. Later messages in a test are sealed and opened with
 * that session as an extra argument, so a test that needs a session calls login first.
 */
package com.platform.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.platform.Platform;
import com.platform.entity.CorpInfo;
import com.platform.toolkit.CryptoUtil;
import com.platform.toolkit.JedisUtil;
import com.platform.toolkit.PlatformUtil;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The enterprise client's messageTypes through TransferServiceImpl, sealed as the client seals them.
 */
public class TransferServiceImplTest {

	/**
	 * A plain instance with no container wiring; JUnit 4 builds a new test object for each test
	 * method, so each test gets its own.
	 */
	private final TransferService service = new TransferServiceImpl();

	@BeforeClass
	public static void start() throws Exception {
		Platform.start();
		com.platform.external.service.ErpTransferServiceImplTest.load();
	}

	private String send(String messageType, String info, String session) throws Exception {
		// A null session picks the key-only overload, and any other value is passed as a fourth
		// argument; open has to make the same choice, or receive cannot open the answer.
		String sealed = session == null ? CryptoUtil.deliver(info, Platform.corp.getPrivate(), Platform.platform.getPublic())
				: CryptoUtil.deliver(info, Platform.corp.getPrivate(), Platform.platform.getPublic(), session);
		return service.transfer(Platform.CORP, "<messageType>" + messageType + "</messageType><messageInfo>" + sealed + "</messageInfo>");
	}

	private static String open(String answer, String session) {
		return session == null ? CryptoUtil.receive(answer, Platform.corp.getPrivate(), Platform.platform.getPublic())
				: CryptoUtil.receive(answer, Platform.corp.getPrivate(), Platform.platform.getPublic(), session);
	}

	private String login() throws Exception {
		// Adding nanoTime to "S" gives each login a different session, so a test never picks up a
		// session cached by an earlier test.
		String session = "S" + System.nanoTime();
		// The login message is sealed without a session because the session itself is the message
		// body; the answer is tab-separated version fields.
		String versions = open(send("login", session, null), null);
		assertTrue(versions, versions.startsWith("0\t0\t0\tclient=") && versions.contains("\tbank_demo="));
		return session;
	}

	@Test
	public void loginAnswersVersionsAndCachesTheSession() throws Exception {
		String session = login();
		// After login, the corp's cache entry, looked up by corp code, holds exactly the session
		// that was sent.
		assertEquals(session, ((CorpInfo) JedisUtil.get(PlatformUtil.getCorpCacheName(), Platform.CORP)).getLoginSession());
	}

	/** With an empty lib/shared no jar can be listed: the zip holds no entry, but the length and chunk flow is the same; a listed jar that is missing gives no zip. */
	@Test
	public void upgradeAnswersTheZipLengthThenItsBytes() throws Exception {
		// With 1 in the fourth tab field the answer is the zip length as text; with 0 it is the
		// zip bytes written as comma-separated decimals.
		assertEquals("22", open(send("upgrade", "0\t0\t0\t1\tnone", null), null));
		assertTrue(open(send("upgrade", "0\t0\t0\t0\tnone", null), null).startsWith("80,75,5,6,"));
		// Naming client=9.9 lists a jar that does not exist, so the answer is "empty message"
		// instead of a length.
		assertEquals("empty message", open(send("upgrade", "0\t0\t0\t1\tclient=9.9", null), null));
	}

	@Test
	public void initializeAnswersAccountsAndCanalsUnderTheSession() throws Exception {
		String session = login();
		String data = open(send("initialize", session, session), session);
		// The opened answer holds tab-separated account rows and canal rows; E6222001 and 9102
		// come from the data the setup provides.
		assertTrue(data, data.contains("0\t1\tE6222001\tERP账户\t") && data.contains("0\t2\t9102\t"));
	}

	@Test
	public void synchronQueuesResultsAndReturnsQueuedMessages() throws Exception {
		String session = login();
		// Drains the corp's three queues first, so items left by earlier tests cannot show up in
		// the answer or be popped by the asserts below.
		for (String queue : new String[] {".SEND", ".TRADE.RESULT", ".QUERY.RESULT"}) while (JedisUtil.pop(Platform.CORP + queue) != null);
		JedisUtil.push(Platform.CORP + ".SEND", "<body>ERP-SEND</body>");
		// The tests' parserTaskTime is 0, so each result goes to the queue its msgType names.
		assertEquals("<body>ERP-SEND</body>\r\n", open(send("synchron", "<msgType>trade</msgType>R1\r\n<msgType>query</msgType>R2", session), session));
		assertEquals("<msgType>trade</msgType>R1", JedisUtil.pop(Platform.CORP + ".TRADE.RESULT"));
		assertEquals("<msgType>query</msgType>R2", JedisUtil.pop(Platform.CORP + ".QUERY.RESULT"));
		// "empty message" is echoed back and queues nothing, which the null pop after it confirms.
		assertEquals("empty message", open(send("synchron", "empty message", session), session));
		assertNull(JedisUtil.pop(Platform.CORP + ".TRADE.RESULT"));
	}

	@Test
	public void mistakesAnswerTheirErrorCodes() throws Exception {
		// Malformed calls get a plain, unsealed error string, so these asserts compare the raw
		// return value without open.
		assertEquals("error=1000", service.transfer("", "<messageType>login</messageType>"));
		assertEquals("error=1000", service.transfer(Platform.CORP, null));
		assertEquals("error=1001", service.transfer("NOPE", "<messageType>login</messageType>"));
		assertEquals("error=1009", service.transfer(Platform.CORP, "<messageInfo>x</messageInfo>"));
		// Sealed with the platform's own private key instead of the corp's, so it cannot be opened
		// as coming from the corp, and it gives the same 1009 as a missing messageType.
		String foreign = CryptoUtil.deliver("S", Platform.platform.getPrivate(), Platform.platform.getPublic());
		assertEquals("error=1009", service.transfer(Platform.CORP, "<messageType>login</messageType><messageInfo>" + foreign + "</messageInfo>"));
		String session = login();
		// A message sealed with a session other than the logged-in one gets an unsealed 1010, so
		// it is compared without open.
		assertEquals("error=1010", send("initialize", "other", session));
	}
}
