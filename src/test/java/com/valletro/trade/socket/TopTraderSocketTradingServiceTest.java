/*
 * Tests the socket client against a local server with one account holding 300 of 00700, with a
 * handshake before any trading. First a session is fetched, then the server's cipher values are
 * requested for the user, and the login sends an e2Rnd value built from the password and those
 * values. Here each request gets its own reply, so the status, cash and positions are read with
 * fresh 504, 507 and 509 requests rather than from a push queue. The service is stopped and the
 * server closed in finally.
 */
package com.valletro.trade.socket;

import static com.valletro.trade.socket.SocketTradeTestSupport.next;
import static com.valletro.trade.socket.SocketTradeTestSupport.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.valletro.android.GenerateE2Rnd;
import com.valletro.data.socket.ClientConnConfigFactory;
import com.valletro.stubs.socket.TopTraderStubServer;
import com.valletro.stubs.socket.TradeBook;
import com.valletro.trade.ICashInfoModel;
import com.valletro.trade.IESLogonModel;
import com.valletro.trade.IGetSessionModel;
import com.valletro.trade.ILoginModel;
import com.valletro.trade.IOrderModel;
import com.valletro.trade.IOrderStatusModels;
import com.valletro.trade.IPositionInfoModels;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.socket.toptrader.TopTraderSocketTradingServiceImpl;

import org.junit.Test;

public class TopTraderSocketTradingServiceTest {

	@Test
	public void logsInTradesAndReadsTheAccount() throws Exception {
		TradeBook oBook = new TradeBook();
		oBook.addAccount("T001", "secret", 50000).mHoldings.put("00700", 300L);
		TopTraderStubServer oServer = new TopTraderStubServer(oBook, 0);
		ClientConnConfigFactory oFactory = new ClientConnConfigFactory();
		TopTraderSocketTradingServiceImpl oService = new TopTraderSocketTradingServiceImpl();
		oService.setClientConnConfig(oFactory.createAllTrustedSSLConnection(oFactory.createDirectConnection("127.0.0.1", oServer.getPort(), 5000)));
		oService.start();
		try {
			// the e2Rnd handshake, as TradingService runs it
			String sSession = ((IGetSessionModel) next(send(oService, 515))).getSessionID();
			// Key 21 carries a timestamp string; the ESESS and ERND values in the reply feed
			// Generate_e2Rnd below.
			IESLogonModel oCipher = next(send(oService, 516, 54, sSession, 0, "T001", 21, "20260101093000"));
			// A value built from a wrong password with the same cipher values must be refused with
			// that exact message before the right one is sent on the same session.
			String sWrong = GenerateE2Rnd.Generate_e2Rnd("wrong", oCipher.getESESS(), oCipher.getERND(), 2);
			assertEquals("Invalid user ID or password", ((ILoginModel) next(send(oService, 500, 54, sSession, 55, sWrong))).getErrorMessage());
			String sE2Rnd = GenerateE2Rnd.Generate_e2Rnd("secret", oCipher.getESESS(), oCipher.getERND(), 2);
			// Same session and cipher values, now built from the right password, so the login
			// succeeds for account T001.
			ILoginModel oLogin = next(send(oService, 500, 54, sSession, 55, sE2Rnd));
			assertFalse(oLogin.isError());
			assertEquals("T001", oLogin.getAccountID());

			// Places an order for 200 at 100; the reply carries the order id that the amend and
			// the cancel use.
			IOrderModel oOrder = next(send(oService, 501, 54, sSession, 0, "T001", 151, "00700", 150, "B", 152, "L", 101, "100", 102, "200"));
			String sOrderID = oOrder.getOrderID();
			// Amends the order to 300 at 90.
			assertFalse(((ITradeBaseModel) next(send(oService, 502, 54, sSession, 100, sOrderID, 101, "90", 102, "300"))).isError());

			IOrderStatusModels oOrders = next(send(oService, 504, 54, sSession, 0, "T001", 2, 0));
			assertEquals(1, oOrders.getSize());
			assertEquals(sOrderID, oOrders.getOrderID());
			// The status shows the amended quantity of 300, not the 200 first placed.
			assertEquals(300, oOrders.getQuantity());
			assertEquals("NEW", oOrders.getStatus());

			ICashInfoModel oCash = next(send(oService, 507, 54, sSession, 0, "T001"));
			// 50000 - 90 * 300 = 23000: the amended order's value is held against purchasing
			// power.
			assertEquals(50000 - 90 * 300, oCash.getAvailablePurchasingPower(), 0.001);

			IPositionInfoModels oPositions = next(send(oService, 509, 54, sSession, 0, "T001", 2, 0));
			assertEquals("00700", oPositions.getProductCode());
			// 300 here is the holding set up with addAccount, which the open order does not
			// change.
			assertEquals(300, oPositions.getQuantity());

			assertFalse(((ITradeBaseModel) next(send(oService, 503, 54, sSession, 100, sOrderID))).isError());
			// A fresh 504 request after the cancel must read status CAN.
			assertEquals("CAN", ((IOrderStatusModels) next(send(oService, 504, 54, sSession, 0, "T001", 2, 0))).getStatus());
		} finally {
			oService.stop();
			oServer.close();
		}
	}
}
