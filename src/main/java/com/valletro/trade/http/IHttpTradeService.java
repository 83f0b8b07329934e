package com.valletro.trade.http;

import com.valletro.trade.ITradeService;

import java.net.MalformedURLException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

import javax.net.ssl.SSLContext;

/**
 * A trade service over HTTP(S). Requests go to host + "/" + base context path + "/" + the
 * handler's context path.
 */
public interface IHttpTradeService extends ITradeService {

	long getTimeoutInterval();

	void setTimeoutInterval(long lTimeoutInMs);

	void setEncoding(String sEncoding);

	int getReconnectInterval();

	void setReconnectInterval(int iIntervalInMs);

	ThreadPoolExecutor getDispatchingThreadPool();

	void setDispatchingThreadPool(ThreadPoolExecutor oExecutor);

	ScheduledThreadPoolExecutor getDispatchingScheduledThreadPool();

	void setDispatchScheduledThreadPool(ScheduledThreadPoolExecutor oExecutor);

	void setHost(String sHttpHost) throws MalformedURLException;

	String getHost();

	void setBaseContextPath(String sBaseContextPath);

	String getBaseContextPath();

	/**
	 * @return host and base context path joined, ending with "/"; null until both are set
	 */
	String getBasePath();

	void setContentType(String sContentType);

	String getContentType();

	SSLContext sslContext();

	void sslContext(SSLContext ctxSSL);
}
