/*
 * Sends the session id alone in the keep-alive call.
 */
package com.valletro.trade.socket.toptrader.model;

import com.valletro.trade.ITradeRequest;

/**
 * Keeps the session alive (1000).
 */
public class HeartBeatRequest extends BasicRequest {

	public HeartBeatRequest() {
		// When no session is set, only API is written.
		super("HEARTBEAT", new String[] { "Session" }, new int[] { ITradeRequest.Login.SESSION_ID });
	}
}
