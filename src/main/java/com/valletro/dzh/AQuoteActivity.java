/*
 * Shows a snapshot quote screen for one stock in the SH or SZ market; the page_id in the launching
 * intent picks the market. The screen has a headline price and change, a stats panel, a five-level
 * bid/ask panel and a chart image in a WebView. A code entered on the number pad goes through
 * onEdit to obtainStockData, which runs a DownloadTask with id "57". donInBackground parses that
 * response into a Stock and sets mIsInfoOk, and onHttpReceived hands the Stock to fillStockInfo,
 * which reads mIsInfoOk to decide whether to draw the details. Users with access level 1 or more
 * for the market start instead with a quote-meter request (id "60") and an empty mStockCode, which
 * the fetch, the chart drawing and the chart tap all share.
 */
package com.valletro.dzh;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.Util;
import com.valletro.android.model.ChartSetting;
import com.valletro.android.model.Stock;
import com.valletro.android.model.User;
import com.valletro.android.view.ChartWebView;
import com.valletro.android.view.NumPadDialog;
import com.valletro.android.view.QuoteItemView;
import com.valletro.enterprise.EnterpriseTradingActivity;
import com.valletro.susl.R;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Registered as its own chart-size, chart-touch, number-pad and click listener in onCreate, so the
 * callbacks below carry all user and chart events.
 */
