package com.valletro.android.model;

import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.util.List;
import java.util.Vector;

public class BrokerQueue {
	/** Indicates whether the data is updated */
	private boolean isUpdated = false;
	/** List of broker queue */
	private List<String> queueList = new Vector<String>();

	public BrokerQueue(String data) {
		this.setData(data);
	}

	/**
	 * Parse and set the given data to the object
	 *
	 * @param data String The data to be set
	 */
	public void setData(String data) {
		// The list is cleared and refilled in place, so holders of getQueueList() see the new
		// contents.
		this.isUpdated = true;
		this.queueList.clear();
		final IStringTokenizer st = UtilitiesFactory.createTokenizer(data, ";");
		boolean isBroker = false;
		while (st.hasMoreTokens()) {
			// The first pass adds "+0" without consuming a token. Input with tokens always starts
			// with "+0", and input with none leaves the list empty.
			if (!isBroker) {
				this.queueList.add("+0");
				isBroker = true;
				continue;
			}
			final String broker = st.nextToken();
			if (broker != null) {
				// For example, "+;1234;-;0;5678" yields "+0", "1234", "5678".
				if (broker.equals("+") || broker.equals("-") || broker.equals("") || broker.equals("0")) {
					continue;
				}
				this.queueList.add(broker);
			}
		}
	}

	/**
	 * @return the queueList
	 */
	public List<String> getQueueList() {
		// Returns the live list, not a copy.
		return this.queueList;
	}

	/**
	 * @param queueList
	 *            the queueList to set
	 */
	public void setQueueList(List<String> queueList) {
		this.queueList = queueList;
	}

	/**
	 * @return the isUpdated
	 */
	public boolean isUpdated() {
		return this.isUpdated;
	}

	/**
	 * @param isUpdated
	 *            the isUpdated to set
	 */
	public void setUpdated(boolean isUpdated) {
		this.isUpdated = isUpdated;
	}
}
