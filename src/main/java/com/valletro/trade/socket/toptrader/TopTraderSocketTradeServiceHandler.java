/*
 * Turns trade requests into framed XML messages for a socket trade connection, and turns the XML
 * replies into cached trade models that are handed back to the waiting request. On the send path,
 * processDataRequest calls encode, which builds the message through a BasicRequest subclass picked
 * by message id. getUnCompressXmlByte then wraps that text in a frame with length fields, and the
 * request is recorded in m_hActiveRequest under its id. On the receive path, processDataResponse
 * decodes the reply as UTF-8 and fills the cached model for that id by attribute name through
 * XmlPack, trimming quantities and reformatting dates; broadcastTo then calls the stored request's
 * handler. Error texts come from a resource bundle loaded at construction and reloaded by
 * changeLanguage.
 */
package com.valletro.trade.socket.toptrader;

import com.valletro.android.XmlPack;
import com.valletro.lang.Localizable;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;
import com.valletro.trade.impl.DefaultTradeModelFactory;
import com.valletro.trade.socket.AbstractSocketTradeServiceHandler;
import com.valletro.trade.socket.ISocketTradeService;
import com.valletro.trade.socket.toptrader.model.BasicRequest;
import com.valletro.trade.socket.toptrader.model.CancelOrderRequest;
import com.valletro.trade.socket.toptrader.model.EAccountBalanceSummaryRequest;
import com.valletro.trade.socket.toptrader.model.ECashBalanceRequest;
import com.valletro.trade.socket.toptrader.model.EInstrumentBalanceRequest;
import com.valletro.trade.socket.toptrader.model.EServerLogonVerifyRequest;
import com.valletro.trade.socket.toptrader.model.EserviceLoginGetCipherRequest;
import com.valletro.trade.socket.toptrader.model.EserviceLogonRequest;
import com.valletro.trade.socket.toptrader.model.GetOrderDetailRequest;
import com.valletro.trade.socket.toptrader.model.GetSessionRequest;
import com.valletro.trade.socket.toptrader.model.HeartBeatRequest;
import com.valletro.trade.socket.toptrader.model.ListOrderRequest;
import com.valletro.trade.socket.toptrader.model.ModifyOrderRequest;
import com.valletro.trade.socket.toptrader.model.PlaceOrderRequest;
import com.valletro.trade.socket.toptrader.model.SecondPasswordRequest;
import com.valletro.util.StringUtilities;

import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Built around a TopTraderCache that holds one reusable model per message id; the send, receive
 * and timeout paths all fill and deliver those same cached instances.
 */
final class TopTraderSocketTradeServiceHandler extends AbstractSocketTradeServiceHandler implements Localizable {

    /**
     * Keyed by message id, so only the newest request sent with a given id is kept and notified.
     * It is written in processDataRequest, read in broadcastTo and emptied by
     * removeAllWorkingSets. As a ConcurrentHashMap, single puts and gets need no extra locking.
     */
    private final Map<Short, ITradeRequest> m_hActiveRequest = new ConcurrentHashMap<Short, ITradeRequest>();

    private final TopTraderCache m_oCache;
    /**
     * Stays null if the bundle cannot be found; getLocalizedErrorMessage then returns null for
     * every code.
     */
    private ResourceBundle m_resBundle;

    /**
     * One slot shared by order-status, order-detail and position requests, so a newer request of
     * any of those three kinds replaces it. processDataResponse reads its language property to
     * choose the stock-name attribute.
     */
    private ITradeRequest mRequest;

    TopTraderSocketTradeServiceHandler(TopTraderCache oCache) {
        m_oCache = oCache;
        // Loaded in the constructor so that timeout and error messages can be localized before any
        // changeLanguage call.
        loadLocalizedResource();
    }

    private void loadLocalizedResource() {
        try {
            // A missing bundle is only printed, so construction still succeeds and m_resBundle
            // stays null.
            m_resBundle = ResourceBundle.getBundle("resource.text/topTraderResource", Locale.TAIWAN);
        }catch (MissingResourceException mresex) {
            mresex.printStackTrace();
        }
    }

    @Override
    public String getParameterKey(short bTradeMSGID, int iRequestKey) {
        // Gives the same empty key for every message id and request key.
        return ("");
    }

