package com.valletro.trade;

/**
 * Creates the empty model that a trade message ID is answered with.
 */
public interface ITradeModelFactory {

	ITradeBaseModel createModel(short bTradeMSGID);
}
