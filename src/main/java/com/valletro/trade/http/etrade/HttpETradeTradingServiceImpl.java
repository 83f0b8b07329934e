package com.valletro.trade.http.etrade;

import com.valletro.trade.ITradeBaseModel;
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
        
        // Ids 507 and 508 both call "GetUserBalance". processDataResponse parses their replies
        // differently: 507 yields one row per element, while 508 skips the first element and also
        // reads the currency.
        register((short) 500, new ETradeHttpTradeServiceHandler("UserLogin",
                0, null, null, null, false));
       
        /* Order */
        register((short) 501, new ETradeHttpTradeServiceHandler("OrderPlace",
                0, null, null, null, false));
        register((short) 502, new ETradeHttpTradeServiceHandler("OrderAmend",
                0, null, null, null, false));
        register((short) 503, new ETradeHttpTradeServiceHandler("OrderCancel",
                0, null, null, null, false));
        
         /* Order */
        
         /* holding */
        register((short) 504, new ETradeHttpTradeServiceHandler("GetOrderList",
                0, null, null, null, false));
        register((short) 509, new ETradeHttpTradeServiceHandler("GetUserHoldingStock",
                0, null, null, null, false));
         /* holding */
         
         /*Bank Balance Summary*/
        register((short) 507, new ETradeHttpTradeServiceHandler("GetUserBalance",
                0, null, null, null, false));
         /*Bank Balance Summary*/      
         
         /*Bank Balance Details*/
        register((short) 508, new ETradeHttpTradeServiceHandler("GetUserBalance",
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
         * Used only to format order times for message 504, in the JVM default time zone.
         */
        private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        protected ETradeHttpTradeServiceHandler(
                String sContextPath,
                String sMethod,
                int iResponseType,
                int[] aiPositon,
                String[] sDate,
                int[] aiQuantityPos,
                boolean isConvertStatus) {
            super(sContextPath, sMethod, iResponseType, aiPositon, sDate,
                    aiQuantityPos, isConvertStatus);

        }

        /**
         * Same as the full constructor with the method fixed to "POST".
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

        @Override
        public ITradeBaseModel createModel(short bTradeMSGID) {
            return DefaultTradeModelFactory.getInstance().createModel(
                    bTradeMSGID);

        }

        @Override
        public String getParameterKey(int iRequestKey) {

            return null;
        }

        /**
         * Lookup runs in three passes, and each later match overwrites an earlier one: shared
         * keys, then key 0 by message, then 101/102 for order place and amend. An unmatched key
         * returns null.
         */
        @Override
        public String getParameterKey(short bTradeMSGID, int iRequestKey) {
            String sKey = null;

            // keys shared by all messages
            switch (iRequestKey) {
                case 100:
                    sKey = "OrderNo";
                    break;

                case 150:
                    sKey = "orderSide";
                    break;

                case 151:
                    sKey = "StockCode";
                    break;

                case 152:
                    sKey = "orderType";
                    break;

                case 201:
                    sKey = "ShowSelfAccountOnly";
                    break;
                
                case 202:
                    sKey = "filter";
                    break;

                case 400:
                    sKey = "CurrencyCode";
                    break;

                case 21:
                    sKey = "iMemo";
                    break;
                case 22:
                    sKey = "IP_Address";
                    break;
                case 23:
                    sKey = "UserSystemType";
                    break;
                case 24:
                    sKey = "UserSystemVersion";
                    break;

                case 155:
                    sKey = "TradingPassword";
                    break;

                case 54:
                    sKey = "SessionToken";
                    break;
            }

            // keys that depend on the message
            if (bTradeMSGID == 500 || bTradeMSGID == 501
                    || bTradeMSGID == 502 || bTradeMSGID == 503
                    || bTradeMSGID == 504 || bTradeMSGID == 509
                    || bTradeMSGID == 507 || bTradeMSGID == 508) {
                
                // Key 0 means "userID" for login and "AccountNo" for every other registered id.
                // Any id outside the eight listed leaves key 0 unmapped.
                switch (bTradeMSGID) {
                    case 500:
                        switch (iRequestKey) {
                            case 0:
                                sKey = "userID";
                                break;

                            case 1:
                                sKey = "password";
                                break;
                        }
                        break;
                    default:
                        switch (iRequestKey) {
                            case 0:
                                sKey = "AccountNo";
                                break;
                        }
                        break;
                }

            }

            // Amend (502) sends the new price and quantity under "…New" names, while place (501)
            // uses the plain names. For other ids, 101 and 102 stay null.
            switch (bTradeMSGID) {
                case 502:
                    switch (iRequestKey) {
                        case 101:
                            sKey = "PriceNew";
                            break;

                        case 102:
                            sKey = "QuantityNew";
                            break;
                    }
                    break;
                case 501:
                    switch (iRequestKey) {
                        case 101:
                            sKey = "Price";
                            break;

                        case 102:
                            sKey = "Quantity";
                            break;
                    }
                    break;
            }
            return sKey;
        }

        @Override
        public String getParameterValue(Object oRequestValue) {

            // Order side codes "B" and "S" become "Bid" and "Ask". Any other value goes to the
            // base conversion.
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
                
                // Property 2 is the language. A null value makes getStockNameAttrByLang throw,
                // which ends in result 1 before any model is set on the request.
                String sLanguage = (String) request
                        .getProperty(2);
                String sStockNameAttr = getStockNameAttrByLang(sLanguage);
                byte[] abResponse = bbResponse.array();
                String sResponse = null;

                if (abResponse == null) {
                    abResponse = new byte[bbResponse.remaining()];
                    bbResponse.get(abResponse);
                }

                // The model is attached to the request before parsing, so every error path below
                // still delivers a model carrying its error.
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

                // Three reply shapes are treated as failures before any parsing: empty, a quoted
                // empty string (""), and "Null Response" or "-1".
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
                        // The token arrives as a JSON string, so its quotes are stripped:
                        // "\"abc\"" becomes abc.
                        if (bTradeMSGID == 500) {
                            // session token
                            aObj[6] = sResponse
                                    .replace("\"", "");
                            oModel.setParsedData(0, aObj);
                        }

                        else if (bTradeMSGID == 501) {
                            // A leading '-' marks an error code, which is used as both the error
                            // key and the message. The raw reply is kept in slot 0 either way.
                            aObj[0]=sResponse;
                            // a negative response is an error code
                            if(!sResponse.startsWith("-")) 
                            oModel.setParsedData(0, aObj);
                            else oModel.setError(sResponse,sResponse, null);
                        } else if (bTradeMSGID == 509) {
                            
                                try {
                                    // Element i becomes row i. Each row gets a fresh array so rows
                                    // share no slots. A bad element stops the loop, and the rows
                                    // before it are kept.
                                    JSONArray jsonary = new JSONArray(sResponse);
                                    for (int i = 0; i < jsonary.length(); i++) {
                                        JSONObject jsonobj = jsonary
                                                .getJSONObject(i);

                                        aObj = oModel.createParsedData();
                                        oModel.fillDefaultParsedData(aObj);
                                        aObj[1] = jsonobj
                                                .getString("StockCode");
                                        // The name field depends on the request language; see
                                        // getStockNameAttrByLang.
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
                        else if (bTradeMSGID == 507) {
                            
                                try {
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
                        else if (bTradeMSGID == 508) {
                            
                                try {
                                    JSONArray jsonary = new JSONArray(sResponse);
                                    // the first entry is skipped
                                    for (int i = 1; i < jsonary.length(); i++) {
                                        JSONObject jsonobj = jsonary
                                                .getJSONObject(i);

                                        aObj = oModel.createParsedData();
                                        oModel.fillDefaultParsedData(aObj);
                                        aObj[4] = jsonobj
                                                .getString("AvailableBalance");
                                        aObj[1] = jsonobj
                                                .getString("CurrencyCode");

                                        oModel.setParsedData(i-1, aObj);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    oModel.setError("Err.ParseError", e.getMessage(), e);
                                    bResultType = 1;
                                }
                            
                        }
                        else if (bTradeMSGID == 504) {
                            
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
                                        // Only "1" maps to buy ("B"). Every other side value maps
                                        // to "S".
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
                                        aObj[9] = df.format(new Timestamp(Long.parseLong(sDate)));
                                        oModel.setParsedData(i, aObj);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    oModel.setError("Err.ParseError", e.getMessage(), e);
                                    bResultType = 1;
                                }
                            
                        }
                        else if (bTradeMSGID == 502 || bTradeMSGID == 503) {
                            // A reply of "0" means success. Any other reply is stored as the error
                            // code and message. The row is set in both cases.
                            if(sResponse.equals("0")) aObj[0] = "Success";
                            else oModel.setError(sResponse, sResponse, null);
                            oModel.setParsedData(0, aObj);
                        }
                        
                       
                        // Printed for every reply that passed the error checks above, whatever the
                        // message id.
                        System.out.print("Response String = ");
                        System.out.println(sResponse);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // This covers anything not caught above, such as a missing JSON-free field parse
                // or a null language, and is kept distinct from the -1 reply errors.
                bResultType = 1;
            }
            return bResultType;
        }
        
        /**
         * Both "SC" and "TC" read the Chinese name, and any other value reads the English one. A
         * null language throws NullPointerException.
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
