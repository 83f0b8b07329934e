/*
 * Shows a paged list of stocks in one of two categories, toggled by the high and low checked
 * views, and opens a detail screen for a tapped row. onCreate either sends the user to the restart
 * menu when the application has no login URL, or builds the screen and starts downloading page 1.
 * Each response is parsed off the UI thread by donInBackground into Stock objects. onHttpReceived
 * then appends them and requests the next page until the reported page count is reached.
 * mCurrentPageNo, mCategoryID and mIsLogin are the shared state that decide which URL every
 * request is built from.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.Util;
import com.valletro.android.adapter.WeekHighLowAdapter;
import com.valletro.android.model.Stock;
import com.valletro.susl.R;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.util.List;
import java.util.Vector;

public class WeekHighLowActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	public static final String TAG = "WeekHighLowActivity";
	private TextView mTextviewMethod;
	private TextView mTextViewLastUpdate;
	private TextView mTextviewToday;
	private TextView mTextviewWeek;

	private List<Stock> mStockList;

	private ListView mStockListView;
	private WeekHighLowAdapter mWHighLowAdapter;
	private CheckedTextView mCheckedViewHigh;
	private CheckedTextView mCheckedViewLow;

	/**
	 * Category code sent with every list request; the high and low toggles in onClick switch it
	 * between its two values.
	 */
	private String mCategoryID = "Q";
	private String mMarketID = "1";
	private String mDataTypeDelay = "0";
	private String mDataTypeReal = "1";
	/**
	 * Page of the current download chain, starting at 1; onHttpReceived clears the list only when
	 * this is 1.
	 */
	private int mCurrentPageNo;
	/**
	 * Read once in onCreate and used afterwards to pick the real-time or delayed data type for
	 * every request.
	 */
	private boolean mIsLogin = false;

	@Override
	public List<?> donInBackground(String requestCode, String result) {
		// Stays null for any request code other than "30", which onHttpReceived tolerates through
		// its null check.
		List list = null;
		if (requestCode.equals("30")) {
			list = new Vector<Stock>();
			// A result of exactly "1" or "2" yields an empty list, so onHttpReceived ignores it
			// because of its size check.
			if (result.equals("1") || result.equals("2")) {
				// nothing to parse
			} else {
				// The body has three '#' sections: a data type, a ';' header whose second field is
				// the total page count, and '|'-separated stock records; for example "T#x;3#r1|r2"
				// gives type T, 3 pages and two stocks.
				IStringTokenizer st1 = UtilitiesFactory.createTokenizer(result,
						"#");
				String type = st1.nextToken();
				IStringTokenizer st2 = UtilitiesFactory.createTokenizer(
						st1.nextToken(), ";");
				st2.nextToken();
				int totalPageNo = Integer.parseInt(st2.nextToken());

				st2 = UtilitiesFactory.createTokenizer(st1.nextToken(), "|");
				Stock stock;
				while (st2.hasMoreTokens()) {
					stock = new Stock(st2.nextToken(), C.STOCK_TYPE_WEEK_HIGH_LOW);
					stock.setDataType(type);
					stock.setTotalPageCount(totalPageNo);
					// Records whose parsed symbol is "-1" are dropped, so a page can return fewer
					// stocks than it had records.
					if (!stock.getSymbol().equals("-1")) {
						list.add(stock);
					}
				}
			}
		}

		return list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MWinner app = (MWinner) getApplication();
		if (app.getLoginUrl() == null) {
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART,
					false);
		} else {
			setContentView(R.layout.week_high_low);
			super.initCommonUI(C.PAGE_WEEKHL);
			mTextviewMethod = (TextView) findViewById(R.id.text_view_method);
			mTextViewLastUpdate = (TextView) findViewById(R.id.text_view_last_update);
			mTextviewToday = (TextView) findViewById(R.id.week_high_low_today);
			mTextviewWeek = (TextView) findViewById(R.id.week_high_low_52week);

			// Captured here so the label set below and the data type used by later page requests
			// stay consistent for this screen's life.
			mIsLogin = ((MWinner) getApplication()).isLogin();
			if (mIsLogin) {
				mTextviewMethod.setText(R.string.real_time_by_request);
			} else {
				mTextviewMethod.setText(R.string.delay_15_mins);
			}

			mStockList = new Vector<Stock>();
			mWHighLowAdapter = new WeekHighLowAdapter(this, mStockList,
					mSetting);
			mStockListView = (ListView) findViewById(R.id.list_view_week_high_low);
			if (!((MWinner) getApplication()).isLogin()) {

			}
			mStockListView.setAdapter(mWHighLowAdapter);
			mStockListView.setOnItemClickListener(this);

			mCheckedViewHigh = (CheckedTextView) findViewById(R.id.week_high);
			mCheckedViewLow = (CheckedTextView) findViewById(R.id.week_low);
			mCheckedViewHigh.setChecked(true);
			mCheckedViewHigh.setOnClickListener(this);
			mCheckedViewLow.setOnClickListener(this);

			// Both branches below differ only in the data type argument: real-time when logged in,
			// delayed otherwise.
			mCurrentPageNo = 1;
			if (mIsLogin) {
				mDownloadTask = new DownloadTask();
				mLoadingDialog.show();
				String url = DataFeed.getWeekHLListUrl(
						mSetting.getLanguage(), mMarketID, mCategoryID, C.WEEK_HIGH_LOW_PAGESIZE,
						mCurrentPageNo, mDataTypeReal);
				mDownloadTask.execute("30", url);
			} else {
				mDownloadTask = new DownloadTask();
				mLoadingDialog.show();
				String url = DataFeed.getWeekHLListUrl(
						mSetting.getLanguage(), mMarketID, mCategoryID, C.WEEK_HIGH_LOW_PAGESIZE,
						mCurrentPageNo, mDataTypeDelay);
				mDownloadTask.execute("30", url);
			}

			String viewPath = Util.getTrackViewPrefix(getApplication(),
					mSetting.getLanguage(), false, true, true) + "52highlow";
			Util.trackView(this, viewPath);
			super.setLastTrackViewPath(viewPath);
		}
	}

	@Override
	public void onHttpReceived(String requestCode, List<?> values) {
		if (requestCode.equals("30") && values != null
				&& values.size() > 0) {
			// Page 1 replaces earlier contents, such as after a refresh or a category switch;
			// later pages append to them.
			if (mCurrentPageNo == 1) {
				mStockList.clear();
			}
			mStockList.addAll((List<Stock>) values);
			// Every stock from a page carries the same total page count, so the first entry is
			// enough to decide whether more pages remain.
			Stock stock = mStockList.get(0);
			mWHighLowAdapter.notifyDataSetChanged();

			String dateTime = Util.getLastUpdate(mStockList);
			mTextViewLastUpdate.setText(dateTime);

			// With 3 total pages, pages 2 and 3 are requested in turn, and the chain stops once
			// mCurrentPageNo reaches 3; these follow-up requests do not show the loading dialog
			// again.
			if (mCurrentPageNo < stock.getTotalPageCount()) {
				mCurrentPageNo++;

				mDownloadTask = new DownloadTask();
				if (mIsLogin) {
					String url = DataFeed.getWeekHLListUrl(
							mSetting.getLanguage(), mMarketID, mCategoryID,
							C.WEEK_HIGH_LOW_PAGESIZE, mCurrentPageNo, mDataTypeReal);
					mDownloadTask.execute("30", url);
				} else {
					String url = DataFeed.getWeekHLListUrl(
							mSetting.getLanguage(), mMarketID, mCategoryID,
							C.WEEK_HIGH_LOW_PAGESIZE, mCurrentPageNo, mDataTypeDelay);
					mDownloadTask.execute("30", url);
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
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		if (!((MWinner) getApplication()).isLogin()) {

		}
		if (position >= 0) {
			Stock stock = mWHighLowAdapter.getItem(position);
			Bundle args = new Bundle();
			args.putString("symbol", stock.getSymbol());
			if (((MWinner) getApplication()).isLogin()) {
				Util.startActivity(this, TeletextActivity.class, false, args);
			} else {
				Util.startActivity(this, QuoteActivity.class, false, args);
			}
		}
	}

	@Override
	public void onClick(View view) {
		boolean needRefresh = false;
		switch (view.getId()) {
		case R.id.button_refresh:
			// The page is reset and the request for it is handed to the base class before
			// super.onClick handles the refresh button.
			mCurrentPageNo = 1;

			if (mIsLogin) {
				String url = DataFeed.getWeekHLListUrl(
						mSetting.getLanguage(), mMarketID, mCategoryID, C.WEEK_HIGH_LOW_PAGESIZE,
						mCurrentPageNo, mDataTypeReal);
				super.setRefreshButtonAction(new String[] { "30", url });
			} else {
				String url = DataFeed.getWeekHLListUrl(
						mSetting.getLanguage(), mMarketID, mCategoryID, C.WEEK_HIGH_LOW_PAGESIZE,
						mCurrentPageNo, mDataTypeDelay);
				super.setRefreshButtonAction(new String[] { "30", url });
			}

			super.onClick(view);
			break;

		case R.id.week_high:
			mCategoryID = "Q";
			mCheckedViewHigh.setChecked(true);
			mCheckedViewLow.setChecked(false);
			mTextviewToday.setText(R.string.week_high_low_today_hi);
			mTextviewWeek.setText(R.string.week_high_low_52week_hi);
			needRefresh = true;
			break;

		case R.id.week_low:
			mCategoryID = "K";
			mCheckedViewHigh.setChecked(false);
			mCheckedViewLow.setChecked(true);
			mTextviewToday.setText(R.string.week_high_low_today_low);
			mTextviewWeek.setText(R.string.week_high_low_52week_low);
			needRefresh = true;
			break;

		default:
			super.onClick(view);
			break;
		}

		// Any running download is cancelled before page 1 of the newly selected category is
		// requested. Because the page is reset to 1, the first response clears rows from the
		// previous category. The view is tracked and an ad is loaded afterwards.
		if (needRefresh) {
			mCurrentPageNo = 1;
			mLoadingDialog.show();
			if (mDownloadTask != null) {
				mDownloadTask.cancel(true);
			}
			mDownloadTask = new DownloadTask();
			if (mIsLogin) {
				String url = DataFeed.getWeekHLListUrl(
						mSetting.getLanguage(), mMarketID, mCategoryID, C.WEEK_HIGH_LOW_PAGESIZE,
						mCurrentPageNo, mDataTypeReal);
				mDownloadTask.execute("30", url);
			} else {
				String url = DataFeed.getWeekHLListUrl(
						mSetting.getLanguage(), mMarketID, mCategoryID, C.WEEK_HIGH_LOW_PAGESIZE,
						mCurrentPageNo, mDataTypeDelay);
				mDownloadTask.execute("30", url);
			}

			String viewPath = Util.getTrackViewPrefix(getApplication(),
					mSetting.getLanguage(), false, true, true) + "52highlow";
			Util.trackView(this, viewPath);
			super.setLastTrackViewPath(viewPath);
			
			super.loadAd(C.AD_GROUP_OTHER, false);
		}
	}
}
