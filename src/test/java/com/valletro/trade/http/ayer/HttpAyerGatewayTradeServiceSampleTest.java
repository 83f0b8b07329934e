/*
 * Checks the sample client against a local gateway server by reading both its printed output and
 * the server's book. The first test takes the id of the single order the sample placed from the
 * book. It then looks for that id in the printed order reply, the day's orders and the order
 * detail, and checks the position and cash blocks. The second test expects a refused login and no
 * orders. The third test drives the service directly with requests 600 to 602 in turn, each
 * storing its completed model in its own results slot.
 */
package com.valletro.trade.http.ayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valletro.stubs.gateway.AyerServer;
import com.valletro.stubs.gateway.GatewayRun;
import com.valletro.stubs.gateway.HttpGateway;
import com.valletro.stubs.socket.TradeBook;
import com.valletro.trade.IFundHistoryModel;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.TradeRequestHandlerAdaptor;

import java.util.List;

import org.junit.Test;

public class HttpAyerGatewayTradeServiceSampleTest {

	@Test
	public void samplePlacesAnOrderAndPrintsOrdersPositionsAndCash() throws Exception {
		try (AyerServer server = new AyerServer()) {
			String sOut = GatewayRun.capture(server.host(), HttpAyerGatewayTradeServiceSample::main);
			List<TradeBook.Order> orders = server.mBook.orders(server.mAccount);
			// Exactly one order must be in the book; any other count means the sample placed none
			// or more than one.
			assertEquals(1, orders.size());
			String sId = orders.get(0).mId;
			assertTrue(sOut.contains("OrderModel [Error: false ErrCode:  ErrMsg:   LMsg:  FreeText:  RecordSize: 1 Record 0 {[" + sId + "]}"));
			// the day's orders, then the order's detail
			assertTrue(sOut.contains("OrderID      : " + sId + "\nProduct Code : 00005\nProduct Name : HSBC HOLDINGS\nBuy/Sell Ind : B\nQty          : 800"));
			assertTrue(sOut.contains("Out.Qty      : 800\nPrice        : 82.5\nStatus       : NEW"));
			assertTrue(sOut.contains("Product Code : 00700\nProduct Name : TENCENT\nQty          : 1000"));
			// Buying power is read from the book rather than written as a number, so the check
			// follows the book's own arithmetic.
			assertTrue(sOut.contains("Avi.Purchasing Power   : " + server.mBook.buyingPower(server.mAccount)));
			// 66000.0 is the order's 800 shares at 82.5, as printed in the order detail above.
			assertTrue(sOut.contains("Used. Purchasing Power : 66000.0"));
		}
	}

	@Test
	public void wrongPasswordPrintsTheGatewaysError() throws Exception {
		try (AyerServer server = new AyerServer()) {
			server.mBook.changePassword(server.mAccount, "PASSWORD", "changed");
			String sOut = GatewayRun.capture(server.host(), HttpAyerGatewayTradeServiceSample::main);
			assertTrue(sOut.contains("LoginModel [Error: true ErrCode: 1001 ErrMsg:  " + HttpGateway.BAD_LOGIN));
			assertTrue(server.mBook.orders(server.mAccount).isEmpty());
		}
	}

	@Test
	public void cashInAndOutShowInTheCashHistory() throws Exception {
		try (AyerServer server = new AyerServer()) {
			HttpAyerTradingServiceImpl service = new HttpAyerTradingServiceImpl();
			service.setHost(server.host());
			service.setBaseContextPath("AyersWebServer");
			// Each request gets its own one-element array, so each handler writes to results[i][0]
			// with no shared index; the final local copy is what the anonymous handler captures.
			Object[][] results = new Object[3][1];
			for (int i = 0; i < 3; i++) {
				final Object[] result = results[i];
				ITradeRequest request = service.createRequest(new TradeRequestHandlerAdaptor() {
					@Override
					public void onCompleted(ITradeRequest r, Object oModel) {
						result[0] = oModel;
					}
				});
				request.setProperty(0, "DEMO-USER01");
				request.setProperty(1, "PASSWORD");
				// Only requests 600 and 601 carry a currency and an amount, 5000 and 2000000;
				// request 602 sends just the credentials.
				if (i < 2) {
					request.setProperty(601, "HKD");
					request.setProperty(602, i == 0 ? "5000" : "2000000");
				}
				// No wait follows the loop, so the assertions below rely on each handler having
				// run before requestData returned.
				service.requestData((short) (600 + i), request);
			}
			// the withdrawal of more than the cash is refused, so only the deposit is in the history
			assertEquals(1005000.0, server.mAccount.mCash, 0);
			// results[1] holds the reply to request 601, the withdrawal, which must report an
			// error.
			assertTrue(((ITradeBaseModel) results[1][0]).isError());
			IFundHistoryModel history = (IFundHistoryModel) results[2][0];
			// The single entry is the deposit: type IN, amount 5000.
			assertEquals(1, history.getSize());
			assertEquals("IN", history.getTranType());
			assertEquals(5000.0, history.getAmount(), 0);
		}
	}
}
