/*
 * Trade request that also carries the HTTP target URL, which processDataRequest sets from the base
 * path and context path, plus the query for GET.
 */
package com.valletro.trade.http;

import com.valletro.trade.ITradeRequest;
import com.valletro.trade.TradeRequest;

import java.util.Map;

class HttpTradeRequest extends TradeRequest implements IHttpTradeRequest {
	
	private CharSequence m_sURL;
	
	HttpTradeRequest(Map<Integer, Object> oProp, ITradeRequest.Handler oHandler) {
		super(oProp, oHandler);
	}

	public CharSequence getURL() {
		return m_sURL;
	}

	public void setURL(CharSequence sURL) {
		m_sURL = sURL;
	}

}
