/*
 * Drives an order-entry screen that loads a stock quote, offers lists of candidate prices and
 * quantities, and sends a buy or sell order through the trade service. Quote downloads go through
 * DownloadTask: donInBackground turns each raw response into a Stock list keyed by task ID, and
 * onHttpReceived paints it into either the HK view set or the "other" view set, chosen by the
 * market stored in mEnterpriseSetting. The price and quantity Vectors back the dialog adapters
 * directly, so the setXxxList methods refill them in place and the stored positions index into
 * them. An order follows a fixed chain: the confirm button captures price, quantity and symbol, an
 * optional password dialog runs, a pre-check request is sent, its success opens
 * showTradingConfirmDialog, and that dialog's right button calls placeOrder, whose success shows
 * the order reference. One shared DialogInterface onClick serves every dialog, so mDialogId must
 * be set to the right ID before each dialog is shown.
 */
package com.valletro.enterprise;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.E;
import com.valletro.android.EnterpriseDataStorage;
import com.valletro.android.TradeServiceRequestHandler;
import com.valletro.android.Util;
import com.valletro.android.model.EnterprisePortfolioStock;
import com.valletro.android.model.EnterpriseUser;
import com.valletro.android.model.Stock;
import com.valletro.android.model.User;
import com.valletro.android.view.NumPadDialog;
import com.valletro.dzh.BaseActivity;
import com.valletro.dzh.MWinner;
import com.valletro.susl.R;
import com.valletro.trade.IOrderModel;
import com.valletro.trade.IPositionInfoModels;
import com.valletro.trade.IPreCheckOrderModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Acts as the listener for the type spinner, the number pad, the views and every AlertDialog,
 * which is why click routing rests on view IDs and on mDialogId.
 */
