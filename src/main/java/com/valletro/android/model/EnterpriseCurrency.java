package com.valletro.android.model;

/**
 * Cash in one currency on the portfolio screen: total cash and the amount available.
 */
public class EnterpriseCurrency {

	private String name;
	private String value;
	private String currentAvailable;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getCurrentAvailable() {
		return currentAvailable;
	}

	public void setCurrentAvailable(String currentAvailable) {
		this.currentAvailable = currentAvailable;
	}
}
