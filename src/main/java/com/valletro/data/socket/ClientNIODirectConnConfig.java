package com.valletro.data.socket;

import java.nio.channels.SocketChannel;

class ClientNIODirectConnConfig extends ClientDirectConnConfig {

	ClientNIODirectConnConfig (String sHost, int iPort, int iTimeoutInterval) {
		super(sHost, iPort, iTimeoutInterval);
	}
	
	@Override
	public void reInit () throws Exception {
		m_skChan = SocketChannel.open();
		m_skChan.configureBlocking(true);
		m_skChan.connect(getTargetHost());
		
		m_skWChan = m_skChan;
		m_skRChan = m_skChan;
		m_sk = m_skChan.socket();
	}

}
