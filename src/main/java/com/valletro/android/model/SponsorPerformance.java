package com.valletro.android.model;

import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

/**
 * One sponsor's IPO performance record. Every value is kept as the string it arrived as, with no
 * number parsing.
 */
public class SponsorPerformance {
	
	private String sponsorName;
	private String iPOCount;
	private String initialRaise;
	private String initialDrop;
	
	private String averagePercentChange;
	private String averageAccumulatePercentChange;
	private String bestPerformanceCompany;
	private String bestPerformanceCompanyPercentChange;
	private String worstPerformanceCompany;
	private String worstPerformanceCompanyPercentChange;
	
	/**
	 * Not part of the parsed record. These stay null until setType or setLastUpdate is called.
	 */
	private String type;
	private String lastUpdate;

	/**
	 * data is a ";"-separated record whose ten fields come in a fixed order: name, IPO count,
	 * initial raise, initial drop, average change, average accumulated change, best company, its
	 * change, worst company, its change. The assignment order below must follow that field order,
	 * or values land in the wrong fields. Tokens after the tenth are never read.
	 */
	public SponsorPerformance(String data) {
		IStringTokenizer token = UtilitiesFactory.createTokenizer(data, ";");
		sponsorName = token.nextToken();
		iPOCount = token.nextToken();
		initialRaise = token.nextToken();
		initialDrop = token.nextToken();
		averagePercentChange = token.nextToken();
		averageAccumulatePercentChange = token.nextToken();
		bestPerformanceCompany = token.nextToken();
		bestPerformanceCompanyPercentChange = token.nextToken();
		worstPerformanceCompany = token.nextToken();
		worstPerformanceCompanyPercentChange = token.nextToken();
	}

	/**
	 * @return the sponsorName
	 */
	public String getSponsorName() {
		return sponsorName;
	}

	/**
	 * @param sponsorName the sponsorName to set
	 */
	public void setSponsorName(String sponsorName) {
		this.sponsorName = sponsorName;
	}

	/**
	 * @return the iPOCount
	 */
	public String getiPOCount() {
		return iPOCount;
	}

	/**
	 * @param iPOCount the iPOCount to set
	 */
	public void setiPOCount(String iPOCount) {
		this.iPOCount = iPOCount;
	}

	/**
	 * @return the initialRaise
	 */
	public String getInitialRaise() {
		return initialRaise;
	}

	/**
	 * @param initialRaise the initialRaise to set
	 */
	public void setInitialRaise(String initialRaise) {
		this.initialRaise = initialRaise;
	}

	/**
	 * @return the initialDrop
	 */
	public String getInitialDrop() {
		return initialDrop;
	}

	/**
	 * @param initialDrop the initialDrop to set
	 */
	public void setInitialDrop(String initialDrop) {
		this.initialDrop = initialDrop;
	}

	/**
	 * @return the averagePercentChange
	 */
	public String getAveragePercentChange() {
		return averagePercentChange;
	}

	/**
	 * @param averagePercentChange the averagePercentChange to set
	 */
	public void setAveragePercentChange(String averagePercentChange) {
		this.averagePercentChange = averagePercentChange;
	}

	/**
	 * @return the averageAccumulatePercentChange
	 */
	public String getAverageAccumulatePercentChange() {
		return averageAccumulatePercentChange;
	}

	/**
	 * @param averageAccumulatePercentChange the averageAccumulatePercentChange to set
	 */
	public void setAverageAccumulatePercentChange(
			String averageAccumulatePercentChange) {
		this.averageAccumulatePercentChange = averageAccumulatePercentChange;
	}

	/**
	 * @return the bestPerformanceCompany
	 */
	public String getBestPerformanceCompany() {
		return bestPerformanceCompany;
	}

	/**
	 * @param bestPerformanceCompany the bestPerformanceCompany to set
	 */
	public void setBestPerformanceCompany(String bestPerformanceCompany) {
		this.bestPerformanceCompany = bestPerformanceCompany;
	}

	/**
	 * @return the bestPerformanceCompanyPercentChange
	 */
	public String getBestPerformanceCompanyPercentChange() {
		return bestPerformanceCompanyPercentChange;
	}

	/**
	 * @param bestPerformanceCompanyPercentChange the bestPerformanceCompanyPercentChange to set
	 */
	public void setBestPerformanceCompanyPercentChange(
			String bestPerformanceCompanyPercentChange) {
		this.bestPerformanceCompanyPercentChange = bestPerformanceCompanyPercentChange;
	}

	/**
	 * @return the worstPerformanceCompany
	 */
	public String getWorstPerformanceCompany() {
		return worstPerformanceCompany;
	}

	/**
	 * @param worstPerformanceCompany the worstPerformanceCompany to set
	 */
	public void setWorstPerformanceCompany(String worstPerformanceCompany) {
		this.worstPerformanceCompany = worstPerformanceCompany;
	}

	/**
	 * @return the worstPerformanceCompanyPercentChange
	 */
	public String getWorstPerformanceCompanyPercentChange() {
		return worstPerformanceCompanyPercentChange;
	}

	/**
	 * @param worstPerformanceCompanyPercentChange the worstPerformanceCompanyPercentChange to set
	 */
	public void setWorstPerformanceCompanyPercentChange(
			String worstPerformanceCompanyPercentChange) {
		this.worstPerformanceCompanyPercentChange = worstPerformanceCompanyPercentChange;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the lastUpdate
	 */
	public String getLastUpdate() {
		return lastUpdate;
	}

	/**
	 * @param lastUpdate the lastUpdate to set
	 */
	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	
	
}
