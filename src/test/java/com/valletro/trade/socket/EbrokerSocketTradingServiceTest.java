/*
 * Tests the socket trading client against a local server holding one account that has 2000 of
 * 00005. Requests go out through send, which returns a queue of every model delivered to that
 * request; next waits up to 10 seconds for one entry. The queue from the 504 request keeps
 * receiving pushes, so placing, amending and cancelling an order are each checked by reading the
 * next entry from that same queue. The service is stopped and the server closed in finally.
 */
package com.valletro.trade.socket;

import static com.valletro.trade.socket.SocketTradeTestSupport.next;
import static com.valletro.trade.socket.SocketTradeTestSupport.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.valletro.data.socket.ClientConnConfigFactory;
import com.valletro.stubs.socket.EBrokerStubServer;
import com.valletro.stubs.socket.TradeBook;
import com.valletro.trade.ICashInfoModel;
import com.valletro.trade.ILoginModel;
import com.valletro.trade.IOrderStatusModels;
import com.valletro.trade.IPositionInfoModels;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.socket.ebroker.EbrokerSocketTradingServiceImpl;

import java.util.concurrent.BlockingQueue;

import org.junit.Test;

public class EbrokerSocketTradingServiceTest {

	@Test
	public void logsInTradesAndReadsTheAccount() throws Exception {
		TradeBook oBook = new TradeBook();
		oBook.addAccount("C001", "secret", 100000).mHoldings.put("00005", 2000L);
		// Port 0 leaves the port choice to the server; the port is read back through getPort()
		// when the client is configured.
		EBrokerStubServer oServer = new EBrokerStubServer(oBook, 0);
		ClientConnConfigFactory oFactory = new ClientConnConfigFactory();
		EbrokerSocketTradingServiceImpl oService = new EbrokerSocketTradingServiceImpl();
		oService.setClientConnConfig(oFactory.createAllTrustedSSLConnection(oFactory.createDirectConnection("127.0.0.1", oServer.getPort(), 5000)));
		oService.start();
		try {
			// Keys and values alternate. Key 0 carries the user and key 1 the password, and the
			// session id from this reply goes under key 54 in the later order requests.
			ILoginModel oLogin = next(send(oService, 500, 0, "C001", 1, "secret"));
			assertFalse(oLogin.isError());
			String sSession = oLogin.getSessionID();

			// order status arrives as pushes to the latest 504 request; the first delivery is the cached (empty) book
			BlockingQueue<Object> qStatus = send(oService, 504);
			assertEquals(0, ((IOrderStatusModels) next(qStatus)).getSize());

			send(oService, 501, 0, "C001", 54, sSession, 151, "00005", 150, "B", 152, "L", 101, "82.5", 102, "400");
			// The NEW order is read from qStatus; the queue returned by this send is discarded.
			IOrderStatusModels oOrders = next(qStatus);
			assertEquals("NEW", oOrders.getStatus());
			String sOrderID = oOrders.getOrderID();

			// Amends the order to price 80 and quantity 800, which the next status entry confirms.
			send(oService, 502, 0, "C001", 54, sSession, 100, sOrderID, 101, "80", 102, "800");
			oOrders = next(qStatus);
			assertEquals(1, oOrders.getSize());
			assertEquals(800, oOrders.getQuantity());
			assertEquals(80f, oOrders.getPrice(), 0.001f);

			ICashInfoModel oCash = next(send(oService, 507, 0, "C001"));
			assertEquals(100000, oCash.getTotalAvailableCash(), 0.001);
			// Purchasing power drops by the open order's value, 100000 - 80 * 800 = 36000, while
			// the available cash stays 100000.
			assertEquals(100000 - 80 * 800, oCash.getAvailablePurchasingPower(), 0.001);

			IPositionInfoModels oPositions = next(send(oService, 509, 0, "C001"));
			assertEquals("00005", oPositions.getProductCode());
			// The position is the 2000 holding set up at the start, not the open order.
			assertEquals(2000, oPositions.getQuantity());

			send(oService, 503, 0, "C001", 54, sSession, 100, sOrderID);
			// The cancel shows up as status CAN on the same status queue.
			assertEquals("CAN", ((IOrderStatusModels) next(qStatus)).getStatus());

			assertFalse(((ITradeBaseModel) next(send(oService, 512, 0, "C001", 54, sSession))).isError());
		} finally {
			// Stops the service before closing the server; both steps run even when an assertion
			// fails.
			oService.stop();
			oServer.close();
		}
	}
}
