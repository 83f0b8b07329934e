/*
 * Reply model holding a client's trading credit limit, kept as a string.
 */
package com.valletro.trade;

public interface IClientInfoModel extends ITradeBaseModel {

	String getTradingCreditLimit();
}
