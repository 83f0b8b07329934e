package com.valletro.trade.impl;

import com.valletro.trade.IPositionInfoModels;

import java.io.PrintStream;

/**
 * Rows have 14 columns. Column 0 is neither defaulted nor read here.
 */
final class PositionInfoModels extends TradeBaseModel implements IPositionInfoModels {

	/**
     * The unique identifier to ensure the compatibility during the serialization of an
     * object for deserialized with the same identifier.
     */
	private static final long serialVersionUID = 6438909787571225604L;

	/**
	 * Default constructor
	 */
	public PositionInfoModels() {
		super(14);
	}
	
	
	/**
     * Initialise the trade position information with default values.
     * 
     * @param aObj
     *            The parsed Object array data
     */
    public void fillDefaultParsedData(Object[] aObj) {
		aObj[1] = "";
		aObj[2] = "";
		aObj[3] = "";
		aObj[4] = "0";
		aObj[5] = "0";
		aObj[6] = "0";
		aObj[7] = "";
		aObj[8] = "0";
		aObj[9] = "";
		aObj[10] = "0";
		aObj[11] = "0";
		aObj[12] = "0";
		aObj[13] = "0";
	}
	
	public String getProductCode() {
		return (String) super.getDatum2T(super.getActiveIndex(), 1);
	}
	
	public String getProductName() {
		return (String) super.getDatum2T(super.getActiveIndex(), 2);
	}
	
	public String getExchangeCode() {
		return (String) super.getDatum2T(super.getActiveIndex(), 9);
	}
	
	public int getLotSize() {
		return super.getDatum2I(super.getActiveIndex(), 10);
	}
	
	/**
	 * Any exception leaves the quantity at 0.
	 */
	public long getQuantity() {
		long l = 0;
		try {
			l = super.getDatum2L(super.getActiveIndex(), 3);
		} catch (Exception e) {
			// processNoteLen may be smaller than 3
		}
		return l;
	}
	
	public int getOSSellQuantity() {
		int i = 0;
		try {
			i = super.getDatum2I(super.getActiveIndex(), 11);
			if (i == Integer.MIN_VALUE) {
				i = 0; // a missing value is read as Integer.MIN_VALUE
			}
		} catch (Exception e) {
			// processNoteLen may be smaller than 11
		}
		return i;
	}
	
	/**
	 * The formula depends on the company id. For 3 it is quantity minus uncleared quantity. For 4
	 * or 7 it is column 4 as stored. For any other id it is quantity minus outstanding sell, e.g.
	 * 1000 - 200 = 800. Any exception gives 0.
	 */
	public long getAvailableQuantity(int iCompanyId) {
		long l = 0;
		try {
			if (iCompanyId == 3) {
				// The difference is not clamped, so it goes negative when the uncleared quantity
				// exceeds the quantity.
				l = getQuantity() - getUnclearedQuantity();
			} else if (iCompanyId == 4 || iCompanyId == 7) {
				l = super.getDatum2L(super.getActiveIndex(), 4);
			} else {
				l = getQuantity() - getOSSellQuantity();
			}
		} catch (Exception e) {
			// fields may be missing; fall back to 0
		}
		return l;
	}
	
	public int getUnclearedQuantity() {
		int i = 0;
		try {
			i = super.getDatum2I(super.getActiveIndex(), 5);
		} catch (Exception e) {
			// processNoteLen may be smaller than 5
		}
		return i;
	}
	
	public int getT1Quantity() {
		int i = 0;
		try {
			i = super.getDatum2I(super.getActiveIndex(), 12);
		} catch (Exception e) {
			// processNoteLen may be smaller than 12
		}
		return i;
	}
	
	public int getT2Quantity() {
		int i = 0;
		try {
			i = super.getDatum2I(super.getActiveIndex(), 13);
		} catch (Exception e) {
			// processNoteLen may be smaller than 13
		}
		return i;
	}
	
	/**
	 * A simple utility function to print out the position details to a given output stream for
	 * debugging purpose.
	 * 
	 * @param ps
	 *            The output stream for the printing
	 */
	public void printTo(PrintStream ps) {
		if (ps != null) {
			int iSize = getSize();
			
			// The lock stops two printTo calls on one instance from mixing up each other's
			// active-index changes.
			synchronized (this) {
				int i = 0;
				for (; i < iSize; i++) {
					setActiveIndex(i);
					ps.println("Product Code : " + getProductCode());
					ps.println("Product Name : " + getProductName());
					ps.println("Qty          : " + getQuantity());
					ps.println("Uncleared.Qty: " + getUnclearedQuantity());
					ps.println("Lot.Size     : " + getLotSize());
					ps.println("T+1          : " + getT1Quantity());
					ps.println("T+2          : " + getT2Quantity());
					ps.println();
				}
			}
		}
	}

}
