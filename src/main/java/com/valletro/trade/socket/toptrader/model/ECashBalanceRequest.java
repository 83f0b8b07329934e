/*
 * Describes the cash balance call with three attributes, filled from the request's session,
 * account id and account type.
 */
package com.valletro.trade.socket.toptrader.model;

import com.valletro.trade.ITradeRequest;

/**
 * Asks for the cash balance per currency (508).
 */
public class ECashBalanceRequest extends BasicRequest {

	public ECashBalanceRequest() {
		// Each name pairs with the key at the same index.
		super("E_CASH_BALANCE", new String[] { "Session", "AccountID", "AccountType" }, new int[] { ITradeRequest.Login.SESSION_ID, ITradeRequest.Common.ACCOUNT_ID, ITradeRequest.Login.ACCOUNT_TYPE });
	}
}
