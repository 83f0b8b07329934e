package com.valletro.trade.http;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;

import java.nio.ByteBuffer;

/**
 * Handles one kind of message of an {@link IHttpTradeService}: builds the request body from the
 * request's properties and turns the reply into a model.
 */
public interface IHttpTradeServiceHandler extends ITradeService.ServiceHandler {

	String getContextPath();

	/**
	 * @return "GET" or "POST"
	 */
	String getMethod();

	int[] getDataPosition();

	/**
	 * @return the gateway's parameter name for a request property key
	 */
	String getParameterKey(int iRequestKey);

	/**
	 * @return the parameter name of a request property key for a message; empty or null leaves
	 *         the property out
	 */
	String getParameterKey(short bTradeMSGID, int iRequestKey);

	String getParameterValue(Object oRequestValue);

	ITradeBaseModel createModel(short bTradeMSGID);

	int getRequestSizeInBytes(short bTradeMSGID, ITradeRequest request);

	byte processDataRequest(IHttpTradeService oService, short bTradeMSGID, ByteBuffer bbRequest, IHttpTradeRequest request);

	byte processDataResponse(IHttpTradeService oService, short bTradeMSGID, ByteBuffer bbResponse, IHttpTradeRequest request);
}
