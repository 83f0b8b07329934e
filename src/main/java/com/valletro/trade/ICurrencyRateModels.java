/*
 * Currency ID, its rate as a float, and whether it is base.
 */
package com.valletro.trade;

public interface ICurrencyRateModels extends ITradeBaseModel {

	String getCurrencyID();

	float getCurrencyRate();

	boolean isBaseCurrency();
}
