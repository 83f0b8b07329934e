/*
 * Adapts the HTTP trade service to the 2GoTrade web server. The constructor maps each trade
 * message id to a handler naming the server endpoint, a response type and optional position data,
 * all interpreted by AbstractHttpTradeServiceHandler. A request's integer property keys go through
 * getParameterKey, which picks the server's parameter name per message id, into
 * convertTradeRequestToEncodedURL, which builds the '&'-joined parameter string. customParsing
 * reads a '|'-separated order record with ';'-separated trades into one row, and models come from
 * DefaultTradeModelFactory by message id.
 */
package com.valletro.trade.http.twogotrade;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;
import com.valletro.trade.http.AbstractHttpTradeService;
import com.valletro.trade.http.AbstractHttpTradeServiceHandler;
import com.valletro.trade.impl.DefaultTradeModelFactory;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.StringUtilities;
import com.valletro.util.UtilitiesFactory;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Final; its behaviour comes from the handlers registered in the constructor.
 */
public final class Http2GoTradeTradingServiceImpl extends AbstractHttpTradeService {

    /**
     * The 'T' and 'Z' are quoted, so SimpleDateFormat matches them as literal characters; the time
     * is read in the JVM default time zone, and reformatting with another default-zone pattern
     * keeps the clock time, so T09:30:00Z becomes 09:30:00.
     */
    public static final String TWO_GO_TRADE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * Every handler uses POST, passes null for aiQuantityPos and false for isConvertStatus; only
     * the endpoint name, response type, position array and, for order status, the date data
     * differ.
     */
    public Http2GoTradeTradingServiceImpl() {
        super();
        register(ITradeService.SPREAD_TABLE, new TwoGoTradeHttpTradeServiceHandler("getSpreadTable", 0, null, null, null, false));
        // LOGIN and TWOFA are given identical position arrays, so both replies are read through
        // the same layout.
        register(ITradeService.LOGIN, new TwoGoTradeHttpTradeServiceHandler("loginAuthen", 0, new int[]{
            0,
            -1,
            -1,
            -1,
            8,
            -1,
            7,
            3,
            4}, null, null, false));
        // In this array only index 9 is not -1.
        register(ITradeService.NEW_LOGIN, new TwoGoTradeHttpTradeServiceHandler("2FAOTPLogin", 0, new int[]{
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            0}, null, null, false));
        register(ITradeService.TWOFA, new TwoGoTradeHttpTradeServiceHandler("2FALogon", 0, new int[]{
            0,
            -1,
            -1,
            -1,
            8,
            -1,
            7,
            3,
            4}, null, null, false));
        register(ITradeService.PLACE_ORDER, new TwoGoTradeHttpTradeServiceHandler("PlaceOrder", 0, null, null, null, false));
        register(ITradeService.UPDATE_ORDER, new TwoGoTradeHttpTradeServiceHandler("UpdateOrder", 0, null, null, null, false));
        register(ITradeService.CANCEL_ORDER, new TwoGoTradeHttpTradeServiceHandler("CancelOrder", 0, null, null, null, false));
        register(ITradeService.ORDER_DETAIL, new TwoGoTradeHttpTradeServiceHandler("getOrderDetail", 3, null, null, null, false));
        // Order status is the only handler given an sDate array, holding "9" and the 2GoTrade time
        // format.
        register(ITradeService.ORDER_STATUS, new TwoGoTradeHttpTradeServiceHandler("queryAccOrderHistory", 1, new int[]{
            0,
            2,
            3,
            -1,
            7,
            5,
            6,
            8,
            1,
            9,
            -1,
            -1,}, new String[]{
                    "9",
                    Http2GoTradeTradingServiceImpl.TWO_GO_TRADE_TIME_FORMAT
                }, null, false));
        // This position array has 22 entries, the longest here.
        register(ITradeService.CASH_INFO, new TwoGoTradeHttpTradeServiceHandler("getCashInfo", 0, new int[]{
            17,
            1,
            2,
            -1,
            14,
            -1,
            -1,
            18,
            10,
            7,
            -1,
            -1,
            -1,
            9,
            15,
            -1,
            8,
            -1,
            3,
            4,
            5,
            19
        }, null, null, false));
        register(ITradeService.CURRENCY_CASH_INFO, new TwoGoTradeHttpTradeServiceHandler("getCashInfoByCurrency", 0, null, null, null, false));
        register(ITradeService.POSITION_INFO, new TwoGoTradeHttpTradeServiceHandler("getPosition", 1, new int[]{
            -1,
            1,
            -1,
            3,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            4,}, null, null, false));
        register(ITradeService.SUPPORTED_EXCHANGE, new TwoGoTradeHttpTradeServiceHandler("ExchangeEnq", 1, null, null, null, false));
        register(ITradeService.SUPPORTED_CURRENCY, new TwoGoTradeHttpTradeServiceHandler("getCurrencyRateEnq", 1, null, null, null, false));
    }

