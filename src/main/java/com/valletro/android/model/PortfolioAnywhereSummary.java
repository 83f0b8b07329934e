/*
 * Parses a portfolio response split by "#" into identity (id;name), header totals and a detail
 * section. The detail section is split by "|"; its first segment holds the page index and total
 * page count. portfolioType 0 turns each later segment into a PortfolioAnywhereDetail, and 1 turns
 * it into a PortfolioAnywhereNew. Any other type leaves both lists empty. A missing or blank
 * section stops parsing there and leaves the later fields null.
 */
package com.valletro.android.model;

import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class PortfolioAnywhereSummary implements Serializable {

    private static final long serialVersionUID = 5524024266013388548L;
    private static final String TAG = "PortfolioAnywhereSummary";
    private String portfolioId;
    private String portfolioName;
    private String marketCapital;
    private String profit;
    private String profitPctChange;
    private String principal;
    private String pageIndex;
    private String totalPageNo;
    private List<PortfolioAnywhereDetail> mPortfolioAnywhereDetailList;
    private String lastUpdate;
    private String profitChgSymbol;
    private List<PortfolioAnywhereNew> mPortfolioAnywhereNewList;

    /**
     * Input "7;Growth#1,000;250;2.5;800;T#1;3|S1;...|S2;..." with type 0 sets id "7", name
     * "Growth", profit "250", page "1" of "3", and adds one detail for each of S1 and S2.
     */
    public PortfolioAnywhereSummary(String porfolioSummary, int portfolioType) {
        this.mPortfolioAnywhereDetailList = new Vector<PortfolioAnywhereDetail>();
        this.mPortfolioAnywhereNewList = new Vector<PortfolioAnywhereNew>();
        IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer(porfolioSummary, "#");
        // PORTFOLIO LIST
        IStringTokenizer elementTokenizer = UtilitiesFactory.createTokenizer(tokenizer.nextToken(), ";");
        this.portfolioId = elementTokenizer.nextToken();
        this.portfolioName = elementTokenizer.nextToken();
        if (tokenizer.hasMoreTokens()) {
            // PORFOLIO HOLDING
            String portfolioHeader = tokenizer.nextToken();
            // A blank header skips both the detail section and the profit sign. marketCapital,
            // profit, pageIndex and profitChgSymbol then stay null.
            if (portfolioHeader.trim().length() > 0) {
                elementTokenizer = UtilitiesFactory.createTokenizer(portfolioHeader, ";");
                this.marketCapital = elementTokenizer.nextToken();
                this.profit = elementTokenizer.nextToken();
                this.profitPctChange = elementTokenizer.nextToken();
                this.principal = elementTokenizer.nextToken();
                this.lastUpdate = elementTokenizer.nextToken();
                if (tokenizer.hasMoreTokens()) {
                    // PORTFOLIO DETAIL LIST
                    String detail = tokenizer.nextToken();
                    if (detail.trim().length() > 0) {
                        // The outer "#" tokenizer is replaced by the "|" split here and is not
                        // used again. Any "#" sections after the detail section are therefore
                        // ignored.
                        tokenizer = UtilitiesFactory.createTokenizer(detail, "|");
                        elementTokenizer = UtilitiesFactory.createTokenizer(tokenizer.nextToken(), ";");
                        pageIndex = elementTokenizer.nextToken();
                        totalPageNo = elementTokenizer.nextToken();
                        switch (portfolioType) {
                            case 0:
                                // holding details
                                while (tokenizer.hasMoreTokens()) {
                                    mPortfolioAnywhereDetailList.add(new PortfolioAnywhereDetail(tokenizer.nextToken()));
                                }
                                break;
                            case 1:
                                // news per stock, only stocks that have news are kept
                                while (tokenizer.hasMoreTokens()) {
                                    PortfolioAnywhereNew portfolioAnywhereNew = new PortfolioAnywhereNew(tokenizer.nextToken());
                                    // Stocks whose count is 0 are left out, and that includes
                                    // stocks whose count failed to parse.
                                    if (portfolioAnywhereNew.getNoOfNews() > 0) {
                                        mPortfolioAnywhereNewList.add(portfolioAnywhereNew);
                                    }
                                }
                                break;
                        }
                    }
                }
                // This runs whenever the header was non-blank, even without a detail section.
                // Because profitChgSymbol is set to "" before the parse, a non-numeric profit
                // leaves "" instead of null. Profit "1,250" gives "+".
                try {
                    profitChgSymbol = "";
                    if (Float.parseFloat(profit.replaceAll(",", "")) > 0) {
                        profitChgSymbol = "+";
                    }
                } catch (Exception e) {
                }
            }

        }

    }

    /**
     * Every field, both lists included, stays null until the setters assign it.
     */
    public PortfolioAnywhereSummary() {
    }

    public String getPortfolioId() {
        return portfolioId;
    }

    public void setPortfolioId(String portfolioId) {
        this.portfolioId = portfolioId;
    }

    public String getPortfolioName() {
        return portfolioName;
    }

    public void setPortfolioName(String portfolioName) {
        this.portfolioName = portfolioName;
    }

    public String getMarketCapital() {
        return marketCapital;
    }

    public void setMarketCapital(String marketCapital) {
        this.marketCapital = marketCapital;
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

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getTotalPageNo() {
        return totalPageNo;
    }

    public void setTotalPageNo(String totalPageNo) {
        this.totalPageNo = totalPageNo;
    }

    public List<PortfolioAnywhereDetail> getmPortfolioAnywhereDetailList() {
        return mPortfolioAnywhereDetailList;
    }

    public void setmPortfolioAnywhereDetailList(List<PortfolioAnywhereDetail> mPortfolioAnywhereDetailList) {
        this.mPortfolioAnywhereDetailList = mPortfolioAnywhereDetailList;
    }

    /**
     * Returns only the portfolio name, which is null on an instance made with the no-argument
     * constructor.
     */
    @Override
    public String toString() {
        return portfolioName;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getProfitChgSymbol() {
        return profitChgSymbol;
    }

    public void setProfitChgSymbol(String profitChgSymbol) {
        this.profitChgSymbol = profitChgSymbol;
    }

    public List<PortfolioAnywhereNew> getmPortfolioAnywhereNewList() {
        return mPortfolioAnywhereNewList;
    }

    public void setmPortfolioAnywhereNewList(List<PortfolioAnywhereNew> mPortfolioAnywhereNewList) {
        this.mPortfolioAnywhereNewList = mPortfolioAnywhereNewList;
    }

}
