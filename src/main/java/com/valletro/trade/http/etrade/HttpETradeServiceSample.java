/*
 * Runs one login against the HTTP trade service from the command line. It sets the service's host,
 * base path and JSON content type, builds a login request whose callbacks print what comes back,
 * fills the request's properties and sends it as the LOGIN message. The callbacks receive the
 * model the service produced, so the output shows either the server's reply or the error text.
 */
package com.valletro.trade.http.etrade;

import com.valletro.trade.ISpreadModel;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;
import com.valletro.trade.TradeRequestHandlerAdaptor;
import com.valletro.trade.http.IHttpTradeService;

public class HttpETradeServiceSample {
    public static void main(String[] args) throws Exception {
        IHttpTradeService oTradeService = new HttpETradeTradingServiceImpl();


        // the base path needs both parts: host, then the service's context path
        oTradeService.setHost(args.length > 0 ? args[0] : "https://trade.example");
        oTradeService.setBaseContextPath("ETradeWSJTesting/ETradeWS.svc/");

        oTradeService.setContentType("application/json");


        oTradeService
                .createRequest(new TradeRequestHandlerAdaptor() {
                    @Override
                    public void onCompleted(ITradeRequest request, Object oModel) {
                        System.out.println("Spread Table: ");
                        if (oModel instanceof ISpreadModel) {
                            System.out.println(oModel);
                            ((ISpreadModel) oModel).printTo(System.out);
                        }

                    }
                });

        // This request's handler prints the raw reply when it completes, and prints the model's
        // error message after the adaptor's own onFail when it fails.
        ITradeRequest requestLogin = oTradeService
                .createRequest(new TradeRequestHandlerAdaptor() {
                    @Override
                    public void onCompleted(ITradeRequest request, Object oModel) {
                        System.out.println("login model: ");
                        if (oModel instanceof ITradeBaseModel) {
                        // The handler in this package stores the reply as raw data after decoding
                        // it into a UTF-8 String, which is why this cast holds; the parsed session
                        // token is kept separately in slot 6 of the model's row.
                        String sStr = (String)((ITradeBaseModel)oModel).getRawData();
                            System.out.println(sStr);
                        }

                    }

                    @Override
                    public void onFail(ITradeRequest request, Object oModel) {
                        super.onFail(request, oModel);

                        if (oModel instanceof ITradeBaseModel) {
                            String sStr = ((ITradeBaseModel)oModel).getErrorMessage();
                            System.out.println(sStr);
                        }

                    }
                });

        // For the LOGIN message these two are sent under the keys userID and password; other
        // messages send the account under AccountNo.
        requestLogin.setProperty(ITradeRequest.Common.ACCOUNT_ID, "<user-id>");
        requestLogin.setProperty(ITradeRequest.Common.PASSWORD, "<password>");

        // The IP address, system type and system version are named IP_Address, UserSystemType and
        // UserSystemVersion in every message.
        requestLogin.setProperty(ITradeRequest.Common.IP_ADDRESS, "203.0.113.4");
        requestLogin.setProperty(ITradeRequest.Common.USER_SYSTEM_TYPE, "TSCI_ANDROID");
        requestLogin.setProperty(ITradeRequest.Common.USER_SYSTEM_VERSION, "1");
        // every reply is parsed with the language (key 2) at hand
        requestLogin.setProperty(ITradeRequest.Common.LANGUAGE, "EN");

        // The request must carry LANGUAGE before this call, because the handler calls equals on it
        // to choose the stock name field.
        oTradeService.requestData(ITradeService.LOGIN, requestLogin);
    }
    
    
}
