/*
 * Exposes a single session ID, read as text from column 0 of the active row, and printTo prints it
 * when given a non-null stream.
 */
package com.valletro.trade.impl;

import com.valletro.trade.IGetSessionModel;

import java.io.PrintStream;

public class GetSessionModel extends TradeBaseModel implements IGetSessionModel {

    private static final long serialVersionUID = -1635721960318604251L;

    /**
     * Default constructor
     */
    public GetSessionModel() {
        super();
    }

    public String getSessionID() {
        return (String) super.getDatum2T(super.getActiveIndex(), 0);
    }

    @Override
    public void printTo(final PrintStream ps) {
        if (ps != null) {
            ps.println("Session ID             : " + this.getSessionID());

        }
    }
}
