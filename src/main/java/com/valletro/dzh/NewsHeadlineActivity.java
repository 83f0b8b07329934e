/*
 * Shows a paged list of news headlines, either for a news category or, in company-news mode, for a
 * stock symbol typed on a numeric pad in a list header. onCreate reads the options from the intent
 * bundle and starts the first download. Results come back through onHttpReceived, keyed by the
 * task id: "9" appends a page and "10" replaces the list. A sentinel News item with id "-1" sits
 * at the end of the list while more pages remain, and tapping it requests the next page. mPageNo
 * is shared by the download requests, the load-more logic and the bundle handed to
 * NewsContentActivity.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.Util;
import com.valletro.android.adapter.NewsHeadlineAdapter;
import com.valletro.android.model.News;
import com.valletro.android.view.NumPadDialog;
import com.valletro.susl.R;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * <code>NewsHeadlineActivity</code> provides news headline list display.
 * The headlines can be either global market or company news. Input parameters
 * include title, source_id, category_id, symbol, company_news, etc.
 * 
 */
public class NewsHeadlineActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, NumPadDialog.OnEditListener {
	public static final String TAG = "NewsHeadlineActivity";

	// override protected void onCreate(Bundle)
	/**
	 * Invokes during the initial creation of the headline list activity.
	 * @param savedInstanceState if the activity is being re-initialized after
     *     previously being shut down then this Bundle contains the data it most
     *     recently supplied in onSaveInstanceState(Bundle). Note: Otherwise it
     *     is null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	// Without a login URL the activity switches to the main menu restart and returns before
    	// setContentView, so none of the views or fields below are set.
    	MWinner winner = ((MWinner) getApplication());
    	if (winner.getLoginUrl() == null) {
    		Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
    		return;
    	}
    	setContentView(R.layout.news_headline);
    	
    	Bundle bundle = this.getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			mTitle = bundle.getString("title");
			mSourceId = bundle.getString("source_id");
			// A missing source id falls back to the first entry of C.NEWS_SOURCE_ID. The other
			// keys fall back to all categories, general news and no symbol.
			if (mSourceId == null) {
				mSourceId = C.NEWS_SOURCE_ID[0];
			}
			mCategoryId = bundle.getInt("category_id", C.NEWS_CATEGORY_ID_ALL_CATEGORIES);
			mCompanyNews = bundle.getBoolean("company_news", false);
			mStockSymbol = bundle.getString("symbol");
		} else {
			mTitle = this.getString(R.string.news_menu_all_categories);
			mSourceId = C.NEWS_SOURCE_ID[0];
			mCategoryId = C.NEWS_CATEGORY_ID_ALL_CATEGORIES;
			mCompanyNews = false;
			mStockSymbol = null;
		}
		
    	// The refresh button carries a "10" task, so a refresh reloads page 1 and replaces the
    	// list; it uses the current mStockSymbol, and onEdit later rebuilds it for a typed symbol.
    	super.initCommonUI(mTitle);
    	// set refresh action
    	super.setRefreshButtonAction(new String[] {"10", DataFeed.getNewsHeadlineUrl((MWinner) super.getApplication(), mSourceId, mCategoryId, 1, C.NEWS_HEADLINE_PAGE_SIZE, mSetting.getLanguage(), mStockSymbol, mSetting.getDevice())});

		// Sentinel row shown as the last item when more pages exist; onItemClick recognises it by
		// its id "-1", and onHttpReceived removes and re-adds it by identity.
		mMoreNews = new News();
		mMoreNews.setNewsId("-1");
		mMoreNews.setHeadline(super.getResources().getString(R.string.more_news));
		
    	mHeadlineList = new Vector<News>();
        mNewsHeadlineAdapter = new NewsHeadlineAdapter(this, mHeadlineList);
        mHeadlineListView = (ListView) findViewById(R.id.list_view_news_headline);
        // Company news puts a non-selectable input header at list position 0, which is why
        // onItemClick subtracts one from the clicked position.
        if (mCompanyNews) {
        	View view = LayoutInflater.from(this).inflate(R.layout.list_item_company_news_header, null);
        	mEditTextInput = (EditText) view.findViewById(R.id.edit_text_input);
        	view.findViewById(R.id.view_input).setOnClickListener(this);
        	if (mStockSymbol != null) {
        		mEditTextInput.setText(mStockSymbol);
        	}
        	mHeadlineListView.addHeaderView(view, null, false);
        }
        
        if (! ((MWinner) this.getApplication()).isLogin()) {
        }
        mHeadlineListView.setAdapter(mNewsHeadlineAdapter);
        mHeadlineListView.setOnItemClickListener(this);
        // General news loads page 1 at once without a symbol. Company news loads only when a
        // symbol came in the bundle; otherwise the list stays empty until onEdit supplies one.
        if (! mCompanyNews) {
        	mPageNo = 1;
        	mLoadingDialog.show();
        	mDownloadTask = new DownloadTask();
        	mDownloadTask.execute(new String[] {"9", DataFeed.getNewsHeadlineUrl((MWinner) super.getApplication(), mSourceId, mCategoryId, mPageNo, C.NEWS_HEADLINE_PAGE_SIZE, mSetting.getLanguage(), null, mSetting.getDevice())});
        	this.trackView(); // Track view
        } else if (mStockSymbol != null) {
        	mPageNo = 1;
        	mLoadingDialog.show();
        	mDownloadTask = new DownloadTask();
        	mDownloadTask.execute(new String[] {"9", DataFeed.getNewsHeadlineUrl((MWinner) super.getApplication(), mSourceId, mCategoryId, mPageNo, C.NEWS_HEADLINE_PAGE_SIZE, mSetting.getLanguage(), mStockSymbol, mSetting.getDevice())});
        	this.trackView(); // Track view
        }
	}
	
	/**
	 * Builds the page-view path. Company news has its own code, each listed category maps to a
	 * fixed code, and an unmatched category keeps the default "aafn1". The language-dependent
	 * prefix is then prepended, the view is recorded and the path is stored through
	 * setLastTrackViewPath.
	 */
	private void trackView() {
		String trackViewPath = "aafn1";
		if (mCompanyNews) {
			trackViewPath = "aafn11";
		} else{
			if (mCategoryId == C.NEWS_CATEGORY_ID_BREAKING_NEWS) {
				trackViewPath = "aafn12";
			} else if (mCategoryId == C.NEWS_CATEGORY_ID_ALL_CATEGORIES) {
				trackViewPath = "aafn1";
			} else if (mCategoryId == C.NEWS_CATEGORY_ID_LATEST_NEWS) {
				trackViewPath = "aafn2";
			} else if (mCategoryId == C.NEWS_CATEGORY_ID_ANALYSTS_VIEWS) {
				trackViewPath = "aafn3";
			} else if (mCategoryId == C.NEWS_CATEGORY_ID_MARKET_INTELLIGENCE) {
				trackViewPath = "aafn4";
			} else if (mCategoryId == C.NEWS_CATEGORY_ID_ANALYSTS_PICKS) {
				trackViewPath = "aafn5";
			} else if (mCategoryId == C.NEWS_CATEGORY_ID_TECHNICAL_ANALYSIS) {
				trackViewPath = "aafn6";
			} else if (mCategoryId == C.NEWS_CATEGORY_ID_RESULT_ANNOUNCEMENT) { 
				trackViewPath = "aafn7";
			} else if (mCategoryId == C.NEWS_CATEGORY_ID_RESEARCH_REPORT) { 
				trackViewPath = "aafn8";
			} else if (mCategoryId == C.NEWS_CATEGORY_ID_ECONOMIC_DATA) { 
				trackViewPath = "aafn9";
			} else if (mCategoryId == C.NEWS_CATEGORY_ID_IPO_NEWS) { 
				trackViewPath = "aafn10";
			} else if (mCategoryId == C.NEWS_CATEGORY_ID_PRICE_FLUCTUATED) { 
				trackViewPath = "aamm1";
			} else if (mCategoryId == C.NEWS_CATEGORY_ID_PRICE_RISEN) { 
				trackViewPath = "aamm2";
			} else if (mCategoryId == C.NEWS_CATEGORY_ID_PRICE_DROPPED) { 
				trackViewPath = "aamm3";
			} else if (mCategoryId == C.NEWS_CATEGORY_ID_BLOCK_TRADE) { 
				trackViewPath = "aamm4";
			} else if (mCategoryId == C.NEWS_CATEGORY_ID_SUSPEND_RESUME) { 
				trackViewPath = "aamm5";
			}
		}
		trackViewPath = Util.getTrackViewPrefix(this.getApplication(), mSetting.getLanguage(), false, false, true) + trackViewPath;
		Util.trackView(this, trackViewPath);
		super.setLastTrackViewPath(trackViewPath);
	}
	
