/*
 * Reply model of a session request, carrying the session ID string.
 */
package com.valletro.trade;

public interface IGetSessionModel extends ITradeBaseModel {

	String getSessionID();
}
