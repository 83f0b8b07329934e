package com.valletro.trade.http.sharppoint;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.TradeRequestHandlerAdaptor;
import com.valletro.trade.http.IHttpTradeService;

/**
 * Runs login, order placement, order status, position, cash, currency cash and logout in sequence
 * against one service instance. Each request gets its own handler, which prints the model it
 * receives.
 */
public class HttpSharpPointTradeServiceSample {

    public static void main(String[] args) throws Exception {
        final IHttpTradeService oTradeService = new HttpSharpPointTradingServiceImpl();
        // Host and base context path are set once here and are shared by every request created
        // from this service.
        oTradeService.setHost(args.length > 0 ? args[0] : "https://203.0.113.10");
        oTradeService.setBaseContextPath("spwebapi");

        // Every request below reuses this login ID under key 0 and this session id under key 54,
        // except logout, which sets no properties.
        String sLoginID = "demo_user";
        String sPW = "<password>";
        String sSessionId = "68421";

        ITradeRequest requestLogin = oTradeService.createRequest(new TradeRequestHandlerAdaptor() {
            @Override
            public void onCompleted(ITradeRequest request, Object oModel) {
                System.out.println(oModel);
                if (oModel instanceof ITradeBaseModel) {
                    ((ITradeBaseModel) oModel).printTo(System.out);
                }
            }
        });

        // TradeLoginAuthen = 500
        requestLogin.setProperty(0, sLoginID);
        requestLogin.setProperty(1, sPW);
        requestLogin.setProperty(54, sSessionId);
        System.out.print("requestLogin = ");
        // The login request is printed before it is sent. The order and order-status requests are
        // printed after their requestData call.
        System.out.println(requestLogin.toString());
        // The message ID is passed as a short, and it selects which registered handler serves the
        // request.
        oTradeService.requestData((short) 500, requestLogin);

        ITradeRequest requestOrder = oTradeService.createRequest(new TradeRequestHandlerAdaptor() {
            @Override
            public void onCompleted(ITradeRequest request, Object oModel) {
                System.out.println(oModel);
            }

        });
        // Place Order = 501
        requestOrder.setProperty(0, sLoginID);
        // All order values are set as strings, including quantity and price.
        requestOrder.setProperty(151, "0005");
        requestOrder.setProperty(150, "B");
        requestOrder.setProperty(3, "HKEX");
        requestOrder.setProperty(102, "800");
        requestOrder.setProperty(101, "82");
        requestOrder.setProperty(2, "en");
        requestOrder.setProperty(54, sSessionId);
        // The order request does not depend on the login callback having run. Nothing here waits
        // between requests.
        oTradeService.requestData((short) 501, requestOrder);
        
        System.out.print("requestOrder = ");
        System.out.println(requestOrder.toString());
        System.out.println();
        
        ITradeRequest orderStatus = oTradeService.createRequest(new TradeRequestHandlerAdaptor() {
            @Override
            public void onCompleted(ITradeRequest request, Object oModel) {
                System.out.println(oModel);
                if (oModel instanceof ITradeBaseModel) {
                    ((ITradeBaseModel) oModel).printTo(System.out);
                }
                System.out.println();
            }
        });
        orderStatus.setProperty(0, sLoginID);
        orderStatus.setProperty(54, sSessionId);
        oTradeService.requestData((short) 504, orderStatus);
        
        System.out.print("orderStatus = ");
        System.out.println(orderStatus.toString());
        System.out.println();

        ITradeRequest requestPositionInfo = oTradeService.createRequest(new TradeRequestHandlerAdaptor() {
            @Override
            public void onCompleted(ITradeRequest request, Object oModel) {
                System.out.println(oModel);
                if (oModel instanceof ITradeBaseModel) {
                    ((ITradeBaseModel) oModel).printTo(System.out);
                }
                System.out.println();
            }
        });

        // TradeGetPosition = 509
        requestPositionInfo.setProperty(54, sSessionId);
        requestPositionInfo.setProperty(0, sLoginID);
        oTradeService.requestData((short) 509, requestPositionInfo);

        ITradeRequest requestCashInfo = oTradeService.createRequest(new TradeRequestHandlerAdaptor() {
            @Override
            public void onCompleted(ITradeRequest request, Object oModel) {
                System.out.println(oModel);
                if (oModel instanceof ITradeBaseModel) {
                    ((ITradeBaseModel) oModel).printTo(System.out);
                }
                System.out.println();
            }
        });

        // TradeGetCashInfo = 507
        requestCashInfo.setProperty(0, sLoginID);
        requestCashInfo.setProperty(54, sSessionId);
        oTradeService.requestData((short) 507, requestCashInfo);

        ITradeRequest requestCurrencyCashInfo = oTradeService.createRequest(new TradeRequestHandlerAdaptor() {
            @Override
            public void onCompleted(ITradeRequest request, Object oModel) {
                System.out.println(oModel);
                if (oModel instanceof ITradeBaseModel) {
                    ((ITradeBaseModel) oModel).printTo(System.out);
                }
                System.out.println();
            }
        });

        // TradeGetCurrencyCashInfo = 508
        requestCurrencyCashInfo.setProperty(0, sLoginID);
        requestCurrencyCashInfo.setProperty(54, sSessionId);
        oTradeService.requestData((short) 508, requestCurrencyCashInfo);

        // Logout: 512
        ITradeRequest requestLogout = oTradeService.createRequest(new TradeRequestHandlerAdaptor() {
            @Override
            public void onCompleted(ITradeRequest request, Object oModel) {
                if (oModel instanceof ITradeBaseModel) {
                    ((ITradeBaseModel) oModel).printTo(System.out);
                }
                System.out.println();
            }
        });
        // Only this handler skips printing the raw model, and it prints only when the result is an
        // ITradeBaseModel.
        oTradeService.requestData((short) 512, requestLogout);
    }

}
