/*
 * Maps a trade message ID to a newly built reply model, behind a lazily created shared factory.
 * Callers get the factory through getInstance and call createModel for each reply. Every call
 * returns a new model object, so no model is shared between replies.
 */
package com.valletro.trade.impl;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeModelFactory;
import com.valletro.trade.ITradeService;

public class DefaultTradeModelFactory implements ITradeModelFactory {
    /**
     * Created on the first getInstance call and then returned by every later call.
     */
    private static ITradeModelFactory g_uniqueInstance;

    public static ITradeModelFactory getInstance() {
        if (g_uniqueInstance == null) {
            g_uniqueInstance = new DefaultTradeModelFactory();
        }
        return g_uniqueInstance;
    }

    /**
     * The chain tests the IDs from top to bottom, and the first constant that matches wins. An ID
     * that matches none of them yields null, so callers must check for null before using the
     * result.
     */
    public ITradeBaseModel createModel(final short bTradeMSGID) {
        // Several IDs share a model type: LOGIN, NEW_LOGIN, SECOND_PASSWORD and TWOFA all get
        // LoginModel, and ES_LOGIN and GET_CIPHER get ESLogonModel. Nine IDs, among them LOGOUT,
        // KEEP_ALIVE and FUND_WITHDRAW, get ActionModel. For example, CASH_INFO yields a
        // CashInfoModel.
        return bTradeMSGID == ITradeService.LOGIN ? new LoginModel()
                : bTradeMSGID == ITradeService.NEW_LOGIN ? new LoginModel()
                : bTradeMSGID == ITradeService.GET_SESSION ? new GetSessionModel()
                : bTradeMSGID == ITradeService.ES_LOGIN ? new ESLogonModel()
                : bTradeMSGID == ITradeService.GET_CIPHER ? new ESLogonModel()
                : bTradeMSGID == ITradeService.SECOND_PASSWORD ? new LoginModel()
                : bTradeMSGID == ITradeService.TWOFA ? new LoginModel()
                : bTradeMSGID == ITradeService.RESEND_CODE ? new ActionModel()
                : bTradeMSGID == ITradeService.RESEND_OTP ? new ActionModel()
                : bTradeMSGID == ITradeService.LOGOUT ? new ActionModel()
                : bTradeMSGID == ITradeService.CHANGE_PASSWORD ? new ActionModel()
                : bTradeMSGID == ITradeService.SPREAD_TABLE ? new SpreadTableModel()
                : bTradeMSGID == ITradeService.PLACE_ORDER ? new OrderModel()
                : bTradeMSGID == ITradeService.UPDATE_ORDER ? new ActionModel()
                : bTradeMSGID == ITradeService.CANCEL_ORDER ? new ActionModel()
                : bTradeMSGID == ITradeService.ORDER_STATUS ? new OrderStatusModel()
                : bTradeMSGID == ITradeService.CASH_INFO ? new CashInfoModel()
                : bTradeMSGID == ITradeService.CURRENCY_CASH_INFO ? new CurrenyCashInfoModels()
                : bTradeMSGID == ITradeService.POSITION_INFO ? new PositionInfoModels()
                : bTradeMSGID == ITradeService.SUPPORTED_CURRENCY ? new CurrencyRateModels()
                : bTradeMSGID == ITradeService.SUPPORTED_EXCHANGE ? new ExchangeModels()
                : bTradeMSGID == ITradeService.ORDER_DETAIL ? new OrderDetailModel()
                : bTradeMSGID == ITradeService.STOCKINFO_REQUEST ? new StockInfoModel()
                : bTradeMSGID == ITradeService.KEEP_ALIVE ? new ActionModel()
                : bTradeMSGID == ITradeService.TRADE_DETAIL ? new OrderDetailTradeModels()
                : bTradeMSGID == ITradeService.CLIENT_INFORMATION ? new ClientInfoModel()
                : bTradeMSGID == ITradeService.PRE_CHECK_ORDER ? new PreCheckOrderModel()
                : bTradeMSGID == ITradeService.FUND_DEPOSIT ? new ActionModel()
                : bTradeMSGID == ITradeService.FUND_WITHDRAW ? new ActionModel()
                : bTradeMSGID == ITradeService.FUND_HISTORY ? new FundHistoryModel()
                : bTradeMSGID == ITradeService.BCAN_QUERY ? new BcanModel() : null;
    }
}
