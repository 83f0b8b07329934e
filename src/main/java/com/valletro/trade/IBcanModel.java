/*
 * Reply model carrying an account and its BCAN, both as strings.
 */
package com.valletro.trade;

public interface IBcanModel extends ITradeBaseModel {

	String getAccount();

	String getBcan();
}
