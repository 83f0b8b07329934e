/*
 * Command-line demo that exercises the Ayer HTTP gateway client from start to finish. It
 * configures an HttpAyerTradingServiceImpl with a host (the first argument or a built-in default)
 * and a base context path. It then issues, in order, a spread-table request, a login, an order
 * placement, order-status and order-detail queries, cash, per-currency cash and position queries,
 * exchange and currency-rate lookups, and a password change. Each request has its own handler that
 * prints the returned model. The status and detail handlers also store the order ID they receive
 * in a shared one-element array.
 */
package com.valletro.trade.http.ayer;

import com.valletro.trade.IOrderStatusModels;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;
import com.valletro.trade.TradeRequestHandlerAdaptor;
import com.valletro.trade.http.IHttpTradeService;

public class HttpAyerGatewayTradeServiceSample {

    public static void main(String[] args) throws Exception {

        IHttpTradeService oTradeService = new HttpAyerTradingServiceImpl();
        // Only the first argument is read; without it the built-in default host is used.
        oTradeService.setHost(args.length > 0 ? args[0] : "http://10.3.2.104:8080");
        oTradeService.setBaseContextPath("AyersWebServer");

        // The spread-table request carries no properties and is the first one sent.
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
        oTradeService.requestData(ITradeService.SPREAD_TABLE, requestSpreadTable);
        
        String sLoginID = "DEMO-USER01";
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
        // Ayer names these keys client_acc_code, password, log_login and log_login_remark. Here
        // log_login is given a null value and log_login_remark an empty string.
        requestLogin.setProperty(ITradeRequest.Common.ACCOUNT_ID, sLoginID);
        requestLogin.setProperty(ITradeRequest.Common.PASSWORD, sPW);
        requestLogin.setProperty(ITradeRequest.Login.LOG_LOGIN, null);
        requestLogin.setProperty(ITradeRequest.Login.LOG_LOGIN_REMARK, "");
        oTradeService.requestData(ITradeService.LOGIN, requestLogin);
        
        // Its handler only prints the model and a blank line, with no printTo call.
        ITradeRequest requestOrder = oTradeService.createRequest(
                new TradeRequestHandlerAdaptor() {

                    @Override
                    public void onCompleted(ITradeRequest request, Object oModel) {
                        System.out.println(oModel);
                        System.out.println();
                    }


                }
                );
        // The order repeats the credentials; Ayer receives these fields as client_acc_code,
        // password, exchange_code, bs_flag, order_type, product_code, price and qty. Price and
        // quantity are passed as strings.
        requestOrder.setProperty(ITradeRequest.Common.ACCOUNT_ID, sLoginID);
        requestOrder.setProperty(ITradeRequest.Common.PASSWORD, sPW);
        requestOrder.setProperty(ITradeRequest.Common.EXCHANGE_CODE, "HKEX");
        requestOrder.setProperty(ITradeRequest.Order.BUY_SELL_INDICATOR, "B");
        requestOrder.setProperty(ITradeRequest.Order.ORDER_TYPE, "L");
        requestOrder.setProperty(ITradeRequest.Order.PRODUCT_CODE, "00005");
        requestOrder.setProperty(ITradeRequest.OrderCommon.PRICE, "82.5");
        requestOrder.setProperty(ITradeRequest.OrderCommon.QUANTITY, "800");
        oTradeService.requestData(ITradeService.PLACE_ORDER, requestOrder);

        
        // A one-element array lets the anonymous handlers below record an order ID that main can
        // read, because local variables captured by inner classes must be effectively final.
        final String[] asOrderID = new String[1];
        ITradeRequest requestOrderStatus = oTradeService.createRequest(
                new TradeRequestHandlerAdaptor() {

                    @Override
                    public void onCompleted(ITradeRequest request, Object oModel) {
                        System.out.println(oModel);
                        if (oModel instanceof ITradeBaseModel) {
                            ((ITradeBaseModel) oModel).printTo(System.out);
                        }
                        // Only models that implement IOrderStatusModels supply an order ID; any
                        // other model leaves the stored value as it was.
                        if (oModel instanceof IOrderStatusModels) {
                            asOrderID[0] = ((IOrderStatusModels) oModel).getOrderID();
                        }
                        System.out.println();
                    }


                }
                );
        // LANGUAGE is sent as lang; the Ayer handler passes "EN" through without any code mapping.
        requestOrderStatus.setProperty(ITradeRequest.Common.LANGUAGE, "EN");
        requestOrderStatus.setProperty(ITradeRequest.Common.ACCOUNT_ID, sLoginID);
        requestOrderStatus.setProperty(ITradeRequest.Common.PASSWORD, sPW);
        // The order-status filter is set to an empty string and is sent under the name
        // order_status.
        requestOrderStatus.setProperty(ITradeRequest.OrderStatus.ORDER_STATUS, "");
        oTradeService.requestData(ITradeService.ORDER_STATUS, requestOrderStatus);

        
        
        ITradeRequest requestOrderDetail = oTradeService.createRequest(
                new TradeRequestHandlerAdaptor() {

                    @Override
                    public void onCompleted(ITradeRequest request, Object oModel) {
                        System.out.println(oModel);
                        if (oModel instanceof ITradeBaseModel) {
                            ((ITradeBaseModel) oModel).printTo(System.out);
                        }
                        // Whichever of the two handlers runs last decides the value held in
                        // asOrderID[0].
                        if (oModel instanceof IOrderStatusModels) {
                            asOrderID[0] = ((IOrderStatusModels) oModel).getOrderID();
                        }
                        System.out.println();
                    }


                }
                );
        requestOrderDetail.setProperty(ITradeRequest.Common.LANGUAGE, "EN");
        requestOrderDetail.setProperty(ITradeRequest.Common.ACCOUNT_ID, sLoginID);
        // The order ID is read from asOrderID at the moment this line runs. It therefore holds
        // whatever a status callback had stored by then, or null if none had.
        requestOrderDetail.setProperty(ITradeRequest.OrderCommon.ORDER_ID, asOrderID[0]);
        requestOrderDetail.setProperty(ITradeRequest.Common.PASSWORD, sPW);
        // ORDER_DETAIL is registered as getSingleOrder, the only Ayer handler with response type
        // 2.
        oTradeService.requestData(ITradeService.ORDER_DETAIL, requestOrderDetail);

        
        
        ITradeRequest requestCashInfo = oTradeService.createRequest(
                new TradeRequestHandlerAdaptor() {
                    @Override
                    public void onCompleted(ITradeRequest request, Object oModel) {
                        System.out.println(oModel);
                        if (oModel instanceof ITradeBaseModel) {
                            ((ITradeBaseModel) oModel).printTo(System.out);
                        }
                        System.out.println();
                    }

                }
                );
        // The cash query carries only the credentials and goes to getCashInfo.
        requestCashInfo.setProperty(ITradeRequest.Common.ACCOUNT_ID, sLoginID);
        requestCashInfo.setProperty(ITradeRequest.Common.PASSWORD, sPW);
        oTradeService.requestData(ITradeService.CASH_INFO, requestCashInfo);

        ITradeRequest requestCCInfo = oTradeService.createRequest(
                new TradeRequestHandlerAdaptor() {
                    @Override
                    public void onCompleted(ITradeRequest request, Object oModel) {
                        System.out.println(oModel);
                        System.out.println();
                        if (oModel instanceof ITradeBaseModel) {
                            ((ITradeBaseModel) oModel).printTo(System.out);
                        }
                        System.out.println();
                    }

                }
                );
        // The per-currency cash query goes to getCashInfoByCurrency and also carries only the
        // credentials.
        requestCCInfo.setProperty(ITradeRequest.Common.ACCOUNT_ID, sLoginID);
        requestCCInfo.setProperty(ITradeRequest.Common.PASSWORD, sPW);
        oTradeService.requestData(ITradeService.CURRENCY_CASH_INFO, requestCCInfo);

        
        ITradeRequest requestPosInfo = oTradeService.createRequest(
                new TradeRequestHandlerAdaptor() {
                    @Override
                    public void onCompleted(ITradeRequest request, Object oModel) {
                        System.out.println(oModel);
                        System.out.println();
                        if (oModel instanceof ITradeBaseModel) {
                            ((ITradeBaseModel) oModel).printTo(System.out);
                        }
                        System.out.println();
                    }

                }
                );
        requestPosInfo.setProperty(ITradeRequest.Common.ACCOUNT_ID, sLoginID);
        requestPosInfo.setProperty(ITradeRequest.Common.PASSWORD, sPW);
        // The position query adds a language to the credentials and goes to getPosition.
        requestPosInfo.setProperty(ITradeRequest.Common.LANGUAGE, "EN");
        oTradeService.requestData(ITradeService.POSITION_INFO, requestPosInfo);
        
        ITradeRequest requestExchange = oTradeService.createRequest(
                new TradeRequestHandlerAdaptor() {
                    @Override
                    public void onCompleted(ITradeRequest request, Object oModel) {
                        System.out.println(oModel);
                        if (oModel instanceof ITradeBaseModel) {
                            ((ITradeBaseModel) oModel).printTo(System.out);
                        }
                        System.out.println();
                    }

                }
                );
        requestExchange.setProperty(ITradeRequest.Common.ACCOUNT_ID, sLoginID);
        requestExchange.setProperty(ITradeRequest.Common.PASSWORD, sPW);
        requestExchange.setProperty(ITradeRequest.Common.LANGUAGE, "EN");
        // An empty input channel is still set, so the key is mapped to input_channel along with
        // the others.
        requestExchange.setProperty(ITradeRequest.Common.INPUT_CHANNEL, "");
        // SUPPORTED_EXCHANGE is served by ExchangeEnq.
        oTradeService.requestData(ITradeService.SUPPORTED_EXCHANGE, requestExchange);
        
        ITradeRequest requestCcyRate = oTradeService.createRequest(
                new TradeRequestHandlerAdaptor() {
                    @Override
                    public void onCompleted(ITradeRequest request, Object oModel) {
                        System.out.println(oModel);
                        if (oModel instanceof ITradeBaseModel) {
                            ((ITradeBaseModel) oModel).printTo(System.out);
                        }
                        System.out.println();
                    }

                }
                );
        requestCcyRate.setProperty(ITradeRequest.Common.ACCOUNT_ID, sLoginID);
        requestCcyRate.setProperty(ITradeRequest.Common.PASSWORD, sPW);
        requestCcyRate.setProperty(ITradeRequest.Common.LANGUAGE, "EN");
        // SUPPORTED_CURRENCY is served by getCurrencyRateEnq.
        oTradeService.requestData(ITradeService.SUPPORTED_CURRENCY, requestCcyRate);

	ITradeRequest requestChangePwd = oTradeService.createRequest(
                new TradeRequestHandlerAdaptor() {
                    @Override
                    public void onCompleted(ITradeRequest request, Object oModel) {
                        System.out.println(oModel);
                        if (oModel instanceof ITradeBaseModel) {
                            ((ITradeBaseModel) oModel).printTo(System.out);
                        }
                        System.out.println();
                    }

                }
                );
        // No PASSWORD property is set for this request. The change uses OLD_PASSWORD and
        // NEW_PASSWORD, sent as old_pwd and new_pwd, and both are given the same sPW value.
        requestChangePwd.setProperty(ITradeRequest.Common.ACCOUNT_ID, sLoginID);
        requestChangePwd.setProperty(ITradeRequest.Common.NEW_PASSWORD, sPW);
        requestChangePwd.setProperty(ITradeRequest.Common.OLD_PASSWORD, sPW);
        requestChangePwd.setProperty(ITradeRequest.Common.LANGUAGE, "EN");
        oTradeService.requestData(ITradeService.CHANGE_PASSWORD, requestChangePwd);
    }

}
