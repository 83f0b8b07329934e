package com.valletro.trade.impl;

import com.valletro.trade.ISpreadModel;
import com.valletro.util.ExceptionUtilities;

import java.io.PrintStream;

/**
 * Each entry pairs a price bound with a spread. A lookup takes the first entry whose bound the
 * price reaches, so bounds must be in ascending order.
 */
final class SpreadTableModel extends TradeBaseModel implements ISpreadModel {

    /**
     * The unique identifier to ensure the compatibility during the serialization of an
     * object for deserialized with the same identifier.
     */
	private static final long serialVersionUID = -4313617002843738630L;

	/**
	 * The price array
	 */
	private float[] m_afPrice;

	/**
	 * The spread array
	 */
	private float[] m_afSpread;

	/**
	 * Set the parsed data and rebuild the spread table from its first row.
	 */
	public void setParsedData(Object[][] aaObj) {
		super.setParsedData(aaObj);
		// Only row 0 holds the spread list. Null data leaves the previous arrays in place.
		if (aaObj != null && aaObj[0] != null) {
			rebuildSpreadTable(aaObj[0]);
		}
	}

	/**
	 * Notify for rebuild the spread list
	 * @param aSpreadList the spread list for rebuild data model
	 */
	protected void rebuildSpreadTable(Object[] aSpreadList) {
		// each record is "price<TAB>spread"
		int iSize = aSpreadList.length;
		// The arrays are replaced on every rebuild.
		m_afPrice = new float[iSize];
		m_afSpread = new float[iSize];

		for (int i = 0; i < iSize; i++) {
			String sRecord = aSpreadList[i].toString();
			int iIndex = sRecord.indexOf('\t');
			// A record without a tab leaves 0.0f for both price and spread at that index. A
			// malformed number makes parseFloat throw NumberFormatException.
			if (iIndex != -1) {
				String sPrice = sRecord.substring(0, iIndex);
				// Example: "10.00\t0.02" gives price 10.0 and spread 0.02.
				String sSpread = sRecord.substring(iIndex + 1, sRecord.length());					
				m_afPrice[i] = Float.parseFloat(sPrice);
				m_afSpread[i] = Float.parseFloat(sSpread);
			}
		}
	}

	/**
	 * Set the spread table model, an array of price value, and an array of spread value
	 * that corresponding to the price respectively. The following are the validation 
	 * list when the set is performed.
	 * <ul>
	 * <li>It throws an IllegalArgumentException if either one array is missing in the
	 * parameters</li>
	 * <li>It throws an IllegalArgumentException if the length of both arrays is mismatch</li>
	 * </ul> 
	 * @param afPrice The price array
	 * @param afSpread The spread array
	 * @throws java.lang.IllegalArgumentException Thrown when validate both arrays
	 */
	public void setSpreadTable(float[] afPrice, float[] afSpread) {
		if (afPrice == null || afSpread == null) {
			ExceptionUtilities.throwIAE("Missing 'afPrice/afSpread' in the arguments");

		} else if (afPrice.length != afSpread.length) {
			ExceptionUtilities.throwIAE("The array length of 'afPrice/afSpread' does not match");
		}
		// The arrays are kept by reference, so later changes by the caller show up in lookups.
		m_afPrice = afPrice;
		m_afSpread = afSpread;
	}

	/**
	 * Return the bid spread value of this product
	 * 
	 * @param fBidPrice The bid price
	 * @return float the bid spread value
	 */
	public float getBidSpread(float fBidPrice) {
		float f = 0.0f;
		// A price of zero or below gives 0. Because of <=, a price exactly on a bound takes that
		// entry's spread. Example: bounds {0.25, 0.5} with spreads {0.001, 0.005} give bid 0.25 a
		// spread of 0.001. A price above the last bound gives 0.
		if (!(fBidPrice <= 0.0f)) {
			int i = 0;
			// The table must be set before any lookup; a null m_afPrice throws
			// NullPointerException.
			int iLen = m_afPrice.length;
			for (; i < iLen; i++) {
				if (fBidPrice <= m_afPrice[i]) {
					f = m_afSpread[i];
					break;
				}
			}
		}
		return f;
	}

	/**
	 * Return the ask spread value of this product
	 * 
	 * @param fAskPrice The ask price
	 * @return float the ask spread value
	 */	
	public float getAskSpread(float fAskPrice) {
		float f = 0.0f;
		// A zero price is allowed here. Because of the strict <, a price on a bound takes the next
		// band: with the example above, ask 0.25 gives 0.005.
		if (!(fAskPrice < 0.0f)) {
			int i = 0;
			int iLen = m_afPrice.length;
			for (; i < iLen; i++) {
				if (fAskPrice < m_afPrice[i]) {
					f = m_afSpread[i];
					break;
				}
			}
		}
		return f;		
	}

	/**
	 * @param i the index in the spread table
	 * @return float the price at the index, or -1 if it is not available
	 */
	public float getPrice(int i) {
		// Only the upper bound is checked, so i must be non-negative.
		return m_afPrice != null && i < m_afPrice.length ? m_afPrice[i] : -1.0f;
	}

	/**
	 * @return int the number of entries in the spread table
	 */
	public int getSpreadTableSize() {
		return m_afPrice == null ? 0 : m_afPrice.length;
	}

	/**
	 * A simple utility function to print out the spread table to a given output stream for
	 * debugging purpose.
	 * 
	 * @param ps
	 *            The output stream for the printing
	 */
	public void printTo(PrintStream ps) {
		if (ps != null) {
			int i = 0;
			float fPrice;
			float fBidSpread;
			float fAskSpread;
			int iLen = getSpreadTableSize();
			for (; i < iLen; i++) {
				fPrice = getPrice(i);
				// For each bound, the bid spread is that entry's own spread and the ask spread is
				// the next entry's.
				fBidSpread = getBidSpread(fPrice);
				fAskSpread = getAskSpread(fPrice);
				ps.println("Price: " + fPrice + " Bid Spread: " + fBidSpread + " Ask Spread:" + fAskSpread);
			}
		}
	}
}