	/**
	 * Process updated dataList after HTTP request received.
	 * Task "9" appends a page to the list, task "10" replaces the list.
	 * @param port download task id
	 * @param dataList list of news to return if success
	 */
	@Override
	public void onHttpReceived(String port, List<?> dataList) {
		if (port.equals("9")) {
			// a next page counts once it has arrived
			if (mLoadingMore) {
				mLoadingMore = false;
				mPageNo++;
			}
			// The sentinel is taken off before appending, so new headlines follow the previous
			// ones and the sentinel ends up last again.
			if (mHeadlineList.contains(mMoreNews)) {
				mHeadlineList.remove(mMoreNews);
			}
			
			mHeadlineList.addAll((List<News>) dataList);
			
			// The total page count is read from the first headline. With 3 pages the sentinel is
			// added after page 1 (3 > 1) and after page 2 (3 > 2), but not after page 3 (3 > 3 is
			// false). An empty list gets no sentinel.
			if (mHeadlineList.size() > 0) {
				if (mHeadlineList.get(0).getTotalPageCount() > mPageNo) {
					mHeadlineList.add(mMoreNews);
				}
			}
			
			mNewsHeadlineAdapter.notifyDataSetChanged();
		} else if (port.equals("10")) {
			mPageNo = 1; // "10" always loads page 1 (refresh, a new symbol)
			mHeadlineList.clear();
			mHeadlineList.addAll((List<News>) dataList);
			if (mHeadlineList.size() > 0) {
				if (mHeadlineList.get(0).getTotalPageCount() > mPageNo) {
					mHeadlineList.add(mMoreNews);
				}
			}
			
			mNewsHeadlineAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onHttpException() {
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int clickedPosition, long id) {
    	MWinner winner = ((MWinner) this.getApplication());
    	if (! winner.isLogin()) {
    	}
    	
		// clickedPosition counts the company-news header, so the position is shifted back; a tap
		// on the header becomes -1 and is ignored.
		int position = clickedPosition;
		if (mCompanyNews) {
			position--;
		}
		if (position >= 0) {
			News news = (News) mNewsHeadlineAdapter.getItem(position);
			// Load more requests page mPageNo + 1 with the same source and category, and with the
			// symbol for company news. mLoadingMore tells onHttpReceived to count the page once it
			// lands.
			if (news.getNewsId().equals("-1")) { // load more
				mLoadingMore = true;
				mLoadingDialog.show();
				mDownloadTask = new DownloadTask();
				if (mCompanyNews) {
		        	mDownloadTask.execute(new String[] {"9", DataFeed.getNewsHeadlineUrl((MWinner) super.getApplication(), mSourceId, mCategoryId, mPageNo + 1, C.NEWS_HEADLINE_PAGE_SIZE, mSetting.getLanguage(), mStockSymbol, mSetting.getDevice())});
				} else {
	        		mDownloadTask.execute(new String[] {"9", DataFeed.getNewsHeadlineUrl((MWinner) super.getApplication(), mSourceId, mCategoryId, mPageNo + 1, C.NEWS_HEADLINE_PAGE_SIZE, mSetting.getLanguage(), null, mSetting.getDevice())});
				}
				this.trackView(); // Track view
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("news_id", news.getNewsId());
				bundle.putString("source_id", mSourceId);
				bundle.putInt("category_id", mCategoryId);
				bundle.putInt("page_no", mPageNo);
				bundle.putInt("position", position);
				// The clone lets the sentinel be dropped from the list passed on without touching
				// the displayed list. Since the sentinel is always last, position still indexes
				// the same headline in the copy.
				List<News> headlineList = (List<News>) (((Vector<News>) mHeadlineList).clone());
				if (headlineList.contains(mMoreNews)) {
					headlineList.remove(mMoreNews);
				}
				bundle.putSerializable("headline_list", (Serializable) headlineList);
				Util.startActivity(this, NewsContentActivity.class, true, bundle);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_input:
			// The num pad dialog is created on the first tap and reused afterwards.
			if (mNumPadDialog == null) {
				mNumPadDialog = new NumPadDialog(this);
				mNumPadDialog.setTitle(R.string.input_stock_symbol);
				mNumPadDialog.setOnEditListener(this);
			}
			mNumPadDialog.show();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	
	@Override
	public boolean onEdit(int number) {
		mStockSymbol = "" + number;
		mEditTextInput.setText(mStockSymbol);
		mPageNo = 1;
		mLoadingDialog.show();
		mDownloadTask = new DownloadTask();
		mDownloadTask.execute(new String[] {"10", DataFeed.getNewsHeadlineUrl((MWinner) super.getApplication(), mSourceId, mCategoryId, mPageNo, C.NEWS_HEADLINE_PAGE_SIZE, mSetting.getLanguage(), mStockSymbol, mSetting.getDevice())});
    	super.setRefreshButtonAction(new String[] {"10", DataFeed.getNewsHeadlineUrl((MWinner) super.getApplication(), mSourceId, mCategoryId, mPageNo, C.NEWS_HEADLINE_PAGE_SIZE, mSetting.getLanguage(), mStockSymbol, mSetting.getDevice())});
		this.trackView(); // Track view
		super.loadAd(C.AD_GROUP_OTHER, false);
		return true;
	}

	/**
	 * True when the screen shows company news for a symbol; set once in onCreate.
	 */
	private boolean mCompanyNews;
	private List<News> mHeadlineList;
	private News mMoreNews;
	private ListView mHeadlineListView;
	private NewsHeadlineAdapter mNewsHeadlineAdapter;
	private EditText mEditTextInput;
	private String mTitle;
	private String mSourceId;
	private int mCategoryId;
	private String mStockSymbol;
	/**
	 * Highest page already in mHeadlineList; compared with the total page count to decide whether
	 * the sentinel is shown.
	 */
	private int mPageNo;
	/**
	 * Set when the sentinel is tapped and cleared once the next "9" result arrives.
	 */
	private boolean mLoadingMore;
	private NumPadDialog mNumPadDialog;
}
