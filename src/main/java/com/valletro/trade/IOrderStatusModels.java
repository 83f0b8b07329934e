package com.valletro.trade;

import java.util.Calendar;

/**
 * Today's orders, one row each; the getters read the active row.
 */
public interface IOrderStatusModels extends ITradeBaseModel {

	String getProductCode();

	String getExchangeCode();

	String getProductName();

	int getLotSize();

	char getBuySellIndicator();

	float getPrice();

	int getQuantity();

	int getExecutedQuantity();

	String getStatus();

	String getOrderID();

	Calendar getCreationTimestamp();

	String getInitiator();

	String getReference();

	String getExtOrdernNumber();

	String getTradeType();
}