    @Override
    public ITradeBaseModel createModel(short bTradeMSGID) {
        // Returns a new, unfilled model from the shared factory, unlike getModel, which returns
        // the cached instance that responses overwrite.
        return DefaultTradeModelFactory.getInstance().createModel(bTradeMSGID);
    }

    /**
     * Returns the cached model for the id; processDataResponse and processTimeout fill and
     * broadcast this same object, so each response overwrites what an earlier one left there.
     */
    ITradeBaseModel getModel(short bTradeMSGID){
        return m_oCache.getCache(bTradeMSGID);
    }

    Iterator<ITradeBaseModel> getModels(short bTradeMSGID){
        return m_oCache.getCaches(bTradeMSGID);
    }

    ITradeBaseModel getModel(short bTradeMSGID, String sID){
        return m_oCache.getCache(bTradeMSGID, sID);
    }

    /**
     * Returns the model found by the cache's contain lookup, not a boolean.
     */
    ITradeBaseModel contain(short bTradeMSGID, String sID){
        return m_oCache.contain(bTradeMSGID, sID);
    }

    /**
     * Encodes the request again only to measure it. Example: an 89-byte message plus 11 framing
     * bytes gives 100, which equals the array length built by getUnCompressXmlByte for the same
     * byte count.
     */
    @Override
    public int getRequestSizeInBytes(short bTradeMSGID, ITradeRequest oRequest) {
        // Framing adds 11 bytes: start tag, length, flag, length again, end tag. A 100 byte
        // message gives 111.
        return (1
                        + 4
                        + 1
                        + 4
                        + 1
                        + encode(bTradeMSGID, oRequest).toString().getBytes().length
        );
    }

    @Override
    public byte processDataRequest(ISocketTradeService oService, short bTradeMSGID,
            ByteBuffer bbRequest, ITradeRequest oRequest) {
        // 0 = success, 1 = nothing to send
        byte bError = 0;

        // For a null request or an id that has no case in encode, this is an empty string.
        CharSequence csEncodedMsg = encode(bTradeMSGID, oRequest);

        // Recorded before the emptiness check, so even a request that encodes to nothing (result
        // 1) replaces the earlier request stored for this id.
        m_hActiveRequest.put(bTradeMSGID, oRequest);

        if ( !StringUtilities.isEmpty(csEncodedMsg.toString())) {
            // bbRequest needs room for the whole frame; getRequestSizeInBytes reports that size
            // for the same id and request.
            bbRequest.put(getUnCompressXmlByte(csEncodedMsg.toString()));
            if ( bTradeMSGID == ITradeService.PLACE_ORDER ) {
                // The first row of the cached PLACE_ORDER model is reset to one empty order number
                // and attached at send time. The request therefore has a result object before the
                // reply fills OrderNo into it.
                ITradeBaseModel oMdl = getModel(bTradeMSGID);
                oMdl.setParsedData(0, new Object[]{""});
                oRequest.setResult(getModel(bTradeMSGID));
            }else if ( bTradeMSGID == ITradeService.ORDER_STATUS ||
                        bTradeMSGID == ITradeService.ORDER_DETAIL ||
                            bTradeMSGID == ITradeService.POSITION_INFO
                    ) {
                // Kept so that processDataResponse can read this request's language when the
                // matching reply arrives.
                mRequest = oRequest;
            }
        } else {
                // Nothing is written into bbRequest in this case.
                bError = 1;
        }

        return bError;
    }

    /**
     * Builds the frame described below. If any step throws, the trace is printed and null is
     * returned.
     */
    private byte[] getUnCompressXmlByte(String xmlData) {
        byte[] b = null;
        /*
            Frame layout:
                <start tag 0x01:1 byte><XML length:4 bytes><flag '0':1 byte><XML length:4 bytes><XML data:variable length><end tag 0x02:1 byte>
            Lengths are written least significant byte first.
         */

        try {
            String xmlData1 = new String(xmlData.getBytes(),"UTF-8");
            // The length is counted in bytes, not chars, so multi-byte text is sized correctly.
            // Example: "<a/>" is 4 bytes and gives an array of 15.
            int originalXmlDataSize = xmlData1.getBytes().length;

            // The fields are start, length, flag, length, data and end, so the flag sits at index
            // 5 and the data starts at index 10.
            b = new byte[ 1 + 4 + 4 + 1 + originalXmlDataSize + 1];

            byte[] xmlDataLengthInByte = getDataLengthInByte(originalXmlDataSize);

            byte messageStartTag = 1;
            b[0] = messageStartTag; // Message start tag
            System.arraycopy(xmlDataLengthInByte, 0, b, 1, 4); // XML data length

            byte parityByteOrExtended = 48; // '0'
            b[5] = parityByteOrExtended;
            System.arraycopy(xmlDataLengthInByte, 0, b, 6, 4); // XML data length again

            System.arraycopy(xmlData1.getBytes(),0,b,10,originalXmlDataSize); //XML data bytes

            byte messageEndTag = 2;
            b[b.length-1] = messageEndTag; // Message end tag
        }catch (Exception e){
            e.printStackTrace();
            b = null;
        }

        return b;
    }

