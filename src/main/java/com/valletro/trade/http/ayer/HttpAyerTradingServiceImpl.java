/*
 * Adapts the abstract HTTP trade service to the Ayer gateway. The constructor registers one
 * handler per supported trade message ID, each naming a server-side path and a response type.
 * Every handler is built through the two-argument constructor, so each uses POST. Request keys
 * become Ayer parameter names through one fixed table in getParameterKey(int), and the
 * message-aware overload delegates to it, so a key is named the same way for every message.
 * Building the URL is left to the base handler, while encryptEncodingUrl sets an encryption method
 * and key attribute before handing over to the base implementation.
 */
package com.valletro.trade.http.ayer;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;
import com.valletro.trade.http.AbstractHttpTradeService;
import com.valletro.trade.http.AbstractHttpTradeServiceHandler;
import com.valletro.trade.impl.DefaultTradeModelFactory;

import java.util.Iterator;

public final class HttpAyerTradingServiceImpl extends AbstractHttpTradeService {

    public HttpAyerTradingServiceImpl() {
        register(ITradeService.SPREAD_TABLE, new AyerHttpTradeServiceHandler("getSpreadTable", 0));
        register(ITradeService.LOGIN, new AyerHttpTradeServiceHandler("loginAuthen", 0));
        register(ITradeService.SECOND_PASSWORD, new AyerHttpTradeServiceHandler("secLoginAuthen", 0));
        register(ITradeService.PLACE_ORDER, new AyerHttpTradeServiceHandler("PlaceOrder", 0));
        register(ITradeService.UPDATE_ORDER, new AyerHttpTradeServiceHandler("UpdateOrder", 0));
        register(ITradeService.CANCEL_ORDER, new AyerHttpTradeServiceHandler("CancelOrder", 0));
        // ORDER_DETAIL is the only message registered with response type 2.
        register(ITradeService.ORDER_DETAIL, new AyerHttpTradeServiceHandler("getSingleOrder", 2));
        register(ITradeService.ORDER_STATUS, new AyerHttpTradeServiceHandler("getTodayOrder", 1));
        register(ITradeService.CASH_INFO, new AyerHttpTradeServiceHandler("getCashInfo", 0));
        register(ITradeService.CURRENCY_CASH_INFO, new AyerHttpTradeServiceHandler("getCashInfoByCurrency", 1));
        register(ITradeService.POSITION_INFO, new AyerHttpTradeServiceHandler("getPosition", 1));
        register(ITradeService.SUPPORTED_EXCHANGE, new AyerHttpTradeServiceHandler("ExchangeEnq", 1));
        register(ITradeService.SUPPORTED_CURRENCY, new AyerHttpTradeServiceHandler("getCurrencyRateEnq", 1));
		register(ITradeService.CHANGE_PASSWORD, new AyerHttpTradeServiceHandler("changePassword", 0));
        register(ITradeService.GET_SESSION, new AyerHttpTradeServiceHandler("sessionCheck", 0));
		// The three fund messages go to cashIn, cashOut and cashIo; only the history query uses
		// response type 1.
		register(ITradeService.FUND_DEPOSIT, new AyerHttpTradeServiceHandler("cashIn", 0));
		register(ITradeService.FUND_WITHDRAW, new AyerHttpTradeServiceHandler("cashOut", 0));
		register(ITradeService.FUND_HISTORY, new AyerHttpTradeServiceHandler("cashIo", 1));
    }

    @Override
    public Iterator<ITradeService.ServiceHandler> getServiceHandlers() {
        return null;
    }

    /**
     * Names request keys with a single fixed table and sets encryption settings whenever the
     * encoded URL is produced.
     */
    private static final class AyerHttpTradeServiceHandler extends AbstractHttpTradeServiceHandler {

        /**
         * Instantiates a new trade service request using the POST method
         * 
         * @param sContextPath the sContextPath
         * @param iResponseType the response type of the model
         */
        protected AyerHttpTradeServiceHandler(String sContextPath, int iResponseType) {
            // Defaults the HTTP method to POST; every registration above uses this constructor.
            this(sContextPath, "POST", iResponseType);
        }

        /**
         * Instantiates a new trade service request
         * 
         * @param sContextPath the sContextPath
         * @param sMethod the method type(e.g. POST, GET)
         * @param iResponseType the response type of the model
         */
        protected AyerHttpTradeServiceHandler(String sContextPath, String sMethod, int iResponseType) {
            super(sContextPath, sMethod, iResponseType);
        }

