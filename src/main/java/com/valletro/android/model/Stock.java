/*
 * Parses ';'-separated quote records into one mutable, Serializable quote and keeps it current
 * from later streaming blocks. The record constructor chooses a field layout by record type, reads
 * the quote fields through readQuote, and then runs readChange, which strips a leading "+" and
 * derives changeValue and changeSymbol. Later partial blocks go through the same readQuote,
 * readCAS and readVCM, and for quote blocks the layout comes from the quoteType stored at
 * construction, not from the block. isInCAS, isInVCM and isInVCMSession only interpret the stored
 * CAS and VCM strings; everything else is plain accessors.
 */
package com.valletro.android.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import com.valletro.android.C;

/**
 * One quote. The record constructors read ';'-separated fields at the positions C.java gives for
 * each layout (empty fields keep their place). A record that cannot be read gets symbol "-1",
 * which callers drop or report as an incorrect code.
 * <ul>
 * <li>Full quote: Stock(String) and types 4 (streaming "X" block) and 9 (real-time trading
 * quote). Field 1 is the quote type and picks the layout: C.INDEX_STOCK_ for "S",
 * C.INDEX_WARRANT_ for "W", C.INDEX_CBBC_ for "C". A CAS/VCM block may follow the quote fields,
 * its position 0 being the first field after them.</li>
 * <li>Watch list (types 1, 6, 7): C.INDEX_WATCH_LIST_.</li>
 * <li>Other lists (types 2, 3, 5, 8, 10): C.INDEX_HKTOP_LIST_; type 10 adds the day's high and
 * low, then the 52-week high and low, after the last update.</li>
 * <li>Streaming "L" and "M" blocks carry the full quote layout of the stock's quote type;
 * setLiveStockData takes the price fields from it and setWarrantData the warrant/CBBC fields.
 * "R" and "U" blocks are CAS/VCM blocks (C.INDEX_CAS_VCM_, position 0 = symbol).</li>
 * <li>A VCM block inside a CAS/VCM block is "reference,lower,upper,coolingOffStart,coolingOffEnd"
 * with times as "yyyyMMdd HH:mm" in Hong Kong time, and blank until a cooling-off is
 * triggered.</li>
 * </ul>
 */
