package com.google.android.apps.analytics;

import android.content.Context;

/**
 * Stand-in for the legacy Google Analytics SDK's GoogleAnalyticsTracker, which is not rebuilt:
 * it records and sends nothing.
 */
public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, Context context) {
	}

	public void trackPageView(String page) {
	}

	public boolean dispatch() {
		return false;
	}

	public void stopSession() {
	}
}
