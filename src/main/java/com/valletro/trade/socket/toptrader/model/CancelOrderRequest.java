package com.valletro.trade.socket.toptrader.model;

/**
 * Cancels an order (503).
 */
public class CancelOrderRequest extends BasicRequest {

	public CancelOrderRequest() {
		super("ORDERS_REQUEST_CANCEL", new String[] { "Session", "OrderNo" }, new int[] { 54, 100 });
	}
}
