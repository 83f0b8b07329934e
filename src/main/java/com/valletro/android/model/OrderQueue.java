/*
 * Parses a semicolon-separated record into one price followed by ten pairs of order and share
 * strings, filling absent fields with empty strings. The constructor goes through setData, and
 * each parse sets the updated flag, which stays set until setUpdated(false) is called.
 */
package com.valletro.android.model;

import com.valletro.android.Util;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

public class OrderQueue {

	private static final int MAX_QUEUE = 10;

	private String price;
	private String[] orderList = new String[MAX_QUEUE];
	private String[] shareList = new String[MAX_QUEUE];
	private boolean isUpdated;

	public OrderQueue(String data) {
		this.isUpdated = false;
		this.setData(data);
	}

	/**
	 * For example, data "12.5;A;100;B;200" gives price "12.5", orderList[0] "A", shareList[0] the
	 * formatted "100", a second pair from "B" and "200", and empty strings in slots 2 to 9.
	 */
	public void setData(String data) {
		this.isUpdated = true;
		IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer(data, ";");

		if (tokenizer.hasMoreTokens()) {
			price = tokenizer.nextToken();
		} else {
			price = "";
		}

		for (int i = 0; i < MAX_QUEUE; i++) {
			if (tokenizer.hasMoreTokens()) {
				orderList[i] = tokenizer.nextToken();
			} else {
				orderList[i] = "";
			}

			if (tokenizer.hasMoreTokens()) {
				// Only the share fields pass through Util.formatLevel2NumString. The price and
				// order fields are kept exactly as the tokenizer returns them.
				shareList[i] = Util.formatLevel2NumString(tokenizer.nextToken());
			} else {
				shareList[i] = "";
			}
		}

	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String[] getOrderList() {
		return orderList;
	}

	public void setOrderList(String[] orderList) {
		this.orderList = orderList;
	}

	public String[] getShareList() {
		return shareList;
	}

	public void setShareList(String[] shareList) {
		this.shareList = shareList;
	}

	public boolean isUpdated() {
		return isUpdated;
	}

	public void setUpdated(boolean isUpdated) {
		this.isUpdated = isUpdated;
	}

}
