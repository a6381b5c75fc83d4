/*
 * Checks what Platform.start leaves in the cache: the corp entry under "login_corp_info" with its
 * public key, the corp code list, the 9102 canal configuration and the deposit flag.
 */
package com.platform.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.platform.Platform;
import com.platform.entity.CorpInfo;
import com.platform.toolkit.JedisUtil;
import com.platform.toolkit.PlatformUtil;

import org.junit.BeforeClass;
import org.junit.Test;

public class InitializeServletTest {

	@BeforeClass
	public static void start() throws Exception {
		Platform.start();
	}

	@Test
	public void startCachesActiveCorpsWithTheirKeysAndCanals() {
		CorpInfo corpInfo = (CorpInfo) JedisUtil.get("login_corp_info", Platform.CORP);
		assertEquals(Platform.corp.getPublic(), corpInfo.getPublicKey());
		assertTrue(PlatformUtil.getCorpCodeList().contains(Platform.CORP));
		// C002 must be missing from the corp code list, even though CORP is present.
		assertFalse(PlatformUtil.getCorpCodeList().contains("C002"));
		assertEquals("demo", PlatformUtil.getCanalInfo("9102").getConfigName());
		assertTrue(PlatformUtil.isDepositFlag());
	}
}