@SuppressLint("NewApi")
public class EnterpriseTradingActivity extends EnterpriseBaseActivity implements AdapterView.OnItemSelectedListener,
		NumPadDialog.OnEditListener, DialogInterface.OnClickListener {
	public static final String TAG = "EnterpriseTradingActivity";
	/**
	 * Values stored in mDialogId before a dialog is shown; the shared onClick(DialogInterface,
	 * int) picks its branch by comparing against these, and button_right in onClick(View) uses
	 * DIALOG_CONFIRM and DIALOG_MESSAGE the same way.
	 */
	private final static int DIALOG_CONFIRM = 1;
	private final static int DIALOG_MESSAGE = 2;
	private final static int DIALOG_TRADING_QTY = 3;
	private final static int DIALOG_TRADING_PRICE = 4;
	private final static int DIALOG_TRADING_QTY_EDIT = 5;
	private final static int DIALOG_TRADING_PRICE_EDIT = 6;
	private final static int DIALOG_TRADING_MARKET = 7;
	private final static int DIALOG_TRADING_PASSWORD_INPUT = 8;

	private final static int DIALOG_TRADING_BCAN = 9;

	private ToggleButton mButtonBuy;
	private ToggleButton mButtonSell;
	private Button mButtonRefresh;
	private Button mButtonConfirm;
	private TextView mTextViewLastLabel;
	private TextView mTextViewInput;
	private TextView mTextViewName;
	private TextView mTextViewLastPrice;
	private TextView mTextViewRiseDrop;
	private TextView mTextViewBidDelay;
	private TextView mTextViewBidPrice;
	private TextView mTextViewAskDelay;
	private TextView mTextViewAskPrice;
	private TextView mTextViewUpdateMethod;
	private TextView mTextViewUpdateTime;
	private TextView mTextViewTradingMarket;
	private TextView mTextViewTradingPrice;
	private TextView mTextViewTradingPriceOther;
	private TextView mTextViewBalance;
	private TextView mTextViewTradingType;
	private TextView mTextViewTradingQty;
	private TextView mTextViewTradingQtyOther;

	/**
	 * Built once in onCreate around mEditTextTradingPassword; shown by the confirm button when
	 * double confirmation is required and dismissed in onPause so it does not outlive the paused
	 * screen.
	 */
	private Dialog mDialogTradingPassword;
	private ArrayAdapter<String> mTradingTypeAdapter;
	private ArrayAdapter<String> mTradingPriceAdapter;
	private ArrayAdapter<String> mTradingQtyAdapter;
	/**
	 * Taken from the views when the confirm button is pressed; the pre-check request, the
	 * confirmation dialog and placeOrder all read these fields rather than the views, so the order
	 * that is sent matches the one that was checked and shown.
	 */
	private String mTradingPrice, mTradingQuantity, mTradingSymbol;
	private ArrayAdapter<String> mTradingSellQtyAdapter;
	private ArrayAdapter<String> mTradingMarketAdapter;
	private ArrayAdapter<String> mTradingBcanAdapter;
	private Spinner mSpinnerType;

	private Stock mStock;
	/**
	 * Parallel to mTradingTypeArray: index i of the symbol array is the code sent as ORDER_TYPE
	 * for the label at index i, and both are filtered together in onCreate.
	 */
	private String[] mTradingTypeSymbolArray;

	private String[] mTradingTypeBuyArray;
	private String[] mTradingTypeSymbolBuyArray;
	private String[] mTradingTypeArray;

	/**
	 * These Vectors are handed to the ArrayAdapters in onCreate, and the adapters keep the same
	 * list objects, so clearing and refilling them changes what the choice dialogs show without
	 * new adapters being built.
	 */
	private List<String> mQtyList = new Vector<String>();
	private List<String> mSellQtyList = new Vector<String>();
	private List<String> mPriceList = new Vector<String>();
	private List<String> mBcanCodeList = new Vector<String>();
	/**
	 * Selected indexes into the lists above; mPricePosition and mQtyPosition become -1 after a
	 * value is typed by hand, which leaves the list dialog with no item checked and makes
	 * setTextViewTradingQty ignore the position.
	 */
	private int mPricePosition = 0, mQtyPosition = 0, mSellQtyPosition = 0, mMarketPosition = 0;

	private EditText mEditTextTradingQty;
	private EditText mEditTextTradingPrice;
	private EditText mEditTextTradingPassword;

	private String mOrderId = "";
	/**
	 * Quantity passed in the launching bundle, -1 when none; the list builders preselect the
	 * matching lot multiple once and then reset it to -1 so later rebuilds start at the first
	 * entry.
	 */
	private long mQuantity = -1;
	/**
	 * Set when the screen opens with a symbol ID; it adds an "all" entry at index 0 of the sell
	 * quantity list and makes refreshData fetch positions before the quote.
	 */
	private boolean mSellShowAll = false;
	private NumPadDialog mNumPadDialog;
	private int mDialogId;

	/**
	 * True when no trading login is active but the user has access level 1; onCreate then shows
	 * the snapshot layout, hides the delay labels and loads only the quote meter unless a symbol
	 * was passed.
	 */
	private boolean mIsSnapshot = false;
	/**
	 * Filled by updatePositionInfo; the "all" sell entry looks up its available quantity here.
	 */
	private List<EnterprisePortfolioStock> mPortfolioStockList = new Vector<EnterprisePortfolioStock>();
	/**
	 * Control characters that split the decoded quote text in nested levels: group, then stock,
	 * then underlying, then field; the parsers take only the first token at each of the outer
	 * three levels.
	 */
	char GROUP_DELIMITER = (char) 0x001C;
	char STOCK_DELIMITER = (char) 0x001D;
	char UNDERLYING_DELIMITER = (char) 0x001E;
	char FIELD_DELIMITER = (char) 0x001F;

	/**
	 * Holds the entry picked from the BCAN choice dialog, or an empty string when the broadcast
	 * carried no entries.
	 */
	private String mBcanCode = "";
	/**
	 * When true, the next updateViewByTradingMarket keeps the current symbol input instead of
	 * clearing it and resets the flag.
	 */
	private boolean mFromPortfolio = false;

	@Override
	public List<?> donInBackground(String taskId, String result) {
		List<?> list = null;
		if (taskId.equals("56")) {
			List<Stock> stockList = new Vector<Stock>();
			// Only the first group, first stock and first underlying are read; any later records
			// in the response are ignored.
			IStringTokenizer groupTokenizer = UtilitiesFactory.createTokenizer(result, String.valueOf(GROUP_DELIMITER));
			IStringTokenizer stockTokenizer = UtilitiesFactory.createTokenizer(groupTokenizer.nextToken(),
					String.valueOf(STOCK_DELIMITER));
			IStringTokenizer underlyingTokenizer = UtilitiesFactory.createTokenizer(stockTokenizer.nextToken(),
					String.valueOf(UNDERLYING_DELIMITER));
			String mainData = underlyingTokenizer.nextToken();
			IStringTokenizer fieldTokenizer = UtilitiesFactory.createTokenizer(mainData, String.valueOf(FIELD_DELIMITER));
			// A record with no fields leaves the list empty, which onHttpReceived reports as an
			// incorrect code.
			if (fieldTokenizer.hasMoreTokens()) {
				// Fields are read in the fixed order of the record; inserting or removing a setter
				// shifts every later field.
				Stock stock = new Stock();
				stock.setDataType("R");
				stock.setId(fieldTokenizer.nextToken());
				stock.setSymbol(fieldTokenizer.nextToken());
				stock.setDesp(fieldTokenizer.nextToken());
				stock.setCurrency(fieldTokenizer.nextToken());
				stock.setExchange(fieldTokenizer.nextToken());
				stock.setDivPayout(fieldTokenizer.nextToken());
				stock.setEps(fieldTokenizer.nextToken());
				stock.set1MonthHigh(fieldTokenizer.nextToken());
				stock.set1MonthLow(fieldTokenizer.nextToken());
				stock.set3MonthHigh(fieldTokenizer.nextToken());
				stock.set3MonthLow(fieldTokenizer.nextToken());
				stock.setWeekHigh52W(fieldTokenizer.nextToken());
				stock.setWeekLow52W(fieldTokenizer.nextToken());
				stock.setRedboxId(fieldTokenizer.nextToken());
				stock.setLastUpdate(fieldTokenizer.nextToken());
				stock.setPrevClose(fieldTokenizer.nextToken());
				stock.setLast(fieldTokenizer.nextToken());
				stock.setOpen(fieldTokenizer.nextToken());
				stock.setHigh(fieldTokenizer.nextToken());
				stock.setLow(fieldTokenizer.nextToken());
				stock.setVolume(fieldTokenizer.nextToken());
				stock.setBid(fieldTokenizer.nextToken());
				stock.setAsk(fieldTokenizer.nextToken());
				// Change is last minus previous close, e.g. last 10.50 and previous close 10.00
				// give 0.50; a field that does not parse leaves the change at 0.
				float changeValue = 0, pctChangeValue = 0;
				try {
					changeValue = Float.parseFloat(stock.getLast()) - Float.parseFloat(stock.getPrevClose());
				} catch (Exception e) {
				}

				// Only a rise gets an explicit "+"; a fall relies on the sign in the formatted
				// number and no change gets no prefix.
				if (changeValue > 0.0f) {
					stock.setChangeSymbol("+");
				} else {
					stock.setChangeSymbol("");
				}
				try {
					// Percentage is change over previous close times 100, e.g. 0.50 / 10.00 × 100
					// = 5; float division does not throw, so a zero previous close yields an
					// infinite or NaN value, and only a parse failure reaches the catch and keeps
					// 0.
					pctChangeValue = (changeValue / Float.parseFloat(stock.getPrevClose())) * 100f;
				} catch (Exception e) {
					// Calculate PctChange Exception
				}
				stock.setChange(Util.format(changeValue, -1));
				stock.setPctChange(Util.format(pctChangeValue, -1));
				stock.setChangeValue(changeValue);
				float peRatio = 0, yield = 0;
				try {
					// Price/earnings is last over EPS, e.g. 20 / 2 = 10; yield below is dividend
					// payout over last times 100, e.g. 0.8 / 20 × 100 = 4.
					peRatio = Float.parseFloat(stock.getLast()) / Float.parseFloat(stock.getEps());
				} catch (Exception e) {
					// PE Ratio Exception
				}
				stock.setPeRatio(Util.format(peRatio, -1));
				try {
					yield = (Float.parseFloat(stock.getDivPayout()) / Float.parseFloat(stock.getLast())) * 100f;
				} catch (Exception e) {
					// Yield Exception
				}
				stock.setYield(Util.format(yield, -1));
				// The "US" quote type is what onHttpReceived checks before painting the "other"
				// view set.
				stock.setQuoteType("US");
				stockList.add(stock);
			}
			list = stockList;
		} else if (taskId.equals("50")) {
			List<Stock> stockList = new Vector<Stock>();
			// A response of exactly "1" carries no quote and gives an empty list, which
			// onHttpReceived reports as an incorrect code.
			if (!result.equals("1")) {
				Stock stock = new Stock();
				stock.setQuoteType("US");
				// The text before the first "#" is the data type and the text after it is a
				// ";"-separated record read in fixed order.
				IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer(result, "#");
				stock.setDataType(tokenizer.nextToken());
				tokenizer = UtilitiesFactory.createTokenizer(tokenizer.nextToken(), ";");
				stock.setLastUpdate(tokenizer.nextToken());
				// Bare nextToken calls skip record positions that this screen does not use; they
				// must stay so later fields keep their places.
				tokenizer.nextToken();
				String symbol = tokenizer.nextToken();
				// Keeps the text before the first "." of the symbol, e.g. "ABC.X" becomes "ABC";
				// the token is expected to contain a dot.
				stock.setSymbol(symbol.substring(0, symbol.indexOf(".")));
				stock.setDesp(tokenizer.nextToken());
				stock.setLast(tokenizer.nextToken());
				stock.setChange(tokenizer.nextToken());
				stock.setPctChange(tokenizer.nextToken());
				stock.setLow(tokenizer.nextToken());
				stock.setHigh(tokenizer.nextToken());
				stock.setLotSize(tokenizer.nextToken());
				stock.setBid(tokenizer.nextToken());
				stock.setAsk(tokenizer.nextToken());
				stock.setOpen(tokenizer.nextToken());
				stock.setPrevClose(tokenizer.nextToken());
				stock.setWeekLow52W(tokenizer.nextToken());
				stock.setWeekHigh52W(tokenizer.nextToken());
				stock.setVolume(tokenizer.nextToken());
				tokenizer.nextToken();
				tokenizer.nextToken();
				stock.setEps(tokenizer.nextToken());
				stock.setPeRatio(tokenizer.nextToken());
				stock.setYield(tokenizer.nextToken());
				stock.setDivPayout(tokenizer.nextToken());
				stock.setExchange(tokenizer.nextToken());
				tokenizer.nextToken();
				tokenizer.nextToken();
				tokenizer.nextToken();
				tokenizer.nextToken();
				tokenizer.nextToken();
				stock.set1MonthLow(tokenizer.nextToken());
				stock.set1MonthHigh(tokenizer.nextToken());
				stock.set3MonthLow(tokenizer.nextToken());
				stock.set3MonthHigh(tokenizer.nextToken());
				try {
					// Change is already a field here, so "+" is set only when it parses as
					// positive; otherwise the symbol keeps its default.
					if (Float.parseFloat(stock.getChange()) > 0.0f) {
						stock.setChangeSymbol("+");
					}
				} catch (Exception e) {
				}
				stockList.add(stock);
			}
			list = stockList;
		} else if (taskId.equals("57")) {
			// Response layout is "status#quoteMeter#quote", where the quote is
			// "updateMethod|base64Data"; status and meter are kept even when the quote part is
			// blank.
			List<Stock> stocks = new Vector<Stock>();
			if (result != null && !result.equals("")) {
				Stock stock = new Stock();
				IStringTokenizer firstLevelTokenizer = UtilitiesFactory.createTokenizer(result, "#");
				stock.setStatusCode(firstLevelTokenizer.nextToken());
				String sQm = firstLevelTokenizer.nextToken();
				try {
					// A quote meter that is not an integer is stored as 0.
					stock.setQuoteMeter(Integer.parseInt(sQm));
				} catch (Exception e) {
					stock.setQuoteMeter(0);
				}

				String rawQuote = firstLevelTokenizer.nextToken();
				// A blank quote part still yields one Stock with only status and meter, so
				// onHttpReceived can show the meter and then report the missing symbol.
				if (rawQuote.trim().equals("")) {
					stocks.add(stock);
				} else {
					IStringTokenizer secondLevelTokenizer = UtilitiesFactory.createTokenizer(rawQuote, "|");
					stock.setUpdateMethod(secondLevelTokenizer.nextToken());

					String quoteData = secondLevelTokenizer.nextToken();
					// The quote payload is Base64 text; it is decoded to bytes and read as UTF-8
					// before the same delimiter nesting as task "56" is applied.
					byte[] decodedQuoteData = Base64.decode(quoteData, Base64.DEFAULT);
					String sDecodeQuoteData = "";
					try {
						sDecodeQuoteData = new String(decodedQuoteData, "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}

					IStringTokenizer groupTokenizer = UtilitiesFactory.createTokenizer(sDecodeQuoteData,
							String.valueOf(GROUP_DELIMITER));
					IStringTokenizer stockTokenizer = UtilitiesFactory.createTokenizer(groupTokenizer.nextToken(),
							String.valueOf(STOCK_DELIMITER));
					IStringTokenizer underlyingTokenizer = UtilitiesFactory.createTokenizer(stockTokenizer.nextToken(),
							String.valueOf(UNDERLYING_DELIMITER));
					String mainData = underlyingTokenizer.nextToken();
					IStringTokenizer fieldTokenizer = UtilitiesFactory.createTokenizer(mainData,
							String.valueOf(FIELD_DELIMITER));

					if (fieldTokenizer.hasMoreTokens()) {
						stock.setId(fieldTokenizer.nextToken());
						// A single catch wraps every field read, so a short record stops at the
						// first missing field, keeps the fields read so far, and the Stock is
						// still added below.
						try {
							stock.setSymbol(fieldTokenizer.nextToken());
							stock.setDesp(fieldTokenizer.nextToken());
							stock.setCurrency(fieldTokenizer.nextToken());
							stock.setLotSize(fieldTokenizer.nextToken());
							stock.setMarketId(fieldTokenizer.nextToken());
							stock.setAaMarketId(fieldTokenizer.nextToken());
							stock.setDownSuspensionPrice(fieldTokenizer.nextToken());
							stock.setUpSuspensionPrice(fieldTokenizer.nextToken());
							stock.setDividend(fieldTokenizer.nextToken());
							stock.setEps(fieldTokenizer.nextToken());
							stock.setSharesIssued(fieldTokenizer.nextToken());
							stock.setDividendTtm(fieldTokenizer.nextToken());
							stock.setNav(fieldTokenizer.nextToken());
							stock.setFloatingSharesIssued(fieldTokenizer.nextToken());
							fieldTokenizer.nextToken();
							fieldTokenizer.nextToken();
							stock.setFiveDayAverageOneMinVolume(fieldTokenizer.nextToken());
							stock.setWeekHigh52W(fieldTokenizer.nextToken());
							stock.setWeekLow52W(fieldTokenizer.nextToken());
							fieldTokenizer.nextToken();
							stock.setTradingHours(fieldTokenizer.nextToken());
							stock.setLastUpdate(fieldTokenizer.nextToken());
							stock.setPrevClose(fieldTokenizer.nextToken());
							stock.setLast(fieldTokenizer.nextToken());
							stock.setOpen(fieldTokenizer.nextToken());
							stock.setHigh(fieldTokenizer.nextToken());
							stock.setLow(fieldTokenizer.nextToken());
							stock.setTurnover(fieldTokenizer.nextToken());
							stock.setVolume(fieldTokenizer.nextToken());
							stock.setBidSpread(fieldTokenizer.nextToken());
							stock.setAskSpread(fieldTokenizer.nextToken());
							stock.setBidVolTotal(fieldTokenizer.nextToken());
							stock.setAskVolTotal(fieldTokenizer.nextToken());
							fieldTokenizer.nextToken();
							fieldTokenizer.nextToken();
							fieldTokenizer.nextToken();
							fieldTokenizer.nextToken();
							fieldTokenizer.nextToken();
							fieldTokenizer.nextToken();
							fieldTokenizer.nextToken();
							stock.setSuspension(fieldTokenizer.nextToken());

							// The record carries five bid levels and then five ask levels, each as
							// a price followed by its volume; level 0 also becomes the plain bid
							// and ask.
							String[] bidPrice = new String[5];
							String[] bidVol = new String[5];
							String[] askPrice = new String[5];
							String[] askVol = new String[5];
							bidPrice[0] = fieldTokenizer.nextToken();
							bidVol[0] = fieldTokenizer.nextToken();
							bidPrice[1] = fieldTokenizer.nextToken();
							bidVol[1] = fieldTokenizer.nextToken();
							bidPrice[2] = fieldTokenizer.nextToken();
							bidVol[2] = fieldTokenizer.nextToken();
							bidPrice[3] = fieldTokenizer.nextToken();
							bidVol[3] = fieldTokenizer.nextToken();
							bidPrice[4] = fieldTokenizer.nextToken();
							bidVol[4] = fieldTokenizer.nextToken();
							askPrice[0] = fieldTokenizer.nextToken();
							askVol[0] = fieldTokenizer.nextToken();
							askPrice[1] = fieldTokenizer.nextToken();
							askVol[1] = fieldTokenizer.nextToken();
							askPrice[2] = fieldTokenizer.nextToken();
							askVol[2] = fieldTokenizer.nextToken();
							askPrice[3] = fieldTokenizer.nextToken();
							askVol[3] = fieldTokenizer.nextToken();
							askPrice[4] = fieldTokenizer.nextToken();
							askVol[4] = fieldTokenizer.nextToken();

							stock.setBid(bidPrice[0]);
							stock.setAsk(askPrice[0]);
							stock.setBidPrice(bidPrice);
							stock.setBidVol(bidVol);
							stock.setAskPrice(askPrice);
							stock.setAskVol(askVol);

							// Same derivation as in task "56": change is last minus previous close
							// and the percentage divides that by the previous close.
							float changeValue = 0, pctChangeValue = 0;
							try {
								changeValue = Float.parseFloat(stock.getLast()) - Float.parseFloat(stock.getPrevClose());
							} catch (Exception e) {
							}

							if (changeValue > 0.0f) {
								stock.setChangeSymbol("+");
							} else {
								stock.setChangeSymbol("");
							}
							try {
								pctChangeValue = (changeValue / Float.parseFloat(stock.getPrevClose())) * 100f;
							} catch (Exception e) {
								// Calculate PctChange Exception
							}
							stock.setChange(Util.format(changeValue, -1));
							stock.setPctChange(Util.format(pctChangeValue, -1));
							stock.setChangeValue(changeValue);
						} catch (Exception e) {
						}
						stocks.add(stock);
					}
				}
			}
			list = stocks;
		} else {
			// Task IDs not parsed here, such as "0" and "26" used for HK quotes, are handled by
			// the superclass.
			list = super.donInBackground(taskId, result);
		}
		return list;
	}

	@Override
	public void onHttpReceived(String taskId, List<?> resultList) {
		if (taskId.equals("56") || taskId.equals("50")) {// US quotes
			if (resultList.size() == 0) {
				Toast.makeText(this, R.string.incorrect_code, Toast.LENGTH_LONG).show();
			} else {
				Stock stock = (Stock) resultList.get(0);
				if (stock.getQuoteType().equals("US")) {
					TextView tv = (TextView) findViewById(R.id.text_view_name_other);
					tv.setText(Util.decodeHTML(stock.getDesp()));

					boolean isRealtime = true;
					// A missing data type is treated as real time, as is "R"; any other type shows
					// the delayed label and the delay markers.
					if ((stock.getDataType() == null) || stock.getDataType().equals("R")) {
						isRealtime = true;
					} else {
						isRealtime = false;
					}

					EditText editTextInput = (EditText) findViewById(R.id.layout_input_other);
					// A symbol with a suffix is shown without it, e.g. "ABC.X" appears as "ABC".
					if (stock.getSymbol().contains(".")) {
						IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer(stock.getSymbol(), ".");
						editTextInput.setText(tokenizer.nextToken());
					} else {
						editTextInput.setText(stock.getSymbol());
					}

					TextView last = (TextView) findViewById(R.id.text_view_last_price_other);
					last.setText(Util.format(Util.convertStringToFloat(stock.getLast()), -1));

					TextView riseDrop = (TextView) findViewById(R.id.text_view_rise_drop_other);
					riseDrop.setText(stock.getChangeSymbol() + stock.getChange() + "(" + stock.getPctChange() + "%)");

					updateTextColorForNonHkStock(stock);

					TextView tvBid = (TextView) findViewById(R.id.text_view_bid_price_other);
					float bid = Util.convertStringToFloat(stock.getBid());
					// A zero or NaN bid is replaced by the last price in the bid view, and
					// likewise for the ask below, so the views never show an empty best price.
					if (Float.isNaN(bid) || bid == 0) {
						tvBid.setText(Util.format(Float.parseFloat(stock.getLast()), -1));
					} else {
						tvBid.setText(Util.format(bid, -1));
					}
					TextView tvAsk = (TextView) findViewById(R.id.text_view_ask_price_other);
					float ask = Util.convertStringToFloat(stock.getAsk());
					if (Float.isNaN(ask) || ask == 0) {
						tvAsk.setText(Util.format(Float.parseFloat(stock.getLast()), -1));
					} else {
						tvAsk.setText(Util.format(ask, -1));
					}
					TextView tvUpdateMethod = (TextView) findViewById(R.id.text_view_update_method_other);
					tvUpdateMethod.setText(isRealtime ? R.string.real_time_by_request : R.string.delay_15_mins);

					View tvBidDelay = findViewById(R.id.text_view_bid_delay_other);
					tvBidDelay.setVisibility(isRealtime ? View.INVISIBLE : View.VISIBLE);

					View tvAskDelay = findViewById(R.id.text_view_ask_delay_other);
					tvAskDelay.setVisibility(isRealtime ? View.INVISIBLE : View.VISIBLE);

					TextView tvLastUpdate = (TextView) findViewById(R.id.text_view_update_time_other);
					tvLastUpdate.setText(getString(R.string.enterprise_trading_updated) + ": " + stock.getLastUpdate());

					TextView tvTradePrice = (TextView) findViewById(R.id.text_view_trading_price_other);
					// Buying prefills the order price from the bid and selling from the ask; a
					// zero or unparsable value falls back to the last price.
					if (mButtonBuy.isChecked()) {
						tvTradePrice.setText(stock.getBid());
						try {
							if (Util.parseNum(stock.getBid()) == 0) {
								tvTradePrice.setText(stock.getLast());
							}
						} catch (Exception e) {
							tvTradePrice.setText(stock.getLast());
						}
					} else {
						tvTradePrice.setText(stock.getAsk());
						try {
							if (Util.parseNum(stock.getAsk()) == 0) {
								tvTradePrice.setText(stock.getLast());
							}
						} catch (Exception e) {
							tvTradePrice.setText(stock.getLast());
						}
					}
				}
			}
		} else if (taskId.equals("57")) {
			if (resultList.size() == 0) {
				Toast.makeText(this, R.string.incorrect_code, Toast.LENGTH_LONG).show();
			} else {
				Stock stock = (Stock) resultList.get(0);
				String statusCode = stock.getStatusCode();

				// Status "202" calls the superclass doubleLogin and "100" continues; any other
				// status shows an incorrect-code toast and stops before any view is changed.
				if (statusCode.equals("202")) {// double login
					super.doubleLogin();
				} else if (!statusCode.equals("100")) {
					Toast.makeText(this, R.string.incorrect_code, Toast.LENGTH_LONG).show();
					return;
				}

				// The quote meter is shown before the symbol check, so it updates even when the
				// quote part was empty.
				if (mTextViewBalance != null) {
					mTextViewBalance.setText("" + stock.getQuoteMeter());
				}

				if (stock.getSymbol() == null || stock.getSymbol().trim().equals("")) {
					Toast.makeText(this, R.string.incorrect_code, Toast.LENGTH_LONG).show();
				} else {
					TextView tv = (TextView) findViewById(R.id.text_view_name_other);
					tv.setText(Util.decodeHTML(stock.getDesp()));

					if (stock.getSymbol().contains(".")) {
						IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer(stock.getSymbol(), ".");
						mTextViewInput.setText(tokenizer.nextToken());
					} else {
						mTextViewInput.setText(stock.getSymbol());
					}

					TextView last = (TextView) findViewById(R.id.text_view_last_price_other);
					last.setText(Util.format(Util.convertStringToFloat(stock.getLast()), -1));

					TextView riseDrop = (TextView) findViewById(R.id.text_view_rise_drop_other);
					riseDrop.setText(stock.getChangeSymbol() + stock.getChange() + "(" + stock.getPctChange() + "%)");

					updateTextColorForNonHkStock(stock);

					TextView tvBid = (TextView) findViewById(R.id.text_view_bid_price_other);
					float bid = Util.convertStringToFloat(stock.getBid());
					if (Float.isNaN(bid) || bid == 0) {
						tvBid.setText(Util.format(Util.convertStringToFloat(stock.getLast()), -1));
					} else {
						tvBid.setText(Util.format(bid, -1));
					}
					TextView tvAsk = (TextView) findViewById(R.id.text_view_ask_price_other);
					float ask = Util.convertStringToFloat(stock.getAsk());
					if (Float.isNaN(ask) || ask == 0) {
						tvAsk.setText(Util.format(Util.convertStringToFloat(stock.getLast()), -1));
					} else {
						tvAsk.setText(Util.format(ask, -1));
					}

					TextView tvUpdateMethod = (TextView) findViewById(R.id.text_view_update_method_other);
					// This path is always labelled real time and both delay markers are hidden
					// regardless of the update method in the response.
					tvUpdateMethod.setText(R.string.real_time_by_request);

					View tvBidDelay = findViewById(R.id.text_view_bid_delay_other);
					tvBidDelay.setVisibility(View.INVISIBLE);

					View tvAskDelay = findViewById(R.id.text_view_ask_delay_other);
					tvAskDelay.setVisibility(View.INVISIBLE);

					TextView tvLastUpdate = (TextView) findViewById(R.id.text_view_update_time_other);
					tvLastUpdate.setText(getString(R.string.enterprise_trading_updated) + ": " + stock.getLastUpdate());

					TextView tvTradePrice = (TextView) findViewById(R.id.text_view_trading_price_other);
					if (mButtonBuy.isChecked()) {
						tvTradePrice.setText(stock.getBid());
						try {
							if (Util.parseNum(stock.getBid()) == 0) {
								tvTradePrice.setText(stock.getLast());
							}
						} catch (Exception e) {
							tvTradePrice.setText(stock.getLast());
						}
					} else {
						tvTradePrice.setText(stock.getAsk());
						try {
							if (Util.parseNum(stock.getAsk()) == 0) {
								tvTradePrice.setText(stock.getLast());
							}
						} catch (Exception e) {
							tvTradePrice.setText(stock.getLast());
						}
					}

					// The lists are rebuilt for the new quote with a fixed 0.01 step and a lot of
					// 100, and quantity index 0 is then shown in the trading quantity view.
					setPriceListForNonHkStock(stock);
					setQtyListForNonHkStock(stock);
					setTextViewTradingQtyForNonHkStock(0);
					String suspension = stock.getSuspension();
					// Suspension
					if (suspension.equalsIgnoreCase("Y")) {
						mDialog = Util.getDialog(this, getString(R.string.suspension), getString(R.string.confirm),
								null);
					}
				}
			}
		} else if (taskId.equals("0") || taskId.equals("26")) {
			if (resultList != null && resultList.size() > 0) {
				// A symbol of "-1" marks an unknown code and "-202" a double login; only other
				// values are treated as a real quote.
				if (((Stock) resultList.get(0)).getSymbol().equals("-1")) {
					Toast.makeText((MWinner) getApplication(), R.string.incorrect_code, Toast.LENGTH_LONG).show();
				} else if (((Stock) resultList.get(0)).getSymbol().equals("-202")) {
					super.doubleLogin();
				} else {
					mStock = (Stock) resultList.get(0);
					// The symbol is saved as the most recent search, broadcast and stored, so
					// getStockInfo will use it on the next refresh; the symbol must parse as an
					// integer here.
					mSetting.addLatestSearch(Integer.parseInt(mStock.getSymbol()));
					Util.sendLatestCodeBoardcast(this, mStock.getSymbol());
					DataStorage.setLatestSearch(this, mSetting);

					MWinner app = (MWinner) getApplication();
					User user = app.getUser_2();
					// Only users with access level 1 get the update method and delay markers
					// switched by data type, a type ending in "R" counting as real time.
					if (user != null && user.getAccessLevel() == 1) {
						if (((Stock) resultList.get(0)).getDataType() != null) {
							if (((Stock) resultList.get(0)).getDataType().endsWith("R")) {
								mTextViewUpdateMethod.setText(R.string.real_time_by_request);
								findViewById(R.id.text_view_bid_delay).setVisibility(View.INVISIBLE);
								findViewById(R.id.text_view_ask_delay).setVisibility(View.INVISIBLE);
							} else {
								mTextViewUpdateMethod.setText(R.string.delay_15_mins);
								findViewById(R.id.text_view_bid_delay).setVisibility(View.VISIBLE);
								findViewById(R.id.text_view_ask_delay).setVisibility(View.VISIBLE);
							}
						}
						if (mTextViewBalance != null) {
							mTextViewBalance.setText("" + mStock.getQuoteMeter());
						}
					}
					mTextViewName.setText(mStock.getDesp());
					// HK codes are zero-padded to five digits, e.g. "5" is shown as "00005".
					mTextViewInput.setText(Util.getFormatString(mStock.getSymbol(), "00000"));
					mTextViewLastPrice.setText(mStock.getLast());
					String change = mStock.getPctChange();
					// An empty percentage shows "N/A"; otherwise "%" is appended, giving e.g.
					// "+0.50(+5.00%)" with the change symbol repeated inside the brackets.
					if (change.equals("")) {
						change = "N/A";
					} else {
						change += "%";
					}
					mTextViewRiseDrop.setText(mStock.getChangeSymbol() + mStock.getChange() + "(" + mStock.getChangeSymbol() + change + ")");
					// A zero bid or ask shows the last price instead, as in the other quote paths.
					if (Util.parseNum(mStock.getBid()) == 0) {
						mTextViewBidPrice.setText(mStock.getLast());
					} else {
						mTextViewBidPrice.setText(mStock.getBid());
					}
					if (Util.parseNum(mStock.getAsk()) == 0) {
						mTextViewAskPrice.setText(mStock.getLast());
					} else {
						mTextViewAskPrice.setText(mStock.getAsk());
					}

					mTextViewUpdateTime.setText(getString(R.string.enterprise_trading_updated) + ": " + mStock.getLastUpdate());

					updateTextColor(mStock);

					// The order price is prefilled from the bid when buying and from the ask when
					// selling, falling back to the last price on zero or a parse failure.
					if (mButtonBuy.isChecked()) {
						mTextViewTradingPrice.setText(mStock.getBid());
						try {
							if (Util.parseNum(mStock.getBid()) == 0) {
								mTextViewTradingPrice.setText(mStock.getLast());
							}
						} catch (Exception e) {
							mTextViewTradingPrice.setText(mStock.getLast());
						}
					} else {
						mTextViewTradingPrice.setText(mStock.getAsk());
						try {
							if (Util.parseNum(mStock.getAsk()) == 0) {
								mTextViewTradingPrice.setText(mStock.getLast());
							}
						} catch (Exception e) {
							mTextViewTradingPrice.setText(mStock.getLast());
						}
					}

					// These run after mStock is set because setPriceList and setQtyList read it;
					// the quantity view is set last so index 0 already holds a real lot multiple.
					setPriceList();
					setQtyList();
					setTextViewTradingQty(0);
				}
			} else {
				Toast.makeText((MWinner) getApplication(), R.string.incorrect_code, Toast.LENGTH_LONG).show();
			}
		} else if (taskId.equals("58")) {
			if (resultList != null && resultList.size() > 0) {
				Stock stock = (Stock) resultList.get(0);
				MWinner app = (MWinner) getApplication();
				User user = app.getUser_2();

				if (user != null && user.getAccessLevel() == 1) {
					if (stock.getDataType() != null) {
						if (stock.getDataType().endsWith("R")) {
							mTextViewUpdateMethod.setText(R.string.real_time_by_request);
							findViewById(R.id.text_view_bid_delay).setVisibility(View.INVISIBLE);
							findViewById(R.id.text_view_ask_delay).setVisibility(View.INVISIBLE);
						} else {
							mTextViewUpdateMethod.setText(R.string.delay_15_mins);
							findViewById(R.id.text_view_bid_delay).setVisibility(View.VISIBLE);
							findViewById(R.id.text_view_ask_delay).setVisibility(View.VISIBLE);
						}
					}
					if (mTextViewBalance != null) {
						mTextViewBalance.setText("" + stock.getQuoteMeter());
					}
				}

			}
		}
	}

	@Override
	public void onHttpException() {
	}

	/**
	 * Fills the buy and sell quantity lists with E.TRADING_QTY_TOTAL multiples of the stock's lot
	 * size, e.g. a lot of 500 gives 500, 1000, 1500 and so on. The sell list gets an "all" entry
	 * first when mSellShowAll is set, which shifts every sell index by one. The lot size is parsed
	 * before the lists are cleared, so a non-numeric lot size leaves the old lists and positions
	 * as they were.
	 */
	private void setQtyList() {
		if (mStock == null) {
			return;
		}

		try {
			int ls = Integer.parseInt(mStock.getLotSize());
			mQtyList.clear();
			mSellQtyList.clear();
			mQtyPosition = 0;
			mSellQtyPosition = 0;
			if (mSellShowAll) {
				// Adding "all" at index 0 and counting it in mSellQtyPosition keeps the sell
				// position pointing at the same lot multiple as the buy position, e.g. buy index 2
				// matches sell index 3.
				mSellQtyList.add(0, getString(R.string.enterprise_all));
				mSellQtyPosition++;
			}
			for (int i = 0; i < E.TRADING_QTY_TOTAL; i++) {
				mQtyList.add(E.QTY_FORMAT.format((i + 1) * ls));
				mSellQtyList.add(E.QTY_FORMAT.format((i + 1) * ls));
				// When the bundle quantity equals a lot multiple, both positions move to it, e.g.
				// quantity 1500 with lot 500 selects buy index 2; mQuantity is then reset so later
				// rebuilds do not reselect it.
				if (mQuantity == (i + 1) * ls) {
					mQuantity = -1;
					mQtyPosition += i;
					mSellQtyPosition += i;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same as setQtyList but with a fixed lot size of 100, since the quote for these markets is
	 * not read for a lot size here; the stock argument is only checked for null.
	 */
	private void setQtyListForNonHkStock(Stock stock) {
		if (stock == null) {
			return;
		}

		try {
			int ls = 100;
			mQtyList.clear();
			mSellQtyList.clear();
			mQtyPosition = 0;
			mSellQtyPosition = 0;
			if (mSellShowAll) {
				mSellQtyList.add(0, getString(R.string.enterprise_all));
				mSellQtyPosition++;
			}
			for (int i = 0; i < E.TRADING_QTY_TOTAL; i++) {
				mQtyList.add(E.QTY_FORMAT.format((i + 1) * ls));
				mSellQtyList.add(E.QTY_FORMAT.format((i + 1) * ls));
				if (mQuantity == (i + 1) * ls) {
					mQuantity = -1;
					mQtyPosition += i;
					mSellQtyPosition += i;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the HK price ladder around a base price: the bid when buying or the ask when selling,
	 * falling back to the last price when that is zero. Up to 50 lower steps are put in front of
	 * the base and higher steps are appended after it, with each step size taken from
	 * getPriceSpread for the current price. mPricePosition ends on the base entry, and any
	 * exception stops building and leaves the list as filled so far.
	 */
	private void setPriceList() {
		if (mStock == null) {
			return;
		}

		try {
			float priceFirst = 0;
			if (mButtonBuy.isChecked()) {
				priceFirst = Util.parseNum(mStock.getBid());
			} else {
				priceFirst = Util.parseNum(mStock.getAsk());
			}
			if (priceFirst == 0) {
				priceFirst = Util.parseNum(mStock.getLast());
			}
			mPriceList.clear();
			int count = 50;
			int i;
			// Each step rounds the price to three decimals before asking for the next spread, so
			// repeated float subtraction does not drift, e.g. 0.1 minus 0.01 stays 0.090 rather
			// than 0.0899999.
			for (i = count; i > 0; i--) {
				priceFirst = Float.parseFloat(Util.getFormatString(priceFirst, "0.000"));
				float spread = getPriceSpread(mStock.getSymbol(), priceFirst, true);
				// The walk down stops at a non-positive spread or when the next price would be
				// zero or below, e.g. base 0.12 with step 0.01 adds 0.11 down to 0.01 and then
				// stops.
				if (spread > 0) {
					priceFirst -= spread;
					if (priceFirst > 0) {
						mPriceList.add(0, Util.getFormatString(priceFirst, "0.000"));
					} else {
						break;
					}
				} else {
					break;
				}
			}
			// The loop counter holds the steps left when it stopped, so 50 minus it is the number
			// of prices added below the base, e.g. 11 in the 0.12 example; that count is the
			// base's index.
			count -= i;
			// The base is read again because priceFirst was consumed by the walk down.
			if (mButtonBuy.isChecked()) {
				priceFirst = Util.parseNum(mStock.getBid());
			} else {
				priceFirst = Util.parseNum(mStock.getAsk());
			}
			if (priceFirst == 0) {
				priceFirst = Util.parseNum(mStock.getLast());
			}
			mPriceList.add(Util.getFormatString(priceFirst, "0.000"));
			// The upper walk starts at count, so below plus base plus above comes to
			// E.TRADING_PRICE_TOTAL + 1 entries whenever neither walk breaks early.
			for (i = count; i < E.TRADING_PRICE_TOTAL; i++) {
				priceFirst = Float.parseFloat(Util.getFormatString(priceFirst, "0.000"));
				float spread = getPriceSpread(mStock.getSymbol(), priceFirst, false);
				priceFirst += spread;
				if (priceFirst > 0) {
					mPriceList.add(Util.getFormatString(priceFirst, "0.000"));
				} else {
					break;
				}
			}
			mPricePosition = count;
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the price ladder for the "other" markets the same way as setPriceList but with a
	 * fixed 0.01 step, so the base's index is the number of lower prices that stay above zero, at
	 * most 50.
	 */
	private void setPriceListForNonHkStock(Stock stock) {
		if (stock == null) {
			return;
		}

		try {
			float price;
			if (mButtonBuy.isChecked()) {
				price = Util.parseNum(stock.getBid());
			} else {
				price = Util.parseNum(stock.getAsk());
			}
			if (price == 0) {
				price = Util.parseNum(stock.getLast());
			}
			mPriceList.clear();
			int count = 50;
			float spread = 0.01f;
			int i;
			for (i = count; i > 0; i--) {
				if (spread > 0) {
					price -= spread;
					if (price > 0) {
						mPriceList.add(0, Util.getFormatString(price, "0.000"));
					} else {
						break;
					}
				} else {
					break;
				}
			}
			count -= i;
			if (mButtonBuy.isChecked()) {
				price = Util.parseNum(stock.getBid());
			} else {
				price = Util.parseNum(stock.getAsk());
			}
			if (price == 0) {
				price = Util.parseNum(stock.getLast());
			}

			mPriceList.add(Util.getFormatString(price, "0.000"));
			for (i = count; i < E.TRADING_PRICE_TOTAL; i++) {
				// Unlike the walk down, each upper step rounds the previous price to three
				// decimals before adding the step.
				price = Float.parseFloat(Util.getFormatString(price, "0.000")) + spread;
				if (price > 0) {
					mPriceList.add(Util.getFormatString(price, "0.000"));
				} else {
					break;
				}
			}
			mPricePosition = count;
		} catch (Exception e) {
		}
	}

	/**
	 * Colours the HK last price and change views by the sign of the stored change value, using the
	 * up or down colour for the current theme and colour setting and the theme's plain colour for
	 * no change.
	 */
	public void updateTextColor(Stock stock) {
		if (stock.getChangeValue() > 0.0f) {
			mTextViewLastPrice.setTextColor(getResources().getColor(C.COLOR_UP[mSetting.getTheme()][mSetting.getUpDownColor()]));
			mTextViewRiseDrop.setTextColor(getResources().getColor(C.COLOR_UP[mSetting.getTheme()][mSetting.getUpDownColor()]));
		} else if (stock.getChangeValue() < 0.0f) {
			mTextViewLastPrice.setTextColor(getResources().getColor(C.COLOR_DOWN[mSetting.getTheme()][mSetting.getUpDownColor()]));
			mTextViewRiseDrop.setTextColor(getResources().getColor(C.COLOR_DOWN[mSetting.getTheme()][mSetting.getUpDownColor()]));
		} else {
			mTextViewLastPrice.setTextColor(getResources().getColor(C.COLOR_BLACK[mSetting.getTheme()]));
			mTextViewRiseDrop.setTextColor(getResources().getColor(C.COLOR_BLACK[mSetting.getTheme()]));
		}
	}

	/**
	 * Same colouring for the "other" views, but the sign comes from parsing the change string
	 * rather than from a stored change value.
	 */
	public void updateTextColorForNonHkStock(Stock stock) {
		float changeValue = Util.convertStringToFloat(stock.getChange());

		TextView last = (TextView) findViewById(R.id.text_view_last_price_other);
		TextView riseDrop = (TextView) findViewById(R.id.text_view_rise_drop_other);

		if (changeValue > 0.0f) {
			last.setTextColor(getResources().getColor(C.COLOR_UP[mSetting.getTheme()][mSetting.getUpDownColor()]));
			riseDrop.setTextColor(getResources().getColor(C.COLOR_UP[mSetting.getTheme()][mSetting.getUpDownColor()]));
		} else if (changeValue < 0.0f) {
			last.setTextColor(getResources().getColor(C.COLOR_DOWN[mSetting.getTheme()][mSetting.getUpDownColor()]));
			riseDrop.setTextColor(getResources().getColor(C.COLOR_DOWN[mSetting.getTheme()][mSetting.getUpDownColor()]));
		} else {
			last.setTextColor(getResources().getColor(C.COLOR_BLACK[mSetting.getTheme()]));
			riseDrop.setTextColor(getResources().getColor(C.COLOR_BLACK[mSetting.getTheme()]));
		}
	}

	/**
	 * Binds the views, reads the launching bundle, builds the trading type list and the list
	 * adapters, then loads the first quote; the views it binds are used by every later callback.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MWinner app = (MWinner) getApplication();
		// Without a login URL the screen hands off to another activity and returns before any view
		// is bound, so nothing below may assume otherwise.
		if (app.getLoginUrl() == null) {
			Util.startSwitchActivity(this, 101, false);
			return;
		}
		setContentView(R.layout.enterprise_trading);
		super.initCommonUI(getString(R.string.home_menu_enterprise_trading));
		setListenerToRootView();

		mTextViewBalance = (TextView) findViewById(R.id.text_view_quote_meter);
		mTextViewUpdateMethod = (TextView) findViewById(R.id.text_view_update_method);
		if (app.isLogin()) {
			mTextViewUpdateMethod.setText(R.string.real_time_by_request);
		} else {
			// A user who is not logged in for trading but has access level 1 runs in snapshot mode
			// with a real-time label; other users see the delayed label.
			User user = app.getUser_2();
			if (user != null && user.getAccessLevel() == 1) {
				mIsSnapshot = true;
				findViewById(R.id.layout_enterprise_snapshot).setVisibility(View.VISIBLE);
				mTextViewUpdateMethod.setText(R.string.real_time_by_request);
			} else {
				mTextViewUpdateMethod.setText(R.string.delay_15_mins);
			}
		}

		boolean isBuy = true;
		int symbolId = -1;
		Intent intent = getIntent();
		// The bundle carries the side, an optional quantity, an optional symbol ID, a message used
		// as the symbol text and an exchange code.
		if (intent != null && intent.getBundleExtra("bundle") != null) {
			Bundle bundle = intent.getBundleExtra("bundle");
			isBuy = bundle.getBoolean("is_buy", true);
			mQuantity = bundle.getLong("quantity", -1);
			symbolId = bundle.getInt("symbol", -1);
			bundle.getString("message", "");
			// Without a symbol ID the market comes from "exchange_code", defaulting to "HKEX", and
			// the symbol text goes into the free-text input; with one, the market is forced to
			// "HKEX" and the sell list gets the "all" entry.
			if (symbolId == -1) {
				String tradingMarket = bundle.getString("exchange_code");
				if (tradingMarket == null) {
					tradingMarket = "HKEX";
				}
				mEnterpriseSetting.setTradingMarket(tradingMarket);
				if (!isBuy) {
					TextView tvQty = (TextView) findViewById(R.id.text_view_trading_qty_other);
					tvQty.setText("" + mQuantity);
				}
				EditText editTextInput = (EditText) findViewById(R.id.layout_input_other);
				editTextInput.setText(bundle.getString("message"));
				editTextInput.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// Only the release of the Enter key on the free-text input triggers a
						// lookup; it hides the keyboard and moves focus away first so the input is
						// not left active.
						boolean result = false;
						if ((v.getId() == R.id.layout_input_other) && (event.getAction() == KeyEvent.ACTION_UP)
								&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
							EditText editTextInput = (EditText) v;
							Util.hideSoftInput(EnterpriseTradingActivity.this, editTextInput);
							findViewById(R.id.layout_focus).requestFocus();
							requestStockInfo(editTextInput.getText().toString());
							result = true;
						}
						return result;
					}
				});
				EnterpriseDataStorage.setTradingMarket(this, mEnterpriseSetting);
			} else {
				// Recording the passed symbol as the latest search is what makes getStockInfo load
				// it on the first refresh.
				mSetting.addLatestSearch(symbolId);
				Util.sendLatestCodeBoardcast(this, "" + symbolId);
				DataStorage.setLatestSearch(this, mSetting);
				mSellShowAll = true;
				mEnterpriseSetting.setTradingMarket("HKEX");
				EnterpriseDataStorage.setTradingMarket(this, mEnterpriseSetting);
			}
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.enterprise_edit_text_trading_password_input_dialog, null);
		mEditTextTradingPassword = (EditText) view.findViewById(R.id.edit_text_trading_password);
		mDialogTradingPassword = buildDialog(view);

		String[] tradingTypeArray = getResources().getStringArray(R.array.enterprise_iasia_trading_type);
		String[] tradingTypeSymbolArray = getResources().getStringArray(R.array.enterprise_iasia_trading_type_symbol);
		EnterpriseUser entUser = app.getEnterpriseUser();
		ArrayList<String> listType = new ArrayList<String>();
		ArrayList<String> listSymbol = new ArrayList<String>();
		// Only trading types the enterprise user supports are offered, keeping labels and codes at
		// matching indexes.
		for (int i = 0; i < tradingTypeSymbolArray.length; i++) {
			if (entUser.getTradeTypeSupport(tradingTypeSymbolArray[i])) {
				listType.add(tradingTypeArray[i]);
				listSymbol.add(tradingTypeSymbolArray[i]);
			}
		}
		// default
		if (listSymbol.size() == 0) {
			for (int i = 0; i < tradingTypeSymbolArray.length; i++) {
				listType.add(tradingTypeArray[i]);
				listSymbol.add(tradingTypeSymbolArray[i]);
			}
		}
		mTradingTypeArray = listType.toArray(new String[0]);
		mTradingTypeSymbolArray = listSymbol.toArray(new String[0]);

		mButtonBuy = (ToggleButton) findViewById(R.id.button_buy);
		mButtonSell = (ToggleButton) findViewById(R.id.button_sell);
		mButtonBuy.setOnClickListener(this);
		mButtonSell.setOnClickListener(this);
		if (isBuy) {
			mButtonBuy.setChecked(true);
			findViewById(R.id.layout_enterprise_trading).setBackgroundResource(R.color.white_color);
		} else {
			mButtonSell.setChecked(true);
			findViewById(R.id.layout_enterprise_trading).setBackgroundResource(R.color.white_color);
		}
		mButtonRefresh = (Button) findViewById(R.id.button_trading_refresh);
		mButtonRefresh.setOnClickListener(this);

		mButtonConfirm = (Button) findViewById(R.id.button_confirm);
		mButtonConfirm.setOnClickListener(this);
		findViewById(R.id.layout_input).setOnClickListener(this);

		mTextViewLastLabel = (TextView) findViewById(R.id.text_view_last_label);
		mTextViewInput = (TextView) findViewById(R.id.text_view_input);
		mTextViewName = (TextView) findViewById(R.id.text_view_name);
		mTextViewLastPrice = (TextView) findViewById(R.id.text_view_last_price);
		mTextViewRiseDrop = (TextView) findViewById(R.id.text_view_rise_drop);
		mTextViewBidDelay = (TextView) findViewById(R.id.text_view_bid_delay);
		// Logged-in and snapshot users see real-time data, so the delay markers are hidden.
		if (app.isLogin() || mIsSnapshot) {
			mTextViewBidDelay.setVisibility(View.INVISIBLE);
		}
		mTextViewBidPrice = (TextView) findViewById(R.id.text_view_bid_price);
		mTextViewAskDelay = (TextView) findViewById(R.id.text_view_ask_delay);
		if (app.isLogin() || mIsSnapshot) {
			mTextViewAskDelay.setVisibility(View.INVISIBLE);
		}
		mTextViewAskPrice = (TextView) findViewById(R.id.text_view_ask_price);
		mTextViewUpdateTime = (TextView) findViewById(R.id.text_view_update_time);
		mTextViewTradingMarket = (TextView) findViewById(R.id.text_view_trading_market);
		// The market views are wired only when the market list has entries; with an empty list
		// isHKMarket always returns true and the HK views are used.
		if (E.TRADING_MARKET_STRING_ID.length > 0) {
			findViewById(R.id.layout_input_other).setOnClickListener(this);
			findViewById(R.id.layout_trading_market).setOnClickListener(this);
			// This must come after mButtonRefresh, mTextViewTradingMarket and mTextViewInput are
			// bound, because updateViewByTradingMarket sets the market label, clears the input
			// and, for the HK market, clicks the refresh button.
			updateViewByTradingMarket(getTradingMarketPosition(mEnterpriseSetting.getTradingMarket()));
			Bundle bundle = getIntent().getBundleExtra("bundle");
			EditText editTextInput = (EditText) findViewById(R.id.layout_input_other);
			if (bundle != null) {
				editTextInput.setText(bundle.getString("message"));
			}
			findViewById(R.id.layout_trading_price_other).setOnClickListener(this);
			mTextViewTradingPriceOther = (TextView) findViewById(R.id.text_view_trading_price_other);
			findViewById(R.id.layout_trading_qty_other).setOnClickListener(this);
			mTextViewTradingQtyOther = (TextView) findViewById(R.id.text_view_trading_qty_other);
		}
		findViewById(R.id.layout_trading_type).setOnClickListener(this);
		mTextViewTradingType = (TextView) findViewById(R.id.text_view_trading_type);
		findViewById(R.id.layout_trading_price).setOnClickListener(this);
		mTextViewTradingPrice = (TextView) findViewById(R.id.text_view_trading_price);
		findViewById(R.id.layout_trading_qty).setOnClickListener(this);
		mTextViewTradingQty = (TextView) findViewById(R.id.text_view_trading_qty);

		List<String> marketList = new Vector<String>();
		for (int i = 0; i < E.TRADING_MARKET_STRING_ID.length; i++) {
			marketList.add(getString(E.TRADING_MARKET_STRING_ID[i]));
		}
		mTradingMarketAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, marketList);

		// Type Spinner
		mSpinnerType = (Spinner) findViewById(R.id.spinner_type);
		List<String> typeList = new Vector<String>();
		for (int i = 0; i < mTradingTypeArray.length; i++) {
			typeList.add(mTradingTypeArray[i]);
		}
		mTradingTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, typeList);
		mTradingTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerType.setAdapter(mTradingTypeAdapter);
		mSpinnerType.setOnItemSelectedListener(this);
		// Selecting the stored type lets onItemSelected persist it, set the type label and enable
		// or disable the price entry.
		mSpinnerType.setSelection(getTradingTypePosition(mEnterpriseSetting.getTradingType()));
		// --Type Spinner

		mPriceList.add("0");
		mTradingPriceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, mPriceList);
		mQtyList.add("0");
		mTradingQtyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, mQtyList);
		mSellQtyList.add("0");
		mTradingSellQtyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, mSellQtyList);

		// In snapshot mode a quote is loaded only when a symbol was passed, and the quote meter is
		// always fetched; otherwise the quote is loaded right away.
		if (mIsSnapshot) {
			if (symbolId != -1) {
				refreshData(true);
			}
			obtainQuoteMeter();
		} else {
			refreshData(true);
		}

	}

	/**
	 * Requests the quote meter as task "58" through the delayed-quote URL with symbol "0";
	 * onHttpReceived handles the result.
	 */
	private void obtainQuoteMeter() {
		mDownloadTask = new BaseActivity.DownloadTask();
		mDownloadTask.execute(new String[] {
				"58",
				DataFeed.getDelayQuoteUrl((MWinner) getApplication(), "0", mSetting.getLanguage()) });
	}

	/**
	 * Linear search of the market symbols; an unknown symbol falls back to position 0, so every
	 * market check treats it as the first market.
	 */
	public int getTradingMarketPosition(String symbol) {
		int position = 0;
		for (int i = 0; i < E.TRADING_MARKET_SYMBOL.length; i++) {
			if (symbol.equals(E.TRADING_MARKET_SYMBOL[i])) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * Same search over the filtered trading type codes; an unknown code maps to the first type.
	 */
	public int getTradingTypePosition(String symbol) {
		int position = 0;
		for (int i = 0; i < mTradingTypeSymbolArray.length; i++) {
			if (symbol.equals(mTradingTypeSymbolArray[i])) {
				position = i;
				break;
			}
		}
		return position;
	}

	public String getTradingTypeText(String symbol) {
		return mTradingTypeArray[getTradingTypePosition(symbol)];
	}

	/**
	 * Switches the buy and sell toggles as a pair, prefills the order price from the shown bid
	 * (buy) or ask (sell) text, or the last price when that value is zero, and rebuilds the ladder
	 * around the new side's base price.
	 */
	public void setChecked(int tab) {
		switch (tab) {
		case E.TRADING_BUY:
			mButtonBuy.setChecked(true);
			mButtonSell.setChecked(false);
			if (mStock != null && mStock.getBid() != null) {
				float bid = Util.parseNum(mStock.getBid());
				if (bid == 0) {
					bid = Util.parseNum(mStock.getLast());
					mTextViewTradingPrice.setText(mTextViewLastPrice.getText());
				} else {
					mTextViewTradingPrice.setText(mTextViewBidPrice.getText());
				}
			} else {
				// Without a loaded quote the order price is cleared rather than left from the
				// other side.
				mTextViewTradingPrice.setText("");
			}
			setPriceList();
			break;
		case E.TRADING_SELL:
			mButtonBuy.setChecked(false);
			mButtonSell.setChecked(true);
			if (mStock != null && mStock.getAsk() != null) {
				float ask = Util.parseNum(mStock.getAsk());
				if (ask == 0) {
					ask = Util.parseNum(mStock.getLast());
					mTextViewTradingPrice.setText(mTextViewLastPrice.getText());
				} else {
					mTextViewTradingPrice.setText(mTextViewAskPrice.getText());
				}
			} else {
				mTextViewTradingPrice.setText("");
			}
			setPriceList();
			break;
		}
	}

	/**
	 * Reloads the quote for the current market. For the HK market it shows the loading dialog and,
	 * in sell-all mode, fetches positions first so updatePositionInfo can start the quote download
	 * afterwards; otherwise it loads the quote directly. For the A-share markets the code comes
	 * from the free-text input on create and from the numpad input afterwards.
	 */
	private void refreshData(boolean fromCreate) {
		if (isHKMarket()) {
			if (!mTextViewInput.getText().equals("") || fromCreate) {
				mLoadingDialog.show();
				if (mSellShowAll) {
					ITradeRequest positionRequest = super.getTradeService().createRequest(mPositionInfoRequestHandler);
					// The request carries language, account, password, session and client fields;
					// an empty product code is sent.
					positionRequest.setProperty(ITradeRequest.Common.LANGUAGE, C.LANGUAGE[mSetting.getLanguage()].toUpperCase());
					positionRequest.setProperty(ITradeRequest.Common.ACCOUNT_ID, super.getTradeAccountId());
					positionRequest.setProperty(ITradeRequest.Common.PASSWORD, super.getTradePassword());
					positionRequest.setProperty(ITradeRequest.Login.SESSION_ID, super.getSessionId());
					positionRequest.setProperty(ITradeRequest.Order.PRODUCT_CODE, "");
					positionRequest.setProperty(ITradeRequest.Common.CLIENT_ID, super.getTradeUserId());
					positionRequest.setProperty(ITradeRequest.Common.INPUT_CHANNEL, "MB");
					super.requestTradeData(ITradeService.POSITION_INFO, positionRequest);
				} else {
					getStockInfo();
				}
			}
		} else if (isUsMarket()) {
			EditText editTextInput = (EditText) findViewById(R.id.layout_input_other);
		} else if (isShaMarket() || isSzaMarket()) {
			if (fromCreate) {
				EditText editTextInput = (EditText) findViewById(R.id.layout_input_other);
				obtainAQuoteData(editTextInput.getText().toString());
			} else {
				obtainAQuoteData(mTextViewInput.getText().toString());
			}
		}
	}

	@Override
	public void onClick(View v) {
		// View clicks are routed by ID; IDs not handled here go to the superclass.
		switch (v.getId()) {
		case R.id.button_buy:
			setChecked(E.TRADING_BUY);
			findViewById(R.id.layout_enterprise_trading).setBackgroundResource(R.color.white_color);
			// Switching side shows the quantity previously chosen for that side, since buy and
			// sell keep separate positions.
			setTextViewTradingQty(mQtyPosition);
			refreshData(false);
			break;
		case R.id.button_sell:
			setChecked(E.TRADING_SELL);
			findViewById(R.id.layout_enterprise_trading).setBackgroundResource(R.color.white_color);
			setTextViewTradingQty(mSellQtyPosition);
			refreshData(false);
			break;
		case R.id.button_trading_refresh:
			refreshData(false);
			break;
		case R.id.layout_input:
			// The number pad is created once and reused; its Shanghai/Shenzhen mode is set on
			// every show because the market can change between shows.
			if (mNumPadDialog == null) {
				mNumPadDialog = new NumPadDialog(this);
				mNumPadDialog.setTitle(R.string.input_stock_symbol);
				mNumPadDialog.setOnEditListener(this);
			}
			mNumPadDialog.setIsSh((isShaMarket() || isShbMarket()) || (isSzbMarket() || isSzaMarket()));
			mNumPadDialog.show();
			break;
		case R.id.button_confirm:
			if (isHKMarket()) {
				// The HK market reads the HK trading views; the Shanghai and Shenzhen markets read
				// the "other" price and quantity views with the numpad symbol; any other market
				// uses the free-text symbol. Commas are removed from the quantity so it parses as
				// a number later.
				mTradingPrice = mTextViewTradingPrice.getText().toString();
				mTradingQuantity = mTextViewTradingQty.getText().toString().replaceAll(",", "");
				mTradingSymbol = mTextViewInput.getText().toString();
			} else if (isShaMarket() || isShbMarket() || (isSzbMarket() || isSzaMarket())) {
				mTradingPrice = mTextViewTradingPriceOther.getText().toString();
				mTradingQuantity = mTextViewTradingQtyOther.getText().toString().replaceAll(",", "");
				mTradingSymbol = mTextViewInput.getText().toString();
			} else {
				mTradingPrice = mTextViewTradingPriceOther.getText().toString();
				mTradingQuantity = mTextViewTradingQtyOther.getText().toString().replaceAll(",", "");
				EditText editTextInput = (EditText) findViewById(R.id.layout_input_other);
				mTradingSymbol = editTextInput.getText().toString();
			}

			// first double confirm
			if (super.isDoubleConfirmRequired()) {
				mDialogId = DIALOG_TRADING_PASSWORD_INPUT;
				mEditTextTradingPassword.setText("");
				mDialogTradingPassword.show();
			} else {
				ITradeRequest preCheckOrderRequest = super.getTradeService().createRequest(mPreCheckOrderRequestHandler);
				preCheckOrderRequest.setProperty(ITradeRequest.Common.LANGUAGE, C.LANGUAGE[mSetting.getLanguage()].toUpperCase());
				preCheckOrderRequest.setProperty(ITradeRequest.Common.ACCOUNT_ID, super.getTradeAccountId());
				preCheckOrderRequest.setProperty(ITradeRequest.Order.TRADE_PASSWORD, super.getTradePassword());
				// The HK market sends fixed country and exchange codes; other markets send the
				// stored market as the country code and add a fixed exchange code only for "US".
				if (isHKMarket()) {
					preCheckOrderRequest.setProperty(ITradeRequest.Common.COUNTRY_CODE, "HK");
					preCheckOrderRequest.setProperty(ITradeRequest.Common.EXCHANGE_CODE, "HKEx");
				} else {
					preCheckOrderRequest.setProperty(ITradeRequest.Common.COUNTRY_CODE, mEnterpriseSetting.getTradingMarket());
					if ("US".equalsIgnoreCase(mEnterpriseSetting.getTradingMarket())) {
						preCheckOrderRequest.setProperty(ITradeRequest.Common.EXCHANGE_CODE, "NYSE");
					}
				}
				if (mButtonBuy.isChecked()) {
					preCheckOrderRequest.setProperty(ITradeRequest.Order.BUY_SELL_INDICATOR, "B");
				} else {
					preCheckOrderRequest.setProperty(ITradeRequest.Order.BUY_SELL_INDICATOR, "S");
				}
				// Only the HK market sends the chosen trading type; every other market is sent as
				// "L", which matches the price-limit label in the confirmation dialog.
				if (isHKMarket()) {
					preCheckOrderRequest.setProperty(ITradeRequest.Order.ORDER_TYPE, mEnterpriseSetting.getTradingType());
				} else {
					preCheckOrderRequest.setProperty(ITradeRequest.Order.ORDER_TYPE, "L");
				}
				preCheckOrderRequest.setProperty(ITradeRequest.Order.PRODUCT_CODE, mTradingSymbol);
				// When the price entry is disabled, as it is for type "O" in onItemSelected, the
				// price is sent as "0".
				if (findViewById(R.id.layout_trading_price).isClickable()) {
					preCheckOrderRequest.setProperty(ITradeRequest.OrderCommon.PRICE, mTradingPrice);
				} else {
					preCheckOrderRequest.setProperty(ITradeRequest.OrderCommon.PRICE, "0");
				}
				preCheckOrderRequest.setProperty(ITradeRequest.OrderCommon.QUANTITY, mTradingQuantity);
				preCheckOrderRequest.setProperty(ITradeRequest.Login.SESSION_ID, super.getSessionId());
				preCheckOrderRequest.setProperty(ITradeRequest.PreCheckOrder.PRE_CHECK_ORDER_ID, "");
				preCheckOrderRequest.setProperty(ITradeRequest.PreCheckOrder.PRE_CHECK_ORDER_TYPE, "New");
				// Success of this request reaches mPreCheckOrderRequestHandler, which opens the
				// confirmation dialog.
				super.requestTradeData(ITradeService.PRE_CHECK_ORDER, preCheckOrderRequest, false);
			}
			break;
		// The left button of the confirmation and result dialogs only closes the dialog.
		case R.id.button_left:
			if (mDialog != null) {
				mDialog.cancel();
			}
			break;
		case R.id.button_right:
			// The right button places the order from the confirmation dialog, or from the result
			// dialog opens the order status screen; the dismiss listener is removed first so
			// dismissing does not also run the superclass listener.
			if (mDialogId == DIALOG_CONFIRM) {
				if (mDialog != null) {
					mDialog.cancel();
				}
				placeOrder();
			} else if (mDialogId == DIALOG_MESSAGE) {
				if (mDialog != null) {
					mDialog.setOnDismissListener(null);
					mDialog.cancel();
				}
				Util.startActivity(this, EnterpriseOrderStatusActivity.class, true);
			}
			break;
		case R.id.layout_trading_price:
			mDialogId = DIALOG_TRADING_PRICE;
			if (mDialog != null) {
				mDialog.cancel();
			}
			// The list opens with the current price checked; picking an item or pressing "edit" is
			// handled in the DIALOG_TRADING_PRICE branch.
			mDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.enterprise_trading_price))
					.setSingleChoiceItems(mTradingPriceAdapter, mPricePosition, this).setPositiveButton(R.string.edit, this)
					.setNegativeButton(R.string.cancel, this).create();
			mDialog.setOnDismissListener(super.getOnDismissListener());
			mDialog.show();
			break;
		case R.id.layout_trading_price_other:
			// Only the A-share markets with a built price list get the list dialog; others go
			// straight to text entry.
			if ((isShaMarket() || isSzaMarket()) && mTradingPriceAdapter.getCount() > 1) {
				mDialogId = DIALOG_TRADING_PRICE;
				if (mDialog != null) {
					mDialog.cancel();
				}
				mDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.enterprise_trading_price))
						.setSingleChoiceItems(mTradingPriceAdapter, mPricePosition, this).setPositiveButton(R.string.edit, this)
						.setNegativeButton(R.string.cancel, this).create();
				mDialog.setOnDismissListener(super.getOnDismissListener());
				mDialog.show();
			} else {
				mDialogId = DIALOG_TRADING_PRICE_EDIT;
				mEditTextTradingPrice = (EditText) LayoutInflater.from(this).inflate(R.layout.enterprise_edit_text_trading_price, null);
				// Cancel sits on the positive button with no listener and OK on the negative
				// button, so the OK click reaches onClick(DialogInterface) as BUTTON_NEGATIVE
				// under DIALOG_TRADING_PRICE_EDIT.
				new AlertDialog.Builder(this).setTitle(getString(R.string.enterprise_trading_price)).setView(mEditTextTradingPrice)
						.setPositiveButton(R.string.cancel, null).setNegativeButton(R.string.ok, this).create().show();
			}
			findViewById(R.id.layout_focus).requestFocus();
			break;
		case R.id.layout_trading_qty:
			// With only the placeholder in the active side's list there is nothing to choose, so
			// the click is ignored.
			if ((mButtonBuy.isChecked() ? (mTradingQtyAdapter.getCount() <= 1) : (mTradingSellQtyAdapter.getCount() <= 1))) {
				break;
			}
			mDialogId = DIALOG_TRADING_QTY;
			if (mDialog != null) {
				mDialog.cancel();
			}
			if (mButtonBuy.isChecked()) {
				mDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.enterprise_trading_qty))
						.setSingleChoiceItems(mTradingQtyAdapter, mQtyPosition, this).setPositiveButton(R.string.edit, this)
						.setNegativeButton(R.string.cancel, this).create();
			} else {
				mDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.enterprise_trading_qty))
						.setSingleChoiceItems(mTradingSellQtyAdapter, mSellQtyPosition, this).setPositiveButton(R.string.edit, this)
						.setNegativeButton(R.string.cancel, this).create();
			}
			mDialog.setOnDismissListener(super.getOnDismissListener());
			mDialog.show();
			break;
		case R.id.layout_trading_qty_other:
			// The quantity list is offered only for the A-share markets when the active side's
			// list has real entries; otherwise a typed quantity is asked for.
			if ((isShaMarket() || isSzaMarket())
					&& ((mButtonBuy.isChecked() && mTradingQtyAdapter.getCount() > 1) || (mButtonSell.isChecked() && mTradingSellQtyAdapter
							.getCount() > 1))) {
				mDialogId = DIALOG_TRADING_QTY;
				if (mDialog != null) {
					mDialog.cancel();
				}
				if (mButtonBuy.isChecked()) {
					mDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.enterprise_trading_qty))
							.setSingleChoiceItems(mTradingQtyAdapter, mQtyPosition, this).setPositiveButton(R.string.edit, this)
							.setNegativeButton(R.string.cancel, this).create();
				} else {
					mDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.enterprise_trading_qty))
							.setSingleChoiceItems(mTradingSellQtyAdapter, mSellQtyPosition, this)
							.setPositiveButton(R.string.edit, this).setNegativeButton(R.string.cancel, this).create();
				}
				mDialog.setOnDismissListener(super.getOnDismissListener());
				mDialog.show();
			} else {
				mDialogId = DIALOG_TRADING_QTY_EDIT;
				mEditTextTradingQty = (EditText) LayoutInflater.from(this).inflate(R.layout.enterprise_edit_text_trading_qty, null);
				new AlertDialog.Builder(this).setTitle(getString(R.string.enterprise_trading_quantity)).setView(mEditTextTradingQty)
						.setPositiveButton(R.string.cancel, null).setNegativeButton(R.string.ok, this).create().show();
				findViewById(R.id.layout_focus).requestFocus();
			}
			break;
		case R.id.layout_trading_market:
			mDialogId = DIALOG_TRADING_MARKET;
			if (mDialog != null) {
				mDialog.cancel();
			}
			// The market list has no buttons; tapping an item is handled by the
			// DIALOG_TRADING_MARKET branch with the item index.
			mDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.enterprise_trading_market))
					.setSingleChoiceItems(mTradingMarketAdapter, getTradingMarketPosition(mEnterpriseSetting.getTradingMarket()), this)
					.create();
			mDialog.setOnDismissListener(super.getOnDismissListener());
			mDialog.show();
			break;
		case R.id.layout_trading_type:
			// The type row opens the spinner's own drop-down, whose selection arrives in
			// onItemSelected.
			mSpinnerType.performClick();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void placeOrder() {
		placeOrder(false);
	}

	/**
	 * Sends the captured order with the same market, side, type and price rules as the pre-check,
	 * plus empty trigger price, condition and free-text fields, the device IP, the client ID and
	 * the user's account number. The password is the one typed in the password dialog when double
	 * confirmation is on, otherwise the stored trade password. The user from getUser_2 must not be
	 * null here.
	 */
	private void placeOrder(boolean showConfirm) {
		MWinner app = (MWinner) getApplication();
		User user = app.getUser_2();
		ITradeRequest orderRequest = super.getTradeService().createRequest(mPlaceOrderRequestHandler);
		orderRequest.setProperty(ITradeRequest.Common.LANGUAGE, C.LANGUAGE[mSetting.getLanguage()].toUpperCase());
		orderRequest.setProperty(ITradeRequest.Common.ACCOUNT_ID, super.getTradeAccountId());
		orderRequest.setProperty(ITradeRequest.Common.PASSWORD, super.getTradePassword());
		if (isHKMarket()) {
			orderRequest.setProperty(ITradeRequest.Common.COUNTRY_CODE, "HK");
			orderRequest.setProperty(ITradeRequest.Common.EXCHANGE_CODE, "HKEx");
		} else {
			orderRequest.setProperty(ITradeRequest.Common.COUNTRY_CODE, mEnterpriseSetting.getTradingMarket());
			if ("US".equalsIgnoreCase(mEnterpriseSetting.getTradingMarket())) {
				orderRequest.setProperty(ITradeRequest.Common.EXCHANGE_CODE, "NYSE");
			}
		}
		if (mButtonBuy.isChecked()) {
			orderRequest.setProperty(ITradeRequest.Order.BUY_SELL_INDICATOR, "B");
		} else {
			orderRequest.setProperty(ITradeRequest.Order.BUY_SELL_INDICATOR, "S");
		}
		if (isHKMarket()) {
			orderRequest.setProperty(ITradeRequest.Order.ORDER_TYPE, mEnterpriseSetting.getTradingType());
		} else {
			orderRequest.setProperty(ITradeRequest.Order.ORDER_TYPE, "L");
		}
		orderRequest.setProperty(ITradeRequest.Order.PRODUCT_CODE, mTradingSymbol);
		if (findViewById(R.id.layout_trading_price).isClickable()) {
			orderRequest.setProperty(ITradeRequest.OrderCommon.PRICE, mTradingPrice);
		} else {
			orderRequest.setProperty(ITradeRequest.OrderCommon.PRICE, "0");
		}
		orderRequest.setProperty(ITradeRequest.OrderCommon.QUANTITY, mTradingQuantity);
		orderRequest.setProperty(ITradeRequest.Order.TRIGGER_PRICE, "");
		orderRequest.setProperty(ITradeRequest.Order.CONDITIONAL_TRADE, "");
		if (super.isDoubleConfirmRequired()) {
			orderRequest.setProperty(ITradeRequest.Order.TRADE_PASSWORD, mEditTextTradingPassword.getText().toString());
		} else {
			orderRequest.setProperty(ITradeRequest.Order.TRADE_PASSWORD, super.getTradePassword());
		}
		orderRequest.setProperty(ITradeRequest.Login.SESSION_ID, super.getSessionId());
		orderRequest.setProperty(ITradeRequest.Common.FREE_TEXT, "");
		orderRequest.setProperty(ITradeRequest.Common.IP_ADDRESS, Util.getLocalIpAddress());
		orderRequest.setProperty(ITradeRequest.Common.CLIENT_ID, super.getTradeUserId());
		orderRequest.setProperty(ITradeRequest.Common.INPUT_CHANNEL, "MB");
		orderRequest.setProperty(ITradeRequest.Login.ACCOUNT_NUMBER, user.getAccountNumber());
		super.requestTradeData(ITradeService.PLACE_ORDER, orderRequest, false);
	}

	/**
	 * Builds the order confirmation dialog from the captured values; the HK market needs a loaded
	 * quote, so without one nothing is shown. The right button places the order through
	 * onClick(View) under DIALOG_CONFIRM.
	 */
	private void showTradingConfirmDialog() {
		if (mStock == null && isHKMarket()) {
			return;
		}

		String orderType;
		if (mButtonBuy.isChecked()) {
			orderType = getString(R.string.enterprise_trading_buy);
		} else {
			orderType = getString(R.string.enterprise_trading_sell);
		}

		String formattedPrice = "";
		String formattedQty = "";
		String formattedAmount = "";
		// Price, quantity and amount are formatted with BigDecimal so the amount is exact, e.g.
		// 12.34 × 1000 = 12340; a value that does not parse leaves all three strings empty.
		try {
			BigDecimal p = new BigDecimal(mTradingPrice);
			BigDecimal q = new BigDecimal(mTradingQuantity);
			formattedPrice = E.STOCK_PRICE_FORMAT.format(p);
			formattedQty = E.QTY_FORMAT.format(q);
			formattedAmount = E.PRICE_FORMAT.format(p.multiply(q));
		} catch (Exception e) {
		}

		mDialogId = DIALOG_CONFIRM;
		if (mDialog != null) {
			mDialog.cancel();
		}
		mDialog = new Dialog(this);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.enterprise_trading_dialog);
		if (mButtonBuy.isChecked()) {
			mDialog.findViewById(R.id.layout_background).setBackgroundResource(R.color.enterprise_bid_bg_color);
		} else {
			mDialog.findViewById(R.id.layout_background).setBackgroundResource(R.color.enterprise_ask_bg_color);
		}
		TextView title = (TextView) mDialog.findViewById(R.id.text_view_title);
		title.setText(getString(R.string.enterprise_trading_confirm_order_title) + " - " + orderType);
		LinearLayout layoutList = (LinearLayout) mDialog.findViewById(R.id.layout_list);
		LayoutInflater inflater = LayoutInflater.from(this);
		TextView textViewMarketName = (TextView) inflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
		if (isHKMarket()) {
			textViewMarketName.setText(getString(R.string.enterprise_trading_market) + " : "
					+ getString(R.string.enterprise_trading_market_hk));
		} else {
			textViewMarketName.setText(getString(R.string.enterprise_trading_market)
					+ " : "
					+ getString(E.TRADING_MARKET_STRING_ID[getTradingMarketPosition(mEnterpriseSetting.getTradingMarket())]));
		}
		layoutList.addView(textViewMarketName);

		TextView textViewSymbol = (TextView) inflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
		textViewSymbol.setText(getString(R.string.enterprise_trading_symbol) + " : " + mTradingSymbol);
		layoutList.addView(textViewSymbol);
		// The stock name row is shown only for the HK market, where the name view is bound to the
		// quote.
		if (isHKMarket()) {
			TextView textViewName = (TextView) inflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
			textViewName.setText(getString(R.string.enterprise_trading_name) + " : " + mTextViewName.getText());
			layoutList.addView(textViewName);
		}

		TextView textViewType = (TextView) inflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
		// Other markets always show the price-limit type, matching the "L" order type they are
		// sent with.
		if (!isHKMarket()) {
			textViewType.setText(getString(R.string.enterprise_trading_type) + " : "
					+ getString(R.string.enterprise_trading_type_price_limit));
		} else {
			textViewType.setText(getString(R.string.enterprise_trading_type) + " : " + mTextViewTradingType.getText());
		}
		layoutList.addView(textViewType);
		// Price and amount rows are shown only when the price entry is enabled; with a disabled
		// price the order is sent at "0", so neither row applies.
		if (findViewById(R.id.layout_trading_price).isClickable()) {

			TextView tvPrice = (TextView) inflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
			tvPrice.setText(getString(R.string.enterprise_trading_price) + " : " + formattedPrice);
			layoutList.addView(tvPrice);
		}

		TextView tvQty = (TextView) inflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
		tvQty.setText(getString(R.string.enterprise_trading_quantity) + " : " + formattedQty);
		layoutList.addView(tvQty);
		if (findViewById(R.id.layout_trading_price).isClickable()) {

			TextView tvAmount = (TextView) inflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
			tvAmount.setText(getString(R.string.enterprise_trading_amount) + " : " + formattedAmount);
			layoutList.addView(tvAmount);
		}
		mDialog.findViewById(R.id.button_left).setOnClickListener(this);
		mDialog.findViewById(R.id.button_right).setOnClickListener(this);
		mDialog.setOnDismissListener(super.getOnDismissListener());
		mDialog.show();
	}

	/**
	 * Receives the code typed on the number pad. The A-share markets pass it to requestStockInfo,
	 * the B-share markets only show it, and any other market starts an HK quote download after
	 * cancelling one still running. Logged-in users get task "26" from the real-time URL, others
	 * task "0" from the delayed URL.
	 */
	@Override
	public boolean onEdit(int number) {
		if (isShaMarket() || isSzaMarket()) {
			requestStockInfo(String.valueOf(number));
		} else if (isShbMarket()) {
			mTextViewInput.setText(String.valueOf(number));
		} else if (isSzbMarket()) {
			mTextViewInput.setText(String.valueOf(number));
		} else {
			mLoadingDialog.show();
			int symbolId = number;
			if (mDownloadTask != null) {
				mDownloadTask.cancel(true);
			}
			MWinner app = (MWinner) getApplication();
			mDownloadTask = new BaseActivity.DownloadTask();
			if (app.isLogin()) {
				mDownloadTask.execute(new String[] {
						"26",
						DataFeed.getRealTimeQuoteUrl(app, "" + symbolId, mSetting.getLanguage()) });
			} else {
				mDownloadTask.execute(new String[] { "0",
						DataFeed.getDelayQuoteUrl(app, "" + symbolId, mSetting.getLanguage()) });
			}
		}
		return true;
	}

	/**
	 * Handles every AlertDialog click, choosing the meaning of which by mDialogId: item indexes
	 * for the list dialogs and button constants for the edit and password dialogs.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (mDialogId == DIALOG_TRADING_PRICE_EDIT) {
			String strPrice = mEditTextTradingPrice.getText().toString().trim();
			// A lone "." and an empty or zero price are rejected with an alert; the HK price
			// position becomes -1 so the list dialog no longer marks a ladder entry.
			if (strPrice.equals(".")) {
				super.showAlertDialog(getString(R.string.enterprise_please_input_valid_price));
			} else if (strPrice.equals("") || Double.parseDouble(strPrice) == 0) {
				super.showAlertDialog(getString(R.string.enterprise_please_input_price));
			} else {
				if (isHKMarket()) {
					mPricePosition = -1;
					mTextViewTradingPrice.setText(strPrice);
				} else {
					mTextViewTradingPriceOther.setText(strPrice);
				}
			}
		} else if (mDialogId == DIALOG_TRADING_QTY_EDIT) {
			String strQty = mEditTextTradingQty.getText().toString().trim();
			// An empty or "0" quantity is rejected; otherwise it is reformatted with the quantity
			// format and, for the HK market, the list position is cleared to -1.
			if (strQty.equals("") || strQty.equals("0")) {
				super.showAlertDialog(getString(R.string.enterprise_please_input_quantity));
			} else {
				if (isHKMarket()) {
					mQtyPosition = -1;
					mTextViewTradingQty.setText(E.QTY_FORMAT.format(new BigDecimal(strQty)));
				} else {
					mTextViewTradingQtyOther.setText(E.QTY_FORMAT.format(new BigDecimal(strQty)));
				}
			}
		} else if (mDialogId == DIALOG_TRADING_MARKET) {
			dialog.dismiss();
			// The market is saved and the views rebuilt only when a different market is picked, so
			// tapping the current one just closes the list.
			if (which != getTradingMarketPosition(mEnterpriseSetting.getTradingMarket())) {
				mEnterpriseSetting.setTradingMarket(E.TRADING_MARKET_SYMBOL[which]);
				EnterpriseDataStorage.setTradingMarket(this, mEnterpriseSetting);
				updateViewByTradingMarket(which);
			}
			// The powered-by company name is hidden for the A-share markets and shown for the
			// rest.
			if ((isShaMarket() || isSzaMarket()) && mPoweredByView != null) {
				mPoweredByView.findViewById(R.id.text_view_powered_by_company_name).setVisibility(View.INVISIBLE);
			} else if (mPoweredByView != null) {
				mPoweredByView.findViewById(R.id.text_view_powered_by_company_name).setVisibility(View.VISIBLE);
			}
		} else if (mDialogId == DIALOG_TRADING_PRICE) {
			dialog.dismiss();
			if (isShaMarket() || isSzaMarket()) {
				// In a list dialog which is either an item index or a button constant; the
				// positive "edit" button opens text entry, the negative button is ignored, and
				// only indexes of zero or more select a ladder price.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					mDialogId = DIALOG_TRADING_PRICE_EDIT;
					mEditTextTradingPrice = (EditText) LayoutInflater.from(this).inflate(R.layout.enterprise_edit_text_trading_price,
							null);
					new AlertDialog.Builder(this).setTitle(getString(R.string.enterprise_trading_price)).setView(mEditTextTradingPrice)
							.setPositiveButton(R.string.cancel, null).setNegativeButton(R.string.ok, this).create().show();
				} else if (which != DialogInterface.BUTTON_NEGATIVE && which >= 0) {
					mPricePosition = which;
					if (mTradingPriceAdapter.getCount() > 1) {
						mTextViewTradingPriceOther.setText(mTradingPriceAdapter.getItem(which));
					}
				}
			} else {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					mDialogId = DIALOG_TRADING_PRICE_EDIT;
					mEditTextTradingPrice = (EditText) LayoutInflater.from(this).inflate(R.layout.enterprise_edit_text_trading_price,
							null);
					new AlertDialog.Builder(this).setTitle(getString(R.string.enterprise_trading_price)).setView(mEditTextTradingPrice)
							.setPositiveButton(R.string.cancel, null).setNegativeButton(R.string.ok, this).create().show();
				} else if (which != DialogInterface.BUTTON_NEGATIVE && which >= 0) {
					mPricePosition = which;
					if (mTradingPriceAdapter.getCount() > 1) {
						mTextViewTradingPrice.setText(mTradingPriceAdapter.getItem(which));
					}
				}
			}
		} else if (mDialogId == DIALOG_TRADING_QTY) {
			dialog.dismiss();
			if (isShaMarket() || isSzaMarket()) {
				// The quantity branches have no index check of their own because
				// setTextViewTradingQty and its non-HK version ignore negative positions.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					mDialogId = DIALOG_TRADING_QTY_EDIT;
					mEditTextTradingQty = (EditText) LayoutInflater.from(this).inflate(R.layout.enterprise_edit_text_trading_qty, null);
					new AlertDialog.Builder(this).setTitle(getString(R.string.enterprise_trading_quantity)).setView(mEditTextTradingQty)
							.setPositiveButton(R.string.cancel, null).setNegativeButton(R.string.ok, this).create().show();
				} else if (which != DialogInterface.BUTTON_NEGATIVE) {
					setTextViewTradingQtyForNonHkStock(which);
				}
			} else {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					mDialogId = DIALOG_TRADING_QTY_EDIT;
					mEditTextTradingQty = (EditText) LayoutInflater.from(this).inflate(R.layout.enterprise_edit_text_trading_qty, null);
					new AlertDialog.Builder(this).setTitle(getString(R.string.enterprise_trading_quantity)).setView(mEditTextTradingQty)
							.setPositiveButton(R.string.cancel, null).setNegativeButton(R.string.ok, this).create().show();
				} else if (which != DialogInterface.BUTTON_NEGATIVE) {
					setTextViewTradingQty(which);
				}
			}
		} else if (mDialogId == DIALOG_TRADING_PASSWORD_INPUT) {
			ITradeRequest preCheckOrderRequest = super.getTradeService().createRequest(mPreCheckOrderRequestHandler);
			preCheckOrderRequest.setProperty(ITradeRequest.Common.LANGUAGE, C.LANGUAGE[mSetting.getLanguage()].toUpperCase());
			preCheckOrderRequest.setProperty(ITradeRequest.Common.ACCOUNT_ID, super.getTradeAccountId());
			preCheckOrderRequest.setProperty(ITradeRequest.Order.TRADE_PASSWORD, mEditTextTradingPassword.getText().toString());
			if (isHKMarket()) {
				preCheckOrderRequest.setProperty(ITradeRequest.Common.COUNTRY_CODE, "HK");
				preCheckOrderRequest.setProperty(ITradeRequest.Common.EXCHANGE_CODE, "HKEx");
			} else {
				preCheckOrderRequest.setProperty(ITradeRequest.Common.COUNTRY_CODE, mEnterpriseSetting.getTradingMarket());
				if ("US".equalsIgnoreCase(mEnterpriseSetting.getTradingMarket())) {
					preCheckOrderRequest.setProperty(ITradeRequest.Common.EXCHANGE_CODE, "NYSE");
				}
			}
			if (mButtonBuy.isChecked()) {
				preCheckOrderRequest.setProperty(ITradeRequest.Order.BUY_SELL_INDICATOR, "B");
			} else {
				preCheckOrderRequest.setProperty(ITradeRequest.Order.BUY_SELL_INDICATOR, "S");
			}
			if (isHKMarket()) {
				preCheckOrderRequest.setProperty(ITradeRequest.Order.ORDER_TYPE, mEnterpriseSetting.getTradingType());
			} else {
				preCheckOrderRequest.setProperty(ITradeRequest.Order.ORDER_TYPE, "L");
			}
			preCheckOrderRequest.setProperty(ITradeRequest.Order.PRODUCT_CODE, mTradingSymbol);
			if (findViewById(R.id.layout_trading_price).isClickable()) {
				preCheckOrderRequest.setProperty(ITradeRequest.OrderCommon.PRICE, mTradingPrice);
			} else {
				preCheckOrderRequest.setProperty(ITradeRequest.OrderCommon.PRICE, "0");
			}
			preCheckOrderRequest.setProperty(ITradeRequest.OrderCommon.QUANTITY, mTradingQuantity);
			preCheckOrderRequest.setProperty(ITradeRequest.Login.SESSION_ID, super.getSessionId());
			preCheckOrderRequest.setProperty(ITradeRequest.PreCheckOrder.PRE_CHECK_ORDER_ID, "");
			preCheckOrderRequest.setProperty(ITradeRequest.PreCheckOrder.PRE_CHECK_ORDER_TYPE, "New");
			super.requestTradeData(ITradeService.PRE_CHECK_ORDER, preCheckOrderRequest, false);
		} else if (mDialogId == DIALOG_TRADING_BCAN) {
			if (mBcanCodeList != null) {
				mBcanCode = mBcanCodeList.get(which);
			}
			showTradingConfirmDialog();
		}
	}

	/**
	 * Persists the chosen trading type and updates its label; type "O" disables the price row,
	 * greys the price and swaps the input box to its disabled look, and any other type re-enables
	 * it.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent == mSpinnerType) {
			mEnterpriseSetting.setTradingType(mTradingTypeSymbolArray[position]);
			EnterpriseDataStorage.setTradingType(this, mEnterpriseSetting);
			mTextViewTradingType.setText(getTradingTypeText(mEnterpriseSetting.getTradingType()));
			if (mTradingTypeSymbolArray[position].equals("O")) {
				findViewById(R.id.layout_trading_price).setClickable(false);
				mTextViewTradingPrice.setTextColor(getResources().getColor(R.color.light_gray_color));
				findViewById(R.id.view_trading_price_input_box).setBackgroundResource(R.drawable.enterprise_input_box_disabled);
			} else {
				findViewById(R.id.layout_trading_price).setClickable(true);
				mTextViewTradingPrice.setTextColor(getResources().getColor(R.color.black_color));
				findViewById(R.id.view_trading_price_input_box).setBackgroundResource(R.drawable.enterprise_input_box);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The password dialog is closed when the screen pauses so it is not left attached to the
		// paused activity.
		if ((mDialogTradingPassword != null) && mDialogTradingPassword.isShowing()) {
			mDialogTradingPassword.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * After the superclass handles its warning confirmation, the order is placed.
	 */
	@Override
	public void confirmWarning() {
		super.confirmWarning();
		placeOrder(false);
	}

	// ----------------dialog---------------------------
	private Dialog buildDialog(View viewOfPwdDialog) {
		// OK is routed to onClick(DialogInterface) and relies on mDialogId being
		// DIALOG_TRADING_PASSWORD_INPUT; cancel has no listener and only closes the dialog.
		return new AlertDialog.Builder(this).setTitle(getString(R.string.enterprise_please_input_trading_password))
				.setView(viewOfPwdDialog).setPositiveButton(R.string.ok, this).setNegativeButton(R.string.cancel, null).create();
	}

	/**
	 * Receives the position list requested by refreshData in sell-all mode.
	 */
	protected TradeServiceRequestHandler mPositionInfoRequestHandler = new TradeServiceRequestHandler() {

		@Override
		public void onCompleted(ITradeRequest request, final Object oModel) {
			if (oModel instanceof IPositionInfoModels) {
				IPositionInfoModels models = ((IPositionInfoModels) oModel);

				// An error is reported through the superclass, and the position update below still
				// runs afterwards.
				if (models.isError()) {
					EnterpriseTradingActivity.super.onRequestErrorHandler(models.getErrorCode(), models.getErrorMessage());
				}

				// The update is posted with runOnUiThread because it touches the portfolio list
				// and starts a quote download; it is skipped once the activity is finishing.
				if (!EnterpriseTradingActivity.this.isFinishing()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							IPositionInfoModels models = ((IPositionInfoModels) oModel);
							updatePositionInfo(models);
						}
					});
				}
			}

		}

		@Override
		public void onError(ITradeRequest request, Exception ex) {
			EnterpriseTradingActivity.super.onRequestError(request, ex);
		}
	};

	protected TradeServiceRequestHandler mPreCheckOrderRequestHandler = new TradeServiceRequestHandler() {

		@Override
		public void onCompleted(ITradeRequest request, final Object oModel) {
			if (oModel instanceof IPreCheckOrderModel) {
				final IPreCheckOrderModel model = ((IPreCheckOrderModel) oModel);

				// A non-empty host message is appended to the error message after a line break; on
				// success the confirmation dialog is opened on the UI thread.
				if (model.isError()) {
					if (!model.getHostMessage().equals("")) {
						EnterpriseTradingActivity.super.onRequestErrorHandler(model.getErrorCode(),
								model.getErrorMessage() + "\n" + model.getHostMessage());
					} else {
						EnterpriseTradingActivity.super.onRequestErrorHandler(model.getErrorCode(), model.getErrorMessage());
					}
				} else {
					if (!EnterpriseTradingActivity.this.isFinishing()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showTradingConfirmDialog();
							}
						});
					}
				}
			}
		}

		@Override
		public void onError(ITradeRequest request, Exception ex) {
			EnterpriseTradingActivity.super.onRequestError(request, ex);
		}

	};

	/**
	 * Receives the result of placeOrder; on success it shows the order reference with "confirm"
	 * and "view order" buttons under DIALOG_MESSAGE.
	 */
	protected TradeServiceRequestHandler mPlaceOrderRequestHandler = new TradeServiceRequestHandler() {

		@Override
		public void onCompleted(ITradeRequest request, final Object oModel) {
			if (oModel instanceof IOrderModel) {
				final IOrderModel model = ((IOrderModel) oModel);

				if (model.isError()) {
					if (!model.getHostMessage().equals("")) {
						EnterpriseTradingActivity.super.onRequestErrorHandler(model.getErrorCode(), model.getErrorMessage() + "\n"
								+ model.getHostMessage());
					} else {
						EnterpriseTradingActivity.super.onRequestErrorHandler(model.getErrorCode(), model.getErrorMessage());
					}
				} else {
					if (!EnterpriseTradingActivity.this.isFinishing()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mDialogId = DIALOG_MESSAGE;
								mOrderId = model.getOrderID();
								if (mDialogId == DIALOG_MESSAGE) {
									String title = "";
									if (mButtonBuy.isChecked()) {
										title = getString(R.string.enterprise_trading_buy_order_received);
									} else {
										title = getString(R.string.enterprise_trading_sell_order_received);
									}
									if (mDialog != null) {
										mDialog.cancel();
									}
									mDialog = new Dialog(EnterpriseTradingActivity.this);
									mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									mDialog.setContentView(R.layout.enterprise_trading_dialog);
									if (mButtonBuy.isChecked()) {
										mDialog.findViewById(R.id.layout_background).setBackgroundResource(
												R.color.enterprise_bid_bg_color);
									} else {
										mDialog.findViewById(R.id.layout_background).setBackgroundResource(
												R.color.enterprise_ask_bg_color);
									}
									TextView tvTitle = (TextView) mDialog.findViewById(R.id.text_view_title);
									tvTitle.setText(title);

									LinearLayout layoutList = (LinearLayout) mDialog.findViewById(R.id.layout_list);
									TextView tvOrderRefNo = (TextView) LayoutInflater.from(EnterpriseTradingActivity.this).inflate(
											R.layout.enterprise_trading_dialog_text_view, null);
									tvOrderRefNo.setText(getString(R.string.enterprise_trading_order_ref_no) + " : " + mOrderId);
									layoutList.addView(tvOrderRefNo);

									Button buttonConfirm = (Button) mDialog.findViewById(R.id.button_left);
									buttonConfirm.setText(R.string.confirm);
									buttonConfirm.setOnClickListener(EnterpriseTradingActivity.this);
									Button buttonViewOrder = (Button) mDialog.findViewById(R.id.button_right);
									buttonViewOrder.setText(R.string.enterprise_trading_view_order);
									buttonViewOrder.setOnClickListener(EnterpriseTradingActivity.this);
									mDialog.setOnDismissListener(EnterpriseTradingActivity.super.getOnDismissListener());
									mDialog.show();

								}
							}
						});
					}
				}
			}
		}

		@Override
		public void onError(ITradeRequest request, Exception ex) {
			// Any failure of this request shows a fixed network title and order time-out message
			// rather than the exception.
			EnterpriseTradingActivity.super.onRequestError(EnterpriseTradingActivity.this.getString(R.string.network_error_title),
					EnterpriseTradingActivity.this.getString(R.string.network_error_place_order_time_out));
		}

	};

	/**
	 * Handles broadcast responses: position responses refresh the portfolio, order responses show
	 * an order-sent dialog, and a BCAN response offers a choice of entries before the confirmation
	 * dialog.
	 */
	BroadcastReceiver mTradingServiceReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null) {
				return;
			}
			if (action.equals("com.valletro.susl.action.EBROKER_POSITION_RESPONSE")
					|| action.equals("com.valletro.susl.action.TOPTRADER_POSITION_RESPONSE")) {
				IPositionInfoModels models = (IPositionInfoModels) intent.getSerializableExtra("position");
				updatePositionInfo(models);
			} else if (action.equals("com.valletro.susl.action.EBROKER_ORDER_RESPONSE")
					|| action.equals("com.valletro.susl.action.TOPTRADER_ORDER_RESPONSE")) {
				mDialogId = DIALOG_MESSAGE;
				mDialog = new Dialog(EnterpriseTradingActivity.this);
				mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mDialog.setContentView(R.layout.enterprise_trading_dialog);
				TextView tvTitle = (TextView) mDialog.findViewById(R.id.text_view_title);
				if (mButtonBuy.isChecked()) {
					mDialog.findViewById(R.id.layout_background).setBackgroundResource(R.color.enterprise_bid_bg_color);
					tvTitle.setText(R.string.enterprise_trading_buy_order_sent);
				} else {
					mDialog.findViewById(R.id.layout_background).setBackgroundResource(R.color.enterprise_ask_bg_color);
					tvTitle.setText(R.string.enterprise_trading_sell_order_sent);
				}
				Button buttonConfirm = (Button) mDialog.findViewById(R.id.button_left);
				buttonConfirm.setText(R.string.confirm);
				buttonConfirm.setOnClickListener(EnterpriseTradingActivity.this);
				Button buttonViewOrder = (Button) mDialog.findViewById(R.id.button_right);
				buttonViewOrder.setText(R.string.enterprise_trading_view_order);
				buttonViewOrder.setOnClickListener(EnterpriseTradingActivity.this);
				mDialog.setOnDismissListener(EnterpriseTradingActivity.super.getOnDismissListener());
				mDialog.show();
			} else if (action.equals("com.valletro.susl.action.EBROKER_BCAN_RESPONSE")) {
				// The BCAN extra is a comma-separated list; an empty list clears mBcanCode and
				// goes straight to the confirmation dialog.
				IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer(intent.getStringExtra("bcan"), ",");
				mBcanCodeList = new Vector<String>();
				while (tokenizer.hasMoreTokens()) {
					mBcanCodeList.add(tokenizer.nextToken());
				}
				if (mBcanCodeList.size() != 0) {
					mTradingBcanAdapter = new ArrayAdapter<String>(EnterpriseTradingActivity.this,
							android.R.layout.simple_spinner_dropdown_item, mBcanCodeList);
					mDialogId = DIALOG_TRADING_BCAN;
					if (mDialog != null) {
						mDialog.cancel();
					}
					mDialog = new AlertDialog.Builder(EnterpriseTradingActivity.this)
							.setTitle(getString(R.string.enterprise_trading_bcan))
							.setSingleChoiceItems(mTradingBcanAdapter, 0, EnterpriseTradingActivity.this).create();
					mDialog.setOnDismissListener(EnterpriseTradingActivity.super.getOnDismissListener());
					mDialog.show();
				} else {
					mBcanCode = "";
					showTradingConfirmDialog();
				}
			}
		}
	};

	/**
	 * Loads the HK quote for the most recent search, or for symbol 1 when there is none, which is
	 * then stored as the latest search. A download still running is cancelled so an older result
	 * does not overwrite the new one; task "26" is used when logged in and "0" otherwise.
	 */
	private void getStockInfo() {
		Integer symbolId;
		if (mSetting.getLatestSearch().size() > 0) {
			symbolId = (Integer) mSetting.getLatestSearch().get(0);
		} else {
			symbolId = 1;
			mSetting.addLatestSearch(symbolId);
			Util.sendLatestCodeBoardcast(this, "" + symbolId);
			DataStorage.setLatestSearch(this, mSetting);
		}

		if (mDownloadTask != null) {
			mDownloadTask.cancel(true);
		}
		MWinner app = (MWinner) getApplication();
		mDownloadTask = new BaseActivity.DownloadTask();
		if (app.isLogin()) {
			mDownloadTask.execute(new String[] { "26",
					DataFeed.getRealTimeQuoteUrl(app, "" + symbolId, mSetting.getLanguage()) });
		} else {
			mDownloadTask.execute(new String[] { "0",
					DataFeed.getDelayQuoteUrl(app, "" + symbolId, mSetting.getLanguage()) });
		}
	}

	/**
	 * Copies each position's name, code, quantity and available quantity into mPortfolioStockList,
	 * clamping a negative available quantity to 0, then loads the quote, so the "all" sell entry
	 * has positions to look up once the quote arrives.
	 */
	private void updatePositionInfo(IPositionInfoModels model) {
		final int size = model.getSize();
		mPortfolioStockList.clear();

		List<Integer> sortingList = new ArrayList<Integer>();
		for (int i = 0; i < size; i++) {
			// The model is read through an active index, so setActiveIndex must come before the
			// getters of each row.
			model.setActiveIndex(i);
			EnterprisePortfolioStock stock = new EnterprisePortfolioStock();
			stock.setName(model.getProductName());
			stock.setSymbol(model.getProductCode());
			stock.setQuantity(model.getQuantity());
			if (model.getAvailableQuantity(3) >= 0) {
				stock.setAvailableQuantity(model.getAvailableQuantity(3));
			} else {
				stock.setAvailableQuantity(0);
			}
			mPortfolioStockList.add(stock);
			try {
				sortingList.add(Integer.parseInt(model.getProductCode()));
			} catch (Exception e) {
			}
		}
		getStockInfo();
	}

	/**
	 * Switches the screen to the market at position: it clears the three lists, sets the market
	 * label, and shows either the HK view set or the "other" view set. The HK branch refreshes the
	 * quote by clicking the refresh button; other markets clear their quote fields and show the
	 * snapshot layout only for users with Shanghai or Shenzhen access as fitting. Afterwards the
	 * numpad input is used for "HKEX", "SHA", "SH" and "SZA" and the free-text input for the rest.
	 */
	public void updateViewByTradingMarket(int position) {
		// Clearing removes the "0" placeholders too, so the lists stay empty until a quote
		// rebuilds them and the list dialogs fall back to text entry.
		mQtyList.clear();
		mSellQtyList.clear();
		mPriceList.clear();

		MWinner app = (MWinner) getApplication();
		User user = app.getUser_2();
		mTextViewTradingMarket.setText(E.TRADING_MARKET_STRING_ID[position]);
		if (E.TRADING_MARKET_SYMBOL[position].equals("HKEX")) {
			findViewById(R.id.layout_trading_type).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_trading_type_other).setVisibility(View.GONE);
			findViewById(R.id.layout_trading_price).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_trading_price_other).setVisibility(View.GONE);
			findViewById(R.id.layout_trading_qty).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_trading_qty_other).setVisibility(View.GONE);

			mTextViewName.setVisibility(View.VISIBLE);
			findViewById(R.id.text_view_name_other).setVisibility(View.GONE);
			findViewById(R.id.layout_market_hk_info).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_market_other_info).setVisibility(View.GONE);

			mButtonRefresh.performClick();

			if (user != null && user.getAccessLevel() == 1) {
				findViewById(R.id.layout_enterprise_snapshot).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.layout_enterprise_snapshot).setVisibility(View.GONE);
			}
		} else {
			resetNoHkStockQuoteFieldData();
			findViewById(R.id.layout_trading_type).setVisibility(View.GONE);
			findViewById(R.id.layout_trading_type_other).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_trading_price).setVisibility(View.GONE);
			findViewById(R.id.layout_trading_price_other).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_trading_qty).setVisibility(View.GONE);
			findViewById(R.id.layout_trading_qty_other).setVisibility(View.VISIBLE);

			mTextViewName.setVisibility(View.INVISIBLE);
			findViewById(R.id.text_view_name_other).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_market_hk_info).setVisibility(View.GONE);
			findViewById(R.id.layout_market_other_info).setVisibility(View.VISIBLE);
			findViewById(R.id.quote_other_cover).setVisibility(View.VISIBLE);

			// The snapshot layout is shown only for the Shanghai A market with Shanghai access or
			// the Shenzhen A market with Shenzhen access; every other market hides it.
			if (isShaMarket()) {
				if (user != null && user.getSHAccessLevel() >= 1) {
					findViewById(R.id.layout_enterprise_snapshot).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.layout_enterprise_snapshot).setVisibility(View.GONE);
				}
			} else {
				findViewById(R.id.layout_enterprise_snapshot).setVisibility(View.GONE);
			}
			if (isSzaMarket()) {
				if (user != null && user.getSZAccessLevel() >= 1) {
					findViewById(R.id.layout_enterprise_snapshot).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.layout_enterprise_snapshot).setVisibility(View.GONE);
				}
			} else if (!isShaMarket()) {
				findViewById(R.id.layout_enterprise_snapshot).setVisibility(View.GONE);
			}
		}

		if (E.TRADING_MARKET_SYMBOL[position].equals("HKEX") || E.TRADING_MARKET_SYMBOL[position].equals("SHA")
				|| E.TRADING_MARKET_SYMBOL[position].equals("SH") || E.TRADING_MARKET_SYMBOL[position].equals("SZA")) {
			// The numpad symbol is cleared on a market switch unless mFromPortfolio asks to keep
			// it once.
			if (mFromPortfolio) {
				mFromPortfolio = false;
			} else {
				mTextViewInput.setText("");
			}
			findViewById(R.id.layout_input).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_input_other).setVisibility(View.GONE);
		} else {
			findViewById(R.id.layout_input).setVisibility(View.GONE);
			findViewById(R.id.layout_input_other).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Blanks every field of the "other" quote and order views so values from the previous market
	 * are not shown.
	 */
	private void resetNoHkStockQuoteFieldData() {
		((TextView) findViewById(R.id.text_view_name_other)).setText("");
		((EditText) findViewById(R.id.layout_input_other)).setText("");

		((TextView) findViewById(R.id.text_view_last_price_other)).setText("");
		((TextView) findViewById(R.id.text_view_rise_drop_other)).setText("");
		((TextView) findViewById(R.id.text_view_bid_price_other)).setText("");
		((TextView) findViewById(R.id.text_view_ask_price_other)).setText("");
		((TextView) findViewById(R.id.text_view_update_method_other)).setText("");
		((TextView) findViewById(R.id.text_view_update_time_other)).setText("");

		((TextView) findViewById(R.id.text_view_trading_price_other)).setText("");
		((TextView) findViewById(R.id.text_view_trading_qty_other)).setText("");
	}

	public void requestStockInfo(String stockSymbol) {
		if (isUsMarket()) {
		} else if (isShaMarket() || isSzaMarket()) {
		} else {
			// do nothing
		}
	}

	/**
	 * Requests a US quote as task "50" for users with US access level 0 and as task "56"
	 * otherwise; both are parsed in donInBackground and painted by onHttpReceived.
	 */
	private void obtainUsQuoteData(String stockSymbol) {
		MWinner app = (MWinner) getApplication();
		User user = app.getUser_2();
		mLoadingDialog.show();
		mDownloadTask = new BaseActivity.DownloadTask();
		if (user.getUSAccessLevel() == 0) {
			mDownloadTask.execute(new String[] { "50",
					DataFeed.getUSQuoteUrl(mSetting.getLanguage(), stockSymbol) });
		} else {
			mDownloadTask.execute(new String[] { "56",
					DataFeed.getNewUsQuoteUrl(user, mSetting.getLanguage(), stockSymbol) });
		}
	}

	/**
	 * Shanghai quotes are allowed only with Shanghai access of 1 or more and a quote meter not
	 * shown as "0".
	 */
	private boolean supportAShareQuote() {
		MWinner app = (MWinner) getApplication();
		User user = app.getUser_2();
		if (user.getSHAccessLevel() >= 1 && !mTextViewBalance.getText().equals("0")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same rule for Shenzhen access against the same quote meter.
	 */
	private boolean supportSZAShareQuote() {
		MWinner app = (MWinner) getApplication();
		User user = app.getUser_2();
		if (user.getSZAccessLevel() >= 1 && !mTextViewBalance.getText().equals("0")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * With quote access it strips any suffix from the code and requests task "57" from the
	 * Shenzhen or Shanghai snapshot URL depending on the market; without access it only puts the
	 * code into the input view.
	 */
	private void obtainAQuoteData(String stockSymbol) {
		MWinner app = (MWinner) getApplication();
		if (supportAShareQuote() || supportSZAShareQuote()) {
			if (stockSymbol.contains(".")) {
				IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer(stockSymbol, ".");
				stockSymbol = tokenizer.nextToken();
			}
			mLoadingDialog.show();
			mDownloadTask = new BaseActivity.DownloadTask();
			mDownloadTask.execute(new String[] { "57",
					isSzaMarket() ? DataFeed.getSnapshotQuoteSZUrl(app.getUser_2(), mSetting.getLanguage(), stockSymbol) : DataFeed
							.getSnapshotQuoteShUrl(app.getUser_2(), mSetting.getLanguage(), stockSymbol) });
		} else {
			mTextViewInput.setText(stockSymbol);
		}
	}

	/**
	 * An empty market list counts as the HK market; otherwise the stored market's symbol must be
	 * "HKEX".
	 */
	private boolean isHKMarket() {
		if (E.TRADING_MARKET_STRING_ID.length == 0) {
			return true;
		}
		return E.TRADING_MARKET_SYMBOL[getTradingMarketPosition(mEnterpriseSetting.getTradingMarket())].equals("HKEX");
	}

	/**
	 * Each of these checks compares the string resource ID at the stored market's position, so an
	 * unknown market is judged by position 0.
	 */
	private boolean isUsMarket() {
		if (E.TRADING_MARKET_STRING_ID.length == 0) {
			return false;
		}
		return E.TRADING_MARKET_STRING_ID[getTradingMarketPosition(mEnterpriseSetting.getTradingMarket())] == R.string.enterprise_trading_market_us;
	}

	private boolean isShaMarket() {
		if (E.TRADING_MARKET_STRING_ID.length == 0) {
			return false;
		}
		return E.TRADING_MARKET_STRING_ID[getTradingMarketPosition(mEnterpriseSetting.getTradingMarket())] == R.string.enterprise_trading_market_sha;
	}

	private boolean isShbMarket() {
		if (E.TRADING_MARKET_STRING_ID.length == 0) {
			return false;
		}
		return E.TRADING_MARKET_STRING_ID[getTradingMarketPosition(mEnterpriseSetting.getTradingMarket())] == R.string.enterprise_trading_market_sh;
	}

	private boolean isSzaMarket() {
		if (E.TRADING_MARKET_STRING_ID.length == 0) {
			return false;
		}
		return E.TRADING_MARKET_STRING_ID[getTradingMarketPosition(mEnterpriseSetting.getTradingMarket())] == R.string.enterprise_trading_market_sza;
	}

	private boolean isSzbMarket() {
		if (E.TRADING_MARKET_STRING_ID.length == 0) {
			return false;
		}
		return E.TRADING_MARKET_STRING_ID[getTradingMarketPosition(mEnterpriseSetting.getTradingMarket())] == R.string.enterprise_trading_market_sz;
	}

	/**
	 * Shows the quantity at position for the active side and stores it as that side's position;
	 * negative positions from typed quantities are ignored.
	 */
	private void setTextViewTradingQty(int position) {
		if (position < 0) {
			return;
		}
		if (mButtonBuy.isChecked()) {
			mQtyPosition = position;
			if (mTradingQtyAdapter.getCount() > 1) {
				mTextViewTradingQty.setText(mTradingQtyAdapter.getItem(position));
			}
		} else {
			mSellQtyPosition = position;
			// The sell "all" entry shows the available quantity of the loaded stock from the
			// portfolio, matched by integer value so "00005" and "5" match; no match or a missing
			// quote shows 0.
			if (mSellShowAll && mSellQtyPosition == 0) {
				long quantity = 0;
				for (int i = 0; i < mPortfolioStockList.size(); i++) {
					EnterprisePortfolioStock stock = mPortfolioStockList.get(i);
					try {
						if (Integer.parseInt(mStock.getSymbol()) == Integer.parseInt(stock.getSymbol())) {
							quantity = stock.getAvailableQuantity();
							break;
						}
					} catch (Exception e) {
					}
				}
				mTextViewTradingQty.setText(E.QTY_FORMAT.format(quantity));
			} else if (mTradingSellQtyAdapter.getCount() > 1) {
				mTextViewTradingQty.setText(mTradingSellQtyAdapter.getItem(position));
			}
		}
	}

	/**
	 * Same as setTextViewTradingQty but writes to the "other" quantity view.
	 */
	private void setTextViewTradingQtyForNonHkStock(int position) {
		if (position < 0) {
			return;
		}
		if (mButtonBuy.isChecked()) {
			mQtyPosition = position;
			if (mTradingQtyAdapter.getCount() > 1) {
				mTextViewTradingQtyOther.setText(mTradingQtyAdapter.getItem(position));
			}
		} else {
			mSellQtyPosition = position;
			if (mSellShowAll && mSellQtyPosition == 0) {
				long quantity = 0;
				for (int i = 0; i < mPortfolioStockList.size(); i++) {
					EnterprisePortfolioStock stock = mPortfolioStockList.get(i);
					try {
						if (Integer.parseInt(mStock.getSymbol()) == Integer.parseInt(stock.getSymbol())) {
							quantity = stock.getAvailableQuantity();
							break;
						}
					} catch (Exception e) {
					}
				}
				mTextViewTradingQtyOther.setText(E.QTY_FORMAT.format(quantity));
			} else if (mTradingSellQtyAdapter.getCount() > 1) {
				mTextViewTradingQtyOther.setText(mTradingSellQtyAdapter.getItem(position));
			}
		}
	}

	/**
	 * Returns the price step for a ladder: 0.05 for symbols in the special spread list, otherwise
	 * the bid or ask spread from the superclass price model for the given price. Symbols are
	 * compared as integers after lower-casing and removing ".hk" and ".sh", so "0005.HK" matches
	 * "5"; a non-numeric symbol throws, which ends the calling ladder build in its catch.
	 */
	private float getPriceSpread(String stockSymbol, float priceFirst, boolean buy) {
		float spread = 0;
		stockSymbol = stockSymbol.toLowerCase();
		stockSymbol = stockSymbol.replace(".hk", "");
		stockSymbol = stockSymbol.replace(".sh", "");
		for (String symbol : mSetting.getSpecialSpreadList()) {
			symbol = symbol.toLowerCase();
			symbol = symbol.replace(".hk", "");
			symbol = symbol.replace(".sh", "");
			if (Integer.parseInt(symbol) == Integer.parseInt(stockSymbol)) {
				spread = 0.05f;
				return spread;
			}
		}
		if (buy) {
			spread = super.getPriceSpreadModel().getBidSpread(priceFirst);
		} else {
			spread = super.getPriceSpreadModel().getAskSpread(priceFirst);
		}
		return spread;
	}

	/**
	 * Watches layout changes of the content view and treats a height gap of more than 100 pixels
	 * between it and the root view as the soft keyboard being open. The powered-by view is hidden
	 * when the keyboard opens and shown again when it closes.
	 */
	public void setListenerToRootView() {
		final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
				if (heightDiff > 100) {
					// isOpened makes the visibility change only on a transition, not on every
					// layout pass.
					if (!isOpened) {
						if (mPoweredByView != null) {
							mPoweredByView.setVisibility(View.GONE);
						}
					}
					isOpened = true;
				} else {
					if (isOpened) {
						if (mPoweredByView != null) {
							mPoweredByView.setVisibility(View.VISIBLE);
						}
					}
					isOpened = false;
				}
			}
		});
	}

	/**
	 * Keyboard state last seen by the layout listener; it starts closed.
	 */
	boolean isOpened = false;
}
