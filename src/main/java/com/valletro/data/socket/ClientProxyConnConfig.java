/*
 * Connects to a target host through a SOCKS or HTTP proxy, chosen in reInit by proxy type. For
 * SOCKS it uses the JDK Socket(Proxy), and installs a process-wide Authenticator when a user id is
 * set. For HTTP it hands the credentials to HttpProxySocket. The proxy and target addresses are
 * built once and cached, and reInit always sets the socket and channels used by the getters. For
 * any other proxy type reInit leaves them unchanged.
 */
package com.valletro.data.socket;

import com.valletro.net.HttpProxySocket;
import com.valletro.util.StringUtilities;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.Socket;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.WritableByteChannel;

class ClientProxyConnConfig implements IClientConnConfig {

	private final Proxy.Type m_oProxyType;
	
	final String m_sProxyHost;
	final int m_iProxyPort;

	final String m_sUserID;
	final String m_sPW;
	
	final String m_sHost;
	final int m_iPort;
	final int m_iTimeoutInterval;
	
	private Proxy m_oProxy;
	private Socket m_sk;
	private WritableByteChannel m_skWChan;
	private ReadableByteChannel m_skRChan;
	private InetSocketAddress m_oHostAddr;
	
	public ClientProxyConnConfig (Proxy.Type oProxyType, String sProxyHost, int iProxyPort, 
			String sUserID, String sPW,  String sHost, int iPort, int iTimeoutInterval) {
		m_oProxyType = oProxyType;
		
		m_sProxyHost = sProxyHost;
		m_iProxyPort = iProxyPort;
		
		m_sUserID = sUserID;
		m_sPW = sPW;
		
		m_sHost = sHost;
		m_iPort = iPort;
		m_iTimeoutInterval = iTimeoutInterval;
	}
	
	@Override
	public InetSocketAddress getTargetHost() {
		if (m_oHostAddr == null)
			m_oHostAddr = new InetSocketAddress (m_sHost, m_iPort);
		 
		return m_oHostAddr;
	}
	
	/**
	 * Built once from the proxy host and port; later calls return the same Proxy.
	 */
	public Proxy getProxy () {
		if (m_oProxy == null) {
			InetSocketAddress oProxyAddr = new InetSocketAddress (m_sProxyHost, m_iProxyPort);
			m_oProxy = new Proxy (m_oProxyType, oProxyAddr);
		}
		return m_oProxy;
	}
	
	@Override
	public ReadableByteChannel getReadableByteChannel() {
		return m_skRChan;
	}

	@Override
	public Socket getSocket() {
		return m_sk;
	}

	@Override
	public SocketChannel getSocketChannel() {
		return null;
	}

	@Override
	public WritableByteChannel getWritableByteChannel() {
		return m_skWChan;
	}

	@Override
	public void reInit () throws Exception {
		Socket sk;
		InetSocketAddress addr = getTargetHost();
		Proxy oProxy = getProxy();
		
		// socket proxy
		if (oProxy.type() == Proxy.Type.SOCKS) {
			// Authenticator.setDefault replaces the JVM-wide default. The authenticator only
			// answers requests from the proxy host, compared ignoring case, on the proxy port, and
			// returns null for others.
			if (!StringUtilities.isEmpty(m_sUserID)) {

				final String s = StringUtilities.isEmpty(m_sUserID) ? "" : m_sUserID;
				// A missing password becomes an empty char array; it is copied once, when the
				// authenticator is built.
				final char[] acPassword = StringUtilities.isEmpty(m_sPW) ? new char[]{} : m_sPW
						.toCharArray();

				Authenticator.setDefault(new Authenticator() {
					@Override
					protected PasswordAuthentication getPasswordAuthentication() {
						if (m_sProxyHost.equalsIgnoreCase(getRequestingHost()) && getRequestingPort() == m_iProxyPort)
							return new PasswordAuthentication(s, acPassword);
						return null;
					}
				});
			}

			m_sk = sk =new Socket (oProxy);
			// No-delay turns off Nagle batching. Linger on with time 0 makes close reset the
			// connection and drop unsent data.
			sk.setTcpNoDelay(true);
			sk.setSoLinger(true, 0);
			sk.setSoTimeout(m_iTimeoutInterval);
			// Connects to the target through the proxy, with the timeout also used for reads.
			sk.connect (addr, m_iTimeoutInterval);
			
			m_skRChan = Channels.newChannel (sk.getInputStream());
			m_skWChan = Channels.newChannel (sk.getOutputStream());

		}
		// http proxy
		else if (oProxy.type() == Proxy.Type.HTTP) {
			HttpProxySocket sk2 = new HttpProxySocket (oProxy);
			
			// The user id and password are passed as stored, even when empty or null.
			sk2.setProxyUserName(m_sUserID);
			sk2.setProxyPassword(m_sPW);
			
			sk2.setSoTimeout(m_iTimeoutInterval);
			sk2.connect (getTargetHost(), m_iTimeoutInterval);
			
			m_sk = sk2;
			m_skRChan = Channels.newChannel (m_sk.getInputStream());
			m_skWChan = Channels.newChannel (m_sk.getOutputStream());
		}
	}
	
	@Override
	public boolean equals (Object obj) {
		// Equality uses proxy host and port plus target host and port. Proxy type, credentials and
		// timeout are ignored.
		if (obj == null || !(obj instanceof ClientProxyConnConfig))
			return false;
		
		ClientProxyConnConfig oConfig = (ClientProxyConnConfig)obj;
		return m_sProxyHost.equals(oConfig.m_sProxyHost) && m_iProxyPort == oConfig.m_iProxyPort &&  
				m_sHost.equals(oConfig.m_sHost) && m_iPort == oConfig.m_iPort;
	}

	@Override
	public boolean isNativeNIO() {
		return false;
	}

}
