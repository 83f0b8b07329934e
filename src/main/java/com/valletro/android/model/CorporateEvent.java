/*
 * Parses a semicolon-separated event record into fields. The record's message type decides which
 * later tokens are read and where they are stored. Five common tokens come first: message type,
 * title, event date, a symbol with ".HK" appended, and a description. CR, RA, DA and SSSM records
 * then fill different subsets, and any other type stops after the common tokens. eventType,
 * consolidation and dataType are only set through their setters.
 */
package com.valletro.android.model;

import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

public class CorporateEvent
{
	private String particular;
	private String exDate;
	private String bookCloseDate;
	private String payableDate;
	private String split;
	private String consolidation;
	private String symbol;
	private String desp;
	private String offerPrice;
	private String rightIssue;
	private String method;
	private String title;
	private String eventType;
	private String messageType;
	private String content;
	private String eventDate;
	private String dataType;
	
	public CorporateEvent()
	{
		
	}
	
	public CorporateEvent(final String strTiken)
	{
		final IStringTokenizer stt = UtilitiesFactory.createTokenizer(strTiken, ";");
		// The loop repeats while tokens remain, and each pass overwrites the same fields. If the
		// string holds several records, only the last record's values remain.
		while (stt.hasMoreElements())
		{
			messageType = stt.nextToken();
			title = stt.nextToken();
			eventDate = stt.nextToken();
			// For example, a token "0005" is stored as "0005.HK".
			symbol = stt.nextToken().concat(".HK");
			desp = stt.nextToken();
			
			if (messageType.equals("CR"))
			{
				// CR reads offer price, right issue and method, then discards two more tokens so
				// that the next pass starts at the following record.
				offerPrice = stt.nextToken();
				rightIssue = stt.nextToken();
				method = stt.nextToken();
				stt.nextToken();
				stt.nextToken();
			}
			else if (messageType.equals("RA"))
			{
				content = stt.nextToken();
			}
			else if (messageType.equals("DA"))
			{
				// DA discards the first token after the description, then reads ex-date,
				// particular, payable date and book-close date in that order.
				stt.nextToken();
				exDate = stt.nextToken();
				particular = stt.nextToken();
				payableDate = stt.nextToken();
				bookCloseDate = stt.nextToken();
			}
			else if (messageType.equals("SSSM"))
			{
				split = stt.nextToken();				
				
				// Only values with these prefixes are rewritten: "C:1-10" becomes
				// "Consolidation:1-10" and "S:2-1" becomes "Split:2-1". Both kinds are stored in
				// split, not in consolidation. replace swaps every occurrence of the prefix, not
				// just the first.
				if(split.startsWith("C:"))
				{
					split = split.replace("C:", "Consolidation:");
				}
				else if(split.startsWith("S:"))
				{
					split = split.replace("S:", "Split:");
				}
			}
		}
	}
	
	public String getMessageType() {
		return messageType;
	}
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
	public String getEventType() {
		return eventType;
	}
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getEventDate() {
		return eventDate;
	}
	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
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
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public String getOfferPrice() {
		return offerPrice;
	}
	public void setOfferPrice(String offerPrice) {
		this.offerPrice = offerPrice;
	}
	public String getRightIssue() {
		return rightIssue;
	}
	public void setRightIssue(String rightIssue) {
		this.rightIssue = rightIssue;
	}
	public String getSplit() {
		return split;
	}
	public void setSplit(String split) {
		this.split = split;
	}
	public String getConsolidation() {
		return consolidation;
	}
	public void setConsolidation(String consolidation) {
		this.consolidation = consolidation;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

}
