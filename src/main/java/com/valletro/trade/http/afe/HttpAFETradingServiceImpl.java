/*
 * Adapts the abstract HTTP trade service to the AFE gateway. The constructor registers one handler
 * per trade message ID, and each handler names the server-side path, a response type and an
 * optional field-position table. When the base handler asks convertTradeRequestToEncodedURL for
 * parameters, it walks the request's keys and names each one through getParameterKey(short, int).
 * It drops any key that gets no name and builds a form-encoded string, rewriting the language
 * value through the parallel LANGUAGE and AFE_LANGUAGE tables.
 */
package com.valletro.trade.http.afe;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;
import com.valletro.trade.http.AbstractHttpTradeService;
import com.valletro.trade.http.AbstractHttpTradeServiceHandler;
import com.valletro.trade.impl.DefaultTradeModelFactory;
import com.valletro.util.StringUtilities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

public final class HttpAFETradingServiceImpl extends AbstractHttpTradeService {

    /**
     * Parallel to AFE_LANGUAGE: a request language equal, ignoring case, to LANGUAGE[i] is sent as
     * AFE_LANGUAGE[i], so "sc" becomes "CN" and "TC" becomes "TW". The two arrays must keep the
     * same length and order.
     */
    public static final String[] LANGUAGE = new String[] { "en", "sc", "tc" };

    public static final String[] AFE_LANGUAGE = new String[] { "EN", "CN", "TW" };

    public HttpAFETradingServiceImpl() {
        // Every registration goes through the six-argument constructor, so each handler uses POST
        // with no date list, no quantity positions and no status conversion. Handlers without a
        // position table pass null.
        register(ITradeService.SPREAD_TABLE, new AFEHttpTradeServiceHandler("getSpreadTable", 0, null, null, null, false));
        // According to the handler constructor's documentation, a -1 entry in a position table
        // skips an index that AFE has no counterpart for.
        register(ITradeService.LOGIN, new AFEHttpTradeServiceHandler("userLogin", 0, new int[] {
                0, -1, 3, -1, 1, -1, 2 }, null, null, false));
        register(ITradeService.PLACE_ORDER, new AFEHttpTradeServiceHandler("PlaceOrder", 0, null, null, null, false));
        register(ITradeService.ORDER_STATUS, new AFEHttpTradeServiceHandler("orderBookInquiry", 1, new int[] { -1, 4, 3,
            1, 5, 6, 7, 8, 0, 9, -1, -1, 2 }, null, null, false));
        register(ITradeService.TRADE_DETAIL, new AFEHttpTradeServiceHandler("orderExeInquiry", 1, null, null,
            null, false));
        register(ITradeService.UPDATE_ORDER, new AFEHttpTradeServiceHandler("UpdateOrder", 0, null, null, null, false));
        register(ITradeService.CANCEL_ORDER, new AFEHttpTradeServiceHandler("CancelOrder", 0, null, null, null, false));
        register(ITradeService.POSITION_INFO, new AFEHttpTradeServiceHandler("stockBalanceInquiry", 1, new int[] { -1,
            2, 3, 5, 4, -1, -1, -1, -1, -1, -1, 5, -1 }, null, null, false));
        register(ITradeService.CASH_INFO, new AFEHttpTradeServiceHandler("cashInfo", 0, new int[] { -1, -1, -1, 2, -1, -1,
            -1, -1, -1, 0, -1, -1, -1, -1, -1, -1, -1, 1 }, null, null, false));
        register(ITradeService.CURRENCY_CASH_INFO, new AFEHttpTradeServiceHandler("currencyCashInfoInquiry", 1,
            new int[] { -1, 1, 8, 2, 3, 5, -1, -1, -1, -1, -1, 9, 4, 6, 7 }, null, null, false));
        register(ITradeService.CLIENT_INFORMATION, new AFEHttpTradeServiceHandler("clientInfoInquiry", 0, null, null, null,
            false));
    }

    @Override
    public Iterator<ITradeService.ServiceHandler> getServiceHandlers() {
        return null;
    }

    /**
     * Turns trade requests into AFE form parameters; unlike a fixed key table, the parameter names
     * it uses depend on the message ID.
     */
    private static final class AFEHttpTradeServiceHandler extends AbstractHttpTradeServiceHandler {

        /**
         * Instantiates a new trade service request using the POST method
         * 
         * @param sContextPath the sContextPath
         * @param iResponseType the response type of the model
         * @param aiPosition the aiPosition (-1 will skip index,which is no
         *            compatible with AFE)
         * @param sDate the sDate(for order book inquiry)
         * @param aiQuantityPos the aiQuantityPos(Quantity maybe string)
         * @param isConvertStatus is convert status from AFE to valletro
         */
        protected AFEHttpTradeServiceHandler(String sContextPath, int iResponseType, int[] aiPosition, String[] sDate,
                int[] aiQuantityPos, boolean isConvertStatus) {
            // Fixes the HTTP method to POST for all handlers built through the shorter
            // constructor.
            this(sContextPath, "POST", iResponseType, aiPosition, sDate, aiQuantityPos, isConvertStatus);
        }

