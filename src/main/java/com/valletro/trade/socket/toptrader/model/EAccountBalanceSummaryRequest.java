package com.valletro.trade.socket.toptrader.model;

import com.valletro.trade.ITradeRequest;

/**
 * Asks for the balance summary of the account (507).
 */
public class EAccountBalanceSummaryRequest extends BasicRequest {

	public EAccountBalanceSummaryRequest() {
		super("E_ACCOUNT_BALANCE_SUMMARY", new String[] { "Session", "AccountID" }, new int[] { ITradeRequest.Login.SESSION_ID, ITradeRequest.Common.ACCOUNT_ID });
	}
}
