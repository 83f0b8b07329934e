package com.valletro.android.model;

import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

/**
 * Holds one ';'-separated row with the raw text of each field, plus a parsed number and a display
 * sign for the H change, the U change and the premium.
 */
public class ADR {
	private String type;
	private String exchangeRate;
	
	private String desp;
	private String symbolH;
	private String lastH;
	private String pctChangeH;
	private String symbolU;
	private String lastU;
	private String lastUHKD;
	private String pctChangeU;
	private String conversionRatio;
	private String premium;

	private String lastUpdateH;
	private String lastUpdateU;

	private float changePctValueH;
	private String changeSymbolH;
	private float changePctValueU;
	private String changeSymbolU;
	private float premiumValue;
	private String premiumSymbol;

	/**
	 * Tokens are read strictly by position: desp, symbolH, lastH, pctChangeH, symbolU, lastU,
	 * lastUHKD, pctChangeU, conversionRatio, premium. Adding or reordering a field in the row
	 * shifts every later one. type, exchangeRate and both lastUpdate fields are not in the row and
	 * stay null until set.
	 */
	public ADR(String data) {
		IStringTokenizer st = UtilitiesFactory.createTokenizer(data, ";");
		this.desp = st.nextToken();
		this.symbolH = st.nextToken();
		this.lastH = st.nextToken();
		this.pctChangeH = st.nextToken();
		this.symbolU = st.nextToken();
		this.lastU = st.nextToken();
		this.lastUHKD = st.nextToken();
		this.pctChangeU = st.nextToken();
		this.conversionRatio = st.nextToken();
		this.premium = st.nextToken();

		// Any parse failure, including a null or non-numeric token, leaves the value at 0 so the
		// object is still built.
		try {
			this.changePctValueH = Float.parseFloat(this.pctChangeH);
		} catch (Exception e) {
			this.changePctValueH = 0;
		}
		// Only a positive value gets "+". A negative value already shows its own minus in the
		// text, and zero or NaN gets no sign. For example, "1.25" gives 1.25 and "+", and "-0.8"
		// gives -0.8 and "".
		if (this.changePctValueH < 0) {
			this.changeSymbolH = "";
		} else if (changePctValueH > 0) {
			this.changeSymbolH = "+";
		} else {
			this.changeSymbolH = "";
		}
		try {
			this.changePctValueU = Float.parseFloat(this.pctChangeU);
		} catch (Exception e) {
			this.changePctValueU = 0;
		}
		if (this.changePctValueU < 0) {
			this.changeSymbolU = "";
		} else if (changePctValueU > 0) {
			this.changeSymbolU = "+";
		} else {
			this.changeSymbolU = "";
		}
		// The premium text is kept as received. premiumValue and premiumSymbol follow the same
		// rules as the change fields.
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
		// Replaces the text only. premiumValue and premiumSymbol keep what the constructor
		// derived.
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
	 * @return the pctChangeH
	 */
	public String getPctChangeH() {
		return this.pctChangeH;
	}
	/**
	 * @param pctChangeH the pctChangeH to set
	 */
	public void setPctChangeH(String pctChangeH) {
		// Replaces the text only. changePctValueH and changeSymbolH keep what the constructor
		// derived.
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
	 * @return the symbolU
	 */
	public String getSymbolU() {
		return this.symbolU;
	}
	/**
	 * @param symbolU the symbolU to set
	 */
	public void setSymbolU(String symbolU) {
		this.symbolU = symbolU;
	}
	/**
	 * @return the lastU
	 */
	public String getLastU() {
		return this.lastU;
	}
	/**
	 * @param lastU the lastU to set
	 */
	public void setLastU(String lastU) {
		this.lastU = lastU;
	}
	/**
	 * @return the pctChangeU
	 */
	public String getPctChangeU() {
		return this.pctChangeU;
	}
	/**
	 * @param pctChangeU the pctChangeU to set
	 */
	public void setPctChangeU(String pctChangeU) {
		// Replaces the text only. changePctValueU and changeSymbolU are not recomputed.
		this.pctChangeU = pctChangeU;
	}
	/**
	 * @return the lastUpdateU
	 */
	public String getLastUpdateU() {
		return this.lastUpdateU;
	}
	/**
	 * @param lastUpdateU the lastUpdateU to set
	 */
	public void setLastUpdateU(String lastUpdateU) {
		this.lastUpdateU = lastUpdateU;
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
	 * @return the changeSymbolU
	 */
	public String getChangeSymbolU() {
		return changeSymbolU;
	}
	/**
	 * @param changeSymbolU the changeSymbolU to set
	 */
	public void setChangeSymbolU(String changeSymbolU) {
		this.changeSymbolU = changeSymbolU;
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
	
	/**
	 * @return the conversionRatio
	 */
	public String getConversionRatio() {
		return conversionRatio;
	}

	/**
	 * @param conversionRatio the conversionRatio to set
	 */
	public void setConversionRatio(String conversionRatio) {
		this.conversionRatio = conversionRatio;
	}

	/**
	 * @return the lastUHKD
	 */
	public String getLastUHKD() {
		return lastUHKD;
	}

	/**
	 * @param lastUHKD the lastUHKD to set
	 */
	public void setLastUHKD(String lastUHKD) {
		this.lastUHKD = lastUHKD;
	}

	/**
	 * @return the changePctValueH
	 */
	public float getChangePctValueH() {
		return changePctValueH;
	}

	/**
	 * @param changePctValueH the changePctValueH to set
	 */
	public void setChangePctValueH(float changePctValueH) {
		this.changePctValueH = changePctValueH;
	}

	/**
	 * @return the changePctValueU
	 */
	public float getChangePctValueU() {
		return changePctValueU;
	}

	/**
	 * @param changePctValueU the changePctValueU to set
	 */
	public void setChangePctValueU(float changePctValueU) {
		this.changePctValueU = changePctValueU;
	}

	@Override
	public String toString() {
		// A null symbol or desp prints as "null" here.
		return this.symbolH + " " + this.symbolU + " " + this.desp;
	}
}
