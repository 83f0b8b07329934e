/*
 * Shows a web page whose address DataFeed builds from the language setting, but first sends the
 * user back to the main menu when no login URL is set. The screen requests no data of its own, so
 * its HTTP callbacks are empty, and its menu treats the about item as already handled.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.Util;
import com.valletro.susl.R;

import java.util.List;

public class AboutUsActivity extends BaseActivity {

	public static final String TAG = "AboutUsActivity";

	private WebView mWebView;

	@Override
	public void onHttpReceived(String tag, List<?> list) {

	}

	@Override
	public void onHttpException() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MWinner mApplication = (MWinner) getApplication();
		String loginUrl = mApplication.getLoginUrl();
		if (loginUrl == null) {
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
		}
		else {
			setContentView(R.layout.about_us);
			super.initCommonUI();

			mWebView = (WebView) findViewById(R.id.web_view);
			// The page loads only in the branch where the layout was set, so mWebView stays null
			// after the early redirect.
			mWebView.loadUrl(DataFeed.getAboutUsUrl(mSetting.getLanguage()));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_about:
				// Already showing this screen
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
