package com.valletro.trade.impl;

import com.valletro.trade.IFundHistoryModel;

/**
 * Deposit and withdrawal records, one row each. Like the other multi-row models, column 0 is the
 * record number; columns 1 to 10 are id, transaction type, currency, amount, status, remark,
 * created by, created at, approved by, approved at. The getters read the active row.
 */
final class FundHistoryModel extends TradeBaseModel implements IFundHistoryModel {

	private static final long serialVersionUID = 7417093513298001652L;

	public FundHistoryModel() {
		super(11);
	}

	@Override
	public String getHistoryId() {
		return (String) super.getDatum2T(super.getActiveIndex(), 1);
	}

	@Override
	public String getTranType() {
		return (String) super.getDatum2T(super.getActiveIndex(), 2);
	}

	@Override
	public String getCurrency() {
		return (String) super.getDatum2T(super.getActiveIndex(), 3);
	}

	@Override
	public double getAmount() {
		return super.getDatum2D(super.getActiveIndex(), 4);
	}

	@Override
	public String getStatus() {
		return (String) super.getDatum2T(super.getActiveIndex(), 5);
	}

	@Override
	public String getRemark() {
		return (String) super.getDatum2T(super.getActiveIndex(), 6);
	}

	@Override
	public String getCreateUser() {
		return (String) super.getDatum2T(super.getActiveIndex(), 7);
	}

	@Override
	public String getCreateTime() {
		return (String) super.getDatum2T(super.getActiveIndex(), 8);
	}

	@Override
	public String getApproveUser() {
		return (String) super.getDatum2T(super.getActiveIndex(), 9);
	}

	@Override
	public String getApproveTime() {
		return (String) super.getDatum2T(super.getActiveIndex(), 10);
	}
}
