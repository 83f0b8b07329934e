/*
 * Holds one row per supported exchange and reads the code, name and product name from columns 1 to
 * 3 of the row chosen by the active index. printTo moves the active index across all rows, leaving
 * it on the last one, and separates exchanges with a blank line.
 */
package com.valletro.trade.impl;

import com.valletro.trade.IExchangeModels;

import java.io.PrintStream;

final class ExchangeModels extends TradeBaseModel implements IExchangeModels {

    private static final long serialVersionUID = 3787529390119137405L;

    /**
     * Default constructor
     */
    public ExchangeModels() {
        super(6);
    }

    /**
     * Column 0 defaults to "0" and no getter here reads it; the three text columns start empty.
     */
    public void fillDefaultParsedData(Object[] aObj) {
        aObj[0] = "0";
        aObj[1] = "";
        aObj[2] = "";
        aObj[3] = "";
    }

    @Override
    public String getExchangeCode() {
        return (String) super.getDatum2T(super.getActiveIndex(), 1);
    }

    @Override
    public String getExchangeName() {
        return (String) super.getDatum2T(super.getActiveIndex(), 2);
    }

    @Override
    public String getExchangeProductName() {
        return (String) super.getDatum2T(super.getActiveIndex(), 3);
    }

    @Override
    public void printTo(final PrintStream ps) {
        if (ps != null) {
            int iSize = getSize();
            for (int i = 0; i < iSize; i++) {
                setActiveIndex(i);
                ps.println("Exchange Code         : " + getExchangeCode());
                ps.println("Exchange Name         : " + getExchangeName());
                ps.println("Exchange Product Name : " + getExchangeProductName());
                ps.println();
            }
        }
    }
}
