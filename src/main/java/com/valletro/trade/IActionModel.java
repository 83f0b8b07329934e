package com.valletro.trade;

public interface IActionModel extends ITradeBaseModel {

	/** Whether the action the request asked for was carried out. */
	boolean isSuccess();
}
