package com.valletro.trade;

/**
 * Cash per currency, one row each; the getters read the active row.
 */
public interface ICurrencyCashInfoModels extends ITradeBaseModel {

	String getCurrencyID();

	float getCurrencyRate();

	double getTotalCash();

	double getAvailableCash();

	double getUnclearedCash();

	double getTodayTradingNetAmount();

	double getWithdrawalRequest();

	double getUnpresented();

	String getBaseCashBalance();

	String getRef();

	String getMargin();

	double getCashOnHold();

	double getAccruedInterest();

	double getBuySoldConsideration();
}
