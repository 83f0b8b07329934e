package com.valletro.trade.socket.toptrader.model;

/**
 * Verifies the second password as the e2Rnd answer to the cipher (524).
 */
public class SecondPasswordRequest extends BasicRequest {

	public SecondPasswordRequest() {
		super("ESERVICELOGON_SECPINVERIFY", new String[] { "Session", "e2Rnd" }, new int[] { 54, 55 });
	}
}
