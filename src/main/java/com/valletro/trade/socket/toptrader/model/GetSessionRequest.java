package com.valletro.trade.socket.toptrader.model;

/**
 * Opens a session (515); the reply (LogonReqReply) carries its Session.
 */
public class GetSessionRequest extends BasicRequest {

	public GetSessionRequest() {
		super("LogonReq", new String[0], new int[0]);
	}
}
