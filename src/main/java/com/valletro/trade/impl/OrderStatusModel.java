package com.valletro.trade.impl;

import com.valletro.trade.IOrderStatusModels;

import java.io.PrintStream;
import java.util.Calendar;

/**
 * Rows have 17 columns. Column 0 is neither defaulted nor read here.
 */
final class OrderStatusModel extends TradeBaseModel implements IOrderStatusModels {

	/**
     * The unique identifier to ensure the compatibility during the serialization of an
     * object for deserialized with the same identifier.
     */
	private static final long serialVersionUID = -7735103683070550555L;

	/**
	 * Default constructor
	 */
	public OrderStatusModel() {
		super(17); // processNoteLen=17
	}
	
	/**
     * Initialise the order status details with default values.
     * 
     * @param aObj
     *            The parsed Object array data
     */
	public void fillDefaultParsedData(Object[] aObj) {
		// Price defaults to "0.00" and status to "UNK". Column 9 (creation timestamp) stays null,
		// which printTo checks for.
		aObj[1] = "";
		aObj[2] = "U";
		aObj[3] = "";
		aObj[4] = "0.00";
		aObj[5] = "0";
		aObj[6] = "0";
		aObj[7] = "UNK";
		aObj[8] = "";
		aObj[9] = null;
		aObj[10] = "";
		aObj[11] = "0";
		aObj[12] = ""; // Trade type
		aObj[13] = "";
		aObj[14] = "";
		aObj[15] = "";
		aObj[16] = "";
	}

	public String getProductCode() {
		return (String) super.getDatum2T(super.getActiveIndex(), 1);
	}
	
	public String getExchangeCode() {
		return (String) super.getDatum2T(super.getActiveIndex(), 3);
	}	

	public String getProductName() {
		return (String) super.getDatum2T(super.getActiveIndex(), 10);
	}

	public int getLotSize() {
		return super.getDatum2I(super.getActiveIndex(), 11);
	}

	public char getBuySellIndicator() {
		// Column 1 is read as a Character; a null result maps to '0'.
		Character cIndicator = (Character) super.getDatum2T(super.getActiveIndex(), 2, Character.class, 0);
		return cIndicator == null ? '0' : cIndicator.charValue();
	}
	
	public float getPrice() {
		// Any exception while reading column 4 leaves the price at 0.0f.
		float f = 0.0f;
		try {
			f = super.getDatum2F(super.getActiveIndex(), 4);
		} catch (Exception e) {
			// field may be missing; fall back to 0
		}
		return f;
	}

	/**
	 * Quantities are int here, while OrderDetailModel returns long.
	 */
	public int getQuantity() {
		return super.getDatum2I(super.getActiveIndex(), 5);
	}
	
	public int getExecutedQuantity() {
		return super.getDatum2I(super.getActiveIndex(), 6);
	}
	
	public String getStatus() {
		return (String) super.getDatum2T(super.getActiveIndex(), 7);
	}

	public String getOrderID() {
		return (String) super.getDatum2T(super.getActiveIndex(), 8);
	}
	
	public Calendar getCreationTimestamp() {
		return (Calendar) super.getDatum2T(super.getActiveIndex(), 9, Calendar.class,
				"yyyy-MM-dd HH:mm:ss");
	}
	
	/**
	 * The trade type in string
	 */
	private String getTradeTypeInString() {
		return (String) super.getDatum2T(super.getActiveIndex(), 12);
	}

	public String getInitiator() {
		return (String) super.getDatum2T(super.getActiveIndex(), 14);
	}

	public String getReference() {
		return (String) super.getDatum2T(super.getActiveIndex(), 15);
	}

	public String getExtOrdernNumber() {
		return (String) super.getDatum2T(super.getActiveIndex(), 16);
	}
	
	public String getTradeType() {
		// A null trade type in column 12 gives null instead of an exception.
		String s = null;
		try {
			s = getTradeTypeInString().trim();
		} catch (NullPointerException npe) {
			// trade type missing; return null
		}
		return s;
	}
	
	/**
	 * A simple utility function to print out the order details to a given output stream for
	 * debugging purpose.
	 * 
	 * @param ps
	 *            The output stream for the printing
	 */
	public void printTo(PrintStream ps) {
		if (ps != null) {
			// The base output is printed first, then each row. The active index is left on the
			// last row.
			super.printTo(ps);
			
			int i = 0;
			int iSize = getSize();
			for (; i < iSize; i++) {
				setActiveIndex(i);
				ps.println("OrderID      : " + getOrderID());
				ps.println("Product Code : " + getProductCode());
				ps.println("Product Name : " + getProductName());
				ps.println("Buy/Sell Ind : " + getBuySellIndicator());
				ps.println("Qty          : " + getQuantity());
				ps.println("Exec. Qty    : " + getExecutedQuantity());
				ps.println("Price        : " + getPrice());
				ps.println("Status       : " + getStatus());
				ps.println("C.Timestamp  : " +
						(getCreationTimestamp() != null ? getCreationTimestamp().getTime() : ""));
				ps.println("Trade Type   : " + getTradeType());
				ps.println();
			}
		}
	}
}
