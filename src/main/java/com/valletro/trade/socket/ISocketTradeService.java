package com.valletro.trade.socket;

import com.valletro.data.socket.IClientConnConfig;
import com.valletro.trade.ITradeService;

/**
 * A trade service over one long-lived socket connection. Requests are written as they are made;
 * replies and pushes are read by a reader thread and handed to the handler of their message ID.
 */
public interface ISocketTradeService extends ITradeService {

	/**
	 * Told about the life of the connection.
	 */
	interface Observer {

		void connect(ISocketTradeService oSrcClient);

		void disconnect(ISocketTradeService oSrcClient);

		/**
		 * Nothing was read within the timeout interval.
		 */
		void timeout(ISocketTradeService oSrcClient);

		/**
		 * Connecting failed on every try; iErrorCode is 61 (connection refused) or 60 (any other
		 * failure, such as a timeout).
		 */
		void maximumConnectionRetriesReached(ISocketTradeService oSrcClient, int iRetries, int iErrorCode);
	}

	/**
	 * Connects (with retries) and starts reading. Blocks while connecting.
	 */
	void start();

	/**
	 * Closes the connection.
	 */
	void stop();

	boolean isConnected();

	void setClientConnConfig(IClientConnConfig oConfig);

	/**
	 * Read timeout of the connection, in milliseconds.
	 */
	void setTimeoutInterval(long lTimeoutInMs);

	void addObserver(Observer oObserver);
}
