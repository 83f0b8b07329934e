package com.valletro.trade;

/**
 * <code>ITradeRequest.Handler</code> Adaptor
 *
 */
public class TradeRequestHandlerAdaptor implements ITradeRequest.Handler {
	
	/**
	 * Empty method
	 */
	@Override
	public void onInit(ITradeRequest request) {
	}

	/**
	 * Empty method
	 */
	@Override
	public void onRequested(ITradeRequest request) {
	}

	/**
	 * Empty method
	 */
	@Override
	public void onCompleted(ITradeRequest request, Object oModel) {		
	}

	/**
	 * Empty method
	 */
	@Override
	public void onTimeout(ITradeRequest request, Exception ex) {		
	}
	
	/**
	 * Empty method
	 */
	@Override
	public void onException(ITradeRequest request, Exception ex) {		
	}

	/**
	 * Empty method
	 */
	@Override
	public void onFail(ITradeRequest request, Object oModel) {		
	}

	/**
	 * Empty method
	 */
	@Override
	public void onCancel() {		
	}

}
