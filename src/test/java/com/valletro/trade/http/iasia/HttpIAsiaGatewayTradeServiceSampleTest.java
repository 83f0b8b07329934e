/*
 * Runs the sample against servers started through Servers and reached by a fixed host name. A full
 * run must print no error, and the printed order id must appear in the day's orders. The second
 * test changes the login password and expects the login error code.
 */
package com.valletro.trade.http.iasia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valletro.stubs.Servers;
import com.valletro.stubs.gateway.GatewayRun;

import org.junit.Test;

public class HttpIAsiaGatewayTradeServiceSampleTest {

	@Test
	public void samplePlacesAnOrderAndPrintsOrdersAndPositions() throws Exception {
		// Each test starts the servers itself, so either test can run alone.
		Servers.start();
		// stubs/hosts points the gateway's name at this machine
		String sOut = GatewayRun.capture("https://mobileapp.tradeserver.example:8443",
				HttpIAsiaGatewayTradeServiceSample::main);
		// Any Error: true in the output fails the run, whichever step printed it.
		assertFalse(sOut.contains("Error: true"));
		// Takes the word characters after the Order ID label; if the label is missing, the whole
		// output is kept and the next check fails.
		String sOrderId = sOut.replaceAll("(?s).*Order ID: (\\w+).*", "$1");
		// the placed order in the day's orders, then positions
		assertTrue(sOut.contains("OrderID      : " + sOrderId + "\n"));
		assertTrue(sOut.contains("PositionInfoModels [Error: false"));
	}

	@Test
	public void wrongPasswordPrintsTheGatewaysError() throws Exception {
		Servers.start();
		Servers.setLoginPassword("A000000", "changed");
		try {
			String sOut = GatewayRun.capture("https://mobileapp.tradeserver.example:8443",
					HttpIAsiaGatewayTradeServiceSample::main);
			assertTrue(sOut.contains("ErrCode: LOG001"));
		} finally {
			// The password is set back in finally, because Servers holds state that a later test
			// logging in as the same user depends on.
			Servers.setLoginPassword("A000000", "<password>");
		}
	}
}
