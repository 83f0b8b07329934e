/*
 * Shows one saved portfolio in three tabs (holdings details, related news, and an asset-allocation
 * chart), with a spinner to switch between the user's portfolios. A tab click, spinner selection,
 * pager swipe or resume sets the page and portfolio, then refreshData starts a DownloadTask with
 * task id "46", "47" or "48". donInBackground wraps the raw result in a PortfolioAnywhereSummary,
 * and onHttpReceived fills the shared pager dots, header and the list adapter for the matching
 * tab. The menu bar's selected index decides which task id a refresh uses, so it must be set
 * before refreshData runs.
 */
package com.valletro.dzh;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.Util;
import com.valletro.android.adapter.NewsHeadlineAdapter;
import com.valletro.android.adapter.PortfolioAnywhereDetailAdapter;
import com.valletro.android.adapter.PortfolioAnywhereDetailsPagerAdapter;
import com.valletro.android.adapter.PortfolioAnywhereNewsPagerAdapter;
import com.valletro.android.adapter.SeparatedListAdapter;
import com.valletro.android.model.News;
import com.valletro.android.model.PortfolioAnywhereDetail;
import com.valletro.android.model.PortfolioAnywhereNew;
import com.valletro.android.model.PortfolioAnywhereSummary;
import com.valletro.android.model.Setting;
import com.valletro.android.model.User;
import com.valletro.android.view.PortfolioAnywhereDetailMenuBar;
import com.valletro.susl.R;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class PortfolioAnywhereDetailActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {

	private static final String TAG = "PortfolioAnywhereDetailActivity";

	/**
	 * One-based page of the current portfolio. It is reset to 1 on every tab or portfolio change,
	 * set to pager position plus one on swipe, and sent in the request URLs.
	 */
	private int mPageNo;

	/**
	 * Page count taken from the last summary received; it sizes both pager adapters and the row of
	 * page dots.
	 */
	private int mTotalPageNo;

	private LinearLayout mLayoutPortfolioAnywhereDetails;

	private PortfolioAnywhereDetailMenuBar mMenuBar;

	private View mChartHeader;

	private WebView mWebView;

	private SeparatedListAdapter mSeparatedListAdapter;

	private Spinner mHeaderSpinner;

	private List<PortfolioAnywhereSummary> mPortfolioAnywhereSummaryHeaderList;

	private ArrayAdapter<PortfolioAnywhereSummary> mPortfolioAnywhereSummaryHeaderAdapter;

	private PortfolioAnywhereDetailAdapter mPortfolioAnywhereDetailAdapter;

	private PortfolioAnywhereSummary mPortfolioAnywhereSummary;

	private ViewPager mViewPager;

	private PortfolioAnywhereDetailsPagerAdapter mPortfolioAnywhereDetailsPagerAdapter;

	private PortfolioAnywhereNewsPagerAdapter mPortfolioAnywhereNewsPagerAdapter;

	private LinearLayout mLayoutPagerDot;

	private TextView mUpdateMethod;

	private TextView mLastUpdate;

	/**
	 * Member id of the second logged-in user, if any, passed to every DataFeed URL; it stays null
	 * when there is none.
	 */
	private String mMemberId;

	/**
	 * Portfolio currently shown; it starts from the intent bundle and is replaced by each spinner
	 * selection.
	 */
	private String mPortfolioId;

	/**
	 * Lets onResume skip the reload on the first resume after onCreate and reload the current tab
	 * on every later resume.
	 */
	private boolean mIsCreated = false;

	private View mViewAd;

	@SuppressWarnings("unchecked")
	@Override
	public List<?> donInBackground(String downloadTaskId, String result) {

		// Stays null for any task id other than the three handled here.
		List<Object> objectList = null;

		if (downloadTaskId.equals("46")) {
			objectList = new Vector<Object>();

			// A result of exactly "1" or "2" yields an empty list, which onHttpReceived treats as
			// nothing to show. Any other text is parsed as a summary.
			if (result.equals("1") || result.equals("2")) {

			} else {
				// The second constructor argument is 0 for task "46", 1 for "47" and 2 for "48",
				// so each tab's result is parsed by the same model class with its own mode.
				PortfolioAnywhereSummary portfolioAnywhereSummary = new PortfolioAnywhereSummary(
						result, 0);
				objectList.add(portfolioAnywhereSummary);
			}
		}
		else if (downloadTaskId.equals("47")) {
			objectList = new Vector<Object>();

			if (result.equals("1") || result.equals("2")) {

			} else {
				PortfolioAnywhereSummary portfolioAnywhereSummary = new PortfolioAnywhereSummary(
						result, 1);
				objectList.add(portfolioAnywhereSummary);
			}
		}
		else if (downloadTaskId.equals("48")) {
			objectList = new Vector<Object>();

			if (result.equals("1") || result.equals("2")) {

			} else {
				PortfolioAnywhereSummary portfolioAnywhereSummary = new PortfolioAnywhereSummary(
						result, 2);
				objectList.add(portfolioAnywhereSummary);
			}
		}

		return objectList;
	}

	@Override
	public void onHttpReceived(String downloadTaskId, List<?> objectList) {

		// An empty list leaves every view as it was, so the previous portfolio's data stays on
		// screen.
		if (objectList.size() != 0) {
			mPortfolioAnywhereSummary = (PortfolioAnywhereSummary) objectList
					.get(0);

			// The summary's page count must be a decimal integer string, or Integer.parseInt
			// throws. A count of 0 hides the details area.
			mTotalPageNo = Integer.parseInt(mPortfolioAnywhereSummary
					.getTotalPageNo());

			if (mTotalPageNo == 0) {
				mLayoutPortfolioAnywhereDetails.setVisibility(View.INVISIBLE);
			}

			mPortfolioAnywhereDetailsPagerAdapter.setTotalPageNo(mTotalPageNo);
			mPortfolioAnywhereNewsPagerAdapter.setTotalPageNo(mTotalPageNo);

			LayoutInflater inflater = LayoutInflater.from(this);
			// Dots are rebuilt on every response. For example, with a total of 3 and mPageNo 2,
			// three dots are inflated and only the second one swaps its plain image for the
			// highlighted one.
			mLayoutPagerDot.removeAllViews();
			for (int i = 0; i < mTotalPageNo; i++) {
				View layoutPagerDot = inflater.inflate(
						R.layout.pager_dot, null);
				if (mPageNo == i + 1) {
					layoutPagerDot.findViewById(R.id.image_view_dot)
							.setVisibility(View.GONE);
					layoutPagerDot.findViewById(
							R.id.image_view_dot_highlight).setVisibility(
							View.VISIBLE);
				}
				mLayoutPagerDot.addView(layoutPagerDot);
			}

			mLastUpdate.setText(mPortfolioAnywhereSummary.getLastUpdate());

			mPortfolioAnywhereDetailsPagerAdapter
					.setPortfolioAnywhereSummary(mPortfolioAnywhereSummary);
			mPortfolioAnywhereNewsPagerAdapter
					.setPortfolioAnywhereSummary(mPortfolioAnywhereSummary);

			setHeader(this, mChartHeader, mPortfolioAnywhereSummary);

			// Only the details ("46") and news ("47") tasks refill list adapters. The allocation
			// task ("48") updates only the header, dots and last-update text, since its chart
			// comes from the WebView.
			if (downloadTaskId.equals("46")) {
				mPortfolioAnywhereDetailAdapter.clear();
				mPortfolioAnywhereDetailAdapter
						.addAll(mPortfolioAnywhereSummary
								.getmPortfolioAnywhereDetailList());
				mPortfolioAnywhereDetailAdapter.notifyDataSetChanged();
				mPortfolioAnywhereDetailsPagerAdapter
				.notifyDataSetChanged();
			}
			else if (downloadTaskId.equals("47")) {
				// Each news group becomes one section titled with the symbol and name, for example
				// "0005 ABC", backed by its own headline adapter.
				mSeparatedListAdapter.clear();

				Iterator<PortfolioAnywhereNew> portfolioAnywhereNewIterator = mPortfolioAnywhereSummary
						.getmPortfolioAnywhereNewList().iterator();
				while (portfolioAnywhereNewIterator.hasNext()) {
					PortfolioAnywhereNew portfolioAnywhereNew = portfolioAnywhereNewIterator
							.next();
					mSeparatedListAdapter.addSection(portfolioAnywhereNew
							.getSymbol()
							+ " "
							+ portfolioAnywhereNew.getName(),
							new NewsHeadlineAdapter(this,
									portfolioAnywhereNew.getNewsList()));
				}

				mPortfolioAnywhereNewsPagerAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onHttpException() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a login URL on the application object, the screen is not built at all and the
		// app switches back to the main menu.
		MWinner mWinner = (MWinner) getApplication();
		if (mWinner.getLoginUrl() != null) {
			setContentView(R.layout.portfolio_anywhere_detail);

			super.initCommonUI();
			String path = Util.getTrackViewPrefix(getApplication(), mSetting.getLanguage(), false, true, true) + "portfoliodetails";
			Util.trackView(this, path);
			super.setLastTrackViewPath(path);

			if (mWinner.getUser_2() != null) {
				User user = mWinner.getUser_2();
				mMemberId = user.getMemberId();
			}

			// The first request always asks for page 1.
			mPageNo = 1;

			// The intent's "bundle" extra is expected to supply both the portfolio id and the
			// serializable "headline_list" of summaries that feed the spinner. The loop near the
			// end of this method depends on both being present.
			Bundle bundle = getIntent().getBundleExtra("bundle");
			if (bundle != null) {
				if (bundle.getString("portfolio_anywhere_id") != null) {
					mPortfolioId = bundle
							.getString("portfolio_anywhere_id");
					mPortfolioAnywhereSummaryHeaderList = (List<PortfolioAnywhereSummary>) bundle
							.getSerializable("headline_list");
				}
			}

			mMenuBar = (PortfolioAnywhereDetailMenuBar) findViewById(R.id.layout_menu_bar);
			mMenuBar.setOnClickListener(this);

			mUpdateMethod = (TextView) findViewById(R.id.text_view_method);
			mLastUpdate = (TextView) findViewById(R.id.text_view_last_update);

			mHeaderSpinner = (Spinner) findViewById(R.id.spinner_portfolio_anywhere_summary_header);
			mPortfolioAnywhereSummaryHeaderAdapter = new ArrayAdapter<PortfolioAnywhereSummary>(
					this, android.R.layout.simple_spinner_item,
					mPortfolioAnywhereSummaryHeaderList);
			mPortfolioAnywhereSummaryHeaderAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mHeaderSpinner
					.setPromptId(C.PAGE_TITLE_RES_ID[47]);
			mHeaderSpinner
					.setAdapter(mPortfolioAnywhereSummaryHeaderAdapter);
			mHeaderSpinner.setOnItemSelectedListener(this);
			if (!((MWinner) getApplication()).isLogin()) {
			}

			mChartHeader = findViewById(R.id.layout_chart_header);
			mChartHeader.setOnClickListener(this);
			// This activity hides the hyphen and page number in the shared chart header, even
			// though setHeader still fills the page number.
			mChartHeader.findViewById(R.id.text_view_hyphen).setVisibility(
					View.GONE);
			mChartHeader.findViewById(R.id.text_view_page_no).setVisibility(
					View.GONE);

			mWebView = (WebView) findViewById(R.id.web_view);
			mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			mWebView.setBackgroundColor(getResources().getColor(
					C.COLOR_WHITE[mSetting.getTheme()]));

			mSeparatedListAdapter = new SeparatedListAdapter(this,
					R.layout.list_item_header);

			mPortfolioAnywhereDetailAdapter = new PortfolioAnywhereDetailAdapter(
					this, new Vector<PortfolioAnywhereDetail>(),
					mSetting);

			mLayoutPortfolioAnywhereDetails = (LinearLayout) findViewById(R.id.layout_portfolio_anywhere_detail);
			mViewPager = (ViewPager) findViewById(R.id.view_pager);
			mViewPager.setOnPageChangeListener(this);
				// Both pager adapters share the same ad view and wrap the list adapters built
				// above. The pager starts on the details adapter, and tab clicks swap it.
				mPortfolioAnywhereDetailsPagerAdapter = new PortfolioAnywhereDetailsPagerAdapter(
						mPortfolioAnywhereDetailAdapter, this, mViewAd);
				mPortfolioAnywhereNewsPagerAdapter = new PortfolioAnywhereNewsPagerAdapter(
						mSeparatedListAdapter, this, mViewAd);
			mViewPager
					.setAdapter(mPortfolioAnywhereDetailsPagerAdapter);

			mLayoutPagerDot = (LinearLayout) findViewById(R.id.layout_pager_dot);

			// Selects the spinner entry whose portfolio id matches the one passed in. The
			// selection reaches onItemSelected, which resets the page and loads the current tab
			// for that portfolio.
			for (int i = 0; i < mPortfolioAnywhereSummaryHeaderList.size(); i++) {
				PortfolioAnywhereSummary portfolioAnywhereSummary = mPortfolioAnywhereSummaryHeaderList
						.get(i);
				if (mPortfolioId.equals(portfolioAnywhereSummary
						.getPortfolioId())) {
					mHeaderSpinner.setSelection(i);
					break;
				}
			}
		}
		else {
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
		}
	}

	/**
	 * Fills a chart header view from a summary and does nothing when the summary is null. It is
	 * static and takes the context and view as arguments, so it uses no activity state. The profit
	 * text repeats the change symbol before both numbers. For example, symbol "+", profit "120"
	 * and change "3.5" give "+120/+3.5%". The color is chosen in order: any non-empty symbol uses
	 * the up color, then a profit starting with '-' uses the down color, and anything else uses
	 * the theme's white.
	 */
	public static void setHeader(Context context, View chartHeader, PortfolioAnywhereSummary portfolioAnywhereSummary) {
		if (portfolioAnywhereSummary == null) {

		}
		else {
			Setting setting = DataStorage.getSetting(context);

			TextView textViewName = (TextView) chartHeader
					.findViewById(R.id.text_view_name);
			TextView textViewPageNo = (TextView) chartHeader
					.findViewById(R.id.text_view_page_no);
			TextView textViewProfit = (TextView) chartHeader
					.findViewById(R.id.text_view_profit);
			TextView textViewPrincipal = (TextView) chartHeader
					.findViewById(R.id.text_view_principal);
			TextView textViewMarketCap = (TextView) chartHeader
					.findViewById(R.id.text_view_market_cap);

			textViewName.setText(portfolioAnywhereSummary.getPortfolioName());
			textViewPageNo.setText(portfolioAnywhereSummary.getPageIndex());
			textViewPrincipal.setText(portfolioAnywhereSummary.getPrincipal());
			textViewMarketCap.setText(portfolioAnywhereSummary
					.getMarketCapital());
			textViewProfit
					.setText(portfolioAnywhereSummary.getProfitChgSymbol()
							+ portfolioAnywhereSummary.getProfit()
							+ "/"
							+ portfolioAnywhereSummary.getProfitChgSymbol()
							+ portfolioAnywhereSummary.getProfitPctChange()
							+ "%");
			if (portfolioAnywhereSummary.getProfitChgSymbol().length() > 0) {
				// Up and down colors always use the dark-theme row, indexed by the user's up/down
				// color setting, while the neutral color follows the current theme.
				textViewProfit.setTextColor(context.getResources().getColor(
						C.COLOR_UP[C.THEME_DARK][setting.getUpDownColor()])); // Positive
																	// profit
																	// color
			} else if (portfolioAnywhereSummary.getProfit().charAt(0) == '-') {
				textViewProfit
						.setTextColor(context.getResources().getColor(
								C.COLOR_DOWN[C.THEME_DARK][setting.getUpDownColor()])); // Negative
																				// profit
																				// color
			} else {
				textViewProfit.setTextColor(context.getResources().getColor(
						C.COLOR_WHITE[setting.getTheme()])); // Neutral color
			}
		}
	}

	@Override
	public void onClick(View view) {

		// Each tab resets the page to 1 before refreshing so the request never carries a page from
		// another tab. The edit button is enabled only on the details tab. The allocation tab
		// keeps whichever pager adapter was last set, because its content is the chart.
		switch (view.getId()) {
		case R.id.checked_text_view_portfolio_details:
			mMenuBar.setSelectedIndex(C.PORTFOLIO_ANYWHERE_MENU_DETAILS);
			mTitleBar.enableButton(R.id.button_edit);
			mPageNo = 1;
			mViewPager.setAdapter(mPortfolioAnywhereDetailsPagerAdapter);
			refreshData("46");
			String path1 = Util.getTrackViewPrefix(getApplication(), mSetting.getLanguage(), false, true, true) + "portfoliodetails";
			Util.trackView(this, path1);
			super.setLastTrackViewPath(path1);
			break;
		case R.id.checked_text_view_portfolio_news:
			mMenuBar.setSelectedIndex(C.PORTFOLIO_ANYWHERE_MENU_NEWS);
			mTitleBar.disableButton(R.id.button_edit);
			mPageNo = 1;
			mViewPager.setAdapter(mPortfolioAnywhereNewsPagerAdapter);
			refreshData("47");
			String path2 = Util.getTrackViewPrefix(getApplication(), mSetting.getLanguage(), false, true, true) + "portfolionews";
			Util.trackView(this, path2);
			super.setLastTrackViewPath(path2);
			break;
		case R.id.checked_text_view_asset_allocation:
			mMenuBar.setSelectedIndex(C.PORTFOLIO_ANYWHERE_MENU_ASSET_ALLOCATION);
			mTitleBar.disableButton(R.id.button_edit);
			mPageNo = 1;
			refreshData("48");
			String path3 = Util.getTrackViewPrefix(getApplication(), mSetting.getLanguage(), false, true, true) + "portfolioallocation";
			Util.trackView(this, path3);
			super.setLastTrackViewPath(path3);
			break;
		case R.id.layout_chart_header:
			// Tapping the header opens the portfolio spinner's drop-down.
			mHeaderSpinner.performClick();
			break;
		case R.id.button_edit:
			Bundle bundle = new Bundle();
			// With no summary loaded yet, the edit screen is opened with an empty bundle.
			if (mPortfolioAnywhereSummary != null) {
				bundle.putSerializable("message",
						mPortfolioAnywhereSummary);
			}
			Util.startActivity(this, PortfolioAnywhereDetailsEditActivity.class, true, bundle);
			break;
		default:
			super.onClick(view);
			break;
		}
	}

	/**
	 * Starts the load for one tab. A task id other than "46", "47" or "48" does nothing. Each
	 * branch shows the loading dialog and replaces mDownloadTask with a new task, and the reply
	 * returns through donInBackground and onHttpReceived under the same id.
	 */
	private void refreshData(String downloadtaskId) {
		if (downloadtaskId.equals("46")) {
			mLayoutPortfolioAnywhereDetails.setVisibility(View.VISIBLE);
			MWinner mWinner = (MWinner) getApplication();
			// Page 1 or a logged-in user is labeled real-time. For example, a guest on page 2 sees
			// the delayed-quote label instead.
			if (mPageNo == 1 || mWinner.isLogin()) {
				mUpdateMethod
						.setText(R.string.real_time_by_request);
			} else {
				mUpdateMethod
						.setText(R.string.portfolio_anywhere_delay_quote);
			}

			mLoadingDialog.show();
			mDownloadTask = new DownloadTask();
			mDownloadTask.execute(downloadtaskId,
					DataFeed.getPortfolioAnywhereDetailListUrl(mMemberId,
							mPortfolioId, mSetting.getLanguage(), mPageNo, mWinner.isLogin()));
			super.loadAd(C.AD_GROUP_OTHER, false, mViewAd);
		}
		else if (downloadtaskId.equals("47")) {
			mLayoutPortfolioAnywhereDetails.setVisibility(View.VISIBLE);
			mUpdateMethod.setText(R.string.real_time_by_request);

			mLoadingDialog.show();
			mDownloadTask = new DownloadTask();
			mDownloadTask.execute(downloadtaskId, DataFeed
					.getPortfolioAnywhereNewsListUrl(mMemberId, mPortfolioId,
							mSetting.getLanguage(), mPageNo));
			super.loadAd(C.AD_GROUP_OTHER, false, mViewAd);
		}
		else if (downloadtaskId.equals("48")) {
			// The allocation tab hides the list area and loads the chart page into the WebView. It
			// also downloads the detail list so the header and page dots are refreshed for this
			// portfolio.
			mLayoutPortfolioAnywhereDetails.setVisibility(View.INVISIBLE);
			mUpdateMethod.setText(R.string.real_time_by_request);

			mWebView.loadUrl(DataFeed
					.getPortfolioAnywhereChartUrl(mMemberId, mPortfolioId,
							mSetting.getLanguage(), mSetting.getTheme()));
			
			mLoadingDialog.show();
			mDownloadTask = new DownloadTask();
			mDownloadTask.execute(downloadtaskId, DataFeed.getPortfolioAnywhereDetailListUrl(mMemberId, mPortfolioId, mSetting.getLanguage(), mPageNo, ((MWinner) getApplication()).isLogin()));
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// Switching portfolio restarts at page 1 and reloads whichever tab the menu bar currently
		// has selected.
		PortfolioAnywhereSummary portfolioAnywhereSummary = mPortfolioAnywhereSummaryHeaderAdapter
				.getItem(position);
		mPageNo = 1;
		mPortfolioId = portfolioAnywhereSummary.getPortfolioId();
		switch (mMenuBar.getSelectedIndex()) {
		case C.PORTFOLIO_ANYWHERE_MENU_DETAILS:
			refreshData("46");
			break;
		case C.PORTFOLIO_ANYWHERE_MENU_NEWS:
			refreshData("47");
			break;
		case C.PORTFOLIO_ANYWHERE_MENU_ASSET_ALLOCATION:
			refreshData("48");
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row 0 is treated as the header and reopens the spinner. Other positions are shifted down
		// by one to index the adapter, so row 3 reads adapter item 2.
		if (position == 0) {
			mHeaderSpinner.performClick();
		} else {
			position -= 1;
			if (!((MWinner) getApplication()).isLogin()) {

			}

			if (position >= 0) {
				switch (mMenuBar.getSelectedIndex()) {
				case C.PORTFOLIO_ANYWHERE_MENU_DETAILS:
					PortfolioAnywhereDetail portfolioAnywhereDetail = mPortfolioAnywhereDetailAdapter
							.getItem(position);
					Bundle bundle1 = new Bundle();
					bundle1.putString("symbol",
							portfolioAnywhereDetail.getSymbol());
					MWinner mWinner = (MWinner) getApplication();
					// A logged-in user opens the symbol in TeletextActivity, while a guest opens
					// it in QuoteActivity.
					if (mWinner.isLogin()) {
						Util.startActivity(this, TeletextActivity.class, false, bundle1);
					}
					else {
						Util.startActivity(this, QuoteActivity.class, false, bundle1);
					}
					break;
				case C.PORTFOLIO_ANYWHERE_MENU_NEWS:
					Object object = mSeparatedListAdapter.getItem(position);
					// The separated list also returns section headers, so only rows that are News
					// items open an article.
					if (object instanceof News) {
						News news = (News) object;
						Bundle bundle2 = new Bundle();
						// The section id picks which holding's news list is copied, and the
						// position within the section tells the content screen which headline to
						// start on.
						int sectionId = mSeparatedListAdapter.getItemSectionId(position);
						int sectionPosition = mSeparatedListAdapter
								.getItemSectionPosition(position);
						bundle2.putString("news_id", news.getNewsId());
						// English uses the second news source id, and every other language uses
						// the first.
						if (mSetting.getLanguage() == C.LANGUAGE_EN) {
							bundle2.putString("source_id",
									C.NEWS_SOURCE_ID[1]);
						}
						else {
							bundle2.putString("source_id",
									C.NEWS_SOURCE_ID[0]);
						}
						bundle2.putInt("category_id", 61);
						bundle2.putInt("page_no", mPageNo);
						bundle2.putInt("position",
								sectionPosition);
						// A shallow clone of that section's news Vector is passed, so the next
						// screen gets its own list object, separate from the one held by the
						// summary.
						bundle2.putSerializable("headline_list",
								(Serializable) ((Vector<News>) mPortfolioAnywhereSummary.getmPortfolioAnywhereNewList()
										.get(sectionId).getNewsList()).clone());

						Util.startActivity(this, NewsContentActivity.class, true, bundle2);
					}
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Pager positions are zero-based and pages are one-based, so swiping to position 0
		// requests page 1. Only the details and news tabs reload on a swipe.
		mPageNo = position + 1;
		switch (mMenuBar.getSelectedIndex()) {
		case C.PORTFOLIO_ANYWHERE_MENU_DETAILS:
			refreshData("46");
			break;
		case C.PORTFOLIO_ANYWHERE_MENU_NEWS:
			refreshData("47");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The initial load comes from the spinner selection made in onCreate, so the reload here
		// applies only to later resumes, such as returning from the edit or news screens.
		if (mIsCreated) {
			switch (mMenuBar.getSelectedIndex()) {
			case C.PORTFOLIO_ANYWHERE_MENU_DETAILS:
				refreshData("46");
				break;
			case C.PORTFOLIO_ANYWHERE_MENU_NEWS:
				refreshData("47");
				break;
			case C.PORTFOLIO_ANYWHERE_MENU_ASSET_ALLOCATION:
				refreshData("48");
				break;
			default:
				break;
			}
		}
		mIsCreated = true;
	}
}
