/*
 * Holds one IPO record whose values are all kept as strings, parsed from a semicolon-separated
 * line. The constructor picks the field layout from the task id, so each instance fills only one
 * of two field groups and leaves the other null. dataType, lastUpdate and type are never set by
 * the parser, only by their setters. The getters for accPerChange, change and perChange rewrite
 * the stored field in place, adding a leading "+" for positive values and, for the two
 * percentages, a "%" suffix.
 */
package com.valletro.android.model;

import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

public class IPO {
	private String dataType;
	private String lastUpdate;
	private String type;
	private String symbol;
	private String desp;
	private String industruy;
	private String offeringDate;
	private String offeringPrice;
	private String lotSize;
	private String entryFee;
	private String listDate;
	private String greyMktPrice;
	private String issuePrice;
	private String overSubRate;
	private String oneLotSuccessRate;
	private String perChangeOnListDate;
	private String accPerChange;
	private String lastPrice;
	private String change;
	private String perChange;
	private String lastedDate;

	public IPO() {

	}

	/**
	 * Task ids "31" and "32" read nine tokens: symbol, description, industry, offering date and
	 * price, lot size, entry fee, list date and grey market price. Any other id reads twelve:
	 * symbol, description, industry, issue price, oversubscription rate, one-lot success rate,
	 * change on list date, accumulated change, last price, change, percent change and date.
	 */
	public IPO(String data, String taskId) {
		IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer(data, ";");
		if (taskId.equals("31") || taskId.equals("32")) {
			this.symbol = tokenizer.nextToken();
			this.desp = tokenizer.nextToken();
			this.industruy = tokenizer.nextToken();
			this.offeringDate = tokenizer.nextToken();
			this.offeringPrice = tokenizer.nextToken();
			this.lotSize = tokenizer.nextToken();
			this.entryFee = tokenizer.nextToken();
			// An entry fee of "0" becomes "N/A", and any other value gets a "$" prefix, e.g.
			// "3500" becomes "$3500"; a literal "N/A" in the data stays as it is.
			if(entryFee.equals("0")){
				entryFee = "N/A";
			}
			if(!entryFee.equals("N/A")){
				entryFee = "$"+entryFee;
			}
			this.listDate = tokenizer.nextToken();
			this.greyMktPrice = tokenizer.nextToken();
		} else {
			this.symbol = tokenizer.nextToken();
			this.desp = tokenizer.nextToken();
			this.industruy = tokenizer.nextToken();
			this.issuePrice = tokenizer.nextToken();
			this.overSubRate = tokenizer.nextToken();
			this.oneLotSuccessRate = tokenizer.nextToken();
			this.perChangeOnListDate = tokenizer.nextToken();
			this.accPerChange = tokenizer.nextToken();
			this.lastPrice = tokenizer.nextToken();
			this.change = tokenizer.nextToken();
			this.perChange = tokenizer.nextToken();
			this.lastedDate = tokenizer.nextToken();
		}
	}

	public String getDesp() {
		return this.desp;
	}

	public void setDesp(String desp) {
		this.desp = desp;
	}

