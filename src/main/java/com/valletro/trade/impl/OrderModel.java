package com.valletro.trade.impl;

import com.valletro.trade.IOrderModel;

import java.io.PrintStream;

/**
 * The model holds a single column: the order ID.
 */
final class OrderModel extends TradeBaseModel implements IOrderModel {

	 /**
     * The unique identifier to ensure the compatibility during the serialization of an
     * object for deserialized with the same identifier.
     */
	private static final long serialVersionUID = -1853958780095396677L;

	/**
	 * Default constructor
	 */
    public OrderModel() {
		// One column per row.
		super(1);
	}

	/**
     * Initialise the data with default values.
     * 
     * @param aObj
     *            The parsed Object array data
     */
    public void fillDefaultParsedData(Object[] aObj) {
		aObj[0] = "";
	}

    /**
     * @return String the order ID
     */
	public String getOrderID() {
		// This reads row 0 whatever the active index is, so only the first row's ID is returned.
		return (String) super.getDatum2T(0, 0);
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
			ps.print("Order ID: " + getOrderID());
		}
	}
}
