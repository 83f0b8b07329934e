package com.valletro.trade.impl;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.util.StringUtilities;

import java.io.PrintStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

class TradeBaseModel implements ITradeBaseModel {

    protected static final String DATE_FORMAT = "yyyy-MM-dd";
    protected static final String FULL_DATE_FORMAT = DATE_FORMAT + " HH:mm:ss";

    private static final long serialVersionUID = 5424051663240989312L;

    private boolean m_bIsError; // Whether the class has error or not.
    private String m_sErrorMessage;
    private String m_sHostMessage; // Message from Host
    private String m_sLocalizedMessage;
    private String m_sErrorCode;
    private String m_sFreeText;
    private Exception m_ex; // exception attached to the error, if any
    private int m_iRecordSize;
    private int m_iActiveIndex;
    private Object m_oRawData;

    private Object[][] m_oParsedData;
    private Object[][] m_oConvertedData;

    private final int m_iDefaultParsedDataSize;

    {
        // Strings start empty rather than null so getters and toString have a value before any
        // setter runs.
        m_bIsError = false;
        m_sErrorMessage = "";
        m_sHostMessage = "";
        m_sLocalizedMessage = "";
        m_sErrorCode = "";
        m_sFreeText = "";
        m_ex = null;
        m_iRecordSize = 0;
        m_iActiveIndex = 0;
        m_oRawData = null;
        m_oParsedData = null;
        m_oConvertedData = null;
    }

    public TradeBaseModel(int iDefaultParsedSize) {
        this.m_iDefaultParsedDataSize = iDefaultParsedSize;
    }

    /**
     * Default constructor.
     */
    public TradeBaseModel() {
        this(0);
    }

    /**
     * @return Boolean True if is an error message, false otherwise.
     */
    @Override
    public final boolean isError() {
        return m_bIsError;
    }

    @Override
    public final String getErrorCode() {
        return m_sErrorCode;
    }

    /**
     * @return String The error message or empty string if no error
     * exist.
     */
    @Override
    public final String getErrorMessage() {
        return m_sErrorMessage;
    }

    /**
     * Gets the HostMessage.
     *
     * @return String Message from host.
     */
    @Override
    public final String getHostMessage() {
        return m_sHostMessage;
    }

    /**
     * Set the host message.
     *
     * @param hostMessage the Host Message
     */
    @Override
    public final void setHostMessage(String hostMessage) {
        this.m_sHostMessage = hostMessage;
    }

    @Override
    public final void setLocalizedMessage(String sLocalizedMessage) {
        this.m_sLocalizedMessage = sLocalizedMessage;
    }

    /**
     * Get the localized Error Message. If the localized message is empty, it will return the default value
     * specified in {@link #getErrorMessage()}
     * .
     */
    @Override
    public final String getLocalizedMessage() {
        // Falls back to the error message when no localized message is set or it is empty.
        return !StringUtilities.isEmpty(this.m_sLocalizedMessage) ? this.m_sLocalizedMessage : this.m_sErrorMessage;
    }

    /**
     * @return Exception The occurred exception.
     */
    @Override
    public final Exception getErrorException() {
        return m_ex;
    }

    /**
     * To set the error and mark this model as erroneous.
     *
     * @param sErrCode The error code which define the type of error
     * @param sErrMessage The error message
     * @param ex The exception if any
     */
    @Override
    public final void setError(String sErrCode, String sErrMessage, Exception ex) {
        // The localized message is left untouched, so a localized message set earlier still takes
        // precedence over this error message in getLocalizedMessage.
        this.m_sErrorCode = sErrCode;
        this.m_sErrorMessage = sErrMessage;
        this.m_ex = ex;

        this.m_bIsError = true;
    }

    /**
     * Clear the whole error with all information.
     */
    @Override
    public final void clearError() {
        // Host message and free text are not part of the error and survive this reset.
        this.m_sErrorCode = "";
        this.m_sErrorMessage = "";
        this.m_sLocalizedMessage = "";
        this.m_ex = null;

        this.m_bIsError = false;
    }

    /**
     * Clear the flag of error.
     */
    @Override
    public void clearErrorFlag() {
        // Only the flag is reset; the code, message, localized message and exception stay
        // readable.
        this.m_bIsError = false;
    }

    @Override
    public final void setFreeText(String sFreeText) {
        this.m_sFreeText = sFreeText;
    }

    @Override
    public final String getFreeText() {
        return this.m_sFreeText;
    }

    /**
     * To check whether there are records stored.
     *
     * @return boolean <code>true</code> if the record size is not zero, otherwise <code>false</code>
     */
    @Override
    public final boolean isMultiple() {
        // True for any non-zero record count, including a single record.
        return !(m_iRecordSize == 0);
    }

    /**
     * Get the size of parsed data.
     *
     * @return int The size of parsed data
     */
    @Override
    public final int getSize() {
        return this.m_iRecordSize;
    }

