/*
 * Maps the account, product, side, price, quantity, order type and BCAN properties, plus the
 * session, into the new order call.
 */
package com.valletro.trade.socket.toptrader.model;

import com.valletro.trade.ITradeRequest;

/**
 * Places an order (501); the reply carries its OrderNo.
 */
public class PlaceOrderRequest extends BasicRequest {

	public PlaceOrderRequest() {
		// Both arrays must stay nine long, since names and keys pair index by index.
		super("ORDERS_NEW", new String[] { "Session", "AccountID", "AccountType", "Symbol", "Side", "Price", "OrderQty", "OrdType", "BCAN" }, new int[] { ITradeRequest.Login.SESSION_ID, ITradeRequest.Common.ACCOUNT_ID, ITradeRequest.Login.ACCOUNT_TYPE, ITradeRequest.Order.PRODUCT_CODE, ITradeRequest.Order.BUY_SELL_INDICATOR, ITradeRequest.OrderCommon.PRICE, ITradeRequest.OrderCommon.QUANTITY, ITradeRequest.Order.ORDER_TYPE, ITradeRequest.Common.BCAN });
	}
}
