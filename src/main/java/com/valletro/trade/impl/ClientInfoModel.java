/*
 * Wraps a one-column reply whose only value, the trading credit limit, is read as text from row 0
 * and printed by printTo.
 */
package com.valletro.trade.impl;

import com.valletro.trade.IClientInfoModel;

import java.io.PrintStream;
import java.util.Arrays;

final class ClientInfoModel extends TradeBaseModel implements IClientInfoModel {

    private static final long serialVersionUID = -3991928016826923798L;

    public ClientInfoModel() {
        super(1);
    }

    /**
     * The single slot defaults to the string "0", so a default row yields "0" rather than empty
     * text.
     */
    public void fillDefaultParsedData(Object[] aObj) {
        Arrays.fill(aObj, "0");
    }

    @Override
    public String getTradingCreditLimit() {
        return (String) super.getDatum2T(0, 0);
    }

    @Override
    public void printTo(final PrintStream ps) {
        if (ps != null) {
            ps.println("trading credit limit      : " + this.getTradingCreditLimit());
        }
    }
}
