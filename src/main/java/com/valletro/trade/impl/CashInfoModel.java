/*
 * Exposes a single-row, 23-column cash summary and reads every value from row 0, whatever the
 * active index is. Numeric getters go through getDatum2D, and text getters cast getDatum2T results
 * to String. Only getTotalCash and getTotalMarketValue shield callers from exceptions, returning
 * 0.0 instead, and printTo writes a fixed subset of eight figures.
 */
package com.valletro.trade.impl;

import com.valletro.trade.ICashInfoModel;

import java.io.PrintStream;
import java.util.Arrays;

final class CashInfoModel extends TradeBaseModel implements ICashInfoModel {

    private static final long serialVersionUID = 10292407180014968L;

    public CashInfoModel() {
        super(23);
    }

    /**
     * Every slot starts as the string "0", including the text fields such as currency and period,
     * so a text getter can return "0" rather than empty text.
     */
    public void fillDefaultParsedData(Object[] aObj) {
        Arrays.fill(aObj, "0");
    }

    @Override
    public double getTotalCash() {
        double d = 0.0;
        // Any Exception from getDatum2D is swallowed here and 0.0 is returned, unlike the
        // neighbouring getters, which let failures propagate to the caller.
        try {
            d = super.getDatum2D(0, 0);
        } catch (Exception e) {
        }
        return d;
    }

    @Override
    public double getTotalAvailableCash() {
        return super.getDatum2D(0, 1);
    }

    @Override
    public double getTotalMarginValue() {
        return super.getDatum2D(0, 4);
    }

    @Override
    public double getTotalMarketValue() {
        double d = 0.0;
        try {
            d = super.getDatum2D(0, 3);
        } catch (Exception e) {
        }
        return d;
    }

    @Override
    public double getUsedPurchasingPower() {
        return super.getDatum2D(0, 8);
    }

    @Override
    public double getAvailablePurchasingPower() {
        return super.getDatum2D(0, 9);
    }

    @Override
    public double getAvailableCNYPurchasingPower() {
        return super.getDatum2D(0, 17);
    }

    @Override
    public double getUnclearedCash() {
        return super.getDatum2D(0, 2);
    }

    @Override
    public double getLimitValue() {
        return super.getDatum2D(0, 13);
    }

    @Override
    public double getCreditLimitValue() {
        return super.getDatum2D(0, 14);
    }

    @Override
    public String getPeriod() {
        return (String) super.getDatum2T(0, 15);
    }

    @Override
    public double getLoanMarginable() {
        return super.getDatum2D(0, 16);
    }

    @Override
    public double getOSBuy() {
        return super.getDatum2D(0, 7);
    }

    @Override
    public String getCurrency() {
        return (String) super.getDatum2T(0, 5);
    }

    /**
     * Reads column 3 as raw text, while getTotalMarketValue reads the same column through
     * getDatum2D.
     */
    @Override
    public String getAvailableMKTVal() {
        return (String) super.getDatum2T(0, 3);
    }

    @Override
    public double getCashT0() {
        return super.getDatum2D(0, 18);
    }

    @Override
    public double getCashT1() {
        return super.getDatum2D(0, 19);
    }

    @Override
    public double getCashT2() {
        return super.getDatum2D(0, 20);
    }

    @Override
    public String getAccountType() {
        return (String) super.getDatum2T(0, 21);
    }

    @Override
    public String getAccountId() {
        return (String) super.getDatum2T(0, 22);
    }

    /**
     * No getter in this class reads columns 6, 10, 11 or 12. Of the six printed values besides
     * total cash and total market value, any that makes getDatum2D throw ends printTo after the
     * lines already written.
     */
    @Override
    public void printTo(final PrintStream ps) {
        if (ps != null) {
            ps.println("Total Cash             : " + this.getTotalCash());
            ps.println("Total Available Cash   : " + this.getTotalAvailableCash());
            ps.println("Total Margin Value     : " + this.getTotalMarginValue());
            ps.println("Total Market Value     : " + this.getTotalMarketValue());
            ps.println("Avi.Purchasing Power   : " + this.getAvailablePurchasingPower());
            ps.println("Used. Purchasing Power : " + this.getUsedPurchasingPower());
            ps.println("Uncleared cash         : " + this.getUnclearedCash());
            ps.println("Limit value            : " + this.getLimitValue());
        }
    }
}
