/*
 * Command-line demo of the AFE HTTP gateway client: it builds an HttpAFETradingServiceImpl pointed
 * at a host (the first argument or a built-in default) and a fixed base context path, then sends a
 * spread-table request followed by a login request. Each request gets its own handler, whose
 * onCompleted prints the returned model and, when the model is an ITradeBaseModel, its printTo
 * output.
 */
package com.valletro.trade.http.afe;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;
import com.valletro.trade.TradeRequestHandlerAdaptor;
import com.valletro.trade.http.IHttpTradeService;

/**
 * The Class HttpAFEGatewayTradeServiceSample shows how to utilize the Trade Gateway API.
 * 
 */
public class HttpAFEGatewayTradeServiceSample {

    public static void main(String[] args) throws Exception {

        IHttpTradeService oTradeService = new HttpAFETradingServiceImpl();
        // Only the first argument is read; any further arguments are ignored.
        oTradeService.setHost(args.length > 0 ? args[0] : "http://10.19.2.91:8080");
        oTradeService.setBaseContextPath("AFEWebServer");

        // Create request object to handle the spread table result
        final ITradeRequest requestSpreadTable = oTradeService.createRequest(
                new TradeRequestHandlerAdaptor() {

                    @Override
                    public void onCompleted(ITradeRequest request, Object oModel) {
                        System.out.println(oModel);
                        System.out.println("Spread Table: ");
                        if (oModel instanceof ITradeBaseModel) {
                            ((ITradeBaseModel) oModel).printTo(System.out);
                        }
                    }

                }
                );
        // The spread-table request is sent before the login and carries no properties.
        oTradeService.requestData(ITradeService.SPREAD_TABLE, requestSpreadTable);
        
        String sLoginID = "DEMO01";
        String sPW = "PASSWORD";
        
        final ITradeRequest requestLogin = oTradeService.createRequest(
                new TradeRequestHandlerAdaptor() {

                    @Override
                    public void onCompleted(ITradeRequest request, Object oModel) {
                        System.out.println(oModel);
                        if (oModel instanceof ITradeBaseModel) {
                            ((ITradeBaseModel) oModel).printTo(System.out);
                        }
                    }

                }
                );
        // For a LOGIN message the AFE handler sends these four keys as login_id, password, channel
        // and lang. "CN" matches none of the lower-case LANGUAGE codes, even ignoring case, so it
        // goes out unchanged.
        requestLogin.setProperty(ITradeRequest.Common.ACCOUNT_ID, sLoginID);
        requestLogin.setProperty(ITradeRequest.Common.PASSWORD, sPW);
        requestLogin.setProperty(ITradeRequest.Common.INPUT_CHANNEL, "MB");
        requestLogin.setProperty(ITradeRequest.Common.LANGUAGE, "CN");
        oTradeService.requestData(ITradeService.LOGIN, requestLogin);
    }
}
