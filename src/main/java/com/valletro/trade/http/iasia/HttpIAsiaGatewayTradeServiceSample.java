/*
 * Command-line walkthrough of the iAsia HTTP trading client. It points an HTTP trade service at a
 * host and base context path, logs in, then builds a series of trade requests, each with its own
 * completion handler that prints the model it receives. Requests are property bags keyed by
 * ITradeRequest constants and are sent with requestData under an ITradeService message id. The
 * login handler writes the session id into a shared one-element array, and later requests copy
 * that slot into their SESSION_ID property at the moment they are built. After login, the
 * place-order, today's-order, position and logout requests are sent in that order.
 */
package com.valletro.trade.http.iasia;

import com.valletro.trade.ILoginModel;
import com.valletro.trade.IOrderModel;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;
import com.valletro.trade.TradeRequestHandlerAdaptor;
import com.valletro.trade.http.IHttpTradeService;

public class HttpIAsiaGatewayTradeServiceSample {
	public static void main(String[] args) throws Exception {
		IHttpTradeService oTradeService = new HttpIAsiaTradingServiceImpl();
		// The first command-line argument, when given, replaces the default host; any further
		// arguments are ignored.
		oTradeService.setHost(args.length > 0 ? args[0] : "https://192.168.10.98:8443");
		oTradeService.setBaseContextPath("iAsiaWebServer");
		
		// The request returned here is not kept. Its handler prints the raw model, then the
		// model's own dump under a Spread Table heading when the model is an ITradeBaseModel.
		oTradeService.createRequest(new TradeRequestHandlerAdaptor() {
			@Override
			public void onCompleted(ITradeRequest request, Object oModel) {
				System.out.println(oModel);
				System.out.println("Spread Table: ");
				if (oModel instanceof ITradeBaseModel) {
					((ITradeBaseModel) oModel).printTo(System.out);
				}
				System.out.println();
			}
		});
		
		String sLoginID = "A000000"; // account ID
		String sPW = "<password>"; // account password
		// The one-element array is a mutable holder, because the anonymous handler can only
		// capture effectively final locals. The login callback writes slot 0 and every request
		// built below reads it.
		final String[] sSessionId = new String[1];
		
	       //Login Authen Request
        ITradeRequest requestLogin = oTradeService.createRequest(new TradeRequestHandlerAdaptor() {
        
            @Override
            public void onCompleted(ITradeRequest request, Object oModel) {
                
                System.out.println(oModel);
                if (oModel instanceof ILoginModel) {
                    ILoginModel iModel = (ILoginModel) oModel;
                    // Stores the session id as a String in the shared holder that every later
                    // request reads.
                    sSessionId[0] = iModel.getSessionID().toString();
                }
                
                if (oModel instanceof ITradeBaseModel) {
                    ITradeBaseModel rModel = (ITradeBaseModel) oModel;
                    rModel.printTo(System.out);
                }
                System.out.println();
            }
        });
		requestLogin.setProperty(ITradeRequest.Common.ACCOUNT_ID, sLoginID); // account ID
		requestLogin.setProperty(ITradeRequest.Common.PASSWORD, sPW); // password
		// Login is sent before any other request is built. The SESSION_ID properties set below
		// carry a real session only if this handler has already run by the time requestData
		// returns; otherwise they read slot 0's initial null.
		oTradeService.requestData(ITradeService.LOGIN, requestLogin);
		
		// Same holder pattern as the session id: the place-order callback writes slot 0, and the
		// update and cancel requests read it.
		final String[] sOrderId = new String[1];
		//Place Order Request
		ITradeRequest requestOrder = oTradeService.createRequest(new TradeRequestHandlerAdaptor() {
			
			@Override
			public void onCompleted(ITradeRequest request, Object oModel) {
				System.out.println(oModel);
				if (oModel instanceof ITradeBaseModel) {
					ITradeBaseModel rModel = (ITradeBaseModel) oModel;
					rModel.printTo(System.out);
				}
				if (oModel instanceof IOrderModel) {
					IOrderModel iModel = (IOrderModel) oModel;
					// Captures the order id the server assigned to the new order, for use by the
					// update and cancel requests.
					sOrderId[0] = iModel.getOrderID();
				}
				System.out.println();
			}
			
		});
        requestOrder.setProperty(ITradeRequest.Common.ACCOUNT_ID, sLoginID); // account ID
        requestOrder.setProperty(ITradeRequest.Order.TRADE_PASSWORD, sPW); // trader password
        requestOrder.setProperty(ITradeRequest.Order.PRODUCT_CODE, "00001"); // stock code
        requestOrder.setProperty(ITradeRequest.Order.BUY_SELL_INDICATOR, "Buy"); // order side
        requestOrder.setProperty(ITradeRequest.OrderCommon.PRICE, "100"); // order price
        requestOrder.setProperty(ITradeRequest.OrderCommon.QUANTITY, "1000"); // order quantity
        requestOrder.setProperty(ITradeRequest.Order.ORDER_TYPE, "L"); // order type
        // session id received by the login message
		requestOrder.setProperty(ITradeRequest.Login.SESSION_ID, sSessionId[0]);
		

		//Update Order Request
		ITradeRequest requestUpdateOrder = oTradeService.createRequest(new TradeRequestHandlerAdaptor() {
			
			@Override
			public void onCompleted(ITradeRequest request, Object oModel) {
				System.out.println(oModel);
				if (oModel instanceof ITradeBaseModel) {
					ITradeBaseModel rModel = (ITradeBaseModel) oModel;
					rModel.printTo(System.out);
				}
				System.out.println();
			}
			
		});
		requestUpdateOrder.setProperty(ITradeRequest.Common.ACCOUNT_ID, sLoginID);
		requestUpdateOrder.setProperty(ITradeRequest.Order.TRADE_PASSWORD, sPW);
		requestUpdateOrder.setProperty(ITradeRequest.Order.PRODUCT_CODE, "00001");
		// sOrderId[0] is read when this property is set, not when the request is sent. It
		// therefore holds an order id only if the place-order callback has already run, and
		// otherwise its initial null.
		requestUpdateOrder.setProperty(ITradeRequest.OrderCommon.ORDER_ID, sOrderId[0]); // order ID
		requestUpdateOrder.setProperty(ITradeRequest.Order.BUY_SELL_INDICATOR, "Buy");
		requestUpdateOrder.setProperty(ITradeRequest.OrderCommon.PRICE, "99");
		requestUpdateOrder.setProperty(ITradeRequest.OrderCommon.QUANTITY, "2000");
		requestUpdateOrder.setProperty(ITradeRequest.Order.ORDER_TYPE, "L");
		// session id received by the login message
		requestUpdateOrder.setProperty(ITradeRequest.Login.SESSION_ID, sSessionId[0]);
		
		//Cancel Order Request
		ITradeRequest requestCancelOrder = oTradeService.createRequest(new TradeRequestHandlerAdaptor() {
			
			@Override
			public void onCompleted(ITradeRequest request, Object oModel) {
				System.out.println(oModel);
				if (oModel instanceof ITradeBaseModel) {
					ITradeBaseModel rModel = (ITradeBaseModel) oModel;
					rModel.printTo(System.out);
				}
				System.out.println();
			}
			
		});
		requestCancelOrder.setProperty(ITradeRequest.Common.ACCOUNT_ID, sLoginID);
		requestCancelOrder.setProperty(ITradeRequest.Order.TRADE_PASSWORD, sPW);
		requestCancelOrder.setProperty(ITradeRequest.Order.PRODUCT_CODE, "00001");
		// Same order id holder as the update request, read at build time. The other order fields
		// repeat the updated price and quantity.
		requestCancelOrder.setProperty(ITradeRequest.OrderCommon.ORDER_ID, sOrderId[0]);
		requestCancelOrder.setProperty(ITradeRequest.Order.BUY_SELL_INDICATOR, "Buy");
		requestCancelOrder.setProperty(ITradeRequest.OrderCommon.PRICE, "99");
		requestCancelOrder.setProperty(ITradeRequest.OrderCommon.QUANTITY, "2000");
		requestCancelOrder.setProperty(ITradeRequest.Order.ORDER_TYPE, "L");
		// session id received by the login message
		requestCancelOrder.setProperty(ITradeRequest.Login.SESSION_ID, sSessionId[0]);
		
		//logout
		ITradeRequest requestLogout = oTradeService.createRequest(new TradeRequestHandlerAdaptor() {
			
			@Override
			public void onCompleted(ITradeRequest request, Object oModel) {
				System.out.println(oModel);
				if (oModel instanceof ITradeBaseModel) {
					ITradeBaseModel rModel = (ITradeBaseModel) oModel;
					rModel.printTo(System.out);
				}
				System.out.println();
			}
			
		});
		// session id returned by "loginAuthen"
		requestLogout.setProperty(ITradeRequest.Login.SESSION_ID, sSessionId[0]);
		// Logout carries only the session and account; it needs no password.
		requestLogout.setProperty(ITradeRequest.Common.ACCOUNT_ID,  sLoginID);
		
		//get Cash Info
		ITradeRequest requestCashInfo = oTradeService.createRequest(new TradeRequestHandlerAdaptor() {
			
			@Override
			public void onCompleted(ITradeRequest request, Object oModel) {
				System.out.println(oModel);
				if (oModel instanceof ITradeBaseModel) {
					ITradeBaseModel rModel = (ITradeBaseModel) oModel;
					rModel.printTo(System.out);
				}
				System.out.println();
			}
			
		});
		requestCashInfo.setProperty(ITradeRequest.Login.SESSION_ID, sSessionId[0]);
		requestCashInfo.setProperty(ITradeRequest.Common.ACCOUNT_ID,  sLoginID);
		
		//change Password
		ITradeRequest requestChangePassword = oTradeService.createRequest(new TradeRequestHandlerAdaptor() {
			
			@Override
			public void onCompleted(ITradeRequest request, Object oModel) {
				System.out.println(oModel);
				if (oModel instanceof ITradeBaseModel) {
					ITradeBaseModel rModel = (ITradeBaseModel) oModel;
					rModel.printTo(System.out);
				}
				System.out.println();
			}
			
		});
		requestChangePassword.setProperty(ITradeRequest.Login.SESSION_ID, sSessionId[0]);
		requestChangePassword.setProperty(ITradeRequest.Common.ACCOUNT_ID,  sLoginID);
		// sPW serves as both the old login password and the old trader password, just as login and
		// the order requests use it for both.
		requestChangePassword.setProperty(ITradeRequest.Credential.OLD_PASSWORD,  sPW); // old login password
		requestChangePassword.setProperty(ITradeRequest.Credential.NEW_PASSWORD,  "<password>"); // new login password
		requestChangePassword.setProperty(ITradeRequest.Order.OLD_TRADE_PASSWORD,  sPW); // old trader password
		requestChangePassword.setProperty(ITradeRequest.Order.NEW_TRADE_PASSWORD,  "<password>"); // new trader password
		
		//getPositionInfo
		ITradeRequest requestPositionInfo = oTradeService.createRequest(new TradeRequestHandlerAdaptor() {
			
			@Override
			public void onCompleted(ITradeRequest request, Object oModel) {
				System.out.println(oModel);
				if (oModel instanceof ITradeBaseModel) {
					ITradeBaseModel rModel = (ITradeBaseModel) oModel;
					rModel.printTo(System.out);
				}
				System.out.println();
			}
			
		});
		requestPositionInfo.setProperty(ITradeRequest.Login.SESSION_ID, sSessionId[0]);
		requestPositionInfo.setProperty(ITradeRequest.Common.ACCOUNT_ID,  sLoginID);
		
		//get order detail
		ITradeRequest requestOrderDetail = oTradeService.createRequest(new TradeRequestHandlerAdaptor() {
			
			@Override
			public void onCompleted(ITradeRequest request, Object oModel) {
				System.out.println(oModel);
				if (oModel instanceof ITradeBaseModel) {
					ITradeBaseModel rModel = (ITradeBaseModel) oModel;
					rModel.printTo(System.out);
				}
				System.out.println();
			}
			
		});
		requestOrderDetail.setProperty(ITradeRequest.Login.SESSION_ID, sSessionId[0]);
		// Uses a fixed order id literal rather than the id captured in sOrderId.
		requestOrderDetail.setProperty(ITradeRequest.OrderCommon.ORDER_ID, "20120312HK00000004");
		
		//get today's order
		ITradeRequest requestTodayOrder = oTradeService.createRequest(new TradeRequestHandlerAdaptor() {
			
			@Override
			public void onCompleted(ITradeRequest request, Object oModel) {
				System.out.println(oModel);
				if (oModel instanceof ITradeBaseModel) {
					ITradeBaseModel rModel = (ITradeBaseModel) oModel;
					rModel.printTo(System.out);
				}
				System.out.println();
			}
			
		});
		requestTodayOrder.setProperty(ITradeRequest.Login.SESSION_ID, sSessionId[0]);
		requestTodayOrder.setProperty(ITradeRequest.Common.ACCOUNT_ID, sLoginID);

		// send the order, then list the account's orders and positions, and log out
		oTradeService.requestData(ITradeService.PLACE_ORDER, requestOrder);
		// Every request sent here carries the session id copied when it was built. Logout goes
		// last, so it follows every request that uses the session.
		oTradeService.requestData(ITradeService.ORDER_STATUS, requestTodayOrder);
		oTradeService.requestData(ITradeService.POSITION_INFO, requestPositionInfo);
		oTradeService.requestData(ITradeService.LOGOUT, requestLogout);
	}
}
