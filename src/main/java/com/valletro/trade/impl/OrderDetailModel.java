package com.valletro.trade.impl;

import com.valletro.trade.IOrderDetailModel;
import com.valletro.trade.IOrderDetailTradeModels;

import java.io.PrintStream;
import java.util.Calendar;

/**
 * Each row is one order; getters read fixed columns of the active row. The trade list comes from
 * column 16 and is parsed on first use.
 */
final class OrderDetailModel extends TradeBaseModel implements IOrderDetailModel {

	/**
     * The unique identifier to ensure the compatibility during the serialization of an
     * object for deserialized with the same identifier.
     */
	private static final long serialVersionUID = -6827180107473817912L;

	/**
	 * Augment the data elements of base class. 
	 */
	private IOrderDetailTradeModels m_oTradeModels;
	
	/**
	 * Default constructor
	 */
    public OrderDetailModel() {
		// Rows have 18 columns, so column indexes here run from 0 to 17.
		super(18); // procNoteLen=18
	}

	/**
     * Initialise the order details with default values.
     * 
     * @param aObj
     *            The parsed Object array data
     */
    public void fillDefaultParsedData(Object[] aObj) {
		// Numeric columns default to "0" and text columns to "". Column 11 (creation timestamp)
		// stays null, which printTo checks for. Column 16 holds the nested trade rows and is not
		// set here.
		aObj[0] = "";
		aObj[1] = "U";
		aObj[2] = "0";
		aObj[3] = "0";
		aObj[4] = "0";
		aObj[5] = "0";
		aObj[6] = "0";
		aObj[7] = "";
		aObj[8] = ""; // subStatus
		aObj[9] = "";
		aObj[10] = "";
		aObj[11] = null;
		aObj[12] = "";
		aObj[13] = "";
		aObj[14] = "0";
		aObj[15] = "";
		aObj[17] = "";
	}

	/**
	 * @see com.valletro.trade.IOrderDetailModel#getProductCode()
	 */
    public String getProductCode() {
		return (String) super.getDatum2T(super.getActiveIndex(), 0);
	}

	/**
	 * @see com.valletro.trade.IOrderDetailModel#getProductName()
	 */
    public String getProductName() {
		return (String) super.getDatum2T(super.getActiveIndex(), 13);
	}

	/**
	 * @see com.valletro.trade.IOrderDetailModel#getLotSize()
	 */
    public int getLotSize() {
		return super.getDatum2I(super.getActiveIndex(), 14);
	}

	/**
	 * Return the buy or sell indicator of this order.
	 * 
	 * @return char The buy or sell indicator, or '0' if it is not available
	 */
    public char getBuySellIndicator() {

		// Column 1 is read as a Character; a null result maps to '0'.
		Character cIndicator = (Character) super.getDatum2T(super.getActiveIndex(), 1, Character.class, 0);

		return cIndicator == null ? '0' : cIndicator.charValue();
	}
	
	/**
	 * The price that associated with the order
	 * 
	 * @return float the price
	 */
	public float getPrice() {
		return super.getDatum2F(super.getActiveIndex(), 2);
	}

	/**
	 * The quantity of this order
	 * 
	 * @return long the quantity
	 */
	public long getQuantity() {
		return super.getDatum2L(super.getActiveIndex(), 3);
	}
	
	/**
	 * The outstanding quantity of this order
	 * 
	 * @return long the quantity
	 */
	public long getOutstandingQuantity() {
		return super.getDatum2L(super.getActiveIndex(), 4);
	}
	
	/**
	 * The executed quantity of this order
	 * 
	 * @return long the quantity
	 */
	public long getExecutedQuantity() {
		return super.getDatum2L(super.getActiveIndex(), 5);
	}
	
	/**
	 * The executed average price of this order
	 * 
	 * @return float the price
	 */
	public float getExecutedAveragePrice() {
		// Any exception while reading column 6 leaves the result at 0.0f.
		float f = 0.0f;
		try {
			f = super.getDatum2F(super.getActiveIndex(), 6);
		} catch (Exception e) {
			// field may be missing; fall back to 0
		}
		return f;
	}

	/**
	 * The order status.
	 */
	public String getStatus() {
		return (String) super.getDatum2T(super.getActiveIndex(), 7);
	}

	/**
	 * Sub status of order
	 */
	public String getSubStatus() {
		return (String) super.getDatum2T(super.getActiveIndex(), 8);
	}

	/**
	 * The order ID
	 */
	public String getOrderID() {
		return (String) super.getDatum2T(super.getActiveIndex(), 9);
	}
	
	/**
	 * The timestamp when the order is created.
	 */
	public Calendar getCreationTimestamp() {
		return (Calendar) super.getDatum2T(super.getActiveIndex(), 11, Calendar.class,
				"yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * The information of rejection on an order. The information is broker
	 * specific.
	 * Returns "" if due to RejectReason == '-1' from server.
	 */
	public String getRejectReason() {
		String sRejectReason = (String) super.getDatum2T(super.getActiveIndex(), 12);
		// Only the exact text "-1" is blanked; null is returned as is.
		if ("-1".equals(sRejectReason)) {
			sRejectReason = "";
		}
		return sRejectReason;
	}

	/**
	 * Returns hold/release condition (if any)
	 */
	public String getHoldReleaseCondition() {
		return (String) super.getDatum2T(super.getActiveIndex(), 15);
	}
	
	/**
	 * Returns the {@link com.valletro.trade.IOrderDetailTradeModels} of this order,
	 * or null if the trades cannot be parsed
	 */
	public IOrderDetailTradeModels getOrderTrades() {
		// A failed parse leaves the field null, so the next call tries again.
		if (m_oTradeModels == null) {
			try {
				// Column 16 holds a nested Object[][] with one row per trade.
				Object oANum = super.getDatum2T(0, 16, Object[][].class, null);
				IOrderDetailTradeModels oModel = new OrderDetailTradeModels();
				oModel.setParsedData((Object[][]) oANum);
				// Cached only after setParsedData returns, so a model that threw is never kept.
				m_oTradeModels = oModel;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		return m_oTradeModels;
	}
	
	/**
	 * The trade type
	 */
	public String getTradeType() {
		// Column 10 must be non-null, since trim() on null throws NullPointerException.
		return getTradeTypeInString().trim();
	}
	
	/**
	 * The trade type in string
	 */
	private String getTradeTypeInString() {
		return (String) super.getDatum2T(super.getActiveIndex(), 10);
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
			int iSize = getSize();

			int i = 0;
			for (; i < iSize; i++) {
				// This moves the active index, and it stays on the last row afterwards.
				setActiveIndex(i);
				ps.println("OrderID      : " + getOrderID());
				ps.println("Product Code : " + getProductCode());
				ps.println("Product Name : " + getProductName());
				ps.println("Buy/Sell Ind : " + getBuySellIndicator());
				ps.println("Qty          : " + getQuantity());
				ps.println("Exec.Qty     : " + getExecutedQuantity());
				ps.println("Out.Qty      : " + getOutstandingQuantity());
				ps.println("Price        : " + getPrice());
				ps.println("Status       : " + getStatus());
				ps.println("C.Timestamp  : " +
						(getCreationTimestamp() != null ? getCreationTimestamp().getTime() : ""));
				ps.println("Lot Size     : " + getLotSize());
				ps.println("Trade Type   : " + getTradeType());
				ps.println("Trade detail --");
			}
		}
	}

}