    @Override
    public Iterator<ITradeService.ServiceHandler> getServiceHandlers() {
        return null;
    }

    /**
     * One instance per endpoint; all share the 2GoTrade parameter naming and the encoding below.
     */
    private static final class TwoGoTradeHttpTradeServiceHandler extends AbstractHttpTradeServiceHandler {

        protected TwoGoTradeHttpTradeServiceHandler(String sContextPath, int iResponseType,
                int[] aiPosition, String[] sDate, int[] aiQuantityPos, boolean isConvertStatus) {
            this(sContextPath, "POST", iResponseType, aiPosition, sDate, aiQuantityPos, isConvertStatus);
        }

        protected TwoGoTradeHttpTradeServiceHandler(String sContextPath, String sMethod, int iResponseType, int[] aiPosition,
                String[] sDate,
                int[] aiQuantityPos, boolean isConvertStatus) {
            super(sContextPath, sMethod, iResponseType, aiPosition, sDate, aiQuantityPos, isConvertStatus);
        }

        /**
         * Message id 0 matches none of the message-specific cases, so the general names apply:
         * SessId, orderNO, OrderPrice and OrderQty.
         */
        public String getParameterKey(int iRequestKey) {
            return getParameterKey((short) 0, iRequestKey);
        }

        /**
         * Returns null for any key with no server name, and convertTradeRequestToEncodedURL drops
         * such properties. ORDER_ID, for example, becomes OrderId for ORDER_DETAIL but orderNO for
         * every other message.
         */
        public String getParameterKey(short bTradeMSGID, int iRequestKey) {
            String sResult;
            switch (iRequestKey) {
            case ITradeRequest.Common.ACCOUNT_ID: {
                sResult = "accountID";
                break;

            }
            case ITradeRequest.Common.PASSWORD: {
                sResult = "password";
                break;

            }
            case ITradeRequest.Common.LANGUAGE: {
                sResult = "lang";
                break;

            }
            case ITradeRequest.Common.EXCHANGE_CODE: {
                sResult = "exchange_code";
                break;

            }
            case ITradeRequest.OrderStatus.ORDER_STATUS: {
                sResult = "order_status";
                break;

            }
            case ITradeRequest.Common.INPUT_CHANNEL: {
                sResult = "channelType";
                break;

            }
            case ITradeRequest.Common.IP_ADDRESS: {
                sResult = "ipAddr";
                break;

            }
            case ITradeRequest.Login.LOG_LOGIN: {
                sResult = "log_login";
                break;

            }
            case ITradeRequest.Login.LOG_LOGIN_REMARK: {
                sResult = "log_login_remark";
                break;

            }
            case ITradeRequest.Login.DEVICENAME: {
                sResult = "deviceModel";
                break;

            }
            case ITradeRequest.Login.MACHINE_ID: {
                sResult = "deviceID";
                break;

            }
            case ITradeRequest.Login.SESSION_ID: {
                // cancel (503) and update (502) expect a lower-case key
                sResult = (bTradeMSGID == ITradeService.CANCEL_ORDER || bTradeMSGID == ITradeService.UPDATE_ORDER ?
                    "sessId" :
                    "SessId");
                break;

            }
            case ITradeRequest.Login.ACCOUNT_NUMBER: {
                sResult = "accNum";
                break;

            }
            case ITradeRequest.Login.TWO_FA_ID: {
                sResult = "OTPId";
                break;

            }
            case ITradeRequest.Login.TWO_FA_PASSWORD: {
                sResult = "OTPPassword";
                break;

            }
            case ITradeRequest.OrderCommon.ORDER_ID: {
                sResult = (bTradeMSGID == ITradeService.ORDER_DETAIL ? "OrderId" : "orderNO");
                break;

            }
            case ITradeRequest.OrderCommon.PRICE: {
                // Only UPDATE_ORDER uses the short names price and qty; every other message sends
                // OrderPrice and OrderQty.
                sResult = (bTradeMSGID == ITradeService.UPDATE_ORDER ? "price" : "OrderPrice");
                break;

            }
            case ITradeRequest.OrderCommon.QUANTITY: {
                sResult = (bTradeMSGID == ITradeService.UPDATE_ORDER ? "qty" : "OrderQty");
                break;

            }
            case ITradeRequest.Order.BUY_SELL_INDICATOR: {
                sResult = "OrderSide";
                break;

            }
            case ITradeRequest.Order.PRODUCT_CODE: {
                sResult = "StockCode";
                break;

            }
            case ITradeRequest.Order.ORDER_TYPE: {
                sResult = "ordType";
                break;

            }
            case ITradeRequest.Order.CONDITIONAL_TRADE: {
                sResult = "condition_code";
                break;

            }
            case ITradeRequest.Order.TRIGGER_PRICE: {
                sResult = "trigger_price";
                break;

            }
            case ITradeRequest.Order.TRADE_PASSWORD: {
                sResult = "tradePassword";
                break;

            }
            case ITradeRequest.Order.APPROVAL_WARNING: {
                sResult = "enableApprovalWarning";
                break;

            }
            default: {
                sResult = null;
            }
            }
            return sResult;
        }

