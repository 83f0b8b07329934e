/*
 * Shows a quote screen for one US stock: it takes a symbol from the launching intent or the last
 * saved search, fetches it from one of two feeds, parses the reply into a Stock, and fills the
 * price lines, thirteen label/value rows and a chart image. obtainData picks task id "56" or "50"
 * from the user's US access level. donInBackground parses the reply according to that id, and
 * onHttpReceived renders the first Stock and saves its symbol as the previous search. mStockSymbol
 * is shared state read by every handler. The chart is drawn only once ChartWebView has reported a
 * size through onChartSizeChanged, and it is redrawn after each successful quote.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.Util;
import com.valletro.android.model.Stock;
import com.valletro.android.model.User;
import com.valletro.android.view.ChartWebView;
import com.valletro.android.view.NumPadDialog;
import com.valletro.android.view.QuoteItemView;
import com.valletro.enterprise.EnterpriseTradingActivity;
import com.valletro.susl.R;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.util.List;
import java.util.Vector;

public class USQuote2Activity extends BaseActivity implements ChartWebView.ChartWebViewEventListener,
		View.OnTouchListener, View.OnFocusChangeListener, View.OnKeyListener {

	public static final String TAG = "QuoteActivity";

	/**
	 * Must equal the length of the id array in onCreate and cover indexes 0 to 12, which
	 * onHttpReceived writes by position.
	 */
	private static final int NUM_OF_QUOTE_ITEM_VIEW = 13;

	/**
	 * Read once in onCreate and used for the task "56" URL and for volume formatting; other calls
	 * read the language from mSetting again.
	 */
	private int mLanguageId;

	private QuoteItemView[] mQuoteItemView;
	private TextView mTextViewUpdateMethod;
	private TextView mTextViewLastUpdate;
	private TextView mTextViewDesp;
	private TextView mTextViewLast;
	private TextView mTextViewChange;
	private TextView mTextViewLowHigh;
	private TextView mTextViewBid;
	private TextView mTextViewAsk;
	private ImageView mImageViewPriceArrow;
	private ChartWebView mWebViewChart;
	private View mViewUnderlying;
	private View mFocus;
	private EditText mEditTextInput;
	private View mButtonBuy;
	private View mButtonSell;

	/**
	 * Last size reported by the chart view; both stay 0 until the first onChartSizeChanged, so
	 * onHttpReceived skips the chart redraw until then.
	 */
	private int mChartWidth;
	private int mChartHeight;

	private View mLayoutUSQuote2;
	/**
	 * Lets the global layout listener pin the container height on the first layout pass only.
	 */
	private boolean mIsLayoutFixed = false;

	private NumPadDialog mNumPadDialog;

	/**
	 * Symbol now shown, kept without a ".US" suffix once a quote arrives; "IBM" is used when
	 * neither the intent nor the saved search supplies one, and an empty value blocks refresh,
	 * info, news and chart taps.
	 */
	private String mStockSymbol = "IBM";
	/**
	 * Clicking row quote_item_5 opens a quote for this symbol only while it is non-null.
	 */
	private String mUnderlyingSymbol = null;
	/**
	 * Separators for the task "56" reply, nested from outermost to innermost as group, stock,
	 * underlying and field, in the order donInBackground splits them.
	 */
	char GROUP_DELIMITER = (char) 28;
	char STOCK_DELIMITER = (char) 29;
	char UNDERLYING_DELIMITER = (char) 30;
	char FIELD_DELIMITER = (char) 31;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usquote2);

		mLayoutUSQuote2 = findViewById(R.id.layout_usquote2);
		// Registered before the first layout so that pass can pin the container height.
		setListenerToRootView();

		mLanguageId = mSetting.getLanguage();

		MWinner win = (MWinner) getApplication();

		// Without a login URL the screen restarts to the main menu and sets up no views, so every
		// view field stays null.
		if (win.getLoginUrl() == null) {
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
		} else {
			super.initCommonUI();
			super.loadAd(C.AD_GROUP_QUOTE, true);

			boolean isRT = false;
			if (!win.isLogin()) {
				User user = win.getUser_2();
				if (user != null) {
					if (user.getAccessLevel() == 1) {
						isRT = true;
					}
				}
			}

			// Symbol precedence: the intent's "symbol" extra, else a non-empty saved search, else
			// the "IBM" default; for example, a saved "AAPL" with no extra gives "AAPL".
			Bundle bundle = getIntent().getBundleExtra("bundle");
			if (bundle != null && bundle.getString("symbol") != null) {
				mStockSymbol = bundle.getString("symbol");
			} else if (mSetting.getUSQuotePreviousSearch() != null && !mSetting.getUSQuotePreviousSearch().equals("")) {
				mStockSymbol = mSetting.getUSQuotePreviousSearch();
			}
			// The chosen symbol is saved at once, before any reply arrives.
			if (!mStockSymbol.equals("")) {
				mSetting.setUSQuotePreviousSearch(mStockSymbol);
				DataStorage.setUSQuotePreviousSearch(this, mSetting);
			}

			// Hides the plain bid and ask labels and shows the enterprise labels with Buy and Sell
			// buttons, and both buttons route to onClick.
			findViewById(R.id.view_bid_bg).setVisibility(View.INVISIBLE);
			findViewById(R.id.text_view_bid_label).setVisibility(View.INVISIBLE);

			findViewById(R.id.text_view_enterprise_bid_label).setVisibility(View.VISIBLE);
			findViewById(R.id.view_ask_bg).setVisibility(View.INVISIBLE);
			findViewById(R.id.text_view_ask_label).setVisibility(View.INVISIBLE);
			findViewById(R.id.text_view_enterprise_ask_label).setVisibility(View.VISIBLE);
			mButtonBuy = findViewById(R.id.button_bid);
			mButtonBuy.setVisibility(View.VISIBLE);
			mButtonBuy.setOnClickListener(this);
			mButtonSell = findViewById(R.id.button_ask);
			mButtonSell.setVisibility(View.VISIBLE);
			mButtonSell.setOnClickListener(this);

			mTextViewUpdateMethod = (TextView) findViewById(R.id.text_view_method);
			mTextViewLastUpdate = (TextView) findViewById(R.id.text_view_last_update);
			// Defaults to the real-time label; onHttpReceived switches it to delayed when the
			// reply's data type is "D", and it is blanked when there is no symbol.
			mTextViewUpdateMethod.setText(R.string.real_time_by_request);
			if (mStockSymbol.equals("")) {
				mTextViewUpdateMethod.setText("");
				mTextViewLastUpdate.setText("");
			}
			mTextViewDesp = (TextView) findViewById(R.id.text_view_name);
			mTextViewLast = (TextView) findViewById(R.id.text_view_last_price);
			mTextViewChange = (TextView) findViewById(R.id.text_view_rise_drop);
			mTextViewLowHigh = (TextView) findViewById(R.id.text_view_low_high);
			mTextViewBid = (TextView) findViewById(R.id.text_view_bid_price);
			mTextViewAsk = (TextView) findViewById(R.id.text_view_ask_price);
			mFocus = findViewById(R.id.view_focus);
			mEditTextInput = (EditText) findViewById(R.id.edit_text_input);
			mEditTextInput.setOnFocusChangeListener(this);
			mEditTextInput.setOnKeyListener(this);
			mImageViewPriceArrow = (ImageView) findViewById(R.id.image_view_price_arrow);
			mWebViewChart = (ChartWebView) findViewById(R.id.web_view_chart);
			// The theme setting indexes the color tables here and throughout the class.
			mWebViewChart.setBackgroundColor(getResources().getColor(C.COLOR_WHITE[mSetting.getTheme()]));
			mWebViewChart.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			mWebViewChart.setChartWebViewEventListener(this);
			mWebViewChart.setOnTouchListener(this);

			mQuoteItemView = new QuoteItemView[NUM_OF_QUOTE_ITEM_VIEW];
			int[] id = {
					R.id.quote_item_1,
					R.id.quote_item_2,
					R.id.quote_item_3,
					R.id.quote_item_4,
					R.id.quote_item_5,
					R.id.quote_item_6,
					R.id.quote_item_7,
					R.id.quote_item_8,
					R.id.quote_item_9,
					R.id.quote_item_10,
					R.id.quote_item_11,
					R.id.quote_item_12,
					R.id.quote_item_13
			};
			// Binds each of the thirteen rows and gives both columns the theme's quote-item color.
			for (int index = 0; index < id.length; index++) {
				mQuoteItemView[index] = (QuoteItemView) findViewById(id[index]);
				mQuoteItemView[index].setTextColorLeft(getResources().getColor(C.COLOR_QUOTE_ITEM[mSetting.getTheme()]));
				mQuoteItemView[index].setTextColorRight(getResources().getColor(C.COLOR_QUOTE_ITEM[mSetting.getTheme()]));
			}

			// id[4] is quote_item_5, the row that onHttpReceived labels P/E; its click goes to the
			// quote_item_5 case in onClick.
			mViewUnderlying = findViewById(id[4]);
			mViewUnderlying.setOnClickListener(this);

			if (!mStockSymbol.equals("")) {
				obtainData(mStockSymbol);
			}
		}
	}

	@Override
	public void onClick(View view) {
		Bundle bundle;
		switch (view.getId()) {
			// Opens fundamentals with an empty bundle, so no symbol is passed by this call.
			case R.id.button_info:
				if (!mStockSymbol.equals("")) {
					bundle = new Bundle();
					Util.startActivity(this, BasicFundamentalsActivity.class, true, bundle);
				}
				break;
			case R.id.button_news:
				// News is offered only for non-English languages; English gets an alert instead.
				if (mSetting.getLanguage() == C.LANGUAGE_EN) {
					showAlertDialog(getString(R.string.support_chinese_only));
				} else {
					if (!mStockSymbol.equals("")) {
						bundle = new Bundle();
						bundle.putString("symbol", mStockSymbol);
						Util.startActivity(this, CompanyNewsListActivity.class, false, bundle);
					}
				}
				break;
			case R.id.button_refresh:
				if (!mStockSymbol.equals("")) {
					obtainData(mStockSymbol);
				}
				break;
			// Buy and Sell pass the trimmed symbol, exchange code "US" and an is_buy flag to the
			// trading screen.
			case R.id.button_bid:
				bundle = new Bundle();
				bundle.putString("message", mStockSymbol.trim());
				bundle.putString("exchange_code", "US");
				bundle.putBoolean("is_buy", true);
				Util.startActivity(this, EnterpriseTradingActivity.class, true, bundle);
				break;
			case R.id.button_ask:
				bundle = new Bundle();
				bundle.putString("message", mStockSymbol.trim());
				bundle.putString("exchange_code", "US");
				bundle.putBoolean("is_buy", false);
				Util.startActivity(this, EnterpriseTradingActivity.class, true, bundle);
				break;
			// Opens a fresh instance of this activity, whose onCreate reads the "symbol" extra
			// first.
			case R.id.quote_item_5:
				if (mUnderlyingSymbol != null) {
					bundle = new Bundle();
					bundle.putString("symbol", mUnderlyingSymbol);
					Util.startActivity(this, USQuote2Activity.class, true, bundle);
				}
				break;
			default:
				// Any other id, such as the common buttons, goes to BaseActivity.
				super.onClick(view);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when its activity is destroyed would leak its window, so it is
		// dismissed here.
		if (mNumPadDialog != null && mNumPadDialog.isShowing()) {
			mNumPadDialog.dismiss();
		}
	}

	@Override
	public List<?> donInBackground(String taskId, String response) {
		List<?> list = null;
		String data;
		if (taskId.equals("56")) {
			list = new Vector<Stock>();
			String group = null;
			//first tokenizer: group
			IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer(response, String.valueOf(GROUP_DELIMITER));
			group = tokenizer.nextToken();
			tokenizer = UtilitiesFactory.createTokenizer(group, String.valueOf(STOCK_DELIMITER));
			String table = tokenizer.nextToken();
			tokenizer = UtilitiesFactory.createTokenizer(table, String.valueOf(UNDERLYING_DELIMITER));
			// only the first row is handled
			data = tokenizer.nextToken();
			tokenizer = UtilitiesFactory.createTokenizer(data, String.valueOf(FIELD_DELIMITER));
			if (tokenizer.hasMoreTokens()) {
				// The 23 fields are positional; adding or dropping a nextToken call shifts every
				// later field.
				Stock stock = new Stock();
				stock.setId(tokenizer.nextToken());
				stock.setSymbol(tokenizer.nextToken());
				stock.setDesp(tokenizer.nextToken());
				stock.setCurrency(tokenizer.nextToken());
				stock.setExchange(tokenizer.nextToken());
				stock.setDivPayout(tokenizer.nextToken());
				stock.setEps(tokenizer.nextToken());
				stock.set1MonthHigh(tokenizer.nextToken());
				stock.set1MonthLow(tokenizer.nextToken());
				stock.set3MonthHigh(tokenizer.nextToken());
				stock.set3MonthLow(tokenizer.nextToken());
				stock.setWeekHigh52W(tokenizer.nextToken());
				stock.setWeekLow52W(tokenizer.nextToken());
				stock.setRedboxId(tokenizer.nextToken());
				stock.setLastUpdate(tokenizer.nextToken());
				stock.setPrevClose(tokenizer.nextToken());
				stock.setLast(tokenizer.nextToken());
				stock.setOpen(tokenizer.nextToken());
				stock.setHigh(tokenizer.nextToken());
				stock.setLow(tokenizer.nextToken());
				stock.setVolume(tokenizer.nextToken());
				stock.setBid(tokenizer.nextToken());
				stock.setAsk(tokenizer.nextToken());

				// Each derived value stays 0 when its parse fails, because the catch blocks are
				// empty.
				float tmpChange = 0, tmpPctChange = 0, tmpPe = 0, tmpYield = 0;
				try {
					// Change is last minus previous close, for example 105.5 - 100 = 5.5; only a
					// positive change gets a "+" prefix.
					tmpChange = Float.parseFloat(stock.getLast()) - Float.parseFloat(stock.getPrevClose());
				} catch (Exception e) {
				}
				if (tmpChange > 0) {
					stock.setChangeSymbol("+");
				}

				try {
					// Percent change is change / previous close * 100, for example 5.5 / 100 * 100
					// = 5.5.
					tmpPctChange = tmpChange / Float.parseFloat(stock.getPrevClose()) * 100;
				} catch (Exception e) {
				}

				stock.setChange(Util.format(tmpChange, -1));
				stock.setPctChange(Util.format(tmpPctChange, -1));
				// The raw float is what updateTextColor compares with zero to pick the arrow and
				// colors.
				stock.setChangeValue(tmpChange);

				try {
					// Float division by zero gives Infinity rather than an exception, so a zero
					// EPS needs the explicit reset to 0 below.
					tmpPe = Float.parseFloat(stock.getLast()) / Float.parseFloat(stock.getEps());
					if (Float.parseFloat(stock.getEps()) == 0) {
						tmpPe = 0;
					}
				} catch (Exception e) {
				}
				stock.setPeRatio(Util.format(tmpPe, -1));

				try {
					// Yield is dividend payout / last * 100, for example 2 / 50 * 100 = 4.
					tmpYield = Float.parseFloat(stock.getDivPayout()) / Float.parseFloat(stock.getLast()) * 100;
				} catch (Exception e) {
				}
				stock.setYield(Util.format(tmpYield, -1));

				stock.setQuoteType("US");

				((Vector<Stock>) list).add(stock);
			}

		} else if (taskId.equals("50")) {
			list = new Vector<Stock>();
			// A reply of exactly "1" means no quote was found, and the empty list makes
			// onHttpReceived show the incorrect-code toast.
			if (response.equals("1")) {
				// no quote found: the list stays empty
			} else {
				Stock stock = new Stock();
				stock.setQuoteType("US");
				// The part before "#" is the data type; the part after holds the ";"-separated
				// fields in fixed order.
				IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer(response, "#");
				stock.setDataType(tokenizer.nextToken());
				data = tokenizer.nextToken();
				tokenizer = UtilitiesFactory.createTokenizer(data, ";");
				stock.setLastUpdate(tokenizer.nextToken());
				tokenizer.nextToken();
				data = tokenizer.nextToken();
				// Keeps the text before the first ".", so "IBM.US" becomes "IBM".
				stock.setSymbol(data.substring(0, data.indexOf(".")));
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
				// Skipped tokens hold their positions; removing any of them misaligns every field
				// after it.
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
					// Here the change comes ready-made from the reply, and only a positive parse
					// adds the "+" prefix.
					if (Float.parseFloat(stock.getChange()) > 0) {
						stock.setChangeSymbol("+");
					}
				} catch (Exception e) {

				}
				((Vector<Stock>) list).add(stock);
			}
		}
		return list;
	}

	@Override
	public void onHttpException() {

	}

	@Override
	public void onHttpReceived(String taskId, List<?> list) {
		// The list is read only for these two ids, since donInBackground returns null for others.
		if (taskId.equals("56") || taskId.equals("50")) {
			if (list.size() == 0) {
				Toast.makeText(this, R.string.incorrect_code, Toast.LENGTH_LONG).show();

				// After a failed lookup the input box is refilled with the current symbol plus
				// ".US" unless it already has it, for example "AAPL" becomes "AAPL.US".
				if (mStockSymbol.contains(".US")) {
					mEditTextInput.setText(mStockSymbol);
				} else {
					mEditTextInput.setText(mStockSymbol + ".US");
				}
			} else {
				Stock stock = (Stock) list.get(0);
				// Both parsers set quote type "US", so every non-empty reply passes this check.
				if (stock.getQuoteType().equals("US")) {
					mTextViewLastUpdate.setText(stock.getLastUpdate());
					mTextViewDesp.setText(Util.decodeHTML(stock.getDesp()));
					// Stores the symbol without ".US" and shows it with the suffix, for example
					// "MSFT.US" gives "MSFT" stored and "MSFT.US" in the box.
					if (stock.getSymbol().contains(".US")) {
						mStockSymbol = stock.getSymbol().replace(".US", "");
						mEditTextInput.setText(stock.getSymbol());
					} else {
						mStockSymbol = stock.getSymbol();
						mEditTextInput.setText(stock.getSymbol() + ".US");
					}
					mSetting.setUSQuotePreviousSearch(mStockSymbol);
					DataStorage.setUSQuotePreviousSearch(this, mSetting);

					try {
						// Numeric fields are reformatted with Util.format and fall back to the raw
						// string when parsing fails.
						mTextViewLast.setText(Util.format(Float.parseFloat(stock.getLast()), -1));
					} catch (Exception e) {
						mTextViewLast.setText(stock.getLast());
					}
					// An empty percent becomes "N/A"; for example, change "1.2" with symbol "+"
					// and percent "0.8" shows "+1.2(+0.8%)".
					String pctChange = stock.getPctChange();
					if (pctChange.equals("")) {
						pctChange = "N/A";
					} else {
						pctChange = pctChange + "%";
					}
					mTextViewChange.setText(stock.getChangeSymbol() + stock.getChange() + "(" + stock.getChangeSymbol() + pctChange + ")");
					try {
						mTextViewLowHigh.setText(Util.format(Float.parseFloat(stock.getLow()), -1)
								 + "-" +
								Util.format(Float.parseFloat(stock.getHigh()), -1));
					} catch (Exception e) {
						mTextViewLowHigh.setText(stock.getLow() + "-" + stock.getHigh());
					}
					try {
						mTextViewBid.setText(Util.format(Float.parseFloat(stock.getBid()), -1));
					} catch (Exception e) {
						mTextViewBid.setText(stock.getBid());
					}
					try {
						mTextViewAsk.setText(Util.format(Float.parseFloat(stock.getAsk()), -1));
					} catch (Exception e) {
						mTextViewAsk.setText(stock.getAsk());
					}

					updateTextColor(stock);

					// quote item view
					mQuoteItemView[0].setTextLeft(getString(R.string.open));
					// Each row gets its label, and a value that fails to parse leaves that row's
					// value blank.
					try {
						mQuoteItemView[0].setTextRight(Util.format(Float.parseFloat(stock.getOpen()), -1));
					} catch (Exception e) {
						mQuoteItemView[0].setTextRight("");
					}
					mQuoteItemView[1].setTextLeft(getString(R.string.prev_close));
					try {
						mQuoteItemView[1].setTextRight(Util.format(Float.parseFloat(stock.getPrevClose()), -1));
					} catch (Exception e) {
						mQuoteItemView[1].setTextRight("");
					}
					mQuoteItemView[2].setTextLeft(getString(R.string.volume));
					try {
						if(taskId == "56") {
							mQuoteItemView[2].setTextRight(
									Util.formatNumString(mLanguageId, Double.parseDouble(stock.getVolume()), "0.00",this));
						} else {
							mQuoteItemView[2].setTextRight(stock.getVolume());
						}
					} catch (Exception e) {
						mQuoteItemView[2].setTextRight("");
					}
					mQuoteItemView[3].setTextLeft(getString(R.string.eps));
					try {
						mQuoteItemView[3].setTextRight(Util.format(Float.parseFloat(stock.getEps()), -1));
					} catch (Exception e) {
						mQuoteItemView[3].setTextRight("");
					}
					mQuoteItemView[4].setTextLeft(getString(R.string.pe));
					try {
						mQuoteItemView[4].setTextRight(Util.format(Float.parseFloat(stock.getPeRatio()), -1));
					} catch (Exception e) {
						mQuoteItemView[4].setTextRight("");
					}
					mQuoteItemView[5].setTextLeft(getString(R.string.yield));
					try {
						if(taskId == "56") {
							mQuoteItemView[5].setTextRight(Util.format(Float.parseFloat(stock.getYield()), -1) + "%");
						} else {
							mQuoteItemView[5].setTextRight(stock.getYield());
						}
					} catch (Exception e) {
						mQuoteItemView[5].setTextRight("");
					}
					mQuoteItemView[6].setTextLeft(getString(R.string.div_payout));
					try {
						mQuoteItemView[6].setTextRight(Util.format(Float.parseFloat(stock.getDivPayout()), -1) + "%");
					} catch (Exception e) {
						mQuoteItemView[6].setTextRight("");
					}
					mQuoteItemView[7].setTextLeft(getString(R.string._52_week_hi));
					try {
						mQuoteItemView[7].setTextRight(Util.format(Float.parseFloat(stock.getWeekHigh52W()), -1));
					} catch (Exception e) {
						mQuoteItemView[7].setTextRight("");
					}
					mQuoteItemView[8].setTextLeft(getString(R.string._52_week_lo));
					try {
						mQuoteItemView[8].setTextRight(Util.format(Float.parseFloat(stock.getWeekLow52W()), -1));
					} catch (Exception e) {
						mQuoteItemView[8].setTextRight("");
					}
					mQuoteItemView[9].setTextLeft(getString(R.string._1_month_hi));
					try {
						mQuoteItemView[9].setTextRight(Util.format(Float.parseFloat(stock.get1MonthHigh()), -1));
					} catch (Exception e) {
						mQuoteItemView[9].setTextRight("");
					}
					mQuoteItemView[10].setTextLeft(getString(R.string._1_month_lo));
					try {
						mQuoteItemView[10].setTextRight(Util.format(Float.parseFloat(stock.get1MonthLow()), -1));
					} catch (Exception e) {
						mQuoteItemView[10].setTextRight("");
					}
					mQuoteItemView[11].setTextLeft(getString(R.string._3_month_hi));
					try {
						mQuoteItemView[11].setTextRight(Util.format(Float.parseFloat(stock.get3MonthHigh()), -1));
					} catch (Exception e) {
						mQuoteItemView[11].setTextRight("");
					}
					mQuoteItemView[12].setTextLeft(getString(R.string._3_month_lo));
					try {
						mQuoteItemView[12].setTextRight(Util.format(Float.parseFloat(stock.get3MonthLow()), -1));
					} catch (Exception e) {
						mQuoteItemView[12].setTextRight("");
					}

					// In this class only the task "50" parser sets a data type; "D" shows the
					// 15-minute delay label.
					if (stock.getDataType() != null && stock.getDataType().equals("D")) {
						mTextViewUpdateMethod.setText(R.string.delay_15_mins);
					} else {
						mTextViewUpdateMethod.setText(R.string.real_time_by_request);
					}
					// The chart is redrawn only when a size is already known; otherwise the first
					// onChartSizeChanged draws it.
					if (mChartWidth > 0 && mChartHeight > 0) {
						onChartSizeChanged(mChartWidth, mChartHeight);
					}
				}
			}


		}
	}

	public void updateTextColor(Stock stock) {
		// A positive change value gives the up arrow and up color, a negative one gives down, and
		// zero clears the arrow and uses black; colors are indexed by theme and up/down color
		// setting.
		if (stock.getChangeValue() > 0) {
			mImageViewPriceArrow.setImageResource(C.IMAGE_ARROW_UP[mSetting.getUpDownColor()]);
			mTextViewLast.setTextColor(getResources().getColor(C.COLOR_UP[mSetting.getTheme()][mSetting.getUpDownColor()]));
			mTextViewChange.setTextColor(getResources().getColor(C.COLOR_UP[mSetting.getTheme()][mSetting.getUpDownColor()]));
		} else if (stock.getChangeValue() < 0) {
			mImageViewPriceArrow.setImageResource(C.IMAGE_ARROW_DOWN[mSetting.getUpDownColor()]);
			mTextViewLast.setTextColor(getResources().getColor(C.COLOR_DOWN[mSetting.getTheme()][mSetting.getUpDownColor()]));
			mTextViewChange.setTextColor(getResources().getColor(C.COLOR_DOWN[mSetting.getTheme()][mSetting.getUpDownColor()]));
		} else {
			mImageViewPriceArrow.setImageDrawable(null);
			mTextViewLast.setTextColor(getResources().getColor(C.COLOR_BLACK[mSetting.getTheme()]));
			mTextViewChange.setTextColor(getResources().getColor(C.COLOR_BLACK[mSetting.getTheme()]));
		}
		// Quote types "S", "W" and "C" recolor row 11; "W" and "C" do so by the moneyness suffix.
		// A "US" quote, as both parsers here produce, matches none of them and keeps row 11's
		// color from onCreate.
		if (stock.getQuoteType().equals("S")) {
			mQuoteItemView[11].setTextColorRight(getResources().getColor(C.COLOR_QUOTE_ITEM[mSetting.getTheme()]));
		} else if (stock.getQuoteType().equals("W")) {
			if (stock.getMoneyness().endsWith(getString(R.string.itm))) {
				mQuoteItemView[11].setTextColorRight(getResources().getColor(C.COLOR_UP[mSetting.getTheme()][mSetting.getUpDownColor()]));
			} else if (stock.getMoneyness().endsWith(getString(R.string.otm))) {
				mQuoteItemView[11].setTextColorRight(getResources().getColor(C.COLOR_DOWN[mSetting.getTheme()][mSetting.getUpDownColor()]));
			} else if (stock.getMoneyness().endsWith(getString(R.string.atm))) {
				mQuoteItemView[11].setTextColorRight(getResources().getColor(C.COLOR_BLACK[mSetting.getTheme()]));
			} else {
				mQuoteItemView[11].setTextColorRight(getResources().getColor(C.COLOR_QUOTE_ITEM[mSetting.getTheme()]));
			}
		} else if (stock.getQuoteType().equals("C")) {
			if (stock.getMoneyness().endsWith(getString(R.string.itm))) {
				mQuoteItemView[11].setTextColorRight(getResources().getColor(C.COLOR_UP[mSetting.getTheme()][mSetting.getUpDownColor()]));
			} else if (stock.getMoneyness().endsWith(getString(R.string.otm))) {
				mQuoteItemView[11].setTextColorRight(getResources().getColor(C.COLOR_DOWN[mSetting.getTheme()][mSetting.getUpDownColor()]));
			} else if (stock.getMoneyness().endsWith(getString(R.string.atm))) {
				mQuoteItemView[11].setTextColorRight(getResources().getColor(C.COLOR_BLACK[mSetting.getTheme()]));
			} else {
				mQuoteItemView[11].setTextColorRight(getResources().getColor(C.COLOR_QUOTE_ITEM[mSetting.getTheme()]));
			}
		}
	}

	@Override
	public void onChartSizeChanged(int width, int height) {
		// The size is stored so onHttpReceived can redraw the chart at the same size after later
		// quotes.
		mChartWidth = width;
		mChartHeight = height;
		if (mStockSymbol.equals("")) {
			// With no symbol the bundled default image is drawn at the chart's exact size;
			// otherwise the image URL from DataFeed is built with the stored width and height.
			mWebViewChart.loadDataWithBaseURL(null, "<html><body style=\"margin:0px 0px 0px 0px;\" bgcolor=\"#ffffff\"><img height=\""
					+ mChartHeight
					+ "\" width=\"" + mChartWidth + "\" src=\"file:///android_asset/default_chart.png\"/></body></html>", "text/html", "utf-8", null);
		} else {
			mWebViewChart.loadDataWithBaseURL(null, "<html><body style=\"margin:0px 0px 0px 0px;\" bgcolor=\"#ffffff\"><img src=\""
					+ DataFeed.getBaseUSChartUrl((MWinner) super.getApplication(), mStockSymbol, mSetting.getLanguage(), mSetting.getTheme(), mChartWidth, mChartHeight)
					+ "\"/></body></html>", "text/html", "utf-8", null);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Bundle bundle;
		switch (view.getId()) {
			case R.id.web_view_chart:
				// Only ACTION_UP with a symbol opens the full chart, and returning false lets the
				// WebView still handle the touch.
				if (event.getAction() == MotionEvent.ACTION_UP && !mStockSymbol.equals("")) {
					bundle = new Bundle();
					bundle.putString("symbol", mStockSymbol);
					bundle.putInt("page_id", C.PAGE_US_QUOTE);
					Util.startActivity(this, USStockChartActivity.class, false, bundle);
				}
				break;
		}
		return false;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		switch (view.getId()) {
			case R.id.edit_text_input:
				// Only Enter on key-up is consumed, and every other key keeps its default
				// handling.
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
					isConsumed = true;
					Util.hideSoftInput(this, mEditTextInput);
					if (!mEditTextInput.getText().toString().equals("")) {
						// Moving focus away lets the next tap on the box clear it again through
						// onFocusChange; the typed text, which may carry ".US", is what gets
						// fetched.
						mFocus.requestFocus();
						obtainData(mEditTextInput.getText().toString());
					}
				}
				break;
		}
		return isConsumed;
	}

	private void obtainData(String stockSymbol) {
		MWinner win = (MWinner) getApplication();
		User u = win.getUser_2();

		// The loading dialog is shown before the download starts.
		mLoadingDialog.show();
		String url;
		mDownloadTask = new DownloadTask();
		// Access level 0 uses the task "50" feed with the settings language, and any other level
		// uses the task "56" feed with the cached language; the id string is what donInBackground
		// and onHttpReceived branch on.
		if (u.getUSAccessLevel() == 0) {
			url = DataFeed.getUSQuoteUrl(mSetting.getLanguage(), stockSymbol);
			mDownloadTask.execute(new String[]{"50", url});
		} else {
			url = DataFeed.getNewUsQuoteUrl(u, mLanguageId, stockSymbol);
			mDownloadTask.execute(new String[]{"56", url});
		}
		// Each fetch records a tracking view whose path ends in "quote" and stores it as the last
		// tracked path.
		String path = Util.getTrackViewPrefix(getApplication(), mSetting.getLanguage(), false, false, true) + "quote";
		Util.trackView(this, path);
		super.setLastTrackViewPath(path);
	}

	@Override
	public void onFocusChange(View view, boolean isFocused) {
		switch (view.getId()) {
			case R.id.edit_text_input:
				// Gaining focus empties the box for a new symbol, and onHttpReceived refills it
				// after each reply.
				if (isFocused) {
					mEditTextInput.setText("");
				}
				break;
		}
	}

	public void setListenerToRootView() {
		final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// fix the layout height once, to the height of the content view
				if (!mIsLayoutFixed) {
					mIsLayoutFixed = true;

					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLayoutUSQuote2.getLayoutParams();
					params.height = activityRootView.getHeight();
					mLayoutUSQuote2.setLayoutParams(params);
				}

				// A gap of more than 100 pixels between root and content heights counts as the
				// keyboard being open, for example 1920 - 1100 = 820.
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
				if (heightDiff > 100) {
					// if more than 100 pixels, its probably a keyboard...
					if (!isOpened) {
						// The powered-by view changes visibility only on open and close
						// transitions, which isOpened tracks.
						if (mPoweredByView != null) {
							mPoweredByView.setVisibility(View.GONE);
						}
					}
					isOpened = true;
				} else if (isOpened) {
					if (mPoweredByView != null) {
						mPoweredByView.setVisibility(View.VISIBLE);
					}
					isOpened = false;
				}
			}
		});
	}

	/**
	 * Keyboard state for the layout listener, starting as closed.
	 */
	boolean isOpened = false;
}
