/*
 * Carries the session, order number, new price and new quantity into the modify call.
 */
package com.valletro.trade.socket.toptrader.model;

import com.valletro.trade.ITradeRequest;

/**
 * Changes the price and quantity of an order (502).
 */
public class ModifyOrderRequest extends BasicRequest {

	public ModifyOrderRequest() {
		// Price and quantity come from the same keys that PlaceOrderRequest uses.
		super("ORDERS_REQUEST_MODIFY", new String[] { "Session", "OrderNo", "Price", "OrderQty" }, new int[] { ITradeRequest.Login.SESSION_ID, ITradeRequest.OrderCommon.ORDER_ID, ITradeRequest.OrderCommon.PRICE, ITradeRequest.OrderCommon.QUANTITY });
	}
}
