/*
 * Shows one news article in a WebView, fetched by id through the inherited DownloadTask, and lets
 * the reader step to the previous or next headline from a list passed in the launching intent's
 * bundle. onCreate reads the bundle and requests the article; onHttpReceived renders it through
 * loadData and, when the reader reaches the last loaded headline and more pages exist, fetches the
 * next headline page and appends it. Tapping the WebView, or a 3-second timer started in onCreate,
 * toggles full-screen mode, which mFullScreenRunnable animates by re-posting itself. The share
 * button restores or creates a Facebook session and then opens a feed dialog through shareNews.
 */
package com.valletro.dzh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.Util;
import com.valletro.android.model.News;
import com.valletro.susl.R;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.util.Collection;
import java.util.List;

/**
 * Registers itself both as the WebView's touch listener for the full-screen toggle and as the
 * listener for Facebook login dialog callbacks.
 */
public class NewsContentActivity extends BaseActivity implements View.OnTouchListener, Facebook.DialogListener{
	
	public static final String TAG = "NewsContentActivity";	
	
	private News mNews;	
	private String mNewsId;
	private String mSourceId;
	private int mCategoryId;
	private WebView mWebView;	
	private int mNewsPosition;
	private int mPageNo;
	
	private RelativeLayout mRelativeLayoutHeadline;
	private TextView mTextViewHeadlinePrev;
	private TextView mTextViewHeadlineNext;
	
	private List<News> mHeadlineList;
	
	private View mTitleBarContainer;
	private View mMainMenuBarContainer;	
	
	private Facebook mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	
	/**
	 * Set once a drag in full-screen mode moves more than 10px from mStartY, so the following
	 * ACTION_UP counts as a scroll rather than a tap.
	 */
	private boolean mActionMove;
	private int mStartY;
	private boolean mFullScreen;
	/**
	 * Integer.MIN_VALUE means not yet measured; a collapse pass records the bars' natural heights
	 * here so that expansion knows where to stop.
	 */
	private int mTitlebarHeight = Integer.MIN_VALUE;
	private int mMainMenuBarHeight = Integer.MIN_VALUE;
	
	private Handler mAutoFullScreenHandler = new Handler();
	
	/**
	 * Runs once, 3 seconds after onCreate, and enters full screen only if the reader has not
	 * already done so; a tap on the WebView cancels it.
	 */
	private Runnable mAutoFullScreenRunnable = new Runnable() {
		
		public void run() {
			if (!mFullScreen) {
				mFullScreen = true;
				// Removing before posting keeps a single animation chain running, instead of two
				// chains stepping the same bars at once.
				mFullScreenHandler.removeCallbacks(mFullScreenRunnable);
				mFullScreenHandler.post(mFullScreenRunnable);
			}
		}
	};
	
	private Handler mFullScreenHandler = new Handler();
	
