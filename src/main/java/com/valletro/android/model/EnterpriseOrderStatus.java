/*
 * Mutable order record whose fields each have a plain getter and setter with no checks or derived
 * values. Implementing Serializable lets a whole order be put into an Intent or Bundle extra and
 * read back as one object. Prices and quantities are primitives that start at 0, buy starts false,
 * and every text field starts null until it is set.
 */
package com.valletro.android.model;

import java.io.Serializable;

/**
 * One order on the order status screens, filled from the trade gateway's order status or order detail reply.
 */
public class EnterpriseOrderStatus implements Serializable {

	/**
	 * Serialized orders carry this id, and reading one written under a different id fails with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String orderId;
	private String symbol;
	private String name;
	/**
	 * A float, so a price such as 0.1 is held only approximately.
	 */
	private float price;
	private int quantity;
	/**
	 * Nothing here relates executedQuantity to quantity; either setter accepts any int, including
	 * negative values or an executed amount above the order quantity.
	 */
	private int executedQuantity;
	private boolean buy;
	private String status;
	private String orderType;
	private String exchangeCode;
	/**
	 * An int stored as given; nothing in this class derives it from status.
	 */
	private int statusColor;
	private String statusMessage;
	private String date;
	private String time;
	/**
	 * The long timestamp sits beside the date, time and fullTime strings, and this class never
	 * computes any of them from the others.
	 */
	private long timestamp;
	private String fullTime;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getExecutedQuantity() {
		return executedQuantity;
	}

	public void setExecutedQuantity(int executedQuantity) {
		this.executedQuantity = executedQuantity;
	}

	public boolean isBuy() {
		return buy;
	}

	public void setBuy(boolean buy) {
		this.buy = buy;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getExchangeCode() {
		return exchangeCode;
	}

	public void setExchangeCode(String exchangeCode) {
		this.exchangeCode = exchangeCode;
	}

	public int getStatusColor() {
		return statusColor;
	}

	public void setStatusColor(int statusColor) {
		this.statusColor = statusColor;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getFullTime() {
		return fullTime;
	}

	public void setFullTime(String fullTime) {
		this.fullTime = fullTime;
	}
}
