/*
 * Shows a quote for one US stock. A symbol comes from the edit box, or from the last symbol that
 * loaded successfully (IBM when none is stored), and is sent as a download tagged "50".
 * donInBackground splits the reply into one Stock, and onHttpReceived writes it into the labels,
 * the nine quote rows and the colored arrow. The chart WebView gets an image whose URL is built
 * from the size last reported to onChartSizeChanged. Tapping the chart opens the full chart screen
 * for mStockSymbol.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.Util;
import com.valletro.android.model.Stock;
import com.valletro.android.view.ChartWebView;
import com.valletro.android.view.QuoteItemView;
import com.valletro.susl.R;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.util.List;
import java.util.Vector;

public class USQuoteActivity extends BaseActivity implements View.OnKeyListener, ChartWebView.ChartWebViewEventListener,
		View.OnTouchListener {

	public static final String TAG = "USQuoteActivity";

	// Code
	private String mStockSymbol;

	// UI
	private EditText mEditTextSymbol;
	private ChartWebView mWebViewChart;
	private TextView mTextViewLastUpdate;
	private TextView mTextViewDesp;
	private TextView mTextViewLast;
	private TextView mTextViewChange;
	private TextView mTextViewLowHigh;
	private TextView mTextViewBid;
	private TextView mTextViewAsk;
	private ImageView mImageViewPriceArrow;
	/**
	 * Nine rows, filled by onHttpReceived in this order: open, previous close, 52-week low,
	 * 52-week high, volume, EPS, P/E, yield, exchange.
	 */
	private QuoteItemView[] mQuoteItemView;

	// Variables
	private int mChartWidth;
	/**
	 * Chart size in pixels as last reported by onChartSizeChanged. Width and height both stay 0
	 * until then, which onHttpReceived checks before reloading the chart.
	 */
	private int mChartHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.usquote);

		MWinner win = (MWinner) getApplication();
		// With no login URL the screen switches to the main menu restart instead and skips all
		// view setup below, so every view field stays null.
		if (win.getLoginUrl() == null) {
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
		} else {
			super.initCommonUI();
			super.loadAd(C.AD_GROUP_QUOTE, true);

			mTextViewLastUpdate = (TextView) findViewById(R.id.text_view_last_update);
			mTextViewDesp = (TextView) findViewById(R.id.text_view_name);
			mEditTextSymbol = (EditText) findViewById(R.id.edit_text_input);
			mEditTextSymbol.setOnKeyListener(this);
			mTextViewLast = (TextView) findViewById(R.id.text_view_last_price);
			mTextViewChange = (TextView) findViewById(R.id.text_view_rise_drop);
			mTextViewLowHigh = (TextView) findViewById(R.id.text_view_low_high);
			mTextViewBid = (TextView) findViewById(R.id.text_view_bid_price);
			mTextViewAsk = (TextView) findViewById(R.id.text_view_ask_price);
			mImageViewPriceArrow = (ImageView) findViewById(R.id.image_view_price_arrow);
			mWebViewChart = (ChartWebView) findViewById(R.id.web_view_chart);

			mWebViewChart.setBackgroundColor(getResources().getColor(C.COLOR_WHITE[mSetting.getTheme()]));
			mWebViewChart.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			mWebViewChart.setChartWebViewEventListener(this);
			mWebViewChart.setOnTouchListener(this);

			// Quote Item View
			mQuoteItemView = new QuoteItemView[9];
			// The nine ids line up index for index with mQuoteItemView, and onHttpReceived writes
			// to indexes 0 through 8.
			int id[] = { R.id.quote_item_1, R.id.quote_item_2, R.id.quote_item_3, R.id.quote_item_4, R.id.quote_item_5, 
					R.id.quote_item_6, R.id.quote_item_7, R.id.quote_item_8, R.id.quote_item_9 };
			for (int i = 0; i < id.length; i++) {
				mQuoteItemView[i] = (QuoteItemView) findViewById(id[i]);
				mQuoteItemView[i].setTextColorLeft(getResources().getColor(C.COLOR_QUOTE_ITEM[mSetting.getTheme()]));
				mQuoteItemView[i].setTextColorRight(getResources().getColor(C.COLOR_QUOTE_ITEM[mSetting.getTheme()]));
			}

			// Init Components
			mEditTextSymbol.setOnClickListener(this);

			// Previous Search
			if (mSetting.getUSQuotePreviousSearch() != null) {
				// Only a symbol that loaded successfully is ever saved, so a rejected search is
				// not restored here.
				mStockSymbol = mSetting.getUSQuotePreviousSearch();
			} else {
				mStockSymbol = "IBM";
			}

			mEditTextSymbol.setText(mStockSymbol);
			// An empty symbol sends no request, and the chart shows the bundled default image once
			// its size is reported.
			if (!mStockSymbol.equals("")) {
				mLoadingDialog.show();
				mDownloadTask = new BaseActivity.DownloadTask();
				// The first string tags the request; donInBackground and onHttpReceived act only
				// when it is "50".
				mDownloadTask.execute(new String[] { "50", DataFeed.getUSQuoteUrl(mSetting.getLanguage(),
						mStockSymbol) });
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN of Enter starts a request, so each press sends one download rather
		// than two.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				// mStockSymbol changes before the reply arrives, so chart taps and chart reloads
				// follow the new text even if the server rejects it.
				mStockSymbol = mEditTextSymbol.getText().toString();
				if (!mStockSymbol.equals("")) {
					mLoadingDialog.show();
					mDownloadTask = new BaseActivity.DownloadTask();
					mDownloadTask.execute(new String[] { "50", DataFeed.getUSQuoteUrl(mSetting.getLanguage(),
							mStockSymbol) });
				}
			}
		}
		// Returning false leaves the key to the EditText's own handling as well.
		return false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
		case R.id.web_view_chart:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (!mStockSymbol.equals("")) {
					// Bundle
					Bundle bundle = new Bundle();
					bundle.putString("symbol", mStockSymbol);
					bundle.putInt("page_id", C.PAGE_US_QUOTE);
					Util.startActivity(this, USStockChartActivity.class, false, bundle);
				}
			}
			break;
		}
		// Returning false lets the WebView still receive the touch itself.
		return false;
	}

	@Override
	public void onChartSizeChanged(int width, int height) {
		mChartWidth = width;
		mChartHeight = height;
		// With an empty symbol the bundled placeholder is stretched to the reported size.
		// Otherwise the size goes into the chart URL, so a 480 by 240 view asks the feed for an
		// image of that same size.
		if (mStockSymbol.equals("")) {
			mWebViewChart.loadDataWithBaseURL(null, "<html><body style=\"margin:0px 0px 0px 0px;\" " +
					"bgcolor=\"#ffffff\"><img height=\"" + mChartHeight + "\" width=\"" + mChartWidth + "\" " +
					"src=\"file:///android_asset/default_chart.png\"/></body></html>", "text/html", "utf-8", null);
		} else {
			mWebViewChart.loadDataWithBaseURL(null, "<html><body style=\"margin:0px 0px 0px 0px;\" " +
					"bgcolor=\"#ffffff\"><img src=\"" + DataFeed.getBaseUSChartUrl((MWinner) super.getApplication(), mStockSymbol, mSetting.getLanguage(), mSetting.getTheme(),
							mChartWidth, mChartHeight) + "\"/></body></html>", "text/html", "utf-8", null);
		}
	}

	@Override
	public List<?> donInBackground(String dValue, String response) {
		List<Stock> list = null;
		IStringTokenizer tokenizer;
		// Any other tag yields null; the shown code only ever issues "50".
		if (dValue.equals("50")) {
			list = new Vector<Stock>();
			// A reply of exactly "1" is treated as an unknown symbol and becomes a placeholder
			// Stock with symbol "-1", which onHttpReceived turns into a toast.
			if (response.equals("1")) {
				Stock usQuote = new Stock();
				usQuote.setSymbol("-1");
				list.add(usQuote);
			} else {
				// Otherwise the reply is split on '#', the first section is skipped, and the
				// second holds the quote as ';'-separated fields read strictly by position. Fields
				// 1, 17, 18 and 22 must still be consumed so the later ones stay aligned.
				tokenizer = UtilitiesFactory.createTokenizer(response, "#");
				tokenizer.nextToken();
				String quoteData = tokenizer.nextToken();
				Stock usQuote = new Stock();
				tokenizer = UtilitiesFactory.createTokenizer(quoteData, ";");
				usQuote.setLastUpdate(tokenizer.nextToken()); // 0
				tokenizer.nextToken(); // 1
				usQuote.setSymbol(tokenizer.nextToken()); // 2
				usQuote.setDesp(tokenizer.nextToken()); // 3
				usQuote.setLast(tokenizer.nextToken()); // 4
				usQuote.setChange(tokenizer.nextToken()); // 5
				usQuote.setPctChange(tokenizer.nextToken()); // 6
				usQuote.setLow(tokenizer.nextToken()); // 7
				usQuote.setHigh(tokenizer.nextToken()); // 8
				usQuote.setLotSize(tokenizer.nextToken()); // 9
				usQuote.setBid(tokenizer.nextToken()); // 10
				usQuote.setAsk(tokenizer.nextToken()); // 11
				usQuote.setOpen(tokenizer.nextToken()); // 12
				usQuote.setPrevClose(tokenizer.nextToken()); // 13
				usQuote.setWeekLow52W(tokenizer.nextToken()); // 14
				usQuote.setWeekHigh52W(tokenizer.nextToken()); // 15
				usQuote.setVolume(tokenizer.nextToken()); // 16
				tokenizer.nextToken(); // 17
				tokenizer.nextToken(); // 18
				usQuote.setEps(tokenizer.nextToken()); // 19
				usQuote.setPeRatio(tokenizer.nextToken()); // 20
				usQuote.setYield(tokenizer.nextToken()); // 21
				tokenizer.nextToken(); // 22
				usQuote.setExchange(tokenizer.nextToken()); // 23
				list.add(usQuote);
			}
		}
		return list;
	}

	@Override
	public void onHttpReceived(String dValue, List<?> list) {
		if (dValue.equals("50")) {
			// get(0) relies on donInBackground returning exactly one Stock for this tag.
			Stock usStock = (Stock) list.get(0);
			if (usStock.getSymbol().equals("-1")) {
				Toast.makeText(this, R.string.incorrect_code, Toast.LENGTH_LONG).show();
			} else {
				// The chart is refreshed here only if the WebView has already reported a size.
				// Otherwise onChartSizeChanged loads it when the size arrives.
				if (mChartWidth > 0 && mChartHeight > 0) {
					onChartSizeChanged(mChartWidth, mChartHeight);
				}
				mTextViewLastUpdate.setText(usStock.getLastUpdate());
				mTextViewDesp.setText(usStock.getDesp());
				mTextViewLast.setText(usStock.getLast());
				// Plain change text is set first. updateTextColor may rewrite it with '+' signs,
				// so it has to run after this.
				mTextViewChange.setText(usStock.getChange() + "(" + usStock.getPctChange() + ")");
				mTextViewLowHigh.setText(usStock.getLow() + "-" + usStock.getHigh());
				mTextViewBid.setText(usStock.getBid());
				mTextViewAsk.setText(usStock.getAsk());
				mQuoteItemView[0].setTextLeft(getString(R.string.open));
				mQuoteItemView[0].setTextRight(usStock.getOpen());
				mQuoteItemView[1].setTextLeft(getString(R.string.prev_close));
				mQuoteItemView[1].setTextRight(usStock.getPrevClose());
				mQuoteItemView[2].setTextLeft(getString(R.string.us_quote_52_week_l));
				mQuoteItemView[2].setTextRight(usStock.getWeekLow52W());
				mQuoteItemView[3].setTextLeft(getString(R.string.us_quote_52_week_h));
				mQuoteItemView[3].setTextRight(usStock.getWeekHigh52W());
				mQuoteItemView[4].setTextLeft(getString(R.string.volume));
				mQuoteItemView[4].setTextRight(usStock.getVolume());
				mQuoteItemView[5].setTextLeft(getString(R.string.eps));
				mQuoteItemView[5].setTextRight(usStock.getEps());
				mQuoteItemView[6].setTextLeft(getString(R.string.pe));
				mQuoteItemView[6].setTextRight(usStock.getPeRatio());
				mQuoteItemView[7].setTextLeft(getString(R.string.yield));
				mQuoteItemView[7].setTextRight(usStock.getYield());
				mQuoteItemView[8].setTextLeft(getString(R.string.exchange));
				mQuoteItemView[8].setTextRight(usStock.getExchange());
				updateTextColor(usStock);

				// Previous Search
				mSetting.setUSQuotePreviousSearch(mStockSymbol);
				// The symbol is persisted only here, after a successful parse, so the next visit
				// starts from it.
				DataStorage.setUSQuotePreviousSearch(this, mSetting);
			}
		}
	}

	@Override
	public void onHttpException() {
	}

	private void updateTextColor(Stock usStock) {
		// The sign of the change picks the arrow and the color. The up and down tables are indexed
		// by theme and by the up/down color choice. For example, change "0.25" with percent "0.20"
		// becomes "+0.25(+0.20)" in the up color. A negative value already carries its minus sign,
		// so its text is left as set. Exactly zero clears the arrow and uses the theme's plain
		// color.
		float change = Float.parseFloat(usStock.getChange());
		if (change > 0) {
			mImageViewPriceArrow.setImageResource(C.IMAGE_ARROW_UP[mSetting.getUpDownColor()]);
			mTextViewChange.setText("+" + usStock.getChange() + "(+" + usStock.getPctChange() + ")");
			mTextViewLast.setTextColor(getResources().getColor(C.COLOR_UP[mSetting.getTheme()][mSetting.getUpDownColor()]));
			mTextViewChange.setTextColor(getResources().getColor(C.COLOR_UP[mSetting.getTheme()][mSetting.getUpDownColor()]));
		} else if (change < 0) {
			mImageViewPriceArrow.setImageResource(C.IMAGE_ARROW_DOWN[mSetting.getUpDownColor()]);
			mTextViewLast.setTextColor(getResources().getColor(C.COLOR_DOWN[mSetting.getTheme()][mSetting.getUpDownColor()]));
			mTextViewChange.setTextColor(getResources().getColor(C.COLOR_DOWN[mSetting.getTheme()][mSetting.getUpDownColor()]));
		} else {
			mImageViewPriceArrow.setImageDrawable(null);
			mTextViewLast.setTextColor(getResources().getColor(C.COLOR_BLACK[mSetting.getTheme()]));
			mTextViewChange.setTextColor(getResources().getColor(C.COLOR_BLACK[mSetting.getTheme()]));
		}
	}

}
