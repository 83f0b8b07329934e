/*
 * Reads two text values, ERND and ESESS, from columns 0 and 1 of the active row, and printTo
 * prints both. The factory builds this model for both ES_LOGIN and GET_CIPHER.
 */
package com.valletro.trade.impl;

import com.valletro.trade.IESLogonModel;

import java.io.PrintStream;

public class ESLogonModel extends TradeBaseModel implements IESLogonModel {

    private static final long serialVersionUID = -9139363795995049351L;

    public ESLogonModel() {
        super();
    }

    public String getERND() {
        return (String) super.getDatum2T(super.getActiveIndex(), 0);
    }

    public String getESESS() {
        return (String) super.getDatum2T(super.getActiveIndex(), 1);
    }

    @Override
    public void printTo(final PrintStream ps) {
        if (ps != null) {
            ps.println("ERND             : " + this.getERND());
            ps.println("ESESS            : " + this.getESESS());
        }
    }
}
