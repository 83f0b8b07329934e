/*
 * Shows news headlines for one stock symbol and lets the user open a fuller headline list or a
 * single article. onCreate first checks the application's login URL; when it is null it only
 * redirects through Util.startSwitchActivity and builds no views, so every view and list field
 * stays null. Otherwise it reads the symbol from the intent bundle, binds the list view to an
 * adapter over mHeadlineList, shows the loading dialog and starts a DownloadTask tagged "9". The
 * task's result comes back through onHttpReceived, which refills that list. The more-news button
 * reuses the same news source, category 61 and symbol.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.Util;
import com.valletro.android.adapter.CompanyNewsHeadlineAdapter;
import com.valletro.android.model.News;
import com.valletro.susl.R;

import java.util.List;
import java.util.Vector;

public class CompanyNewsListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	@SuppressWarnings("unused")
	public static final String TAG = "CompanyNewsListActivity";
	
	/**
	 * Used as is, without the "00000" formatting, when the intent carries no bundle.
	 */
	private String mStockSymbol = "1"; 
	
	private Button mButtonClose;
	private Button mButtonMoreNews;
	private ListView mHeadlineListView;
	/**
	 * The same list instance is handed to the adapter and is refilled in place rather than
	 * replaced.
	 */
	private List<News> mHeadlineList;
	private CompanyNewsHeadlineAdapter mCompanyNewsHeadlineAdapter;
	
	private View mViewSpace;
	
	@Override
	public void onHttpReceived (String downloadTaskId, List<?> data) {
		// Only the result of the "9" task started in onCreate is applied and other ids are
		// ignored; data must be non-null for addAll.
		if (downloadTaskId.equals("9")) {
			mHeadlineList.clear();
			mHeadlineList.addAll((List<News>) data);
			mCompanyNewsHeadlineAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onHttpException () {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the flag is already false when the base class's
		// onCreate runs.
		super.mSetAppTheme = false;
		super.onCreate(savedInstanceState);
		
		// switch to login page if needed
		MWinner app = (MWinner) getApplication();
		String tempUrl = app.getLoginUrl();
		// A null login URL means none of the views below are set up for this screen.
		if (tempUrl == null) {
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
		}
		else {
			setContentView(R.layout.company_news_list);
			
			Bundle bundle = getIntent().getBundleExtra("bundle");
			if (bundle != null) {
				mStockSymbol = bundle.getString("symbol");
				// A bundle without a "symbol" key falls back to "1" before formatting.
				if (mStockSymbol == null) mStockSymbol = "1";
				mStockSymbol = Util.getFormatString(mStockSymbol, "00000");
			}
				
			mViewSpace = findViewById(R.id.view_space);
			mViewSpace.setOnClickListener(this);
			
			mButtonClose = (Button) findViewById(R.id.button_close);
			mButtonClose.setOnClickListener(this);
			mButtonMoreNews = (Button) findViewById(R.id.button_more_news);
			mButtonMoreNews.setOnClickListener(this);
			
			mHeadlineList = new Vector<News>();
			mCompanyNewsHeadlineAdapter = new CompanyNewsHeadlineAdapter(this, mHeadlineList);
			mHeadlineListView = (ListView) findViewById(R.id.list_view_news_list);
			mHeadlineListView.setAdapter(mCompanyNewsHeadlineAdapter);
			mHeadlineListView.setOnItemClickListener(this);
			
			// The request uses source NEWS_SOURCE_ID[0] and category 61, the same values passed on
			// by the more-news button.
			mLoadingDialog.show();
			mDownloadTask = new DownloadTask();
			mDownloadTask.execute(new String[] {
				"9",
				DataFeed.getNewsHeadlineUrl((MWinner) super.getApplication(), C.NEWS_SOURCE_ID[0], 61, 1, 10, mSetting.getLanguage(), mStockSymbol, mSetting.getDevice())
			});
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Opens the headline screen with the formatted symbol and the company_news flag, so it
			// can list more headlines for the same stock.
			case R.id.button_more_news:
				Bundle bundle = new Bundle();
				bundle.putString("source_id", C.NEWS_SOURCE_ID[0]);
				bundle.putString("title", getString(R.string.news_menu_company_news));
				bundle.putInt("category_id", 61);
				bundle.putBoolean("company_news", true);
				bundle.putString("symbol", mStockSymbol);
				Util.startActivity(this, NewsHeadlineActivity.class, true, bundle);
				break;
			// Tapping the spacer view closes the screen just like the close button.
			case R.id.view_space:
			case R.id.button_close:
				finish();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position indexes mHeadlineList directly, so the adapter must show this list
		// in its own order.
		News article = (News) mHeadlineList.get(position);
		Bundle bundle = new Bundle();
		bundle.putString("news_id", article.getNewsId());
		Util.startActivity(this, CompanyNewsContentActivity.class, true, bundle);
	}

}
