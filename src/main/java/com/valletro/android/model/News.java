/*
 * Holds a news item built either field by field through setters or in one step from a
 * ';'-separated record. totalPageCount is never read from a record and is only ever set through
 * its setter.
 */
package com.valletro.android.model;

import java.io.Serializable;

/**
 * One news item. News(String) reads a financial-article record:
 * newsId;headline;dateTime;content (missing trailing fields read as "").
 */
public class News implements Serializable {

	private static final long serialVersionUID = 1L;

	private String newsId;
	private String headline;
	private String dateTime;
	private String content;
	private int totalPageCount;

	public News() {
	}

	public News(String data) {
		// The limit -1 keeps empty and trailing fields, so "7;;x" gives headline "", dateTime "x"
		// and content "". The whole record is trimmed and newsId is trimmed again, but the other
		// fields keep their spaces, and content loses any text after a further ';'.
		String[] f = data.trim().split(";", -1);
		newsId = f[0].trim();
		headline = f.length > 1 ? f[1] : "";
		dateTime = f.length > 2 ? f[2] : "";
		content = f.length > 3 ? f[3] : "";
	}

	/**
	 * The headline, as spinners (ArrayAdapter) show it.
	 */
	@Override
	public String toString() {
		return headline;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getTotalPageCount() {
		return totalPageCount;
	}

	public void setTotalPageCount(int totalPageCount) {
		this.totalPageCount = totalPageCount;
	}
}
