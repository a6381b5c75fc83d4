package com.platform.toolkit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Enumeration;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;

/**
 * 传输报文加解密：发送方私钥签名(SHA256withRSA)，随机密钥AES加密，密钥种子用接收方公钥(RSA)加密；
 * 报文为Base64文本：种子密文长度、种子密文、IV、AES密文(签名长度、签名、报文内容)
 */
public class CryptoUtil {

	private static final SecureRandom RANDOM = new SecureRandom();

	public static String deliver(String message, PrivateKey privateKey, PublicKey publicKey) throws Exception {
		return seal(message, privateKey, publicKey, null);
	}

	/**
	 * 以会话串(password)和密钥种子派生AES密钥
	 */
	public static String deliver(String message, PrivateKey privateKey, PublicKey publicKey, String password) throws Exception {
		if (password == null) throw new IllegalArgumentException("password");
		return seal(message, privateKey, publicKey, password);
	}

	/**
	 * 解密并验签，失败时返回null
	 */
	public static String receive(String message, PrivateKey privateKey, PublicKey publicKey) {
		return open(message, privateKey, publicKey, null);
	}

	public static String receive(String message, PrivateKey privateKey, PublicKey publicKey, String password) {
		if (password == null) return null;
		return open(message, privateKey, publicKey, password);
	}

	private static String seal(String message, PrivateKey privateKey, PublicKey publicKey, String password) throws Exception {
		byte[] content = message.getBytes(StandardCharsets.UTF_8);
		Signature signer = Signature.getInstance("SHA256withRSA");
		signer.initSign(privateKey);
		signer.update(content);
		byte[] sign = signer.sign();

		byte[] seed = new byte[16];
		RANDOM.nextBytes(seed);
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.ENCRYPT_MODE, publicKey);
		byte[] wrapped = rsa.doFinal(seed);
		byte[] iv = new byte[12];
		RANDOM.nextBytes(iv);

		ByteArrayOutputStream plain = new ByteArrayOutputStream(content.length + sign.length + 4);
		DataOutputStream plainOut = new DataOutputStream(plain);
		plainOut.writeInt(sign.length);
		plainOut.write(sign);
		plainOut.write(content);
		Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
		aes.init(Cipher.ENCRYPT_MODE, contentKey(seed, password), new GCMParameterSpec(128, iv));
		byte[] encrypted = aes.doFinal(plain.toByteArray());

		ByteArrayOutputStream result = new ByteArrayOutputStream(encrypted.length + wrapped.length + 16);
		DataOutputStream out = new DataOutputStream(result);
		out.writeInt(wrapped.length);
		out.write(wrapped);
		out.write(iv);
		out.write(encrypted);
		return Base64.getEncoder().encodeToString(result.toByteArray());
	}

	private static String open(String message, PrivateKey privateKey, PublicKey publicKey, String password) {
		if (message == null || message.length() == 0) return null;
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(message)));
			byte[] wrapped = new byte[in.readInt()];
			in.readFully(wrapped);
			byte[] iv = new byte[12];
			in.readFully(iv);
			byte[] encrypted = new byte[in.available()];
			in.readFully(encrypted);

			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.DECRYPT_MODE, privateKey);
			byte[] seed = rsa.doFinal(wrapped);
			Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
			aes.init(Cipher.DECRYPT_MODE, contentKey(seed, password), new GCMParameterSpec(128, iv));
			DataInputStream plain = new DataInputStream(new ByteArrayInputStream(aes.doFinal(encrypted)));
			byte[] sign = new byte[plain.readInt()];
			plain.readFully(sign);
			byte[] content = new byte[plain.available()];
			plain.readFully(content);

			Signature verifier = Signature.getInstance("SHA256withRSA");
			verifier.initVerify(publicKey);
			verifier.update(content);
			if (!verifier.verify(sign)) return null;
			return new String(content, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static SecretKeySpec contentKey(byte[] seed, String password) throws Exception {
		if (password == null) return new SecretKeySpec(seed, "AES");
		PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), seed, 10000, 128);
		return new SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded(), "AES");
	}

	/**
	 * 读取平台私钥：pfx为PKCS#12(密码取cerPassword)，pem为PKCS#8
	 */
	public static PrivateKey loadPrivateKey(InputStream inputStream, String certType) throws Exception {
		try (InputStream in = inputStream) {
			if ("pfx".equalsIgnoreCase(certType)) {
				char[] password = ConfigUtil.getConfigByName("cerPassword").toCharArray();
				KeyStore keyStore = KeyStore.getInstance("PKCS12");
				keyStore.load(in, password);
				String alias = "";
				Enumeration<String> aliases = keyStore.aliases();
				while (aliases.hasMoreElements()) {
					alias = aliases.nextElement();
				}
				return (PrivateKey) keyStore.getKey(alias, password);
			}
			String pem = IOUtils.toString(in, StandardCharsets.US_ASCII).replaceAll("-----[A-Z ]+-----", "");
			return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(pem.trim())));
		}
	}

	/**
	 * 企业证书公钥：X.509公钥字节的逗号分隔文本，无法解析时返回null
	 */
	public static PublicKey loadPublicKey(String certInfo) {
		return CertUtil.genPublicKey(certInfo);
	}

	/**
	 * 字节转为逗号分隔的有符号十进制文本，如 0x50,0xFF 为 "80,-1,"
	 */
	public static String byteToString(byte[] data) {
		StringBuilder buffer = new StringBuilder(data.length * 4);
		for (byte b : data) {
			buffer.append(b).append(",");
		}
		return buffer.toString();
	}

	public static String splitValue(String message, String start, String end) {
		return XmlUtil.splitValue(message, start, end);
	}
}
