/*
 * Shows a market indices page in a WebView and keeps page-view tracking in step with the index the
 * user picks inside it. A link with the "mwinner" scheme and target "chart" opens a stock chart
 * for its symbol. A link that is not in that scheme may switch sIndexId and the tracking suffix
 * through its "type" parameter, and is then tracked and loaded in the same view. sIndexId survives
 * recreation through the saved "index" value, and refresh reloads the page for the current index.
 */
package com.valletro.dzh;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.Util;
import com.valletro.susl.R;

import java.util.List;

public class IndicesActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "IndicesActivity";

	private String dataType = "1";
	private WebView mWebView;
	/**
	 * Restored from the saved "index" value, default 1, and passed to DataFeed.getIndicesUrl on
	 * every load.
	 */
	private int sIndexId = 1;
	String trackViewSuffix = "hkindices";
	/**
	 * Once cleared by a non-refresh click it is never set back to true, so trackView does nothing
	 * for the rest of this activity's life.
	 */
	boolean isTrackView = true;
	boolean isPortUnderline = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indices);
		MWinner win = (MWinner) getApplication();
		if (win.getLoginUrl() == null) {
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
		} else {
			super.initCommonUI(C.PAGE_INDICES);
			if (savedInstanceState != null) {
				sIndexId = savedInstanceState.getInt("index",
						1);
			}

			MWinner mwin = (MWinner) getApplication();
			if (!mwin.isLogin()) {
			}

			mWebView = (WebView) findViewById(R.id.web_view);
			mWebView.setBackgroundColor(getResources().getColor(
					C.COLOR_WHITE[mSetting.getTheme()]));
			mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setLoadWithOverviewMode(true);
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean handled = true;
					Uri uri = Uri.parse(url);
					if (uri.getScheme() != null
							&& uri.getScheme().equals("mwinner")) {
						String target = uri.getQueryParameter("target");
						if ("chart".equals(target)) {
							Bundle bundle = new Bundle();
							String symbol = uri.getQueryParameter("symbol");
							bundle.putString("symbol", symbol);
							Util.startActivity(IndicesActivity.this,
									StockChartActivity.class, true, bundle);
						} else {
							// Returning false lets the WebView load mwinner links whose target is
							// not "chart".
							handled = false;
						}
					} else {
						// Any other link may carry a numeric "type". Types 5 and 1 switch the
						// index and tracking suffix, and other or missing types keep the current ones. The
						// view is tracked before the page is loaded here.
						int type;
						try {
							// A missing "type" makes parseInt receive null, which throws
							// NumberFormatException, so it falls to 0 and keeps the current index.
							type = Integer.parseInt(uri
									.getQueryParameter("type"));
						} catch (NumberFormatException e) {
							type = 0;
						}
						switch (type) {
						case 5:
							sIndexId = 5;
							trackViewSuffix = "cnindices";
							break;
						case 1:
							sIndexId = 1;
							trackViewSuffix = "hkindices";
							break;
						default:
							break;
						}
						// Tracking happens here without a reload through loadIndices, since the
						// clicked URL itself is what gets loaded.
						trackView();
						view.loadUrl(url);
					}
					return handled;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
				}
			});
			loadIndices();
			String trackViewPath = Util.getTrackViewPrefix(getApplication(),
					mSetting.getLanguage(), false, false, true)
					+ trackViewSuffix;
			Util.trackView(this, trackViewPath);
			super.setLastTrackViewPath(trackViewPath);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		bundle.putInt("index", sIndexId);
	}

	private void loadIndices() {
		if (mWebView != null) {
			mWebView.loadUrl(DataFeed.getIndicesUrl(sIndexId,
					mSetting.getLanguage(), mSetting.getUpDownColor()));
		}
	}
	
	/**
	 * Unlike onCreate's tracking, this passes isPortUnderline and also requests an ad from the
	 * "other" ad group.
	 */
	private void trackView(){
		if (isTrackView) {
			String trackViewPath = Util.getTrackViewPrefix(getApplication(),
					mSetting.getLanguage(), false, isPortUnderline, true)
					+ trackViewSuffix;
			Util.trackView(this, trackViewPath);
			super.setLastTrackViewPath(trackViewPath);
			 super.loadAd(C.AD_GROUP_OTHER, false);
		}
	}

	@Override
	public void onHttpReceived(String downloadTaskId, List<?> result) {
	}

	@Override
	public void onHttpException() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_refresh:
			// Only index 3 changes the suffix and underline flag here. Refresh itself never calls
			// trackView, so these take effect on the next link tracking.
			if (sIndexId == 3) {
				trackViewSuffix = "csiindices";
				isPortUnderline = true;
			}
			loadIndices();
			break;
		default:
			// Cleared before super.onClick, so the trackView call after it never tracks or loads
			// an ad.
			isTrackView = false;
			super.onClick(v);
			trackView();
			
			break;
		}
	}
}
