package com.valletro.trade;

import java.util.Calendar;

/**
 * The trades of an order, one row each; the getters read the active row.
 */
public interface IOrderDetailTradeModels extends ITradeBaseModel {

	String getID();

	float getPrice();

	long getQuantity();

	Calendar getCreationTimestamp();

	double getCharge();

	String getChannel();

	String getExpiryDateTimestamp();

	String getLastExecTimestamp();
}
