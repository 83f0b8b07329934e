/*
 * Translates trade requests to and from a text protocol over a socket and keeps the cached trade
 * models and their listeners up to date. Outgoing requests are encoded either as a pipe-delimited
 * action followed by field id/value pairs, or as tab-separated gateway commands. Each request is
 * registered under its message id so that later responses can reach its handler. Responses are
 * split into id/value pairs and passed through a per-message DecodeFunction that writes fixed
 * slots of a row; the row is then merged into the model held by EBrokerCache and broadcast. Order
 * status and position replies also get product names and lot sizes from cached stock info, which
 * is requested when absent, and a resource bundle supplies localized error texts and picks the
 * language of product names.
 */
package com.valletro.trade.socket.ebroker;

import com.valletro.lang.Localizable;
import com.valletro.trade.ILoginModel;
import com.valletro.trade.ISpreadModel;
import com.valletro.trade.IStockInfoModel;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;
import com.valletro.trade.impl.DefaultTradeModelFactory;
import com.valletro.trade.socket.AbstractSocketTradeServiceHandler;
import com.valletro.trade.socket.ISocketTradeService;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.StringUtilities;
import com.valletro.util.UtilitiesFactory;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The handler keeps three pieces of shared state: the model cache, the last request registered for
 * each message id, and the current resource bundle. Localizable lets changeLanguage re-render
 * names and error texts in every cached model.
 */
final class EBrokerSocketTradeServiceHandler extends AbstractSocketTradeServiceHandler implements Localizable
{
    /**
     * Separates the action, field ids and values in order-style messages, and splits the replies
     * read by decode.
     */
    private static final String DELIM = "|";
    /**
     * Ends gateway messages; order-style messages end with CRLF instead.
     */
    private static final String NEWLINE = "\n";
    /**
     * Separates session key, timestamp, command and arguments in gateway messages, and the
     * price/spread tokens in spread-table replies.
     */
    private static final String TAB = "\t";

    /**
     * Login decoder: after the shared error handling, it copies fields into fixed slots of the
     * login row, for example field 13 into slot 0 and field 0 into slot 6. Other fields are
     * ignored apart from the shared error fields.
     */
    static final DecodeFunction LOGIN = new BaseDecodeFunction()
    {
        @Override
        public void apply(String sHeader, ITradeBaseModel oMdl, Object[] aoParsingData, int iID, Object oVal)
        {
            // The base call turns fields 39, 464 and 25 into error code and free text before the
            // slot mapping below; every decoder that calls it gets the same error handling.
            super.apply(sHeader, oMdl, aoParsingData, iID, oVal);
            if (iID == 0)
            {
                aoParsingData[6] = oVal;
            }
            else if (iID == 13)
            {
                aoParsingData[0] = oVal;
            }
            else if (iID == 78)
            {
                aoParsingData[13] = oVal;
            }
            else if (iID == 22)
            {
                aoParsingData[14] = oVal;
            }
            else if (iID == 80)
            {
                aoParsingData[15] = oVal;
            }
            else if (iID == 81)
            {
                aoParsingData[16] = oVal;
            }
            else if (iID == 130)
            {
                aoParsingData[17] = oVal;
            }
        }
    };
    /**
     * Logout decoder: it skips the base error handling, so error fields in the reply leave the
     * model's error state alone. For each field received it sets the parsed data to a single row
     * holding "Success".
     */
    static final DecodeFunction LOGOUT = new BaseDecodeFunction()
    {
        @Override
        public void apply(String sHeader, ITradeBaseModel oMdl, Object[] aoParsingData, int iID, Object oVal)
        {
            oMdl.setParsedData(new Object[][]
                {
                {
                    "Success"
                }
            });
        }
    };
    /**
     * Change-password decoder: it applies the shared error fields and replaces the parsed data
     * with a single "Success" row on each field, so only the error state tells a failure apart.
     */
    static final DecodeFunction PASSWORD = new BaseDecodeFunction()
    {
        @Override
        public void apply(String sHeader, ITradeBaseModel oMdl, Object[] aoParsingData, int iID, Object oVal)
        {
            super.apply(sHeader, oMdl, aoParsingData, iID, oVal);
            oMdl.setParsedData(new Object[][]
                {
                {
                    "Success"
                }
            });
        }
    };
    /**
     * Order-status decoder. Slot 7, the status text, is built from both field 5 and field 122, so
     * their relative order in the reply matters. Slot 8 holds field 6, which processDataResponse
     * uses as the key for merging rows. Slot 12 holds field 191, which is compared with the login
     * session.
     */
    static final DecodeFunction ORDER_STATUS = new BaseDecodeFunction()
    {
        @Override
        public void apply(String sHeader, ITradeBaseModel oMdl, Object[] aoParsingData, int iID, Object oVal)
        {
            super.apply(sHeader, oMdl, aoParsingData, iID, oVal);
            if (iID == 0)
            {
                aoParsingData[1] = oVal;
            }
            else if (iID == 11)
            {
                // Field 11 "0" becomes "B", "1" becomes "S", and anything else becomes "U".
                aoParsingData[2] = convert2APIBuySellIndicator(oVal.toString());
            }
            else if (iID == 20)
            {
                aoParsingData[3] = oVal;
            }
            else if (iID == 3)
            {
                aoParsingData[4] = oVal;
            }
            else if (iID == 4)
            {
                aoParsingData[5] = oVal;
            }
            else if (iID == 34)
            {
                // The quantity may arrive as a decimal; parsing to double and truncating gives a
                // whole number, so "1000.0" and "1000.9" both become "1000". Non-numeric text
                // throws NumberFormatException, which processDataResponse catches and turns into
                // result 1.
                aoParsingData[6] = String.valueOf(Double.valueOf(oVal.toString()).longValue());
            }
            else if (iID == 5)
            {
                // The previous status in slot 7 is passed in so that a "Q" set earlier by field
                // 122 survives a later field 5 of 1. Slot 7 must hold a non-null value before this
                // runs.
                aoParsingData[7] = convert2APIOrderStatus(oVal.toString(), aoParsingData[7].toString());
            }
            else if (iID == 6)
            {
                aoParsingData[8] = oVal;
            }
            else if (iID == 501)
            {
                // Field 501 carries only a time, so today's local date is prefixed, giving
                // "yyyy-MM-dd " followed by the time.
                aoParsingData[9] = getActiveYYYYMMDD() + " " + oVal;
            }
            else if (iID == 191)
            {
                aoParsingData[12] = oVal;
            }
            else if (iID == 122)
            {
                // A positive field 122 turns a "NEW" status into "Q", and a later field 5 of 1
                // keeps that "Q". Example: 5="1" then 122="300" gives "NEW", then "Q".
                aoParsingData[7] = convertEBrokerQueueQty2APIOrderStatus(oVal.toString(), aoParsingData[7].toString());
            }
        }
    };
    /**
     * Order-detail decoder, also used for add, change and cancel replies. Its layout differs from
     * the status layout: field 0 goes to slot 0, field 42 to slot 6, field 6 to slot 9, and field
     * 464 to slot 12. Field 464 also sets the error code through the base call.
     */
    static final DecodeFunction ORDER_DETAIL = new BaseDecodeFunction()
    {
        @Override
        public void apply(String sHeader, ITradeBaseModel oMdl, Object[] aoParsingData, int iID, Object oVal)
        {
            super.apply(sHeader, oMdl, aoParsingData, iID, oVal);
            if (iID == 0)
            {
                aoParsingData[0] = oVal;
            }
            else if (iID == 11)
            {
                aoParsingData[1] = convert2APIBuySellIndicator(oVal.toString());
            }
            else if (iID == 3)
            {
                aoParsingData[2] = oVal;
                // Slot 10 gets the order type in the letters getParameterValue accepts: a zero
                // price gives "A" and any other price gives "L". So "0" gives "A" and "12.5" gives
                // "L".
                if (StringUtilities.parseDouble(oVal.toString()) == 0.0)
                {
                    aoParsingData[10] = "A";
                }
                else
                {
                    aoParsingData[10] = "L";
                }
            }
            else if (iID == 4)
            {
                aoParsingData[3] = oVal;
            }
            else if (iID == 34)
            {
                aoParsingData[5] = String.valueOf(Double.valueOf(oVal.toString()).longValue());
            }
            else if (iID == 42)
            {
                aoParsingData[6] = oVal;
            }
            else if (iID == 5)
            {
                aoParsingData[7] = convert2APIOrderStatus(oVal.toString(), aoParsingData[7].toString());
            }
            else if (iID == 6)
            {
                aoParsingData[9] = oVal;
            }
            else if (iID == 501)
            {
                aoParsingData[11] = getActiveYYYYMMDD() + " " + oVal;
            }
            else if (iID == 464)
            {
                aoParsingData[12] = oVal;
            }
            else if (iID == 122)
            {
                aoParsingData[7] = convertEBrokerQueueQty2APIOrderStatus(oVal.toString(), aoParsingData[7].toString());
            }
        }
    };
    /**
     * Position decoder: field 0 goes to slot 1, the product code that stock info is matched on;
     * field 4 goes to slot 3 and field 115 to slot 8. Slots 2 and 10 are left for the name and lot
     * size filled in later.
     */
    static final DecodeFunction POSITION_INFO = new BaseDecodeFunction()
    {
        @Override
        public void apply(String sHeader, ITradeBaseModel oMdl, Object[] aoParsingData, int iID, Object oVal)
        {
            super.apply(sHeader, oMdl, aoParsingData, iID, oVal);
            if (iID == 0)
            {
                aoParsingData[1] = oVal;
            }
            else if (iID == 4)
            {
                aoParsingData[3] = oVal;
            }
            else if (iID == 115)
            {
                aoParsingData[8] = oVal;
            }
        }
    };
    /**
     * Cash decoder: besides the shared error fields, it keeps only fields 155 and 156, in slots 1
     * and 9.
     */
    static final DecodeFunction CASH_INFO = new BaseDecodeFunction()
    {
        @Override
        public void apply(String sHeader, ITradeBaseModel oMdl, Object[] aoParsingData, int iID, Object oVal)
        {
            super.apply(sHeader, oMdl, aoParsingData, iID, oVal);
            if (iID == 155)
            {
                aoParsingData[1] = oVal;
            }
            else if (iID == 156)
            {
                aoParsingData[9] = oVal;
            }
        }
    };
    /**
     * Null when the bundle cannot be loaded. Every reader checks for null, falling back to the
     * Traditional Chinese product name and to the model's free text for errors.
     */
    private ResourceBundle m_resBundle;
    /**
     * Holds one request per message id. Registering another request for the same id replaces the
     * earlier one, so broadcastTo reports only to the latest. removeAllWorkingSets empties it.
     */
    private final Map<Short, ITradeRequest> m_hActiveRequest = new ConcurrentHashMap<Short, ITradeRequest>();
    /**
     * Supplies every model this handler reads or writes. Models are keyed by message id and, for
     * some ids, also by a string such as an order id or product code.
     */
    private final EBrokerCache m_oCache;