    /**
     * Writes the value least significant byte first. Example: 300 (0x12C) becomes {0x2C, 0x01,
     * 0x00, 0x00}.
     */
    public static byte[] getDataLengthInByte(int i) {
        byte[] result = new byte[4];
        result[3] = (byte) ((i >> 24) & 0xFF);
        result[2] = (byte) ((i >> 16) & 0xFF);
        result[1] = (byte) ((i >> 8) & 0xFF);
        result[0] = (byte) (i & 0xFF);
        return result;
    }

    /**
     * Ids without a case return "". processDataRequest treats that as nothing to send, and
     * getRequestSizeInBytes counts it as 11 framing bytes.
     */
    CharSequence encode(short bTradeMSGID, ITradeRequest oRequest) {
        CharSequence cs;
        switch (bTradeMSGID){
            case ITradeService.LOGIN:
                cs = convertTradeRequestToEncodedMessage("login",bTradeMSGID, oRequest);
                break;

            case ITradeService.PLACE_ORDER:
                cs = convertTradeRequestToEncodedMessage("placeOrder",bTradeMSGID, oRequest);
                break;

            case ITradeService.UPDATE_ORDER:
                cs = convertTradeRequestToEncodedMessage("updateOrder",bTradeMSGID, oRequest);
                break;

            case ITradeService.CANCEL_ORDER:
                cs = convertTradeRequestToEncodedMessage("cancelOrder",bTradeMSGID, oRequest);
                break;

            case ITradeService.ORDER_STATUS:
                cs = convertTradeRequestToEncodedMessage("orderStatus",bTradeMSGID, oRequest);
                break;

            case ITradeService.ORDER_DETAIL:
                cs = convertTradeRequestToEncodedMessage("orderdetail",bTradeMSGID, oRequest);
                break;

            case ITradeService.CASH_INFO:
                cs = convertTradeRequestToEncodedMessage("cashInfo",bTradeMSGID, oRequest);
                break;

            case ITradeService.CURRENCY_CASH_INFO:
                cs = convertTradeRequestToEncodedMessage("currentCashInfo",bTradeMSGID, oRequest);
                break;

            case ITradeService.POSITION_INFO:
                cs = convertTradeRequestToEncodedMessage("positionInfo",bTradeMSGID, oRequest);
                break;

            case ITradeService.KEEP_ALIVE:
                cs = convertTradeRequestToEncodedMessage("keepAlive",bTradeMSGID,oRequest);
                break;
            case ITradeService.ES_LOGIN:
                cs = convertTradeRequestToEncodedMessage("eslogin",bTradeMSGID,oRequest);
                break;

            case ITradeService.GET_SESSION:
                cs = convertTradeRequestToEncodedMessage("getsession", bTradeMSGID, oRequest);
                break;

            case ITradeService.GET_CIPHER:
                cs = convertTradeRequestToEncodedMessage("getCipher", bTradeMSGID, oRequest);
                break;

            case ITradeService.SECOND_PASSWORD:
                cs = convertTradeRequestToEncodedMessage("secondPassword", bTradeMSGID, oRequest);
                break;
            default:
                cs = "";
        }

        return cs;
    }

