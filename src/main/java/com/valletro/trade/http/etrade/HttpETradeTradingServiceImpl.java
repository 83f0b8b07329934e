/*
 * Connects the trading service's message IDs to HTTP handlers for one broker web service,
 * translates request properties into that service's parameter names and values, and turns its text
 * replies into trade models. The constructor registers a handler with a context path for each
 * message. Each handler's getParameterKey and getParameterValue supply the names and values to
 * send. processDataResponse creates the model, attaches it to the request as its result, sorts the
 * reply text into error cases or success and fills numbered slots in parsed rows according to the
 * message type.
 */
package com.valletro.trade.http.etrade;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;
import com.valletro.trade.http.AbstractHttpTradeService;
import com.valletro.trade.http.AbstractHttpTradeServiceHandler;
import com.valletro.trade.http.IHttpTradeRequest;
import com.valletro.trade.http.IHttpTradeService;
import com.valletro.trade.impl.DefaultTradeModelFactory;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpETradeTradingServiceImpl extends AbstractHttpTradeService {
    public HttpETradeTradingServiceImpl() {
        
        // Every handler here is built with the six-argument constructor, so each one uses POST,
        // response type 0 and no position, date or quantity tables. CASH_INFO and
        // CURRENCY_CASH_INFO share the GetUserBalance path, so both receive the same reply and
        // parse it into different rows.
        register(ITradeService.LOGIN, new ETradeHttpTradeServiceHandler("UserLogin",
                0, null, null, null, false));
       
        /* Order */
        register(ITradeService.PLACE_ORDER, new ETradeHttpTradeServiceHandler("OrderPlace",
                0, null, null, null, false));
        register(ITradeService.UPDATE_ORDER, new ETradeHttpTradeServiceHandler("OrderAmend",
                0, null, null, null, false));
        register(ITradeService.CANCEL_ORDER, new ETradeHttpTradeServiceHandler("OrderCancel",
                0, null, null, null, false));
        
         /* Order */
        
         /* holding */
        register(ITradeService.ORDER_STATUS, new ETradeHttpTradeServiceHandler("GetOrderList",
                0, null, null, null, false));
        register(ITradeService.POSITION_INFO, new ETradeHttpTradeServiceHandler("GetUserHoldingStock",
                0, null, null, null, false));
         /* holding */
         
         /*Bank Balance Summary*/
        register(ITradeService.CASH_INFO, new ETradeHttpTradeServiceHandler("GetUserBalance",
                0, null, null, null, false));
         /*Bank Balance Summary*/      
         
         /*Bank Balance Details*/
        register(ITradeService.CURRENCY_CASH_INFO, new ETradeHttpTradeServiceHandler("GetUserBalance",
                0, null, null, null, false));
         /*Bank Balance Details*/    
    }
    
    @Override
    public Iterator<ITradeService.ServiceHandler> getServiceHandlers() {
        return null;
    }

    private static final class ETradeHttpTradeServiceHandler extends
            AbstractHttpTradeServiceHandler {
        /**
         * One formatter belongs to each handler and is reused for every ORDER_STATUS row it
         * parses. It renders order times in the JVM's default time zone.
         */
        private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        protected ETradeHttpTradeServiceHandler(
                String sContextPath,
                String sMethod,
                int iResponseType,
                int[] aiPosition,
                String[] sDate,
                int[] aiQuantityPos,
                boolean isConvertStatus) {
            super(sContextPath, sMethod, iResponseType, aiPosition, sDate,
                    aiQuantityPos, isConvertStatus);

        }

        /**
         * Fixes the HTTP method to POST and passes every other argument through unchanged.
         */
        protected ETradeHttpTradeServiceHandler(String sContextPath,
                int iResponseType,
                int[] iPositionError,
                String[] sDateFormat,
                int[] iQuantityPos,
                boolean isConvertStatus) {
            this(sContextPath, "POST", iResponseType, iPositionError, sDateFormat,
                        iQuantityPos, isConvertStatus);
        }

        /**
         * Each message ID gets its model from the shared default factory; the rows it creates must
         * have room for the slots used below, up to index 12 for ORDER_STATUS.
         */
        @Override
        public ITradeBaseModel createModel(short bTradeMSGID) {
            return DefaultTradeModelFactory.getInstance().createModel(
                    bTradeMSGID);

        }

        /**
         * The one-argument form maps nothing; parameter names come only from the message-aware
         * overload below.
         */
        @Override
        public String getParameterKey(int iRequestKey) {

            return null;
        }

        /**
         * Builds the name in three passes, and a later pass overwrites an earlier one: first keys
         * that do not depend on the message, then the account and password names that differ for
         * LOGIN, then price and quantity names for PLACE_ORDER and UPDATE_ORDER. A key that no
         * pass matches yields null. For example, PRICE gives PriceNew under UPDATE_ORDER and Price
         * under PLACE_ORDER.
         */
        @Override
        public String getParameterKey(short bTradeMSGID, int iRequestKey) {
            String sKey = null;

            // keys shared by all messages
            switch (iRequestKey) {
                case ITradeRequest.OrderCommon.ORDER_ID:
                    sKey = "OrderNo";
                    break;

                case ITradeRequest.Order.BUY_SELL_INDICATOR:
                    sKey = "orderSide";
                    break;

                case ITradeRequest.Order.PRODUCT_CODE:
                    sKey = "StockCode";
                    break;

                case ITradeRequest.Order.ORDER_TYPE:
                    sKey = "orderType";
                    break;

                case ITradeRequest.OrderStatus.SELF_ACC_ONLY:
                    sKey = "ShowSelfAccountOnly";
                    break;
                
                case ITradeRequest.OrderStatus.FILTER:
                    sKey = "filter";
                    break;

                case ITradeRequest.CashInfo.CURRENCY_CODE:
                    sKey = "CurrencyCode";
                    break;

                case ITradeRequest.Common.FREE_TEXT:
                    sKey = "iMemo";
                    break;
                case ITradeRequest.Common.IP_ADDRESS:
                    sKey = "IP_Address";
                    break;
                case ITradeRequest.Common.USER_SYSTEM_TYPE:
                    sKey = "UserSystemType";
                    break;
                case ITradeRequest.Common.USER_SYSTEM_VERSION:
                    sKey = "UserSystemVersion";
                    break;

                case ITradeRequest.Order.TRADE_PASSWORD:
                    sKey = "TradingPassword";
                    break;

                case ITradeRequest.Login.SESSION_ID:
                    sKey = "SessionToken";
                    break;
            }

            // keys that depend on the message
            if (bTradeMSGID == ITradeService.LOGIN || bTradeMSGID == ITradeService.PLACE_ORDER
                    || bTradeMSGID == ITradeService.UPDATE_ORDER || bTradeMSGID == ITradeService.CANCEL_ORDER
                    || bTradeMSGID == ITradeService.ORDER_STATUS || bTradeMSGID == ITradeService.POSITION_INFO
                    || bTradeMSGID == ITradeService.CASH_INFO || bTradeMSGID == ITradeService.CURRENCY_CASH_INFO) {
                
                // Only the eight registered messages reach this switch; for any other ID the
                // account key stays as the first pass left it.
                switch (bTradeMSGID) {
                    case ITradeService.LOGIN:
                        switch (iRequestKey) {
                            case ITradeRequest.Common.ACCOUNT_ID:
                                sKey = "userID";
                                break;

                            case ITradeRequest.Common.PASSWORD:
                                sKey = "password";
                                break;
                        }
                        break;
                    // Every registered message other than LOGIN sends the account as AccountNo.
                    default:
                        switch (iRequestKey) {
                            case ITradeRequest.Common.ACCOUNT_ID:
                                sKey = "AccountNo";
                                break;
                        }
                        break;
                }

            }

            // This pass runs for every message ID and runs last, so its price and quantity names
            // replace any earlier match.
            switch (bTradeMSGID) {
                case ITradeService.UPDATE_ORDER:
                    switch (iRequestKey) {
                        case ITradeRequest.OrderCommon.PRICE:
                            sKey = "PriceNew";
                            break;

                        case ITradeRequest.OrderCommon.QUANTITY:
                            sKey = "QuantityNew";
                            break;
                    }
                    break;
                case ITradeService.PLACE_ORDER:
                    switch (iRequestKey) {
                        case ITradeRequest.OrderCommon.PRICE:
                            sKey = "Price";
                            break;

                        case ITradeRequest.OrderCommon.QUANTITY:
                            sKey = "Quantity";
                            break;
                    }
                    break;
            }
            return sKey;
        }

        /**
         * Any value equal to B or S is rewritten, not only the buy/sell indicator, so another
         * property holding exactly B or S is also sent as Bid or Ask; every other value goes to
         * the base conversion.
         */
        @Override
        public String getParameterValue(Object oRequestValue) {

            if ("B".equals(oRequestValue)) {
                return "Bid";
            } else if ("S".equals(oRequestValue)) {
                return "Ask";
            }
            return super.getParameterValue(oRequestValue);
        }

        @Override
        public byte processDataResponse(IHttpTradeService oService,
                short bTradeMSGID,
                ByteBuffer bbResponse,
                IHttpTradeRequest request) {
            // Return values: 0 when the response was handled, -1 for a known error reply, and 1
            // when an exception escapes. JSON errors in the 509, 508, 507 and 504 branches also set a
            // model error and return 1.
            byte bResultType = 0;
            try {
                
                // LANGUAGE must be set: getStockNameAttrByLang calls equals on it, so a null value
                // throws before any model exists and the outer catch returns 1.
                String sLanguage = (String) request
                        .getProperty(ITradeRequest.Common.LANGUAGE);
                String sStockNameAttr = getStockNameAttrByLang(sLanguage);
                byte[] abResponse = bbResponse.array();
                String sResponse = null;

                if (abResponse == null) {
                    abResponse = new byte[bbResponse.remaining()];
                    bbResponse.get(abResponse);
                }

                // The model is attached to the request before parsing, so every error set below
                // can be seen through the request's result.
                ITradeBaseModel oModel = createModel(bTradeMSGID);
                Object[] aObj = oModel.createParsedData();
                oModel.fillDefaultParsedData(aObj);
                request.setResult(oModel);

                try {
                    sResponse = new String(abResponse, "UTF-8");
                    oModel.setRawData(sResponse);
                } catch (UnsupportedEncodingException ueex) {
                    oModel.setError("Err.EncodingError",
                            ueex.getMessage(), ueex);
                    
                }

                // These three checks run for every message type and return -1 without setting any
                // parsed row. The text made of two quote characters is a quoted empty string and
                // counts as a failed login, and Null Response or -1 count as a double login.
                if (sResponse.length() == 0) {
                    oModel.setError("Err.EmptyResponse",
                            "Empty Resposse", null);
                    bResultType = -1;
                } else if (sResponse.equals("\"\"")) {
                    oModel.setError("Err.LoginError", "Login Failed",
                            null);
                    bResultType = -1;
                } else if (sResponse.equals("Null Response")
                        || sResponse.equals("-1")) {
                    oModel.setError("Err.DoubleLogin", "Double Login",
                            null);
                    bResultType = -1;
                }
                else {
                        // A login reply is the session token as a JSON string; removing every
                        // double quote turns "t1" into t1, stored in slot 6 of row 0.
                        if (bTradeMSGID == ITradeService.LOGIN) {
                            // session token
                            aObj[6] = sResponse
                                    .replace("\"", "");
                            oModel.setParsedData(0, aObj);
                        }

                        else if (bTradeMSGID == ITradeService.PLACE_ORDER) {
                            // The reply is kept in slot 0 either way. A reply starting with a
                            // minus sign, such as -5, becomes both the error code and the message
                            // and no row is set, yet the result stays 0.
                            aObj[0]=sResponse;
                            // a negative response is an error code
                            if(!sResponse.startsWith("-")) 
                            oModel.setParsedData(0, aObj);
                            else oModel.setError(sResponse,sResponse, null);
                        } else if (bTradeMSGID == ITradeService.POSITION_INFO) {
                            
                                try {
                                    // Each array element becomes a fresh default row at index i,
                                    // so an empty array sets no row. The name is read from the
                                    // field chosen by language. A missing field throws
                                    // JSONException, which keeps the rows set before the failing
                                    // element and marks the model with a parse error.
                                    JSONArray jsonary = new JSONArray(sResponse);
                                    for (int i = 0; i < jsonary.length(); i++) {
                                        JSONObject jsonobj = jsonary
                                                .getJSONObject(i);

                                        aObj = oModel.createParsedData();
                                        oModel.fillDefaultParsedData(aObj);
                                        aObj[1] = jsonobj
                                                .getString("StockCode");
                                        aObj[2] = jsonobj
                                                .getString(sStockNameAttr);
                                        aObj[3] = jsonobj
                                                .getString("Quantity");
                                        aObj[4] = jsonobj
                                                .getString("QuantityOnHand");

                                        oModel.setParsedData(i, aObj);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    oModel.setError("Err.ParseError", e.getMessage(), e);
                                    bResultType = 1;
                                }
                            
                        } 
                        else if (bTradeMSGID == ITradeService.CASH_INFO) {
                            
                                try {
                                    // Only AvailableBalance is read, into slot 0 of each row;
                                    // CURRENCY_CASH_INFO parses the same GetUserBalance reply into
                                    // per-currency rows instead.
                                    JSONArray jsonary = new JSONArray(sResponse);
                                    for (int i = 0; i < jsonary.length(); i++) {
                                        JSONObject jsonobj = jsonary
                                                .getJSONObject(i);

                                        aObj = oModel.createParsedData();
                                        oModel.fillDefaultParsedData(aObj);
                                        aObj[0] = jsonobj
                                                .getString("AvailableBalance");

                                        oModel.setParsedData(i, aObj);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    oModel.setError("Err.ParseError", e.getMessage(), e);
                                    bResultType = 1;
                                }
                            
                        }
                        else if (bTradeMSGID == ITradeService.CURRENCY_CASH_INFO) {
                            
                                try {
                                    JSONArray jsonary = new JSONArray(sResponse);
                                    // the first entry is skipped
                                    for (int i = 1; i < jsonary.length(); i++) {
                                        JSONObject jsonobj = jsonary
                                                .getJSONObject(i);

                                        aObj = oModel.createParsedData();
                                        oModel.fillDefaultParsedData(aObj);
                                        // Here the balance goes to slot 4 and the currency code to
                                        // slot 1, not to slot 0 as in CASH_INFO.
                                        aObj[4] = jsonobj
                                                .getString("AvailableBalance");
                                        aObj[1] = jsonobj
                                                .getString("CurrencyCode");

                                        // Row indexes move down by one so they start at 0: a
                                        // three-element array gives rows 0 and 1 from elements 1
                                        // and 2, and a one-element array gives no row.
                                        oModel.setParsedData(i-1, aObj);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    oModel.setError("Err.ParseError", e.getMessage(), e);
                                    bResultType = 1;
                                }
                            
                        }
                        else if (bTradeMSGID == ITradeService.ORDER_STATUS) {
                            
                                try {
                                    JSONArray jsonary = new JSONArray(sResponse);
                                    for (int i = 0; i < jsonary.length(); i++) {
                                        JSONObject jsonobj = jsonary
                                                .getJSONObject(i);
                                        String sDate;
                                        aObj = oModel.createParsedData();
                                        oModel.fillDefaultParsedData(aObj);
                                        aObj[8] = jsonobj
                                                .getString("OrderNo");
                                        aObj[1] = jsonobj
                                                .getString("StockCode");
                                        aObj[4] = jsonobj
                                                .getString("Price");
                                        aObj[5] = jsonobj
                                                .getString("Quantity");
                                        aObj[6] = jsonobj
                                                .getString("Filled");
                                        // An orderSide of 1 becomes B and any other value becomes
                                        // S, the same letters getParameterValue turns into Bid and
                                        // Ask when sending.
                                        aObj[2] = jsonobj
                                                .getString("orderSide").equals("1")?"B":"S";
                                        aObj[7] = jsonobj
                                                .getString("OrderStatus");
                                        aObj[12] = jsonobj
                                                .getString("orderType");
                                        aObj[3]=  jsonobj
                                                .getString("MarketCode");
                                        sDate = jsonobj
                                                .getString("OrderTime");
                                        // epoch milliseconds between "(" and the "+" of the zone offset
                                        sDate=sDate.substring(sDate.indexOf("(")+1, sDate.indexOf("+")).trim();
                                        // For an OrderTime of /Date(1000+0000)/ the substring is
                                        // 1000, which formats as 1970-01-01 00:00:01 when the
                                        // default zone is UTC, and the offset after the plus sign
                                        // is dropped. If there is no plus sign, substring throws
                                        // StringIndexOutOfBoundsException; if the value is not a
                                        // number, parseLong throws NumberFormatException. Neither
                                        // is a JSONException, so the outer catch returns 1 without
                                        // setting a model error.
                                        aObj[9] = df.format(new Timestamp(Long.parseLong(sDate)));
                                        oModel.setParsedData(i, aObj);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    oModel.setError("Err.ParseError", e.getMessage(), e);
                                    bResultType = 1;
                                }
                            
                        }
                        else if (bTradeMSGID == ITradeService.UPDATE_ORDER || bTradeMSGID == ITradeService.CANCEL_ORDER) {
                            // A reply of 0 stores Success in slot 0; any other text becomes both
                            // the error code and the message. Row 0 is set in both cases and the
                            // result stays 0.
                            if(sResponse.equals("0")) aObj[0] = "Success";
                            else oModel.setError(sResponse, sResponse, null);
                            oModel.setParsedData(0, aObj);
                        }
                        
                       
                        // Every reply that passed the three error checks is printed, including
                        // replies that then failed to parse.
                        System.out.print("Response String = ");
                        System.out.println(sResponse);
                }
            } catch (Exception e) {
                // Any other exception, such as a null language or a malformed OrderTime, gives 1;
                // by then the model may already be attached to the request.
                e.printStackTrace();
                bResultType = 1;
            }
            return bResultType;
        }
        
        /**
         * SC and TC both select the Chinese name field and any other code selects the English one;
         * a null code throws NullPointerException.
         */
        private String getStockNameAttrByLang(String sLanguage) {
            String sStockName;
            if (sLanguage.equals("SC")) {
                sStockName = "StockChiName";
            } else if (sLanguage.equals("TC")) {
                sStockName = "StockChiName";
            } else {
                sStockName = "StockEngName";
            }
            return sStockName;
        }
        
    }
}