	public String getSymbol() {
		return this.symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getIndustruy() {
		return this.industruy;
	}

	public void setIndustruy(String industruy) {
		this.industruy = industruy;
	}

	public String getOfferingDate() {
		return this.offeringDate;
	}

	public void setOfferingDate(String offeringDate) {
		this.offeringDate = offeringDate;
	}

	public String getOfferingPrice() {
		return this.offeringPrice;
	}

	public void setOfferingPrice(String offeringPrice) {
		this.offeringPrice = offeringPrice;
	}

	public String getEntryFee() {
		return entryFee;
	}

	public void setEntryFee(String entryFee) {
		this.entryFee = entryFee;
	}

	public String getGreyMktPrice() {
		return this.greyMktPrice;
	}

	public void setGreyMktPrice(String greyMktPrice) {
		this.greyMktPrice = greyMktPrice;
	}

	public String getLotSize() {
		return this.lotSize;
	}

	public void setLotSize(String lotSize) {
		this.lotSize = lotSize;
	}

	public String getListDate() {
		return this.listDate;
	}

	public void setListDate(String listDate) {
		this.listDate = listDate;
	}

	public String getDataType() {
		return this.dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getLastUpdate() {
		return this.lastUpdate;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getIssuePrice() {
		return issuePrice;
	}

	public void setIssuePrice(String issuePrice) {
		this.issuePrice = issuePrice;
	}

	public String getOverSubRate() {
		return overSubRate;
	}

	public void setOverSubRate(String overSubRate) {
		this.overSubRate = overSubRate;
	}

	public String getOneLotSuccessRate() {
		return oneLotSuccessRate;
	}

	public void setOneLotSuccessRate(String oneLotSuccessRate) {
		this.oneLotSuccessRate = oneLotSuccessRate;
	}

	public String getPerChangeOnListDate() {
		return perChangeOnListDate;
	}

	public void setPerChangeOnListDate(String perChangeOnListDate) {
		this.perChangeOnListDate = perChangeOnListDate;
	}

	public String getAccPerChange() {
		// Strips "%" and parses the rest; e.g. "1.5%" becomes "+1.5%", "-2%" stays "-2%", and text
		// that fails to parse counts as 0 and just gets "%" added. A second call returns the same
		// text because a leading "+" is not doubled. Needs accPerChange set, which the "31"/"32"
		// layout does not do.
		if(!accPerChange.equals("N/A")){
			Float value;
			accPerChange = accPerChange.replace("%", "");

			try {
				value = Float.parseFloat(accPerChange);
			} catch (Exception e) {
				value = (float) 0;
			}

			if (value < 0) {
				accPerChange =  accPerChange + "%";
			} else if (value > 0) {
				if(!accPerChange.startsWith("+")){
					accPerChange =  "+" + accPerChange + "%";
				}else{
					accPerChange =  accPerChange + "%";	
				}				
			} else {
				accPerChange =  accPerChange + "%";
			}
			
		}
		return accPerChange;
	}

	public void setAccPerChange(String accPerChange) {
		this.accPerChange = accPerChange;
	}

	public String getLastPrice() {
		return lastPrice;
	}

	public void setLastPrice(String lastPrice) {
		this.lastPrice = lastPrice;
	}

	public String getChange() {
		// Unlike the percentage getters no "%" is handled; e.g. "0.5" becomes "+0.5", while
		// negative, zero and unparseable values are returned as stored.
		if(!change.equals("N/A")){
			Float value;

			try {
				value = Float.parseFloat(change);
			} catch (Exception e) {
				value = (float) 0;
			}

			if (value < 0) {
				change =  "" + change;
			} else if (value > 0) {
				if(!change.startsWith("+")){
					change =  "+" + change;
				}
			}
		}
		return change;
	}

	public void setChange(String change) {
		this.change = change;
	}

	public String getPerChange() {
		if(!perChange.equals("N/A")){
			Float value;
			// Cuts at the first "%", so the stored value must contain one unless it is "N/A", or
			// substring(0, -1) throws; e.g. "3.2%" becomes "3.2" and then "+3.2%".
			perChange = perChange.substring(0, perChange.indexOf("%"));

			try {
				value = Float.parseFloat(perChange);
			} catch (Exception e) {
				value = (float) 0;
			}

			if (value < 0) {
				perChange =  perChange + "%";
			} else if (value > 0) {
				if(!perChange.startsWith("+")){
					perChange =  "+" + perChange + "%";
				}else{
					perChange =  perChange + "%";	
				}
				
			} else {
				perChange =  perChange + "%";
			}
		}
		return perChange;
	}

	public void setPerChange(String perChange) {
		this.perChange = perChange;
	}

	public String getLastedDate() {
		return lastedDate;
	}

	public void setLastedDate(String lastedDate) {
		this.lastedDate = lastedDate;
	}

	@Override
	public String toString() {
		// Shows only symbol and description, whichever layout filled the rest.
		return symbol + " " + desp;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
