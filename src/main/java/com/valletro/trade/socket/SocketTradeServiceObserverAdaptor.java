/*
 * Implements all four observer callbacks as empty bodies, so a subclass passed to addObserver
 * overrides only the connection events it cares about.
 */
package com.valletro.trade.socket;

/**
 * An {@link ISocketTradeService.Observer} that does nothing; override what is needed.
 */
public class SocketTradeServiceObserverAdaptor implements ISocketTradeService.Observer {

	@Override
	public void connect(ISocketTradeService oSrcClient) {
	}

	@Override
	public void disconnect(ISocketTradeService oSrcClient) {
	}

	@Override
	public void timeout(ISocketTradeService oSrcClient) {
	}

	@Override
	public void maximumConnectionRetriesReached(ISocketTradeService oSrcClient, int iRetries, int iErrorCode) {
	}
}
