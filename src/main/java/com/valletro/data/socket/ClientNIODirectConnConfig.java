/*
 * Same connection as its parent, but opened as a blocking SocketChannel. The channel itself serves
 * for reading and writing, and getSocketChannel returns it.
 */
package com.valletro.data.socket;

import java.nio.channels.SocketChannel;

class ClientNIODirectConnConfig extends ClientDirectConnConfig {

	/**
	 * Applied only to connect; unlike the parent, no SO_TIMEOUT is set on reads.
	 */
	private final int m_iConnTimeout;

	ClientNIODirectConnConfig (String sHost, int iPort, int iTimeoutInterval) {
		super(sHost, iPort, iTimeoutInterval);
		m_iConnTimeout = iTimeoutInterval;
	}
	
	@Override
	public void reInit () throws Exception {
		m_skChan = SocketChannel.open();
		// Blocking mode makes reads and writes on the channel behave like the parent's
		// stream-based channels.
		m_skChan.configureBlocking(true);
		m_skChan.socket().connect(getTargetHost(), m_iConnTimeout);
		
		// One channel serves both directions, and the socket comes from it.
		m_skWChan = m_skChan;
		m_skRChan = m_skChan;
		m_sk = m_skChan.socket();
	}

}
