package com.valletro.trade.socket.toptrader.model;

import com.valletro.trade.ITradeRequest;

/**
 * Verifies the second password as the e2Rnd answer to the cipher (524).
 */
public class SecondPasswordRequest extends BasicRequest {

	public SecondPasswordRequest() {
		super("ESERVICELOGON_SECPINVERIFY", new String[] { "Session", "e2Rnd" }, new int[] { ITradeRequest.Login.SESSION_ID, ITradeRequest.Login.E2RND });
	}
}
