package com.valletro.android.model;

/**
 * A trading platform menu entry: a name and the URL it opens. TradingPlatform(String) reads one
 * "name;url" token of the platform list (task "17").
 */
public class TradingPlatform {

	private String name;
	private String url;

	public TradingPlatform() {
	}

	public TradingPlatform(String data) {
		String[] f = data.split(";", -1);
		name = f[0].trim();
		url = f.length > 1 ? f[1].trim() : "";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
