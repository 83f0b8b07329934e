/*
 * Holds one row per supported currency, and each getter reads the row chosen by the active index.
 * printTo walks every row by moving the active index, so afterwards the index points at the last
 * row, or stays unchanged when there are no rows.
 */
package com.valletro.trade.impl;

import com.valletro.trade.ICurrencyRateModels;

import java.io.PrintStream;

final class CurrencyRateModels extends TradeBaseModel implements ICurrencyRateModels {

    private static final long serialVersionUID = -3043053401159624654L;

    /**
     * Default constructor
     */
    public CurrencyRateModels() {
        super(6);
    }

    public void fillDefaultParsedData(final Object[] aObj) {
        aObj[0] = "0";
        aObj[1] = "";
        aObj[2] = "0";
        aObj[3] = "0";
        aObj[4] = "0";
        aObj[5] = "";
    }

    @Override
    public String getCurrencyID() {
        return (String) super.getDatum2T(super.getActiveIndex(), 1);
    }

    @Override
    public float getCurrencyRate() {
        return super.getDatum2F(super.getActiveIndex(), 2);
    }

    /**
     * Only the exact text "Y" counts as the base currency, so null, lower-case "y" or any other
     * value gives false.
     */
    @Override
    public boolean isBaseCurrency() {
        String sPredicate = (String) super.getDatum2T(super.getActiveIndex(), 3);
        return "Y".equals(sPredicate);
    }

    @Override
    public void printTo(final PrintStream ps) {
        if (ps != null) {
            int iSize = getSize();
            for (int i = 0; i < iSize; i++) {
                setActiveIndex(i);
                ps.println("Currency ID  : " + getCurrencyID());
                ps.println("Currency Rate: " + getCurrencyRate());
                ps.println("Base Currency: " + isBaseCurrency());
            }
        }
    }
}
