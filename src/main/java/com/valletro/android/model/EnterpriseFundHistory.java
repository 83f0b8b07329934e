/*
 * Plain mutable holder for one fund transaction record, with a getter and setter per field that
 * store and return values unchanged, with no validation or derived values. Only amount is numeric;
 * the times, users, status and transaction type stay as the strings they were set with, so any
 * parsing or formatting happens in the code that fills or shows the record.
 */
package com.valletro.android.model;

/**
 * One deposit or withdrawal record of the fund history screen.
 */
public class EnterpriseFundHistory {

	/**
	 * A primitive double, so an amount that was never set reads as 0.0, while the String fields
	 * start null.
	 */
	private double amount;
	private String approveTime;
	private String approveUser;
	private String createTime;
	private String createUser;
	private String currency;
	private String historyId;
	private String remark;
	private String status;
	private String tranType;

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getApproveTime() {
		return approveTime;
	}

	public void setApproveTime(String approveTime) {
		this.approveTime = approveTime;
	}

	public String getApproveUser() {
		return approveUser;
	}

	public void setApproveUser(String approveUser) {
		this.approveUser = approveUser;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getHistoryId() {
		return historyId;
	}

	public void setHistoryId(String historyId) {
		this.historyId = historyId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTranType() {
		return tranType;
	}

	public void setTranType(String tranType) {
		this.tranType = tranType;
	}
}
