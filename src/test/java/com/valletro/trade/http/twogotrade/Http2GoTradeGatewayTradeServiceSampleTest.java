/*
 * Checks the sample against a local gateway server through its printed output and the server's
 * book. In the normal run, the one order in the book must show up in the order reply, its detail
 * and its status record. The positions and the cash record with the book's buying power must
 * follow. After a password change, the login error is printed and the book holds no order.
 */
package com.valletro.trade.http.twogotrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valletro.stubs.gateway.GatewayRun;
import com.valletro.stubs.gateway.HttpGateway;
import com.valletro.stubs.gateway.TwoGoTradeServer;
import com.valletro.stubs.socket.TradeBook;

import java.util.List;

import org.junit.Test;

public class Http2GoTradeGatewayTradeServiceSampleTest {

	@Test
	public void samplePlacesAnOrderAndPrintsOrdersPositionsAndCash() throws Exception {
		try (TwoGoTradeServer server = new TwoGoTradeServer()) {
			String sOut = GatewayRun.capture(server.host(), Http2GoTradeGatewayTradeServiceSample::main);
			List<TradeBook.Order> orders = server.mBook.orders(server.mAccount);
			assertEquals(1, orders.size());
			String sId = orders.get(0).mId;
			assertTrue(sOut.contains("OrderModel [Error: false ErrCode:  ErrMsg:   LMsg:  FreeText:  RecordSize: 1 Record 0 {[" + sId + "]}"));
			// the order's detail, its creation time in column 11
			assertTrue(sOut.matches("(?s).*OrderDetailModel \\[Error: false .*\\{\\[00700, B, (\\w+, ){7}" + sId + ", L, \\d{4}-\\d\\d-\\d\\d .*"));
			// Matches the status record up to the order id and its comma; the fields after it are
			// not checked.
			assertTrue(sOut.contains("OrderStatusModel [Error: false ErrCode:  ErrMsg:   LMsg:  FreeText:  RecordSize: 1 Record 0 {[DEMO02, 00700, B, , 380.0, 100, 0, NEW, " + sId + ", "));
			// Two position records follow in code order, with values only in columns 1, 3 and 11
			// (counted from 0).
			assertTrue(sOut.contains("Record 0 {[, 00005, , 2000, , , , , , , , 0]} Record 1 {[, 00700, , 1000, , , , , , , , 0]}"));
			// The cash record must start with 1000000.0 followed by the book's buying power; the
			// fields after that comma are open.
			assertTrue(sOut.contains("CashInfoModel [Error: false ErrCode:  ErrMsg:   LMsg:  FreeText:  RecordSize: 1 Record 0 {[1000000.0, "
					+ server.mBook.buyingPower(server.mAccount) + ", "));
		}
	}

	@Test
	public void wrongPasswordPrintsTheGatewaysError() throws Exception {
		try (TwoGoTradeServer server = new TwoGoTradeServer()) {
			server.mBook.changePassword(server.mAccount, "PASSWORD", "changed");
			String sOut = GatewayRun.capture(server.host(), Http2GoTradeGatewayTradeServiceSample::main);
			assertTrue(sOut.contains("LoginModel [Error: true ErrCode: 1001 ErrMsg:  " + HttpGateway.BAD_LOGIN));
			assertTrue(server.mBook.orders(server.mAccount).isEmpty());
		}
	}
}
