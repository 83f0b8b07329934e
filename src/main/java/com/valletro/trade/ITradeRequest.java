package com.valletro.trade;

import java.util.Iterator;

/**
 * <strong>TradeRequest</strong> requests data from <strong>TradeService</strong>
 */
public interface ITradeRequest {

	/**
	 * <strong>ITradeRequest.Handler</strong> handles the trade request
	 */
	interface Handler {

		/**
		 * Handles init
		 * 
		 * @param oRequest
		 *            handles init with requested <code>ITradeRequest</code>
		 */
		void onInit(ITradeRequest oRequest);

		/**
		 * Handles requested
		 * 
		 * @param oRequest
		 *            handles requested with <code>ITradeRequest</code>
		 */
		void onRequested(ITradeRequest oRequest);

		/**
		 * Handles completion
		 * 
		 * @param oRequest
		 *            handles the completion of request with requested
		 *            <code>ITradeRequest</code>
		 * @param oModel
		 *            Model for the response
		 */
		void onCompleted(ITradeRequest oRequest, Object oModel);

		/**
		 * Handles timeout
		 * 
		 * @param oRequest
		 *            handles the timeout of request with requested
		 *            <code>ITradeRequest</code>
		 * @param ex
		 *            Exception
		 */
		void onTimeout(ITradeRequest oRequest, Exception ex);

		/**
		 * Handles exception
		 * 
		 * @param oRequest
		 *            handles exception with requested <code>ITradeRequest</code>
		 * @param ex
		 *            Exception
		 */
		void onException(ITradeRequest oRequest, Exception ex);

		/**
		 * Handles fail
		 * 
		 * @param oRequest
		 *            handles fail with requested <code>ITradeRequest</code>
		 * @param oModel
		 *            Model for the response
		 */
		void onFail(ITradeRequest oRequest, Object oModel);

		/**
		 * Handles cancel
		 */
		void onCancel();
	}

	/**
	 * Property keys for login requests
	 */
	interface Login extends Common {
		/**
		 * Login keys run from 50 to 61, between the Common ranges. Keys of one request share a
		 * single map, so a new key must not reuse a value from Common.
		 */
		int LOG_LOGIN = 50;
		int LOG_LOGIN_REMARK = 51;
		int DEVICENAME = 52;
		int MACHINE_ID = 53;
		int SESSION_ID = 54;
		int E2RND = 55;
		int ACCOUNT_TYPE = 56;
		int ACCOUNT_NUMBER = 57;
		int TWO_FA_ID = 58;
		int TWO_FA_PASSWORD = 59;
		int TWO_FA_AFE_OTP = 60;
		int AA_COMPATIBLE_VERSION= 61;
	}

	/**
	 * Base keys for every request: 0-3 and 20-34. Sub-interfaces pick their own ranges: Login 50s,
	 * OrderCommon 100s, Order 150s, OrderStatus 200s, Credential 300s, CashInfo 400s,
	 * PreCheckOrder 500s and Fund 600s.
	 */
	interface Common {
		int ACCOUNT_ID = 0;
		int PASSWORD = 1;
		int LANGUAGE = 2;
		int EXCHANGE_CODE = 3;
		int INPUT_CHANNEL = 20;
		int FREE_TEXT = 21;
		int IP_ADDRESS = 22;
		int USER_SYSTEM_TYPE = 23;
		int USER_SYSTEM_VERSION = 24;
		int CLIENT_ID = 25;
		int OLD_PASSWORD = 26;
		int NEW_PASSWORD = 27;
		int COUNTRY_CODE = 28;
		int TOKEN = 29;
		int TYPE_2FA = 30;
		int APP_ID = 31;
		int APP_VERSION = 32;
		int LOAD_ACCOUNT_BCAN = 33;
		int BCAN = 34;
	}

	/**
	 * Shared by Order, OrderStatus and PreCheckOrder, so 100-103 stay free in all three.
	 */
	interface OrderCommon extends Common {
		int ORDER_ID = 100;
		int PRICE = 101;
		int QUANTITY = 102;
		int ORDER_NO = 103;
	}

