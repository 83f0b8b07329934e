/*
 * Shows fundamentals for one stock symbol across seven tabs. Profile, earnings, key statistics,
 * profit and loss, and balance sheet load into a WebView, while related securities and related
 * warrants/CBBCs are fetched through DownloadTask and drawn in list views. onCreate resolves the
 * symbol, wires the views and then calls updateSelectedMenuItem, which switches the visible
 * panels, loads URLs, records a tracking path and starts downloads. Results return to
 * onHttpReceived keyed by task id: "2" fills the name header, "34" the related-securities list and
 * "35" the warrant and CBBC tables. A new symbol from the number pad or a new report type from the
 * spinner re-runs updateSelectedMenuItem for the current tab.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.Util;
import com.valletro.android.adapter.RelatedSecuritiesAdapter;
import com.valletro.android.adapter.RelatedWarrantCBBCAdapter;
import com.valletro.android.model.Stock;
import com.valletro.android.view.BasicFundamentalsCategoryBar;
import com.valletro.android.view.NumPadDialog;
import com.valletro.susl.R;

import java.util.List;
import java.util.Vector;

public class BasicFundamentalsActivity extends BaseActivity implements
		View.OnClickListener, NumPadDialog.OnEditListener,
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
	public static final String TAG = "BasicFundamentalsActivity";

	/**
	 * Index into the basic_fundamentals_type string array, chosen through mSpinnerType; only the
	 * earnings, profit and loss and balance sheet tabs pass it into their URLs.
	 */
	private int mTypePosition = 0;
	/**
	 * Current tab, 0 to 6, matching the cases in updateSelectedMenuItem and indexing
	 * C.BASIC_FUNDAMENTALS_MENU_STRING_ID, so it must stay within that array.
	 */
	private int mSelectedMenuItem = 0;
	/**
	 * Symbol shown and queried by every tab; getStockName parses it with Integer.parseInt, so it
	 * is expected to hold digits.
	 */
	private String mStockSymbol;

	private BasicFundamentalsCategoryBar mBasicFundamentalsCategoryBar;
	private Spinner mSpinnerType;
	private ListView mStockListView;
	private ToggleButton mButtonWarrant;
	private ToggleButton mButtonCBBC;
	private ListView mWarrantCBBCListView;
	private View mLayoutTitle;
	private TextView mTextViewName;
	private TextView mTextViewSymbol;
	private View mViewInput;
	private EditText mEditTextInput;
	private View mLayoutType;
	private TextView mTextViewType;

	private View mLayoutMethod;
	private TextView mTextViewMethod;
	private TextView mTextViewLastUpdate;
	private View mLayoutStockHeader;

	private LinearLayout mLayoutAd;

	private WebView mWebView;

	private TextView mTextViewWarrant;
	private TextView mTextViewCBBC;
	private TextView mTextViewCall;
	private TextView mTextViewPut;

	/**
	 * Created on the first tap of the input view and reused afterwards.
	 */
	private NumPadDialog mNumPadDialog;

	private RelatedSecuritiesAdapter mStockAdapter;
	private List<Stock> mStockList;

	private RelatedWarrantCBBCAdapter mRelatedWarrantAdapter;
	/**
	 * Each row holds six cells: indexes 0 to 2 are call symbols and 3 to 5 are put symbols, so one
	 * row shows three calls beside three puts.
	 */
	private List<String[]> mWarrantList;

	private RelatedWarrantCBBCAdapter mRelatedCBBCAdapter;
	/**
	 * Same six-cell layout as mWarrantList, with bull symbols in 0 to 2 and bear symbols in 3 to
	 * 5.
	 */
	private List<String[]> mCBBCList;

	private View mLayoutRelatedWarrant;

	/**
	 * 0 shows the warrant table, 1 the CBBC table; see updateRelatedWarrantTab.
	 */
	private int mSelectedRelatedWarrantType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a login URL the activity hands off to a main-menu restart and skips all view
		// setup, so none of the view fields are assigned in that case.
		MWinner win = (MWinner) getApplication();
		// restart if there is no login url
		if (win.getLoginUrl() == null) {
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
		} else {
			super.setContentView(R.layout.basic_fundamentals);
			super.initCommonUI();

			// get symbol
			Bundle bundle = super.getIntent().getBundleExtra("bundle");
			// Symbol precedence: an explicit symbol in the intent's "bundle" extra, else the most
			// recent search, else "00001" below.
			if (bundle != null && bundle.getString("symbol") != null) {
				mStockSymbol = bundle.getString("symbol");
			} else if (mSetting.getLatestSearch().size() > 0) {
				mStockSymbol = "" + mSetting.getLatestSearch().get(0);
			}

			mBasicFundamentalsCategoryBar = (BasicFundamentalsCategoryBar) super
					.findViewById(R.id.h_scroll_button_view_bar);
			mBasicFundamentalsCategoryBar.setOnClickListener(this);

			mEditTextInput = (EditText) super.findViewById(R.id.edit_text_input);
			mEditTextInput.setOnClickListener(this);
			if (mStockSymbol == null) {
				mStockSymbol = "00001";
			}
			// Passed through Util.getFormatString with the pattern "00000" before the symbol is
			// shown or used in any URL.
			mStockSymbol = Util.getFormatString(mStockSymbol, "00000");
			mEditTextInput.setText(mStockSymbol);

			mViewInput = super.findViewById(R.id.view_input);
			mViewInput.setOnClickListener(this);

			mSpinnerType = (Spinner) super.findViewById(R.id.spinner_type);
			String[] type = super.getResources().getStringArray(
					R.array.basic_fundamentals_type);
			ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, type);
			typeAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinnerType.setAdapter(typeAdapter);
			mSpinnerType.setOnItemSelectedListener(this);
			// mTypePosition is 0 here, so the selection callback the spinner fires for this
			// position is ignored by the equality check in onItemSelected and does not reload the
			// tab.
			mSpinnerType.setSelection(mTypePosition);

			mLayoutType = super.findViewById(R.id.layout_type);
			mLayoutType.setOnClickListener(this);

			mTextViewType = (TextView) super.findViewById(R.id.text_view_type);
			// mTextViewType mirrors the spinner's label; tapping mLayoutType opens the spinner
			// through performClick in onClick.
			mTextViewType.setText(type[mTypePosition]);

			mLayoutTitle = super
					.findViewById(R.id.layout_basic_fundamentals_title);
			mLayoutTitle.setOnClickListener(this);
			mTextViewName = (TextView) super.findViewById(R.id.text_view_name);
			mTextViewSymbol = (TextView) super
					.findViewById(R.id.text_view_symbol);
			mTextViewSymbol.setText(mStockSymbol);

			mLayoutMethod = super.findViewById(R.id.layout_method);
			mTextViewMethod = (TextView) super
					.findViewById(R.id.text_view_method);
			mTextViewLastUpdate = (TextView) super
					.findViewById(R.id.text_view_last_update);

			mLayoutStockHeader = super.findViewById(R.id.layout_stock_header);

			// stock list
			mStockList = new Vector<Stock>();
			mStockAdapter = new RelatedSecuritiesAdapter(this, mStockList,
					mSetting);
			mStockListView = (ListView) super
					.findViewById(R.id.list_view_stock);
			if (!((MWinner) super.getApplication()).isLogin()) {

			}
			mStockListView.setAdapter(mStockAdapter);

			mStockListView.setOnItemClickListener(this);

			// related warrants and cbbcs
			mWarrantList = new Vector<String[]>();
			mCBBCList = new Vector<String[]>();
			// Both adapters receive this activity as a third argument and feed the same list view;
			// updateRelatedWarrantTab decides which one is attached.
			mRelatedWarrantAdapter = new RelatedWarrantCBBCAdapter(this,
					mWarrantList, this);
			mRelatedCBBCAdapter = new RelatedWarrantCBBCAdapter(this, mCBBCList,
					this);
			mWarrantCBBCListView = (ListView) super
					.findViewById(R.id.list_view_warrant_cbbc);
			if (!((MWinner) super.getApplication()).isLogin()) {

			}

			mWebView = (WebView) super.findViewById(R.id.web_view_basic_fundamentals);
			mWebView.setVisibility(View.VISIBLE);
			mWebView.setHorizontalScrollBarEnabled(false);
			mWebView.setVerticalScrollBarEnabled(false);
			mWebView.requestFocus();
			mWebView.requestFocusFromTouch();

			mLayoutRelatedWarrant = super
					.findViewById(R.id.layout_related_warrant);

			mButtonWarrant = (ToggleButton) super
					.findViewById(R.id.button_warrant);
			mButtonWarrant.setOnClickListener(this);

			mButtonCBBC = (ToggleButton) super.findViewById(R.id.button_cbbc);
			mButtonCBBC.setOnClickListener(this);

			mTextViewWarrant = (TextView) super
					.findViewById(R.id.text_view_related_warrants);
			mTextViewCBBC = (TextView) super
					.findViewById(R.id.text_view_related_cbbcs);
			mTextViewCall = (TextView) super
					.findViewById(R.id.text_view_call);
			mTextViewPut = (TextView) super
					.findViewById(R.id.text_view_put);

			// Must run after both toggles, the four header text views, the list view and both
			// adapters are assigned, since it touches all of them.
			updateRelatedWarrantTab(mSelectedRelatedWarrantType);

			// The tab comes from the intent's "position" extra, which updateSelectedMenuItem also
			// writes back; this call must follow the lookups of the web view, list views and
			// layouts above.
			mSelectedMenuItem = super.getIntent().getIntExtra("position", 0);
			updateSelectedMenuItem(mSelectedMenuItem);

			// Starts task "2" to fetch the stock name for the header.
			this.getStockName();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Only a real change reloads; picking the same type again leaves the current page alone.
		if (mTypePosition != position) {
			mTypePosition = position;
			String[] type = super.getResources().getStringArray(
					R.array.basic_fundamentals_type);
			mTextViewType.setText(type[mTypePosition]);
			updateSelectedMenuItem(mSelectedMenuItem);
		}
	}

	@Override
	public boolean onEdit(int number) {
		// The number pad yields an int, so leading zeros the user typed are lost before
		// formatting; typing 0005 gives "5", which is then formatted with "00000".
		mStockSymbol = "" + number;
		mStockSymbol = Util.getFormatString(mStockSymbol, "00000");
		mEditTextInput.setText(mStockSymbol);

		// Reload the current tab for the new symbol, then refresh the header name.
		updateSelectedMenuItem(mSelectedMenuItem);
		this.getStockName();
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!((MWinner) super.getApplication()).isLogin()) {

		}
		// Opens the tapped related security: logged-in users go to TeletextActivity, others to
		// QuoteActivity, each with the symbol in a bundle.
		if (position >= 0) {
			Stock stock = mStockAdapter.getItem(position);

			Bundle bundle = new Bundle();

			bundle.putString("symbol", stock.getSymbol());

			MWinner win = (MWinner) super.getApplication();
			if (win.isLogin()) {
				Util.startActivity(this, TeletextActivity.class, false, bundle);
			} else {
				Util.startActivity(this, QuoteActivity.class, false, bundle);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> view) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onHttpReceived(String downloadTaskId, List<?> result) {
		// Task ids match those passed to DownloadTask.execute: "2" from getStockName, "34" and
		// "35" from tabs 5 and 6; any other id is ignored.
		if (downloadTaskId.equals("2")) {
			if (result != null && result.size() > 0) {
				// Only the first stock is used; an empty or null result leaves the header
				// unchanged.
				Stock stock = (Stock) result.get(0);
				mTextViewName.setText(stock.getDesp());
				mTextViewSymbol.setText(stock.getSymbol());
			}
		} else if(downloadTaskId.equals("34")) {
			// Cleared before refilling, so a null or empty result shows an empty list instead of
			// the previous symbol's entries.
			mStockList.clear();

			if (result != null && result.size() > 0) {
				mStockList.addAll((List<Stock>) result);
			}

			if (mStockList.size() > 0) {
				Stock stock = mStockList.get(0);
				// The first stock's data type sets the method label for the whole list: "D" shows
				// the 15-minute delay text, anything else the real-time text. Both labels keep
				// their old text when the list is empty.
				if(stock.getDataType().equals("D")) {
					// delay
					mTextViewMethod.setText(R.string.delay_15_mins);
				} else {
					mTextViewMethod.setText(R.string.real_time_by_request);
				}
				mTextViewLastUpdate.setText(Util.getLastUpdate(mStockList));
			}

			mStockAdapter.notifyDataSetChanged();
		} else if(downloadTaskId.equals("35")) {
			// Both tables are rebuilt from scratch on every response.
			mWarrantList.clear();
			mCBBCList.clear();

			if (result != null && result.size() > 0) {
				// Each inner list is one group: element 0 names the kind (call, put, bull or bear,
				// matched case-insensitively) and the remaining elements are symbols, three per
				// table row.
				List<List<String>> allList = (List<List<String>>) result;

				for (int i = 0; i < allList.size(); ++i) {
					List<String> symbolList = allList.get(i);

					// 0: call, 1: put, 2: bull, 3: bear
					int type = 0;

					// type restarts at 0 for each group, so a group whose first element matches
					// none of the four names is filled in as calls.
					for (int j = 0; j < symbolList.size(); ++j) {
						String symbol = symbolList.get(j);

						if (j == 0) {
							symbol = symbol.toLowerCase();
							if (symbol.equals("call")) {
								type = 0;
							} else if (symbol.equals("put")) {
								type = 1;
							} else if (symbol.equals("bull")) {
								type = 2;
							} else if (symbol.equals("bear")) {
								type = 3;
							}
						} else {
							// Symbols after the header fill rows left to right: j = 1, 2, 3 go to
							// row 0, columns 0 to 2, and j = 4 starts row 1, column 0. Rows grow
							// one at a time, so row is never more than one past the end of the
							// list.
							int row = (j - 1) / 3;
							int col = (j - 1) % 3;

							switch (type) {
							case 0:
								String[] warrant = null;
								try {
									// When row is past the end, get throws and the catch leaves
									// warrant null, so a fresh six-cell row is made; otherwise the
									// existing row is updated in place, which lets calls and puts
									// share a row.
									warrant = mWarrantList.get(row);
								} catch (Exception e) {

								}

								if (warrant == null) {
									warrant = new String[6];
								}

								warrant[col] = symbol;

								// Append a new row, or write the same array back when the row
								// already exists.
								if (row >= mWarrantList.size()) {
									mWarrantList.add(warrant);
								} else {
									mWarrantList.set(row, warrant);
								}

								break;

							case 1:
								// Puts use the right half of the row: for the fifth put symbol, j
								// = 5 gives row (5 - 1) / 3 = 1 and column (5 - 1) % 3 + 3 = 4.
								col = col + 3;
								warrant = null;
								try {
									warrant = mWarrantList.get(row);
								} catch (Exception e) {

								}

								if (warrant == null) {
									warrant = new String[6];
								}

								warrant[col] = symbol;

								if (row >= mWarrantList.size()) {
									mWarrantList.add(warrant);
								} else {
									mWarrantList.set(row, warrant);
								}

								break;

							// Bulls mirror calls, but in mCBBCList, using columns 0 to 2.
							case 2:
								String[] cbbc = null;
								try {
									cbbc = mCBBCList.get(row);
								} catch (Exception e) {

								}

								if (cbbc == null) {
									cbbc = new String[6];
								}

								cbbc[col] = symbol;

								if (row >= mCBBCList.size()) {
									mCBBCList.add(cbbc);
								} else {
									mCBBCList.set(row, cbbc);
								}

								break;

							case 3:
								// Bears take columns 3 to 5 of mCBBCList, beside the bulls on the
								// same row.
								col = col + 3;
								cbbc = null;
								try {
									cbbc = mCBBCList.get(row);
								} catch (Exception e) {

								}

								if (cbbc == null) {
									cbbc = new String[6];
								}

								cbbc[col] = symbol;

								if (row >= mCBBCList.size()) {
									mCBBCList.add(cbbc);
								} else {
									mCBBCList.set(row, cbbc);
								}

								break;
							}
						}
					}
				}
			}

			// Both adapters are notified, since the response refills both tables whichever one is
			// showing.
			mRelatedWarrantAdapter.notifyDataSetChanged();

			mRelatedCBBCAdapter.notifyDataSetChanged();

		}
	}

	@Override
	public void onHttpException() {

	}

	private void getStockName() {
		MWinner win = (MWinner) super.getApplication();

		List<Integer> stockList = new Vector<Integer>();
		// parseInt drops leading zeros, so "00005" is requested as 5.
		stockList.add(Integer.parseInt(mStockSymbol));
		// The loading dialog is shown before the task starts; task id "2" routes the result to the
		// header branch of onHttpReceived.
		mLoadingDialog.show();
		mDownloadTask = new DownloadTask();
		mDownloadTask.execute(new String[] { "2", DataFeed.getDelayWatchListUrl(win, stockList, mSetting.getLanguage()) });
	}

	private void updateSelectedMenuItem(int menuItem) {
		mSelectedMenuItem = menuItem;
		// Stored back in the launching intent under the same "position" key that onCreate reads.
		super.getIntent().putExtra("position", mSelectedMenuItem);

		// The title comes from the tab's string id; menuItem must be a valid index here even
		// though the switch's default does nothing.
		int cid = C.BASIC_FUNDAMENTALS_MENU_STRING_ID[mSelectedMenuItem];
		super.setTitle(getString(cid));


		switch (mSelectedMenuItem) {
		case 0:
			// profile
			mTitleBar.disableButton(R.id.button_refresh);
			// Each of the five web tabs follows one pattern: disable refresh, highlight the
			// category bar, show or hide the type selector, load a DataFeed URL built from symbol,
			// language, theme and up/down colour, show the web view over the lists, then record
			// the tracking path.
			mBasicFundamentalsCategoryBar
					.updateSelectedMenuItem(mSelectedMenuItem);

			mLayoutType.setVisibility(View.GONE);
			mLayoutMethod.setVisibility(View.GONE);
			mLayoutStockHeader.setVisibility(View.GONE);

			mWebView.loadUrl(DataFeed.getBasicFundamentalsProfile(mStockSymbol, mSetting.getLanguage(), mSetting.getTheme(), mSetting.getUpDownColor()));
			mWebView.setVisibility(View.VISIBLE);
			mStockListView.setVisibility(View.INVISIBLE);
			mLayoutRelatedWarrant.setVisibility(View.INVISIBLE);

			// The tracking path is the common prefix plus a per-tab suffix, sent to Util.trackView
			// and also stored through setLastTrackViewPath.
			String trackViewPath = Util.getTrackViewPrefix(getApplication(),
					mSetting.getLanguage(), false, true, true)
					+ "fun_profile";
			Util.trackView(this, trackViewPath);
			super.setLastTrackViewPath(trackViewPath);
			break;

		case 1:
			// earnings
			mTitleBar.disableButton(R.id.button_refresh);
			mBasicFundamentalsCategoryBar
					.updateSelectedMenuItem(mSelectedMenuItem);

			// Earnings, profit and loss and balance sheet show the type selector and pass
			// mTypePosition into their URL, which is why onItemSelected reloads the current tab.
			mLayoutType.setVisibility(View.VISIBLE);
			mLayoutMethod.setVisibility(View.GONE);
			mLayoutStockHeader.setVisibility(View.GONE);

			mWebView.loadUrl(DataFeed.getBasicFundamentalsEarnings(mStockSymbol, mTypePosition, mSetting.getLanguage(), mSetting.getTheme(), mSetting.getUpDownColor()));
			mWebView.setVisibility(View.VISIBLE);
			mStockListView.setVisibility(View.INVISIBLE);
			mLayoutRelatedWarrant.setVisibility(View.INVISIBLE);

			trackViewPath = Util.getTrackViewPrefix(getApplication(),
					mSetting.getLanguage(), false, true, true)
					+ "fun_earnings";
			Util.trackView(this, trackViewPath);
			super.setLastTrackViewPath(trackViewPath);
			break;

		case 2:
			// key statistics
			mTitleBar.disableButton(R.id.button_refresh);
			mBasicFundamentalsCategoryBar
					.updateSelectedMenuItem(mSelectedMenuItem);

			mLayoutType.setVisibility(View.GONE);
			mLayoutMethod.setVisibility(View.GONE);
			mLayoutStockHeader.setVisibility(View.GONE);

			mWebView.loadUrl(DataFeed.getBasicFundamentalsStatistics(mStockSymbol, mSetting.getLanguage(), mSetting.getTheme(), mSetting.getUpDownColor()));
			mWebView.setVisibility(View.VISIBLE);
			mStockListView.setVisibility(View.INVISIBLE);
			mLayoutRelatedWarrant.setVisibility(View.INVISIBLE);

			trackViewPath = Util.getTrackViewPrefix(getApplication(),
					mSetting.getLanguage(), false, true, true)
					+ "fun_stat";
			Util.trackView(this, trackViewPath);
			super.setLastTrackViewPath(trackViewPath);
			break;

		case 3:
			// profit & loss
			mTitleBar.disableButton(R.id.button_refresh);
			mBasicFundamentalsCategoryBar
					.updateSelectedMenuItem(mSelectedMenuItem);

			mLayoutType.setVisibility(View.VISIBLE);
			mLayoutMethod.setVisibility(View.GONE);
			mLayoutStockHeader.setVisibility(View.GONE);

			mWebView.loadUrl(DataFeed.getBasicFundamentalsProfitLoss(mStockSymbol, mTypePosition, mSetting.getLanguage(), mSetting.getTheme(), mSetting.getUpDownColor()));
			mWebView.setVisibility(View.VISIBLE);
			mStockListView.setVisibility(View.INVISIBLE);
			mLayoutRelatedWarrant.setVisibility(View.INVISIBLE);

			trackViewPath = Util.getTrackViewPrefix(getApplication(),
					mSetting.getLanguage(), false, true, true)
					+ "fun_pl";
			Util.trackView(this, trackViewPath);
			super.setLastTrackViewPath(trackViewPath);
			break;

		case 4:
			// balance sheet
			mTitleBar.disableButton(R.id.button_refresh);
			mBasicFundamentalsCategoryBar
					.updateSelectedMenuItem(mSelectedMenuItem);

			mLayoutType.setVisibility(View.VISIBLE);
			mLayoutMethod.setVisibility(View.GONE);
			mLayoutStockHeader.setVisibility(View.GONE);

			mWebView.loadUrl(DataFeed.getBasicFundamentalsBalanceSheet(mStockSymbol, mTypePosition, mSetting.getLanguage(), mSetting.getTheme(), mSetting.getUpDownColor()));
			mWebView.setVisibility(View.VISIBLE);
			mStockListView.setVisibility(View.INVISIBLE);
			mLayoutRelatedWarrant.setVisibility(View.INVISIBLE);

			trackViewPath = Util.getTrackViewPrefix(getApplication(),
					mSetting.getLanguage(), false, true, true)
					+ "fun_balancesheet";
			Util.trackView(this, trackViewPath);
			super.setLastTrackViewPath(trackViewPath);
			break;

		case 5:
			// related securities
			mTitleBar.enableButton(R.id.button_refresh);
			// Only this tab enables refresh; it shows the method and stock header rows and swaps
			// the web view for the stock list.
			mBasicFundamentalsCategoryBar
					.updateSelectedMenuItem(mSelectedMenuItem);

			mLayoutType.setVisibility(View.GONE);
			mLayoutMethod.setVisibility(View.VISIBLE);
			mLayoutStockHeader.setVisibility(View.VISIBLE);

			mWebView.setVisibility(View.INVISIBLE);
			mStockListView.setVisibility(View.VISIBLE);

			mLayoutRelatedWarrant.setVisibility(View.INVISIBLE);

			if (!((MWinner) super.getApplication()).isLogin()) {

			}

			// The dialog is shown before the download; the result lands in the "34" branch of
			// onHttpReceived.
			mLoadingDialog.show();
			mDownloadTask = new DownloadTask();
			mDownloadTask.execute(new String[] { "34",
					DataFeed.getAssociateStockUrl(
                            (MWinner) super.getApplication(), mSetting.getLanguage(),
							mStockSymbol) });

			trackViewPath = Util.getTrackViewPrefix(getApplication(),
					mSetting.getLanguage(), false, true, true)
					+ "fun_relatedsecurities";
			Util.trackView(this, trackViewPath);
			super.setLastTrackViewPath(trackViewPath);
			break;

		case 6:
			// related warrants & cbbcs
			mTitleBar.disableButton(R.id.button_refresh);
			mBasicFundamentalsCategoryBar
					.updateSelectedMenuItem(mSelectedMenuItem);

			mLayoutType.setVisibility(View.GONE);
			mLayoutMethod.setVisibility(View.GONE);
			mLayoutStockHeader.setVisibility(View.GONE);

			// The web view and stock list are hidden in favour of the warrant/CBBC panel; which
			// table it shows depends on mSelectedRelatedWarrantType, not on this method.
			mWebView.setVisibility(View.INVISIBLE);
			mStockListView.setVisibility(View.INVISIBLE);
			mLayoutRelatedWarrant.setVisibility(View.VISIBLE);

			if (!((MWinner) super.getApplication()).isLogin()) {

			}

			// Task "35" returns groups of symbols that onHttpReceived packs into six-cell rows.
			mLoadingDialog.show();
			mDownloadTask = new DownloadTask();
			mDownloadTask.execute(new String[] { "35",
					DataFeed.getRelatedQuoteUrl(mStockSymbol) });

			trackViewPath = Util.getTrackViewPrefix(getApplication(),
					mSetting.getLanguage(), false, true, true)
					+ "fun_warrantscbbc";
			Util.trackView(this, trackViewPath);
			super.setLastTrackViewPath(trackViewPath);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Category-bar buttons map to tab indexes 0 to 6; ids not matched here go to the base
		// class's onClick.
		switch (v.getId()) {
		case R.id.button_bf_profile:
			updateSelectedMenuItem(0);
			break;

		case R.id.button_bf_earnings:
			updateSelectedMenuItem(1);
			break;

		case R.id.button_bf_statistics:
			updateSelectedMenuItem(2);
			break;

		case R.id.button_bf_profit_loss:
			updateSelectedMenuItem(3);
			break;

		case R.id.button_bf_balance_sheet:
			updateSelectedMenuItem(4);
			break;

		case R.id.button_bf_related_securities:
			updateSelectedMenuItem(5);
			break;

		case R.id.button_bf_related_warrants:
			updateSelectedMenuItem(6);
			break;

		// Tapping the title opens the quote screen for the current symbol, choosing the activity
		// by login state.
		case R.id.layout_basic_fundamentals_title:
			Bundle bundle = new Bundle();
			bundle.putString("symbol", mStockSymbol);

			MWinner win = (MWinner) super.getApplication();
			if (win.isLogin()) {
				Util.startActivity(this, TeletextActivity.class, true, bundle);
			} else {
				Util.startActivity(this, QuoteActivity.class, true, bundle);
			}
			break;

		case R.id.view_input:
			if (mNumPadDialog == null) {
				mNumPadDialog = new NumPadDialog(this);
				mNumPadDialog.setTitle(R.string.input_stock_symbol);
				mNumPadDialog.setOnEditListener(this);
			}
			mNumPadDialog.show();
			break;

		case R.id.layout_type:
			// The spinner prompt takes the current tab's title before the spinner opens.
			mSpinnerType
					.setPromptId(C.BASIC_FUNDAMENTALS_MENU_STRING_ID[mSelectedMenuItem]);
			mSpinnerType.performClick();
			break;

		case R.id.text_view_symbol_1:
		case R.id.text_view_symbol_2:
		case R.id.text_view_symbol_3:
		case R.id.text_view_symbol_4:
		case R.id.text_view_symbol_5:
		case R.id.text_view_symbol_6:
			// The symbol is read from the tapped view's own text, so whatever that cell shows is
			// what gets opened; an empty cell throws in parseInt and nothing happens.
			TextView textView = (TextView) v;
			String symbol = textView.getText().toString();
			try {
				// only numeric symbols open a quote
				Integer.parseInt(symbol);

				bundle = new Bundle();
				bundle.putString("symbol", symbol);

				win = (MWinner) super.getApplication();
				if (win.isLogin()) {
					Util.startActivity(this, TeletextActivity.class, true,
							bundle);
				} else {
					Util.startActivity(this, QuoteActivity.class, true, bundle);
				}
			} catch (Exception e) {

			}
			break;

		case R.id.button_warrant:
			// Switches tables without refetching; both lists already hold data from the last "35"
			// response.
			mSelectedRelatedWarrantType = 0;
			updateRelatedWarrantTab(mSelectedRelatedWarrantType);
			break;

		case R.id.button_cbbc:
			mSelectedRelatedWarrantType = 1;
			updateRelatedWarrantTab(mSelectedRelatedWarrantType);
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * Swaps the table shown in the related panel. The selected toggle is checked and disabled so
	 * tapping it again does nothing, while the other is unchecked and enabled; the column headers
	 * switch between call/put and bull/bear, coloured with the theme's up colour on the left and
	 * down colour on the right; then the matching adapter is attached. Values other than 0 and 1
	 * change nothing.
	 */
	private void updateRelatedWarrantTab(int typeId) {
		switch (typeId) {
		case 0:
			// warrant
			mButtonWarrant.setChecked(true);
			mButtonWarrant.setEnabled(false);
			mButtonCBBC.setChecked(false);
			mButtonCBBC.setEnabled(true);

			// Colour arrays are indexed by mSetting.getTheme(), and the up and down arrays also by
			// getUpDownColor(), so both settings must be valid indexes.
			mTextViewWarrant.setTextColor(getResources().getColor(C.COLOR_BASIC_FUNDAMENTALS_RELATED_WARRANT_TEXT_SELECT[mSetting.getTheme()]));
			mTextViewCBBC.setTextColor(getResources().getColor(C.COLOR_BASIC_FUNDAMENTALS_RELATED_WARRANT_TEXT[mSetting.getTheme()]));

			mTextViewCall.setText(R.string.basic_fundamentals_call);
			mTextViewPut.setText(R.string.basic_fundamentals_put);
			mTextViewCall.setTextColor(getResources().getColor(C.COLOR_UP[mSetting.getTheme()][mSetting.getUpDownColor()]));
			mTextViewPut.setTextColor(getResources().getColor(C.COLOR_DOWN[mSetting.getTheme()][mSetting.getUpDownColor()]));
			mWarrantCBBCListView.setAdapter(mRelatedWarrantAdapter);

			break;

		case 1:
			// cbbc
			mButtonWarrant.setChecked(false);
			mButtonWarrant.setEnabled(true);
			mButtonCBBC.setChecked(true);
			mButtonCBBC.setEnabled(false);

			mTextViewWarrant.setTextColor(getResources().getColor(C.COLOR_BASIC_FUNDAMENTALS_RELATED_WARRANT_TEXT[mSetting.getTheme()]));
			mTextViewCBBC.setTextColor(getResources().getColor(C.COLOR_BASIC_FUNDAMENTALS_RELATED_WARRANT_TEXT_SELECT[mSetting.getTheme()]));

			mTextViewCall.setText(R.string.basic_fundamentals_bull);
			mTextViewPut.setText(R.string.basic_fundamentals_bear);
			mTextViewCall.setTextColor(getResources().getColor(C.COLOR_UP[mSetting.getTheme()][mSetting.getUpDownColor()]));
			mTextViewPut.setTextColor(getResources().getColor(C.COLOR_DOWN[mSetting.getTheme()][mSetting.getUpDownColor()]));
			mWarrantCBBCListView.setAdapter(mRelatedCBBCAdapter);

			break;
		}
	}

}
