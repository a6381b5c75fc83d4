package com.platform.toolkit;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * 清分系统数字证书处理工具
 */
public class CertUtil {
	/**
	 * 密钥算法
	 */
	public static final String KEY_ALGORTHM = "RSA";
	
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
			return (RSAPublicKey)keyFactory.generatePublic(keySpec);
		}catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String verifyCertInfo(String certData, String signData, String certInfo) {
		
		try {
			PublicKey publicKey = genPublicKey(certInfo);
			// 与CryptoUtil相同的SHA256withRSA签名，验签通过才返回原文
			Signature verifier = Signature.getInstance("SHA256withRSA");
			verifier.initVerify(publicKey);
			verifier.update(certData.getBytes(StandardCharsets.UTF_8));
			if (verifier.verify(CertUtil.string2Byte(signData))) return certData;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return null;
	}
	
	public static void main(String[] args) {
	}
}
