package com.valletro.trade.impl;

import com.valletro.trade.IActionModel;

/**
 * Reply to an action (change or cancel order, logout, password, fund transfer, keep-alive). Row 0
 * holds what the gateway answered; the socket gateways, SharpPoint and ETrade put "Success" in
 * column 0, the others the raw reply fields.
 */
final class ActionModel extends TradeBaseModel implements IActionModel {

	private static final long serialVersionUID = 2712480157763913270L;

	public ActionModel() {
		super(1);
	}

	/**
	 * Every gateway reports a refused action as an error, so success is the absence of one.
	 */
	@Override
	public boolean isSuccess() {
		return !isError();
	}
}
