/*
 * Exchange code, name and product name, each returned as a string.
 */
package com.valletro.trade;

public interface IExchangeModels extends ITradeBaseModel {

	String getExchangeCode();

	String getExchangeName();

	String getExchangeProductName();
}
