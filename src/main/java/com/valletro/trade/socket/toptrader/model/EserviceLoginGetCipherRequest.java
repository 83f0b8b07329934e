package com.valletro.trade.socket.toptrader.model;

import com.valletro.trade.ITradeRequest;

/**
 * Asks for the cipher of the second password (523); the reply carries eRND and eSESS.
 */
public class EserviceLoginGetCipherRequest extends BasicRequest {

	public EserviceLoginGetCipherRequest() {
		super("ESERVICELOGON_GETCIPHER", new String[] { "Session" }, new int[] { ITradeRequest.Login.SESSION_ID });
	}
}
