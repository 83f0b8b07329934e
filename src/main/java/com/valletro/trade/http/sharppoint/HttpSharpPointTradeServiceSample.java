/*
 * Runs one fixed sequence of calls against the SharpPoint HTTP trade service: login, placing an
 * order, order status, positions, cash, currency cash and logout. Each step creates a request from
 * the service with its own anonymous handler, sets the request's properties, and passes it to
 * requestData with a message id. The handler receives the resulting model and prints it. Every
 * request except logout carries the same hard-coded account and session id, so no value from one
 * response feeds a later request.
 */
package com.valletro.trade.http.sharppoint;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;
import com.valletro.trade.TradeRequestHandlerAdaptor;
import com.valletro.trade.http.IHttpTradeService;

public class HttpSharpPointTradeServiceSample {

    public static void main(String[] args) throws Exception {
        final IHttpTradeService oTradeService = new HttpSharpPointTradingServiceImpl();
        // The first command-line argument, when given, replaces the built-in default host.
        oTradeService.setHost(args.length > 0 ? args[0] : "https://203.0.113.10");
        oTradeService.setBaseContextPath("spwebapi");

        String sLoginID = "demo_user";
        String sPW = "<password>";
        // The session id is fixed here, not read from the login reply, and is set on every later
        // request under Login.SESSION_ID.
        String sSessionId = "68421";

        // The login handler prints the model's toString and, when the model is an ITradeBaseModel,
        // also what its printTo writes to standard output.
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
        requestLogin.setProperty(ITradeRequest.Common.ACCOUNT_ID, sLoginID);
        requestLogin.setProperty(ITradeRequest.Common.PASSWORD, sPW);
        requestLogin.setProperty(ITradeRequest.Login.SESSION_ID, sSessionId);
        // The login request is printed before it is sent, so the output shows the properties set
        // just above.
        System.out.print("requestLogin = ");
        System.out.println(requestLogin.toString());
        oTradeService.requestData(ITradeService.LOGIN, requestLogin);

        // Unlike the other handlers, the order handler prints only toString and never calls
        // printTo.
        ITradeRequest requestOrder = oTradeService.createRequest(new TradeRequestHandlerAdaptor() {
            @Override
            public void onCompleted(ITradeRequest request, Object oModel) {
                System.out.println(oModel);
            }

        });
        // Place Order = 501
        requestOrder.setProperty(ITradeRequest.Common.ACCOUNT_ID, sLoginID);
        // All order values are passed as strings, including the quantity 800 and the price 82.
        requestOrder.setProperty(ITradeRequest.Order.PRODUCT_CODE, "0005");
        requestOrder.setProperty(ITradeRequest.Order.BUY_SELL_INDICATOR, "B");
        requestOrder.setProperty(ITradeRequest.Common.EXCHANGE_CODE, "HKEX");
        requestOrder.setProperty(ITradeRequest.OrderCommon.QUANTITY, "800");
        requestOrder.setProperty(ITradeRequest.OrderCommon.PRICE, "82");
        requestOrder.setProperty(ITradeRequest.Common.LANGUAGE, "en");
        requestOrder.setProperty(ITradeRequest.Login.SESSION_ID, sSessionId);
        oTradeService.requestData(ITradeService.PLACE_ORDER, requestOrder);
        
        // This request is printed after requestData, unlike login, which is printed before.
        System.out.print("requestOrder = ");
        System.out.println(requestOrder.toString());
        System.out.println();
        
        // This handler and those for positions, cash and currency cash print toString, then
        // printTo, then a blank separator line.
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
        // Order status carries only the account and session; no order id or other filter is set.
        orderStatus.setProperty(ITradeRequest.Common.ACCOUNT_ID, sLoginID);
        orderStatus.setProperty(ITradeRequest.Login.SESSION_ID, sSessionId);
        oTradeService.requestData(ITradeService.ORDER_STATUS, orderStatus);
        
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
        requestPositionInfo.setProperty(ITradeRequest.Login.SESSION_ID, sSessionId);
        requestPositionInfo.setProperty(ITradeRequest.Common.ACCOUNT_ID, sLoginID);
        oTradeService.requestData(ITradeService.POSITION_INFO, requestPositionInfo);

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
        requestCashInfo.setProperty(ITradeRequest.Common.ACCOUNT_ID, sLoginID);
        requestCashInfo.setProperty(ITradeRequest.Login.SESSION_ID, sSessionId);
        oTradeService.requestData(ITradeService.CASH_INFO, requestCashInfo);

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
        requestCurrencyCashInfo.setProperty(ITradeRequest.Common.ACCOUNT_ID, sLoginID);
        requestCurrencyCashInfo.setProperty(ITradeRequest.Login.SESSION_ID, sSessionId);
        oTradeService.requestData(ITradeService.CURRENCY_CASH_INFO, requestCurrencyCashInfo);

        // Logout: 512
        ITradeRequest requestLogout = oTradeService.createRequest(new TradeRequestHandlerAdaptor() {
            @Override
            public void onCompleted(ITradeRequest request, Object oModel) {
                // The logout handler skips toString and prints only printTo output for a base
                // model.
                if (oModel instanceof ITradeBaseModel) {
                    ((ITradeBaseModel) oModel).printTo(System.out);
                }
                System.out.println();
            }
        });
        // Logout is sent with no properties set on its request.
        oTradeService.requestData(ITradeService.LOGOUT, requestLogout);
    }

}
