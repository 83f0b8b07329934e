/*
 * Shows the user's portfolio stocks in a sectioned list and keeps their quotes current. Each
 * download runs through a DownloadTask and comes back to onHttpReceived with a task id string,
 * which picks the branch. When the user is logged out, a single delayed-quote download ("2") is
 * started from onCreate, from the refresh button, or on return from another activity. When logged
 * in, onResume resets state and posts mRefreshRunnable; its first request ("23") fills the list
 * and the description cache, and later requests ("24") repeat every mDataPollingInterval
 * milliseconds until onPause removes the callback.
 */
package com.valletro.dzh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.Util;
import com.valletro.android.adapter.SeparatedListAdapter;
import com.valletro.android.adapter.StockAdapter;
import com.valletro.android.model.Stock;
import com.valletro.susl.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class MyPortfolioActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final String TAG = "MyPortfolioActivity";

	/**
	 * Delay in milliseconds between streaming polls, read from the logged-in user in onCreate and
	 * passed to postDelayed.
	 */
	private int mDataPollingInterval;
	private ListView mStockListView;
	private SeparatedListAdapter mSeparatedListAdapter;
	/**
	 * Only index 0 is filled by downloads; index 1 is only cleared and then merged into the list
	 * handed to the edit screen.
	 */
	private List<Stock>[] mStockList;
	private StockAdapter[] mStockAdapter;

	// Caches stock descriptions by symbol for the streaming updates.
	private HashMap<String, String> mStockDespCache = new HashMap<String, String>();
	/**
	 * Captured once in onCreate and chooses between one-shot delayed downloads and the streaming
	 * poll loop.
	 */
	private boolean mIsLogin = false;
	/**
	 * Lets a late "23" reply tell whether the screen is still in front before it starts the poll
	 * loop.
	 */
	private boolean mIsResumed = false;

	// Streaming
	private long mLatestUpdateTime = Long.MIN_VALUE;
	private Handler mRefreshHandler = new Handler();
	private Runnable mRefreshRunnable = new Runnable() {

		@Override
		public void run() {

			// An empty portfolio schedules nothing, so the poll loop stops until the next
			// onResume.
			if (mSetting.getMyPortfolio().size() > 0) {

				mDownloadTask = new DownloadTask();
				// An empty cache means no "23" reply has arrived since the last reset, so the
				// first request is repeated. That reply's handler schedules the next poll.
				if (mStockDespCache.size() == 0) {
					mDownloadTask.execute("23", DataFeed.getRealTimeWatchListUrl((MWinner) getApplication(),
							Util.getRealTimeList(mSetting.getMyPortfolio()), mSetting.getLanguage(), false), DataFeed
							.getRealTimeWatchListUrl((MWinner) getApplication(),
									Util.getDelayList(mSetting.getMyPortfolio()), mSetting.getLanguage(), false));
				} else {
					mDownloadTask.execute("24", DataFeed.getRealTimeWatchListUrl((MWinner) getApplication(),
							Util.getRealTimeList(mSetting.getMyPortfolio()), mSetting.getLanguage(), true), DataFeed
							.getRealTimeWatchListUrl((MWinner) getApplication(),
									Util.getDelayList(mSetting.getMyPortfolio()), mSetting.getLanguage(), true));

					// Removing before posting keeps only one pending run, so polls do not pile up
					// if the runnable is entered twice.
					mRefreshHandler.removeCallbacks(mRefreshRunnable);
					mRefreshHandler.postDelayed(mRefreshRunnable, mDataPollingInterval);
				}
			}
		}
	};

	@Override
	public void onHttpReceived(String downloadTaskId, List<?> result) {

		// "1" fills section 0 from the real-time part of the portfolio, then chains a "2" download
		// for the delayed part when that list exists.
		if (downloadTaskId.equals("1")) {
			mStockList[0].clear();
			Util.setWatchList(mStockList[0], Util.getRealTimeList(mSetting.getMyPortfolio()), result);

			// A section header is added only when the adapter has none, so repeated replies do not
			// stack headers.
			if (mSeparatedListAdapter.getSectionCount() == 0) {
				mSeparatedListAdapter.addSection(getString(R.string.real_time) + ";"
						+ Util.getLastUpdate(mStockList[0]), mStockAdapter[0]);
			}

			mSeparatedListAdapter.notifyDataSetChanged();

			if (Util.getDelayList(mSetting.getMyPortfolio()) != null) {
				mDownloadTask = new DownloadTask();
				mDownloadTask.execute("2", DataFeed.getDelayWatchListUrl((MWinner) super.getApplication(),
						Util.getDelayList(mSetting.getMyPortfolio()), mSetting.getLanguage()));
			}
		} else if (downloadTaskId.equals("2")) {
			// "2" replaces list 0 with the whole portfolio's delayed quotes.
			mStockList[0].clear();
			Util.setWatchList(mStockList[0], mSetting.getMyPortfolio(), result);

			if (mSeparatedListAdapter.getSectionCount() == 0) {
				mSeparatedListAdapter.addSection(getString(R.string.delay_15_mins) + ";"
						+ Util.getLastUpdate(mStockList[0]), mStockAdapter[0]);
			}

			mSeparatedListAdapter.notifyDataSetChanged();
		} else if (downloadTaskId.equals("23")) {
			mStockList[0].clear();

			// Descriptions are cached by symbol here because later "24" replies have theirs filled
			// back in from this cache.
			if (result != null && result.size() > 0) {

				Util.setWatchList(mStockList[0], mSetting.getMyPortfolio(), result);
				for (int i = 0; i < mStockList[0].size(); i++) {
					mStockDespCache.put(mStockList[0].get(i).getSymbol(), mStockList[0].get(i).getDesp());
				}
			}
			if (mSeparatedListAdapter.getSectionCount() == 0) {
				mSeparatedListAdapter.addSection(getString(R.string.auto_update_streaming) + "; ", mStockAdapter[0]);
			}
			mSeparatedListAdapter.notifyDataSetChanged();

			// The next poll is scheduled only if onPause has not run, so a reply that arrives
			// after leaving does not restart the loop.
			if (mIsResumed) {
				mRefreshHandler.removeCallbacks(mRefreshRunnable);
				mRefreshHandler.postDelayed(mRefreshRunnable, mDataPollingInterval);
			}

		} else if (downloadTaskId.equals("24")) {
			if (result != null && result.size() > 0) {
				Stock stock = (Stock) result.get(0);

				// The first stock's update time acts as the timestamp for the whole reply. For
				// example, with mLatestUpdateTime at 1000, a reply stamped 1000 is dropped and one
				// stamped 1005 replaces the list.
				if (stock.getUpdateTime() > mLatestUpdateTime) {
					mLatestUpdateTime = stock.getUpdateTime();

					mStockList[0].clear();

					Util.setWatchList(mStockList[0], mSetting.getMyPortfolio(), result);
					for (int i = 0; i < mStockList[0].size(); i++) {
						Stock s = mStockList[0].get(i);
						String desp = mStockDespCache.get(s.getSymbol());
						if (desp != null) {
							s.setDesp(desp);
						}
					}

					// The adapter is cleared and given one fresh section, so exactly one streaming
					// section is shown after each accepted reply.
					mSeparatedListAdapter.clear();
					mSeparatedListAdapter.addSection(getString(R.string.auto_update_streaming) + "; ", mStockAdapter[0]);

					mSeparatedListAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onHttpException() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MWinner win = ((MWinner) getApplication());
		// With no login URL the app is sent back to the main menu, and all of the setup below is
		// skipped.
		if (win.getLoginUrl() == null) {
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
		} else {

			setContentView(R.layout.latest_search);
			super.initCommonUI(C.PAGE_MY_PORTFOLIO);
			mTitleBar.enableButton(R.id.button_edit);
			String trackViewPath = Util.getTrackViewPrefix(getApplication(), mSetting.getLanguage(), false, false, true)
					+ "mystocks";
			Util.trackView(this, trackViewPath);
			super.setLastTrackViewPath(trackViewPath);

			mIsLogin = ((MWinner) getApplication()).isLogin();
			// Logged-in users get streaming updates, so the manual refresh button and the delay
			// labels are removed.
			if (mIsLogin) {
				mDataPollingInterval = ((MWinner) getApplication()).getUser_2().getDataPollingInterval();
				mTitleBar.disableButton(R.id.button_refresh);

				View view = findViewById(R.id.txt_ask_delay);
				if (view != null) {
					view.setVisibility(View.GONE);
				}
				view = findViewById(R.id.txt_bid_delay);
				if (view != null) {
					view.setVisibility(View.GONE);
				}
			}

			mSeparatedListAdapter = new SeparatedListAdapter(MyPortfolioActivity.this, R.layout.list_item_header);

			mStockList = new List[2];
			mStockList[0] = new Vector<Stock>();
			mStockList[1] = new Vector<Stock>();

			mStockAdapter = new StockAdapter[2];
			mStockAdapter[0] = new StockAdapter(MyPortfolioActivity.this, mStockList[0], mSetting);
			mStockAdapter[1] = new StockAdapter(MyPortfolioActivity.this, mStockList[1], mSetting);

			mStockListView = (ListView) findViewById(R.id.list_view_stock);
			if (!((MWinner) getApplication()).isLogin()) {
			}
			mStockListView.setAdapter(mSeparatedListAdapter);
			mStockListView.setOnItemClickListener(this);

			// Logged-out users get one delayed download at start-up, and only when the portfolio
			// is non-empty.
			if (Util.getRealTimeList(mSetting.getMyPortfolio()) != null && mSetting.getMyPortfolio().size() > 0
					&& !mIsLogin) {
				mLoadingDialog.show();
				mDownloadTask = new DownloadTask();
				mDownloadTask.execute("2", DataFeed.getDelayWatchListUrl(win, mSetting.getMyPortfolio(),
						mSetting.getLanguage()));
			}

			// The tip appears on each of the first ten creations. A stored count of 9 becomes 10
			// and shows the tip, and from then on count < 10 fails.
			int count = mSetting.getMyPortfolioMenuTipCount();
			if (count < 10) {
				count++;
				mSetting.setMyPortfolioMenuTipCount(count);
				DataStorage.setMyPortfolioMenuTipCount(this, mSetting);
				Toast.makeText(this, R.string.my_portfolio_menu_tip, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_my_portfolio, menu);
		// The fifth menu item (index 4) is disabled and hidden on this screen.
		menu.getItem(4).setEnabled(false);
		menu.getItem(4).setVisible(false);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.getItem(3);
		MWinner win = (MWinner) getApplication();
		if (!win.isLogin()) {
		}
		// The fourth menu item is always relabelled as logout, whatever the login state.
		item.setTitle(R.string.menu_logout);
		item.setIcon(R.drawable.menu_logout);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.menu_add_stock:
			Bundle bundle = new Bundle();
			bundle.putBoolean("add_stock", true);
			// The add_stock flag is sent to StocksFinderActivity; this screen reloads in
			// onActivityResult or onResume.
			Util.startActivityForResult(this, StocksFinderActivity.class, false, bundle);
			break;
		case R.id.menu_edit_stock:
			editMyPortfolio();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Clearing the flag and the callback together stops both the scheduled polls and any
		// restart from a pending "23" reply.
		mIsResumed = false;
		mRefreshHandler.removeCallbacks(mRefreshRunnable);
	}

	@Override
	protected void onResume() {
		super.onResume();

		mIsResumed = true;
		// Settings are reloaded and the lists, sections and cache are all cleared, so the runnable
		// issues a fresh "23" request for the current portfolio.
		if (mIsLogin) {
			mLatestUpdateTime = Long.MIN_VALUE;

			mSetting = DataStorage.getSetting(this);

			mStockList[0].clear();
			mStockList[1].clear();

			mSeparatedListAdapter.clear();
			mSeparatedListAdapter.notifyDataSetChanged();

			mStockDespCache.clear();

			mRefreshHandler.removeCallbacks(mRefreshRunnable);
			mRefreshHandler.post(mRefreshRunnable);
		}

		if (mSetting.getMyPortfolioName() != null) {
		}
	}

	private void editMyPortfolio() {
		Bundle bundle = new Bundle();
		List<Stock> stockList = new Vector<Stock>();
		// Both lists are copied into one new Vector, serialized under "stock_list" and read by
		// MyPortfolioEditActivity.
		stockList.addAll(mStockList[0]);
		stockList.addAll(mStockList[1]);
		bundle.putSerializable("stock_list", (Serializable) stockList);
		Util.startActivityForResult(this, MyPortfolioEditActivity.class, false, bundle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_edit:
			editMyPortfolio();
			break;
		case R.id.button_refresh:
			refresh();
			super.loadAd(C.AD_GROUP_OTHER, false);
			break;
		default:
			super.onClick(v);
		}
	}

	private void refresh() {
		mSetting = DataStorage.getSetting(this);

		mStockList[0].clear();
		mStockList[1].clear();

		mSeparatedListAdapter.clear();
		mSeparatedListAdapter.notifyDataSetChanged();

		if (Util.getRealTimeList(mSetting.getMyPortfolio()) != null && mSetting.getMyPortfolio().size() > 0) {
			// Any pending download is cancelled before a new "2" download starts and the page view
			// is tracked again.
			if (mDownloadTask != null) {
				mDownloadTask.cancel(true);
			}
			mLoadingDialog.show();
			mDownloadTask = new DownloadTask();
			mDownloadTask.execute("2", DataFeed.getDelayWatchListUrl((MWinner) getApplication(),
					mSetting.getMyPortfolio(), mSetting.getLanguage()));

			String trackViewPath = Util.getTrackViewPrefix(getApplication(), mSetting.getLanguage(), false, false, true)
					+ "mystocks";
			Util.trackView(this, trackViewPath);
			super.setLastTrackViewPath(trackViewPath);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!((MWinner) getApplication()).isLogin()) {
		}
		if (position >= 0) {
			Stock stock = (Stock) mSeparatedListAdapter.getItem(position);

			Bundle bundle = new Bundle();
			bundle.putString("symbol", stock.getSymbol());

			MWinner win = (MWinner) getApplication();
			// The tapped stock's symbol is passed on; logged-in users go to TeletextActivity and
			// others to QuoteActivity.
			if (win.isLogin()) {
				Util.startActivity(this, TeletextActivity.class, false, bundle);
			} else {
				Util.startActivity(this, QuoteActivity.class, false, bundle);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logged-out users reload here; for logged-in users, onResume's reset restarts
		// streaming.
		if (!((MWinner) getApplication()).isLogin()) {
			refresh();
		}
	}

}
