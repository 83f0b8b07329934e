package com.valletro.net;

import com.valletro.util.Base64Coder;
import com.valletro.util.StringUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * A socket that reaches its target through an HTTP proxy: it connects to the proxy and opens a tunnel with
 * <code>CONNECT host:port</code>, with Basic proxy authorization when a user name is set.
 */
public class HttpProxySocket extends Socket {

	private final Proxy m_oProxy;

	private String m_sProxyUserName;

	private String m_sProxyPassword;

	public HttpProxySocket(Proxy oProxy) {
		m_oProxy = oProxy;
	}

	/** Connects to sHost:iPort through the proxy at once. */
	public HttpProxySocket(Proxy oProxy, String sHost, int iPort) throws IOException {
		this(oProxy);
		connect(InetSocketAddress.createUnresolved(sHost, iPort), 0);
	}

	public void setProxyUserName(String sUserName) {
		m_sProxyUserName = sUserName;
	}

	public void setProxyPassword(String sPassword) {
		m_sProxyPassword = sPassword;
	}

	@Override
	public void connect(SocketAddress oEndpoint, int iTimeout) throws IOException {
		InetSocketAddress oTarget = (InetSocketAddress) oEndpoint;
		super.connect(m_oProxy.address(), iTimeout);

		String sHostPort = oTarget.getHostString() + ":" + oTarget.getPort();
		StringBuilder oSb = new StringBuilder();
		oSb.append("CONNECT ").append(sHostPort).append(" HTTP/1.1\r\n");
		oSb.append("Host: ").append(sHostPort).append("\r\n");
		if (!StringUtilities.isEmpty(m_sProxyUserName)) {
			String sPassword = m_sProxyPassword == null ? "" : m_sProxyPassword;
			oSb.append("Proxy-Authorization: Basic ")
					.append(Base64Coder.encodeString(m_sProxyUserName + ":" + sPassword)).append("\r\n");
		}
		oSb.append("\r\n");
		OutputStream oOs = super.getOutputStream();
		oOs.write(oSb.toString().getBytes("ISO-8859-1"));
		oOs.flush();

		// The reply head is read byte by byte, so no byte of the tunnelled data is taken with it.
		InputStream oIns = super.getInputStream();
		StringBuilder oHead = new StringBuilder();
		int c;
		while (oHead.indexOf("\r\n\r\n") < 0 && oHead.indexOf("\n\n") < 0) {
			if ((c = oIns.read()) == -1) {
				close();
				throw new IOException("Proxy closed the connection during CONNECT " + sHostPort);
			}
			oHead.append((char) c);
		}
		String sStatusLine = oHead.substring(0, oHead.indexOf("\n")).trim();
		String[] asStatus = sStatusLine.split(" ");
		if (asStatus.length < 2 || !asStatus[1].equals("200")) {
			close();
			throw new IOException("Proxy refused CONNECT " + sHostPort + ": " + sStatusLine);
		}
	}
}
