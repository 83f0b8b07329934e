package com.valletro.android.model;

import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

/**
 * Holds one ';'-separated A/H row with raw field text, plus a parsed number and a display sign for
 * the H change, the A change and the premium.
 */
public class AH {
	private String type;
	private String exchangeRate;
	private String premium;

	private String desp;
	private String symbolH;
	private String lastH;
	private String changeH;
	private String pctChangeH;
	private String symbolA;
	private String lastA;
	private String changeA;
	private String pctChangeA;

	private String lastUpdateH;
	private String lastUpdateA;

	private float changeValueH;
	private String changeSymbolH;
	private float changeValueA;
	private String changeSymbolA;
	private float premiumValue;
	private String premiumSymbol;

	/**
	 * Tokens are read strictly by position: desp, symbolH, lastH, changeH, pctChangeH, symbolA,
	 * lastA, changeA, pctChangeA, premium. A shift in the row moves every later field. type,
	 * exchangeRate and both lastUpdate fields stay null until set.
	 */
	public AH(String data) {
		IStringTokenizer st = UtilitiesFactory.createTokenizer(data, ";");
		this.desp = st.nextToken();
		this.symbolH = st.nextToken();
		this.lastH = st.nextToken();
		this.changeH = st.nextToken();
		this.pctChangeH = st.nextToken();
		this.symbolA = st.nextToken();
		this.lastA = st.nextToken();
		this.changeA = st.nextToken();
		this.pctChangeA = st.nextToken();
		this.premium = st.nextToken();

		// The sign comes from the absolute change, not pctChangeH, so the percentage text is shown
		// with whatever sign this produces.
		try {
			this.changeValueH = Float.parseFloat(this.changeH);
		} catch (Exception e) {
			// A null or unparsable token falls back to 0, which also yields no sign.
			this.changeValueH = 0;
		}
		// Only a positive value gets "+". Negative text carries its own minus, and zero or NaN
		// gets "". For example, changeH "0.35" gives "+", and "-0.10" gives "".
		if (this.changeValueH < 0) {
			this.changeSymbolH = "";
		} else if (changeValueH > 0) {
			this.changeSymbolH = "+";
		} else {
			this.changeSymbolH = "";
		}
		try {
			this.changeValueA = Float.parseFloat(this.changeA);
		} catch (Exception e) {
			this.changeValueA = 0;
		}
		if (this.changeValueA < 0) {
			this.changeSymbolA = "";
		} else if (changeValueA > 0) {
			this.changeSymbolA = "+";
		} else {
			this.changeSymbolA = "";
		}
		// The premium text is kept as received. premiumValue and premiumSymbol use the same zero
		// fallback and sign rule.
		try {
			this.premiumValue = Float.parseFloat(this.premium);
		} catch (Exception e) {
			this.premiumValue = 0;
		}
		if (this.premiumValue < 0) {
			this.premiumSymbol = "";
		} else if (premiumValue > 0) {
			this.premiumSymbol = "+";
		} else {
			this.premiumSymbol = "";
		}
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return this.type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * @return the exchangeRate
	 */
	public String getExchangeRate() {
		return this.exchangeRate;
	}
	/**
	 * @param exchangeRate the exchangeRate to set
	 */
	public void setExchangeRate(String exchangeRate) {
		this.exchangeRate = exchangeRate;
	}
	/**
	 * @return the premium
	 */
	public String getPremium() {
		return this.premium;
	}
	/**
	 * @param premium the premium to set
	 */
	public void setPremium(String premium) {
		// Replaces the text only. premiumValue and premiumSymbol are not recomputed.
		this.premium = premium;
	}
	
	/**
	 * @return the desp
	 */
	public String getDesp() {
		return this.desp;
	}
	/**
	 * @param desp the desp to set
	 */
	public void setDesp(String desp) {
		this.desp = desp;
	}
	/**
	 * @return the symbolH
	 */
	public String getSymbolH() {
		return this.symbolH;
	}
	/**
	 * @param symbolH the symbolH to set
	 */
	public void setSymbolH(String symbolH) {
		this.symbolH = symbolH;
	}
	/**
	 * @return the lastH
	 */
	public String getLastH() {
		return this.lastH;
	}
	/**
	 * @param lastH the lastH to set
	 */
	public void setLastH(String lastH) {
		this.lastH = lastH;
	}
	/**
	 * @return the changeH
	 */
	public String getChangeH() {
		return this.changeH;
	}
	/**
	 * @param changeH the changeH to set
	 */
	public void setChangeH(String changeH) {
		// Replaces the text only. changeValueH and changeSymbolH keep what the constructor
		// derived.
		this.changeH = changeH;
	}
	/**
	 * @return the pctChangeH
	 */
	public String getPctChangeH() {
		return this.pctChangeH;
	}
	/**
	 * @param pctChangeH the pctChangeH to set
	 */
	public void setPctChangeH(String pctChangeH) {
		this.pctChangeH = pctChangeH;
	}
	/**
	 * @return the lastUpdateH
	 */
	public String getLastUpdateH() {
		return this.lastUpdateH;
	}
	/**
	 * @param lastUpdateH the lastUpdateH to set
	 */
	public void setLastUpdateH(String lastUpdateH) {
		this.lastUpdateH = lastUpdateH;
	}
	/**
	 * @return the symbolA
	 */
	public String getSymbolA() {
		return this.symbolA;
	}
	/**
	 * @param symbolA the symbolA to set
	 */
	public void setSymbolA(String symbolA) {
		this.symbolA = symbolA;
	}
	/**
	 * @return the lastA
	 */
	public String getLastA() {
		return this.lastA;
	}
	/**
	 * @param lastA the lastA to set
	 */
	public void setLastA(String lastA) {
		this.lastA = lastA;
	}
	/**
	 * @return the changeA
	 */
	public String getChangeA() {
		return this.changeA;
	}
	/**
	 * @param changeA the changeA to set
	 */
	public void setChangeA(String changeA) {
		// Replaces the text only. changeValueA and changeSymbolA are not recomputed.
		this.changeA = changeA;
	}
	/**
	 * @return the pctChangeA
	 */
	public String getPctChangeA() {
		return this.pctChangeA;
	}
	/**
	 * @param pctChangeA the pctChangeA to set
	 */
	public void setPctChangeA(String pctChangeA) {
		this.pctChangeA = pctChangeA;
	}
	/**
	 * @return the lastUpdateA
	 */
	public String getLastUpdateA() {
		return this.lastUpdateA;
	}
	/**
	 * @param lastUpdateA the lastUpdateA to set
	 */
	public void setLastUpdateA(String lastUpdateA) {
		this.lastUpdateA = lastUpdateA;
	}
	
    /**
	 * @return the changeSymbolH
	 */
	public String getChangeSymbolH() {
		return changeSymbolH;
	}
	/**
	 * @param changeSymbolH the changeSymbolH to set
	 */
	public void setChangeSymbolH(String changeSymbolH) {
		this.changeSymbolH = changeSymbolH;
	}
    /**
	 * @return the changeValueH
	 */
	public float getChangeValueH() {
		return changeValueH;
	}
	/**
	 * @param changeValueH the changeValueH to set
	 */
	public void setChangeValueH(float changeValueH) {
		this.changeValueH = changeValueH;
	}
    /**
	 * @return the changeSymbolA
	 */
	public String getChangeSymbolA() {
		return changeSymbolA;
	}
	/**
	 * @param changeSymbolA the changeSymbolA to set
	 */
	public void setChangeSymbolA(String changeSymbolA) {
		this.changeSymbolA = changeSymbolA;
	}
	/**
	 * @return the changeValueA
	 */
	public float getChangeValueA() {
		return changeValueA;
	}
	/**
	 * @param changeValueA the changeValueA to set
	 */
	public void setChangeValueA(float changeValueA) {
		this.changeValueA = changeValueA;
	}
	/**
	 * @return the premiumSymbol
	 */
	public String getPremiumSymbol() {
		return premiumSymbol;
	}
	/**
	 * @param premiumSymbol the premiumSymbol to set
	 */
	public void setPremiumSymbol(String premiumSymbol) {
		this.premiumSymbol = premiumSymbol;
	}
	/**
	 * @return the premiumValue
	 */
	public float getPremiumValue() {
		return premiumValue;
	}
	/**
	 * @param premiumValue the premiumValue to set
	 */
	public void setPremiumValue(float premiumValue) {
		this.premiumValue = premiumValue;
	}

	@Override
	public String toString() {
		// A null symbol or desp prints as "null" here.
		return this.symbolH + " " + this.symbolA + " " + this.desp;
	}
}
