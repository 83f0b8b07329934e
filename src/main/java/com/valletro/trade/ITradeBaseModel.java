/*
 * Error state and parsed rows are shared by the trade models: setError records a code, message and
 * exception, and the getDatum2 methods read one cell of the Object[][] table by row and column.
 * The row models pass the active index as the row.
 */
package com.valletro.trade;

import java.io.PrintStream;
import java.io.Serializable;

/**
 * Result of a trade request: an error state plus rows of parsed data (Object[][]), read row by row
 * through the active index. Models travel in Intents, hence Serializable.
 */
public interface ITradeBaseModel extends Serializable {

	/**
	 * ActionModel.isSuccess is the negation of this flag, so there a refused action shows only as
	 * an error.
	 */
	boolean isError();

	String getErrorCode();

	String getErrorMessage();

	String getHostMessage();

	void setHostMessage(String sHostMessage);

	void setLocalizedMessage(String sLocalizedMessage);

	String getLocalizedMessage();

	Exception getErrorException();

	void setError(String sErrCode, String sErrMessage, Exception ex);

	void clearError();

	void clearErrorFlag();

	void setFreeText(String sFreeText);

	String getFreeText();

	boolean isMultiple();

	int getSize();

	void setActiveIndex(int iIndex);

	int getActiveIndex();

	Object getRawData();

	void setRawData(Object obj);

	Object[][] getParsedData();

	void setParsedData(Object[][] aaObj);

	void setParsedData(int iIdx, Object[] aObj);

	void addParsedData(Object[] aObj);

	void ensureCapacity(int iSize);

	void ensureCapacity(int iSize, boolean bAllowShrink);

	Object[] createParsedData();

	void initParsedData();

	void fillDefaultParsedData(Object[] aObj);

	/**
	 * iIndex picks the row and iPosition the column; FundHistoryModel.getAmount, for instance, is
	 * getDatum2D(activeIndex, 4).
	 */
	float getDatum2F(int iIndex, int iPosition);

	double getDatum2D(int iIndex, int iPosition);

	long getDatum2L(int iIndex, int iPosition);

	int getDatum2I(int iIndex, int iPosition);

	<T> T getDatum2T(int iIndex, int iPosition);

	<T> T getDatum2T(int iIndex, int iPosition, Class<?> clazz, Object oParam);

	void printTo(PrintStream ps);

	int getDefaultParsedDataSize();
}
