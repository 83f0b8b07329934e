/*
 * Cash figures of one account as a trade model: total, available and uncleared cash, margin and
 * market value, purchasing power, limits, outstanding buys and cash for T0, T1 and T2. Amounts are
 * doubles, while currency, period, account type and available market value are strings.
 */
package com.valletro.trade;

/**
 * Cash summary of an account (a single row).
 */
public interface ICashInfoModel extends ITradeBaseModel {

	double getTotalCash();

	double getTotalAvailableCash();

	double getTotalMarginValue();

	double getTotalMarketValue();

	double getUsedPurchasingPower();

	double getAvailablePurchasingPower();

	double getAvailableCNYPurchasingPower();

	double getUnclearedCash();

	double getLimitValue();

	double getCreditLimitValue();

	String getPeriod();

	double getLoanMarginable();

	double getOSBuy();

	String getCurrency();

	String getAvailableMKTVal();

	double getCashT0();

	double getCashT1();

	double getCashT2();

	String getAccountType();

	String getAccountId();
}
