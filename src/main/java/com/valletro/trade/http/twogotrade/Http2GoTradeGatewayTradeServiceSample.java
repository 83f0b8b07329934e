package com.valletro.trade.http.twogotrade;

import com.valletro.trade.ILoginModel;
import com.valletro.trade.IOrderModel;
import com.valletro.trade.ITradeRequest;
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

        oTradeService.requestData((short) 506, oTradeService.createRequest(oPrinter));

        ITradeRequest requestLogin = oTradeService.createRequest(oPrinter);
        requestLogin.setProperty(0, sLoginID);
        requestLogin.setProperty(1, sPW);
        oTradeService.requestData((short) 500, requestLogin);

        ITradeRequest requestOrder = oTradeService.createRequest(oPrinter);
        requestOrder.setProperty(0, sLoginID);
        requestOrder.setProperty(54, asSessionID[0]);
        requestOrder.setProperty(3, "HKEX");
        requestOrder.setProperty(150, "B");
        requestOrder.setProperty(152, "L");
        requestOrder.setProperty(151, "00700");
        requestOrder.setProperty(101, "380");
        requestOrder.setProperty(102, "100");
        oTradeService.requestData((short) 501, requestOrder);

        // 505 order detail (key 100 is its order id), 504 orders, 507 cash, 508 currency cash, 509 positions,
        // 510 exchanges, 511 currency rates
        for (short sMsgID : new short[] { 505, 504, 507, 508, 509, 510, 511 }) {
            ITradeRequest request = oTradeService.createRequest(oPrinter);
            request.setProperty(0, sLoginID);
            request.setProperty(54, asSessionID[0]);
            if (sMsgID == 505) {
                request.setProperty(100, asOrderID[0]);
            }
            oTradeService.requestData(sMsgID, request);
        }
    }

}
