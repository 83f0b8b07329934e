/*
 * Checks on each start whether a newer app version is published, and if so posts a notification
 * that opens the app's market page. onStart first applies the saved language so the notification
 * strings use it, then runs CheckVersionTask. That task fetches the version over HTTP in the
 * background and compares it with the installed versionName; onPostExecute notifies or not and
 * then stops the service. Binding returns null, so the service is only started, never bound.
 */
package com.valletro.dzh;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Proxy;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;

import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.Util;
import com.valletro.android.model.Setting;
import com.valletro.susl.R;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import org.apache.http.HttpHost;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class UpgradeAlertService extends Service {
	
	public final static String TAG = "UpgradeAlertService";
	
	// Task
	protected CheckVersionTask mCheckVersionTask;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onStart(Intent intent,  int startId) {
		super.onStart(intent, startId);
		
		// App Language
		Setting mSetting = DataStorage.getSetting(this);
		Util.setAppLanguage(this.getBaseContext(), mSetting.getLanguage());
		
		// Check Version
		mCheckVersionTask = new CheckVersionTask();
		mCheckVersionTask.execute(0);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public class CheckVersionTask extends AsyncTask<Integer, Integer, String> {
		
		protected String doInBackground(Integer... input) {
			// If the request or parsing fails, result keeps "1.0" and is still compared with the
			// installed version below.
			String result = "1.0";
			DefaultHttpClient httpClient = null;
			try {                            
				String proxyHost = null;
				int proxyPort = 0;
				
				// On any network other than wifi the system default proxy is used. A negative
				// port, which the platform returns when none is set, becomes 80.
				if (!Util.getAPN(UpgradeAlertService.this).equals("wifi")) {
					proxyHost = Proxy.getDefaultHost();
					proxyPort = Proxy.getDefaultPort();
					if (proxyPort < 0)
						proxyPort = 80;
				}
				
				// Sets up parameters
				HttpParams params = new BasicHttpParams();
				// Both the connect timeout and the socket read timeout are set to 20000 ms.
				int timeoutConnection = 20000;
				HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
				HttpConnectionParams.setSoTimeout(params, timeoutConnection);
				
				httpClient = new DefaultHttpClient(params);
				// Only a non-empty host adds the proxy route, so on wifi or with no proxy set the
				// request goes direct.
				if(proxyHost != null && proxyHost.length() > 0){
					HttpHost proxy = new HttpHost(proxyHost, proxyPort);
					httpClient.getParams().setParameter("http.route.default-proxy", proxy);
				}
				HttpGet httpGet = new HttpGet(DataFeed.getAppVersionUrl());
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				String responseBody = httpClient.execute(httpGet, responseHandler);
				// The reply is '|'-separated, and only its first field, the latest version string,
				// is used.
				IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer(responseBody, "|");
				result = tokenizer.nextToken();
			} catch (Exception e) {
				
			} finally {
				// The connection manager is shut down whether or not the request succeeded.
				if (httpClient != null)
					httpClient.getConnectionManager().shutdown();
			}
			// Get Current Version
			String currentVersion = "";
			try {
				currentVersion = UpgradeAlertService.this.getPackageManager().getPackageInfo(UpgradeAlertService.this.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				
			}
			// Versions are compared part by part, numerically where possible, so "1.10" sorts after
			// "1.9". Equal or lower gives null, which means no notification. If the package is not
			// found, currentVersion stays "" and any non-empty result counts as newer.
			if (Util.compareVersions(result, currentVersion) <= 0) {
				result = null;
			}
            return result;
        }

		protected void onPostExecute(String result) {
			if (result != null) {
				Notification notification;
				
				String ns = Context.NOTIFICATION_SERVICE;
				NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
				
				int icon = R.drawable.icon;
				CharSequence tickerText = getString(R.string.upgrade_alert_message, result);
				long when = System.currentTimeMillis();
				
				Context context = getApplicationContext();
				CharSequence contentTitle = getString(R.string.upgrade_alert_title);
				CharSequence contentText = getString(R.string.upgrade_alert_message, result);
				
				Uri marketUri = Uri.parse("market://details?id=com.valletro.dzh");
				Intent notificationIntent = new Intent(Intent.ACTION_VIEW, marketUri);
				PendingIntent contentIntent = PendingIntent.getActivity(UpgradeAlertService.this, 0, notificationIntent, 0);

				new Notification(icon, tickerText, when);
				Notification.Builder ecBuilder = new Notification.Builder(context);
				ecBuilder.setContentTitle(contentTitle);
				ecBuilder.setContentText(contentText);
				ecBuilder.setContentIntent(contentIntent);
				ecBuilder.setTicker(tickerText);
				ecBuilder.setSmallIcon(icon);
				ecBuilder.build();
				notification = ecBuilder.getNotification();
				// Auto-cancel removes the notification once it is tapped.
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				
				// Each alert uses R.string.app_name as its id, so a later alert replaces an
				// earlier one rather than stacking.
				mNotificationManager.notify(R.string.app_name, notification);
			}
			// The service stops itself after every check, with or without a notification.
			UpgradeAlertService.this.stopSelf();
		}
		
	}

}
