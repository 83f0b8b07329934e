package com.valletro.trade.socket.toptrader.model;

/**
 * Changes the price and quantity of an order (502).
 */
public class ModifyOrderRequest extends BasicRequest {

	public ModifyOrderRequest() {
		super("ORDERS_REQUEST_MODIFY", new String[] { "Session", "OrderNo", "Price", "OrderQty" }, new int[] { 54, 100, 101, 102 });
	}
}
