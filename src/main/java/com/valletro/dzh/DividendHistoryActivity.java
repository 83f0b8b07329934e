/*
 * Shows a paged list of dividend history records, either for all companies or for one stock symbol
 * typed into the list header. Each fetch runs through a DownloadTask with task id "22":
 * donInBackground parses the reply into DividendHistory rows, and onHttpReceived merges them into
 * mDividendHistoryList, which the adapter displays. A sentinel "more" row stays at the end of the
 * list while the reported page count exceeds mPageNo, and tapping it requests page mPageNo + 1.
 * Entering a symbol cancels any running fetch, clears the list and restarts at page 1, while
 * tapping a row's particular text opens DividendHistoryContentActivity with that record.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.Util;
import com.valletro.android.adapter.DividendHistoryAdapter;
import com.valletro.android.model.DividendHistory;
import com.valletro.susl.R;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class DividendHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnKeyListener, View.OnClickListener {

	public static final String TAG = "DividendHistoryActivity";
	
	private List<DividendHistory> mDividendHistoryList;
	private DividendHistoryAdapter mDividendHistoryAdapter;
	private ListView mListView;
	private TextView mTextViewHistory;
	private EditText mEditTextInput;
	
	private int mPageNo;
	private String mStockSymbol;
	/**
	 * Sentinel row with isMore set; it is appended after the real rows while more pages remain and
	 * taken out before each merge.
	 */
	private DividendHistory mMoreDividendHistory;
	/**
	 * Set only by loadNextPage, so onHttpReceived can tell a next-page reply (which advances
	 * mPageNo) from a fresh page-1 search.
	 */
	private boolean mIsLoadingMore = false;
	
	private LinearLayout mLayoutDividendHistory;
	/**
	 * Tracks whether the soft keyboard is currently treated as shown, so the powered-by view
	 * changes visibility only on a change of state.
	 */
	boolean isOpened = false; 
	private boolean mIsLayoutFixed = false;

	@Override
	public List<?> donInBackground(String taskID, String content) {
		List<DividendHistory> dividendHistoryList = null;
		if (taskID.equals("22")) {
			// The reply is cut at "#" and only the first part is used; that part is split by "|"
			// into a meta token followed by one token per record.
			IStringTokenizer stringTokenizer = UtilitiesFactory.createTokenizer(content, "#");
			
			String mainContent = stringTokenizer.nextToken();
			stringTokenizer = UtilitiesFactory.createTokenizer(mainContent, "|");
			
			String meta = stringTokenizer.nextToken();
			// The meta token is split by ";" and its second field is the total page count, e.g.
			// "x;3;y|r1|r2" gives totalPageCount 3 and two rows.
			IStringTokenizer metaTokenizer = UtilitiesFactory.createTokenizer(meta, ";");
			String total = null;
			int totalPageCount = 0;
			try	{
				metaTokenizer.nextToken();
				total = metaTokenizer.nextToken();
				totalPageCount = Integer.parseInt(total);
				metaTokenizer.nextToken();
			} catch (Exception e) {}
			
			dividendHistoryList = new Vector<DividendHistory>();
			DividendHistory dividendHistory;
			while (stringTokenizer.hasMoreTokens()) {
				dividendHistory = new DividendHistory(stringTokenizer.nextToken());
				// Each row carries the page count because onHttpReceived reads it from the first
				// row of the list.
				dividendHistory.setTotalPageCount(totalPageCount);
				dividendHistoryList.add(dividendHistory);
			}
		}
		// Returns null for any other task id; onHttpReceived only handles "22".
		return dividendHistoryList;
	}

	@Override
	public void onHttpReceived(String taskID, List<?> result) {
		if (taskID.equals("22")) {
			// a next page counts once it has arrived
			if (mIsLoadingMore) {
				mIsLoadingMore = false;
				mPageNo++;
			}
			
			// Removing the sentinel before appending keeps it as the last row after the merge.
			if (mDividendHistoryList.contains(mMoreDividendHistory)) {
				mDividendHistoryList.remove(mMoreDividendHistory);
			}
			
			mDividendHistoryList.addAll((Collection<? extends DividendHistory>) result);
			// With 3 total pages and mPageNo 1 the sentinel is re-added; once mPageNo reaches 3 it
			// is not.
			if (mDividendHistoryList.size() > 0 && mDividendHistoryList.get(0).getTotalPageCount() > mPageNo) {
				mDividendHistoryList.add(mMoreDividendHistory);
			} else if (mDividendHistoryList.size() == 0) {
				super.showAlertDialog(C.DIALOG_DIVIDEND_HISTORY_DATA_NOT_FOUND);
			}
			// Single-company mode is on only when rows exist and a non-empty symbol was searched.
			if (mDividendHistoryList.size() > 0 && mStockSymbol != null && !mStockSymbol.equals("")) {
				mDividendHistoryAdapter.setSpecifiedCompany(true);
			} else {
				mDividendHistoryAdapter.setSpecifiedCompany(false);
			}
			mDividendHistoryAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onHttpException() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MWinner app = (MWinner) getApplication();
		// Without a login URL the activity restarts at the main menu and builds no UI.
		if (app.getLoginUrl() == null) {
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
		}
		else {
			setContentView(R.layout.dividend_history);
			mLayoutDividendHistory = (LinearLayout) findViewById(R.id.layout_dividend_history);
			setListenerToRootView();
			
			super.initCommonUI();
			mMoreDividendHistory = new DividendHistory();
			mMoreDividendHistory.setMore(true);
			
			mDividendHistoryList = new Vector<DividendHistory>();
			mDividendHistoryAdapter = new DividendHistoryAdapter(this, mDividendHistoryList, this, mSetting.getTheme());
			mListView = (ListView) findViewById(R.id.list_view);

			LayoutInflater layoutInflater = LayoutInflater.from(this);
			if (!((MWinner) getApplication()).isLogin()) {
			}
			View headerView = layoutInflater.inflate(R.layout.list_item_dividend_history_header, null);
			mEditTextInput = (EditText) headerView.findViewById(R.id.edit_text_input);
			mEditTextInput.setOnKeyListener(this);
			mTextViewHistory = (TextView) headerView.findViewById(R.id.text_view_history);
			
			// The header is added as non-selectable, so adapter positions are one less than list
			// positions.
			mListView.addHeaderView(headerView, null, false);

			mListView.setAdapter(mDividendHistoryAdapter);
			mListView.setOnItemClickListener(this);

			// Page 1 with a null symbol requests the history for all companies.
			mPageNo = 1;
			mStockSymbol = null;
			mLoadingDialog.show();
			mDownloadTask = new DownloadTask();
			mDownloadTask.execute(
					new String[] {
							"22", 
							DataFeed.getDividendHistoryUrl((MWinner) super.getApplication(), mPageNo, mSetting.getLanguage(), mStockSymbol)
					});
			String trackViewPath = Util.getTrackViewPrefix(getApplication(), mSetting.getLanguage(), false, true, true) + "divhistory";
			Util.trackView(this, trackViewPath);
			super.setLastTrackViewPath(trackViewPath);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		// Reacting on ACTION_UP only sends one search per key
		// press.
		if (v.getId() == R.id.edit_text_input && event.getAction() == KeyEvent.ACTION_UP) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				Util.hideSoftInput(this, mEditTextInput);
				mPageNo = 1;
				String stockSymbol = mEditTextInput.getText().toString().trim();
				if (stockSymbol.equals("")) {
					mTextViewHistory.setText(R.string.dividend_history_for_all_company);
					mStockSymbol = null;
				} else {
					mTextViewHistory.setText(R.string.dividend_history_for_one_company);
					// The typed symbol is formatted with the pattern "00000" before being sent.
					mStockSymbol = Util.getFormatString(stockSymbol, "00000");
				}
				// The earlier fetch is cancelled before a new one starts.
				if (mDownloadTask != null) {
					mDownloadTask.cancel(true);
				}
				// Cleared so the page-1 reply of this search does not advance mPageNo.
				mIsLoadingMore = false;
				// The list is emptied and the adapter notified so old rows disappear while the new
				// search loads.
				mDividendHistoryList.clear();
				mDividendHistoryAdapter.notifyDataSetChanged();
				mLoadingDialog.show();
				mDownloadTask = new DownloadTask();
				mDownloadTask.execute(new String[] { 
						"22", 
						DataFeed.getDividendHistoryUrl((MWinner) super.getApplication(), mPageNo, mSetting.getLanguage(), mStockSymbol)
				});
				
				String trackViewPath = Util.getTrackViewPrefix(getApplication(), mSetting.getLanguage(), false, true, true) + "divhistory";
				Util.trackView(this, trackViewPath);
				super.setLastTrackViewPath(trackViewPath);

				super.loadAd(C.AD_GROUP_OTHER, false);
				handled = true;
			}
		}
		return handled;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!((MWinner) getApplication()).isLogin()) {
		}
		// Skip the list header
		position = position - 1;
		if (position >= 0) {
			DividendHistory dividendHistory = mDividendHistoryAdapter.getItem(position);
			// Only the sentinel row reacts to a tap; record rows open their detail through the
			// particular text's click listener.
			if (dividendHistory.isMore()) {
				loadNextPage();
			}
		}
	}

	/** Asks for the page after the last one shown, in place of a fetch still under way. */
	private void loadNextPage() {
		// The page number is not changed here; onHttpReceived advances it when the reply arrives.
		if (mDownloadTask != null) {
			mDownloadTask.cancel(true);
		}
		mIsLoadingMore = true;
		mDownloadTask = new DownloadTask();
		mDownloadTask.execute(new String[] { 
				"22", 
				DataFeed.getDividendHistoryUrl((MWinner) super.getApplication(), mPageNo + 1, mSetting.getLanguage(), mStockSymbol)
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.button_more:
				loadNextPage();
			break;
			case R.id.button_title_bar_back:
				// A "page_no" of -1 in the launching bundle sends back to the home menu instead of
				// the default back handling.
				if (getIntent().getBundleExtra("bundle") != null && getIntent().getBundleExtra("bundle").getInt("page_no") == -1) {
			        Util.startSwitchActivity(this, C.MAIN_MENU_HOME, true);
				} else {
					super.onClick(view);
				}
			break;
			case R.id.text_view_particular:
				Bundle bundle = new Bundle();
				// The view's tag holds the record's index in mDividendHistoryList.
				DividendHistory dividendHistory = mDividendHistoryList.get((Integer) view.getTag());
				// Passed under "dividend_history", the key DividendHistoryContentActivity reads.
				bundle.putSerializable("dividend_history", dividendHistory);
				Util.startActivity(this, DividendHistoryContentActivity.class, true, bundle);
			break;
			default:
				super.onClick(view);
			break;
		}
	}

	/** Fixes the layout height once and hides the powered-by view while the soft keyboard is shown. */
	public void setListenerToRootView(){
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
                @Override
                public void onGlobalLayout() {
                	// The layout listener fires on every layout pass, but the height is fixed only
                	// on the first one.
                	if (!mIsLayoutFixed) {
                		mIsLayoutFixed = true;
                		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mLayoutDividendHistory.getLayoutParams();
                		lp.height = activityRootView.getHeight();
                		mLayoutDividendHistory.setLayoutParams(lp);
                	}
                    // The gap between the whole window and the content area grows when the
                    // keyboard opens, and a gap over 100 is treated as keyboard shown.
                    int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                    if (heightDiff > 100) {
                    	if (!isOpened && mPoweredByView != null) {
                    		mPoweredByView.setVisibility(View.GONE);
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
}