    /**
     * Set the active index(current index)
     */
    @Override
    public final void setActiveIndex(int iIndex) {
        // An index at or past the record count is ignored and the previous active index is kept;
        // with no records every such call is a no-op.
        if (iIndex < m_iRecordSize) {
            this.m_iActiveIndex = iIndex;
        }
    }

    /**
     * Get the active index(current index)
     *
     * @return int The current active index
     */
    @Override
    public final int getActiveIndex() {
        return this.m_iActiveIndex;
    }

    /**
     * This method is used to get the raw data.
     *
     * @return Object the RawData
     */
    @Override
    public final Object getRawData() {
        return m_oRawData;
    }

    /**
     * This method is to set the raw data.
     *
     * @param obj The object of raw data
     */
    @Override
    public final void setRawData(Object obj) {
        m_oRawData = obj;
    }

    /**
     * This method is used to get the filtered/parsed formatted result.
     *
     * @return Object[][] the Parsed Data.
     */
    @Override
    public final Object[][] getParsedData() {
        return m_oParsedData;
    }

    /**
     * This method is to set the filtered/parsed data.
     *
     * @param aaObj Object[][]
     */
    @Override
    public void setParsedData(Object[][] aaObj) {
        this.m_oParsedData = aaObj;
        this.m_iRecordSize = aaObj == null ? 0 : aaObj.length;
    }

    /**
     * This method is to set the parsed data.
     *
     * @param iIdx
     * @param aObj
     */
    @Override
    public void setParsedData(int iIdx, Object[] aObj) {
        // Grows to iIdx + 1 when needed but never shrinks, so writing inside the current range
        // leaves the record count unchanged.
        this.ensureCapacity(iIdx + 1, false);

        this.m_oParsedData[iIdx] = aObj;
    }

    /**
     * This method is to add the parsed data.
     *
     * @param aObj
     */
    @Override
    public void addParsedData(Object[] aObj) {
        // Appends at the current record count and grows by exactly one, so with 2 records the row
        // lands at index 2 and the count becomes 3.
        int iIdx = this.m_iRecordSize;
        this.ensureCapacity(iIdx + 1, false);

        this.m_oParsedData[iIdx] = aObj;
    }

    /**
     * Specify the parsedData's size and allow shrink it.
     *
     * @param iSize
     */
    @Override
    public final void ensureCapacity(int iSize) {
        this.ensureCapacity(iSize, true);
    }

    /**
     * Specify the parsedData's size.
     *
     * @param iSize
     * @param bAllowShrink
     */
    @Override
    public final void ensureCapacity(int iSize, boolean bAllowShrink) {
        // Resizes only when the requested size differs from the record count, and setParsedData
        // then resets the record count to the new array's length. For example, with 3 records,
        // ensureCapacity(5, false) copies rows 0 to 2 into a length-5 array, rows 3 and 4 stay
        // null and the count becomes 5. A smaller size without bAllowShrink keeps the same array
        // and count.
        Object[][] aaObj = this.m_oParsedData;
        if (iSize != this.m_iRecordSize) {
            if (aaObj == null) {
                aaObj = new Object[iSize][];
            } else {
                if (iSize < this.m_iRecordSize && bAllowShrink) {
                    aaObj = new Object[iSize][];
                    System.arraycopy(this.m_oParsedData, 0, aaObj, 0, iSize);
                } else if (iSize > this.m_iRecordSize) {
                    int iLen = this.m_oParsedData.length;
                    aaObj = new Object[iSize][];
                    System.arraycopy(this.m_oParsedData, 0, aaObj, 0, iLen);
                }
            }
            this.setParsedData(aaObj);
        }
    }

    /**
     * To create a row of default parsed data. Normally, it is called from {@link #initParsedData()}.
     */
    @Override
    public final Object[] createParsedData() {
        // With the default constructor the row has length 0, so every getDatum call on it returns
        // the "no value" result.
        return new Object[this.m_iDefaultParsedDataSize];
    }

    /**
     * To init the parsed data with default value.
     *
     * @see #setParsedData(Object[][])
     * @see #createParsedData()
     * @see #fillDefaultParsedData(Object[])
     */
    @Override
    public final void initParsedData() {
        // Replaces all data with a single row of m_iDefaultParsedDataSize nulls, so the record
        // count becomes 1. fillDefaultParsedData is not called here.
        this.setParsedData(new Object[][] { this.createParsedData() });
    }

    /**
     * To filled the record with default parsed data.
     *
     * @param aObj
     */
    @Override
    public void fillDefaultParsedData(Object[] aObj) {
        // do nothing.
    }

    @Override
    public final float getDatum2F(int iIndex, int iPosition) {
        // Integer.MIN_VALUE is the "no value" result for missing or null cells. A present cell
        // must be a String that parses, or the cast or parse throws instead.
        float fResult = -2147483648;
        if (checkDataValidAndReturn(iIndex, iPosition) == 1) {
            fResult = Float.parseFloat((String) m_oParsedData[iIndex][iPosition]);
        }
        return fResult;
    }

