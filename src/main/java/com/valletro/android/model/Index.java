/*
 * Holds one index quote parsed from a semicolon-separated line in one of two layouts. Streaming
 * data carries the last value and previous close, and the constructor derives change, its sign
 * marker and percentage from them; non-streaming data carries change and percentage or a
 * pre-discount figure directly, and only the sign marker is derived. An exception in either path
 * resets symbol, type, name and the text fields to the no-argument defaults, while lastValue,
 * prevClose and other parsed fields keep whatever was read. Symbol "221000" is formatted to whole
 * numbers and reads volume and month id instead of turnover. setPreDis(Index) later derives preDis
 * from another Index.
 */
package com.valletro.android.model;

import com.valletro.android.Util;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

public class Index {
	public static final String TAG = "Index";
	private String symbol;
	private String type;
	private String name;
	private String last;
	private String change;
	private String changeSymbol;
	private float changeValue;
	private String pctChange;
	private String preDis;// Pre-Discount
	private String turnover;
	private float lastValue;
	private String volume;
	private String monthId;
	private String prevClose;
	private boolean isStreaming;

	public Index() {
		this.symbol = "110000";
		this.type = "I";
		this.name = "";
		this.last = "0";
		this.change = "0";
		this.pctChange = "0";
		this.preDis = "0";
		this.turnover = "0";
		this.lastValue = 0;
		this.changeValue = 0;
		this.isStreaming = false;

	}

