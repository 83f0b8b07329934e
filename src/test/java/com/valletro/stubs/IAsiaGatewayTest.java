package com.valletro.stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.valletro.trade.ICurrencyCashInfoModels;
import com.valletro.trade.ILoginModel;
import com.valletro.trade.IOrderModel;
import com.valletro.trade.IOrderStatusModels;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.http.IHttpTradeService;
import com.valletro.trade.http.iasia.HttpIAsiaTradingServiceImpl;

import org.junit.Test;

/**
 * The iAsia gateway stand-in keeps state across requests, through the app's own iAsia client set up as
 * BaseActivity.getTradeService does: login (525), currency cash (508), place (501), order status (504), cancel (503).
 */
public class IAsiaGatewayTest {

	private final IHttpTradeService mService = new HttpIAsiaTradingServiceImpl();

	private ITradeBaseModel send(int id, Object... keysAndValues) {
		ITradeRequest req = mService.createRequest();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			req.setProperty((Integer) keysAndValues[i], keysAndValues[i + 1]);
		}
		assertEquals(0, mService.requestData((short) id, req));
		ITradeBaseModel model = req.getResult();
		assertFalse(model.getErrorCode() + " " + model.getErrorMessage(), model.isError());
		return model;
	}

	private String status(String session, String orderId) {
		IOrderStatusModels orders = (IOrderStatusModels) send(504, 0, "C1001", 1, "pass1001", 54, session, 2, "EN");
		for (int i = 0; i < orders.getSize(); i++) {
			orders.setActiveIndex(i);
			if (orderId.equals(orders.getOrderID())) {
				return orders.getStatus();
			}
		}
		return null;
	}

	@Test
	public void placedOrderShowsInOrderStatusAndCancelledOneShowsCancelled() throws Exception {
		Servers.start();
		mService.setHost("https://mobileapp.tradeserver.example:8443");
		mService.setTimeoutInterval(30000);
		mService.setBaseContextPath("iAsiaWebServer");

		String session = ((ILoginModel) send(525, 0, "C1001", 1, "pass1001", 2, "EN")).getSessionID();
		assertEquals("HKD", ((ICurrencyCashInfoModels) send(508, 0, "C1001", 54, session, 2, "EN")).getCurrencyID());
		// a buy well below HSBC's price in the data stays in the market
		String orderId = ((IOrderModel) send(501, 2, "EN", 0, "C1001", 1, "pass1001", 28, "HK", 3, "HKEx", 150, "B",
				152, "L", 151, "5", 101, "50.00", 102, "400", 155, "trade1001", 54, session)).getOrderID();
		assertEquals("In Market", status(session, orderId));

		send(503, 2, "EN", 0, "C1001", 1, "pass1001", 100, orderId, 155, "trade1001", 151, "00005", 150, "B", 101, "50.0",
				102, "400", 152, "L", 54, session, 28, "HK", 3, "HKEx");
		assertEquals("Cancelled", status(session, orderId));
	}
}
