/*
 * Mutable holder for one holding row, whose getters and setters store and return values as given.
 * The quantities are longs that start at 0. The prices and changes are display strings, and
 * changeValue is a separate float that a row can be coloured by, as Stock keeps one.
 */
package com.valletro.android.model;

/**
 * One position on the portfolio and trading screens: holdings from the trade gateway, prices from the quote feed.
 */
public class EnterprisePortfolioStock {

	private String name;
	private String symbol;
	/**
	 * The two quantities are independent fields; nothing here keeps availableQuantity at or below
	 * quantity.
	 */
	private long quantity;
	private long availableQuantity;
	private String exchangeCode;
	private String last;
	private String change;
	private String pctChange;
	/**
	 * No setter derives changeSymbol or changeValue from change, as Stock.readChange does, so a
	 * caller that sets change must also set these two for the row to agree.
	 */
	private String changeSymbol;
	private float changeValue;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public long getQuantity() {
		return quantity;
	}

	public void setQuantity(long quantity) {
		this.quantity = quantity;
	}

	public long getAvailableQuantity() {
		return availableQuantity;
	}

	public void setAvailableQuantity(long availableQuantity) {
		this.availableQuantity = availableQuantity;
	}

	public String getExchangeCode() {
		return exchangeCode;
	}

	public void setExchangeCode(String exchangeCode) {
		this.exchangeCode = exchangeCode;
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

	public String getChangeSymbol() {
		return changeSymbol;
	}

	public void setChangeSymbol(String changeSymbol) {
		this.changeSymbol = changeSymbol;
	}

	public float getChangeValue() {
		return changeValue;
	}

	public void setChangeValue(float changeValue) {
		this.changeValue = changeValue;
	}
}
