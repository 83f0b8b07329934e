package com.valletro.trade.impl;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeModelFactory;

/**
 * Maps a trade message ID to a new, empty model of the matching type.
 */
public class DefaultTradeModelFactory implements ITradeModelFactory {
    private static ITradeModelFactory g_uniqueInstance;

    /**
     * Created on first call and reused afterwards.
     */
    public static ITradeModelFactory getInstance() {
        if (g_uniqueInstance == null) {
            g_uniqueInstance = new DefaultTradeModelFactory();
        }
        return g_uniqueInstance;
    }

    public ITradeBaseModel createModel(final short bTradeMSGID) {
        // Each call returns a fresh instance. Several IDs share a class: 500, 524, 525 and 526
        // give LoginModel, 516 and 523 give ESLogonModel, and many give ActionModel. Any unlisted
        // ID gives null, so callers must check the result.
        return bTradeMSGID == 500 ? new LoginModel()
                : bTradeMSGID == 525 ? new LoginModel()
                : bTradeMSGID == 515 ? new GetSessionModel()
                : bTradeMSGID == 516 ? new ESLogonModel()
                : bTradeMSGID == 523 ? new ESLogonModel()
                : bTradeMSGID == 524 ? new LoginModel()
                : bTradeMSGID == 526 ? new LoginModel()
                : bTradeMSGID == 527 ? new ActionModel()
                : bTradeMSGID == 528 ? new ActionModel()
                : bTradeMSGID == 512 ? new ActionModel()
                : bTradeMSGID == 513 ? new ActionModel()
                : bTradeMSGID == 506 ? new SpreadTableModel()
                : bTradeMSGID == 501 ? new OrderModel()
                : bTradeMSGID == 502 ? new ActionModel()
                : bTradeMSGID == 503 ? new ActionModel()
                : bTradeMSGID == 504 ? new OrderStatusModel()
                : bTradeMSGID == 507 ? new CashInfoModel()
                : bTradeMSGID == 508 ? new CurrenyCashInfoModels()
                : bTradeMSGID == 509 ? new PositionInfoModels()
                : bTradeMSGID == 511 ? new CurrencyRateModels()
                : bTradeMSGID == 510 ? new ExchangeModels()
                : bTradeMSGID == 505 ? new OrderDetailModel()
                : bTradeMSGID == 514 ? new StockInfoModel()
                : bTradeMSGID == 1000 ? new ActionModel()
                : bTradeMSGID == 517 ? new OrderDetailTradeModels()
                : bTradeMSGID == 518 ? new ClientInfoModel()
                : bTradeMSGID == 519 ? new PreCheckOrderModel()
                : bTradeMSGID == 600 ? new ActionModel()
                : bTradeMSGID == 601 ? new ActionModel()
                : bTradeMSGID == 602 ? new FundHistoryModel()
                : bTradeMSGID == 603 ? new BcanModel() : null;
    }
}
