package com.valletro.dzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.android.gcm.GCMRegistrar;
import com.valletro.Session;
import com.valletro.android.DataStorage;
import com.valletro.android.model.IPO;
import com.valletro.android.model.Setting;
import com.valletro.stubs.Servers;
import com.valletro.susl.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push alerts: a pushed IPO alert while the app is not running becomes a notification that starts
 * StartActivity, whose start sequence opens the current IPOs; the device's alert choices, kept by
 * the server under the push token the GCM stand-in was given, are read and set on the alert screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

	@Test
	public void pushStartsTheAppAndAlertsAreKeptPerDevice() throws Exception {
		Servers.start();
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("AAMessage", "New IPO")
				.putExtra("AAAlertType", "1").putExtra("AAExt", "x,y,0"));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 100 && shadowOf(notifications).size() == 0; i++) {
			Session.idle();
			Thread.sleep(20);
		}
		List<Notification> shown = shadowOf(notifications).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals(R.drawable.icon, shown.get(0).getSmallIcon().getResId()); // a device shows none without
		Intent start = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
		// an earlier start of the app loaded the ad page and had the user choose theme and colours
		DataStorage.setAdCookie(app, "seen");
		Setting setting = DataStorage.getSetting(app);
		setting.setTheme(0);
		setting.setUpDownColor(0);
		DataStorage.setTheme(app, setting);
		DataStorage.setUpDownColor(app, setting);
		StartActivity started = Session.start(StartActivity.class, start.getBundleExtra("bundle"));
		IPOListActivity ipos = Session.next(Session.next(started, SwitchActivity.class), IPOListActivity.class);
		assertEquals("NEWCO TECH", ((IPO) ((ListView) ipos.findViewById(R.id.list_view_ipo)).getItemAtPosition(1)).getDesp());

		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "device-1"));
		for (int i = 0; i < 100 && !"device-1".equals(GCMRegistrar.getRegistrationId(app)); i++) {
			Session.idle();
			Thread.sleep(20);
		}
		Session.login(Session.USER, Session.PASSWORD);
		AlertSettingActivity settings = Session.start(AlertSettingActivity.class, null);
		((ListView) settings.findViewById(R.id.list_view_home_menu)).performItemClick(null, 1, 1);
		AlertActivity dividend = Session.next(settings, AlertActivity.class);
		CheckBox box = (CheckBox) dividend.findViewById(R.id.check_box_alert_dividend);
		assertTrue(box.isChecked() && box.isShown()); // the server has no record of the device: every alert on
		assertFalse(dividend.findViewById(R.id.linear_layout_alert_ipo).isShown()); // the dividend section only
		dividend.findViewById(R.id.layout_layout_dividend).performClick();
		Session.idle();

		Bundle ipo = new Bundle();
		ipo.putInt("alert_type", 0);
		AlertActivity again = Session.start(AlertActivity.class, ipo);
		assertFalse(((CheckBox) again.findViewById(R.id.check_box_alert_dividend)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.check_box_alert_listing_date)).isChecked());
		again.findViewById(R.id.linear_layout_listing_date).performClick();
		Session.idle();
		AlertActivity third = Session.start(AlertActivity.class, ipo);
		assertFalse(((CheckBox) third.findViewById(R.id.check_box_alert_listing_date)).isChecked());
		assertTrue(((CheckBox) third.findViewById(R.id.check_box_alert_application_start)).isChecked());
	}
}
