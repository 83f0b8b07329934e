/*
 * Splits each line read from the eBroker socket on "|" and routes it: getTradeMSGID picks a trade
 * service ID from the first token (and sometimes error field 39), while getTradeHeader and
 * getTradeContent cut the same line into a header and a body for that ID. The constructor sends
 * every registered service ID to one handler that shares one EBrokerCache, and a connection
 * observer resets both. The three parsing methods use the same token rules, so a new message type
 * has to be added to all three to split and route consistently. readImpl supplies the lines, one
 * per call, from a reader kept per input stream.
 */
package com.valletro.trade.socket.ebroker;

import com.valletro.lang.Localizable;
import com.valletro.trade.ITradeService;
import com.valletro.trade.socket.AbstractSocketTradeService;
import com.valletro.trade.socket.ISocketTradeService;
import com.valletro.trade.socket.SocketTradeServiceObserverAdaptor;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.StringUtilities;
import com.valletro.util.UtilitiesFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.ResourceBundle;

/**
 * The class <code>EbrokerSocketTradingServiceImpl</code> represents the socket
 * implementation of ebroker service.
 *
 */
public class EbrokerSocketTradingServiceImpl
        extends AbstractSocketTradeService
        implements Localizable {

    /**
     * Constructor for <code>EbrokerSocketTradingServiceImpl</code>. Cache
     * declared is shared by the handler and the connection observer.
     */
    public EbrokerSocketTradingServiceImpl() {
        super();
        // One cache object is captured both by the handler and by the observer below, so clearing
        // it on connect also clears what the handler reads.
        final EBrokerCache oCache = new EBrokerCache();
        final EBrokerSocketTradeServiceHandler oHandler = new EBrokerSocketTradeServiceHandler(oCache);

        // Every service ID below goes to the same handler instance, so that handler alone decides
        // how each ID is processed.
        register(ITradeService.SPREAD_TABLE, oHandler);
        register(ITradeService.LOGIN, oHandler);
        register(ITradeService.NEW_LOGIN, oHandler);
        register(ITradeService.TWOFA, oHandler);
        register(ITradeService.RESEND_CODE, oHandler);
        register(ITradeService.RESEND_OTP, oHandler);
        register(ITradeService.LOGOUT, oHandler);
        register(ITradeService.CHANGE_PASSWORD, oHandler);
        
        register(ITradeService.PLACE_ORDER, oHandler);
        register(ITradeService.UPDATE_ORDER, oHandler);
        register(ITradeService.CANCEL_ORDER, oHandler);
        register(ITradeService.ORDER_DETAIL, oHandler);
        register(ITradeService.ORDER_STATUS, oHandler);
        register(ITradeService.CASH_INFO, oHandler);
        register(ITradeService.CURRENCY_CASH_INFO, oHandler);
        register(ITradeService.POSITION_INFO, oHandler);
        register(ITradeService.SUPPORTED_EXCHANGE, oHandler);
        register(ITradeService.SUPPORTED_CURRENCY, oHandler);
        register(ITradeService.STOCKINFO_REQUEST, oHandler);
        
        register(ITradeService.KEEP_ALIVE, oHandler);
        // On each new connection the cached responses and the handler's working sets are dropped,
        // so nothing from an earlier session is reused to build requests.
        addObserver(new SocketTradeServiceObserverAdaptor() {
            @Override
            public void connect(ISocketTradeService oSrcClient) {
                oCache.releaseCaches();
                oHandler.removeAllWorkingSets();
            }

            @Override
            public void timeout(ISocketTradeService oSrcClient) {
                oHandler.processTimeout(oSrcClient);
            }
        });
    }

    /**
     * Gets the trade message ID.
     *
     * @param sContent the message content
     * @return the trade message ID
     */
    @Override
    public short getTradeMSGID(String sContent) {
        // LOGIN is the fallback, so "session", "challenge" and any unmatched "disconnect" line are
        // routed to login handling.
        int i = ITradeService.LOGIN;
        IStringTokenizer st = UtilitiesFactory.createTokenizer(sContent, "|");
        String sToken = st.nextToken();

        // Only the heartbeat token is compared case-insensitively; all other first tokens must
        // match exactly.
        if (sToken.equalsIgnoreCase("HB")) {
            
            i = ITradeService.KEEP_ALIVE;
        } else if (sToken.equals("session") || sToken.equals("challenge")) {
            // keeps the default message ID
        } else if (sToken.equals("resendactcode")) {
            
            i = ITradeService.RESEND_CODE;
        } else if (sToken.equals("disconnect")) {
            
            // A disconnect with no field 39 gives -1, so both an absent code and code 53 count as
            // a logout; any other code leaves the line routed as LOGIN.
            int iErrorCode = findErrorFieldI(sContent, 39);
            
            if (iErrorCode == -1 || iErrorCode == 53) {
                
                i = ITradeService.LOGOUT;
            }
        } else if (sToken.equals("password")) {
            
            i = ITradeService.CHANGE_PASSWORD;
        } else {
            if (sToken.equals("error")) {
                
                // Branches are tried in order: for "error|39|5", 5 is positive and not one of the
                // rejected codes, and 5 <= 41, so it returns LOGIN; for "error|39|120", no test
                // matches, and it falls through to the type chain below.
                int iErrorCode = findErrorFieldI(sContent, 39);
                
                // A return of -1 tells the caller that no registered service ID applies to the
                // line.
                if (iErrorCode <= 0 || iErrorCode == 110 || iErrorCode == -2 || iErrorCode == 84) {
                    return -1;
                } else if ((iErrorCode >= 71 && iErrorCode <= 75) || (iErrorCode >= 80 && iErrorCode <= 87)
                        || (iErrorCode <= 41) || iErrorCode == 123 || iErrorCode == 112)
                {
                    
                    // i still holds LOGIN here, so these codes are handed to login handling.
                    return (short) i;
                } else if (iErrorCode == 11) {
                    return ITradeService.CHANGE_PASSWORD;
                }
            }

            if (sToken.equals("queryaccount")) {
                
                int iErrorCode = findErrorFieldI(sContent, 39);
                
                // Error code -2 on an account query discards the line; any other value, including
                // an absent field, routes it to CASH_INFO.
                if (iErrorCode == -2) {
                    i = -1;
                } else {
                    i = ITradeService.CASH_INFO;
                }
            } else if (sToken.equals("position")) {
                
                i = ITradeService.POSITION_INFO;
            } else if (sToken.equals("history")) {
                
                i = -1;
            } else if (sToken.equals("querytrade")) {
                
                i = -1;
            } else if (sToken.equals("querymoneyvoucher")) {
                
                i = -1;
            } else if (sToken.equals("error")) {
                
                // Only error lines that passed every earlier test arrive here, so with
                // "error|39|120" the result is POSITION_INFO.
                int iErrorCode = findErrorFieldI(sContent, 39);
                
                if (iErrorCode <= 0) {
                    i = -1;
                } else {
                    i = ITradeService.POSITION_INFO;
                }
            } else if (sToken.equals("image")) {
                
                // The second token of an image line is its instruction; whatever it contains, the
                // line ends up as ORDER_STATUS.
                String sInstruct = st.nextToken();
                
                if (sInstruct.contains("ERRORD")) {
                    
                    i = ITradeService.ORDER_STATUS;
                } else if (sInstruct.contains("CALCD")) {
                }
                
                i = ITradeService.ORDER_STATUS;
            } else if (sContent.contains("AAHKmarketSpreadTableRequest\t")) {
                
                i = ITradeService.SPREAD_TABLE;
            } else if (sContent.contains("AAHKmarketStockInfoRequest\t")) {
                
                i = ITradeService.STOCKINFO_REQUEST;
            } else {
                
                // History, trade and voucher queries and unknown first tokens all yield -1, so no
                // handler receives them.
                i = -1;
            }
        }
        

        return (short) i;
    }

    /**
     * Gets the trade header of the message content.
     *
     * @param sContent the message content
     * @return the trade header
     */
    @Override
    public String getTradeHeader(String sContent) {
        // The header is the part of the line that getTradeContent leaves out: for
        // "position|HDR|1|2" it is "HDR", and for types with an empty header the body starts after
        // the first token.
        IStringTokenizer st = UtilitiesFactory.createTokenizer(sContent, "|");
        String sToken = st.nextToken();
        String s;

        if (sToken.equals("session")) {
            s = "";
        } else if (sToken.equals("disconnect")) {
            s = "";
        } else if (sToken.equals("password")) {
            s = "";
        } else if (sToken.equals("error")) {
            s = "";
        }
        else if (sToken.equals("queryaccount")) {
            s = "";
        } else if (sToken.equals("position")) {
            s = st.nextToken();
        } else if (sToken.equals("history")) {
            s = st.nextToken();
        } else if (sToken.equals("querytrade")) {
            s = st.nextToken();
        } else if (sToken.equals("querymoneyvoucher")) {
            s = st.nextToken();
        } else if (sToken.equals("error")) {
            s = "";
        } else if (sToken.equals("image")) {
            // For image lines the header is the instruction token itself, the same token that
            // getTradeMSGID inspects.
            s = st.nextToken();
            
            if (s.contains("ERRORD")) {
            } else if (s.contains("CALCD")) {
            }
        } else if (sContent.contains("AAHKmarketSpreadTableRequest\t")) {
            // The header runs from the start of the line up to and including the marker and its
            // tab: "X\tAAHKmarketSpreadTableRequest\tdata" gives
            // "X\tAAHKmarketSpreadTableRequest\t".
            s = sContent.substring(0, sContent.indexOf("AAHKmarketSpreadTableRequest\t") + "AAHKmarketSpreadTableRequest\t".length());
        } else if (sContent.contains("AAHKmarketStockInfoRequest\t")) {
            s = sContent.substring(0, sContent.indexOf("AAHKmarketStockInfoRequest\t") + "AAHKmarketStockInfoRequest\t".length());
        } else {
            // Lines of unknown form get an empty header, matching the empty body that
            // getTradeContent returns for them.
            s = "";
        }

        return s;
    }

    /**
     * Gets the trade content of the message content.
     *
     * @param sContent the message content
     * @return the content
     */
    @Override
    public String getTradeContent(String sContent) {
        // The body is cut from the first place where the next token followed by "|" occurs:
        // "session|abc|x" yields "abc|x".
        IStringTokenizer st = UtilitiesFactory.createTokenizer(sContent, "|");
        String sToken = st.nextToken();

        if (sToken.equals("session")) {
            sContent = sContent.substring(sContent.indexOf(st.nextToken() + "|"), sContent.length());
        } else if (sToken.equals("challenge")) {
            sContent = sContent.substring(sContent.indexOf(st.nextToken() + "|"), sContent.length());
        } else if (sToken.equals("disconnect")) {
            sContent = sContent.substring(sContent.indexOf(st.nextToken() + "|"), sContent.length());
        } else if (sToken.equals("password")) {
            sContent = sContent.substring(sContent.indexOf(st.nextToken() + "|"), sContent.length());
        } else if (sToken.equals("error")) {
            sContent = sContent.substring(sContent.indexOf(st.nextToken() + "|"), sContent.length());
        }
        else if (sToken.equals("queryaccount")) {
            sContent = sContent.substring(sContent.indexOf(st.nextToken() + "|"), sContent.length());
        } else if (sToken.equals("position")) {
            // For these four types the second token is the header and is skipped, so
            // "position|HDR|1|2" gives the body "1|2".
            st.nextToken();
            sContent = sContent.substring(sContent.indexOf(st.nextToken() + "|"), sContent.length());
        } else if (sToken.equals("history")) {
            st.nextToken();
            sContent = sContent.substring(sContent.indexOf(st.nextToken() + "|"), sContent.length());
        } else if (sToken.equals("querytrade")) {
            st.nextToken();
            sContent = sContent.substring(sContent.indexOf(st.nextToken() + "|"), sContent.length());
        } else if (sToken.equals("querymoneyvoucher")) {
            st.nextToken();
            sContent = sContent.substring(sContent.indexOf(st.nextToken() + "|"), sContent.length());
        } else if (sToken.equals("error")) {
            sContent = sContent.substring(sContent.indexOf(st.nextToken() + "|"), sContent.length());
        } else if (sToken.equals("image")) {
            String sInstruct = st.nextToken();
            
            if (sInstruct.contains("ERRORD")) {
                // Adding one past the instruction also skips the "|" after it: "image|CALCD|a|b"
                // gives "a|b".
                sContent = sContent.substring(sContent.indexOf(sInstruct) + sInstruct.length() + 1, sContent.length());
            } else if (sInstruct.contains("CALCD")) {
                sContent = sContent.substring(sContent.indexOf(sInstruct) + sInstruct.length() + 1, sContent.length());
            } else {
                sContent = sContent.substring(sContent.indexOf(sInstruct) + sInstruct.length() + 1, sContent.length());
            }
        } else if (sContent.contains("AAHKmarketSpreadTableRequest\t")) {
            // Only the text after the marker and its tab is kept, so the body is "data" in the
            // example of getTradeHeader.
            sContent = sContent.substring(sContent.indexOf("AAHKmarketSpreadTableRequest\t") + "AAHKmarketSpreadTableRequest\t".length());
            
        } else if (sContent.contains("AAHKmarketStockInfoRequest\t")) {
        } else {
            // Unknown lines, and "HB" and "resendactcode", which are not handled here, get an
            // empty body.
            sContent = "";
        }

        return sContent;
    }

    /**
     * Finds the error field's data in integer format.
     *
     * @param sContent the message content
     * @param iFieldID the field of error
     * @return the integer value of the error
     */
    int findErrorFieldI(String sContent, int iFieldID) {
        // Returns -1 when the field is missing, and 0 when the field is found but its value is not
        // an integer.
        int i = -1;
        IStringTokenizer st = UtilitiesFactory.createTokenizer(sContent, "|");

        // After the message type, the tokens are read as pairs of field ID and value:
        // "disconnect|39|53" pairs 39 with 53 and returns 53.
        st.nextToken(); // Pass the message type field.

        while (st.hasMoreTokens()) {
            // An ID that is not numeric becomes -1, so its pair is skipped, but the value token is
            // still consumed to keep the pairs aligned.
            int iID = StringUtilities.parseInteger(st.nextToken(), -1); // Field ID
            String sVal = st.nextToken(); // Field value

            if (iID != -1) {
                if (iID == iFieldID) {
                    // The scan stops at the first match, so if field 39 appears more than once,
                    // the earliest value wins.
                    i = StringUtilities.parseInteger(sVal, 0);
                    break;
                }
            }
        }

        return i;
    }

    /**
     * Changes the language.
     *
     * @param resBundle the resource bundle
     */
    @Override
    public void changeLanguage(ResourceBundle resBundle) {
        // The language change reaches only the registered handlers that implement Localizable;
        // this class keeps no localized text of its own.
        Iterator<ITradeService.ServiceHandler> itr = super.getServiceHandlers();
        
        while (itr.hasNext()) {
            ITradeService.ServiceHandler oHandler = itr.next();
            
            if (oHandler instanceof Localizable) {
                ((Localizable) oHandler).changeLanguage(resBundle);
            }
        }
    }

    /**
     * Delegates to read from the input stream.
     *
     * @param ins the input stream
     * @return the response from the input stream
     * @throws Exception if error occurred while reading the input stream
     */
    @Override
    public String readImpl(InputStream ins) throws Exception {
        // The reader decodes with the platform default charset and returns one line without its
        // terminator, or null at end of stream. It is kept for as long as the stream is, because
        // it reads ahead of the line it returns.
        if (m_insReader != ins) {
            // The reader is replaced only when a different stream object is passed in. Characters
            // it has already buffered from the old stream are then dropped, and the buffer holds
            // up to 32768 characters.
            m_rReader = new BufferedReader(new InputStreamReader(ins), 32768);
            m_insReader = ins;
        }
        return m_rReader.readLine();
    }

    /**
     * m_insReader records which stream m_rReader wraps, so readImpl can tell when the connection's
     * stream has changed.
     */
    private InputStream m_insReader;
    private BufferedReader m_rReader;
}
