/*
 * Lists the stocks from mSetting.getLatestSearch() in one section of a SeparatedListAdapter.
 * Logged-out users get a single delayed-quote download (task "2") in onCreate, in refresh and
 * after returning from another screen. For logged-in users, onResume clears all state and posts
 * mRefreshRunnable: its first run starts task "23", which fills a symbol-to-description cache, and
 * later runs start task "24" and reschedule every mDataPollingInterval while the activity is not
 * paused. onHttpReceived dispatches on the task id given to execute, rebuilds mStockList[0] and
 * notifies the adapter. Tapping a row opens a quote screen for its symbol.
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

public class LatestSearchActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	public final static String TAG = "LatestSearchActivity";

	private ListView mStockListView;
	/**
	 * Index 0 holds the rows shown under the single list section; both lists are merged when they
	 * are passed to the edit screen.
	 */
	private List<Stock>[] mStockList;
	private StockAdapter[] mStockAdapter;
	private SeparatedListAdapter mSeparatedListAdapter;
	/**
	 * Maps symbol to description, filled from the "23" result and copied onto the rows of each
	 * "24" result; while it is empty the runnable treats the next run as a first load, so an empty
	 * "23" result causes "23" to run again.
	 */
	private HashMap<String, String> mStockDespCache = new HashMap<String, String>();
	private boolean mIsLogin = false;
	/**
	 * Starts at Long.MIN_VALUE so the first "24" result is accepted whatever its update time;
	 * after that, only a newer time is accepted.
	 */
	private long mLatestUpdateTime = Long.MIN_VALUE;
	private int mDataPollingInterval;
	private boolean mIsPaused = false;

	private Handler mRefreshHandler = new Handler();
	private Runnable mRefreshRunnable = new Runnable() {

		@Override
		public void run() {
			// When the latest-search list is empty, nothing is downloaded and nothing is
			// rescheduled, so polling stops until the next onResume.
			if (mSetting.getLatestSearch().size() > 0) {
				mDownloadTask = new DownloadTask();

				// The first run does not reschedule here; the "23" branch of onHttpReceived does
				// so after the result arrives. The two URLs differ from the later polls only in
				// the final boolean argument.
				if (mStockDespCache.size() == 0) {
					mDownloadTask.execute(new String[] { "23",
							DataFeed.getRealTimeWatchListUrl(
									((MWinner) getApplication()),
									Util.getRealTimeList(mSetting
											.getLatestSearch()),
									mSetting.getLanguage(), false),
							DataFeed.getRealTimeWatchListUrl(
									((MWinner) getApplication()),
									Util.getDelayList(mSetting
											.getLatestSearch()),
									mSetting.getLanguage(), false) } );
				} else {
					mDownloadTask.execute(new String[] { "24",
							DataFeed.getRealTimeWatchListUrl(
									((MWinner) getApplication()),
									Util.getRealTimeList(mSetting
											.getLatestSearch()),
									mSetting.getLanguage(), true),
							DataFeed.getRealTimeWatchListUrl(
									((MWinner) getApplication()),
									Util.getDelayList(mSetting
											.getLatestSearch()),
									mSetting.getLanguage(), true) } );

					// Later runs reschedule at once, so polls keep a fixed interval whether or not
					// the previous "24" response has arrived.
					mRefreshHandler.removeCallbacks(mRefreshRunnable);
					mRefreshHandler.postDelayed(mRefreshRunnable,
							mDataPollingInterval);
				}
			}
		}
	};

	@Override
	public void onHttpReceived(String taskId, List<?> result) {
		// Real-time rows fill the list first, and a delayed download (task "2") follows when a
		// delay list exists; task "2" then replaces these rows.
		if (taskId.equals("1")) {
			mStockList[0].clear();
			Util.setWatchList(mStockList[0],
					Util.getRealTimeList(mSetting.getLatestSearch()), result);

			// The section is added only when none exists, so repeated results refresh the same
			// list in place without adding duplicate headers, and the header keeps its first
			// last-update text.
			if (mSeparatedListAdapter.getSectionCount() == 0) {
				mSeparatedListAdapter.addSection(
						getString(R.string.real_time) + ";"
								+ Util.getLastUpdate(mStockList[0]),
						mStockAdapter[0]);
			}

			mSeparatedListAdapter.notifyDataSetChanged();

			if (Util.getDelayList(mSetting.getLatestSearch()) != null) {
				mDownloadTask = new DownloadTask();
				mDownloadTask
						.execute(new String[] {
								"2",
								DataFeed.getDelayWatchListUrl(
										(MWinner) super.getApplication(),
										Util.getDelayList(mSetting
												.getLatestSearch()),
										mSetting.getLanguage()) } );
			}
		} else if (taskId.equals("2")) {
			mStockList[0].clear();
			Util.setWatchList(mStockList[0],
					mSetting.getLatestSearch(), result);

			if (mSeparatedListAdapter.getSectionCount() == 0) {
				mSeparatedListAdapter.addSection(getString(R.string.delay_15_mins) + ";"
						+ Util.getLastUpdate(mStockList[0]), mStockAdapter[0]);
			}

			mSeparatedListAdapter.notifyDataSetChanged();
		} else if (taskId.equals("23")) { // initial
			mStockList[0].clear();
			if (result != null && result.size() > 0) {
				Util.setWatchList(mStockList[0], mSetting.getLatestSearch(),
						result);
				for (int index = 0; index < mStockList[0].size(); index++) {
					mStockDespCache.put(mStockList[0].get(index).getSymbol(),
							mStockList[0].get(index).getDesp());
				}
			}
			if (mSeparatedListAdapter.getSectionCount() == 0) {
				mSeparatedListAdapter.addSection(getString(R.string.auto_update_streaming) + "; ",
						mStockAdapter[0]);
			}

			mSeparatedListAdapter.notifyDataSetChanged();

			// Polling is rescheduled only when not paused, because a "23" result can arrive after
			// onPause has removed the callbacks and would otherwise restart polling in the
			// background.
			mRefreshHandler.removeCallbacks(mRefreshRunnable);
			if (!mIsPaused) {
				mRefreshHandler.postDelayed(mRefreshRunnable, mDataPollingInterval);
			}
		} else if (taskId.equals("24")) { // streaming
			if (result != null && result.size() > 0) {
				Stock updateTimeStock = ((Stock) result.get(0));
				// Only the first row's update time is compared; for example, with a stored 100, a
				// result stamped 100 is ignored and one stamped 101 rebuilds the list.
				if (updateTimeStock.getUpdateTime() > mLatestUpdateTime) {
					mLatestUpdateTime = updateTimeStock.getUpdateTime();
					mStockList[0].clear();
					Util.setWatchList(mStockList[0],
							mSetting.getLatestSearch(), result);

					for (int index = 0; index < mStockList[0].size(); index++) {
						Stock stock = mStockList[0].get(index);

						String desp = mStockDespCache.get(stock.getSymbol());
						if (desp != null) {
							stock.setDesp(desp);
						}
					}

					// The section is cleared and added again on each accepted update, replacing
					// the header and its adapter in one step.
					mSeparatedListAdapter.clear();
					mSeparatedListAdapter.addSection(getString(R.string.auto_update_streaming) + "; ",
							mStockAdapter[0]);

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
		
		MWinner application = (MWinner) this.getApplication();
		// Without a login URL the UI is never built and the user is sent on through
		// C.MAIN_MENU_RESTART; the list fields stay null.
		if (application.getLoginUrl() != null) {
			this.setContentView(R.layout.latest_search);
			super.initCommonUI();
			mTitleBar.enableButton(R.id.button_edit);

			String trackViewPath = Util.getTrackViewPrefix(
					this.getApplication(), mSetting.getLanguage(), false,
					false, true) + "recent";
			Util.trackView(this, trackViewPath);
			super.setLastTrackViewPath(trackViewPath);

			mIsLogin = ((MWinner) this.getApplication()).isLogin();
			// Logged-in users poll, so the refresh button is disabled and the delay labels are
			// hidden where the layout has them.
			if (mIsLogin) {
				mDataPollingInterval = ((MWinner) this.getApplication())
						.getUser_2().getDataPollingInterval();

				mTitleBar.disableButton(R.id.button_refresh);

				View v = this.findViewById(R.id.txt_ask_delay);
				if (v != null) {
					v.setVisibility(View.GONE);
				}

				v = this.findViewById(R.id.txt_bid_delay);
				if (v != null) {
					v.setVisibility(View.GONE);
				}
			}

			mSeparatedListAdapter = new SeparatedListAdapter(this,
					R.layout.list_item_header);
			mStockList = new List[2];
			mStockList[0] = new Vector<Stock>();
			mStockList[1] = new Vector<Stock>();
			mStockAdapter = new StockAdapter[2];
			mStockAdapter[0] = new StockAdapter(this, mStockList[0], mSetting);
			mStockAdapter[1] = new StockAdapter(this, mStockList[1], mSetting);
			mStockListView = (ListView) findViewById(R.id.list_view_stock);

			if (!((MWinner) this.getApplication()).isLogin()) {
			}

			mStockListView.setAdapter(mSeparatedListAdapter);
			mStockListView.setOnItemClickListener(this);

			// Only logged-out users load here; for logged-in users the first load comes from
			// onResume posting mRefreshRunnable.
			if (Util.getRealTimeList(mSetting.getLatestSearch()) != null
					&& mSetting.getLatestSearch().size() > 0) {
				if (!mIsLogin) {
					mLoadingDialog.show();
					mDownloadTask = new DownloadTask();
					mDownloadTask
							.execute(new String[] {
									"2",
									DataFeed.getDelayWatchListUrl(
											(MWinner) super.getApplication(),
											mSetting.getLatestSearch(),
											mSetting.getLanguage()) } );
				}
			}
		} else {
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
		}
	}

	/**
	 * Both lists are copied into one Vector, which is Serializable, and sent with the
	 * latest_search flag so the edit screen works on this list.
	 */
	private void editMyPortfolio() {
		Bundle bundle = new Bundle();

		List<Stock> list = new Vector<Stock>();
		list.addAll(mStockList[0]);
		list.addAll(mStockList[1]);

		bundle.putSerializable("stock_list", (Serializable) list);
		bundle.putBoolean("latest_search", true);
		Util.startActivityForResult(this, MyPortfolioEditActivity.class, false,
				bundle);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_refresh:
			refresh();
			super.loadAd(C.AD_GROUP_OTHER, false);
			break;
		case R.id.button_edit:
			editMyPortfolio();
			break;
		default:
			super.onClick(view);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isSelect = false;
		switch (item.getItemId()) {
		case R.id.menu_add_stock:
			isSelect = true;
			Bundle b = new Bundle();
			b.putBoolean("add_stock", true);
			b.putBoolean("latest_search", true);
			Util.startActivityForResult(this, StocksFinderActivity.class,
					false, b);
			break;
		case R.id.menu_edit_stock:
			isSelect = true;
			editMyPortfolio();
			break;
		default:
			isSelect = super.onOptionsItemSelected(item);
			break;
		}
		return isSelect;
	}

	private void refresh() {
		// The setting is read again so list changes saved by other screens are used, and rows and
		// sections are cleared before the download so stale rows do not remain.
		mSetting = DataStorage.getSetting(this);

		mStockList[0].clear();
		mStockList[1].clear();
		mSeparatedListAdapter.clear();
		mSeparatedListAdapter.notifyDataSetChanged();

		if (Util.getRealTimeList(mSetting.getLatestSearch()) != null
				&& mSetting.getLatestSearch().size() > 0) {
			// The running task is cancelled so that an older response cannot overwrite the new
			// list.
			if (mDownloadTask != null) {
				mDownloadTask.cancel(true);
			}
			mLoadingDialog.show();
			mDownloadTask = new DownloadTask();
			mDownloadTask.execute(new String[] {
					"2",
					DataFeed.getDelayWatchListUrl(((MWinner) this
							.getApplication()), mSetting.getLatestSearch(),
							mSetting.getLanguage()) } );

			String trackViewPath = Util.getTrackViewPrefix(
					this.getApplication(), mSetting.getLanguage(), false,
					false, true) + "recent";
			Util.trackView(this, trackViewPath);
			super.setLastTrackViewPath(trackViewPath);
		}
	}

	protected void onPause() {
		super.onPause();
		// The flag is needed as well as removeCallbacks, because a "23" response that arrives
		// later checks it before it reschedules.
		mIsPaused = true;
		mRefreshHandler.removeCallbacks(mRefreshRunnable);
	}

	protected void onResume() {
		super.onResume();
		mIsPaused = false;

		// The description cache is cleared too, so the first run after resuming is a full "23"
		// load again.
		if (mIsLogin) {
			mSetting = DataStorage.getSetting(this);
			mStockList[0].clear();
			mStockList[1].clear();
			mSeparatedListAdapter.clear();
			mSeparatedListAdapter.notifyDataSetChanged();
			mStockDespCache.clear();

			mRefreshHandler.removeCallbacks(mRefreshRunnable);
			mRefreshHandler.post(mRefreshRunnable);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		if (!((MWinner) this.getApplication()).isLogin()) {
		}

		// A logged-in user gets TeletextActivity and others get QuoteActivity; both receive only
		// the row's symbol.
		if (position >= 0) {
			Stock stock = (Stock) mSeparatedListAdapter.getItem(position);
			Bundle bundle = new Bundle();
			bundle.putString("symbol", stock.getSymbol());
			MWinner win = ((MWinner) this.getApplication());
			if (win.isLogin()) {
				Util.startActivity(this, TeletextActivity.class, false, bundle);
			} else {
				Util.startActivity(this, QuoteActivity.class, false, bundle);
			}
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logged-out users reload here; logged-in users reload in onResume, which runs after
		// this callback on return.
		if (!((MWinner) this.getApplication()).isLogin()) {
			refresh();
		}
	}
}
