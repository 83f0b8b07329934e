package com.valletro.trade.socket.toptrader.model;

import com.valletro.trade.ITradeRequest;

/**
 * Asks for the stock positions of the account (509).
 */
public class EInstrumentBalanceRequest extends BasicRequest {

	public EInstrumentBalanceRequest() {
		super("E_INSTRUMENT_BALANCE", new String[] { "Session", "AccountID" }, new int[] { ITradeRequest.Login.SESSION_ID, ITradeRequest.Common.ACCOUNT_ID });
	}
}
