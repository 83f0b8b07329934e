/*
 * Starts the about us, disclaimer, terms, landing and trade screens directly after a login and
 * checks what each shows. Start bundles come from url(), and loaded() gives the URL a screen's
 * WebView last loaded. The disclaimer is checked as HTML data, the terms through the effect of
 * their buttons, and the landing screen both with a web URL and with a video URL.
 */
package com.valletro.dzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import com.valletro.Session;
import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.Util;
import com.valletro.susl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** About us, T&C, disclaimer, landing (web or video) and trade pages. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	@Test
	public void pagesShowTheirContent() throws Exception {
		Session.login(Session.USER, Session.PASSWORD);
		MWinner winner = (MWinner) RuntimeEnvironment.getApplication();
		String about = loaded(Session.start(AboutUsActivity.class, null));
		// Index 0 picks the about us URL of the first language.
		assertEquals(DataFeed.getAboutUsUrl(0), about);
		// Fetches the loaded URL through the app's own network call to check the page body.
		assertTrue(Util.getNetworkData(winner, about).contains("<h3>aboutus</h3>"));

		String disclaimer = shadowOf((WebView) Session.start(DisclaimerActivity.class, null).findViewById(R.id.web_view))
				.getLastLoadDataWithBaseURL().data;
		assertTrue(disclaimer, disclaimer.contains(">Disclaimer<") && disclaimer.contains("Version 1.0"));

		TCAgreementActivity tc = Session.start(TCAgreementActivity.class, null);
		// Disagree only shows the acceptance message; agree moves on to SwitchActivity and saves
		// the agreement.
		tc.findViewById(R.id.button_tc_disagree).performClick();
		assertTrue(Session.texts(tc).contains(tc.getString(R.string.tc_accept_term)));
		tc.findViewById(R.id.button_tc_agree).performClick();
		Session.next(tc, SwitchActivity.class);
		assertTrue(DataStorage.getSetting(winner).isTCAgreement());

		String help = DataFeed.CAS_HELP_PAGE_URL[0] + "YoungC";
		assertEquals(help, loaded(Session.start(LandingActivity.class, url("message", help))));
		// A URL ending in .mp4 plays in the video view and hides the web view.
		LandingActivity video = Session.start(LandingActivity.class, url("message", "http://www.quotes.example/clip.mp4"));
		assertEquals(View.GONE, video.findViewById(R.id.web_view).getVisibility());
		assertEquals("http://www.quotes.example/clip.mp4",
				shadowOf((VideoView) video.findViewById(R.id.video_view)).getVideoURIString());

		Bundle trade = url("url", "http://trade.example/web/login");
		// Passes a source id along with the trade URL.
		trade.putString("source_id", "1");
		assertEquals("http://trade.example/web/login", loaded(Session.start(TradeActivity.class, trade)));
	}

	private static Bundle url(String key, String url) {
		Bundle bundle = new Bundle();
		bundle.putString(key, url);
		return bundle;
	}

	private static String loaded(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl();
	}
}
