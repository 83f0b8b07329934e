package com.valletro.trade.http.twogotrade;

import com.valletro.trade.ILoginModel;
import com.valletro.trade.IOrderModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;
import com.valletro.trade.TradeRequestHandlerAdaptor;
import com.valletro.trade.http.IHttpTradeService;

/**
 * Logs in to the 2GoTrade gateway at the host given as the first argument, places an order, then asks for
 * its detail, the day's orders, cash, currency cash, positions, exchanges and currency rates, and prints each
 * model it gets back.
 */
public class Http2GoTradeGatewayTradeServiceSample {

    public static void main(String[] args) throws Exception {
        IHttpTradeService oTradeService = new Http2GoTradeTradingServiceImpl();
        oTradeService.setHost(args[0]);
        oTradeService.setBaseContextPath("2GoTradeWebServer");

        String sLoginID = "DEMO02";
        String sPW = "PASSWORD";
        // The login's session id and the placed order's id, kept by the handler for later requests
        final String[] asSessionID = new String[1];
        final String[] asOrderID = new String[1];

        TradeRequestHandlerAdaptor oPrinter = new TradeRequestHandlerAdaptor() {

            @Override
            public void onCompleted(ITradeRequest request, Object oModel) {
                System.out.println(oModel);
                if (oModel instanceof ILoginModel) {
                    asSessionID[0] = ((ILoginModel) oModel).getSessionID();
                }
                if (oModel instanceof IOrderModel) {
                    asOrderID[0] = ((IOrderModel) oModel).getOrderID();
                }
                System.out.println();
            }
        };

        oTradeService.requestData(ITradeService.SPREAD_TABLE, oTradeService.createRequest(oPrinter));

        ITradeRequest requestLogin = oTradeService.createRequest(oPrinter);
        requestLogin.setProperty(ITradeRequest.Common.ACCOUNT_ID, sLoginID);
        requestLogin.setProperty(ITradeRequest.Common.PASSWORD, sPW);
        oTradeService.requestData(ITradeService.LOGIN, requestLogin);

        ITradeRequest requestOrder = oTradeService.createRequest(oPrinter);
        requestOrder.setProperty(ITradeRequest.Common.ACCOUNT_ID, sLoginID);
        requestOrder.setProperty(ITradeRequest.Login.SESSION_ID, asSessionID[0]);
        requestOrder.setProperty(ITradeRequest.Common.EXCHANGE_CODE, "HKEX");
        requestOrder.setProperty(ITradeRequest.Order.BUY_SELL_INDICATOR, "B");
        requestOrder.setProperty(ITradeRequest.Order.ORDER_TYPE, "L");
        requestOrder.setProperty(ITradeRequest.Order.PRODUCT_CODE, "00700");
        requestOrder.setProperty(ITradeRequest.OrderCommon.PRICE, "380");
        requestOrder.setProperty(ITradeRequest.OrderCommon.QUANTITY, "100");
        oTradeService.requestData(ITradeService.PLACE_ORDER, requestOrder);

        // 505 order detail (key 100 is its order id), 504 orders, 507 cash, 508 currency cash, 509 positions,
        // 510 exchanges, 511 currency rates
        for (short sMsgID : new short[] { ITradeService.ORDER_DETAIL, ITradeService.ORDER_STATUS, ITradeService.CASH_INFO, ITradeService.CURRENCY_CASH_INFO, ITradeService.POSITION_INFO, ITradeService.SUPPORTED_EXCHANGE, ITradeService.SUPPORTED_CURRENCY }) {
            ITradeRequest request = oTradeService.createRequest(oPrinter);
            request.setProperty(ITradeRequest.Common.ACCOUNT_ID, sLoginID);
            request.setProperty(ITradeRequest.Login.SESSION_ID, asSessionID[0]);
            if (sMsgID == ITradeService.ORDER_DETAIL) {
                request.setProperty(ITradeRequest.OrderCommon.ORDER_ID, asOrderID[0]);
            }
            oTradeService.requestData(sMsgID, request);
        }
    }

}
