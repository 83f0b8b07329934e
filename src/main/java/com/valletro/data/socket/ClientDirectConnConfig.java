/*
 * Plain blocking TCP connection to a fixed host and port. reInit opens a new socket, using the one
 * timeout for both connecting and reading, and wraps its streams as byte channels; the getters
 * then hand these out. Before the first reInit every getter except getTargetHost returns null. The
 * fields are package-visible so the NIO subclass can fill them from a SocketChannel instead.
 */
package com.valletro.data.socket;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.WritableByteChannel;

class ClientDirectConnConfig implements IClientConnConfig {
	
	final String m_sHost;
	
	final int m_iPort;
	
	/**
	 * In milliseconds; used as both the connect timeout and SO_TIMEOUT, where 0 means wait without
	 * limit.
	 */
	final int m_iTimeoutInterval;

	// shared by NIO/New-IO
	Socket m_sk;
	
	WritableByteChannel m_skWChan;
	
	ReadableByteChannel m_skRChan;
	
	// New-IO only
	SocketChannel m_skChan;
	
	// cache
	InetSocketAddress m_oAddr;
	
	public ClientDirectConnConfig (String sHost, int iPort, int iTimeoutInterval) {
		m_sHost = sHost;
		m_iPort = iPort;
		m_iTimeoutInterval = iTimeoutInterval;
	}
	
	@Override
	public InetSocketAddress getTargetHost() {
		// The InetSocketAddress constructor resolves the name once; the cached address is reused
		// on every reInit, so the name is not looked up again.
		if (m_oAddr == null)
			m_oAddr = new InetSocketAddress(m_sHost, m_iPort);
		 
		return m_oAddr;
	}

	@Override
	public ReadableByteChannel getReadableByteChannel() {
		return m_skRChan;
	}

	@Override
	public WritableByteChannel getWritableByteChannel() {
		return m_skWChan;
	}
	
	@Override
	public boolean isNativeNIO () {
		return false;
	}

	@Override
	public SocketChannel getSocketChannel() {
		return m_skChan;
	}

	@Override
	public Socket getSocket () {
		return m_sk;
	}
	
	@Override
	public void reInit () throws Exception {
		// Replaces the socket and both channels with ones for the new connection.
		m_sk = new Socket();
		m_sk.setSoTimeout(m_iTimeoutInterval);
		m_sk.connect (getTargetHost(), m_iTimeoutInterval);
		
		m_skWChan = Channels.newChannel(m_sk.getOutputStream());
		m_skRChan = Channels.newChannel(m_sk.getInputStream());
	}
	
	/**
	 * Compares host and port only; the timeout is ignored. A subclass instance with the same host
	 * and port also compares equal.
	 */
	@Override
	public boolean equals (Object obj) {
		if (obj == null || !(obj instanceof ClientDirectConnConfig))
			return false;
		ClientDirectConnConfig oConfig = (ClientDirectConnConfig)obj;
		return m_sHost.equals(oConfig.m_sHost) && m_iPort == oConfig.m_iPort;
	}
	
}
