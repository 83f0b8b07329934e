package com.valletro.trade;

import java.util.Map;

/**
 * TradeRequestFactory
 */
public class TradeRequestFactory {

	/**
	 * Created eagerly when the class loads. It holds no state, so callers on any thread may share
	 * it.
	 */
	private static final TradeRequestFactory g_uniqueInstance = new TradeRequestFactory();

	/**
	 * Gets the Factory Instance
	 * @return Factory Instance
	 */
	public static TradeRequestFactory getInstance() {
		return g_uniqueInstance;
	}

	/**
	 * Create TradeRequest
	 * @param oHandler Handler
	 * @return {@link ITradeRequest}
	 */
	public ITradeRequest createRequest(ITradeRequest.Handler oHandler) {
		// A null map defers creating the properties until the first setProperty. A null handler
		// still throws NullPointerException.
		return new TradeRequest(null, oHandler);
	}
	
	/**
	 * Create TradeRequest
	 * @param oProp Property Map
	 * @param oHandler Handler
	 * @return {@link ITradeRequest}
	 */
	public ITradeRequest createRequest(Map<Integer, Object> oProp, ITradeRequest.Handler oHandler) {
		return new TradeRequest(oProp, oHandler);
	}
}
