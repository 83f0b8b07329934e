package com.valletro.trade;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * MSGIDs are shorts grouped by range: 500-528 for session, login, order and account queries,
 * 600-603 for fund operations, and 1000 for keep-alive. requestData reports its outcome as one of
 * the three TRADESERVICE_ bytes: DONE 0, FAIL 1 or STOP 2.
 */
public interface ITradeService {
	/**
	 * A field in an interface is implicitly public static final. This single map is therefore
	 * shared by every implementation and every caller in the JVM. ConcurrentHashMap lets threads
	 * update it without extra locking, but it rejects null keys and null values.
	 */
	Map<String, Short> m_hRequestMsgNum = new ConcurrentHashMap<>();

	/**
	 * Command byte for transaction process completed with result successful.
	 */
	byte TRADESERVICE_DONE = 0;

	/**
	 * Command byte for transaction process completed with result failed.
	 */
	byte TRADESERVICE_FAIL = 1;
	
	/**
	 * Command byte for transaction process stopped.
	 */
	byte TRADESERVICE_STOP = 2;
	
	/**
	 * Command MSGID for KEEP_ALIVE
	 */
	short KEEP_ALIVE = 1000;
	
	/**
	 * Command MSGID for LOGIN
	 */
	short LOGIN = 500;

	/**
	 * Command MSGID for PLACE_ORDER
	 */
	short PLACE_ORDER = 501;

	/**
	 * Command MSGID for UPDATE_ORDER
	 */
	short UPDATE_ORDER = 502;

	/**
	 * Command MSGID for CANCEL_ORDER
	 */
	short CANCEL_ORDER = 503;

	/**
	 * Command MSGID for ORDER_STATUS
	 */
	short ORDER_STATUS = 504;

	/**
	 * Command MSGID for ORDER_DETAIL
	 */
	short ORDER_DETAIL = 505;

	/**
	 * Command MSGID for SPREAD_TABLE
	 */
	short SPREAD_TABLE = 506;

	/**
	 * Command MSGID for CASH_INFO
	 */
	short CASH_INFO = 507;

	/**
	 * Command MSGID for CURRENCY_CASH_INFO
	 */
	short CURRENCY_CASH_INFO = 508;

	/**
	 * Command MSGID for POSITION_INFO
	 */
	short POSITION_INFO = 509;

	/**
	 * Command MSGID for SUPPORTED_EXCHANGE
	 */
	short SUPPORTED_EXCHANGE = 510;

	/**
	 * Command MSGID for SUPPORTED_CURRENCY
	 */
	short SUPPORTED_CURRENCY = 511;

	/**
	 * Command MSGID for LOGOUT
	 */
	short LOGOUT = 512;

	/**
	 * Command MSGID for CHANGE_PASSWORD
	 */
	short CHANGE_PASSWORD = 513;

	/**
	 * Command MSGID for STOCKINFO_REQUEST
	 */
	short STOCKINFO_REQUEST = 514;

	/**
	 * Command MSGID for GET_SESSION
	 */
	short GET_SESSION = 515;
	
	/**
	 * Command MSGID for ES_LOGIN
	 */
	short ES_LOGIN = 516;
	
	/**
	 * Command MSGID for TRADE_DETAIL
	 */
	short TRADE_DETAIL = 517;
	
	/**
	 * Command MSGID for CLIENT_INFORMATION
	 */
	short CLIENT_INFORMATION = 518;
	
	/**
	 * Command MSGID for PRE_CHECK_ORDER
	 */
	short PRE_CHECK_ORDER = 519;

	/**
	 * Command MSGID for PORTFOLIO_BASIC_INFO
	 */
	short PORTFOLIO_BASIC_INFO = 520;

	/**
	 * Command MSGID for PUSH_MESSAGE
	 */
	short PUSH_MESSAGE = 521;

	/**
	 * Command MSGID for AYERS_PQ_FEED
	 */
	short AYERS_PQ_FEED = 522;

	/**
	 * Command MSGID for GET_CIPHER
	 */
	short GET_CIPHER = 523;

	/**
	 * Command MSGID for SECOND_PASSWORD
	 */
	short SECOND_PASSWORD = 524;

	/**
	 * Command MSGID for NEW_LOGIN
	 */
	short NEW_LOGIN = 525;

	/**
	 * Command MSGID for TWOFA
	 */
	short TWOFA = 526;

	/**
	 * Command MSGID for RESEND_CODE
	 */
	short RESEND_CODE = 527;

	/**
	 * Command MSGID for RESEND_OTP
	 */
	short RESEND_OTP = 528;

	/**
	 * Command MSGID for FUND_DEPOSIT
	 */
	short FUND_DEPOSIT = 600;

	/**
	 * Command MSGID for FUND_WITHDRAW
	 */
	short FUND_WITHDRAW = 601;

	/**
	 * Command MSGID for FUND_HISTORY
	 */
	short FUND_HISTORY = 602;

	/**
	 * Command MSGID for BCAN_QUERY
	 */
	short BCAN_QUERY = 603;

	/**
	 * Handler for specific MSGID
	 */
	public interface ServiceHandler {
	}

	/**
	 * Creates request
	 * 
	 * @return <code>TradeRequest</code> instance
	 */
	ITradeRequest createRequest();

	/**
	 * Creates request
	 * 
	 * @param oHandler
	 *            Handler
	 * @return <code>TradeRequest</code> instance
	 */
	ITradeRequest createRequest(ITradeRequest.Handler oHandler);

	/**
	 * Registers the service handler for a MSGID
	 * 
	 * @param bTradeMSGID
	 *            MSGID of the service
	 * @param oServiceHandler
	 *            handler of the service
	 */
	void register(short bTradeMSGID, ServiceHandler oServiceHandler);

	/**
	 * Unregisters the service handler of a MSGID
	 * 
	 * @param bTradeMSGID
	 *            MSGID of the service
	 */
	void unregister(short bTradeMSGID);

	/**
	 * Obtains the ServiceHandler registered for a MSGID; if the specific
	 * service isn't present, <code>null</code> is returned
	 * 
	 * @param bTradeMSGID
	 *            MSGID of the service
	 * @return return the service instance which may be <code>null</code>
	 */
	ServiceHandler getServiceHandler(short bTradeMSGID);

	/**
	 * Obtains the iterator which contains the <code>ServiceHandler</code>
	 * instances
	 * 
	 * @return instance of the iterator
	 */
	Iterator<ServiceHandler> getServiceHandlers();

	/**
	 * Sends the request to the handler to retrieve the data from the server.
	 * 
	 * @param bTradeMSGID
	 *            MSGID
	 * @param oRequest
	 *            <code>TradeRequest</code> instance
	 * @return returns a byte value with representation of <i>TRADESERVICE_DONE
	 *         TRADESERVICE_FAIL TRADESERVICE_STOP</i>
	 */
	byte requestData(short bTradeMSGID, ITradeRequest oRequest);
}
