package com.valletro.trade.http.afe;

import static org.junit.Assert.assertTrue;

import com.valletro.stubs.gateway.AfeServer;
import com.valletro.stubs.gateway.GatewayRun;
import com.valletro.stubs.gateway.HttpGateway;

import org.junit.Test;

public class HttpAFEGatewayTradeServiceSampleTest {

	@Test
	public void sampleLogsInAndPrintsItsSession() throws Exception {
		try (AfeServer server = new AfeServer()) {
			String sOut = GatewayRun.capture(server.host(), HttpAFEGatewayTradeServiceSample::main);
			String sSession = sOut.replaceAll("(?s).*SessionID  : (\\w+).*", "$1");
			assertTrue(server.mBook.account(sSession) == server.mAccount);
			assertTrue(sOut.contains("Account ID : DEMO01\nMDPUser ID : DEMO01"));
			assertTrue(sOut.contains("Price: 100.0 Bid Spread: 0.05 Ask Spread:0.1"));
		}
	}

	@Test
	public void wrongPasswordPrintsTheGatewaysError() throws Exception {
		try (AfeServer server = new AfeServer()) {
			server.mBook.changePassword(server.mAccount, "PASSWORD", "changed");
			String sOut = GatewayRun.capture(server.host(), HttpAFEGatewayTradeServiceSample::main);
			assertTrue(sOut.contains("LoginModel [Error: true ErrCode: 1001 ErrMsg:  " + HttpGateway.BAD_LOGIN));
		}
	}
}