    /**
     * Loading the bundle here lets localized messages work from the first response; a missing
     * bundle only prints a stack trace.
     */
    EBrokerSocketTradeServiceHandler(EBrokerCache oCache)
    {
        super();

        m_oCache = oCache;
        loadLocalizedResource();
    }

    private void loadLocalizedResource()
    {
        try
        {
            // The initial locale is fixed to Taiwan, which getBestFitLocale maps to Traditional
            // Chinese; changeLanguage replaces the bundle later.
            m_resBundle = ResourceBundle.getBundle("resource.text/eBrokerResource", Locale.TAIWAN);
        }
        catch (MissingResourceException mresex)
        {
            mresex.printStackTrace();
        }
    }

    /**
     * Maps a request property key to the protocol field id; an empty result makes
     * convertTradeRequestToEncodedMessage leave the property out. The keys in the outer cases map
     * the same way for every message id, while the keys in default depend on the message id.
     */
    @Override
    public String getParameterKey(short bTradeMSGID, int iRequestKey)
    {
        String s = "";

        switch (iRequestKey)
        {
            case ITradeRequest.Common.LANGUAGE:
                s = "";
                break;
            case ITradeRequest.Common.INPUT_CHANNEL:
                s = "";
                break;
            case ITradeRequest.Login.DEVICENAME:
                s = "157";
                break;
            case ITradeRequest.Login.MACHINE_ID:
                s = "520";
                break;
            case ITradeRequest.Order.TRIGGER_PRICE:
                s = "";
                break;
            case ITradeRequest.Common.EXCHANGE_CODE:
                s = "20";
                break;
            case ITradeRequest.Common.FREE_TEXT:
                s = "25";
                break;
            case ITradeRequest.Credential.OLD_PASSWORD:
                s = "21";
                break;
            case ITradeRequest.OrderStatus.ORDER_STATUS:
                s = "";
                break;
            // Key 100000 has no constant here; getRequestSizeInBytes sets it on add, change and
            // cancel requests.
            case 100000:
                s = "400";
                break;
            case ITradeRequest.Credential.NEW_PASSWORD:
                s = "25";
                break;
            case ITradeRequest.OrderCommon.ORDER_ID:
                s = "6";
                break;
            case ITradeRequest.OrderCommon.PRICE:
                s = "3";
                break;
            case ITradeRequest.OrderCommon.QUANTITY:
                s = "4";
                break;
            case ITradeRequest.Order.CONDITIONAL_TRADE:
                s = "";
                break;
            case ITradeRequest.Order.BUY_SELL_INDICATOR:
                s = "11";
                break;
            case ITradeRequest.Order.PRODUCT_CODE:
                s = "0";
                break;
            case ITradeRequest.Order.ORDER_TYPE:
                s = "40";
                break;
            default:
                // Message groups fall through to the keys of the following groups
                switch (bTradeMSGID)
                {
                    // For LOGIN, PASSWORD maps to 21 here, while for NEW_LOGIN the same key
                    // reaches the order group and maps to 510. For LOGIN, ACCOUNT_TYPE maps to 22
                    // from the next group, and for CHANGE_PASSWORD, SESSION_ID maps to 191 from
                    // the order group. A key matched in no group leaves s empty.
                    case ITradeService.LOGIN:
                        switch (iRequestKey)
                        {
                            case ITradeRequest.Common.ACCOUNT_ID:
                                return "13";
                            case ITradeRequest.Login.SESSION_ID:
                                return "191";
                            case ITradeRequest.Common.PASSWORD:
                                return "21";
                        }
                        // falls through
                    case ITradeService.NEW_LOGIN:
                    case ITradeService.TWOFA:
                    case ITradeService.RESEND_CODE:
                    case ITradeService.RESEND_OTP:
                        switch (iRequestKey)
                        {
                            case ITradeRequest.Common.ACCOUNT_ID:
                                return "13";
                            case ITradeRequest.Login.SESSION_ID:
                                return "0";
                            case ITradeRequest.Login.ACCOUNT_TYPE:
                                return "22";
                            case ITradeRequest.Common.TOKEN:
                                return "120";
                        }
                        // falls through
                    case ITradeService.LOGOUT:
                        switch (iRequestKey)
                        {
                            case ITradeRequest.Common.ACCOUNT_ID:
                                return "13";
                            case ITradeRequest.Login.SESSION_ID:
                                return "0";
                        }
                        // falls through
                    case ITradeService.CHANGE_PASSWORD:
                        switch (iRequestKey)
                        {
                            case ITradeRequest.Common.ACCOUNT_ID:
                                return "13";
                        }
                        // falls through
                    case ITradeService.PLACE_ORDER:
                    case ITradeService.UPDATE_ORDER:
                    case ITradeService.CANCEL_ORDER:
                    case ITradeService.CASH_INFO:
                    case ITradeService.POSITION_INFO:
                        switch (iRequestKey)
                        {
                            case ITradeRequest.Common.ACCOUNT_ID:
                                return "10";
                            case ITradeRequest.Login.SESSION_ID:
                                return "191";
                            case ITradeRequest.Common.PASSWORD:
                                return "510";
                        }
                        break;
                }
                break;
        }

        return s;
    }

