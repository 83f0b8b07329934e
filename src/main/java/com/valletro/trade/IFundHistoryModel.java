package com.valletro.trade;

/**
 * Deposit and withdrawal records, one row each; the getters read the active row.
 */
public interface IFundHistoryModel extends ITradeBaseModel {

	String getHistoryId();

	String getTranType();

	String getCurrency();

	double getAmount();

	String getStatus();

	String getRemark();

	String getCreateUser();

	String getCreateTime();

	String getApproveUser();

	String getApproveTime();
}
