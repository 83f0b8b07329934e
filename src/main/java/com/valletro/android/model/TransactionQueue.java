/*
 * Holds the four most recent trade entries in four parallel arrays (time, quantity, price, type),
 * one row per entry with row 0 the newest. The constructor fills rows top-down from a
 * '|'-separated list of ';'-separated entries. setData instead pushes each entry in at row 0
 * through shiftDown, so the last entry of an update ends up on top. A malformed entry leaves its
 * row null rather than failing. Both paths set isUpdated, and only setUpdated clears it.
 */
package com.valletro.android.model;

import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

public class TransactionQueue {
	
	/**
	 * Capacity of every list; shiftDown drops whatever is pushed past index 3.
	 */
	private static final int MAX_QUEUE = 4;
	private String[] timeList;
	private String[] quantityList;
	private String[] priceList;
	private String[] typeList;
	private boolean isUpdated;

	public TransactionQueue(String data) {
		timeList = new String[MAX_QUEUE];
		quantityList = new String[MAX_QUEUE];
		priceList = new String[MAX_QUEUE];
		typeList = new String[MAX_QUEUE];
		isUpdated = false;
		
		// A freshly parsed queue reports isUpdated as true until setUpdated(false) is called.
		isUpdated = true;
		IStringTokenizer block = UtilitiesFactory.createTokenizer(data, "|");
		for (int iBlock = 0; iBlock < MAX_QUEUE; ++iBlock) {
			if (block.hasMoreTokens()) {
				IStringTokenizer item = UtilitiesFactory.createTokenizer(block.nextToken(), ";");
				// Any exception while reading the four fields clears the whole row, so a row holds
				// either all four values or none.
				try {
					timeList[iBlock] = item.nextToken();
					quantityList[iBlock] = item.nextToken();
					priceList[iBlock] = item.nextToken();
					typeList[iBlock] = item.nextToken();
				} catch (Exception e) {
					timeList[iBlock] = null;
					quantityList[iBlock] = null;
					priceList[iBlock] = null;
					typeList[iBlock] = null;
				}
			} else {
				timeList[iBlock] = null;
				quantityList[iBlock] = null;
				priceList[iBlock] = null;
				typeList[iBlock] = null;
			}
		}
	}

	/**
	 * Each entry shifts the older rows down one place before taking row 0. With a full queue
	 * A,B,C,D (A newest) and data "X|Y", the result is Y,X,A,B. Empty data changes nothing but the
	 * flag.
	 */
	public void setData(String data) {
		isUpdated = true;
		IStringTokenizer block = UtilitiesFactory.createTokenizer(data, "|");
		while (block.hasMoreTokens()) {
			shiftDown();
			IStringTokenizer item = UtilitiesFactory.createTokenizer(block.nextToken(), ";");
			try {
				timeList[0] = item.nextToken();
				quantityList[0] = item.nextToken();
				priceList[0] = item.nextToken();
				typeList[0] = item.nextToken();
			} catch (Exception e) {
				timeList[0] = null;
				quantityList[0] = null;
				priceList[0] = null;
				typeList[0] = null;
			}
		}
	}

	/**
	 * Copies from the bottom up so no row is overwritten before it has been moved; the oldest row
	 * falls off and row 0 is left null.
	 */
	public void shiftDown() {
		for (int row = MAX_QUEUE - 1; row > 0; row--) {
			timeList[row] = timeList[row - 1];
			quantityList[row] = quantityList[row - 1];
			priceList[row] = priceList[row - 1];
			typeList[row] = typeList[row - 1];
		}
		timeList[0] = null;
		quantityList[0] = null;
		priceList[0] = null;
		typeList[0] = null;
	}

	public boolean isUpdated() {
		return isUpdated;
	}

	public void setUpdated(boolean isUpdated) {
		this.isUpdated = isUpdated;
	}

	/**
	 * The getters return the live arrays, so later setData and shiftDown changes show through a
	 * held reference.
	 */
	public String[] getTimeList() {
		return timeList;
	}

	public void setTimeList(String[] timeList) {
		this.timeList = timeList;
	}

	public String[] getQuantityList() {
		return quantityList;
	}

	public void setQuantityList(String[] quantityList) {
		this.quantityList = quantityList;
	}

	public String[] getPriceList() {
		return priceList;
	}

	public void setPriceList(String[] priceList) {
		this.priceList = priceList;
	}

	public String[] getTypeList() {
		return typeList;
	}

	public void setTypeList(String[] typeList) {
		this.typeList = typeList;
	}

}
