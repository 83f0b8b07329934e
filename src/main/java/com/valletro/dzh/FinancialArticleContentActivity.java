/*
 * Shows one financial article in a WebView and lets the reader move between the headlines handed
 * over in the intent bundle, resize the text and share the article to Facebook. Only
 * onItemSelected loads a page, so the spinner selection decides which article is shown. Tapping
 * the web view, or a 3-second timer started in onCreate, flips mFullScreen and posts
 * mFullScreenRunnable, which shrinks or regrows the title and menu bars 10 pixels per step.
 * Sharing loads the saved Facebook token and expiry first; an invalid session goes through
 * authorize, onActivityResult and onComplete before shareNews runs.
 */
package com.valletro.dzh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

import java.util.List;

public class FinancialArticleContentActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener, View.OnTouchListener, Facebook.DialogListener {

	public static final String TAG = FinancialArticleContentActivity.class
			.getSimpleName();

	/**
	 * The token and expiry are reloaded from DataStorage on every share click and written back in
	 * onComplete.
	 */
	private Facebook mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");

	private WebView mWebView;
	private Spinner mSpinner;
	private ArrayAdapter mHeadlineAdapter;
	private List<News> mHeadlineList;
	private TextView mTextViewHeadline;

	/**
	 * Index into mHeadlineList of the article shown, kept equal to the spinner selection by
	 * onItemSelected.
	 */
	private int mNewsPosition;
	/**
	 * Set to 3 or 4 by the list screen; it picks the spinner prompt, page title and tracking
	 * channel.
	 */
	private int mTypeId;

	private RelativeLayout mRelativeLayoutHeadline;

	/**
	 * Y of the last ACTION_DOWN, compared on ACTION_MOVE to tell a scroll from a tap.
	 */
	private int mStartY;
	/**
	 * Set when a full-screen gesture moves more than 10px, so the following ACTION_UP does not
	 * toggle full screen.
	 */
	private boolean mActionMove;
	private boolean mFullScreen;

	private View mTitleBarContainer;

	private View mMainMenuBarContainer;

	/**
	 * Integer.MIN_VALUE means not yet measured; the first collapse step stores the bar's full
	 * height here so expand steps know where to stop.
	 */
	private int mTitlebarHeight = Integer.MIN_VALUE;

	private int mMainMenuBarHeight = Integer.MIN_VALUE;

	private Handler mAutoFullScreenHandler = new Handler();

	/**
	 * Posted 3000 ms after onCreate; a tap before then removes it, so a manual toggle is not
	 * overridden.
	 */
	private Runnable mAutoFullScreenRunnable = new Runnable() {

		public void run() {
			if (!mFullScreen) {
				mFullScreen = true;
				// Removing pending steps before posting keeps a single chain of animation steps
				// running.
				mFullScreenHandler.removeCallbacks(mFullScreenRunnable);
				mFullScreenHandler.post(mFullScreenRunnable);
			}
		}
	};

	private Handler mFullScreenHandler = new Handler();

	// Collapses or expands the title and menu bars by 10px per step until done
	private Runnable mFullScreenRunnable = new Runnable() {

		public void run() {
			if (mFullScreen) {

				// Measured on the first collapse, before any shrinking, so it holds the full
				// height.
				if (mMainMenuBarHeight == Integer.MIN_VALUE) {
					mMainMenuBarHeight = mMainMenuBarContainer.getHeight();
				}

				if (mTitlebarHeight == Integer.MIN_VALUE) {
					mTitlebarHeight = mTitleBarContainer.getHeight();
				}

				int height;
				ViewGroup.LayoutParams params;

				// A GONE menu bar is not resized and is left out of the stop condition below.
				if (mMainMenuBarContainer.getVisibility() != View.GONE) {
					height = mMainMenuBarContainer.getHeight();
					// Example: a 45px bar goes 35, 25, 15, 5, then -5 which is clamped to 0.
					if (height > 0) {
						height -= 10;
					}

					if (height < 0) {
						height = 0;
					}

					params = mMainMenuBarContainer.getLayoutParams();
					params.height = height;
					mMainMenuBarContainer.setLayoutParams(params);
				}

				height = mTitleBarContainer.getHeight();
				if (height > 0) {
					height -= 10;
				}

				if (height < 0) {
					height = 0;
				}

				params = mTitleBarContainer.getLayoutParams();
				params.height = height;
				mTitleBarContainer.setLayoutParams(params);

				// This step reposts itself until the title bar and a visible menu bar reach 0.
				if (height != 0 || (mMainMenuBarContainer.getVisibility() != View.GONE && mMainMenuBarContainer.getLayoutParams().height != 0)) {
					mFullScreenHandler.post(mFullScreenRunnable);
				}
			} else {

				int height;
				ViewGroup.LayoutParams params;

				if (mMainMenuBarContainer.getVisibility() != View.GONE) {
					height = mMainMenuBarContainer.getHeight();
					// Example with a stored 48px height: 0, 10, ..., 40, then 50 which is clamped
					// to 48.
					if (height < mMainMenuBarHeight) {
						height += 10;
					}

					if (height > mMainMenuBarHeight) {
						height = mMainMenuBarHeight;
					}

					params = mMainMenuBarContainer.getLayoutParams();
					params.height = height;
					mMainMenuBarContainer.setLayoutParams(params);
				}

				height = mTitleBarContainer.getHeight();
				if (height < mTitlebarHeight) {
					height += 10;
				}
				if (height > mTitlebarHeight) {
					height = mTitlebarHeight;
				}

				params = mTitleBarContainer.getLayoutParams();
				params.height = height;
				mTitleBarContainer.setLayoutParams(params);

				// Keeps reposting until both bars are back at their stored heights.
				if (height != mTitlebarHeight || (mMainMenuBarContainer.getVisibility() != View.GONE && mMainMenuBarContainer.getLayoutParams().height != mMainMenuBarHeight)) {
					mFullScreenHandler.post(mFullScreenRunnable);
				}
			}
		}
	};

