package com.valletro.trade;

import java.util.Calendar;

/**
 * <strong>ILoginModel</strong> provides the access to the login data
 */
public interface ILoginModel extends ITradeBaseModel {

	/**
	 * Gets the account id
	 * 
	 * @return the account id
	 */
	String getAccountID();

	/**
	 * Gets the account number
	 * 
	 * @return the account number
	 */
	String getAccountNumber();

	/**
	 * Gets the account type
	 * 
	 * @return the account type
	 */
	String getAccountType();

	/**
	 * Gets the alert expiry of login password
	 * 
	 * @return the alert expiry of login password
	 */
	String getAlertExpiryOfLoginPassword();

	/**
	 * Gets the Ayer session id
	 * 
	 * @return the Ayer session id
	 */
	String getAyerSessionID();

	/**
	 * Gets the extra flag
	 * 
	 * @return the extra flag
	 */
	String getExtraFlag();

	/**
	 * Gets the last login time and date
	 * 
	 * @return the last login time and date
	 */
	String getLastLoginDateAndTime();

	/**
	 * Gets the timestamp of last login
	 * 
	 * @return the timestamp of last login
	 */
	Calendar getLastLoginTimestamp();

	/**
	 * Gets the expiry days of login password
	 * 
	 * @return the expiry days of login password
	 */
	String getLoginPasswordExpiryDays();

	/**
	 * Gets the MDP password
	 * 
	 * @return the MDP password
	 */
	char[] getMDPPassword();

	/**
	 * Gets the MDP userid
	 * 
	 * @return the MDP userid
	 */
	String getMDPUserID();

	/**
	 * Gets the notify address
	 * 
	 * @return the notify address
	 */
	String getNotifyAddress();

	/**
	 * Gets the OTP time interval
	 * 
	 * @return the OTP time interval
	 */
	String getOTPTimeInterval();

	/**
	 * Gets the password alert days
	 * 
	 * @return the password alert days
	 */
	int getPasswordAlertDay();

	/**
	 * Gets the password expiry date
	 * 
	 * @return the password expiry date
	 */
	Calendar getPasswordExpiryDate();

	/**
	 * Gets the password expiry date
	 * @param sID Account ID
	 * @return the password expiry date
	 */
	Calendar getPasswordExpiryDate(String sID);
	
	/**
	 * Gets the random code
	 * 
	 * @return the random code
	 */
	String getRandomCode();

	/**
	 * Gets the 2nd password hints
	 * 
	 * @return the 2nd password hints
	 */
	String getSecondPwdHints();

	/**
	 * Gets the session id
	 * 
	 * @return the session id
	 */
	String getSessionID();

	/**
	 * Gets the software token activate status
	 * 
	 * @return the software token activate status
	 */
	String getSoftwareTokenActivateStatus();

	/**
	 * Gets the software token activite date
	 * 
	 * @return the software token activite date
	 */
	String getSoftwareTokenActiviteDate();

	/**
	 * Gets the software token expiry date
	 * 
	 * @return the software token expiry date
	 */
	String getSoftwareTokenExpiryDate();

	/**
	 * Gets the status
	 * 
	 * @return the status
	 */
	String getStatus();

	/**
	 * Gets the status of generated token
	 * 
	 * @return the status of generated token
	 */
	String getTokenStatus();

	/**
	 * Gets the type of generated token
	 * 
	 * @return the type of generated token
	 */
	String getTokenType();

	/**
	 * Gets the support trade type
	 * 
	 * @return the support trade type
	 */
	String getTradeTypeSupport();

	/**
	 * Gets the two factor mode
	 * 
	 * @return the two factor mode
	 */
	String getTwoFactorMode();

	/**
	 * Gets the user type
	 * 
	 * @return the user type
	 */
	String getUserType();
}
