package com.valletro.trade.socket.toptrader.model;

/**
 * Asks for the cash balance per currency (508).
 */
public class ECashBalanceRequest extends BasicRequest {

	public ECashBalanceRequest() {
		super("E_CASH_BALANCE", new String[] { "Session", "AccountID", "AccountType" }, new int[] { 54, 0, 56 });
	}
}
