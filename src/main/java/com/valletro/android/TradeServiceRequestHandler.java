/*
 * Adapter for ITradeRequest.Handler that leaves the lifecycle callbacks empty and routes timeout,
 * exception and failure into the single abstract onError. A subclass therefore only has to
 * implement onError and override the callbacks it cares about.
 */
package com.valletro.android;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;

public abstract class TradeServiceRequestHandler implements ITradeRequest.Handler {
	@Override
	public void onInit(ITradeRequest request) {
	}

	@Override
	public void onRequested(ITradeRequest request) {
	}

	@Override
	public void onCompleted(ITradeRequest request, Object oModel) {
		if (!(oModel instanceof ITradeBaseModel)) {
			
		}
	}

	@Override
	public void onTimeout(ITradeRequest request, Exception e) {
		onError(request, e);
	}

	@Override
	public void onException(ITradeRequest request, Exception e) {
		onError(request, e);
	}

	@Override
	public void onFail(ITradeRequest request, Object oModel) {
		// The failure model is not passed on; onError receives only a generic exception with the
		// message "Operation Fail".
		onError(request, new Exception("Operation Fail"));
	}

	@Override
	public void onCancel() {
	}
	
	public abstract void onError(ITradeRequest request, Exception e);
}
