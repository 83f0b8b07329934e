package com.valletro.trade.impl;

import com.valletro.trade.IStockInfoModel;

/**
 * Static data of one stock, kept in row 0: code, English name, Traditional Chinese name,
 * Simplified Chinese name, lot size, and one spare column. The code is the id the stock is cached
 * under.
 */
final class StockInfoModel extends TradeBaseModel implements IStockInfoModel {

	private static final long serialVersionUID = -5208813937262447118L;

	public StockInfoModel() {
		super(6);
	}

	@Override
	public String getProductCode() {
		return (String) super.getDatum2T(0, 0);
	}

	@Override
	public String getProductName() {
		return (String) super.getDatum2T(0, 1);
	}

	@Override
	public String getProductTChiName() {
		return (String) super.getDatum2T(0, 2);
	}

	@Override
	public String getProductSChiName() {
		return (String) super.getDatum2T(0, 3);
	}

	@Override
	public int getLotSize() {
		return super.getDatum2I(0, 4);
	}
}