    @Override
    public final double getDatum2D(int iIndex, int iPosition) {
        double dResult = -2147483648;
        if (checkDataValidAndReturn(iIndex, iPosition) == 1) {
            dResult = Double.parseDouble((String) m_oParsedData[iIndex][iPosition]);
        }
        return dResult;
    }

    @Override
    public final long getDatum2L(int iIndex, int iPosition) {
        long lResult = -2147483648;
        if (checkDataValidAndReturn(iIndex, iPosition) == 1) // ensure the position and its value are valid
        {
            lResult = Long.parseLong((String) m_oParsedData[iIndex][iPosition]);
        }
        return lResult;
    }

    @Override
    public final int getDatum2I(int iIndex, int iPosition) {
        int iResult = Integer.MIN_VALUE;
        if (checkDataValidAndReturn(iIndex, iPosition) == 1) {
            iResult = Integer.parseInt((String) m_oParsedData[iIndex][iPosition]);
        }
        return iResult;
    }

    /**
     * This method is used to utilize through the data array and returns the result defined by user with particular
     * position and its raw data.
     *
     * @return Object Field result of the selected fields.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final <T> T getDatum2T(int iIndex, int iPosition) {
        Object oResult = null;
        if (checkDataValidAndReturn(iIndex, iPosition) == 1) {
            oResult = m_oParsedData[iIndex][iPosition];
        }
        return (T) oResult;
    }

    @Override
    @SuppressWarnings( { "unchecked" })
    public final <T> T getDatum2T(int iIndex, int iPosition, Class<?> clazz, Object oParam) {
        Object oResult = null;
        if (checkDataValidAndReturn(iIndex, iPosition) == 1) {
            oResult = m_oParsedData[iIndex][iPosition];
            if (oResult != null) {
                if (clazz != null) {
                    String sVal = oResult.toString();
                    // For Calendar, oParam must be a non-null date pattern, and an unparsable
                    // value yields null. For Character, a Number in oParam picks the position
                    // (default 0), and a position past the end yields null. Any other class
                    // returns the cell unchanged.
                    if (clazz == Calendar.class) {
                        // oParam holds the date pattern
                        String sFormat = oParam.toString();
                        oResult = parseDate(sVal, sFormat);
                    } else if (clazz == Character.class) {
                        int iPos = 0;
                        if (oParam instanceof Number) {
                            iPos = ((Number) oParam).intValue();
                        }
                        oResult = (iPos < sVal.length()) ? Character.valueOf(sVal.charAt(iPos)) : null;
                    }
                } else {
                    oResult = m_oParsedData[iIndex][iPosition];
                }
            }
        }
        return (T) oResult;
    }

    /**
     * Returns 1 only when the row and column exist and the cell is non-null; any other result
     * means "no value", and callers test for 1 explicitly.
     */
    private int checkDataValidAndReturn(int iIndex, int iPosition) {
        if (m_oParsedData == null || iIndex >= m_oParsedData.length || m_oParsedData[iIndex] == null
                || iPosition >= m_oParsedData[iIndex].length
                || m_oParsedData[iIndex][iPosition] == null) {
            return Integer.MIN_VALUE;
        }
        return 1;
    }

    @Override
    public void printTo(PrintStream ps) {
        if (ps != null) {
            ps.print(toString());
        }
    }

    @Override
    public String toString() {
        StringBuilder oSb = new StringBuilder();
        oSb.append(getClass().getSimpleName()).append(' ').append('[').append("Error: ").append(this.m_bIsError)
                .append(' ').append("ErrCode: ").append(this.m_sErrorCode).append(' ').append("ErrMsg:  ").append(
                        this.m_sErrorMessage)
                .append(' ').append("LMsg: ").append(this.m_sLocalizedMessage).append(' ').append("FreeText: ").append(
                        this.m_sFreeText).append(' ')
                .append("RecordSize: ").append(this.m_iRecordSize);
        for (int i = 0, iSize = getSize(); i < iSize; i++) {
            oSb.append(" Record ").append(i).append(' ');
            // Rows never written are null and print as "null".
            oSb.append('{').append(Arrays.toString(this.m_oParsedData[i])).append('}');
        }

        oSb.append(']');
        return oSb.toString();
    }

    /**
     * To parse a string date with specified pattern and return the result in GMT+08:00.
     *
     * @param sDate
     * @param sPattern
     * @return the parsed calendar, or null if the date cannot be parsed
     */
    protected final Calendar parseDate(String sDate, String sPattern) {
        // A new formatter is built per call because SimpleDateFormat is not thread-safe. Parsing
        // uses the JVM default time zone; only the returned Calendar's field view is in GMT+08:00,
        // and the instant is the same.
        SimpleDateFormat sdf = new SimpleDateFormat(sPattern);
        Calendar oResult;
        Date oDate;
        try {
            oDate = sdf.parse(sDate);
            oResult = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
            oResult.setTimeInMillis(oDate.getTime());
        } catch (ParseException pe) {
            pe.printStackTrace();
            oResult = null;
        }
        return oResult;
    }

    @Override
    public int getDefaultParsedDataSize() {
        return m_iDefaultParsedDataSize;
    }

}
