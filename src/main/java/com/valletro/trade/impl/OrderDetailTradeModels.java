package com.valletro.trade.impl;

import com.valletro.trade.IOrderDetailTradeModels;

import java.io.PrintStream;
import java.util.Calendar;

/**
 * Each row is one trade of an order, filled from column 16 of an order detail row. Getters read
 * columns 1 to 8 of the active row.
 */
final class OrderDetailTradeModels extends TradeBaseModel implements IOrderDetailTradeModels {

	/**
     * The unique identifier to ensure the compatibility during the serialization of an
     * object for deserialized with the same identifier.
     */
	private static final long serialVersionUID = -1853958780095396677L;
	
	/**
	 * Returns the ID of this trade
	 */
	public String getID() {
		return (String) super.getDatum2T(super.getActiveIndex(), 1);
	}

	/**
	 * The price of this trade
	 * 
	 * @return float the price
	 */
	public float getPrice() {
		return super.getDatum2F(super.getActiveIndex(), 2);
	}

	/**
	 * The quantity of this trade
	 * 
	 * @return long the quantity
	 */
	public long getQuantity() {
		return super.getDatum2L(super.getActiveIndex(), 3);
	}
	
	/**
	 * The timestamp when this trade is created.
	 */
	public Calendar getCreationTimestamp() {
		// Column 4 is parsed into a Calendar with the pattern yyyy-MM-dd HH:mm:ss.
		return (Calendar) super.getDatum2T(super.getActiveIndex(), 4, Calendar.class,
				"yyyy-MM-dd HH:mm:ss");
	}
	
	/**
	 * The charge of this trade.
	 * 
	 * @return double the total charge
	 */
	public double getCharge() {
		return super.getDatum2D(super.getActiveIndex(), 5);
	}
	
	/**
	 * The channel of this trade.
	 */
	public String getChannel() {
		return (String) super.getDatum2T(super.getActiveIndex(), 6);
	}
	
	/**
	 * The expiry date timestamp of this trade.
	 */
	public String getExpiryDateTimestamp() {
		// The expiry and last-execution timestamps come back as raw strings and are not parsed
		// like column 4.
		return (String) super.getDatum2T(super.getActiveIndex(), 7);
	}
	
	/**
	 * The last execute timestamp of this trade.
	 */
	public String getLastExecTimestamp() {
		return (String) super.getDatum2T(super.getActiveIndex(), 8);
	}

	/**
	 * A simple utility function to print out the trade details to a given output stream for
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
				// This leaves the active index on the last trade. getCreationTimestamp may be
				// null for a trade, and is then printed as null.
				setActiveIndex(i);
				
				ps.println("TradeID      : " + getID());
				ps.println("Qty          : " + getQuantity());
				ps.println("Price        : " + getPrice());
				ps.println("Charge       : " + getCharge());
				Calendar creationTimestamp = getCreationTimestamp();
				ps.println("C.Timestamp  : "
						+ (creationTimestamp != null ? creationTimestamp.getTime() : null));
				
			}
		}
	}
	
}