    /**
     * For PLACE_ORDER only, order type and side become protocol codes: "L" gives "0", "A" gives
     * "512", "B" gives "0" and "S" gives "1". An order-type value other than "L" or "A" is then
     * tested against "B" and "S". Anything unmatched, and every other message id, is passed to the
     * superclass.
     */
    @Override
    public String getParameterValue(short bTradeMSGID, int iRequestKey, Object oRequestValue)
    {
        if (bTradeMSGID == ITradeService.PLACE_ORDER)
        {
            switch (iRequestKey)
            {
                case ITradeRequest.Order.ORDER_TYPE:
                    if ("L".equals(oRequestValue))
                    {
                        return "0";
                    }
                    else if ("A".equals(oRequestValue))
                    {
                        return "512";
                    }
                    // falls through
                case ITradeRequest.Order.BUY_SELL_INDICATOR:
                    if ("B".equals(oRequestValue))
                    {
                        return "0";
                    }
                    else if ("S".equals(oRequestValue))
                    {
                        return "1";
                    }
                    break;
            }
        }
        return super.getParameterValue(bTradeMSGID, iRequestKey, oRequestValue);
    }

    /**
     * Creates fresh models through the shared default factory, while responses write into the
     * models held by the cache.
     */
    @Override
    public ITradeBaseModel createModel(short bTradeMSGID)
    {
        return DefaultTradeModelFactory.getInstance().createModel(bTradeMSGID);
    }

    /**
     * These four accessors are this handler's only path to stored models; the forms taking an id
     * pick one model per order id or product code.
     */
    ITradeBaseModel getModel(short bTradeMSGID)
    {
        return m_oCache.getCache(bTradeMSGID);
    }

    Iterator<ITradeBaseModel> getModels(short bTradeMSGID)
    {
        return m_oCache.getCaches(bTradeMSGID);
    }

    ITradeBaseModel getModel(short bTradeMSGID, String sID)
    {
        return m_oCache.getCache(bTradeMSGID, sID);
    }

    /**
     * Callers test the result for null, which makes this the lookup that tells whether stock info
     * for a product has already arrived.
     */
    ITradeBaseModel contain(short bTradeMSGID, String sID)
    {
        return m_oCache.contain(bTradeMSGID, sID);
    }

    /**
     * Add, change and cancel always get key 100000 set to "A", which encodes as field 400. The
     * property stays on the request, so any later encode of it includes the field too. The size is
     * the byte length of the encoded text, as processDataRequest writes it.
     */
    @Override
    public int getRequestSizeInBytes(short bTradeMSGID, ITradeRequest request)
    {
        if (bTradeMSGID == ITradeService.PLACE_ORDER || bTradeMSGID == ITradeService.UPDATE_ORDER || bTradeMSGID == ITradeService.CANCEL_ORDER)
        {
            request.setProperty(100000, "A");
        }
        return encode(bTradeMSGID, request).toString().getBytes().length;
    }

    /**
     * Returns 0 once an encoded message has been written. Returns 1 when there is nothing to send;
     * for 504 and 505 the cached model is then re-delivered instead. The request is registered
     * before this so that broadcastTo finds it.
     */
    @Override
    public byte processDataRequest(ISocketTradeService oService, short bTradeMSGID, ByteBuffer bbRequest, ITradeRequest request)
    {
        byte bResult = (byte) 0;
        // ORDER_STATUS, ORDER_DETAIL and every id without an encoder produce an empty string and
        // so take the second branch.
        String sEncodedMsg = encode(bTradeMSGID, request).toString();
        m_hActiveRequest.put(bTradeMSGID, request);

        if (!StringUtilities.isEmpty(sEncodedMsg))
        {
            // getBytes uses the platform default charset, the same one getRequestSizeInBytes
            // measures with; the buffer needs that much room left.
            bbRequest.put(sEncodedMsg.getBytes());

            if (bTradeMSGID == ITradeService.PLACE_ORDER)
            {
                ITradeBaseModel oMdl = getModel(bTradeMSGID);
                // Row 0 of the cached order model is reset before the reply arrives, to an empty
                // order id for an add and to "Success" for change and cancel. The request's result
                // points at that model until processDataResponse overwrites row 0 with the decoded
                // reply.
                oMdl.setParsedData(0, new Object[]
                        {
                                ""
                        });
                request.setResult(getModel(bTradeMSGID));
            }
            else if (bTradeMSGID == ITradeService.UPDATE_ORDER || bTradeMSGID == ITradeService.CANCEL_ORDER)
            {
                ITradeBaseModel oMdl = getModel(bTradeMSGID);
                oMdl.setParsedData(0, new Object[]
                        {
                                "Success"
                        });
                request.setResult(getModel(bTradeMSGID));
            }
            bResult = 0;
        }
        else
        {
            if (bTradeMSGID == ITradeService.ORDER_STATUS)
            {
                // Boardcast to all listener
                ITradeBaseModel oMdl = getModel(bTradeMSGID);
                broadcastTo(ITradeService.ORDER_STATUS, oMdl);
            }
            else if (bTradeMSGID == ITradeService.ORDER_DETAIL)
            {
                // A missing order id ends here with 1 and no event; an empty one also leads to 1,
                // without broadcasting.
                Object oObj = request.getProperty(ITradeRequest.OrderCommon.ORDER_ID);
                if (oObj == null)
                {
                    return 1;
                }
                if (!StringUtilities.isEmpty(oObj.toString()))
                {
                    ITradeBaseModel oMdl = getModel(bTradeMSGID, oObj.toString());
                    broadcastTo(bTradeMSGID, oMdl);
                }
            }

            bResult = (byte) 1;
        }
        return bResult;
    }