public class Stock implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This is the minimum record length for the stock layout, one past its dividend position.
	 * readQuote returns it, and the constructor uses it as the offset where an appended CAS/VCM
	 * block starts.
	 */
	private static final int STOCK_FIELDS = C.INDEX_STOCK_DIVIDEND + 1;
	/**
	 * This is the minimum length for the warrant and CBBC layouts, one past the warrant suspension
	 * position, and it is the CAS/VCM offset for those quotes.
	 */
	private static final int WARRANT_FIELDS = C.INDEX_WARRANT_SUSPENSION + 1;
	/**
	 * The four week-high-low fields follow the list layout's last update in order. If lastUpdate
	 * sat at position 7, the day high would be read from 8 and the 52-week low from 11.
	 */
	private static final int WEEK_HIGH_LOW_HIGH = C.INDEX_HKTOP_LIST_LASTUPDATE + 1;
	private static final int WEEK_HIGH_LOW_LOW = C.INDEX_HKTOP_LIST_LASTUPDATE + 2;
	private static final int WEEK_HIGH_LOW_52W_HIGH = C.INDEX_HKTOP_LIST_LASTUPDATE + 3;
	private static final int WEEK_HIGH_LOW_52W_LOW = C.INDEX_HKTOP_LIST_LASTUPDATE + 4;
	/**
	 * readVCM pads a VCM block with fewer than five comma-separated fields with "" and drops any
	 * fields after the fifth.
	 */
	private static final int VCM_BLOCK_FIELDS = 5;
	/**
	 * isInVCMSession parses the cooling-off times with this pattern in the Asia/Hong_Kong zone.
	 */
	private static final String VCM_TIME_FORMAT = "yyyyMMdd HH:mm";

	/**
	 * Quote values stay as received text; only changeValue is kept as a number, and readChange
	 * derives it from change.
	 */
	private String symbol, desp, last, change, pctChange, changeSymbol, high, low, open, prevClose;
	private String bid, ask, volume, turnover, lotSize, eps, peRatio, yield, dividend, divPayout;
	private String marketCap, weekHigh52W, weekLow52W, lastUpdate, dataType, quoteType, statusCode;
	private String updateMethod, currency, exchange, id, marketId, aaMarketId, redboxId, suspension;
	private String oneMonthHigh, oneMonthLow, threeMonthHigh, threeMonthLow, indicesRegion;
	private String downSuspensionPrice, upSuspensionPrice, sharesIssued, floatingSharesIssued;
	private String dividendTtm, nav, fiveDayAverageOneMinVolume, tradingHours;
	private String bidSpread, askSpread, bidVolTotal, askVolTotal;
	/**
	 * The depth arrays are filled only through their setters and stay null until then.
	 */
	private String[] bidPrice, askPrice, bidVol, askVol;
	// warrant / CBBC
	private String underlyingStock, premium, effGearing, impVol, delta, strike, remainingDay;
	private String moneyness, gearing, callLevel, pctSpotPriceCallLevel;
	// closing auction (CAS) and volatility control (VCM); "X" = no such data
	private String isCASEligible = "X", isVCMEligible = "X", nominalType, iep, iev;
	private String casReferencePrice, casLowerPrice, casUpperPrice;
	private String casOrderImbalanceDirection, casOrderImbalanceQuantity;
	/**
	 * Every VCM array starts with two empty strings, so isInVCM can call equals on both elements
	 * before any VCM block arrives. readVCM replaces each array with a new two-element array whose
	 * entries are trimmed and never null.
	 */
	private String[] vcmReferencePrice = {"", ""}, vcmLowerPrice = {"", ""}, vcmUpperPrice = {"", ""};
	private String[] vcmCoolingOffStartTime = {"", ""}, vcmCoolingOffEndTime = {"", ""};

	/**
	 * Set only by readChange or setChangeValue; it is 0 when change cannot be parsed.
	 */
	private float changeValue;
	private int quoteMeter;
	private int totalPageCount;
	private long updateTime;
	/**
	 * True only for a stock built from the streaming feed type; after that it changes only through
	 * setInit.
	 */
	private boolean init;
	private boolean suspended;
	/**
	 * readCAS and readVCM set this flag, and only setCASVCMUpdated clears it.
	 */
	private boolean casVcmUpdated;

	public Stock() {
	}

	/**
	 * Only the symbol and name are set; readChange does not run, so changeSymbol stays null and
	 * changeValue stays 0.
	 */
	public Stock(String symbol, String desp) {
		this.symbol = symbol;
		this.desp = desp;
	}

	public Stock(String data) {
		this(data, C.STOCK_TYPE_FULL);
	}

	/**
	 * @param type one of C.STOCK_TYPE_
	 */
	public Stock(String data, int type) {
		// Any exception ends in the catch below: a short record's out-of-bounds index, a blank
		// symbol, or readQuote rejecting the layout. Fields assigned before the failure keep their
		// values.
		try {
			String[] f = split(data);
			switch (type) {
			case C.STOCK_TYPE_FULL:
			case C.STOCK_TYPE_STREAMING_FEED:
			case C.STOCK_TYPE_REAL_TIME_TRADING_QUOTE:
				// quoteType must be stored before readQuote runs, because readQuote picks the
				// layout from this field. A record with no field 1, such as an empty one, fails
				// here.
				quoteType = f[C.INDEX_STOCK_QUOTE_TYPE];
				// n is where the quote fields end. The CAS and VCM blocks are read only when the
				// record reaches the second VCM block position after n. That is the same test
				// checkCASVCMBlock makes, so a shorter record is read as a plain quote rather than
				// rejected.
				int n = readQuote(f, true, true, true);
				if (f.length > n + C.INDEX_CAS_VCM_VCM_BLOCK_2) {
					readCAS(f, n);
					readVCM(f, n);
				}
				// Any other type, including the real-time trading quote, leaves init false.
				init = type == C.STOCK_TYPE_STREAMING_FEED;
				break;
			// Watch-list records have no quote type, so quoteType stays null, and later
			// setLiveStockData or setWarrantData calls on such a stock throw inside readQuote and
			// change nothing.
			case C.STOCK_TYPE_BMP_WATCH_LIST:
			case C.STOCK_TYPE_WATCH_LIST_FIRST_TIMES:
			case C.STOCK_TYPE_WATCH_LIST_UPDATE:
				symbol = f[C.INDEX_WATCH_LIST_SYMBOL];
				desp = f[C.INDEX_WATCH_LIST_DESP];
				last = f[C.INDEX_WATCH_LIST_LAST];
				change = f[C.INDEX_WATCH_LIST_CHANGE];
				pctChange = f[C.INDEX_WATCH_LIST_PCT_CHANGE];
				lastUpdate = f[C.INDEX_WATCH_LIST_LAST_UPDATE];
				volume = f[C.INDEX_WATCH_LIST_VOLUME];
				turnover = f[C.INDEX_WATCH_LIST_TURNOVER];
				ask = f[C.INDEX_WATCH_LIST_ASK];
				bid = f[C.INDEX_WATCH_LIST_BID];
				break;
			// Every type not named above takes this list layout, including unknown values.
			default:
				symbol = f[C.INDEX_HKTOP_LIST_SYMBOL];
				desp = f[C.INDEX_HKTOP_LIST_DESP];
				last = f[C.INDEX_HKTOP_LIST_PRICE];
				change = f[C.INDEX_HKTOP_LIST_CHANGE];
				pctChange = f[C.INDEX_HKTOP_LIST_PCTCHANGE];
				volume = f[C.INDEX_HKTOP_LIST_VOLUME];
				turnover = f[C.INDEX_HKTOP_LIST_TURNOVER];
				lastUpdate = f[C.INDEX_HKTOP_LIST_LASTUPDATE];
				// A type-10 record missing any of the four extra fields throws here and becomes
				// the "-1" stock.
				if (type == C.STOCK_TYPE_WEEK_HIGH_LOW) {
					high = f[WEEK_HIGH_LOW_HIGH];
					low = f[WEEK_HIGH_LOW_LOW];
					weekHigh52W = f[WEEK_HIGH_LOW_52W_HIGH];
					weekLow52W = f[WEEK_HIGH_LOW_52W_LOW];
				}
			}
			// A symbol of only spaces is rejected as well, since it trims to "".
			if (symbol.trim().equals("")) {
				throw new IllegalArgumentException("no symbol");
			}
			// readChange runs for every record type, so the "+" stripping and the sign fields are
			// the same whatever the layout.
			readChange();
		} catch (Exception e) {
			// desp is cleared along with the symbol, but other fields read before the failure stay
			// as they were.
			symbol = "-1";
			desp = "";
		}
	}

	/**
	 * The record is trimmed first, so a trailing newline does not end up in the last field. The
	 * limit -1 keeps empty trailing fields, so "a;;b;" splits into "a", "", "b" and "", and
	 * positions stay aligned.
	 */
	private static String[] split(String data) {
		return data.trim().split(";", -1);
	}

	/**
	 * Reads the asked parts of a record laid out for this stock's quote type and returns the
	 * layout's field count. Throws for an unknown quote type or a short record.
	 */
	private int readQuote(String[] f, boolean info, boolean live, boolean warrant) {
		// Calling equals on the constant lets a null quoteType fall through to the warrant check,
		// which then throws.
		if (C.QUOTE_TYPE_STOCK.equals(quoteType)) {
			if (f.length < STOCK_FIELDS) {
				throw new IllegalArgumentException("short record");
			}
			if (info) {
				symbol = f[C.INDEX_STOCK_SYMBOL];
				desp = f[C.INDEX_STOCK_DESP];
				eps = f[C.INDEX_STOCK_EPS];
				yield = f[C.INDEX_STOCK_YIELD];
				peRatio = f[C.INDEX_STOCK_PE_RATIO];
				lotSize = f[C.INDEX_STOCK_LOT_SIZE];
				marketCap = f[C.INDEX_STOCK_MARKET_CAP];
				weekHigh52W = f[C.INDEX_STOCK_WEEK_HIGH_52W];
				weekLow52W = f[C.INDEX_STOCK_WEEK_LOW_52W];
				divPayout = f[C.INDEX_STOCK_DIVIDEND_PAYOUT];
				suspension = f[C.INDEX_STOCK_SUSPENSION];
				dividend = f[C.INDEX_STOCK_DIVIDEND];
			}
			if (live) {
				last = f[C.INDEX_STOCK_LAST];
				bid = f[C.INDEX_STOCK_BID];
				ask = f[C.INDEX_STOCK_ASK];
				open = f[C.INDEX_STOCK_OPEN];
				prevClose = f[C.INDEX_STOCK_PREV_CLOSE];
				change = f[C.INDEX_STOCK_CHANGE];
				pctChange = f[C.INDEX_STOCK_PCT_CHANGE];
				high = f[C.INDEX_STOCK_HIGH];
				low = f[C.INDEX_STOCK_LOW];
				volume = f[C.INDEX_STOCK_VOLUME];
				turnover = f[C.INDEX_STOCK_TURNOVER];
				lastUpdate = f[C.INDEX_STOCK_LAST_UPDATE];
				iep = f[C.INDEX_STOCK_IEP];
				iev = f[C.INDEX_STOCK_IEV];
			}
			return STOCK_FIELDS;
		}
		boolean cbbc = C.QUOTE_TYPE_CBBC.equals(quoteType);
		// && binds tighter than ||, so this throws when the type is neither warrant nor CBBC, or
		// when the record is shorter than WARRANT_FIELDS. Both length checks come before any
		// assignment, so a rejected record leaves every field untouched.
		if (!cbbc && !C.QUOTE_TYPE_WARRANT.equals(quoteType) || f.length < WARRANT_FIELDS) {
			throw new IllegalArgumentException("unknown quote type or short record");
		}
		// The warrant and CBBC layouts agree on positions 0 to 16 and 21 to 25.
		if (info) {
			symbol = f[C.INDEX_WARRANT_SYMBOL];
			desp = f[C.INDEX_WARRANT_DESP];
			lotSize = f[C.INDEX_WARRANT_LOT_SIZE];
			suspension = f[C.INDEX_WARRANT_SUSPENSION];
		}
		if (live) {
			last = f[C.INDEX_WARRANT_LAST];
			prevClose = f[C.INDEX_WARRANT_PREV_CLOSE];
			change = f[C.INDEX_WARRANT_CHANGE];
			pctChange = f[C.INDEX_WARRANT_PCT_CHANGE];
			bid = f[C.INDEX_WARRANT_BID];
			ask = f[C.INDEX_WARRANT_ASK];
			open = f[C.INDEX_WARRANT_OPEN];
			high = f[C.INDEX_WARRANT_HIGH];
			low = f[C.INDEX_WARRANT_LOW];
			volume = f[C.INDEX_WARRANT_VOLUME];
			turnover = f[C.INDEX_WARRANT_TURNOVER];
			lastUpdate = f[C.INDEX_WARRANT_LAST_UPDATE];
		}
		if (warrant) {
			moneyness = f[C.INDEX_WARRANT_MONEYNESS];
			strike = f[C.INDEX_WARRANT_STRIKE];
			underlyingStock = f[C.INDEX_WARRANT_UNDERLYING_STOCK];
			remainingDay = f[C.INDEX_WARRANT_REMAINING_DAY];
			// Only the fields of the matching kind are read; a CBBC never sets effGearing, delta
			// or impVol, and a warrant never sets callLevel or gearing.
			if (cbbc) {
				callLevel = f[C.INDEX_CBBC_CALL_LEVEL];
				pctSpotPriceCallLevel = f[C.INDEX_CBBC_PCT_SPOT_PRICE_CALL_LEVEL];
				premium = f[C.INDEX_CBBC_PREMIUM];
				gearing = f[C.INDEX_CBBC_GEARING];
			} else {
				premium = f[C.INDEX_WARRANT_PREMIUM];
				effGearing = f[C.INDEX_WARRANT_EFF_GEARING];
				delta = f[C.INDEX_WARRANT_DELTA];
				impVol = f[C.INDEX_WARRANT_IMP_VOL];
			}
		}
		// Warrants and CBBCs share one field count, so an appended CAS/VCM block starts at the
		// same offset for both.
		return WARRANT_FIELDS;
	}

	/**
	 * A leading "+" is dropped from change and pctChange, since callers put changeSymbol in front.
	 */
	private void readChange() {
		// The null guard is for a change that was never set; pctChange is not checked and is
		// expected to be set whenever change is.
		if (change == null) {
			return;
		}
		// "+1.25" becomes "1.25", with changeValue 1.25 and changeSymbol "+". "-0.30" keeps its
		// minus, giving -0.3 and "". "0", "" or any text Float cannot parse gives 0 and "",
		// because only a positive value gets the sign.
		if (change.startsWith("+")) {
			change = change.substring(1);
		}
		if (pctChange.startsWith("+")) {
			pctChange = pctChange.substring(1);
		}
		try {
			changeValue = Float.parseFloat(change);
		} catch (NumberFormatException e) {
			changeValue = 0;
		}
		changeSymbol = changeValue > 0 ? "+" : "";
	}

	/**
	 * The array must have an element at base plus the second VCM block position, the last field
	 * either reader uses. This applies even to a standalone CAS block read at base 0.
	 */
	private static void checkCASVCMBlock(String[] f, int base) {
		if (f.length <= base + C.INDEX_CAS_VCM_VCM_BLOCK_2) {
			throw new IllegalArgumentException("short CAS/VCM block");
		}
	}

	/**
	 * base is 0 for a standalone "R" block and n for a block appended to a full quote. The
	 * constructor reads the quote first and this block second, so these iep and iev values replace
	 * any that readQuote took from the stock layout.
	 */
	private void readCAS(String[] f, int base) {
		checkCASVCMBlock(f, base);
		nominalType = f[base + C.INDEX_CAS_VCM_NOM_TYPE];
		iep = f[base + C.INDEX_CAS_VCM_IEP];
		iev = f[base + C.INDEX_CAS_VCM_IEV];
		isCASEligible = f[base + C.INDEX_CAS_VCM_IS_CAS];
		casReferencePrice = f[base + C.INDEX_CAS_VCM_CAS_REFERENCE_PRICE];
		casLowerPrice = f[base + C.INDEX_CAS_VCM_CAS_LOWER_PRICE];
		casUpperPrice = f[base + C.INDEX_CAS_VCM_CAS_UPPER_PRICE];
		casOrderImbalanceDirection = f[base + C.INDEX_CAS_VCM_CAS_ORDER_IMBALANCE_DIRECTION];
		casOrderImbalanceQuantity = f[base + C.INDEX_CAS_VCM_CAS_ORDER_IMBALANCE_QUANTITY];
		casVcmUpdated = true;
	}

	private void readVCM(String[] f, int base) {
		checkCASVCMBlock(f, base);
		// v is indexed by field and then by cooling-off, so each v[j] is already a two-element
		// array for the matching field. For example, the block "100,90,110,," gives reference
		// "100", lower "90" and upper "110", with blank start and end times.
		String[][] v = new String[VCM_BLOCK_FIELDS][2];
		for (int i = 0; i < 2; i++) {
			String[] block = f[base + C.INDEX_CAS_VCM_VCM_BLOCK_1 + i].split(",", -1);
			for (int j = 0; j < VCM_BLOCK_FIELDS; j++) {
				v[j][i] = j < block.length ? block[j].trim() : "";
			}
		}
		isVCMEligible = f[base + C.INDEX_CAS_VCM_IS_VCM];
		// The fields get new arrays, so arrays returned earlier by the VCM getters keep their old
		// contents.
		vcmReferencePrice = v[0];
		vcmLowerPrice = v[1];
		vcmUpperPrice = v[2];
		vcmCoolingOffStartTime = v[3];
		vcmCoolingOffEndTime = v[4];
		casVcmUpdated = true;
	}

	/**
	 * Streaming "L" block. One that cannot be read leaves the stock as it was.
	 */
	public void setLiveStockData(String data) {
		// Only the live price fields are read, using the stock's stored quoteType. readChange then
		// strips the new "+" signs and recomputes changeValue and changeSymbol.
		try {
			readQuote(split(data), false, true, false);
			readChange();
		} catch (Exception e) {
		}
	}

	/**
	 * Streaming "M" block. One that cannot be read leaves the stock as it was.
	 */
	public void setWarrantData(String data) {
		try {
			// readChange is not needed here, because the warrant fields do not include change or
			// pctChange.
			readQuote(split(data), false, false, true);
		} catch (Exception e) {
		}
	}

	/**
	 * Streaming "R" block. One that cannot be read leaves the stock as it was.
	 */
	public void setCASData(String data) {
		try {
			// base 0 treats the whole block as a CAS/VCM block, so it must reach the second VCM
			// block position even though only the CAS fields are read.
			readCAS(split(data), 0);
		} catch (Exception e) {
		}
	}

	/**
	 * Streaming "U" block. One that cannot be read leaves the stock as it was.
	 */
	public void setVCMData(String data) {
		try {
			readVCM(split(data), 0);
		} catch (Exception e) {
		}
	}

	/**
	 * In the closing auction once its reference price is set.
	 */
	public boolean isInCAS() {
		try {
			// A null reference price makes parseFloat throw NullPointerException, and "" throws
			// NumberFormatException; both return false. "0" parses and also returns false.
			return Float.parseFloat(casReferencePrice) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Whether each of the two VCM cooling-offs has been triggered.
	 */
	public boolean[] isInVCM() {
		// equals is called on both elements with no null check; this relies on every VCM array
		// always holding two non-null entries, as the initial values and readVCM ensure.
		return new boolean[] {!vcmCoolingOffStartTime[0].equals(""), !vcmCoolingOffStartTime[1].equals("")};
	}

	/**
	 * Whether now (epoch ms) lies inside a triggered cooling-off period.
	 */
	public boolean isInVCMSession(long now) {
		// A new formatter on each call, since SimpleDateFormat keeps mutable parse state and none
		// is shared between calls.
		SimpleDateFormat format = new SimpleDateFormat(VCM_TIME_FORMAT);
		// The stored times are Hong Kong local time, so parsing them in that zone gives the right
		// epoch milliseconds whatever the device's zone is.
		format.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
		for (int i = 0; i < 2; i++) {
			try {
				// Both bounds are inclusive, and the two periods are tested independently. A blank
				// time throws a ParseException that is caught, so a period that has not been
				// triggered never matches.
				if (now >= format.parse(vcmCoolingOffStartTime[i]).getTime()
						&& now <= format.parse(vcmCoolingOffEndTime[i]).getTime()) {
					return true;
				}
			} catch (Exception e) {
			}
		}
		// Also reached when neither period's times can be parsed.
		return false;
	}

	// accessors
	public String get1MonthHigh() { return oneMonthHigh; }
	public void set1MonthHigh(String oneMonthHigh) { this.oneMonthHigh = oneMonthHigh; }
	public String get1MonthLow() { return oneMonthLow; }
	public void set1MonthLow(String oneMonthLow) { this.oneMonthLow = oneMonthLow; }
	public String get3MonthHigh() { return threeMonthHigh; }
	public void set3MonthHigh(String threeMonthHigh) { this.threeMonthHigh = threeMonthHigh; }
	public String get3MonthLow() { return threeMonthLow; }
	public void set3MonthLow(String threeMonthLow) { this.threeMonthLow = threeMonthLow; }
	public void setAaMarketId(String aaMarketId) { this.aaMarketId = aaMarketId; }
	public String getAsk() { return ask; }
	public void setAsk(String ask) { this.ask = ask; }
	/**
	 * The array getters return the stored arrays themselves, so a caller writing into one changes
	 * this stock.
	 */
	public String[] getAskPrice() { return askPrice; }
	public void setAskPrice(String[] askPrice) { this.askPrice = askPrice; }
	public String getAskSpread() { return askSpread; }
	public void setAskSpread(String askSpread) { this.askSpread = askSpread; }
	public String[] getAskVol() { return askVol; }
	public void setAskVol(String[] askVol) { this.askVol = askVol; }
	public String getAskVolTotal() { return askVolTotal; }
	public void setAskVolTotal(String askVolTotal) { this.askVolTotal = askVolTotal; }
	public String getBid() { return bid; }
	public void setBid(String bid) { this.bid = bid; }
	public String[] getBidPrice() { return bidPrice; }
	public void setBidPrice(String[] bidPrice) { this.bidPrice = bidPrice; }
	public String getBidSpread() { return bidSpread; }
	public void setBidSpread(String bidSpread) { this.bidSpread = bidSpread; }
	public String[] getBidVol() { return bidVol; }
	public void setBidVol(String[] bidVol) { this.bidVol = bidVol; }
	public String getBidVolTotal() { return bidVolTotal; }
	public void setBidVolTotal(String bidVolTotal) { this.bidVolTotal = bidVolTotal; }
	public String getCallLevel() { return callLevel; }
	public String getCASLowerPrice() { return casLowerPrice; }
	public String getCASOrderImbalanceDirection() { return casOrderImbalanceDirection; }
	public String getCASOrderImbalanceQuantity() { return casOrderImbalanceQuantity; }
	public String getCASReferencePrice() { return casReferencePrice; }
	public String getCASUpperPrice() { return casUpperPrice; }
	/**
	 * This is the only way to clear the flag that readCAS and readVCM set.
	 */
	public void setCASVCMUpdated(boolean casVcmUpdated) { this.casVcmUpdated = casVcmUpdated; }
	public String getChange() { return change; }
	/**
	 * setChange stores the text as given: it neither strips "+" nor updates changeValue and
	 * changeSymbol, which only readChange derives.
	 */
	public void setChange(String change) { this.change = change; }
	public String getChangeSymbol() { return changeSymbol; }
	public void setChangeSymbol(String changeSymbol) { this.changeSymbol = changeSymbol; }
	public float getChangeValue() { return changeValue; }
	public void setChangeValue(float changeValue) { this.changeValue = changeValue; }
	public String getCurrency() { return currency; }
	public void setCurrency(String currency) { this.currency = currency; }
	public String getDataType() { return dataType; }
	public void setDataType(String dataType) { this.dataType = dataType; }
	public String getDelta() { return delta; }
	public String getDesp() { return desp; }
	public void setDesp(String desp) { this.desp = desp; }
	public String getDividend() { return dividend; }
	public void setDividend(String dividend) { this.dividend = dividend; }
	public String getDividendTtm() { return dividendTtm; }
	public void setDividendTtm(String dividendTtm) { this.dividendTtm = dividendTtm; }
	public String getDivPayout() { return divPayout; }
	public void setDivPayout(String divPayout) { this.divPayout = divPayout; }
	public String getDownSuspensionPrice() { return downSuspensionPrice; }
	public void setDownSuspensionPrice(String downSuspensionPrice) { this.downSuspensionPrice = downSuspensionPrice; }
	public String getEffGearing() { return effGearing; }
	public String getEps() { return eps; }
	public void setEps(String eps) { this.eps = eps; }
	public String getExchange() { return exchange; }
	public void setExchange(String exchange) { this.exchange = exchange; }
	public String getFiveDayAverageOneMinVolume() { return fiveDayAverageOneMinVolume; }
	public void setFiveDayAverageOneMinVolume(String fiveDayAverageOneMinVolume) { this.fiveDayAverageOneMinVolume = fiveDayAverageOneMinVolume; }
	public String getFloatingSharesIssued() { return floatingSharesIssued; }
	public void setFloatingSharesIssued(String floatingSharesIssued) { this.floatingSharesIssued = floatingSharesIssued; }
	public String getGearing() { return gearing; }
	public String getHigh() { return high; }
	public void setHigh(String high) { this.high = high; }
	public void setId(String id) { this.id = id; }
	public String getIep() { return iep; }
	public String getIev() { return iev; }
	public String getImpVol() { return impVol; }
	public void setIndicesRegion(String indicesRegion) { this.indicesRegion = indicesRegion; }
	public void setInit(boolean init) { this.init = init; }
	public String getIsCASEligible() { return isCASEligible; }
	public String getIsVCMEligible() { return isVCMEligible; }
	public String getLast() { return last; }
	public void setLast(String last) { this.last = last; }
	public String getLastUpdate() { return lastUpdate; }
	public void setLastUpdate(String lastUpdate) { this.lastUpdate = lastUpdate; }
	public String getLotSize() { return lotSize; }
	public void setLotSize(String lotSize) { this.lotSize = lotSize; }
	public String getLow() { return low; }
	public void setLow(String low) { this.low = low; }
	public String getMarketCap() { return marketCap; }
	public void setMarketId(String marketId) { this.marketId = marketId; }
	public String getMoneyness() { return moneyness; }
	public String getNav() { return nav; }
	public void setNav(String nav) { this.nav = nav; }
	public String getNominalType() { return nominalType; }
	public String getOpen() { return open; }
	public void setOpen(String open) { this.open = open; }
	public String getPctChange() { return pctChange; }
	public void setPctChange(String pctChange) { this.pctChange = pctChange; }
	public String getPctSpotPriceCallLevel() { return pctSpotPriceCallLevel; }
	public String getPeRatio() { return peRatio; }
	public void setPeRatio(String peRatio) { this.peRatio = peRatio; }
	public String getPremium() { return premium; }
	public String getPrevClose() { return prevClose; }
	public void setPrevClose(String prevClose) { this.prevClose = prevClose; }
	public int getQuoteMeter() { return quoteMeter; }
	public void setQuoteMeter(int quoteMeter) { this.quoteMeter = quoteMeter; }
	public String getQuoteType() { return quoteType; }
	public void setQuoteType(String quoteType) { this.quoteType = quoteType; }
	public void setRedboxId(String redboxId) { this.redboxId = redboxId; }
	public String getRemainingDay() { return remainingDay; }
	public String getSharesIssued() { return sharesIssued; }
	public void setSharesIssued(String sharesIssued) { this.sharesIssued = sharesIssued; }
	public String getStatusCode() { return statusCode; }
	public void setStatusCode(String statusCode) { this.statusCode = statusCode; }
	public String getStrike() { return strike; }
	public void setSuspended(boolean suspended) { this.suspended = suspended; }
	public String getSuspension() { return suspension; }
	public void setSuspension(String suspension) { this.suspension = suspension; }
	public String getSymbol() { return symbol; }
	public void setSymbol(String symbol) { this.symbol = symbol; }
	public int getTotalPageCount() { return totalPageCount; }
	public void setTotalPageCount(int totalPageCount) { this.totalPageCount = totalPageCount; }
	public String getTradingHours() { return tradingHours; }
	public void setTradingHours(String tradingHours) { this.tradingHours = tradingHours; }
	public String getTurnover() { return turnover; }
	public void setTurnover(String turnover) { this.turnover = turnover; }
	public String getUnderlyingStock() { return underlyingStock; }
	public String getUpdateMethod() { return updateMethod; }
	public void setUpdateMethod(String updateMethod) { this.updateMethod = updateMethod; }
	public long getUpdateTime() { return updateTime; }
	public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
	public String getUpSuspensionPrice() { return upSuspensionPrice; }
	public void setUpSuspensionPrice(String upSuspensionPrice) { this.upSuspensionPrice = upSuspensionPrice; }
	/**
	 * These getters return the stored arrays; writing into one changes this stock until the next
	 * readVCM replaces the array.
	 */
	public String[] getVCMCoolingOffEndTime() { return vcmCoolingOffEndTime; }
	public String[] getVCMCoolingOffStartTime() { return vcmCoolingOffStartTime; }
	public String[] getVCMLowerPrice() { return vcmLowerPrice; }
	public String[] getVCMReferencePrice() { return vcmReferencePrice; }
	public String[] getVCMUpperPrice() { return vcmUpperPrice; }
	public String getVolume() { return volume; }
	public void setVolume(String volume) { this.volume = volume; }
	public String getWeekHigh52W() { return weekHigh52W; }
	public void setWeekHigh52W(String weekHigh52W) { this.weekHigh52W = weekHigh52W; }
	public String getWeekLow52W() { return weekLow52W; }
	public void setWeekLow52W(String weekLow52W) { this.weekLow52W = weekLow52W; }
	public String getYield() { return yield; }
	public void setYield(String yield) { this.yield = yield; }
	public boolean isInit() { return init; }
	public boolean isSuspended() { return suspended; }
	public boolean isCASVCMUpdated() { return casVcmUpdated; }
}
