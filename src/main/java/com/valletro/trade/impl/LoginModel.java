/*
 * Holds the reply to login-style messages in 23 columns, read mostly from row 0. Text getters cast
 * getDatum2T results to String, and the date getters ask getDatum2T for a Calendar using a
 * pattern. A few getters replace null or a failed read with empty text, an empty char array or -1.
 * The factory builds this model for four message IDs, and several columns are read by more than
 * one getter under different names, so check which message filled the model before choosing a
 * getter.
 */
package com.valletro.trade.impl;

import com.valletro.trade.ILoginModel;

import java.io.PrintStream;
import java.util.Calendar;

final class LoginModel extends TradeBaseModel implements ILoginModel {

    private static final long serialVersionUID = -7077243994206576508L;

    /**
     * Default Constructor.
     */
    public LoginModel() {
        super(23);
    }

    /**
     * Slots 1 and 2 are set to null rather than empty text, and slots 10, 11 and 14 onward keep
     * whatever the array already holds.
     */
    public void fillDefaultParsedData(final Object[] aObj) {
        aObj[0] = "";
        aObj[1] = null;
        aObj[2] = null;
        aObj[3] = "";
        aObj[4] = "";
        aObj[5] = "";
        aObj[6] = "";
        aObj[7] = "";
        aObj[8] = "";
        aObj[9] = "";
        aObj[12] = "";
        aObj[13] = "";
    }

    public final String getAccountID() {
        return (String) super.getDatum2T(0, 0);
    }

    @Override
    public Calendar getPasswordExpiryDate() {
        // Parses column 2 with a date-only pattern, whereas the overload below reads column 11
        // with a pattern the caller supplies.
        return (Calendar) super.getDatum2T(super.getActiveIndex(), 2, Calendar.class, "yyyy-MM-dd");
    }

    public Calendar getPasswordExpiryDate(final String dataFormat) {
        return (Calendar) super.getDatum2T(super.getActiveIndex(), 11, Calendar.class, dataFormat);
    }

    @Override
    public Calendar getLastLoginTimestamp() {
        return (Calendar) super.getDatum2T(super.getActiveIndex(), 2, Calendar.class, "yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public String getMDPUserID() {
        return (String) super.getDatum2T(0, 4);
    }

    @Override
    public char[] getMDPPassword() {
        String sPW = (String) super.getDatum2T(0, 5);
        // Never returns null: a missing value becomes an empty array, and otherwise toCharArray
        // builds a new array.
        return sPW != null ? sPW.toCharArray() : new char[0];
    }

    @Override
    public String getSessionID() {
        String sSessionID = (String) super.getDatum2T(0, 6);
        // Null becomes empty text, so callers can compare or concatenate the result without a null
        // check.
        if (sSessionID == null) {
            sSessionID = "";
        }
        return sSessionID;
    }

    @Override
    public String getAccountType() {
        String sAccountType = (String) super.getDatum2T(0, 7);
        if (sAccountType == null) {
            sAccountType = "";
        }
        return sAccountType;
    }

    /* (non-Javadoc)
	 * @see com.valletro.trade.ILoginModel#getTradeTypeSupport()
	 */
    @Override
    public String getTradeTypeSupport() {
        // Reads column 7, the same column as getAccountType, and applies the same null-to-empty
        // rule.
        String sTradeTypeSupport = (String) super.getDatum2T(0, 7);
        if (sTradeTypeSupport == null) {
            sTradeTypeSupport = "";
        }
        return sTradeTypeSupport;
    }

    @Override
    public String getAccountNumber() {
        return (String) super.getDatum2T(0, 8);
    }

    @Override
    public String getExtraFlag() {
        return (String) super.getDatum2T(0, 9);
    }

    @Override
    public String getLastLoginDateAndTime() {
        return (String) super.getDatum2T(0, 10);
    }

    @Override
    public String getAyerSessionID() {

        return (String) super.getDatum2T(0, 10);
    }

    @Override
    public int getPasswordAlertDay() {
        // -1 is returned whenever getDatum2I throws; getLoginPasswordExpiryDays also reads column
        // 12, as text.
        int i = -1;
        try {
            i = super.getDatum2I(0, 12);
        } catch (Exception e) {
        }
        return i;
    }

    @Override
    public String getTwoFactorMode() {
        return (String) super.getDatum2T(0, 11);
    }

    @Override
    public String getTokenType() {

        return (String) super.getDatum2T(0, 13);
    }

    @Override
    public String getUserType() {
        return (String) super.getDatum2T(0, 14);
    }

    @Override
    public String getOTPTimeInterval() {
        return (String) super.getDatum2T(0, 15);
    }

    @Override
    public String getNotifyAddress() {
        return (String) super.getDatum2T(0, 16);
    }

    @Override
    public String getTokenStatus() {
        return (String) super.getDatum2T(0, 17);
    }

	@Override
	public String getSecondPwdHints() {
		// Here columns 13 to 17 serve as second-password and software-token fields, while
		// getTokenType through getTokenStatus read the same columns under two-factor names.
		return (String) super.getDatum2T(0, 13);
	}
	
	public String getRandomCode() {
		return (String) super.getDatum2T(0, 14);

	}
	
	public String getSoftwareTokenActivateStatus() {
		return (String) super.getDatum2T(0, 15);

	}
	
	public String getSoftwareTokenActiviteDate() {
		return (String) super.getDatum2T(0, 16);

	}
	
	public String getSoftwareTokenExpiryDate() {
		return (String) super.getDatum2T(0, 17);

	}
	
	@Override
	public String getLoginPasswordExpiryDays() {
		return (String) super.getDatum2T(0, 12);
	}
	
	@Override
	public String getAlertExpiryOfLoginPassword() {
		return (String) super.getDatum2T(0, 13);
	}
	
    @Override
	public String getStatus() {
		return (String) super.getDatum2T(0, 1);
	}
	
    @Override
    public void printTo(final PrintStream ps) {
        if (ps != null) {
            ps.println("Account ID : " + this.getAccountID());
            ps.println("MDPUser ID : " + this.getMDPUserID());
            // the password itself is never written out
            ps.println("MDFPassword: ******");
            // Each date getter is called twice, once for the null check and once for the value, so
            // a null Calendar prints as empty text instead of throwing.
            ps.println("Expiry     : "
                    + (this.getPasswordExpiryDate() != null ? this.getPasswordExpiryDate().getTime() : ""));
            ps.println("LastLogin  : "
                    + (this.getLastLoginTimestamp() != null ? this.getLastLoginTimestamp().getTime() : ""));
            ps.println("SessionID  : " + this.getSessionID());
            ps.println("TradeTypeSupport  : " + this.getTradeTypeSupport());
            ps.println();
        }
    }
}
