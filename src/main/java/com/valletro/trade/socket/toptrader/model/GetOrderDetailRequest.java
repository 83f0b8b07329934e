/*
 * Defines the single-order lookup, which sends the session id and order id as Session and OrderNo.
 */
package com.valletro.trade.socket.toptrader.model;

import com.valletro.trade.ITradeRequest;

/**
 * Asks for the details of one order (505).
 */
public class GetOrderDetailRequest extends BasicRequest {

	public GetOrderDetailRequest() {
		// Uses the same attributes and keys as the cancel request, under a different API.
		super("E_ORDERS_LISTSINGLE", new String[] { "Session", "OrderNo" }, new int[] { ITradeRequest.Login.SESSION_ID, ITradeRequest.OrderCommon.ORDER_ID });
	}
}