	// Collapses or expands the title and menu bars 10px per step until they reach their target height
	private Runnable mFullScreenRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (mFullScreen) {
				if (mMainMenuBarHeight == Integer.MIN_VALUE) {
					mMainMenuBarHeight = mMainMenuBarContainer.getHeight();
				}
				if (mTitlebarHeight == Integer.MIN_VALUE) {
					mTitlebarHeight = mTitleBarContainer.getHeight();
				}
				if (mMainMenuBarContainer.getVisibility() != View.GONE) {
					int h = mMainMenuBarContainer.getHeight();
					// Shrinks by 10 and clamps at zero: a height of 48 becomes 38, and a height of
					// 4 becomes -6, which is clamped to 0.
					h = (h > 0) ? (h - 10) : h;
					h = (h < 0) ? 0 : h;
					ViewGroup.LayoutParams l = mMainMenuBarContainer.getLayoutParams();
					l.height = h;
					mMainMenuBarContainer.setLayoutParams(l);
				}
				int h = mTitleBarContainer.getHeight();
				h = (h > 0) ? (h - 10) : h;
				h = (h < 0) ? 0 : h;
				ViewGroup.LayoutParams l = mTitleBarContainer.getLayoutParams();
				l.height = h;
				mTitleBarContainer.setLayoutParams(l);
				// The chain re-posts itself until the title bar reaches 0. A 48px bar takes five
				// passes: 38, 28, 18, 8, then 0. The chain also continues while a visible menu bar
				// has not yet reached 0.
				if (h != 0 || (mMainMenuBarContainer.getVisibility() != View.GONE && mMainMenuBarContainer.getLayoutParams().height != 0)) {
					mFullScreenHandler.post(mFullScreenRunnable);
				}
				mPoweredByView.setVisibility(View.GONE);
			} else {
				if (mMainMenuBarContainer.getVisibility() != View.GONE) {
					int h = mMainMenuBarContainer.getHeight();
					// Grows by 10 and clamps to the recorded height; e.g. 45 becomes 55, which is
					// clamped back to 48.
					h = (h < mMainMenuBarHeight) ? (h + 10) : h;
					h = (h > mMainMenuBarHeight) ? mMainMenuBarHeight : h;
					ViewGroup.LayoutParams l = mMainMenuBarContainer.getLayoutParams();
					l.height = h;
					mMainMenuBarContainer.setLayoutParams(l);
				}
				int h = mTitleBarContainer.getHeight();
				h = (h < mTitlebarHeight) ? (h + 10) : h;
				h = (h > mTitlebarHeight) ? mTitlebarHeight : h;
				ViewGroup.LayoutParams l = mTitleBarContainer.getLayoutParams();
				l.height = h;
				mTitleBarContainer.setLayoutParams(l);
				// Mirrors the collapse condition, so the chain stops once both bars are back at
				// their recorded heights.
				if (h != mTitlebarHeight || (mMainMenuBarContainer.getVisibility() != View.GONE && mMainMenuBarContainer.getLayoutParams().height != mMainMenuBarHeight)) {
					mFullScreenHandler.post(mFullScreenRunnable);
				}
				mPoweredByView.setVisibility(View.VISIBLE);
			}
		}
	};
	
	public void onHttpReceived(String requestId, List<?> objectList) {
		// Request id "11" carries the article and "9" carries another page of headlines; other ids
		// are ignored, and a null or empty article result leaves the previous article on screen.
		if (requestId.equals("11")) {
			// News Content
			if (objectList != null && objectList.size() > 0) {
				mNews = (News) objectList.get(0);
				loadData();
				if (mHeadlineList != null) {
					mRelativeLayoutHeadline.setVisibility(View.VISIBLE);
					// Prefetches the next page when the reader sits on the last loaded headline.
					// For example, with 20 headlines, position 19, mPageNo 1 and 3 total pages,
					// page 2 is requested. The total page count is read from the first list entry.
					if (mHeadlineList.size() > 0 && mNewsPosition == (mHeadlineList.size()-1) && mHeadlineList.get(0).getTotalPageCount() > mPageNo) {
						mLoadingDialog.show();
						mDownloadTask = new DownloadTask();
						mDownloadTask.execute("9", DataFeed.getNewsHeadlineUrl((MWinner) super.getApplication(), mSourceId, mCategoryId, mPageNo + 1, C.NEWS_HEADLINE_PAGE_SIZE, mSetting.getLanguage(), null, mSetting.getDevice()));
					}
				}
			}
		} else if (requestId.equals("9")) {
			mPageNo++; // a next page counts once it has arrived
			mRelativeLayoutHeadline.setVisibility(View.VISIBLE);
			// After appending, setSubHeadline runs again so the next link, which showed "----" at
			// the end of the list, now shows the first headline of the new page.
			mHeadlineList.addAll((Collection<? extends News>) objectList);
			setSubHeadline();
		}
	}
	
	/**
	 * Rebuilds the whole page from mNews and the stored font size, so it must run after mNews is
	 * set and is called again after each font-size change. The headline is one size step larger
	 * than the body, and the dark theme adds explicit colours.
	 */
	public void loadData() {
		if (mSetting.getTheme() == C.THEME_DARK) {
			mWebView.loadDataWithBaseURL(null, "<html>"+
				"<body bgcolor=\"#000000\">"+
				"<font color=\"#AAAAAA\" size=\"2\">" + mNews.getDateTime() + "</font><br>"+
				"<b><font color=\"#99ffff\" size=\"" + (mSetting.getNewsFontSize() + 1) + "\">" + mNews.getHeadline() + "</font></b><br/><br/>"+
				"<font color=\"#ffffff\" size=\"" + mSetting.getNewsFontSize() + "\">" + mNews.getContent() + "</font>"+
				"</body></html>", "text/html", "utf-8", null);
		} else {
			mWebView.loadDataWithBaseURL(null, "<html>"+
					"<body>"+
					"<font size=\"2\">" + mNews.getDateTime() + "</font><br>"+
					"<b><font size=\"" + (mSetting.getNewsFontSize() + 1) + "\">" + mNews.getHeadline() + "</font></b><br/><br/>"+
					"<font size=\"" + mSetting.getNewsFontSize() + "\">" + mNews.getContent() + "</font>"+
					"</body></html>", "text/html", "utf-8", null);
		}
	}
	
	public void onHttpException() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_share:
				// Restores the stored session before checking it, so a reader who authorized
				// earlier can share without logging in again; a stored expiry of 0 is not applied.
				String accessToken = DataStorage.getFacebookAccessToken(this);
				long accessExpires = DataStorage.getFacebookAccessExpires(this);
				if (accessToken != null) {
					mFacebook.setAccessToken(accessToken);
				}
				if (accessExpires != 0) {
					mFacebook.setAccessExpires(accessExpires);
				}
				if (!mFacebook.isSessionValid()) {
					// The login result arrives in onComplete, which stores the new token and then
					// shares.
					mFacebook.authorize(this, this);
				} else {
					shareNews();
				}
				break;
			case R.id.button_text_s:
				// The size moves by one step and must stay between C.MIN_NEWS_FONT_SIZE and
				// C.MAX_NEWS_FONT_SIZE; a step past either bound is ignored. The new size is
				// persisted before the page is re-rendered.
				int size = mSetting.getNewsFontSize() - 1;
				if (size >= C.MIN_NEWS_FONT_SIZE) {
					mSetting.setNewsFontSize(size);
					DataStorage.setNewsFontSize(this, mSetting);
					loadData();
				}
				break;
			case R.id.button_text_l:
				int size1 = mSetting.getNewsFontSize() + 1;
				if (size1 <= C.MAX_NEWS_FONT_SIZE) {
					mSetting.setNewsFontSize(size1);
					DataStorage.setNewsFontSize(this, mSetting);
					loadData();
				}
				break;
			case R.id.text_view_headline_next:
				// setSubHeadline attaches this listener only when position + 1 exists, so the new
				// index stays inside the list. The content reply for request "11" may then trigger
				// a next-page prefetch.
				mNewsPosition += 1;
				mNewsId = mHeadlineList.get(mNewsPosition).getNewsId();
				
				setSubHeadline();
				
				mLoadingDialog.show();
				mDownloadTask = new DownloadTask();
				mDownloadTask.execute("11", DataFeed.getNewsContentUrl((MWinner) super.getApplication(), mSourceId, mNewsId, mSetting.getLanguage(), mSetting.getDevice()));
				
				// Each article change is recorded as a new view under the last tracking path, and
				// the ad is reloaded.
				Util.trackView(this, super.getLastTrackViewPath());
				super.loadAd(C.AD_GROUP_OTHER, false);
				break;
			case R.id.text_view_headline_prev:
				// Symmetric to the next link: setSubHeadline attaches the listener only when
				// position - 1 exists.
				mNewsPosition -= 1;
				mNewsId = mHeadlineList.get(mNewsPosition).getNewsId();
				
				setSubHeadline();
				
				mLoadingDialog.show();
				mDownloadTask = new DownloadTask();
				mDownloadTask.execute("11", DataFeed.getNewsContentUrl((MWinner) super.getApplication(), mSourceId, mNewsId, mSetting.getLanguage(), mSetting.getDevice()));
				Util.trackView(this, super.getLastTrackViewPath());
				super.loadAd(C.AD_GROUP_OTHER, false);
				break;
			case R.id.button_title_bar_back:
				// A page number of -1 in the launch bundle sends the reader to the news menu
				// instead of the inherited back behaviour.
				Bundle bundle = getIntent().getBundleExtra("bundle");
				int pageNo = bundle.getInt("page_no");
				if (pageNo == -1) {
					Util.startSwitchActivity(this, C.MAIN_MENU_NEWS, false);
				} else {
					super.onClick(v);
				}
				break;
			default:
				super.onClick(v);
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A tap on the WebView, meaning ACTION_UP without a flagged move, toggles full screen,
		// cancels the pending auto timer and restarts the animation chain in the new direction.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (!mActionMove) {
				switch (v.getId()) {
					case R.id.web_view:
						mFullScreen = !mFullScreen;
						mAutoFullScreenHandler.removeCallbacks(mAutoFullScreenRunnable);
						mFullScreenHandler.removeCallbacks(mFullScreenRunnable);
						mFullScreenHandler.post(mFullScreenRunnable);
						break;
				}				
			}
			mActionMove = false;
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mStartY = (int) event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (mFullScreen) {
				// Moves are tracked only in full screen, so outside it every ACTION_UP on the
				// WebView counts as a tap.
				if (Math.abs(mStartY  - event.getY()) > 10) {
					mActionMove = true;
				}
			}
		}
		// Returning false leaves the event to the WebView, so scrolling and link handling still
		// work.
		return false;
	}
	
	/**
	 * Fills the prev and next links from the neighbours of mNewsPosition. Any exception, such as
	 * an index past either end or a null mHeadlineList, shows "----" and removes the click
	 * listener, so an out-of-range link cannot be clicked.
	 */
	private void setSubHeadline() {
		News news = null;
		try {
			news = mHeadlineList.get(mNewsPosition - 1);
			mTextViewHeadlinePrev.setText(news.getHeadline());
			mTextViewHeadlinePrev.setOnClickListener(this);
		} catch (Exception e) {
			mTextViewHeadlinePrev.setText("----");
			mTextViewHeadlinePrev.setOnClickListener(null);
		}
		try {
			news = mHeadlineList.get(mNewsPosition + 1);
			mTextViewHeadlineNext.setText(news.getHeadline());
			mTextViewHeadlineNext.setOnClickListener(this);
		} catch (Exception e) {
			mTextViewHeadlineNext.setText("----");
			mTextViewHeadlineNext.setOnClickListener(null);
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MWinner MWinner = (MWinner) getApplication();
		// Without a login URL the app is restarted; the early return skips setContentView and all
		// view setup below.
		if (MWinner.getLoginUrl() == null) {
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
			return;
		}
		setContentView(R.layout.news_content);

		super.initCommonUI();
        
		if (!((MWinner) getApplication()).isLogin()) {
		}
		super.disableAdLayout();
		
		mFullScreen = false;
        
		// Without a bundle there is no article id to load, so the activity finishes.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			mNewsId = bundle.getString("news_id");
			mSourceId = bundle.getString("source_id");
			mCategoryId = bundle.getInt("category_id");
			mNewsPosition = bundle.getInt("position");
			mPageNo = bundle.getInt("page_no");
			mHeadlineList = (List<News>) bundle.getSerializable("headline_list");
			mRelativeLayoutHeadline = (RelativeLayout) findViewById(R.id.relative_layout_news_content_headline);
			// The headline strip stays hidden until an article arrives and onHttpReceived shows
			// it, which it does only when a headline list was passed.
			mRelativeLayoutHeadline.setVisibility(View.GONE);
			mTextViewHeadlinePrev = (TextView) findViewById(R.id.text_view_headline_prev);
			mTextViewHeadlineNext = (TextView) findViewById(R.id.text_view_headline_next);
			setSubHeadline();
			
			mWebView = (WebView) findViewById(R.id.web_view);
			mWebView.setBackgroundColor(getResources().getColor(C.COLOR_WHITE[mSetting.getTheme()]));
			mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			mWebView.setOnTouchListener(this);
			
			mTitleBarContainer = findViewById(R.id.layout_title_bar_container);
			mMainMenuBarContainer = findViewById(R.id.layout_main_menu_bar_container);
			
			mLoadingDialog.show();
			mDownloadTask = new DownloadTask();
			mDownloadTask.execute("11", DataFeed.getNewsContentUrl((MWinner) super.getApplication(), mSourceId, mNewsId, mSetting.getLanguage(), mSetting.getDevice()));
			
			// The tracking suffix is chosen by source id; any id other than the first two keeps
			// the first suffix.
			String sourceTrackViewPath = "aafn0";
			if (mSourceId.equals(C.NEWS_SOURCE_ID[0])) {
				sourceTrackViewPath = "aafn0";
			} else if (mSourceId.equals(C.NEWS_SOURCE_ID[1])) {
				sourceTrackViewPath = "aamm0";
			} 
			String trackViewPath = Util.getTrackViewPrefix(getApplication(), mSetting.getLanguage(), false, false, true) + sourceTrackViewPath;
			Util.trackView(this, trackViewPath);
			super.setLastTrackViewPath(trackViewPath);
			
			mAutoFullScreenHandler.postDelayed(mAutoFullScreenRunnable, 3000);
		} else {
			finish();
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Removing pending callbacks stops the animation chain and the auto timer from resizing
		// views after the activity is destroyed.
		mFullScreenHandler.removeCallbacks(mFullScreenRunnable);
		mAutoFullScreenHandler.removeCallbacks(mAutoFullScreenRunnable);
	}
	
	/**
	 * The feed post links to the article's redirect URL. Its name is the headline at
	 * mNewsPosition, or the loaded article's headline when no list was passed. Its description is
	 * the first 100 characters of the content, so a 250-character article is cut to 100.
	 */
	public void shareNews() {
		Bundle parameters = new Bundle();
		String newsGotoUrl = DataFeed.getNewsRedirectUrl((MWinner) getApplication(), mSourceId, mNewsId, mSetting.getLanguage());
		parameters.putString("picture", "http://www.stockapp.example/apps/data/iphone/images/Facebook_Icon.png");

		parameters.putString("link", newsGotoUrl);
		parameters.putString("name", mHeadlineList != null ? mHeadlineList.get(mNewsPosition).getHeadline() : mNews.getHeadline());
		String description = mNews.getContent();
		if (description.length() > 100) {
			description = description.substring(0, 100);
		}
		parameters.putString("description", description);
		mFacebook.dialog(this, "stream.publish", parameters, null);
	}

	public void onCancel() {}

	/**
	 * Called when login finishes; persisting the token and expiry lets the share button restore
	 * the session next time.
	 */
	public void onComplete(Bundle values) {
		DataStorage.setFacebookAccessToken(this, mFacebook.getAccessToken());
		DataStorage.setFacebookAccessExpires(this, mFacebook.getAccessExpires());
		if (mFacebook.isSessionValid()) {
			shareNews();
		}
	}

	public void onError(DialogError e) {}

	public void onFacebookError(FacebookError e) {}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the Facebook SDK finish a login that ran in another activity,
		// which then reaches onComplete.
		mFacebook.authorizeCallback(requestCode, resultCode, data);
	}
}
