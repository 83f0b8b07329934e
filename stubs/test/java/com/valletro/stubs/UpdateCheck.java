package com.valletro.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the app-update check https://update.example:8443/server/mobileVersion.htm (and the
 * broker's https://mobileapp.broker.example:8443/iAsiaWebServer/mobileVersion.htm): JSON with the
 * latest Android version name (also as the _min/_new pair the broker link reads) and the store page, from the data set's "version;android" record.
 */
final class UpdateCheck implements HttpHandler {

	private final MarketData mData;

	UpdateCheck(MarketData data) {
		mData = data;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String[] v = mData.row("version", "android");
		Servers.send(ex, 200, "application/json; charset=utf-8", (
				"{\"android_app_version\":\"" + v[1] + "\",\"android_app_version_min\":\"" + v[1]
						+ "\",\"android_app_version_new\":\"" + v[1] + "\",\"playstore_url\":\"" + v[3] + "\"}").getBytes(StandardCharsets.UTF_8));
	}
}
