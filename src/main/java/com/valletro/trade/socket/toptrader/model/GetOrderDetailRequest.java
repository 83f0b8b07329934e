package com.valletro.trade.socket.toptrader.model;

/**
 * Asks for the details of one order (505).
 */
public class GetOrderDetailRequest extends BasicRequest {

	public GetOrderDetailRequest() {
		super("E_ORDERS_LISTSINGLE", new String[] { "Session", "OrderNo" }, new int[] { 54, 100 });
	}
}
