/*
 * Configures an HTTP trade service for the iAsia web server. The constructor registers one handler
 * per ITradeService message id, giving the server context path, a response type, and optional
 * position, date and quantity tables. The nested handler translates ITradeRequest property keys
 * into server parameter names, rewrites B/S order sides to Buy/Sell, creates models through the
 * default factory, and sets Blowfish ECB encryption before URL encoding. After the base class
 * parses a response, the handler replaces error messages for login, order and 2FA messages with
 * text from a resource bundle chosen by the request's LANGUAGE property.
 */
package com.valletro.trade.http.iasia;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;
import com.valletro.trade.http.AbstractHttpTradeService;
import com.valletro.trade.http.AbstractHttpTradeServiceHandler;
import com.valletro.trade.http.IHttpTradeRequest;
import com.valletro.trade.http.IHttpTradeService;
import com.valletro.trade.impl.DefaultTradeModelFactory;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class HttpIAsiaTradingServiceImpl extends AbstractHttpTradeService {

	/**
	 * Every registration uses the six-argument handler constructor, so each message is sent with
	 * POST and isConvertStatus false. The int arrays and date pairs go unchanged to the base
	 * handler constructor, so their layout follows that class and their entry order must be kept
	 * when editing.
	 */
	public HttpIAsiaTradingServiceImpl() {
		// getSpreadTable
		register(ITradeService.SPREAD_TABLE, new IAsiaHttpTradeServiceHandler("getSpreadTable", 0, null, null, null, false));
		
		// loginAuthen
		register(ITradeService.LOGIN, new IAsiaHttpTradeServiceHandler("loginAuthen", 0, new int[] {
			0, -1, 2, -1, 7, 8, 9, 5, -1, 10
		}, new String[] {"2","MM/dd/yyyy HH:mm:ss"}, null, false));

		// new login authen
        register(ITradeService.NEW_LOGIN, new IAsiaHttpTradeServiceHandler("newLoginAuthen", 0, new int[] {
        	0, 1, 6, -1, 4, 5, 18, 15, -1, 16, -1, 2, 21, 22
        }, new String[] {"2","MM/dd/yyyy HH:mm:ss"}, null, false));
		// hk place order
		register(ITradeService.PLACE_ORDER, new IAsiaHttpTradeServiceHandler("PlaceOrder", 0, null, null, null, false));
		
		// hk update order
		register(ITradeService.UPDATE_ORDER, new IAsiaHttpTradeServiceHandler("UpdateOrder", 0, null, null, null, false));
		
		// hk cancel order
		register(ITradeService.CANCEL_ORDER, new IAsiaHttpTradeServiceHandler("CancelOrder", 0, null, null, null, false));
		
		// hk get order detail
		register(ITradeService.ORDER_DETAIL, new IAsiaHttpTradeServiceHandler("getOrderDetail", 1, new int[] {
            2, 3, 4, 5, 7, 6, -1, 8, -1, 0, -1, 9, 12, 10, 11
		}, new String[] {"11", "yyyyMMddHHmmss"}, new int[] {3, 4, 5}, false));

		// logout
		register(ITradeService.LOGOUT, new IAsiaHttpTradeServiceHandler("logout", 0, null, null, null, false));
		
		// get cash info
		register(ITradeService.CASH_INFO, new IAsiaHttpTradeServiceHandler("getCashInfo", 0, new int[] {
				13, 0, 1, 14, 7, -1, -1, -1, -1, 9, 2, 3, 5, 6, -1, -1, 8, -1, 12
		}, null, null, false));

		// get multi ccy cash info
		register(ITradeService.CURRENCY_CASH_INFO, new IAsiaHttpTradeServiceHandler("getMultipleCashInfo", 1, new int[] {
                -1, 10, -1, -1, 13, -1, -1, 12, -1, -1, -1, -1, 1, -1, -1 }, null, null, false));
		
		// change password
		register(ITradeService.CHANGE_PASSWORD, new IAsiaHttpTradeServiceHandler("changePassword", 0, null, null, null, false));
		
		// hk get today order
		register(ITradeService.ORDER_STATUS, new IAsiaHttpTradeServiceHandler("getTodayOrder", 1, new int[] {
                -1, 0, 1, 14, 2, 3, 5, 7, 10, 9, 11, -1, 8
			}, new String[] {"9", "yyyyMMddHHmmss"}, new int[] {5, 6, 11}, false));

		// get position info
		register(ITradeService.POSITION_INFO, new IAsiaHttpTradeServiceHandler("getPosition", 1, new int[] {
				-1, 0, 10, 2, -1, 3, -1, -1, -1, 13, 11, -1, 6, 7
		}, null, new int[] {3, 5, 12, 13}, false));
		
		// pre check
		register(ITradeService.PRE_CHECK_ORDER, new IAsiaHttpTradeServiceHandler("preCheckOrder", 0, new int[] {
        	0, 1, 2, 3, 4, 5, 6
        }, null, null, false));
		
		// change login password, registered under the same message id as "changePassword"
		register(ITradeService.CHANGE_PASSWORD, new IAsiaHttpTradeServiceHandler("changeLoginPwd", 0, null, null, null, false));
		
		//2FA login
		register(ITradeService.TWOFA, new IAsiaHttpTradeServiceHandler("2FALogin", 0, new int[] { 
				0, 1, -1, -1, -1, -1, 18, 15, -1, 16, -1, 2
		}, null, null, false));
	}
	
    /**
     * Returns null rather than an iterator over the handlers registered in the constructor, so
     * callers need a null check before iterating.
     */
    @Override
    public Iterator<ITradeService.ServiceHandler> getServiceHandlers() {
       return null;
    }
    
    /**
     * One handler type serves every iAsia message. Behaviour that differs per message comes from
     * the constructor arguments and from switches on the message id in getParameterKey and
     * processDataResponse.
     */
    private static final class IAsiaHttpTradeServiceHandler extends AbstractHttpTradeServiceHandler {
    	
    	/**
    	 * Defaults the HTTP method to POST and delegates to the seven-argument constructor.
    	 */
    	protected IAsiaHttpTradeServiceHandler(String sContextPath, int iResponseType, int[] aiPosition, String[] sDate, int[] aiQuantityPos, boolean isConvertStatus) {
			this(sContextPath, "POST", iResponseType, aiPosition, sDate, aiQuantityPos, isConvertStatus);
		}
		
		protected IAsiaHttpTradeServiceHandler(String sContextPath, String sMethod, int iResponseType, int[] aiPosition, String[] sDate, int[] aiQuantityPos, boolean isConvertStatus) {
			super(sContextPath, sMethod, iResponseType, aiPosition, sDate, aiQuantityPos, isConvertStatus);
		}
		
		/**
		 * Maps a request property key to the server's form field name, and returns null for any
		 * key not listed. ORDER_ID is the only key whose name depends on the message: ORDER_DETAIL
		 * gives orderId, UPDATE_ORDER gives order_no, CANCEL_ORDER gives orderID, and any other
		 * message gives null. Example: PRICE becomes OrderPrice for every message.
		 */
		@Override
		public String getParameterKey(short bTradeMSGID, int iRequestKey) {
			String sMappingKey = null;
            switch (iRequestKey) {
            case ITradeRequest.Common.ACCOUNT_ID:
                sMappingKey = "AccountID";
                break;
            case ITradeRequest.Common.PASSWORD:
                sMappingKey = "password";
                break;
            case ITradeRequest.Credential.OLD_PASSWORD:
                sMappingKey = "oldLoginPwd";
                break;
            case ITradeRequest.Credential.NEW_PASSWORD:
                sMappingKey = "newLoginPwd";
                break;
            // A switch cannot repeat a case value, so the Common and Credential password constants
            // are distinct keys. Both still map to the same field names, oldLoginPwd and
            // newLoginPwd.
            case ITradeRequest.Common.OLD_PASSWORD:
                sMappingKey = "oldLoginPwd";
                break;
            case ITradeRequest.Common.NEW_PASSWORD:
                sMappingKey = "newLoginPwd";
                break;
            case ITradeRequest.Order.OLD_TRADE_PASSWORD:
                sMappingKey = "oldTraderPwd";
                break;
            case ITradeRequest.Order.TRADE_PASSWORD:
                sMappingKey = "traderPW";
                break;
            case ITradeRequest.Order.NEW_TRADE_PASSWORD:
                sMappingKey = "newTraderPwd";
                break;
            case ITradeRequest.Common.EXCHANGE_CODE:
                sMappingKey = "ExchangeCode";
                break;
            case ITradeRequest.Order.BUY_SELL_INDICATOR:
                sMappingKey = "OrderSide";
                break;
            case ITradeRequest.OrderCommon.QUANTITY:
                sMappingKey = "OrderQty";
                break;
            case ITradeRequest.OrderCommon.PRICE:
                sMappingKey = "OrderPrice";
                break;
            case ITradeRequest.Order.ORDER_TYPE:
                sMappingKey = "HKEXOrderType";
                break;
            case ITradeRequest.Order.PRODUCT_CODE:
                sMappingKey = "StockCode";
                break;
            case ITradeRequest.PreCheckOrder.PRE_CHECK_ORDER_TYPE:
                sMappingKey = "OrderType";
                break;
            case ITradeRequest.PreCheckOrder.PRE_CHECK_ORDER_ID:
                sMappingKey = "OrderID";
                break;
            case ITradeRequest.OrderCommon.ORDER_ID:
            	// the order id parameter name differs per message
            	switch (bTradeMSGID) {
            	case ITradeService.ORDER_DETAIL:
            		sMappingKey = "orderId";
            		break;
            	case ITradeService.UPDATE_ORDER:
            		sMappingKey = "order_no";
            		break;
            	case ITradeService.CANCEL_ORDER:
            		sMappingKey = "orderID";
            		break;
            	// ORDER_ID on any other message, such as PLACE_ORDER, yields no parameter name.
            	default:
	        		sMappingKey = null;
	        		break;
        		}
                break;
            case ITradeRequest.Common.COUNTRY_CODE:
            	sMappingKey = "CountryCode";
            	break;
            case ITradeRequest.Common.TYPE_2FA:
            	sMappingKey = "AuthenticationType";
            	break;
            case ITradeRequest.Common.LANGUAGE:
            	sMappingKey = "lang";
            	break;
            case ITradeRequest.Login.AA_COMPATIBLE_VERSION:
            	sMappingKey = "aa_compatible_version";
            	break;
            case ITradeRequest.Login.SESSION_ID:
            	sMappingKey = "sessionId";
            	break;
            default:
            	sMappingKey = null;
            	break;
            }
            
			return sMappingKey;
		}

		/**
		 * The overload without a message id maps nothing and always returns null.
		 */
		@Override
		public String getParameterKey(int iRequestKey) {
			return null;
		}

		/**
		 * Only BUY_SELL_INDICATOR values are rewritten: B becomes Buy and S becomes Sell. Any
		 * other value, including one already spelled Buy, goes through the base conversion, as
		 * does TYPE_2FA directly. Example: a side of S is sent as Sell, and Buy is passed on
		 * unchanged by this method.
		 */
		@Override
		public String getParameterValue(int bTradeMSGID, int iRequestKey,
				Object oRequestValue) {
			String fieldValue;
			switch (iRequestKey) {
			case ITradeRequest.Common.TYPE_2FA:
				fieldValue = super.getParameterValue(oRequestValue);
				break;
			default :
				if ("B".equals(oRequestValue) && iRequestKey == ITradeRequest.Order.BUY_SELL_INDICATOR) {
					fieldValue = "Buy";
				} else if ("S".equals(oRequestValue) && iRequestKey == ITradeRequest.Order.BUY_SELL_INDICATOR) {
					fieldValue = "Sell";
				} else {
					fieldValue =  super.getParameterValue(oRequestValue);
				}
			}
			return fieldValue;
		}
		
		/**
		 * Models come from the shared DefaultTradeModelFactory, chosen by message id.
		 */
		@Override
		public ITradeBaseModel createModel(short bTradeMSGID) {
			return DefaultTradeModelFactory.getInstance().createModel(bTradeMSGID);
		}
		
		 /**
		  * Sets the encryption method and key attributes on every call before delegating, so the
		  * base encoding always runs with them in place.
		  */
		 @Override
		    public String encryptEncodingUrl(String encodingURL) {
		    	encryptMethod("BlowFishECB");
		    	attr("encryptionKey", "<encryption-key>");
		    	return super.encryptEncodingUrl(encodingURL);
		    }
		    
		    // picks the message bundle by the request language
		    private static ResourceBundle getResBundle(IHttpTradeRequest request) {
		    	// TC selects Locale.TAIWAN and SC selects Locale.CHINESE; any other value,
		    	// including null, falls back to English. getBundle throws MissingResourceException
		    	// when no matching bundle exists, and the caller in processDataResponse does not
		    	// catch it there.
		    	if ("TC".equals(request.getProperty(ITradeRequest.Common.LANGUAGE))) {
		    		return ResourceBundle.getBundle("resource.text/iasiaResource", Locale.TAIWAN);
		    	} else if ("SC".equals(request.getProperty(ITradeRequest.Common.LANGUAGE))) {
		    		return ResourceBundle.getBundle("resource.text/iasiaResource", Locale.CHINESE);
		    	}
		    	return ResourceBundle.getBundle("resource.text/iasiaResource", Locale.ENGLISH);
		    }
		    
		    /**
		     * The base class parses the response into the request's result. Only when that result
		     * is an error is its message replaced with bundle text for the listed message ids. The
		     * byte error code from the base class is returned unchanged.
		     */
		    @Override
		    public byte processDataResponse(IHttpTradeService oService, short bTradeMSGID, ByteBuffer bbResponse, IHttpTradeRequest request) {
		        byte errorCode = super.processDataResponse(oService, bTradeMSGID, bbResponse, request);
		        
		        if (request.getResult().isError()) {
		            ITradeBaseModel oModel = request.getResult();
		            ResourceBundle mResBundle = getResBundle(request);
		            
		            switch (bTradeMSGID) {
		            case ITradeService.LOGIN:
		            case ITradeService.NEW_LOGIN:
                	{
		                // For login messages the error code is the bundle key; when the code has
		                // no entry, the server's error message is kept.
		                String sErrMsg = oModel.getErrorMessage();
		                try {
                		    if (mResBundle.containsKey(oModel.getErrorCode())) sErrMsg = mResBundle.getString(oModel.getErrorCode());
		                } catch(MissingResourceException e) {
		                }
		                //set error message
		                oModel.setError(oModel.getErrorCode(), sErrMsg, null);
		            } break;
		            case ITradeService.UPDATE_ORDER:
                    case ITradeService.PLACE_ORDER: 
                    case ITradeService.CANCEL_ORDER:
                    case ITradeService.PRE_CHECK_ORDER: {
		            	String hostMessage =  oModel.getHostMessage();
		            	String sErrMsg =  oModel.getErrorMessage();
		            	String sErrorCode = oModel.getErrorCode();

		                // Keys are tried in order: the first four characters of the host message,
		                // then the first four of the error message, then the full error code; the
		                // first key found wins. Example: host message ABCDEFG is looked up as
		                // ABCD. Any exception leaves sErrMsg as the server's error message.
		                try {
		                	// only the first four characters are used as lookup keys
		                	if (hostMessage.length() > 4) hostMessage = hostMessage.substring(0, 4);
		                	String sErrKey = sErrMsg.length() > 4 ? sErrMsg.substring(0, 4) : sErrMsg;
		                    if (mResBundle.containsKey(hostMessage)) sErrMsg = mResBundle.getString(hostMessage);
		                    else if (mResBundle.containsKey(sErrKey)) sErrMsg = mResBundle.getString(sErrKey);
		                    else if (mResBundle.containsKey(sErrorCode)) sErrMsg = mResBundle.getString(sErrorCode);
		                } catch(Exception e) {
		                }
		                // An empty host message is filled with the server's raw error message, so
		                // the raw text survives after the error message is replaced below.
		                if (hostMessage.equals("")) {
		                	oModel.setHostMessage(oModel.getErrorMessage());
		                }
		                //set error message
		                oModel.setError(oModel.getErrorCode(), sErrMsg, null);
		                break;
		            }
		            case ITradeService.TWOFA: 
		            {
		                // For 2FA the bundle is keyed by the host message rather than the error
		                // code. With no matching entry, the server's error message is kept.
		                String hostMessage = oModel.getErrorMessage();
		                try {
		                    if (mResBundle.containsKey(oModel.getHostMessage())) {
		                        hostMessage = mResBundle.getString(oModel.getHostMessage());
		                    }
		                } catch (MissingResourceException e) {
		                }  
		                //set error message
		                oModel.setError(oModel.getErrorCode(), hostMessage, null);
		            } 
		            	break;
		            }
		        }
		        // The return value comes from the base parse and is unaffected by the message
		        // replacement above.
		        return errorCode;
		    }
    }
}
