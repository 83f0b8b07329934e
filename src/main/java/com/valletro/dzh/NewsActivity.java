/*
 * Builds a news menu screen from fixed category entries and opens a headline list for whichever
 * entry the user taps. onCreate first checks that the application holds a login URL; if it does
 * not, it hands off to a restart flow and builds no UI. Otherwise initAdapter fills two
 * per-section item lists, wraps each in a HomeMenuAdapter, and joins them under headers in a
 * SeparatedListAdapter. onItemClick reads the tapped item back from that adapter and checks which
 * section list contains it to pick the source id. The item lists are therefore shared state and
 * must be built before any click arrives.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valletro.android.C;
import com.valletro.android.Util;
import com.valletro.android.adapter.HomeMenuAdapter;
import com.valletro.android.adapter.SeparatedListAdapter;
import com.valletro.android.model.HomeMenuItem;
import com.valletro.susl.R;

import java.util.List;
import java.util.Vector;

public class NewsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	public static final String TAG = "NewsActivity";
	
	/**
	 * One adapter per section; index 0 wraps mHomeMenuItemList[0] and index 1 wraps
	 * mHomeMenuItemList[1].
	 */
	private HomeMenuAdapter[] mHomeMenuAdapter;
	private ListView mHomeMenuListView;
	private SeparatedListAdapter mSeparatedListAdapter;
	/**
	 * Section item lists, kept after the adapters are built because onItemClick uses list
	 * membership to tell which section a tapped item came from.
	 */
	private List<HomeMenuItem>[] mHomeMenuItemList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without a login URL the branch ends after the restart call, so no layout is set, no
		// fields are initialised and no click listener is attached.
		if (((MWinner)getApplication()).getLoginUrl() == null) {
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
		}
		else {
			setContentView(R.layout.news);
			super.initCommonUI();
			
			// Must run before setAdapter below, which would otherwise receive a null
			// mSeparatedListAdapter.
			initAdapter();
			mHomeMenuListView = (ListView)findViewById(R.id.list_view_home_menu);

			if (!((MWinner)getApplication()).isLogin()) {
			}
			mHomeMenuListView.setAdapter(mSeparatedListAdapter);
			mHomeMenuListView.setOnItemClickListener(this);
		}
	}
	
	@SuppressWarnings({ "unchecked", "unused" })
	private void initAdapter() {
		MWinner application = (MWinner)getApplication();
		
		// Section 0: financial news categories, section 1: market move categories
		mHomeMenuItemList = new List[2];
		// Both lists start empty so the theme branches below only need to add items.
		for (int i = 0; i < 2; ++i) {
			mHomeMenuItemList[i] = new Vector<HomeMenuItem>();
		}

		// The two branches add the same titles and category ids in the same order, ten financial
		// news entries then five market move entries; only the drawable differs, the dark theme
		// taking the _dark variant.
		if (mSetting.getTheme() == C.THEME_DARK) {
			mHomeMenuItemList[0].add(new HomeMenuItem(R.string.news_menu_all_categories, R.drawable.ic_all_news_dark, false, null, C.NEWS_CATEGORY_ID_ALL_CATEGORIES));
			mHomeMenuItemList[0].add(new HomeMenuItem(R.string.news_menu_latest_news, R.drawable.ic_real_time_news_dark, false, null, C.NEWS_CATEGORY_ID_LATEST_NEWS));
			mHomeMenuItemList[0].add(new HomeMenuItem(R.string.news_menu_analysts_views, R.drawable.ic_comment_dark, false, null, C.NEWS_CATEGORY_ID_ANALYSTS_VIEWS));
			mHomeMenuItemList[0].add(new HomeMenuItem(R.string.news_menu_market_intelligence, R.drawable.ic_gossip_dark, false, null, C.NEWS_CATEGORY_ID_MARKET_INTELLIGENCE));
			mHomeMenuItemList[0].add(new HomeMenuItem(R.string.news_menu_technical_analysis, R.drawable.ic_skill_dark, false, null, C.NEWS_CATEGORY_ID_TECHNICAL_ANALYSIS));
			mHomeMenuItemList[0].add(new HomeMenuItem(R.string.news_menu_result_announcement, R.drawable.ic_report_dark, false, null, C.NEWS_CATEGORY_ID_RESULT_ANNOUNCEMENT));
			mHomeMenuItemList[0].add(new HomeMenuItem(R.string.news_menu_research_report, R.drawable.ic_b_report_dark, false, null, C.NEWS_CATEGORY_ID_RESEARCH_REPORT));
			mHomeMenuItemList[0].add(new HomeMenuItem(R.string.news_menu_economic_data, R.drawable.ic_financial_data_dark, false, null, C.NEWS_CATEGORY_ID_ECONOMIC_DATA));
			mHomeMenuItemList[0].add(new HomeMenuItem(R.string.news_menu_ipo_news, R.drawable.ic_ipo_news_dark, false, null, C.NEWS_CATEGORY_ID_IPO_NEWS));
			// The company news entry carries the all-categories id, so onItemClick tells it apart
			// by its title resource rather than by page id.
			mHomeMenuItemList[0].add(new HomeMenuItem(R.string.news_menu_company_news, R.drawable.ic_stock_news_dark, false, null, C.NEWS_CATEGORY_ID_ALL_CATEGORIES));

			mHomeMenuItemList[1].add(new HomeMenuItem(R.string.news_menu_price_fluctuated, R.drawable.ic_fluctuation_dark, false, null, C.NEWS_CATEGORY_ID_PRICE_FLUCTUATED));
			mHomeMenuItemList[1].add(new HomeMenuItem(R.string.news_menu_price_risen, R.drawable.ic_up_dark, false, null, C.NEWS_CATEGORY_ID_PRICE_RISEN));
			mHomeMenuItemList[1].add(new HomeMenuItem(R.string.news_menu_price_dropped, R.drawable.ic_down_dark, false, null, C.NEWS_CATEGORY_ID_PRICE_DROPPED));
			mHomeMenuItemList[1].add(new HomeMenuItem(R.string.news_menu_block_trade, R.drawable.ic_bulk_buy_dark, false, null, C.NEWS_CATEGORY_ID_BLOCK_TRADE));
			mHomeMenuItemList[1].add(new HomeMenuItem(R.string.news_menu_suspend_resume, R.drawable.ic_suspend_resume_dark, false, null, C.NEWS_CATEGORY_ID_SUSPEND_RESUME));
		}
		else {
			mHomeMenuItemList[0].add(new HomeMenuItem(R.string.news_menu_all_categories, R.drawable.ic_all_news, false, null, C.NEWS_CATEGORY_ID_ALL_CATEGORIES));
			mHomeMenuItemList[0].add(new HomeMenuItem(R.string.news_menu_latest_news, R.drawable.ic_real_time_news, false, null, C.NEWS_CATEGORY_ID_LATEST_NEWS));
			mHomeMenuItemList[0].add(new HomeMenuItem(R.string.news_menu_analysts_views, R.drawable.ic_comment, false, null, C.NEWS_CATEGORY_ID_ANALYSTS_VIEWS));
			mHomeMenuItemList[0].add(new HomeMenuItem(R.string.news_menu_market_intelligence, R.drawable.ic_gossip, false, null, C.NEWS_CATEGORY_ID_MARKET_INTELLIGENCE));
			mHomeMenuItemList[0].add(new HomeMenuItem(R.string.news_menu_technical_analysis, R.drawable.ic_skill, false, null, C.NEWS_CATEGORY_ID_TECHNICAL_ANALYSIS));
			mHomeMenuItemList[0].add(new HomeMenuItem(R.string.news_menu_result_announcement, R.drawable.ic_report, false, null, C.NEWS_CATEGORY_ID_RESULT_ANNOUNCEMENT));
			mHomeMenuItemList[0].add(new HomeMenuItem(R.string.news_menu_research_report, R.drawable.ic_b_report, false, null, C.NEWS_CATEGORY_ID_RESEARCH_REPORT));
			mHomeMenuItemList[0].add(new HomeMenuItem(R.string.news_menu_economic_data, R.drawable.ic_financial_data, false, null, C.NEWS_CATEGORY_ID_ECONOMIC_DATA));
			mHomeMenuItemList[0].add(new HomeMenuItem(R.string.news_menu_ipo_news, R.drawable.ic_ipo_news, false, null, C.NEWS_CATEGORY_ID_IPO_NEWS));
			mHomeMenuItemList[0].add(new HomeMenuItem(R.string.news_menu_company_news, R.drawable.ic_stock_news, false, null, C.NEWS_CATEGORY_ID_ALL_CATEGORIES));

			mHomeMenuItemList[1].add(new HomeMenuItem(R.string.news_menu_price_fluctuated, R.drawable.ic_fluctuation, false, null, C.NEWS_CATEGORY_ID_PRICE_FLUCTUATED));
			mHomeMenuItemList[1].add(new HomeMenuItem(R.string.news_menu_price_risen, R.drawable.ic_up, false, null, C.NEWS_CATEGORY_ID_PRICE_RISEN));
			mHomeMenuItemList[1].add(new HomeMenuItem(R.string.news_menu_price_dropped, R.drawable.ic_down, false, null, C.NEWS_CATEGORY_ID_PRICE_DROPPED));
			mHomeMenuItemList[1].add(new HomeMenuItem(R.string.news_menu_block_trade, R.drawable.ic_bulk_buy, false, null, C.NEWS_CATEGORY_ID_BLOCK_TRADE));
			mHomeMenuItemList[1].add(new HomeMenuItem(R.string.news_menu_suspend_resume, R.drawable.ic_suspend_resume, false, null, C.NEWS_CATEGORY_ID_SUSPEND_RESUME));
		}
		
		mHomeMenuAdapter = new HomeMenuAdapter[2];
		mHomeMenuAdapter[0] = new HomeMenuAdapter(this, mSetting.getTheme(), mHomeMenuItemList[0], R.layout.list_item_news_menu);
		// Unlike the first adapter, this one is built without the theme argument.
		mHomeMenuAdapter[1] = new HomeMenuAdapter(this, mHomeMenuItemList[1], R.layout.list_item_news_menu);

		mSeparatedListAdapter = new SeparatedListAdapter(this, R.layout.list_item_header);
		// For English the financial news section is never added, so only the five market move
		// entries are listed, although mHomeMenuItemList[0] is still filled.
		if (mSetting.getLanguage() != C.LANGUAGE_EN) {
			mSeparatedListAdapter.addSection(getString(R.string.news_menu_header_aa_finanical_news), mHomeMenuAdapter[0]);
		}
		mSeparatedListAdapter.addSection(getString(R.string.news_menu_header_aa_market_move), mHomeMenuAdapter[1]);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!((MWinner)getApplication()).isLogin()) {
		}
		
		// ListView passes non-negative positions for rows, so this guard only skips out-of-range
		// values.
		if (position >= 0) {
			// The position counts rows across the whole separated list, so the lookup is delegated
			// to the adapter that owns the section layout.
			HomeMenuItem homeMenuItem = (HomeMenuItem)mSeparatedListAdapter.getItem(position);
			Bundle bundle = new Bundle();
			// Section 0 is checked first; an item found in neither list gets no source_id entry in
			// the bundle.
			if (mHomeMenuItemList[0].contains(homeMenuItem)) {
				bundle.putString("source_id", C.NEWS_SOURCE_ID[0]);
			}
			else if (mHomeMenuItemList[1].contains(homeMenuItem)) {
				bundle.putString("source_id", C.NEWS_SOURCE_ID[1]);
			}
			// The title is resolved to a string here so the next screen receives displayable text,
			// not a resource id.
			bundle.putString("title", getString(homeMenuItem.getTitleResId()));
			bundle.putInt("category_id", homeMenuItem.getPageId());
			// Example: tapping company news puts category_id NEWS_CATEGORY_ID_ALL_CATEGORIES with
			// company_news true, while tapping all categories sends the same id with company_news
			// false.
			if (homeMenuItem.getTitleResId() == R.string.news_menu_company_news) {
				bundle.putBoolean("company_news", true);
			}
			else {
				bundle.putBoolean("company_news", false);
			}
			Util.startActivity(this, NewsHeadlineActivity.class, true, bundle);
		}
	}

	/**
	 * Left empty; nothing in this class starts a download, so no HTTP failure needs handling here.
	 */
	@Override
	public void onHttpException() {
	}

	/**
	 * Left empty for the same reason; the menu comes entirely from local resources.
	 */
	@Override
	public void onHttpReceived(String downloadTaskId, List<?> result) {
	}

}
