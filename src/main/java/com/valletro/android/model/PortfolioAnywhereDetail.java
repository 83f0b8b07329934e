/*
 * Builds one holding row from fourteen semicolon-separated fields read in a fixed order. It then
 * derives two values from the change and profit text. changeSymbol holds the parsed change, or 0
 * when that text is not numeric. profitChangeSymbol is "+" only when profit is greater than zero,
 * and empty otherwise. PortfolioAnywhereSummary creates one instance for each "|" segment after
 * the first in its detail section. Because the class is Serializable with a fixed
 * serialVersionUID, adding, removing or retyping fields changes the serialized form.
 */
package com.valletro.android.model;

import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.io.Serializable;

public class PortfolioAnywhereDetail implements Serializable {

    private static final long serialVersionUID = 4378501631071992991L;
    private String symbol;
    private String stockDesp;
    private String last;
    private String change;
    private String pctChange;
    private String entry;
    private String share;
    private String pos;
    private String principal;
    private String profit;
    private String profitPctChange;
    private String marketCap;
    private String industryDesp;
    private String seqId;
    private float changeSymbol;
    private String profitChangeSymbol;

    /**
     * Fields are read strictly by position with no hasMoreTokens check, so the record must supply
     * at least fourteen of them. Any fields after the fourteenth are ignored.
     */
    public PortfolioAnywhereDetail(String portfolioDetail) {
        IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer(portfolioDetail, ";");
        symbol = tokenizer.nextToken();
        stockDesp = tokenizer.nextToken();
        last = tokenizer.nextToken();
        change = tokenizer.nextToken();
        pctChange = tokenizer.nextToken();
        entry = tokenizer.nextToken();
        share = tokenizer.nextToken();
        pos = tokenizer.nextToken();
        principal = tokenizer.nextToken();
        profit = tokenizer.nextToken();
        profitPctChange = tokenizer.nextToken();
        marketCap = tokenizer.nextToken();
        industryDesp = tokenizer.nextToken();
        seqId = tokenizer.nextToken();
        // Commas are stripped before parsing, so "1,234.5" becomes 1234.5. Any exception,
        // including the one from a null change, is swallowed and leaves this at 0.
        changeSymbol = 0;
        try {
            changeSymbol = Float.parseFloat(change.replaceAll(",", ""));
        } catch (Exception e) {
        }
        // "2,500" gives "+". Zero, negative or non-numeric profit text leaves the empty string,
        // because the default is assigned before the parse is tried.
        profitChangeSymbol = "";
        try {
            float chg = Float.parseFloat(profit.replaceAll(",", ""));
            if (chg > 0) {
                profitChangeSymbol = "+";
            }
        } catch (Exception e) {
        }

    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getStockDesp() {
        return stockDesp;
    }

    public void setStockDesp(String stockDesp) {
        this.stockDesp = stockDesp;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public String getPctChange() {
        return pctChange;
    }

    public void setPctChange(String pctChange) {
        this.pctChange = pctChange;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getProfitPctChange() {
        return profitPctChange;
    }

    public void setProfitPctChange(String profitPctChange) {
        this.profitPctChange = profitPctChange;
    }

    public String getMarketCap() {
        return marketCap;
    }

    public void setMarketCap(String marketCap) {
        this.marketCap = marketCap;
    }

    public String getIndustryDesp() {
        return industryDesp;
    }

    public void setIndustryDesp(String industryDesp) {
        this.industryDesp = industryDesp;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    /**
     * Returns the numeric change parsed in the constructor, or 0 if parsing failed. setChange does
     * not update it.
     */
    public float getChangeSymbol() {
        return changeSymbol;
    }

    public void setChangeSymbol(float changeSymbol) {
        this.changeSymbol = changeSymbol;
    }

    /**
     * Returns "+" or "" as fixed at construction. setProfit does not recompute it, so the two can
     * disagree after a later setProfit call.
     */
    public String getProfitChangeSymbol() {
        return profitChangeSymbol;
    }

    public void setProfitChangeSymbol(String profitChangeSymbol) {
        this.profitChangeSymbol = profitChangeSymbol;
    }

}
