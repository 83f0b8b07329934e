package com.valletro.trade.http.iasia;

import com.valletro.trade.ILoginModel;
import com.valletro.trade.IOrderModel;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.TradeRequestHandlerAdaptor;
import com.valletro.trade.http.IHttpTradeService;

public class HttpIAsiaGatewayTradeServiceSample {
	public static void main(String[] args) throws Exception {
		IHttpTradeService oTradeService = new HttpIAsiaTradingServiceImpl();
		oTradeService.setHost(args.length > 0 ? args[0] : "https://192.168.10.98:8443");
		oTradeService.setBaseContextPath("iAsiaWebServer");
		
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
		final String[] sSessionId = new String[1];
		
	       //Login Authen Request
        ITradeRequest requestLogin = oTradeService.createRequest(new TradeRequestHandlerAdaptor() {
        
            @Override
            public void onCompleted(ITradeRequest request, Object oModel) {
                
                System.out.println(oModel);
                if (oModel instanceof ILoginModel) {
                    ILoginModel iModel = (ILoginModel) oModel;
                    sSessionId[0] = iModel.getSessionID().toString();
                }
                
                if (oModel instanceof ITradeBaseModel) {
                    ITradeBaseModel rModel = (ITradeBaseModel) oModel;
                    rModel.printTo(System.out);
                }
                System.out.println();
            }
        });
		requestLogin.setProperty(0, sLoginID); // account ID
		requestLogin.setProperty(1, sPW); // password
		oTradeService.requestData((short)500, requestLogin);
		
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
					sOrderId[0] = iModel.getOrderID();
				}
				System.out.println();
			}
			
		});
        requestOrder.setProperty(0, sLoginID); // account ID
        requestOrder.setProperty(155, sPW); // trader password
        requestOrder.setProperty(151, "00001"); // stock code
        requestOrder.setProperty(150, "Buy"); // order side
        requestOrder.setProperty(101, "100"); // order price
        requestOrder.setProperty(102, "1000"); // order quantity
        requestOrder.setProperty(152, "L"); // order type
        // session id received by the login message
		requestOrder.setProperty(54, sSessionId[0]);
		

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
		requestUpdateOrder.setProperty(0, sLoginID);
		requestUpdateOrder.setProperty(155, sPW);
		requestUpdateOrder.setProperty(151, "00001");
		requestUpdateOrder.setProperty(100, sOrderId[0]); // order ID
		requestUpdateOrder.setProperty(150, "Buy");
		requestUpdateOrder.setProperty(101, "99");
		requestUpdateOrder.setProperty(102, "2000");
		requestUpdateOrder.setProperty(152, "L");
		// session id received by the login message
		requestUpdateOrder.setProperty(54, sSessionId[0]);
		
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
		requestCancelOrder.setProperty(0, sLoginID);
		requestCancelOrder.setProperty(155, sPW);
		requestCancelOrder.setProperty(151, "00001");
		requestCancelOrder.setProperty(100, sOrderId[0]);
		requestCancelOrder.setProperty(150, "Buy");
		requestCancelOrder.setProperty(101, "99");
		requestCancelOrder.setProperty(102, "2000");
		requestCancelOrder.setProperty(152, "L");
		// session id received by the login message
		requestCancelOrder.setProperty(54, sSessionId[0]);
		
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
		requestLogout.setProperty(54, sSessionId[0]);
		requestLogout.setProperty(0,  sLoginID);
		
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
		requestCashInfo.setProperty(54, sSessionId[0]);
		requestCashInfo.setProperty(0,  sLoginID);
		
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
		requestChangePassword.setProperty(54, sSessionId[0]);
		requestChangePassword.setProperty(0,  sLoginID);
		requestChangePassword.setProperty(300,  sPW); // old login password
		requestChangePassword.setProperty(301,  "<password>"); // new login password
		requestChangePassword.setProperty(157,  sPW); // old trader password
		requestChangePassword.setProperty(156,  "<password>"); // new trader password
		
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
		requestPositionInfo.setProperty(54, sSessionId[0]);
		requestPositionInfo.setProperty(0,  sLoginID);
		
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
		requestOrderDetail.setProperty(54, sSessionId[0]);
		requestOrderDetail.setProperty(100, "20120312HK00000004");
		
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
		requestTodayOrder.setProperty(54, sSessionId[0]);
		requestTodayOrder.setProperty(0, sLoginID);

		// send the order, then list the account's orders and positions, and log out
		oTradeService.requestData((short)501, requestOrder);
		oTradeService.requestData((short)504, requestTodayOrder);
		oTradeService.requestData((short)509, requestPositionInfo);
		oTradeService.requestData((short)512, requestLogout);
	}
}