    /**
     * Chooses the action word and encoding style for each message id. Ids that produce "", such as
     * status and detail, currency cash, supported exchange and currency, and any id not listed,
     * make processDataRequest send nothing.
     */
    CharSequence encode(short bTradeMSGID, ITradeRequest request)
    {
        CharSequence sEncodedStr = "";
        switch (bTradeMSGID)
        {
            case ITradeService.LOGIN: // login
                sEncodedStr = convertTradeRequestToEncodedMessage("login", bTradeMSGID, request);
                break;
            case ITradeService.PLACE_ORDER:
                sEncodedStr = convertTradeRequestToEncodedMessage("ORD|add", bTradeMSGID, request);
                break;
            case ITradeService.UPDATE_ORDER:
                sEncodedStr = convertTradeRequestToEncodedMessage("ORD|change", bTradeMSGID, request);
                break;
            case ITradeService.CANCEL_ORDER:
                sEncodedStr = convertTradeRequestToEncodedMessage("ORD|cancel", bTradeMSGID, request);
                break;
            case ITradeService.ORDER_STATUS: // order status update
                sEncodedStr = "";
                break;
            case ITradeService.ORDER_DETAIL: // order detail update
                sEncodedStr = "";
                break;
            case ITradeService.SPREAD_TABLE:
                sEncodedStr = createSpreadTableEncodedMessage();
                break;
            case ITradeService.CASH_INFO: // cash info
                sEncodedStr = convertTradeRequestToEncodedMessage("ITS|queryaccount", bTradeMSGID, request);
                break;
            case ITradeService.CURRENCY_CASH_INFO:
                sEncodedStr = "";
                break;
            case ITradeService.POSITION_INFO: // position info
                sEncodedStr = convertTradeRequestToEncodedMessage("ITS|position", bTradeMSGID, request);
                break;
            case ITradeService.SUPPORTED_EXCHANGE:
                sEncodedStr = "";
                break;
            case ITradeService.SUPPORTED_CURRENCY:
                sEncodedStr = "";
                break;
            case ITradeService.LOGOUT: // logout
                sEncodedStr = convertTradeRequestToEncodedMessage("logout", bTradeMSGID, request);
                break;
            case ITradeService.CHANGE_PASSWORD: // change password
                sEncodedStr = convertTradeRequestToEncodedMessage("password", bTradeMSGID, request);
                break;
            case ITradeService.STOCKINFO_REQUEST: // stock info
                sEncodedStr = createStockInfoEncodedMessage(request);
                break;
            case ITradeService.NEW_LOGIN: // query login
                sEncodedStr = convertTradeRequestToEncodedMessage("querylogin", bTradeMSGID, request);
                break;
            case ITradeService.TWOFA: // verify token
                sEncodedStr = convertTradeRequestToEncodedMessage("verifytoken", bTradeMSGID, request);
                break;
            case ITradeService.RESEND_CODE: // resend activation code
                sEncodedStr = convertTradeRequestToEncodedMessage("resendactcode", bTradeMSGID, request);
                break;
            case ITradeService.RESEND_OTP: // resend otp
                sEncodedStr = convertTradeRequestToEncodedMessage("resendotp", bTradeMSGID, request);
                break;
        }
        return sEncodedStr;
    }

    /**
     * Builds "action|key|value|...|" followed by CRLF, visiting properties in the request's key
     * order and skipping keys that getParameterKey maps to "". A login with account and password
     * set gives "login|13|<account>|21|<password>|\r\n". A null request or key iterator gives "".
     * Action words containing a pipe, such as "ORD|add", put two tokens before the pairs.
     */
    final CharSequence convertTradeRequestToEncodedMessage(String sAction, short bTradeMSGID, ITradeRequest request)
    {
        String s;
        if (request == null)
        {
            s = "";
        }
        else
        {
            Iterator<Integer> itr = request.keyIterator();
            if (itr == null)
            {
                s = "";
            }
            else
            {
                StringBuilder oSb = new StringBuilder();
                oSb.append(sAction).append(DELIM);
                while (itr.hasNext())
                {
                    int iRequestKey = itr.next();
                    String sKey = getParameterKey(bTradeMSGID, iRequestKey);
                    if (!StringUtilities.isEmpty(sKey))
                    {
                        Object oVal = request.getProperty(iRequestKey);
                        String sVal = getParameterValue(bTradeMSGID, iRequestKey, oVal);
                        oSb.append(sKey).append(DELIM).append(sVal).append(DELIM);
                    }
                }
                oSb.append("\r\n");
                s = oSb.toString();
            }
        }
        return s;
    }

    /**
     * The session slot carries a fixed key string instead of a login session, and the command has
     * no arguments.
     */
    final CharSequence createSpreadTableEncodedMessage()
    {
        StringBuilder oSb = createGatewayEncodedMessage("645698991", "AAHKmarketSpreadTableRequest");
        oSb.append(NEWLINE);
        return oSb.toString();
    }

    /**
     * The request must carry SESSION_ID, since toString is called on it. The product code is
     * appended as a fourth tab-separated token, giving
     * "session\ttimestamp\tAAHKmarketStockInfoRequest\tcode\n".
     */
    final CharSequence createStockInfoEncodedMessage(ITradeRequest request)
    {
        String sSessionKey = request.getProperty(ITradeRequest.Login.SESSION_ID).toString();
        StringBuilder oSb = createGatewayEncodedMessage(sSessionKey, "AAHKmarketStockInfoRequest");
        oSb.append(TAB).append(request.getProperty(ITradeRequest.Order.PRODUCT_CODE)).append(NEWLINE);
        return oSb.toString();
    }

    /**
     * Starts a gateway message with the session key, a 17-digit local timestamp in
     * yyyyMMddHHmmssSSS form and the command, separated by tabs. Callers append any arguments and
     * the newline.
     */
    final StringBuilder createGatewayEncodedMessage(String sSessionKey, String sCommand)
    {
        StringBuilder oSb = new StringBuilder();
        oSb.append(sSessionKey).append(TAB);
        // A new SimpleDateFormat per call avoids sharing that non-thread-safe class between
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Calendar oCal = Calendar.getInstance();
        oSb.append(sdf.format(oCal.getTime())).append(TAB).append(sCommand);
        return oSb;
    }

    /**
     * On timeout, the cached login model, if there is one, gets error 445 with the text from key
     * "SSM.err.445" or its free text. It is then broadcast so that a registered login request
     * receives it. Returns 0 in every case.
     */
    public byte processTimeout(ISocketTradeService oService)
    {
        ITradeBaseModel oMdl = getModel(ITradeService.LOGIN);
        if (oMdl != null)
        {
            oMdl.setError("445", getLocalizedErrorMessage(oMdl, getLocalizedPrefix(ITradeService.LOGIN), "445"), null);
            broadcastTo(ITradeService.LOGIN, oMdl);
        }

        return 0;
    }

