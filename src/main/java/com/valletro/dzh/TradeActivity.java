/*
 * Shows a trading web page in a WebView, taking the URL from "url" in the "bundle" intent extra
 * with JavaScript enabled. Once a page loads it records a tracked view named from the language
 * prefix, "trade_" and the bundle's "source_id". Its WebViewClient keeps link navigation inside
 * the same view.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valletro.android.C;
import com.valletro.android.Util;
import com.valletro.susl.R;

import java.util.List;

public class TradeActivity extends BaseActivity {
	
	public static final String TAG = TradeActivity.class.getSimpleName();
	
	private WebView mWebView;

	@Override
	public void onHttpException() {
		
	}

	@Override
	public void onHttpReceived(String downloadTaskId, List<?> packetList) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		MWinner win = (MWinner) getApplication();
		
		if (win.getLoginUrl()==null) {
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
		}
		else
		{
			setContentView(R.layout.trade);
			
			super.initCommonUI();
			
			mWebView = (WebView) findViewById(R.id.web_view);
			
			Bundle bundle = getIntent().getBundleExtra("bundle");
			
			if (bundle != null) {
				String url = bundle.getString("url");
				String id = bundle.getString("source_id");
				// Without a URL nothing is loaded or tracked, and the WebView stays blank.
				if (url != null) {
					mWebView.getSettings().setJavaScriptEnabled(true);
					mWebView.setWebViewClient(mWebClient);
					mWebView.loadUrl(url);
					
					String trackViewPath = Util.getTrackViewPrefix(getApplication(), mSetting.getLanguage(), false, true, true)
							+ "trade_" + id;
					Util.trackView(this, trackViewPath);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The field initializer runs before onCreate, so the client is not null when it is assigned to
	 * the WebView.
	 */
	private WebViewClient mWebClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			// The link is loaded in the same view, and returning true stops the system from
			// handing it to another app.
			webView.loadUrl(url);
			return true;
		}
	};
}
