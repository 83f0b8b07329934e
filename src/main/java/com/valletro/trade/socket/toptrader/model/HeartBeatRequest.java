package com.valletro.trade.socket.toptrader.model;

/**
 * Keeps the session alive (1000).
 */
public class HeartBeatRequest extends BasicRequest {

	public HeartBeatRequest() {
		super("HEARTBEAT", new String[] { "Session" }, new int[] { 54 });
	}
}