    /**
     * This method is to convert TradeRequest into String that would be send to server
     */
    final CharSequence convertTradeRequestToEncodedMessage(String sAction, short bTradeMSGID, ITradeRequest oRequest) {
        String result;
        // A null request becomes an empty message, which processDataRequest reports as error 1.
        if (oRequest == null) {
            result = "";
        } else {
            BasicRequest request = null;

            StringBuilder oSb = new StringBuilder();
            // Each id that encode passes here has a matching case below. The message text is
            // whatever the chosen request model's getRequestStr builds from oRequest.
            switch ( bTradeMSGID) {
                case ITradeService.LOGIN:

                    request = new EServerLogonVerifyRequest();
                    break;

                case ITradeService.PLACE_ORDER:

                    request = new PlaceOrderRequest();

                    break;

                case ITradeService.UPDATE_ORDER:

                    request = new ModifyOrderRequest();

                    break;

                case ITradeService.CANCEL_ORDER:

                    request = new CancelOrderRequest();

                    break;

                case ITradeService.ORDER_STATUS:

                    request = new ListOrderRequest();

                    break;

                case ITradeService.ORDER_DETAIL:

                    request = new GetOrderDetailRequest();

                    break;
                // CURRENCY_CASH_INFO is served by a cash balance request, while CASH_INFO below
                // uses an account balance summary request.
                case ITradeService.CURRENCY_CASH_INFO:
                    request = new ECashBalanceRequest();
                    break;

                case ITradeService.CASH_INFO:
                    request = new EAccountBalanceSummaryRequest();
                    break;

                case ITradeService.POSITION_INFO:

                    request = new EInstrumentBalanceRequest();
                    break;

                case ITradeService.KEEP_ALIVE:
                    request = new HeartBeatRequest();
                    break;

                case ITradeService.ES_LOGIN:
                    request = new EserviceLogonRequest();
                    break;

                case ITradeService.GET_SESSION:
                    request = new GetSessionRequest();
                    break;

                case ITradeService.GET_CIPHER:
                    request = new EserviceLoginGetCipherRequest();
                    break;

                case ITradeService.SECOND_PASSWORD:
                    request = new SecondPasswordRequest();
                    break;

            }

            oSb.append(request.getRequestStr(oRequest));
            result = oSb.toString();
        }

        return result;
    }

    /**
     * Reports a timeout through the cached LOGIN model and the stored LOGIN request, using code
     * 10000 with its bundle text. Returns 0 in every case, and does nothing when the cache has no
     * LOGIN model.
     */
    public byte processTimeout(ISocketTradeService oService) {
        byte bError = 0;

        // only login request need to be notify client if time out.
        short bTradeMSGID = ITradeService.LOGIN;

        ITradeBaseModel oMdl = getModel(bTradeMSGID);

        if (oMdl != null) {
             String errCode = "10000";
             oMdl.setError(errCode, getLocalizedErrorMessage(errCode), null);
            broadcastTo(bTradeMSGID, oMdl);   
        }

        return bError;
    }

