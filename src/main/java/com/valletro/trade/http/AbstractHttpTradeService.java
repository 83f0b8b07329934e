/*
 * Sends trade requests over HTTP or HTTPS and routes each one through a service handler registered
 * under a short message ID. requestData looks up that handler, which sizes and fills the request
 * body and sets the target URL. It then opens the connection, writes the body under a timeout
 * watchdog and reads the first line of a 200 response back into the handler. Lifecycle callbacks
 * on the request's own handler run throughout. Host and context path together form the base path
 * that isConfigurationValid reports on, and thread pools are created lazily on first use.
 */
package com.valletro.trade.http;

import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;
import com.valletro.trade.TradeRequestHandlerAdaptor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public abstract class AbstractHttpTradeService implements IHttpTradeService {

	static {
		// Builds a TLS context with the default key and trust managers; if that fails, the shared
		// default is null and new instances set no socket factory, so HTTPS falls back to the JVM
		// default.
		try {
			SSLContext ctxSSL = SSLContext.getInstance("TLS");
			// Default trust managers validate the server certificate chain
			ctxSSL.init(null, null, new SecureRandom());
			DEFAULT_SSL_CONTEXT = ctxSSL;
		} catch (Exception ex) {
			ex.printStackTrace();
			DEFAULT_SSL_CONTEXT = null;
		}
	}

	private static final boolean ENABLED_CIPHER = false;

	/**
	 * Whether the accept-all hostname verifier is installed
	 */
	private static final boolean ENABLED_HOSTNAME_VERIFIER = false;

	private static final boolean ENABLED_SAFE_PROTOCOL = false;

	private static final String[] SAFE_PROTOCOL = { "TLSv1" };

	private static final String[] ENABLED_CIPHERS = { "TLS_RSA_WITH_AES_128_CBC_SHA", "SSL_RSA_WITH_RC4_128_MD5",
			"SSL_RSA_WITH_RC4_128_SHA", "TLS_RSA_WITH_AES_256_CBC_SHA", "TLS_ECDH_ECDSA_WITH_RC4_128_SHA",
			"TLS_ECDH_ECDSA_WITH_AES_128_CBC_SHA", "TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA",
			"TLS_ECDH_RSA_WITH_RC4_128_SHA", "TLS_ECDH_RSA_WITH_AES_128_CBC_SHA", "TLS_ECDH_RSA_WITH_AES_256_CBC_SHA" };

	private static final HostnameVerifier ALL_HOSTNAME_VERIFIER = new HostnameVerifier() {

		@Override
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	};

	/**
	 * Has no initializer, so the value assigned in the static block above is kept rather than
	 * reset.
	 */
	private static SSLContext DEFAULT_SSL_CONTEXT;

	/**
	 * Host and context path start as empty strings, which rebuildBasePath treats as unset.
	 */
	private String m_sHost = "";
	private String m_sBaseContextPath = "";
	/**
	 * Stays null until both host and context path are non-empty.
	 */
	private String m_sBasePath;
	private boolean m_bValid = false;
	private String m_sContentType;
	/**
	 * Holds the raw Set-Cookie header value that is sent back on later requests.
	 */
	private String m_sCookies = "";

	/**
	 * Charset used to decode the response line in requestData.
	 */
	private String m_sEncoding = "UTF-8";
	private ThreadPoolExecutor m_tpWorkers;

	private ScheduledThreadPoolExecutor m_tpScheduledWorkers;
	
	/**
	 * One handler per message ID; registering an ID again replaces the earlier handler.
	 */
	private Map<Short, ITradeService.ServiceHandler> m_hRegisteredHandler;
	int m_iReconnectInterval = 1500;
	private int m_iMaxReconnectRetry = 10;
	private int m_iSignalReconnectRetry = 3;
	/**
	 * In milliseconds, and used for the connect timeout, the read timeout and the write watchdog
	 * alike.
	 */
	long m_lTimeoutInterval = 35000L;

	/**
	 * Each instance starts with the shared default context; a null context leaves HTTPS
	 * connections with their default socket factory.
	 */
	private SSLContext m_ctxSSL = DEFAULT_SSL_CONTEXT;

	public AbstractHttpTradeService() {
		// Init some data structure and variables
		m_hRegisteredHandler = new HashMap<Short, ITradeService.ServiceHandler>();
	}

	public int getSignalReconnectionRetry() {
		return m_iSignalReconnectRetry;
	}

	public void setSignalReconnectionRetry(int iRetry) {
		this.m_iSignalReconnectRetry = iRetry;
	}

	public int getMaximumReconnectionRetry() {
		return m_iMaxReconnectRetry;
	}

	public void setMaximumReconnectionRetry(int iRetry) {
		this.m_iMaxReconnectRetry = iRetry;
	}

	@Override
	public long getTimeoutInterval() {
		return m_lTimeoutInterval;
	}

	@Override
	public void setTimeoutInterval(long lTimeoutInMs) {
		this.m_lTimeoutInterval = lTimeoutInMs;
	}

	@Override
	public void setEncoding(String sEncoding) {
		m_sEncoding = sEncoding;
	}

	@Override
	public int getReconnectInterval() {
		return m_iReconnectInterval;
	}

	@Override
	public void setReconnectInterval(int iIntervalInMs) {
		// Zero or negative values are ignored and the previous interval is kept.
		if (iIntervalInMs > 0) {
			m_iReconnectInterval = iIntervalInMs;
		}
	}

	@Override
	public ThreadPoolExecutor getDispatchingThreadPool() {
		// Created on first call as a fixed pool of 10 threads, unless one was supplied earlier.
		if (m_tpWorkers == null) {
			m_tpWorkers = (ThreadPoolExecutor) Executors.newFixedThreadPool(10);
		}
		return m_tpWorkers;
	}

	@Override
	public void setDispatchingThreadPool(ThreadPoolExecutor oExecutor) {
		// A null executor is ignored, so the current or lazily created pool stays in use.
		if (oExecutor != null) {
			this.m_tpWorkers = oExecutor;
		}
	}

	@Override
	public ScheduledThreadPoolExecutor getDispatchingScheduledThreadPool() {
		// requestData schedules its write watchdog here, so the first request with a body creates
		// this 10-thread pool if none was set.
		if(m_tpScheduledWorkers == null) {
			m_tpScheduledWorkers = (ScheduledThreadPoolExecutor)Executors.newScheduledThreadPool(10);
		}
		return m_tpScheduledWorkers;
	}

	@Override
	public void setDispatchScheduledThreadPool(ScheduledThreadPoolExecutor oExecutor) {
		if(oExecutor != null) {
			this.m_tpScheduledWorkers = oExecutor;
		}
	}
	
	@Override
	public void setHost(String sHttpHost) throws MalformedURLException {
		// A null host is ignored; the URL constructor throws MalformedURLException on a bad string
		// before anything is stored, leaving the old host in place.
		if (sHttpHost != null) {
			// Validates the host URL
			new URL(sHttpHost);

			m_sHost = sHttpHost;
			rebuildBasePath();
		}
	}

	@Override
	public String getHost() {
		return m_sHost;
	}
	
	@Override
	public void setBaseContextPath(String sBaseContextPath) {
		this.m_sBaseContextPath = sBaseContextPath;
		rebuildBasePath();
	}

	@Override
	public String getBaseContextPath() {
		return m_sBaseContextPath;
	}

	@Override
	public String getBasePath() {
		return m_sBasePath;
	}
	
	@Override
	public void setContentType(String sContentType) {
		this.m_sContentType = sContentType;
	}

	@Override
	public String getContentType() {
		return m_sContentType;
	}

	@Override
	public SSLContext sslContext() {
		return m_ctxSSL;
	}

	@Override
	public void sslContext(SSLContext ctxSSL) {
		m_ctxSSL = ctxSSL;
	}

	/**
	 * Build the base path
	 */
	private void rebuildBasePath() {
		// For example, host "a" with context "b" and host "a/" with context "b/" both give "a/b/".
		// When either part is empty, only the flag is cleared and the previous base path is kept.
		if (!"".equals(m_sHost) && !"".equals(m_sBaseContextPath)) {
			String sBasePath = m_sHost;

			if (!m_sHost.endsWith("/")) {
				sBasePath += "/";
			}

			sBasePath += m_sBaseContextPath;

			if (!m_sBaseContextPath.endsWith("/")) {
				sBasePath += "/";
			}

			m_sBasePath = sBasePath;
			m_bValid = true;
		} else {
			m_bValid = false;
		}
	}

	protected boolean isConfigurationValid() {
		return m_bValid;
	}

	@Override
	public ITradeRequest createRequest() {
		// Uses an adaptor as the request handler, so callers get a request even without supplying
		// callbacks.
		return new HttpTradeRequest(null, new TradeRequestHandlerAdaptor());
	}

	@Override
	public ITradeRequest createRequest(ITradeRequest.Handler oHandler) {
		return new HttpTradeRequest(null, oHandler);
	}

	@Override
	public void register(short bTradeMSGID, ITradeService.ServiceHandler oHandler) {
		m_hRegisteredHandler.put(bTradeMSGID, oHandler);
	}

	@Override
	public void unregister(short bTradeMSGID) {
		m_hRegisteredHandler.remove(bTradeMSGID);
	}

	@Override
	public Iterator<ITradeService.ServiceHandler> getServiceHandlers() {
		// Iterates the live map values; registering or unregistering during iteration fails fast
		// as HashMap iterators do.
		return m_hRegisteredHandler.values().iterator();
	}

	@Override
	public ITradeService.ServiceHandler getServiceHandler(short bTradeMSGID) {
		return m_hRegisteredHandler.get(bTradeMSGID);
	}

	@Override
	public byte requestData(short bTradeMSGID, ITradeRequest request) {
		// Stays 0 on success or cancellation; set to 1 on an uncancelled IOException or a failed
		// channel close.
		byte bRetCode = 0;
		ITradeRequest.Handler oHandle = request.getHandler();		
		WritableByteChannel oWbChan = null;
		boolean bIsOpened= false;
		ReadableByteChannel oRbChan = null;
		
		try {
			// Call the service handler to process the request
			ITradeService.ServiceHandler oServiceHandler = getServiceHandler(bTradeMSGID);

			// A missing handler is null and also fails this check, so an unregistered ID ends in
			// onException and a return of 1.
			if (!(oServiceHandler instanceof IHttpTradeServiceHandler)) {
				throw new IOException("No HTTP service handler registered for message ID " + bTradeMSGID);
			}

			if (!(request instanceof IHttpTradeRequest)) {
				throw new IOException("Request is not an HTTP trade request");
			}

			IHttpTradeServiceHandler oHttpServiceHandler = (IHttpTradeServiceHandler) oServiceHandler;
			IHttpTradeRequest requestHttp = (IHttpTradeRequest) request;

			// A negative size passes a null buffer to the handler; zero allocates an empty buffer
			// but nothing is written.
			int iRequestSizeInBytes = oHttpServiceHandler.getRequestSizeInBytes(bTradeMSGID, request);
			ByteBuffer bbRequest = null;
			
			if(iRequestSizeInBytes>=0) {
				bbRequest = ByteBuffer.allocate(iRequestSizeInBytes);
			}
			
			// The handler must fill the buffer and set the request URL here, because the URL is
			// read only after this call.
			oHttpServiceHandler.processDataRequest(this, bTradeMSGID, bbRequest, requestHttp);
			oHandle.onInit(requestHttp);

			URL url = new URL(requestHttp.getURL().toString());
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			
			// SSL Connection
			if(conn instanceof HttpsURLConnection) {
				HttpsURLConnection connSSL = (HttpsURLConnection)conn;
				if(m_ctxSSL!=null) {
					connSSL.setSSLSocketFactory(m_ctxSSL.getSocketFactory());
				}
				
				// Hostname verifier
				if(m_ctxSSL == DEFAULT_SSL_CONTEXT && ENABLED_HOSTNAME_VERIFIER) {
					connSSL.setHostnameVerifier(ALL_HOSTNAME_VERIFIER);
				}				
			}
			
			// Add Cookie
			if (isCookiesEnable()) {
				conn.setRequestProperty("Cookie", m_sCookies);
			}

			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setReadTimeout((int)m_lTimeoutInterval);
			conn.setConnectTimeout((int)m_lTimeoutInterval);			
			
			String sMethod = oHttpServiceHandler.getMethod();
			
			// Only POST gets the form-encoded content type; other methods send no Content-Type.
			if ("POST".equals(sMethod)) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			}
			
			// An unsupported method name throws ProtocolException, an IOException, which the catch
			// block handles.
			conn.setRequestMethod(sMethod);
			
			// Write the request
			if(iRequestSizeInBytes>0) {				
				((Buffer) bbRequest).flip();
				
				oWbChan = Channels.newChannel(conn.getOutputStream());		
				
				// The anonymous watchdog below can only capture a final variable.
				final WritableByteChannel oDummyWbChan = oWbChan;
				
				// Closes the channel if the write does not finish within the timeout
				Runnable r = new Runnable() {
					
					@Override
					public void run() {
						try {
							oDummyWbChan.close();
						} catch (IOException e) {
						}
					}
				};
				
				ScheduledFuture<?> oScheduledFuture = getDispatchingScheduledThreadPool().schedule(r, m_lTimeoutInterval, TimeUnit.MILLISECONDS);

				// A single write may send only part of the buffer, so it repeats until nothing
				// remains.
				while(bbRequest.hasRemaining()) {
					/**
					 * A partial write if the connection max out when writing
					 */
					oWbChan.write(bbRequest);
				}
				
				// Stops the watchdog once the body is fully written; the channel itself is closed
				// in the finally block.
				oScheduledFuture.cancel(true);
			}
			
			// Read the cookie after received a message
			if(isCookiesEnable()) {
				//if receive a logon response or Adding Cookie
				if((bTradeMSGID == ITradeService.LOGIN || m_sCookies==null || m_sCookies.length()==0)){
					if(conn.getHeaderField("Set-Cookie")!=null){
						m_sCookies = conn.getHeaderField("Set-Cookie");
					}
				}
				
				if(bTradeMSGID == ITradeService.LOGOUT) {
					//if receive a logoff response or Remove Cookie
					m_sCookies = "";
				}		
			}
			
			// Fires after the body is sent; the response itself is awaited by getResponseCode
			// below.
			oHandle.onRequested(request);

			// Only status 200 counts as success; any other code, 204 included, takes the failure
			// path.
			if(conn.getResponseCode()==HttpURLConnection.HTTP_OK) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), m_sEncoding));
				String sResponse;
				try {
					// Only the first line of the body is read, so a body of "a", newline, "b"
					// yields "a".
					sResponse = reader.readLine();
				} finally {
					reader.close();
				}
				ByteBuffer bb = null;
				
				// An empty body becomes a zero-length buffer rather than null, so the handler
				// always gets a buffer.
				if(sResponse==null) {
					bb = ByteBuffer.allocate(0);
				} else{
					bb = ByteBuffer.wrap(sResponse.getBytes());
				}
				
				oHttpServiceHandler.processDataResponse(this, bTradeMSGID, bb, requestHttp);

				// Cancellation is checked after the handler has processed the response, so a
				// cancelled request still reaches processDataResponse.
				if (!request.isCancelled()) {
					oHandle.onCompleted(requestHttp, request.getResult());
				} else {
					oHandle.onCancel();
				}
			} else {
				// The error body is read and closed; getErrorStream may return null when the
				// server sent none.
				InputStream errStream = conn.getErrorStream();
				if (errStream != null) {
					BufferedReader err = new BufferedReader(new InputStreamReader(errStream));
					try {
						err.readLine();
					} finally {
						err.close();
					}
				}

				if (!request.isCancelled()) {
					oHandle.onFail(requestHttp, request.getResult());
				} else {
					oHandle.onCancel();
				}
			}
		} catch (IOException ioex) {
			// A request cancelled while the exchange failed reports onCancel and returns 0 instead
			// of 1.
			if (!request.isCancelled())
			{				
				bRetCode = 1;
				oHandle.onException(request, ioex);
			} else {
				oHandle.onCancel();
			}
		} finally{
			try {
				// Closing the channel also closes the connection's output stream.
				if(oWbChan!=null) {
					oWbChan.close();
				}
				
				if(bIsOpened) {
					oRbChan.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A close failure returns 1 even after onCompleted has already run.
				bRetCode = 1;
			}
		}

		return bRetCode;
	}

	/**
	 * Return true if cookies need to handle
	 */
	public boolean isCookiesEnable() {
		// Returns false here, so the cookie steps in requestData run only in subclasses that
		// override this.
		return false;
	}
}
