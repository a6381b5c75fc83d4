/*
 * Posts corpCode and signData to a TransferServlet whose implementation comes from a serviceClass
 * init parameter, and reads the response body as text. post builds a new servlet, request and
 * response on every call, so each call can pick a different implementation. sealed seals a request
 * with the corp private key and the platform public key, posts it, and opens the answer with the
 * same pair. The ERP test builds the request bodies, and its load must run after Platform.start
 * before any test.
 */
package com.platform.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.platform.Platform;
import com.platform.external.service.ErpTransferServiceImplTest;
import com.platform.toolkit.CryptoUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;

/**
 * The gateways as web.xml maps them: a POST of corpCode and signData to the servlet serving each implementation.
 */
public class TransferServletTest {

	@BeforeClass
	public static void start() throws Exception {
		Platform.start();
		ErpTransferServiceImplTest.load();
	}

	private static String post(String service, String corpCode, String signData) throws Exception {
		MockServletConfig config = new MockServletConfig();
		config.addInitParameter("serviceClass", service);
		TransferServlet servlet = new TransferServlet();
		// init runs before service so the config carrying serviceClass is in place when the
		// request is handled.
		servlet.init(config);
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/service");
		request.addParameter("corpCode", corpCode);
		request.addParameter("signData", signData);
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response.getContentAsString();
	}

	private static String sealed(String service, String request) throws Exception {
		String answer = post(service, Platform.CORP, CryptoUtil.deliver(request, Platform.corp.getPrivate(), Platform.platform.getPublic()));
		return CryptoUtil.receive(answer, Platform.corp.getPrivate(), Platform.platform.getPublic());
	}

	@Test
	public void encryptedGatewayAnswersSealedTemplates() throws Exception {
		String answer = sealed("com.platform.external.service.EncryptTransferServiceImpl", ErpTransferServiceImplTest.request("QueryBankType", "", ""));
		assertTrue(answer, answer.contains("<typeName>工商银行</typeName>"));
		// A signData that is not sealed gets a readable answer carrying ERROR_000006, so it is
		// checked without opening.
		answer = post("com.platform.external.service.EncryptTransferServiceImpl", Platform.CORP, "not sealed");
		assertTrue(answer, answer.contains("<retCode>ERROR_000006</retCode>"));
	}

	@Test
	public void partnerBankGatewayAnswersSealedBalances() throws Exception {
		String answer = sealed("com.platform.external.service.CgnbTransferServiceImpl",
				ErpTransferServiceImplTest.request("QueryCurBal", "", "<list><accountCode>E6222001</accountCode></list>"));
		// The sealed answer echoes the serialId built from the operation name and gives the
		// balance of account E6222001 from the setup data.
		assertTrue(answer, answer.contains("<serialId>ERP-QueryCurBal</serialId>") && answer.contains("<remainMoney>8500.00</remainMoney>"));
	}

	@Test
	public void platformMappingServesTheClientService() throws Exception {
		// The platform's own service is reached the same way, and an unknown corp code gets the
		// same unsealed error=1001 that the service test expects.
		assertEquals("error=1001", post("com.platform.service.TransferServiceImpl", "NOPE", "x"));
	}
}
