/*
 * Reply model of an ES logon, carrying the ERND and ESESS strings.
 */
package com.valletro.trade;

public interface IESLogonModel extends ITradeBaseModel {

	String getERND();

	String getESESS();
}