	/**
	 * Order keys run from 150 to 163.
	 */
	interface Order extends OrderCommon {
		int BUY_SELL_INDICATOR = 150;
		int PRODUCT_CODE = 151;
		int ORDER_TYPE = 152;
		int CONDITIONAL_TRADE = 153;
		int TRIGGER_PRICE = 154;
		int TRADE_PASSWORD = 155;
		int NEW_TRADE_PASSWORD = 156;
		int OLD_TRADE_PASSWORD = 157;
		int VALIDITY_TYPE = 158;
		int EXPIRE_DATE = 159;
		int TRADE_ORDER_TYPE = 160;
		int STOP_PRICE = 161;
		int APPROVAL_WARNING = 162;
		/**
		 * Hides Common.BCAN (34). Order.BCAN yields 163 while Common.BCAN yields 34, so setter and
		 * reader must name the same interface.
		 */
		int BCAN = 163;
	}

	interface OrderStatus extends OrderCommon {
		int ORDER_STATUS = 200;
		int SELF_ACC_ONLY = 201;
		int FILTER = 202;
		int START_PERIOD = 203;
		int END_PERIOD = 204;
	}

	/**
	 * These keys (500, 501) are property keys, not MSGIDs. They can equal ITradeService codes such
	 * as LOGIN without clashing, because a request stores its MSGID apart from its properties.
	 */
	interface PreCheckOrder extends OrderCommon {
		int PRE_CHECK_ORDER_TYPE = 500;
		int PRE_CHECK_ORDER_ID = 501;
	}

	/**
	 * Both fields hide the Common ones. Credential.OLD_PASSWORD is 300 but Common.OLD_PASSWORD is
	 * 26, so the key used depends on which interface the caller names.
	 */
	interface Credential extends Common {
		int OLD_PASSWORD = 300;
		int NEW_PASSWORD = 301;
	}

	interface CashInfo extends Common {
		int CURRENCY_CODE = 400;
	}

	/**
	 * ACCOUNT_ID here (600) hides Common.ACCOUNT_ID (0). Code reading the account through Fund and
	 * code reading it through Common look under different keys.
	 */
	interface Fund extends Common {
		int ACCOUNT_ID = 600;
		int CURRENCY = 601;
		int AMOUNT = 602;
		int REMARK = 603;
		int BANK_CODE = 604;
		int BANK_ACCOUNT = 605;
		int FROM_DATE = 606;
		int TO_DATE = 607;
	}

	/**
	 * Gets the handler of this request
	 * 
	 * @return the handler of this request
	 */
	Handler getHandler();

	/**
	 * Sets the MSGID as code
	 * 
	 * @param bTradeMSGID
	 *            MSGID
	 */
	void setMSGID(short bTradeMSGID);

	/**
	 * Gets the MSGID
	 * 
	 * @return the MSGID
	 */
	short getMSGID();

	/**
	 * Set the property
	 * 
	 * @param iRequestKey
	 *            defined in <code>ITradeRequest</code> implementing interface
	 * @param oVal
	 *            value for a key
	 */
	void setProperty(int iRequestKey, Object oVal);

	/**
	 * Gets the property
	 * 
	 * @param iRequestKey
	 *            defined in <code>ITradeRequest</code> implementing interface
	 * @return the property
	 */
	Object getProperty(int iRequestKey);

	/**
	 * Iterates the keys
	 * 
	 * @return <code>Iterator</code> of keys
	 */
	Iterator<Integer> keyIterator();

	/**
	 * Sets the result for this request
	 * 
	 * @param oModel
	 *            Model for the response
	 * @warning This method is updated from <code>TradeService</code> which is
	 *          not recommanded to update from other module
	 */
	void setResult(ITradeBaseModel oModel);

	/**
	 * Gets the result of this request
	 * 
	 * @return the result of this request
	 */
	ITradeBaseModel getResult();

	/**
	 * Sets the request is cancelled or not
	 * 
	 * @param bIsCancel
	 *            <code>true</code> if cancelled <code>false</code> if not cancelled
	 */
	void setCancel(boolean bIsCancel);

	/**
	 * Obtains the status if request is cancelled or not
	 * 
	 * @return <code>true</code> if request is cancelled, otherwise
	 *         <code>false</code>
	 */
	boolean isCancelled();

	/**
	 * Gets the string representation of the request
	 * 
	 * @return the string representation of the request
	 */
	String toString();
}
