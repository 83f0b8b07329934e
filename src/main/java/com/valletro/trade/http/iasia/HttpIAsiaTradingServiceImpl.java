package com.valletro.trade.http.iasia;

import com.valletro.trade.ITradeBaseModel;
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

	public HttpIAsiaTradingServiceImpl() {
		// getSpreadTable
		register((short) 506, new IAsiaHttpTradeServiceHandler("getSpreadTable", 0, null, null, null, false));
		
		// loginAuthen
		register((short) 500, new IAsiaHttpTradeServiceHandler("loginAuthen", 0, new int[] {
			0, -1, 2, -1, 7, 8, 9, 5, -1, 10
		}, new String[] {"2","MM/dd/yyyy HH:mm:ss"}, null, false));

		// new login authen
        register((short) 525, new IAsiaHttpTradeServiceHandler("newLoginAuthen", 0, new int[] {
        	0, 1, 6, -1, 4, 5, 18, 15, -1, 16, -1, 2, 21, 22
        }, new String[] {"2","MM/dd/yyyy HH:mm:ss"}, null, false));
		// hk place order
		register((short) 501, new IAsiaHttpTradeServiceHandler("PlaceOrder", 0, null, null, null, false));
		
		// hk update order
		register((short) 502, new IAsiaHttpTradeServiceHandler("UpdateOrder", 0, null, null, null, false));
		
		// hk cancel order
		register((short) 503, new IAsiaHttpTradeServiceHandler("CancelOrder", 0, null, null, null, false));
		
		// hk get order detail
		register((short) 505, new IAsiaHttpTradeServiceHandler("getOrderDetail", 1, new int[] {
            2, 3, 4, 5, 7, 6, -1, 8, -1, 0, -1, 9, 12, 10, 11
		}, new String[] {"11", "yyyyMMddHHmmss"}, new int[] {3, 4, 5}, false));

		// logout
		register((short) 512, new IAsiaHttpTradeServiceHandler("logout", 0, null, null, null, false));
		
		// get cash info
		register((short) 507, new IAsiaHttpTradeServiceHandler("getCashInfo", 0, new int[] {
				13, 0, 1, 14, 7, -1, -1, -1, -1, 9, 2, 3, 5, 6, -1, -1, 8, -1, 12
		}, null, null, false));

		// get multi ccy cash info
		register((short) 508, new IAsiaHttpTradeServiceHandler("getMultipleCashInfo", 1, new int[] {
                -1, 10, -1, -1, 13, -1, -1, 12, -1, -1, -1, -1, 1, -1, -1 }, null, null, false));
		
		// change password
		register((short) 513, new IAsiaHttpTradeServiceHandler("changePassword", 0, null, null, null, false));
		
		// hk get today order
		register((short) 504, new IAsiaHttpTradeServiceHandler("getTodayOrder", 1, new int[] {
                -1, 0, 1, 14, 2, 3, 5, 7, 10, 9, 11, -1, 8
			}, new String[] {"9", "yyyyMMddHHmmss"}, new int[] {5, 6, 11}, false));

		// get position info
		register((short) 509, new IAsiaHttpTradeServiceHandler("getPosition", 1, new int[] {
				-1, 0, 10, 2, -1, 3, -1, -1, -1, 13, 11, -1, 6, 7
		}, null, new int[] {3, 5, 12, 13}, false));
		
		// pre check
		register((short) 519, new IAsiaHttpTradeServiceHandler("preCheckOrder", 0, new int[] {
        	0, 1, 2, 3, 4, 5, 6
        }, null, null, false));
		
		// change login password, registered under the same message id as "changePassword"
		register((short) 513, new IAsiaHttpTradeServiceHandler("changeLoginPwd", 0, null, null, null, false));
		
		//2FA login
		register((short) 526, new IAsiaHttpTradeServiceHandler("2FALogin", 0, new int[] { 
				0, 1, -1, -1, -1, -1, 18, 15, -1, 16, -1, 2
		}, null, null, false));
	}
	
    @Override
    public Iterator<ITradeService.ServiceHandler> getServiceHandlers() {
       return null;
    }
    
    private static final class IAsiaHttpTradeServiceHandler extends AbstractHttpTradeServiceHandler {
    	
    	protected IAsiaHttpTradeServiceHandler(String sContextPath, int iResponseType, int[] aiPositon, String[] sDate, int[] aiQuantityPos, boolean isConvertStatus) {
			this(sContextPath, "POST", iResponseType, aiPositon, sDate, aiQuantityPos, isConvertStatus);
		}
		
		protected IAsiaHttpTradeServiceHandler(String sContextPath, String sMethod, int iResponseType, int[] aiPositon, String[] sDate, int[] aiQuantityPos, boolean isConvertStatus) {
			super(sContextPath, sMethod, iResponseType, aiPositon, sDate, aiQuantityPos, isConvertStatus);
		}
		
		@Override
		public String getParameterKey(short bTradeMSGID, int iRequestKey) {
			String sMappingKey = null;
            switch (iRequestKey) {
            case 0:
                sMappingKey = "AccountID";
                break;
            case 1:
                sMappingKey = "password";
                break;
            case 300:
                sMappingKey = "oldLoginPwd";
                break;
            case 301:
                sMappingKey = "newLoginPwd";
                break;
            case 26:
                sMappingKey = "oldLoginPwd";
                break;
            case 27:
                sMappingKey = "newLoginPwd";
                break;
            case 157:
                sMappingKey = "oldTraderPwd";
                break;
            case 155:
                sMappingKey = "traderPW";
                break;
            case 156:
                sMappingKey = "newTraderPwd";
                break;
            case 3:
                sMappingKey = "ExchangeCode";
                break;
            case 150:
                sMappingKey = "OrderSide";
                break;
            case 102:
                sMappingKey = "OrderQty";
                break;
            case 101:
                sMappingKey = "OrderPrice";
                break;
            case 152:
                sMappingKey = "HKEXOrderType";
                break;
            case 151:
                sMappingKey = "StockCode";
                break;
            case 500:
                sMappingKey = "OrderType";
                break;
            case 501:
                sMappingKey = "OrderID";
                break;
            case 100:
            	// the order id parameter name differs per message
            	switch (bTradeMSGID) {
            	case 505:
            		sMappingKey = "orderId";
            		break;
            	case 502:
            		sMappingKey = "order_no";
            		break;
            	case 503:
            		sMappingKey = "orderID";
            		break;
            	default:
	        		sMappingKey = null;
	        		break;
        		}
                break;
            case 28:
            	sMappingKey = "CountryCode";
            	break;
            case 30:
            	sMappingKey = "AuthenticationType";
            	break;
            case 2:
            	sMappingKey = "lang";
            	break;
            case 61:
            	sMappingKey = "aa_compatible_version";
            	break;
            case 54:
            	sMappingKey = "sessionId";
            	break;
            default:
            	sMappingKey = null;
            	break;
            }
            
			return sMappingKey;
		}

		@Override
		public String getParameterKey(int iRequestKey) {
			return null;
		}

		@Override
		public String getParameterValue(int bTradeMSGID, int iRequestKey,
				Object oRequestValue) {
			String fieldValue;
			switch (iRequestKey) {
			case 30:
				fieldValue = super.getParameterValue(oRequestValue);
				break;
			default :
				if ("B".equals(oRequestValue) && iRequestKey == 150) {
					fieldValue = "Buy";
				} else if ("S".equals(oRequestValue) && iRequestKey == 150) {
					fieldValue = "Sell";
				} else {
					fieldValue =  super.getParameterValue(oRequestValue);
				}
			}
			return fieldValue;
		}
		
		@Override
		public ITradeBaseModel createModel(short bTradeMSGID) {
			return DefaultTradeModelFactory.getInstance().createModel(bTradeMSGID);
		}
		
		 @Override
		    public String encryptEncodingUrl(String encodingURL) {
		    	encryptMethod("BlowFishECB");
		    	attr("encryptionKey", "<encryption-key>");
		    	return super.encryptEncodingUrl(encodingURL);
		    }
		    
		    // picks the message bundle by the request language
		    private static ResourceBundle getResBundle(IHttpTradeRequest request) {
		    	if ("TC".equals(request.getProperty(2))) {
		    		return ResourceBundle.getBundle("resource.text/iasiaResource", Locale.TAIWAN);
		    	} else if ("SC".equals(request.getProperty(2))) {
		    		return ResourceBundle.getBundle("resource.text/iasiaResource", Locale.CHINESE);
		    	}
		    	return ResourceBundle.getBundle("resource.text/iasiaResource", Locale.ENGLISH);
		    }
		    
		    @Override
		    public byte processDataResponse(IHttpTradeService oService, short bTradeMSGID, ByteBuffer bbResponse, IHttpTradeRequest request) {
		        byte errorCode = super.processDataResponse(oService, bTradeMSGID, bbResponse, request);
		        
		        if (request.getResult().isError()) {
		            ITradeBaseModel oModel = request.getResult();
		            ResourceBundle mResBundle = getResBundle(request);
		            
		            switch (bTradeMSGID) {
		            case 500:
		            case 525:
                	{
		                String sErrMsg = oModel.getErrorMessage();
		                try {
                		    if (mResBundle.containsKey(oModel.getErrorCode())) sErrMsg = mResBundle.getString(oModel.getErrorCode());
		                } catch(MissingResourceException e) {
		                }
		                //set error message
		                oModel.setError(oModel.getErrorCode(), sErrMsg, null);
		            } break;
		            case 502:
                    case 501: 
                    case 503:
                    case 519: {
		            	String hostMessage =  oModel.getHostMessage();
		            	String sErrMsg =  oModel.getErrorMessage();
		            	String sErrorCode = oModel.getErrorCode();

		                try {
		                	// only the first four characters are used as lookup keys
		                	if (hostMessage.length() > 4) hostMessage = hostMessage.substring(0, 4);
		                	String sErrKey = sErrMsg.length() > 4 ? sErrMsg.substring(0, 4) : sErrMsg;
		                    if (mResBundle.containsKey(hostMessage)) sErrMsg = mResBundle.getString(hostMessage);
		                    else if (mResBundle.containsKey(sErrKey)) sErrMsg = mResBundle.getString(sErrKey);
		                    else if (mResBundle.containsKey(sErrorCode)) sErrMsg = mResBundle.getString(sErrorCode);
		                } catch(Exception e) {
		                }
		                if (hostMessage.equals("")) {
		                	oModel.setHostMessage(oModel.getErrorMessage());
		                }
		                //set error message
		                oModel.setError(oModel.getErrorCode(), sErrMsg, null);
		                break;
		            }
		            case 526: 
		            {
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
		        return errorCode;
		    }
    }
}
