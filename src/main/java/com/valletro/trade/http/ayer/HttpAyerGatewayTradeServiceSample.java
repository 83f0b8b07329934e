package com.valletro.trade.http.ayer;

import com.valletro.trade.IOrderStatusModels;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.TradeRequestHandlerAdaptor;
import com.valletro.trade.http.IHttpTradeService;

public class HttpAyerGatewayTradeServiceSample {

    public static void main(String[] args) throws Exception {

        // The Ayer service registers a handler for every message ID used below in its constructor.
        IHttpTradeService oTradeService = new HttpAyerTradingServiceImpl();
        oTradeService.setHost(args.length > 0 ? args[0] : "http://10.3.2.104:8080");
        oTradeService.setBaseContextPath("AyersWebServer");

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
        // Message 506 is registered as getSpreadTable.
        oTradeService.requestData((short) 506, requestSpreadTable);
        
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
        requestLogin.setProperty(0, sLoginID);
        requestLogin.setProperty(1, sPW);
        // Keys 50 and 51 are sent as log_login and log_login_remark. Here one holds null and the
        // other an empty string.
        requestLogin.setProperty(50, null);
        requestLogin.setProperty(51, "");
        oTradeService.requestData((short) 500, requestLogin);
        
        ITradeRequest requestOrder = oTradeService.createRequest(
                new TradeRequestHandlerAdaptor() {

                    @Override
                    public void onCompleted(ITradeRequest request, Object oModel) {
                        System.out.println(oModel);
                        System.out.println();
                    }


                }
                );
        // This service sends key 0 as client_acc_code for every message, so each request carries
        // the account and password again.
        requestOrder.setProperty(0, sLoginID);
        requestOrder.setProperty(1, sPW);
        // Keys 3, 150, 152, 151, 101 and 102 map to exchange_code, bs_flag, order_type,
        // product_code, price and qty. All of these values are given as strings.
        requestOrder.setProperty(3, "HKEX");
        requestOrder.setProperty(150, "B");
        requestOrder.setProperty(152, "L");
        requestOrder.setProperty(151, "00005");
        requestOrder.setProperty(101, "82.5");
        requestOrder.setProperty(102, "800");
        oTradeService.requestData((short) 501, requestOrder);

        
        // A one-element array lets the anonymous callbacks store the order ID while the local
        // variable itself stays final.
        final String[] asOrderID = new String[1];
        ITradeRequest requestOrderStatus = oTradeService.createRequest(
                new TradeRequestHandlerAdaptor() {

                    @Override
                    public void onCompleted(ITradeRequest request, Object oModel) {
                        System.out.println(oModel);
                        if (oModel instanceof ITradeBaseModel) {
                            ((ITradeBaseModel) oModel).printTo(System.out);
                        }
                        if (oModel instanceof IOrderStatusModels) {
                            asOrderID[0] = ((IOrderStatusModels) oModel).getOrderID();
                        }
                        System.out.println();
                    }


                }
                );
        // Key 2 is sent as lang. The Ayer service passes the value as given, with no language-code
        // conversion.
        requestOrderStatus.setProperty(2, "EN");
        requestOrderStatus.setProperty(0, sLoginID);
        requestOrderStatus.setProperty(1, sPW);
        // Key 200 is sent as order_status with an empty value.
        requestOrderStatus.setProperty(200, "");
        oTradeService.requestData((short) 504, requestOrderStatus);

        
        
        ITradeRequest requestOrderDetail = oTradeService.createRequest(
                new TradeRequestHandlerAdaptor() {

                    @Override
                    public void onCompleted(ITradeRequest request, Object oModel) {
                        System.out.println(oModel);
                        if (oModel instanceof ITradeBaseModel) {
                            ((ITradeBaseModel) oModel).printTo(System.out);
                        }
                        if (oModel instanceof IOrderStatusModels) {
                            asOrderID[0] = ((IOrderStatusModels) oModel).getOrderID();
                        }
                        System.out.println();
                    }


                }
                );
        requestOrderDetail.setProperty(2, "EN");
        requestOrderDetail.setProperty(0, sLoginID);
        // asOrderID[0] is read when this request is built. It holds whatever the order-status
        // callback has stored by then, or null if that callback has not yet run.
        requestOrderDetail.setProperty(100, asOrderID[0]);
        requestOrderDetail.setProperty(1, sPW);
        // Message 505 is registered as getSingleOrder, and key 100 is sent as order_no.
        oTradeService.requestData((short) 505, requestOrderDetail);

        
        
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
        requestCashInfo.setProperty(0, sLoginID);
        requestCashInfo.setProperty(1, sPW);
        // Messages 507 and 508 map to getCashInfo and getCashInfoByCurrency. Both need only the
        // account and password.
        oTradeService.requestData((short) 507, requestCashInfo);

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
        requestCCInfo.setProperty(0, sLoginID);
        requestCCInfo.setProperty(1, sPW);
        oTradeService.requestData((short) 508, requestCCInfo);

        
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
        requestPosInfo.setProperty(0, sLoginID);
        requestPosInfo.setProperty(1, sPW);
        requestPosInfo.setProperty(2, "EN");
        oTradeService.requestData((short) 509, requestPosInfo);
        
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
        requestExchange.setProperty(0, sLoginID);
        requestExchange.setProperty(1, sPW);
        requestExchange.setProperty(2, "EN");
        // Key 20 is sent as input_channel with an empty value.
        requestExchange.setProperty(20, "");
        oTradeService.requestData((short) 510, requestExchange);
        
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
        requestCcyRate.setProperty(0, sLoginID);
        requestCcyRate.setProperty(1, sPW);
        requestCcyRate.setProperty(2, "EN");
        oTradeService.requestData((short) 511, requestCcyRate);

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
        requestChangePwd.setProperty(0, sLoginID);
        // Key 27 is new_pwd and key 26 is old_pwd. Both get the same value here, so the new
        // password equals the old one.
        requestChangePwd.setProperty(27, sPW);
        requestChangePwd.setProperty(26, sPW);
        requestChangePwd.setProperty(2, "EN");
        oTradeService.requestData((short) 513, requestChangePwd);
    }

}