        /**
         * The model class is chosen by the shared factory from the message id alone.
         */
        public ITradeBaseModel createModel(short bTradeMSGID) {
            return DefaultTradeModelFactory.getInstance().createModel(bTradeMSGID);
        }

        @Override
        public void encryptMethod(String method) {
            super.encryptMethod(method);
        }

        @Override
        public void attr(String key, Object value) {
            super.attr(key, value);
        }

        /**
         * Before each encoding, passes null to encryptMethod and sets the encryptionKey attribute,
         * then lets the base class encode.
         */
        @Override
        public String encryptEncodingUrl(String encodingURL) {
            encryptMethod(null);
            attr("encryptionKey", "test_key");
            return super.encryptEncodingUrl(encodingURL);
        }

        // Parses a '|'-separated order record whose middle tokens are ';'-separated trades
        protected Object[][] customParsing(String sContent) {
            // The result is a single row of 18 columns. Only columns 0, 1, 5, 6, 9, 10, 11 and 16
            // are filled, and the rest stay null.
            int[] dimensions = {1, 0};
            // The dimensions {1, 0} give an Object[1][0]; its empty row is replaced next by an
            // 18-slot row.
            Object[][] aaObj = (Object[][]) Array.newInstance(Object.class, dimensions);
            aaObj[0] = new Object[18];
            IStringTokenizer sTokenizer = UtilitiesFactory.createTokenizer(sContent, "|");

            // Record token 1 goes to column 9 and token 2 to column 0; token 3 is skipped, tokens
            // 4 and 5 fill columns 1 and 10, and tokens 6 and 7 are skipped, so what remains are
            // trades followed by the final timestamp.
            aaObj[0][9] = sTokenizer.nextToken();
            aaObj[0][0] = sTokenizer.nextElement();

            sTokenizer.nextToken();

            aaObj[0][1] = sTokenizer.nextToken();
            aaObj[0][10] = sTokenizer.nextToken();

            sTokenizer.nextToken();
            sTokenizer.nextToken();

            ArrayList<Object[]> objList = new ArrayList<>();
            double totalTurnover = 0;
            int totalShares = 0;
            // Each kept trade becomes a 9-slot row with price at 2, quantity at 3, trade time at
            // 4, another field at 6 and date at 7. A trade with exec type N, or a quantity that is
            // negative or not an integer, is left out and adds nothing to the totals.
            while (sTokenizer.hasMoreTokens()) {
                Object[] newObj = new Object[9];
                IStringTokenizer tradeTokenizer = UtilitiesFactory.createTokenizer(sTokenizer.nextToken(), ";");

                // Tested after the token is taken: if nothing follows, that token is the record's
                // last one, so the loop stops without treating it as a trade.
                if (sTokenizer.hasMoreElements()) {
                    tradeTokenizer.nextToken();
                    String execType = tradeTokenizer.nextToken(); // exec type
                    if (execType.equals("N")) {
                        continue;
                    }
                    String unformatDate = tradeTokenizer.nextToken(); // timestamp
                    SimpleDateFormat oDateFormat = new SimpleDateFormat(Http2GoTradeTradingServiceImpl.TWO_GO_TRADE_TIME_FORMAT);
                    SimpleDateFormat oAADateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        // An unparseable timestamp leaves an empty trade time instead of failing
                        // the record.
                        Date parseDate = oDateFormat.parse(unformatDate);
                        newObj[4] = oAADateFormat.format(parseDate); // Trade Date Time
                    }
                    catch (ParseException oEx) {
                        newObj[4] = "";
                    }
                    String orderQty = tradeTokenizer.nextToken(); // stock qty
                    try {
                        // Rejecting bad quantities here means the two Integer.parseInt calls on
                        // the same string below cannot fail; a zero quantity is kept.
                        int qty = Integer.valueOf(orderQty);
                        if (qty < 0) {
                            continue;
                        }
                    }
                    catch (Exception e) {
                        continue;
                    }
                    newObj[3] = orderQty;
                    String orderPrice = tradeTokenizer.nextToken(); // stock price
                    newObj[2] = orderPrice;
                    // Trades of 100 at 380 and 200 at 381 give turnover 38000 + 76200 = 114200
                    // over 300 shares.
                    totalTurnover += Double.parseDouble(orderPrice) * Integer.parseInt(orderQty);
                    totalShares += Integer.parseInt(orderQty);
                    tradeTokenizer.nextToken();
                    // Trade field 7 goes to slot 6; fields 8 to 10 are skipped and field 11 holds
                    // the date.
                    newObj[6] = tradeTokenizer.nextToken();
                    tradeTokenizer.nextToken();
                    tradeTokenizer.nextToken();
                    tradeTokenizer.nextToken();
                    try {
                        // SimpleDateFormat.parse(String) ignores text after the pattern, so only
                        // the date and 'T' of a full timestamp are read and it comes out as
                        // yyyy-MM-dd. Any exception, such as from a null token, leaves the date
                        // empty.
                        newObj[7] = convertDate(tradeTokenizer.nextToken(), "yyyy-MM-dd'T'", "yyyy-MM-dd");
                    }
                    catch (Exception e) {
                        newObj[7] = "";
                    }
                    objList.add(newObj);
                }
                else {
                    break;
                }
            }
            String averagePrice = "0";

