/*
 * Pre-check of an order: type, account, charges and fees, remaining purchasing power, currency.
 */
package com.valletro.trade;

public interface IPreCheckOrderModel extends ITradeBaseModel {

	String getOrderType();

	String getAccountId();

	double getDepositCharge();

	double getOtherFees();

	double getCommissionCharge();

	double getRemainPurphasingPower();

	String getCurrency();
}
