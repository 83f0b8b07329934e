/*
 * Maps the request's session and order id properties to the cancel call's attributes.
 */
package com.valletro.trade.socket.toptrader.model;

import com.valletro.trade.ITradeRequest;

/**
 * Cancels an order (503).
 */
public class CancelOrderRequest extends BasicRequest {

	public CancelOrderRequest() {
		// Session is written first; an unset property leaves its attribute out.
		super("ORDERS_REQUEST_CANCEL", new String[] { "Session", "OrderNo" }, new int[] { ITradeRequest.Login.SESSION_ID, ITradeRequest.OrderCommon.ORDER_ID });
	}
}
