/*
 * Holds a two-column reply and reads its account and BCAN text from row 0. Both slots default to
 * empty text when fillDefaultParsedData supplies them.
 */
package com.valletro.trade.impl;

import com.valletro.trade.IBcanModel;

public class BcanModel extends TradeBaseModel implements IBcanModel {
    /**
     * Default constructor
     */
    public BcanModel() {
        super(2);
    }

    public void fillDefaultParsedData(Object[] aObj) {
        aObj[0] = "";
        aObj[1] = "";
    }

    public String getAccount() {
        return (String) super.getDatum2T(0, 0);
    }

    public String getBcan() {
        return (String) super.getDatum2T(0, 1);
    }
}