            // With no kept trades both totals are 0 and the average stays "0" instead of dividing
            // by zero; the example above gives 114200 / 300 = "380.6666666666667".
            if (totalTurnover != 0 && totalShares != 0) {
                averagePrice = String.valueOf(totalTurnover / totalShares);
            }
            aaObj[0][5] = String.valueOf(totalShares);
            aaObj[0][6] = averagePrice;
            Object[][] tradeModel = new Object[objList.size()][];
            for (int i = 0; i < objList.size(); i++) {
                tradeModel[i] = objList.get(i);
            }
            aaObj[0][16] = tradeModel;
            // the last '|' token holds the order timestamp
            sTokenizer = UtilitiesFactory.createTokenizer(sContent, "|");
            // The first tokenizer is used up, so a fresh one skips countTokens() - 1 tokens to
            // land on the last.
            sTokenizer.skipToken(sTokenizer.countTokens() - 1);
            String orderTimestamp = sTokenizer.nextToken();
            // An order time not in the 2GoTrade format yields an empty string in column 11.
            aaObj[0][11] = convertDate(orderTimestamp, Http2GoTradeTradingServiceImpl.TWO_GO_TRADE_TIME_FORMAT, "yyyy-MM-dd HH:mm:ss");
            return aaObj;
        }

        /**
         * Returns "" when the input does not match originFormat.
         */
        private String convertDate(String origin, String originFormat, String targetFormat) {
            SimpleDateFormat oDateFormat = new SimpleDateFormat(originFormat);
            SimpleDateFormat oAADateFormat = new SimpleDateFormat(targetFormat);
            String result = "";
            try {
                // Only ParseException is caught, so a null origin throws out of this method
                // instead of returning "".
                result = oAADateFormat.format(oDateFormat.parse(origin));
            }
            catch (ParseException e) {
            }
            return result;

        }