	@Override
	public void onHttpReceived(String downloadId, List<?> data) {
	}

	public void onHttpException() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button_text_s:
			mWebView.zoomOut();
			// Stores the current zoom as a percentage, e.g. scale 1.25 becomes 125, persists it
			// and reuses it as the initial scale.
			mSetting.setFinancialArticleScale((int) (mWebView.getScale() * 100));
			DataStorage.setFinancialArticleScale(this, mSetting);
			mWebView.setInitialScale(mSetting.getFinancialArticleScale());
			break;

		case R.id.button_text_l:
			mWebView.zoomIn();
			mSetting.setFinancialArticleScale((int) (mWebView.getScale() * 100));
			DataStorage.setFinancialArticleScale(this, mSetting);
			mWebView.setInitialScale(mSetting.getFinancialArticleScale());
			break;

		case R.id.layout_headline:
			// A tap on the headline area opens the spinner's dropdown.
			mSpinner.performClick();
			break;
			
		case R.id.button_share:
			String accessToken = DataStorage.getFacebookAccessToken(this);
			long accessExpires = DataStorage.getFacebookAccessExpires(this);

			// Saved values are applied only when present; a null token or zero expiry leaves the
			// client's own values.
			if (accessToken != null) {
				mFacebook.setAccessToken(accessToken);
			}

			if (accessExpires != 0) {
				mFacebook.setAccessExpires(accessExpires);
			}

			if (!mFacebook.isSessionValid()) {
				// Authorization ends in onActivityResult, which hands the result to
				// authorizeCallback and then onComplete shares.
				mFacebook.authorize(this, this);
			} else {
				shareNews();
			}
			break;

