/*
 * Shows a top-20 list of securities for a selected market and ranking category. Logged-in users
 * get streaming data: mRefreshRunnable downloads with id "25" and reposts itself every
 * mDataPollingInterval ms; onResume starts it and onPause stops it. Guests get one delayed
 * download with id "16" on create and after each selection, shown behind a loading dialog.
 * onHttpReceived refills mStockList, the list the adapter reads. onClick updates the market and
 * category state, the tracking path, the last-column header and the adapter's column visibility,
 * then fetches again. If there is no login URL, onCreate redirects and builds nothing.
 */
package com.valletro.dzh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.Util;
import com.valletro.android.adapter.HKTopAdapter;
import com.valletro.android.model.Stock;
import com.valletro.android.view.HKTopCategoryBar;
import com.valletro.android.view.HKTopMarketMenuBar;
import com.valletro.susl.R;

import java.util.List;
import java.util.Vector;

public class HKTopActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	public static final String TAG = "HKTopActivity";

	private List<Stock> mStockList;
	private HKTopAdapter mHKTopAdapter;
	private ListView mStockListView;
	private TextView mTextviewMethod;
	private TextView mTextViewDelayLast;
	private TextView mTextViewDelayChange;
	private TextView mTextViewLastUpdate;
	private TextView mTextViewLastTitle;
	private HKTopCategoryBar mHkTopScrollBar;
	private HKTopMarketMenuBar mHkTopTypeMenuBar;

	/**
	 * Positions highlighted in the market and category bars. The market bar has 0 to 2 and the
	 * category bar 0 to 5, set together with the ids below in onClick.
	 */
	private int iIndexMarket = 0;
	private int iIndexCategory = 0;
	/**
	 * Market and category codes sent in both download URLs. Categories are T and V for turnover
	 * and volume, A and B for percent change, and G and L for change.
	 */
	private String sMarketId = "1";
	private String sCategoryId = "T";
	/**
	 * String resource used as the last column's header. It is reapplied after every click.
	 */
	private int iResId = R.string.table_turnover;
	/**
	 * True when tapping the last-column header should switch a T or V list to percent change.
	 * False when the next tap should switch back.
	 */
	private boolean mChgLastItemText = true;

	/**
	 * The tracking path is built as prefix, then "top20", then the market part, then the category
	 * part. For example, prefix + "top20stockturnover".
	 */
	String trackViewSuffix1 = "stock";
	String trackViewSuffix2 = "turnover";

	/**
	 * Update time of the newest streaming list already applied. MIN_VALUE lets the first "25"
	 * result through whatever its time.
	 */
	private long mLatestUpdateTime = Long.MIN_VALUE;
	private boolean mIsLogin = false;

	private float mDensity;
	/**
	 * Milliseconds between streaming downloads. It is set only when logged in, which is the only
	 * case where the runnable is posted.
	 */
	private int mDataPollingInterval;
	private Handler mRefreshHandler = new Handler();
	private Runnable mRefreshRunnable = new Runnable() {
		
		@Override
		public void run() {

			/* download data */
			 mDownloadTask = new DownloadTask();
			 mDownloadTask.execute("25",
			 DataFeed.getRealTimeTop20Url(
			 (MWinner)getApplication(),sMarketId, sCategoryId, mSetting.getLanguage()));
			
			// Pending posts are removed before rescheduling, so at most one run is queued. Each
			// run starts a new DownloadTask whether or not the previous one has finished.
			mRefreshHandler.removeCallbacks(mRefreshRunnable);
			mRefreshHandler.postDelayed(mRefreshRunnable, mDataPollingInterval);
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MWinner winner = (MWinner) getApplication();
		if (winner.getLoginUrl() == null) {
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
		} else {
			setContentView(R.layout.hk_top);
			super.initCommonUI();


			String sTrackViewPath = Util.getTrackViewPrefix (super.getApplication(),
					mSetting.getLanguage(), false, false, true) + "top20" + trackViewSuffix1 + trackViewSuffix2;
			Util.trackView(this, sTrackViewPath);
			super.setLastTrackViewPath(sTrackViewPath);

			// Screen density scales the icon bounds in setCompoundDrawables.
			WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display d = w.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			d.getMetrics(metrics);
			mDensity = metrics.density;
			
			mTextviewMethod = (TextView) findViewById(R.id.text_view_method);
			mTextViewLastUpdate = (TextView) findViewById(R.id.text_view_last_update);
			mTextViewDelayLast = (TextView) findViewById(R.id.text_view_delay_last);
			mTextViewDelayChange = (TextView) findViewById(R.id.text_view_delay_change);
			
			mIsLogin = ((MWinner)getApplication()).isLogin();
			// For logged-in users, the refresh button is disabled and the delay labels are hidden.
			// No download starts here, because onResume posts the runnable after onCreate.
			if (mIsLogin) {
				mDataPollingInterval = ((MWinner) getApplication()).getUser_2().getDataPollingInterval();

				mTitleBar.disableButton(R.id.button_refresh);
				mTextviewMethod.setText(R.string.auto_update_streaming);
				mTextViewLastUpdate.setText("");
				mTextViewDelayLast.setVisibility(View.GONE);
				mTextViewDelayChange.setVisibility(View.INVISIBLE);
			}

			/* initialize list, adapter, listview */
			mStockList = new Vector<Stock>();
			mHKTopAdapter = new HKTopAdapter(this, mStockList, mSetting);
			mStockListView = (ListView) findViewById(R.id.list_view_hktop);

			if (!((MWinner) getApplication()).isLogin()) {

			} else {

				
			}

			mStockListView.setAdapter(mHKTopAdapter);
			mStockListView.setOnItemClickListener(this);

			mHkTopTypeMenuBar = (HKTopMarketMenuBar) findViewById(R.id.layout_hktop_menu_bar);
			mHkTopTypeMenuBar.setOnClickListener(this);

			mHkTopScrollBar = (HKTopCategoryBar) findViewById(R.id.h_scroll_button_view_bar);
			mHkTopScrollBar.setOnClickListener(this);

			mTextViewLastTitle = (TextView) findViewById(R.id.text_view_last_column);
			mTextViewLastTitle.setOnClickListener(this);

			
			mDownloadTask = new DownloadTask();
			
			// Guests get a single delayed download, shown behind the loading dialog.
			if (!mIsLogin){
				mTextViewDelayLast.setVisibility(View.VISIBLE);
				mTextViewDelayChange.setVisibility(View.VISIBLE);
				
				mLoadingDialog.show();
				mDownloadTask.execute("16",
				DataFeed.getDelayTop20Url((MWinner) super.getApplication(),sMarketId, sCategoryId, mSetting.getLanguage()));
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onHttpReceived(String sId, List<?> resultList) {
		// A "16" result replaces the list even when it is empty or null, refreshes the last-update
		// text from the new list and scrolls back to the top.
		if (sId.equals("16")) {
			mStockList.clear();
			if (resultList != null && resultList.size() > 0) {
				mStockList.addAll((List<Stock>) resultList);
			}
			
			mTextViewLastUpdate.setText(Util.getLastUpdate(mStockList));
			mTextviewMethod.setText(R.string.delay_15_mins);
			
			mHKTopAdapter.notifyDataSetChanged();
			mStockListView.setSelection(0);
		} else if (sId.equals("25")) {
			// A "25" result replaces the list only when its first item is newer than the last one
			// applied. For example, with 1000 applied, a result starting at 900 is ignored. A null
			// or empty result keeps the current list.
			if (resultList != null && resultList.size() > 0) {
				final Stock s = (Stock) resultList.get(0);
				if (s.getUpdateTime() > mLatestUpdateTime) {
					mLatestUpdateTime = s.getUpdateTime();
					
					mStockList.clear();
					mStockList.addAll((List<Stock>) resultList);
					
					mHKTopAdapter.notifyDataSetChanged();
				}
			}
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!((MWinner) getApplication()).isLogin()) {
		}
		// No header view is added to this ListView, so the position indexes the adapter directly.
		// Logged-in users open TeletextActivity and guests open QuoteActivity, each with the
		// symbol.
		if (position >= 0) {
			Stock stock = (Stock) mHKTopAdapter.getItem(position);

			Bundle bundle = new Bundle();
			bundle.putString("symbol", stock.getSymbol());

			MWinner winner = (MWinner) getApplication();
			if (winner.isLogin()) {
				Util.startActivity(this, TeletextActivity.class, false, bundle);
			} else {
				Util.startActivity(this, QuoteActivity.class, false, bundle);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Only the last-column header sets this false. That skips tracking and the ad, and the id
		// check below also skips highlighting and the refetch.
		boolean autoRefresh = true;
		switch (v.getId()) {

			case R.id.horizontal_btn_00:
				iIndexCategory = 0;
				sCategoryId = "T";
				iResId = R.string.table_turnover;
				mChgLastItemText = true;
				
				trackViewSuffix2 = "turnover"; 
				break;
				
			case R.id.horizontal_btn_01:
				iIndexCategory = 1;
				sCategoryId = "V";
				iResId = R.string.table_vol;
				mChgLastItemText = true;
				
				trackViewSuffix2 = "volume"; 
				break;
				
			case R.id.horizontal_btn_02:
				iIndexCategory = 2;
				sCategoryId = "A";
				iResId = R.string.table_pct_chg;
				
				trackViewSuffix2 = "up2"; 
				break;
				
			case R.id.horizontal_btn_03:
				iIndexCategory = 3;
				sCategoryId = "B";
				iResId = R.string.table_pct_chg;
				
				trackViewSuffix2 = "down2"; 
				break;
				
			case R.id.horizontal_btn_04:
				iIndexCategory = 4;
				sCategoryId = "G";
				iResId = R.string.table_chg;
				
				trackViewSuffix2 = "up1"; 
				break;
				
			case R.id.horizontal_btn_05:
				iIndexCategory = 5;
				sCategoryId = "L";
				iResId = R.string.table_chg;
				
				trackViewSuffix2 = "down1"; 

				break;
				
			case R.id.textView_stock:
				sMarketId = "1";
				iIndexMarket = 0;
				
				trackViewSuffix1 = "stock";

				break;
			
			case R.id.textView_warrants:
				sMarketId = "3";
				iIndexMarket = 1;
				
				trackViewSuffix1 = "warrant";
				break;
			
			case R.id.textView_cbbcs:
				sMarketId = "10";
				iIndexMarket = 2;

				trackViewSuffix1 = "cbbc";
				break;
				
			case R.id.text_view_last_column:
				onLastTextItemClick();
				autoRefresh = false;
				break;
			default:
				super.onClick(v);
				// Ids this screen does not handle go to super.onClick and return early, so no
				// header, column or data update happens.
				return;
		}

		if (autoRefresh) {
			
			String sTrackViewPath = Util.getTrackViewPrefix (super.getApplication(),
					mSetting.getLanguage(), false, false, true) + "top20" + trackViewSuffix1 + trackViewSuffix2;
			Util.trackView(this, sTrackViewPath);
			super.setLastTrackViewPath(sTrackViewPath);

			super.loadAd(C.AD_GROUP_OTHER, false);
		}
		// Both helpers ignore ids other than the six category buttons. A market tap keeps the
		// current icon and column visibility.
		setCompoundDrawables(v.getId());
		setVisibility(v.getId());
		
		// The header text is reapplied on every handled click, including market taps that leave
		// iResId unchanged.
		mTextViewLastTitle.setText(getResources().getString(iResId));

		if (v.getId() != R.id.text_view_last_column) {
			mHkTopScrollBar.updateSelectedMenuItem(iIndexCategory);
			mHkTopTypeMenuBar.updateSelectedMenuItem(iIndexMarket);
			
			if (mIsLogin){

				// The timestamp is reset so the first result for the new selection is accepted
				// even if older than the previous list. Any pending run is replaced by an
				// immediate one.
				mLatestUpdateTime = Long.MIN_VALUE;
				mRefreshHandler.removeCallbacks(mRefreshRunnable);
				mRefreshHandler.post(mRefreshRunnable);
			}else {
				mTextViewDelayLast.setVisibility(View.VISIBLE);
				mTextViewDelayChange.setVisibility(View.VISIBLE);
				
				/* update delay data */
				mLoadingDialog.show();
				mDownloadTask = new DownloadTask();
				mDownloadTask.execute("16",
				DataFeed.getDelayTop20Url((MWinner) super.getApplication(),sMarketId, sCategoryId, mSetting.getLanguage()));
			}
		}
	}

	// toggles the last column between change and turnover/volume
	private void onLastTextItemClick() {
		// Only in T or V, with the flag set, does a tap switch to percent change. Otherwise T
		// returns to turnover and V to volume. For example, in T the first tap shows percent
		// change and the second shows turnover. In other categories the header and columns stay as
		// they are, and the flag is set true.
		if (mChgLastItemText
				&& (sCategoryId.equals("T") || sCategoryId.equals("V"))) {
			iResId = R.string.table_pct_chg;
			mHKTopAdapter.setVisibility(View.INVISIBLE, View.VISIBLE,
					View.INVISIBLE);
			mChgLastItemText = false;
		} else {
			if (sCategoryId.equals("T")) {
				mHKTopAdapter.setVisibility(View.VISIBLE, View.INVISIBLE,
						View.INVISIBLE);
				iResId = R.string.table_turnover;
			} else if (sCategoryId.equals("V")) {
				mHKTopAdapter.setVisibility(View.INVISIBLE, View.INVISIBLE,
						View.VISIBLE);
				iResId = R.string.table_vol;
			}
			mChgLastItemText = true;
		}
		mHKTopAdapter.notifyDataSetChanged();
	}

	private void setVisibility(int viewId) {
		if (viewId != R.id.horizontal_btn_00 && viewId != R.id.horizontal_btn_01
				&& viewId != R.id.horizontal_btn_02
				&& viewId != R.id.horizontal_btn_03
				&& viewId != R.id.horizontal_btn_04
				&& viewId != R.id.horizontal_btn_05) {
			return;
		}
		// The defaults show only the change column, as used by buttons 02 to 05. Button 00 shows
		// only turnover and button 01 only volume.
		int turVisibility = View.INVISIBLE;
		int chgVisibility = View.VISIBLE;
		int volVisibility = View.INVISIBLE;
		if (viewId == R.id.horizontal_btn_00) {
			turVisibility = View.VISIBLE;
			chgVisibility = View.INVISIBLE;
			volVisibility = View.INVISIBLE;
		} else if (viewId == R.id.horizontal_btn_01) {
			turVisibility = View.INVISIBLE;
			chgVisibility = View.INVISIBLE;
			volVisibility = View.VISIBLE;
		}
		mHKTopAdapter.setVisibility(turVisibility, chgVisibility, volVisibility);
	}

	private void setCompoundDrawables(int viewId) {
		if (viewId != R.id.horizontal_btn_00 && viewId != R.id.horizontal_btn_01
				&& viewId != R.id.horizontal_btn_02
				&& viewId != R.id.horizontal_btn_03
				&& viewId != R.id.horizontal_btn_04
				&& viewId != R.id.horizontal_btn_05) {
			return;
		}
		// An icon is set only for the turnover and volume buttons. Other category buttons pass
		// null, which clears the icon. In both themes the final bounds are 15 by 14 times density;
		// for example, density 2 gives 30 by 28 px.
		Drawable icon = null;
		if (viewId == R.id.horizontal_btn_00 || viewId == R.id.horizontal_btn_01) {
			if (mSetting.getTheme() == C.THEME_DARK) {
				icon = getResources().getDrawable(
						R.drawable.corner_triangle_dark);
				icon.setBounds(0, 0, (int)(17 * mDensity), (int)(17 * mDensity));
			} else {
				icon = getResources().getDrawable(R.drawable.corner_triangle);
			}
			icon.setBounds(0, 0, (int)(15 * mDensity), (int)(14 * mDensity));
		}
		mTextViewLastTitle.setCompoundDrawables(icon, null, null, null);
	}
	
	/**
	 * Pending refreshes are removed so no polling happens while the activity is paused.
	 */
	protected void onPause() {
		
		super.onPause();
		mRefreshHandler.removeCallbacks(mRefreshRunnable);
	}
	
	protected void onResume() {
		super.onResume();
		// Streaming restarts at once on resume, and also on first start after onCreate.
		if (mIsLogin){
			mRefreshHandler.removeCallbacks(mRefreshRunnable);
			mRefreshHandler.post(mRefreshRunnable);
		}
	};
}
