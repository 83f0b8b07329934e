/*
 * Builds the order list call from the session and account ids.
 */
package com.valletro.trade.socket.toptrader.model;

import com.valletro.trade.ITradeRequest;

/**
 * Lists the orders of the account (504).
 */
public class ListOrderRequest extends BasicRequest {

	public ListOrderRequest() {
		// Shares its keys with the position request.
		super("E_ORDERS_LISTBYACCOUNTID", new String[] { "Session", "AccountID" }, new int[] { ITradeRequest.Login.SESSION_ID, ITradeRequest.Common.ACCOUNT_ID });
	}
}
