/*
 * Runs the command-line sample against a local gateway server and checks what it prints: a session
 * id that maps back to the server's account, the account details and a price line. The session id
 * taken from the output is then reused by a directly built service to request the currency cash,
 * so the sample and the service share one server session. The second test changes the account's
 * password first and expects the printed login error.
 */
package com.valletro.trade.http.afe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valletro.trade.ICurrencyCashInfoModels;
import com.valletro.trade.ITradeRequest;
import com.valletro.stubs.gateway.AfeServer;
import com.valletro.stubs.gateway.GatewayRun;
import com.valletro.stubs.gateway.HttpGateway;

import org.junit.Test;

public class HttpAFEGatewayTradeServiceSampleTest {

	@Test
	public void sampleLogsInAndPrintsItsSession() throws Exception {
		try (AfeServer server = new AfeServer()) {
			String sOut = GatewayRun.capture(server.host(), HttpAFEGatewayTradeServiceSample::main);
			// The (?s) flag lets .* cross line breaks, so the whole output is replaced by the word
			// characters after the SessionID label. If that label is missing, the output comes
			// back unchanged and the next assertion fails.
			String sSession = sOut.replaceAll("(?s).*SessionID  : (\\w+).*", "$1");
			// == checks identity: the session must resolve to the very account object the server
			// holds.
			assertTrue(server.mBook.account(sSession) == server.mAccount);
			assertTrue(sOut.contains("Account ID : DEMO01\nMDPUser ID : DEMO01"));
			assertTrue(sOut.contains("Price: 100.0 Bid Spread: 0.05 Ask Spread:0.1"));
			// the session also serves the currency cash (508) that the client offers
			HttpAFETradingServiceImpl oService = new HttpAFETradingServiceImpl();
			oService.setHost(server.host());
			oService.setBaseContextPath("AFEWebServer");
			ITradeRequest oRequest = oService.createRequest();
			oRequest.setProperty(0, "DEMO01");
			// The session id taken from the sample's output goes under key 54, next to the account
			// under key 0.
			oRequest.setProperty(54, sSession);
			oService.requestData((short) 508, oRequest);
			ICurrencyCashInfoModels oCash = (ICurrencyCashInfoModels) oRequest.getResult();
			assertEquals("HKD", oCash.getCurrencyID());
			assertEquals(1000000, oCash.getTotalCash(), 0.001);
		}
	}

	@Test
	public void wrongPasswordPrintsTheGatewaysError() throws Exception {
		try (AfeServer server = new AfeServer()) {
			// Changing the password before the sample runs makes its fixed credentials fail at
			// login.
			server.mBook.changePassword(server.mAccount, "PASSWORD", "changed");
			String sOut = GatewayRun.capture(server.host(), HttpAFEGatewayTradeServiceSample::main);
			assertTrue(sOut.contains("LoginModel [Error: true ErrCode: 1001 ErrMsg:  " + HttpGateway.BAD_LOGIN));
		}
	}
}
