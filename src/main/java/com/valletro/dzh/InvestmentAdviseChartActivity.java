/*
 * Shows the chart for one LivePick in a WebView. onCreate reads the pick from the launching
 * intent's bundle, builds the chart URL from it and the user's settings, loads it and logs a page
 * view. The title follows the bullish or bearish side saved in mSetting. Refresh reloads the page
 * and logs it again. Done opens a quote screen for the pick's symbol: TeletextActivity when logged
 * in, QuoteActivity otherwise.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.Util;
import com.valletro.android.model.LivePick;
import com.valletro.susl.R;

import java.util.List;

public class InvestmentAdviseChartActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "InvestmentAdviseChartActivity";

	private WebView mWebView;
	private String mSymbol;
	private WebViewClient mWebClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	};

	@Override
	public void onHttpReceived(String taskType, List<?> list) {
	}

	@Override
	public void onHttpException() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MWinner mwinner = (MWinner) getApplication();
		// Without a login URL it hands off to the main menu, and the web view is never set up.
		if (mwinner.getLoginUrl() == null) {
			Util.startSwitchActivity(InvestmentAdviseChartActivity.this, C.MAIN_MENU_RESTART, false);
		} else {
			setContentView(R.layout.investment_advise_chart);

			super.initCommonUI();

			String title = "";
			// A rating that is neither bull nor bear leaves the title empty.
			if (mSetting.getLivePickRating() == C.LIVE_PICK_RATING_BULL) {
				title = getString(R.string.investment_advise_bullish_signal);
			} else if (mSetting.getLivePickRating() == C.LIVE_PICK_RATING_BEAR) {
				title = getString(R.string.investment_advise_bearish_signal);
			}
			super.setTitle(title);

			mWebView = (WebView) findViewById(R.id.web_view);

			Bundle bundle = getIntent().getBundleExtra("bundle");

			// Without a bundle the page stays blank and mSymbol stays null, so done passes a null
			// symbol.
			if (bundle != null) {
				LivePick livePick = (LivePick) bundle.getSerializable("message");

				mSymbol = livePick.getSymbol();

				String url = DataFeed.getLivePickChartUrl(mSetting.getLanguage(), mSetting
						.getUpDownColor(), livePick.getSymbol(), mSetting.getLivePickRating(),
						livePick.getModelId(), livePick.getRunId());
				// Web view settings, the client and tracking are applied only when a chart URL was
				// built.
				if (url != null) {
					mWebView.getSettings().setJavaScriptEnabled(true);
					mWebView.setBackgroundColor(getResources().getColor(R.color.black_color));
					mWebView.setHorizontalScrollBarEnabled(false);
					mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
					mWebView.setWebViewClient(mWebClient);
					mWebView.loadUrl(url);

					String pageTracking = Util.getTrackViewPrefix(getApplication(), mSetting
							.getLanguage(), false, true, true)
							+ "ia_specificanalysis";
					Util.trackView(InvestmentAdviseChartActivity.this, pageTracking);
					super.setLastTrackViewPath(pageTracking);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_refresh:
			mWebView.reload();

			String pageTracking = Util.getTrackViewPrefix(getApplication(), mSetting.getLanguage(),
					false, true, true)
					+ "ia_specificanalysis";
			Util.trackView(InvestmentAdviseChartActivity.this, pageTracking);
			super.setLastTrackViewPath(pageTracking);
			break;
		case R.id.button_done:
			Bundle bundle = new Bundle();
			// The symbol was saved in onCreate from the pick that opened this screen.
			bundle.putString("symbol", mSymbol);

			MWinner mwinner = (MWinner) getApplication();
			if (mwinner.isLogin()) {
				Util.startActivity(InvestmentAdviseChartActivity.this, TeletextActivity.class,
						false, bundle);
			} else {
				Util.startActivity(InvestmentAdviseChartActivity.this, QuoteActivity.class, false,
						bundle);
			}
			break;
		default:
			super.onClick(view);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
