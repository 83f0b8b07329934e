package com.valletro.trade.http;

import com.valletro.trade.ITradeRequest;

/**
 * A trade request sent over HTTP; its handler sets the URL it goes to.
 */
public interface IHttpTradeRequest extends ITradeRequest {

	CharSequence getURL();

	void setURL(CharSequence sURL);
}
