/*
 * Stock search screen that lets the user look up stocks and then either open one or add it to the
 * latest-search or portfolio list. Pressing Enter in the input starts a download tagged "4", and
 * onHttpReceived refills the list the adapter shows. Launch extras choose add mode, which turns
 * off row clicks, and which saved list the adapter and add button use. A layout listener fixes the
 * screen's height once and hides the powered-by view while the soft keyboard is open.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.Util;
import com.valletro.android.adapter.StockSearchAdapter;
import com.valletro.android.model.Stock;
import com.valletro.susl.R;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class StocksFinderActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnKeyListener, View.OnClickListener {
	
	public static final String TAG = "StocksFinderActivity";
	
	private StockSearchAdapter mStockSearchAdapter;

	private List<Stock> mStockList;

	private EditText mEditTextInput;

	private ListView mStockListView;
	
	/**
	 * Set from the "add_stock" and "latest_search" extras; latest_search makes both the adapter
	 * and the add button use the latest-search list instead of the portfolio.
	 */
	private boolean mIsAddStock = false;
	
	private boolean mIsLatestSearch;
	
	private LinearLayout mLayoutStockFinder;
	
	/**
	 * Keyboard state seen at the previous layout pass, so the powered-by view changes only on
	 * transitions.
	 */
	boolean isOpened = false;
	
	/**
	 * Ensures the finder layout's height is pinned only once.
	 */
	private boolean mIsLayoutFixed = false;
	
	public void onHttpReceived(final String tag, List<?> response) {

		// Only tag "4", the one onKey passes, is handled; results replace the list, and a null or
		// empty response leaves it empty.
		if (tag.equals("4")) {
			mStockList.clear();
			if (response != null && response.size() > 0) {
				mStockList.addAll((Collection<? extends Stock>) response);
			}
			mStockSearchAdapter.notifyDataSetChanged();
		}
	}

	public void onHttpException() {
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        final MWinner winner = (MWinner)getApplication();
		
        // The login URL is set only by StartActivity's init task, so a null value sends the user
        // through the restart menu instead of building this screen.
        if (winner.getLoginUrl() == null) {
        	Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
        }
        else {
			setContentView(R.layout.stocks_finder);
			
			mLayoutStockFinder = (LinearLayout)findViewById(R.id.layout_stock_finder);
			
			setListenerToRootView();
			
	        super.initCommonUI();
			
	        //tracking
	        String path = Util.getTrackViewPrefix(super.getApplication(), mSetting.getLanguage(), false, false, true) + "search";
			Util.trackView(this, path);
			super.setLastTrackViewPath(path);
	        
			Bundle bundle = getIntent().getBundleExtra("bundle");
			
			if (bundle != null)
			{
				mIsAddStock = bundle.getBoolean("add_stock", false);
				mIsLatestSearch = bundle.getBoolean("latest_search");
			}
			
			mEditTextInput = (EditText) findViewById(R.id.edit_text_input);
			mEditTextInput.setOnKeyListener(this);
			
			mStockList = new Vector<Stock>();
			
			boolean isLogin = winner.isLogin();
			
			if (mIsLatestSearch)
				mStockSearchAdapter = new StockSearchAdapter(this, mStockList, mSetting.getLanguage(), mIsAddStock, mSetting.getLatestSearch() , this);
			else
				mStockSearchAdapter = new StockSearchAdapter(this, mStockList, mSetting.getLanguage(), mIsAddStock, mSetting.getMyPortfolio() , this);
			mStockListView = (ListView) findViewById(R.id.list_view_stock);
			if (!isLogin) {
			}
			mStockListView.setAdapter(mStockSearchAdapter);
			
			// In add mode rows are not clickable; stocks are added through the button_add case in
			// onClick.
			if(!mIsAddStock)
				mStockListView.setOnItemClickListener(this);
		}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		
		boolean processed = false;
		// Acts only on the release of Enter, so one key press starts one search; other keys return
		// false and stay with the EditText. The query is trimmed before the URL is built.
		if (v.getId() == R.id.edit_text_input && event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
			Util.hideSoftInput(this, mEditTextInput);
			mLoadingDialog.show();
			mDownloadTask = new DownloadTask();
			mDownloadTask.execute(new String[] { "4", DataFeed.getStockSearchUrl((MWinner) super.getApplication(), mEditTextInput.getText().toString().trim(), mSetting.getLanguage()) });
			processed = true;
		}
		else {
			processed = false;
		}
		return processed;
	}
	

	public void onClick(View v) {

		super.onClick(v);

		switch (v.getId())
		{
			case R.id.button_add:
			{

				// The add button's tag holds the stock symbol as an Integer.
				int symbol = ((Integer)v.getTag()).intValue();
				
				if (mIsLatestSearch)
				{
					// A false return shows the fail toast and leaves storage unchanged; on success
					// the list is stored and handed back to the adapter before the redraw.
					boolean isSuccess = mSetting.addLatestSearch(symbol);
					if (isSuccess)
					{
						Toast.makeText(this, R.string.add_to_latest_search, Toast.LENGTH_LONG).show();
						DataStorage.setLatestSearch(this, mSetting);
						mStockSearchAdapter.setMyPortfolioList(mSetting.getLatestSearch());
						mStockSearchAdapter.notifyDataSetChanged();
					}
					else
					{
						Toast.makeText(this, R.string.add_to_latest_search_fail, Toast.LENGTH_LONG).show();
					}
				}
				else
				{				
					boolean isSuccess = mSetting.addMyPortfolio(symbol);
					if (isSuccess)
					{
						if (mSetting.getMyPortfolioName() != null)
						{
						}
						Toast.makeText(this, R.string.add_to_my_portfolio, Toast.LENGTH_LONG).show();
						DataStorage.setMyPortfolio(this, mSetting);
						mStockSearchAdapter.setMyPortfolioList(mSetting.getMyPortfolio());
						mStockSearchAdapter.notifyDataSetChanged();
					}
					else
					{
						Toast.makeText(this, R.string.add_to_my_portfolio_fail, Toast.LENGTH_LONG).show();
					}
				}

				break;
			}
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		MWinner winner = (MWinner)getApplication();
		
		boolean isLogin = winner.isLogin();
		
		if (!isLogin) {
		}
		
		// Logged-in users open TeletextActivity, others QuoteActivity, each with the tapped
		// stock's symbol.
		if (position >= 0) {
			Stock stock = (Stock)mStockSearchAdapter.getItem(position);
			Bundle bundle = new Bundle();
			bundle.putString("symbol", stock.getSymbol());
			winner = (MWinner)getApplication();
			isLogin = winner.isLogin();
			if (isLogin) {
				Util.startActivity(this, TeletextActivity.class, false, bundle);
			}
			else {
				Util.startActivity(this, QuoteActivity.class, false, bundle);
			}
		}
	}
	
	public void setListenerToRootView() {
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                      
            @Override
            public void onGlobalLayout() {
            	
            	// The first layout pass pins the finder layout to the content view's height at
            	// that moment, so later passes do not change it.
            	if(!mIsLayoutFixed)
            	{
            		mIsLayoutFixed = true;
            		
            		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mLayoutStockFinder.getLayoutParams();
            		params.height = activityRootView.getHeight();
            		mLayoutStockFinder.setLayoutParams(params);
            	}
                // a large height difference means the soft keyboard is shown
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                // For example, a root 1920 px tall with a 1100 px content view gives a difference
                // of 820 > 100, so the keyboard counts as open. The powered-by view is hidden once
                // and shown again when the difference drops back.
                if (heightDiff > 100)
				{ 
                	if (!isOpened && mPoweredByView != null)
					{
						mPoweredByView.setVisibility(View.GONE);
					}
					isOpened = true;
				} 
				else if (isOpened)
				{
					if (mPoweredByView != null)
					{
						mPoweredByView.setVisibility(View.VISIBLE);
					}
					isOpened = false;
				}
            }
      });
    }
}
