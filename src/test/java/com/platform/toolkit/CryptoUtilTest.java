/*
 * Tests CryptoUtil's deliver and receive with three new 2048-bit RSA key pairs. The sender seals
 * with its own private key and the receiver's public key, and the receiver opens with its own
 * private key and the sender's public key. In every case with wrong keys, a wrong session password
 * or altered text, receive is expected to return null rather than throw. Also covers
 * CertUtil.verifyCertInfo, and the text form of a public key that byteToString writes and
 * loadPublicKey reads.
 */
package com.platform.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import javax.crypto.Cipher;

import org.junit.BeforeClass;
import org.junit.Test;

public class CryptoUtilTest {

	private static KeyPair platform;
	private static KeyPair corp;
	/**
	 * other is only ever used as a wrong key; nothing is sealed for it.
	 */
	private static KeyPair other;

	@BeforeClass
	public static void keys() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		platform = generator.generateKeyPair();
		corp = generator.generateKeyPair();
		other = generator.generateKeyPair();
	}

	@Test
	public void messageDeliveredByOneSideIsReceivedByTheOther() throws Exception {
		// 600,000 characters is far more than one 2048-bit RSA block holds, so this checks that
		// long messages survive the trip; the Chinese prefix checks non-ASCII text.
		char[] upgrade = new char[600000];
		Arrays.fill(upgrade, '8');
		String message = "版本\t" + new String(upgrade);
		String text = CryptoUtil.deliver(message, platform.getPrivate(), corp.getPublic());
		// deliver reports failure as a string beginning "error=", so this shows sealing succeeded.
		assertFalse(text.startsWith("error="));
		assertEquals(message, CryptoUtil.receive(text, corp.getPrivate(), platform.getPublic()));
	}

	@Test
	public void wrongKeysGiveNull() throws Exception {
		String text = CryptoUtil.deliver("login", corp.getPrivate(), platform.getPublic());
		assertNull(CryptoUtil.receive(text, other.getPrivate(), corp.getPublic()));
		assertNull(CryptoUtil.receive(text, platform.getPrivate(), other.getPublic()));
		assertNull(CryptoUtil.receive(null, platform.getPrivate(), corp.getPublic()));
	}

	@Test
	public void passwordMustMatch() throws Exception {
		String text = CryptoUtil.deliver("synchron", corp.getPrivate(), platform.getPublic(), "session-1");
		assertEquals("synchron", CryptoUtil.receive(text, platform.getPrivate(), corp.getPublic(), "session-1"));
		assertNull(CryptoUtil.receive(text, platform.getPrivate(), corp.getPublic(), "session-2"));
		// Text sealed with a session cannot be opened without one, whether the password is null or
		// the key-only overload is used.
		assertNull(CryptoUtil.receive(text, platform.getPrivate(), corp.getPublic(), null));
		assertNull(CryptoUtil.receive(text, platform.getPrivate(), corp.getPublic()));
	}

	@Test
	public void alteredTextGivesNull() throws Exception {
		String text = CryptoUtil.deliver("synchron", corp.getPrivate(), platform.getPublic());
		int i = text.length() / 2;
		// Replaces the middle character with A, or with B if it already was A, so the text is sure
		// to change.
		String altered = text.substring(0, i) + (text.charAt(i) == 'A' ? 'B' : 'A') + text.substring(i + 1);
		assertNull(CryptoUtil.receive(altered, platform.getPrivate(), corp.getPublic()));
	}

	@Test
	public void certInfoReturnsTheDataOnlyUnderItsOwnSignature() throws Exception {
		Cipher signer = Cipher.getInstance("RSA");
		// Encrypting with the private key gives a raw RSA signature, which verifyCertInfo receives
		// as signData along with the public key's text as certInfo.
		signer.init(Cipher.ENCRYPT_MODE, corp.getPrivate());
		String signData = CryptoUtil.byteToString(signer.doFinal("付款数据".getBytes()));
		String certInfo = CryptoUtil.byteToString(corp.getPublic().getEncoded());
		// The data comes back only when the signature matches both the data and the key; other
		// data or another key gives null.
		assertEquals("付款数据", CertUtil.verifyCertInfo("付款数据", signData, certInfo));
		assertNull(CertUtil.verifyCertInfo("收款数据", signData, certInfo));
		assertNull(CertUtil.verifyCertInfo("付款数据", signData, CryptoUtil.byteToString(other.getPublic().getEncoded())));
	}

	@Test
	public void publicKeyTextRoundTrips() {
		String certInfo = CryptoUtil.byteToString(corp.getPublic().getEncoded());
		assertEquals(corp.getPublic(), CryptoUtil.loadPublicKey(certInfo));
		// Text that is not an encoded public key gives null rather than an exception.
		assertNull(CryptoUtil.loadPublicKey("1,2,3"));
	}
}
