package com.valletro.trade;

/**
 * Stock positions, one row each; the getters read the active row.
 */
public interface IPositionInfoModels extends ITradeBaseModel {

	String getProductCode();

	String getProductName();

	String getExchangeCode();

	int getLotSize();

	long getQuantity();

	int getOSSellQuantity();

	/**
	 * The sellable quantity; how it is worked out depends on the broker (company id).
	 */
	long getAvailableQuantity(int iCompanyId);

	int getUnclearedQuantity();

	int getT1Quantity();

	int getT2Quantity();
}