	public Index(String data, boolean isStreaming, String code) {
		this.isStreaming = isStreaming;
		if (isStreaming) {
			try {
				IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer(data, ";");
				// With a code given, the data omits symbol, an unused field and name, so tokens
				// start at the last value and name stays null.
				if (code == null) {
					symbol = tokenizer.nextToken();
					tokenizer.nextToken();
					name = tokenizer.nextToken();
				} else {
					symbol = code;
				}
				last = Util.getFormatString(tokenizer.nextToken(), "0.00");

				try {
					lastValue = Float.parseFloat(last);
				} catch (Exception e) {
					lastValue = 0;
				}

				// For "221000" the last value is reformatted with pattern "0", keeping the
				// two-decimal text if that throws, and the next tokens are volume, month id, one
				// skipped token and previous close; other symbols read turnover, previous close
				// and one skipped token.
				if (symbol.equals("221000")) {
					try {
						last = Util.getFormatString(last, "0");
					} catch (Exception e) {
					}

					volume = tokenizer.nextToken();
					monthId = tokenizer.nextToken();
					tokenizer.nextToken();
					prevClose = tokenizer.nextToken();
				} else {
					turnover = tokenizer.nextToken();
					prevClose = tokenizer.nextToken();
					tokenizer.nextToken();
				}

				try {
					// A last value of 0 forces change to 0 instead of minus the previous close,
					// and an unparseable prevClose also gives 0. Example: last 20100.5 and
					// prevClose 20000 give change 100.5, marker "+", and (100.5 / 20000) * 100 =
					// 0.5025 formatted with "0.00" plus "%".
					if (lastValue == 0) {
						changeValue = 0;
					} else {
						changeValue = lastValue - Float.parseFloat(prevClose);
					}

				} catch (Exception e) {
					changeValue = 0;
				}
				// Only a positive change gets "+"; a negative one keeps the minus already in its
				// formatted text.
				if (changeValue < 0) {
					changeSymbol = "";
				} else if (changeValue > 0) {
					changeSymbol = "+";
				} else {
					changeSymbol = "";
				}

				if (symbol.equals("221000")) {
					change = Util.getFormatString(changeValue, "0");
				} else {
					change = Util.getFormatString(changeValue, "0.00");
				}

				try {
					pctChange = Util.getFormatString((changeValue / Float.parseFloat(prevClose)) * 100, "0.00") + "%";
				} catch (Exception e) {
					pctChange = "0";
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.symbol = "110000";
				this.type = "I";
				this.name = "";
				this.last = "0";
				this.change = "0";
				this.pctChange = "0";
				this.preDis = "0";
				this.turnover = "0";
				this.changeValue = 0;

			}
		} else {
			try {
				IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer(data, ";");
				symbol = tokenizer.nextToken();
				// Drops everything from the last ".", e.g. "A.B" becomes "A"; a symbol with no "."
				// makes lastIndexOf return -1 so substring throws and the defaults below take
				// over.
				symbol = symbol.substring(0, symbol.lastIndexOf("."));
				type = tokenizer.nextToken();
				name = tokenizer.nextToken();
				// Commas are removed before formatting, e.g. "20,100.50" becomes "20100.50".
				last = Util.getFormatString(tokenizer.nextToken().replace(",", ""), "0.00");

				try {
					lastValue = Float.parseFloat(last);
				} catch (Exception e) {
					lastValue = 0;
				}

				change = Util.getFormatString(tokenizer.nextToken().replace(",", ""), "0.00");
				// A type ending in "I" reads a percentage, stripped of "%" and commas and then
				// given "%" again; any other type stores that token as preDis and leaves pctChange
				// null.
				if (type.endsWith("I")) {
					pctChange = Util.getFormatString(tokenizer.nextToken().replace("%", "").replace(",", ""), "0.00") + "%";
				} else {
					preDis = tokenizer.nextToken();
				}
				turnover = tokenizer.nextToken().replace(",", "");

				// The sign marker follows the change parsed back from its formatted text.
				try {
					changeValue = Float.parseFloat(change);
				} catch (Exception e) {
					changeValue = 0;
				}

				if (changeValue < 0) {
					changeSymbol = "";
				} else if (changeValue > 0) {
					changeSymbol = "+";
				} else {
					changeSymbol = "";
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.symbol = "110000";
				this.type = "I";
				this.name = "";
				this.last = "0";
				this.change = "0";
				this.pctChange = "0";
				this.preDis = "0";
				this.turnover = "0";
				this.changeValue = 0;
			}
		}
	}

	/**
	 * preDis is the reference index's last value minus this one's, rounded to a whole number; e.g.
	 * 20000 minus 19950.4 gives round(49.6) = 50, stored as "50". It is empty when this last value
	 * is 0, or when the reference's last is 0 and its prevClose is null; a reference last of 0
	 * otherwise falls back to its prevClose. The reference's last must parse as a float.
	 */
	public void setPreDis(Index indexHSI) {
		if (lastValue == 0) {
			preDis = "";
		} else {
			float lastHSIValue = Float.parseFloat(indexHSI.getLast());
			if (lastHSIValue == 0 && indexHSI.getPrevClose() == null) {// no reference value at all
				preDis = "";
				return;
			}
			if (lastHSIValue == 0) {// no last value, fall back to the previous close
				lastHSIValue = Float.parseFloat(indexHSI.getPrevClose());
			}

			preDis = Math.round(lastHSIValue - lastValue) + "";
		}
	}

	/**
	 * Parses the non-streaming layout, reading the symbol from the data.
	 */
	public Index(String data) {
		this(data, false, null);
	}

	public String getSymbol() {
		return this.symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLast() {
		return this.last;
	}

	public void setLast(String last) {
		this.last = last;
	}

	public String getChange() {
		return this.change;
	}

	public void setChange(String change) {
		this.change = change;
	}

	public String getPctChange() {
		return this.pctChange;
	}

	public void setPctChange(String pctChange) {
		this.pctChange = pctChange;
	}

	public String getPreDis() {
		return this.preDis;
	}

	public void setPreDis(String preDis) {
		this.preDis = preDis;
	}

	public String getTurnover() {
		return this.turnover;
	}

	public void setTurnover(String turnover) {
		this.turnover = turnover;
	}

	public String getChangeSymbol() {
		return changeSymbol;
	}

	public void setChangeSymbol(String changeSymbol) {
		this.changeSymbol = changeSymbol;
	}

	public float getChangeValue() {
		return changeValue;
	}

	public void setChangeValue(float changeValue) {
		this.changeValue = changeValue;
	}

	public String getPrevClose() {
		return prevClose;
	}

	public void setPrevClose(String prevClose) {
		this.prevClose = prevClose;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getMonthId() {
		return monthId;
	}

	public void setMonthId(String monthId) {
		this.monthId = monthId;
	}

	public boolean isStreaming() {
		return isStreaming;
	}

	public void setStreaming(boolean isStreaming) {
		this.isStreaming = isStreaming;
	}

	public float getLastValue() {
		return lastValue;
	}

	public void setLastValue(float lastValue) {
		this.lastValue = lastValue;
	}

}