    /**
     * Fills the cached model for bTradeMSGID from the reply, then broadcasts it to the stored
     * request. Any exception, including a date that fails to parse, is printed and makes the
     * result 1; if the exception comes before broadcastTo, no handler is called.
     */
    @Override
    public byte processDataResponse(ISocketTradeService oService, short bTradeMSGID,
            ByteBuffer bbHeader, ByteBuffer bbResponse, ITradeRequest oRequest) {
        // 0 = success, 1 = response could not be processed
        byte bError = 0;

        try {

            // array() returns the whole backing array, ignoring the buffer's position and limit,
            // so every byte of it is decoded as this reply.
            final String sContent = new String(bbResponse.array(),"UTF-8");
            XmlPack pack = new XmlPack();

            // If the cache has no model for this id, the synchronized statement below throws, and
            // the catch turns that into result 1.
            ITradeBaseModel oMdl = getModel(bTradeMSGID);

            String sStockName = "SName";

            synchronized (oMdl) {
                // The error and the default row are reset first, so an error or data left by the
                // previous reply for this id does not carry over.
                oMdl.clearError();
                Object[] aObj = oMdl.createParsedData();
                oMdl.fillDefaultParsedData(aObj);

                // The server error code is taken from the ErrNo attribute. The kickout and
                // forced-logoff checks come afterwards, so when both kinds of marker appear, their
                // 10001 or 10002 is the last setError call made.
                if (sContent.contains("ERROR API") || sContent.contains("ERRORS API")) {
                    oMdl.setError(pack.parserXMLAttr(sContent, "ErrNo"), getLocalizedErrorMessage(pack.parserXMLAttr(sContent, "ErrNo")), null);
                }
                if (sContent.contains("PUSH_MON_KICKOUT")) {
                    String errCode = "10001";
                    oMdl.setError(errCode, getLocalizedErrorMessage(errCode), null);
                } else if (sContent.contains("PUSH_MON_FORCELOGOFF")){
                    String errCode = "10002";
                    oMdl.setError(errCode, getLocalizedErrorMessage(errCode), null);
                }
                
                   // Parsing still runs after an error. broadcastTo then reports failure because
                   // isError is set.
                   if (bTradeMSGID == ITradeService.ORDER_STATUS
                        || bTradeMSGID == ITradeService.ORDER_DETAIL
                        || bTradeMSGID == ITradeService.POSITION_INFO) {
                       // property 2 holds the language id of the pending request
                       int iLanguageId = (Integer) mRequest.getProperty(ITradeRequest.Common.LANGUAGE);
                       // Language 1 maps to SName2, 2 to SName1, and any other value to SName.
                       sStockName = getStockNameAttrByLang(iLanguageId);
                   }

                // Each attribute name's value goes into the same index of the row, and null names
                // leave that slot null. For example, LOGIN puts AccountID at 0, QuoteID at 4 and
                // TokenID at 9.
                if (bTradeMSGID == ITradeService.GET_SESSION){
                    oMdl.setParsedData(0, parserXMLData(sContent,new String[]{"Session"}));
                }else if (bTradeMSGID == ITradeService.ES_LOGIN){
                    oMdl.setParsedData(0, parserXMLData(sContent,new String[]{"eRND","eSESS"}));
                }else if (bTradeMSGID == ITradeService.LOGIN){
                    oMdl.setParsedData(0, parserXMLData(sContent,new String[]{"AccountID",null,null,null,"QuoteID","QuotePIN","Session","AccountType",null,"TokenID"}));
                }else if (bTradeMSGID == ITradeService.GET_CIPHER){
                    oMdl.setParsedData(0, parserXMLData(sContent,new String[]{"eRND","eSESS"}));
                }else if (bTradeMSGID == ITradeService.SECOND_PASSWORD){
                    oMdl.setParsedData(0, parserXMLData(sContent,new String[]{"AccountID",null,null,null,"QuoteID","QuotePIN","Session","AccountTypeList"}));
                }else if (bTradeMSGID == ITradeService.PLACE_ORDER ) {
                    oMdl.setParsedData(0, parserXMLData(sContent,new String[]{"OrderNo"})) ;
                }else if (bTradeMSGID == ITradeService.ORDER_STATUS){
                    // One row is produced per matching XML element. Every row is as wide as the
                    // model's default row, and slots past the listed names stay null.
                    oMdl.setParsedData(processMultiData(bTradeMSGID, pack.parserMultiXMLAttr(sContent, new String[] { "Symbol", "Side", "Exchange", "Price", "OrderQty", "CumQty", "Status", "OrderNo", "InputDateTime", sStockName,null,"OrdType","SName" })));
                }else if (bTradeMSGID == ITradeService.ORDER_DETAIL ){
                    // processSingleData passes null names straight to parserXMLAttr, whereas
                    // parserXMLData skips them.
                    oMdl.setParsedData(0, processSingleData(bTradeMSGID, sContent, new String[]{"Symbol","Side","Price","OrderQty","LeaveQty","CumQty","AvgFilledPrice","Status",null,"OrderNo","OrdType", "InputDateTime","RejectReason",sStockName,null,null,null,"SName"}));
                }else if (bTradeMSGID == ITradeService.POSITION_INFO ) {
                    oMdl.setParsedData(processMultiData(bTradeMSGID, pack.parserMultiXMLAttr(sContent,new String[]{"Symbol",sStockName,"OnHand", "Ledger" })));
                }else if (bTradeMSGID == ITradeService.CASH_INFO ) {
                    oMdl.setParsedData(0, processSingleData(bTradeMSGID, sContent,new String[]{null,null,null,null,null,"Currency",null,null,null,"BuyingPower"}) );
                }else if (bTradeMSGID == ITradeService.CURRENCY_CASH_INFO) {
                    oMdl.setParsedData(processMultiData(bTradeMSGID, pack.parserMultiXMLAttr(sContent,new String[]{"Currency",null,"MaxWithdrawal","Ledger",null})));
                }else if ( bTradeMSGID == ITradeService.CANCEL_ORDER ){
                    // Cancel and update replies always store a fixed "Success" row. Whether onFail
                    // or onCompleted runs still depends on the error flag set by the checks above.
                    oMdl.setParsedData(0, new Object[]{"Success"});
                }else if ( bTradeMSGID == ITradeService.UPDATE_ORDER ){
                    oMdl.setParsedData(0, new Object[]{"Success"});
                }

                // Called while the model's lock is held, so the handlers run before another reply
                // can refill this model under the same lock.
                broadcastTo(bTradeMSGID, oMdl);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            bError = 1;
        }

        return bError;
    }


    /**
     * Returns an array the same length as strs, with null names giving null entries; parserXMLAttr
     * is called once per non-null name.
     */
    private String[] parserXMLData(String sContent, String[] strs) {
        XmlPack pack = new XmlPack();
        String[] asResult = new String[strs.length];
        for(int i=0;i<asResult.length;i++){
            if(strs[i]==null){
                asResult[i]=null;
            }else {
                asResult[i] = pack.parserXMLAttr(sContent,strs[i]);
            }
        }
        return asResult;
    }

    /**
     * Each attribute's value is passed through quantity trimming and then date reformatting, both
     * chosen by its index in attrs.
     */
    private String[] processSingleData(short bTRADEMSGID , String sContent, String[] attrs) throws ParseException{
        XmlPack pack = new XmlPack();
        String [] values = new String[attrs.length];
        for(int i=0 ; i<attrs.length ; i++){
            String sData = pack.parserXMLAttr(sContent, attrs[i]);
            values[i] = convert2APIDate(bTRADEMSGID, convert2APIQuantity(bTRADEMSGID, sData, i), i);
        }
        return values;
    }

    /**
     * Returns null when there are no records, so the model receives null parsed data for an empty
     * list.
     */
    private String[][] processMultiData(short bTRADEMSGID, List<String[]> oDataResultList) throws ParseException {

        String[][] ss = null;

        int iRecordCount = oDataResultList.size();
        if (iRecordCount != 0) {
            ITradeBaseModel oMdl = getModel(bTRADEMSGID);
            ss = new String[iRecordCount][oMdl.getDefaultParsedDataSize()];
            for (int i = 0; i < iRecordCount; i++) {
                // Copies only as many values as the record returned; the remaining slots of the
                // row stay null.
                int iEndIdx = oDataResultList.get(i).length;

                for (int j = 0; j < iEndIdx; j++) {
                    ss[i][j] = convert2APIDate(bTRADEMSGID,convert2APIQuantity(bTRADEMSGID, oDataResultList.get(i)[j],j), j);
                }

            }
        }

        return ss;
    }

    /**
     * For the listed indices of each id, drops everything from the first '.' onward, so "1000.00"
     * becomes "1000"; other ids and indices pass through unchanged.
     */
    private String convert2APIQuantity(short bTRADEMSGID, String sContent, int iIndex){

        switch (bTRADEMSGID){
            case ITradeService.ORDER_STATUS:

                if(iIndex == 5 || iIndex==6) {
                    return getSubString(sContent);
                }

                break;

            case ITradeService.ORDER_DETAIL:

                if(iIndex == 3 || iIndex == 4 || iIndex == 5) {
                    return getSubString(sContent);
                }
                break;

            case ITradeService.CURRENCY_CASH_INFO:

                if(iIndex == 4 || iIndex == 5) {
                    return getSubString(sContent);
                }
                break;

            case ITradeService.POSITION_INFO:

                if(iIndex == 3 || iIndex == 4 || iIndex == 5) {
                    return getSubString(sContent);
                }
                break;

            default:
                break;
        }

        return sContent;
    }

    /**
     * Reformats the value at index 9 for ORDER_STATUS and index 11 for ORDER_DETAIL from the
     * compact yyyyMMddHHmmssSSS form to yyyy-MM-dd HH:mm:ss, which drops the milliseconds.
     * Creating new formatters on each call means no SimpleDateFormat instance is shared. A
     * ParseException propagates to processDataResponse.
     */
    private String convert2APIDate(short bTRADEMSGID ,String sResult, int iIndex) throws ParseException {
        SimpleDateFormat sdf1 = new SimpleDateFormat( "yyyyMMddHHmmssSSS" ) ;
        SimpleDateFormat sdf2 = new SimpleDateFormat ( "yyyy-MM-dd HH:mm:ss" ) ;

        switch (bTRADEMSGID){
            case ITradeService.ORDER_STATUS:
                if (iIndex == 9) {
                    Date date = sdf1.parse(sResult);
                    sResult = sdf2.format(date);
                }
                break;

            case ITradeService.ORDER_DETAIL:
                if(iIndex == 11){
                    Date date = sdf1.parse(sResult);
                    sResult = sdf2.format(date);
                }
                break;

            default:
                break;
        }

        return sResult;
    }

    /**
     * Null input and text without a dot are returned unchanged; "12.5" gives "12".
     */
    private String getSubString(String sContent){
        if ( sContent != null && sContent.indexOf(".") != -1)
            sContent = sContent.substring(0,sContent.indexOf("."));
        return sContent;
    }

    /**
     * Maps the request's language id to the attribute holding the stock name in that language;
     * unknown ids fall back to SName.
     */
    private String getStockNameAttrByLang(int languageId) {
        String sStockName = "SName";
        switch (languageId) {
            case 0:
               sStockName = "SName";
               break;
            case 1:
               sStockName = "SName2";
               break;
            case 2:
               sStockName = "SName1";
                break;
            default:
                break;
        }
        return sStockName;
    }



    /**
     * Does nothing when no request is stored for the id, so a reply arriving after
     * removeAllWorkingSets is never delivered.
     */
    void broadcastTo(short bTradeMSGID, ITradeBaseModel oMdl) {
        ITradeRequest oRequest = m_hActiveRequest.get(bTradeMSGID);
        if (oRequest != null) {
            oRequest.setResult(oMdl);

            ITradeRequest.Handler oHandler = oRequest.getHandler();

            // The model's error state alone decides which handler callback runs.
            if ( oMdl.isError() )
                oHandler.onFail(oRequest, oMdl);
            else
                oHandler.onCompleted(oRequest, oMdl);

            // Clears the ORDER_STATUS error only after both handler callbacks have had the chance
            // to see it.
            if ( bTradeMSGID == ITradeService.ORDER_STATUS )
                oMdl.clearError();
        }
    }

    /**
     * Returns null when the bundle is missing or has no entry for the code; the code is trimmed
     * before the lookup.
     */
    private String getLocalizedErrorMessage(String sErrorCode) {
        String sErrorMsg   = null;
        
        //Try to get the localized error message if possible
        if ( m_resBundle != null ) {
            try{ sErrorMsg = m_resBundle.getString(sErrorCode.trim()); }catch(MissingResourceException mresex) { }
        }
        
        return sErrorMsg;
    }
    
    /**
     * After this call, responses and timeouts find no stored request and reach no handler until
     * new requests are sent.
     */
    @Override
    public void removeAllWorkingSets() {
        m_hActiveRequest.clear();
    }

    /**
     * The upper-cased locale string decides the result: any string containing ZH gives simplified
     * Chinese if it also contains CN, otherwise traditional; every other locale gives English.
     * Examples: zh_CN gives simplified Chinese, zh_TW gives traditional Chinese, ja_JP gives
     * English.
     */
    private Locale getBestFitLocale(Locale oLocale) {//Only Eng, TW, CN supported
        String sLocaleStr = oLocale.toString().toUpperCase();

        if (sLocaleStr.contains("ZH")) {
            return (sLocaleStr.contains("CN")) ? Locale.SIMPLIFIED_CHINESE : Locale.TRADITIONAL_CHINESE;
        } else {
            return Locale.ENGLISH;
        }

    }

    /**
     * Only the incoming bundle's locale is used. The locales are compared with !=, so two equal
     * but distinct Locale objects still cause a reload. A MissingResourceException from getBundle
     * is not caught here.
     */
    @Override
    public void changeLanguage(ResourceBundle resBundle) {
        if ( m_resBundle == null || ( resBundle.getLocale() != m_resBundle.getLocale() )) {
            m_resBundle = ResourceBundle.getBundle("resource.text/topTraderResource", getBestFitLocale(resBundle.getLocale()));
        }
    }

}