public class AQuoteActivity extends BaseActivity implements ChartWebView.ChartWebViewEventListener, View.OnTouchListener,
		NumPadDialog.OnEditListener, View.OnClickListener {

	/**
	 * mQuoteType holds one of these two values, and setQuoteTypeDisplay turns it into which panel
	 * is visible.
	 */
	private static final int QUOTE_TYPE_QUOTE = 0;
	private static final int QUOTE_TYPE_BID_ASK = 1;
	/**
	 * Set once in onCreate from page_id. It chooses the SZ or SH snapshot URL, the access level
	 * checked, the ".SZ"/".SH" code suffix, the "SZA"/"SHA" exchange code and which chart setting
	 * is written.
	 */
	private boolean mIsSZQuote = false;

	private ChartWebView mWebViewChart;
	/**
	 * Holds a code such as "600000.SH": the requested code after onEdit, then the symbol from the
	 * response after fillStockInfo. An empty string makes the chart show the default image and
	 * makes chart taps do nothing.
	 */
	private String mStockCode;
	/**
	 * Both stay zero until the first onChartSizeChanged, so fillStockInfo redraws the chart only
	 * once a real size is known.
	 */
	private int mChartWidth;
	private int mChartHeight;
	private int mQuoteType;
	private NumPadDialog mNumPadDialog;

	private TextView mTextViewName;
	private TextView mTextViewInput;
	private ImageView mImageViewChangeArrow;
	private TextView mTextViewLastDespNCurrency;
	private TextView mTextViewLast;
	private TextView mTextViewChange;
	private TextView mTextViewBid;
	private TextView mTextViewAsk;

	private TextView mTextViewQuote;
	private TextView mTextViewBidAsk;
	private TextView mTextViewUpdateMethod;
	private TextView mTextViewQuoteMeter;
	private TextView mTextViewLastUpdate;
	/**
	 * Sized to match the id lists in onCreate: 7 left rows and 13 right rows. fillStockInfo writes
	 * them by fixed index.
	 */
	private QuoteItemView[] mQuoteItemViewLeft;
	private QuoteItemView[] mQuoteItemViewRight;
	private View mLayoutQuote;
	private View mLayoutBidAsk;
	/**
	 * Five text views per side, one for each level of the bid/ask ladder filled from the Stock
	 * arrays.
	 */
	private TextView[] mTextViewBidPrice;
	private TextView[] mTextViewBidVol;
	private TextView[] mTextViewAskPrice;
	private TextView[] mTextViewAskVol;
	private QuoteItemView[] mBidAskItemView;
	/**
	 * Written by donInBackground and read by fillStockInfo. It is true only when every field of
	 * the payload was read without an exception.
	 */
	private boolean mIsInfoOk;

	// Control characters separating the sections of the decoded quote payload
	char GROUP_DELIMITER = 28;

	char STOCK_DELIMITER = 29;

	char UNDERLYING_DELIMITER = 30;

	char FIELD_DELIMITER = 31;

	/**
	 * Parses a task result off the UI path; only task "57" is handled here, and every other id
	 * goes to the base class. The "57" text is split on "#" into status code, quote meter and raw
	 * quote. The raw quote is split on "|" into update method and a Base64 payload, which is
	 * decoded as UTF-8 and read field by field in fixed server order into one Stock. It returns a
	 * list with that Stock, or an empty list when parsing fails.
	 */
	@SuppressLint("NewApi")
	@Override
	public List<?> donInBackground(String taskId, String result) {
		// Reset first, so an empty, short or failing response leaves the flag false for
		// fillStockInfo.
		mIsInfoOk = false;
		List resultList;
		if (taskId.equals("57")) {
			resultList = new Vector<Object>();
			// A null or empty result returns an empty Vector, and onHttpReceived then ignores it.
			if (result != null && !result.equals("")) {
				Stock aStock = new Stock();
				IStringTokenizer rawTokenizer = UtilitiesFactory.createTokenizer(result, "#");
				aStock.setStatusCode(rawTokenizer.nextToken());
				String sQm = rawTokenizer.nextToken();
				try {
					// A quote meter that is not an integer is stored as 0.
					aStock.setQuoteMeter(Integer.parseInt(sQm));
				} catch (Exception e) {
					aStock.setQuoteMeter(0);
				}
				String rawQuote = rawTokenizer.nextToken();
				// A blank raw quote still returns the Stock with its status code and meter, but
				// mIsInfoOk stays false. fillStockInfo then skips the detail views and only
				// updates the meter and labels.
				if (rawQuote.trim().equals("")){
					resultList.add(aStock);
					return resultList;
				}
				IStringTokenizer dataTokenizer = UtilitiesFactory.createTokenizer(rawQuote, "|");
				aStock.setUpdateMethod(dataTokenizer.nextToken());
				String quoteData = dataTokenizer.nextToken();
				// Flag 0 is Base64.DEFAULT.
				byte[] decodedQuoteData = Base64.decode(quoteData, 0);
				String sDecodeQuoteData = "";
				try {
					// If decoding throws, the payload stays the empty string set just above.
					sDecodeQuoteData = new String(decodedQuoteData, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// Takes only the first token at each nesting level (group, stock, underlying). A
				// payload holding several groups or stocks therefore yields only the first
				// record's fields.
				String mainData = UtilitiesFactory.createTokenizer(UtilitiesFactory.createTokenizer(UtilitiesFactory.createTokenizer(sDecodeQuoteData,
						String.valueOf(GROUP_DELIMITER)).nextToken(), String.valueOf(STOCK_DELIMITER)).nextToken(),
						String.valueOf(UNDERLYING_DELIMITER)).nextToken();
				IStringTokenizer fieldTokenizer = UtilitiesFactory.createTokenizer(mainData, String.valueOf(FIELD_DELIMITER));
				// No fields means no Stock is added, so the list stays empty.
				if (fieldTokenizer.hasMoreTokens()) {
					
					aStock.setId(fieldTokenizer.nextToken());
					// Fields are consumed strictly by position. Any exception while reading them
					// drops the whole Stock and returns the empty list with mIsInfoOk false.
					try {
						aStock.setSymbol(fieldTokenizer.nextToken());
						aStock.setDesp(fieldTokenizer.nextToken());
						aStock.setCurrency(fieldTokenizer.nextToken());
						aStock.setLotSize(fieldTokenizer.nextToken());
						aStock.setMarketId(fieldTokenizer.nextToken());
						aStock.setAaMarketId(fieldTokenizer.nextToken());
						aStock.setDownSuspensionPrice(fieldTokenizer.nextToken());
						aStock.setUpSuspensionPrice(fieldTokenizer.nextToken());
						aStock.setDividend(fieldTokenizer.nextToken());
						aStock.setEps(fieldTokenizer.nextToken());
						aStock.setSharesIssued(fieldTokenizer.nextToken());
						aStock.setDividendTtm(fieldTokenizer.nextToken());
						aStock.setNav(fieldTokenizer.nextToken());
						aStock.setFloatingSharesIssued(fieldTokenizer.nextToken());
						// Two positions are read and discarded so that the following fields line
						// up.
						fieldTokenizer.nextToken();
						fieldTokenizer.nextToken();
						aStock.setFiveDayAverageOneMinVolume(fieldTokenizer.nextToken());
						aStock.setWeekHigh52W(fieldTokenizer.nextToken());
						aStock.setWeekLow52W(fieldTokenizer.nextToken());
						// One more position is read and discarded.
						fieldTokenizer.nextToken();
						aStock.setTradingHours(fieldTokenizer.nextToken());
						aStock.setLastUpdate(fieldTokenizer.nextToken());
						aStock.setPrevClose(fieldTokenizer.nextToken());
						aStock.setLast(fieldTokenizer.nextToken());
						aStock.setOpen(fieldTokenizer.nextToken());
						aStock.setHigh(fieldTokenizer.nextToken());
						aStock.setLow(fieldTokenizer.nextToken());
						aStock.setTurnover(fieldTokenizer.nextToken());
						aStock.setVolume(fieldTokenizer.nextToken());
						aStock.setBidSpread(fieldTokenizer.nextToken());
						aStock.setAskSpread(fieldTokenizer.nextToken());
						aStock.setBidVolTotal(fieldTokenizer.nextToken());
						aStock.setAskVolTotal(fieldTokenizer.nextToken());
						// Seven positions are read and discarded before the suspension flag.
						fieldTokenizer.nextToken();
						fieldTokenizer.nextToken();
						fieldTokenizer.nextToken();
						fieldTokenizer.nextToken();
						fieldTokenizer.nextToken();
						fieldTokenizer.nextToken();
						fieldTokenizer.nextToken();
						aStock.setSuspension(fieldTokenizer.nextToken());
						// The last 20 tokens alternate price and volume: five bid levels first,
						// then five ask levels.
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
						// Level 0 of each side also serves as the single bid and ask shown in the
						// headline views.
						aStock.setBid(bidPrice[0]);
						aStock.setAsk(askPrice[0]);
						aStock.setBidPrice(bidPrice);
						aStock.setBidVol(bidVol);
						aStock.setAskPrice(askPrice);
						aStock.setAskVol(askVol);
						
						// Reached only after all fields, including the full ladder, were read.
						mIsInfoOk = true;
					} catch (Exception e) {
						mIsInfoOk = false;
						return resultList;
					}
					resultList.add(aStock);
				}
			}
		} else {
			resultList = super.donInBackground(taskId, result);
		}
		return resultList;
	}

	/**
	 * Routes finished downloads. Task "60" updates the meter and update-method label. Task "57" is
	 * dispatched on the status code set by donInBackground.
	 */
	@Override
	public void onHttpReceived(String taskId, List<?> result) {
		// Task "60" is started by obtainQuoteMeter. Its list comes from the base class parser,
		// since donInBackground handles only "57".
		if (taskId.equals("60")) {
			if (result != null && result.size() > 0) {
				Stock stock = (Stock) result.get(0);
				MWinner win = (MWinner) super.getApplication();
				User user = win.getUser_2();
				if (user != null) {
					// Runs only when this market's access level is exactly 1. A data type ending in "R"
					// selects the real-time-by-request label.
					if ((mIsSZQuote ? user.getSZAccessLevel() : user.getSHAccessLevel()) == 1) {
						if (stock.getDataType() != null){
							if (stock.getDataType().endsWith("R")) {
								mTextViewUpdateMethod.setText(R.string.real_time_by_request);
							} else {
								mTextViewUpdateMethod.setText(R.string.delay_15_mins);
							}
						}
						// This view is bound in onCreate only for users with access level 1 or
						// more, so it can be null and is checked.
						if (mTextViewQuoteMeter != null) {
							mTextViewQuoteMeter.setText(stock.getQuoteMeter() + "");
						}
						
						// A meter of zero shows the unavailable dialog, and dismissing that dialog
						// finishes this screen.
						if (stock.getQuoteMeter() == 0) {
							supportDelayAShareQuote();
						}
						
					}
				}
			}
		} else if (taskId.equals("57")) {
			// An empty list from a failed parse shows nothing at all.
			if (result != null && result.size() > 0) {
				Stock aStock = (Stock) result.get(0);
				String sStatusCode = aStock.getStatusCode();
				// Status "202" calls the base class doubleLogin. "100", "201" and "203" go on to
				// fillStockInfo. Any other status shows the incorrect-code toast.
				if (sStatusCode.equals("202")) {
					super.doubleLogin();
				} else if (sStatusCode.equals("100") || sStatusCode.equals("201")
						|| sStatusCode.equals("203")) {
					fillStockInfo(aStock);
				} else {
					Toast.makeText(this, R.string.incorrect_code, Toast.LENGTH_LONG).show();
				}
			}
		}

	}

	/**
	 * Download errors show no message on this screen.
	 */
	@Override
	public void onHttpException() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.a_quote);

	
		// The intent extra "bundle" carries page_id, and only C.PAGE_SZ_A_QUOTE selects the SZ
		// market. With no bundle the screen uses the default common UI and the SH market.
		Bundle bundle = super.getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			super.initCommonUI(bundle.getInt("page_id", C.PAGE_A_QUOTE));
			mIsSZQuote = bundle.getInt("page_id", C.PAGE_A_QUOTE) == C.PAGE_SZ_A_QUOTE;
		} else {
			super.initCommonUI();
		}	
		super.loadAd(C.AD_GROUP_QUOTE, true);

		MWinner win = (MWinner) super.getApplication();
		mWebViewChart = (ChartWebView) super.findViewById(R.id.web_view_chart);

		// Chart background color is picked from C.COLOR_WHITE by theme index.
		mWebViewChart.setBackgroundColor(getResources().getColor(C.COLOR_WHITE[mSetting.getTheme()]));
		mWebViewChart.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebViewChart.setChartWebViewEventListener(this);
		// Chart touches go to onTouch, which opens the full chart screen.
		mWebViewChart.setOnTouchListener(this);

		mImageViewChangeArrow = (ImageView) super.findViewById(R.id.image_view_price_arrow);
		mTextViewName = (TextView) super.findViewById(R.id.text_view_name);
		mTextViewInput = (TextView) super.findViewById(R.id.text_view_input);
		mTextViewLastDespNCurrency = (TextView) super.findViewById(R.id.text_view_last_desp_n_currency);
		mTextViewLast = (TextView) super.findViewById(R.id.text_view_last_price);
		mTextViewChange = (TextView) super.findViewById(R.id.text_view_rise_drop);
		mTextViewBid = (TextView) super.findViewById(R.id.text_view_bid_price);
		mTextViewAsk = (TextView) super.findViewById(R.id.text_view_ask_price);
		mLayoutQuote = super.findViewById(R.id.layout_quote);
		mLayoutBidAsk = super.findViewById(R.id.layout_bid_ask);
		mTextViewQuote = (TextView) super.findViewById(R.id.text_view_quote);
		mTextViewBidAsk = (TextView) super.findViewById(R.id.text_view_bid_ask);
		mTextViewUpdateMethod = (TextView) super.findViewById(R.id.text_view_quote_method);
		mTextViewLastUpdate = (TextView) super.findViewById(R.id.text_view_last_update);

		// The array length and the id list length must agree, because the loop fills by position.
		mQuoteItemViewLeft = new QuoteItemView[7];
		
		int[] quoteItemIdLeft = { R.id.quote_item_101, R.id.quote_item_102, R.id.quote_item_103, R.id.quote_item_104, R.id.quote_item_105, R.id.quote_item_106, R.id.quote_item_107 };
		
		for (int i = 0; i < quoteItemIdLeft.length; i++){
			mQuoteItemViewLeft[i] = (QuoteItemView) super.findViewById(quoteItemIdLeft[i]);
		}
				
		mQuoteItemViewRight = new QuoteItemView[13];
		
		int[] quoteItemIdRight = { R.id.quote_item_1, R.id.quote_item_2, R.id.quote_item_3, R.id.quote_item_4, R.id.quote_item_5, R.id.quote_item_6, R.id.quote_item_7, R.id.quote_item_8,
				R.id.quote_item_9, R.id.quote_item_10, R.id.quote_item_11, R.id.quote_item_12, R.id.quote_item_13 };	
		
		for (int i = 0; i < quoteItemIdRight.length; i++){
			mQuoteItemViewRight[i] = (QuoteItemView) super.findViewById(quoteItemIdRight[i]);
		}			
		mTextViewBidPrice = new TextView[5];
		int[] bidPriceId = { R.id.text_view_bid_price_1, R.id.text_view_bid_price_2, R.id.text_view_bid_price_3, R.id.text_view_bid_price_4, R.id.text_view_bid_price_5 };
		for (int i = 0; i < bidPriceId.length; i++) {
			mTextViewBidPrice[i] = (TextView) super.findViewById(bidPriceId[i]);
		}

		mTextViewBidVol = new TextView[5];
		int[] bidVolId = { R.id.text_view_bid_lot_1, R.id.text_view_bid_lot_2, R.id.text_view_bid_lot_3, R.id.text_view_bid_lot_4, R.id.text_view_bid_lot_5 };
		for (int i = 0; i < bidVolId.length; i++) {
			mTextViewBidVol[i] = (TextView) super.findViewById(bidVolId[i]);
		}

		mTextViewAskPrice = new TextView[5];
		int[] askPriceId = { R.id.text_view_ask_price_1, R.id.text_view_ask_price_2, R.id.text_view_ask_price_3, R.id.text_view_ask_price_4, R.id.text_view_ask_price_5 };
		for (int i = 0; i < askPriceId.length; i++) {
			mTextViewAskPrice[i] = (TextView) super.findViewById(askPriceId[i]);
		}

		mTextViewAskVol = new TextView[5];
		int[] askVolId = { R.id.text_view_ask_lot_1, R.id.text_view_ask_lot_2, R.id.text_view_ask_lot_3, R.id.text_view_ask_lot_4, R.id.text_view_ask_lot_5 };
		for (int i = 0; i < askVolId.length; i++) {
			mTextViewAskVol[i] = (TextView) super.findViewById(askVolId[i]);
		}

		mBidAskItemView = new QuoteItemView[6];
		int[] bidAskItemId = { R.id.bid_ask_item_1, R.id.bid_ask_item_2, R.id.bid_ask_item_3, R.id.bid_ask_item_4, R.id.bid_ask_item_5, R.id.bid_ask_item_6 };
		for (int i = 0; i < bidAskItemId.length; i++) {
			mBidAskItemView[i] = (QuoteItemView) super.findViewById(bidAskItemId[i]);
		}

		// Each of these clicks lands in onClick.
		mTextViewInput.setOnClickListener(this);
		super.findViewById(R.id.button_bid).setOnClickListener(this);
		super.findViewById(R.id.button_ask).setOnClickListener(this);
		mTextViewQuote.setOnClickListener(this);
		mTextViewBidAsk.setOnClickListener(this);

		mQuoteType = QUOTE_TYPE_QUOTE;
		// Starts from the SH last search, or "600000.SH" if empty. For SZ this is replaced by the
		// SZ last search, or "000001.SZ" if empty.
		mStockCode = mSetting.getAQuoteLastSearch();
		
		if (mStockCode == null || mStockCode.equals("")) {
			mStockCode = "600000.SH";
		}
		if (mIsSZQuote) {
			mStockCode = mSetting.getSZAQuoteLastSearch();
			if (mStockCode == null || mStockCode.equals("")) {
				mStockCode = "000001.SZ";
			}
		}
		User user = win.getUser_2();	
		// With access level 1 or more for this market, the screen shows the snapshot layout and
		// binds the meter view. It also clears the code, so the chart shows the default image, and
		// requests the meter. Other users get the delayed label.
		if (user != null && ((!mIsSZQuote && user.getSHAccessLevel() >= 1) 
				|| (mIsSZQuote && user.getSZAccessLevel() >= 1))) {
			findViewById(R.id.layout_enterprise_snapshot).setVisibility(View.VISIBLE);
			mTextViewQuoteMeter = (TextView) super.findViewById(R.id.text_view_quote_meter);
			mTextViewUpdateMethod.setText(R.string.real_time);
			mStockCode = "";
			obtainQuoteMeter();
		} else {
			mTextViewUpdateMethod.setText(R.string.delayed);
			if (supportDelayAShareQuote()) {
				obtainStockData();
			}
		}
		// Applies the starting quote panel set above.
		setQuoteTypeDisplay();
	}
	/**
	 * Shows a dialog with the stock-quote-unavailable message and an OK button, and returns false.
	 * Dismissing the dialog, by any means, finishes the activity.
	 */
	private boolean supportDelayAShareQuote() {
		if (!mIsSZQuote) {
		}
		if (mIsSZQuote) {	
		}
		final AlertDialog dialog = Util.getDialog(this, super.getString(R.string.stock_quote_unavailable), super.getString(R.string.ok), null);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		dialog.show();
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Handles panel switching, the trade buttons and the code input. Each click then also goes to
	 * the base class handler.
	 */
	@Override
	public void onClick(View view) {
		Bundle bundle;
		switch (view.getId()) {
		case R.id.text_view_quote:
			mQuoteType = QUOTE_TYPE_QUOTE;
			setQuoteTypeDisplay();
			break;

		case R.id.text_view_bid_ask:
			mQuoteType = QUOTE_TYPE_BID_ASK;
			setQuoteTypeDisplay();
			break;

		case R.id.button_bid:
			bundle = new Bundle();
			// Keeps only the digits, so "600000.SH" becomes "600000". The market travels
			// separately as "SHA" or "SZA".
			String code = mTextViewInput.getText().toString().replaceAll("[^0-9]", "");
			bundle.putString("message", code);
			bundle.putString("exchange_code", mIsSZQuote ? "SZA" : "SHA");
			// The bid button opens trading with is_buy true, and the ask button below uses false.
			bundle.putBoolean("is_buy", true);
			Util.startActivity(this, EnterpriseTradingActivity.class, true, bundle);
			break;
		case R.id.button_ask:
			bundle = new Bundle();
			String code2 = mTextViewInput.getText().toString().replaceAll("[^0-9]", "");
			bundle.putString("message", code2);
			bundle.putString("exchange_code", mIsSZQuote ? "SZA" : "SHA");
			bundle.putBoolean("is_buy", false);
			Util.startActivity(this, EnterpriseTradingActivity.class, true, bundle);
			break;

		case R.id.text_view_input:
			// The pad is built on first use and reused afterwards, with this activity receiving
			// onEdit.
			if (mNumPadDialog == null) {
				mNumPadDialog = new NumPadDialog(this, true);
				mNumPadDialog.setTitle(R.string.input_stock_symbol);
				mNumPadDialog.setOnEditListener(this);
			}
			mNumPadDialog.show();
			break;

		default:
			break;
		}
		// Runs for every click, including those handled above.
		super.onClick(view);
	}

	/**
	 * Highlights the selected switch half with its drawable and text color, shows its layout and
	 * hides the other. Any other mQuoteType value changes nothing.
	 */
	private void setQuoteTypeDisplay() {
		switch (mQuoteType) {
		case QUOTE_TYPE_QUOTE:
			mTextViewQuote.setBackgroundResource(R.drawable.a_quote_switch_left_selected);
			mTextViewBidAsk.setBackgroundResource(R.drawable.a_quote_switch_right);
			mTextViewQuote.setTextColor(getResources().getColor(R.color.a_quote_switch_text_color_selected));
			mTextViewBidAsk.setTextColor(getResources().getColor(R.color.a_quote_switch_text_color));
			mLayoutQuote.setVisibility(View.VISIBLE);
			mLayoutBidAsk.setVisibility(View.GONE);
			break;

		case QUOTE_TYPE_BID_ASK:
			mTextViewQuote.setBackgroundResource(R.drawable.a_quote_switch_left);
			mTextViewBidAsk.setBackgroundResource(R.drawable.a_quote_switch_right_selected);
			mTextViewQuote.setTextColor(getResources().getColor(R.color.a_quote_switch_text_color));
			mTextViewBidAsk.setTextColor(getResources().getColor(R.color.a_quote_switch_text_color_selected));
			mLayoutQuote.setVisibility(View.GONE);
			mLayoutBidAsk.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the loading dialog and starts a DownloadTask with id "57" and the SH or SZ snapshot
	 * URL for mStockCode, user and language. Its result comes back through donInBackground and
	 * then onHttpReceived. Any earlier task reference in mDownloadTask is overwritten.
	 */
	private void obtainStockData() {
		MWinner win = (MWinner) super.getApplication();
		
		mLoadingDialog.show();
		mDownloadTask = new DownloadTask();
		mDownloadTask.execute(new String[] { "57",
				mIsSZQuote ? DataFeed.getSnapshotQuoteSZUrl(win.getUser_2(), mSetting.getLanguage(), mStockCode) : DataFeed.getSnapshotQuoteShUrl(win.getUser_2(), mSetting.getLanguage(), mStockCode) });
	}

	/**
	 * Requests task "60" with the same snapshot URL builders but the code "0", and without the
	 * loading dialog. The result is handled in onHttpReceived.
	 */
	private void obtainQuoteMeter() {
		MWinner win = (MWinner) super.getApplication();
		mDownloadTask = new DownloadTask();
		mDownloadTask.execute(new String[] { "60",
				mIsSZQuote ? DataFeed.getSnapshotQuoteSZUrl(win.getUser_2(), mSetting.getLanguage(), "0") : DataFeed.getSnapshotQuoteShUrl(win.getUser_2(), mSetting.getLanguage(), "0")});
	}

	/**
	 * Draws a parsed Stock. Status "101" only shows a toast. "901", "902" and "999" show a toast
	 * and return. Any other status draws the details when mIsInfoOk is true, then always updates
	 * the meter, update method and last-update labels. Missing numbers show as empty text rather
	 * than zero.
	 */
	private void fillStockInfo(Stock aStock) {
		if (aStock != null) {
			String statusCode = aStock.getStatusCode();
			if (statusCode.equals("101")) {
				Toast.makeText(this, R.string.error_101, Toast.LENGTH_LONG).show();
			} else {
				// "202" shows its toast and then still goes on to draw.
				if (statusCode.equals("202")) {
					Toast.makeText(this, R.string.error_202, Toast.LENGTH_LONG).show();
				}else if (statusCode.equals("901") || statusCode.equals("902")
						|| statusCode.equals("999")) {
					Toast.makeText(this, R.string.error_901, Toast.LENGTH_LONG).show();
					return ;
				} 			
				
				if (mIsInfoOk) {				
					// Reloads the chart for mStockCode, which onEdit already set to the requested
					// code. The response symbol is copied into it only further down.
					if (mChartWidth > 0 && mChartHeight > 0) {
						onChartSizeChanged(mChartWidth, mChartHeight);
					}
					
					float last = Util.convertStringToFloat(aStock.getLast());
					float prevClose = Util.convertStringToFloat(aStock.getPrevClose());
					float change = last - prevClose;
					if(prevClose==0f)
						change = 0f;
					// Example: last 10.50 and prevClose 10.00 give change 0.50 and pctChange 5.0.
					// A zero prevClose forces both values to 0, which takes the neutral branch
					// below.
					float pctChange = change / prevClose * 100;
					if(prevClose==0f)
						pctChange = 0f;
					
					mStockCode = aStock.getSymbol();
					
					mTextViewName.setText(Util.decodeHTML(aStock.getDesp()));
					mTextViewInput.setText(aStock.getSymbol());
					mTextViewLastDespNCurrency.setText(getString(R.string.last) + "(" + aStock.getCurrency() + ")");
					mTextViewLast.setText(Util.format(last, 1, true, -1));
					String sChange = Util.format(change, true, -1);
					String sPctChange = "(" + Util.format(pctChange, true, Util.getPctChangeDecimalPlace(pctChange)) + "%)";
					
					// The sign picks the arrow image and color pair, indexed by the up/down color
					// setting and the theme.
					if (change < 0) {
						mImageViewChangeArrow.setImageResource(C.IMAGE_ARROW_DOWN[mSetting.getUpDownColor()]);
						mTextViewLast.setTextColor(getResources().getColor(C.COLOR_DOWN[mSetting.getTheme()][mSetting.getUpDownColor()]));
						mTextViewChange.setTextColor(getResources().getColor(C.COLOR_DOWN[mSetting.getTheme()][mSetting.getUpDownColor()]));
						mTextViewChange.setText(sChange + sPctChange);
					} else if (change > 0) {
						mImageViewChangeArrow.setImageResource(C.IMAGE_ARROW_UP[mSetting.getUpDownColor()]);
						mTextViewLast.setTextColor(getResources().getColor(C.COLOR_UP[mSetting.getTheme()][mSetting.getUpDownColor()]));
						mTextViewChange.setTextColor(getResources().getColor(C.COLOR_UP[mSetting.getTheme()][mSetting.getUpDownColor()]));
						mTextViewChange.setText(sChange + sPctChange);
					} else {
						mImageViewChangeArrow.setImageDrawable(null);
						mTextViewLast.setTextColor(getResources().getColor(C.COLOR_BLACK[mSetting.getTheme()]));
						mTextViewChange.setTextColor(getResources().getColor(C.COLOR_BLACK[mSetting.getTheme()]));
						mTextViewChange.setText("0.000(0.000%)");
					}

					mQuoteItemViewLeft[0].setTextLeft(getString(R.string.high));
					mQuoteItemViewLeft[1].setTextLeft(getString(R.string.low));
					mQuoteItemViewLeft[2].setTextLeft(getString(R.string.open));
					mQuoteItemViewLeft[3].setTextLeft(getString(R.string.prev_close_2));
					mQuoteItemViewLeft[4].setTextLeft(getString(R.string.avg_price));
					mQuoteItemViewLeft[5].setTextLeft(getString(R.string.volume));
					mQuoteItemViewLeft[6].setTextLeft(getString(R.string.turnover));

					// A NaN price is shown as empty text. The low, open and prev-close rows below
					// do the same.
					float high = Util.convertStringToFloat(aStock.getHigh());
					String sHigh;
					if (Float.isNaN(high))
						sHigh = "";
					else 
						sHigh = Util.format(high, 1, true, -1);
					mQuoteItemViewLeft[0].setTextRight(sHigh);

					float low = Util.convertStringToFloat(aStock.getLow());
					String sLow;
					if (Float.isNaN(low))
						sLow = "";
					else
						sLow = Util.format(low, 1, true, -1);
					mQuoteItemViewLeft[1].setTextRight(sLow);

					float open = Util.convertStringToFloat(aStock.getOpen());
					String sOpen;
					if (Float.isNaN(open))
						sOpen = "";
					else
						sOpen = Util.format(open, 1, true, -1);
					mQuoteItemViewLeft[2].setTextRight(sOpen);

					float prevCls = Util.convertStringToFloat(aStock.getPrevClose());
					String sPrevCls;
					if (Float.isNaN(prevCls))
						sPrevCls = "";
					else
						sPrevCls = Util.format(prevCls, 1, true, -1);
					mQuoteItemViewLeft[3].setTextRight(sPrevCls);

					float volume = Util.convertStringToFloat(aStock.getVolume());
					mQuoteItemViewLeft[5].setTextRight(Util.format(volume, true, 2, this));

					float turnover = Util.convertStringToFloat(aStock.getTurnover());
					mQuoteItemViewLeft[6].setTextRight(Util.format(turnover, true, 2, this));

					// Example: turnover 1,000,000 over volume 100,000 gives 10.0. A zero in either
					// value forces NaN, which is shown as empty.
					float avgPrice = turnover / volume;
					
					if (turnover == 0f || volume == 0f) {
						avgPrice = Float.NaN;
					}
					
					String sAvgPrice;
					if (Float.isNaN(avgPrice))
						sAvgPrice = "";
					else
						sAvgPrice = Util.format(avgPrice, 1, true, -1);
					mQuoteItemViewLeft[4].setTextRight(sAvgPrice);	

					float bid = Util.convertStringToFloat(aStock.getBid());
					mTextViewBid.setText(Util.format(bid));

					float ask = Util.convertStringToFloat(aStock.getAsk());
					mTextViewAsk.setText(Util.format(ask));

					// The index order here must match the value writes below: 0 EPS, 1 PE/PB, 2
					// dividend, 3 yields, 4 payout, 5 turnover rate, 6 volume/rate ratios, 7
					// limits, 8 and 9 caps, 10 lot, 11 spreads, 12 52-week range.
					mQuoteItemViewRight[0].setTextLeft(getString(R.string.eps));
					mQuoteItemViewRight[1].setTextLeft(getString(R.string.pe_s) + "/" + getString(R.string.pb));
					mQuoteItemViewRight[2].setTextLeft(getString(R.string.dividend));
					mQuoteItemViewRight[3].setTextLeft(getString(R.string.yield_s) + "/TTM");
					mQuoteItemViewRight[4].setTextLeft(getString(R.string.div_pay));
					mQuoteItemViewRight[5].setTextLeft(getString(R.string.turn_rate));
					mQuoteItemViewRight[6].setTextLeft(getString(R.string.vol_ratio_s) + "/" + getString(R.string.rate_ratio_s));
					mQuoteItemViewRight[7].setTextLeft(getString(R.string.sur_drc_lmt));
					mQuoteItemViewRight[8].setTextLeft(getString(R.string.circulate));
					mQuoteItemViewRight[9].setTextLeft(getString(R.string.mkt_cap));
					mQuoteItemViewRight[10].setTextLeft(getString(R.string.lot));
					mQuoteItemViewRight[11].setTextLeft(getString(R.string.ba_spread));
					mQuoteItemViewRight[12].setTextLeft(getString(R.string._52wk));

					mBidAskItemView[0].setTextLeft(getString(R.string.rate_ratio));
					mBidAskItemView[1].setTextLeft(getString(R.string.vol_ratio));
					mBidAskItemView[2].setTextLeft(getString(R.string.pe_x));
					mBidAskItemView[3].setTextLeft(getString(R.string.yield));
					mBidAskItemView[4].setTextLeft(getString(R.string.year_high));
					mBidAskItemView[5].setTextLeft(getString(R.string.year_low));

					float eps = Util.convertStringToFloat(aStock.getEps());
					if (Float.isNaN(eps))
						mQuoteItemViewRight[0].setTextRight("");
					else 
						mQuoteItemViewRight[0].setTextRight(Util.format(eps, 2));
					// Example: last 10 over eps 0.50 gives PE 20.00. The text stays empty when eps
					// is zero, and PB below is handled the same way with nav.
					float pe = last / eps;
					String sPe = "";
					if(eps!=0f)
						sPe = Util.format(pe, 2);
					float nav = Util.convertStringToFloat(aStock.getNav());
					float pb = last / nav;
					String sPb = "";
					if(nav!=0f)
						sPb = Util.format(pb, 2);
					mQuoteItemViewRight[1].setTextRight(sPe + "/" + sPb);
					float dps = Util.convertStringToFloat(aStock.getDividend());
					if (Float.isNaN(dps))
						mQuoteItemViewRight[2].setTextRight("");
					else
						mQuoteItemViewRight[2].setTextRight(Util.format(dps, 3));
					
					// Example: dividend 0.30 over last 10 gives 3.00%. The text stays empty when
					// either value is zero, and the TTM yield follows the same rule.
					float yield = dps / last * 100;
					String sYield = "";
					if(dps!=0f && last!=0f)
						sYield = Util.format(yield, 2) + "%";
					float dividendTtm = Util.convertStringToFloat(aStock.getDividendTtm());
					float yieldTtm = dividendTtm / last * 100;
					String sYieldTtm = "";
					if(dividendTtm!=0f && last!=0f)
						sYieldTtm = Util.format(yieldTtm, 2) + "%";		
					mQuoteItemViewRight[3].setTextRight(sYield + "/" + sYieldTtm);
					
					// Example: dividend 0.30 over eps 0.50 gives 60.00, shown without a percent
					// sign.
					float divPayout = dps / eps * 100;
					String sDivPayout = "";
					if(dps!=0f && eps!=0f)
						sDivPayout = Util.format(divPayout, 2);
					mQuoteItemViewRight[4].setTextRight(sDivPayout);
					
					float sharesIssued = Util.convertStringToFloat(aStock.getSharesIssued());
					// Example: volume 2,000,000 over 1,000,000,000 shares issued gives 0.20%.
					float turnoverRate = volume / sharesIssued * 100;
					String sTurnoverRate = "";
					if(sharesIssued!=0f)
						sTurnoverRate = Util.format(turnoverRate, 2) + "%";
					
					mQuoteItemViewRight[5].setTextRight(sTurnoverRate);
								
					// Minutes traded so far today, summed over the trading sessions
					long sumOfTimeDiff = 0;
					long currentTimeStamp = Util.currentTimeMillis();
					
					// Trading hours come as "start|end" pairs separated by ";", each read as a
					// long. A pair that fails to parse becomes 0 to 0 and adds nothing.
					String tradingHr = aStock.getTradingHours();
					ArrayList<long[]> tradeSessionList = new ArrayList<long[]>();
					if (tradingHr != null && !tradingHr.equals("")){
						IStringTokenizer tradeHrTokenizer = UtilitiesFactory.createTokenizer(tradingHr, ";");
						while (tradeHrTokenizer.hasMoreTokens()){
							String session = tradeHrTokenizer.nextToken();
							IStringTokenizer sessionTokenizer = UtilitiesFactory.createTokenizer(session, "|");
							long[] tradeSession = new long[2];
							try {
								tradeSession[0] = sessionTokenizer.nextToken2L();
								tradeSession[1] = sessionTokenizer.nextToken2L();
							} catch (Exception e){
								tradeSession[0] = 0;
								tradeSession[1] = 0;	
							}	
							tradeSessionList.add(tradeSession);
						}
					}
					
					
					// Sessions not yet started add nothing, a running session adds now minus its
					// start, and a finished one adds its full length. Example: a finished 2-hour
					// session plus 30 minutes into the next gives 9,000,000 ms.
					for (int i = 0 ; i < tradeSessionList.size(); i++){
						long[] ts = tradeSessionList.get(i);
						long tsStart = ts[0];
						long tsEnd = ts[1];
						if (currentTimeStamp >= tsStart){
							if (tsStart <= currentTimeStamp && currentTimeStamp < tsEnd){
								sumOfTimeDiff += (currentTimeStamp - tsStart); 							
							}
							else if (tsEnd <= currentTimeStamp) {
								sumOfTimeDiff += (tsEnd - tsStart);
							}
						}
					}
				
					// Long division truncates to whole minutes before the value becomes a float.
					// So 9,000,000 ms gives 150, and anything under 60,000 ms gives 0, which
					// leaves the volume ratio at 0.
					float timeFromMarketStart = (sumOfTimeDiff / 1000 / 60) ;
					
					float _5dAvgMinVolume = Util.convertStringToFloat(aStock.getFiveDayAverageOneMinVolume());
					float volRatio = 0;
					// Example: volume 300,000 over 150 minutes times a 5-day average of 1,000 per
					// minute gives 2.00. A zero ratio is shown as empty.
					if (timeFromMarketStart > 0 && _5dAvgMinVolume > 0){
						volRatio = volume / (timeFromMarketStart * _5dAvgMinVolume);
					}
					String sVolRatio = "";
					if (Float.compare(volRatio,0) !=0)
						sVolRatio = Util.format(volRatio, 2);

					
					long bidVolTotal = 0 , askVolTotal = 0;
					try {
						bidVolTotal = Long.parseLong(aStock.getBidVolTotal());
						askVolTotal = Long.parseLong(aStock.getAskVolTotal());
					} catch (Exception ex){
						bidVolTotal = 0;
					}		
					long bidAskTotal = bidVolTotal + askVolTotal;
					float rateRatio = 0;
					if (bidAskTotal == 0){
						rateRatio = 0;
					}
					else {
						// Example: bid total 3,000 and ask total 1,000 give 2,000 × 100 / 4,000 =
						// 50.00%. The result lies between -100 and 100, and a zero total or zero
						// ratio shows empty.
						rateRatio = (float)(bidVolTotal - askVolTotal) * 100 / bidAskTotal;
					}
					String sRateRatio = "";
					if (Float.compare(rateRatio, 0) != 0)
						sRateRatio = Util.format(rateRatio, 2) + "%";
					mQuoteItemViewRight[6].setTextRight(sVolRatio + "/" + sRateRatio);

					// Shown as "up/down" limit prices, with a NaN side left empty.
					float upSuspensionPrice = Util.convertStringToFloat(aStock.getUpSuspensionPrice());
					float downSuspensionPrice = Util.convertStringToFloat(aStock.getDownSuspensionPrice());
					String sUpSuspensionPrice;
					String sDownSuspensionPrice;
					if (Float.isNaN(upSuspensionPrice))
						sUpSuspensionPrice = "";
					else
						sUpSuspensionPrice = Util.format(upSuspensionPrice, 2);
					if (Float.isNaN(downSuspensionPrice))
						sDownSuspensionPrice = "";
					else
						sDownSuspensionPrice = Util.format(downSuspensionPrice, 2);

					mQuoteItemViewRight[7].setTextRight(sUpSuspensionPrice + "/" + sDownSuspensionPrice);

					// Example: 500,000,000 floating shares at 10 give 5,000,000,000. The cap is
					// computed only when both values are positive, otherwise the row is empty.
					float floatingMktCap = Float.NaN;
					float floatingSharesIssued = Util.convertStringToFloat(aStock.getFloatingSharesIssued());
					if (last > 0 && floatingSharesIssued > 0)
						floatingMktCap = floatingSharesIssued * last;
					
					String sFloatingMktCap = "";
					if (!Float.isNaN(floatingMktCap))
						sFloatingMktCap = Util.format(floatingMktCap, true, 2, this);
					mQuoteItemViewRight[8].setTextRight(sFloatingMktCap);

					String sMktCap = "";
					if (last > 0 && sharesIssued > 0) {
						float mktCap = last * sharesIssued;
						sMktCap = Util.format(mktCap, true, 2, this);
					}
					
					mQuoteItemViewRight[9].setTextRight(sMktCap);
					mQuoteItemViewRight[10].setTextRight(aStock.getLotSize());
					float bidSpread = Util.convertStringToFloat(aStock.getBidSpread());
					float askSpread = Util.convertStringToFloat(aStock.getAskSpread());
					mQuoteItemViewRight[11].setTextRight(Util.format(bidSpread, 1, true, -1) + "/" + Util.format(askSpread, 1, true, -1));
					
					// Shown as "low-high". These same strings feed the year rows of the bid/ask
					// panel.
					float yearLow = Util.convertStringToFloat(aStock.getWeekLow52W());
					float yearHigh = Util.convertStringToFloat(aStock.getWeekHigh52W());
					String sYearLow = "";
					String sYearHigh = "";
					if (!Float.isNaN(yearLow))
						sYearLow = Util.format(yearLow, 1, true, -1);
					if (!Float.isNaN(yearHigh))
						sYearHigh = Util.format(yearHigh, 1, true, -1);
					mQuoteItemViewRight[12].setTextRight(sYearLow + "-" + sYearHigh);
					
					String[] bidPrice = aStock.getBidPrice();
					String[] bidVol = aStock.getBidVol();
					String[] askPrice = aStock.getAskPrice();
					String[] askVol = aStock.getAskVol();
	
					// A lot size that does not parse stays 0.
					long lotSize = 0;
					try { 
						lotSize = Long.parseLong(aStock.getLotSize());
					}catch(Exception e){
						
					}
					// Guards the divisions below. With a zero lot size the ladder views keep
					// whatever text they had before.
					if (lotSize!=0f){
						for (int i = 0; i < bidPrice.length; i++)
						{
							float fBidPrice = Util.convertStringToFloat(bidPrice[i]);
							long lBidVol=0;
							try {
								lBidVol = Long.parseLong(bidVol[i]);
								
							}catch(Exception e){
								
							}
							// Integer division into whole lots: 2,550 shares with a lot size of
							// 100 show as 25 lots.
							long bidVolInLot = lBidVol / lotSize;
							mTextViewBidPrice[i].setText(Util.format(fBidPrice, 2));
							mTextViewBidVol[i].setText(Util.format(bidVolInLot, 0, true, 0) + getString(R.string.lot_s));				
						}
										
						for (int i = 0; i < askPrice.length; i++)
						{
							float fAskPrice = Util.convertStringToFloat(askPrice[i]);
							long lAskVol=0;
							try {
								lAskVol = Long.parseLong(askVol[i]);
								
							}catch(Exception e){
								
							}
							long askVolInLot = lAskVol / lotSize;
							mTextViewAskPrice[i].setText(Util.format(fAskPrice, 2));
							mTextViewAskVol[i].setText(Util.format(askVolInLot, 0, true, 0) + getString(R.string.lot_s));				
						}
					}
					// The bid/ask panel reuses the strings already built for the stats panel.
					mBidAskItemView[0].setTextRight(sRateRatio);
					mBidAskItemView[1].setTextRight(sVolRatio);
					mBidAskItemView[2].setTextRight(sPe);
					mBidAskItemView[3].setTextRight(sYield);
					mBidAskItemView[4].setTextRight(sYearHigh);
					mBidAskItemView[5].setTextRight(sYearLow);				
					
					String suspension = aStock.getSuspension();
					System.out.println("suspension = " + suspension);
					// A flag of "Y" in any case builds the suspension notice into mDialog.
					if (suspension.equalsIgnoreCase("Y")){
						mDialog = Util.getDialog(this, getString(R.string.suspension), getString(R.string.confirm), null);
					}
				}
				
				// Reached for every status that did not return above, including when mIsInfoOk is
				// false.
				MWinner win = (MWinner) super.getApplication();
				User user = win.getUser_2();			
				// The quote meter and update method come from the response only at this market's
				// access level 1 or above. Other users always see the delayed label.
				if((mIsSZQuote ? user.getSZAccessLevel() : user.getSHAccessLevel())>= 1)
				{
					int quoteMeter =aStock.getQuoteMeter();
					if(quoteMeter == 0)
						mTextViewQuoteMeter.setText("0"); 
					else mTextViewQuoteMeter.setText("" + quoteMeter);
					String updateMethod = aStock.getUpdateMethod();
					// Only an update method of exactly "R" gives the real-time label.
					if("R".equals(updateMethod))
						mTextViewUpdateMethod.setText(R.string.real_time);
					else mTextViewUpdateMethod.setText(R.string.delayed);
					mTextViewLastUpdate.setText(aStock.getLastUpdate());
				}
				else{
					mTextViewUpdateMethod.setText(R.string.delayed);
					mTextViewLastUpdate.setText(aStock.getLastUpdate());
				}
			}
		}
	}

	/**
	 * Stores the chart size for later redraws and loads an HTML page into the WebView. An empty
	 * code shows the bundled default image sized to the chart. Otherwise an img points at the
	 * chart URL built from the code, the login state, language, theme and size.
	 */
	@Override
	public void onChartSizeChanged(int width, int height) {
		mChartWidth = width;
		mChartHeight = height;
		MWinner win = (MWinner) super.getApplication();
		boolean isRealTime;
		// A logged-in session asks for the real-time chart.
		if (win.isLogin()) {
			isRealTime = true;
		}else{
			isRealTime = false;
		}
		
		if (mStockCode.equals("")) {
			mWebViewChart.loadDataWithBaseURL(null, 
					"<html><body style=\"margin:0px 0px 0px 0px;\" bgcolor=\"#ffffff\"><img height=\"" 
					+ mChartHeight + "\" width=\"" + mChartWidth + "\" src=\"file:///android_asset/default_chart.png\"/></body></html>", "text/html", "utf-8", null);
		} else {
			mWebViewChart.loadDataWithBaseURL(null, 
					"<html><body style=\"margin:0px 0px 0px 0px;\" bgcolor=\"#ffffff\"><img src=\"" 
					+ DataFeed.getBaseAChartUrl((MWinner) super.getApplication(), mStockCode,isRealTime, mSetting.getLanguage(), mSetting.getTheme(), mChartWidth, mChartHeight) + "\"/></body></html>", "text/html", "utf-8", null);
		}
	}

	/**
	 * On a finger lift over the chart with a code present, saves the code into the chart settings
	 * for its market and opens the chart screen. SZ also passes page_id C.PAGE_SZ_A_CHART.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		Bundle bundle;
		switch (view.getId()) {
		case R.id.web_view_chart:
			if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				if (!mStockCode.equals("")) {
					ChartSetting chartSetting = DataStorage.getChartSetting(this);
					if (!mIsSZQuote) {
						chartSetting.setSelectedStockSh(mStockCode);
						DataStorage.setChartStockSh(this, chartSetting);
						Util.startActivity(this, AStockChartActivity.class, false);
					}
					else {
						chartSetting.setSelectedStockSz(mStockCode);
						DataStorage.setChartStockSz(this, chartSetting);
						bundle = new Bundle();
						bundle.putInt("page_id", C.PAGE_SZ_A_CHART);
						Util.startActivity(this, AStockChartActivity.class, false, bundle);
					}
				}
			}
			break;

		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the WebView still gets its own touch
		// handling.
		return false;
	}

	/**
	 * Builds mStockCode from the pad number, for example 600000 on an SH page gives "600000.SH".
	 * It fetches at once and returns true.
	 */
	@Override
	public boolean onEdit(int number) {
		// The pad returns an int: the code gets back its six digits and market, 1 becomes "000001.SZ".
		mStockCode = Util.getFormatString(number, "000000") + (mIsSZQuote ? ".SZ" : ".SH");
		obtainStockData();
		return true;
	}

}
