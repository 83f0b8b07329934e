package com.valletro.trade.http.ayer;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeService;
import com.valletro.trade.http.AbstractHttpTradeService;
import com.valletro.trade.http.AbstractHttpTradeServiceHandler;
import com.valletro.trade.impl.DefaultTradeModelFactory;

import java.util.Iterator;

/**
 * Maps message IDs to Ayer web server operations. Unlike the AFE service, a key's parameter name
 * does not depend on the message.
 */
public final class HttpAyerTradingServiceImpl extends AbstractHttpTradeService {

    public HttpAyerTradingServiceImpl() {
        // The second argument is the response type passed to the base handler. Most inquiries use
        // 1, and getSingleOrder uses 2.
        register((short) 506, new AyerHttpTradeServiceHandler("getSpreadTable", 0));
        register((short) 500, new AyerHttpTradeServiceHandler("loginAuthen", 0));
        register((short) 524, new AyerHttpTradeServiceHandler("secLoginAuthen", 0));
        register((short) 501, new AyerHttpTradeServiceHandler("PlaceOrder", 0));
        register((short) 502, new AyerHttpTradeServiceHandler("UpdateOrder", 0));
        register((short) 503, new AyerHttpTradeServiceHandler("CancelOrder", 0));
        register((short) 505, new AyerHttpTradeServiceHandler("getSingleOrder", 2));
        register((short) 504, new AyerHttpTradeServiceHandler("getTodayOrder", 1));
        register((short) 507, new AyerHttpTradeServiceHandler("getCashInfo", 0));
        register((short) 508, new AyerHttpTradeServiceHandler("getCashInfoByCurrency", 1));
        register((short) 509, new AyerHttpTradeServiceHandler("getPosition", 1));
        register((short) 510, new AyerHttpTradeServiceHandler("ExchangeEnq", 1));
        register((short) 511, new AyerHttpTradeServiceHandler("getCurrencyRateEnq", 1));
		register((short) 513, new AyerHttpTradeServiceHandler("changePassword", 0));
        register((short) 515, new AyerHttpTradeServiceHandler("sessionCheck", 0));
		register((short) 600, new AyerHttpTradeServiceHandler("cashIn", 0));
		register((short) 601, new AyerHttpTradeServiceHandler("cashOut", 0));
		register((short) 602, new AyerHttpTradeServiceHandler("cashIo", 1));
    }

    @Override
    public Iterator<ITradeService.ServiceHandler> getServiceHandlers() {
        return null;
    }

    private static final class AyerHttpTradeServiceHandler extends AbstractHttpTradeServiceHandler {

        /**
         * Instantiates a new trade service request using the POST method
         * 
         * @param sContextPath the sContextPath
         * @param iResponseType the response type of the model
         */
        protected AyerHttpTradeServiceHandler(String sContextPath, int iResponseType) {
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
         * Translates an internal request key into an Ayer parameter name. Unmapped keys return
         * null.
         */
        @Override
        public String getParameterKey(int iRequestKey) {
            String s;

            switch (iRequestKey) {
            case 0:
                s = "client_acc_code";
                break;
            case 1:
                s = "password";
                break;
            case 2:
                s = "lang";
                break;
            case 150:
                s = "bs_flag";
                break;
            case 20:
                s = "input_channel";
                break;
            case 151:
                s = "product_code";
                break;
            case 26:
                s = "old_pwd";
                break;
            case 27:
                s = "new_pwd";
                break;
            case 152:
                s = "order_type";
                break;
            case 100:
                s = "order_no";
                break;
            case 101:
                s = "price";
                break;
            case 102:
                s = "qty";
                break;
            case 200:
                s = "order_status";
                break;
            case 50:
                s = "log_login";
                break;
            case 162:
                s = "enableApprovalWarning";
                break;
            case 51:
                s = "log_login_remark";
                break;
            case 3:
                s = "exchange_code";
                break;
            case 54:
                s = "session_id";
                break;
            case 29:
                s = "token";
                break;
            case 154:
                s = "trigger_price";
                break;
            case 153:
                s = "condition_code";
                break;
            case 61:
                s = "aa_compatible_version";
                break;
            case 601:
                s = "ccy";
                break;
            case 602:
                s = "amount";
                break;
            case 603:
                s = "remark";
                break;
            case 604:
                s = "bank_code";
                break;
            case 605:
                s = "bank_acc";
                break;
            case 606:
                s = "fromDate";
                break;
            case 607:
                s = "toDate";
                break;
            default:
                s = null;
            }

            return s;
        }

        @Override
        public ITradeBaseModel createModel(short bTradeMSGID) {
            return DefaultTradeModelFactory.getInstance().createModel(bTradeMSGID);
        }
        
        /**
         * Ignores the message ID, so a key keeps the same parameter name for every operation.
         */
        @Override
    	public String getParameterKey(short bTradeMSGID, int iRequestKey) {
        	return this.getParameterKey(iRequestKey);
        }
 
	/**
	 * Only delegates to the base class, so this override does not change behaviour.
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
	 * On every call, sets the encryption method to null and sets the encryptionKey attribute
	 * before delegating. Any earlier settings made through encryptMethod or attr for that key are
	 * overwritten here.
	 */
	@Override
	public String encryptEncodingUrl(String encodingURL) {
            encryptMethod(null);
            attr("encryptionKey", "test_key");
            return super.encryptEncodingUrl(encodingURL);
	}
    }
   
}
