/*
 * Checks the sample against a local gateway server through its printed output and the server's
 * book. The normal run must place exactly one order, whose id from the book appears in the order
 * reply and in the blotter. Positions, buying power and cash must follow. After a password change,
 * the login error is printed and no order reaches the book.
 */
package com.valletro.trade.http.sharppoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valletro.stubs.gateway.GatewayRun;
import com.valletro.stubs.gateway.HttpGateway;
import com.valletro.stubs.gateway.SharpPointServer;
import com.valletro.stubs.socket.TradeBook;

import java.util.List;

import org.junit.Test;

public class HttpSharpPointTradeServiceSampleTest {

	@Test
	public void samplePlacesAnOrderAndPrintsOrdersPositionsAndCash() throws Exception {
		try (SharpPointServer server = new SharpPointServer()) {
			String sOut = GatewayRun.capture(server.host(), HttpSharpPointTradeServiceSample::main);
			List<TradeBook.Order> orders = server.mBook.orders(server.mAccount);
			assertEquals(1, orders.size());
			String sId = orders.get(0).mId;
			assertTrue(sOut.contains("OrderModel [Error: false ErrCode:  ErrMsg:   LMsg:  FreeText:  RecordSize: 1 Record 0 {[" + sId + "]}"));
			// the blotter: side 1 (buy) and the order's status in their columns
			assertTrue(sOut.contains("OrderID      : " + sId + "\nProduct Code : 5\nProduct Name : \nBuy/Sell Ind : 1\nQty          : 800"));
			assertTrue(sOut.contains("Price        : 82.0\nStatus       : NEW"));
			assertTrue(sOut.contains("Product Code : 700\nProduct Name : null\nQty          : 1000"));
			// Buying power comes from the book, so the expected text follows the book's own
			// arithmetic after the order.
			assertTrue(sOut.contains("Avi.Purchasing Power   : " + server.mBook.buyingPower(server.mAccount)));
			// Cash must print as currency HKD with a total of 1000000.0.
			assertTrue(sOut.contains("Currency ID    : HKD\nTotal Cash     : 1000000.0"));
		}
	}

	@Test
	public void wrongPasswordPrintsTheGatewaysError() throws Exception {
		try (SharpPointServer server = new SharpPointServer()) {
			server.mBook.changePassword(server.mAccount, "<password>", "changed");
			String sOut = GatewayRun.capture(server.host(), HttpSharpPointTradeServiceSample::main);
			assertTrue(sOut.contains("LoginModel [Error: true ErrCode: 1001 ErrMsg:  " + HttpGateway.BAD_LOGIN));
			// An empty order list shows that nothing was placed after the failed login.
			assertTrue(server.mBook.orders(server.mAccount).isEmpty());
		}
	}
}
