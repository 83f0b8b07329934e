/*
 * Holds one 15-column row per currency with that currency's cash balances, read from the row
 * chosen by the active index. Numeric fields go through getDatum2D or getDatum2F, while the base
 * cash balance, reference and margin stay text. printTo steps through every row with
 * setActiveIndex, which leaves the active index on the last row.
 */
package com.valletro.trade.impl;

import com.valletro.trade.ICurrencyCashInfoModels;

import java.io.PrintStream;

final class CurrenyCashInfoModels extends TradeBaseModel implements ICurrencyCashInfoModels {

    private static final long serialVersionUID = -3935370948419039034L;

    /**
     * Default constructor
     */
    public CurrenyCashInfoModels() {
        super(15);
    }

    /**
     * Column 1, the currency ID read by getCurrencyID, is the only slot that defaults to empty
     * text; the other fourteen start as "0".
     */
    public void fillDefaultParsedData(Object[] aObj) {
        aObj[0] = "0";
        aObj[1] = "";
        aObj[2] = "0";
        aObj[3] = "0";
        aObj[4] = "0";
        aObj[5] = "0";
        aObj[6] = "0";
        aObj[7] = "0";
        aObj[8] = "0";
        aObj[9] = "0";
        aObj[10] = "0";
        aObj[11] = "0";
        aObj[12] = "0";
        aObj[13] = "0";
        aObj[14] = "0";
    }

    @Override
    public String getCurrencyID() {
        return (String) super.getDatum2T(super.getActiveIndex(), 1);
    }

    @Override
    public float getCurrencyRate() {
        // The rate is read as a float through getDatum2F, unlike the cash fields, which are
        // doubles.
        return super.getDatum2F(super.getActiveIndex(), 2);
    }

    @Override
    public double getTotalCash() {
        // Total cash sits in column 4 and available cash in column 3, the reverse of the order in
        // which the getters appear.
        return super.getDatum2D(super.getActiveIndex(), 4);

    }

    @Override
    public double getAvailableCash() {
        return super.getDatum2D(super.getActiveIndex(), 3);
    }

    @Override
    public double getUnclearedCash() {
        return super.getDatum2D(super.getActiveIndex(), 5);
    }

    @Override
    public double getTodayTradingNetAmount() {
        return super.getDatum2D(super.getActiveIndex(), 6);
    }

    @Override
    public double getWithdrawalRequest() {
        return super.getDatum2D(super.getActiveIndex(), 7);
    }

    @Override
    public double getUnpresented() {
        return super.getDatum2D(super.getActiveIndex(), 8);
    }

    @Override
    public String getBaseCashBalance() {
        // Read as text and not parsed, so printTo shows it exactly as stored.
        return (String) super.getDatum2T(super.getActiveIndex(), 9);
    }

    @Override
    public String getRef() {
        return (String) super.getDatum2T(super.getActiveIndex(), 10);
    }

    @Override
    public String getMargin() {
        return (String) super.getDatum2T(super.getActiveIndex(), 11);
    }

    @Override
    public double getCashOnHold() {
        return super.getDatum2D(super.getActiveIndex(), 12);
    }

    @Override
    public double getAccruedInterest() {
        return super.getDatum2D(super.getActiveIndex(), 13);
    }

    @Override
    public double getBuySoldConsideration() {
        return super.getDatum2D(super.getActiveIndex(), 14);
    }

    /**
     * Columns 11 to 14 (margin, cash on hold, accrued interest and buy/sold consideration) are not
     * printed, and a blank line ends each currency block.
     */
    @Override
    public void printTo(final PrintStream ps) {
        if (ps != null) {
            int iSize = getSize();
            for (int i = 0; i < iSize; i++) {
                setActiveIndex(i);
                ps.println("Currency ID    : " + getCurrencyID());
                ps.println("Total Cash     : " + getTotalCash());
                ps.println("Currency Rate  : " + getCurrencyRate());
                ps.println("Uncleared Cash : " + getUnclearedCash());
                ps.println("T.Net Trade Amt: " + getTodayTradingNetAmount());
                ps.println("Available cash : " + getAvailableCash());
                ps.println("Cash (Base)    : " + getBaseCashBalance());
                ps.println("Unpresented    : " + getUnpresented());
                ps.println("Withdrawal Req : " + getWithdrawalRequest());
                ps.println("Reference      : " + getRef());
                ps.println();
            }
        }
    }
}
