/*
 * Layers TLS over the connection made by another config. reInit first lets the wrapped config
 * connect, directly or through a proxy, then wraps that socket in an SSLSocket from the given
 * context or the default factory. It then limits the protocol and cipher suites, handshakes, and
 * exposes channels over the TLS socket. The target host and socket channel still come from the
 * wrapped config through the wrapper.
 */
package com.valletro.data.socket;

import com.valletro.util.ExceptionUtilities;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

class ClientSSLConnConfig extends ClientConnConfigWrapper {

	public static final String [] SAFE_PROTOCOL = {"TLSv1"};
	
	// orders cipher suites with the "SSL_" prefix after the others
	Comparator<String> mCipherSuitesComparator = new Comparator<String>() {

		// Other pairs, including any with null, compare equal. Collections.sort is stable, so
		// [SSL_A, TLS_B, SSL_C] becomes [TLS_B, SSL_A, SSL_C].
		@Override
			public int compare(String o1, String o2) {
				if (o1 != null && o1.startsWith("SSL_") && o2 != null && !o2.startsWith("SSL_"))
					return 1;
				else if (o1 != null && !o1.startsWith("SSL_") && o2 != null && o2.startsWith("SSL_"))
					return -1;
				else
		return 0;
			}
	};
	
	private final SSLContext m_ctxSSL;
	
	private Socket m_skSSL;
	private WritableByteChannel m_skWChan;
	private ReadableByteChannel m_skRChan;
	
	public ClientSSLConnConfig (SSLContext ctxSSL, IClientConnConfig oConfig) {
		super (oConfig);
		
		m_ctxSSL = ctxSSL;
		if (oConfig.isNativeNIO())
			ExceptionUtilities.throwUnsupportedOp("Does not support wrapped NIO-based connection config");
	}
	
	/** (non-Javadoc)
	 * @see com.valletro.data.socket.IClientConnConfig#getReadableByteChannel()
	 */
	@Override
	public ReadableByteChannel getReadableByteChannel() {
		return m_skRChan;
	}

	/** (non-Javadoc)
	 * @see com.valletro.data.socket.IClientConnConfig#getWritableByteChannel()
	 */
	@Override
	public WritableByteChannel getWritableByteChannel() {
		return m_skWChan;
	}

	/** (non-Javadoc)
	 * @see com.valletro.data.socket.IClientConnConfig#getSocket()
	 */
	@Override
	public Socket getSocket() {
		return m_skSSL;
	}
	
	/** (non-Javadoc)
	 * @see com.valletro.data.socket.ClientConnConfigWrapper#reInit()
	 */
	@Override
	public void reInit () throws Exception {
		super.reInit();
		
		InetSocketAddress addr = super.getTargetHost();
		SSLSocketFactory sf = m_ctxSSL == null ? (SSLSocketFactory) SSLSocketFactory.getDefault() : m_ctxSSL.getSocketFactory();
		// The last argument true means closing the TLS socket also closes the wrapped socket.
		// getHostName may do a reverse lookup when the target was given as an address.
		m_skSSL = sf.createSocket(super.getSocket(), addr.getHostName(), addr.getPort(), true);
		
		((SSLSocket) m_skSSL).setEnabledProtocols(SAFE_PROTOCOL);
		
		// enable the default-enabled cipher suites that authenticate and encrypt, "SSL_" prefixed ones last
		List<String> supportedCipherSuiteList = new ArrayList<String>();
		// Starts from the factory's enabled suites, not all supported ones, so only suites already
		// enabled can stay.
		for (String sSuite : ((SSLSocket) m_skSSL).getEnabledCipherSuites()) {
			if (sSuite.contains("_anon_") || sSuite.contains("_NULL_") || sSuite.contains("_EXPORT"))
				continue;
			supportedCipherSuiteList.add(sSuite);
		}
		Collections.sort(supportedCipherSuiteList, mCipherSuitesComparator);
		String [] supportedCipherSuites = supportedCipherSuiteList.toArray(new String [0]);
		((SSLSocket) m_skSSL).setEnabledCipherSuites(supportedCipherSuites);
		
		((SSLSocket) m_skSSL).startHandshake();
		
		// Channels are created only after startHandshake returns. A handshake failure is thrown
		// from reInit and leaves the earlier channels in place.
		m_skRChan = Channels.newChannel(m_skSSL.getInputStream());
		m_skWChan = Channels.newChannel(m_skSSL.getOutputStream());
	}

	@Override
	public boolean isNativeNIO () {
		return false;
	}
	
}
