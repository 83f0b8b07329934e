package com.valletro.trade.socket.toptrader.model;

/**
 * Places an order (501); the reply carries its OrderNo.
 */
public class PlaceOrderRequest extends BasicRequest {

	public PlaceOrderRequest() {
		super("ORDERS_NEW", new String[] { "Session", "AccountID", "AccountType", "Symbol", "Side", "Price", "OrderQty", "OrdType", "BCAN" }, new int[] { 54, 0, 56, 151, 150, 101, 102, 152, 34 });
	}
}
