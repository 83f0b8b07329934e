package com.valletro.trade.socket.toptrader.model;

/**
 * Starts the e-service logon of a user (516); the reply carries eRND and eSESS.
 */
public class EserviceLogonRequest extends BasicRequest {

	public EserviceLogonRequest() {
		super("ESERVICELOGON", new String[] { "Session", "AccountID", "Timestamp" }, new int[] { 54, 0, 21 });
	}
}
