package com.valletro.trade;

/**
 * Static data of one stock: code, names in English, Traditional and Simplified Chinese, lot size.
 */
public interface IStockInfoModel extends ITradeBaseModel {

	String getProductCode();

	String getProductName();

	String getProductTChiName();

	String getProductSChiName();

	int getLotSize();
}
