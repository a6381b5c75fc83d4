/*
 * Builds RSA public keys from text holding comma-separated byte values, and checks a signature by
 * decrypting it with that key and comparing the result with the expected text.
 */
package com.platform.toolkit;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 清分系统数字证书处理工具
 */
public class CertUtil {
	/**
	 * 密钥算法
	 */
	public static final String KEY_ALGORTHM = "RSA";
	
	/**
	 * Each comma-separated token is parsed as a signed byte, so "1,-2,127" gives {1, -2, 127}; a
	 * value outside -128..127 throws NumberFormatException.
	 */
	public static byte[] string2Byte(String s) {
		String[] ss = s.split(",");
		byte[] b = new byte[ss.length];
		for(int i=0; i<b.length; i++) {
			b[i] = Byte.valueOf(ss[i]).byteValue();
		}
		return b;
	}
	
	public static PublicKey genPublicKey(String certInfo) {
		try {
			byte[] certInfoArray = CertUtil.string2Byte(certInfo);
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORTHM);
			
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(certInfoArray);
			// Any parse or key error is printed and gives null rather than an exception.
			return (RSAPublicKey)keyFactory.generatePublic(keySpec);
		}catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String verifyCertInfo(String certData, String signData, String certInfo) {
		
		try {
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORTHM);
			PublicKey publicKey = genPublicKey(certInfo);
			Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
			// 用公钥解开签名，得到的原文与certData一致才算验签通过
			cipher.init(Cipher.DECRYPT_MODE, publicKey);
			byte[] checkData = cipher.doFinal(CertUtil.string2Byte(signData));
			
			System.out.println("checkData = " + (new String(checkData)));
			// Returns certData only when the decrypted signature equals it exactly; a mismatch or
			// any exception gives null.
			if (certData.equals(new String(checkData))) {
				return certData;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return null;
	}
	
	public static void main(String[] args) {
	}
}
