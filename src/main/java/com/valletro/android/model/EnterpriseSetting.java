/*
 * Holds enterprise settings as plain fields with getters and setters, with no validation, defaults
 * or derived values: a data version, trading market and type, order-status sort and display codes,
 * a portfolio tab number, product identifiers and a string-to-string map.
 */
package com.valletro.android.model;

import java.util.HashMap;

public class EnterpriseSetting {

	/**
	 * No constructor assigns anything, so int fields start at 0 and String and map fields at null
	 * until their setters run.
	 */
	private int mDataVersion;

	private String mTradingMarket;
	private String mTradingType;
	private int mOrderStatusOrderBy;
	private int mOrderStatusShow;
	private int mPortfolioTab;
	private HashMap<String, String> mCheckPasswordExpireDateMap;

	private String productID;
	private String productCode;

	public HashMap<String, String> getCheckPasswordExpireDateMap() {
		return mCheckPasswordExpireDateMap;
	}

	/**
	 * Stores the caller's map reference itself, so later changes the caller makes to that map show
	 * up through the getter.
	 */
	public void setCheckPasswordExpireDateMap(HashMap<String, String> checkPasswordExpireDateMap) {
		mCheckPasswordExpireDateMap = checkPasswordExpireDateMap;
	}

	public String getTradingMarket() {
		return mTradingMarket;
	}

	public void setTradingMarket(String tradingMarket) {
		mTradingMarket = tradingMarket;
	}

	public String getTradingType() {
		return mTradingType;
	}

	public void setTradingType(String tradingType) {
		mTradingType = tradingType;
	}

	public int getOrderStatusOrderBy() {
		return mOrderStatusOrderBy;
	}

	public void setOrderStatusOrderBy(int orderStatusOrderBy) {
		mOrderStatusOrderBy = orderStatusOrderBy;
	}

	public int getOrderStatusShow() {
		return mOrderStatusShow;
	}

	public void setOrderStatusShow(int orderStatusShow) {
		mOrderStatusShow = orderStatusShow;
	}

	public int getPortfolioTab() {
		return mPortfolioTab;
	}

	public void setPortfolioTab(int portfolioTab) {
		mPortfolioTab = portfolioTab;
	}

	public int getDataVersion() {
		return mDataVersion;
	}

	public void setDataVersion(int dataVersion) {
		mDataVersion = dataVersion;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
}