        /**
         * Returns the Ayer parameter name for a request key, whatever the message type. Any key
         * not listed returns null. For example, CLIENT_ID gets no name here, whereas the AFE
         * handler sends it as login_id.
         */
        @Override
        public String getParameterKey(int iRequestKey) {
            String s;

            switch (iRequestKey) {
            case ITradeRequest.Common.ACCOUNT_ID:
                s = "client_acc_code";
                break;
            case ITradeRequest.Common.PASSWORD:
                s = "password";
                break;
            case ITradeRequest.Common.LANGUAGE:
                s = "lang";
                break;
            case ITradeRequest.Order.BUY_SELL_INDICATOR:
                s = "bs_flag";
                break;
            case ITradeRequest.Common.INPUT_CHANNEL:
                s = "input_channel";
                break;
            case ITradeRequest.Order.PRODUCT_CODE:
                s = "product_code";
                break;
            case ITradeRequest.Common.OLD_PASSWORD:
                s = "old_pwd";
                break;
            case ITradeRequest.Common.NEW_PASSWORD:
                s = "new_pwd";
                break;
            case ITradeRequest.Order.ORDER_TYPE:
                s = "order_type";
                break;
            case ITradeRequest.OrderCommon.ORDER_ID:
                s = "order_no";
                break;
            case ITradeRequest.OrderCommon.PRICE:
                s = "price";
                break;
            case ITradeRequest.OrderCommon.QUANTITY:
                s = "qty";
                break;
            case ITradeRequest.OrderStatus.ORDER_STATUS:
                s = "order_status";
                break;
            case ITradeRequest.Login.LOG_LOGIN:
                s = "log_login";
                break;
            case ITradeRequest.Order.APPROVAL_WARNING:
                s = "enableApprovalWarning";
                break;
            case ITradeRequest.Login.LOG_LOGIN_REMARK:
                s = "log_login_remark";
                break;
            case ITradeRequest.Common.EXCHANGE_CODE:
                s = "exchange_code";
                break;
            case ITradeRequest.Login.SESSION_ID:
                s = "session_id";
                break;
            case ITradeRequest.Common.TOKEN:
                s = "token";
                break;
            case ITradeRequest.Order.TRIGGER_PRICE:
                s = "trigger_price";
                break;
            case ITradeRequest.Order.CONDITIONAL_TRADE:
                s = "condition_code";
                break;
            case ITradeRequest.Login.AA_COMPATIBLE_VERSION:
                s = "aa_compatible_version";
                break;
            case ITradeRequest.Fund.CURRENCY:
                s = "ccy";
                break;
            case ITradeRequest.Fund.AMOUNT:
                s = "amount";
                break;
            case ITradeRequest.Fund.REMARK:
                s = "remark";
                break;
            case ITradeRequest.Fund.BANK_CODE:
                s = "bank_code";
                break;
            case ITradeRequest.Fund.BANK_ACCOUNT:
                s = "bank_acc";
                break;
            case ITradeRequest.Fund.FROM_DATE:
                s = "fromDate";
                break;
            case ITradeRequest.Fund.TO_DATE:
                s = "toDate";
                break;
            default:
                s = null;
            }

            return s;
        }

        @Override
        public ITradeBaseModel createModel(short bTradeMSGID) {
            // Models come from the shared DefaultTradeModelFactory and are chosen by message ID.
            return DefaultTradeModelFactory.getInstance().createModel(bTradeMSGID);
        }
        
        /**
         * The message ID is ignored, so ACCOUNT_ID is always sent as client_acc_code, for the
         * login as for any other message.
         */
        @Override
    	public String getParameterKey(short bTradeMSGID, int iRequestKey) {
        	return this.getParameterKey(iRequestKey);
        }
 
	/**
	 * This override and attr only forward to the base class.
	 */
	@Override
	public void encryptMethod(String method) {
            super.encryptMethod(method);
	}

	@Override
	public void attr(String key, Object value) {
            super.attr(key, value);
	}

	/**
	 * On every call, it passes null as the encryption method and sets the encryptionKey attribute
	 * before delegating, so both settings are in place when the base encryptEncodingUrl runs.
	 */
	@Override
	public String encryptEncodingUrl(String encodingURL) {
            encryptMethod(null);
            attr("encryptionKey", "test_key");
            return super.encryptEncodingUrl(encodingURL);
	}
    }
   
}
