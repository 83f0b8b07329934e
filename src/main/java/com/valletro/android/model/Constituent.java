/*
 * Holds a code and a name, built either directly or by splitting one semicolon-separated string.
 * toString returns only the name.
 */
package com.valletro.android.model;

import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

public class Constituent {
	
	private String code;
	private String name;
	
	public Constituent(String code, String name) {
		this.code = code;
		this.name = name;
	}
	
	public Constituent(String data) {
		// A trimmed input of "1" or "2" is not parsed and gives an empty code and name. A null
		// data throws when trim is called.
		if (data.trim().equals("1") || data.trim().equals("2")) {
			this.code = "";
			this.name = "";
		} else {
			IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer(data, ";");
			// Only the first two tokens are read; if one is missing, that field stays null, so a
			// single-token input leaves the name null.
			if (tokenizer.hasMoreTokens()) {
				this.code = tokenizer.nextToken();
			}
			if (tokenizer.hasMoreTokens()) {
				this.name = tokenizer.nextToken();
			}
		}
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public String toString() {
		return this.name;
	}
}
