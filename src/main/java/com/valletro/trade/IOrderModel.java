/*
 * Reply model whose only added field is an order ID string.
 */
package com.valletro.trade;

public interface IOrderModel extends ITradeBaseModel {

	String getOrderID();
}
