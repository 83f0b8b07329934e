/*
 * The part that the socket gateway stand-ins (eBroker, TopTrader) share: a TLS port whose connections are
 * served, each on its own thread, from one TradeBook.
 */
package com.valletro.stubs.socket;

import java.io.IOException;
import java.net.ServerSocket;

public abstract class StubServer implements TradeBook.Connection {

	protected final TradeBook mBook;
	private final ServerSocket mServer;

	protected StubServer(TradeBook oBook, int iPort) throws Exception {
		mBook = oBook;
		mServer = TradeBook.serve(iPort, this);
	}

	public int getPort() {
		return mServer.getLocalPort();
	}

	public void close() throws IOException {
		mServer.close();
	}
}
