package com.valletro.data.socket;

import java.net.Proxy;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

/**
 * Creates the connection configs of this package.
 */
public class ClientConnConfigFactory {

	public ClientConnConfigFactory() {}

	/**
	 * A plain TCP connection to sHost:iPort.
	 */
	public IClientConnConfig createDirectConnection(String sHost, int iPort, int iTimeoutInterval) {
		return new ClientDirectConnConfig(sHost, iPort, iTimeoutInterval);
	}

	/**
	 * A connection to sHost:iPort tunnelled through the HTTP proxy (CONNECT); sUserID/sPW give Basic proxy
	 * authorization when sUserID is not empty.
	 */
	public IClientConnConfig createHttpProxyConnection(String sProxyHost, int iProxyPort, String sUserID,
			String sPW, String sHost, int iPort, int iTimeoutInterval) {
		return new ClientProxyConnConfig(Proxy.Type.HTTP, sProxyHost, iProxyPort, sUserID, sPW, sHost, iPort,
				iTimeoutInterval);
	}

	/**
	 * SSL over oConfig's connection, accepting a server certificate that the platform's trust store trusts.
	 */
	public IClientConnConfig createAllTrustedSSLConnection(IClientConnConfig oConfig) {
		SSLContext ctx;
		try {
			ctx = SSLContext.getInstance("TLS");
			ctx.init(null, null, new SecureRandom());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		return new ClientSSLConnConfig(ctx, oConfig);
	}
}
