/*
 * Downloads one news item by id as task "11" and renders its date, headline and body in a WebView,
 * with a button that closes the screen.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.Util;
import com.valletro.android.model.News;
import com.valletro.susl.R;

import java.util.List;

public class CompanyNewsContentActivity extends BaseActivity implements View.OnClickListener {
	
	public static final String TAG = "CompanyNewsContentActivity"; 
	
	/**
	 * Used when the intent carries no "bundle"; a bundle without "news_id" makes it null instead.
	 */
	private String mNewsId = "1";
	private Button mButtonClose;
	private WebView mWebView;
	private News mNews;
	
	@Override
	public void onHttpReceived(String taskId, List<?> result) {
		if (taskId.equals("11")) {
			// Only the first item of a non-empty result is shown; an empty or null result leaves
			// the WebView unfilled.
			if (result != null && result.size() > 0) {
				mNews = (News)result.get(0);
				
				loadData();
			}
		} 
	}

	@Override
	public void onHttpException() {
	}

	public void loadData() {
		// Joins the date at size 2, the headline bold at size 4 and the body at size 3 into one
		// HTML string. The null base URL leaves relative references in it without a base.
		mWebView.loadDataWithBaseURL(null,  "<font size=\"2\">" + mNews.getDateTime() + "</font>"
                                            + "<br><b><font size=\"4\">" + mNews.getHeadline() + "</font></b>"
                                            + "<br/><br/><font size=\"3\">" + mNews.getContent() + "</font>", 
                                     "text/html",  
                                     "utf-8",  
                                     null);
        
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that the base class's onCreate already sees false.
		mSetAppTheme = false;
		super.onCreate(savedInstanceState);
		
		MWinner winner = (MWinner)getApplication();
		if (winner.getLoginUrl() == null) {
			Util.startSwitchActivity(CompanyNewsContentActivity.this, C.MAIN_MENU_RESTART, false);
		} else {
			setContentView(R.layout.company_news_content);
			
			Bundle bundle = getIntent().getBundleExtra("bundle");
			if (bundle != null) {
				mNewsId = bundle.getString("news_id");
			}
			
			mWebView = (WebView)findViewById(R.id.web_view);
			mButtonClose = (Button)findViewById(R.id.button_close);
			mButtonClose.setOnClickListener(this);
			
			mLoadingDialog.show();
			mDownloadTask = new DownloadTask();
			// The source id is the first entry of C.NEWS_SOURCE_ID.
			mDownloadTask.execute("11", DataFeed.getNewsContentUrl((MWinner)super.getApplication(), 
																	C.NEWS_SOURCE_ID[0], 
																	mNewsId, 
																	mSetting.getLanguage(), 
																	mSetting.getDevice()));
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_close:
			finish();
			break;
		}
	}
}
