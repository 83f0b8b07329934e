/*
 * Runs the sample against a local gateway server. A normal run must print a token that the
 * server's book maps to its account. After a password change, the printed login model is an empty
 * JSON string and no response string follows.
 */
package com.valletro.trade.http.etrade;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valletro.stubs.gateway.ETradeServer;
import com.valletro.stubs.gateway.GatewayRun;

import org.junit.Test;

public class HttpETradeServiceSampleTest {

	@Test
	public void sampleLogsInAndPrintsTheSessionToken() throws Exception {
		try (ETradeServer server = new ETradeServer()) {
			String sOut = GatewayRun.capture(server.host(), HttpETradeServiceSample::main);
			// The token is the word characters inside quotes on the line after the login model
			// label; the (?s) flag lets .* span lines.
			String sToken = sOut.replaceAll("(?s).*login model: \n\"(\\w+)\".*", "$1");
			assertTrue(server.mBook.account(sToken) == server.mAccount);
		}
	}

	@Test
	public void wrongPasswordPrintsTheGatewaysRefusal() throws Exception {
		try (ETradeServer server = new ETradeServer()) {
			server.mBook.changePassword(server.mAccount, "<password>", "changed");
			String sOut = GatewayRun.capture(server.host(), HttpETradeServiceSample::main);
			// ETrade refuses a login with an empty JSON string
			assertTrue(sOut.contains("login model: \n\"\"\n"));
			// No line labelled Response String may follow the refused login.
			assertFalse(sOut.contains("Response String"));
		}
	}
}
