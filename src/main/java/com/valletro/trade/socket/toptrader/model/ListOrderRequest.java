package com.valletro.trade.socket.toptrader.model;

/**
 * Lists the orders of the account (504).
 */
public class ListOrderRequest extends BasicRequest {

	public ListOrderRequest() {
		super("E_ORDERS_LISTBYACCOUNTID", new String[] { "Session", "AccountID" }, new int[] { 54, 0 });
	}
}