		default:
			break;
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (!mActionMove) {
				switch (v.getId()) {
				case R.id.web_view:
					mFullScreen = mFullScreen ? false : true;
					// Cancels the pending auto full screen and any running animation before
					// starting a fresh chain in the new direction.
					mAutoFullScreenHandler.removeCallbacks(mAutoFullScreenRunnable);
					mFullScreenHandler.removeCallbacks(mFullScreenRunnable);
					mFullScreenHandler.post(mFullScreenRunnable);
					break;
				default:
					break;
				}
			}
			// Cleared after every ACTION_UP so the next gesture starts as a tap.
			mActionMove = false;
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mStartY = (int) event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (mFullScreen && Math.abs(mStartY - event.getY()) > 10) {
				mActionMove = true;
			}
		}
		// Returning false leaves scrolling and link handling to the WebView.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MWinner extApp = (MWinner) getApplication();
		// Without a login URL the screen is replaced by the main menu restart and no views are set
		// up.
		if (extApp.getLoginUrl() == null) {
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
		} else {

			setContentView(R.layout.financial_article_content);
			super.initCommonUI();

			if (!((MWinner) getApplication()).isLogin()) {

			}
			super.disableAdLayout();
			mFullScreen = false;
			// The bundle comes from FinancialArticleListActivity.onItemClick; without one the
			// activity finishes.
			Bundle bundle = getIntent().getBundleExtra("bundle");
			String _channelId = "fa1";
			if (bundle != null) {
				mTypeId = bundle.getInt("type_id");
				mNewsPosition = bundle.getInt("position");
				// The list arrives as a serialized copy, so edits here do not reach the list
				// screen.
				mHeadlineList = (List<News>) bundle.getSerializable("headline_list");
				mSpinner = (Spinner) findViewById(R.id.spinner);
				mHeadlineAdapter = new ArrayAdapter<News>(this, android.R.layout.simple_spinner_item, mHeadlineList);
				mHeadlineAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mSpinner.setAdapter(mHeadlineAdapter);
				// Selection is set before the listener is attached; the article is loaded only
				// when onItemSelected runs.
				mSpinner.setSelection(mNewsPosition);
				mSpinner.setOnItemSelectedListener(this);

				mTextViewHeadline = (TextView) findViewById(R.id.text_view_headline);
				mTextViewHeadline.setText(mHeadlineList.get(mNewsPosition).getHeadline());

				mRelativeLayoutHeadline = (RelativeLayout) findViewById(R.id.layout_headline);
				mRelativeLayoutHeadline.setOnClickListener(this);
				// Any other type id keeps the default "fa1" channel and the layout's prompt and
				// title.
				switch (mTypeId) {
				case 3:
					mSpinner.setPromptId(R.string.page_title_financial_article_special);
					super.setTitle(getString(R.string.page_title_financial_article_special));
					_channelId = "fa2";
					break;
				case 4:
					mSpinner.setPromptId(R.string.page_title_financial_article_people);
					super.setTitle(getString(R.string.page_title_financial_article_people));
					_channelId = "fa1";
					break;
				}
				
				mWebView = (WebView) findViewById(R.id.web_view);
				// -1 means no saved zoom, so the WebView keeps its default scale.
				if (mSetting.getFinancialArticleScale() != -1) {
					mWebView.setInitialScale(mSetting.getFinancialArticleScale());
				}
				mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
				mWebView.setOnTouchListener(this);

				mTitleBarContainer = findViewById(R.id.layout_title_bar_container);
				mMainMenuBarContainer = findViewById(R.id.layout_main_menu_bar_container);

				String trackViewName = Util.getTrackViewPrefix(getApplication(), mSetting.getLanguage(), true, false, false) + _channelId;
				Util.trackView(this, trackViewName);
				super.setLastTrackViewPath(trackViewName);

				mAutoFullScreenHandler.postDelayed(mAutoFullScreenRunnable, 3000L);
			} else {
				finish();
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		// Each selection updates the headline and position, loads the page and tracks the last
		// view path again.
		mTextViewHeadline.setText(mHeadlineList.get(position).getHeadline());
		mNewsPosition = position;
		loadUrl();
		
		String trackViewName = super.getLastTrackViewPath();
		Util.trackView(this, trackViewName);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	private void loadUrl() {
		// The URL is built from the current language and the selected article's news id.
		String newsId = mHeadlineList.get(mNewsPosition).getNewsId();
		String url = DataFeed.getFinancialArticleContentUrl(mSetting.getLanguage(), newsId);
		mWebView.loadUrl(url);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Pending steps are removed so no posted runnable resizes views after destroy.
		mAutoFullScreenHandler.removeCallbacks(mAutoFullScreenRunnable);
		mFullScreenHandler.removeCallbacks(mFullScreenRunnable);
	}

	public void shareNews() {
		// The link is the same URL loaded into the WebView; name and description are the headline
		// and content of the current article.
		Bundle params = new Bundle();
		params.putString("picture", "http://www.stockapp.example/apps/data/iphone/images/Facebook_Icon.png");
		params.putString("link",
				DataFeed.getFinancialArticleContentUrl(mSetting.getLanguage(),
						mHeadlineList.get(mNewsPosition).getNewsId()));
		params.putString("name", mHeadlineList.get(mNewsPosition).getHeadline());
		String newsContent = mHeadlineList.get(mNewsPosition).getContent();
		
		params.putString("description", newsContent);

		// The dialog listener is null, so the result of the post is not reported back.
		mFacebook.dialog(this, "stream.publish", params, null);
	}

	public void onCancel() {
	}

	public void onComplete(Bundle values) {
		// Called after authorization succeeds; the new token and expiry are saved before sharing
		// so later clicks skip authorize.
		DataStorage.setFacebookAccessToken(this, mFacebook.getAccessToken());
		DataStorage.setFacebookAccessExpires(this, mFacebook.getAccessExpires());

		if (mFacebook.isSessionValid()) {
			shareNews();
		}
	}

	public void onError(DialogError e) {
	}

	public void onFacebookError(FacebookError e) {
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		mFacebook.authorizeCallback(requestCode, resultCode, data);
	}
}
