/*
 * Mutable quote holder with seven String fields, each with a getter and setter that store values
 * unchanged. Commodities extends it without adding anything, so both row kinds share these
 * accessors. Every field starts null, and bid, ask, high and low are never parsed here.
 */
package com.valletro.android.model;

/**
 * One forex quote row (also the shape of a commodity row, see Commodities).
 */
public class Forex {

	private String symbol;
	private String desp;
	private String bid;
	private String ask;
	private String high;
	private String low;
	private String lastUpdate;

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getDesp() {
		return desp;
	}

	public void setDesp(String desp) {
		this.desp = desp;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getAsk() {
		return ask;
	}

	public void setAsk(String ask) {
		this.ask = ask;
	}

	public String getHigh() {
		return high;
	}

	public void setHigh(String high) {
		this.high = high;
	}

	public String getLow() {
		return low;
	}

	public void setLow(String low) {
		this.low = low;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
}
