package com.valletro.trade.socket.toptrader.model;

import com.valletro.trade.ITradeRequest;

/**
 * Verifies the logon with the e2Rnd answer to eRND and eSESS (500).
 */
public class EServerLogonVerifyRequest extends BasicRequest {

	public EServerLogonVerifyRequest() {
		super("ESERVICELOGONV2VERIFY", new String[] { "Session", "e2Rnd" }, new int[] { ITradeRequest.Login.SESSION_ID, ITradeRequest.Login.E2RND });
	}
}
