/*
 * Holds one user's credentials, session and account identifiers and trading flags as plain fields.
 * The constructor sets the user id, account id and both passwords to empty strings and both
 * booleans to false, while session id, account type and extra flag stay null. Trade-type support
 * is kept as five booleans filled from a character string by setTradeTypeSupport and read back by
 * one-letter codes in getTradeTypeSupport, whose switch fixes the slot order L, E, S, A, O.
 */
package com.valletro.android.model;

public class EnterpriseUser {

	private String mTradeUserId;
	private String mTradePassword;
	private String mSecondPassword;
	private boolean mTradeRemember;
	private String mSessionId;
	private String mTradeAccountId;
	private String mAccountType;
	private String mExtraFlag;
	private boolean mDoubleConfirm;

	/**
	 * Five slots, all false at construction, indexed 0 to 4 in the order the one-letter switch
	 * below reads them.
	 */
	private boolean[] mTradeTypeSupport;

	public EnterpriseUser() {
		mDoubleConfirm = false;
		mTradeUserId = "";
		mTradeAccountId = "";
		mTradePassword = "";
		mSecondPassword = "";
		mTradeRemember = false;
		mTradeTypeSupport = new boolean[5];
	}

	public String getTradeUserId() {
		return mTradeUserId;
	}

	public void setTradeUserId(String tradeUserId) {
		mTradeUserId = tradeUserId;
	}

	public String getTradePassword() {
		return mTradePassword;
	}

	public void setTradePassword(String tradePassword) {
		mTradePassword = tradePassword;
	}

	public String getSecondPassword() {
		return mSecondPassword;
	}

	public void setSecondPassword(String secondPassword) {
		mSecondPassword = secondPassword;
	}

	public boolean isTradeRemember() {
		return mTradeRemember;
	}

	public void setTradeRemember(boolean isTradeRemember) {
		mTradeRemember = isTradeRemember;
	}

	public String getSessionId() {
		return mSessionId;
	}

	public void setSessionId(String sessionId) {
		mSessionId = sessionId;
	}

	public String getTradeAccountId() {
		return mTradeAccountId;
	}

	public void setTradeAccountId(String tradeAccountId) {
		mTradeAccountId = tradeAccountId;
	}

	public String getAccountType() {
		return mAccountType;
	}

	public void setAccountType(String mAccountType) {
		this.mAccountType = mAccountType;
	}

	public String getExtraFlag() {
		return mExtraFlag;
	}

	public void setExtraFlag(String extraFlag) {
		mExtraFlag = extraFlag;
	}

	public void setTradeTypeSupport(String tradeTypeSupport) {
		// Reads at most five characters; a shorter string leaves the remaining slots unchanged,
		// e.g. "YN" sets slot 0 true and slot 1 false and keeps slots 2 to 4. Any character other
		// than uppercase 'Y' clears its slot.
		for (int i = 0; i < mTradeTypeSupport.length && i < tradeTypeSupport.length(); i++) {
			if (tradeTypeSupport.charAt(i) == 'Y')
				mTradeTypeSupport[i] = true;
			else
				mTradeTypeSupport[i] = false;
		}
	}

	/**
	 * Returns false for a code that is not exactly one character or not one of the five letters;
	 * for example "S" returns slot 2 and "LE" returns false.
	 */
	public boolean getTradeTypeSupport(String type) {
		boolean isSupport = false;

		if (type.length() == 1) {
			switch (type.charAt(0)) {
			case 'L':
				isSupport = mTradeTypeSupport[0];
				break;
			case 'E':
				isSupport = mTradeTypeSupport[1];
				break;
			case 'S':
				isSupport = mTradeTypeSupport[2];
				break;
			case 'A':
				isSupport = mTradeTypeSupport[3];
				break;
			case 'O':
				isSupport = mTradeTypeSupport[4];
				break;
			default:
				break;
			}
		}

		return isSupport;
	}

	public boolean isDoubleConfirmRequired() {
		return mDoubleConfirm;
	}

	public void setIsDoubleConfirmRequired(boolean isRequired) {
		mDoubleConfirm = isRequired;
	}
}
