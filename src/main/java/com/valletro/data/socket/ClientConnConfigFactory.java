package com.valletro.data.socket;

import java.net.Proxy;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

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
	 * SSL over oConfig's connection, accepting every server certificate.
	 */
	public IClientConnConfig createAllTrustedSSLConnection(IClientConnConfig oConfig) {
		TrustManager[] atm = { new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String sAuthType) {}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String sAuthType) {}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} };
		SSLContext ctx;
		try {
			ctx = SSLContext.getInstance("TLS");
			ctx.init(null, atm, new SecureRandom());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		return new ClientSSLConnConfig(ctx, oConfig);
	}
}
