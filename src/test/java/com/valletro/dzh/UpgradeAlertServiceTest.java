/*
 * Fakes an installed version of 0.9 through the package manager shadow, starts
 * UpgradeAlertService, then waits for the notification it posts about version 1.0. The wait idles
 * the session and sleeps 20 ms per round, up to 100 rounds (about 2 s), stopping at the first
 * notification. The notification's text and the market link it opens are then checked.
 */
package com.valletro.dzh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.valletro.Session;
import com.valletro.susl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Started, the service asks the server for the latest version (stubs/data/market.txt: 1.0) and tells of a newer one. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeAlertServiceTest {

	@Test
	public void tellsOfANewerVersion() throws Exception {
		Session.login(Session.USER, Session.PASSWORD);
		Application app = RuntimeEnvironment.getApplication();
		// Set before the service starts, so the server's 1.0 counts as newer than the installed
		// version.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		app.startService(new Intent(app, UpgradeAlertService.class));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 100 && shadowOf(notifications).size() == 0; i++) {
			Session.idle();
			Thread.sleep(20);
		}
		// The notification is looked up by the id it was posted with, the app_name string resource
		// id.
		Notification n = shadowOf(notifications).getNotification(R.string.app_name);
		assertEquals(app.getString(R.string.upgrade_alert_message, "1.0"), shadowOf(n).getContentText().toString());
		assertEquals("market://details?id=com.valletro.dzh", shadowOf(n.contentIntent).getSavedIntent().getData().toString());
	}
}
