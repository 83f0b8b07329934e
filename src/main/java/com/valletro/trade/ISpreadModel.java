package com.valletro.trade;

/**
 * The spread table: ascending price bounds, each with the price step that applies up to it.
 */
public interface ISpreadModel extends ITradeBaseModel {

	void setSpreadTable(float[] afPrice, float[] afSpread);

	float getBidSpread(float fBidPrice);

	float getAskSpread(float fAskPrice);

	float getPrice(int i);

	int getSpreadTableSize();
}
