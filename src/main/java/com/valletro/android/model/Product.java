package com.valletro.android.model;

import java.io.Serializable;

/**
 * A trading account product, read from one "id;code;name" token of the product list (task "55").
 */
public class Product implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String code;
	private String name;

	public Product(String data) {
		String[] f = data.split(";", -1);
		id = f[0].trim();
		code = f.length > 1 ? f[1].trim() : "";
		name = f.length > 2 ? f[2].trim() : "";
	}

	/**
	 * The name, as the product spinner (ArrayAdapter) shows it.
	 */
	@Override
	public String toString() {
		return name;
	}

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
