package com.valletro.trade;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * TradeRequest
 */
public class TradeRequest implements ITradeRequest {
	/**
	 * Stays 0 until setMSGID is called, and 0 matches none of the ITradeService MSGIDs.
	 */
	private short m_bTradeMSGID;
	private ITradeBaseModel m_oResult;
	private boolean m_bIsCancelled = false;
	private final Handler m_oHandler;

	/**
	 * Holds the caller's map itself, so later changes on either side are seen by both. May be null
	 * until the first setProperty.
	 */
	private Map<Integer, Object> m_hProp;

	/**
	 * Parameterised constructor for <code>TradeRequest</code>
	 * 
	 * @param oProp
	 *            Properties
	 * @param oHandler
	 *            handler
	 */
	public TradeRequest(Map<Integer, Object> oProp, Handler oHandler) {
		// Checked here because toString and every callback path dereference the handler.
		if (oHandler == null) {
			throw new NullPointerException("Missing 'oHandler' in the arguments");
		}

		m_oHandler = oHandler;

		m_hProp = oProp;
	}

	/**
	 * Obtains the <code>Handler</code>
	 * 
	 * @return <code>Handler</code> instance
	 */
	@Override
	public Handler getHandler() {
		return m_oHandler;
	}

	/**
	 * Set the property
	 * 
	 * @param iRequestKey
	 *            request key
	 * @param oVal
	 *            value for a key
	 */
	@Override
	public void setProperty(final int iRequestKey, final Object oVal) {
		if (m_hProp == null) {
			// Created only when no map was supplied. LinkedHashMap makes keyIterator return keys
			// in the order they were first set.
			m_hProp = new LinkedHashMap<>();
		}

		m_hProp.put(Integer.valueOf(iRequestKey), oVal);
	}

	/**
	 * Gets the property
	 * 
	 * @param iRequestKey
	 *            request key
	 * @return the property
	 */
	@Override
	public Object getProperty(final int iRequestKey) {
		// Null covers three cases alike: no map yet, key never set, and key set to null.
		return m_hProp == null ? null : m_hProp.get(Integer.valueOf(iRequestKey));
	}

	/**
	 * Sets the MSGID
	 * 
	 * @param bTradeMSGID
	 *            MSGID
	 * @see ITradeService#KEEP_ALIVE
	 * @see ITradeService#LOGIN
	 * @see ITradeService#PLACE_ORDER
	 * @see ITradeService#UPDATE_ORDER
	 * @see ITradeService#CANCEL_ORDER
	 * @see ITradeService#ORDER_STATUS
	 * @see ITradeService#ORDER_DETAIL
	 * @see ITradeService#CASH_INFO
	 * @see ITradeService#CHANGE_PASSWORD
	 * @see ITradeService#POSITION_INFO
	 * @see ITradeService#SUPPORTED_EXCHANGE
	 * @see ITradeService#SUPPORTED_CURRENCY
	 * @see ITradeService#CURRENCY_CASH_INFO
	 * @see ITradeService#SPREAD_TABLE
	 * @see ITradeService#LOGOUT
	 * @see ITradeService#TRADE_DETAIL
	 * @see ITradeService#CLIENT_INFORMATION
	 * @see ITradeService#ES_LOGIN
	 * @see ITradeService#GET_SESSION
	 * @see ITradeService#STOCKINFO_REQUEST
	 * @see ITradeService#PRE_CHECK_ORDER
	 * @see ITradeService#PORTFOLIO_BASIC_INFO
	 * @see ITradeService#PUSH_MESSAGE
	 */
	@Override
	public void setMSGID(short bTradeMSGID) {
		m_bTradeMSGID = bTradeMSGID;
	}

	/**
	 * Gets the MSGID
	 * 
	 * @return the MSGID
	 */
	@Override
	public short getMSGID() {
		return m_bTradeMSGID;
	}

	/**
	 * Iterates the keys
	 * 
	 * @return <code>Iterator</code> of keys
	 */
	@Override
	public Iterator<Integer> keyIterator() {
		// Returns null, not an empty iterator, while no property has been set. Callers must check
		// before iterating.
		return m_hProp == null ? null : m_hProp.keySet().iterator();
	}

	/**
	 * Gets the string representation of the request
	 * 
	 * @return the string representation of the request
	 */
	@Override
	public String toString() {
		StringBuilder oSb = new StringBuilder();
		// hashCode is the identity hash unless a subclass overrides it, so it tells apart requests
		// with equal contents.
		oSb.append("TradeRequest@").append(hashCode()).append('[').append("Callback:").append(m_oHandler.toString())
				.append(", Props:").append(String.valueOf(m_hProp)).append(']');
		return oSb.toString();
	}

	/**
	 * Sets the result for this request
	 * 
	 * @param oModel
	 *            Model for the response
	 * @warning This method is updated from Trade Service which is not recommanded
	 *          to update from other module
	 */
	@Override
	public void setResult(ITradeBaseModel oModel) {
		m_oResult = oModel;
	}

	/**
	 * Gets the result of this request
	 * 
	 * @see com.valletro.trade.ITradeRequest#getResult()
	 */
	@Override
	public ITradeBaseModel getResult() {
		return m_oResult;
	}

	@Override
	public void setCancel(boolean bIsCancel) {
		m_bIsCancelled = bIsCancel;
	}

	@Override
	public boolean isCancelled() {
		return m_bIsCancelled;
	}

}