        /**
         * Pairs appear in the order the request's key iterator gives them; a null request or null
         * iterator gives "". For ORDER_STATUS with account A1 and session S1 the result is
         * accountID=A1&SessId=S1&from=&to=.
         */
        protected String convertTradeRequestToEncodedURL(short bTradeMSGID, ITradeRequest oRequest) throws UnsupportedEncodingException {
            String sResult;
            if (oRequest == null) {
                sResult = "";
            }
            else {
                Iterator<Integer> itr = oRequest.keyIterator();
                if (itr == null) {
                    sResult = "";
                }
                else {
                    StringBuilder oSb = new StringBuilder();
                    while (itr.hasNext()) {
                        int iRequestKey = itr.next();

                        String sKey = getParameterKey(bTradeMSGID, iRequestKey);
                        if (StringUtilities.isEmpty(sKey)) {
                            continue;
                        }

                        Object oVal = oRequest.getProperty(iRequestKey);
                        String sVal = getParameterValue(oVal);

                        // Empty values are dropped, so no key= pair is sent for them.
                        if (sVal.equals("")) {
                            continue;
                        }

                        if (oSb.length() > 0) {
                            oSb.append('&');
                        }
                        // Only the value is URL-encoded as UTF-8; the keys are fixed names from
                        // getParameterKey.
                        oSb.append(sKey)
                            .append('=')
                            .append(URLEncoder.encode(sVal, "UTF-8"));
                    }
                    // queryAccOrderHistory (504) always gets empty "from" and "to" parameters,
                    // joined by '&'.
                    switch (bTradeMSGID) {
                    case ITradeService.ORDER_STATUS: {
                        // The separator goes in only after earlier pairs, so with no usable
                        // properties the result is from=&to= with no leading '&'.
                        if (oSb.length() > 0) {
                            oSb.append('&');
                        }
                        oSb.append("from")
                            .append('=');
                        oSb.append("&")
                            .append("to")
                            .append('=');
                        break;

                    }
                    default: {
                    }
                    }
                    sResult = oSb.toString();
                }
            }
            return sResult;
        }

    }

}
