package com.valletro.trade.socket;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;

import java.nio.ByteBuffer;

/**
 * Handles the messages of an {@link AbstractSocketTradeService}: encodes requests into the write
 * buffer and decodes what the reader thread receives. Results go to the requests through their
 * handlers, since replies arrive on the reader thread.
 */
public abstract class AbstractSocketTradeServiceHandler implements ITradeService.ServiceHandler {

	/**
	 * @return the wire name of a request property key for a message; empty leaves it out
	 */
	public abstract String getParameterKey(short bTradeMSGID, int iRequestKey);

	/**
	 * @return the wire text of a property value: "" for null, otherwise its toString
	 */
	public String getParameterValue(short bTradeMSGID, int iRequestKey, Object oRequestValue) {
		return oRequestValue == null ? "" : oRequestValue.toString();
	}

	public abstract ITradeBaseModel createModel(short bTradeMSGID);

	/**
	 * @return the number of bytes processDataRequest puts into the buffer
	 */
	public abstract int getRequestSizeInBytes(short bTradeMSGID, ITradeRequest request);

	/**
	 * Puts the encoded request into bbRequest.
	 *
	 * @return 0 when the buffer is to be sent, otherwise nothing is sent
	 */
	public abstract byte processDataRequest(ISocketTradeService oService, short bTradeMSGID, ByteBuffer bbRequest,
			ITradeRequest request);

	/**
	 * Decodes a received message, split into header and content by the service.
	 *
	 * @return 0 done, 1 failed, 2 the connection is to be closed
	 */
	public abstract byte processDataResponse(ISocketTradeService oService, short bTradeMSGID, ByteBuffer bbHeader,
			ByteBuffer bbResponse, ITradeRequest request);

	/**
	 * Forgets the requests waiting for replies (a new connection starts afresh).
	 */
	public abstract void removeAllWorkingSets();
}
