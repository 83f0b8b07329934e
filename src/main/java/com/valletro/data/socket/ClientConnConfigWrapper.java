/*
 * Passes each connection-config call unchanged to the config given at construction. Subclasses can
 * override only what they change, such as ClientSSLConnConfig, which layers TLS over the wrapped
 * connection. All state lives in the wrapped config, so creating and connecting stays its job.
 */
package com.valletro.data.socket;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.WritableByteChannel;

/**
 * Delegates every call to the wrapped connection config.
 */
public class ClientConnConfigWrapper implements IClientConnConfig {

	/**
	 * Not null-checked; a null config fails only when the first call is forwarded.
	 */
	private final IClientConnConfig m_oOther;
	
	public ClientConnConfigWrapper (IClientConnConfig oConfig) {
		m_oOther = oConfig;
	}
	
	/** (non-Javadoc)
	 * @see com.valletro.data.socket.IClientConnConfig#reInit()
	 */
	@Override
	public void reInit() throws Exception {
		// The wrapped config opens its connection here; an overriding reInit must call this first
		// to have a socket to build on.
		m_oOther.reInit();
	}

	/** (non-Javadoc)
	 * @see com.valletro.data.socket.IClientConnConfig#getTargetHost()
	 */
	@Override
	public InetSocketAddress getTargetHost() {
		return m_oOther.getTargetHost();
	}

	/** (non-Javadoc)
	 * @see com.valletro.data.socket.IClientConnConfig#getSocket()
	 */
	@Override
	public Socket getSocket() {
		return m_oOther.getSocket();
	}

	/** (non-Javadoc)
	 * @see com.valletro.data.socket.IClientConnConfig#getSocketChannel()
	 */
	@Override
	public SocketChannel getSocketChannel() {
		return m_oOther.getSocketChannel();
	}

	/** (non-Javadoc)
	 * @see com.valletro.data.socket.IClientConnConfig#getWritableByteChannel()
	 */
	@Override
	public WritableByteChannel getWritableByteChannel() {
		return m_oOther.getWritableByteChannel();
	}

	/** (non-Javadoc)
	 * @see com.valletro.data.socket.IClientConnConfig#getReadableByteChannel()
	 */
	@Override
	public ReadableByteChannel getReadableByteChannel() {
		return m_oOther.getReadableByteChannel();
	}

	/** (non-Javadoc)
	 * @see com.valletro.data.socket.IClientConnConfig#isNativeNIO()
	 */
	@Override
	public boolean isNativeNIO() {
		return m_oOther.isNativeNIO();
	}

}
