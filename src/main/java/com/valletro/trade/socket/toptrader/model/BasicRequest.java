package com.valletro.trade.socket.toptrader.model;

import com.valletro.trade.ITradeRequest;

/**
 * A TopTrader request: one XML element named REQUEST whose API attribute names the call (the
 * replies carry the same name, see TopTraderSocketTradingServiceImpl.getTradeMSGID) and whose
 * other attributes are taken from the request's properties. A property that is not set is left
 * out. For example a cancel is
 * {@code <REQUEST API="ORDERS_REQUEST_CANCEL" Session="s1" OrderNo="123"/>}.
 */
public abstract class BasicRequest {

	private final String m_sAPI;
	private final String[] m_asAttr;
	private final int[] m_aiRequestKey;

	/**
	 * @param sAPI
	 *            the API name
	 * @param asAttr
	 *            the attribute names, in the order they are written
	 * @param aiRequestKey
	 *            the request property key of each attribute
	 */
	protected BasicRequest(String sAPI, String[] asAttr, int[] aiRequestKey) {
		m_sAPI = sAPI;
		m_asAttr = asAttr;
		m_aiRequestKey = aiRequestKey;
	}

	public String getRequestStr(ITradeRequest oRequest) {
		StringBuilder oSb = new StringBuilder();
		oSb.append("<REQUEST API=\"").append(m_sAPI).append('"');
		for (int i = 0; i < m_asAttr.length; i++) {
			Object oVal = oRequest.getProperty(m_aiRequestKey[i]);
			if (oVal != null) {
				oSb.append(' ').append(m_asAttr[i]).append("=\"");
				appendEscaped(oSb, oVal.toString());
				oSb.append('"');
			}
		}
		return oSb.append("/>").toString();
	}

	private static void appendEscaped(StringBuilder oSb, String s) {
		for (int i = 0, iLen = s.length(); i < iLen; i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				oSb.append("&amp;");
				break;
			case '<':
				oSb.append("&lt;");
				break;
			case '>':
				oSb.append("&gt;");
				break;
			case '"':
				oSb.append("&quot;");
				break;
			default:
				oSb.append(c);
			}
		}
	}
}
