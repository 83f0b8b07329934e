package com.valletro.trade.socket.toptrader.model;

/**
 * Asks for the balance summary of the account (507).
 */
public class EAccountBalanceSummaryRequest extends BasicRequest {

	public EAccountBalanceSummaryRequest() {
		super("E_ACCOUNT_BALANCE_SUMMARY", new String[] { "Session", "AccountID" }, new int[] { 54, 0 });
	}
}
