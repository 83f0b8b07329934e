/*
 * Holds the state of one signed-in member in plain fields. These cover the credentials and the
 * auto-login choice, the session and member IDs, the general and per-market access levels, and the
 * polling and timeout settings. They also cover the server time, error code, email, account
 * details and password-expiry data. Every method is a direct getter or setter with no validation
 * or derived values, so callers decide what each value means and when it is set. User ID and
 * password default to empty strings, auto-login and ten-depth to false, and the general access
 * level to -1. The other int fields default to 0, and the remaining object fields to null.
 */
package com.valletro.android.model;

import java.util.Calendar;

public class User {

    /**
	 * Member ID
	 */
	private String mMemberId;

    /**
     * SessionId
     */
    private String mSessionId;

	/**
	 * UserId
	 */
	private String mUserId = "";

	/**
	 * Password
	 */
	private String mPassword = "";

	/**
	 * Auto-login
	 */
	private boolean mAutoLogin = false;

    /**
     * Product Group
     */
    private String mProductGroup;

    /**
     * Access Level(refer to AccessLevel)
     */
    private int mAccessLevel = -1;

    /**
     * Future access
     */
    private int mFuture;

    /**
     * Interval to verify session is alive
     */
    private int mLoginCheckInterval;

    /**
     * Interval to retrieve consecutive data
     */
    private int mDataPollingInterval;

    /**
     * Timeout
     */
    private int mTimeout;

    /**
     * Server Time
     */
    private String mServerTime;

    /**
     * Ten depth enabled
     */
    private boolean mTenDepth = false;

    /**
     * Error Code
     */
    private String mErrorCode;

    /**
     * Email
     */
    private String mEmail;
    private String mMembershipValid;
    private String mAccountNumber;

    /**
     * Access Level(US)
     */
    private int mUSAccessLevel = 0;

    /**
     * Access Level(Securites - Shanghai)
     */
    private int mSHAccessLevel = 0;

    /**
     * Access Level(Securites - Shenzhen)
     */
    private int mSZAccessLevel = 0;

    /**
     * Expiry Date of password
     */
    private Calendar mPasswordExpiryDate;

    /**
     * Stored as given; this class does not tie it to mPasswordExpiryDate.
     */
    private int mPasswordAlertDay;

    /**
     * Returns the stored Calendar itself, so a caller that changes it also changes this user's
     * expiry date.
     */
    public Calendar getPasswordExpiryDate() {
        return mPasswordExpiryDate;
    }

    /**
     * Keeps the passed Calendar by reference; null clears the expiry date.
     */
    public void setPasswordExpiryDate(Calendar mPasswordExpiryDate) {
        this.mPasswordExpiryDate = mPasswordExpiryDate;
    }

    public int getPasswordAlertDay() {
        return mPasswordAlertDay;
    }

    public void setPasswordAlertDay(int mPasswordAlertDay) {
        this.mPasswordAlertDay = mPasswordAlertDay;
    }

    /**
     * Starts as an empty string rather than null; setUserId stores whatever it receives, null
     * included.
     */
    public String getUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		this.mUserId = userId;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		this.mPassword = password;
	}

	/**
	 * False until setAutoLogin(true) is called.
	 */
	public boolean isAutoLogin() {
		return mAutoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.mAutoLogin = autoLogin;
	}

    /**
     * @return the memberId
     */
    public String getMemberId() {
        return mMemberId;
    }

    /**
     * @param memberId
     *            the memberId to set
     */
    public void setMemberId(String memberId) {
        mMemberId = memberId;
    }

	public String getSessionId() {
		return mSessionId;
	}

	public void setSessionId(String sessionId) {
		this.mSessionId = sessionId;
	}

	public String getProductGroup() {
		return mProductGroup;
	}

	public void setProductGroup(String productGroup) {
		this.mProductGroup = productGroup;
	}

	/**
	 * Returns -1 until setAccessLevel is called, unlike the three market levels, which start at 0.
	 */
	public int getAccessLevel() {
		return mAccessLevel;
	}

	public void setAccessLevel(int accessLevel) {
		this.mAccessLevel = accessLevel;
	}

	public int getFuture() {
		return mFuture;
	}

	public void setFuture(int future) {
		this.mFuture = future;
	}

	/**
	 * Returned exactly as set, 0 until then; this class does no unit conversion.
	 */
	public int getLoginCheckInterval() {
        return mLoginCheckInterval;
    }

    public void setLoginCheckInterval(int loginCheckInterval) {
        this.mLoginCheckInterval = loginCheckInterval;
    }

    public int getDataPollingInterval() {
        return mDataPollingInterval;
    }

    public void setDataPollingInterval(int dataPollingInterval) {
        this.mDataPollingInterval = dataPollingInterval;
    }

    public int getTimeout() {
        return mTimeout;
    }

    public void setTimeout(int timeout) {
        this.mTimeout = timeout;
    }

    public String getServerTime() {
		return mServerTime;
	}

	public void setServerTime(String serverTime) {
		this.mServerTime = serverTime;
	}

	public boolean isTenDepth() {
        return mTenDepth;
    }

    public void setTenDepth(boolean tenDepth) {
        this.mTenDepth = tenDepth;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(String errorCode) {
        this.mErrorCode = errorCode;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getMembershipValid() {
        return mMembershipValid;
    }

    public void setMembershipValid(String membershipValid) {
        this.mMembershipValid = membershipValid;
    }

    public String getAccountNumber() {
        return mAccountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.mAccountNumber = accountNumber;
    }

    /**
     * Returns the Access Level(US)
     * @return
     */
    public int getUSAccessLevel() {
        return mUSAccessLevel;
    }

    /**
     * Sets the Access Level(US)
     * @param mUSAccessLevel
     */
    public void setUSAccessLevel(int mUSAccessLevel) {
        this.mUSAccessLevel = mUSAccessLevel;
    }

    /**
     * Returns the Access Level(Securities - SHanghai)
     * @return
     */
    public int getSHAccessLevel() {
        return mSHAccessLevel;
    }

    /**
     * Set the the Access Level(Securities - Shanghai)
     * @param mSHAccessLevel
     */
    public void setSHAccessLevel(int mSHAccessLevel) {
        this.mSHAccessLevel = mSHAccessLevel;
    }

    public int getSZAccessLevel() {
        return mSZAccessLevel;
    }

    public void setSZAccessLevel(int mSZAccessLevel) {
        this.mSZAccessLevel = mSZAccessLevel;
    }
}
