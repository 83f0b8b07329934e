/*
 * Product and lot size, buy/sell side as a char, order price and quantities, status and
 * sub-status, creation time, reject reason and hold/release condition of a single order, with
 * prices as floats and quantities as longs.
 */
package com.valletro.trade;

import java.util.Calendar;

/**
 * Details of one order, with its trades as an {@link IOrderDetailTradeModels}.
 */
public interface IOrderDetailModel extends ITradeBaseModel {

	String getProductCode();

	String getProductName();

	int getLotSize();

	char getBuySellIndicator();

	float getPrice();

	long getQuantity();

	long getOutstandingQuantity();

	long getExecutedQuantity();

	float getExecutedAveragePrice();

	String getStatus();

	String getSubStatus();

	String getOrderID();

	Calendar getCreationTimestamp();

	String getRejectReason();

	String getHoldReleaseCondition();

	IOrderDetailTradeModels getOrderTrades();

	String getTradeType();
}
