package com.valletro.trade.socket.toptrader.model;

/**
 * Asks for the stock positions of the account (509).
 */
public class EInstrumentBalanceRequest extends BasicRequest {

	public EInstrumentBalanceRequest() {
		super("E_INSTRUMENT_BALANCE", new String[] { "Session", "AccountID" }, new int[] { 54, 0 });
	}
}
