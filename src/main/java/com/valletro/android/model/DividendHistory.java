/*
 * A Serializable record of one dividend entry parsed from a semicolon-separated line. It also
 * carries paging fields that the parser never sets and that callers set separately.
 */
package com.valletro.android.model;

import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.io.Serializable;

public class DividendHistory implements Serializable{

	/**
	 * A fixed serialVersionUID lets serialized instances stay readable after recompiling, as long
	 * as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1489532247390007549L;
	private String symbol;
	private String desp;
	private String announcedDate;
	private String event;
	private String yearEnd;
	private String type;
	private String particular;
	private String exDate;
	private String bookCloseDate;
	private String payableDate;
	/**
	 * Starts false and totalPageCount starts at 0; only their setters change them.
	 */
	private boolean isMore = false;
	private int totalPageCount;
	
	public DividendHistory() {
		
	}
	
	public DividendHistory(String data) {
		// The first nine tokens are read unconditionally, in this fixed order: symbol,
		// description, announced date, event, year end, type, particular, ex-date and book-close
		// date.
		IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer(data,";");
		symbol = tokenizer.nextToken();
		desp = tokenizer.nextToken();
		announcedDate = tokenizer.nextToken();
		event = tokenizer.nextToken();
		yearEnd = tokenizer.nextToken();
		type = tokenizer.nextToken();
		particular = tokenizer.nextToken();
		exDate = tokenizer.nextToken();
		bookCloseDate = tokenizer.nextToken();
		// The payable date is optional. A line with only nine tokens stores "" here instead of
		// null, whereas the no-argument constructor leaves every string field null.
		if (tokenizer.hasMoreTokens()) {
			payableDate = tokenizer.nextToken();
		} else {
			payableDate = "";
		}
	}
	
	public String getSymbol() {
		return symbol;
	}
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	public String getDesp() {
		return desp;
	}
	public void setDesp(String desp) {
		this.desp = desp;
	}
	public String getAnnouncedDate() {
		return announcedDate;
	}
	public void setAnnouncedDate(String announcedDate) {
		this.announcedDate = announcedDate;
	}
	public String getEvent() {
		return event;
	}
	public void setEvent(String event) {
		this.event = event;
	}
	public String getYearEnd() {
		return yearEnd;
	}
	public void setYearEnd(String yearEnd) {
		this.yearEnd = yearEnd;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getParticular() {
		return particular;
	}
	public void setParticular(String particular) {
		this.particular = particular;
	}
	public String getExDate() {
		return exDate;
	}
	public void setExDate(String exDate) {
		this.exDate = exDate;
	}
	public String getBookCloseDate() {
		return bookCloseDate;
	}
	public void setBookCloseDate(String bookCloseDate) {
		this.bookCloseDate = bookCloseDate;
	}
	public String getPayableDate() {
		return payableDate;
	}
	public void setPayableDate(String payableDate) {
		this.payableDate = payableDate;
	}

	public boolean isMore() {
		return isMore;
	}

	public void setMore(boolean isMore) {
		this.isMore = isMore;
	}

	public int getTotalPageCount() {
		return totalPageCount;
	}

	public void setTotalPageCount(int totalPageCount) {
		this.totalPageCount = totalPageCount;
	}
	
	
}
