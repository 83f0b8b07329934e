/*
 * Builds a TLS SSLContext that trusts the CA certificates in the running JDK's cacerts keystore
 * and caches it in a static field, so later calls return the same instance. Because the method is
 * synchronized, concurrent first calls build only one context.
 */
package com.valletro.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class Security {

	private static SSLContext m_ctxSSLDef = null;

	public static synchronized SSLContext defCASSLContext()
			throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException,
			KeyManagementException {
		if (m_ctxSSLDef == null) {
			// Separators are swapped so the path also resolves on Windows, where it becomes
			// "\lib\security\cacerts".
			String s = "/lib/security/cacerts".replace('/', File.separatorChar);
			s = System.getProperty("java.home") + s;
			FileInputStream fis = new FileInputStream(s);

			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());

			String password = "changeit";
			try {
				ks.load(fis, password.toCharArray());
			} finally {
				// The stream is closed even when load throws.
				fis.close();
			}

			String sAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(sAlgorithm);
			tmf.init(ks);

			TrustManager[] atm = tmf.getTrustManagers();
			SSLContext ctx = SSLContext.getInstance("TLS");
			// The key managers are null, so no client certificate is offered; only the keystore's
			// trust managers check server certificates.
			ctx.init(null, atm, new SecureRandom());
			// The context is cached only after init succeeds, so a failed attempt leaves the field
			// null and the next call retries.
			m_ctxSSLDef = ctx;
		}
		return m_ctxSSLDef;
	}
}