        /**
         * Instantiates a new trade service request
         * 
         * @param sContextPath the sContextPath
         * @param sMethod the method type(e.g. POST, GET)
         * @param iResponseType the response type of the model
         * @param aiPosition the aiPosition (-1 will skip index,which is no
         *            compatible with AFE)
         * @param sDate the sDate(for order book inquiry)
         * @param aiQuantityPos the aiQuantityPos(Quantity maybe string)
         * @param isConvertStatus is convert status from AFE to valletro
         */
        protected AFEHttpTradeServiceHandler(String sContextPath, String sMethod, int iResponseType, int[] aiPosition,
                String[] sDate, int[] aiQuantityPos, boolean isConvertStatus) {
            super(sContextPath, sMethod, iResponseType, aiPosition, sDate, aiQuantityPos, isConvertStatus);
        }

        @Override
        public String getParameterKey(int iRequestKey) {
            return null;
        }

        @Override
        public ITradeBaseModel createModel(short bTradeMSGID) {
            // Models come from the shared DefaultTradeModelFactory and are chosen by message ID
            // alone.
            return DefaultTradeModelFactory.getInstance().createModel(bTradeMSGID);
        }
        
        /**
         * Maps a request key to the AFE parameter name for one message; null means the key is not
         * sent. For LOGIN, ACCOUNT_ID becomes login_id and PASSWORD becomes password, while
         * CLIENT_ID is dropped. For any other message, ACCOUNT_ID becomes client_id, CLIENT_ID
         * becomes login_id and PASSWORD is dropped, so the password only travels with the login.
         */
        @Override
        public String getParameterKey(short bTradeMSGID, int iRequestKey) {
            String s;

            switch (iRequestKey) {
            case ITradeRequest.Common.ACCOUNT_ID:
                // the login request sends the login id, all others the client id
                if (bTradeMSGID == ITradeService.LOGIN) {
                    s = "login_id";
                } else {
                    s = "client_id";
                }
                break;
            case ITradeRequest.Common.PASSWORD:
                if (bTradeMSGID == ITradeService.LOGIN) {
                    s = "password";
                } else {
                    s = null;
                }
                break;
            case ITradeRequest.Common.CLIENT_ID:
                if (bTradeMSGID != ITradeService.LOGIN) {
                    s = "login_id";
                } else {
                    s = null;
                }
                break;
            case ITradeRequest.Common.LANGUAGE:
                s = "lang";
                break;
            case ITradeRequest.Order.BUY_SELL_INDICATOR:
                s = "bid_ask_type";
                break;
            case ITradeRequest.Common.INPUT_CHANNEL:
                s = "channel";
                break;
            case ITradeRequest.Order.PRODUCT_CODE:
                s = "instrument_no";
                break;
            case ITradeRequest.Login.TWO_FA_AFE_OTP:
                s = "OTPCode";
                break;
            case ITradeRequest.Order.ORDER_TYPE:
                s = "orderType";
                break;
            case ITradeRequest.OrderCommon.ORDER_ID:
                s = "orderNo";
                break;
            case ITradeRequest.OrderCommon.PRICE:
                s = "price";
                break;
            case ITradeRequest.OrderCommon.QUANTITY:
                s = "quantity";
                break;
            case ITradeRequest.Login.SESSION_ID:
                s = "session_key";
                break;
            // Keys with no AFE name here, such as EXCHANGE_CODE or the order-status key, fall
            // through to null and are left out of the URL.
            default:
                s = null;
            }

            return s;
        }

        @Override
        protected String convertTradeRequestToEncodedURL(short bTradeMSGID, ITradeRequest request)
                throws UnsupportedEncodingException {

            // A null request, or a request whose key iterator is null, yields an empty parameter
            // string rather than an error.
            if (request == null) {
                return "";
            } else {

                Iterator<Integer> itr = request.keyIterator();
                if (itr == null) {
                    return "";
                }

                // Pairs are appended in whatever order keyIterator yields the keys.
                StringBuilder oSb = new StringBuilder();
                while (itr.hasNext()) {
                    int iRequestKey = itr.next();
                    String sKey = getParameterKey(bTradeMSGID, iRequestKey);
                    // Skipping keys with a null or empty name is what lets getParameterKey
                    // withhold a credential depending on the message type.
                    if (StringUtilities.isEmpty(sKey)) {
                        continue;
                    }

                    Object oVal = request.getProperty(iRequestKey);
                    String sVal = getParameterValue(oVal);
                    // map the language code to the one AFE expects
                    if (iRequestKey == ITradeRequest.Common.LANGUAGE) {
                        // A value that matches no LANGUAGE entry is sent as it is; the first match
                        // ends the search.
                        for (int i = 0; i < LANGUAGE.length; i++) {
                            if (sVal.equalsIgnoreCase(LANGUAGE[i])) {
                                sVal = AFE_LANGUAGE[i];
                                break;
                            }
                        }
                    }
                    // The separator is written only before the second and later pairs, so the
                    // result never starts or ends with '&'.
                    if (oSb.length() > 0) {
                        oSb.append('&');
                    }
                    // Only the value is URL-encoded, as UTF-8; the keys are fixed literals. For
                    // example, a LOGIN with ACCOUNT_ID DEMO01 and INPUT_CHANNEL MB gives
                    // login_id=DEMO01&channel=MB, and a value "a b" is encoded as a+b.
                    oSb.append(sKey).append('=').append(URLEncoder.encode(sVal, "UTF-8"));
                }
                return oSb.toString();
            }
        }

    }
}