    /**
     * Handles one reply. Stock info is handled without touching the model lock. For every other
     * id, the cached model is locked, its error cleared and a fresh default row built before
     * decoding. Returns 0 normally, 2 after logout and after certain login errors, -1 for a
     * malformed spread table, and 1 for a short stock-info reply or any exception.
     */
    @Override
    public byte processDataResponse(ISocketTradeService oService, short bTradeMSGID, ByteBuffer bbHeader, ByteBuffer bbResponse, ITradeRequest request)
    {
        try
        {
            byte bResult;
            if (bTradeMSGID == ITradeService.STOCKINFO_REQUEST)
            {
                bResult = processStockInfoResponse(bTradeMSGID, bbResponse);
            }
            else
            {
                ITradeBaseModel oMdl = getModel(bTradeMSGID);
                // Code that synchronizes on the same model sees the error reset, the merge and the
                // broadcast as one step.
                synchronized (oMdl)
                {
                    oMdl.clearError();

                    Object[] aObj = oMdl.createParsedData();
                    oMdl.fillDefaultParsedData(aObj);

                    if (bTradeMSGID == ITradeService.SPREAD_TABLE)
                    {
                        bResult = processSpreadTableResponse(bTradeMSGID, bbResponse, oMdl);
                    }
                    else
                    {
                        // decode fills aObj in place and returns it, or returns null for a reply
                        // with an odd token count.
                        Object[] aoParsedData = decode(oMdl, bbHeader, bbResponse, getDecoder(bTradeMSGID), aObj);
                        boolean bShouldFireEvent = true;

                        if (bTradeMSGID == ITradeService.ORDER_STATUS)
                        {
                            String sHeader = new String(bbHeader.array(), "UTF-8");
                            // A rejected update is recognized by "ERRORD" in the header or a REJ
                            // or IAT status. It keeps its error unless the free text carries the
                            // OMS-rules phrase; in that case the error is cleared and no event
                            // fires. Every other update has its error cleared before merging.
                            if (sHeader.contains("ERRORD") || ((String) aoParsedData[7]).equals("REJ") || ((String) aoParsedData[7]).equals("IAT"))
                            {
                                if (!StringUtilities.isEmpty(oMdl.getFreeText()) && oMdl.getFreeText().contains("This order being rejected by OMS because of violation of OMS rules"))
                                {
                                    oMdl.clearError();
                                    bShouldFireEvent = false;
                                }
                            }
                            else
                            {
                                oMdl.clearError();
                            }
                            // Rows are merged by the order id in slot 8: a row with the same id is
                            // replaced, otherwise the update is appended. The scan moves
                            // setActiveIndex along and leaves it on the matching row, or on the
                            // last row when none matches.
                            if (!sHeader.contains("ERRORD") && !StringUtilities.isEmpty((String) aoParsedData[8]))
                            {
                                Object[][] aaObj = oMdl.getParsedData();
                                if (aaObj != null)
                                {
                                    int iLen = aaObj.length;
                                    boolean bFound = false;
                                    for (int i = 0; i < iLen; i++)
                                    {
                                        oMdl.setActiveIndex(i);
                                        if (aoParsedData[8] != null && aoParsedData[8].equals(oMdl.getDatum2T(i, 8)))
                                        {
                                            oMdl.setParsedData(i, aoParsedData);
                                            bFound = true;
                                            break;
                                        }
                                    }
                                    if (!bFound && !sHeader.contains("ERRORD"))
                                    {
                                        oMdl.addParsedData(aoParsedData);
                                    }
                                }
                                else
                                {
                                    oMdl.addParsedData(aoParsedData);
                                }

                                // The same reply is decoded a second time with the order-detail
                                // layout into the detail model for this order id, replacing its
                                // row 0. This keeps the status list and the detail view in step.
                                ITradeBaseModel oMdl2 = getModel(ITradeService.ORDER_DETAIL, aoParsedData[8].toString());
                                Object[] aObj2 = oMdl2.createParsedData();
                                oMdl2.fillDefaultParsedData(aObj2);
                                Object[] aoParsedData2 = decode(oMdl2, bbHeader, bbResponse, getDecoder(ITradeService.ORDER_DETAIL), aObj2);
                                oMdl2.setParsedData(0, aoParsedData2);

                                if (bTradeMSGID == ITradeService.ORDER_STATUS)
                                {
                                    // Slot 12 of the detail row receives the localized text for
                                    // its error code, falling back to free text, and then only the
                                    // error flag is cleared.
                                    aoParsedData2[12] = getLocalizedErrorMessage(oMdl2, getLocalizedPrefix(bTradeMSGID), oMdl2.getErrorCode());
                                    oMdl2.clearErrorFlag();
                                }

                                // If no stock info is cached for the product in slot 1, a
                                // stock-info request is sent with the session from slot 12, and
                                // its reply fills names and lot sizes later. If it is cached,
                                // names are filled now: the status model "0" without an event, and
                                // the detail model with an event unless one was suppressed above.
                                IStockInfoModel oStockInfoMdl = (IStockInfoModel) contain(ITradeService.STOCKINFO_REQUEST, aoParsedData[1].toString());
                                if (oStockInfoMdl == null)
                                {
                                    ITradeRequest request2 = oService.createRequest();
                                    request2.setProperty(ITradeRequest.Order.PRODUCT_CODE, aoParsedData[1]);
                                    request2.setProperty(ITradeRequest.Login.SESSION_ID, aoParsedData[12]);
                                    oService.requestData(ITradeService.STOCKINFO_REQUEST, request2);
                                }
                                else
                                {
                                    processSingleStockInfoToModel(ITradeService.ORDER_STATUS, "0", 1, 10, 11, oStockInfoMdl, false);
                                    processSingleStockInfoToModel(ITradeService.ORDER_DETAIL, aoParsedData[8].toString(), 0, 13, 14, oStockInfoMdl, bShouldFireEvent);
                                }
                            }
                            // Updates whose session in slot 12 differs from the logged-in session,
                            // ignoring case, are still merged, but their error is cleared and no
                            // event fires.
                            if (!((ILoginModel) getModel(ITradeService.LOGIN)).getSessionID().equalsIgnoreCase(aoParsedData[12].toString()))
                            {
                                oMdl.clearError();
                                bShouldFireEvent = false;
                            }
                        }
                        else if (bTradeMSGID == ITradeService.POSITION_INFO)
                        {
                            // Position lists arrive in parts; a part with an error skips the merge
                            // and the stock-info step.
                            if (!oMdl.isError())
                            {
                                int iActiveIdx = 0;
                                int iTotalIdx = 0;

                                try
                                {
                                    // The header is read as "index/total". For "2/5",
                                    // ensureCapacity is asked for 5 rows, the part is stored at
                                    // row 1, and no event fires; "5/5" fires the event. A header
                                    // of any other shape leaves both numbers at 0.
                                    String sHeader = new String(bbHeader.array(), "UTF-8");
                                    String[] asIndex = sHeader.split("/");
                                    if (asIndex.length == 2)
                                    {
                                        iActiveIdx = StringUtilities.parseInteger(asIndex[0]);
                                        iTotalIdx = StringUtilities.parseInteger(asIndex[1]);
                                    }

                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                                oMdl.ensureCapacity(iTotalIdx, true);
                                oMdl.setParsedData(iActiveIdx - 1, aoParsedData);

                                if (iActiveIdx != iTotalIdx)
                                {
                                    bShouldFireEvent = false;
                                }

                                // The stock-info request here uses the session from the login
                                // model, not one taken from the reply.
                                ILoginModel oLoginMdl = (ILoginModel) getModel(ITradeService.LOGIN);
                                IStockInfoModel oStockInfoMdl = (IStockInfoModel) contain(ITradeService.STOCKINFO_REQUEST, aoParsedData[1].toString());

                                if (oStockInfoMdl == null)
                                {
                                    ITradeRequest request2 = oService.createRequest();
                                    request2.setProperty(ITradeRequest.Order.PRODUCT_CODE, aoParsedData[1]);
                                    request2.setProperty(ITradeRequest.Login.SESSION_ID, oLoginMdl.getSessionID());
                                    oService.requestData(ITradeService.STOCKINFO_REQUEST, request2);
                                }
                                else
                                {
                                    // With cached info, matching position rows get the name in
                                    // slot 2 and the lot size in slot 10. That call may broadcast
                                    // the position model itself, apart from the broadcast below.
                                    processSingleStockInfoToModels(ITradeService.POSITION_INFO, 1, 2, 10, oStockInfoMdl, bShouldFireEvent);
                                }

                            }
                        }
                        else
                        {
                            // Other ids, such as login, cash and order replies, keep a single row
                            // at index 0.
                            oMdl.setParsedData(0, aoParsedData);
                        }

                        if (oMdl.isError())
                        {
                            // The message is looked up under the id's prefix, for example
                            // "SSM.err.<code>" for login, falling back to free text.
                            oMdl.setLocalizedMessage(getLocalizedErrorMessage(oMdl, getLocalizedPrefix(bTradeMSGID), oMdl.getErrorCode()));
                        }

                        if (bShouldFireEvent)
                        {
                            broadcastTo(bTradeMSGID, oMdl);
                        }

                        if (bTradeMSGID == ITradeService.LOGOUT)
                        {
                            // disconnect
                            bResult = (byte) 2;
                        }
                        else if (bTradeMSGID == ITradeService.LOGIN && oMdl.isError())
                        {
                            // Login errors 50, 51, 112, 123, 444 and -1 end with result 2, like
                            // logout. An unparseable code becomes -999 and leaves the result at 0.
                            int iErrorCode = StringUtilities.parseInteger(oMdl.getErrorCode(), -999);
                            if (iErrorCode == 51 || iErrorCode == 50 || iErrorCode == 444 || iErrorCode == 123 || iErrorCode == 112
                                    || (iErrorCode == -1))
                            {
                                bResult = (byte) 2;
                            }
                            else
                            {
                                bResult = (byte) 0;
                            }
                        }
                        else
                        {
                            bResult = (byte) 0;
                        }
                    }
                }
            }
            return bResult;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Spread-table reply: tab-separated tokens are read as price/spread pairs. Four tokens
     * "p0\tq0\tp1\tq1" give prices [p0,p1] and spreads [q0,q1]. An odd count returns -1 without
     * changing the model or firing an event.
     */
    byte processSpreadTableResponse(short bTradeMSGID, ByteBuffer bbResponse, ITradeBaseModel oMdl) throws UnsupportedEncodingException
    {
        byte bResult;
        IStringTokenizer st = UtilitiesFactory.createTokenizer(new String(bbResponse.array(), "UTF-8"), TAB);
        int iNumTokens = st.countTokens();
        if (iNumTokens % 2 != 0)
        {
            bResult = (byte) -1;
        }
        else
        {
            int iNumFields = iNumTokens / 2;
            float[] afPrice = new float[iNumFields];
            float[] afSpread = new float[iNumFields];
            int iIndex = 0;
            while (st.hasMoreTokens())
            {
                afPrice[iIndex] = st.nextToken2F();
                afSpread[iIndex] = st.nextToken2F();
                iIndex++;

            }
            ((ISpreadModel) oMdl).setSpreadTable(afPrice, afSpread);
            broadcastTo(bTradeMSGID, oMdl);
            bResult = (byte) 0;
        }
        return bResult;
    }

    /**
     * Reads the session key and skips two tokens, then needs the count to exceed six. The first
     * six remaining tokens become row 0 of the stock-info model keyed by the first of them. Name
     * and lot size then go into the status, position and detail rows, with events only when the
     * session matches the login session. Fewer tokens return 1 and change nothing.
     */
    byte processStockInfoResponse(short bTradeMSGID, ByteBuffer bbResponse) throws UnsupportedEncodingException
    {
        byte bResult;
        IStringTokenizer st = UtilitiesFactory.createTokenizer(new String(bbResponse.array(), "UTF-8"), TAB);
        String sSessionKey = st.nextToken();
        st.nextToken();
        st.nextToken();

        boolean bShouldFireEvent = true;

        ILoginModel oLoginMdl = (ILoginModel) getModel(ITradeService.LOGIN);
        if (!oLoginMdl.getSessionID().equalsIgnoreCase(sSessionKey))
        {
            bShouldFireEvent = false;
        }

        if (st.countTokens() > 6)
        {
            // Declared as String[], so the row holds only strings; tokens after the sixth are
            // ignored.
            Object[] asObj = new String[6];
            int i = 0;
            while (st.hasMoreTokens())
            {
                asObj[i++] = st.nextToken();
                if (i >= asObj.length)
                {
                    break;
                }
            }

            IStockInfoModel oMdl = (IStockInfoModel) getModel(ITradeService.STOCKINFO_REQUEST, asObj[0].toString());
            oMdl.setParsedData(0, asObj);
            processSingleStockInfoToModels(ITradeService.ORDER_STATUS, 1, 10, 11, oMdl, bShouldFireEvent);
            processSingleStockInfoToModels(ITradeService.POSITION_INFO, 1, 2, 10, oMdl, bShouldFireEvent);
            processSingleStockInfoToModels(ITradeService.ORDER_DETAIL, 0, 13, 14, oMdl, bShouldFireEvent);

            bResult = (byte) 0;
        }
        else
        {
            bResult = (byte) 1;
        }
        return bResult;
    }

    /**
     * The name is chosen by bundle locale, with Traditional Chinese when no bundle loaded. In
     * every cached model of the id, rows whose code field equals the product code get the name and
     * the lot size as text, and each changed model fires one event. Rows not yet received (a position
     * list still arriving in parts) are skipped.
     */
    byte processSingleStockInfoToModels(short bTradeMSGID, int iCodeFieldID, int iNameFieldId, int iLotSizeFieldId,
            IStockInfoModel oStockInfoMdl, boolean bShouldFireEvent)
    {
        Iterator<ITradeBaseModel> itr = getModels(bTradeMSGID);
        String sName = "";
        if (m_resBundle != null)
        {
            Locale oLocale = getBestFitLocale(m_resBundle.getLocale());
            if (oLocale.equals(Locale.TRADITIONAL_CHINESE))
            {
                sName = oStockInfoMdl.getProductTChiName();
            }
            else if (oLocale.equals(Locale.SIMPLIFIED_CHINESE))
            {
                sName = oStockInfoMdl.getProductSChiName();
            }
            else if (oLocale.equals(Locale.ENGLISH))
            {
                sName = oStockInfoMdl.getProductName();
            }
        }
        else
        {
            sName = oStockInfoMdl.getProductTChiName();
        }
        while (itr.hasNext())
        {
            ITradeBaseModel oMdl = itr.next();

            Object[][] aaObj = oMdl.getParsedData();
            int iLen = oMdl.getSize();

            boolean bUpdated = false;
            for (int i = 0; i < iLen; i++)
            {
                // The code field is cast to String, so a non-string value in that slot throws
                // ClassCastException.
                String sCode = (String) oMdl.getDatum2T(i, iCodeFieldID);
                if (oStockInfoMdl.getProductCode().equals(sCode))
                {
                    aaObj[i][iNameFieldId] = sName;
                    aaObj[i][iLotSizeFieldId] = String.valueOf(oStockInfoMdl.getLotSize());
                    bUpdated = true;
                }
            }
            if (bUpdated && bShouldFireEvent)
            {
                broadcastTo(bTradeMSGID, oMdl);
            }
        }
        return 0;
    }

    /**
     * Single-model form: it updates only the model stored under sID. Unlike the list form it calls
     * equals on the row's code, so every row up to getSize must hold a non-null code in
     * iCodeFieldID.
     */
    byte processSingleStockInfoToModel(short bTradeMSGID, String sID, int iCodeFieldID, int iNameFieldId, int iLotSizeFieldId,
            IStockInfoModel oStockInfoMdl, boolean bShouldFireEvent)
    {
        ITradeBaseModel oMdl = getModel(bTradeMSGID, sID);
        String sName = "";
        if (m_resBundle != null)
        {
            Locale oLocale = getBestFitLocale(m_resBundle.getLocale());
            if (oLocale.equals(Locale.TRADITIONAL_CHINESE))
            {
                sName = oStockInfoMdl.getProductTChiName();
            }
            else if (oLocale.equals(Locale.SIMPLIFIED_CHINESE))
            {
                sName = oStockInfoMdl.getProductSChiName();
            }
            else if (oLocale.equals(Locale.ENGLISH))
            {
                sName = oStockInfoMdl.getProductName();
            }
        }
        else
        {
            sName = oStockInfoMdl.getProductTChiName();
        }
        Object[][] aaObj = oMdl.getParsedData();
        int iLen = oMdl.getSize();

        boolean bUpdated = false;
        for (int i = 0; i < iLen; i++)
        {
            String sCode = (String) oMdl.getDatum2T(i, iCodeFieldID);
            if (sCode.equals(oStockInfoMdl.getProductCode()))
            {
                aaObj[i][iNameFieldId] = sName;
                aaObj[i][iLotSizeFieldId] = String.valueOf(oStockInfoMdl.getLotSize());
                bUpdated = true;
            }
        }
        if (bUpdated && bShouldFireEvent)
        {
            broadcastTo(bTradeMSGID, oMdl);
        }
        return 0;
    }

    /**
     * Add, change and cancel replies share the order-detail layout; ids not listed get null.
     */
    DecodeFunction getDecoder(short bTradeMSGID)
    {
        DecodeFunction function = null;
        switch (bTradeMSGID)
        {
            case ITradeService.LOGIN: // login
                function = LOGIN;
                break;
            case ITradeService.LOGOUT: // logout
                function = LOGOUT;
                break;
            case ITradeService.CHANGE_PASSWORD: // change password
                function = PASSWORD;
                break;
            case ITradeService.ORDER_STATUS: // order status update
                function = ORDER_STATUS;
                break;
            case ITradeService.ORDER_DETAIL: // order detail update
                function = ORDER_DETAIL;
                break;
            case ITradeService.PLACE_ORDER: // add order
            case ITradeService.UPDATE_ORDER: // change order
            case ITradeService.CANCEL_ORDER: // cancel order
                function = ORDER_DETAIL;
                break;
            case ITradeService.POSITION_INFO: // position info
                function = POSITION_INFO;
                break;
            case ITradeService.CASH_INFO: // cash info
                function = CASH_INFO;
                break;
        }
        return function;
    }

    /**
     * Splits the reply on "|" into id/value pairs; "13|ACC|191|S1" calls fx with (13,"ACC") and
     * then (191,"S1"). An odd token count returns null and applies nothing. A non-numeric id skips
     * its pair. A null array passed in comes back as null.
     */
    Object[] decode(ITradeBaseModel oMdl, ByteBuffer bbHeader, ByteBuffer bbResponse, DecodeFunction fx, Object[] aoParsingData) throws UnsupportedEncodingException
    {
        String sHeader = new String(bbHeader.array(), "UTF-8");

        IStringTokenizer st = UtilitiesFactory.createTokenizer(new String(bbResponse.array(), "UTF-8"), DELIM);
        int iNumTokens = st.countTokens();

        if (iNumTokens % 2 != 0)
        {
            aoParsingData = null;
        }
        else
        {
            if (aoParsingData == null)
            {
                aoParsingData = null;
            }
            else
            {
                while (st.hasMoreTokens())
                {
                    int iID = StringUtilities.parseInteger(st.nextToken(), -1);
                    String sVal = st.nextToken();

                    if (iID == -1)
                    {
                        continue;
                    }

                    fx.apply(sHeader, oMdl, aoParsingData, iID, sVal);
                }
            }
        }

        return aoParsingData;
    }

    /**
     * Delivers a model to the request last registered for the id: it sets the model as the result,
     * then calls onFail when the model is in error, otherwise onCompleted. With no registered
     * request nothing happens, and a registered request must have a handler. For order status the
     * error is cleared afterwards, so the next update on the shared model starts clean.
     */
    void broadcastTo(short bTradeMSGID, ITradeBaseModel oMdl)
    {
        ITradeRequest request = m_hActiveRequest.get(bTradeMSGID);
        if (request != null)
        {
            request.setResult(oMdl);
            ITradeRequest.Handler oHandler = request.getHandler();
            if (oMdl.isError())
            {
                oHandler.onFail(request, oMdl);
            }
            else
            {
                oHandler.onCompleted(request, oMdl);
            }

            if (bTradeMSGID == ITradeService.ORDER_STATUS)
            {
                oMdl.clearError();
            }
        }
    }

    /**
     * A positive queue quantity turns "NEW" into "Q". Any other status, a zero quantity, or
     * unparseable text (read as 0) keeps the old status. sOldStatus must be non-null.
     */
    static String convertEBrokerQueueQty2APIOrderStatus(String sQueueQty, String sOldStatus)
    {
        boolean bQueuedInExchange = false;

        int iQueueQty = StringUtilities.parseInteger(sQueueQty, 0);
        if (iQueueQty > 0)
        {
            bQueuedInExchange = true;
        }

        return bQueuedInExchange && sOldStatus.equals("NEW") ? "Q" : sOldStatus;
    }

    /**
     * 1 gives "NEW" but keeps an existing "Q"; -1 gives REJ, 2 PEX, 3 FEX, 4 CAN, 5 IAT, 6 CHK, 7
     * CNF, and anything else, including unparseable text, gives UNK. Example: ("1","Q") gives "Q"
     * and ("4","Q") gives "CAN".
     */
    static String convert2APIOrderStatus(String sVal, String sOldVal)
    {
        int iOrderStatus = StringUtilities.parseInteger(sVal, -999);
        return iOrderStatus == 1 ? StringUtilities.isEmpty(sOldVal) ? "NEW" : sOldVal.equals("Q") ? "Q" : "NEW"
                : iOrderStatus == -1 ? "REJ" : iOrderStatus == 2 ? "PEX" : iOrderStatus == 3 ? "FEX" : iOrderStatus == 4 ? "CAN"
                        : iOrderStatus == 5 ? "IAT" : iOrderStatus == 6 ? "CHK" : iOrderStatus == 7 ? "CNF" : "UNK";
    }

    /**
     * Inverse of the side mapping in getParameterValue.
     */
    static String convert2APIBuySellIndicator(String sVal)
    {
        return "0".equals(sVal) ? "B" : "1".equals(sVal) ? "S" : "U";
    }

    /**
     * Formats today's date in the default time zone.
     */
    static String getActiveYYYYMMDD()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar oCal = Calendar.getInstance();
        return sdf.format(oCal.getTime());
    }

    /**
     * Picks the prefix for error keys: SSM for login-related ids, OMS for orders, ITS for account
     * queries, and AA for the rest, which includes stock info.
     */
    CharSequence getLocalizedPrefix(short bTradeMSGID)
    {
        String s;

        switch (bTradeMSGID)
        {
            case ITradeService.LOGIN:
            case ITradeService.LOGOUT:
            case ITradeService.CHANGE_PASSWORD:
            case ITradeService.NEW_LOGIN:
            case ITradeService.TWOFA:
            case ITradeService.RESEND_CODE:
            case ITradeService.RESEND_OTP:
                s = "SSM";
                break;
            case ITradeService.PLACE_ORDER:
            case ITradeService.UPDATE_ORDER:
            case ITradeService.CANCEL_ORDER:
            case ITradeService.ORDER_STATUS:
            case ITradeService.ORDER_DETAIL:
                s = "OMS";
                break;
            case ITradeService.SPREAD_TABLE:
            case ITradeService.CASH_INFO:
            case ITradeService.CURRENCY_CASH_INFO:
            case ITradeService.POSITION_INFO:
            case ITradeService.SUPPORTED_EXCHANGE:
            case ITradeService.SUPPORTED_CURRENCY:
                s = "ITS";
                break;
            default:
                s = "AA";
        }

        return s;
    }

    /**
     * Looks up "<prefix>.err.<code>" with the code trimmed, for example "SSM.err.445". Falls back
     * to the model's free text when the key or the bundle is missing. sErrorCode must be non-null.
     */
    String getLocalizedErrorMessage(ITradeBaseModel oMdl, CharSequence csPrefix, String sErrorCode)
    {
        String string;
        if (m_resBundle != null)
        {
            try
            {
                string = m_resBundle.getString(csPrefix + ".err." + sErrorCode.trim());
            }
            catch (MissingResourceException e)
            {
                string = oMdl.getFreeText();
            }
        }
        else
        {
            string = oMdl.getFreeText();
        }
        return string;
    }

    /**
     * Shared error handling for the decoders: field 39 sets the error code only while the model is
     * not yet in error, field 464 always overwrites it, and field 25 stores the free text. So "39
     * then 464" and "464 then 39" both leave the 464 code in place.
     */
    private static class BaseDecodeFunction implements DecodeFunction
    {
        public void apply(String sHeader, ITradeBaseModel oMdl, Object[] aoParsingData, int iID, Object oVal)
        {
            if (iID == 39)
            {
                applyErrorCode(oMdl, oVal, false);
            }
            else if (iID == 464)
            {
                applyErrorCode(oMdl, oVal, true);
            }
            else if (iID == 25)
            {
                applyErrorMessage(oMdl, oVal);
            }
        }

        void applyErrorCode(ITradeBaseModel oMdl, Object oVal, boolean bOverwrite)
        {
            if (bOverwrite || !oMdl.isError())
            {
                // The current error message is kept; only the code changes.
                oMdl.setError(oVal.toString(), oMdl.getErrorMessage(), null);
            }
        }

        void applyErrorMessage(ITradeBaseModel oMdl, Object oVal)
        {
            oMdl.setFreeText(oVal.toString());
        }
    }

    /**
     * Called once for each id/value pair of a reply. Implementations write into aoParsingData and
     * may also set error state on the model.
     */
    interface DecodeFunction
    {
        public void apply(String sHeader, ITradeBaseModel oMdl, Object[] aoParsingData, int iID, Object oVal);
    }

    /**
     * Forgets every registered request, so broadcasts reach no handler until new requests are
     * processed.
     */
    @Override
    public void removeAllWorkingSets()
    {
        m_hActiveRequest.clear();
    }

    /**
     * Upper-cases the locale string and picks by substring: "zh_TW" gives Traditional Chinese,
     * "zh_CN" Simplified Chinese, and anything without "ZH", such as "en_US", English.
     */
    private Locale getBestFitLocale(Locale oLocale)
    {
        String sLocaleStr = oLocale.toString().toUpperCase();
        return sLocaleStr.contains("ZH") ? (sLocaleStr.contains("CN") ? Locale.SIMPLIFIED_CHINESE : Locale.TRADITIONAL_CHINESE) : Locale.ENGLISH;
    }

    /**
     * Reloads the bundle for the best-fit locale. It then refreshes product names in status,
     * position and detail rows from each cached stock info, without events, and re-renders
     * localized error messages. If the new bundle is missing, the old one stays and nothing is
     * refreshed.
     */
    @Override
    public void changeLanguage(ResourceBundle resBundle)
    {
        if (m_resBundle == null || resBundle.getLocale() != m_resBundle.getLocale())
        {
            try
            {
                m_resBundle = ResourceBundle.getBundle("resource.text/eBrokerResource", getBestFitLocale(resBundle.getLocale()));
                Iterator<ITradeBaseModel> itr = getModels(ITradeService.STOCKINFO_REQUEST);
                while (itr.hasNext())
                {
                    IStockInfoModel oMdl = (IStockInfoModel) itr.next();
                    processSingleStockInfoToModels(ITradeService.ORDER_STATUS, 1, 10, 11, oMdl, false);
                    processSingleStockInfoToModels(ITradeService.POSITION_INFO, 1, 2, 10, oMdl, false);
                    processSingleStockInfoToModels(ITradeService.ORDER_DETAIL, 0, 13, 14, oMdl, false);
                }
                // Ids whose cached models get their error texts re-rendered under the new bundle.
                short[] abTradeMSGID = new short[]
                    {
                        ITradeService.PLACE_ORDER, ITradeService.LOGIN, ITradeService.NEW_LOGIN, ITradeService.TWOFA, ITradeService.RESEND_CODE, ITradeService.RESEND_OTP, ITradeService.LOGOUT, ITradeService.CHANGE_PASSWORD, ITradeService.PLACE_ORDER, ITradeService.UPDATE_ORDER, ITradeService.CANCEL_ORDER, ITradeService.ORDER_STATUS, ITradeService.ORDER_DETAIL, ITradeService.CASH_INFO, ITradeService.POSITION_INFO
                };

                int iLen = abTradeMSGID.length;
                for (int i = 0; i < iLen; i++)
                {
                    itr = getModels(abTradeMSGID[i]);
                    while (itr.hasNext())
                    {
                        ITradeBaseModel oMdl = itr.next();
                        // Only models in error get a new localized message; an empty localized
                        // text also falls back to free text.
                        if (oMdl.isError())
                        {
                            String sLocalizedMsg = getLocalizedErrorMessage(oMdl, getLocalizedPrefix(abTradeMSGID[i]), oMdl.getErrorCode());
                            if (StringUtilities.isEmpty(sLocalizedMsg))
                            {
                                sLocalizedMsg = oMdl.getFreeText();
                            }
                            oMdl.setLocalizedMessage(sLocalizedMsg);
                        }

                        // The detail row's slot 12 is refreshed whether or not the model is in
                        // error, taking the text for whatever code the model carries, or its free
                        // text.
                        if (abTradeMSGID[i] == ITradeService.ORDER_DETAIL)
                        {
                            String sLocalizedMsg = getLocalizedErrorMessage(oMdl, getLocalizedPrefix(abTradeMSGID[i]), oMdl.getErrorCode());
                            if (StringUtilities.isEmpty(sLocalizedMsg))
                            {
                                sLocalizedMsg = oMdl.getFreeText();
                            }
                            oMdl.getParsedData()[0][12] = sLocalizedMsg;
                        }
                    }
                }
            }
            catch (MissingResourceException mresex)
            {
                mresex.printStackTrace();
            }
        }
    }
}
