package com.valletro.enterprise;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valletro.android.Util;
import com.valletro.dzh.BaseActivity;
import com.valletro.dzh.MWinner;
import com.valletro.susl.R;

import java.util.List;

public class EnterpriseInfoActivity extends BaseActivity {
	final public static String TAG = "EnterpriseInfoActivity";

	private WebView mWebView;

	/**
	 * Returning true stops the WebView from handling the URL itself, and returning false lets it
	 * load the URL normally. Each branch below returns false when no activity can handle its
	 * intent, so the page is then loaded in the WebView as a fallback.
	 */
	private WebViewClient mWebClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			boolean override = true;
			String urlString = url;

			// Rewrites the scheme so the tel branch below handles it, for example
			// "telprompt:12345" becomes "tel:12345".
			if (urlString.startsWith("telprompt:")) {
				urlString = urlString.replace("telprompt:", "tel:");
			}

			Uri uri = Uri.parse(urlString);

			// mailto and sms links both open a composer through ACTION_SENDTO with the URI
			// unchanged.
			if (uri.getScheme() != null && uri.getScheme().equals("mailto") ||
					uri.getScheme() != null && uri.getScheme().equals("sms")) {
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException anfe) {
					override = false;
				}
			} else if (uri.getScheme() != null && uri.getScheme().equals("tel")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException anfe) {
					override = false;
				}
			} else if (uri.getHost() != null && uri.getHost().equals("play.google.com")) {
				// Download by Play Store
				String id = uri.getQueryParameter("id");
				// A Play Store link without an id query parameter is left for the WebView to open
				// as a normal page.
				if (id != null) {
					Intent intent;
					String marketURL = "market://details?id=" + id;
					try {
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketURL));
						startActivity(intent);
					} catch (ActivityNotFoundException anfe) {
						anfe.printStackTrace();
						override = false;
					}
				} else {
					override = false;
				}
			} else if (urlString.toUpperCase().endsWith(".PDF")) {
				// PDF
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
				// FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException anfe) {
					anfe.printStackTrace();
				}
				// Returns false even after the viewer starts, so the WebView also receives the PDF
				// URL.
				override = false;
			} else {
				// Loads the possibly rewritten string and returns true, so navigation stays inside
				// this WebView.
				view.loadUrl(urlString);
				override = true;
			}

			return override;
		}
	};

	@Override
	public void onHttpReceived(final String downloadTaskId, final List<?> result) {
		// Not going to use
	}

	@Override
	public void onHttpException() {
		// Not going to use
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MWinner win = (MWinner) getApplication();

		// Without a login URL the activity hands off through Util.startSwitchActivity and returns
		// before any layout is set.
		if (win.getLoginUrl() == null) {
			Util.startSwitchActivity(this, 101, false);
			return;
		} else {
			Bundle bundle = getIntent().getBundleExtra("bundle");
			// The layout is inflated only when the bundle extra is present.
			if (bundle != null) {
				String title = bundle.getString("title");
				String url = bundle.getString("url");

				setContentView(R.layout.enterprise_info);

				super.initCommonUI();
				super.setTitle(title);
				
				mWebView = (WebView) findViewById(R.id.web_view);

				// With a null URL the title is shown, but the WebView keeps its default settings
				// and gets no client.
				if (url != null) {
					mWebView.getSettings().setJavaScriptEnabled(true);
					mWebView.setWebViewClient(mWebClient);
					mWebView.loadUrl(url);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
